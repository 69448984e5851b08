/*
 * A push-button control whose state (title, style flags, bitmap numbers, self-act, flat) is kept
 * in fields and copied onto the PicobolButton widget whenever that widget exists. initialize
 * builds the widget once and replays the stored state, so setters may run before or after it.
 * Clicks push a CMD_CLICKED event that carries all window data. Style bits and focus changes
 * register the button with its parent window as default, escape or temporary default button;
 * focusLost and destroy remove those registrations.
 */
package com.veltera.gui.client.zk;

import com.veltera.gui.CobolFocusEvent;
import com.veltera.gui.Constants;
import com.veltera.gui.ParamElementSize;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.rts.GuiDef;

import java.awt.Image;
import java.awt.Rectangle;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;

public class RemotePushButton
	extends RemoteBaseGUIControl
	implements Constants {

	public final String rcsid = "$Id: RemotePushButton.java,v 1.33 2008/10/15 07:50:47 devuser Exp $";

	/**
	 * Pixels added to font-based width and height, and taken off again by getBounds for bitmap
	 * buttons.
	 */
	public static final int BORDER_SZ_PX = 8;
	public static final int BORDER_LN_PX = 8;
	public static final int DEFAULT_TEXTBUTTON_WIDTH = 8;

	boolean noAutoDef;
	boolean defaultButton;
	boolean escapeButton;
	boolean selfAct;
	boolean flat;

	float rows;
	int bitmapNumber;
	int bitmapDisabled;
	int bitmapPressed;
	int bitmapRollover;
	int bitmapWidth;
	boolean multiline;
	int titlePosition;

	public RemotePushButton(GuiFactoryImpl gf) {
		super(gf);
	}

	protected void intFocusGained() {}

	/**
	 * Only the row count is kept; columns are ignored. Two or more rows make initialize turn on
	 * multiline.
	 */
	public void setRowsCols(float r, float c) {
		rows = r;
	}

	/**
	 * The title is always stored, but it reaches the widget only when the widget exists and the
	 * title is not null.
	 */
	public void setTitle(String t) {
		title = t;
		if (guiComponent != null && t != null) {
			PicobolButton pb = (PicobolButton)guiComponent;
			pb.setTitle(t);
		}
	}

	public void setBorder(boolean v) {
	}
	/**
	 * Bitmap buttons treat h as pixels already. Text buttons scale by font height, e.g. a height
	 * of 16 and h = 1.5 give 24 + 8 = 32. The result is 0 while no font is set.
	 */
	public int getGUIControlHeight(float h) {
		int result = 0;
		if (bitmapStyle) {
			result = (int)h;
		} else {
			if (font != null) {
				result = (int)(font.getHeight() * h) + BORDER_LN_PX;
			}
		}
		return result;
	}
	/**
	 * Same scheme as the height: with a font width of 7, w = 8 gives 56 + 8 = 64 pixels.
	 */
	public int getGUIControlWidth(float w) {
		int result = 0;
		if (bitmapStyle) {
			result = (int)w;
		} else {
			if (font != null) {
				result = (int)(font.getWidth() * w) + BORDER_SZ_PX;
			}
		}
		return result;
	}
	
	public float getDefaultWidth() {
		if (bitmapStyle) {
			return 16;
		} else {
			return DEFAULT_TEXTBUTTON_WIDTH;
		}
	}
	
	public float getDefaultHeight() {
		if (bitmapStyle) {
			return 15;
		} else {
			return 1;
		}
	}
	
	public String getTitle() {
		return title;
	}

	/**
	 * A push button's value is its caption.
	 */
	public String getValue() {
		return title;
	}
	
	/**
	 * Passing false only clears the flag. Without a parent window, registration waits until
	 * initialize.
	 */
	private void setDefaultButton(boolean t) {
		defaultButton = t;
		if (t && parentWindow != null) {
			parentWindow.setDefaultButton(this);
		}
	}

	private void setEscapeButton(boolean t) {
		escapeButton = t;
		if (t && parentWindow != null) {
			parentWindow.setEscapeButton(this);
		}
	}

	public void setStyle(int s, boolean set) {
		PicobolButton pb = (PicobolButton)guiComponent;
		// OK button: default title and default-button behaviour
		if ((s & 0x4) == 0x4) {
			if (set && (title == null || title.length() == 0)) {
				setTitle("OK");
			}
			setStyle(0x1, set);
		}
		// Cancel button: default title and escape-button behaviour
		if ((s & 0x8) == 0x8) {
			if (set && (title == null || title.length() == 0)) {
				setTitle("CANCEL");
			}
			setStyle(0x2, set);
		}
		if ((s & 0x1) == 0x1) {
			setDefaultButton(set);
		}
		if ((s & 0x2) == 0x2) {
			setEscapeButton(set);
		}
		// Read by focusGained to stop the button becoming the temporary default.
		if ((s & 0x10) == 0x10) {
			noAutoDef = set;
		}
		if ((s & 0x20) == 0x20) {
			multiline = set;
			if (pb != null) {
				pb.setMultiline(set);
			}
		}
		if ((s & 0x400000) == 0x400000) {
			selfAct = set;
			if (getComponent() != null) {
				getComponent().setSelfAct(set);
			}
		}
		// Switches sizing between pixel and font units in the size and bounds methods.
		if ((s & 0x8000) == 0x8000) {
			bitmapStyle = set;
			if (pb != null) {
				pb.setHasBitmap(set);
			}
		}
		if ((s & 0x800) == 0x800) {
			flat = set;
			if (pb != null) {
				pb.setFlat(set);
			}
		}
	}
	
	/**
	 * The value is parsed as a float and truncated, so "3.7" sets 3. On a parse failure the button
	 * keys leave state untouched and return "0"; "1" reports success. Keys this class does not
	 * handle go to the superclass whether or not parsing failed.
	 */
	public String setProp(Integer key, String value, int length) {
		String result = "0";
		int intValue = -1;
		boolean error = false;
		
		try {
			intValue = (int)Float.parseFloat(value);
		} catch (NumberFormatException e) {
			error = true;
		}
		// Null before initialize; the stored fields are replayed onto the widget there.
		PicobolButton pb = (PicobolButton)guiComponent;
		switch (key.intValue()) {
		case ParamsValues.A_BITMAP_DEFAULT:
		case ParamsValues.A_BITMAP_NUMBER:
			if (!error) {
				this.bitmapNumber = intValue;
				if (pb != null) {
					pb.setBitmapNumber(bitmapNumber);
				}
				result = "1";
			}
			break;
		case ParamsValues.A_BITMAP_DISABLED:
			if (!error) {
				this.bitmapDisabled = intValue;
				if (pb != null) {
					pb.setBitmapDisabled(bitmapDisabled);
				}
				result = "1";
			}
			break;
		case ParamsValues.A_BITMAP_PRESSED:
			if (!error) {
				this.bitmapPressed = intValue;
				if (pb != null) {
					pb.setBitmapPressed(bitmapPressed);
				}			
				result = "1";
			}
			break;
		
		case ParamsValues.A_BITMAP_ROLLOVER:
			if (!error) {
				this.bitmapRollover = intValue;
				if (pb != null) {
					pb.setBitmapRollover(bitmapRollover);
				}			
				result = "1";
			}
			break;
		case ParamsValues.A_BITMAP_WIDTH:
			if (!error) {
				this.bitmapWidth = intValue;
				if (pb != null) {
					pb.setBitmapWidth(bitmapWidth);
				}			
				result = "1";
			}
			break;
		case ParamsValues.A_TITLE_POSITION:
			if (!error) {
				this.titlePosition = intValue;
				if (pb != null) {
					pb.setTitlePosition(titlePosition);
				}
				result = "1";
			}
			break;
		default:
			return super.setProp(key, value, length);
		}
		return result;
	}

	public void displayProp() {
	}

	public boolean isInputField() {
		return true;
	}
	
	/**
	 * The widget's own flag takes priority once the widget exists.
	 */
	public boolean isSelfAct() {
		if (guiComponent != null) {
			return guiComponent.getSelfAct();
		} else {
			return selfAct;
		}
	}

	public void setElementAt(int[] idxs) {
		// nothing to do
	}

	public String setValue(String v) {
		setTitle(v);
		return null;
	}

	/**
	 * A button reached other than by a goto, not marked no-auto-default and not already the
	 * default becomes the window's temporary default while it has focus.
	 */
	public void focusGained(CobolFocusEvent cfe) {
		RemoteDisplayWindow rdw = (RemoteDisplayWindow)parentWindow;
		if (rdw != null) {
			if (!cfe.isGoto()
				&& !noAutoDef
				&& !defaultButton) {
				rdw.setTemporaryDefaultButton(this);
			}
		}
		super.focusGained(cfe);
	}
	public void focusLost(CobolFocusEvent cfe) {
		RemoteDisplayWindow rdw = (RemoteDisplayWindow)parentWindow;
		// Only clears the temporary default when it is this button, so another button's claim is
		// left alone.
		if (rdw != null
			&& rdw.getTemporaryDefaultButton() == this) {
			rdw.setTemporaryDefaultButton(null);
		}
		super.focusLost(cfe);
	}

	
	/**
	 * The guard makes repeated calls harmless. The click listener is attached before
	 * intInitialize, and the stored state is applied afterwards.
	 */
	public void initialize() {
		if (guiComponent != null) {
			return;
		}
		guiComponent = new PicobolButton();
		if (cssstylename != null) {
			guiComponent.setSclass(cssstylename);
		} else {
			guiComponent.setSclass("veltera_button");
		}
		PicobolButton pb = (PicobolButton)guiComponent;
		pb.addEventListener("onClick", new EventListener() { 
			public void onEvent(Event evt) {
				// Each click builds a new record filled with every window value and queues it
				// paired with this button.
				RemoteRecordAccept rra = new RemoteRecordAccept(16,
							17, 1001);
				rra.setAllData(loadAllWindowDataValue());
				CobolEventCouple cc = new CobolEventCouple(RemotePushButton.this,
							rra);
				pushEvent(cc, GuiDef.CMD_CLICKED);
			}
		});
		super.intInitialize();
		pb.setMultiline(multiline || rows >= 2);
		pb.setHasBitmap(bitmapStyle);
		// A zero position leaves the widget's default placement.
		if (titlePosition > 0) {
			pb.setTitlePosition(titlePosition);
		}
		if (title != null) {
			setTitle(title);
        }
		pb.setBitmapWidth(bitmapWidth);
		pb.setBitmapNumber(bitmapNumber);
		pb.setBitmapDisabled(bitmapDisabled);
		pb.setBitmapRollover(bitmapRollover);
		pb.setBitmapPressed(bitmapPressed);
		this.guiComponent.setSelfAct(selfAct);
		// Completes default or escape registration that setStyle could not do while no window was
		// attached.
		if (defaultButton) {
			parentWindow.setDefaultButton(this);
		}
		if (escapeButton) {
			parentWindow.setEscapeButton(this);
		}
		pb.setFlat(flat);
	}

	/**
	 * The width and height arguments are replaced by this control's bounds; a zero width skips all
	 * work. An id above 0 that does not resolve to a LocalImage is shown as a broken image. A
	 * bitmap width of 0 is replaced by the view width and kept.
	 */
	public void setImage(int viewWidth, int viewHeight, int imageId, int strip) {
		Rectangle r = getBounds();
		viewWidth = r.width;
		viewHeight = r.height;
		if (viewWidth == 0) {
			return;
		}
 		if (bitmapStyle) {
			Image image = null;
			boolean brokenimg = false;
			LocalImage lim = null;
			try {
				lim = (LocalImage)gf.getClient().getId(imageId);
			} catch (ClassCastException cce) {
				lim = null;
			}
			if (lim != null) {
				image = lim.getImage();
			} else {
				if (imageId > 0) {
					brokenimg = true;
				}
			}
			if (bitmapWidth == 0) {
				bitmapWidth = viewWidth;
			}
			PicobolButton pb = (PicobolButton)guiComponent;
			if (guiComponent != null) {
				pb.setImage(image, bitmapWidth, viewHeight, brokenimg);
			}
		}
	}

	protected void processMnemonic(char c) {
		super.processMnemonic(c);
	}

	/**
	 * Window registrations are cleared only while they still point at this button.
	 */
	public void destroy() {
		if (parentWindow != null) {
			if (parentWindow.getDefaultButton() == this) {
				parentWindow.setDefaultButton(null);
			}
			if (parentWindow.getEscapeButton() == this) {
				parentWindow.setEscapeButton(null);
			}
		}
		super.destroy();	
	}

	public void handleResponse(int eventAction, RemoteRecordAccept rra) {}

	public void setCols(float cols) {
		// nothing to do
	}
	public void setRows(float cols) {
		// nothing to do
	}

	/**
	 * The size is always recorded, but the widget and layout are updated only when setOnComp is
	 * true and the widget exists.
	 */
	public void setSize(int w, int h, boolean setOnComp) {
		width = w;
		height = h;
		if (guiComponent != null && setOnComp) {
			updateLayoutManager();
			guiComponent.setSize(width, height);
		}
	}
	
	public Rectangle getRealBounds() {
		Rectangle result;
		if (guiComponent != null) {
			result = guiComponent.getBounds();
		} else {
			result = new Rectangle(x, y,
				width, height);
		}
		return result;
	}

	/**
	 * Bitmap buttons report their size without the border unless that axis is in pixels, e.g.
	 * 40x30 becomes 32x23.
	 */
	public java.awt.Rectangle getBounds() {
		Rectangle result = getRealBounds();
		// bitmap buttons report their size without the border
		if (bitmapStyle) {
			if (!sizesInPixel) {
				result.width = result.width - BORDER_SZ_PX;
			}
			if (!linesInPixel) {
				result.height = result.height - 7;
			}
		}
		return result;
	}
	
	protected float paramgetDefaultWidth(ParamElementSize ps, int origWidth) {
		// An explicit size parameter wins over the style default.
		if (ps.sizes > 0) {
			return ps.sizes;
		}
		if (bitmapStyle) {
			return 16;
		}
		return DEFAULT_TEXTBUTTON_WIDTH;
	}
	
	protected float paramgetDefaultHeight(ParamElementSize ps, int origHeight) {
		// Bitmap buttons default to 15 pixels high; text buttons use the inherited rule.
		if (bitmapStyle) {
			return 15;
		}
		return super.paramgetDefaultHeight(ps, origHeight);
	}
	public String getType() {
		return "pushbutton";
	}

}
