/*
 * Stores a long as eight bytes in little-endian order at the field's current offset in a memory
 * buffer, and reads it back the same way. When no buffer is given, reading falls back to the
 * cached value, or to zero if there is none.
 */
package com.veltera.types_n;

import com.veltera.rts.Memory;

public class PicLongLE extends PicLong {
    
	public static final String rcsid = "$Id$";

    private static final long serialVersionUID = 123L;

    public PicLongLE(Memory mem, int offs, int il, int[] dimSize, int[] dim,
            String name, boolean pComma) {
        super(mem, offs, il, dimSize, dim, name, pComma);
    }

    public PicLongLE(CobolVar par, int offs, int il, int[] dimSize, int[] dim,
            String name, boolean pComma) {
        super(par, offs, il, dimSize, dim, name, pComma);
    }

    /**
     * Writes the lowest byte first: for unscaled 0x0102, the bytes at curOffset and curOffset+1
     * become 0x02 and 0x01, and the other six become 0. A null buffer is left untouched.
     */
    protected void internalSet(Memory buf, long unscaled) {
        if (buf != null) {
            int start = curOffset;
            buf.put(start++, (byte) unscaled);
            buf.put(start++, (byte) (unscaled >>> 8));
            buf.put(start++, (byte) (unscaled >>> 16));
            buf.put(start++, (byte) (unscaled >>> 24));
            buf.put(start++, (byte) (unscaled >>> 32));
            buf.put(start++, (byte) (unscaled >>> 40));
            buf.put(start++, (byte) (unscaled >>> 48));
            buf.put(start, (byte) (unscaled >>> 56));
        }
    }
    
    protected long getLongFromMem(Memory buf) {
        long unscaled;
        if (buf != null) {
            int start = curOffset;
            // Each byte is masked with 0xFF before widening, so a byte of -1 contributes 0xFF
            // instead of sign-extending into the higher bits.
            unscaled = buf.get(start++) & 0xFF;
            unscaled |= (long)(buf.get(start++) & 0xFF) << 8L;
            unscaled |= (long)(buf.get(start++) & 0xFF) << 16L;
            unscaled |= (long)(buf.get(start++) & 0xFF) << 24L;
            unscaled |= (long)(buf.get(start++) & 0xFF) << 32L;
            unscaled |= (long)(buf.get(start++) & 0xFF) << 40L;
            unscaled |= (long)(buf.get(start++) & 0xFF) << 48L;
            unscaled |= (long)(buf.get(start) & 0xFF) << 56L;
        } else if (value != null) {
            unscaled = value.getUnscaledLong();
        } else
            unscaled = 0;
        return unscaled;
    }
}
