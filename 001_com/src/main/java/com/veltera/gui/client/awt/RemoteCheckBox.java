/*
 * Shows a checkbox as a PicobolAwtButton created in checkbox mode, in either a text form or a
 * bitmap form. Title, state and selfAct are kept in fields, so they can be set before initialize()
 * builds the button; intInitialize() then pushes them onto it. bitmapStyle must be set through
 * setStyle before initialize(), because it is passed to the button constructor and also picks the
 * sizing rules. In text form, sizes are in font cells; in bitmap form they are in pixels. A change
 * to the checked state stops the parent window's timer and sends an accept record to the parent
 * through controlfireevent.
 */
package com.veltera.gui.client.awt;

import com.veltera.gui.ParamElementSize;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.ScreenUtility;

import java.awt.Dimension;
import java.awt.Image;
import java.io.IOException;

public class RemoteCheckBox extends RemoteBaseGUIControl {

	public final String rcsid = "$Id: RemoteCheckBox.java,v 1.21 2008/05/28 14:52:25 jdoe Exp $";

	/**
	 * Default width insets (in pixels) of the checkbox button.
	 */
	private static final float DEFAULT_WIDTH_INSETS = 15;

	/**
	 * Default height insets (in pixels) of the checkbox button.
	 */
	private static final float DEFAULT_HEIGHT_INSETS = 15;

	/**
	 * Holds the title until the button exists; setTitle applies it to the label once there is a
	 * component.
	 */
	String title = " ";
	boolean state;

	/* Bitmap Stuff */
	boolean selfAct;
	Image image;
	/**
	 * Size of one frame in the image strip; setImage(int,int,int,int) fills these from the view
	 * size only while they are still zero, so an A_BITMAP_WIDTH sent earlier is kept.
	 */
	int bitmapWidth;
	int bitmapHeight;
	int bitmapNumber;

	/**
	 * Constructs a CheckBox.
	 */
	public RemoteCheckBox(GuiFactoryImpl gf) {
		super(gf);
	}

	/**
	 * displayProp.
	 */
	public void displayProp() {
	}

	/**
	 * Text form: the title width counted in "0" widths, plus the font width, plus 15 insets; for
	 * example 10 + 7 + 15 = 32.
	 */
	public float getDefaultWidth() {
		float result;

		if (bitmapStyle) {
			result = 16;
		} else {
			result = font.computeScreenWidth(title)
					/ font.computeScreenWidth("0") + font.getWidth()
					+ DEFAULT_WIDTH_INSETS;
		}
		return result;
	}

	public float getDefaultHeight() {
		float result;

		if (bitmapStyle) {
			result = 15;
		} else {
			result = 1;
		}

		return result;
	}

	/**
	 * Text form treats h as lines, so h = 1 with font height 12 gives 12, which the 15-pixel
	 * minimum then raises to 15.
	 */
	public int getGUIControlHeight(float h) {
		int result;

		if (bitmapStyle) {
			result = (int) h; // It comes in pixels.
		} else {
			result = (int) (font.getHeight() * h);
		}

		// minimum height in pixels
		if (result < 15.0f) {
			result = 15;
		}

		return result;
	}

	/**
	 * Text form converts columns to pixels, so w = 10 with font width 7 gives 70 + 15 = 85; zero
	 * or negative w gives 0.
	 */
	public int getGUIControlWidth(float w) {
		int result = 0;

		if (bitmapStyle) {
			result = (int) w;
		} else if (w > 0) {
			result = (int) ((font.getWidth()) * w + DEFAULT_WIDTH_INSETS);
		}

		return result;
	}

	/**
	 * With no explicit size, reverses getGUIControlWidth from the preferred width, so (85 - 15) /
	 * 7 gives 10 columns.
	 */
	public float getSizes() {
		float result = super.getSizes();
		if (result == 0) {
			Dimension dim = guiComponent.getPreferredSize();

			if (bitmapStyle) {
				result = dim.width;
			} else {
				result = ((dim.width - DEFAULT_WIDTH_INSETS) / font.getWidth());
			}
		}

		return result;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Reads the live button, so before initialize() this is "0" even when the state field is true.
	 */
	public String getValue() {
		boolean status = getState();

		if (status) {
			return "1";
		}

		return "0";
	}

	/**
	 * Create the checkbox.
	 */
	public void initialize() {
		// A second call does nothing, so the button and its listeners are created only once.
		if (guiComponent != null) {
			return;
		}

		// 1 selects the checkbox kind of button
		guiComponent = new PicobolAwtButton(1,
				bitmapStyle);

		intInitialize();
	}

	protected void intInitialize() {
		super.intInitialize();

		// The button exists at this point, so setTitle and setState reach it instead of only
		// storing their values.
		setTitle(title);
		guiComponent.setSelfAct(selfAct);
		setState(state);

		((PicobolAwtButton) guiComponent)
				.addItemListener(new java.awt.event.ItemListener() {
					public void itemStateChanged(java.awt.event.ItemEvent e) {
						responseOnAction(e);
					}
				});

		guiComponent.addKeyListener(this);
	}

	/**
	 * The cast assumes the parent window is a RemoteDisplayWindow; an IOException from the send is
	 * printed and not passed on.
	 */
	void responseOnAction(java.awt.event.ItemEvent evt) {
		try {
			if (guiComponent != null) {
				((RemoteDisplayWindow) parentWindow).stopTimer();
				getParentBGW().controlfireevent(
						this,
						new RemoteRecordAccept(16,
								17,
								evt.getID()));
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	void setState(boolean b) {
		state = b;
		if (guiComponent != null) {
			((PicobolAwtButton) getComponent()).setState(b);
		}
	}

	/**
	 * Returns the live button state, not the stored field.
	 */
	boolean getState() {
		if (guiComponent == null) {
			return false;
		}
		return ((PicobolAwtButton) getComponent()).getState();
	}

	protected void intFocusGained() {
	}

	/**
	 * isSelfAct.
	 * 
	 * @return boolean
	 */
	public boolean isSelfAct() {
		if (guiComponent != null) {
			return guiComponent.getSelfAct();
		}
		return selfAct;
	}

	public void setBorder(boolean t) {
	}

	public void setElementAt(int[] idxs) {
	}

	/**
	 * setImage.
	 * 
	 * @param viewWidth -
	 *            width of the image.
	 * @param viewHeight -
	 *            height of the image.
	 * @param imageId -
	 *            id of the image.
	 * @param strip -
	 *            strip number to be used as image.
	 */
	public void setImage(int viewWidth, int viewHeight, int imageId, int strip) {
		// Images apply only in bitmap form.
		if (!bitmapStyle) {
			return;
		}

		image = getLocalImage(imageId);
		if (bitmapWidth == 0) {
			bitmapWidth = viewWidth;
		}
		if (bitmapHeight == 0) {
			bitmapHeight = viewHeight;
		}

		setImage();
	}

	/**
	 * A bitmap number of zero or a missing image clears the picture, and the button is resized to
	 * width and height in either case.
	 */
	private void setImage() {
		if (guiComponent != null && bitmapStyle) {
			PicobolAwtButton pb = ((PicobolAwtButton) guiComponent);

			if (bitmapNumber > 0 && image != null) {
				Image imageStrip = ScreenUtility.getImage(bitmapWidth,
						bitmapHeight, image, bitmapNumber);
				pb.setImage(imageStrip);
			} else {
				pb.setImage(null);
			}

			guiComponent.setSize(width, height);
		}
	}

	/**
	 * The value is parsed as a float and truncated, so "2.7" gives 2; text that does not parse
	 * leaves the result "0" for the bitmap keys, and other keys go to the superclass.
	 */
	public String setProp(Integer key, String value, int length) {
		String result = "0";
		int intValue = -1;
		boolean error = false;

		try {
			intValue = (int) Float.parseFloat(value);
		} catch (NumberFormatException e) {
			error = true;
		}

		switch (key.intValue()) {
		/* Bitmap Stuff */
		case ParamsValues.A_BITMAP_WIDTH:
			if (!error) {
				bitmapWidth = intValue;
				setImage();
				result = "1";
			}
			break;
		case ParamsValues.A_BITMAP_NUMBER:
			if (!error) {
				// Uses the truncated float value, so a value such as "2.0" gives bitmap number 2.
				bitmapNumber = intValue;
				setImage();
				result = "1";
			}
			break;
		default:
			return super.setProp(key, value, length);
		}

		return result;
	}

	public void setRowsCols(float rows, float cols) {
	}

	/**
	 * [DISPLAY Spec] setStyle (for event mask).
	 */
	public void setStyle(int s, boolean set) {
		// Bit 0x400000 updates selfAct on the field and on any existing component; bit 0x8000
		// updates only bitmapStyle.
		if ((s & 0x400000) == 0x400000) {
			selfAct = set;
			if (getComponent() != null) {
				getComponent().setSelfAct(selfAct);
			}
		}

		if ((s & 0x8000) == 0x8000) {
			bitmapStyle = set;
		}
	}

	public void setTitle(String v) {
		title = v;
		if (guiComponent != null) {
			// If not images with text
			if (!bitmapStyle) {
				// Only the text form gets a label; the title field keeps the untrimmed value.
				StringBuffer sb = new StringBuffer(v.trim());
				ScreenUtility.getMnemonicIdx(sb);
				v = sb.toString();

				((PicobolAwtButton) getComponent()).setLabel(v);
			}
		}
	}

	public String setValue(String v) {
		try {
			// Any nonzero integer checks the box and 0 clears it; text that does not parse returns
			// null and leaves the state unchanged.
			int val = Integer.parseInt(v.trim());
			setState(val != 0);
			return v;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public java.awt.Rectangle getRealBounds() {
		java.awt.Rectangle bounds;

		if (guiComponent != null) {
			bounds = guiComponent.getBounds();
		} else {
			// Before the button exists, the stored position and size are used.
			bounds = new java.awt.Rectangle(x, y, width, height);
		}
		return bounds;
	}

	public java.awt.Rectangle getBounds() {
		java.awt.Rectangle result = getRealBounds();

		// In bitmap form the width shrinks by 8 unless sizes are in pixels, and the height shrinks
		// by 7 unless lines are in pixels.
		if (bitmapStyle) {
			if (!sizesInPixel) {
				result.width -= 8;
			}
			if (!linesInPixel) {
				result.height -= 7;
			}
		}

		return result;
	}

	public boolean isInputField() {
		return true;
	}

	protected float paramgetDefaultWidth(ParamElementSize ps, int origWidth) {
		String t = null;

		// An explicit size wins; in text form the title width in "0" widths plus 1.2 is used, or
		// the title length when there is no font.
		if (ps.sizes > 0) {
			return ps.sizes;
		}

		if (!bitmapStyle) {
			if (ps.sizesInPixel || bitmapStyle && !ps.sizesInCells
					|| ps.sizesInCells) {
				if (title != null) {
					t = title;
				}

				if (t != null) {
					if (font != null) {
						return font.computeScreenWidth(t)
								/ font.computeScreenWidth("0") + 1.2f;
					}
					return title.length();
				}

			} else {
				return 0;
			}
		}

		return super.paramgetDefaultWidth(ps, origWidth);
	}

    public String getType()
    {
        return "checkbox";
    }
}
