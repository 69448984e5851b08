/*
 * Declares a binary field type on top of PicBinary. The first two constructors fix the data length
 * at 2, force signed and pass zero decimal digits, so p_end, p_decLen and p_signed are not passed
 * on. Both then set lenInBytes.
 */
package com.veltera.types_n;

import com.veltera.rts.Memory;

public final class Pic9Comp_1
	extends PicBinary
{
	public static final String rcsid = "$Id: Pic9Comp_1.java,v 1.2 2009/04/16 13:14:38 devuser Exp $";
	static final private long serialVersionUID = 123L;

	public Pic9Comp_1(Memory p_mem,int p_offset,int p_end,int p_intLen,
           int p_decLen,
		   int[] p_dimDisp,int[] p_dimSizes,boolean p_signed,String p_picImg,boolean packedDecimal)
	{
		super(p_mem,p_offset, 2, true, p_intLen, 0, p_dimDisp,p_dimSizes,p_picImg,packedDecimal);
		lenInBytes = true;
	}

	public Pic9Comp_1(CobolVar p_parent,int p_offset,int p_end,int p_intLen, int p_decLen,
		   int[] p_dimDisp,int[] p_dimSize,boolean p_signed,String p_picImg,boolean packedDecimal)
	{
		super(p_parent,p_offset, 2, true, p_intLen, 0, p_dimDisp, p_dimSize, p_picImg,packedDecimal);
		lenInBytes = true;
	}

	public Pic9Comp_1(long i,int p_end,int p_intLen,int p_decLen,boolean p_signed, boolean packedDecimal)
	{
		// Value-based constructor with the same fixed arguments, but it does not set lenInBytes.
		super(i, 2,true,p_intLen,0,packedDecimal);
	}

}
