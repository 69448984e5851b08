/*
 * Binary field type on top of PicBinary. Unlike Pic9Comp_1, it takes data length, sign and decimal
 * digits from the caller and passes every layout argument through unchanged.
 */
package com.veltera.types_n;

import com.veltera.rts.Memory;

public class Pic9Comp_4
	extends PicBinary
{
	public static final String rcsid = "$Id: Pic9Comp_4.java,v 1.2 2009/04/16 13:14:38 devuser Exp $";
	static private final long serialVersionUID = 123L;

	public Pic9Comp_4(Memory p_mem, int p_offset, int p_dataLen,boolean p_signed,
			int p_intLen, int p_decLen, int[] p_dimDisp, int[] p_dimSizes,
			String p_picImg, boolean packedDecimal, boolean p_lenInBytes)
	{
		super(p_mem,p_offset,p_dataLen, p_signed, p_intLen, p_decLen,p_dimDisp,p_dimSizes,p_picImg,packedDecimal);
		// Set after super returns, so the caller's flag replaces any value the superclass
		// constructor chose.
		lenInBytes = p_lenInBytes;
	}
	
	public Pic9Comp_4(CobolVar p_parent, int p_offset, int p_dataLen,boolean p_signed,
			int p_intLen, int p_decLen, int[] p_dimDisp, int[] p_dimSizes,
			String p_picImg, boolean packedDecimal, boolean p_lenInBytes)
	{
		super(p_parent,p_offset,p_dataLen, p_signed, p_intLen, p_decLen,p_dimDisp,p_dimSizes,p_picImg,packedDecimal);
		lenInBytes = p_lenInBytes;
	}
	
}
