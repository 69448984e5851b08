/*
 * Shows a picture as a ZK Image with AWT-style color, size and location methods. setImage uses a
 * ready AImage when given, or else converts the AWT image. Color styles set while the component is
 * hidden are queued in StyleTot and applied by setVisible(true). Geometry is stored as "px"
 * strings and parsed back by the getters.
 */
package com.veltera.gui.client.zk;

import com.veltera.gui.ScreenUtility;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.IOException;

import org.zkoss.image.AImage;
import org.zkoss.zul.Image;

/**
 * ZK bmplabel component
 */
public class ZKBmpLabel extends Image implements ZKConstants {
	private Color fg,bg;
	/**
	 * Style queue, seeded by the constructor with "position:absolute;".
	 */
	private String StyleTot = "";
	public final String rcsid = "$Id: BmpLabel.java,v 1.4 2008/12/12 14:14:55 jdoe Exp $";
	public ZKBmpLabel() {
		StyleTot = "position:absolute;";
	}
	public void setImage(java.awt.Image img, AImage aimg) {
		// A supplied AImage skips the AWT conversion.
		if(aimg != null) {
			setContent(aimg);
		} else {
			// If conversion throws IOException, the earlier content stays.
			try{
				setContent(ZkUtility.imageAwtToZk(ZkUtility.toBufferedImage(img)));
			}catch(IOException ioe){}
		}
	}
	public void setBrokenImage() {
		setSrc("/resource/images/broken.png");
	}
	/**
	 * Returns null when strip is 0 or less, when no strip image is produced, or when conversion
	 * fails; otherwise converts the strip-th entry cut by ScreenUtility.getImage.
	 */
	private AImage getIcon(java.awt.Image image, int width, int height, int strip) {
		AImage Return = null;
		if (strip>0) {
			java.awt.Image imageStrip = ScreenUtility.getImage(width, height, image, strip);
			if(imageStrip != null) {
				try{
					Return = ZkUtility.imageAwtToZk(ZkUtility.toBufferedImage(imageStrip));
				}catch(IOException ioe){}
			}
		}
		return Return;
	}
	public boolean setVisible(boolean v) {
		// Unlike ZKBar nothing is repainted; only the queued style is applied.
		if (v) {
			if (StyleTot.length() > 0) {
				setStyle(StyleTot);
				StyleTot = "";
			}
		}
		return super.setVisible(v);
	}
	public void setBackground(Color c) {
		// The field takes null too, but no style is queued then, so an earlier background style
		// stays.
		bg = c;
		if (c != null) {
			intsetStyle("background:"+(ZkUtility.intToStrHEX(c))+";");
		}
	}
	public void setForeground(Color c) {
		fg = c;
		if (c != null) {
			intsetStyle("color:"+(ZkUtility.intToStrHEX(c))+";");
		}
	}
	public Color getBackground() {
		return bg;
	}
	public Color getForeground() {
		return fg;
	}
	public void requestFocus() {
	}
	public void setSize(Dimension d) {
		if (d != null) {
			setSize(d.width, d.height);
		}
	}
	public void setSize(int w, int h) {
		setWidth(ZkUtility.intToStrSFX(w,"px"));
		setHeight(ZkUtility.intToStrSFX(h,"px"));
	}
	public void setLocation(int x, int y) {
		setLeft(ZkUtility.intToStrSFX(x,"px"));
		setTop(ZkUtility.intToStrSFX(y,"px"));
	}
	public void setBounds(int x, int y, int w, int h) {
		setLocation(x,y);
		setSize(w,h);
	}
	public Dimension getSize() {
		Dimension Return = null;
		String dimw;
		String dimh;
		dimw = getWidth();
		dimh = getHeight();
		Return = new Dimension( ZkUtility.strSFXToInt(dimw,"px"), ZkUtility.strSFXToInt(dimh,"px"));
		return Return;
	}
	public java.awt.Rectangle getBounds() {
		java.awt.Rectangle Return = null;
		String dimt;
		String diml;
		String dimw;
		String dimh;
		dimt = getTop();
		diml = getLeft();
		dimw = getWidth();
		dimh = getHeight();
		Return = new java.awt.Rectangle
				(ZkUtility.strSFXToInt(diml,"px"), 
						ZkUtility.strSFXToInt(dimt,"px"), 
						ZkUtility.strSFXToInt(dimw,"px"), 
						ZkUtility.strSFXToInt(dimh,"px"));
		return Return;
	}
	public void setFont(Font f) {
	}
	public boolean isEnabled() {
		return true;
	}
	public void setEnabled(boolean b) {
	}

	/**
	 * Visible: applied at once through setStyle; hidden: appended to StyleTot.
	 */
	protected void intsetStyle(String s) {
		if (isVisible()) {
			setStyle(s);
			StyleTot = "";
		} else {
			StyleTot += s;
		}
	}
	/**
	 * Parses the stored width string with the one-argument strSFXToInt.
	 */
	public int intgetWidth() {
		return ZkUtility.strSFXToInt(getWidth());
	}
	public int intgetHeight() {
		return ZkUtility.strSFXToInt(getHeight());
	}
}
