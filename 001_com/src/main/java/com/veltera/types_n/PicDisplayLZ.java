/*
 * Display numeric item whose toString returns the item's stored bytes, from getOffset() for
 * getLen() bytes, as a String decoded with the platform default charset, so padding zeros and sign
 * bytes show exactly as stored.
 */
package com.veltera.types_n;

import com.veltera.rts.Memory;

public final class PicDisplayLZ extends PicDisplay {

    public static final String rcsid = "$Id: PicDisplayLZ.java,v 1.2 2009/04/16 13:14:38 devel Exp $";
    private static final long serialVersionUID = 123L;
    
    public PicDisplayLZ(Memory m, int i, int il, int dl, boolean signed,
            int[] dimSize, int[] dim, String name, int opt, boolean sSeparated, boolean sLeading, boolean pComma) {
        super(m, i, il, dl, signed, dimSize, dim, name, opt, sSeparated, sLeading, pComma);
    }

    public PicDisplayLZ(CobolVar p, int i, int il, int dl, boolean signed,
            int[] dimSize, int[] dim, String name, int opt, boolean sSeparated, boolean sLeading, boolean pComma) {
        super(p, i, il, dl, signed, dimSize, dim, name, opt, sSeparated, sLeading, pComma);
    }

    public String toString()
    {
       return new String(getMemory().toByteArray(getOffset(), getLen()));
    }

}
