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

public class Factory implements RuntimeErrorsNumbers,Serializable{
	public final String rcsid="$Id: Factory.java,v 1.149 2009/03/27 15:20:53 dev Exp $";

	private static final int INDEX_FILE_PICOISAM = 1;
	private static final int INDEX_FILE_VISION   = 2;
	private static final int INDEX_FILE_DCI      = 3;
	private static final int INDEX_FILE_CLASS    = 99;

	static final String libPkg = "com.veltera.lib.";
	/**
	 * The byte value of a one-space literal. This is the fill byte for new memory and for the
	 * spaces buffer.
	 */
	public static final byte SPACE = Factory.getStrLiteral(" ").tobyte();
	public static final int CONST_LEN = 1024; 
	public static byte[] spaces = new byte[CONST_LEN];
	public static byte[] lowValues = new byte[CONST_LEN];
	public static byte[] highValues = new byte[CONST_LEN];


	private static Hashtable callNamesCache =  new Hashtable();
	
	public static final boolean LITTLE_ENDIAN = Config.getProperty(".little_endian",Config.LITTLE_ENDIAN);

	private static String  envName = null;
    private static String  envValue = null;

	public String[] gArgs;
	private static Method dbgSetStatus;

	/**
	 * Class objects are looked up on first use by the getVar methods and reused on later calls.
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
		// The error box does not stop static initialization, so the fill loop below still runs.
		if (Config.getProperty(".expired", true)) {
			ErrorBox.showError("License expired.",
					"The license key has expired. Contact Examplesoft or your distributor for technical support.");
		}
		// spaces is filled with SPACE and highValues with -1, which is 0xFF in every byte.
		// lowValues keeps Java's default zero bytes.
		for (int i = CONST_LEN - 1; i >= 0; i--) {
			spaces[i] = SPACE;
			highValues[i] = -1;
		}
	}

	public static CallLoader getLoader(){
		
		String fp = Config.getProperty(".code_prefix","");
		FactoryData myProp = getd();
		// The loader is rebuilt only when the code prefix property differs from the one it was
		// created for. Otherwise the cached loader is reused.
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
			
			result.closeOnExit  = Config.getProperty(".file.close_on_exit",
						".close_on_exit",false);
			// Recursion data is global unless the property is set to false, so recurDataLocal is
			// false by default.
			result.recurDataLocal = !Config.getProperty(".recursion_data_global",true);					
			result.decimalPointIsComma = Config.getProperty(".runtime.decimal_point_is_comma", false);
		}
		return result;
	}
	public static FactoryData getCurrent(){
		return getd();
	}

	/**
	 * Returns the Factory held by the current FactoryData.
	 */
	public static Factory get(){
		return getd().xArgs;
	}

	/**
	 * Lengths 1 to 16 are copied by a fall-through switch: the case for len enters the chain and
	 * every later case copies one more byte. For example, len 3 enters at case 3 and copies three
	 * bytes. Len 0 copies nothing, and any other length, negative ones included, goes to
	 * System.arraycopy.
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
		break;
		default: System.arraycopy(src,srcPos,dst, dstPos,len );
		}
	}

	public static final void myArraycopy(int[] src, int srcPos, int[] dst, int dstPos , int len)
	throws ArrayIndexOutOfBoundsException{
		// Copies forward one element at a time. In the same array with dstPos greater than srcPos
		// and overlapping ranges, leading elements are repeated, which System.arraycopy does not
		// do. A len of zero or less copies nothing.
		int end = srcPos+len;
		while(srcPos < end){
			dst[dstPos] = src[srcPos];
			srcPos ++;
			dstPos ++;
		}
	}

	public static final void myArraycopy(char[] src, int srcPos, char[] dst, int dstPos , int len)
	throws ArrayIndexOutOfBoundsException{
		int end = srcPos+len;
		while(srcPos < end){
			dst[dstPos] = src[srcPos];
			srcPos ++;
			dstPos ++;
		}
	}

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
	 * toIdx is exclusive. Nothing is written when fromIdx is not below toIdx.
	 */
	public static final void myFill(byte[] src, int fromIdx, int toIdx, byte val)
	throws IndexOutOfBoundsException{
		for(  ; fromIdx < toIdx; fromIdx++)
			src[fromIdx] = val;
	}

	/**
	 * Writes val as two bytes, high byte first. If the range has an odd length, the first slot
	 * gets only the low byte. For example, fromIdx 0, toIdx 5 and val 0x4142 give 42 41 42 41 42.
	 */
	public static final void myFill(byte[] src, int fromIdx, int toIdx, char val)
	throws IndexOutOfBoundsException{
		if ( ((toIdx - fromIdx)&1) != 0)
			src[fromIdx++] = (byte)(val & 0xff);

		while(fromIdx < toIdx){
			src[fromIdx++] = (byte)((val & 0xff00)>>8);
			src[fromIdx++] = (byte)(val & 0xff);

		}
	}

	public static final void myFill(char[] src, int fromIdx, int toIdx, char val)
	throws IndexOutOfBoundsException{
		for(  ; fromIdx < toIdx; fromIdx++)
			src[fromIdx] = val;
	}

	/** Return a static byte[] of size 'size' identified by name; if doesn't exists create it */
	public static byte[] getSharedMem(String name,int size){
		byte[] result;
		if ((result =(byte[]) getd().sharedMem.get(name))==null){
			result = new byte[size];
			getd().sharedMem.put(name,result);
		}
		return result;
	}

	/**
	 * New memory starts filled with SPACE rather than zero bytes. getMemN and getMem do the same.
	 */
	public static byte[] getMemN(int size){
		byte[] result = new byte[size];
		Factory.myFill(result,0,size,SPACE);
		return result;
	}
	public static byte[] getMem(int size){
		byte[] result = new byte[size];
		Factory.myFill(result,0,size,SPACE);
		return result;
	}

	/**
	 * Like getMem, but every byte starts as val.
	 */
	public static byte[] getMem(int size,byte val){
		byte[] result = new byte[size];
		Factory.myFill(result,0,size,val);
		return result;
	}

	public static boolean isExternal(String name){
		return getd().externVars.get(name)!=null;
	}

	/**
	 * Returns null when no external variable has this name. An existing one must have exactly the
	 * same class name and max length, or runtime error 18 is thrown.
	 */
	private static CobolVar getExt(String name,String type,int len){
			CobolVar result = (CobolVar)getd().externVars.get(name);
			if (result != null){
				if (!result.getClass().getName().equals(type) ||
					result.getMaxLength() != len)
					throw new VelteraRuntimeException(18,name);
			}
			return result;
	}

	private static PicXAnyLength getExtPicXAnyLength(String name,String type,int len){return (PicXAnyLength)getExt(name,type,len);}
	/**
	 * The length checked here is half the physical length. For example, 20 bytes are compared
	 * against a max length of 10.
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

	private static void setExt(String name,CobolVar var){
		getd().externVars.put(name,var);
	}


	public static PicNumEdit getVarNumEdit(
			CobolVar parent,int offs,int phisicLen,boolean isExternal,CobolVar value,
			int[] szDim,int[] nDim,String name,boolean pComma,String picture)
	{
		PicNumEdit result;
		// Variables placed inside a parent cannot be external. Only the byte[] overloads register
		// external variables.
		if (isExternal)
			throw new VelteraRuntimeException(3,"Invalid external variable:"+name);
		else {
			result = new PicNumEdit(parent,offs,phisicLen,szDim,nDim,name,picture,pComma);
			if (value != null)
				value.moveToTable(result,
								  nDim != null ? new int[nDim.length] : null,
								  nDim,0);
		}
		return result;
	}


	public static PicNumEdit getVarNumEdit(
				byte[] mem,int offs,int phisicLen,boolean isExternal,CobolVar value,
				int[] szDim,int[] nDim,String name,boolean pComma,String picture)
	{
		PicNumEdit result;
		if (isExternal){
			// If the external variable already exists, that same instance is returned. mem, offs
			// and value are then ignored, and value is only applied the first time.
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

	public static PicNumEdit getVarNumEdit(
			CobolVar parent,int offs,int phisicLen,boolean isExternal,CobolVar value,
			int[] szDim,int[] nDim,String name,boolean pComma,String picture,boolean blankWhenZero, char currChar)
	{
		PicNumEdit result;
		if (isExternal)
			throw new VelteraRuntimeException(3,"Invalid external variable:"+name);
		else {
			result = new PicNumEdit(parent,offs,phisicLen,szDim,nDim,name,picture,pComma,blankWhenZero,currChar);
			if (value != null)
				value.moveToTable(result,
								  nDim != null ? new int[nDim.length] : null,
								  nDim,0);
		}
		return result;
	}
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


	public static PicX getVarAlphaEdit(
			CobolVar parent,int offs,int phisicLen,boolean isExternal,CobolVar value,
			int[] szDim,int[] nDim,String name,boolean pComma,String picture)
	{
		PicX result;
		if (isExternal)
			throw new VelteraRuntimeException(3,"Invalid external variable:"+name);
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
	public static PicXAnyLength getVarXAnyLength(
			CobolVar parent,int offs,int phisicLen,boolean isExternal,CobolVar value,
			int[] szDim,int[] nDim,String name,boolean pComma,boolean isJust)
    {
		PicXAnyLength result;
		if (isExternal)
			throw new VelteraRuntimeException(3,"Invalid external variable:"+name);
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
	 * The PicX is built before the external check, because it is returned in every case:
	 * registered when new, or pointed at the existing variable's memory.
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
				// An external variable with this name already exists. The new object takes over
				// its memory, so earlier contents are kept and value is not applied again.
				result.useMemoryOf(o);
			}
		} else
			if (value != null)
				value.moveToTable(result,
						 		  nDim != null ? new int[nDim.length] : null,
						 		  nDim,0);
			


		return result;
	}

	public static PicX getVarAlphanum(
				CobolVar parent,int offs,int phisicLen,boolean isExternal,CobolVar value,
				int[] szDim,int[] nDim,String name,boolean pComma,boolean isJust)
	{
			PicX result;
			if (isExternal)
				throw new VelteraRuntimeException(3,"Invalid external variable:"+name);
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
	 * Same external handling as getVarAlphanum. An existing PicXF with this name lends its memory
	 * to the new object.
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
	
		public static PicXF getVarAlphaFast(
				CobolVar parent,int offs,int phisicLen,boolean isExternal,CobolVar value,
				int[] szDim,int[] nDim,String name,boolean pComma,boolean isJust)
		{
				PicXF result;
				if (isExternal)
					throw new VelteraRuntimeException(3,"Invalid external variable:"+name);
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
	 * For an existing external, the max length is checked against half of phisicLen.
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

}
