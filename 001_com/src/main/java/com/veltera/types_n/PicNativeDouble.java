/*
 * A signed native binary field whose bytes hold a double's IEEE 754 bit pattern. It converts with
 * Double.doubleToLongBits when writing and longBitsToDouble when reading, and the parent handles
 * byte order.
 */
package com.veltera.types_n;

import com.veltera.rts.Memory;
import com.veltera.types.CobolNum;

public class PicNativeDouble extends PicNativeBinary {

    public static final String rcsid = "$Id: PicNativeDouble.java,v 1.2 2009/04/16 13:14:38 jdoe Exp $";
  
    private static final long serialVersionUID = 123L;
    
    public PicNativeDouble(Memory mem, int offs, int phisicLen, int[] dimSize,
            int[] dim, String name, boolean pComma) {
        super(mem, offs, phisicLen, true, -1, -1, dimSize, dim, name, pComma);
    }

    public PicNativeDouble(CobolVar par, int offs, int phisicLen,
            int[] dimSize, int[] dim, String name, boolean pComma) {
        super(par, offs, phisicLen, true, -1, -1, dimSize, dim, name, pComma);
    }

    int getAlphaBuffSize() {
        return 48;
    }
    
    void updateMemory(Memory mem, CobolNum cn) {
        internalSet(mem,Double.doubleToLongBits(cn.doubleValue()));
    }

    void updateMemory(Memory mem) {
        internalSet(mem,Double.doubleToLongBits(num().doubleValue()));
    }

    void updateCache(Memory mem, CobolNum cn) {
        cn.set(Double.longBitsToDouble(getLongFromMem(mem)));
    }
    
    /**
     * A final field returns true and stores nothing. Otherwise the cached value is updated,
     * written to memory through the double conversion, and false is returned.
     */
    public boolean set(long unscaled, int scale, boolean rounded, boolean checkOverflow) {
        if (isFinal) return true;
        theValue.set(unscaled, scale);
        updateMemory(memory.getMemory(),theValue);
        return false;
    }

    /**
     * Stores the given number in memory as a native double.
     */
    public boolean set(CobolNum d, boolean rounded, boolean checkOverflow) {
        if (isFinal) return true;
        // The rounded flag goes to the cache update, and the resulting value is then written as a
        // double.
        theValue.set(d,rounded);
        updateMemory(memory.getMemory(),theValue);
        return false;
    }
}
