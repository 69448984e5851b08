/*
 * Keeps a COMP-1 value as the 32-bit bit pattern of a Java float. Stores write that pattern
 * through the native binary base class's internalSet. Reads turn the stored bits back into the
 * cached CobolNum.
 */
package com.veltera.types_n;

import com.veltera.rts.Memory;
import com.veltera.types.CobolNum;

/**
 * Implementation of the PIC COMP-1 type.
 */
public final class
PicNativeFloat
	extends
		PicNativeBinary
{
	public static final String rcsid = "$Id: PicNativeFloat.java,v 1.2 2009/04/16 13:14:38 devuser Exp $";
	private static final long serialVersionUID = 123L;

	public PicNativeFloat(Memory mem, int offs, int phisicLen, int[] dimSize, int[] dim, String name, boolean pComma)
	{
		super(mem, offs, phisicLen, true, -1, -1, dimSize, dim, name, pComma);
	}
	
	public PicNativeFloat(CobolVar par, int offs, int phisicLen, int[] dimSize, int[] dim, String name, boolean pComma)
	{
		super(par, offs, phisicLen, true, -1, -1, dimSize, dim, name, pComma);
	}
	int getAlphaBuffSize()
	{
		return 48;
	}
	void updateMemory(Memory mem, CobolNum cn)
	{
		// The number is first narrowed to float precision, and its IEEE bit pattern is then
		// written as an integer.
		internalSet(mem, Float.floatToIntBits(cn.floatValue()));
	}
	void updateMemory(Memory mem)
	{
		internalSet(mem, Float.floatToIntBits(num().floatValue()));
	}
	void updateCache(Memory mem, CobolNum cn)
	{
		// The cast keeps the low 32 bits read from memory, which hold the float pattern written by
		// updateMemory.
		cn.set(Float.intBitsToFloat((int)getLongFromMem(mem)));
	}
	public boolean set(long unscaled, int scale, boolean rounded, boolean checkOverflow)
	{
		// A final variable reports true and leaves both the cached value and memory unchanged.
		if (isFinal)
			return true;
		theValue.set(unscaled, scale);
		updateMemory(memory.getMemory(), theValue); 
		return false;
	}
	public boolean set(CobolNum d, boolean rounded, boolean checkOverflow)
	{
		if (isFinal)
			return true;
		theValue.set(d, rounded);
		updateMemory(memory.getMemory(), theValue); 
		return false;
	}
}
