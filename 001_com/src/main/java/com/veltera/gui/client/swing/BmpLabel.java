/*
 * Label that shows an image instead of text, anchored at the top-left. One setter shows the whole
 * image; the other can make a colour transparent and show one cell of an image strip.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.ScreenUtility;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class BmpLabel extends JLabel {
	public final String rcsid = "$Id: BmpLabel.java,v 1.4 2008/12/12 14:14:55 bwhite Exp $";

    public BmpLabel() {
        super();
        this.setHorizontalAlignment(LEFT);
        this.setVerticalAlignment(TOP);
    }

    public void setImage(Image img) {
        setText(null);
        super.setIcon(new ImageIcon(img));
    }

    public void setImage(Image img, int width, int height, int bitmapNumber, int tpColor) {
        setText(null);
        // A negative tpColor skips the transparency step.
        if (tpColor >= 0) {
            img = ScreenUtility.makeColorTransparent(img, tpColor);
        }
        setIcon(getIcon(img, width, height, bitmapNumber));
    }    

	/**
	 * Returns null, clearing the icon, when bitmapNumber is not positive or the strip lookup
	 * yields nothing.
	 */
	private Icon getIcon(Image image, int width, int height, int bitmapNumber) {
		if (bitmapNumber > 0) {
			Image imageStrip = ScreenUtility.getImage(width,height,image,bitmapNumber);
			if (imageStrip != null)
				return new ImageIcon(imageStrip);
			else
				return null;
		}
		else
			return null;
	}

}
