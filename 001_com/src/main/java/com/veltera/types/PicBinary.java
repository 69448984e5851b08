/*
 * Binary numeric item stored big-endian in len bytes, two's complement when signed. Values of up
 * to 18 digits go through a long and wider ones through BigCobolDec. The literal constructor has
 * no backing memory, so reads fall back to the cached value and writes to memory are skipped.
 */
package com.veltera.types;

import com.veltera.math.BigCobolDec;
import com.veltera.rts.Factory;

public abstract class PicBinary extends NumericVar {

	public static final String rcsid = "$Id: PicBinary.java,v 1.11 2009/04/16 13:14:37 jdoe Exp $";
    private static final long serialVersionUID = 123L;

	CobolNum value;

	long u_max = Long.MAX_VALUE;

	public PicBinary(byte[] mem, int offs, int physLen, boolean signed,
			int intLen, int decLen, int[] dimSize, int[] dim, String name,
			boolean pComma) {
		super(mem, offs, intLen, decLen, signed, physLen, dimSize, dim, name,
				pComma);
		// u_max becomes 2 to the power len*8. For len 2 the loop doubles 2 fifteen times, giving
		// 65536. Items of eight or more bytes keep Long.MAX_VALUE.
		if (len < 8) {
			u_max = 2;
			for (int i = 1; i < len * 8; i++)
				u_max *= 2;
		}
	}

	public PicBinary(CobolVar parent, int offs, int physLen, boolean signed,
			int intLen, int decLen, int[] dimSize, int[] dim, String name,
			boolean pComma) {
		super(parent, offs, intLen, decLen, signed, physLen, dimSize, dim,
				name, pComma);
		if (len < 8) {
			u_max = 2;
			for (int i = 1; i < len * 8; i++)
				u_max *= 2;
		}
	}

	public PicBinary(long initValue, int physLen, boolean signed, int intLen,
			int decLen, boolean pComma) {
		super((byte[]) null, 0, intLen, decLen, signed, physLen, null, null,
				"$literal", pComma);
		set(new CobolNum(initValue, decLen), false, false);
	}

	@Override
	int getAlphaBuffSize() {
		return XLEN[getMaxLength()] + 2;
	}

	@Override
	void updateMemory(byte[] mem, CobolNum cn) {
		if (mem != null)
			cn.toBinaryByteArray(mem, curOffset, len);
	}

	@Override
	void updateMemory(byte[] mem) {
		if (mem != null)
			num().toBinaryByteArray(mem, curOffset, len);
	}

	@Override
	void updateCache(byte[] mem, CobolNum cn) {
		// Eighteen decimal digits always fit in a long. Wider items are decoded by BigCobolDec
		// straight from the bytes.
		if (intLen + decLen <= 18) {
			cn.set(getLongFromMem(mem), decLen);
		} else {
			cn.set(new BigCobolDec(mem, curOffset, len, signed, decLen));
		}
	}

	@Override
	public void defaultInitialize() {
		byte[] mem = getMemory();
		Factory.myFill(mem, curOffset, end, (byte) 0);
	}

	protected long getLongFromMem(byte[] buf) {
		long unscaled;
		int start = curOffset,i;

		if (buf != null) {
			unscaled = 0;
			// A negative top byte fills bytes 7 down to len with 0xFF and leaves i at len-1 for
			// the read below. For example, signed bytes FF FE give ...FFFE, which is -2.
			if (this.signed && buf[start] < 0) {
				// sign-extend the bytes above the stored length
				for (i = 7; i >= this.len; i--)
					unscaled |= 0xFFL << (i << 3);
			} else
				i = this.len-1;
			for (; i > 0; i--) {
				unscaled |= (long) (buf[start++] & 0xFF) << (i << 3);
			}
			unscaled |= (buf[start] & 0xFF);
		} else if (value != null) {
			unscaled = value.getUnscaledLong();
		} else {
			unscaled = 0;
		}
		if (!signed && unscaled < 0)
			unscaled = -unscaled;
		return unscaled;
	}

}
