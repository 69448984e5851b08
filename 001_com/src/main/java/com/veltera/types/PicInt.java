/*
 * Four-byte big-endian signed integer item with scale 0. Stores and arithmetic work on the cached
 * theValue with int-sized operands, then call memory.setUnsync. updateMemory writes the low 32
 * bits back, and updateCache reads them.
 */
package com.veltera.types;

import com.veltera.rts.Factory;

public class PicInt extends NumericVar {

	public static final String rcsid = "$Id: PicInt.java,v 1.9 2009/04/16 13:14:37 jdoe Exp $";
    private static final long serialVersionUID = 123L;

	public PicInt(byte[] mem, int offs, int intLen, int[] dimSize, int[] dim,
			String name, boolean pComma) {
		super(mem, offs, bDigits(4, intLen, 0), 0, true, 4, dimSize, dim, name, pComma);
	}

	public PicInt(CobolVar parent, int offs, int intLen, int[] dimSize,
			int[] dim, String name, boolean pComma) {
		super(parent, offs, bDigits(4, intLen, 0), 0, true, 4, dimSize, dim, name, pComma);
	}

	@Override
	int getAlphaBuffSize() {
		return XLEN[4] + 1;
	}

	@Override
	void updateMemory(byte[] mem, CobolNum cn) {
		internalSet(mem, cn.getUnscaledLong());
	}

	@Override
	void updateMemory(byte[] mem) {
		internalSet(mem, num().getUnscaledLong());
	}

	protected void internalSet(byte[] buf, long unscaled) {
		int start = curOffset;
		// Only the low 32 bits are kept; higher bits of unscaled are dropped.
		buf[start++] = (byte) (unscaled >>> 24);
		buf[start++] = (byte) (unscaled >>> 16);
		buf[start++] = (byte) (unscaled >>> 8);
		buf[start] = (byte) unscaled;
	}

	@Override
	void updateCache(byte[] mem, CobolNum cn) {
		cn.set(getLongFromMem(mem), decLen);
	}

	@Override
	public void defaultInitialize() {
		byte[] mem = getMemory();
		Factory.myFill(mem, curOffset, end, (byte) 0);
	}

	protected long getLongFromMem(byte[] buf) {
		int unscaled;
		int start = curOffset;
		// Building an int lets the top byte's sign bit carry into the returned long, so bytes FF
		// FF FF FE read back as -2.
		unscaled = (buf[start++] & 0xFF) << 24;
		unscaled |= (buf[start++] & 0xFF) << 16;
		unscaled |= (buf[start++] & 0xFF) << 8;
		unscaled |= (buf[start] & 0xFF);
		return unscaled;
	}

	@Override
	public boolean set(long unscaled, int scale, boolean rounded,
			boolean checkOverflow) {
		// The value is reduced to an integer at its scale and stored, wrapping outside the int
		// range.
		theValue.set(unscaled, scale, rounded);
		theValue.set(theValue.intValue(rounded), 0);
		memory.setUnsync(this);
		return false;
	}

	@Override
	public boolean set(CobolNum d, boolean rounded, boolean checkOverflow) {
		// The incoming value is reduced by intValue(rounded) and stored at scale 0. false is
		// returned whatever the value, so no overflow is reported.
		theValue.set(d.intValue(rounded), 0);
		memory.setUnsync(this);
		return false;
	}

	@Override
	public void addToMe(long i) {
		// When memory.isLastUsed(this) is false, the cache is reloaded from the bytes first so the
		// operation starts from what memory holds. The other arithmetic methods below keep the
		// same order.
		if (!memory.isLastUsed(this)) {
			updateCache(memory.getMemory(this), theValue);
		}
		// The operand is cast to int, keeping only its low 32 bits.
		theValue.addToMe((int) i);
		memory.setUnsync(this);
	}

	@Override
	public void subFromMe(long i) {
		if (!memory.isLastUsed(this)) {
			updateCache(memory.getMemory(this), theValue);
		}
		theValue.subFromMe((int) i);
		memory.setUnsync(this);
	}

	@Override
	public void multiplyByMe(long i) {
		if (!memory.isLastUsed(this)) {
			updateCache(memory.getMemory(this), theValue);
		}
		theValue.multiplyByMe((int) i);
		memory.setUnsync(this);
	}

	@Override
	public void divideIntoMe(boolean checkdivbyzero, long i) {
		if (!memory.isLastUsed(this)) {
			updateCache(memory.getMemory(this), theValue);
		}
		theValue.divideIntoMe(checkdivbyzero, (int) i);
		memory.setUnsync(this);
	}
}
