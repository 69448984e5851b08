package com.veltera.gui.client.zk;

import com.veltera.gui.ScreenUtility;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;

import org.zkoss.image.AImage;
import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Radio;

/**
 * This class implements a ZK RadioButton
 */

public class ZKRadioButton
		extends Radio
		implements ZKConstants {



	/**
	 * The RCS identifier.
	 */
	public static final String rcsid =
			"$Id: RadioButton.java,v 1.7 2008/05/28 14:52:26 jdoe Exp $";

	private boolean flat;
	private String title;
	private Image image;
	private int bitmapNumber;
	private int bitmapDisabled;
	private int bitmapPressed;
	private int bitmapRollover;
	private int bitmapSelected;
	private int bitmapRolloverSelected;
	private int bitmapWidth;
	private int bitmapHeight;
	private boolean multiline;
	private int titlePosition;
	private String ttText;
	private boolean hasBitmap;
	private boolean vTop;
	private boolean leftText;
	private char mnemonic;
	private Color fg;
	private Color bg;
	private String StyleTot = "";
	
	private org.zkoss.zul.Image checkimage;
	/**
	 * Last value passed to setChecked; setVisible and setImageState read it back.
	 */
	private boolean checkimagestate;
	/**
	 * Icons cut from the strip, cached per state: selected, rollover-selected, normal and
	 * rollover. Each is built by getIcon on first need, and rebuilt when its bitmap setter runs
	 * while a strip image is present.
	 */
	private AImage aibs;
	private AImage aibrs;
	private AImage aibn;
	private AImage aibr;


/**
 * Class constructor
 */
public ZKRadioButton() {
    super();
    
    aibs = null;
    aibrs = null;
    aibn = null;
    aibr = null;
    
	// Pending style starts with absolute positioning, so the first setVisible(true) applies it
	// along with any style queued while hidden.
	StyleTot = "position:absolute;";
	
}


	/**
	 * Passing false only clears the flag; an image component already created is kept.
	 */
	public void setHasBitmap(boolean value) {
		this.hasBitmap = value;
		if (value) {
			if (checkimage == null) {
				checkimage = new org.zkoss.zul.Image();
				checkimage.setVisible(false);
			}
		}
	}

	public void setVTop(boolean vtop) {
		vTop = vtop;
	}

	public void setLeftText(boolean value) {
		leftText = value;
	}

	/**
	 * Reapplies the stored title so the label reflects the new flag.
	 */
	public void setMultiline(boolean value) {
		multiline = value;
		setTitle(title);
	}

	/**
	 * Before setImage there is no strip to cut, so only the number is kept and setCheckedImage
	 * builds the icon later on demand.
	 */
	public void setBitmapNumber(int number) {
		bitmapNumber = number;
		if (image != null && number > 0) {
			aibn = getIcon(bitmapNumber);
			setCheckedImage();
		}
	}

	public void setBitmapDisabled(int number) {
		bitmapDisabled = number;
	}

	public void setBitmapRollover(int number) {
		bitmapRollover = number;
		if (image != null && number > 0) {
			aibr = getIcon(bitmapRollover);
			setCheckedImage();
		}
	}

	public void setBitmapSelected(int number) {
		bitmapSelected = number;
		if (image != null && number > 0) {
			aibs = getIcon(bitmapSelected);
			setCheckedImage();
		}
	}

	public void setBitmapRolloverSelected(int number) {
		bitmapRolloverSelected = number;
		if (image != null && number > 0) {
			aibrs = getIcon(bitmapRolloverSelected);
			setCheckedImage();
		}
	}

	public void setBitmapPressed(int number) {
		bitmapPressed = number;
	}

	public void setBitmapWidth(int width) {
		this.bitmapWidth = width;
	}

	/**
	 * Returns null for an index of zero or below, when ScreenUtility returns no slice, or when
	 * converting the AWT image to a ZK image throws IOException.
	 */
	private AImage getIcon(int strip) {
		AImage icon = null;
		if (strip > 0) {
			Image imageStrip = ScreenUtility.getImage(
					bitmapWidth, bitmapHeight, image, strip);
			if (imageStrip != null) {
				try {
					icon = ZkUtility.imageAwtToZk(
							ZkUtility.toBufferedImage(imageStrip));
				} catch (IOException ioe) {
				}
			}
		}
		return icon;
	}

	/**
	 * A width given earlier through setBitmapWidth wins, because the argument is used only while
	 * bitmapWidth is still 0; the normal-state index defaults to 1. A broken image points the
	 * component at a fixed placeholder resource and skips the state icons.
	 */
	public void setImage(Image image, int width, int height, boolean brokenimg) {
		this.hasBitmap = image != null;
		this.image = image;
		bitmapHeight = height;
		

		if (bitmapWidth == 0)
			bitmapWidth = width;

		if (bitmapNumber == 0)
			bitmapNumber = 1;

		if (brokenimg) {
			if (checkimage != null) {
				checkimage.setSrc("/resource/images/broken.png");
			}
		} else {
			setCheckedImage();
		}
	}

	/**
	 * Does nothing without a bitmap or while disabled, so setEnabled can show the disabled icon
	 * without this overwriting it. When checked, the normal icon is used only if neither selected
	 * index is set; when unchecked, normal and rollover icons are applied.
	 */
	public void setCheckedImage() {

		if (this.hasBitmap && this.isEnabled()) {
			
			if (
					this.isChecked()
					) {
				
				if (checkimage != null) {
					
					checkimage.invalidate();
					if (bitmapSelected > 0) {
						if (aibs == null) {aibs = getIcon(bitmapSelected);}
						checkimage.setContent(aibs);
					}
					if (bitmapRolloverSelected != 0) {
						if (aibrs == null) {aibrs = getIcon(bitmapRolloverSelected);}
						checkimage.setHoverContent(aibrs);
					}
					if (bitmapSelected == 0 && bitmapRolloverSelected == 0
							&& bitmapNumber > 0) {
						if (aibn == null) {aibn = getIcon(bitmapNumber);}
						checkimage.setContent(aibn);
					}
				}

			} else {
				
				if (checkimage != null) {

					checkimage.invalidate();
					
					if (bitmapNumber > 0) {
						if (aibn == null) {aibn = getIcon(bitmapNumber);}
						checkimage.setContent(aibn);
					}
					if (bitmapRollover != 0) {
						if (aibr == null) {aibr = getIcon(bitmapRollover);}
						checkimage.setHoverContent(aibr);
					}
				}
			}
		}
	}

	/**
	 * Only when no selected bitmap exists, pressed state is shown as an inset border and released
	 * state as an outset one. setStyle replaces the whole image style, including any background
	 * set by setVisible.
	 */
	public void drawBorder(boolean selected){

		if (this.hasBitmap) {
			if (bitmapSelected == 0) {
				if (checkimage != null) {
					if (selected) {
						checkimage.setStyle(
								"position:absolute;border:inset;border-width:1");
					} else {
						checkimage.setStyle(
								"position:absolute;border:outset;border-width:1");
					}						
				}
			}
		}
	}

	public boolean setVisible(boolean visible) {
		if (visible) {

			if (checkimage == null) {
				if (StyleTot.length() > 0) {
					this.setStyle(StyleTot);
					StyleTot = "";
				}
			} else {
				this.setStyle("display:none");

				String ssbg = "";
				if (bg != null) {
					ssbg = new StringBuffer().append("background:").append(
							ZkUtility.intToStrHEX(bg)).append(";").toString();
				}
				if (StyleTot.length() > 0) {
					checkimage.setStyle(
							new StringBuffer().append(ssbg).append(StyleTot).toString());
					StyleTot = "";
				} else {
					checkimage.setStyle(ssbg);
				}
				checkimage.setTop(this.getTop());
				checkimage.setLeft(this.getLeft());
				checkimage.setWidth(this.getWidth());
				checkimage.setHeight(this.getHeight());
			}

		} 
		boolean result = true;
		if (checkimage != null) {
			result = checkimage.setVisible(visible);
			// Runs after the style above, so the border it sets is what remains on the image.
			drawBorder(checkimagestate);
			return result;
		} else {
			return super.setVisible(visible);
		}
	}

	public void setFlat(boolean value) {
		this.flat = value;
	}

	/**
	 * The raw title is stored so setMultiline and setTitlePosition can reapply it. The
	 * right-trimmed copy goes through getMnemonicIdx, and the label uses the buffer as it stands
	 * afterward. If no mnemonic is found, the previous mnemonic char is kept. In bitmap mode, a
	 * title position of 0 or below clears the label.
	 */
	public void setTitle(String t) {
		this.title = t;
		t = ScreenUtility.rightTrim(title);
		if (t != null) {
			StringBuffer sb = new StringBuffer(t);
			int idx = ScreenUtility.getMnemonicIdx(sb);
			if (idx >= 0) {
				mnemonic = sb.charAt(idx);
				
			}
			if (hasBitmap) {
				if (titlePosition <= 0) {
					super.setLabel(null);
				} else {
					if (multiline) {
						super.setLabel(sb.toString());
					} else {
						super.setLabel(sb.toString());
					}
				}
			} else {
				if (multiline) {
					super.setLabel(sb.toString());
				} else {
					super.setLabel(sb.toString());
				}
			}
		}
	}

	/**
	 * The title is reapplied only when the position moves to or from 0; for example 0 to 2
	 * reapplies it, 2 to 3 does not.
	 */
	public void setTitlePosition(int pos) {
		int oldPos = this.titlePosition;
		this.titlePosition = pos;
		if ((oldPos == 0) ^ (pos == 0)) {
			setTitle(title);
		}
	}

	public char getMnemonicChar() {
		return mnemonic;
	}

	public void setBackground(Color color) {
		bg = color;
		if (color != null) {
			intsetStyle(new StringBuffer().append("background:").append(
					ZkUtility.intToStrHEX(color)).append(";").toString());
		}
	}

	public void setForeground(Color color) {
		fg = color;
		if (color != null) {
			intsetStyle(new StringBuffer().append("color:").append(
					ZkUtility.intToStrHEX(color)).append(";").toString());
		}
	}

	public Color getBackground() {
		return bg;
	}

	public Color getForeground() {
		return fg;
	}

	public void requestFocus() {
		focus();
	}

	public void setSize(Dimension d) {
		if (d != null) {
			setSize(d.width,d.height);
		}
	}

	/**
	 * Sizes are stored as pixel strings and parsed back by getSize and getBounds.
	 */
	public void setSize(int w,int h) {
		setWidth(ZkUtility.intToStrSFX(w, "px"));
		setHeight(ZkUtility.intToStrSFX(h, "px"));
	}
	
	public void setLocation(int x,int y) {
		setLeft(ZkUtility.intToStrSFX(x, "px"));
		setTop(ZkUtility.intToStrSFX(y, "px"));
	}	
	
	public void setBounds(int x,int y,int w,int h) {
		setLocation(x,y);
		setSize(w,h);
	}

	public Dimension getSize() {
		Dimension result = null;
		String dimw = getWidth();
		String dimh = getHeight();
		result = new Dimension(ZkUtility.strSFXToInt(dimw, "px"),
                         ZkUtility.strSFXToInt(dimh, "px"));
		return result;
	}
	
	public Rectangle getBounds() {
		Rectangle result = null;
		String dimt = getTop();
		String diml = getLeft();
		String dimw = getWidth();
		String dimh = getHeight();
		result = new Rectangle(ZkUtility.strSFXToInt(diml, "px"),
                         ZkUtility.strSFXToInt(dimt, "px"),
                         ZkUtility.strSFXToInt(dimw, "px"),
                         ZkUtility.strSFXToInt(dimh, "px"));
		return result;
	}
	
	public void setFont(Font font) {
		if (font != null) {
			intsetStyle(ZkUtility.fontToStr(font));
		}
	}
	
	public boolean isEnabled() {
		return ! isDisabled();
	}
	
	public void setEnabled(boolean enabled) {
		
		setDisabled(! enabled);

		if (hasBitmap) {
			if (enabled) {
				setCheckedImage();
			} else if (bitmapDisabled != 0) {
				if (checkimage != null) {
					checkimage.setContent(getIcon(bitmapDisabled));
				}else {
					this.setImageContent(getIcon(bitmapDisabled));					
				}
			}
		}
		
	}
	/**
	 * While visible, the fragment replaces the radio's style at once and pending style is dropped.
	 * While hidden, fragments are appended: hidden setBackground then setForeground gives
	 * "position:absolute;background:…;color:…;".
	 */
	protected void intsetStyle(String s) {
		if (this.isVisible()) {
			setStyle(s);
			StyleTot = "";
		} else {
			StyleTot = new StringBuffer().append(StyleTot).append(s).toString();
		}
	}
	
	
	public Component getImageComponent() {
		return checkimage;
	}
	
	/**
	 * Toggles from the recorded state rather than from the radio's own checked flag.
	 */
	public void setImageState() {
		setChecked(! checkimagestate);
	}
	

	/**
	 * The state is recorded first so later setVisible calls redraw the same border. The state icon
	 * is not changed here; setCheckedImage does that.
	 */
	public void setChecked(boolean checked) {
		checkimagestate = checked;
		
		drawBorder(checked);
		
		super.setChecked(checked);

	}
	
}
