/*
 * Draws an image at its natural size. setImage and imageUpdate both store the image's width and
 * height in the shared size object, which getPreferredSize returns directly. imageUpdate also
 * revalidates the parent so layout picks up dimensions that arrive after loading. paint and update
 * both route to mypaint, which draws at the origin without clearing first.
 */
package com.veltera.gui.client.awt;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;

/**
 * A Label for BMP images
 */
public class BmpLabel extends Label
{
	final public String rcsid = "$Id: BmpLabel.java,v 1.2 2007/10/15 14:04:17 devuser Exp $";

	Image image;

	int originalImageWidth;
	int originalImageHeight;
	int scaleX;
	int scaleY;
	Dimension size = null;

	public BmpLabel()
	{
		super();
		size = new Dimension();
	}
	
	public boolean imageUpdate(Image image,
	             int infoflags,
	             int x,
	             int y,
	             int width,
	             int height)
	{
		System.out.println("imageUpdate");
		if(image!=null)
		{
			if(((infoflags & (FRAMEBITS | HEIGHT | WIDTH) ) != 0))
			{
				originalImageWidth = width;
				originalImageHeight = height;
				size.setSize(width,height);
				
				// Notify parent of size changed
				setSize(width,height);
				if (getParent() != null)
				{
					getParent().validate();
				}
			}
		}
		// Delegating lets Component decide whether further updates are wanted and repaint.
		return super.imageUpdate(image,infoflags,x,y,width,height);
	}
	
	public Dimension getPreferredSize()
	{
		return size;
	}
	
	public void setImage(Image img)
	{
		image = img;
		// Passing this as observer means that if the size is not yet known, getWidth returns -1
		// and imageUpdate later supplies the real dimensions.
		originalImageWidth = img.getWidth(this);
		originalImageHeight = img.getHeight(this);
		size.setSize(originalImageWidth,originalImageHeight);
		setSize(originalImageWidth,originalImageHeight);
		repaint();
	}
	
	public void setVisible(boolean t)
	{
		super.setVisible(t);
		repaint();
	}

	public void paint(Graphics g)
	{
		mypaint(g);
	}
	
	public void update(Graphics g)
	{
		mypaint(g);
	}

	public void mypaint(Graphics g)
	{
		 if (image != null)
		 {
				g.drawImage(image, 0, 0, originalImageWidth, originalImageHeight, this);
		 }
		 getSize();
	}
}
