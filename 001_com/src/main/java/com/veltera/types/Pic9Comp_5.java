/*
 * Native binary counterpart with the same layout: every argument goes to PicNativeBinary as given,
 * and the caller sets lenInBytes rather than having it fixed.
 */
package com.veltera.types;

public class Pic9Comp_5 extends PicNativeBinary {
	public static final String rcsid = "$Id: Pic9Comp_5.java,v 1.2 2009/04/16 13:14:37 devuser Exp $";
	private static final long serialVersionUID = 123L;

	public Pic9Comp_5(byte[] mem, int offs, int pl, 
			  boolean signed, int il, int dl, 
			  int[] dimSize, int[] dim, 
			  String name, boolean pComma, boolean lenInBytes) {
		super(mem, offs, pl, signed, il, dl, dimSize, 
			  dim, name, pComma);
		this.lenInBytes = lenInBytes;
	}

	public Pic9Comp_5(CobolVar par, int offs, int pl, 
			  boolean signed, int il, int dl, 
			  int[] dimSize, int[] dim, 
			  String name, boolean pComma, boolean lenInBytes) {
		super(par, offs, pl, signed, il, dl, dimSize, dim, 
		  name, pComma);
		this.lenInBytes = lenInBytes;
	}
}
