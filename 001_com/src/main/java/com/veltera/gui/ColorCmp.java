package com.veltera.gui;

import com.veltera.rts.Config;

import java.awt.Color;

/**
 * A class to store a color descriptor.
 * It stores
 * <ul>
 * <li> the foreground index.
 *	<ul>
 *	<li> 0 black
 *	<li> 1 blue
 *	<li> 2 green
 *	<li> 3 cyan
 *	<li> 4 red
 *	<li> 5 magenta
 *	<li> 6 brown
 *	<li> 7 white
 *	</ul>
 * <li> the background index
 * <li> if the foreground is set or not
 * <li> if the background is set or not
 * <li> the reverse attribute
 * <li> the underline attribute
 * </ul>
 *
 */
public class ColorCmp implements Cloneable {
	public final String rcsid = "$Id: ColorCmp.java,v 1.17 2009/03/05 13:17:19 devone Exp $";

	/** Black color index */
	public static final int BLACK = 0;
	/** Blue color index */
	public static final int BLUE = 1;
	/** Green color index */
	public static final int GREEN = 2;
	/** Cyan color index */
	public static final int CYAN = 3;
	/** Red color index */
	public static final int RED = 4;
	/** Magenta color index */
	public static final int MAGENTA = 5;
	/** Brown color index */
	public static final int BROWN = 6;
	/** White color index */
	public static final int WHITE = 7;

	/** Foreground index */
	private int foreground = -1;
	/** Background index */
	private int background = -1;
	/** Reverse attribute */
	private boolean reverse;
	/** Underline attribute */
	private boolean underline;
	/** Background high intensity */
	private boolean backHighIntensity; 
	/** Foreground high intensity */
	private boolean foreHighIntensity;
	/** Protected attribute */
	private boolean protectedAttribute;

	/** if foreground color is set */
	private boolean foregroundSet;
	/** if background color is set */
	private boolean backgroundSet;
	/** if foreground intensity is set */
	private boolean foreIntensitySet;
	/** if background intensity is set */
	private boolean backIntensitySet;

	/**
	 * Set ColorCmp as standard.
	 * @see #setStandard(boolean)
	 */
	public ColorCmp() {
		this(true);
	}

	/**
	 * Set ColorCmp as standard or negative.
	 * @see #setStandard(boolean)
	 * @param isStandard If is a standard ColorCmp set foreground to black and background to white
	 */
	public ColorCmp(boolean isStandard) {
		setStandard(isStandard);
	}

	/**
	 * Set a ColorCmp coping another one
	 * @param cc the ColorCmp to be copied
	 * @see #copyColor(ColorCmp)
	 */
	public ColorCmp(ColorCmp cc) {
		copyColor(cc);
	}

	/** Set a ColorCmp with a color code and passing for cobol evaluation
	 * @param col the color
	 */
	public ColorCmp(int col) {
		if (col == 0) col = ColorCmp.BLUE;
		// A zero code is treated as blue before decoding, so the foreground becomes index 0
		// (black) after the minus-one shift in setColor. Bits 5..9 (mask 992) select combined
		// foreground and background decoding.
		setColor(col, (col & 992) > 0);
	}

	/**
	 * Set ColorCmp to standard (white background, black foreground) or to negative (black background, white foreground)
	 * @param isStandard if true, ColorCmp is of standard type
	 */
	public void setStandard(boolean isStandard) {
		if (isStandard) {
			foreground = ColorCmp.BLACK;
			background = ColorCmp.WHITE;
		} else {
			foreground = ColorCmp.WHITE;
			background = ColorCmp.BLACK;
			backHighIntensity = false;
		}
	}

	/**
	 * Set color code. The code is decoded as foreground and background when color & 3E0H is not 0
	 * 
	 * @param col integer code color
	 */
	public void setColor(int col) {
		setColor(col, (col & 992) > 0);
	}

	/**
	 * Set color number decoding the color code.
	 * <p>
	 * The high bits carry the intensity, protected, underline and reverse attributes.
	 * When both foreground and background are decoded, every block of 32 codes
	 * selects a background and the offset inside the block, minus one, the foreground.
	 * </p>
	 * @param color int a color code
	 * @param isForegroundAndBackground if true the color setted is foreground and background
	 */
	public void setColor(int color, boolean isForegroundAndBackground) {
		// Attribute bits are stripped from the highest down, each range test relying on the higher
		// bits already being removed. Example: 131072 + 1024 + 40 sets high background intensity,
		// then reverse, leaving 40.
		if (color >= 131072) {
			color %= 131072;
			backHighIntensity = true;
			backIntensitySet = true;
		}
		// Reached with 65536 set only when the 131072 bit was absent, because the modulo above
		// drops everything from 131072 upward.
		if (color >= 65536 && color < 131072) {
			color -= 65536;
			backHighIntensity = false;		
			backIntensitySet = true;
		}
		if (color >= 32768 && color < 65536) {
			color -= 32768;
			protectedAttribute = true;      
		}
		// This bit is consumed but sets no attribute; removing it would push the code into the
		// wrong background block.
		if (color >= 16384 && color < 32768) {
			color -= 16384;		
		}
		if (color >= 8192 && color < 16384) {
			underline = true;
			color -= 8192;
		}
		if (color >= 4096 && color < 8192) {
			color -= 4096;
			foreHighIntensity = true;
			foreIntensitySet = true;
		}
		if (color >= 2048 && color < 4096) {
			foreHighIntensity = false;
			foreIntensitySet = true;
			color -= 2048;
		}
		if (color >= 1024 && color < 2048) {
			reverse = true;
			color -= 1024;
		}
		// Codes from 544 to 1023 lose 512, so they wrap back onto lower blocks; for example 600
		// decodes as 88.
		if (color >= 544 && color < 1024) {
			color -= 512;
		}
		if (isForegroundAndBackground) {
			// Anything still above 543 has no background block and leaves the colors unchanged.
			if (color > 543) return;
			// Below 32 only the foreground is set; code 0 gives -1, which setForeNoRGB ignores.
			if (color < 32) {
				setForeNoRGB(color - 1);
			} else if (color < 64) {
				setBackground(0);
				setForeNoRGB(color - 32 - 1);
			} else if (color < 96) {
				setBackground(1);
				setForeNoRGB(color - 64 - 1);
			} else if (color < 128) {
				setBackground(2);
				setForeNoRGB(color - 96 - 1);
			} else if (color < 160) {
				setBackground(3);
				setForeNoRGB(color - 128 - 1);
			} else if (color < 192) {
				setBackground(4);
				setForeNoRGB(color - 160 - 1);
			} else if (color < 224) {
				setBackground(5);
				setForeNoRGB(color - 192 - 1);
			} else if (color < 256) {
				setBackground(6);
				setForeNoRGB(color - 224 - 1);
			} else if (color <= 287) {
				setBackground(7);
				if (color > 256) {
					if (color <= 272) {
						setForeNoRGB(color - 256 - 1);
					} else {
						setForeNoRGB(0);
					}
				}
			} else if (color <= 319) {
				setBackground(8);
				if (color > 288) {
					if (color <= 304) {
						setForeNoRGB(color - 288 - 1);
					} else {
						setForeNoRGB(0);
					}
				}
			} else if (color <= 351) {
				setBackground(9);
				if (color > 320) {
					if (color <= 336) {
						setForeNoRGB(color - 320 - 1);
					} else {
						setForeNoRGB(0);
					}
				}
			} else if (color <= 383) {
				setBackground(10);
				if (color > 352) {
					if (color <= 368) {
						setForeNoRGB(color - 352 - 1);
					} else {
						setForeNoRGB(0);
					}
				}
			} else if (color <= 415) {
				setBackground(11);
				if (color > 384) {
					if (color <= 400) {
						setForeNoRGB(color - 384 - 1);
					} else {
						setForeNoRGB(0);
					}
				}
			} else if (color <= 447) {
				setBackground(12);
				if (color > 416) {
					if (color <= 432) {
						setForeNoRGB(color - 416 - 1);
					} else {
						setForeNoRGB(0);
					}
				}
			} else if (color <= 479) {
				setBackground(13);
				if (color > 448) {
					if (color <= 464) {
						setForeNoRGB(color - 448 - 1);
					} else {
						setForeNoRGB(0);
					}
				}
			} else if (color <= 511) {
				setBackground(14);
				if (color > 480) {
					if (color <= 496) {
						setForeNoRGB(color - 480 - 1);
					} else {
						setForeNoRGB(0);
					}
				}
			} else if (color <= 543) {
				setBackground(15);
				if (color > 512) {
					if (color <= 528) {
						setForeNoRGB(color - 512 - 1);
					} else {
						setForeNoRGB(0);
					}
				}
			}
		} else {
			// Zero means no foreground; other values are shifted down by one, so 1 selects black.
			if (color == 0) return;
			setForeground(color - 1);
		}

	}

	/**
	 * Return the Alpha from the specified integer
	 * @param idx color index
	 * @return int
	 */
	private static int encodeAlpha(int idx) {
		// Keeps only the top seven alpha bits so the negation in encodeRGBColor cannot overflow or
		// flip sign.
		return idx & 0x7F000000;
	}

	/**
	 * Return the specifie integer containing the alpha number
	 * @param idx int color index
	 * @return int with alpha info at the correct bit position
	 */
	private static int decodeAlpha(int idx) {
		int result = idx & 0x7F000000;
		// Restores the seven stored bits to their original position, dropping the lowest alpha
		// bit. Both no alpha and the 0x7F pattern decode as fully opaque.
		result = result << 1;
		if (result == 0 || result == 0xFE000000) result = 0xFF000000;		
		return result;
	}

	/** 
	 * Encode an integer with RGB info (and alpha) as a negative value, so that
	 * non-negative values stay available for the standard color indexes
	 * @param idx integer color index
	 * @return integer with RGB info and alpha info also
	 */
	private static int encodeRGBColor(int idx) {
		// RGB colors are kept negative so that isRGB can tell them apart from palette indexes.
		// Example: 0x00FF00 becomes -0x00FF00.
		return -(idx & 0xFFFFFF | encodeAlpha(idx));
	}

	/**
	 * Decode the RGB info of the specified color index
	 * @param idx color index with RGB info
	 * @return int 
	 */
	private static int decodeRGBColor(int idx) {
		// Undoes the negation from encodeRGBColor before rebuilding the RGB and alpha bits.
		idx = -idx;
		return idx & 0xFFFFFF | decodeAlpha(idx);
	}

	/**
	 * Return the current foreground color index. It may represents a real RGB color index
	 * @return int the foreground color index
	 */
	public int getForeground() {
		return foreground;
	}

	/** 
	 * @return int the background color index. It may represent a RGB color index
	 */
	public int getBackground() {
		return background;
	}

	/** 
	 * Check if a color index refer a RGB color
	 * @param colorIdx integer color index
	 * @return boolean true if colorIdx is a RGB color index, false otherwise
	 */
	public static boolean isRGB(int colorIdx) {
		return colorIdx < 0;
	}

	/**
	 * Return a "real" color index. If colorIdx is a RGB color, it returns the same
	 * colorIdx
	 * @param colorIdx integer color index
	 * @param hi boolean high intensity
	 * @return integer the "standard" color index
	 */
	public static int getRealColor(int colorIdx, boolean hi) {
		if (isRGB(colorIdx)) return colorIdx;
		// Palette indexes wrap into 0..15, and high intensity lifts 0..7 into 8..15. Example:
		// index 20 becomes 4, and with high intensity, 12.
		if (colorIdx > 15) colorIdx %= 16;
		if (hi && colorIdx < 8) colorIdx += 8;
		return colorIdx;
	}

	/**
	 * Convert a color index to a "standard" background color index
	 * @param colorIdx integer color index
	 * @param hi boolean high intensity
	 * @return "standard" background color index
	 * @see #getRealColor(int, boolean)
	 */
	public static int getRealColorBack(int colorIdx, boolean hi) {
		// A black background with high intensity stays 0 and is not promoted to 8.
		if (colorIdx == 0 && hi) return colorIdx;
		return getRealColor(colorIdx, hi);
	}

	/**
	 * Create a new Color with RGB information
	 * @param colorIdx integer color index
	 * @return a new Color instance
	 */
	public static Color getRGBColor(int colorIdx) {
		return new Color(decodeRGBColor(colorIdx), true);
	}

	/**
	 * Set foreground
	 * @param fg integer color index
	 */
	private void setForeNoRGB(int fg) {
		// Negative results of the minus-one decoding are dropped so they are never taken for RGB
		// values.
		if (fg >= 0) setForeground(fg);
	}

	/**
	 * Set foreground
	 * @param fg integer color index
	 */	
	public void setForeground(int fg) {
		if (isRGB(fg)) {
			foreground = fg;
			foregroundSet = true;
		} else {
			// Unreachable, because any negative value is treated as RGB by the check above.
			if (fg < 0) return;
			// Palette indexes are kept in 0..15.
			foreground = fg % 16;
			foregroundSet = true;			
		}
	}
	
	/**
	 * Set foreground by RGB information
	 * @param fg integer RGB value
	 */	
	public void setForeRGB(int fg) {
		// An already negative value is taken as an encoded RGB color and stored as it is.
		if (isRGB(fg)) {
			foreground = fg;
		} else {
			foreground = encodeRGBColor(fg);
		}
		foregroundSet = true;	
	}

	/**
	 * Set background
	 * @param bg integer color index
	 */
	public void setBackground(int bg) {
		if (isRGB(bg)) {
			background = bg;
			backgroundSet = true;
		} else {
			if (bg < 0) return;
			background = bg % 16;
			backgroundSet = true;			
		}
	}
	/**
	 * Set background by RGB information
	 * @param bg integer RGB value
	 */
	public void setBackRGB(int bg) {
		if (isRGB(bg)) {
			background = bg;	
		} else {
			background = encodeRGBColor(bg);
		}				
		backgroundSet = true;
	}

	/**
	 * Copy the instance and return as an Object
	 * @return Object a clone of this
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException cnse) {
			throw new RuntimeException(cnse);
		}
	}

	/**
	 * Copy a <code>ColorCmp</code>
	 * @param cc the ColorCmp to be copied
	 */
	public void copyColor(ColorCmp cc) {		
		// Reverse and underline are always cleared and never copied, and the foregroundSet and
		// backgroundSet flags are not copied.
		this.foreground = cc.foreground;
		this.background = cc.background;
		this.foreHighIntensity = cc.foreHighIntensity;

		this.foreIntensitySet = cc.foreIntensitySet;
		this.backHighIntensity = cc.backHighIntensity;
		this.backIntensitySet = cc.backIntensitySet;
		this.reverse = false;
		this.underline = false;
		this.protectedAttribute = cc.protectedAttribute;
	}

	/**
	 * Set the reverse attribute
	 * @param v the reverse attribute
	 */
	public void setReverse(boolean v) {
		this.reverse = v;
	}

	/**
	 * Return the reverse attribute
	 * @return boolean
	 */
	public boolean getReverse() {
		return reverse;
	}

	/**
	 * Set the underline attribute
	 * @param v the underline
	 */
	public void setUnderline(boolean v) {
		this.underline = v;
	}

	/**
	 * Return the underline attribute
	 * @return boolean
	 */
	public boolean getUnderline() {
		return underline;
	}

	/**
	 * Set the background high intensity attribute
	 * @param v the back high intensity
	 */
	public void setBackHighIntensity(boolean v) {
		this.backHighIntensity = v;
		backIntensitySet = true;
	}

	/**
	 * Set the foreground high intensity atribute
	 * @param v the fore high intensity
	 */
	public void setForeHighIntensity(boolean v) {
		this.foreHighIntensity = v;
		foreIntensitySet = true;
	}

	/**
	 * Processes the specified colormap structure
	 * @param cm the colormap structure
	 * @param pc the parent color cmp
	 * @param force if true (and pc is not null) the colormap is applied even when colors are already set
	 */
	private void colormapSet(int cm, ColorCmp pc, boolean force) {
		// Forced application overrides existing colors, but only when a parent is given; otherwise
		// it falls through to the path that respects the set flags.
		if (force && pc != null) {
			int c;
			// Low 4 bits hold the foreground plus one; bits 5..8 (mask 480) hold the background
			// plus one. A zero field leaves that color alone.
			if ((c = cm & 15) != 0) {
				setForeground(c - 1);
			}
			if ((c = (cm & 480) >>> 5) != 0) {
				setBackground(c - 1);
			}
		} else {
			if (pc == null) {
				int c;
				if (!isForegroundSet() && (c = cm & 15) != 0) {
					setForeground(c - 1);
				}
				if (!isBackgroundSet() && (c = (cm & 480) >>> 5) != 0) {
					setBackground(c - 1);
				}
			} else {
				int c;
				// With a parent, the map fills a color only when neither this instance nor the
				// parent has set it.
				if (!isForegroundSet() && !pc.isForegroundSet() && (c = cm & 15) != 0) {
					setForeground(c - 1);
				}
				if (!isBackgroundSet() && !pc.isBackgroundSet() && (c = (cm & 480) >>> 5) != 0) {
					setBackground(c - 1);
				}
			}
		}
	}

	/**
	 * Processes the color map according to intensity flags
	 * @param pc The parent color cmp
	 */
	public void evalColorMap(ColorCmp pc) {
		// Explicit intensity selects the high or low map, which is forced. Without it, the default
		// map only fills colors that are not yet set. A property value of 0 disables the map.
		if (foreIntensitySet) {
			if (foreHighIntensity) {
				int cm;
				if ((cm = Config.getProperty("veltera.colormap.high", 0)) != 0) {
					colormapSet(cm, pc, true);
				}
			} else {
				int cm;
				if ((cm = Config.getProperty("veltera.colormap.low", 0)) != 0) {
					colormapSet(cm, pc, true);
				}
			}
		} else {
			int cm;
			if ((cm = Config.getProperty("veltera.colormap.default", 0)) != 0) {
				colormapSet(cm, pc, false);
			}
		}
	}

	/**
	 * Return the "protected" attribute 
	 * @return boolean
	 */
	public boolean getProtectedAttribute() {
		return protectedAttribute;
	}

	/**
	 * Set the "protected" attribute
	 * @param b boolean to set 
	 */
	public void setProtectedAttribute(boolean b) {
		protectedAttribute = b;
	}

	/**
	 * Return the "fore high intensity"
	 * @return boolean
	 */
	public boolean getForeHighIntensity() {
		return foreHighIntensity;
	}
	
	/**
	 * Return the "back high intensity"
	 * @return boolean
	 */
	public boolean getBackHighIntensity() {
		return backHighIntensity;
	}

	/**
	 * Returns the componente foregroudSet flag
	 */
	public boolean isForegroundSet() {
		return foregroundSet;
	}

	/**
	 * Returns the componente backgroundSet flag
	 */
	public boolean isBackgroundSet() {
		return backgroundSet;
	}

	/**
	 * Returns the componente foreIntensitySet flag
	 */
	public boolean isForeIntensitySet() {
		return foreIntensitySet;
	}
	
	/**
	 * Returns the componente backIntensitySet flag
	 */
	public boolean isBackIntensitySet() {
		return backIntensitySet;
	}	

	/**
	 * Create a string representation of this object
	 * @return a String
	 */
	public String toString() {
		String result;
		if (isRGB(foreground)) {
			result = "[fg=" + Integer.toHexString(decodeRGBColor(foreground)) + "]";
		} else {
			// The opening bracket is missing only on this branch.
			result = "fg=" + foreground + ",fs=" + foregroundSet + ",fh=" + foreHighIntensity + ",fi=" + foreIntensitySet + "]";
		}

		if (isRGB(background)) {
			result += " [bg=" + Integer.toHexString(decodeRGBColor(background)) + "]";
		} else {
			result += " [bg=" + background + ",bs=" + backgroundSet + ",bh=" + backHighIntensity + ",bi=" + backIntensitySet + "]";
		}

		result += ",pr=" + protectedAttribute + ",ul=" + underline + ",rv=" + reverse;
		return result;
	}

}
