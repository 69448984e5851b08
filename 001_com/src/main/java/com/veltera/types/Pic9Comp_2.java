/*
 * Keeps a decimal number as one binary digit value per byte, most significant first, with an extra
 * trailing sign byte when the item is signed. Writes come through updateMemory, which takes a long
 * path for up to 18 digits and a BigCobolDec path for longer items; reads through updateCache
 * split the same way. Both writers fill from the last byte back to curOffset, so digits that do
 * not fit are dropped from the high end.
 */
package com.veltera.types;

import com.veltera.math.BigCobolDec;
import com.veltera.rts.Factory;

/* 
 * COMP-2: one decimal digit per byte, with a trailing sign byte when signed
 */
public final class Pic9Comp_2 extends NumericVar {
	public static final String rcsid = "$Id: Pic9Comp_2.java,v 1.7 2009/04/16 13:14:37 devuser Exp $";
	private static final long serialVersionUID = 123L;

	static final int DCA = 0;
	static final int DCI = 1;
	static final int DCM = 2;

	int compOption = DCA;
	/**
	 * Sign byte codes: 11 marks positive under the DCA option, 12 under any other option, and 13
	 * marks negative.
	 */
	byte POSITIVE = 11;
	byte NEGATIVE = 13;

	public Pic9Comp_2(byte[] mem, int offs, int il, int dl, 
			  boolean signed, int[] dimSize, 
			  int[] dim, String name, int opt, boolean pComma) {
		super(mem, offs, il, dl, signed, 
		  il + dl + (signed ? 1 : 0), dimSize, dim, name, pComma);
		compOption = opt;

		if (opt != DCA)
			POSITIVE = 12;
	}

	public Pic9Comp_2(CobolVar par, int offs, int il, int dl, 
			  boolean signed, int[] dimSize, 
			  int[] dim, String name, int opt, boolean pComma) {
		super(par, offs, il, dl, signed, 
		  il + dl + (signed ? 1 : 0), dimSize, dim, name, pComma);
		compOption = opt;

		if (opt != DCA)
			POSITIVE = 12;
	}

	private void putBDToMem(byte[] mem, BigCobolDec bcd) {
	BigCobolDec val;
		int i = end - 1;
		// Works on a copy, because the loop shifts digits out of it.
		val = new BigCobolDec(bcd);

		if (signed) {
			if (val.isNegative())
				mem[i--] = NEGATIVE;
			else
				mem[i--] = POSITIVE;
		}
 
		while (i >= curOffset) {
			byte digit = val.getDecDigit(0);
			val.shift(-1);
		
			mem[i--] = digit;
		}
	}

	private void putLongToMem(byte[] mem, long val) {
		// Example: a signed three-digit item holding -42 is stored as 0, 4, 2, 13.
		int i = end - 1;
		if (signed) {
			if (val < 0L) {
				val = -val;
				mem[i--] = NEGATIVE;
			} else {
				mem[i--] = POSITIVE;
			}
		}

		while (i >= curOffset) {
			byte digit = (byte)(val % 10L);
			val = val / 10L;
		
			mem[i--] = digit;
		}
	}

	void updateMemory(byte[] mem, CobolNum cn) {
		// A long holds any 18-digit value, so only longer items need the BigCobolDec path.
		if (intLen + decLen <= 18) {
			putLongToMem(mem, cn.getUnscaledLong());
		} else {
			putBDToMem(mem, cn.bigCobDecValue());			
		}
	}

	void updateMemory(byte[] mem) {
		if (intLen + decLen <= 18) {
			putLongToMem(mem, num().getUnscaledLong());
		} else {
			putBDToMem(mem, num().bigCobDecValue());
		}
	}
	
	public void defaultInitialize() {
		byte[] mem = getMemory();
		Factory.myFill(mem, curOffset, end, (byte)0);

		// A signed zero still needs a valid positive sign byte for isNumeric to accept it.
		if (signed)
			mem[end-1] = POSITIVE;
	}

	private void setByteArray(byte[] src, int srcLen, byte[] mem) {
		int i = 0;
		boolean minus = false;

		if (src[i] == C_MINUS) {
			i++;
			if (signed)
				minus = true;
		}
	
		int dotIdx = 0;
		while ((dotIdx < srcLen) && (src[dotIdx] != C_POINT))
			dotIdx++;

		int temp = (intLen - dotIdx) + i;
		int j = (temp < 0) ? curOffset : curOffset + temp;
		if (temp < 0)
			i -= temp;
		int k = curOffset;
		while (k < end)
			mem[k++] = 0;

		while ((i < srcLen) && (j < end)) {
			if (i != dotIdx)
				mem[j++] = (byte)(src[i] - C_0);
			i++;
		}

		//set position for SIGN
		if (signed) {
			if (minus == true)
				mem[end-1] = NEGATIVE;
			else
				mem[end-1] = POSITIVE;
		}
	}    
 
	void updateCache(byte[] mem, CobolNum cn) {
		if (intLen + decLen <= 18) {
			cn.set(getLongFromMem(mem), decLen);
		} else {
			cn.set(getBDFromMem(mem));
		}
	}

	private long getLongFromMem(byte[] mem) {
		long result = 0L;
		int i = end - 1;
		long decFact = 1L;
		// The sign comes from the sign byte, and the digit bytes are added with weights 1, 10, 100
		// and so on from the right.
		boolean negative = myIsNegative();
	
		if (signed)
			i--;

		while (i >= curOffset) {
			result += ((long)(mem[i])) * decFact;
			decFact = decFact * 10L;
			i--;
		}
		if (negative)
			return -result;
		else
			return result;
	}

	private BigCobolDec getBDFromMem(byte[] mem) {
		int i = end - 1;
		boolean negative = myIsNegative();
		char[] cNum = new char[intLen + decLen + 2];
		int cnIdx = cNum.length;

		if (signed)
			i--;

		// Digit values, not ASCII characters, fill the array from its end, and cnIdx is left at
		// the first filled slot for getBD.
		while (i >= curOffset)
			cNum[--cnIdx] = (char)mem[i--];

		return getBD(cNum, cnIdx, negative, decLen);
	}

	// status available 
	public boolean isNumeric() {
		byte[] mem = getMemory();
		int i, en = end - (signed ? 1 : 0);
		for (i = curOffset; i < en; i++) {
			// Bytes must hold the values 0 to 9, not character digits.
			if ((mem[i] < 0) || (mem[i] > 9))
				return false;
		}

		if (signed)
			if ((mem[end-1] != POSITIVE) && (mem[end-1] != NEGATIVE))
				return false;
		return true;
	}

	public boolean isNegative() {/* isPositive() is not available */
		return isNumeric() && myIsNegative();
	}
    
	private boolean myIsNegative() {
		return signed && (getMemory()[end-1] == NEGATIVE);
	}
}
