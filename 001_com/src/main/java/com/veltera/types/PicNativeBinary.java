/*
 * Stores a numeric field's unscaled integer as raw bytes in its slice of a shared buffer, from
 * curOffset up to end, in big- or little-endian order. updateMemory writes the cached number into
 * memory through internalSet, and updateCache reads it back through getLongFromMem. Both walk the
 * same shift sequence, so reading undoes writing for the same len. Byte order is fixed per
 * instance when it is constructed.
 */
package com.veltera.types;

import com.veltera.rts.Config;

public abstract class PicNativeBinary extends PicBinary {
	public static final String rcsid = "$Id: PicNativeBinary.java,v 1.7 2009/04/16 13:14:37 devuser Exp $";

	/**
	 * False means little-endian; the constructor taking an initial value never reads the
	 * configuration, so it keeps this default.
	 */
	private boolean bigEndian = false;

	private static final long serialVersionUID = 123;

	public PicNativeBinary(byte[] mem, int offs, int pl, boolean s, int il, int dl,
			int[] dimSize, int[] dim, String name, boolean pComma) {
		super(mem, offs, pl, s, il, dl, dimSize, dim, name, pComma);
		// The property names little-endian order, so it is negated here; when it is absent,
		// Config.LITTLE_ENDIAN supplies the default.
		bigEndian = !Config.getProperty("veltera.little_endian", Config.LITTLE_ENDIAN);
	}

	public PicNativeBinary(CobolVar par, int offs, int pl, boolean s, int il, int dl,
			int[] dimSize, int[] dim, String name, boolean pComma) {
		super(par, offs, pl, s, il, dl, dimSize, dim, name, pComma);
		bigEndian = !Config.getProperty("veltera.little_endian", Config.LITTLE_ENDIAN);
	}

	public PicNativeBinary(long initValue, int pl, boolean s, int il, int dl,
			boolean pComma) {
		super(initValue, pl, s, il, dl, pComma);
	}

	void updateMemory(byte[] mem, CobolNum cn) {
		internalSet(mem, cn.getUnscaledLong());
	}

	void updateMemory(byte[] mem) {
		internalSet(mem, num().getUnscaledLong());
	}
	
	protected void internalSet(byte[] buf, long unscaled) {
		if (!signed && unscaled < 0)
			unscaled = -unscaled;
		if (buf == null)
			return;

		int start;
		// i chooses shifts so that only the low len bytes are written: for len 4, i starts at 5,
		// giving shifts 24, 16 and 8, and the final byte takes the low 8 bits unshifted.
		int i = 8 - len + 1;
		if (bigEndian) {
			for (start = curOffset; start < end-1; start++, i++) {
				int r_shift = 64 - 8 * i;
				buf[start] = (byte) (unscaled >>> r_shift);
			}
			buf[start] = (byte)unscaled;
		} else {
			// Little-endian fills from the last byte backwards, so the most significant byte lands
			// at end-1 and the low byte at curOffset.
			for (start = end-1; start > curOffset; start--, i++) {
				int r_shift = 64 - 8 * i;
				buf[start] = (byte) (unscaled >>> r_shift);
			}
			buf[start] = (byte)unscaled;
		}
	}
	
	void updateCache(byte[] mem, CobolNum cn) {
		cn.set(getLongFromMem(mem), decLen);
	}

	protected long getLongFromMem(byte[] buf) {
		long unscaled;
		if (buf != null) {
			int start;
			int i = 8 - len + 1;
			unscaled = 0L;

			if (bigEndian) {
				for (start = curOffset; start < end-1; start++, i++) {
					int l_shift = 64 - 8 * i;
					unscaled |= (long)(buf[start] & 0xff) << l_shift;
				}
				unscaled |= buf[start] & 0xff;

				// In fields shorter than 8 bytes, the top bit of the most significant byte marks a
				// negative value, which is corrected by subtracting u_max.
				if (len < 8 && signed) {
					boolean negative = (((buf[curOffset] >>> 7) & 1) == 1);
					if (negative)
						unscaled -= u_max;
				}
			} else {
				for (start = end-1; start > curOffset; start--, i++) {
					int l_shift = 64 - 8 * i;
					unscaled |= (long)(buf[start] & 0xff) << l_shift;
				}
				unscaled |= buf[start] & 0xff;

				if (len < 8 && signed) {
					boolean negative = (((buf[end - 1] >>> 7) & 1) == 1);
					if (negative)
						unscaled -= u_max;
				}
			}
		} else
			unscaled = value.getUnscaledLong();

		// Without a buffer the cached value is used instead; unsigned fields drop any sign, just
		// as internalSet does when writing.
		if (!signed && unscaled < 0)
			unscaled = -unscaled;

		return unscaled;
	}

	protected boolean isBigEndian() {
		return bigEndian;
	}
}
