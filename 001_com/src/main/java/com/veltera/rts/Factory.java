/*
 * Runtime support for COBOL-style programs. It builds data items over a byte buffer or over a
 * parent item, and registers EXTERNAL items and files by name so later declarations in the same
 * context share them. It also supplies literals and byte-level copy, fill, pad and compare
 * helpers. Program calls go through call(), which looks a name up in a per-thread table of loaded
 * programs, then tries a supplied program, static, dynamic, class and remote targets, and keeps
 * every run on an active-call stack. Settings and tables live in a FactoryData kept per
 * VelteraSystem and reached through getd(), with call tables and error and exit procedures held
 * per thread. Threads are tracked as Monitor objects that the send, receive, wait and stop-run
 * methods work through.
 */
package com.veltera.rts;

import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.ObjectVar;
import com.veltera.types.PicAlphaEdit;
import com.veltera.types.PicN;
import com.veltera.types.PicNAnyLength;
import com.veltera.types.PicNumEdit;
import com.veltera.types.PicX;
import com.veltera.types.PicXAnyLength;
import com.veltera.types.PicXF;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Hashtable;
import com.veltera.types.Pic9Comp_4;
import com.veltera.types.Pic9Comp_5;
import com.veltera.types.PicDisplay;
import com.veltera.types.PicDisplayLZ;
import com.veltera.types.Pic9Comp_2;
import com.veltera.types.Pic9Comp_3;
import com.veltera.types.Pic9Comp_6;
import com.veltera.types.Pic9Comp_9;
import com.veltera.types.PicNativeDouble;
import com.veltera.types.PicNativeFloat;
import com.veltera.types.Pic9Comp_1;
import com.veltera.types.Pic9Comp_N;
import com.veltera.types.Pic9Comp_X;
import com.veltera.types.PicInt;
import com.veltera.types.PicIntLE;
import com.veltera.types.PicLong;
import com.veltera.types.PicLongLE;
import com.veltera.types.PicShort;
import com.veltera.types.PicShortLE;
import com.veltera.so.DynamicCall;
import com.veltera.so.StaticCall;
import com.veltera.types.LiteralAll;
import com.veltera.types.LiteralAllN;
import com.veltera.types.NumericLiteralAll;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;
import java.util.ResourceBundle;
import com.veltera.gui.GuiFactory;
import com.veltera.gui.ScreenUtility;
import com.veltera.io.CobolFile;
import com.veltera.io.CobolSort;
import com.veltera.io.GenericFile;
import com.veltera.io.IndexFile;
import com.veltera.io.LineSeqFile;
import com.veltera.io.LineSequentialDFile;
import com.veltera.io.PrinterFile;
import com.veltera.io.RelativeDFile;
import com.veltera.io.SequentialDFile;
import com.veltera.io.StringFile;
import com.veltera.lib.C$KEYSTROKE;
import com.veltera.types.CobolNum;
import java.io.IOException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Implements RuntimeErrorsNumbers so the RTE_ error constants can be used unqualified. Every
 * method here is static; the instance fields are only rcsid and gArgs, and the instance itself is
 * reached through get(), which returns the one stored in the current FactoryData.
 */
public class Factory implements RuntimeErrorsNumbers,Serializable{
	public final String rcsid="$Id: Factory.java,v 1.149 2009/03/27 15:20:53 dev Exp $";

	private static final int INDEX_FILE_PICOISAM = 1;
	private static final int INDEX_FILE_VISION   = 2;
	private static final int INDEX_FILE_DCI      = 3;
	private static final int INDEX_FILE_CLASS    = 99;

	static final String libPkg = "com.veltera.lib.";
	/**
	 * Byte value of a single space as encoded by a PicX literal. It is declared before the static
	 * block, so the block can copy it into spaces[]. Every padding, trimming and space-fill helper
	 * below writes or compares this value rather than a hard-coded character.
	 */
	public static final byte SPACE = Factory.getStrLiteral(" ").tobyte();
	/**
	 * Length of the prefilled spaces, lowValues and highValues arrays. The spl, lvl and hvl
	 * helpers copy at most this many bytes per System.arraycopy call and loop for longer fills.
	 */
	public static final int CONST_LEN = 1024; 
	public static byte[] spaces = new byte[CONST_LEN];
	/**
	 * Nothing writes to this array after allocation, so it keeps Java's zero default and serves as
	 * the source of zero bytes for lvl.
	 */
	public static byte[] lowValues = new byte[CONST_LEN];
	/**
	 * The static block fills every element with -1, the byte 0xFF, which hvl copies out.
	 */
	public static byte[] highValues = new byte[CONST_LEN];


	/**
	 * Maps a call name exactly as given to the result of prepareCallName. Because it is static, it
	 * is shared by every VelteraSystem context and every thread. Hashtable synchronizes each
	 * single get and put, and it is never cleared here.
	 */
	private static Hashtable callNamesCache =  new Hashtable();
	
	/**
	 * Read once when the class is initialised. The getVarShortN, getVarIntN and getVarLongN
	 * factories pick the LE type classes when it is true, so changing .little_endian after the
	 * class has loaded has no effect on them.
	 */
	public static final boolean LITTLE_ENDIAN = Config.getProperty(".little_endian",Config.LITTLE_ENDIAN);

	/**
	 * Name chosen by the last displayUponEnvName. Being static, it is shared by every thread and
	 * context, and acceptFromEnvName continues its property enumeration from this name.
	 */
	private static String  envName = null;
    /**
     * Value fetched for envName, or the last value stored through displayUponEnvValue.
     * acceptFromEnvValue reads it back.
     */
    private static String  envValue = null;

	public String[] gArgs;
	/**
	 * Reflective handle on the debugger's static setStatus(int). It is resolved on the first
	 * setStepIntoDebugStatus call and reused afterwards.
	 */
	private static Method dbgSetStatus;

	/**
	 * Each of these stays null until its first use, when an expression of the form field == null ?
	 * (field = class$(name)) : field loads it and keeps it. The null test is unsynchronized, but a
	 * repeated class$ call for the same name returns the same Class object. The external-variable
	 * lookups use only the getName() of these classes.
	 */
	static Class class$com$veltera$rts$FactoryData;
	static Class class$com$veltera$types$PicNumEdit;
	static Class class$com$veltera$types$PicAlphaEdit;
	static Class class$com$veltera$types$PicXAnyLength;
	static Class class$com$veltera$types$PicX;
	static Class class$com$veltera$types$PicXF;
	static Class class$com$veltera$types$PicNAnyLength;
	static Class class$com$veltera$types$PicN;
	static Class class$com$veltera$types$PicDisplay;
	static Class class$com$veltera$types$PicDisplayLZ;
	static Class class$com$veltera$types$Pic9Comp_4;
	static Class class$com$veltera$types$Pic9Comp_5;
	static Class class$com$veltera$types$PicNativeFloat;
	static Class class$com$veltera$types$PicNativeDouble;
	static Class class$com$veltera$types$Pic9Comp_2;
	static Class class$com$veltera$types$Pic9Comp_3;
	static Class class$com$veltera$types$Pic9Comp_6;
	static Class class$com$veltera$types$Pic9Comp_9;
	static Class class$com$veltera$types$Pic9Comp_X;
	static Class class$com$veltera$types$Pic9Comp_N;
	static Class class$com$veltera$types$Pic9Comp_1;
	static Class class$com$veltera$types$ObjectVar;
	static Class class$com$veltera$types$PicShort;
	static Class class$com$veltera$types$PicInt;
	static Class class$com$veltera$types$PicLong;
	static Class class$com$veltera$types$PicShortLE;
	static Class class$com$veltera$types$PicIntLE;
	static Class class$com$veltera$types$PicLongLE;
	static Class array$Ljava$lang$String;
	static Class class$com$veltera$rts$Factory$Switches;
	static Class class$com$veltera$rts$CallRun;

	static {
		// Shows the expiry message box when the .expired property reads true. The lookup is given
		// true as its default.
		if (Config.getProperty(".expired", true)) {
			ErrorBox.showError("License expired.",
					"The license key has expired. Contact Examplesoft or your distributor for technical support.");
		}
		// Prefills the spaces and highValues arrays once per class load; lowValues keeps its zero
		// default.
		for (int i = CONST_LEN - 1; i >= 0; i--) {
			spaces[i] = SPACE;
			highValues[i] = -1;
		}
	}

	/**
	 * Returns the program class loader for the current context. It rebuilds the loader whenever
	 * the .code_prefix property no longer equals the prefix the cached loader was made for. The
	 * property is read again on every call, so a change at run time takes effect on the next
	 * lookup. The loader and its prefix are stored on the FactoryData, so each VelteraSystem
	 * context keeps its own pair.
	 */
	public static CallLoader getLoader(){
		
		String fp = Config.getProperty(".code_prefix","");
		FactoryData myProp = getd();
		if(!myProp.loaderDesc.equals(fp)){
			myProp.loaderDesc=fp;
			myProp.loader = CallLoader.getInstance(fp);
		}
		
		return myProp.loader;
	}

	private static FactoryData getd(){
		// One FactoryData is kept per VelteraSystem. It is created on first access, and its
		// settings are read from Config only at that moment.
		FactoryData result = (FactoryData)VelteraSystem.get(FactoryData.class);
		if (result == null){
			VelteraSystem.set(FactoryData.class,result = new FactoryData());
			
			// The close-on-exit flag is looked up under the keys .file.close_on_exit and
			// .close_on_exit and defaults to false. When it is true, call() finalizes each program
			// after it returns.
			result.closeOnExit  = Config.getProperty(".file.close_on_exit",
						".close_on_exit",false);
			// By default one data copy is shared across recursive calls. With
			// .recursion_data_global set to false, call() gives a program that is already on the
			// active stack a new instance for the recursive entry.
			result.recurDataLocal = !Config.getProperty(".recursion_data_global",true);					
			// Read only here, when the data is created; isDPC() returns it.
			result.decimalPointIsComma = Config.getProperty(".runtime.decimal_point_is_comma", false);
		}
		return result;
	}
	/**
	 * Gives other runtime classes the same lazily created per-context data that the static methods
	 * of this class use.
	 */
	public static FactoryData getCurrent(){
		return getd();
	}

	/**
	 * Returns the Factory instance stored in the xArgs field of the current context's FactoryData.
	 */
	public static Factory get(){
		return getd().xArgs;
	}

	/**
	 * Copies len bytes. Lengths 1 to 16 are unrolled through case fall-through, and longer or
	 * negative lengths go to System.arraycopy. For example, len 3 enters at case 3 and copies
	 * three bytes front to back. When source and destination are the same array and the ranges
	 * overlap, the unrolled lengths copy forward byte by byte, while lengths above 16 use
	 * System.arraycopy, which behaves as if through a temporary copy.
	 */
	public static final void myArraycopy(byte[] src, int srcPos, byte[] dst, int dstPos , int len)
	throws ArrayIndexOutOfBoundsException{
		int dpos=dstPos;
		switch(len){
		case 0: break;
		case 16: dst[dpos++] = src[srcPos++];
		case 15: dst[dpos++] = src[srcPos++];
		case 14: dst[dpos++] = src[srcPos++];
		case 13: dst[dpos++] = src[srcPos++];
		case 12: dst[dpos++] = src[srcPos++];
		case 11: dst[dpos++] = src[srcPos++];
		case 10: dst[dpos++] = src[srcPos++];
		case 9:  dst[dpos++] = src[srcPos++];
		case 8:  dst[dpos++] = src[srcPos++];
		case 7:  dst[dpos++] = src[srcPos++];
		case 6:  dst[dpos++] = src[srcPos++];
		case 5:  dst[dpos++] = src[srcPos++];
		case 4:  dst[dpos++] = src[srcPos++];
		case 3:  dst[dpos++] = src[srcPos++];
		case 2:  dst[dpos++] = src[srcPos++];
		case 1:  dst[dpos++] = src[srcPos++];
		// Common exit for every unrolled length. Without it, control would fall into default and
		// System.arraycopy would copy again from the already advanced positions.
		break;
		default: System.arraycopy(src,srcPos,dst, dstPos,len );
		}
	}

	/**
	 * Element-by-element copy with no bounds check up front. An index past either array throws
	 * after the earlier elements have already been copied. A zero or negative len copies nothing,
	 * where System.arraycopy would throw for a negative one.
	 */
	public static final void myArraycopy(int[] src, int srcPos, int[] dst, int dstPos , int len)
	throws ArrayIndexOutOfBoundsException{
		int end = srcPos+len;
		while(srcPos < end){
			dst[dstPos] = src[srcPos];
			srcPos ++;
			dstPos ++;
		}
	}

	/**
	 * Same loop for char arrays, with the same partial-copy and non-positive-length behaviour as
	 * the int version.
	 */
	public static final void myArraycopy(char[] src, int srcPos, char[] dst, int dstPos , int len)
	throws ArrayIndexOutOfBoundsException{
		int end = srcPos+len;
		while(srcPos < end){
			dst[dstPos] = src[srcPos];
			srcPos ++;
			dstPos ++;
		}
	}

	/**
	 * Copies references, not the objects they point to, with the same loop rules as the int
	 * version.
	 */
	public static final void myArraycopy(Object[] src, int srcPos, Object[] dst, int dstPos , int len)
	throws ArrayIndexOutOfBoundsException{
		int end = srcPos+len;
		while(srcPos < end){
			dst[dstPos] = src[srcPos];
			srcPos ++;
			dstPos ++;
		}
	}



	/**
	 * Fills the half-open range fromIdx to toIdx. When toIdx is not greater than fromIdx, nothing
	 * is written.
	 */
	public static final void myFill(byte[] src, int fromIdx, int toIdx, byte val)
	throws IndexOutOfBoundsException{
		for(  ; fromIdx < toIdx; fromIdx++)
			src[fromIdx] = val;
	}

	/**
	 * Writes the char as two bytes, high byte then low byte, across the half-open range. When the
	 * count is odd, the first byte alone takes the low byte so the remaining pairs line up.
	 * Filling 0 to 5 with 0x0041 gives 41 00 41 00 41.
	 */
	public static final void myFill(byte[] src, int fromIdx, int toIdx, char val)
	throws IndexOutOfBoundsException{
		if ( ((toIdx - fromIdx)&1) != 0)
			src[fromIdx++] = (byte)(val & 0xff);

		// After the odd-count step the remaining distance is even, so each pass writes a whole
		// pair without going past toIdx.
		while(fromIdx < toIdx){
			src[fromIdx++] = (byte)((val & 0xff00)>>8);
			src[fromIdx++] = (byte)(val & 0xff);

		}
	}

	/**
	 * Fills the half-open range of a char array; an empty or reversed range writes nothing.
	 */
	public static final void myFill(char[] src, int fromIdx, int toIdx, char val)
	throws IndexOutOfBoundsException{
		for(  ; fromIdx < toIdx; fromIdx++)
			src[fromIdx] = val;
	}

	/** Return a static byte[] of size 'size' identified by name; if doesn't exists create it */
	public static byte[] getSharedMem(String name,int size){
		// The size matters only on the first request for a name: later callers get the array
		// created then, whatever size they pass. The table belongs to the current FactoryData, and
		// callProgram and chainProgram swap in an empty one when a new run unit starts.
		byte[] result;
		if ((result =(byte[]) getd().sharedMem.get(name))==null){
			result = new byte[size];
			getd().sharedMem.put(name,result);
		}
		return result;
	}

	/**
	 * Allocates a buffer prefilled with SPACE, the same result as getMem(size).
	 */
	public static byte[] getMemN(int size){
		byte[] result = new byte[size];
		Factory.myFill(result,0,size,SPACE);
		return result;
	}
	/**
	 * New buffer of size bytes, every byte SPACE. A size of zero gives an empty array, and a
	 * negative size throws NegativeArraySizeException.
	 */
	public static byte[] getMem(int size){
		byte[] result = new byte[size];
		Factory.myFill(result,0,size,SPACE);
		return result;
	}

	/**
	 * New buffer with every byte set to val.
	 */
	public static byte[] getMem(int size,byte val){
		byte[] result = new byte[size];
		Factory.myFill(result,0,size,val);
		return result;
	}

	/**
	 * True once any external getVar... call has registered a variable under this name in the
	 * current context.
	 */
	public static boolean isExternal(String name){
		return getd().externVars.get(name)!=null;
	}

	/**
	 * Returns the external already registered under name, or null when there is none. A registered
	 * item must have exactly the class named by type and a getMaxLength equal to len. Otherwise
	 * RTE_MISMATCHED_EXTERNAL is raised, so declaring one name as 10 bytes in one program and 12
	 * in another fails at the second declaration.
	 */
	private static CobolVar getExt(String name,String type,int len){
			CobolVar result = (CobolVar)getd().externVars.get(name);
			if (result != null){
				if (!result.getClass().getName().equals(type) ||
					result.getMaxLength() != len)
					throw new VelteraRuntimeException(RTE_MISMATCHED_EXTERNAL,name);
			}
			return result;
	}

	private static PicXAnyLength getExtPicXAnyLength(String name,String type,int len){return (PicXAnyLength)getExt(name,type,len);}
	/**
	 * The national lookups halve the byte length before comparing, so a 20-byte item is checked
	 * against a maximum length of 10. getExtPicN below does the same.
	 */
	private static PicNAnyLength getExtPicNAnyLength(String name,String type,int len){return (PicNAnyLength)getExt(name,type,len>>1);}
	private static PicN getExtPicN(String name,String type,int len){return (PicN)getExt(name,type,len>>1);}
	private static PicX getExtPicX(String name,String type,int len){return (PicX)getExt(name,type,len);}
	private static NumericVar getExtNumVar(String name,String type,int len){return (NumericVar)getExt(name,type,len);}
	private static PicNumEdit getExtNumEdit(String name,String type,int len){return (PicNumEdit)getExt(name,type,len);}
	private static ObjectVar getExtObjVar(String name,String type,int len){return (ObjectVar)getExt(name,type,len);}	

	private static CobolVar getExtCobVar(String name,String type,int len){
		return getExt(name,type,len);
	}

	/**
	 * Registers or replaces the external for name. Callers reach it only after getExt has returned
	 * null.
	 */
	private static void setExt(String name,CobolVar var){
		getd().externVars.put(name,var);
	}


	/**
	 * The overloads that take a parent item build a subordinate item and never accept EXTERNAL;
	 * they raise RTE_INTERNAL_ERROR instead. The optional initial value is moved in with
	 * moveToTable, given a zeroed index array as long as nDim so a table is filled from its first
	 * occurrence. A null nDim means a plain item and passes null indexes.
	 */
	public static PicNumEdit getVarNumEdit(
			CobolVar parent,int offs,int phisicLen,boolean isExternal,CobolVar value,
			int[] szDim,int[] nDim,String name,boolean pComma,String picture)
	{
		PicNumEdit result;
		if (isExternal)
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,"Invalid external variable:"+name);
		else {
			result = new PicNumEdit(parent,offs,phisicLen,szDim,nDim,name,picture,pComma);
			if (value != null)
				value.moveToTable(result,
								  nDim != null ? new int[nDim.length] : null,
								  nDim,0);
		}
		return result;
	}


	/**
	 * The buffer-based overloads share one pattern for EXTERNAL items. They look the name up, and
	 * when it exists they return the registered item unchanged, ignoring mem, offs and value. Only
	 * the first declaration constructs, registers and initialises the item. Non-external items are
	 * always built fresh over mem.
	 */
	public static PicNumEdit getVarNumEdit(
				byte[] mem,int offs,int phisicLen,boolean isExternal,CobolVar value,
				int[] szDim,int[] nDim,String name,boolean pComma,String picture)
	{
		PicNumEdit result;
		if (isExternal){
			// The lookup key is PicNumEdit's class name, so an item of any other class already
			// registered under this name raises the mismatch error.
			if ( (result = getExtNumEdit(name,(class$com$veltera$types$PicNumEdit==null ? (class$com$veltera$types$PicNumEdit= Factory.class$("com.veltera.types.PicNumEdit")): class$com$veltera$types$PicNumEdit).getName(),phisicLen)) == null){
				setExt(name,result = new PicNumEdit(mem,offs,phisicLen,szDim,nDim,name,picture,pComma));
				if (value != null)
					value.moveToTable(result,
							 		  nDim != null ? new int[nDim.length] : null,
							 		  nDim,0);
			}
		} else {
			result = new PicNumEdit(mem,offs,phisicLen,szDim,nDim,name,picture,pComma);
			if (value != null)
				value.moveToTable(result,
						 		  nDim != null ? new int[nDim.length] : null,
						 		  nDim,0);
			
				
		}
		return result;
	}

	/**
	 * Same as the shorter parent overload, passing blankWhenZero and currChar on to the PicNumEdit
	 * constructor.
	 */
	public static PicNumEdit getVarNumEdit(
			CobolVar parent,int offs,int phisicLen,boolean isExternal,CobolVar value,
			int[] szDim,int[] nDim,String name,boolean pComma,String picture,boolean blankWhenZero, char currChar)
	{
		PicNumEdit result;
		if (isExternal)
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,"Invalid external variable:"+name);
		else {
			result = new PicNumEdit(parent,offs,phisicLen,szDim,nDim,name,picture,pComma,blankWhenZero,currChar);
			if (value != null)
				value.moveToTable(result,
								  nDim != null ? new int[nDim.length] : null,
								  nDim,0);
		}
		return result;
	}
	/**
	 * Buffer form with blankWhenZero and the currency character. An existing external ignores
	 * both, because the registered item is returned as its first declaration built it.
	 */
	public static PicNumEdit getVarNumEdit(
				byte[] mem,int offs,int phisicLen,boolean isExternal,CobolVar value,
				int[] szDim,int[] nDim,String name,boolean pComma,String picture, boolean blankWhenZero, char currChar)
	{
		PicNumEdit result;
		if (isExternal){
			if ( (result = getExtNumEdit(name,(class$com$veltera$types$PicNumEdit==null ? (class$com$veltera$types$PicNumEdit= Factory.class$("com.veltera.types.PicNumEdit")): class$com$veltera$types$PicNumEdit).getName(),phisicLen)) == null){
				setExt(name,result = new PicNumEdit(mem,offs,phisicLen,szDim,nDim,name,picture,pComma,blankWhenZero,currChar));
				if (value != null)
					value.moveToTable(result,
							 		  nDim != null ? new int[nDim.length] : null,
							 		  nDim,0);
			}
		} else {
			result = new PicNumEdit(mem,offs,phisicLen,szDim,nDim,name,picture,pComma,blankWhenZero,currChar);
			if (value != null)
				value.moveToTable(result,
						 		  nDim != null ? new int[nDim.length] : null,
						 		  nDim,0);
			
				
		}
		return result;
	}


	/**
	 * The result is typed as PicX although the object built is a PicAlphaEdit.
	 */
	public static PicX getVarAlphaEdit(
			CobolVar parent,int offs,int phisicLen,boolean isExternal,CobolVar value,
			int[] szDim,int[] nDim,String name,boolean pComma,String picture)
	{
		PicX result;
		if (isExternal)
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,"Invalid external variable:"+name);
		else {
			result = new PicAlphaEdit(parent,offs,phisicLen,szDim,nDim,name,picture,pComma);
			if (value != null)
				value.moveToTable(result,
								  nDim != null ? new int[nDim.length] : null,
								  nDim,0);
		}
		return result;
	}
	public static PicX getVarAlphaEdit(
				byte[] mem,int offs,int phisicLen,boolean isExternal,CobolVar value,
				int[] szDim,int[] nDim,String name,boolean pComma,String picture)
	{
		PicX result;
		if (isExternal){
			// The external is looked up under PicAlphaEdit's class name, so a plain PicX
			// registered under the same name counts as a mismatch.
			if ( (result = getExtPicX(name, (class$com$veltera$types$PicAlphaEdit==null ? (class$com$veltera$types$PicAlphaEdit= Factory.class$("com.veltera.types.PicAlphaEdit")): class$com$veltera$types$PicAlphaEdit).getName(),phisicLen)) == null){
				setExt(name,result = new PicAlphaEdit(mem,offs,phisicLen,szDim,nDim,name,picture,pComma));
				if (value != null)
					value.moveToTable(result,
							 		  nDim != null ? new int[nDim.length] : null,
							 		  nDim,0);
			}
		} else {
			result = new PicAlphaEdit(mem,offs,phisicLen,szDim,nDim,name,picture,pComma);
			if (value != null)
				value.moveToTable(result,
						 		  nDim != null ? new int[nDim.length] : null,
						 		  nDim,0);
			
				
		}
		return result;
	}
	
	/**
	 * Any-length alphanumeric item. The external length check uses phisicLen unchanged, unlike the
	 * national any-length form.
	 */
	public static PicXAnyLength getVarXAnyLength(
				byte[] mem,int offs,int phisicLen,boolean isExternal,CobolVar value,
				int[] szDim,int[] nDim,String name,boolean pComma,boolean isJust)
	{
		PicXAnyLength result;
		if (isExternal){
			if ( (result = getExtPicXAnyLength(name, (class$com$veltera$types$PicXAnyLength==null ? (class$com$veltera$types$PicXAnyLength= Factory.class$("com.veltera.types.PicXAnyLength")): class$com$veltera$types$PicXAnyLength).getName(),phisicLen)) == null){
				setExt(name,result = new PicXAnyLength(mem,offs,phisicLen,szDim,nDim,name,pComma,isJust));
				if (value != null)
					value.moveToTable(result,
							 		  nDim != null ? new int[nDim.length] : null,
							 		  nDim,0);
			}
		} else {
			result = new PicXAnyLength(mem,offs,phisicLen,szDim,nDim,name,pComma,isJust);
			if (value != null)
				value.moveToTable(result,
						 		  nDim != null ? new int[nDim.length] : null,
						 		  nDim,0);
			
				
		}
		return result;
	}
	/**
	 * Parent form; EXTERNAL is rejected as in every parent-based overload.
	 */
	public static PicXAnyLength getVarXAnyLength(
			CobolVar parent,int offs,int phisicLen,boolean isExternal,CobolVar value,
			int[] szDim,int[] nDim,String name,boolean pComma,boolean isJust)
    {
		PicXAnyLength result;
		if (isExternal)
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,"Invalid external variable:"+name);
		else {
			result = new PicXAnyLength(parent,offs,phisicLen,szDim,nDim,name,pComma,isJust);
			if (value != null)
				value.moveToTable(result,
						 		  nDim != null ? new int[nDim.length] : null,
						 		  nDim,0);
			
				
		}
		return result;
    }
	

	/**
	 * Unlike most buffer forms, this one always constructs a new PicX over mem first. If an
	 * external with this name already exists, the new item is pointed at that item's storage with
	 * useMemoryOf. Each declaring program therefore gets its own PicX object over one shared
	 * storage area. The initial value is applied only at first registration.
	 */
	public static PicX getVarAlphanum(
			byte[] mem,int offs,int phisicLen,boolean isExternal,CobolVar value,
			int[] szDim,int[] nDim,String name,boolean pComma,boolean isJust)
	{
		PicX result = new PicX(mem,offs,phisicLen,szDim,nDim,name,pComma,isJust);
		CobolVar o;

		if (isExternal){
			if ( (o =getExtPicX(name, (class$com$veltera$types$PicX==null ? (class$com$veltera$types$PicX= Factory.class$("com.veltera.types.PicX")): class$com$veltera$types$PicX).getName(),phisicLen)) == null){
				setExt(name,result);
				if (value != null)
					value.moveToTable(result,
							 		  nDim != null ? new int[nDim.length] : null,
							 		  nDim,0);
			} else {
				// Shares the registered item's storage instead of returning the registered object,
				// and skips the initial value.
				result.useMemoryOf(o);
			}
		} else
			if (value != null)
				value.moveToTable(result,
						 		  nDim != null ? new int[nDim.length] : null,
						 		  nDim,0);
			


		return result;
	}

	/**
	 * Builds a PicX over part of the parent's storage; the offset is passed to the constructor
	 * together with the parent.
	 */
	public static PicX getVarAlphanum(
				CobolVar parent,int offs,int phisicLen,boolean isExternal,CobolVar value,
				int[] szDim,int[] nDim,String name,boolean pComma,boolean isJust)
	{
			PicX result;
			if (isExternal)
				throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,"Invalid external variable:"+name);
			else {
				result = new PicX(parent,offs,phisicLen,szDim,nDim,name,pComma,isJust);
				if (value != null)
					value.moveToTable(result,
							 		  nDim != null ? new int[nDim.length] : null,
							 		  nDim,0);
			}
			return result;
	}


	/**
	 * Same pattern as getVarAlphanum, for PicXF items: a fresh object on every call, with its
	 * storage shared with a registered external when one exists.
	 */
	public static PicXF getVarAlphaFast(
			byte[] mem,int offs,int phisicLen,boolean isExternal,CobolVar value,
			int[] szDim,int[] nDim,String name,boolean pComma,boolean isJust)
	{
		PicXF result = new PicXF(mem,offs,phisicLen,szDim,nDim,name,pComma,isJust);
		CobolVar o;
		
		if (isExternal){
			if ( (o =getExtPicX(name, (class$com$veltera$types$PicXF==null ? (class$com$veltera$types$PicXF= Factory.class$("com.veltera.types.PicXF")): class$com$veltera$types$PicXF).getName(),phisicLen)) == null){
				setExt(name,result);
				if (value != null)
					value.moveToTable(result,
							 		  nDim != null ? new int[nDim.length] : null,
							 		  nDim,0);
			} else {
				result.useMemoryOf(o);
			}
		} else
			if (value != null)
				value.moveToTable(result,
						 		  nDim != null ? new int[nDim.length] : null,
						 		  nDim,0);
			

		return result;
	}
	
		/**
		 * Parent form of the PicXF factory.
		 */
		public static PicXF getVarAlphaFast(
				CobolVar parent,int offs,int phisicLen,boolean isExternal,CobolVar value,
				int[] szDim,int[] nDim,String name,boolean pComma,boolean isJust)
		{
				PicXF result;
				if (isExternal)
					throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,"Invalid external variable:"+name);
				else {
					result = new PicXF(parent,offs,phisicLen,szDim,nDim,name,pComma,isJust);
					if (value != null)
						value.moveToTable(result,
									 	  nDim != null ? new int[nDim.length] : null,
									  	  nDim,0);
				}
				return result;
		}
	
	
	/**
	 * Any-length national item over a buffer. The external check halves phisicLen through
	 * getExtPicNAnyLength.
	 */
	public static PicNAnyLength getVarNAnyLength(
				byte[] mem,int offs,int phisicLen,boolean isExternal,CobolVar value,
				int[] szDim,int[] nDim,String name,boolean pComma,boolean isJust)
	{
		PicNAnyLength result;
		if (isExternal){
			if ( (result = getExtPicNAnyLength(name, (class$com$veltera$types$PicNAnyLength==null ? (class$com$veltera$types$PicNAnyLength= Factory.class$("com.veltera.types.PicNAnyLength")): class$com$veltera$types$PicNAnyLength).getName(),phisicLen)) == null){
				setExt(name,result = new PicNAnyLength(mem,offs,phisicLen,szDim,nDim,name,pComma,isJust));
				if (value != null)
					value.moveToTable(result,
							 		  nDim != null ? new int[nDim.length] : null,
							 		  nDim,0);
			}
		} else {
			result = new PicNAnyLength(mem,offs,phisicLen,szDim,nDim,name,pComma,isJust);
			if (value != null)
				value.moveToTable(result,
						 		  nDim != null ? new int[nDim.length] : null,
						 		  nDim,0);
			
				
		}
		return result;
	}



	// Lazily resolved classes whose names identify the type of an external variable

	public static PicNAnyLength getVarNAnyLength(CobolVar parent, int offs,
			int phisicLen, boolean isExternal, CobolVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, boolean isJust) {
		// Parent form of the any-length national factory: reject EXTERNAL, build, then initialise.
		PicNAnyLength var = null;
		if (isExternal) {
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, "Invalid external variable:"
					+ name);
		} else {
			var = new PicNAnyLength(parent, offs, phisicLen, szDim,
					nDim, name, pComma, isJust);
			if (value != null) {
				value.moveToTable(var,
						(nDim != null ? new int[nDim.length]
								: (int[]) null),
						nDim, 0);
			}
		}
		return var;
	}
	/**
	 * National item over a buffer. An existing external is returned as registered, after its
	 * length has been compared against phisicLen / 2.
	 */
	public static PicN getVarNational(byte[] mem, int offs, int phisicLen,
			boolean isExternal, CobolVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, boolean isJust) {
		PicN var = null;
		if (isExternal) {
			var = getExtPicN(name, (class$com$veltera$types$PicN != null ? class$com$veltera$types$PicN
					: (class$com$veltera$types$PicN = class$("com.veltera.types.PicN")))
					.getName(), phisicLen);
			if (var == null) {
				var = new PicN(mem, offs, phisicLen, szDim,
						nDim, name, pComma, isJust);
				setExt(name, var);
				if (value != null) {
					value
							.moveToTable(
									var,
									(nDim != null ? new int[nDim.length]
											: (int[]) null), nDim,
									0);
				}
			}
		} else {
			var = new PicN(mem, offs, phisicLen, szDim,
					nDim, name, pComma, isJust);
			if (value != null) {
				value.moveToTable(var,
						(nDim != null ? new int[nDim.length]
								: (int[]) null),
						nDim, 0);
			}
		}
		return var;
	}

	/**
	 * Parent form of the national factory.
	 */
	public static PicN getVarNational(CobolVar parent, int offs,
			int phisicLen, boolean isExternal, CobolVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, boolean isJust) {
		PicN var = null;
		if (isExternal) {
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, "Invalid external variable:"
					+ name);
		} else {
			var = new PicN(parent, offs, phisicLen, szDim,
					nDim, name, pComma, isJust);
			if (value != null) {
				value.moveToTable(var,
						(nDim != null ? new int[nDim.length]
								: (int[]) null),
						nDim, 0);
			}
		}
		return var;
	}

	/**
	 * PicDisplay item over a buffer. The constructor receives the integer digit count as logicLen
	 * - decimals, so a field with logicLen 7 and decimals 2 gets 5 integer and 2 decimal digits.
	 * The Acu, 1 and MF factories differ only in the mode argument, 0, 1 or 2, passed to the
	 * constructor.
	 */
	public static NumericVar getVarDisplayAcu(byte[] mem, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			var = getExtNumVar(name, (class$com$veltera$types$PicDisplay != null ? class$com$veltera$types$PicDisplay
					: (class$com$veltera$types$PicDisplay = class$("com.veltera.types.PicDisplay")))
					.getName(), phisicLen);
			if (var == null) {
				var = new PicDisplay(mem, offs, logicLen
						- decimals, decimals, isSigned, szDim, nDim, name, 0,
						isSignSeparated, isSignLeading, pComma);
				setExt(name, var);
				if (value != null) {
					value.moveToTable(var,
							(nDim != null ? new int[nDim.length]
									: (int[]) null), nDim, 0);
				}
			}
		} else {
			var = new PicDisplay(mem, offs, logicLen
					- decimals, decimals, isSigned, szDim, nDim, name, 0,
					isSignSeparated, isSignLeading, pComma);
			if (value != null) {
				value.moveToTable(var,
						(nDim != null ? new int[nDim.length]
								: (int[]) null), nDim, 0);
			}
		}
		return var;
	}

	/**
	 * Parent form of the mode 0 PicDisplay factory.
	 */
	public static NumericVar getVarDisplayAcu(CobolVar parent, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, "Invalid external variable:"
					+ name);
		} else {
			var = new PicDisplay(parent, offs, logicLen
					- decimals, decimals, isSigned, szDim, nDim, name, 0,
					isSignSeparated, isSignLeading, pComma);
			if (value != null) {
				value.moveToTable(var,
						(nDim != null ? new int[nDim.length]
								: (int[]) null), nDim, 0);
			}
		}
		return var;
	}

	/**
	 * Mode 1 PicDisplay over a buffer. Externals use PicDisplay's class name as key, the same key
	 * as the mode 0 and mode 2 forms, and getExt compares only class and length. A declaration
	 * through another mode therefore matches.
	 */
	public static NumericVar getVarDisplay1(byte[] mem, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			var = getExtNumVar(name, (class$com$veltera$types$PicDisplay != null ? class$com$veltera$types$PicDisplay
					: (class$com$veltera$types$PicDisplay = class$("com.veltera.types.PicDisplay")))
					.getName(), phisicLen);
			if (var == null) {
				var = new PicDisplay(mem, offs, logicLen
						- decimals, decimals, isSigned, szDim, nDim, name, 1,
						isSignSeparated, isSignLeading, pComma);
				setExt(name, var);
				if (value != null) {
					value.moveToTable(var,
							(nDim != null ? new int[nDim.length]
									: (int[]) null), nDim, 0);
				}
			}
		} else {
			var = new PicDisplay(mem, offs, logicLen
					- decimals, decimals, isSigned, szDim, nDim, name, 1,
					isSignSeparated, isSignLeading, pComma);
			if (value != null) {
				value.moveToTable(var,
						(nDim != null ? new int[nDim.length]
								: (int[]) null), nDim, 0);
			}
		}
		return var;
	}

	/**
	 * Parent form of the mode 1 PicDisplay factory.
	 */
	public static NumericVar getVarDisplay1(CobolVar parent, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, "Invalid external variable:"
					+ name);
		} else {
			var = new PicDisplay(parent, offs, logicLen
					- decimals, decimals, isSigned, szDim, nDim, name, 1,
					isSignSeparated, isSignLeading, pComma);
			if (value != null) {
				value.moveToTable(var,
						(nDim != null ? new int[nDim.length]
								: (int[]) null), nDim, 0);
			}
		}
		return var;
	}

	/**
	 * Mode 2 PicDisplay over a buffer, with the same digit split and external rules as the other
	 * two modes.
	 */
	public static NumericVar getVarDisplayMF(byte[] mem, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			var = getExtNumVar(name, (class$com$veltera$types$PicDisplay != null ? class$com$veltera$types$PicDisplay
					: (class$com$veltera$types$PicDisplay = class$("com.veltera.types.PicDisplay")))
					.getName(), phisicLen);
			if (var == null) {
				var = new PicDisplay(mem, offs, logicLen
						- decimals, decimals, isSigned, szDim, nDim, name, 2,
						isSignSeparated, isSignLeading, pComma);
				setExt(name, var);
				if (value != null) {
					value.moveToTable(var,
							(nDim != null ? new int[nDim.length]
									: (int[]) null), nDim, 0);
				}
			}
		} else {
			var = new PicDisplay(mem, offs, logicLen
					- decimals, decimals, isSigned, szDim, nDim, name, 2,
					isSignSeparated, isSignLeading, pComma);
			if (value != null) {
				value.moveToTable(var,
						(nDim != null ? new int[nDim.length]
								: (int[]) null), nDim, 0);
			}
		}
		return var;
	}

	/**
	 * Parent form of the mode 2 PicDisplay factory.
	 */
	public static NumericVar getVarDisplayMF(CobolVar parent, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, "Invalid external variable:"
					+ name);
		} else {
			var = new PicDisplay(parent, offs, logicLen
					- decimals, decimals, isSigned, szDim, nDim, name, 2,
					isSignSeparated, isSignLeading, pComma);
			if (value != null) {
				value.moveToTable(var,
						(nDim != null ? new int[nDim.length]
								: (int[]) null), nDim, 0);
			}
		}
		return var;
	}

	/**
	 * PicDisplayLZ counterpart of getVarDisplayAcu, with mode 0. Externals use PicDisplayLZ's
	 * class name as key, so an item registered through a PicDisplay factory does not match.
	 */
	public static NumericVar getVarDisplayAcuLZ(byte[] mem, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			var = getExtNumVar(name, (class$com$veltera$types$PicDisplayLZ != null ? class$com$veltera$types$PicDisplayLZ
					: (class$com$veltera$types$PicDisplayLZ = class$("com.veltera.types.PicDisplayLZ")))
					.getName(), phisicLen);
			if (var == null) {
				var = new PicDisplayLZ(mem, offs, logicLen
						- decimals, decimals, isSigned, szDim, nDim, name, 0,
						isSignSeparated, isSignLeading, pComma);
				setExt(name, var);
				if (value != null) {
					value.moveToTable(var,
							(nDim != null ? new int[nDim.length]
									: (int[]) null), nDim, 0);
				}
			}
		} else {
			var = new PicDisplayLZ(mem, offs, logicLen
					- decimals, decimals, isSigned, szDim, nDim, name, 0,
					isSignSeparated, isSignLeading, pComma);
			if (value != null) {
				value.moveToTable(var,
						(nDim != null ? new int[nDim.length]
								: (int[]) null), nDim, 0);
			}
		}
		return var;
	}

	/**
	 * Parent form of the mode 0 PicDisplayLZ factory.
	 */
	public static NumericVar getVarDisplayAcuLZ(CobolVar parent, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, "Invalid external variable:"
					+ name);
		} else {
			var = new PicDisplayLZ(parent, offs, logicLen
					- decimals, decimals, isSigned, szDim, nDim, name, 0,
					isSignSeparated, isSignLeading, pComma);
			if (value != null) {
				value.moveToTable(var,
						(nDim != null ? new int[nDim.length]
								: (int[]) null), nDim, 0);
			}
		}
		return var;
	}

	/**
	 * Mode 1 PicDisplayLZ over a buffer.
	 */
	public static NumericVar getVarDisplay1LZ(byte[] mem, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			var = getExtNumVar(name, (class$com$veltera$types$PicDisplayLZ != null ? class$com$veltera$types$PicDisplayLZ
					: (class$com$veltera$types$PicDisplayLZ = class$("com.veltera.types.PicDisplayLZ")))
					.getName(), phisicLen);
			if (var == null) {
				var = new PicDisplayLZ(mem, offs, logicLen
						- decimals, decimals, isSigned, szDim, nDim, name, 1,
						isSignSeparated, isSignLeading, pComma);
				setExt(name, var);
				if (value != null) {
					value.moveToTable(var,
							(nDim != null ? new int[nDim.length]
									: (int[]) null), nDim, 0);
				}
			}
		} else {
			var = new PicDisplayLZ(mem, offs, logicLen
					- decimals, decimals, isSigned, szDim, nDim, name, 1,
					isSignSeparated, isSignLeading, pComma);
			if (value != null) {
				value.moveToTable(var,
						(nDim != null ? new int[nDim.length]
								: (int[]) null), nDim, 0);
			}
		}
		return var;
	}

	/**
	 * Parent form of the mode 1 PicDisplayLZ factory.
	 */
	public static NumericVar getVarDisplay1LZ(CobolVar parent, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, "Invalid external variable:"
					+ name);
		} else {
			var = new PicDisplayLZ(parent, offs, logicLen
					- decimals, decimals, isSigned, szDim, nDim, name, 1,
					isSignSeparated, isSignLeading, pComma);
			if (value != null) {
				value.moveToTable(var,
						(nDim != null ? new int[nDim.length]
								: (int[]) null), nDim, 0);
			}
		}
		return var;
	}

	/**
	 * Mode 2 PicDisplayLZ over a buffer.
	 */
	public static NumericVar getVarDisplayMFLZ(byte[] mem, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			var = getExtNumVar(name, (class$com$veltera$types$PicDisplayLZ != null ? class$com$veltera$types$PicDisplayLZ
					: (class$com$veltera$types$PicDisplayLZ = class$("com.veltera.types.PicDisplayLZ")))
					.getName(), phisicLen);
			if (var == null) {
				var = new PicDisplayLZ(mem, offs, logicLen
						- decimals, decimals, isSigned, szDim, nDim, name, 2,
						isSignSeparated, isSignLeading, pComma);
				setExt(name, var);
				if (value != null) {
					value.moveToTable(var,
							(nDim != null ? new int[nDim.length]
									: (int[]) null), nDim, 0);
				}
			}
		} else {
			var = new PicDisplayLZ(mem, offs, logicLen
					- decimals, decimals, isSigned, szDim, nDim, name, 2,
					isSignSeparated, isSignLeading, pComma);
			if (value != null) {
				value.moveToTable(var,
						(nDim != null ? new int[nDim.length]
								: (int[]) null), nDim, 0);
			}
		}
		return var;
	}

	/**
	 * Parent form of the mode 2 PicDisplayLZ factory.
	 */
	public static NumericVar getVarDisplayMFLZ(CobolVar parent, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, "Invalid external variable:"
					+ name);
		} else {
			var = new PicDisplayLZ(parent, offs, logicLen
					- decimals, decimals, isSigned, szDim, nDim, name, 2,
					isSignSeparated, isSignLeading, pComma);
			if (value != null) {
				value.moveToTable(var,
						(nDim != null ? new int[nDim.length]
								: (int[]) null), nDim, 0);
			}
		}
		return var;
	}

	/**
	 * Pic9Comp_4 item. Unlike the display factories, it passes phisicLen to the constructor along
	 * with the sign flag, the digit split and lenInBytes.
	 */
	public static NumericVar getVarBinary(byte[] mem, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading,
			boolean lenInBytes) {
		NumericVar var = null;
		if (isExternal) {
			var = getExtNumVar(name, (class$com$veltera$types$Pic9Comp_4 != null ? class$com$veltera$types$Pic9Comp_4
					: (class$com$veltera$types$Pic9Comp_4 = class$("com.veltera.types.Pic9Comp_4")))
					.getName(), phisicLen);
			if (var == null) {
				var = new Pic9Comp_4(mem, offs, phisicLen,
						isSigned, logicLen
						- decimals, decimals, szDim, nDim, name, pComma,
						lenInBytes);
				setExt(name, var);
				if (value != null) {
					value.moveToTable(var,
							(nDim != null ? new int[nDim.length]
									: (int[]) null), nDim, 0);
				}
			}
		} else {
			var = new Pic9Comp_4(mem, offs, phisicLen,
					isSigned, logicLen
					- decimals, decimals, szDim, nDim, name, pComma,
					lenInBytes);
			if (value != null) {
				value.moveToTable(var,
						(nDim != null ? new int[nDim.length]
								: (int[]) null), nDim, 0);
			}
		}
		return var;
	}

	/**
	 * Parent form of the Pic9Comp_4 factory with lenInBytes.
	 */
	public static NumericVar getVarBinary(CobolVar parent, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading,
			boolean lenInBytes) {
		NumericVar var = null;
		if (isExternal) {
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, "Invalid external variable:"
					+ name);
		} else {
			var = new Pic9Comp_4(parent, offs, phisicLen,
					isSigned, logicLen
					- decimals, decimals, szDim, nDim, name, pComma,
					lenInBytes);
			if (value != null) {
				value.moveToTable(var,
						(nDim != null ? new int[nDim.length]
								: (int[]) null), nDim, 0);
			}
		}
		return var;
	}

	/**
	 * Same as the lenInBytes overload, with that flag fixed to false.
	 */
	public static NumericVar getVarBinary(byte[] mem, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			var = getExtNumVar(name, (class$com$veltera$types$Pic9Comp_4 != null ? class$com$veltera$types$Pic9Comp_4
					: (class$com$veltera$types$Pic9Comp_4 = class$("com.veltera.types.Pic9Comp_4")))
					.getName(), phisicLen);
			if (var == null) {
				var = new Pic9Comp_4(mem, offs, phisicLen,
						isSigned, logicLen
						- decimals, decimals, szDim, nDim, name, pComma,
						false);
				setExt(name, var);
				if (value != null) {
					value.moveToTable(var,
							(nDim != null ? new int[nDim.length]
									: (int[]) null), nDim, 0);
				}
			}
		} else {
			var = new Pic9Comp_4(mem, offs, phisicLen,
					isSigned, logicLen
					- decimals, decimals, szDim, nDim, name, pComma,
					false);
			if (value != null) {
				value.moveToTable(var,
						(nDim != null ? new int[nDim.length]
								: (int[]) null), nDim, 0);
			}
		}
		return var;
	}

	/**
	 * Parent form with lenInBytes fixed to false.
	 */
	public static NumericVar getVarBinary(CobolVar parent, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {
		NumericVar var = null;
		if (isExternal) {
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, "Invalid external variable:"
					+ name);
		} else {
			var = new Pic9Comp_4(parent, offs, phisicLen,
					isSigned, logicLen
					- decimals, decimals, szDim, nDim, name, pComma,
					false);
			if (value != null) {
				value.moveToTable(var,
						(nDim != null ? new int[nDim.length]
								: (int[]) null), nDim, 0);
			}
		}
		return var;
	}

	/**
	 * Pic9Comp_5 counterpart of getVarBinary. Externals are keyed under Pic9Comp_5's own class
	 * name, so they never match a Pic9Comp_4 registration.
	 */
	public static NumericVar getVarNativeBinary(byte[] mem, int offs,
			int phisicLen, boolean isExternal, NumericVar value, int[] szDim,
			int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading,
			boolean lenInBytes) {
		NumericVar var = null;
		if (isExternal) {
			var = getExtNumVar(name, (class$com$veltera$types$Pic9Comp_5 != null ? class$com$veltera$types$Pic9Comp_5
					: (class$com$veltera$types$Pic9Comp_5 = class$("com.veltera.types.Pic9Comp_5")))
					.getName(), phisicLen);
			if (var == null) {
				var = new Pic9Comp_5(mem, offs, phisicLen,
						isSigned, logicLen
						- decimals, decimals, szDim, nDim, name, pComma,
						lenInBytes);
				setExt(name, var);
				if (value != null) {
					value.moveToTable(var,
							(nDim != null ? new int[nDim.length]
									: (int[]) null), nDim, 0);
				}
			}
		} else {
			var = new Pic9Comp_5(mem, offs, phisicLen,
					isSigned, logicLen
					- decimals, decimals, szDim, nDim, name, pComma,
					lenInBytes);
			if (value != null) {
				value.moveToTable(var,
						(nDim != null ? new int[nDim.length]
								: (int[]) null), nDim, 0);
			}
		}
		return var;
	}


	// Creates numeric variables of the native binary, float, double, decimal, packed and ordered
	// packed kinds, either over a memory buffer or over a parent variable, and registers external ones.


	public static NumericVar getVarNativeBinary(CobolVar parent, int offs, int phisicLen, boolean isExternal,
			NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading, boolean lenInBytes) {

		// Parent form of the Pic9Comp_5 factory with lenInBytes.
		NumericVar Return;
		if (isExternal) {
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
					new StringBuffer().append("Invalid external variable:").append(name).toString());
		} else {
			Return = new Pic9Comp_5(parent, offs, phisicLen, isSigned, logicLen - decimals, decimals, szDim, nDim, name,
					pComma, lenInBytes);
			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * Pic9Comp_5 over a buffer with lenInBytes false.
	 */
	public static NumericVar getVarNativeBinary(byte[] mem, int offs, int phisicLen, boolean isExternal, NumericVar value,
			int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated,
			boolean isSignLeading) {

		NumericVar Return;
		if (isExternal) {
			if ((Return = getExtNumVar(name, ((class$com$veltera$types$Pic9Comp_5 == null) ? (class$com$veltera$types$Pic9Comp_5 = class$("com.veltera.types.Pic9Comp_5")) : class$com$veltera$types$Pic9Comp_5).getName(),
					phisicLen)) == null) {
				setExt(name, Return = new Pic9Comp_5(mem, offs, phisicLen, isSigned, logicLen - decimals, decimals, szDim, nDim, name, pComma, false));
				if (value != null)
					value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
			}
		} else {

			Return = new Pic9Comp_5(mem, offs, phisicLen, isSigned, logicLen - decimals, decimals, szDim, nDim, name, pComma, false);
			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		} // end if external
		return Return;
	}

	/**
	 * Parent form of the Pic9Comp_5 factory with lenInBytes false.
	 */
	public static NumericVar getVarNativeBinary(CobolVar parent, int offs, int phisicLen, boolean isExternal,
			NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar Return;
		if (isExternal) {
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
					new StringBuffer().append("Invalid external variable:").append(name).toString());
		} else {
			Return = new Pic9Comp_5(parent, offs, phisicLen, isSigned, logicLen - decimals, decimals, szDim, nDim, name,
					pComma, false);
			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * The PicNativeFloat is always built with a length of 4 bytes, whatever phisicLen says. The
	 * external check still compares phisicLen with the registered item's maximum length.
	 */
	public static NumericVar getVarFloat(byte[] mem, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar Return;
		if (isExternal) {
			if ((Return = getExtNumVar(name, ((class$com$veltera$types$PicNativeFloat == null) ? (class$com$veltera$types$PicNativeFloat = class$("com.veltera.types.PicNativeFloat")) : class$com$veltera$types$PicNativeFloat).getName(),
					phisicLen)) == null) {
				setExt(name, Return = new PicNativeFloat(mem, offs, 4, szDim, nDim, name, pComma));
				if (value != null)
					value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
			}
		} else {
			Return = new PicNativeFloat(mem, offs, 4, szDim, nDim, name, pComma);
			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * Parent form; the length passed is again fixed at 4.
	 */
	public static NumericVar getVarFloat(CobolVar parent, int offs, int phisicLen, boolean isExternal, NumericVar value,
			int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned,
			boolean isSignSeparated, boolean isSignLeading) {

		NumericVar Return;
		if (isExternal) {
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
					new StringBuffer().append("Invalid external variable:").append(name).toString());
		} else {
			Return = new PicNativeFloat(parent, offs, 4, szDim, nDim, name, pComma);
			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * As getVarFloat, with a fixed length of 8 for PicNativeDouble.
	 */
	public static NumericVar getVarDouble(byte[] mem, int offs, int phisicLen, boolean isExternal, NumericVar value, int[] szDim, int[] nDim,
			String name, boolean pComma, int logicLen, int decimals, boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar Return;
		if (isExternal) {
			if ((Return = getExtNumVar(name, ((class$com$veltera$types$PicNativeDouble == null) ? (class$com$veltera$types$PicNativeDouble = class$("com.veltera.types.PicNativeDouble")) : class$com$veltera$types$PicNativeDouble).getName(),
					phisicLen)) == null) {
				setExt(name, Return = new PicNativeDouble(mem, offs, 8, szDim, nDim, name, pComma));
				if (value != null)
					value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
			}
		} else {
			Return = new PicNativeDouble(mem, offs, 8, szDim, nDim, name, pComma);
			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * Parent form; the length passed is fixed at 8.
	 */
	public static NumericVar getVarDouble(CobolVar parent, int offs, int phisicLen, boolean isExternal,
			NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar Return;
		if (isExternal) {
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
					new StringBuffer().append("Invalid external variable:").append(name).toString());
		} else {
			Return = new PicNativeDouble(parent, offs, 8, szDim, nDim, name, pComma);
			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * Pic9Comp_2 with mode 0. getVarDecimalStorageNoAcu passes 10 instead, and both register
	 * externals under the same class name.
	 */
	public static NumericVar getVarDecimalStorageAcu(byte[] mem, int offs, int phisicLen, boolean isExternal,
			NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar Return;
		if (isExternal) {
			if ((Return = getExtNumVar(name, ((class$com$veltera$types$Pic9Comp_2 == null) ? (class$com$veltera$types$Pic9Comp_2 = class$("com.veltera.types.Pic9Comp_2")) : class$com$veltera$types$Pic9Comp_2).getName(),
					phisicLen)) == null) {
				setExt(name, Return = new Pic9Comp_2(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim,
						name, 0, pComma));
				if (value != null)
					value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
			}
		} else {

			Return = new Pic9Comp_2(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name,
					0, pComma);
			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		} // end if external
		return Return;
	}

	/**
	 * Parent form of the mode 0 Pic9Comp_2 factory.
	 */
	public static NumericVar getVarDecimalStorageAcu(CobolVar parent, int offs, int phisicLen, boolean isExternal,
			NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar Return;
		if (isExternal) {
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
					new StringBuffer().append("Invalid external variable:").append(name).toString());
		} else {
			Return = new Pic9Comp_2(parent, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name,
					0, pComma);

			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * Pic9Comp_2 with mode 10 over a buffer.
	 */
	public static NumericVar getVarDecimalStorageNoAcu(byte[] mem, int offs, int phisicLen, boolean isExternal,
			NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar Return;
		if (isExternal) {
			if ((Return = getExtNumVar(name, ((class$com$veltera$types$Pic9Comp_2 == null) ? (class$com$veltera$types$Pic9Comp_2 = class$("com.veltera.types.Pic9Comp_2")) : class$com$veltera$types$Pic9Comp_2).getName(),
					phisicLen)) == null) {
				setExt(name,
						Return = new Pic9Comp_2(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name,
								10, pComma));
				if (value != null)
					value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
			}
		} else {

			Return = new Pic9Comp_2(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name,
					10, pComma);
			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		} // end if external
		return Return;
	}

	/**
	 * Parent form of the mode 10 Pic9Comp_2 factory.
	 */
	public static NumericVar getVarDecimalStorageNoAcu(CobolVar parent, int offs, int phisicLen, boolean isExternal,
			NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar Return;
		if (isExternal) {
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
					new StringBuffer().append("Invalid external variable:").append(name).toString());
		} else {
			Return = new Pic9Comp_2(parent, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name,
					10, pComma);
			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * Pic9Comp_3 with mode 0. getVarPackedNoAcu passes 10, and both key externals by Pic9Comp_3's
	 * class name.
	 */
	public static NumericVar getVarPackedAcu(byte[] mem, int offs, int phisicLen, boolean isExternal, NumericVar value,
			int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals, boolean isSigned,
			boolean isSignSeparated, boolean isSignLeading) {

		NumericVar Return;
		if (isExternal) {
			if ((Return = getExtNumVar(name, ((class$com$veltera$types$Pic9Comp_3 == null) ? (class$com$veltera$types$Pic9Comp_3 = class$("com.veltera.types.Pic9Comp_3")) : class$com$veltera$types$Pic9Comp_3).getName(),
					phisicLen)) == null) {
				setExt(name, Return = new Pic9Comp_3(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim,
						name, 0, pComma));
				if (value != null)
					value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
			}
		} else {
			Return = new Pic9Comp_3(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name,
					0, pComma);
			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		} // end if external
		return Return;
	}

	/**
	 * Parent form of the mode 0 Pic9Comp_3 factory.
	 */
	public static NumericVar getVarPackedAcu(CobolVar parent, int offs, int phisicLen, boolean isExternal,
			NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar Return;
		if (isExternal) {
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
					new StringBuffer().append("Invalid external variable:").append(name).toString());
		} else {
			Return = new Pic9Comp_3(parent, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name,
					0, pComma);
			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * Pic9Comp_3 with mode 10 over a buffer.
	 */
	public static NumericVar getVarPackedNoAcu(byte[] mem, int offs, int phisicLen, boolean isExternal,
			NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar Return;
		if (isExternal) {
			if ((Return = getExtNumVar(name, ((class$com$veltera$types$Pic9Comp_3 == null) ? (class$com$veltera$types$Pic9Comp_3 = class$("com.veltera.types.Pic9Comp_3")) : class$com$veltera$types$Pic9Comp_3).getName(),
					phisicLen)) == null) {
				setExt(name,
						Return = new Pic9Comp_3(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name,
								10, pComma));
				if (value != null)
					value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
			}
		} else {

			Return = new Pic9Comp_3(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name,
					10, pComma);
			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		} // end if external
		return Return;
	}

	/**
	 * Parent form of the mode 10 Pic9Comp_3 factory.
	 */
	public static NumericVar getVarPackedNoAcu(CobolVar parent, int offs, int phisicLen, boolean isExternal,
			NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar Return;
		if (isExternal) {
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
					new StringBuffer().append("Invalid external variable:").append(name).toString());
		} else {
			Return = new Pic9Comp_3(parent, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name,
					10, pComma);
			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * Pic9Comp_6 takes no sign argument, and the Acu and NoAcu factories construct it with
	 * identical arguments.
	 */
	public static NumericVar getVarPackedUnsignedAcu(byte[] mem, int offs, int phisicLen, boolean isExternal,
			NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar Return;
		if (isExternal) {
			if ((Return = getExtNumVar(name, ((class$com$veltera$types$Pic9Comp_6 == null) ? (class$com$veltera$types$Pic9Comp_6 = class$("com.veltera.types.Pic9Comp_6")) : class$com$veltera$types$Pic9Comp_6).getName(),
					phisicLen)) == null) {
				setExt(name, Return = new Pic9Comp_6(mem, offs, logicLen - decimals, decimals, szDim, nDim, name,
						pComma));
				if (value != null)
					value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
			}
		} else {

			Return = new Pic9Comp_6(mem, offs, logicLen - decimals, decimals, szDim, nDim, name, pComma);
			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		} // end if external
		return Return;
	}

	/**
	 * Parent form of the Pic9Comp_6 factory.
	 */
	public static NumericVar getVarPackedUnsignedAcu(CobolVar parent, int offs, int phisicLen, boolean isExternal,
			NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar Return;
		if (isExternal) {
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
					new StringBuffer().append("Invalid external variable:").append(name).toString());
		} else {
			Return = new Pic9Comp_6(parent, offs, logicLen - decimals, decimals, szDim, nDim, name, pComma);
			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * Identical in effect to getVarPackedUnsignedAcu.
	 */
	public static NumericVar getVarPackedUnsignedNoAcu(byte[] mem, int offs, int phisicLen, boolean isExternal,
			NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar Return;
		if (isExternal) {
			if ((Return = getExtNumVar(name, ((class$com$veltera$types$Pic9Comp_6 == null) ? (class$com$veltera$types$Pic9Comp_6 = class$("com.veltera.types.Pic9Comp_6")) : class$com$veltera$types$Pic9Comp_6).getName(),
					phisicLen)) == null) {
				setExt(name, Return = new Pic9Comp_6(mem, offs, logicLen - decimals, decimals, szDim, nDim, name,
						pComma));
				if (value != null)
					value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
			}
		} else {

			Return = new Pic9Comp_6(mem, offs, logicLen - decimals, decimals, szDim, nDim, name, pComma);
			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		} // end if external
		return Return;
	}

	/**
	 * Identical in effect to the parent form of getVarPackedUnsignedAcu.
	 */
	public static NumericVar getVarPackedUnsignedNoAcu(CobolVar parent, int offs, int phisicLen, boolean isExternal,
			NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar Return;
		if (isExternal) {
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
					new StringBuffer().append("Invalid external variable:").append(name).toString());
		} else {
			Return = new Pic9Comp_6(parent, offs, logicLen - decimals, decimals, szDim, nDim, name, pComma);
			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * Pic9Comp_9 over part of a parent item, with the sign flag passed through.
	 */
	public static NumericVar getVarOrderedPacked(CobolVar parent, int offs, int phisicLen, boolean isExternal,
			NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar Return;
		if (isExternal) {
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,
					new StringBuffer().append("Invalid external variable:").append(name).toString());
		} else {
			Return = new Pic9Comp_9(parent, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, pComma);
			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}

	/**
	 * Pic9Comp_9 over a buffer, keyed by its own class name for externals.
	 */
	public static NumericVar getVarOrderedPacked(byte[] mem, int offs, int phisicLen, boolean isExternal,
			NumericVar value, int[] szDim, int[] nDim, String name, boolean pComma, int logicLen, int decimals,
			boolean isSigned, boolean isSignSeparated, boolean isSignLeading) {

		NumericVar Return;
		if (isExternal) {
			if ((Return = getExtNumVar(name, ((class$com$veltera$types$Pic9Comp_9 == null) ? (class$com$veltera$types$Pic9Comp_9 = class$("com.veltera.types.Pic9Comp_9")) : class$com$veltera$types$Pic9Comp_9).getName(),
					phisicLen)) == null) {
				setExt(name, Return = new Pic9Comp_9(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim,
						name, pComma));
				if (value != null)
					value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
			}
		} else {
			Return = new Pic9Comp_9(mem, offs, logicLen - decimals, decimals, isSigned, szDim, nDim, name, pComma);
			if (value != null)
				value.moveToTable(Return, (nDim != null) ? new int[nDim.length] : null, nDim, 0);
		}
		return Return;
	}


	/**
	 * variabile inizializzata in base alla proprieta' .little_endian,
	 * con Config.LITTLE_ENDIAN come valore predefinito.
	 */

	// Create a NumericVar (descendant of CobolVar) stored in a memory buffer
	public static NumericVar getVarCompX(
		byte[]  memory,
		int		offsetInMem,
		int		phisicLength,
		boolean	isExternal,
		NumericVar initValue,
		int[]	dim,
		int[]	dimIndex,
		String	varName,
		boolean	ptcomma,
		int		digits,
		int		decimals,
		boolean	signed,
		boolean	leading_separate,
		boolean	trailing_separate)
	{
		// Pic9Comp_X is built from digits and phisicLength with a decimal count of 0. The boolean
		// in the position where getVarCompN passes signed is fixed to false here, so the decimals
		// and signed arguments do not reach the item.
		NumericVar var;
		if (isExternal) {
			if ((var = getExtNumVar(varName,Pic9Comp_X.class.getName(),phisicLength)) == null) {
				// Create new external variable
				setExt(varName,var = new Pic9Comp_X(memory, offsetInMem, phisicLength,digits,0,dim,dimIndex,false,varName,ptcomma));
				if (initValue != null)
					initValue.moveToTable(
						var,
						dimIndex!=null? new int[dimIndex.length]: null,
						dimIndex,
						0);
			}
		} else {
			var = new Pic9Comp_X(memory, offsetInMem, phisicLength,digits,0,dim,dimIndex,false,varName,ptcomma);
			if (initValue != null)
				initValue.moveToTable(
					var,
					dimIndex!=null? new int[dimIndex.length]: null,
					dimIndex,
					0);
		}
		return var;
	}

	// Create a NumericVar (descendant of CobolVar) stored in a parent buffer
	public static NumericVar getVarCompX(
		CobolVar parent,
		int		offsetInMem,
		int		phisicLength,
		boolean	isExternal,
		NumericVar initValue,
		int[]	dim,
		int[]	dimIndex,
		String	varName,
		boolean	ptcomma,
		int		digits,
		int		decimals,
		boolean	signed,
		boolean	leading_separate,
		boolean	trailing_separate)
	{
		// Rejects EXTERNAL before constructing, as the other parent forms do.
		if (isExternal)
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,"Invalid external variable:"+varName);
		NumericVar var = new Pic9Comp_X(parent, offsetInMem,phisicLength,digits,0,dim,dimIndex,false,varName,ptcomma);
		if (initValue != null)
		{
			initValue.moveToTable(
				var,
				dimIndex!=null? new int[dimIndex.length]: null,
				dimIndex,
				0);
		}
		return var;
	}

	// Create a NumericVar (descendant of CobolVar) stored in a memory buffer
	public static NumericVar getVarIndex(
		byte[]  memory,
		int		offsetInMem,
		int		phisicLength,
		boolean	isExternal,
		NumericVar initValue,
		int[]	dim,
		int[]	dimIndex,
		String	varName,
		boolean	ptcomma,
		int		digits,
		int		decimals,
		boolean	signed,
		boolean	leading_separate,
		boolean	trailing_separate)
	{
		// Index items are created through getVarCompX, including its external registration, so an
		// index and a getVarCompX item with the same name and length match each other.
		return getVarCompX(memory, offsetInMem,phisicLength,isExternal,initValue,dim,dimIndex,varName,ptcomma,digits,decimals,signed,leading_separate,trailing_separate);
	}

	// Create a NumericVar (descendant of CobolVar) stored in a parent buffer
	public static NumericVar getVarIndex(
		CobolVar parent,
		int		offsetInMem,
		int		phisicLength,
		boolean	isExternal,
		NumericVar initValue,
		int[]	dim,
		int[]	dimIndex,
		String	varName,
		boolean	ptcomma,
		int		digits,
		int		decimals,
		boolean	signed,
		boolean	leading_separate,
		boolean	trailing_separate)
	{
		// Delegates to the parent form of getVarCompX, passing false for signed.
		return getVarCompX(parent, offsetInMem,phisicLength,isExternal,initValue,dim,dimIndex,varName,ptcomma,digits,decimals,false,leading_separate,trailing_separate);
	}

	// Create a NumericVar (descendant of CobolVar) stored in a memory buffer
	public static NumericVar getVarCompN(
		byte[]  memory,
		int		offsetInMem,
		int		phisicLength,
		boolean	isExternal,
		NumericVar initValue,
		int[]	dim,
		int[]	dimIndex,
		String	varName,
		boolean	ptcomma,
		int		digits,
		int		decimals,
		boolean	signed,
		boolean	leading_separate,
		boolean	trailing_separate)
	{
		// Pic9Comp_N with 0 decimals; unlike the CompX factory, it passes the signed argument
		// through.
		NumericVar var;
		if (isExternal) {
			if ((var = getExtNumVar(varName,Pic9Comp_N.class.getName(),phisicLength)) == null) {
				// Create new external variable
				setExt(varName,var = new Pic9Comp_N(memory, offsetInMem, phisicLength,digits,0,dim,dimIndex,signed,varName,ptcomma));
				if (initValue != null)
					initValue.moveToTable(
						var,
						dimIndex!=null? new int[dimIndex.length]: null,
						dimIndex,
						0);
			}
		} else {
			var = new Pic9Comp_N(memory, offsetInMem, phisicLength,digits,0,dim,dimIndex,signed,varName,ptcomma);
			if (initValue != null)
				initValue.moveToTable(
					var,
					dimIndex!=null? new int[dimIndex.length]: null,
					dimIndex,
					0);
		}
		return var;
	}

	// Create a NumericVar (descendant of CobolVar) stored in a parent buffer
	public static NumericVar getVarCompN(
		CobolVar parent,
		int		offsetInMem,
		int		phisicLength,
		boolean	isExternal,
		NumericVar initValue,
		int[]	dim,
		int[]	dimIndex,
		String	varName,
		boolean	ptcomma,
		int		digits,
		int		decimals,
		boolean	signed,
		boolean	leading_separate,
		boolean	trailing_separate)
	{
		// Parent form of the Pic9Comp_N factory.
		if (isExternal)
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,"Invalid external variable:"+varName);
		NumericVar var = new Pic9Comp_N(parent, offsetInMem,phisicLength,digits,0,dim,dimIndex,signed,varName,ptcomma);
		if (initValue != null)
		{
			initValue.moveToTable(
				var,
				dimIndex!=null? new int[dimIndex.length]: null,
				dimIndex,
				0);
		}
		return var;
	}

	// Create a NumericVar (descendant of CobolVar) stored in a memory buffer
	public static NumericVar getVarShortBinary(
		byte[]  memory,
		int		offsetInMem,
		int		phisicLength,
		boolean	isExternal,
		NumericVar initValue,
		int[]	dim,
		int[]	dimIndex,
		String	varName,
		boolean	ptcomma,
		int		digits,
		int		decimals,
		boolean	signed,
		boolean	leading_separate,
		boolean	trailing_separate)
	{
		// Pic9Comp_1 takes the integer digit count digits - decimals followed by decimals, so
		// digits 5 with decimals 2 becomes 3 and 2.
		NumericVar var;
		if (isExternal) {
			if ((var = getExtNumVar(varName,Pic9Comp_1.class.getName(),phisicLength)) == null) {
				// Create new external variable
				setExt(varName,var = new Pic9Comp_1(memory, offsetInMem, phisicLength, digits - decimals,decimals,dim,dimIndex,signed,varName,ptcomma));
				if (initValue != null)
					initValue.moveToTable(
						var,
						dimIndex!=null? new int[dimIndex.length]: null,
						dimIndex,
						0);
			}
		} else {
			var = new Pic9Comp_1(memory, offsetInMem, phisicLength, digits - decimals,decimals,dim,dimIndex,signed,varName,ptcomma);
			if (initValue != null)
				initValue.moveToTable(
					var,
					dimIndex!=null? new int[dimIndex.length]: null,
					dimIndex,
					0);
		}
		return var;
	}

	/**
	 * Parent form with the same digit split.
	 */
	public static NumericVar getVarShortBinary(
		CobolVar parent,
		int offsetInMem,
		int phisicLength,
		boolean isExternal,
		NumericVar initValue,
		int[] dim,
		int[] dimIndex,
		String varName,
		boolean ptcomma,
		int digits,
		int decimals,
		boolean signed,
		boolean leading_separate,
		boolean trailing_separate)
	{
		if (isExternal)
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,"Invalid external variable:"+varName);
		NumericVar var = new Pic9Comp_1(parent, offsetInMem, phisicLength, digits - decimals,decimals,dim,dimIndex,signed,varName,ptcomma);
		if (initValue != null)
			initValue.moveToTable(
				var,
				dimIndex!=null? new int[dimIndex.length]: null,
				dimIndex,
				0);
		return var;
	}

	/**
	 * ObjectVar receives only a position, the table shape and the name; phisicLength is not given
	 * to its constructor.
	 */
	public static ObjectVar getVarObject(
		  CobolVar parent,
		  int offsetInMem,
		  int phisicLength,
		  boolean isExternal,
		  NumericVar initValue,
		  int[] dim,
		  int[] dimIndex,
		  String varName,
		  boolean ptcomma,
		  int digits,
		  int decimals,
		  boolean signed,
		  boolean leading_separate,
		  boolean trailing_separate)
	{
		if (isExternal)
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,"Invalid external variable:"+varName);
		ObjectVar var = new ObjectVar(parent, offsetInMem, dim,dimIndex,varName);
		if (initValue != null)
		{
			initValue.moveToTable(
					var,
				dimIndex!=null? new int[dimIndex.length]: null,
				dimIndex,
				0);
		}
		return var;
	}

	/**
	 * For externals the length comparison still uses phisicLength, even though ObjectVar is built
	 * without it.
	 */
	public static ObjectVar getVarObject(
		byte[]  memory,
		int		offsetInMem,
		int		phisicLength,
		boolean	isExternal,
		NumericVar initValue,
		int[]	dim,
		int[]	dimIndex,
		String	varName,
		boolean	ptcomma,
		int		digits,
		int		decimals,
		boolean	signed,
		boolean	leading_separate,
		boolean	trailing_separate)
	{
		ObjectVar var;
		if (isExternal) {
			if ((var = getExtObjVar(varName,ObjectVar.class.getName(),phisicLength)) == null) {
				// Create new external variable
				setExt(varName,var = new ObjectVar(memory, offsetInMem, dim,dimIndex,varName));
				if (initValue != null)
					initValue.moveToTable(
						var,
						dimIndex!=null? new int[dimIndex.length]: null,
						dimIndex,
						0);
			}
		} else {
			var = new ObjectVar(memory, offsetInMem, dim,dimIndex,varName);
			if (initValue != null)
				initValue.moveToTable(
					var,
					dimIndex!=null? new int[dimIndex.length]: null,
					dimIndex,
					0);
		}
		return var;
	}

	// Create a NumericVar (descendant of CobolVar) stored in a parent buffer
	public static NumericVar getVarShort(
		CobolVar parent,
		int		offsetInMem,
		int		phisicLength,
		boolean	isExternal,
		NumericVar initValue,
		int[]	dim,
		int[]	dimIndex,
		String	varName,
		boolean	ptcomma,
		int		digits,
		int		decimals,
		boolean	signed,
		boolean	leading_separate,
		boolean	trailing_separate)
	{
		// PicShort receives the digit count but not phisicLength.
		if (isExternal)
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,"Invalid external variable:"+varName);
		NumericVar var = new PicShort(parent, offsetInMem, digits,dim,dimIndex,varName,ptcomma);
		if (initValue != null)
		{
			initValue.moveToTable(
				var,
				dimIndex!=null? new int[dimIndex.length]: null,
				dimIndex,
				0);
		}
		return var;
	}

	public static NumericVar getVarShort(
		byte[]  memory,
		int		offsetInMem,
		int		phisicLength,
		boolean	isExternal,
		NumericVar initValue,
		int[]	dim,
		int[]	dimIndex,
		String	varName,
		boolean	ptcomma,
		int		digits,
		int		decimals,
		boolean	signed,
		boolean	leading_separate,
		boolean	trailing_separate)
	{
		// Externals are keyed by PicShort's class name whatever the LITTLE_ENDIAN setting.
		NumericVar var;
		if (isExternal) {
			if ((var = getExtNumVar(varName,PicShort.class.getName(),phisicLength)) == null) {
				// Create new external variable
				setExt(varName,var = new PicShort(memory, offsetInMem, digits,dim,dimIndex,varName,ptcomma));
				if (initValue != null)
					initValue.moveToTable(
						var,
						dimIndex!=null? new int[dimIndex.length]: null,
						dimIndex,
						0);
			}
		} else {
			var = new PicShort(memory, offsetInMem, digits,dim,dimIndex,varName,ptcomma);
			if (initValue != null)
				initValue.moveToTable(
					var,
					dimIndex!=null? new int[dimIndex.length]: null,
					dimIndex,
					0);
		}
		return var;
	}

	/**
	 * PicInt over part of a parent, built from the digit count only.
	 */
	public static NumericVar getVarInt(
		CobolVar parent,
		int 	 offsetInMem,
		int 	 phisicLength,
		boolean  isExternal,
		NumericVar initValue,
		int[]	 dim,
		int[]	 dimIndex,
		String	 varName,
		boolean	 ptcomma,
		int		 digits,
		int		 decimals,
		boolean	 signed,
		boolean	 leading_separate,
		boolean	 trailing_separate)
	{
		if (isExternal)
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,"Invalid external variable:"+varName);
		NumericVar var = new PicInt(parent, offsetInMem,digits,dim,dimIndex,varName,ptcomma);
		if (initValue != null)
		{
			initValue.moveToTable(
				var,
				dimIndex!=null? new int[dimIndex.length]: null,
				dimIndex,
				0);
		}
		return var;
	}

	/**
	 * PicInt over a buffer; externals are keyed by PicInt's class name.
	 */
	public static NumericVar getVarInt(
		byte[]   memory,
		int 	 offsetInMem,
		int 	 phisicLength,
		boolean  isExternal,
		NumericVar initValue,
		int[]	 dim,
		int[]	 dimIndex,
		String	 varName,
		boolean	 ptcomma,
		int		 digits,
		int		 decimals,
		boolean	 signed,
		boolean	 leading_separate,
		boolean	 trailing_separate)
	{
		NumericVar var;
		if (isExternal) {
			if ((var = getExtNumVar(varName,PicInt.class.getName(),phisicLength)) == null) {
				// Create new external variable
				setExt(varName,var = new PicInt(memory, offsetInMem, digits,dim,dimIndex,varName,ptcomma));
				if (initValue != null)
					initValue.moveToTable(
						var,
						dimIndex!=null? new int[dimIndex.length]: null,
						dimIndex,
						0);
			}
		} else {
			var = new PicInt(memory, offsetInMem, digits,dim,dimIndex,varName,ptcomma);
			if (initValue != null)
				initValue.moveToTable(
					var,
					dimIndex!=null? new int[dimIndex.length]: null,
					dimIndex,
					0);
		}
		return var;
	}

	/**
	 * PicLong over part of a parent, built from the digit count only.
	 */
	public static NumericVar getVarLong(
		CobolVar parent,
		int 	 offsetInMem,
		int 	 phisicLength,
		boolean  isExternal,
		NumericVar initValue,
		int[]	 dim,
		int[]	 dimIndex,
		String	 varName,
		boolean	 ptcomma,
		int		 digits,
		int		 decimals,
		boolean	 signed,
		boolean	 leading_separate,
		boolean	 trailing_separate)
	{
		if (isExternal)
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,"Invalid external variable:"+varName);
		NumericVar var = new PicLong(parent, offsetInMem,digits,dim,dimIndex,varName,ptcomma);
		if (initValue != null)
		{
			initValue.moveToTable(
				var,
				dimIndex!=null? new int[dimIndex.length]: null,
				dimIndex,
				0);
		}
		return var;
	}

	/**
	 * PicLong over a buffer; externals are keyed by PicLong's class name.
	 */
	public static NumericVar getVarLong(
		byte[]   memory,
		int 	 offsetInMem,
		int 	 phisicLength,
		boolean  isExternal,
		NumericVar initValue,
		int[]	 dim,
		int[]	 dimIndex,
		String	 varName,
		boolean	 ptcomma,
		int		 digits,
		int		 decimals,
		boolean	 signed,
		boolean	 leading_separate,
		boolean	 trailing_separate)
	{
		NumericVar var;
		if (isExternal) {
			if ((var = getExtNumVar(varName, PicLong.class.getName(), phisicLength)) == null) {
				// Create new external variable
				setExt(varName, var = new PicLong(memory, offsetInMem, digits, dim, dimIndex, varName, ptcomma));
				if (initValue != null)
					initValue.moveToTable(var, dimIndex != null ? new int[dimIndex.length] : null, dimIndex, 0);
			}
		} else {
			var = new PicLong(memory, offsetInMem, digits, dim, dimIndex, varName, ptcomma);
			if (initValue != null)
				initValue.moveToTable(var, dimIndex != null ? new int[dimIndex.length] : null, dimIndex, 0);
		}
		return var;
	}

	/**
	 * Picks PicShortLE when LITTLE_ENDIAN is true and PicShort otherwise; the parent form needs no
	 * external key.
	 */
	public static NumericVar getVarShortN(
		  CobolVar parent,
		  int 	 offsetInMem,
		  int 	 phisicLength,
		  boolean  isExternal,
		  NumericVar initValue,
		  int[]	 dim,
		  int[]	 dimIndex,
		  String	 varName,
		  boolean	 ptcomma,
		  int		 digits,
		  int		 decimals,
		  boolean	 signed,
		  boolean	 leading_separate,
		  boolean	 trailing_separate)
	{
		if (isExternal)
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,"Invalid external variable:"+varName);
		NumericVar var = LITTLE_ENDIAN?
				new PicShortLE(parent, offsetInMem,digits,dim,dimIndex,varName,ptcomma):
				new PicShort(parent, offsetInMem,digits,dim,dimIndex,varName,ptcomma);
		if (initValue != null)
		{
			initValue.moveToTable(
				var,
				dimIndex!=null? new int[dimIndex.length]: null,
				dimIndex,
				0);
		}
		return var;
	}

	/**
	 * The external key follows the same LITTLE_ENDIAN choice. With .little_endian on, an item
	 * registered here as PicShortLE does not match one declared under the same name through
	 * getVarShort.
	 */
	public static NumericVar getVarShortN(
		byte[]   memory,
		int 	 offsetInMem,
		int 	 phisicLength,
		boolean  isExternal,
		NumericVar initValue,
		int[]	 dim,
		int[]	 dimIndex,
		String	 varName,
		boolean	 ptcomma,
		int		 digits,
		int		 decimals,
		boolean	 signed,
		boolean	 leading_separate,
		boolean	 trailing_separate)
	{
		NumericVar var;
		if (isExternal) {
			if ((var = getExtNumVar(varName, (LITTLE_ENDIAN ? PicShortLE.class : PicShort.class).getName(), phisicLength)) == null) {
				// Create new external variable
				setExt(varName, var = LITTLE_ENDIAN?
					new PicShortLE(memory, offsetInMem, digits, dim, dimIndex, varName, ptcomma):
					new PicShort(memory, offsetInMem, digits, dim, dimIndex, varName, ptcomma));
				if (initValue != null)
					initValue.moveToTable(var, dimIndex != null ? new int[dimIndex.length] : null, dimIndex, 0);
			}
		} else {
			var = LITTLE_ENDIAN?
				new PicShortLE(memory, offsetInMem, digits, dim, dimIndex, varName, ptcomma):
				new PicShort(memory, offsetInMem, digits, dim, dimIndex, varName, ptcomma);
			if (initValue != null)
				initValue.moveToTable(var, dimIndex != null ? new int[dimIndex.length] : null, dimIndex, 0);
		}
		return var;
	}

	/**
	 * Picks PicIntLE or PicInt from LITTLE_ENDIAN.
	 */
	public static NumericVar getVarIntN(
		CobolVar parent,
		int 	 offsetInMem,
		int 	 phisicLength,
		boolean  isExternal,
		NumericVar initValue,
		int[]	 dim,
		int[]	 dimIndex,
		String	 varName,
		boolean	 ptcomma,
		int		 digits,
		int		 decimals,
		boolean	 signed,
		boolean	 leading_separate,
		boolean	 trailing_separate)
	{
		if (isExternal)
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,"Invalid external variable:"+varName);
		NumericVar var = LITTLE_ENDIAN?
			new PicIntLE(parent, offsetInMem,digits,dim,dimIndex,varName,ptcomma):
			new PicInt(parent, offsetInMem,digits,dim,dimIndex,varName,ptcomma);
		if (initValue != null)
		{
			initValue.moveToTable(
				var,
				dimIndex!=null? new int[dimIndex.length]: null,
				dimIndex,
				0);
		}
		return var;
	}

	/**
	 * The external key is PicIntLE or PicInt, chosen the same way as the constructed class.
	 */
	public static NumericVar getVarIntN(
		byte[]   memory,
		int 	 offsetInMem,
		int 	 phisicLength,
		boolean  isExternal,
		NumericVar initValue,
		int[]	 dim,
		int[]	 dimIndex,
		String	 varName,
		boolean	 ptcomma,
		int		 digits,
		int		 decimals,
		boolean	 signed,
		boolean	 leading_separate,
		boolean	 trailing_separate)
	{
		NumericVar var;
		if (isExternal) {
			if ((var = getExtNumVar(varName, (LITTLE_ENDIAN ? PicIntLE.class : PicInt.class).getName(), phisicLength)) == null) {
				// Create new external variable
				setExt(varName, var = LITTLE_ENDIAN?
					new PicIntLE(memory, offsetInMem, digits, dim, dimIndex, varName, ptcomma):
					new PicInt(memory, offsetInMem, digits, dim, dimIndex, varName, ptcomma));
				if (initValue != null)
					initValue.moveToTable(var, dimIndex != null ? new int[dimIndex.length] : null, dimIndex, 0);
			}
		} else {
			var = LITTLE_ENDIAN?
				new PicIntLE(memory, offsetInMem, digits, dim, dimIndex, varName, ptcomma):
				new PicInt(memory, offsetInMem, digits, dim, dimIndex, varName, ptcomma);
			if (initValue != null)
				initValue.moveToTable(var, dimIndex != null ? new int[dimIndex.length] : null, dimIndex, 0);
		}
		return var;
	}

	/**
	 * Picks PicLongLE or PicLong from LITTLE_ENDIAN.
	 */
	public static NumericVar getVarLongN(
		CobolVar parent,
		int 	 offsetInMem,
		int 	 phisicLength,
		boolean  isExternal,
		NumericVar initValue,
		int[]	 dim,
		int[]	 dimIndex,
		String	 varName,
		boolean	 ptcomma,
		int		 digits,
		int		 decimals,
		boolean	 signed,
		boolean	 leading_separate,
		boolean	 trailing_separate)
	{
		if (isExternal)
			throw new VelteraRuntimeException(RTE_INTERNAL_ERROR,"Invalid external variable:"+varName);
		NumericVar var = LITTLE_ENDIAN?
			new PicLongLE(parent, offsetInMem,digits,dim,dimIndex,varName,ptcomma):
			new PicLong(parent, offsetInMem,digits,dim,dimIndex,varName,ptcomma);
		if (initValue != null)
		{
			initValue.moveToTable(
				var,
				dimIndex!=null? new int[dimIndex.length]: null,
				dimIndex,
				0);
		}
		return var;
	}

	/**
	 * The external key is PicLongLE or PicLong, chosen the same way as the constructed class.
	 */
	public static NumericVar getVarLongN(
		byte[]   memory,
		int 	 offsetInMem,
		int 	 phisicLength,
		boolean  isExternal,
		NumericVar initValue,
		int[]	 dim,
		int[]	 dimIndex,
		String	 varName,
		boolean	 ptcomma,
		int		 digits,
		int		 decimals,
		boolean	 signed,
		boolean	 leading_separate,
		boolean	 trailing_separate)
	{
		NumericVar var;
		if (isExternal) {
			if ((var = getExtNumVar(varName, (LITTLE_ENDIAN ? PicLongLE.class : PicLong.class).getName(), phisicLength)) == null) {
				// Create new external variable
				setExt(varName, var = LITTLE_ENDIAN?
					new PicLongLE(memory, offsetInMem, digits, dim, dimIndex, varName, ptcomma):
					new PicLong(memory, offsetInMem, digits, dim, dimIndex, varName, ptcomma));
				if (initValue != null)
					initValue.moveToTable(var, dimIndex != null ? new int[dimIndex.length] : null, dimIndex, 0);
			}
		} else {
			var = LITTLE_ENDIAN?
				new PicLongLE(memory, offsetInMem, digits, dim, dimIndex, varName, ptcomma):
				new PicLong(memory, offsetInMem, digits, dim, dimIndex, varName, ptcomma);
			if (initValue != null)
				initValue.moveToTable(var, dimIndex != null ? new int[dimIndex.length] : null, dimIndex, 0);
		}
		return var;
	}




	/**
	 * The literal factories delegate to the type classes: the String forms go through static
	 * literal builders, and the byte[] forms through constructors.
	 */
	public static PicX getStrLiteral(String lit)
	{
		return PicX.literal(lit);
	} // getStrLiteral

	public static PicN getStrLiteralN(String lit)
	{
		return PicN.literalN(lit);
	} // getStrLiteralN

	public static PicX getStrLiteral(byte[] lit)
	{
		return new PicX(lit);
	} // getStrLiteral

	public static PicN getStrLiteralN(byte[] lit)
	{
		return new PicN(lit);
	} // getStrLiteralN

	public static LiteralAll getAllLiteral(byte[] lit)
	{
		return new LiteralAll(lit);
	} // getAllLiteral

	public static LiteralAll getAllLiteral(String lit)
	{
		return new LiteralAll(lit);
	} // getAllLiteral

	public static LiteralAllN getAllLiteralN(String lit)
	{
		return new LiteralAllN(lit);
	} // getAllLiteralN

	/**
	 * get a NumericVar wrapper for a Java long data type
	 */
	public static NumericVar getNativeInt(long lit, int nInt, int nDec,
	                                      int size, boolean pComma)
	{
		// Builds a Pic9Comp_N over a fresh buffer of size bytes, with 4 digits, no decimals,
		// unsigned and not external, then sets it to lit. The nInt and nDec arguments are not
		// consulted.
		NumericVar result = getVarCompN(new byte[size], 0, size, false, null, null,
		                                null, "", pComma, 4,
		                                0, false, false, false);

		result.set(lit);
		return(result);
	} // getNativeInt

	public static NumericVar getNumLiteral(long lit, int nInt, int nDec, boolean pComma)
	{
		// Zero with one integer digit and no decimals returns the shared NumericVar.ZERO instance
		// rather than a new literal, so every such request gets the same object.
		if(lit == 0 && nInt == 1 && nDec == 0)
		{
			return(NumericVar.ZERO);
		}
		else
		{
			return(NumericVar.literal(lit, nInt, nDec, pComma));
		}
	} // getNumLiteral

	public static NumericVar getNumLiteral(String val, boolean pComma)
	{
		return(NumericVar.literal(val, pComma));
	} // getNumLiteral

	public static NumericVar getNumLiteral(double val, boolean pComma)
	{
		return(NumericVar.literal(val, pComma));
	} // getNumLiteral

	public static NumericLiteralAll getAllNumLiteral(long lit, int nInt, int nDec, boolean pComma)
	{
		return(new NumericLiteralAll(lit, nInt, nDec, pComma));
	} // getAllNumLiteral

	/**
	 * Returns an ordinary literal from NumericVar.literal; only the long overload builds a
	 * NumericLiteralAll.
	 */
	public static NumericVar getAllNumLiteral(double val, boolean pComma)
	{
		return(NumericVar.literal(val, pComma));
	} // getAllNumLiteral

	/**
	 * Translates lit through the runtime message bundle and returns lit itself when the key is
	 * absent. The bundle is loaded once per context. Its locale comes from .resource.language,
	 * .resource.country and .resource.variant, or is the JVM default when no language is set.
	 */
	public static String getSysMsg(String lit)
	{
		FactoryData f = getd();
		
		if(f.systemResource == null)
		{
			String str = Config.getProperty(".resource.language",null);
			Locale lc = 
				str == null ?
					Locale.getDefault() :
					new Locale(str,
						Config.getProperty(".resource.country",""),
						Config.getProperty(".resource.variant",""));

			// ResourceBundle.getBundle throws MissingResourceException when no bundle exists for
			// this base name. The call sits outside the try, so that exception leaves this method.
			f.systemResource = ResourceBundle.getBundle(
				"com.veltera.rts.VelteraMessages",
				lc);
		}

		if(f.systemResource != null)
		{
			// getObject throws MissingResourceException for an unknown key; it is swallowed here,
			// so the untranslated text is used.
			try
			{
				Object rsc = f.systemResource.getObject(lit);
				if(rsc != null)
				{
					lit = rsc.toString();
				}
			}
			catch(Exception ex)
			{
			}
		}

		return(lit);
	} // getSysMsg()

	/**
	 * Looks lit up in the application bundle named by .resource.file and wraps the result, or lit
	 * unchanged, in a PicN. When .resource.file is unset, resource stays null and the property is
	 * checked again on every call, so setting it later still takes effect.
	 */
	public static PicN getResource(String lit)
	{
		FactoryData f = getd();
		
		if(f.resource == null)
		{
			String name = Config.getProperty(".resource.file",null);

			if(name != null)
			{
				String str = Config.getProperty(".resource.language",null);
				Locale lc = 
					str == null ?
						Locale.getDefault() :
						new Locale(str,
							Config.getProperty(".resource.country",""),
							Config.getProperty(".resource.variant",""));
							
				f.resource = ResourceBundle.getBundle(name,lc);
			}
		}

		if(f.resource != null)
		{
			try
			{
				Object rsc = f.resource.getObject(lit);
				if(rsc != null)
				{
					lit = rsc.toString();
				}
			}
			catch(Exception ex)
			{
			}
		}

		return(new PicN(lit));
	} // getResource()

	/**
	 * Calls a public static method, or a public constructor when method is "new", on a class
	 * loaded by Class.forName from the trimmed name. The parameter types are the exact runtime
	 * classes of the arguments. A method declared with a supertype, an interface or a primitive
	 * parameter is therefore not found, and a null element throws NullPointerException. A null or
	 * empty argv looks up the no-argument form.
	 */
	public static Object invoke(String className, String method, Object[] argv)
		throws VelteraRuntimeException
	{
		Class cl = null;
		className = className.trim();
		method = method.trim();

		Class[] params = null;

		if(argv != null && argv.length > 0)
		{
			params = new Class[argv.length];
		}
		try
		{
			cl = Class.forName(className);
		}
		catch(ClassNotFoundException ex)
		{
			throw(new VelteraRuntimeException(RTE_CLASS_NOT_FOUND,className + " (" + ex + ")"));
		}
		
		if(params != null)
		{
			for(int i = 0; i < argv.length; i++)
			{
				params[i] = argv[i].getClass();
			}
		}
		if("new".equals(method))
		{
			Constructor m;
			try
			{
				m = cl.getConstructor(params);
			}
			catch(NoSuchMethodException ex)
			{
				throw(new VelteraRuntimeException(RTE_METHOD_NOT_FOUND,method
					+ " (" + ex + ")"));
			}
			// setAccessible does not widen the lookup, because getConstructor and getMethod
			// already return public members only.
			m.setAccessible(true);
			try
			{
				// Exceptions thrown by the target arrive wrapped in InvocationTargetException and
				// are reported as RTE_EXCEPTION_THROWN, with the wrapper's text in the message.
				return(m.newInstance(argv));
			}
			catch(InvocationTargetException ex)
			{
				throw(new VelteraRuntimeException(RTE_EXCEPTION_THROWN,method
					+ " (" + ex + ")"));
			}
			catch(IllegalAccessException ex)
			{
				throw(new VelteraRuntimeException(RTE_EXCEPTION_THROWN,method
					+ " (" + ex + ")"));
			}
			catch(InstantiationException ex)
			{
				throw(new VelteraRuntimeException(RTE_EXCEPTION_THROWN,method
					+ " (" + ex + ")"));
			}
		}
		else
		{
			Method m;
			try
			{
				m = cl.getMethod(method, params);
			}
			catch(NoSuchMethodException ex)
			{
				throw(new VelteraRuntimeException(RTE_METHOD_NOT_FOUND,method
					+ " (" + ex + ")"));
			}
			m.setAccessible(true);
			try
			{
				// The null receiver means only a static method can succeed; for an instance
				// method, Method.invoke throws NullPointerException.
				return(m.invoke(null, argv));
			}
			catch(InvocationTargetException ex)
			{
				throw(new VelteraRuntimeException(RTE_EXCEPTION_THROWN,method
					+ " (" + ex + ")"));
			}
			catch(IllegalAccessException ex)
			{
				throw(new VelteraRuntimeException(RTE_EXCEPTION_THROWN,method
					+ " (" + ex + ")"));
			}
		}
	}

	/**
	 * Instance counterpart: the method is looked up on the runtime class of id and invoked on id.
	 * argv must not be null, and its elements must not be null either, since their classes form
	 * the parameter list.
	 */
	public static Object invoke(Object id, String method, Object[] argv)
		throws VelteraRuntimeException
	{
		Class cl = id.getClass();

		Class[] params  = new Class[argv.length];
		for(int i = 0; i < argv.length; i++)
		{
			params[i] = argv[i].getClass();
		}
		Method m;
		try
		{
			m = cl.getMethod(method, params);
		}
		catch(NoSuchMethodException ex)
		{
			throw(new VelteraRuntimeException(RTE_METHOD_NOT_FOUND,method
				+ " (" + ex + ")"));
		}
		m.setAccessible(true);

		try
		{
			return(m.invoke(id, argv));
		}
		catch(InvocationTargetException ex)
		{
			throw(new VelteraRuntimeException(RTE_EXCEPTION_THROWN,method
				+ " (" + ex + ")"));
		}
		catch(IllegalAccessException ex)
		{
			throw(new VelteraRuntimeException(RTE_EXCEPTION_THROWN,method
				+ " (" + ex + ")"));
		}
	}

	/**
	 * Turns a call name into a class name: keeps the parent path, if any,
	 * maps '-' to '_', upper-cases the rest and stops at the first '.'.
	 * Results are cached.
	 */
	public static String prepareCallName(String origName)
	{
		// A cached result is returned without rebuilding. The key is the name exactly as given, so
		// spellings that differ in case or path are cached separately even when they produce the
		// same class name.
		String result = (String)callNamesCache.get(origName);
		if(result != null)
		{
			return result;
		}
		
		StringBuffer sb = new StringBuffer();
		
		// File splits off any directory part using the platform separator. That part is kept
		// unchanged and only the last segment is converted, so sub/my-prog.cbl on a system using /
		// gives sub/MY_PROG.
		File f = new File(origName);
		
		String parent;
		char n[];
		
		if((parent = f.getParent()) == null)
		{
			n = origName.toCharArray();
		}
		else
		{
			sb.append(parent);
			sb.append(File.separator);
			n = f.getName().toCharArray();
		}

		for(int i = 0; i < n.length; i++)
		{
			if(n[i] == '-')
			{
				sb.append('_');
			}
			else if(n[i] == '.')
			{
				// Everything from the first dot onward, such as an extension, is dropped.
				break;
			}
			else
			{
				sb.append(Character.toUpperCase(n[i]));
			}
		}
		
		callNamesCache.put(origName, result = sb.toString());
		
		return result;
	} // prepareCallName

	/**
	 * Launches the program class named by the first argument. Further command-line arguments are
	 * not forwarded, and the program's main receives an empty array.
	 */
	public static void main(String argv[])
		throws ClassNotFoundException, NoSuchMethodException,
		       InvocationTargetException, IllegalAccessException
	{
		launchP(argv[0]);
	} // main

	/**
	 * Loads the class through the configured CallLoader when there is one, otherwise through
	 * Class.forName, then runs its static main(String[]) reflectively. getDeclaredMethod finds
	 * only a main declared on that class itself, not an inherited one.
	 */
	public static void launchP(String name)
		throws ClassNotFoundException, NoSuchMethodException,
		       InvocationTargetException, IllegalAccessException
	{
		CallLoader ld;

		Class prgClass;

		if((ld = getLoader()) == null)
		{
			prgClass = Class.forName(name);
		}
		else
		{
			prgClass = ld.loadClass(name);
		}

		Method main = prgClass.getDeclaredMethod("main", String[].class);
		// The String array is wrapped in an Object[] so that invoke treats it as the single
		// argument.
		main.invoke(null, new Object[]{new String[0]});
	} // launchP
	
	/**
	 * Pushes c with its arguments via pushMain and registers it in the thread's call table under
	 * its class name, so a later call() by that name reuses this instance. Each entry point name
	 * is also registered, wrapped as EntryPointResident for resident programs and as EntryPoint
	 * otherwise. callThread uses this to start a new thread with its parent's current program on
	 * the stack.
	 */
	public static void activeCallsPush(Object c,Object[] argv)
	{
		ThreadDependingData tdd = getd().getTdd();
		tdd.activeCalls.pushMain(c,argv);		
		Hashtable calls = tdd.calls;
		calls.put(c.getClass().getName(), c);
		
		if(c instanceof WithEntryPoints)
		{
			String ep[] = ((WithEntryPoints)c).getEntryPoints();
			if(c instanceof IsResident)
			{
				for(int i = 0; i < ep.length; i++)
				{
					calls.put(ep[i], new EntryPointResident((WithEntryPoints)c, i));
				}
			}
			else
			{
				for(int i = 0; i < ep.length; i++)
				{
					calls.put(ep[i], new EntryPoint((WithEntryPoints)c, i));
				}
			}
		}			
	}
	
	/**
	 * Pops the top of the thread's active-call stack; it pairs with activeCallsPush.
	 */
	public static void activeCallsPop()
	{
		ThreadDependingData tdd = getd().getTdd();
		tdd.activeCalls.pop();		
	}
	
	/**
	 * Shorthand for call with isNew false, which reuses a cached instance where call() allows it.
	 */
	public static Object call(String origName, VelteraCall prg, Object[] argv)
		throws VelteraRuntimeException
	{
		return call(origName, prg, argv, false);
	}

	/**
	 * Runs the named program: an already known one, the given program, a static
	 * or dynamic native call, an velteRa library or program class, or a program
	 * on one of the remote connections, in that order.
	 */
	public static Object call(String origName, VelteraCall prg, Object[] argv, boolean isNew)
		throws VelteraRuntimeException
	{
		// Cached programs are looked up first under the prepared name and then under the original
		// name, because dynamic calls are stored under the original name.
		String name = prepareCallName(origName);

		FactoryData f = getd();

		ThreadDependingData tdd = f.getTdd();
		Hashtable calls = tdd.calls;
		CallBiStack activeCalls = tdd.activeCalls;

		Object call = calls.get(name);

		if(call == null)
		{
			call = calls.get(origName);
		}
		if(call == null)
		{
			// A program object supplied by the caller is registered under the prepared name and
			// run directly, so later calls by that name take the cached path below.
			if(prg != null)
			{
				calls.put(name, prg);
				activeCalls.push(prg,argv);
				try
				{
					if(f.log != null)
					{
						f.log.info("ENTER PROGRAM '" + name + "' {");
					}
					// The finally block logs the exit, finalizes the program when close-on-exit is
					// on, and pops the stack, whether the program returns or throws.
					return prg.call(argv);
				}
				finally
				{
					if(f.log != null)
					{
						f.log.info("EXIT PROGRAM '" + name + "' }");
					}
					if(f.closeOnExit)
					{
						prg.finalize();
					}
					activeCalls.pop();
				}
			}
			try
			{
				// An VelteraRuntimeException from here, whether it comes from construction or from
				// the call, falls through to the dynamic attempt. The static call is cached only
				// after it succeeds.
				call = new StaticCall(origName);
				Object result;
				try
				{
					// The push and pop bracket the static call, so the stack stays balanced even
					// when the static attempt fails and the dynamic one follows.
					activeCalls.push(call,argv);
					result = ((VelteraCall)call).call(argv);
				}
				finally
				{
					activeCalls.pop();
				}
				if(f.log != null)
				{
					f.log.info("EXECUTED STATIC CALL '" + origName + "'");
				}
				// The static call is cached under the prepared name only after it has returned
				// normally.
				calls.put(name, call);
				return(result);
			}
			catch(StopRunException stop)
			{
				if(f.log != null)
				{
					f.log.info("EXECUTED STATIC CALL '" + origName + "'");
				}
				throw(stop);
			}
			catch(VelteraRuntimeException notStatic)
			{
				try
				{
					// The calling convention comes from .dll_convention, 0 when unset, and is
					// handed to DynamicCall as given.
					int conv = 
						Config.getProperty(".dll_convention",
							0);
					// As with the static attempt, an VelteraRuntimeException raised while
					// constructing or running the dynamic call moves on to class loading. On
					// success the call is cached under the original name, not the prepared one.
					call = new DynamicCall(origName,conv);
					Object result;
					try
					{
						activeCalls.push(call,argv);
						result = ((VelteraCall)call).call(argv);
					}
					finally
					{
						activeCalls.pop();
					}
					if(f.log != null)
					{
						f.log.info("EXECUTED DYNAMIC CALL '" + origName + "'");
					}
					calls.put(origName, call);
					return(result);
				}
				catch(VelteraRuntimeException ex)
				{				
					try
					{
						try
						{
							// A class in com.veltera.lib takes precedence over a program class
							// with the same name.
							call = Class.forName("com.veltera.lib." + name).newInstance();	
						}
						catch(ClassNotFoundException ex2)
						{						
							CallLoader ld;

							// Without a CallLoader, the class is looked up with Class.forName and
							// this class's loader.
							if((ld = getLoader()) == null)
							{
								call = Class.forName(name).newInstance();
							}
							else
							{
								call = ld.loadClass(name).newInstance();
							}
						}
             				
						// A loaded class that does not implement VelteraCall is refused with
						// RTE_CALL_NOT_FOUND; its instance has already been created by then.
						if(!(call instanceof VelteraCall))
						{
							if(f.log != null)
							{
								f.log.info("CALL '" + name + "'" + " FAILED");
							}
							throw(new VelteraRuntimeException(RTE_CALL_NOT_FOUND,name));
						}
					        
						// An IsInitial program is cached as its Class rather than as an instance,
						// so every later call takes the branch below that builds a fresh instance.
						// Other programs are cached as the instance just created.
						if(call instanceof IsInitial)
						{
							 //metto la classe
							calls.put(name, call.getClass());
						}
						else
						{
							calls.put(name, call);
						}
						
						// Entry point names are registered as wrappers: the IsInitial kind wraps
						// the program's Class, and the others wrap this instance.
						if(call instanceof WithEntryPoints)
						{
							String ep[] = ((WithEntryPoints)call).getEntryPoints();

							if(call instanceof IsResident)
							{
								for(int i = 0; i < ep.length; i++)
								{
									calls.put(ep[i], new EntryPointResident((WithEntryPoints)call, i));
								}
							}
							else if(call instanceof IsInitial)
							{
								for(int i = 0; i < ep.length; i++)
								{
									calls.put(ep[i], new EntryPointInitial(call.getClass(), i));
								}
							}
							else
							{
								for(int i = 0; i < ep.length; i++)
								{
									calls.put(ep[i], new EntryPoint((WithEntryPoints)call, i));
								}
							}
						}
						// The push precedes the try, so the finally always has an entry to pop.
						activeCalls.push(call,argv);
						try
						{
							// The log label is ENTRY for an EntryPoint, LIB for classes in the
							// com.veltera.lib package, and PROGRAM otherwise; the same choice is
							// repeated on exit.
							if(f.log != null)
							{
								if(call instanceof EntryPoint)
								{
									f.log.info("ENTER ENTRY '" + name + "' {");
								}
								else if(call.getClass().getPackage() != null
									&& call.getClass().getPackage().getName().equals("com.veltera.lib"))
								{
									f.log.info("ENTER velteRa LIB '" + name + "' {");
								}
								else
								{
									f.log.info("ENTER PROGRAM '" + name + "' {");
								}
							}
             				return ((VelteraCall)call).call(argv);
						}
						finally
						{
							if(f.log != null)
							{
								if(call instanceof EntryPoint)
								{
									f.log.info("EXIT ENTRY '" + name + "' }");
								}
								else  if(call.getClass().getPackage() != null
									&& call.getClass().getPackage().getName().equals("com.veltera.lib"))
								{
									f.log.info("EXIT velteRa LIB '" + name + "' }");
								}
								else
								{
									f.log.info("EXIT PROGRAM '" + name + "' }");
								}
							}
                      
							if(f.closeOnExit)
							{
								((VelteraCall)call).finalize();
							}
							activeCalls.pop();
						}
					}
					catch(ExceptionInInitializerError ex2)
					{
						// A failure in a static initializer is unwrapped: an
						// VelteraRuntimeException from it is rethrown as is, and anything else is
						// wrapped in a new one.
						if(ex2.getException() instanceof VelteraRuntimeException)
						{
							throw((VelteraRuntimeException)ex2.getException());
						}
						else
						{
							throw(new VelteraRuntimeException(ex2.getException()));
						}
					}
					catch(ClassNotFoundException cnotFoundEx)
					{
						// Tries each remote connection in order. Any failure other than
						// VelteraRuntimeException moves on to the next one. An
						// VelteraRuntimeException is the remote program's own error: it stops the
						// search and is rethrown.
						int n = f.remoteConns.getConnectionCount();
						if(n > 0)
						{
							Object result = null;
							int k = 0;
							while(k < n)
							{
								try
								{
									// getIsRemote is asked for connection k. Any exception other
									// than VelteraRuntimeException, from the lookup or from the
									// remote call, moves on to the next connection.
									IsRemote isr = f.remoteConns.getIsRemote(k, name);
							
									call = isr;
									activeCalls.push(call,argv);
									try
									{
										if(f.log != null)
										{
											if(call instanceof EntryPoint)
											{
												f.log.info("ENTER ENTRY '" + name + "' {");
											}
											else if(call.getClass().getPackage() != null
												&& call.getClass().getPackage().getName().equals("com.veltera.lib"))
											{
												f.log.info("ENTER velteRa LIB '" + name + "' {");
											}
											else
											{
												f.log.info("ENTER PROGRAM '" + name + "' {");
											}
										}
       
										result = isr.call(name, argv, isNew);
									}
									finally
									{
										if(f.log != null)
										{
											if(call instanceof EntryPoint)
											{
												f.log.info("EXIT ENTRY '" + name + "' }");
											}
											else if(call.getClass().getPackage() != null
												&& call.getClass().getPackage().getName().equals("com.veltera.lib"))
											{
												f.log.info("EXIT velteRa LIB '" + name + "' }");
											}
											else
											{
												f.log.info("EXIT PROGRAM '" + name + "' }");
											}
										}								
										activeCalls.pop();
									}
									// A successful remote target is cached under the prepared
									// name, so later calls go straight to it.
									calls.put(name, call);
									return(result);
								}
								catch(VelteraRuntimeException remoteExp)
								{
									if(f.log != null)
									{
										f.log.info("CALL '" + name + "'" + " FAILED");
									}
									throw(remoteExp);
								}
								catch(Exception ex2)
								{
									k++;
									continue;
								}
							}
					    
							// Reached after every connection has failed with a non-runtime
							// exception. The caller gets a CallOverflowException carrying the
							// original ClassNotFoundException.
							if(k == n)
							{					    
								if(f.log != null)
								{
									f.log.info("CALL '" + name + "'" + " FAILED");
								}
								throw(new CallOverflowException(name, cnotFoundEx));
							}		
					    
							return(result);
						}
						else
						{
							if(f.log != null)
							{
								 f.log.info("CALL '" + name + "'" + " FAILED");
							}
							// With no remote connections, the name could not be resolved anywhere.
							throw(new CallOverflowException(name, cnotFoundEx));
						}
					}
					catch(InstantiationException ex2)
					{
						if(f.log != null)
						{
							f.log.info("CALL '" + name + "'" + " FAILED");
						}
						// The class was found, but it could not be instantiated or its constructor
						// was not accessible.
						throw(new VelteraRuntimeException(RTE_CLASS_NOT_OF_TYPE, name + " (" + ex2 + ")"));
					}
					catch(IllegalAccessException ex2)
					{
						if(f.log != null)
						{
							f.log.info("CALL '" + name + "'" + " FAILED");
						}
						throw(new VelteraRuntimeException(RTE_CLASS_NOT_OF_TYPE, name + " (" + ex2 + ")"));
					}
				}
			}	
		}	
		else
		{
			// A fresh instance replaces the cached object in three cases: the caller asks for one,
			// the table holds a Class (an IsInitial program), or recursion data is local and the
			// cached program is already on the active stack. The fresh instance serves this call
			// only and is not stored back in the table.
			if(isNew
				|| call instanceof Class
				|| (f.recurDataLocal 
					&& activeCalls.searchCall(call) >= 0))
		    {
				try
				{
					if(call instanceof Class)
					{
						call = ((Class)call).newInstance();
					}
            		else
            		{
            			// For a cached instance, the copy is made from its runtime class through
            			// its no-argument constructor.
            			call = call.getClass().newInstance();
            		}
				}
				catch(IllegalAccessException iae)
				{
					if(f.log != null)
					{
						 f.log.info("CALL '" + name + "'" + " FAILED");
					}
					throw(new VelteraRuntimeException(RTE_CALL_NOT_FOUND,name + " (" + iae + ")"));
				}
				catch(InstantiationException ie)
				{
					if(f.log != null)
					{
						 f.log.info("CALL '" + name + "'" + " FAILED");
					}
					throw(new VelteraRuntimeException(RTE_CALL_NOT_FOUND,name + " (" + ie + ")"));
				}
		   }
		   // The push happens after any new instance is made, so searchCall during this run finds
		   // the object actually running.
		   activeCalls.push(call,argv);
		   try
		   {
		 		if(f.log != null)
				{
					if(call instanceof EntryPoint)
					{
						f.log.info("ENTER ENTRY '" + name + "' {");
					}
					else if(call.getClass().getPackage() != null
						&& call.getClass().getPackage().getName().equals("com.veltera.lib"))
					{
						f.log.info("ENTER velteRa LIB '" + name + "' {");
					}
					else
					{
						f.log.info("ENTER PROGRAM '" + name + "' {");
					}
				}
  
		   		return(((VelteraCall)call).call(argv));
		   }
		   finally
		   {
				if(f.log != null)
				{
					if(call instanceof EntryPoint)
					{
						f.log.info("EXIT ENTRY '" + name + "' }");
					}
					else if(call.getClass().getPackage() != null
						&& call.getClass().getPackage().getName().equals("com.veltera.lib"))
					{
						f.log.info("EXIT velteRa LIB '" + name + "' }");
					}
					else
					{
						f.log.info("EXIT PROGRAM '" + name + "' }");
					}
				}

		  	 	// Close-on-exit finalizes whichever instance just ran, cached or fresh.
		  	 	if(f.closeOnExit)
			   {
					((VelteraCall)call).finalize();
				}
				activeCalls.pop();
		   	}
		}
	} // call

	/**
	 * Runs a no-argument syncMemory method declared on the cached program's own class, if the
	 * program is loaded and declares one. getDeclaredMethod does not find inherited methods. Any
	 * failure is ignored, including an exception thrown inside syncMemory.
	 */
	public static void syncMemory(String origName)
	{
		String name = prepareCallName(origName);

		FactoryData f = getd();

		ThreadDependingData tdd = f.getTdd();
		Hashtable calls = tdd.calls;

		Object call = calls.get(name);

		if(call != null)
		{
			try
			{
				Class[] fp = {};
				Method m = call.getClass().getDeclaredMethod("syncMemory", fp);
				if(m != null)
				{
					m.setAccessible(true);
					m.invoke(call, fp);
				}
			}
			catch(NoSuchMethodException noSuch)
			{
			}    
			catch(InvocationTargetException target)
			{
			}
			catch(IllegalAccessException access)
			{
			}
		}        
	}

	/**
	 * The name argument is not consulted; the answer comes from the current thread's active-call
	 * stack.
	 */
	public static boolean isCalled(String name)
	{
		return getd().getTdd().activeCalls.isCalled();
	}

	
    /**
     * Cancel a call to a dynamic COBOL program or delete a reference to a
     * static program.
     * @param   origName   name of program to cancel.
     */
    public static void cancel(String origName)
    {
		// Only the key produced by prepareCallName is looked up, so the program must be registered
		// under that form to be cancelled.
		String name = prepareCallName(origName);
        FactoryData f = getd();
        ThreadDependingData tdd = f.getTdd();
        Hashtable calls = tdd.calls;
        CallBiStack activeCalls = tdd.activeCalls;
        Object call = calls.get(name);
        if (call != null) {
            // Remote programs are removed from the table and then told to cancel. Resident
            // programs, entry-point wrappers and any program still on the active stack stay
            // registered untouched.
            if (call instanceof IsRemote) {
                calls.remove(name);
                ((IsRemote)call).cancel();
            } else if (call instanceof IsResident ||
                    call instanceof EntryPoint ||
                    activeCalls.searchCall(call) >= 0) {
                // cannot remove ;-)
            } else {
                // Anything else is removed and finalized, and its entry-point names are dropped
                // too, so they cannot reach the finalized instance.
                calls.remove(name);
                if(call instanceof VelteraCall) {
                    ((VelteraCall)call).finalize();
                }
                if (call instanceof WithEntryPoints) {
                    String [] ep = ((WithEntryPoints)call).getEntryPoints();
                    for (int i = 0; i < ep.length; i++) {
                        calls.remove(ep[i]);
                    }
                }
            }
        }
    }
    
    /**
     * Removes all calls that are neither resident nor active;
     * remote calls are always cancelled and removed.
     */
    public static void cancelAll() {
        // Walks the values through the iterator so that entries can be removed during the loop.
        // Unlike cancel(), entry-point wrappers get no exemption of their own here.
        FactoryData f = getd();
        ThreadDependingData tdd = f.getTdd();
        Hashtable calls = tdd.calls;
        CallBiStack activeCalls = tdd.activeCalls;
        for (Iterator i = tdd.calls.values().iterator(); i.hasNext();) {
            Object call = i.next();
            if (call instanceof IsRemote) {
                i.remove();
                ((IsRemote)call).cancel();
            } else if (call instanceof IsResident ||
                    activeCalls.searchCall(call) >= 0) {
                // cannot remove ;-)
            } else {
                // A program cached as a Class is skipped by the instanceof test, so it is removed
                // without any finalize.
                if(call instanceof VelteraCall) {
                    ((VelteraCall)call).finalize();
                }
                i.remove();
            }
        }
    }

    /**
     * Clears every entry of the table held by f, resident and active programs included, finalizing
     * VelteraCall instances and cancelling remote ones. callProgram and chainProgram use it before
     * starting a new run unit.
     */
    public static void removeAllCalls(FactoryData f) {
        ThreadDependingData tdd = f.getTdd();
        Hashtable calls = tdd.calls;
        for (Iterator i = tdd.calls.values().iterator(); i.hasNext();) {
            Object call = i.next();
            if (call instanceof IsRemote) {
                i.remove();
                ((IsRemote)call).cancel();
            } else {
                if(call instanceof VelteraCall) {
                    ((VelteraCall)call).finalize();
                }
                i.remove();
            }
        }
    }

    public static Object clientCall(String name, Object[] argv)
        throws VelteraRuntimeException {
        return clientCall(name, argv, false);
    }

    /**
     * When VelteraSystem.isAS() is false, this is a plain call. Otherwise the call goes through
     * the GUI factory's client-call object, created once per context. The returned array holds the
     * arguments followed by one more slot. With two arguments, rv[0] and rv[1] are copied back
     * into the CobolVar items of argv with moveTo, and rv[2] is either an VelteraRuntimeException
     * to throw or the return value.
     */
    public static Object clientCall(String name, Object[] argv, boolean isNew)
        throws VelteraRuntimeException {
        if(!VelteraSystem.isAS()) {
            return call(name, null, argv, isNew);
        }
        Object ret = null;
        FactoryData prop = getd();
        try {
            if (prop.clientCall == null) {
                GuiFactory gf = ScreenUtility.getGuiFactory();
                prop.clientCall = gf.getClientCall();
            }
            Object[] rv = prop.clientCall.call(name, argv, isNew);
            int argLen = (argv == null) ? 0 : argv.length;
            // The exception check comes before the copy-back, so a failed remote call leaves the
            // caller's arguments unchanged.
            if (rv[argLen] instanceof VelteraRuntimeException) {
                throw (VelteraRuntimeException) rv[argLen];
            }
            int i = 0;
            for(; i < argLen; i++) {
                if(argv[i] instanceof CobolVar) {
                    ((CobolVar)rv[i]).moveTo((CobolVar)argv[i]);
                }
            }
            ret = rv[i];
        } catch(IOException ioe) {
            // I/O failures go to ScreenUtility.handleIOException, after which the method returns
            // null.
            ScreenUtility.handleIOException(ioe);
        }
        return ret;
    }

    /**
     * Cancels locally when VelteraSystem.isAS() is false. Otherwise it forwards to the client-call
     * object and does nothing if no client call has been made yet in this context.
     */
    public static void clientCancel(String origName) {
        if(!VelteraSystem.isAS()) {
			cancel(origName);
        } else {
	        FactoryData prop = getd();
	        if(prop.clientCall != null) {
	            try {
					prop.clientCall.cancel(origName);
	            } catch(IOException ioe) {
	                ScreenUtility.handleIOException(ioe);
	            }
	        }
        }
    }

    /**
     * Acts only when a client-call object exists; unlike clientCancel, it has no local fallback.
     */
    public static void clientCancelAll() {
        FactoryData prop = getd();
        if(prop.clientCall != null) {
            try {
                prop.clientCall.cancelAll();
            } catch(IOException ioe) {
                ScreenUtility.handleIOException(ioe);
            }
        }
    }

    /**
     * Hundredths come from milliseconds divided by 10. At 14:05:09.370 the value is 14*1000000 +
     * 5*10000 + 9*100 + 37 = 14050937, returned as an 8-digit literal.
     */
    public static NumericVar acceptFromTime() {
        long result = 0;
        GregorianCalendar now = CurrentDate.get();
        // HHMMSShh
        result += now.get(Calendar.HOUR_OF_DAY) * 1000000;
        result += now.get(Calendar.MINUTE) * 10000;
        result += now.get(Calendar.SECOND) * 100;
        result += now.get(Calendar.MILLISECOND) / 10;
        return getNumLiteral(result, 8, 0, false);
    }

    public static NumericVar acceptFromCenturyDate() {
        return acceptFromDate(true);
    }

    public static NumericVar acceptFromDate() {
        return acceptFromDate(false);
    }

    /**
     * Without century, the year is reduced modulo 100 and the value year*10000 + month*100 + day
     * has 6 digits; with century it has 8. Calendar.MONTH counts from 0, hence the +1.
     */
    private static NumericVar acceptFromDate(boolean century) {
        long result = 0;
        GregorianCalendar now = CurrentDate.get();
        int year = now.get(Calendar.YEAR);
        if (!century) {
            year %= 100;
        }
        result += year * 10000;
        result += (now.get(Calendar.MONTH) + 1) * 100;
        result += now.get(Calendar.DATE);
        if (century) {
            return getNumLiteral(result, 8, 0, false);
        } else {
            return getNumLiteral(result, 6, 0, false);
        }
    }

    public static NumericVar acceptFromCenturyDay() {
        return acceptFromDay(true);
    }

    public static NumericVar acceptFromDay() {
        return acceptFromDay(false);
    }

    /**
     * Year followed by the day of the year, year*1000 + DAY_OF_YEAR. It has 5 digits with a
     * two-digit year or 7 with the full year; the day is at most 366, so it fits in the last three
     * digits.
     */
    private static NumericVar acceptFromDay(boolean century) {
        long result = 0;
        GregorianCalendar now = CurrentDate.get();
        int year = now.get(Calendar.YEAR);
        if (!century) {
            year %= 100;
        }
        result += year * 1000;
        result += now.get(Calendar.DAY_OF_YEAR);
        if (century) {
            return getNumLiteral(result, 7, 0, false);
        } else {
            return getNumLiteral(result, 5, 0, false);
        }
    }

    /**
     * Maps Calendar's Sunday-first numbering to Monday as 1 through Sunday as 7.
     */
    public static NumericVar acceptFromDayOfWeek() {
        long result = 0;
        GregorianCalendar now = CurrentDate.get();
        switch (now.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                result = 1;
                break;
            case Calendar.TUESDAY:
                result = 2;
                break;
            case Calendar.WEDNESDAY:
                result = 3;
                break;
            case Calendar.THURSDAY:
                result = 4;
                break;
            case Calendar.FRIDAY:
                result = 5;
                break;
            case Calendar.SATURDAY:
                result = 6;
                break;
            case Calendar.SUNDAY:
                result = 7;
                break;
        }
        return getNumLiteral(result, 1, 0, false);
    }
    
    /**
     * <table border="1" width="50%">
     *  <caption>
     *    <center><h2><font color="#FFFFFF">Field Descriptions</font></h2></center>
     *  </caption>
     *  <tr>
     *    <td bgcolor="#0000FF" nowrap><font size="1" color="#FFFFFF"><b>Field Name</b></font></td>
     *    <td bgcolor="#0000FF" nowrap><font size="1" color="#FFFFFF"><b>Display Format</b></font></td>
     *    <td bgcolor="#0000FF" nowrap><font size="1" color="#FFFFFF"><b>Value</b></font></td>
     *  </tr>
     *  <tr>
     *    <td width="28%">OPERATING-SYSTEM</td>
     *    <td width="38%">X(10)</td>
     *    <td width="34%">OS name</td>
     *  </tr>
     *  <tr>
     *    <td width="28%">USER-ID</td>
     *    <td width="38%">X(12)</td>
     *    <td width="34%">user login name</td>
     *  </tr>
     *  <tr>
     *    <td width="28%">STATION-ID</td>
     *    <td width="38%">X(12)</td>
     *    <td width="34%">station name</td>
     *  </tr>
     *  <tr>
     *    <td width="28%">FILLER</td>
     *    <td width="38%">X(01)</td>
     *    <td width="34%">'Y'</td>
     *  </tr>
     *  <tr>
     *    <td width="28%">FILLER</td>
     *    <td width="38%">X(01)</td>
     *    <td width="34%">'Y'</td>
     *  </tr>
     *  <tr>
     *    <td width="28%">FILLER</td>
     *    <td width="38%">X(01)</td>
     *    <td width="34%">'Y'</td>
     *  </tr>
     *  <tr>
     *    <td width="28%">FILLER</td>
     *    <td width="38%">X(01)</td>
     *    <td width="34%">'Y'</td>
     *  </tr>
     *  <tr>
     *    <td width="28%">RUNTIME-VERSION</td>
     *    <td width="38%">X(06)</td>
     *    <td width="34%">Runtime version, made of the three fields below.</td>
     *  </tr>
     *  <tr>
     *    <td width="28%">RUNTIME-MAJOR-VERSION</td>
     *    <td width="38%">9(02)</td>
     *    <td width="34%">Runtime major version number.</td>
     *  </tr>
     *  <tr>
     *    <td width="28%">RUNTIME-MINOR-VERSION</td>
     *    <td width="38%">9(02)</td>
     *    <td width="34%">Runtime minor version number.</td>
     *  </tr>
     *  <tr>
     *    <td width="28%">RUNTIME-RELEASE</td>
     *    <td width="38%">9(02)</td>
     *    <td width="34%">Runtime release number.</td>
     *  </tr>
     *  <tr>
     *    <td width="28%">FILLER</td>
     *    <td width="38%">X(01)</td>
     *    <td width="34%">'N'</td>
     *  </tr>
     *  <tr>
     *    <td width="28%">SERIAL-NUMBER</td>
     *    <td width="38%">X(20)</td>
     *    <td width="34%">Always have value: XXXXXXXXXXXXXXXXXXXX</td>
     *  </tr>
     *  <tr>
     *    <td width="28%">FILLER</td>
     *    <td width="38%">X(01)</td>
     *    <td width="34%">'Y'</td>
     *  </tr>
     *</table>
     */
    public static PicX acceptFromSystemInfo() {
        // Lays out the SYSTEM-INFORMATION record over a space-filled 66-byte buffer: 10 + 12 + 12
        // + 4 + 6 + 1 + 20 + 1 = 66. Each field is created as a subordinate item at its position
        // inside the record.
        PicX SYSTEM_INFORMATION = getVarAlphanum(
                getMem(66), 0,66, false,
                null, null, null, "SYSTEM-INFORMATION", false, false);

        PicX OPERATING_SYSTEM =
            getVarAlphanum(SYSTEM_INFORMATION, 0,10, false,
                           null, null, null, "OPERATING-SYSTEM", false, false);
        PicX USER_ID =
            getVarAlphanum(SYSTEM_INFORMATION, 10, 12, false,
                           null, null, null, "USER-ID", false, false);
        PicX STATION_ID =
            getVarAlphanum(SYSTEM_INFORMATION, 22, 12, false,
                           null, null, null, "STATION-ID", false, false);
        PicX filler1 = getVarAlphanum(SYSTEM_INFORMATION, 34, 1, false,
                                      null, null, null, "FILLER", false, false);
        PicX filler2 = getVarAlphanum(SYSTEM_INFORMATION, 35, 1, false,
                                      null, null, null, "FILLER", false, false);
        PicX filler3 = getVarAlphanum(SYSTEM_INFORMATION, 36, 1, false,
                                      null, null, null, "FILLER", false, false);
        PicX filler4 = getVarAlphanum(SYSTEM_INFORMATION, 37, 1, false,
                                      null, null, null, "FILLER", false, false);
        PicX RUNTIME_VERSION
            = getVarAlphanum(SYSTEM_INFORMATION, 38, 6, false,
                             null, null, null, "RUNTIME-VERSION", false, false);

        // The three version parts are two-digit unsigned PicDisplay items with RUNTIME-VERSION as
        // their parent.
        NumericVar RUNTIME_MAJOR_VERSION
            = getVarDisplayAcu(RUNTIME_VERSION, 38, 2, false,
                            null, null, null, "RUNTIME-MAJOR-VERSION", false,
                            2, 0, false, false, false);
        NumericVar RUNTIME_MINOR_VERSION
            = getVarDisplayAcu(RUNTIME_VERSION, 40, 2, false,
                            null, null, null, "RUNTIME-MINOR-VERSION", false,
                            2, 0, false, false, false);
        NumericVar RUNTIME_RELEASE
            = getVarDisplayAcu(RUNTIME_VERSION, 42, 2, false,
                            null, null, null, "RUNTIME-RELEASE", false,
                            2, 0, false, false, false);
        
        PicX filler5 = getVarAlphanum(SYSTEM_INFORMATION, 44, 1, false,
                                      null, null, null, "FILLER", false, false);

        PicX SERIAL_NUMBER = getVarAlphanum(SYSTEM_INFORMATION, 45, 20, false,
                                            null, null, null,
                                            "SERIAL-NUMBER", false, false);
        
        PicX filler6 = getVarAlphanum(SYSTEM_INFORMATION, 65, 1, false,
                                      null, null, null, "FILLER", false, false);

        // The operating system and user come from the .os.name and .user.name properties, falling
        // back to the JVM's os.name and user.name. The station falls back to an empty string when
        // .station is unset.
        OPERATING_SYSTEM.set(Config.getProperty(".os.name",
                                                System.getProperty("os.name",
                                                ""))
        );
        USER_ID.set(Config.getProperty(".user.name",
                                       System.getProperty("user.name", "")));
        STATION_ID.set(Config.getProperty(".station", ""));
        filler1.set("Y");
        filler2.set("Y");
        filler3.set("Y");
        filler4.set("Y");
        filler5.set("N");
        // Version numbers are set as CobolNum values with no decimals.
        RUNTIME_MAJOR_VERSION.set(new CobolNum(Version.major, 0), false, false);
        RUNTIME_MINOR_VERSION.set(new CobolNum(Version.minor, 0), false, false);
        RUNTIME_RELEASE.set(new CobolNum(Version.spack, 0), false, false);
        SERIAL_NUMBER.set("XXXXXXXXXXXXXXXXXXXX");
        filler6.set("Y");
        return SYSTEM_INFORMATION;
    }

	/**
	 * Retrieves the line number of the current terminal session, read from
	 * the station property. Returns 0 when that property is not set.
	 *  
	 * @return the line number of current terminal session
	 */
    public static NumericVar acceptFromLineNumber(boolean decPointComma) {
    	// numValC parses the property text, honouring decPointComma.
    	return Functions.numValC(Config.getProperty(".station","0"),decPointComma,'\0');
    }

    /**
     * Delegates to the GUI factory; I/O errors are passed to ScreenUtility.handleIOException.
     */
    public static void acceptOmitted() {
        GuiFactory gf = ScreenUtility.getGuiFactory();
        try {
            gf.acceptOmitted();
        } catch(IOException ioe) {
            ScreenUtility.handleIOException(ioe);
        }
    }
    
    /**
     * Reads standard input through the GUI factory. After an I/O error has been handled, an empty
     * literal is returned.
     */
    public static PicX acceptFromConsole() {
        GuiFactory gf = ScreenUtility.getGuiFactory();
        try {
            return getStrLiteral(gf.acceptFromSysIn());
        } catch(IOException ioe) {
            ScreenUtility.handleIOException(ioe);
        }
        return getStrLiteral("");
    }
    
    public static void displayUponSysErr(boolean flush, String str) {
    	displayUponSysErr(flush, str, true);
    }

    /**
     * Writes straight to System.err rather than through the GUI factory used for standard output;
     * eol chooses between println and print.
     */
    public static void displayUponSysErr(boolean flush, String str, boolean eol) {
        if(eol) {
            System.err.println(str);
        } else {
            System.err.print(str);
        }
    }
    
    public static void displayUponSysOut(boolean flush, String str) {
    	displayUponSysOut(flush, str, true);
    }
    
    /**
     * Routed through the GUI factory, which receives flush and newline as given.
     */
    public static void displayUponSysOut(boolean flush, String str, boolean newline) {
        GuiFactory gf = ScreenUtility.getGuiFactory();
        try {
            gf.displayUponSysOut(flush, str, newline);
        } catch(IOException ioe) {
            ScreenUtility.handleIOException(ioe);
        }
    }
    
    /**
     * Joins the arguments with single spaces, with none before the first or after the last, so
     * {"a","b"} gives "a b". A null or empty array gives an empty literal.
     */
    public static PicX acceptFromCommandLine(String[] args) {
        String result = "";
        if(args != null && args.length > 0) {
            for(int i = 0;;) {
                result += args[i];
                if(++i >= args.length) {
                    break;
                }
                result += " ";
            }
        }
        return getStrLiteral(result);
    }
    
    public static String[] displayUponCommandLine(String arg) {
        return new String[]{ arg };
    }
    
    public static String acceptFromEnv(String key) {
        return acceptFromEnv(key, false);
    }

    /**
     * Environment names map to runtime properties. The key is trimmed, lower-cased, has '-'
     * replaced by '_' and gains a leading '.', so " MY-VAR" reads .my_var. A missing property
     * yields "", or the shared AcceptException.go when excpt is set.
     */
    public static String acceptFromEnv(String key, boolean excpt) {
        String ret =
                Config.getProperty(".".concat(key.trim().toLowerCase().
                        replace('-','_')), null);
        if (ret == null) {
            if (excpt) throw AcceptException.go;
            else return "";
        } else return ret;
    }

    /**
     * Trailing spaces are removed from the value. The name "keystroke" is tested after
     * lower-casing but before '-' is mapped, and goes to C$KEYSTROKE instead of the properties.
     * Other names are stored the same way acceptFromEnv reads them.
     */
    public static void setEnv(String key, String value) {
        value = rTrimSpc(value);
        key = key.trim().toLowerCase();
        
        if (key.equals("keystroke")) {
            C$KEYSTROKE.set(value);
        } else {
            key = key.replace('-','_');
            Config.setProperty(".".concat(key), value);
        }
    }

    /**
     * Stores value under the name last chosen by displayUponEnvName and keeps it for
     * acceptFromEnvValue.
     */
    public static void displayUponEnvValue(String value, boolean excp) {
        if (excp && (envName == null || envName == ""))
            throw AcceptException.go;
        setEnv(envName, value);
        envValue = value;
    }
    
    /**
     * Fetches the current value of the name before recording it for a later displayUponEnvValue.
     * When excp is set and the property is missing, the name is cleared and AcceptException.go is
     * thrown. Without excp, the name is kept even though no value exists.
     */
    public static void displayUponEnvName(String name, boolean excp) {
        envValue =
                Config.getProperty(".".concat(name.trim().toLowerCase().
                        replace('-','_')), null);
        
        if (excp && envValue == null) {
            envName = null;
            throw AcceptException.go;
        }
        envName = name;
    }

    /**
     * Returns the property name that follows envName in the enumeration of Config's properties,
     * with the Config prefix stripped; without a current name it returns the first one. envName is
     * not advanced here, so repeated calls return the same name until displayUponEnvName picks
     * another.
     */
    public static String acceptFromEnvName(boolean excp) {
        String name = "";
        String prfx = Config.getPrefix();
        int prfxLen = prfx.length();
        
        // The current name is compared in its full property form. It is kept as is when it already
        // starts with the prefix, and otherwise it is normalised as in acceptFromEnv and given the
        // prefix.
        if (envName == null) name = "";
        else if (envName.length() > prfxLen &&
                envName.substring(0, prfxLen).equals(prfx))
            name = envName;
        else
            name = 
                prfx.concat(envName.trim().toLowerCase().replace('-','_'));
        
        Enumeration e = Config.getAllProperties().propertyNames();
        if (envName != null) {
            // skip up to the current name, so the next one is returned
            String tmpName = "";
            // The order is whatever the Properties enumeration yields, not a sorted one. If the
            // current name is never found, the enumeration runs out and the end-of-list result
            // below follows.
            while (e.hasMoreElements() &&
                    !name.equals(tmpName = e.nextElement().toString())) ;
        }
        // At the end of the list, or when the name was not present, it returns "", or throws
        // AcceptException.go when excp is set.
        if (!e.hasMoreElements()) {
            if (excp) throw AcceptException.go;
            return "";
        }
        name = e.nextElement().toString();
        if (name.length() > prfxLen &&
                name.substring(0, prfxLen).equals(prfx))
            name = name.substring(prfxLen);
        return name;
    }

    /**
     * Returns the value kept by the last displayUponEnvName or displayUponEnvValue, or "" when
     * there is none. When excp is set and there is none, it throws instead.
     */
    public static String acceptFromEnvValue(boolean excp) {
        String ret;
        if (excp && envValue == null) {
            throw AcceptException.go;
        } else {
            if (envValue == null) ret = "";
            else ret = envValue;
        }
        return ret;
    }
    
    /**
     * Record sequential file whose maximum record size is the full memory length of memBuf; the
     * trailing 1 is passed to SequentialDFile as given.
     */
    public static CobolFile getFileSequential(
            String lname,
            CobolVar memBuf, int minLen, boolean optional) {
       return new SequentialDFile(lname,
                                  memBuf, memBuf.getMemoryLength(),
                                  minLen, optional, 1);
    }

    /**
     * EXTERNAL files are shared per context by logical name. The first declaration creates and
     * registers the file with its record buffer, and later declarations receive that same object,
     * ignoring their own memBuf and sizes.
     */
    public static CobolFile getFileSequentialExt(
            String lname,
            CobolVar memBuf, int minLen, boolean optional) {
        
        CobolFile ret = (CobolFile)getd().extFiles.get(lname);
        if (ret == null) {
            ret = getFileSequential(lname, memBuf, minLen, optional);
            getd().extFiles.put(lname, ret);
        }
        return ret;
    }
    
    public static CobolFile getFileString(
            String lname, CobolVar memBuf, int minLen, boolean optional,
            CobolVar vs, boolean ls) {
        return new StringFile(lname, memBuf, minLen, optional, vs, ls);
    }

    /**
     * Same name-keyed sharing for string files; the later caller's vs and ls arguments are ignored
     * once a file exists.
     */
    public static CobolFile getFileStringExt(
            String lname, CobolVar memBuf, int minLen, boolean optional,
            CobolVar vs, boolean ls) {
        
        CobolFile ret = (CobolFile)getd().extFiles.get(lname);
        if (ret == null) {
            ret = getFileString(lname, memBuf, minLen, optional, vs, ls);
            getd().extFiles.put(lname, ret);
        }
        return ret;
    }
    
    public static CobolFile getFilePrinter(
            String lname, CobolVar memBuf, int minLen, boolean optional) {
       return new PrinterFile(lname, memBuf, minLen, optional);
    }

    /**
     * Same name-keyed sharing for printer files.
     */
    public static CobolFile getFilePrinterExt(
            String lname, CobolVar memBuf, int minLen, boolean optional) {
        
        CobolFile ret = (CobolFile)getd().extFiles.get(lname);
        if (ret == null) {
            ret = getFilePrinter(lname, memBuf, minLen, optional);
            getd().extFiles.put(lname, ret);
        }
        return ret;
    }
      
    public static CobolFile getFileLineSeq(
            String lname,
            CobolVar memBuf, int minLen, boolean optional) {
        return new LineSeqFile(lname,
                               memBuf,
                               minLen, optional);
    }
      
    /**
     * Same name-keyed sharing for LineSeqFile.
     */
    public static CobolFile getFileLineSeqExt(
            String lname,
            CobolVar memBuf, int minLen, boolean optional) {
        
        CobolFile ret = (CobolFile)getd().extFiles.get(lname);
        if (ret == null) {
            ret = getFileLineSeq(lname, memBuf, minLen, optional);
            getd().extFiles.put(lname, ret);
        }
        return ret;
    }

    /**
     * LineSequentialDFile, a different class from getFileLineSeq's LineSeqFile; the trailing 1 is
     * passed as given.
     */
    public static CobolFile getFileLineSeq8bit(
            String lname,
            CobolVar memBuf, int minLen, boolean optional) {
        return new LineSequentialDFile(lname,
                                       memBuf,
                                       minLen, optional, 1);
    }
      
    /**
     * Same name-keyed sharing for LineSequentialDFile.
     */
    public static CobolFile getFileLineSeq8bitExt(
            String lname,
            CobolVar memBuf, int minLen, boolean optional) {
        
        CobolFile ret = (CobolFile)getd().extFiles.get(lname);
        if (ret == null) {
            ret = getFileLineSeq8bit(lname, memBuf, minLen, optional);
            getd().extFiles.put(lname, ret);
        }
        return ret;
    }
      
    public static CobolFile getFileIndexed(
            String lname,
            CobolVar memBuf, int minLen, boolean optional, int access) {
        return new IndexFile(lname,
                             memBuf,
                             minLen, optional, access);
    }

    /**
     * Indexed externals are shared like the others, but a reused file also has keyReset called on
     * it before it is returned.
     */
    public static CobolFile getFileIndexedExt(
            String lname,
            CobolVar memBuf, int minLen, boolean optional, int access) {
        
        CobolFile ret = (CobolFile)getd().extFiles.get(lname);
        if (ret == null) {
            ret = getFileIndexed(lname, memBuf, minLen, optional, access);
            getd().extFiles.put(lname, ret);
        } else ret.keyReset();
        return ret;
    }
      
    public static CobolFile getFileRelative(
            String lname,
            CobolVar memBuf, int minLen, boolean optional, int access) {
        return new RelativeDFile(lname,
                                 memBuf,
                                 minLen, optional, access);
    }
      
    /**
     * Relative externals are reused without any reset.
     */
    public static CobolFile getFileRelativeExt(
            String lname,
            CobolVar memBuf, int minLen, boolean optional, int access) {
        
        CobolFile ret = (CobolFile)getd().extFiles.get(lname);
        if (ret == null) {
            ret = getFileRelative(lname, memBuf, minLen, optional, access);
            getd().extFiles.put(lname, ret);
        }
        return ret;
    }
      
    public static CobolFile getFileGeneric(
            String lname,
            CobolVar memBuf, int minLen, boolean optional, int access,
            CobolVar clazz) {
        return new GenericFile(lname, memBuf,
                               minLen, optional, access, clazz);
    }

    /**
     * Generic externals, like indexed ones, have keyReset called when reused.
     */
    public static CobolFile getFileGenericExt(
            String lname,
            CobolVar memBuf, int minLen, boolean optional, int access,
            CobolVar clazz) {
        
        CobolFile ret = (CobolFile)getd().extFiles.get(lname);
        if (ret == null) {
            ret = getFileGeneric(lname, memBuf, minLen, optional, access, clazz);
            getd().extFiles.put(lname, ret);
        } else ret.keyReset();
        return ret;
    }

	/**
	 * A new CobolSort is created on every call; sort files have no external sharing.
	 */
	public static CobolSort getSort(String lname, CobolVar sname,
		CobolVar memBuf, int minLen, CobolVar fileStatus) {
		return new CobolSort(lname,sname,memBuf,minLen,fileStatus);
	}
    
    /**
     * The transaction calls go straight to IndexFile's static methods.
     */
    public static void beginTrans() {
        IndexFile.begin();
    }

    public static void commit(int lockMode) {
        IndexFile.commit(lockMode);
    }

    public static void rollback() {
        IndexFile.rollback();
    }
    
    /**
     * The first array passed in a context becomes the shared switch set, and the switches listed
     * in .switches are turned on: "1,3" sets sw[1] and sw[3] to 1. Tokens that are not integers,
     * including ones with a space such as " 3", are ignored, as are indexes outside the array or
     * naming a null slot. On later calls each non-null switch is linked to the shared one at the
     * same index, or stored there when that slot is still empty. Only indexes present in both
     * arrays are visited.
     */
    public static NumericVar [] setSwitches(NumericVar [] sw) {
        NumericVar [] switches = (NumericVar [])
                VelteraSystem.get(Switches.class);
        if (switches == null) {
            VelteraSystem.set(Switches.class, switches = sw);
            StringTokenizer st = new StringTokenizer(
                    Config.getProperty(".switches", ""), ",");
            int n;
            while (st.hasMoreTokens()) {
                try {
                    n = Integer.parseInt(st.nextToken());
                    if (n >= 0 && n < sw.length && sw[n] != null) sw[n].set(1);
                } catch (NumberFormatException nfe) {}
            }
        } else {
            for (int i = 0; i < sw.length && i < switches.length; i++) {
                if (sw[i] != null) {
                    if (switches[i] != null) sw[i].link(switches[i]);
                    else switches[i] = sw[i];
                }
            }
        }
        return sw;
    }

    public static void pushCallParams(Object[] argv) {}
    
    public static void pushCallParams(Class c, Object[] argv) {}
    
    public static void popCallParams() {}
    
    /**
     * Arguments of the call on top of the current thread's active-call stack.
     */
    public static Object [] peekCallParams() {
        return getd().getTdd().activeCalls.peekArgv();
    }
    
    public static Object peekCall() {
        return getd().getTdd().activeCalls.peekCall();
    }

    /**
     * lev counts back from the stack size: with three entries, lev 1 reads index 2 and lev 3 reads
     * index 0. A lev above the size gives null.
     */
    public static Object peekCall(int lev) {
        ThreadDependingData tdd = getd().getTdd();
        int size = tdd.activeCalls.size();
        Object ret;
        if (size >= lev) ret = tdd.activeCalls.callAt(size - lev);
        else ret = null;
        return ret;
    }



	
	/**
	 * Same indexing as peekCall(int), returning the argument array at that level.
	 */
	public static Object[] peekCallParams(int lev) {
		ThreadDependingData tdd = getd().getTdd();
		Object[] result;
		int size = tdd.activeCalls.size();
		if (size >= lev) {
			result = tdd.activeCalls.argvAt(size - lev);
		} else {
			result = null;
		}
		return result;
	}
	
	/**
	 * Searches from the top for the most recent entry identical to c and returns the entry just
	 * below it. Comparison is by reference; c at index 0, or absent, gives null.
	 */
	public static Object findCaller(Object c) {
		ThreadDependingData tdd = getd().getTdd();
		for (int i = tdd.activeCalls.size() - 1; i > 0; i--) {
			if (tdd.activeCalls.callAt(i) == c) {
				return tdd.activeCalls.callAt(i - 1);
			}
		}
		return null;
	}
	
	//-------------------------------------------------------------------------------------------
	/*
	 * Ritorna un array contenente i monitor di tutti i thread
	 * nell'ordine in cui sono stati lanciati.
	 * L'indirizzo dell'array puo' cambiare per cui puo' essere restituito ad ogni invocazione
	 * SOLO se utilizzato localmente, all'esterno di questa factory.
	 * N.B.
	 *	Se l'array e' vuoto ritorna un array con un solo monitor vuoto, in maniera tale
	 *	che restituisca sempre il thread del chiamante
	 */
	public static Object[] getMonitors() {
		// The placeholder is added to the list itself, so it stays there and later calls,
		// getCurrentMonitor included, see it. The copy is taken while holding the list's lock.
		Object[] result;
		LinkedList monList = getd().monitorList;
		synchronized (monList) {
			if (monList.isEmpty()) {
				monList.addLast(new Monitor() {
					public void launch() {}
				});
			}
			result = monList.toArray();
		}
		return result;
	}

	//-------------------------------------------------------------------------------------------
	public static Monitor getMonitorById(int id) {
		// Linear search of a snapshot by getId(); null when no monitor has that id.
		Monitor result;
		Object[] monList = getMonitors();
		for (int i = 0; i < monList.length; i++) {
			if ((result = (Monitor)monList[i]).getId() == id) {
				return result;
			}
		}
		return null;
	}

	//-------------------------------------------------------------------------------------------
	public static Monitor getLastThread() {
		// Delegates to getLastMonitor on the calling thread's monitor.
		Monitor me = getCurrentMonitor();
		
		return me.getLastMonitor();
	}


	//-------------------------------------------------------------------------------------------
	static void addMonitor(Monitor mon, Thread t) {
		// The list is updated under its lock, and the per-thread data for t is then created on the
		// FactoryData outside that lock. removeMonitor undoes both in the same order.
		FactoryData f = getd();
		LinkedList monList = f.monitorList;
		synchronized (monList) {
			monList.addLast(mon);
		}
		f.addThreadDependingData(t);
	}

	static void removeMonitor(Monitor mon, Thread t) {
		FactoryData f = getd();
		LinkedList monList = f.monitorList;
		synchronized (monList) {
			monList.remove(mon);
		}
		f.removeThreadDependingData(t);
	}

	
	/**
	 * Resolves a program name to a new instance without running it: the library package is tried
	 * first, then the program loader. A class that is not a VelteraCall raises RTE_CALL_NOT_FOUND.
	 * When the class is missing but remote connections exist, null is returned and the remote
	 * search is left to call().
	 */
	public static VelteraCall checkCallThread(String origName) {
		String name = prepareCallName(origName);
		
		Object call = null;
		FactoryData f = getd();
		try {
			try {
				// Classes in com.veltera.lib are tried first, so a library class takes precedence
				// over a user program with the same name.
				call = Class.forName("com.veltera.lib." + name).newInstance();
			} catch (ClassNotFoundException ex) {
				CallLoader ld;
				if ((ld = getLoader()) == null) {
					call = Class.forName(name).newInstance();
				} else {
					call = ld.loadClass(name).newInstance();
				}
			}
			if (!(call instanceof VelteraCall)) {
				if (f.log != null) {
					f.log.info("CALL THREAD '" + name + "' FAILED");
				}
				throw new VelteraRuntimeException(RTE_CALL_NOT_FOUND, name);
			}
		} catch (ClassNotFoundException ex) {
			if (getd().remoteConns.getConnectionCount() == 0) {
				if (f.log != null) {
					f.log.info("CALL THREAD '" + name + "' FAILED");
				}
				throw new CallOverflowException(name, ex);
			}
		} catch (InstantiationException ex) {
			if (f.log != null) {
				f.log.info("CALL THREAD '" + name + "' FAILED");
			}
			throw new VelteraRuntimeException(RTE_CLASS_NOT_OF_TYPE, name + " (" + ex + ")");
		} catch (IllegalAccessException ex) {
			if (f.log != null) {
				f.log.info("CALL THREAD '" + name + "' FAILED");
			}
			throw new VelteraRuntimeException(RTE_CLASS_NOT_OF_TYPE, name + " (" + ex + ")");
		}
		return (VelteraCall)call;
	}
	
	public static Object callThread(NumericVar handle, String origName, final VelteraCall prg, final Object[] argv) {
		return callThread(handle, origName, prg, argv, null);
	}
	/**
	 * Starts the named program on a new thread and returns a zero literal at once, without
	 * waiting. checkCallThread runs on the calling thread, so a missing program fails here rather
	 * than in the new thread. The caller's top-of-stack program and arguments are captured first
	 * and pushed in the new thread, so findCaller and peekCall there see the caller. The new
	 * Monitor is given the current monitor.
	 */
	public static Object callThread(NumericVar handle, String origName, final VelteraCall prg, final Object[] argv, final MonitorNotifier notifier) {
		FactoryData f = getd();
		ThreadDependingData tdd = f.getTdd();
		final Object call = tdd.activeCalls.peekCall();
		final Object[] args = tdd.activeCalls.peekArgv();
		final String origName_ = origName;

		// Controlla se la call esiste. Se non esiste lancia una eccezione
		checkCallThread(origName);
		
		new Monitor(handle, getCurrentMonitor()) {
			public void launch() {
				if (notifier != null) notifier.startThread();
				Factory.activeCallsPush(call, args);
				Factory.call(origName_, prg, argv, false);
				Factory.activeCallsPop();
				if (notifier != null) notifier.endThread();
			}
		}.start();
		return getNumLiteral(0L, 1, 0, false);
	}
	
	public static Object callRun(String origName, VelteraCall prg, Object[] argv) {
		return callRun(origName, prg, argv, null);
	}
	/**
	 * Like callThread, but the new thread gets per-thread data added and removed around the call
	 * and always asks call() for a fresh instance. Its finally block then calls stopRun with exit
	 * false, so the process is not ended from here.
	 */
	public static Object callRun(String origName, final VelteraCall prg, final Object[] argv, final MonitorNotifier notifier) {
		final FactoryData f = getd();
		ThreadDependingData tdd = f.getTdd();
		tdd.activeCalls.peekCall();
		tdd.activeCalls.peekArgv();
		final String origName_ = origName;
		// Controlla se la call esiste. Se non esiste lancia una eccezione
		checkCallThread(origName);

		new CallRun() {
			public void launch() {
				if (notifier != null) notifier.startThread();
				final Thread t = Thread.currentThread();
				f.addThreadDependingData(t);
				try {
					Factory.call(origName_, prg, argv, true);
				} finally {
					f.removeThreadDependingData(t);
					Factory.stopRun(0, false);
					if (notifier != null) notifier.endThread();
				}
			}
		}.start();
		return getNumLiteral(0L, 1, 0, false);
	}
	
	public static Object clientCallThread(NumericVar handle, String origName, Object[] argv) {
		return clientCallThread(handle, origName, argv, null);
	}
	/**
	 * Thread variant of clientCall with isNew true. There is no checkCallThread, so an unknown
	 * name fails only inside the new thread.
	 */
	public static Object clientCallThread(NumericVar handle, final String origName, final Object[] argv, final MonitorNotifier notifier) {
		new Monitor(handle, getCurrentMonitor()) {
			public void launch() {
				if (notifier != null) notifier.startThread();
				Factory.clientCall(origName, argv, true);
				if (notifier != null) notifier.endThread();
			}
		}.start();
		return getNumLiteral(0L, 1, 0, false);
	}
	
	public static Object clientCallRun(String origName, Object[] argv) {
		return clientCallRun(origName, argv, null);
	}
	
	/**
	 * Run variant of clientCall. Per-thread data is added for the new thread and removed in the
	 * finally block, and no stopRun follows.
	 */
	public static Object clientCallRun(String origName, final Object[] argv, final MonitorNotifier notifier) {
		final FactoryData f = getd();
		final String origName_ = origName;
		new CallRun() {
			public void launch() {
				if (notifier != null) notifier.startThread();
				final Thread t = Thread.currentThread();
				f.addThreadDependingData(t);
				try {
					Factory.clientCall(origName_, argv, true);
				} finally {
					f.removeThreadDependingData(t);
					if (notifier != null) notifier.endThread();
				}
			}
		}.start();
		return getNumLiteral(0L, 1, 0, false);
	}
	
	/**
	 * Prepares a new run unit and never returns normally. Externals and shared memory are swapped
	 * for empty tables before the target is checked, and put back if the check fails, so a failed
	 * attempt leaves the current unit intact. On success every cached call is removed and
	 * finalized, and NewRunUnitException carries the target and arguments to whoever catches it.
	 */
	public static Object callProgram(String origName, VelteraCall prg, Object[] argv) {
		VelteraCall call;
		FactoryData f = getd();
		
		Hashtable externVars = f.externVars;
		Hashtable sharedMem = f.sharedMem;
		try {
			f.externVars = new Hashtable();
			f.sharedMem = new Hashtable();
			
			call = checkCallThread(origName);
			
			removeAllCalls(f);
		} catch (RuntimeException ex) {
			f.externVars = externVars;
			f.sharedMem = sharedMem;
			throw ex;
		}
		
		throw new NewRunUnitException(call, argv);
	}
	
	/**
	 * Same steps as callProgram.
	 */
	public static Object chainProgram(String origName, Object[] argv) {
		VelteraCall call;
		FactoryData f = getd();
		
		Hashtable externVars = f.externVars;
		Hashtable sharedMem = f.sharedMem;
		try {
			f.externVars = new Hashtable();
			f.sharedMem = new Hashtable();
			
			call = checkCallThread(origName);
			
			removeAllCalls(f);
		} catch (RuntimeException ex) {
			f.externVars = externVars;
			f.sharedMem = sharedMem;
			throw ex;
		}
		
		throw new NewRunUnitException(call, argv);
	}
	
	/**
	 * With a handle, the message goes to that monitor only, and nothing is sent if no monitor has
	 * the id. A ClassCastException while doing this becomes RTE_INVALID_HANDLE. With last, it goes
	 * to the monitor getLastMonitor returns, or ThreadException(10) is raised when there is none.
	 * Otherwise it goes to every monitor except the sender's own.
	 */
	public static void send(NumericVar handle, CobolVar msg, boolean last) {
		Monitor from = getCurrentMonitor();
		Monitor to = null;

		if (handle != null) {
			try {	
				if ((to = getMonitorById(handle.toint())) != null) {
					from.send(to, msg);
				}	
			} catch (ClassCastException e) {
				throw new VelteraRuntimeException(RTE_INVALID_HANDLE, handle.getName());
			}
		} else if (last) {
			if ((to = from.getLastMonitor()) == null) {
				throw new ThreadException(10);
			}
			from.send(to, msg);
		} else {
			Object[] monList = getMonitors();
			for (int i = 0; i < monList.length; i++) {
				if ((to = (Monitor)monList[i]) != from) {
					from.send(to, msg);
				}
			}
		}
	}

	/**
	 * The source id is the handle's value, or the last monitor's id when last is set, and 0
	 * otherwise. The timeout is multiplied by 10 before it is handed to Monitor.receive, so 50
	 * becomes 500; without one, -1 is passed. A size larger than msg's length sets status code 4,
	 * otherwise code 0. A ThreadException puts its own code in status before being rethrown.
	 */
	public static void receive(NumericVar handle, CobolVar msg, boolean last, CobolVar timeout,
							   NumericVar thread, CobolVar size, CobolVar status)	
		throws ThreadException
	{
		Monitor to = getCurrentMonitor();
		int from = 0;
		if (handle != null) {
			from = handle.toint();
		} else if (last) {
			from = to.getLastMonitor().getId();
		}
		int sz;
		try {
			if (thread != null) {
				// thread is set to the requested source before waiting, not to the monitor the
				// message actually came from.
				thread.set(from);
			}
			if (timeout != null) {
				sz = to.receive(from, msg, timeout.tolong() * 10L);
			} else {
				sz = to.receive(from, msg, -1L);
			}
			if (size != null) {
				size.set(sz);
			}
			if (status != null) {
				if (sz > msg.length()) {
					status.set(ThreadException.getCode(4));
				} else {
					status.set(ThreadException.getCode(0));
				}
			}
		} catch (ThreadException e) {
			if (status != null) {
				status.set(e.getCode());
			}
			throw e;
		}
	}

	/**
	 * Clamps the priority into 1 to 10, the range java.lang.Thread accepts, so 15 becomes 10 and 0
	 * becomes 1. An unknown handle raises ThreadException(10).
	 */
	public static void setPriority(NumericVar handle, CobolVar priority) {
		Monitor mon;
		if (handle != null) {
			mon = getMonitorById(handle.toint());
		} else {
			mon = getCurrentMonitor();
		}
		if (mon == null) {
			throw new ThreadException(10);
		} 
		int prio = priority.toint();
		if (prio > 10) {
			prio = 10;
		} else if (prio < 1) {
			prio = 1;
		}
		mon.setPriority(prio);
	}

	/**
	 * Receives from any source through Monitor.receiveAll, with the same size and status rules as
	 * receive.
	 */
	public static void receiveAll(CobolVar msg, NumericVar thread, 
								  CobolVar size, CobolVar status)	
		throws ThreadException
	{
		Monitor to = getCurrentMonitor();
		int sz;
		try {
			sz = to.receiveAll(msg, thread);
			if (size != null) {
				size.set(sz);
			}
			if (status != null) {
				if (sz > msg.length()) {
					status.set(ThreadException.getCode(4));
				} else {
					status.set(ThreadException.getCode(0));
				}
			}
		} catch (ThreadException e) {
			// A ThreadException numbered 99 is replaced by number 10 when this is the only
			// monitor; status gets the final code before it is rethrown.
			if (e.getNum() == 99 && Factory.getMonitorsCount() == 1) {
				e = new ThreadException(10);
			}
			if (status != null) {
				status.set(e.getCode());
			}
			throw e;
		}
	}

	/**
	 * Waits for the chosen thread with the same source and timeout rules as receive. status gets 0
	 * on success or the exception's code.
	 */
	public static void waitEnd(NumericVar handle, boolean last, CobolVar timeout,
							   NumericVar thread, CobolVar size, CobolVar status)	
		throws ThreadException
	{
		Monitor to = getCurrentMonitor();
		int from = 0;
		if (handle != null) {
			from = handle.toint();
		} else if (last) {
			from = to.getLastMonitor().getId();
		}
		try {
			if (thread != null) {
				thread.set(from);
			}
			if (timeout != null) {
				to.waitEnd(from, timeout.tolong() * 10L);
			} else {
				to.waitEnd(from, -1L);
			}
			if (status != null) {
				status.set(ThreadException.getCode(0));
			}
		} catch (ThreadException e) {
			if (status != null) {
				status.set(e.getCode());
			}
			throw e;
		}
	}
	
	//-------------------------------------------------------------------------------------------
	public static int getMonitorsCount() {
		return getMonitors().length;
	}

	//-------------------------------------------------------------------------------------------
	public static Monitor getCurrentMonitor() {
		// Returns the monitor whose thread is the caller. If none matches, result still holds the
		// last element checked, so the last monitor in the list is returned rather than null.
		Monitor result = null;
		Object[] monList = getMonitors();
		Thread ct = Thread.currentThread();
		
		for (int i = 0; i < monList.length; i++) {
			if ((result = (Monitor)monList[i]).isThread(ct)) break;
		}
		
		return result;
	}

	/**
	 * Uses getIfExists, so no FactoryData is created for a thread that never had one; null is
	 * returned then. When data exists but no monitor matches, the last monitor examined is
	 * returned, as in getCurrentMonitor.
	 */
	public static Monitor getMonitorIfExists(Thread ct) {
		Monitor result = null;
		FactoryData f = (FactoryData)VelteraSystem.getIfExists(FactoryData.class, ct);
		if (f != null && f.monitorList != null) {
			Object[] monList = f.monitorList.toArray();
			for (int i = 0; i < monList.length; i++) {
				if ((result = (Monitor)monList[i]).isThread(ct)) break;
			}
		}
		return result;
	}

	public static Monitor getMainMonitor() {
		return getCurrentMonitor().getMainMonitor();
	}

	/**
	 * 0 when no monitor is found, otherwise that monitor's id.
	 */
	public static int getCurrentThreadId() {
		Monitor mon = getCurrentMonitor();
		return (mon == null ? 0 : mon.getId());
	}

	/**
	 * Clears the calling thread's runtime state and then destroys its VelteraSystem environment.
	 */
	public static void stopExtThread() {
		Thread ct = Thread.currentThread();
		clearEnv(ct);
		VelteraSystem.destroyEnv(ct);
	}
	
	/**
	 * EsqlRuntime.stopRun(t) runs first. Then t's monitor is finalized if it exists, and every
	 * cached program of its context is finalized and the table cleared under the table's lock.
	 * Nothing is created for a thread without FactoryData.
	 */
	public static void clearEnv(Thread t) {
		EsqlRuntime.stopRun(t);
		final Monitor m = getMonitorIfExists(t);
		if(m != null) {
			m.finalize();
		}
		FactoryData f = (FactoryData)VelteraSystem.getIfExists(FactoryData.class, t);
		if (f != null) {
			Hashtable calls = f.getTdd().calls;
			synchronized (calls) {
				Enumeration e = calls.elements();
				while (e.hasMoreElements()) {
					Object call = e.nextElement();
					if (call instanceof VelteraCall) {
						((VelteraCall)call).finalize();
					}
				}
				calls.clear();
			}
		}
	}
	
	public static void stopRun() {
		stopRun(0);
	}

	public static void stopRun(int xCode) {
		stopRun(xCode, true);
	}
	/**
	 * Runs the exit procedure, finalizes and clears every cached program, and finalizes the
	 * current monitor. It then ends the process unless exit is false or the thread is running
	 * inside a CallRun. A thread group that implements AsKill gets kill(xCode) instead of
	 * System.exit.
	 */
	public static void stopRun(int xCode, boolean exit) {
		ThreadGroup tg = Thread.currentThread().getThreadGroup();
		ThreadDependingData tdd = getd().getTdd();
		
		Hashtable calls = tdd.calls;
		// exitProc is cleared before it is called, so a stopRun issued inside the exit procedure
		// does not run it a second time.
		if (tdd.exitProc != null) {
			String c = tdd.exitProc;
			tdd.exitProc = null;
			call(c, null, null);
		}
		// Holding the table's lock blocks other threads' Hashtable operations on it while every
		// program is finalized.
		synchronized (calls) {
			Enumeration e = calls.elements();
			while (e.hasMoreElements()) {
				Object call = e.nextElement();
				if (call instanceof VelteraCall) {
					((VelteraCall)call).finalize();
				}
			}
			calls.clear();
		}
		getCurrentMonitor().finalize();
		if (exit) {
			// the process is terminated only when not running inside a CALL RUN
			if (VelteraSystem.get(CallRun.class) == null) {
				if (tg instanceof AsKill) {
					((AsKill)tg).kill(xCode);
				} else {
					System.exit(xCode);
				}
			}
		}
	}

	//---------------------------------------------------------- 
	
	public static void stopThread(CobolVar handle) {
		stopThread((ICobolVar)handle);
	}
	/**
	 * A null handle stops the caller's own monitor; an id with no monitor is ignored.
	 */
	public static void stopThread(ICobolVar handle) {
		Monitor toStop;

		if (handle == null) {
			toStop = getCurrentMonitor();
		} else {
			toStop = getMonitorById(handle.toint());
		}
		if (toStop != null) {
			toStop.stopThread();
		}
	}

	public static void yield() {
		Monitor to = getCurrentMonitor();
		to.yield();
	}
	
	/*
	 * Put action associate to excValue exception
	 * @param excValue -1 delete action from table of actions
	 * @param actionName action name
	 */
	
	public static void putAction(int excValue, String actionName) {
		// A positive excValue maps the code to actionName, replacing any earlier action. Zero or a
		// negative value instead removes every code mapped to actionName. The keys are collected
		// first and removed afterwards, because changing the table while iterating its key set
		// would throw ConcurrentModificationException.
		Hashtable automatedActionTable = getd().automatedActionTable;
		if (excValue > 0)
			automatedActionTable.put(new Integer(excValue), actionName);
		else {
			ArrayList keyToRemove = new ArrayList();
			for (Iterator it = automatedActionTable.keySet().iterator(); it.hasNext();) {
				Integer key = (Integer) it.next();
				String val = (String) automatedActionTable.get(key);
				if (val.equals(actionName))
					keyToRemove.add(key);
			}
			
			for (Iterator it = keyToRemove.iterator(); it.hasNext();) {
				automatedActionTable.remove(it.next());
			}
		}
	}
	
	/*
	 * Get action associate to excValue exception
	 * @param excValue exception value
	 */
	
	public static String getAction(int excValue) {
		// null when no action is registered for the code.
		return (String) getd().automatedActionTable.get(new Integer(excValue));
	}
	
	public static final boolean isDPC(){
		return getd().decimalPointIsComma;
	}
	
	/**
	 * Loads the debugger class reflectively and calls its static setStatus with 1. Every Throwable
	 * is swallowed, so without a debugger on the class path this does nothing.
	 */
	public static void setStepIntoDebugStatus(){
		try{
			if (dbgSetStatus == null)
			{
				Class dbgClass = Class.forName("com.veltera.debugger.Debugger");
				dbgSetStatus = dbgClass.getDeclaredMethod("setStatus", new Class[]{Integer.TYPE});
			}
			dbgSetStatus.invoke(null, new Object[]{new Integer(1)});
		}catch(Throwable t)
		{}
	}

	/**
	 * Strips trailing characters equal to SPACE, with SPACE widened for the comparison. "ab  "
	 * gives "ab" and an all-space string gives "". The same string object comes back when nothing
	 * is trimmed, and null is returned as null.
	 */
	public static String rightTrim(String s){
		if (s == null)
			return s;
		char[] chars = s.toCharArray();
		int idx = 0 ;
		for (idx = chars.length - 1; idx >= 0; idx--) {
			if (chars[idx] != SPACE)
				break;
		}
		if (idx == chars.length - 1)
			return s;
		return s.substring(0,idx + 1);
	}
	
	/**
	 * A negative hash is added to Integer.MAX_VALUE, so a hash of -1 becomes 2147483646;
	 * non-negative hashes are returned unchanged.
	 */
	public static int getHashcode(String s){
		int hc = s.hashCode();
		if (hc >= 0)
			return hc;
		return Integer.MAX_VALUE + hc;
	}
	
	/**
	 * Throws RTE_INVALID_HANDLE unless invalid handles are to be ignored. That flag is read under
	 * .gui.ignore_invalid_handle or .ignore_invalid_handle and is false by default.
	 */
	public static void throwInvalidHandle(String cv){
		if (!Config.getProperty(".gui.ignore_invalid_handle", ".ignore_invalid_handle", false))
			throw new VelteraRuntimeException(RTE_INVALID_HANDLE, cv);
	}
	
	/**
	 * Maps the first character of p to a positioning action: '+' advances 0, '0' advances 2, '-'
	 * advances 3, '1' starts a new page, and anything else advances 1. p must render as a
	 * non-empty string, or charAt(0) throws.
	 */
	public static boolean vsPositioning(CobolFile f, CobolVar p, int opts){
		switch(p.toString().charAt(0)) {
			case '+' : return f.advance(0, opts);
			case '0' : return f.advance(2, opts);
			case '-' : return f.advance(3, opts);
			case '1' : return f.page(opts);
			default :  return f.advance(1, opts);
	   }
	}
	
	/**
	 * 3 for '1', the page case, and 1 for everything else.
	 */
	public static int vsPositioningType(CobolVar p){
		if (p.toString().charAt(0) == '1')
			return 3;
		return 1;
	}

	/**
	 * Line counts matching vsPositioning's advance arguments; '1' and '+' both give 0.
	 */
	public static int vsPositioningLines(CobolVar p){
		switch(p.toString().charAt(0)) {
			case '+' : return 0;
			case '0' : return 2;
			case '-' : return 3;
			case '1' : return 0;
			default :  return 1;
	   }
	}
	
	public static final void cp(byte[] src, int srcPos, byte[] dst, int dstPos){
		dst[dstPos] = src[srcPos];
	}
	
	/**
	 * Same unrolled copy as myArraycopy, returning early for 0.
	 */
	public static final void cp(byte[] src, int srcPos, byte[] dst, int dstPos, int len){
		switch (len) {
			case 0 :
				return;
			case 16 :
				dst[dstPos++] = src[srcPos++];
			case 15 :
				dst[dstPos++] = src[srcPos++];
			case 14 :
				dst[dstPos++] = src[srcPos++];
			case 13 :
				dst[dstPos++] = src[srcPos++];
			case 12 :
				dst[dstPos++] = src[srcPos++];
			case 11 :
				dst[dstPos++] = src[srcPos++];
			case 10 :
				dst[dstPos++] = src[srcPos++];
			case 9 :
				dst[dstPos++] = src[srcPos++];
			case 8 :
				dst[dstPos++] = src[srcPos++];
			case 7 :
				dst[dstPos++] = src[srcPos++];
			case 6 :
				dst[dstPos++] = src[srcPos++];
			case 5 :
				dst[dstPos++] = src[srcPos++];
			case 4 :
				dst[dstPos++] = src[srcPos++];
			case 3 :
				dst[dstPos++] = src[srcPos++];
			case 2 :
				dst[dstPos++] = src[srcPos++];
			case 1 :
				dst[dstPos++] = src[srcPos++];
			break;
			default:
				System.arraycopy(src, srcPos, dst, dstPos, len);
			break;
		}
	}
	
	/**
	 * Copies lenSrc bytes and then writes diff spaces after them, left-justifying: lenSrc 3 with
	 * diff 2 gives the three bytes followed by two spaces. The unrolled cases advance dstPos as
	 * they copy, while the default branch moves it past the copied block explicitly, so the
	 * padding starts in the right place. A zero or negative diff adds no padding.
	 */
	public static final void cp(byte[] src, int srcPos, byte[] dst, int dstPos, int lenSrc, int diff){
		switch (lenSrc) {
			case 0:
				break;
			case 16:
				dst[dstPos++] = src[srcPos++];
			case 15:
				dst[dstPos++] = src[srcPos++];
			case 14:
				dst[dstPos++] = src[srcPos++];
			case 13:
				dst[dstPos++] = src[srcPos++];
			case 12:
				dst[dstPos++] = src[srcPos++];
			case 11:
				dst[dstPos++] = src[srcPos++];
			case 10:
				dst[dstPos++] = src[srcPos++];
			case 9:
				dst[dstPos++] = src[srcPos++];
			case 8:
				dst[dstPos++] = src[srcPos++];
			case 7:
				dst[dstPos++] = src[srcPos++];
			case 6:
				dst[dstPos++] = src[srcPos++];
			case 5:
				dst[dstPos++] = src[srcPos++];
			case 4:
				dst[dstPos++] = src[srcPos++];
			case 3:
				dst[dstPos++] = src[srcPos++];
			case 2:
				dst[dstPos++] = src[srcPos++];
			case 1:
				dst[dstPos++] = src[srcPos++];
			break;
			default:
				System.arraycopy(src, srcPos, dst, dstPos, lenSrc);
				dstPos += lenSrc;
			break;
		}
		// diff becomes the absolute end of the padding, counted from wherever the copy stopped.
		diff += dstPos;
		while(dstPos < diff){
			dst[dstPos++]= Factory.SPACE;
		}
	}


	

	/**
	 * Right-justified copy: fills the first <code>diff</code> bytes of the
	 * destination with spaces, then copies <code>srcLen</code> bytes.
	 */
	public static final void cpj(byte[] src, int srcOffs, byte[] dst, int dstOffs, int srcLen, int diff) {
		// The padding loop comes first and advances dstOffs, so copying starts at the first byte
		// after it: srcLen 2 with diff 3 writes three spaces and then the two bytes. case 0 sits
		// after case 1 and falls to the same break. Lengths above 16 or below 0 go to
		// System.arraycopy, which throws for negatives.
		diff += dstOffs;
		while (dstOffs < diff) {
			dst[dstOffs++] = Factory.SPACE;
		}
		switch (srcLen) {
		case 16:
			dst[dstOffs++] = src[srcOffs++];
		case 15:
			dst[dstOffs++] = src[srcOffs++];
		case 14:
			dst[dstOffs++] = src[srcOffs++];
		case 13:
			dst[dstOffs++] = src[srcOffs++];
		case 12:
			dst[dstOffs++] = src[srcOffs++];
		case 11:
			dst[dstOffs++] = src[srcOffs++];
		case 10:
			dst[dstOffs++] = src[srcOffs++];
		case 9:
			dst[dstOffs++] = src[srcOffs++];
		case 8:
			dst[dstOffs++] = src[srcOffs++];
		case 7:
			dst[dstOffs++] = src[srcOffs++];
		case 6:
			dst[dstOffs++] = src[srcOffs++];
		case 5:
			dst[dstOffs++] = src[srcOffs++];
		case 4:
			dst[dstOffs++] = src[srcOffs++];
		case 3:
			dst[dstOffs++] = src[srcOffs++];
		case 2:
			dst[dstOffs++] = src[srcOffs++];
		case 1:
			dst[dstOffs++] = src[srcOffs++];
		case 0:
			break;
		default :
			System.arraycopy(src, srcOffs, dst, dstOffs, srcLen);
			dstOffs += srcLen;
			break;
		}
	}

	public static final void cp(byte[] src, byte[] dst, int dstOffs) {
		dst[dstOffs] = src[0];
	}

	/**
	 * Left-justified move of arg into a field of dstLen bytes. A longer arg is cut to its first
	 * dstLen bytes and a shorter one is padded with spaces: "ABC" into 5 gives "ABC  ", and into 2
	 * gives "AB".
	 */
	public static final void cp(byte[] arg, byte[] data, int dstOffs, int dstLen) {
		int diffLen = dstLen - arg.length;
		if (diffLen <= 0) {
			cp(arg, 0, data, dstOffs, dstLen);
		} else {
			cp(arg, 0, data, dstOffs, arg.length, diffLen);
		}
	}

	/**
	 * Right-justified move. A longer arg keeps its last dstLen bytes, starting at offset -diffLen,
	 * and a shorter one is preceded by spaces: "ABCDE" into 3 gives "CDE", and "AB" into 4 gives
	 * two spaces then "AB".
	 */
	public static final void cpj(byte[] arg, byte[] data, int dstOffs, int dstLen) {
		int diffLen = dstLen - arg.length;
		if (diffLen <= 0) {
			cp(arg, -diffLen, data, dstOffs, dstLen);
		} else {
			cpj(arg, 0, data, dstOffs, arg.length, diffLen);
		}
	}

	public static final void cp(byte[] data, int src, int dst) {
		data[dst] = data[src];
	}

	/**
	 * Same-array copy. When the ranges overlap, lengths 1 to 16 are copied front to back, while
	 * longer ones use System.arraycopy.
	 */
	public static final void cp(byte[] data, int src, int dst, int len) {
		cp(data, src, data, dst, len);
	}

	public static final void cp(byte[] data, int src, int dst, int len, int diffLen) {
		cp(data, src, data, dst, len, diffLen);
	}

	public static final void cpj(byte[] data, int src, int dst, int len, int diffLen) {
		cpj(data, src, data, dst, len, diffLen);
	}

	/**
	 * Copies only the byte at each item's offset.
	 */
	public static final void cp(CobolVar arg, CobolVar data) {
		data.getMemory()[data.getOffset()] = arg.getMemory()[arg.getOffset()];
	}

	public static final void cp(CobolVar arg, CobolVar data, int argLen) {
		cp(arg.getMemory(), arg.getOffset(), data.getMemory(), data.getOffset(), argLen);
	}

	public static final void cp(CobolVar arg, CobolVar data, int argLen, int diffLen) {
		cp(arg.getMemory(), arg.getOffset(), data.getMemory(), data.getOffset(), argLen, diffLen);
	}

	/**
	 * Here the first parameter is the source and the second the destination. A zero or negative
	 * diffLen skips -diffLen leading source bytes and copies argLen + diffLen of them, keeping the
	 * rightmost part: argLen 5 with diffLen -2 copies source bytes 2 to 4. A positive diffLen
	 * writes that many spaces before the argLen bytes.
	 */
	public static final void cpj(CobolVar data, CobolVar arg, int argLen, int diffLen) {
		if (diffLen <= 0) {
			cp(data.getMemory(), data.getOffset() - diffLen, arg.getMemory(), arg.getOffset(), argLen + diffLen);

		} else {
			cpj(data.getMemory(), data.getOffset(), arg.getMemory(), arg.getOffset(), argLen, diffLen);
		}
	}

	public static final void cp(byte[] arg, CobolVar data) {
		data.getMemory()[data.getOffset()] = arg[0];
	}

	/**
	 * argLen is the destination length here; the move is left-justified as in cp(byte[], byte[],
	 * int, int).
	 */
	public static final void cp(byte[] arg, CobolVar data, int argLen) {
		int diffLen = argLen - arg.length;
		if (diffLen <= 0) {
			cp(arg, 0, data.getMemory(), data.getOffset(), argLen);
		} else {
			cp(arg, 0, data.getMemory(), data.getOffset(), arg.length, diffLen);
		}
	}

	/**
	 * Right-justified counterpart, keeping the tail of a longer arg.
	 */
	public static final void cpj(byte[] arg, CobolVar data, int argLen) {
		int diffLen = argLen - arg.length;
		if (diffLen <= 0) {
			cp(arg, -diffLen, data.getMemory(), data.getOffset(), argLen);
		} else {
			cpj(arg, 0, data.getMemory(), data.getOffset(), arg.length, diffLen);
		}
	}

	public static final void sps(byte[] data, int src) {
		data[src] = Factory.SPACE;
	}

	/**
	 * Fills len bytes starting at startPos with SPACE; a non-positive len writes nothing.
	 */
	public static final void sps(byte[] data, int startPos, int len) {
		len += startPos;
		for (; startPos < len; startPos++) {
			data[startPos] = Factory.SPACE;
		}
	}

	public static final void sps(CobolVar data) {
		data.getMemory()[data.getOffset()] = Factory.SPACE;
	}

	/**
	 * startPos is used as a count: it is added to the item's offset to find where the fill stops.
	 */
	public static final void sps(CobolVar data, int startPos) {
		byte[] d = data.getMemory();
		int pos = data.getOffset();
		startPos += pos;
		for (; pos < startPos; pos++) {
			d[pos] = Factory.SPACE;
		}
	}

	/**
	 * Copies from the prefilled spaces array in chunks of up to CONST_LEN, so 2500 bytes go as
	 * 1024, 1024 and 452. A negative len makes the last System.arraycopy throw.
	 */
	public static final void spl(byte[] temp, int startPos, int len) {
		while (len > CONST_LEN) {
			System.arraycopy(spaces, 0, temp, startPos, CONST_LEN);
			len -= CONST_LEN;
			startPos += CONST_LEN;
		}
		System.arraycopy(spaces, 0, temp, startPos, len);
	}

	/**
	 * Chunked like spl(byte[], int, int), with startPos again counting bytes from the item's
	 * offset.
	 */
	public static final void spl(CobolVar data, int startPos) {
		byte[] d = data.getMemory();
		int pos = data.getOffset();

		while (startPos > CONST_LEN) {
			System.arraycopy(spaces, 0, d, pos, CONST_LEN);
			startPos -= CONST_LEN;
			pos += CONST_LEN;
		}
		System.arraycopy(spaces, 0, d, pos, startPos);
	}

	/**
	 * Writes zero bytes one at a time; lvl does the same in chunks.
	 */
	public static final void lvs(byte[] data, int pos, int len) {
		len += pos;
		for (; pos < len; pos++) {
			data[pos] = 0;
		}
	}

	public static final void lvs(CobolVar data, int startPos) {
		byte[] d = data.getMemory();
		int pos = data.getOffset();
		startPos += pos;
		for (; pos < startPos; pos++) {
			d[pos] = 0;
		}
	}

	/**
	 * Chunked zero fill from the never-written lowValues array.
	 */
	public static final void lvl(byte[] temp, int startPos, int len) {
		while (len > CONST_LEN) {
			System.arraycopy(lowValues, 0, temp, startPos, CONST_LEN);
			len -= CONST_LEN;
			startPos += CONST_LEN;
		}
		System.arraycopy(lowValues, 0, temp, startPos, len);
	}

	public static final void lvl(CobolVar data, int startPos) {
		byte[] d = data.getMemory();
		int pos = data.getOffset();

		while (startPos > CONST_LEN) {
			System.arraycopy(lowValues, 0, d, pos, CONST_LEN);
			startPos -= CONST_LEN;
			pos += CONST_LEN;
		}
		System.arraycopy(lowValues, 0, d, pos, startPos);
	}

	/**
	 * (byte) 255 is -1, the same value the static block stores in highValues.
	 */
	public static final void hvs(byte[] data, int pos, int len) {
		len += pos;
		for (; pos < len; pos++) {
			data[pos] = (byte) 255;
		}
	}

	public static final void hvs(CobolVar data, int startPos) {
		byte[] d = data.getMemory();
		int pos = data.getOffset();
		startPos += pos;
		for (; pos < startPos; pos++) {
			d[pos] = (byte) 255;
		}
	}

	/**
	 * Chunked fill from highValues, as spl does from spaces.
	 */
	public static final void hvl(byte[] temp, int startPos, int len) {
		while (len > CONST_LEN) {
			System.arraycopy(highValues, 0, temp, startPos, CONST_LEN);
			len -= CONST_LEN;
			startPos += CONST_LEN;
		}
		System.arraycopy(highValues, 0, temp, startPos, len);
	}

	public static final void hvl(CobolVar data, int startPos) {
		byte[] d = data.getMemory();
		int pos = data.getOffset();

		while (startPos > CONST_LEN) {
			System.arraycopy(highValues, 0, d, pos, CONST_LEN);
			startPos -= CONST_LEN;
			pos += CONST_LEN;
		}
		System.arraycopy(highValues, 0, d, pos, startPos);
	}

	public static final void fl(byte[] data, int start, byte[] arg) {
		data[start] = arg[0];
	}

	/**
	 * Repeats arg cyclically over len bytes, so arg "AB" with len 5 gives "ABABA". An empty arg
	 * throws ArrayIndexOutOfBoundsException as soon as len is positive.
	 */
	public static final void fl(byte[] data, int pos, byte[] arg, int len) {
		int len2 = arg.length;
		len += pos;
		for (int i = 0; pos < len; pos++) {
			data[pos] = arg[i];
			if (++i == len2) {
				i = 0;
			}
		}
	}

	public static final void fl(CobolVar data, byte[] arg) {
		data.getMemory()[data.getOffset()] = arg[0];
	}

	/**
	 * CobolVar form of the cyclic fill, starting at the item's offset.
	 */
	public static final void fl(CobolVar data, byte[] arg, int len) {
		byte[] d = data.getMemory();
		int pos = data.getOffset();
		int len2 = arg.length;
		len += pos;
		for (int i = 0; pos < len; pos++) {
			d[pos] = arg[i];
			if (++i == len2) {
				i = 0;
			}
		}
	}

	public static final void fl(byte[] data, int pos, byte arg) {
		data[pos] = arg;
	}

	/**
	 * Fills len bytes with one byte value; a non-positive len writes nothing.
	 */
	public static final void fl(byte[] data, int pos, byte arg, int len) {
		len += pos;
		for (; pos < len; pos++) {
			data[pos] = arg;
		}
	}

	public static final void fl(CobolVar data, byte arg) {
		data.getMemory()[data.getOffset()] = arg;
	}

	public static final void fl(CobolVar data, byte arg, int len) {
		byte[] d = data.getMemory();
		int pos = data.getOffset();
		len += pos;
		for (; pos < len; pos++) {
			d[pos] = arg;
		}
	}

	/**
	 * Type 0 installs pName as the current thread's error procedure. Type 1 removes it only when
	 * pName is the installed name, and other types change nothing.
	 */
	public static void setErrorProc(int pType, String pName) {
		FactoryData d = getd();
		ThreadDependingData tdd = d.getTdd();
		if (pType == 0) {
			tdd.errorProc = pName;
		} else if (pType == 1 && pName.equals(tdd.errorProc)) {
			tdd.errorProc = null;
		}
	}

	/**
	 * Wraps e for the error procedure. When no procedure is installed, or errorShow returns false
	 * because .exception.dump is set, the error box is shown directly. It always reports true.
	 */
	public static boolean errorShow(Throwable e, boolean stopRun) {
		LayoutExceptionCobol le = new LayoutExceptionCobol(e);
		if (!errorShow(le, stopRun)) {
			ErrorBox.showDirect(le, false);
		}
		return true;
	}

	public static boolean errorShow(LayoutExceptionCobol p_excp) {
		return errorShow(p_excp, true);
	}

	/**
	 * With an error procedure installed, builds a 325-byte ERROR record: MESG takes the first 324
	 * bytes, and STOPPER the last one, set to a zero byte. The trimmed stack trace goes into MESG,
	 * and the procedure is called with ERROR as its only argument; anything it throws is shown in
	 * the error box. stopRun(255) then runs unless stopRun is false, and the result is the
	 * negation of .exception.dump. Without a procedure, it returns false at once.
	 */
	public static boolean errorShow(LayoutExceptionCobol p_excp, boolean stopRun) {
		FactoryData d = getd();
		ThreadDependingData tdd = d.getTdd();
		if (tdd.errorProc != null) {
			try {
				PicX[] argv = new PicX[1];
				PicX error = getVarAlphanum(Factory.getMem(225 + 100), 0, 225 + 100, false, null, null, null,
						"ERROR", false, false);
				PicX mesg = getVarAlphanum(error, 0, 225 + 99, false, null, null, null, "MESG",
						false, false);
				PicX stopper = getVarAlphanum(error, 225 + 99, 1, false, null, null, null, "STOPPER",
						false, false);
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				p_excp.printStackTrace(pw);

				// keep only the first two lines of the stack trace
				StringBuffer sb = sw.getBuffer();
				// With only one newline in the trace, the second search returns -1 and the text is
				// kept whole; "A\nB\nC" becomes "A\nB".
				int i = sb.indexOf("\n");
				if (i >= 0) {
					i = sb.indexOf("\n", i + 1);
					if (i > 0) {
						sb.delete(i, sb.length());
					}
				}

				mesg.set(sw.getBuffer().toString());
				byte[] fsStp = { 0 };
				stopper.set(fsStp);

				argv[0] = error;
				Factory.call(tdd.errorProc, (VelteraCall) null, argv);
			} catch (Exception e) {
				ErrorBox.showDirect(e);
			}
			if (stopRun) {
			    stopRun(255);
			}
			return !Config.getProperty(".exception.dump",false);
		}
		return false;
	}

	/**
	 * Same install and remove rules as setErrorProc. stopRun calls the installed procedure once,
	 * clearing it first.
	 */
	public static void setExitProc(int pType, String pName, int pPriority) {
		FactoryData d = getd();
		ThreadDependingData tdd = d.getTdd();
		if (pType == 0) {
			tdd.exitProc = pName;
		} else if (pType == 1 && pName.equals(tdd.exitProc)) {
			tdd.exitProc = null;
		}
	}

	/**
	 * Returns the live per-thread table, not a copy, so changes made through it affect call
	 * resolution.
	 */
	public static Hashtable getCalls() {
		return getd().getTdd().calls;
	}

	/**
	 * Strips trailing SPACE characters. s must not be null, and an all-space string gives "".
	 */
	public static final String rTrimSpc(String s) {
		int i;
		for (i = s.length() - 1; i >= 0 && s.charAt(i) == Factory.SPACE; i--) {
			;
		}
		return s.substring(0, i + 1);
	}

	/**
	 * Compares len bytes of l with one repeated byte r as unsigned values and returns the
	 * difference at the first mismatch: 0x41 against 0xC1 gives 65 - 193 = -128. Equal ranges, or
	 * len 0, give 0.
	 */
	public static final int cmp(byte[] l, int loffs, byte r, int len) {
		for (int i = 0; i < len; i++, loffs++) {
			if (l[loffs] != r) {
				return (l[loffs] & 0xff) - (r & 0xff);
			}
		}
		return 0;
	}

	/**
	 * Mirror image of the previous method: one byte on the left against a range on the right.
	 */
	public static final int cmp(byte l, byte[] r, int roffs, int len) {
		for (int i = 0; i < len; ++i, ++roffs) {
			if (l != r[roffs]) {
				return (l & 0xff) - (r[roffs] & 0xff);
			}
		}
		return 0;
	}

	/**
	 * Returns the unsigned difference at the first differing pair, or 0 when all len bytes match.
	 */
	public static final int cmp(byte[] l, int loffs, byte[] r, int roffs, int len) {
		for (int i = 0; i < len; i++, loffs++, roffs++) {
			if ((l[loffs]) != (r[roffs])) {
				return (l[loffs] & 0xff) - (r[roffs] & 0xff);
			}
		}
		return 0;
	}

	/**
	 * Checks the flags in pArgv against two whitespace-separated lists. Each token in
	 * .runtime.compile_flags.mandatory must appear in pArgv at index 1 or above, or
	 * RTE_MANDATORY_FLAG names it together with pArgv[0]. Any token of
	 * .runtime.compile_flags.prohibited found there raises RTE_PROHIBITED_FLAG. pArgv[0] is never
	 * compared, so with only that element every mandatory flag is reported missing.
	 */
	public static void checkCompileFlags(String[] pArgv) {
		String p = Config.getProperty(".runtime.compile_flags.mandatory", (String) null);
		if (p != null){
			for (StringTokenizer st = new StringTokenizer(p); st.hasMoreTokens();) {
				String t = st.nextToken();

				int i;
				// The downward scan stops at index 1, so i ending at 0 means the token was not
				// found.
				for (i = pArgv.length - 1; i > 0; i--) {
					if (pArgv[i].equals(t)) {
						break;
					}
				}
				if (i == 0) {
					throw new VelteraRuntimeException(RTE_MANDATORY_FLAG,t+", "+pArgv[0]);
				}
			}
		}

		p = Config.getProperty(".runtime.compile_flags.prohibited", (String) null);
		if (p != null){
			for (StringTokenizer st = new StringTokenizer(p); st.hasMoreTokens();) {
				String t = st.nextToken();

				int i;
				for (i = pArgv.length - 1; i > 0; i--) {
					if (pArgv[i].equals(t)) {
						throw new VelteraRuntimeException(RTE_PROHIBITED_FLAG, t+", "+pArgv[0]);
					}
				}
			}
		}
	}

	/**
	 * Used only as a key class for VelteraSystem.get and set, which store the switch array per
	 * context.
	 */
	private class Switches {
	}

	/**
	 * The class for a class literal, loaded by name; a missing class surfaces as
	 * NoClassDefFoundError, with the original exception as its cause.
	 */
	public static Class class$(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError)new NoClassDefFoundError(e.getMessage()).initCause(e);
		}
	}
}
