package com.veltera.rts;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.ObjectVar;
import com.veltera.types.Pic9Comp_1;
import com.veltera.types.Pic9Comp_N;
import com.veltera.types.Pic9Comp_X;
import com.veltera.types.PicInt;
import com.veltera.types.PicIntLE;
import com.veltera.types.PicLong;
import com.veltera.types.PicLongLE;
import com.veltera.types.PicShort;
import com.veltera.types.PicShortLE;
import java.io.Serializable;

/**
 * Builds the runtime variable objects for numeric and object data items, with one pair of
 * overloads per storage kind. The byte[] overloads place the value in a memory buffer and may
 * register it as an external. The CobolVar overloads place it inside a parent item and refuse
 * externals. Every overload takes the same fourteen arguments, so a caller can pick a method by
 * type alone. Many of those arguments are not used by a given type. LITTLE_ENDIAN is static final,
 * so the property is read once when this class is initialized, and later changes to it do not
 * affect variables built afterwards.
 */
public class Factory implements RuntimeErrorsNumbers, Serializable
{
	/**
	 * variabile inizializzata in base alla proprieta' .little_endian,
	 * con Config.LITTLE_ENDIAN come valore predefinito.
	 */
	public static final boolean LITTLE_ENDIAN = Config.getProperty(".little_endian",Config.LITTLE_ENDIAN);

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
		// COMP-X is always built unsigned with zero decimals. The decimals, signed,
		// leading_separate and trailing_separate arguments never reach the variable.
		NumericVar var;
		if (isExternal) {
			// An external is looked up by name, class name and phisicLength before anything is
			// created. When one already exists, it is returned as is. memory and offsetInMem are
			// then not used, and initValue is not applied again, so only the first declaration of
			// the external initializes it.
			if ((var = getExtNumVar(varName,Pic9Comp_X.class.getName(),phisicLength)) == null) {
				// Create new external variable
				setExt(varName,var = new Pic9Comp_X(memory, offsetInMem, phisicLength,digits,0,dim,dimIndex,false,varName,ptcomma));
				// The initial value is moved only into a variable that was just created and
				// registered. For a table, an all-zero index array of the same length as dimIndex
				// is passed together with dimIndex. For an item with no dimIndex, null is passed
				// in both places.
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
		// A variable stored in a parent buffer cannot be an external, so any such request fails
		// with error 3 before anything is built.
		if (isExternal)
			throw new VelteraRuntimeException(3,"Invalid external variable:"+varName);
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
		// Index items use the same COMP-X layout, so every argument is passed through unchanged.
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
		// Passing false for signed changes nothing, because getVarCompX never uses its signed
		// argument.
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
		// Unlike COMP-X, COMP-N honours the signed argument, but decimals is still forced to 0.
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
		if (isExternal)
			throw new VelteraRuntimeException(3,"Invalid external variable:"+varName);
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
		// The constructor receives digits minus decimals, followed by decimals. With digits 7 and
		// decimals 2 it gets 5 and 2.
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
			throw new VelteraRuntimeException(3,"Invalid external variable:"+varName);
		// Same split as the buffer overload: digits 5 and decimals 0 give 5 and 0.
		NumericVar var = new Pic9Comp_1(parent, offsetInMem, phisicLength, digits - decimals,decimals,dim,dimIndex,signed,varName,ptcomma);
		if (initValue != null)
			initValue.moveToTable(
				var,
				dimIndex!=null? new int[dimIndex.length]: null,
				dimIndex,
				0);
		return var;
	}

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
			throw new VelteraRuntimeException(3,"Invalid external variable:"+varName);
		// An object reference has no digits or scale, so only the position, table dimensions and
		// name are passed. phisicLength and the numeric arguments are unused here, but initValue
		// is still moved through moveToTable.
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
			// Object externals are looked up through getExtObjVar under the ObjectVar class name.
			// An existing one is returned without applying initValue again.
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
		if (isExternal)
			throw new VelteraRuntimeException(3,"Invalid external variable:"+varName);
		// The storage width comes from the class, so phisicLength, decimals and signed are not
		// passed. This method always builds PicShort, whatever LITTLE_ENDIAN holds; only
		// getVarShortN picks the byte order.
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
		NumericVar var;
		if (isExternal) {
			// Here phisicLength takes part only in the external lookup, not in building the
			// variable.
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
			throw new VelteraRuntimeException(3,"Invalid external variable:"+varName);
		// Always PicInt, independent of LITTLE_ENDIAN. getVarIntN is the byte-order-aware form.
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
			throw new VelteraRuntimeException(3,"Invalid external variable:"+varName);
		// Always PicLong, independent of LITTLE_ENDIAN. getVarLongN is the byte-order-aware form.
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
			throw new VelteraRuntimeException(3,"Invalid external variable:"+varName);
		// Byte order is chosen by LITTLE_ENDIAN: the LE class when true, the plain class
		// otherwise. Every N variable built in one run uses the same order. A buffer written under
		// one setting and read under the other yields a different value for the same bytes.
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
			if ((var = getExtNumVar(varName, PicShortLE.class.getName(), phisicLength)) == null) {
				// Create new external variable
				setExt(varName, var = LITTLE_ENDIAN?
					new PicShortLE(memory, offsetInMem, digits, dim, dimIndex, varName, ptcomma):
					new PicShort(memory, offsetInMem, digits, dim, dimIndex, varName, ptcomma));
				if (initValue != null)
					initValue.moveToTable(var, dimIndex != null ? new int[dimIndex.length] : null, dimIndex, 0);
			}
		} else {
			// Same byte-order choice as the parent overload, applied to a memory buffer.
			var = LITTLE_ENDIAN?
				new PicShortLE(memory, offsetInMem, digits, dim, dimIndex, varName, ptcomma):
				new PicShort(memory, offsetInMem, digits, dim, dimIndex, varName, ptcomma);
			if (initValue != null)
				initValue.moveToTable(var, dimIndex != null ? new int[dimIndex.length] : null, dimIndex, 0);
		}
		return var;
	}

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
			throw new VelteraRuntimeException(3,"Invalid external variable:"+varName);
		// Byte order follows LITTLE_ENDIAN, as in getVarShortN.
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
			if ((var = getExtNumVar(varName, PicIntLE.class.getName(), phisicLength)) == null) {
				// Create new external variable
				setExt(varName, var = LITTLE_ENDIAN?
					new PicIntLE(memory, offsetInMem, digits, dim, dimIndex, varName, ptcomma):
					new PicInt(memory, offsetInMem, digits, dim, dimIndex, varName, ptcomma));
				if (initValue != null)
					initValue.moveToTable(var, dimIndex != null ? new int[dimIndex.length] : null, dimIndex, 0);
			}
		} else {
			// Same byte-order choice as the parent overload, applied to a memory buffer.
			var = LITTLE_ENDIAN?
				new PicIntLE(memory, offsetInMem, digits, dim, dimIndex, varName, ptcomma):
				new PicInt(memory, offsetInMem, digits, dim, dimIndex, varName, ptcomma);
			if (initValue != null)
				initValue.moveToTable(var, dimIndex != null ? new int[dimIndex.length] : null, dimIndex, 0);
		}
		return var;
	}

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
			throw new VelteraRuntimeException(3,"Invalid external variable:"+varName);
		// Byte order follows LITTLE_ENDIAN, as in getVarShortN.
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
			if ((var = getExtNumVar(varName, PicLongLE.class.getName(), phisicLength)) == null) {
				// Create new external variable
				setExt(varName, var = LITTLE_ENDIAN?
					new PicLongLE(memory, offsetInMem, digits, dim, dimIndex, varName, ptcomma):
					new PicLong(memory, offsetInMem, digits, dim, dimIndex, varName, ptcomma));
				if (initValue != null)
					initValue.moveToTable(var, dimIndex != null ? new int[dimIndex.length] : null, dimIndex, 0);
			}
		} else {
			// Same byte-order choice as the parent overload, applied to a memory buffer.
			var = LITTLE_ENDIAN?
				new PicLongLE(memory, offsetInMem, digits, dim, dimIndex, varName, ptcomma):
				new PicLong(memory, offsetInMem, digits, dim, dimIndex, varName, ptcomma);
			if (initValue != null)
				initValue.moveToTable(var, dimIndex != null ? new int[dimIndex.length] : null, dimIndex, 0);
		}
		return var;
	}

}
