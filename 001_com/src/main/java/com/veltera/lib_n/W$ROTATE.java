/*
 * Rotates an image held under a user handle by an angle in radians and registers the result as a
 * new handle. The first argument is the handle and the second is the angle. 0 is returned for
 * fewer than two arguments, a handle that is not a FileImage, or an image with no native image.
 * rotate computes the bounding box of the four rotated corners and allocates a transparent ARGB
 * image of that size. It then draws the source into that image, shifted so that the rotated
 * content starts at the origin.
 */
package com.veltera.lib_n;

import com.veltera.gui.ImageToByteArray;
import com.veltera.rts.FileImage;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.UserHandles;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

public class W$ROTATE implements VelteraCall {
  
	public final String rcsid = "$Id: W$ROTATE.java,v 1.3 2005/11/03 12:11:41 vendorco Exp $";

	public Object call(Object[] argv) {
		CobolVar[] argv2 = new CobolVar[argv.length];
		for (int i=0; i<argv.length; i++)
			argv2[i] = (CobolVar)argv[i];
		return call(argv2);
	}
	
	public Object call(CobolVar[] argv) {
		int Return = 0;
		if (argv != null &&
		    argv.length > 1)	{
			// The original handle and its image are left unchanged; the rotated copy gets a new id
			// from UserHandles.ssetId.
			Object obj = UserHandles.getId(argv[0].toint());
			if (obj instanceof FileImage) {
				Image img = ((FileImage)obj).getNativeImage();
				// The angle is in radians: pass 1.5708 for a quarter turn, not 90.
				double theta = argv[1].todouble();
				BufferedImage bimg = img != null ? rotate(img, theta) : null;
				if (img != null) {
					Return = UserHandles.ssetId(new FileImage(ImageToByteArray.get(bimg)));
				} else {
					Return = 0;
				}
			} else
				Return = 0;
		} else 
			Return = 0;
		return NumericVar.literal(Return, false);
	}
	
	/**
	 * @see java.lang.Object#finalize()
	 */
	public void finalize() {
		//		DO NOTHING
	}

	public void perform(int begin, int end){
	}	

	
	/**
	 * Returns a new BufferedImage containing a rotated source.
	 * The returned image has a resized size and a transparent background.
	 * @param img the image to rotate
	 * @param theta the angle in radians
	 */
	public BufferedImage rotate( Image img, double theta ) {
		// For a 100x50 image and theta π/2, the corners map to (0,0), (0,100), (-50,0) and
		// (-50,100), give or take rounding. That gives minx -50, maxx 0, miny 0 and maxy 100, so
		// the result is 51x101 and drawing is shifted by (50, 0).
		int iw = img.getWidth(null);
		int ih = img.getHeight( null );
		AffineTransform at = new AffineTransform();
		at.rotate(theta);
		// transform the corners
		int ow = iw, oh = ih;
		Point2D.Float pnt = new Point2D.Float( 0, 0);
		at.transform(pnt, pnt);
		float maxx, maxy, minx, miny;
		minx = maxx = pnt.x;
		miny = maxy = pnt.x;
		pnt.setLocation( iw, 0 );
		at.transform(pnt, pnt);
		if( pnt.x < minx ) minx = pnt.x;
		if( pnt.y < miny ) miny = pnt.y;
		if( pnt.x > maxx ) maxx = pnt.x;
		if( pnt.y > maxy ) maxy = pnt.y;
		pnt.setLocation( 0, ih );
		at.transform(pnt, pnt);
		if( pnt.x < minx ) minx = pnt.x;
		if( pnt.y < miny ) miny = pnt.y;
		if( pnt.x > maxx ) maxx = pnt.x;
		if( pnt.y > maxy ) maxy = pnt.y;
		pnt.setLocation( iw, ih );
		at.transform(pnt, pnt);
		if( pnt.x < minx ) minx = pnt.x;
		if( pnt.y < miny ) miny = pnt.y;
		if( pnt.x > maxx ) maxx = pnt.x;
		if( pnt.y > maxy ) maxy = pnt.y;
		
		// Adding 1 keeps the size at least 1x1 and covers the fractional edge that the int cast
		// drops.
		iw = (int) (maxx - minx + 1);
		ih = (int) (maxy - miny + 1);
		BufferedImage Return = new BufferedImage(iw, ih, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = Return.createGraphics();
		// The translation must come before the rotation: it moves the rotated corners with the
		// smallest coordinates to the origin, so no part of the image lands at negative
		// coordinates.
		g2d.translate(-minx, -miny);
		g2d.rotate(theta);
		g2d.drawImage(img, 0, 0, null);
		g2d.dispose();
		return Return;
	}
}
