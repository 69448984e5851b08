/*
 * Single-precision counterpart of the double field: the float's 32-bit pattern from
 * Float.floatToIntBits is stored through the parent's byte layout, and reads turn it back through
 * Float.intBitsToFloat.
 */
package com.veltera.types;

public final class PicNativeFloat extends PicNativeBinary {
	public static final String rcsid = "$Id: PicNativeFloat.java,v 1.7 2009/04/16 13:14:37 devuser Exp $";

	private static final long serialVersionUID = 123;

	public PicNativeFloat(byte[] mem, int offs, int phisicLen,
			                  int[] dimSize, int[] dim, String name, boolean pComma) {
		super(mem, offs, phisicLen, true, -1, -1, dimSize, dim, name, pComma);
	}
	
	public PicNativeFloat(CobolVar par, int offs, int phisicLen,
			                  int[] dimSize, int[] dim, String name, boolean pComma) {
		super(par, offs, phisicLen, true, -1, -1, dimSize, dim, name, pComma);
	}
	
	int getAlphaBuffSize() {
		return 48;
	}

	void updateMemory(byte[] mem, CobolNum cn) {
		internalSet(mem, Float.floatToIntBits(cn.floatValue()));
	}	

	void updateMemory(byte[] mem) {
		internalSet(mem, Float.floatToIntBits(num().floatValue()));
	}

	void updateCache(byte[] mem, CobolNum cn) {
		// The int cast keeps only the low 32 bits of the assembled value before they are
		// reinterpreted as a float.
		cn.set(Float.intBitsToFloat((int)getLongFromMem(mem)));
	}

	public boolean set(long unscaled, int scale, boolean rounded, boolean checkOverflow) {
		if (isFinal)
			return true;
		theValue.set(unscaled, scale);
		memory.setUnsync(this);
		return false;		  
	}

	/**
	 * A final field is untouched and returns true; any other value is cached and memory is marked
	 * unsynced, with overflow checking unused.
	 */
	public boolean set(CobolNum d, boolean rounded, boolean checkOverflow) {
		if (isFinal)
			return true;
		theValue.set(d, rounded);
		memory.setUnsync(this);	
		return false;	
	}
}
