/*
 * Pairs an AWT Image with an integer type code. Width and height are read without an observer, so
 * AWT returns -1 while the dimensions are not yet known.
 */
package com.veltera.gui.client;

import java.awt.Image;

public class LocalImage {

	public final String rcsid = "$Id: LocalImage.java,v 1.1 2005/09/26 10:46:04 user3 Exp $";

	// Actual image object
	private Image theImage;
	// Image type
	private int type;

	public LocalImage(Image img, int type) {
		this.theImage = img;
		this.type = type;
	}
	/**
	 * @return the theImage
	 */
	public Image getImage() {
		return theImage;
	}
	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}
	
	public int getWidth () {
		return theImage.getWidth (null);
	}
		
	public int getHeight () {
		return theImage.getHeight (null);
	}
}
