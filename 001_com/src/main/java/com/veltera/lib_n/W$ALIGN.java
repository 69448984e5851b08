/*
 * Places an image, found by its user handle, onto a new transparent canvas of a given width and
 * height at one of nine alignment positions, and returns a handle to the composed image. Sizes are
 * in pixels unless a fifth argument names a window handle, which scales them by that window's cell
 * size. The result is 0 when fewer than four arguments are passed or the first handle is not a
 * FileImage.
 */
package com.veltera.lib_n;

import com.veltera.gui.ImageToByteArray;
import com.veltera.gui.server.BaseGUIWindow;
import com.veltera.rts.FileImage;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.UserHandles;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

public class W$ALIGN 
	implements VelteraCall
{
	public final String rcsid = "$Id: W$ALIGN.java,v 1.1 2006/09/15 10:11:52 marco Exp $";

	/**
	 * Every argument is cast to CobolVar, so a non-CobolVar argument throws ClassCastException
	 * before the typed overload runs.
	 */
	public Object call(Object[] argv)
	{
		CobolVar[] cobolArgs = new CobolVar[argv.length];
		for (int i = 0; i < argv.length; i++) 
		{
			cobolArgs[i] = (CobolVar) argv[i];
		}
		return call(cobolArgs);
	}
	public Object call(CobolVar[] argv)
	{
		int Return = 0;
		Object obj;
		Image img;
		double w, h, iw, ih;
		Object o;
		int x, y, hndl, align;
		// Expected arguments: image handle, width, height, alignment code, and an optional window
		// handle.
		if(argv != null && argv.length>3)
		{
			obj = UserHandles.getId(argv[0].toint());
			if (obj instanceof FileImage) 
			{
				img = ((FileImage)obj).getNativeImage();
				w = argv[1].todouble();
				h = argv[2].todouble();
				align = argv[3].toint();
				if (argv.length > 4) 
				{
					hndl = argv[4].toint();
					if (hndl != 0 && (o = UserHandles.getId(hndl)) != null &&
							o instanceof BaseGUIWindow) 
					{
						// Example: a width of 10 with a cell width of 8 gives a canvas 80 pixels
						// wide.
						w *= ((BaseGUIWindow)o).getCellWidth();
						h *= ((BaseGUIWindow)o).getCellHeight();
					}
				}
				iw = img.getWidth(null);
				ih = img.getHeight(null);
				// The codes follow a numeric keypad layout, 1 to 3 bottom, 4 to 6 middle, 7 to 9
				// top. Offsets go negative when the image is larger than the canvas, which clips
				// it. Example: w=100 and iw=40 centred gives x=30.
				switch(align)
				{
				default: // 0 and invalid values
				case 7: // LEFT + TOP
					x = 0;
					y = 0;
					break;
				case 1: // LEFT + BOTTOM
					x = 0;
					y = (int)(h-ih);
					break;
				case 2: // CENTER + BOTTOM
					x = (int)(w-iw)/2;
					y = (int)(h-ih);
					break;
				case 3: // RIGHT + BOTTOM
					x = (int)(w-iw);
					y = (int)(h-ih);
					break;
				case 4: // LEFT + MIDDLE
					x = 0;
					y = (int)(h-ih)/2;
					break;
				case 5: // CENTER + MIDDLE
					x = (int)(w-iw)/2;
					y = (int)(h-ih)/2;
					break;
				case 6: // RIGHT + MIDDLE
					x = (int)(w-iw);
					y = (int)(h-ih)/2;
					break;
				case 8: // CENTER + TOP
					x = (int)(w-iw)/2;
					y = 0;
					break;
				case 9: // RIGHT + TOP
					x = (int)(w-iw);
					y = 0;
					break;
				}
				// ARGB keeps the area the image does not cover transparent; fractional sizes are
				// truncated.
				BufferedImage bimg = 
					new BufferedImage((int)w,(int)h,
									  BufferedImage.TYPE_INT_ARGB);
				Graphics g2d = bimg.createGraphics();
				g2d.drawImage(img, x, y, null);
				g2d.dispose();
				// The composed image becomes a new handle, and the source handle stays registered.
				Return = UserHandles.ssetId(new FileImage(ImageToByteArray.get(bimg)));

			}
		}
		return NumericVar.literal(Return, false);
	}
	public void finalize() {}
	public void perform(int from,int to) {}

}
