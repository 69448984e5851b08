/*
 * Maps an unsigned packed decimal field with no sign nibble: two digits per byte, with the least
 * significant digit in the low nibble of the last byte. With an odd digit count, the high nibble
 * of the first byte is a zero pad. Values pass between memory and the cached CobolNum through
 * updateMemory and updateCache, using a long for up to 18 digits and a BigCobolDec beyond.
 * isNegative is always false.
 */
package com.veltera.types_n;

import com.veltera.math.BigCobolDec;
import com.veltera.rts.Memory;
import com.veltera.types.CobolNum;

public final class Pic9Comp_6
	extends NumericVar
{
	static final private long serialVersionUID = 123L;
	public static final String rcsid = "$Id: Pic9Comp_6.java,v 1.3 2009/04/16 13:14:38 devuser Exp $";
	
	public Pic9Comp_6(Memory p_mem,int p_offset,int p_intLen,int p_decLen, 
					   int[] p_dimDisp,int[] p_dimSizes,String p_picImg,boolean packedDecimal)
	{
		// (n+1)/2 bytes: three digits take 2 bytes, and four digits also take 2.
		super(p_mem,p_offset,p_intLen,p_decLen,false,(p_intLen+p_decLen+1)/2,
				p_dimDisp,p_dimSizes,p_picImg,packedDecimal);
	}

	public Pic9Comp_6(CobolVar p_parent,int p_offset,int p_intLen,int p_decLen, 
					   int[] p_dimDisp,int[] p_dimSizes,String p_picImg,boolean packedDecimal)
	{
		super(p_parent,p_offset,p_intLen,p_decLen,false,(p_intLen+p_decLen+1)/2,
				p_dimDisp,p_dimSizes,p_picImg,packedDecimal);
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

		// Fills the low nibble first, then the high nibble, moving right to left. For an odd
		// count, the last high nibble written is the pad, which is zero once the value is
		// exhausted.
		while (i >= curOffset) {
			byte nibble = val.getDecDigit(0); val.shift(-1);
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

		// unsigned field: only the magnitude is stored
		if (val < 0) {
			val = -val;
		} 

		// For 3 digits, val 123 gives 0x23 in the last byte and 0x01 in the first.
		while (i >= curOffset) {
			byte nibble = (byte) (val % 10);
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
		// All-zero bytes are already a valid value, since there is no sign nibble.
		mem.fill(curOffset,end,(byte)0);
	}

	void updateCache(Memory mem, CobolNum cn)
    {
        if (intLen + decLen <= 18)
            cn.set(getLongFromMem(mem), decLen);
        else
            // if we don't have enough bytes for a long
            cn.set(getBDFromMem(mem));
    }

    long getLongFromMem(Memory mem)
    {
        int i = end;
        long Return = 0;
        long decFact = 1;
        
        i--;
            // Stops before the first byte, whose high nibble may be padding and is handled below.
            while (i > curOffset){
                Return += (mem.get(i) & 0x0f)*decFact;
                decFact *= 10;
                Return += ((mem.get(i) >> 4) & 0x0f)*decFact;
                decFact *= 10;
                i--;
            }
            Return += (mem.get(i) & 0x0f)*decFact;
            decFact *= 10;
            
            // with an odd digit count the first high nibble is padding
            if ((intLen+decLen & 1) == 0) {
            	Return += ((mem.get(i) >> 4) & 0x0f)*decFact;
                decFact *= 10;
            }
            return Return;
    }

    private BigCobolDec getBDFromMem(Memory mem)
    {
        int i = end;
        char cNum[] = new char[intLen + decLen + 2]; // two spare slots before the digits
        int cnIdx = cNum.length;

            i--;
        // Same walk as getLongFromMem, filling cNum from the end so that cnIdx ends on the most
        // significant digit.
        while (i > curOffset)
        {
        	cnIdx--;
            cNum[cnIdx] = (char) (mem.get(i) & 0x0f);
            cnIdx--;
            cNum[cnIdx] = (char) ((mem.get(i) >> 4) & 0x0f);
            i--;
        }
        
        cnIdx--;
        cNum[cnIdx] = (char) (mem.get(i) & 0x0f);
        
        if ((intLen+decLen & 1) == 0) {
        	cnIdx--;
            cNum[cnIdx] = (char) ((mem.get(i) >> 4) & 0x0f);
        }
        
        return getBD(cNum, cnIdx, false, decLen);
    }
    
    public boolean isNumeric()
    {
        Memory mem = getMemory();
       
        // Checks both nibbles of every byte, the pad included; there is no sign nibble to check.
        for (int k=curOffset; k < end; k++) {
            if (((mem.get(k) & 0x0f) > 9) || (((mem.get(k) >> 4) & 0x0f) > 9)) return false;
        }
        
        return true;
    }
    
    public boolean isNegative()
    {
    	return false;
    }
}
