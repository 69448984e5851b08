/*
 * Keeps a table of 16 colors, addressed by index, that callers can overwrite with RGB values or
 * with the platform's system window and control colors. Lookups fall back to ColorCmp for numbers
 * outside the table. The constructor saves the table's starting entries 7 and 15 so that
 * setUserGray and setUserWhite can switch those slots between a system color and their saved
 * value. getNumColors reports how many colors the first screen's bit depth can show.
 */
package com.veltera.gui.client;

import com.veltera.gui.ColorCmp;
import com.veltera.gui.Constants;

import java.awt.Color;
import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.SystemColor;

import javax.swing.JColorChooser;

public class RemotePalette implements Constants {

	public final String rcsid = "$Id: RemotePalette.java,v 1.3 2007/06/13 14:45:35 gianni Exp $";

	Color[] defaultColors = { new Color(0x00, 0x00, 0x00), 
								new Color(0x00, 0x00, 0x80), 
								new Color(0x00, 0x80, 0x00), 
								new Color(0x00, 0x80, 0x80), 
								new Color(0x80, 0x00, 0x00), 
								new Color(0x80, 0x00, 0x80), 
								new Color(0x80, 0x80, 0x00), 
								new Color(0xC0, 0xC0, 0xC0), //default user gray 
								new Color(0x80, 0x80, 0x80), 
								new Color(0x00, 0x00, 0xFF), 
								new Color(0x00, 0xFF, 0x00), 
								new Color(0x00, 0xFF, 0xFF), 
								new Color(0xFF, 0x00, 0x00), 
								new Color(0xFF, 0x00, 0xFF), 
								new Color(0xFF, 0xFF, 0x00), 
								new Color(0xFF, 0xFF, 0xFF), //default user white 
	};

	/**
	 * These slots can switch between the table's own gray or white and the system control or
	 * window color.
	 */
	private final static int USER_GRAY_NUM = 7;
	private final static int USER_WHITE_NUM = 15;
	
	/**
	 * These fields are static, so every new instance's constructor overwrites them with the
	 * entries from its own table.
	 */
	private static Color defaultUserGray;
	private static Color defaultUserWhite;
	
	public final static Color windowColor		= SystemColor.window; 
	public final static Color controlColor		= SystemColor.control;
	public final static Color controlHighlightColor	= SystemColor.controlHighlight;

	public RemotePalette() {
		defaultUserGray = defaultColors[USER_GRAY_NUM];
		defaultUserWhite = defaultColors[USER_WHITE_NUM];
	}

	/**
	 * An index outside 0 to 15 returns false and leaves the table unchanged. A component outside 0
	 * to 255 makes the Color constructor throw IllegalArgumentException.
	 */
	public boolean setColor(int idx, int r, int g, int b) {
		if (idx<0 || idx>=defaultColors.length)
			return false;
		defaultColors[idx] = new Color(r, g, b);
		return true;
	}

	public Color getColor(int idx) {
		// Table indices are checked first. Any other number is passed to ColorCmp only if it
		// reports the number as RGB, otherwise the result is null.
		if (idx >= 0 && idx < defaultColors.length)
			return defaultColors[idx];

                if (ColorCmp.isRGB(idx))
                    return ColorCmp.getRGBColor(idx);
		
		return null;

	}

	public void setUserGray(boolean b) {
		if (b)
			defaultColors[USER_GRAY_NUM] = controlColor;
		else
			defaultColors[USER_GRAY_NUM] = defaultUserGray;
	}
	
	public void setUserWhite(boolean b) {
		if (b)
			defaultColors[USER_WHITE_NUM] = windowColor;
		else
			defaultColors[USER_WHITE_NUM] = defaultUserWhite;
	}
	
	public Color chooseColor(int flags, int r, int g, int b) {
		// Opens a modal chooser with no parent and no title, preset to r, g, b. JColorChooser
		// returns null when the user cancels.
		return JColorChooser.showDialog(null, null, new Color(r, g, b));
	}	
	
	
	public boolean setUserColor(int idx, int userColorId) {
		if (idx<0 || idx>=defaultColors.length)
			return false;
		// Id 1 stores the system control color and id 2 the system window color. Any other id
		// returns false with the slot unchanged.
		switch (userColorId) {
		case 1: // user gray
			defaultColors[idx] = controlColor;
			break;
		case 2: // user white
			defaultColors[idx] = windowColor;
			break;
		default:
			return false;
		}
		return true;
	}

	public Color getDefaultColor(int colorNum) {
            // The order is the reverse of getColor: the ColorCmp RGB check runs first. Number 16,
            // one past the table's end, maps to the system window color.
            if (ColorCmp.isRGB(colorNum))
                return ColorCmp.getRGBColor(colorNum);
		switch (colorNum) {
		case 16:
			return windowColor;
		default:
			if (colorNum >= 0 && colorNum < defaultColors.length)
				return defaultColors[colorNum];
		}
		return null;
	}

	public int getNumColors() {
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice[] gs = ge.getScreenDevices();
		if (gs.length > 0) {
			GraphicsDevice gd = gs[0]; // first screen
			DisplayMode dm = gd.getDisplayMode();
			int bitDepth = dm.getBitDepth();
			// Example: a depth of 16 gives 2^16 = 65536. A depth of -1 becomes 24, giving
			// 16777216. With no screens the result is 0.
			if (bitDepth == -1) // -1 is treated as 24 bits
				bitDepth = 24;
			return (int) Math.pow(2, bitDepth);
		}
		return 0;
	}

}
