package com.veltera.gui.client.awt;

import com.veltera.gui.ParamElementSize;
import com.veltera.gui.ScreenUtility;

import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.TextField;

/**
 * Entry field of the AWT client: a PicobolMyTextField, or a PicobolTextArea when the field has
 * more than one line. Keys reach the base control's key handling (termination, exceptions,
 * navigation); the value is the field's text.
 */
public class RemoteEntryField extends RemoteBaseGUIControl {
	public final String rcsid = "$Id: RemoteEntryField.java,v 1.1 2007/04/03 07:47:45 jdoe Exp $";

	/**
	 * Pixel padding added to the font-scaled size. For example, a font 7 px wide and the default 8
	 * characters give 7 × 8 + 10 = 66 px.
	 */
	private final static int DEFAULT_WIDTH_INSETS = 10;
	/**
	 * Padding for the height in pixels. For example, a font 14 px high and 1 line give 14 + 6 = 20
	 * px.
	 */
	private final static int DEFAULT_HEIGHT_INSETS = 6;

	boolean useTab;
	boolean useReturn;
	boolean upper;
	boolean lower;
	int maxLines;
	int maxText;
	private boolean secure;
	private boolean noautosel;
	private boolean readOnly;
	private boolean multiline;
	/**
	 * Holds the raw value as it was passed in. getValue returns it untrimmed until the component
	 * exists, and returns the trimmed text shown in the field after that.
	 */
	private String textValue = "";
	private float rows = 1;
	private float cols;

	public RemoteEntryField(GuiFactoryImpl gf) {
		super(gf);
	}

	public float getDefaultWidth() {
		return 8;
	}

	public float getDefaultHeight() {
		return 1;
	}

	public int getGUIControlHeight(float h) {
		return (int) (font.getHeight() * h) + DEFAULT_HEIGHT_INSETS;
	}

	public int getGUIControlWidth(float width) {
		return (int) (font.getWidth() * width) + DEFAULT_WIDTH_INSETS;
	}

	public String getTitle() {
		return null;
	}

	public String getValue() {
		if (guiComponent == null) {
			return textValue;
		}
		return ((TextComponent) guiComponent).getText();
	}

	/**
	 * The text shown is trimmed and cut at the first low value; before the component exists
	 * the value is kept for initialize.
	 */
	public String setValue(String val) {
		textValue = val;
		String v = ScreenUtility.truncAtFirstLowValue(ScreenUtility.rightTrim(val));
		if (guiComponent != null) {
			TextComponent tc = (TextComponent) guiComponent;
			tc.setText(v);
			// The caret goes back to the start so the beginning of the new text is in view.
			tc.setCaretPosition(0);
		}
		return v;
	}

	public void initialize() {
		if (guiComponent != null) {
			return;
		}
		String v = ScreenUtility.truncAtFirstLowValue(ScreenUtility.rightTrim(textValue));
		// More than one row gives a text area even without the multiline style. maxLines takes the
		// row count truncated, so 2.5 rows become 2 lines.
		if (multiline || rows > 1) {
			maxLines = (int) rows;
			maxText = getInputLen();
			setComponent(new PicobolTextArea(this, v, (int) rows, (int) cols,
					TextArea.SCROLLBARS_VERTICAL_ONLY));
		} else {
			PicobolMyTextField tf = new PicobolMyTextField();
			tf.setText(v);
			if (secure) {
				tf.setEchoChar('*');
			}
			setComponent(tf);
		}
		((TextComponent) guiComponent).setEditable(!readOnly);
		intInitialize();
		guiComponent.addKeyListener(this);
	}

	public void setRowsCols(float r, float c) {
		rows = r;
		cols = c;
		// Only a single-line field takes the new column count. A text area keeps the size it was
		// created with.
		if (guiComponent instanceof TextField) {
			((TextField) guiComponent).setColumns((int) c);
		}
	}

	/**
	 * Style bits as the swing entry field reads them: 0x800 lower, 0x400 upper, 0x100 use-return,
	 * 0x200 use-tab, 0x2000 read-only, 0x10000 secure, 0x20 multiline, 0x1000 no auto-select.
	 */
	public void setStyle(int s, boolean set) {
		if ((s & 0x800) == 0x800) lower = set;
		if ((s & 0x400) == 0x400) upper = set;
		if ((s & 0x100) == 0x100) useReturn = set;
		if ((s & 0x200) == 0x200) useTab = set;
		if ((s & 0x2000) == 0x2000) {
			readOnly = set;
			if (guiComponent != null) {
				((TextComponent) guiComponent).setEditable(!set);
			}
		}
		if ((s & 0x10000) == 0x10000) secure = set;
		if ((s & 0x20) == 0x20) multiline = set;
		if ((s & 0x1000) == 0x1000) noautosel = set;
	}

	public boolean isSelfAct() {
		return false;
	}

	public boolean isInputField() {
		return true;
	}

	public void setBorder(boolean border) {
	}

	public void displayProp() {
	}

	/**
	 * The text is selected when the field gets the focus, as the swing one does, so what is typed
	 * replaces it; not with the no auto-select style.
	 */
	protected void intFocusGained() {
		if (!noautosel && guiComponent != null) {
			((TextComponent) guiComponent).selectAll();
		}
	}

	public void setElementAt(int[] value) {
	}

	public void setImage(int x, int y, int imageId, int strip) {
	}

	public void setTitle(String title) {
	}

	protected float paramgetDefaultWidth(ParamElementSize ps, int origWidth) {
		// The width falls back from the explicit size to the PIC length, then the output length,
		// then the input length.
		if (ps.sizes > 0) return ps.sizes;
		// -1 marks a length that was not given, so the next source in the chain is tried.
		if (ps.ccPIClen != -1) return ps.ccPIClen;
		if (ps.ccOlen != -1) return ps.ccOlen;
		if (ps.ccIlen != -1) return ps.ccIlen;
		return super.paramgetDefaultWidth(ps, origWidth);
	}

	public String getType() {
		return "entryfield";
	}
}
