/*
 * Binary numeric item that is always two bytes, signed, with no decimal places, whatever physical
 * length, decimal length or sign flag the caller passes; only the integer length and the layout
 * arguments are forwarded.
 */
package com.veltera.types;

/* 
 * Binary[ btype=SHORT]
 */
public final class Pic9Comp_1 extends PicBinary {
	public static final String rcsid = "$Id: Pic9Comp_1.java,v 1.5 2009/04/16 13:14:37 devuser Exp $";
	private static final long serialVersionUID = 123L;

	public Pic9Comp_1(byte[] mem, int offs, int phisicLen, 
			  int il, int dl, int[] dimSize, 
			  int[] dim, boolean signed, 
			  String name, boolean pComma) {
		super(mem, offs, 2, true/*signed*/,
			  il, 0/*decLen*/, dimSize, 
			  dim, name, pComma);
		lenInBytes = true;
	}

	public Pic9Comp_1(CobolVar par, int offs, int phisicLen, 
				 int il, int dl, int[] dimSize, 
				 int[] dim, boolean signed, 
				 String name, boolean pComma) {
		super(par, offs, 2, true/*signed*/, 
			  il, 0/*decLen*/, dimSize, 
			  dim, name, pComma);
		lenInBytes = true;
	}

	/**
	 * This constructor holds a value with no buffer and leaves lenInBytes unchanged.
	 */
	public Pic9Comp_1(long initValue, int phisicLen, 
				 int il, int dl, boolean signed, 
				 boolean pComma) {
		super(initValue, 2, true/*signed*/, 
			  il, 0/*decLen*/, pComma);
	}
}
