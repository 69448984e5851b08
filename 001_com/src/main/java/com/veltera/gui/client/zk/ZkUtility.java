package com.veltera.gui.client.zk;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.PixelGrabber;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.net.URL;

import org.zkoss.image.AImage;
import org.zkoss.image.Images;

public class ZkUtility implements ZKConstants {

	public final String rcsid = "$Id$";

	/**
	 * For example, 12 becomes "12px".
	 */
	public static String intToStrSFX(int value) {
		return intToStrSFX(value, "px");
	}

	public static String intToStrSFX(int value, String suffx) {
		return (new Integer(value).toString()) + suffx;
	}

	public static int strSFXToInt(String value) {
		return strSFXToInt(value, "px");
	}

	/**
	 * Only the first character of the suffix is used, case-insensitively, to cut the text. "30px"
	 * and "30PX" both give 30. A null, empty, or unparsable value gives 0.
	 */
	public static int strSFXToInt(String value, String suffx) {
		int Return = 0;
		String tmpvalue = value;
		if (value == null)
			return Return;
		if (suffx != null && suffx.length() > 0) {
			int idx = value.toUpperCase()
					.indexOf(suffx.toUpperCase().charAt(0));
			if (idx >= 0) {
				tmpvalue = value.substring(0, idx);
			}
		}
		try {
			Return = Integer.parseInt(tmpvalue);
		} catch (NumberFormatException e) {
			Return = 0;
		}
		return Return;
	}

	/**
	 * Returns true if the specified image has transparent pixels
	 */
	public static boolean hasAlpha(Image image) {
		if (image instanceof BufferedImage) {
			BufferedImage bimage = (BufferedImage) image;
			return bimage.getColorModel().hasAlpha();
		}
		// Otherwise grab a single pixel to inspect the color model
		PixelGrabber pg = new PixelGrabber(image, 0, 0, 1, 1, false);
		try {
			pg.grabPixels();
		} catch (InterruptedException e) {
		}
		ColorModel cm = pg.getColorModel();
		return cm.hasAlpha();
	}

	/**
	 * This method returns a buffered image with the contents of an image
	 */
	public static BufferedImage toBufferedImage(Image image) {
		if (image instanceof BufferedImage)
			return (BufferedImage) image;
		// Determine if the image has transparent pixels
		boolean hasAlpha = hasAlpha(image);
		// Create a buffered image with a format that's compatible with the
		// screen
		BufferedImage buffimg = null;
		// Prefers a screen-compatible image. On a headless server it falls back to a plain RGB or
		// ARGB BufferedImage.
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		try {
			//  Determine the type of transparency of the new buffered image
			int transparency = Transparency.OPAQUE;
			if (hasAlpha) {
				transparency = Transparency.BITMASK;
			}
			// Create the buffered image
			GraphicsConfiguration gc = ge.getDefaultScreenDevice().getDefaultConfiguration();
			// A width or height still unknown, where getWidth(null) returns -1, makes image
			// creation fail. The image must already be loaded.
			buffimg = gc.createCompatibleImage(image.getWidth(null), image.getHeight(null), transparency);
		} catch (HeadlessException e) {
		} // No screen

		if (buffimg == null) {
			// Create a buffered image using the default color model
			int type = BufferedImage.TYPE_INT_RGB;
			if (hasAlpha) {
				type = BufferedImage.TYPE_INT_ARGB;
			}
			buffimg = new BufferedImage(image.getWidth(null), image.getHeight(null), type);
		}
		// Copy image to buffered image
		Graphics g = buffimg.createGraphics();
		// Paint the image onto the buffered image
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return buffimg;
	}

	public static AImage imageAwtToZk(RenderedImage riImg) throws IOException {
			// Encodes the image as PNG for ZK. The last argument asks for the alpha channel to be
			// kept.
			return (AImage) Images.encode("image.png", riImg, 1.0f, true);
	}

	public static String intToStrHEX(Color col) {
		String Return = "";
		// OR-ing in 0x1000000 forces seven hex digits, and the first is then dropped, which keeps
		// leading zeros. Blue 0x0000ff becomes "#0000ff".
		Return = Integer.toHexString((col.getRGB() & 0xffffff) | 0x1000000).substring(1);
		return "#" + Return;
	}
	
	public static String fontToStr(Font f) {
		return fontToStr(f, false);
	}

	/**
	 * When writestyle is false, only the italic and bold declarations are emitted. When true,
	 * explicit normal values are also written. The size is in points; for example, a size of 12
	 * becomes "12pt".
	 */
	public static String fontToStr(Font f, boolean writestyle) {
		if (f == null)
			return "";
		String italic = "";
		String bold = "";
		if (writestyle == true) {
			if (f.isItalic()) {
				italic = "font-style:italic;";
			} else {
				italic = "font-style:normal;";
			}
			if (f.isBold()) {
				bold = "font-weight:bold;";
			} else {
				bold = "font-weight:normal;";
			}
		}
		if (f.isItalic()) {
			italic = "font-style:italic;";
		}
		if (f.isBold()) {
			bold = "font-weight:bold;";
		}
		return "font-family:'" + f.getName() + "';font-size:"
				+ intToStrSFX(f.getSize(), "pt") + ";" + italic + bold;
	}

	public static URL getURLIcon(Class cls, String name) {
		return cls.getResource(name);
	}
}
