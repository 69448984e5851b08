/*
 * Represents a numeric literal whose decimal digits are repeated to fill whatever item it is moved
 * to or compared with. Each such operation runs setAll to build a pseudo buffer sized to the
 * target, hands that buffer to the target or to inherited logic, and then runs resetAll to restore
 * the literal's own digits. These steps share len, end, pseudoBuffer and national, which is why
 * the methods are synchronized. PicN targets get a form with two bytes per character.
 */
package com.veltera.types_n;

import com.veltera.rts.Memory;

public class NumericLiteralAll 
				extends PicBinary 
{
public static final String rcsid = "$Id: NumericLiteralAll.java,v 1.5 2009/04/16 13:14:38 devuser Exp $";

	private Memory pseudoBuffer;
	/**
	 * Captured after the superclass constructor runs, so it holds the length the superclass set
	 * up; resetAll restores it before calling num().
	 */
	private int origLen = super.getLen();
	private boolean national;

	private static final long serialVersionUID = 123L;

public NumericLiteralAll(long lit, int nInt, int nDec, boolean pComma) {
	super(lit, 8, true, nInt, nDec, pComma);
	// Final, so num() keeps the value instead of reading the pseudo buffer.
	isFinal = true;
	resetAll();
}

public static NumericLiteralAll numericLiteralAll(long lit, int nInt, int nDec, boolean pComma) {
	return new NumericLiteralAll(lit, nInt, nDec, pComma);
}

public Memory getMemory() {
	return pseudoBuffer;
}

private void setAll(PicN dest) {
	national = true;
	byte[] value = Long.toString(getLong()).getBytes();
	len = dest.getLen();
	end = len;
	pseudoBuffer = new MemoryFast(len);
	if (pseudoBuffer.length < value.length) {
		// When the buffer is too short only the leading digits fit: value 123 and length 4 give 00
		// '1' 00 '2', and an odd length ends on a zero byte.
		for (int i = 0, j = 0; i < pseudoBuffer.length; j++) {
			pseudoBuffer.put(i++, (byte)0);
			if (i < pseudoBuffer.length) {
				pseudoBuffer.put(i++, value[j]);
			}
		}
	} else {
		// Each character is a zero high byte followed by a digit, and the digits repeat
		// cyclically; e.g. value 12 and length 6 give 00 '1' 00 '2' 00 '1'.
		for (int i = 0, j = 0; i < pseudoBuffer.length; j++) {
			pseudoBuffer.put(i++, (byte)0);
			pseudoBuffer.put(i++, value[j % value.length]);
		}
	}
}

private void setAll(CobolVar dest) {
	if (dest instanceof PicN) {
		setAll((PicN)dest);
		return;
	}
	byte[] value = Long.toString(getLong()).getBytes();
	len = dest.getLen();
	end = len;
	pseudoBuffer = Memory.getMemory(len);
	if (pseudoBuffer.length < value.length) {
		for (int i = 0; i < pseudoBuffer.length; i++) {
			pseudoBuffer.put(i, value[i]);
		}
	} else {
		// Repeats the digits up to the target length; e.g. value 12 and length 5 give "12121",
		// while a shorter target keeps only the leading digits.
		for (int i = 0; i < pseudoBuffer.length; i++) {
			pseudoBuffer.put(i, value[i % value.length]);
		}
	}
}

int getLen() {
	return len;
}

int getEnd() {
	return end;
}

private synchronized void resetAll() {
	national = false;
	len = origLen;
	// Rebuilds the unexpanded form; e.g. value 305 gives the three-byte buffer "305" with len and
	// end set to 3.
	byte[] data = Long.toString(num().longValue()).getBytes();
	len = data.length;
	end = len;
	pseudoBuffer = new MemoryFast(data);
}

public synchronized CobolVar moveTo(PicN dest) {
	setAll(dest);
	dest.set(pseudoBuffer, 0, pseudoBuffer.length, true);
	resetAll();
	return this;
}

public synchronized CobolVar moveTo(PicX dest) {
	setAll(dest);
	dest.set(pseudoBuffer, 0, pseudoBuffer.length, true);
	resetAll();
	return this;
}

public synchronized CobolVar moveTo(NumericVar dest) {
	// A numeric target takes the inherited numeric move, with no digit expansion.
	return super.moveTo(dest);
}

public synchronized CobolVar moveTo(CobolVar dest) {
	setAll(dest);
	dest.set(pseudoBuffer, 0, pseudoBuffer.length, true);
	resetAll();
	return this;
}

public synchronized CobolVar moveToDepOnGroupItem(CobolVar dest) {
	setAll(dest);
	super.moveToDepOnGroupItem(dest);
	resetAll();
	return this;
}

public synchronized int compareTo(PicN cfrt) {
	setAll(cfrt);
	int Return = super.compareTo(cfrt);
	resetAll();
	return Return;
}

/**
 * Alphanumeric and generic comparisons go through LiteralAll instead of the setAll/resetAll
 * sequence; a PicN item is compared in the national form.
 */
public synchronized int compareTo(PicX cfrt) {
	if (cfrt instanceof PicN)
		return compareTo((PicN)cfrt);
	return LiteralAll.compareTo(this, cfrt);
}

public synchronized int compareTo(CobolVar cfrt) {
	if (cfrt instanceof PicN)
		return compareTo((PicN)cfrt);
	return LiteralAll.compareTo(this, cfrt);
}

public synchronized int compareTo(PicN cfrt, int[] collSeq) {
	setAll(cfrt);
	int Return = super.compareTo(cfrt, collSeq);
	resetAll();
	return Return;
}

public synchronized int compareTo(PicX cfrt, int[] collSeq) {
	if (cfrt instanceof PicN)
		return compareTo((PicN)cfrt, collSeq);
	return LiteralAll.compareTo(this, cfrt, collSeq);
}

public synchronized int compareTo(CobolVar cfrt, int[] collSeq) {
	if (cfrt instanceof PicN)
		return compareTo((PicN)cfrt, collSeq);
	return LiteralAll.compareTo(this, cfrt, collSeq);
}

public String toString() {
	return toString(isDecPointComma);
}

public String toString(boolean decPointComma) {
	String Return;
	Memory mem = getMemory();
	// Set by a national setAll and cleared by resetAll, so text comes from the buffer as two-byte
	// characters only while it holds the national form.
	if (national) {
		Return = new String(PicN.byteToChar(mem, 0, mem.length));
		if (decPointComma) {
			Return = Return.replace('.', ',');
		}
	} else {
		Return = super.toString(decPointComma);
	}
	return Return;
}

}
