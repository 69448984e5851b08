/*
 * Binary integer field stored in the platform's native byte order and sized in whole bytes, with
 * the digit count worked out by bDigits from the physical length. Reads go through updateCache;
 * writes pass the unscaled long of the value to internalSet.
 */
package com.veltera.types;

import com.veltera.math.BigCobolDec;

public final class Pic9Comp_N extends PicNativeBinary 
{
    public static final String rcsid = "$Id: Pic9Comp_N.java,v 1.6 2009/04/16 13:14:37 devuser Exp $";

    private static final long serialVersionUID = 123L;
    public Pic9Comp_N(byte[]mem,int offs,int phisicLen,int il,int dl,
            int[] dimSize,int[] dim, boolean s, String name, boolean pComma) 
    {
        super(mem,offs,phisicLen,s,bDigits(phisicLen,il,dl),0,dimSize,dim,name, pComma);
        lenInBytes = true;
    }
    public Pic9Comp_N(CobolVar par,int offs,int phisicLen,int il,int dl,
            int[] dimSize, int[] dim,boolean s,String name, boolean pComma) 
    {
        super(par,offs,phisicLen,s,bDigits(phisicLen,il,dl),0,
                dimSize,dim,name, pComma);
        lenInBytes = true;
    }
    
    void updateCache(byte [] mem, CobolNum cn) 
    {
        // A signed 8-byte value always fits in a long, but an unsigned 8-byte one or any longer
        // field may not, so those build a BigCobolDec.
        if(len >= 8 && (len != 8 || !signed))
        {
            if(isBigEndian()) // Nativamente big endian
            {
                cn.set(new BigCobolDec(mem, curOffset, len, signed, decLen));
            }
            else // serve una copia
            {
                // Reverses the bytes so the most significant one comes first.
                byte [] tmp = new byte[len];
                for(int i = len-1, j = curOffset; i >= 0; --i, ++j)
                {
                    tmp[i] = mem[j];
                }
                cn.set(new BigCobolDec(tmp, 0, len, signed, decLen));
            }
        }
        else
        {
            cn.set(getLongFromMem(mem), decLen);
        }
    }
    void updateMemory(byte [] mem, CobolNum cn) 
    {
        internalSet(mem, cn.getUnscaledLong());
    }
    void updateMemory(byte [] mem) 
    {
        internalSet(mem, num().getUnscaledLong());
    }
}
