/*
 * Stores the same eight-byte signed integer as PicLong, but with the least significant byte first.
 * Only the two byte-order methods differ, so caching, arithmetic and the set logic are all
 * inherited.
 */
package com.veltera.types;

public class PicLongLE extends PicLong {

	public static final String rcsid =
		"$Id$";
	private static final long serialVersionUID = 123L;

	public PicLongLE(
		byte[] mem, 
		int offs,
		int il, 
		int[] dimSize, 
		int[] dim, 
		String name, 
		boolean pComma) {
		super(mem,offs,il,dimSize,dim,name,pComma);
	}

	public PicLongLE(
		CobolVar par, 
		int offs, 
		int il, 
		int[] dimSize, 
		int[] dim, 
		String name, 
		boolean pComma) {
		super(par,offs,il,dimSize,dim,name,pComma);
	}

	@Override
	protected void internalSet(byte[] buf, long unscaled) {
		if (buf != null) {
			int start = curOffset;
			// 1 is stored as 01 00 00 00 00 00 00 00. A null buffer writes nothing.
			buf[start++] = (byte)(unscaled);
			buf[start++] = (byte)(unscaled >>> 8);
			buf[start++] = (byte)(unscaled >>> 16);
			buf[start++] = (byte)(unscaled >>> 24);
			buf[start++] = (byte)(unscaled >>> 32);
			buf[start++] = (byte)(unscaled >>> 40);
			buf[start++] = (byte)(unscaled >>> 48);
			buf[start] = (byte)(unscaled >>> 56);
		}
	}

	@Override
	protected long getLongFromMem(byte[] buf) {
		long unscaled;
		if (buf != null) {
			int start = curOffset;
			unscaled  = buf[start++] & 0xFF;
			unscaled |= ((long)buf[start++] & 0xFF) << 8;
			unscaled |= ((long)buf[start++] & 0xFF) << 16;
			unscaled |= ((long)buf[start++] & 0xFF) << 24;
			unscaled |= ((long)buf[start++] & 0xFF) << 32;
			unscaled |= ((long)buf[start++] & 0xFF) << 40;
			unscaled |= ((long)buf[start++] & 0xFF) << 48;
			unscaled |= ((long)buf[start] & 0xFF) << 56;
		} else if (value != null) {
			unscaled = value.getUnscaledLong();
		} else {
			unscaled = 0l;
		}
		return unscaled;
	}
}
