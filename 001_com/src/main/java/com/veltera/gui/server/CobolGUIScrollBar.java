/*
 * Models a scroll bar on the server side and forwards its properties and styles to the peer as
 * soon as they are set. MIN-VAL, MAX-VAL and PAGE-SIZE are cached so that an unchanged value is
 * not resent. Getters report the cache with defaults of 0, 100 and 0, and destroy resets it so a
 * new peer receives every value again.
 */
package com.veltera.gui.server;

import com.veltera.gui.ParamsValues;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.ICobolVar;

import java.io.IOException;
import java.util.Vector;

public class CobolGUIScrollBar extends BaseGUIControl {

	public final String rcsid = "$Id: CobolGUIScrollBar.java,v 1.8 2007/10/08 15:08:16 builduser Exp $";

	public static final int SBP_MIN_VALUE = 1;
	public static final int SBP_MAX_VALUE = 2;
	public static final int SBP_PAGE_SIZE = 3;

	private int clsentMIN_VAL = -1;
	private int clsentMAX_VAL = -1;
	private int clsentPAGE_SIZE = -1;
	/**
	 * propIdxs and scrollBarPropertiesWords are parallel arrays: the id at index i names the word
	 * at index i, so both must be edited together.
	 */
	static final int[] propIdxs = { SBP_MIN_VALUE, SBP_MAX_VALUE, SBP_PAGE_SIZE };
	static final Vector scrollBarPropertiesWords = new Vector();
	static {
		scrollBarPropertiesWords.addElement("MIN-VAL");
		scrollBarPropertiesWords.addElement("MAX-VAL");
		scrollBarPropertiesWords.addElement("PAGE-SIZE");
	}

	public CobolGUIScrollBar(String n, ICobolVar parent,
			CobolGUIEnvironment env) {
		super(n, parent, env);
		controlPeerType = SCROLL_BAR;
		isInputField = true;
		isEventGenerator = true;
	}

	/**
	 * Nothing is deferred to display time, because properties go out when set.
	 */
	protected void componentDisplayProp() throws IOException {
	}

	protected String componentsetProp(int key, String[] values,
			boolean haveGiving) {
		try {
			// In both overloads, an I/O failure is reported through ScreenUtility and answered
			// with "0".
			return controlPeersetProp(key, values, haveGiving);
		} catch (IOException ioe) {
			ScreenUtility.handleIOException(ioe);
			return "0";
		}
	}

	protected String componentsetProp(int key, ICobolVar valCV, int length,
			boolean haveGiving) {
		try {
			return controlPeersetProp(key, valCV, length, haveGiving);
		} catch (IOException ioe) {
			ScreenUtility.handleIOException(ioe);
			return "0";
		}
	}

	protected void componentsetStyle(String style) throws IOException {
		controlPeersetStyle(style);
	}

	protected void componentunsetStyle(String style) throws IOException {
		controlPeerunsetStyle(style);
	}

	protected void initialize() {
		super.initialize();
	}

	protected String[] getStyleName(int style) {
		String[] sReturn = super.getStyleName(style);
		Vector v = new Vector();
		if ((style & 1) == 1)
			v.add("HORIZONTAL");
		if ((style & 2) == 2)
			v.add("TRACK-THUMB");
		String[] Return = new String[v.size() + sReturn.length];
		v.toArray(Return);
		System.arraycopy(sReturn, 0, Return, v.size(), sReturn.length);
		return Return;
	}

	protected int getStyleNumber(String s) {
		if (s.equalsIgnoreCase("HORIZONTAL"))
			return 1;
		if (s.equalsIgnoreCase("TRACK-THUMB"))
			return 2;
		return super.getStyleNumber(s);
	}

	protected String getPropName(int propId) {
		// An unknown id returns null, not an empty string.
		for (int i = 0; i < propIdxs.length; i++) {
			if (propIdxs[i] == propId)
				return (String) scrollBarPropertiesWords.elementAt(i);
		}
		return null;
	}

	/**
	 * A scroll bar carries no termination or exception value, so both are always 0.
	 */
	protected int getTerminationValue() {
		return 0;
	}

	protected int getExceptionValue() {
		return 0;
	}

	void controlPeersetValue(String v) throws IOException {
		super.controlPeersetValue(v);
		// The forwarded value is kept as strValue.
		strValue = v;
	}

	public String controlPeersetProp(int key, String value, int length,
			boolean haveGiving) throws IOException {
		int intValue = 0;
		boolean error = false;
		boolean send = false;
		boolean sendint = false;

		try {
			// Values are parsed as floats and truncated, so "10.7" is cached and sent as 10. A
			// non-numeric value sets error and skips all three cached sends.
			intValue = (int) Float.parseFloat(value);
		} catch (NumberFormatException e) {
			error = true;
		}
		switch (key) {
		case ParamsValues.A_MIN_VAL:
			if (!error && clsentMIN_VAL != intValue) {
				clsentMIN_VAL = intValue;
				sendint = true;
			}
			break;
		case ParamsValues.A_MAX_VAL:
			if (!error && clsentMAX_VAL != intValue) {
				clsentMAX_VAL = intValue;
				sendint = true;
			}
			break;
		case ParamsValues.A_PAGE_SIZE:
			if (!error && clsentPAGE_SIZE != intValue) {
				clsentPAGE_SIZE = intValue;
				sendint = true;
			}
			break;
		default:
			send = true;
			break;
		}
		if (send || sendint) {
			// A changed value goes out as an int unless haveGiving is set. Keys without a cache
			// are always forwarded as the original string, and an unchanged value returns "0".
			if (sendint && !haveGiving)
				return super.controlPeersetProp(key, intValue);
			else
				return super.controlPeersetProp(key, value, length, haveGiving);
		} else
			return "0";
	}

	public String controlPeergetProp(int key) throws IOException {
		String Return = "0";
		switch (key) {
		case ParamsValues.A_MIN_VAL:
			if (clsentMIN_VAL == -1) {
				Return = String.valueOf(0);
			} else {
				Return = String.valueOf(clsentMIN_VAL);
			}
			break;
		// An unset MAX-VAL reads as 100, while the other two read as 0.
		case ParamsValues.A_MAX_VAL:
			if (clsentMAX_VAL == -1) {
				Return = String.valueOf(100);
			} else {
				Return = String.valueOf(clsentMAX_VAL);
			}
			break;
		case ParamsValues.A_PAGE_SIZE:
			if (clsentPAGE_SIZE == -1) {
				Return = String.valueOf(0);
			} else {
				Return = String.valueOf(clsentPAGE_SIZE);
			}
			break;
		default:
			Return = super.controlPeergetProp(key);
			break;
		}
		return Return;
	}

	public void destroy() {
		super.destroy();
		clsentMIN_VAL = -1;
		clsentMAX_VAL = -1;
		clsentPAGE_SIZE = -1;
	}
}
