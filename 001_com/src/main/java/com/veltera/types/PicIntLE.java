/*
 * Stores a PIC 9 value as a four-byte little-endian integer at curOffset. It overrides only the
 * byte layout of its parent and leaves the rest of the numeric handling to it.
 */
package com.veltera.types;

/**
 * PIC 9 class storing the value as little-endian 4 byte long.
 */
public class PicIntLE extends PicInt {

	public static final String rcsid =
		"$Id$";
	private static final long serialVersionUID = 123L;

	public PicIntLE(
		byte[] mem, 
		int offs,
		int il, 
		int[] dimSize, 
		int[] dim, 
		String name, 
		boolean pComma) {
		super(mem, offs, il, dimSize, dim, name, pComma);
	}

	public PicIntLE(
		CobolVar par, 
		int offs,  
		int il, 
		int[] dimSize, 
		int[] dim, 
		String name, 
		boolean pComma) {
		super(par, offs, il, dimSize, dim, name, pComma);
	}

	@Override
	protected void internalSet(byte[] buf, long unscaled) {
		// Writes the low 32 bits with the least significant byte first, so 0x01020304 is stored as
		// 04 03 02 01. Higher bits of unscaled are dropped.
		int start = curOffset;
		buf[start++] = (byte)(unscaled);
		buf[start++] = (byte)(unscaled >>> 8);
		buf[start++] = (byte)(unscaled >>> 16);
		buf[start] = (byte)(unscaled >>> 24);
	}

	@Override
	protected long getLongFromMem(byte[] buf) {
		int start = curOffset;
		int unscaled  = buf[start++] & 0xFF;
		unscaled |= (buf[start++] & 0xFF)  << 8;
		unscaled |= (buf[start++] & 0xFF)  << 16;
		// The compound assignment narrows back to int, so the top bit of the fourth byte becomes
		// the sign. Bytes FF FF FF FF therefore read back as -1 once the int is widened on return.
		unscaled |= ((long)buf[start] & 0xFF) << 24;
		return unscaled;
	}
}
