/*
 * Maps a packed decimal field: two digits per byte, most significant first. The last byte holds
 * the lowest digit in its high nibble and the sign in its low nibble. Writes go from the cached
 * CobolNum to memory through updateMemory, and reads come back through updateCache. Each uses a
 * long for at most 18 digits and a BigCobolDec beyond that. The sign nibble is NEGATIVE, POSITIVE
 * (0x0f under DCA, 0x0c otherwise) or UNSIGNED, and isNumeric accepts any of the three.
 */
package com.veltera.types_n;

import com.veltera.math.BigCobolDec;
import com.veltera.rts.Memory;
import com.veltera.types.CobolNum;

public final class Pic9Comp_3
	extends NumericVar
{
	static final private long serialVersionUID = 123L;
	public static final String rcsid = "$Id: Pic9Comp_3.java,v 1.3 2009/04/16 13:14:38 devuser Exp $";

	static final int DCA = 0;
	static final int DCI    = 1;
	static final int DCM = 2;

	int compOption = DCA;

	private static final byte UNSIGNED = (byte) 0x0f;
	private static       byte POSITIVE = (byte) 0x0f;
	private static final byte NEGATIVE = (byte) 0x0d;
	
	public Pic9Comp_3(Memory p_mem,int p_offset,int p_intLen, int p_decLen,boolean p_signed, 
				   int[] p_dimDisp,int[] p_dimSizes,String p_picImg,int compOpt,boolean packedDecimal)
	{
		// (n)/2+1 bytes hold n digits plus the sign nibble. Five digits take 3 bytes, and four
		// digits also take 3, leaving the first high nibble as a zero pad.
		super(p_mem,p_offset,p_intLen,p_decLen,p_signed,
				(p_intLen+p_decLen)/2+1,
				p_dimDisp,p_dimSizes,p_picImg,packedDecimal);
		compOption = compOpt;
		if(compOpt != DCA)
			POSITIVE = (byte) 0x0c;
	}

	public Pic9Comp_3(CobolVar p_parent,int p_offset,int p_intLen,int p_decLen,boolean p_signed, 
				   int[] p_dimDisp,int[] p_dimSizes,String p_picImg,int compOpt,boolean packedDecimal)
	{
		super(p_parent,p_offset,p_intLen,p_decLen,p_signed,
			  (p_intLen+p_decLen)/2+1,p_dimDisp, p_dimSizes, p_picImg,packedDecimal);
		compOption = compOpt;
		if(compOpt != DCA)
			POSITIVE = (byte) 0x0c;
	}
	
	int getAlphaBuffSize()
	{
		return super.getAlphaBuffSize()+1;
	}

	private void putBDToMem(Memory mem, BigCobolDec  _bcd)
	{
		int i = end - 1;
		BigCobolDec val = new BigCobolDec(_bcd);
		byte b;

		// the sign goes in the low nibble of the last byte
		if (val.isNegative())
			b = NEGATIVE;
		else if (signed)
			b = POSITIVE;
		else
			b = UNSIGNED;

		byte nibble = val.getDecDigit(0); val.shift(-1);
		b |= (nibble << 4);
		mem.put(i--, b);

		while (i >= curOffset) {
			nibble = val.getDecDigit(0); val.shift(-1);
			b = nibble;

			nibble = val.getDecDigit(0); val.shift(-1);
			b |= (nibble << 4);
			mem.put(i--, b);
		}
	}

	private void putLongToMem(Memory mem, long val)
	{
		int i = end - 1;
		byte b;

		// For a three-digit field, val -123 gives 0x3d in the last byte and 0x12 in the first. The
		// sign is NEGATIVE for a value below zero, otherwise POSITIVE when signed and UNSIGNED
		// when not.
		if (val < 0) {
			val = -val;
			b = NEGATIVE;
		} else if (signed)
			b = POSITIVE;
		else
			b = UNSIGNED;

		byte nibble = (byte) (val % 10);
		val /= 10;
		b |= (nibble << 4);
		mem.put(i--, b);

		// Each earlier byte takes the next digit in its low nibble and the one after in its high
		// nibble. Once val is exhausted, the remaining nibbles, the pad included, are zero.
		while (i >= curOffset) {
			nibble = (byte) (val % 10);
			val /= 10;
			b = nibble;

			nibble = (byte) (val % 10);
			val /= 10;
			b |= (nibble << 4);
			mem.put(i--, b);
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

	public void defaultInitialize() {

		Memory mem = getMemory();
		mem.fill(curOffset,end,(byte)0);
		// An all-zero field gets a sign nibble here so that isNumeric accepts it.
		if(signed)
			mem.put(end-1,POSITIVE);
		else 
			mem.put(end-1,UNSIGNED);		
	}
	
	void updateCache(Memory mem, CobolNum cn)
    {
        if (intLen + decLen <= 18)
            cn.set(getLongFromMem(mem), decLen);
        else
            // if we don't have enough bytes for a long
            cn.set(getBDFromMem(mem));
    }

    private long getLongFromMem(Memory mem)
    {
        int i = end;
        long Return = 0;
        long decFact = 1;
        boolean  negative = myIsNegative();
        
        // last byte: high nibble is the lowest digit, low nibble is the sign
        i--;
        Return = (mem.get(i) >> 4) & 0x0f;
        decFact = 10;
            i--;
            // Earlier bytes add their low nibble, then their high nibble. For an even digit count
            // this also reads the pad nibble, which adds to the result only if it is nonzero.
            while (i >= curOffset){
                Return += (mem.get(i) & 0x0f)*decFact;
                decFact *= 10;
                Return += ((mem.get(i) >> 4) & 0x0f)*decFact;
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
        int i = end;
        boolean negative = myIsNegative();
        char cNum[] = new char[intLen + decLen + 2]; // two spare slots before the digits
        int cnIdx = cNum.length;

            // Reads 1 + 2 × (bytes − 1) nibbles. For 4 digits that is 5 nibbles, pad included,
            // which the spare slot absorbs.
            cnIdx--;i--;
            cNum[cnIdx] = (char) ((mem.get(i) >> 4) & 0x0f);
        i--;
        while (i >= curOffset)
        {
        	cnIdx--;
            cNum[cnIdx] = (char) (mem.get(i) & 0x0f);
            cnIdx--;
            cNum[cnIdx] = (char) ((mem.get(i) >> 4) & 0x0f);
            i--;
        }
        
        return getBD(cNum, cnIdx, negative, decLen);
    }

    public boolean isNumeric()
    {
        Memory mem = getMemory();
        // l counts the nibbles ahead of the sign: 5 for both 4 and 5 digits.
        int l = ((intLen + decLen) / 2) * 2 + 1;
        int k = curOffset, i=0;
        
        // Checks every nibble before the sign, the pad nibble of an even digit count included,
        // then checks the sign nibble separately.
        while (k < end && i < l) {
            byte c = (byte)((mem.get(k) >> 4) & 0x0f);
            if (c < 0 || c > 9) return false;
            i++;
            if (i<l) {
                c = (byte)(mem.get(k) & 0x0f);
                if (c < 0 || c > 9) return false;
            }
            k++;i++;
        }
        byte c =(byte)(mem.get(end-1) & 0x0f);
        if ((c != POSITIVE) && (c != NEGATIVE) && (c != UNSIGNED)) return false;
        
        return true;
    }
    
    public boolean isNegative()
    {
    	return isNumeric() && myIsNegative();
    }
    private boolean myIsNegative()
    {
        // Only the sign nibble is checked, not the signed flag.
        return (getMemory().get(end-1) & 0x0f) == NEGATIVE;
    }
}
