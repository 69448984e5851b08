/*
 * Keeps a decimal number in packed form: two digits per byte, with the last byte holding the
 * lowest digit in its high nibble and a sign code in its low nibble. updateMemory writes the
 * cached value through a long path for up to 18 digits or a BigCobolDec path beyond, and
 * updateCache reads it back with the same split. Digits are written from the last byte towards
 * curOffset, so any that do not fit are lost from the high end. The main method runs toString and
 * set round trips over several integer and decimal splits.
 */
package com.veltera.types;

import com.veltera.math.BigCobolDec;
import com.veltera.rts.Factory;

/* 
 * Packed decimal COMP-3
 * "sign positive": 0F, or 0C when the comp option is not DCA
 * "sign negative": 0D
 * "unsigned": 0F
 */
public final class Pic9Comp_3 extends NumericVar {
	public static final String rcsid = "$Id: Pic9Comp_3.java,v 1.7 2009/04/16 13:14:37 devuser Exp $";

	static final int DCA = 0;
	static final int DCI = 1;
	static final int DCM = 2;

	private static final long serialVersionUID = 123L;

	int compOption = DCA;
	private static final int UNSIGNED = 0x0F;// unsigned
	/**
	 * Positive sign nibble is 0x0F under DCA and 0x0C under any other option; it is an instance
	 * field, so each item keeps its own.
	 */
	private int POSITIVE = 0x0F;	// positive
	private static final int NEGATIVE = 0x0D;	// negative

	public static void main(String argv[]) {
		// Several variables share each of these buffers, so every set below also changes the bytes
		// that the others built on the same array read.
		byte[] b1 = {0x1D};
		byte[] b2 = {(byte)0x91,(byte)0x2D};
		byte[] b3 = {0x12,0x3D};
		byte[] b4 = {(byte)0x91,0x23, 0x4D};
		byte[] b5 = {0x12, 0x34, 0x5D};
		Pic9Comp_3 p0_1 = new Pic9Comp_3(b1, 0,1, 0, true,  null, null, "p1_0",0,false);
		Pic9Comp_3 p1_1 = new Pic9Comp_3(b1, 0,0, 1, true,  null, null, "p1_1",0,false);
		Pic9Comp_3 p2_0 = new Pic9Comp_3(b2, 0,2, 0, true,  null, null, "p2_0",0,false);
		Pic9Comp_3 p2_1 = new Pic9Comp_3(b2, 0,1, 1, true,  null, null, "p2_1",0,false);
		Pic9Comp_3 p2_2 = new Pic9Comp_3(b2, 0,0, 2, true,  null, null, "p2_2",0,false);
		Pic9Comp_3 p3_0 = new Pic9Comp_3(b3, 0,3, 0, true,  null, null, "p3_0",0,false);
		Pic9Comp_3 p3_1 = new Pic9Comp_3(b3, 0,2, 1, true,  null, null, "p3_1",0,false);
		Pic9Comp_3 p3_2 = new Pic9Comp_3(b3, 0,1, 2, true,  null, null, "p3_2",0,false);
		Pic9Comp_3 p3_3 = new Pic9Comp_3(b3, 0,0, 3, true,  null, null, "p3_3",0,false);
		Pic9Comp_3 p4_0 = new Pic9Comp_3(b4, 0,4, 0, true,  null, null, "p4_0",0,false);
		Pic9Comp_3 p4_1 = new Pic9Comp_3(b4, 0,3, 1, true,  null, null, "p4_1",0,false);
		Pic9Comp_3 p4_2 = new Pic9Comp_3(b4, 0,2, 2, true,  null, null, "p4_2",0,false);
		Pic9Comp_3 p4_3 = new Pic9Comp_3(b4, 0,1, 3, true,  null, null, "p4_3",0,false);
		Pic9Comp_3 p4_4 = new Pic9Comp_3(b4, 0,0, 4, true,  null, null, "p4_4",0,false);
		Pic9Comp_3 p5_0 = new Pic9Comp_3(b5, 0,5, 0, true,  null, null, "p5_0",0,false);
		Pic9Comp_3 p5_1 = new Pic9Comp_3(b5, 0,4, 1, true,  null, null, "p5_1",0,false);
		Pic9Comp_3 p5_2 = new Pic9Comp_3(b5, 0,3, 2, true,  null, null, "p5_2",0,false);
		Pic9Comp_3 p5_3 = new Pic9Comp_3(b5, 0,2, 3, true,  null, null, "p5_3",0,false);
		Pic9Comp_3 p5_4 = new Pic9Comp_3(b5, 0,1, 4, true,  null, null, "p5_4",0,false);
		Pic9Comp_3 p5_5 = new Pic9Comp_3(b5, 0,0, 5, true,  null, null, "p5_5",0,false);
		Pic9Comp_3 p[] = {
			p0_1,
			p1_1,
			p2_0,
			p2_1,
			p2_2,
			p3_0,
			p3_1,
			p3_2, 
			p3_3, 
			p4_0,
			p4_1, 
			p4_2, 
			p4_3, 
			p4_4,
			p5_0, 
			p5_1, 
			p5_2, 
			p5_3, 
			p5_4, 
			p5_5
		};
		String d;
		// Puts "0.1" into the item with no integer digits and one decimal.
		p[1].set(("0.1").getBytes(), 0, 3, false);
		System.out.println(p[1].name + " ["+1+"]=[" + p[1].toString() + "]");

		for(int i=0; i<p.length; i++) {
			d = p[i].toString();
			p[i].set(d.getBytes(), 0, d.length(), false);
			System.out.println(p[i].name + " ["+i+"]=[" + d + "]");
			System.out.println(p[i].name + " ["+i+"]=[" + p[i].toString() + "]");
		}
	}

	public Pic9Comp_3(byte[] mem, int offs, int il, int dl, 
			  boolean signed, int[] dimSize, 
			  int[] dim, String name, int opt, boolean pComma) {
		super(mem, offs, il, dl, signed, 
		  (il + dl)/2 + 1, dimSize, dim, name, pComma);
		compOption = opt;

		if (opt != DCA)
			POSITIVE = 0x0C;
	}

	public Pic9Comp_3(CobolVar par, int offs, int il, int dl, 
			  boolean signed, int[] dimSize, 
			  int[] dim, String name, int opt, boolean pComma) {
		super(par, offs, il, dl, signed, 
		  (il + dl)/2 + 1, dimSize, dim, name, pComma);
		compOption = opt;

		if (opt != DCA)
			POSITIVE = 0x0C;
	}

	int getAlphaBuffSize() {
		return super.getAlphaBuffSize() + 1;
	}

	private void putBDToMem(byte[] mem, BigCobolDec bcd) {
		int i = end - 1;
		BigCobolDec val = new BigCobolDec(bcd);

		byte b;

		// The sign nibble follows the value, so a negative value gets 0x0D even in an unsigned
		// item.
		if (val.isNegative())
			b = NEGATIVE;
		else {
			if (signed)
				b = (byte)(POSITIVE);
			else
				b = UNSIGNED;
		}

		byte nibble = val.getDecDigit(0);
		val.shift(-1);

		b |= (byte)(nibble << 4);

		mem[i--] = b;

		while (i >= curOffset) {
			nibble = val.getDecDigit(0);
			val.shift(-1);
			b = nibble;

			nibble = val.getDecDigit(0);
			val.shift(-1);
 
			b |= (byte)(nibble << 4);
			mem[i--] = b;
		}
	}

	private void putLongToMem(byte[] mem, long val) {
		int i = end - 1;

		byte b;
		// Example: -123 in a signed three-digit item under DCA becomes last byte 0x3D, preceded by
		// 0x12.
		if (val < 0L) {
			val = -val;
			b = NEGATIVE;
		} else {
			if (signed)
				b = (byte)(POSITIVE);
			else
				b = UNSIGNED;
		}

		byte nibble = (byte)(val % 10L);

		val = val / 10L;

		b |= (byte)(nibble << 4);

		mem[i--] = b;
	
		// Each earlier byte takes the next digit in its low nibble and the one after it in its
		// high nibble.
		while (i >= curOffset) {
			nibble = (byte)(val % 10L);
			val = val / 10L;
			b = nibble;

			nibble = (byte)(val % 10L);
			val = val / 10L;

			b |= (byte)(nibble << 4);
			mem[i--] = b;
		}
	}

	void updateMemory(byte[] mem, CobolNum cn) {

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

		if (signed)
			mem[end-1] = (byte)POSITIVE;
		else
			mem[end-1] = UNSIGNED;
	}		

	void updateCache(byte[] mem, CobolNum cn) {
		if (intLen + decLen <= 18) {
			cn.set(getLongFromMem(mem), decLen);
		} else {
			cn.set(getBDFromMem(mem));
		}
	}
  
	private long getLongFromMem(byte[] mem) {
		int i = end;
		long result = 0L;
		long decFact = 1L;
		boolean negative = myIsNegative();

		i--;
		// Masking after the shift removes the sign extension of bytes such as 0x91.
		result = (mem[i] >> 4) & 0xF;
		decFact = 10L;

		i--;
		while (i >= curOffset) {

			result += ((mem[i] >> 0) & 0xF) * decFact;
			decFact = decFact * 10L;

			result += ((mem[i] >> 4) & 0xF) * decFact;
			decFact = decFact * 10L;

			i--;
		}
		if (negative)
			return -result;
		else
			return result;
	}

	private BigCobolDec getBDFromMem(byte[] mem) {
		int i = end;
		boolean negative = myIsNegative();
		char[] cNum = new char[intLen + decLen + 2];
		int cnIdx = cNum.length;

		cnIdx--;
		i--;
		// The array holds digit values filled from its right end; cnIdx ends at the first digit
		// passed to getBD.
		cNum[cnIdx] = (char)((mem[i] >> 4) & 0xF);

		i--;
		while (i >= curOffset) {
			cnIdx--;
			cNum[cnIdx] = (char)((mem[i] >> 0) & 0xF);
			cnIdx--;
			cNum[cnIdx] = (char)((mem[i] >> 4) & 0xF);
			i--;
		}
		return getBD(cNum, cnIdx, negative, decLen);
	}

	// status available
	public boolean isNumeric() {
		byte[] mem = getMemory();
		// l counts the digit nibbles stored, 2 * bytes - 1, e.g. 5 for four or five digits, so the
		// loop leaves the sign nibble for the check below.
		int i, k, l = ((intLen + decLen) / 2) * 2 + 1;
		byte c;
		for (k = curOffset, i = 0; (k < end) && (i < l); k++) {
			c = (byte)((mem[k] >> 4) & 0xF);
			if ((c < 0) || (c > 9))
				return false;
			i++;
			if (i < l) {
				c = (byte)(mem[k] & 0xF);
				if ((c < 0) || (c > 9))
					return false;
			}
			i++;
		}

		c = (byte)(mem[end-1] & 0xF);
		// Any of the three sign codes is accepted, whatever the item's signed flag.
		if ((c != POSITIVE) && (c != NEGATIVE) && (c != UNSIGNED))
			return false;

		return true;
	}
	
	public boolean isNegative() {/* isPositive() is not available */
		return isNumeric() && myIsNegative();
	}

	private boolean myIsNegative() {
		// The signed flag is not checked here; only the sign nibble decides.
		return (getMemory()[end-1] & 0xF) == NEGATIVE;
	}
}
