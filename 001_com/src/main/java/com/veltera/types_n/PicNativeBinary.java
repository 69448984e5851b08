/*
 * Stores binary numbers of up to eight bytes in a byte order set by the veltera.little_endian
 * setting for the memory-backed constructors. internalSet writes the low bytes of the unscaled
 * long across the field, and getLongFromMem reassembles them. Signed fields shorter than eight
 * bytes that have the top bit set are adjusted by u_max. updateMemory and updateCache link these
 * methods to the cached CobolNum.
 */
package com.veltera.types_n;

import com.veltera.rts.Config;
import com.veltera.rts.Memory;
import com.veltera.types.CobolNum;

public abstract class PicNativeBinary extends PicBinary {

    public static final String rcsid = "$Id: PicNativeBinary.java,v 1.3 2009/04/16 13:14:38 jdoe Exp $";

    /**
     * Both memory-backed constructors set this to the negation of veltera.little_endian; the
     * value-only constructor reads no setting and leaves it false.
     */
    private boolean bigEndian = false;

    private static final long serialVersionUID = 123L;

    public PicNativeBinary(Memory mem, int offs, int pl, boolean s, int il,
            int dl, int[] dimSize, int[] dim, String name, boolean pComma) {
        super(mem, offs, pl, s, il, dl, dimSize, dim, name, pComma);
        // Byte order comes from veltera.little_endian; this constructor leaves it false.
        bigEndian = !Config.getProperty("veltera.little_endian",	Config.LITTLE_ENDIAN);
    }

    public PicNativeBinary(CobolVar par, int offs, int pl, boolean s, int il,
            int dl, int[] dimSize, int[] dim, String name, boolean pComma) {
        super(par, offs, pl, s, il, dl, dimSize, dim, name, pComma);
        bigEndian = !Config.getProperty("veltera.little_endian",	Config.LITTLE_ENDIAN);
    }

    public PicNativeBinary(long initValue, int pl ,boolean s, int il, int dl,
            boolean pComma) {
        super(initValue, pl ,s, il, dl, pComma);
    }

    void updateMemory(Memory mem, CobolNum cn) {
        internalSet(mem,cn.getUnscaledLong());
    }

    void updateMemory(Memory mem) {
        internalSet(mem,num().getUnscaledLong());
    }

    /**
     * len is the position within a 64-bit value of the first stored byte: for a 4-byte field it is
     * 5, so the shifts are 24, 16 and 8, and the last byte takes the low 8 bits. Big-endian writes
     * forward from curOffset, and little-endian writes backward from end-1.
     */
    protected void internalSet(final Memory buf, long unscaled) {
        final int len;
        int i, start, r_shift;
        len = 8-this.len+1;
        // An unsigned field stores the magnitude of a negative value.
        if (!signed && unscaled<0) unscaled = -unscaled;
        if (buf != null) {
            if (bigEndian) {
                start = curOffset;
                for (i=len; start<end-1; i++,start++) {
                    r_shift = 64 - 8 * i;
                    buf.put(start,(byte) (unscaled >>> r_shift));
                }
                buf.put(start,(byte) unscaled);
            } else {
                start = end-1;
                for (i=len; start>curOffset; i++,start--) {
                    r_shift = 64 - 8 * i;
                    buf.put(start,(byte) (unscaled >>> r_shift));
                }
                buf.put(start,(byte) unscaled);	
            }
        }
    }

    void updateCache(Memory mem, CobolNum cn) {
        cn.set(getLongFromMem(mem),decLen);
    }

    protected long getLongFromMem(Memory buf) {
        final int len;
        long unscaled;
        int i, start, l_shift;
        boolean negative;
        len = 8-this.len+1;
        if (buf != null) {
            unscaled = 0;
            if (bigEndian) {
                start = curOffset;
                for (i=len; start<end-1; i++,start++) {
                    l_shift = 64 - 8 * i;
                    unscaled |= (long) (buf.get(start) & 0xFF) << l_shift;
                }
                unscaled |= (long) (buf.get(start) & 0xFF);
                // The top bit of the most significant byte, which is first in big-endian and last
                // in little-endian, decides whether u_max is subtracted from the assembled value.
                if (this.len < 8 && signed) {
                    negative = ((buf.get(curOffset) >>> 7) & 1) == 1;
                    if (negative) {
                        unscaled -= u_max;
                    }
                }
            } else {
                start = end-1;
                for (i=len;start>curOffset;i++,start--) {
                    l_shift = 64 - 8 * i;
                    unscaled |= (long) (buf.get(start) & 0xFF) << l_shift;
                }
                unscaled |= (long) (buf.get(start) & 0xFF);
                if (this.len < 8 && signed) {
                    negative = ((buf.get(end-1) >>> 7) & 1) == 1;
                    if (negative) {
                        unscaled -= u_max;
                    }
                }
            }
        } else {
            // Without a buffer, the cached value supplies the number.
            unscaled = value.getUnscaledLong();
        }
        if (!signed && unscaled<0) unscaled = -unscaled;
        return unscaled;
    }
    
    protected boolean isBigEndian() {
        return bigEndian;
    }
}
