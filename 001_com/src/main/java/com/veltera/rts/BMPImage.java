package com.veltera.rts;

import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Windows bitmap (BMP) images, decoded by the JDK's image I/O.
 */
public class BMPImage {

	/**
	 * The image in the stream, or null when the stream does not hold a BMP image (no "BM"
	 * signature) or cannot be decoded.
	 */
	public static Image createImage(InputStream is) {
		try {
			// The signature check must rewind the stream, which needs mark support; a buffer
			// provides it.
			if (!is.markSupported()) {
				is = new BufferedInputStream(is);
			}
			is.mark(2);
			if (is.read() != 'B' || is.read() != 'M') {
				return null;
			}
			// Rewinding lets ImageIO read the image from its first byte, signature included.
			is.reset();
			return ImageIO.read(is);
		} catch (IOException e) {
			return null;
		}
	}
}
