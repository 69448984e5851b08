/*
 * Maps a signed packed-decimal field onto a byte buffer. The high nibble of the first byte is a
 * sign nibble, 0xF for zero or positive values. A negative value is stored as the one's complement
 * of every byte, which turns that nibble into 0x0 and each digit d into 15 - d. Writes go through
 * updateMemory to a long or BigCobolDec encoder that lays digits from the last byte back, stamps
 * the sign nibble and then complements if negative. Reads through updateCache undo the complement
 * before summing nibbles, and isNumeric and isNegative test the same sign nibble.
 */
package com.veltera.types;

import com.veltera.math.BigCobolDec;
import com.veltera.rts.Factory;

public class Pic9Comp_9 extends NumericVar 
{
    public static final String rcsid = "$Id: Pic9Comp_9.java,v 1.7 2009/04/16 13:14:37 devuser Exp $";

    private static final long serialVersionUID = 123L;
    /**
     * Decodes fixed negative samples under every integer and decimal split. For example, 0x0E 0xDC
     * read as three integer digits complements to 0xF1 0x23 and decodes to -123.
     */
    public static void main(String[] argv)
    {
        byte [] b1 = { (byte)0x0E };
        byte [] b2 = { (byte)0x0E, (byte)0xDC };
        byte [] b3 = { (byte)0x0E, (byte)0xDC };
        byte [] b4 = { (byte)0x0E, (byte)0xDC, (byte)0xBA };
        byte [] b5 = { (byte)0x0E, (byte)0xDC, (byte)0xBA };
        Pic9Comp_9 [] p = 
        {
                new Pic9Comp_9(b1, 0, 1, 0, true, null, null, "p1_0", false),
                new Pic9Comp_9(b1, 0, 0, 1, true, null, null, "p1_1", false),
                new Pic9Comp_9(b2, 0, 2, 0, true, null, null, "p2_0", false),
                new Pic9Comp_9(b2, 0, 1, 1, true, null, null, "p2_1", false),
                new Pic9Comp_9(b2, 0, 0, 2, true, null, null, "p2_2", false),
                new Pic9Comp_9(b3, 0, 3, 0, true, null, null, "p3_0", false),
                new Pic9Comp_9(b3, 0, 2, 1, true, null, null, "p3_1", false),
                new Pic9Comp_9(b3, 0, 1, 2, true, null, null, "p3_2", false),
                new Pic9Comp_9(b3, 0, 0, 3, true, null, null, "p3_3", false),
                new Pic9Comp_9(b4, 0, 4, 0, true, null, null, "p4_0", false),
                new Pic9Comp_9(b4, 0, 3, 1, true, null, null, "p4_1", false),
                new Pic9Comp_9(b4, 0, 2, 2, true, null, null, "p4_2", false),
                new Pic9Comp_9(b4, 0, 1, 3, true, null, null, "p4_3", false),
                new Pic9Comp_9(b4, 0, 0, 4, true, null, null, "p4_4", false),
                new Pic9Comp_9(b5, 0, 5, 0, true, null, null, "p5_0", false),
                new Pic9Comp_9(b5, 0, 4, 1, true, null, null, "p5_1", false),            
                new Pic9Comp_9(b5, 0, 3, 2, true, null, null, "p5_2", false),
                new Pic9Comp_9(b5, 0, 2, 3, true, null, null, "p5_3", false),
                new Pic9Comp_9(b5, 0, 1, 4, true, null, null, "p5_4", false),
                new Pic9Comp_9(b5, 0, 0, 5, true, null, null, "p5_5", false)
        };
        for(int i = 0; i < p.length; i++)
        {
            p[i].toString();
            System.out.println(p[i].name + " [" + i + "]=[" + p[i].toString() + "]");
        }
    }
    public Pic9Comp_9(byte[] m,int i,int il,int dl,boolean s,int[] dimSize,int[] dim,String name,boolean pComma) 
    {
        // The bytes hold a sign nibble plus the digits: 3 digits take 3/2 + 1 = 2 bytes, and 4
        // digits take 3 bytes, leaving one padding nibble after the sign.
        super(m,i,il,dl,s,(il + dl)/2 + 1,dimSize,dim,name, pComma);
    }
    public Pic9Comp_9(CobolVar par,int i,int il,int dl,boolean s,int[] dimSize,int[] dim,String name,boolean pComma) 
    {
        super(par,i,il,dl,s,(il + dl)/2 + 1,dimSize,dim, name,pComma);
    }
    int getAlphaBuffSize() 
    {
        return super.getAlphaBuffSize() + 1;
    }
    private void putBDToMem(byte [] mem, BigCobolDec _bcd) 
    {
        int i = end - 1;
        byte b = 0;
        byte nibble;
        BigCobolDec val = new BigCobolDec(_bcd);
        // The sign is read first; digits are then written as in putLongToMem, followed by the same
        // sign stamp and complement.
        boolean minus = val.isNegative();
        while(i >= curOffset)
        {
            nibble = val.getDecDigit(0);
            val.shift(-1);
            b = nibble;
            nibble = val.getDecDigit(0);
            val.shift(-1);
            b |= (byte)(nibble << 4);
            mem[i--] = b;
        }
        // b is the byte just stored at curOffset, so this keeps its low digit and forces the sign
        // nibble to 0xF, overwriting any digit the loop put there.
        mem[curOffset] = (byte)(b | (byte)0xF0);
        if(minus)
        {
            for(i = curOffset; i < end; ++i)
            {
                // XOR with all ones complements the byte: for -123 in 2 bytes, 0xF1 0x23 becomes
                // 0x0E 0xDC, with sign nibble 0.
                mem[i] ^= 0xFFFFFFFF;
            }
        }
    }
    /**
     * Example: 123 in a 2-byte field is first written 0x01 0x23, and then the first byte becomes
     * 0xF1; -123 is then complemented as well.
     */
    private void putLongToMem(byte [] mem, long val) 
    {
        int i = end - 1;
        byte b = 0;
        byte nibble;
        boolean minus;
        if(val < 0)
        {
            minus = true;
            val = -val;
        }
        else
        {
            minus = false;
        }
        while(i >= curOffset)
        {
            nibble = (byte)(val % 10);
            val /= 10;
            b = nibble;
            nibble = (byte)(val % 10);
            val /= 10;
            b |= (byte)(nibble << 4);
            mem[i--] = b;
        }
        mem[curOffset] = (byte)(b | (byte)0xF0);
        if(minus)
        {
            for(i = curOffset; i < end; ++i)
            {
                mem[i] ^= 0xFFFFFFFF;
            }
        }
    }
    
    void updateMemory(byte [] mem, CobolNum cn) 
    {
        // Up to 18 digits fit in a long; wider fields go through BigCobolDec.
        if(intLen + decLen <= 18)
        {
            putLongToMem(mem, cn.getUnscaledLong());
        }
        else
        {
            putBDToMem(mem, cn.bigCobDecValue());
        }
    }

    void updateMemory(byte [] mem) 
    {
        if(intLen + decLen <= 18)
        {
            putLongToMem(mem, num().getUnscaledLong());
        }
        else
        {
            putBDToMem(mem, num().bigCobDecValue());
        }
    }

    public void defaultInitialize()
    {
        byte [] mem = getMemory();
        Factory.myFill(mem, curOffset, end, (byte)0);
        // Marks a positive zero. A first byte of 0x00 would instead read as a negative sign, with
        // low nibble 15 after complement, and fail isNumeric.
        mem[curOffset] = (byte)0xF0;
    }

    /**
     * Parses ASCII text such as "-12.3" from src[in..en) into this layout, and a leading minus
     * counts only when the field is signed. j counts nibble positions: 0 is the sign nibble, odd
     * positions are low nibbles and even ones are high nibbles of byte j/2.
     */
    private void setByteArray(byte [] src, int in, int en, byte [] mem) 
    {
        boolean minus;
        if(src[in] == C_MINUS)
        {
            ++in;
            minus = this.signed;
        }
        else
        {
            minus = false;
        }
        int dotIdx;
        for(dotIdx = in; dotIdx < en && src[dotIdx] != C_POINT; ++dotIdx) ;
        int i;
        int j;
        // With more integer digits than intLen, the excess leading digits are skipped, so
        // high-order digits are lost; otherwise j becomes the number of leading zero digits. In
        // both branches j gains one more when the digit count is even, for the padding nibble.
        if((j = (intLen - (i = dotIdx - in))) < 0)
        {
            in -= j;
            j = ((intLen + decLen) & 1) == 0 ? 1 : 0;
        }
        else
        {
            j = j + (((intLen + decLen) & 1) == 0 ? 1 : 0);
        }
        int totSemiBytes = intLen + decLen + j;
        for(int k = curOffset; k < end; ++k)
        {
            mem[k] = 0;
        }
        // Steps past the sign nibble. Example: intLen 3, decLen 2, text "12.3" give j = 1, then 2.
        // So 1 lands in the high nibble of byte 1, 2 in its low nibble and 3 in the high nibble of
        // byte 2, giving 0xF0 0x12 0x30 once the sign is set.
        ++j;
        for(i = in; i < dotIdx; ++i, ++j)
        {
            if((j & 1) == 1)
            {
                mem[curOffset + (j >> 1)] |= (byte)((src[i] - C_0) & 0x0F);
            }
            else
            {
                mem[curOffset + (j >> 1)] |= (byte)((src[i] - C_0) << 4);
            }
        }
        // Skips the decimal point, then copies decimal digits until the text ends or j passes
        // totSemiBytes; decimals not supplied stay zero.
        if(i < en)
        {
            ++i;
            for(; i < en && j <= totSemiBytes; ++i, ++j)
            {
                if((j & 1) == 1)
                {
                    mem[curOffset + (j >> 1)] |= (byte)((src[i] - C_0) & 0x0F);
                }
                else
                {
                    mem[curOffset + (j >> 1)] |= (byte)((src[i] - C_0) << 4);
                }
            }
        }
        mem[curOffset] |= (byte)0xF0;
        if(minus)
        {
            for(i = curOffset; i < end; ++i)
            {
                mem[i] ^= 0xFFFFFFFF;
            }
        }
    }

    void updateCache(byte [] mem, CobolNum cn) 
    {
        if(intLen + decLen <= 18)
        {
            cn.set(getLongFromMem(mem), decLen);
        }
        else
        {
            cn.set(getBDFromMem(mem));
        }
    }
    /**
     * A negative field is read from a complemented scratch copy (only curOffset to end are
     * filled), so its nibbles are plain digits again. The sum reads only the low nibble of the
     * first byte, skipping the sign, and the total is negated at the end.
     */
    private long getLongFromMem(byte [] mem) 
    {
        int i;
        long Return = 0;
        long decFact = 1;
        byte [] locmem;
        boolean negative =  myIsNegative(mem);
        if(negative)
        {
            locmem = new byte[mem.length];
            for(i = curOffset; i < end; ++i)
            {
                locmem[i] = (byte)(~(mem[i]));
            }
        }
        else
        {
            locmem = mem;
        }
        for(i = end-1; i > curOffset; --i)
        {
            Return += ((locmem[i]) & 0xF) * decFact;
            decFact *= 10;
            Return += (((locmem[i]) >> 4) & 0xF) * decFact;
            decFact *= 10;
        }
        Return += ((locmem[i]) & 0xF) * decFact;
        decFact *= 10;
        return negative ? -Return : Return;
    }
    /**
     * Same decoding as getLongFromMem, but into raw digit values, handing getBD the sign and
     * decLen.
     */
    private BigCobolDec getBDFromMem(byte [] mem) 
    {
        int i;
        boolean negative =  myIsNegative(mem);
        char [] cNum = new char[intLen + decLen + 2];
        int cnIdx = cNum.length;
        byte [] locmem;
        if(negative)
        {
            locmem = new byte[mem.length];
            for(i = curOffset; i < end; ++i)
            {
                locmem[i] = (byte)(~(mem[i]));
            }
        }
        else
        {
            locmem = mem;
        }
        for(i = end-1; i > curOffset; --i)
        {
            cNum[--cnIdx] = (char)((locmem[i]) & 0xF);
            cNum[--cnIdx] = (char)(((locmem[i]) >> 4) & 0xF);
        }
        cNum[--cnIdx] = (char)((locmem[i]) & 0xF);
        return getBD(cNum, cnIdx, negative, decLen);
    }
    public boolean isNumeric()
    {
        byte b;
        byte [] mem = getMemory();
        int k = curOffset;
        // The sign nibble must be 0x0 or 0xF, and every digit nibble, after undoing the complement
        // of a negative field, must be 0 to 9.
        if((b = (byte)(mem[k] & 0xF0)) != 0x00 && b != (byte)0xF0) // sign not ok
        {
            return false;
        }
        // x undoes the complement: 0xFF for a negative field, 0 otherwise, so 0x0E is checked as
        // low digit 1.
        int x = (b == 0x00) ? 0xFF : 0x00;
        if(((mem[k++] ^ x) & 0x0F) > 9) 
        {
            return false;
        }
        for(; k < end; ++k)
        {
            if(((mem[k] ^ x) & 0x0F) > 9 || (((mem[k] ^ x) >> 4) & 0x0F) > 9) return false;
        }
        return true;
    }
    public boolean isNegative()
    {
        // A field that fails isNumeric is never reported as negative, even when its sign nibble is
        // 0.
        return isNumeric() && myIsNegative(getMemory());
    }
    private boolean myIsNegative(byte [] mem)
    {
        // Only the sign nibble is read: 0 means negative, and any other value counts as not
        // negative.
        return (byte)(mem[curOffset] & 0xF0) == 0x00;
    }
}
