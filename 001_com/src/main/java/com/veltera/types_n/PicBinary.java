/*
 * Base for binary numeric items stored as len bytes, most significant first as getLongFromMem
 * reads them. Writes hand the CobolNum to toBinaryByteArray at curOffset. Reads decode through a
 * long for up to 18 digits and through BigCobolDec from the raw bytes otherwise. getLongFromMem
 * falls back to the cached value when there is no memory.
 */
package com.veltera.types_n;

import com.veltera.math.BigCobolDec;
import com.veltera.rts.Memory;
import com.veltera.types.CobolNum;

/**
 * Base class for binary numeric items.
 */
public abstract class PicBinary extends NumericVar {
    public static final String rcsid = "$Id: PicBinary.java,v 1.3 2009/04/16 13:14:38 devuser Exp $";
    private static final long serialVersionUID = 123L;

	/**
	 * Cached number read by getLongFromMem when it is given no Memory.
	 */
	CobolNum value;

	/**
	 * Stays Long.MAX_VALUE for eight or more bytes; otherwise the constructors set it to 2 to the
	 * power 8 * len, e.g. 65536 for two bytes.
	 */
	long u_max = Long.MAX_VALUE;

	public PicBinary(Memory mem, int offs, int phisicLen,
                     boolean signed, int il, int dl, int[] dimSize, int[] dim,
                     String name, boolean pComma) { 
		super(mem, offs, il, dl, signed, phisicLen, dimSize, dim, name, pComma);
        // Starts at 2 and doubles len * 8 - 1 more times.
        if (len < 8) {
            u_max=2L;
            for (int i=1; i<len*8; i++) {
                u_max*=2L;
            }
        }
	}

	public PicBinary(CobolVar par, int offs, int phisicLen, boolean signed,
                     int il, int dl, int[] dimSize, int[] dim, String name, boolean pComma) {
		super(par, offs, il, dl, signed, phisicLen, dimSize, dim, name, pComma);
        if (len < 8) {
            u_max=2L;
            for (int i=1; i<len*8; i++) {
                u_max*=2L;
            }
        }
	}

    /**
     * Builds a standalone literal in its own MemoryFast of phisicLen bytes at offset 0 and stores
     * initValue with dl decimals.
     */
    public PicBinary(long initValue, int phisicLen, boolean signed,
                     int il, int dl, boolean pComma) {
		super(new MemoryFast(phisicLen), 0, il, dl, signed, phisicLen, null,
              null, "$literal", pComma);
        set(new CobolNum(initValue, dl), false, false);
    }
	
    int getAlphaBuffSize() {
        return XLEN[getMaxLength()] + 2; 
    }
    
    void updateMemory(Memory mem, CobolNum cn) {
		// A null Memory writes nothing.
		if (mem != null)
			cn.toBinaryByteArray(mem, curOffset, len);
	}
	void updateMemory(Memory mem) {
		if (mem != null)
			num().toBinaryByteArray(mem, curOffset, len);
    }

    void updateCache(Memory mem, CobolNum cn) {
        if (intLen + decLen <= 18) {
            cn.set(getLongFromMem(mem), decLen);
        } else {
            cn.set(new BigCobolDec(mem.toByteArray(curOffset, len), 0, len,
                           signed, decLen));
        }
    }

    public void defaultInitialize() {
        getMemory().fill(curOffset, end, (byte) 0);
    }
	
	/**
	 * Example: with len 2, signed, and bytes FF FE, the first byte is negative, so bytes 7 down to
	 * 2 of the long become 0xFF. Then FF fills bits 8-15 and FE fills bits 0-7, giving -2.
	 * Unsigned bytes 01 02 give 258.
	 */
	protected long getLongFromMem(Memory buf)
	{
        long unscaled;
        if (buf != null) {
            int start=curOffset;
            int i=7;
            unscaled=0L;
            // sign-extend the bytes above the stored length
            if (signed && buf.get(start)<0) {
                for (; i>=len; i--) {
                    unscaled |=((long)0xFF << (i*8));
                }
            } else {
                i=len-1;
            }
            
            for (; i>0; i--) {
                unscaled |= (((long)buf.get(start++) & 0xFF) << (i*8));
            }
            unscaled |= ((long)buf.get(start) & 0xFF);
        } else if (value != null) {
            unscaled=value.getUnscaledLong();
        } else {
            unscaled=0;
        }
        if (!signed && unscaled<0) {
            unscaled=-unscaled;
        }
        return unscaled;
	}
	
}
