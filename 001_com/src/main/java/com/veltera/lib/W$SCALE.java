/*
 * Scales an image held under a user handle to fit a target box and registers the result under a
 * new handle. Arguments are the handle, width and height, then optionally a window handle whose
 * cell size turns the box from cells into pixels, a fit mode and an alignment. Missing or unknown
 * modes become S_FIT_FULL and A_LEFT_TOP. scale first resizes the image by the chosen factors,
 * then draws it at the aligned offset onto a canvas exactly the size of the box.
 */
package com.veltera.lib;

public class W$SCALE implements com.veltera.rts.VelteraCall {
	public final String rcsid = "$Id: W$SCALE.java,v 1.3 2005/11/14 14:32:51 vendorx Exp $";

	public final static int U_PIXEL = 0;
	public final static int U_CELL = 1;
	public final static int S_FIT_FULL = 0;
	public final static int S_FIT_ASPECT = 1;
	public final static int S_FIT_WIDTH = 2;
	public final static int S_FIT_HEIGHT = 3;
	public final static int A_LEFT_BOTTOM = 1;
	public final static int A_CENTER_BOTTOM = 2;
	public final static int A_RIGHT_BOTTOM = 3;
	public final static int A_LEFT = 4;
	public final static int A_CENTER = 5;
	public final static int A_RIGHT = 6;
	public final static int A_LEFT_TOP = 7;
	public final static int A_CENTER_TOP = 8;
	public final static int A_RIGHT_TOP = 9;

	public Object call(Object[] argv) {
		com.veltera.types.CobolVar[] argv2 = new com.veltera.types.CobolVar[argv.length];
		for (int i = 0; i < argv.length; i++) {
			argv2[i] = (com.veltera.types.CobolVar) argv[i];
		}
		return call(argv2);
	}

	public Object call(com.veltera.types.CobolVar argv[]) {
		int result;
		if (argv != null && argv.length > 2) 
		{
			Object obj = com.veltera.rts.UserHandles.getId(argv[0].toint());
			if (obj instanceof com.veltera.rts.FileImage) 
			{
				java.awt.Image img = ((com.veltera.rts.FileImage) obj).getNativeImage();
				double width = argv[1].todouble();
				double height = argv[2].todouble();
				int scaleType = -1;
				int align = -1;
				if (argv.length > 3) 
				{
					// Example: width 10 and height 2 with a window of 8×16-pixel cells become an
					// 80×32 pixel box; handle 0 or a handle that is not a window leaves the values
					// in pixels.
					int hndl = argv[3].toint();
					Object o;
					if (hndl != 0 && (o = com.veltera.rts.UserHandles.getId(hndl)) != null 
							&& o instanceof com.veltera.gui.server.BaseGUIWindow) 
					{
						width *= ((com.veltera.gui.server.BaseGUIWindow)o).getCellWidth();
						height *= ((com.veltera.gui.server.BaseGUIWindow)o).getCellHeight();
					}
				}
				if (argv.length > 4) 
				{
					scaleType = argv[4].toint();
				}
				if (argv.length > 5) 
				{
					align = argv[5].toint();
				}
				// -1, used when no argument is given, and any unknown value become S_FIT_FULL.
				switch (scaleType) 
				{
					case S_FIT_FULL:
					case S_FIT_ASPECT:
					case S_FIT_WIDTH:
					case S_FIT_HEIGHT:
						break;
					default: 
					{
						scaleType = S_FIT_FULL;
					}
				}
				// A missing or unknown alignment becomes A_LEFT_TOP.
				switch (align) 
				{
					case A_LEFT_BOTTOM:
					case A_CENTER_BOTTOM:
					case A_RIGHT_BOTTOM:
					case A_LEFT:
					case A_CENTER:
					case A_RIGHT:
					case A_LEFT_TOP:
					case A_CENTER_TOP:
					case A_RIGHT_TOP:
						break;
					default: 
					{
						align = A_LEFT_TOP;
					}
				}
				// A null native image gives 0 and no new handle.
				if (img != null) 
				{
					java.awt.image.BufferedImage bimg = scale(img,width,height,scaleType,align);
					result = com.veltera.rts.UserHandles.ssetId(new com.veltera.rts.FileImage(
							com.veltera.gui.ImageToByteArray.get(bimg)));
				} 
				else 
				{
					result = 0;
				}
			} 
			else 
			{
				result = 0;
			}
		} 
		else 
		{
			result = 0;
		}
		return com.veltera.types.NumericVar.literal(result, false);
	}

	public void perform(int gotoParagraphNumber, int fallThruParagraphNumber) {
	}

	public void finalize() {
	}     

	public java.awt.image.BufferedImage scale(java.awt.Image img,
					   double w, double h,
					   int scaleType, int align) 
	{
		double iw = img.getWidth(null);
		double ih = img.getHeight(null);
		double sx = 1.0;
		double sy = 1.0;
		switch (scaleType) 
		{
			case S_FIT_FULL: 
			{
				sx = w / iw;
				sy = h / ih;
				break;
			}
			// Example: a 200×100 image into a 100×100 box gives sx 0.5 and sy 1.0; the smaller
			// factor 0.5 is used for both, giving 100×50.
			case S_FIT_ASPECT: 
			{
				sx = w / iw;
				sy = h / ih;
				if (sx < sy) 
				{
					sy = sx;
				} 
				else 
				{
					sx = sy;
				}
				break;
			}
			// Width and height fits derive one factor from a single side, so the other side can
			// overhang the box, and the final draw crops whatever falls outside the canvas.
			case S_FIT_WIDTH: 
			{
				sx = w / iw;
				sy = sx;
				break;
			}
			case S_FIT_HEIGHT: 
			{
				sx = h / ih;
				sy = sx;
				break;
			}
			default: 
			{
				sx = w / iw;
				sy = h / ih;
			}
		}
		// The intermediate size is truncated to int; for example 0.5 × 201 = 100.5 becomes 100.
		java.awt.image.BufferedImage newImg = new java.awt.image.BufferedImage(
			(int)(sx * iw), (int)(sy * ih), 
			java.awt.image.BufferedImage.TYPE_INT_ARGB);
		java.awt.Graphics2D g2d = newImg.createGraphics();

		g2d.scale(sx,sy);
		g2d.drawImage(img,0,0,null);
		g2d.dispose();

		// Offsets are computed from the scaled image's actual integer size, not from the unrounded
		// factors.
		iw = newImg.getWidth(null);
		ih = newImg.getHeight(null);
		int x,y;
		switch (align) 
		{
			// Continuing the aspect example, a 100×50 image in a 100×100 box gets x 0 and y 50
			// here, and A_CENTER gives y 25.
			case A_LEFT_BOTTOM: 
			{
				x = 0;
				y = (int)(h - ih);
				break;
			}
			case A_CENTER_BOTTOM: 
			{
				x = (int)(w - iw) / 2;
				y = (int)(h - ih);
				break;
			}
			case A_RIGHT_BOTTOM: 
			{
				x = (int)(w - iw);
				y = (int)(h - ih);
				break;
			}
			case A_LEFT: 
			{
				x = 0;
				y = (int)(h - ih) / 2;
				break;
			}
			case A_CENTER: 
			{
				x = (int)(w - iw) / 2;
				y = (int)(h - ih) / 2;
				break;
			}
			case A_RIGHT: 
			{
				x = (int)(w - iw);
				y = (int)(h - ih) / 2;
				break;
			}
			case A_CENTER_TOP: 
			{
				x = (int)(w - iw) / 2;
				y = 0;
				break;
			}
			case A_RIGHT_TOP: 
			{
				x = (int)(w - iw);
				y = 0;
				break;
			}
			default: 
			{
				x = 0;
				y = 0;
				break;
			}
		}

		// The final canvas is exactly (int)w by (int)h in TYPE_INT_ARGB, so any area the scaled
		// image does not cover stays transparent.
		java.awt.image.BufferedImage result = new java.awt.image.BufferedImage(
			(int)w, (int)h, 
			java.awt.image.BufferedImage.TYPE_INT_ARGB);		
		g2d = result.createGraphics();
		g2d.drawImage(newImg,x,y,null);
		g2d.dispose();
		return result;
	}

}
