/*
 * Binary numeric item on PicNativeBinary that sets lenInBytes and takes its digit count from
 * bDigits applied to the byte length and picture digits. updateCache decodes lengths that may not
 * fit a signed long through BigCobolDec, reversing the bytes first when storage is not big-endian.
 * Other lengths go through getLongFromMem. Both updateMemory forms write through internalSet with
 * the unscaled long.
 */
package com.veltera.types_n;

import com.veltera.math.BigCobolDec;
import com.veltera.rts.Memory;
import com.veltera.types.CobolNum;

/**
 * PIC S9 - PIC S9...9
 */
public final class Pic9Comp_N extends PicNativeBinary 
{
    public static final String rcsid = "$Id: Pic9Comp_N.java,v 1.3 2009/04/16 13:14:38 devuser Exp $";
    private static final long serialVersionUID = 123L;

	public Pic9Comp_N(Memory m, int offs, int phisicLen, 
                      int il, int dl, int[] dimSize, int[] dim, 
                      boolean s, String name, boolean pComma)
	{
		super(m, offs, phisicLen, s, bDigits(phisicLen,il,dl), 0, 
              dimSize, dim, name, pComma);
        lenInBytes = true;
	}
	
	public Pic9Comp_N(CobolVar o, int offs, int phisicLen,
                      int il, int dl, int[] dimSize, int[] dim, 
                      boolean s, String name, boolean pComma) 
	{
		super(o, offs, phisicLen, s, bDigits(phisicLen,il,dl), 0, 
              dimSize, dim, name, pComma);
        lenInBytes = true;
	}
	
    void updateCache(Memory mem, CobolNum cn) {
        // Eight signed bytes still fit a long, but eight unsigned bytes or more may not, so those
        // cases build a BigCobolDec.
        if (len >= 8 && (len != 8 || !signed)) {
            if (isBigEndian()) {
                cn.set(new BigCobolDec(mem.toByteArray(curOffset, len), 0, len,
                               signed, decLen));
            } else {
                // Copies the bytes in reverse so tmp is most significant first, the order the
                // big-endian branch passes on directly.
                byte[] tmp = new byte[len];
                for (int i = len - 1, j = curOffset; i >= 0; i--, j++) {
                    tmp[i] = mem.get(j);
                }
                cn.set(new BigCobolDec(tmp, 0, len, signed, decLen));
            }
        } else {
            cn.set(getLongFromMem(mem), decLen);
        }
    }

    void updateMemory(Memory mem, CobolNum cn) {
		internalSet(mem, cn.getUnscaledLong());
    }
	void updateMemory(Memory mem) {
		internalSet(mem, num().getUnscaledLong());
	}
}
