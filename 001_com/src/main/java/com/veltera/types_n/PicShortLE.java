/*
 * Stores the same two-byte signed number as PicShort, but low byte first. Only internalSet and
 * getLongFromMem are overridden, so every inherited set, cache and arithmetic path uses this
 * order.
 */
package com.veltera.types_n;

import com.veltera.rts.Memory;

/** Two-byte signed binary numeric, stored little endian.
 */
public class PicShortLE extends PicShort
{
    public static final String rcsid = "$Id$";
    
    private static final long serialVersionUID = 123L;
    
    public PicShortLE(Memory b, int offs, int il, int[] dimSize, int[] dim, String n, boolean pComma)
    {
        super(b, offs, il, dimSize, dim, n, pComma);
    }
    public PicShortLE(CobolVar b, int offs, int il, int[] dimSize, int[] dim, String n, boolean pComma)
    {
        super(b, offs, il, dimSize, dim, n, pComma);
    }
    
	protected void internalSet(Memory b, long unscaled)
	{
		int start = curOffset;
		
		b.put(start++, (byte)unscaled);
		b.put(start,   (byte)(unscaled>>> 8));
	}

	protected long getLongFromMem(Memory b)
	{
		int start = curOffset;
		short unscaled = (short)((b.get(start++) & 0xFF));
		// The shifted high byte is an int, and the compound |= narrows it back to short, so the
		// bytes 0xFE, 0xFF read as -2.
		unscaled |= (b.get(start) & 0xFF) << 8;
		return unscaled;
	}
}
