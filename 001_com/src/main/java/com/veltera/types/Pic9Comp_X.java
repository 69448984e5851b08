/*
 * Unsigned binary field sized in whole bytes: false is passed as the signed flag whatever s says,
 * and negative values are stored as their magnitude. Reads build a BigCobolDec from the bytes in
 * stored order, with no byte-order check, for 9 or more bytes or for 8 when unsigned; other
 * lengths decode through a long.
 */
package com.veltera.types;

import com.veltera.math.BigCobolDec;

public final class Pic9Comp_X extends PicBinary 
{
    public static final String rcsid = "$Id: Pic9Comp_X.java,v 1.7 2009/04/16 13:14:37 devuser Exp $";


    private static final long serialVersionUID = 123L;
    public Pic9Comp_X(byte[]mem,int offs,int phisicLen,int il,int dl,
            int[] dimSize,int[] dim, boolean s, String name, boolean pComma) 
    {
        super(mem,offs,phisicLen,false,bDigits(phisicLen,il,dl),0,dimSize,dim,name, pComma);
        lenInBytes = true;
    }
    public Pic9Comp_X(CobolVar par,int offs,int phisicLen,int il,int dl,
            int[] dimSize, int[] dim,boolean s,String name, boolean pComma) 
    {
        super(par,offs,phisicLen,false,bDigits(phisicLen,il,dl),0,
                dimSize,dim,name, pComma);
        lenInBytes = true;
    }
    void updateCache(byte [] mem, CobolNum cn) 
    {
        if(len >= 8 && (len != 8 || !signed))
        {
            cn.set(new BigCobolDec(mem, curOffset, len, signed, decLen));
        }
        else
        {
            cn.set(getLongFromMem(mem), decLen);
        }
    }
    // stores the absolute value; the sign is dropped
    void updateMemory(byte [] mem, CobolNum cn) 
    {
        if(cn.signum() < 0)
        {
            cn.negate();
        }
        super.updateMemory(mem, cn);
    }
    void updateMemory(byte [] mem) 
    {
        // Passes this field's own value from num() through the same sign-dropping path.
        updateMemory(mem, num());
    }
}
