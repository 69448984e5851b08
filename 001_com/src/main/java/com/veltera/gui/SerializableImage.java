/*
 * Wraps an AWT Image so it can travel through Java serialization. On write, the pixels are grabbed
 * as RGB ints and sent together with a Dimension giving width and height. On read, those two
 * objects are turned back into an Image through a MemoryImageSource. The field order in readObject
 * must match writeObject.
 */
package com.veltera.gui;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializableImage implements Serializable {
	public final String rcsid = "$Id: SerializableImage.java,v 1.2 2007/06/15 09:35:23 jdoe Exp $";
    /**
     * java.awt.Image is not Serializable, so the field is transient and handled by the custom
     * writeObject and readObject.
     */
    private transient Image image;
    private static final long serialVersionUID = 11421251452614251L;

    public SerializableImage(Image img) {
    	image = img;
    }

    public Image getImage() {
    	return image;
    }
    
    // the image is written as its size followed by its grabbed RGB pixels
    private void writeObject(ObjectOutputStream stream) throws IOException {
    	stream.defaultWriteObject();
    	// Width and height of -1 grab the whole image, and forceRGB true yields an int[] in the
    	// default RGB model.
    	PixelGrabber grabber = new PixelGrabber(image, 0, 0, -1, -1, true);
    	try {
    		grabber.grabPixels();
    	} catch (InterruptedException e) {
    		// Restores the interrupt flag, and writing continues with whatever pixels were
    		// grabbed.
    		Thread.currentThread().interrupt();
    	}
    	
    	// The ImageObserver is passed to getWidth and getHeight; both return -1 while the image
    	// size is not yet known.
    	ImageObserver io = new ScreenUtility();
    	Object pix = grabber.getPixels();
    	Dimension dim = new Dimension(image.getWidth(io), image.getHeight(io));
    	stream.writeObject(dim);
    	stream.writeObject(pix);
    }
    private void readObject(ObjectInputStream stream)
    					throws IOException {
    	try {
	   		stream.defaultReadObject();
			Dimension dim = (Dimension)stream.readObject();
			// The cast to int[] holds because the writer grabbed with forceRGB true.
			int    	pix[] = (int[])stream.readObject();
	    	// Offset 0 and scan width dim.width mean rows are packed with no padding, for example
	    	// 10x4 needs 40 ints.
	    	image = Toolkit.getDefaultToolkit().createImage(
	    			new MemoryImageSource(dim.width, dim.height, pix, 0, dim.width));
    	} catch(ClassNotFoundException e) {
    		// readObject here declares only IOException, so a ClassNotFoundException is rethrown
    		// as a plain IOException.
    		throw new IOException();
    	}
    }
}
