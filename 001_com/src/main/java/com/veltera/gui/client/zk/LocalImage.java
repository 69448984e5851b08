/*
 * Holds an AWT image together with a type code and, when raw bytes are given, a ZK AImage built
 * from those bytes. Its size is read from the AWT image.
 */
package com.veltera.gui.client.zk;

import java.awt.Image;
import java.io.IOException;

import org.zkoss.image.AImage;

public class LocalImage {
   	public final String rcsid = "$Id: LocalImage.java,v 1.1 2005/09/26 10:46:04 builduser Exp $";
	private Image theImage;
	private AImage theAImage;
	private int type;
	
	public LocalImage(Image img, int type, byte[] imgStream) {
		theImage=img;	
		try	{
		// If the bytes cannot be read, the AImage stays null; the two-argument constructor never
		// sets it.
		theAImage=new AImage("",imgStream);
		}catch(IOException ie)	{
		}
		this.type=type;
	}
	
	public LocalImage(Image img, int type) {
		theImage=img;
		this.type=type;
	}
	
	public Image getImage()	{
		return theImage;
	}
	public AImage getAImage()	{
		return theAImage;
	}
	public int getType() {
		return type;
	}
	public int getWidth() {
		// A null observer is passed, so AWT returns -1 while the size is still unknown.
		return theImage.getWidth(null);
	}
	public int getHeight() {
		return theImage.getHeight(null);
	}
}
