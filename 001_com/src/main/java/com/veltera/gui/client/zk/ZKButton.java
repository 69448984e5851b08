package com.veltera.gui.client.zk;

import com.veltera.gui.ScreenUtility;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.IOException;

import org.zkoss.image.AImage;
import org.zkoss.zul.Button;

public class ZKButton extends Button implements ZKConstants {
	private boolean flat;
	private String title;
	private java.awt.Image image;
	private int bitmapNumber;
	private int bitmapDisabled;
	private int bitmapPressed;
	private int bitmapRollover;
	private int bitmapWidth;
	private int bitmapHeight;
	private boolean multiline;
	private int titlePosition;
	private boolean hasBitmap;
	private char mnemonic;
	private Color savefg = null;
	private Color fg, bg;
	private String StyleTot="";
	public static final String rcsid = "$Id: Button.java,v 1.6 2008/09/24 08:32:06 rroe Exp $";

	public ZKButton() {
		super();
		StyleTot = "position:absolute;";
	}

	/**
	 * Set or remove bitmap attribute from button.
	 */
	public void setHasBitmap(boolean b) {
		hasBitmap = b;
	}
	/**
	 * Set multiline attribute
	 */
	public void setMultiline(boolean m) {
		// The label is rebuilt from the stored title so the new setting takes effect.
		this.multiline = m;
		setTitle(title);
	}

	/**
	 * Set bitmap number.
	 */
	public void setBitmapNumber(int n) {
		bitmapNumber = n;
		// The image is updated only once a strip image has been set through setImage.
		if(image!=null) setImageContent(getIcon(bitmapNumber));
	}
	/**
	 * Set bitmap disabled.
	 */
	public void setBitmapDisabled(int n) {
		bitmapDisabled = n;
	}

	/**
	 * Set bitmap rollover.
	 * @param n bitmap rollover
	 */
	public void setBitmapRollover(int n) {
		bitmapRollover = n;
		if(image!=null) setHoverImageContent(getIcon(bitmapRollover));
	}

	/**
	 * Set bitmap pressed.
	 */
	public void setBitmapPressed(int n) {
		bitmapPressed = n;
	}

	/**
	 * Set bitmap width.
	 */
	public void setBitmapWidth(int w) {
		bitmapWidth = w;
	}
	/** Utility methods **/

	/**
	 * Select and return a bitmap from an existing strip.
	 * @param strip bitmap number to select
	 * @return bitmap
	 */
	private AImage getIcon(int strip) {
		// Strips are counted from 1. A number of 0 or less, or a failed conversion, gives null.
		AImage Return = null;

		if (strip>0) {
			java.awt.Image imageStrip = ScreenUtility.getImage(bitmapWidth, bitmapHeight, image, strip);
			if(imageStrip != null) {
				try{
					Return = ZkUtility.imageAwtToZk(ZkUtility.toBufferedImage(imageStrip));
				}catch(IOException ioe){}
			}
		}
		return Return;
	}

	/**
	 * Set bitmap.
	 */
	public void setImage(java.awt.Image image, int width, int height, boolean brokenimg) {
		// hasBitmap follows the image given here, which overrides any earlier setHasBitmap.
		hasBitmap = (image != null);
		this.image = image;
		bitmapHeight = height;
		// A bitmap width set earlier through setBitmapWidth is kept. The passed width is used only
		// when none was set.
		if (bitmapWidth == 0) {
			bitmapWidth = width;
		}
		// Strip numbering starts at 1, so an unset bitmap number defaults to the first image of
		// the strip.
		if (bitmapNumber == 0) {
			bitmapNumber = 1;
		}
		if(brokenimg) {
			setImage("/resource/images/broken.png");
		} else {
			setImageContent(getIcon(bitmapNumber));
		}
		// Runs in both branches. With no rollover number set (0), getIcon returns null.
		setHoverImageContent(getIcon(bitmapRollover));
	}
	/**
	 * Set flat attribute
	 */
	public void setFlat(boolean f) {
		flat = f;
	}

	/**
	 * Set button title.
	 */
	public void setTitle(String t) {
		this.title = t;
		// The raw title is kept so setMultiline and setTitlePosition can rebuild the label. Only
		// the trimmed copy is shown.
		t = ScreenUtility.rightTrim(title);
		if (t != null) {
			StringBuffer sb = new StringBuffer(t);
			// The mnemonic is read from the buffer after getMnemonicIdx has processed it, and that
			// same buffer becomes the label.
			int idx = ScreenUtility.getMnemonicIdx(sb);
			if (idx >= 0) {
				mnemonic=sb.charAt(idx);
			}

			// A button with a bitmap and no positive title position shows the image alone, with no
			// label.
			if (hasBitmap && titlePosition <= 0) {
				setLabel(null);
			} else {
				if (multiline) {
					setLabel(sb.toString());
				} else {
					setLabel(sb.toString());
				}

				buildForeground();
			}
		}
	}

	public char getMnemonicChar() {
		return mnemonic;
	}

	/**
	 * Set button title position.
	 */
	public void setTitlePosition(int pos) {
		int oldPos = titlePosition;
		titlePosition = pos;
		switch(titlePosition) {
		case 1:
			setDir("reverse");
			break;
		case 3:
			setDir("reverse");
			setOrient("vertical");
			break;
		case 4:
			setOrient("vertical");
			break;
		default:
			break;
		}
		// refresh the label when switching to or from the unspecified position
		if( ((oldPos == 0?1:0) ^ (pos == 0?1:0)) != 0 ) setTitle(title);
	}

	/**
	 * Foreground hook; currently does nothing.
	 */
	private void buildForeground() {
	}
	/** AWT Component compatibility Interface **/
	public void setBackground(Color c) {
		bg = c;
		if (c != null) {
			intsetStyle("background:"+ZkUtility.intToStrHEX(c)+";");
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
		this.focus();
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
		if (f != null) {
			intsetStyle(ZkUtility.fontToStr(f));
		}
	}
	public boolean isEnabled() {
		return !isDisabled();
	}
	public void setEnabled(boolean b) {
		// The image is switched between the normal and disabled strip entries, but only when the
		// button has a bitmap; with no disabled entry the normal one stays.
		setDisabled(!b);
		buildForeground();
		if (hasBitmap) {
			if (b) {
				setImageContent(getIcon(bitmapNumber));
			} else {
				setImageContent(getIcon(bitmapDisabled > 0 ? bitmapDisabled : bitmapNumber));
			}
		}
	}

	protected void intsetStyle(String s) {
		// While hidden, style fragments are appended to StyleTot. While visible, they are added to
		// the current style together with any queued fragments.
		if (isVisible()) {
			String cur = getStyle();
			setStyle((cur != null ? cur : "") + StyleTot + s);
			StyleTot = "";
		} else {
			StyleTot += s;
		}
	}

	/**
	 * Style queued while hidden is applied in one call when the button is shown.
	 */
	public boolean setVisible(boolean v) {
		if (v) {
			if (StyleTot.length() > 0) {
				setStyle(StyleTot);
				StyleTot = "";
			}
		}
		return super.setVisible(v);
	}
}
