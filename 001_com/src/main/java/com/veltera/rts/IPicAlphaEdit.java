package com.veltera.rts;

/**
 * Variable declared with an alphanumeric edit picture; getPicture exposes that picture.
 */
public interface IPicAlphaEdit extends ICobolVar {
	public static final String rcsid = "$Id$";

	/**
		Returns the effective edit PIC string.
	*/
	public String getPicture();
}
