package com.veltera.gui.client.zk;

import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date entry control (type 18), ZK port of the Swing RemoteDateEntry. Its value travels as
 * digits, YYYYMMDD; all zeros or blanks mean no date. DISPLAY-FORMAT (property 68) is a date
 * pattern for the field, MIN-VAL and MAX-VAL (152, 148) limit the dates the calendar offers.
 * The PicobolDateEntry wrapper takes geometry, colours and enabling; its Datebox is the
 * component placed on the page.
 */
public class RemoteDateEntry extends RemoteBaseGUIControl {

	/**
	 * Pattern of the value exchanged with the program; getValue writes it and parse reads only the
	 * first eight characters with it.
	 */
	private static final String VALUE_PATTERN = "yyyyMMdd";

	private Date date;
	private String displayFormat;
	private Date minDate;
	private Date maxDate;

	public RemoteDateEntry(GuiFactoryImpl gf) {
		super(gf);
	}

	public void displayProp() {
	}

	public float getDefaultHeight() {
		return 1;
	}

	public float getDefaultWidth() {
		return 12;
	}

	public int getGUIControlHeight(float height) {
		if (font != null) {
			// Example: a font 14 high and a height of 1.5 give 21 + 6 = 27 pixels.
			return (int) (font.getHeight() * height) + 6;
		}
		return 20;
	}

	public int getGUIControlWidth(float width) {
		if (font != null) {
			// Example: a font 8 wide and 12 columns give 96 + 24 = 120 pixels.
			return (int) (font.getWidth() * width) + 24;
		}
		return 100;
	}

	public String getTitle() {
		return "";
	}

	private static Date parse(String v) {
		if (v == null) {
			return null;
		}
		v = v.trim();
		// Trimming turns an all-blank value into an empty string, so blanks and values shorter
		// than eight characters both mean no date. Characters after the eighth are ignored.
		if (v.length() < 8 || v.substring(0, 8).equals("00000000")) {
			return null;
		}
		SimpleDateFormat f = new SimpleDateFormat(VALUE_PATTERN);
		// Non-lenient parsing makes an impossible date such as month 13 or day 32 give null, where
		// lenient parsing would roll it into the following year or month.
		f.setLenient(false);
		try {
			return f.parse(v.substring(0, 8));
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * The Datebox, which is what the window places on the page.
	 */
	protected PicobolWidget getComponent() {
		return guiComponent == null ? null : ((PicobolDateEntry) guiComponent).getInputComponent();
	}

	public String getValue() {
		if (guiComponent != null) {
			// The widget's current date replaces the stored one, so edits made on the page are
			// what is reported.
			date = ((PicobolDateEntry) guiComponent).getDate();
		}
		return date == null ? "00000000" : new SimpleDateFormat(VALUE_PATTERN).format(date);
	}

	public void initialize() {
		if (guiComponent != null) {
			return;
		}
		PicobolDateEntry de = new PicobolDateEntry(false);
		guiComponent = de;
		// Values set before the widget existed were kept in fields and are applied here; a blank
		// format keeps the widget's own pattern.
		if (displayFormat != null && displayFormat.length() > 0) {
			de.setDateFormatString(displayFormat);
		}
		de.setMinSelectableDate(minDate);
		de.setMaxSelectableDate(maxDate);
		de.setDate(date);
		super.intInitialize();
	}

	public boolean isSelfAct() {
		return false;
	}

	public void setBorder(boolean t) {
	}

	public void setElementAt(int[] idxs) {
	}

	public void setImage(int viewWidth, int viewHeight, int imageId, int strip) {
	}

	public String setProp(Integer key, String value, int length) {
		switch (key.intValue()) {
		case ParamsValues.A_DISPLAY_FORMAT: // display format
			// A null value throws here. A blank format is stored but not passed to the widget.
			displayFormat = value.trim();
			if (guiComponent != null && displayFormat.length() > 0) {
				((PicobolDateEntry) guiComponent).setDateFormatString(displayFormat);
			}
			return "1";
		case ParamsValues.A_MAX_VAL: // max val
			// A value that does not parse clears the limit instead of keeping the previous one.
			maxDate = parse(value);
			if (guiComponent != null) {
				((PicobolDateEntry) guiComponent).setMaxSelectableDate(maxDate);
			}
			return "1";
		case ParamsValues.A_MIN_VAL: // min val
			minDate = parse(value);
			if (guiComponent != null) {
				((PicobolDateEntry) guiComponent).setMinSelectableDate(minDate);
			}
			return "1";
		default:
			return super.setProp(key, value, length);
		}
	}

	public void setRowsCols(float r, float c) {
	}

	public void setTitle(String v) {
	}

	/**
	 * An invalid or empty value clears the date.
	 */
	public String setValue(String v) {
		date = parse(v);
		if (guiComponent != null) {
			((PicobolDateEntry) guiComponent).setDate(date);
		}
		// Always returns null, whether or not the value parsed.
		return null;
	}

	public void handleResponse(int eventAction, RemoteRecordAccept rra) {
	}

	public void setCols(float cols) {
	}

	public void setRows(float rows) {
	}

	public void intFocusGained() {
	}

	public boolean isInputField() {
		return true;
	}

	public String getType() {
		return "date-entry";
	}
}
