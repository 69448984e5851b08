/*
 * Maps an unsigned packed-decimal field, two decimal digits per byte and no sign nibble, onto a
 * shared byte buffer between curOffset and end. Writes go through updateMemory, which picks a long
 * or BigCobolDec encoder by digit count and lays digits from the last byte backwards. Reads go
 * through updateCache, which decodes the same nibbles into a CobolNum with decLen as the scale.
 * With an odd digit count the high nibble of the first byte is padding: reads skip it, but
 * isNumeric still checks it. main is a console round-trip test.
 */
package com.veltera.types;

import com.veltera.math.BigCobolDec;
import com.veltera.rts.Factory;

public final class Pic9Comp_6 extends NumericVar 
{
    
    public static final String rcsid = "$Id: Pic9Comp_6.java,v 1.7 2009/04/16 13:14:37 devuser Exp $";
    
    private static final long serialVersionUID = 123L;
    /**
     * Decodes sample buffers under every split of integer and decimal digits and writes each
     * printed value back through set. It then pokes nibbles above 9 into a six-digit field one
     * byte at a time, so isNumeric turns false and then true again once 0x12 is restored.
     */
    public static void main(String[] argv)
    {
        byte [] b1 = { (byte)0x91 };
        byte [] b2 = { (byte)0x12 };
        byte [] b3 = { (byte)0x91, 0x23 };
        byte [] b4 = { (byte)0x12, 0x34 };
        byte [] b5 = { (byte)0x91, 0x23, 0x45 };
        byte [] b6 = { (byte)0x12, 0x34, 0x56 };
        Pic9Comp_6 [] p = 
        {
                new Pic9Comp_6(b1, 0, 1, 0, null, null, "p1_0", false),
                new Pic9Comp_6(b1, 0, 0, 1, null, null, "p1_1", false),
                new Pic9Comp_6(b2, 0, 2, 0, null, null, "p2_0", false),
                new Pic9Comp_6(b2, 0, 1, 1, null, null, "p2_1", false),
                new Pic9Comp_6(b2, 0, 0, 2, null, null, "p2_2", false),
                new Pic9Comp_6(b3, 0, 3, 0, null, null, "p3_0", false),
                new Pic9Comp_6(b3, 0, 2, 1, null, null, "p3_1", false),
                new Pic9Comp_6(b3, 0, 1, 2, null, null, "p3_2", false),
                new Pic9Comp_6(b3, 0, 0, 3, null, null, "p3_3", false),
                new Pic9Comp_6(b4, 0, 4, 0, null, null, "p4_0", false),
                new Pic9Comp_6(b4, 0, 3, 1, null, null, "p4_1", false),
                new Pic9Comp_6(b4, 0, 2, 2, null, null, "p4_2", false),
                new Pic9Comp_6(b4, 0, 1, 3, null, null, "p4_3", false),
                new Pic9Comp_6(b4, 0, 0, 4, null, null, "p4_4", false),
                new Pic9Comp_6(b5, 0, 5, 0, null, null, "p5_0", false),
                new Pic9Comp_6(b5, 0, 4, 1, null, null, "p5_1", false),
                new Pic9Comp_6(b5, 0, 3, 2, null, null, "p5_2", false),
                new Pic9Comp_6(b5, 0, 2, 3, null, null, "p5_3", false),
                new Pic9Comp_6(b5, 0, 1, 4, null, null, "p5_4", false),
                new Pic9Comp_6(b5, 0, 0, 5, null, null, "p5_5", false)
        };
        p[1].set("0.1".getBytes(), 0, 3, false);System.out.println(p[1].name + " [" + 1 + "]=[" + p[1].toString() + "]");
        
        for(int i = 0; i < p.length; i++)
        {
            String d = p[i].toString();
            p[i].set(d.getBytes(), 0, d.length(), false);
            System.out.println(p[i].name + " [" + i + "]=[" + d + "]");
            System.out.println(p[i].name + " [" + i + "]=[" + p[i].toString() + "]");
        }
        Pic9Comp_6 pnn = new Pic9Comp_6(b6, 0, 6, 0, null, null, "p6_0", false);
        System.out.println(pnn.toString() + "; isNumeric=" + pnn.isNumeric());
        b6[0] = 0x1A;
        System.out.println(pnn.toString() + "; isNumeric=" + pnn.isNumeric());
        b6[0] = (byte)0xA2;
        System.out.println(pnn.toString() + "; isNumeric=" + pnn.isNumeric());
        b6[0] = 0x12;
        b6[1] = 0x1A;
        System.out.println(pnn.toString() + "; isNumeric=" + pnn.isNumeric());
        b6[1] = (byte)0xA2;
        System.out.println(pnn.toString() + "; isNumeric=" + pnn.isNumeric());
        b6[1] = 0x12;
        b6[2] = 0x1A;
        System.out.println(pnn.toString() + "; isNumeric=" + pnn.isNumeric());
        b6[2] = (byte)0xA2;
        System.out.println(pnn.toString() + "; isNumeric=" + pnn.isNumeric());
        b6[2] = 0x12;
        System.out.println(pnn.toString() + "; isNumeric=" + pnn.isNumeric());
    }
    public Pic9Comp_6(byte[]m,int i,int il,int dl,int[] dimSize,int[] dim,String name,boolean pComma) 
    {
        // The byte length is the digit count rounded up to whole bytes: 5 digits give (5+1)/2 = 3
        // bytes, 4 digits give 2; false is passed as the signed flag.
        super(m,i,il,dl,false,(il + dl + 1)/2,dimSize,dim,name, pComma);
    }
    public Pic9Comp_6(CobolVar par,int i,int il,int dl,int[] dimSize,int[] dim,String name,boolean pComma) 
    {
        super(par,i,il,dl,false,(il+dl+1)/2,dimSize,dim, name,pComma);
    }
    int getAlphaBuffSize() 
    {
        return super.getAlphaBuffSize() + 1;
    }
    /**
     * Uses the same nibble layout as putLongToMem for fields wider than 18 digits: each step takes
     * digit 0 of the working value and shifts it by one digit, low nibble first, then high, from
     * end - 1 down to curOffset; the sign is never looked at.
     */
    private void putBDToMem(byte [] mem, BigCobolDec _bcd) 
    {
        int i = end - 1;
        byte b = 0;
        byte nibble;
        BigCobolDec val = new BigCobolDec(_bcd);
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
    }
    /**
     * Puts the least significant digit in the low nibble of the last byte and works backwards.
     * Example: 1234 in a 2-byte field gives 0x12 0x34, and 123 gives 0x01 0x23, the spare high
     * nibble taking the next digit, 0.
     */
    private void putLongToMem(byte [] mem, long val) 
    {
        int i = end - 1;
        byte b = 0;
        byte nibble;
        // Only the magnitude is stored, since this layout has no sign nibble.
        if(val < 0) val = -val;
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
    }
    
    void updateMemory(byte [] mem, CobolNum cn) 
    {
        // Up to 18 decimal digits always fit in a signed long, whose limit has 19 digits, so the
        // long path is used; wider fields need BigCobolDec.
        if(intLen + decLen <= 18)
        {
            putLongToMem(mem, cn.getUnscaledLong());
        }
        else
        {
            putBDToMem(mem, cn.bigCobDecValue());
        }
    }

    /**
     * Same choice as above, but encodes this field's own value taken from num().
     */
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
        // All-zero bytes decode as 0 and pass isNumeric.
        Factory.myFill(mem, curOffset, end, (byte)0);
    }

    void updateCache(byte [] mem, CobolNum cn) 
    {
        if(intLen + decLen <= 18)
        {
            // getLongFromMem returns the digits with no decimal point, and decLen is passed
            // alongside them.
            cn.set(getLongFromMem(mem), decLen);
        }
        else
        {
            cn.set(getBDFromMem(mem));
        }
    }
    /**
     * Sums nibbles from the last byte backwards with a growing power of ten. The first byte comes
     * after the loop because its high nibble is a digit only when the digit count is even.
     * Example: 3 digits in 0x91 0x23 give 3 + 20 + 100 = 123, and the 9 is ignored.
     */
    long getLongFromMem(byte [] mem) 
    {
        int i = end;
        long Return = 0;
        long decFact = 1;
        --i;
        for(; i > curOffset; --i)
        {
            Return += ((mem[i]) & 0xF) * decFact;
            decFact *= 10;
            Return += (((mem[i]) >> 4) & 0xF) * decFact;
            decFact *= 10;
        }
        Return += ((mem[i]) & 0xF) * decFact;
        decFact *= 10;
        if(((intLen + decLen) & 1) == 0) // even
        {
            Return += (((mem[i]) >> 4) & 0xF) * decFact;
            decFact *= 10;
        }
        return Return;
    }
    /**
     * Puts raw digit values 0 to 15 (not ASCII characters) right-aligned into cNum, last byte
     * first. It then gives getBD the index of the first filled slot, with negative false; the
     * array keeps two spare slots at the front.
     */
    private BigCobolDec getBDFromMem(byte [] mem) 
    {
        int i = end;
        char [] cNum = new char[intLen + decLen + 2];
        int cnIdx = cNum.length;
        --i;
        for(; i > curOffset; --i)
        {
            cNum[--cnIdx] = (char)((mem[i]) & 0xF);
            cNum[--cnIdx] = (char)(((mem[i]) >> 4) & 0xF);
        }
        cNum[--cnIdx] = (char)((mem[i]) & 0xF);
        if(((intLen + decLen) & 1) == 0) // even
        {
            cNum[--cnIdx] = (char)(((mem[i]) >> 4) & 0xF);
        }
        return getBD(cNum, cnIdx, false, decLen);
    }

    /**
     * Checks both nibbles of every byte, the padding nibble of an odd-length field included, so a
     * stray value there makes the field non-numeric.
     */
    public boolean isNumeric()
    {
        byte [] mem = getMemory();
        for(int k = curOffset; k < end; ++k)
        {
            if(((mem[k]) & 0x0F) > 9 || (((mem[k]) >> 4) & 0x0F) > 9) return false;
        }
        return true;
    }
    /**
     * Always false, because this layout keeps no sign.
     */
    public boolean isNegative()
    {
        return false;
    }
}
