/*
 * Encodes a BufferedImage into PNG bytes held in memory through ImageIO, for callers that need the
 * image as a byte array.
 */
package com.veltera.gui;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageToByteArray {
	public final String rcsid = "$Id: ImageToByteArray.java,v 1.1 2005/10/10 11:31:30 user2 Exp $";

	public static byte[] get(BufferedImage img) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", baos);
		} catch (IOException e) {
			
			// On IOException the stack trace is printed and the method still returns whatever
			// bytes the stream holds, possibly an empty array.
			e.printStackTrace();
		}
		return baos.toByteArray();
	}

}
