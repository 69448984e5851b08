/*
 * Keeps a two-byte signed binary number in Memory at curOffset, high byte first. Value reads go
 * through getLongFromMem and value writes through internalSet, so a subclass can change the byte
 * order by overriding just those two. The set overloads and the fast add, subtract, multiply and
 * divide ops compute in long, narrow the result to short and write it back, so results wrap modulo
 * 65536 instead of raising an overflow. updateCache loads memory into a CobolNum, and updateMemory
 * stores one back.
 */
package com.veltera.types_n;

import com.veltera.rts.Memory;
import com.veltera.types.CobolNum;

/** Two-byte signed binary numeric, stored big endian.
 */
public class PicShort extends NumericVar
{
    public static final String rcsid = "$Id: PicShort.java,v 1.2 2009/04/16 13:14:38 jdoe Exp $";
    
    private static final long serialVersionUID = 123L;
    
    public PicShort(Memory b, int offs, int il, int[] dimSize, int[] dim, String n, boolean pComma)
    {
        super(b, offs, bDigits(2,il,0), 0, true, 2, dimSize, dim, n, pComma);
    }
    public PicShort(CobolVar b, int offs, int il, int[] dimSize, int[] dim, String n, boolean pComma)
    {
        super(b, offs, bDigits(2,il,0), 0, true, 2, dimSize, dim, n, pComma);
    }
    int getAlphaBuffSize()
    {
        return XLEN[2]+1;
    }
	
	void updateMemory(Memory b, CobolNum cn)
	{
    	internalSet(b, cn.getUnscaledLong());
	}
	void updateMemory(Memory b)
	{
		internalSet(b, num().getUnscaledLong());
	}
	protected void internalSet(Memory b, long unscaled)
	{
		int start = curOffset;
		
		// The shift and byte cast keep bits 8 to 15, and the low byte follows, so 0x1234 is stored
		// as 0x12, 0x34 and -2 as 0xFF, 0xFE.
		b.put(start++, (byte)(unscaled>>> 8));
		b.put(start,   (byte)(unscaled));
	}

	void updateCache(Memory b, CobolNum cn)
	{
		cn.set(getLongFromMem(b), decLen);
	}
	
	public void defaultInitialize()
	{
		Memory mem = getMemory();
		mem.fill(curOffset, end, (byte)0);
	}

	protected long getLongFromMem(Memory b)
	{
		int start = curOffset;
		// Masking with 0xFF stops each byte from sign-extending. The short cast makes the first
		// byte's top bit the sign, so 0xFF, 0xFE reads back as -2.
		short unscaled = (short)((b.get(start++) & 0xFF) << 8);
		unscaled |= (b.get(start) & 0xFF);
		return unscaled;
	}
	
	public boolean set(long unscaled, int scale, boolean rounded, boolean checkOverflow)
    {
        // The scale is removed by truncation; rounding and overflow checking are ignored. The value
        // is cut to 16 bits, so 70000 becomes 4464, and false is always returned.
        for (; scale > 0; scale--) unscaled /= 10;
        // A negative scale multiplies instead, so 5 at scale -2 becomes 500.
        for (; scale < 0; scale++) unscaled *= 10;
        short v = (short)unscaled;
        internalSet(memory.getMemory(), v);
        return false;
    }
    public boolean set(CobolNum d, boolean rounded, boolean checkOverflow)
    {
        short v = (short)d.shortValue(rounded);
        internalSet(memory.getMemory(), v);
        return false;
    }

    /* FAST OPS ******************************************************* */
    public void addToMe(long i)
    {
        Memory mem = memory.getMemory();
        // Sums wrap at 16 bits, so 32767 plus 1 stores -32768.
        short v = (short)(getLongFromMem(mem) + i);
		internalSet(mem, v);
    }
    public void subFromMe(long i)
    {
        Memory mem = memory.getMemory();
        short v = (short)(getLongFromMem(mem) - i);
		internalSet(mem, v);
    }
    public void multiplyByMe(long i)
    {
        Memory mem = memory.getMemory();
        short v = (short)(getLongFromMem(mem) * i);
		internalSet(mem, v);
    }
    public void divideIntoMe(boolean checkdivbyzero, long i)
    {
        Memory mem = memory.getMemory();
        // A zero divisor goes to the cached CobolNum theValue together with checkdivbyzero, and
        // whatever value that leaves there is written back.
        if(i == 0) {
            theValue.set(getLongFromMem(mem));
            theValue.divideIntoMe(checkdivbyzero, (short)i);
			internalSet(mem, theValue.intValue());
        } else {
            // Long division truncates toward zero, so -7 divided by 2 stores -3.
            short v = (short)(getLongFromMem(mem) / i);
			internalSet(mem, v);
        }
    }

}
