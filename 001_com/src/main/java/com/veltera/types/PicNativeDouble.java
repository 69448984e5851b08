/*
 * Maps a floating-point field onto the native binary layout by storing the IEEE 754 bit pattern of
 * a double instead of a scaled integer. Writes convert through Double.doubleToLongBits and reads
 * through Double.longBitsToDouble, reusing the parent's byte ordering and signed handling.
 */
package com.veltera.types;

public class PicNativeDouble extends PicNativeBinary {
	public static final String rcsid = "$Id: PicNativeDouble.java,v 1.8 2009/04/16 13:14:37 devuser Exp $";

	private static final long serialVersionUID = 123;
	
	public PicNativeDouble(byte[] mem, int offs, int phisicLen,
			                   int[] dimSize, int[] dim, String name, boolean pComma) {
		super(mem, offs, phisicLen, true, -1, -1, dimSize, dim, name, pComma);
	}

	public PicNativeDouble(CobolVar par, int offs, int phisicLen,
			                   int[] dimSize, int[] dim, String name, boolean pComma) {
		super(par, offs, phisicLen, true, -1, -1, dimSize, dim, name, pComma);
	}

	int getAlphaBuffSize() {
		return 48;
	}
	
	void updateMemory(byte[] mem, CobolNum cn) {
		internalSet(mem, Double.doubleToLongBits(cn.doubleValue()));
	}	

	void updateMemory(byte[] mem) {
		internalSet(mem, Double.doubleToLongBits(num().doubleValue()));
	}

	void updateCache(byte[] mem, CobolNum cn) {
		cn.set(Double.longBitsToDouble(getLongFromMem(mem)));
	}

	/**
	 * A final field is left unchanged and reports true; otherwise the value goes into the cache
	 * and memory is flagged out of sync, with the rounding and overflow flags unused.
	 */
	public boolean set(long unscaled, int scale, boolean rounded, boolean checkOverflow) {
		if (isFinal)
			return true;
		theValue.set(unscaled, scale);
		memory.setUnsync(this);
		return false;		  
	}

	public boolean set(CobolNum d, boolean rounded, boolean checkOverflow) {
		if (isFinal)
			return true;
		theValue.set(d, rounded);
		memory.setUnsync(this);
		return false;		  
	}
}
