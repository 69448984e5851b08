/*
 * A PicX subclass that adds no behaviour of its own: each constructor passes its arguments
 * straight to the matching PicX constructor, including the given length, so instances hold
 * fixed-length content built from memory, a parent variable, a string, bytes or a character.
 */
package com.veltera.types_n;

import com.veltera.rts.Memory;

public class PicXF	extends PicX {
	
	 public final static String rcsid = "$Id: PicXF.java,v 1.3 2009/04/16 13:14:38 devone Exp $";

	 private static final long serialVersionUID = 123L;

	public PicXF(Memory mem, int offset, int length, 
	                     int[] dimSize, int[] dim, 
	                     String varName, boolean pComma, boolean isJust) {
	    super(mem, offset, length, dimSize, dim, varName, pComma, isJust);
	}

	public PicXF(CobolVar par, int offset, int length, 
		     int[] dimSize, int[] dim, 
		     String varName, boolean pComma, boolean isJust) {
	    super(par, offset, length, dimSize, dim, varName, pComma, isJust);
	}
    public PicXF(String value) {
		super(value);
	}
    
    public PicXF(byte[] value) {
		super(value);
	}
    
    public PicXF(int ch) {
    	super(ch);
    }
}
