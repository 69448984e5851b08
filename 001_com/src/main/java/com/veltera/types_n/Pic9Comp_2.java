/*
 * Maps an unpacked numeric field: each digit takes one byte holding its binary value 0 to 9, most
 * significant first, and a signed field adds one trailing sign byte. updateMemory writes the
 * cached CobolNum into memory and updateCache reads it back. Both use a long for at most 18 digits
 * and a BigCobolDec beyond that. isNumeric and the readers accept only the sign bytes the same
 * option writes.
 */
package com.veltera.types_n;

import com.veltera.math.BigCobolDec;
import com.veltera.rts.Memory;
import com.veltera.types.CobolNum;

public final class Pic9Comp_2
	extends NumericVar
{
	static final private long serialVersionUID = 123L;
	public static final String rcsid = "$Id: Pic9Comp_2.java,v 1.3 2009/04/16 13:14:38 devuser Exp $";
	
	static final int DCA = 0;
	static final int DCI    = 1;
	static final int DCM = 2;

	int compOption = DCA;
	/**
	 * This is an instance field rather than a constant, because the constructors replace it with
	 * 0x0c when compOpt is not DCA.
	 */
	byte POSITIVE = (byte) 0x0b;
	byte NEGATIVE = (byte) 0x0d;
	
	public Pic9Comp_2(Memory p_mem,int p_offset,int p_intLen,int p_decLen,boolean p_signed, 
					   int[] p_dimDisp,int[] p_dimSizes,String p_picImg,int compOpt,boolean packedDecimal)
	{
		// Field length is one byte per digit plus one sign byte, so intLen 3, decLen 2, signed
		// gives 6 bytes.
		super(p_mem,p_offset,p_intLen,p_decLen,p_signed, p_intLen+p_decLen+ (p_signed?1:0),
				p_dimDisp,p_dimSizes,p_picImg,packedDecimal);
		compOption = compOpt;
		if(compOpt != DCA)
			POSITIVE = (byte) 0x0c;
	}

	public Pic9Comp_2(CobolVar p_parent,int p_offset,
					   int p_intLen,int p_decLen,boolean p_signed, 
					   int[] p_dimDisp,int[] p_dimSizes,String p_picImg,int compOpt,boolean packedDecimal)
	{
		super(p_parent,p_offset,p_intLen,p_decLen,p_signed,
		p_intLen+p_decLen+ (p_signed?1:0),   p_dimDisp, p_dimSizes, p_picImg,packedDecimal);
		compOption = compOpt;
		if(compOpt != DCA)
			POSITIVE = (byte) 0x0c;
	}

	private void putBDToMem(Memory mem, BigCobolDec  _bcd) 
	{
		// Works on a copy because shift changes the value. Digits are written right to left
		// starting from the least significant, and those that do not fit are dropped.
		BigCobolDec val = new BigCobolDec(_bcd);
		int i = end-1;

		if (signed) {
			if (val.isNegative())
				mem.put(i--, NEGATIVE);
			else
				mem.put(i--, POSITIVE);
		}
		while (i >= curOffset) {
			byte digit = val.getDecDigit(0);
			val.shift(-1);
			mem.put(i--, digit);
		}
	}

	/**
	 * For a signed three-digit field, val -42 is stored as bytes 0, 4, 2, NEGATIVE.
	 */
	private void putLongToMem(Memory mem, long val) 
	{
		int i = end-1;

		if (signed) {
			if (val < 0) {
				val = -val;
				mem.put(i--, NEGATIVE);
			} else
				mem.put(i--, POSITIVE);
		}
		while (i >= curOffset) {
			byte digit = (byte) (val % 10);
			val /= 10;
			mem.put(i--, digit);
		}
	}

	void updateMemory(Memory mem, CobolNum cn) {
		if (intLen + decLen <= 18)
			putLongToMem(mem, cn.getUnscaledLong());
		else
			putBDToMem(mem, cn.bigCobDecValue());
	}
	void updateMemory(Memory mem) { 
		if (intLen + decLen <= 18)
			putLongToMem(mem, num().getUnscaledLong());
		else
			putBDToMem(mem, num().bigCobDecValue());
	}

	public void defaultInitialize () {
		Memory mem = getMemory();
		mem.fill(curOffset,end,(byte)0);
		if(signed) mem.put(end-1, POSITIVE);
	}

	private void setByteArray(byte[] src, int srcLen, Memory mem) {
		int i, j;
		int dotIdx;
		boolean minus = false;

		i=0;
		if (src[i]==C_MINUS) {
			i++;
			if(signed) minus = true;
		}
		for (dotIdx=0; (dotIdx < srcLen) && (src[dotIdx] != C_POINT); dotIdx++);
		// temp is the position of the first source digit: intLen minus the characters before the
		// point, with i added back for a leading minus. For an unsigned field with intLen 3,
		// decLen 2 and src "12.5", dotIdx is 2 and temp is 1, giving 0,1,2,5,0. With intLen 2 and
		// "123.4", temp is -1 and the leading 1 is skipped.
		int temp = intLen-dotIdx+i;
		j = (temp < 0 ? curOffset : curOffset+temp);
		if(temp < 0) i -= temp;
		for (int k=curOffset; k < end; k++) mem.put(k,(byte)0);
		while (j < end && i<srcLen) {
			if(i!=dotIdx) mem.put(j++,(byte)(src[i]-C_0));
			i++;
		}
		if (signed) {
			if (minus)  mem.put(end-1, NEGATIVE);
			else mem.put(end-1, POSITIVE);
		}
	}
	
	void updateCache(Memory mem, CobolNum cn) 
	{
	    if (intLen + decLen <= 18)
	        cn.set(getLongFromMem(mem), decLen);
	    else // if we don't have enough bytes for a long
	        cn.set(getBDFromMem(mem));
	}
	
	private long getLongFromMem(Memory mem)
	{
		int i = end - 1;
		long Return = 0;
		long decFact = 1;
		boolean negative = myIsNegative();
		
		// Skips the sign byte; the sign itself comes from myIsNegative.
		if (signed) i--;
		while (i >= curOffset) {
			Return += decFact * mem.get(i);
			decFact *= 10;
			i--;
		}
		if (negative)
			return -Return;
		else
			return Return;
	}
	
	private BigCobolDec getBDFromMem(Memory mem)
	{
	    int i = end - 1;
	    boolean negative = myIsNegative();
	    char cNum[] = new char[intLen + decLen + 2]; // two spare slots before the digits
	    int cnIdx = cNum.length;

	    if (signed) {
	    	i--;
	    }
	    while (i >= curOffset)
	        cNum[--cnIdx] = (char) mem.get(i--);
	    return getBD(cNum, cnIdx, negative, decLen);
	}
	
	public boolean isNumeric()
	{
		Memory mem = getMemory();
		// Digit scan stops at the sign byte when signed and at end otherwise, so every digit byte
		// is range checked.
		int en = end - (signed ? 1 : 0);
		
		for(int i=curOffset;i < en; i++)
		{
			byte c = mem.get(i);
			if(c < 0 || c > 9) return false;
		}
		
		if (signed && (mem.get(end-1) != POSITIVE) && (mem.get(end-1) != NEGATIVE)) return false;
		
		return true;
	}
	
	public boolean isNegative()
	{
		return isNumeric() && myIsNegative();
	}

	private boolean myIsNegative()
	{
		// An unsigned field is never reported negative, whatever its last byte holds.
		return signed && (getMemory().get(end-1) == NEGATIVE);
	}

}
