/*
 * Holds a 16-entry colour table for each instance, copied either from defaultColors or from
 * another Palette. Two static flags swap slots 7 and 15 of the defaults for system colours, but
 * only inside getDefaultColor. In both lookups index 16 is a virtual slot that returns the system
 * window colour.
 */
package com.veltera.gui;

import java.awt.Color;
import java.awt.SystemColor;

public class Palette implements Constants {
	public final String rcsid = "$Id: Palette.java,v 1.1 2005/09/26 10:41:58 user2 Exp $";

	/**
	 * Default 16 colors palette
	 */
	static final Color defaultColors[] = { new Color(0, 0, 0), // 0
			new Color(0, 0, 128), // 1
			new Color(0, 128, 0), // 2
			new Color(0, 128, 128), // 3
			new Color(128, 0, 0), // 4
			new Color(128, 0, 128), // 5
			new Color(128, 128, 0), // 6
			new Color(192, 192, 192), // 7
			new Color(128, 128, 128), // 8
			new Color(0, 0, 255), // 9
			new Color(0, 255, 0), // 10
			new Color(0, 255, 255), // 11
			new Color(255, 0, 0), // 12
			new Color(255, 0, 255), // 13
			new Color(255, 255, 0), //14	
			new Color(255, 255, 255), }; // 15
	
	/**
	 * Color index to be used in arrays
	 */
	public static final int USER_GRAY_NUM = 7;

	/**
	 * Slots 7 (silver) and 15 (white) are the ones getDefaultColor can replace with system
	 * colours.
	 */
	public static final int USER_WHITE_NUM = 15;

	private static boolean userGray;

	private static boolean userWhite = false;
	public static final Color windowColor = SystemColor.window;
	public static final Color controlColor = SystemColor.control;
	public static final Color controlHighlightColor = SystemColor.controlHighlight;

	private Color[] colors = new Color[16];

	/**
	 * @param current a palette to be used as starting point
	 */
	public Palette(Palette current) {
		// Copies element by element, so later changes to this palette's slots never reach the
		// source palette or defaultColors.
		if (current == null) {
			for (int n = 0; n < 16; ++n) {
				colors[n] = defaultColors[n];
			}
		} else 
			for (int n = 0; n < 16; ++n) {
				colors[n] = current.colors[n];
			}
	}

	/**
	 * @param userColor 1 selects the control color, 2 the window color
	 */
	public boolean setUserColor(int userColor, int colorNum) {
		// Out-of-range slots return false and change nothing. Any userColor other than 1 or 2 also
		// falls through to false.
		if (colorNum < 0 || colorNum >= 16)
			return false;
		switch (userColor) {
		case 1:
			colors[colorNum] = controlColor;
			return true;
		case 2:
			colors[colorNum] = windowColor;
			return true;
		}
		return false;
	}

	/**
	 * Static, so it affects every caller of getDefaultColor but never the colors array of an
	 * existing instance.
	 */
	public static void setUserGray(boolean bUserGray) {
		userGray = bUserGray;
	}

	public static void setUserWhite(boolean bUserWhite) {
		userWhite = bUserWhite;
	}

	/**
	 * Get an element in the default 16 colors palette
	 */
	public static Color getDefaultColor (int colorNum) {
		// The switch runs before the range check, so 16 returns the window colour even though
		// defaultColors has only 16 entries. For example, 7 with userGray set gives
		// SystemColor.control.
		switch (colorNum) {
		case 7:
			if (userGray)
				return controlColor;
			return (defaultColors[colorNum]);
		case 15:
			if (userWhite)
				return windowColor;
			return defaultColors[colorNum];
		case 16:
			return windowColor;
		}
		if (colorNum < 0 || colorNum >= defaultColors.length)
			return null;
		return defaultColors[colorNum];
	}

	/**
	 * Get an element in this palette
	 */
	public Color getColor (int colorNum) {
		// Negative numbers return null and 16 returns the window colour. All other numbers index
		// colors directly, so callers must pass at most 16.
		if (colorNum < 0) {
			return null;
		}
		if (colorNum == 16) {
			return windowColor;
		}
		return colors[colorNum];
	}

}
