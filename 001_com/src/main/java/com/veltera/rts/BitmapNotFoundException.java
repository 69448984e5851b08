package com.veltera.rts;

/**
* A BitmapNotFoundException is thrown when a bitmap can't be found.
*/

public class BitmapNotFoundException extends VelteraRuntimeException {
	public final String rcsid = "$Id: BitmapNotFoundException.java,v 1.1 2005/09/26 12:04:00 bwhite Exp $";
	public BitmapNotFoundException(String path) {
		// Passes error number 14 with the path wrapped in single quotes, e.g. 'img/a.bmp'.
		super(14, "'" + path + "'");
	}

}
