package com.veltera.lib_n;

import com.veltera.gui.ImageToByteArray;
import com.veltera.gui.server.BaseGUIWindow;
import com.veltera.rts.FileImage;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.UserHandles;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Scales an image and places it in another image with exactly the given
 * measures.
 * The arguments are the handle of the image to scale, the width and height
 * of the output image and, optionally, a window handle (measures are then
 * in cells of that window), the scale type and the alignment.
 * The aspect can be customized, by default the image is scaled to fill
 * the destination image.
 * 
 * @veltera.call <code>W$SCALE</code>.
 */
public class W$SCALE implements VelteraCall {
	
	/**
	 * Version-control identifier string; nothing in this class reads it.
	 */
	public final String rcsid = "$Id: W$SCALE.java,v 1.3 2005/11/14 14:32:51 builder Exp $";
	
	/** Measures expressed in pixel */
	public static final int U_PIXEL = 0;
	
	/** Measures expressed in cells */
	public static final int U_CELL = 1;

	
	/** Aspect: inside the given rectangle */
	public static final int S_FIT_FULL   = 0;
	
	/** Aspect: inside the given rectangle, without changing the aspect */
	public static final int S_FIT_ASPECT = 1;
	
	/** Aspect: resized to the desired width */
	public static final int S_FIT_WIDTH  = 2;
	
	/** Aspect: resized to the desired height */
	public static final int S_FIT_HEIGHT = 3;

	
	/** Align: by left and at the bottom */
	public static final int A_LEFT_BOTTOM   = 1;
	
	/** Align: by center and at the bottom */
	public static final int A_CENTER_BOTTOM = 2;
	
	/** Align: by right and at the bottom */
	public static final int A_RIGHT_BOTTOM  = 3;

	
	/** Align: by left and in the center */
	public static final int A_LEFT          = 4;
	
	/** Align: by center and in the center */
	public static final int A_CENTER        = 5;
	
	/** Align: by right and in the center */
	public static final int A_RIGHT         = 6;
	
	
	/** Align: by left and at the top */
	public static final int A_LEFT_TOP      = 7;
	
	/** Align: by center and at the top */
	public static final int A_CENTER_TOP    = 8;
	
	/** Align: by right and at the top */
	public static final int A_RIGHT_TOP     = 9;
	
	
	/**
	 * Inherited method.
	 */
	public Object call(Object[] argv) {
		CobolVar[] cobolArgs = new CobolVar[argv.length];
		for (int i=0; i<argv.length; i++) {
			cobolArgs[i] = (CobolVar)argv[i];
		}
		return call(cobolArgs);
	}
	
	
	/**
	 * Inherited method: this is the real entry point.
	 */
	public Object call(CobolVar[] argv) {
		// 0 doubles as the failure value returned to the caller.
		int result = 0;
		
		if (argv != null && argv.length > 2) {
			Object obj = UserHandles.getId(argv[0].toint());
			if (obj instanceof FileImage) {
				Image img = ((FileImage)obj).getNativeImage();
				
				double width   = argv[1].todouble();
				double height  = argv[2].todouble();
				int scaleType  = -1;
				int align      = -1;
				int hndl;
				// A zero or missing window handle leaves the measures in pixels. They are
				// converted from cells only when the handle resolves to a BaseGUIWindow.
				if (argv.length > 3 && (hndl = argv[3].toint()) != 0) {
					if ((obj = UserHandles.getId(hndl)) != null 
					&&   obj instanceof BaseGUIWindow) {
						width  *= ((BaseGUIWindow)obj).getCellWidth();
						height *= ((BaseGUIWindow)obj).getCellHeight();
					}
				}
				if (argv.length > 4) {
					scaleType = argv[4].toint();
				}
				if (argv.length > 5) {
					align = argv[5].toint();
				}
				// Any scale type outside 0..3, including the -1 used when the argument is absent,
				// falls back to S_FIT_FULL.
				switch (scaleType) {
				  case S_FIT_FULL   : 
				  case S_FIT_ASPECT : 
				  case S_FIT_WIDTH  : 
				  case S_FIT_HEIGHT :
					break;
					
				  default : scaleType = S_FIT_FULL;
				}
				
				// Any alignment outside 1..9 falls back to A_LEFT_TOP.
				switch (align) {
				  case A_LEFT_BOTTOM   :
				  case A_CENTER_BOTTOM :
				  case A_RIGHT_BOTTOM  :
				  case A_LEFT          :
				  case A_CENTER        :
				  case A_RIGHT         :
				  case A_LEFT_TOP      :
				  case A_CENTER_TOP    :
				  case A_RIGHT_TOP     : 
					break;
					
				  default : align = A_LEFT_TOP;
				}
					
				if (img != null) {
					BufferedImage bimg = scale(img, width, height, 
							scaleType, align);
					result = UserHandles.ssetId(new FileImage(ImageToByteArray.get(bimg)));
				}
			}
		}
		// The result is 0 when fewer than three arguments are given or the first handle is not a
		// FileImage with a native image. Otherwise it is the handle of the new image.
		return NumericVar.literal(result, false);
	}
	
	
	/**
	 * Inherited method.
	 */
	public void finalize() {
	}

	
	/**
	 * Inherited method: this is the virtual entry point.
	 */
	public void perform(int begin, int end) {
	}

	
	public BufferedImage scale(Image img, double w, double h, int scaleType, int align) {
		double iw = img.getWidth(null);
		double ih = img.getHeight(null);
		double sx = 1d, sy = 1d;
		switch(scaleType) {
		  case S_FIT_ASPECT :
			sx = w / iw;
			sy = h / ih;
			if (sx < sy) {
				sy = sx;
			} else {
				sx = sy;
			}
			break;
			
		  case S_FIT_WIDTH  : 
			sx = sy = w / iw; break;
			
		  case S_FIT_HEIGHT : 
			sx = sy = h / ih; break;
			
		  default: /* S_FIT_FULL */
			sx = w / iw;
			sy = h / ih;
		}
		
		// The intermediate image has the scaled size, which can exceed the target. For example, a
		// 200x100 image into w=100, h=100 with S_FIT_ASPECT gives sx=0.5, sy=1, both reduced to
		// 0.5, so the result is 100x50.
		BufferedImage newImg = new BufferedImage((int)(sx*iw), (int)(sy*ih), 
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = newImg.createGraphics();
		// The scale is set before drawing at 0,0 so that the whole source maps onto newImg.
		g2d.scale(sx, sy);
		g2d.drawImage(img, 0, 0, null);
		g2d.dispose();
		
		iw = newImg.getWidth(null);
		ih = newImg.getHeight(null);
		int x = 0, y = 0;
		// Offsets place the scaled image inside the w x h target. In the 100x50 example, A_CENTER
		// gives x=0 and y=(100-50)/2=25. A negative offset, when the scaled image is larger, crops
		// it on that side.
		switch (align) {
		  case A_RIGHT_BOTTOM  : 
			x = (int)(w-iw); y = (int)(h-ih); break;
		  case A_CENTER_BOTTOM : 
			x = (int)((w-iw)/2); y = (int)(h-ih); break;
		  case A_LEFT_BOTTOM   : 
			x = 0; y = (int)(h-ih); break;
			
		  case A_RIGHT         : 
			x = (int)(w-iw); y = (int)((h-ih)/2); break;
		  case A_CENTER        : 
			x = (int)((w-iw)/2); y = (int)((h-ih)/2); break;
		  case A_LEFT          : 
			x = 0; y = (int)((h-ih)/2); break;
			
		  case A_RIGHT_TOP     : 
			x = (int)(w-iw); y = 0; break;
		  case A_CENTER_TOP    : 
			x = (int)((w-iw)/2); y = 0; break;
			
		  default: /* A_LEFT_TOP */
			x = 0; y = 0;
		}
		
		// The result is always exactly (int)w x (int)h pixels. Because it is ARGB, any area the
		// scaled image does not cover stays transparent.
		BufferedImage out = new BufferedImage((int)w, (int)h, 
				BufferedImage.TYPE_INT_ARGB);
		g2d = out.createGraphics();
		g2d.drawImage(newImg, x, y, null);
		g2d.dispose();
		
		return out;
	}
	
}
