/*
 * Unsigned binary numeric item built on PicBinary. Both constructors pass false as the signed flag
 * whatever s holds, and both set lenInBytes. Reading builds a BigCobolDec from the raw bytes for
 * lengths of eight or more and uses PicBinary's getLongFromMem otherwise. Writing stores only the
 * magnitude: a negative CobolNum is negated before PicBinary.updateMemory writes it, and the
 * no-argument form sends num() down the same path.
 */
package com.veltera.types_n;

import com.veltera.math.BigCobolDec;
import com.veltera.rts.Memory;
import com.veltera.types.CobolNum;

/**
 * PIC 9 USAGE COMP-X
 */
public final class Pic9Comp_X extends PicBinary
{
    public static final String rcsid = "$Id: Pic9Comp_X.java,v 1.3 2009/04/16 13:14:38 devuser Exp $";
    private static final long serialVersionUID = 123L;

	public Pic9Comp_X(Memory mem, int offs, int phisicLen,
                         int il, int dl, int[] dimSize, int[] dim,
                         boolean s, // ignored => always set to false
                         String name, boolean pComma)
	{
		super(mem, offs, phisicLen, false, bDigits(phisicLen,il,dl), 0, 
              dimSize, dim, name, pComma);
        lenInBytes = true;
	}
	
	public Pic9Comp_X(CobolVar o, int offs, int phisicLen,
                         int il, int dl, int[] dimSize, int[] dim, 
                         boolean s, // ignored => always set to false
                         String name, boolean pComma)
	{
		super(o, offs, phisicLen, false, bDigits(phisicLen,il,dl), 0, 
              dimSize, dim, name, pComma);
        lenInBytes = true;
	}
	
    void updateCache(Memory mem, CobolNum cn) {
        if (len >= 8 && (len != 8 || !signed)) {
            cn.set(new BigCobolDec(mem.toByteArray(curOffset, len), 0, len,signed,
                          decLen));
        } else {
            cn.set(getLongFromMem(mem), decLen);
        }
    }

    void updateMemory(Memory mem, CobolNum cn) {
		// The sign is changed on cn itself before it is passed on, so -5 is stored as 5.
		if (cn.signum() < 0)
			cn.negate();
		super.updateMemory(mem,cn);
    }

	void updateMemory(Memory mem) {
		updateMemory(mem, num());
	}
}
