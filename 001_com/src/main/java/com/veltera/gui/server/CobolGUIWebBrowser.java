package com.veltera.gui.server;

import com.veltera.gui.ParamsValues;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.Config;
import com.veltera.rts.ICobolVar;

import java.io.IOException;
import java.util.Vector;

public class CobolGUIWebBrowser extends BaseGUIControl {

	public final String rcsid = "$Id: CobolGUIWebBrowser.java,v 1.11 2008/06/24 15:27:38 asmith Exp $";

	/**
	 * Class constructor
	 */
	CobolGUIWebBrowser(String n, ICobolVar parent,
			CobolGUIEnvironment env) {
		super(n, parent, env);
		controlPeerType = WEB_BROWSER;
		isInputField = true;
		isEventGenerator = true;
	}

	/**
	 * No display-time properties are sent for this control.
	 */
	protected void componentDisplayProp() {
		// NOP
	}

	/**
	 * Set a property with an array of string values
	 * @param key property Id
	 * @param values array of string values to be set
	 * @param haveGiving a boolean set if exist a giving with this property
	 */
	protected String componentsetProp(int key, String[] values, boolean haveGiving) {
		try{
			return controlPeersetProp(key, values, haveGiving);
		} catch(IOException e) {
			ScreenUtility.handleIOException(e);
			return "0";
		}
	}

	/**
	 * Set a property with a CobolVar value; home and search keys load the configured page
	 * @param key property Id
	 * @param valCV CobolVar value 
	 * @param length string length
	 * @param haveGiving a boolean set if exist a giving with this property
	 * @return
	 */
	protected String componentsetProp(int key, ICobolVar valCV, int length, boolean haveGiving) {
		// Key 101 ignores the passed value. It loads the home page as the control's value, taken
		// from the first configured property name found or else from the built-in default. It
		// always returns "0", even when sending fails.
		if(key==ParamsValues.A_GO_HOME) {
			String home = Config.getProperty("veltera.gui.web_browser.home",
			"veltera.web_browser.home",
			"http://www.home.example");
			try {
				getParentBGW().controlsetValue(controlPeerServerId, home);
			}catch (IOException e) {
				ScreenUtility.handleIOException(e);
			}
			return "0";
		}
		// Key 102 does the same with the configured search page.
		if(key==ParamsValues.A_GO_SEARCH) {
			String search = Config.getProperty("veltera.gui.web_browser.search",
			"veltera.web_browser.search",
			"http://www.google.com");
			try {
				getParentBGW().controlsetValue(controlPeerServerId,search);
			}catch (IOException e) {
				ScreenUtility.handleIOException(e);
			}
			return "0";
		}
		
		try{
			return controlPeersetProp(key, valCV, length, haveGiving);
		} catch(IOException e) {
			ScreenUtility.handleIOException(e);
			return "0";
		}	
	}

	/**
	 * Basic control add string-style
	 * @param style number
	 */
	protected void componentsetStyle(String style)
	throws IOException {
		// NOP
	}

	/**
	 * Method used for initialize the control by setting it's default values.<BR>
	 */
	protected void initialize() {
		super.initialize();
	}

	/**
	 * Returns "" for every id, so this control exposes no property names.
	 */
	protected String getPropName(int propId) {
		return "";
	}

	/**
	 * The control's own style names come first and the base class names follow. For example, style
	 * 0x101 gives "USE-RETURN", then "NOTIFY-CHANGE", then whatever the base returns.
	 */
	protected String[] getStyleName(int style) {
		String[] sReturn = super.getStyleName(style);
		Vector v = new Vector();
		if ((style & 0x100) == 0x100) {
			v.add("USE-RETURN");
		}
		if ((style & 0x200) == 0x200) {
			v.add("USE-TAB");
		}
		if ((style & 0x400) == 0x400) {
			v.add("USE-ALT");
		}
		if ((style & 0x1) == 0x1) {
			v.add("NOTIFY-CHANGE");
		}
		if ((style & 0x800) == 0x800) {
			v.add("NO-MSG-BEFORE-NAVIGATE");
		}
		String[] Return = new String[v.size() + sReturn.length];
		v.toArray(Return);
		java.lang.System.arraycopy(sReturn, 0, Return, v.size(), sReturn.length);
		return Return;
	}

	/**
	 * These bit values must stay in step with the masks tested in getStyleName. Unmatched names
	 * fall through to the base class.
	 */
	protected int getStyleNumber(String s) {
		if(s.equalsIgnoreCase("NOTIFY-CHANGE"))
			return(0x1);
		if(s.equalsIgnoreCase("USE-RETURN"))
			return(0x100);
		if(s.equalsIgnoreCase("USE-TAB"))
			return(0x200);
		if(s.equalsIgnoreCase("USE-ALT"))
			return(0x400);
		if(s.equalsIgnoreCase("NO-MSG-BEFORE-NAVIGATE"))
			return(0x800);
		return super.getStyleNumber(s);
	}

	protected int getTerminationValue() {
		return 0;
	}

	protected int getExceptionValue() {
		return 0;
	}

}
