/*
 * Wraps a ZK checkbox so it can also be drawn as a picture cut from a horizontal strip of frames.
 * Once a bitmap is enabled, a companion ZK Image (checkimage) takes the checkbox's place on
 * screen. That image copies the checkbox's bounds and shows frames chosen from the checked,
 * enabled and rollover state, while the checkbox itself stays hidden. Style changes made while
 * hidden are queued in StyleTot and applied when the component is shown. The AWT-like geometry and
 * colour methods turn ints into px CSS strings through ZkUtility and parse them back.
 */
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

public class ZKCheckBox extends org.zkoss.zul.Checkbox implements ZKConstants {
	private boolean flat;
	private String title;
	private java.awt.Image image;
	private org.zkoss.image.AImage aimage;
	/**
	 * One-based frame index in the strip for the plain unchecked look; setImage turns 0 into 1.
	 */
	private int bitmapNumber;
	private boolean bitmapNumberset;
	private int bitmapDisabled;
	private int bitmapPressed;
	private int bitmapRollover;
	private int bitmapSelected;
	private int bitmapRolloverSelected;
	private int bitmapWidth, bitmapHeight;
	private boolean multiline;
	private int titlePosition;
	private boolean hasBitmap;
	private boolean vTop, leftText;
	private char mnemonic;
	private Color fg;
	private Color bg;
	/**
	 * Pending CSS that is not yet applied; it starts as absolute positioning, grows while the
	 * component is hidden and is emptied once written to a style.
	 */
	private String StyleTot = "";
	private org.zkoss.zul.Image checkimage;
	/**
	 * Last value passed to setChecked; setVisible redraws the border from it and setImageState
	 * toggles it.
	 */
	private boolean checkimagestate;
	/**
	 * Cached frames for selected, rollover-selected, normal and rollover, built on first need by
	 * getIcon.
	 */
	private AImage aibs = null;
	private AImage aibrs = null;
	private AImage aibn = null;
	private AImage aibr = null;

	public static final String rcsid = "$Id: CheckBox.java,v 1.9 2008/06/13 08:47:59 jdoe Exp $";

	public ZKCheckBox() {
		StyleTot = "position:absolute;";
	}

	/**
	 * Creating checkimage here, initially hidden, is what later makes setVisible hide the checkbox
	 * and show the image instead.
	 */
	public void setHasBitmap(boolean b) {
		hasBitmap = b;
		if (b && checkimage == null) {
			checkimage = new org.zkoss.zul.Image();
			checkimage.setVisible(false);
		}
	}

	public void setVTop(boolean vtop) {
		vTop = vtop;
	}

	/**
	 * Sets whether the text is placed on the left
	 */
	public void setLeftText(boolean lt) {
		leftText = lt;
	}

	/**
	 * Re-runs setTitle so the label is rebuilt from the stored raw title.
	 */
	public void setMultiline(boolean m) {
		multiline = m;
		setTitle(title);
	}

	// gestisco N bitmap dentro la stessa bitmap images

	public void setBitmapNumber(int n) {
		// The frame is built now only if an image is already loaded; otherwise setCheckedImage
		// builds it lazily later.
		bitmapNumber = n;
		bitmapNumberset = true;
		if (image != null && n > 0) {
			aibn = getIcon(bitmapNumber);
			setCheckedImage();
		}
	}

	public void setBitmapDisabled(int n) {
		bitmapDisabled = n;
	}

	public void setBitmapRollover(int n) {
		bitmapRollover = n;
		if (image != null && n > 0) {
			aibr = getIcon(bitmapRollover);
			setCheckedImage();
		}
	}

	public void setBitmapSelected(int n) {
		bitmapSelected = n;
		if (image != null & n > 0) {
			aibs = getIcon(bitmapSelected);
			setCheckedImage();
		}
	}

	public void setBitmapRolloverSelected(int n) {
		bitmapRolloverSelected = n;
		if (image != null && n > 0) {
			aibrs = getIcon(bitmapRolloverSelected);
			setCheckedImage();
		}
	}

	public void setBitmapPressed(int n) {
		bitmapPressed = n;
	}

	/**
	 * Must be called before setImage to take effect there, because setImage only fills the width
	 * when it is still 0.
	 */
	public void setBitmapWidth(int w) {
		bitmapWidth = w;
	}

	/**
	 * Cuts frame number strip out of the loaded strip using bitmapWidth and bitmapHeight; returns
	 * null for strip 0 or below, for no frame, or when conversion to a ZK image throws
	 * IOException.
	 */
	private AImage getIcon(int strip) {
		AImage Return = null;
		if (strip > 0) {
			Image imageStrip = ScreenUtility.getImage(bitmapWidth, bitmapHeight, image, strip);
			if (imageStrip != null) {
				try {
					Return = ZkUtility.imageAwtToZk(ZkUtility.toBufferedImage(imageStrip));
				} catch (IOException ioe) {
				}
			}
		}
		return Return;
	}

	public void setImage(java.awt.Image image, AImage aimage, int width, int height, boolean brokenimg) {
		hasBitmap = image != null;
		this.image = image;
		this.aimage = aimage;

		bitmapHeight = height;
		// A width set earlier through setBitmapWidth wins over the width passed here.
		if (bitmapWidth == 0)
			bitmapWidth = width;

		if (bitmapNumber == 0)
			bitmapNumber = 1;
		// A broken image shows the fixed placeholder resource instead of any frame.
		if (brokenimg) {
			if (checkimage != null)
				checkimage.setSrc("/resource/images/broken.png");
		} else
			setCheckedImage();
	}

	/**
	 * Chooses checkimage content only when a bitmap is set and the box is enabled. When checked,
	 * the selected frame is the content and the rollover-selected frame is the hover. If neither
	 * is set, it falls back to the normal frame or the whole aimage. When unchecked, the normal
	 * frame or aimage is the content and the rollover frame is the hover.
	 */
	public void setCheckedImage() {
		if (hasBitmap && isEnabled()) {
			if (isChecked()) {
				if (checkimage != null) {
					checkimage.invalidate();
					if (bitmapSelected > 0) {
						if (aibs == null)
							aibs = getIcon(bitmapSelected);
						checkimage.setContent(aibs);
					}
					if (bitmapRolloverSelected > 0) {
						if (aibrs == null)
							aibrs = getIcon(bitmapRolloverSelected);
						checkimage.setHoverContent(aibrs);
					}
					if (bitmapSelected <= 0 && bitmapRolloverSelected <= 0) {
						if (bitmapNumber > 0 && aibn == null)
							aibn = getIcon(bitmapNumber);
						if (aibn != null) {
							checkimage.setContent(aibn);
						} else {
							checkimage.setContent(aimage);
						}
					}
				}
			} else {
				if (checkimage != null) {
					checkimage.invalidate();
					if (bitmapNumber > 0) {
						if (aibn == null)
							aibn = getIcon(bitmapNumber);
						checkimage.setContent(aibn);
					} else {
						checkimage.setContent(aimage);
					}
					if (bitmapRollover > 0) {
						if (aibr == null)
							aibr = getIcon(bitmapRollover);
						checkimage.setHoverContent(aibr);
					}
				}
			}
		}
	}

	/**
	 * Shows state by border only when no separate selected frame exists: inset when selected,
	 * outset otherwise.
	 */
	public void drawBorder(boolean selected) {
		if (hasBitmap && bitmapSelected == 0) {
			if (checkimage != null) {

				if (selected)
					checkimage.setStyle("position:absolute;border:inset;border-width:1");
				else
					checkimage.setStyle("position:absolute;border:outset;border-width:1");
			}
		}
	}

	/**
	 * With a companion image, showing it hides the checkbox and moves pending style to the image.
	 * It then copies top, left, width and height onto the image. The checkbox is always passed
	 * false, so only the image is ever visible.
	 */
	public boolean setVisible(boolean v) {
		if (v) {
			if (checkimage == null) {
				if (StyleTot.length() > 0) {
					setStyle(StyleTot);
					StyleTot = "";
				}
			} else {
				setStyle("display:none");

				if (StyleTot.length() > 0) {
					checkimage.setStyle(StyleTot);
					StyleTot = "";
				}

				checkimage.setTop(getTop());
				checkimage.setLeft(getLeft());
				checkimage.setWidth(getWidth());
				checkimage.setHeight(getHeight());
			}
		}
		if (checkimage != null) {
			checkimage.setVisible(v);
			drawBorder(checkimagestate);
			return super.setVisible(false);
		} else
			return super.setVisible(v);
	}

	public void setFlat(boolean f) {
		flat = f;
	}

	/**
	 * Keeps the untrimmed title for later re-runs, right-trims a copy and records the mnemonic
	 * character if getMnemonicIdx finds one.
	 */
	public void setTitle(String t) {
		title = t;
		t = ScreenUtility.rightTrim(title);
		if (t != null) {
			StringBuffer sb = new StringBuffer(t);
			int idx = ScreenUtility.getMnemonicIdx(sb);
			if (idx >= 0)
				mnemonic = sb.charAt(idx);
			if (hasBitmap) {
				// A bitmap box with title position 0 or below shows no label, only the image.
				if (titlePosition <= 0) {
					setLabel(null);
				} else {
					if (multiline) {
						setLabel(sb.toString());
					} else {
						setLabel(sb.toString());
					}
				}
			} else {
				if (multiline) {
					setLabel(sb.toString());
				} else {
					setLabel(sb.toString());
				}
			}
		}
	}

	public void setTitlePosition(int pos) {
		int oldPos = titlePosition;
		titlePosition = pos;
		// Rebuilds the label only when the position crosses zero, for example 0 to 2 but not 1 to
		// 2.
		if ((oldPos == 0) ^ (pos == 0))
			setTitle(title);
	}

	public char getMnemonicChar() {
		return mnemonic;
	}

	public void setBackground(Color c) {
		bg = c;
		if (c != null)
			intsetStyle(new StringBuffer().append("background:").append(ZkUtility.intToStrHEX(c)).append(";").toString());
	}

	public void setForeground(Color c) {
		fg = c;
		if (c != null)
			intsetStyle(new StringBuffer().append("color:").append(ZkUtility.intToStrHEX(c)).append(";").toString());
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
		if (d != null)
			setSize(d.width, d.height);
	}

	public void setSize(int w, int h) {
		setWidth(ZkUtility.intToStrSFX(w, SIZE_STR));
		setHeight(ZkUtility.intToStrSFX(h, SIZE_STR));
	}

	public void setLocation(int x, int y) {
		setLeft(ZkUtility.intToStrSFX(x, LOCATION_STR));
		setTop(ZkUtility.intToStrSFX(y, LOCATION_STR));
	}

	public void setBounds(int x, int y, int w, int h) {
		setLocation(x, y);
		setSize(w, h);
	}

	public Dimension getSize() {
		Dimension Return = null;
		String dimw = getWidth();
		String dimh = getHeight();
		Return = new java.awt.Dimension(ZkUtility.strSFXToInt(dimw, SIZE_STR), ZkUtility.strSFXToInt(dimh, SIZE_STR));
		return Return;
	}

	public Rectangle getBounds() {
		Rectangle Return = null;
		String dimt = getTop();
		String diml = getLeft();
		String dimw = getWidth();
		String dimh = getHeight();
		Return = new java.awt.Rectangle(ZkUtility.strSFXToInt(diml, LOCATION_STR),
				ZkUtility.strSFXToInt(dimt, LOCATION_STR), ZkUtility.strSFXToInt(dimw, SIZE_STR),
				ZkUtility.strSFXToInt(dimh, SIZE_STR));
		return Return;
	}

	public void setFont(Font f) {
		if (f != null)
			intsetStyle(ZkUtility.fontToStr(f));
	}

	public boolean isEnabled() {
		return !isDisabled();
	}

	/**
	 * Enabling redraws the state frames. Disabling shows the disabled frame if one is set; that
	 * frame is rebuilt on each call, not cached.
	 */
	public void setEnabled(boolean b) {
		setDisabled(!b);
		if (hasBitmap) {
			if (b)
				setCheckedImage();
			else if (bitmapDisabled != 0) {
				if (checkimage != null)
					checkimage.setContent(getIcon(bitmapDisabled));
				else
					setImageContent(getIcon(bitmapDisabled));
			}
		}
	}

	/**
	 * While visible, appends pending and new CSS to the current style. While hidden, it only
	 * queues them. For example, a hidden setForeground followed by setVisible(true) writes
	 * "position:absolute;color:…;" at once.
	 */
	protected void intsetStyle(String s) {
		if (isVisible()) {
			String cur = getStyle();
			setStyle(new StringBuffer().append(cur != null ? cur : "").append(StyleTot).append(s).toString());
			StyleTot = "";
		} else
			StyleTot = new StringBuffer().append(StyleTot).append(s).toString();
	}

	public Component getImageComponent() {
		return checkimage;
	}

	public void setImageState() {
		// Flips the checked state using the recorded value rather than the checkbox's own.
		setChecked(!checkimagestate);
	}

	public void setChecked(boolean b) {
		checkimagestate = b;
		// The border is redrawn before the superclass updates its checked state.
		drawBorder(b);
		super.setChecked(b);
	}

}
