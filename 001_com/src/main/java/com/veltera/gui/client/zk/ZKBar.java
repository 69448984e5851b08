/*
 * Draws a bar as a ZK Box filled with one-pixel Separator strips, one strip per pixel of
 * thickness: height for a horizontal bar, width for a vertical one. The chainable setters store
 * per-strip arrays for color, shading and leading/trailing shift. paint() reads them through the
 * private getters, which fall back to the last entry, or to defaults, past the end of an array.
 * paint() takes its thickness from the current size, so set the size before painting.
 * setVisible(true) applies queued style and repaints.
 */
package com.veltera.gui.client.zk;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;

import org.zkoss.zul.Box;
import org.zkoss.zul.Separator;

/**
 * ZK bar component
 */
public class ZKBar extends Box implements ZKConstants {
	public final String rcsid = "$Id: Bar.java,v 1.1 2005/09/26 11:21:45 buildbot Exp $";
	public static final int SOLID = 0;
	public static final int DASH = 1;
	public static final int DOT = 2;
	public static final int DASHDOT = 3;
	public static final int DASHDOTDOT = 4;
	public static final int VERTICAL = 0;
	public static final int HORIZONTAL = 1;
	private int length;
	private boolean isHorizontal;
	/**
	 * Per-strip colors indexed by strip position; while empty, strips start from the foreground
	 * color.
	 */
	private Color [] colors = new Color[0];
	private int [] shading = new int[0];
	private int positionShift;
	private int [] trailingShift = new int[0];
	private int [] leadingShift = new int[0];
	private Color fg, bg;
	/**
	 * Style text queued while hidden; the constructors seed it with "position:absolute;", and it
	 * is applied and emptied on the next setVisible(true).
	 */
	private String StyleTot = "";

	public ZKBar() {
		StyleTot = "position:absolute;";
	}
	/**
	 * Construct a new empty ZKBar with the given orientation.
	 */
	public ZKBar(int or) {
		StyleTot = "position:absolute;";
		// Any value other than HORIZONTAL leaves the bar vertical, the default of isHorizontal.
		if (or== HORIZONTAL) {
			isHorizontal = true;
		}
	}

	// ===========================================================================
	//  ========================== PUBLIC INTERFACE ===============================
	// ===========================================================================
	/**
	 * Set bar orientation.
	 */
	public ZKBar setHorizontal() {
		isHorizontal = true;
		return this;
	}

	public ZKBar setVertical() {
		isHorizontal = false;
		return this;
	}
	/**
	 * Set the colors of the bar.
	 * @param c the colors
	 */
	public ZKBar setColors(Color [] c) {
		colors = c;
		return this;
	}

	/**
	 * Retrieve the color at the specified position
	 * @param i the position
	 * @return the color correspondint to the specified position
	 */
	private Color getColorAt(int i) {
		// Past the end the last color is reused, e.g. colors {red, blue} at i=5 gives blue; an
		// empty array gives null so paint keeps its previous color.
		Color Return = null;

		if (i < colors.length) {
			Return = colors[i];
		} else if (colors.length > 0) {
			Return = colors[colors.length - 1];
		}
		return Return;
	}

	/**
	 * Set the shading of the bar.
	 * @param s the shading values
	 */
	public ZKBar setShading(int [] s) {
		shading = s;
		return this;
	}

	/**
	 * Get the shading to apply for the specified position.
	 * @param i the position
	 * @param Return the current color
	 * @return Shading to apply
	 */
	private Color getShading(int i, Color Return) {
		// Unlike the other getters, positions past the end of shading return the input color
		// unchanged rather than reusing the last entry; case 0 returns null so paint keeps the
		// unshaded color.
		if (i < shading.length) {
			switch (shading [i]) {
			case -2: //3-D effect
				Return = Color.black.darker();
				break;
			case -1: //dark effect
				Return = Return.darker();
				break;
			case 0: //normal
				Return = null;
				break;
			case 1: //light
				Return = Return.brighter();
				break;
			case 2: //pop-up
				Return = Color.white.brighter();
				break;
			default : break;
			}
		}
		return Return;
	}

	public ZKBar setLeadingShift(int [] val) {
		leadingShift = val;
		return this;
	}

	/**
	 * Get the leading shift to apply for the specified position.
	 * @param i
	 * @return the leading shift
	 */
	private int getLeadingShift(int i) {
		// Same fallback as getColorAt: the last entry is reused past the end, and 0 is returned
		// when no shifts are set.
		int Return = 0;

		if (i < leadingShift.length) {
			Return = leadingShift[i];
		} else if(leadingShift.length > 0) {
			Return = leadingShift[leadingShift.length - 1];
		}

		return Return;
	}

	public ZKBar setTrailingShift(int [] val) {
		trailingShift = val;
		return this;
	}

	/**
	 * Get the trailing shift to apply for the specified position.
	 * @param i
	 * @return the trailing shift
	 */
	private int getTrailingShift(int i) {
		// Reuses the last entry past the end; returns 0 when the array is empty.
		int Return = 0;

		if (i < trailingShift.length) {
			Return = trailingShift [i];
		} else if(trailingShift.length > 0) {
			Return = trailingShift[trailingShift.length - 1];
		}

		return Return;
	}

	public ZKBar setStyle(int s) {
		return this;
	}

	public boolean setVisible(boolean v) {
		// Showing flushes queued style, then rebuilds the strips so they match the current size
		// and settings; hiding does neither.
		if (v) {
			if (StyleTot.length() > 0) {
				setStyle(StyleTot);
				StyleTot = "";
			}
			paint();
		}
		return super.setVisible(v);
	}
	/**
	 * Stored only; paint starts strips from fg and never reads bg.
	 */
	public void setBackground(Color c) {
		bg = c;
	}
	public void setForeground(Color c) {
		fg = c;
	}
	public Color getBackground() {
		return bg;
	}
	public Color getForeground() {
		return fg;
	}
	public void requestFocus() {
	}
	public void setSize(Dimension d) {
		if (d != null) {
			setSize(d.width, d.height);
		}
	}
	/**
	 * Width and height are kept as "px" strings; getSize parses them back, and paint depends on
	 * that.
	 */
	public void setSize(int w, int h) {
		setWidth(ZkUtility.intToStrSFX(w,"px"));
		setHeight(ZkUtility.intToStrSFX(h,"px"));
	}
	public void setLocation(int x, int y) {
		setLeft(ZkUtility.intToStrSFX(x,"px"));
		setTop(ZkUtility.intToStrSFX(y,"px"));
	}
	public void setBounds(int x, int y, int w, int h) {
		setLocation(x,y);
		setSize(w,h);
	}
	public Dimension getSize() {
		Dimension Return = null;
		String dimw;
		String dimh;
		dimw = getWidth();
		dimh = getHeight();
		Return = new Dimension( ZkUtility.strSFXToInt(dimw,"px"), ZkUtility.strSFXToInt(dimh,"px"));
		return Return;
	}
	public java.awt.Rectangle getBounds() {
		java.awt.Rectangle Return = null;
		String dimt;
		String diml;
		String dimw;
		String dimh;
		dimt = getTop();
		diml = getLeft();
		dimw = getWidth();
		dimh = getHeight();
		Return = new java.awt.Rectangle( ZkUtility.strSFXToInt(diml,"px")
				, ZkUtility.strSFXToInt(dimt,"px")
				, ZkUtility.strSFXToInt(dimw,"px")
				, ZkUtility.strSFXToInt(dimh,"px")
				);
		return Return;
	}
	public void setFont(Font f) {
	}
	public boolean isEnabled() {
		return true;
	}
	public void setEnabled(boolean b) {
	}

	/**
	 * Visible: s goes straight to setStyle and the queue is emptied; hidden: s is appended to the
	 * queue for setVisible to apply.
	 */
	protected void intsetStyle(String s) {
		if (isVisible()) {
			setStyle(s);
			StyleTot = "";
		} else {
			StyleTot += s;
		}
	}

	public boolean isBar() {
		return true;
	}

	public Point getLocation() {
		Point Return = null;
		String dimt;
		String diml;
		dimt = getTop();
		diml = getLeft();
		Return = new Point(ZkUtility.strSFXToInt(diml,"px")
				, ZkUtility.strSFXToInt(dimt,"px")
				);
		return Return;
	}
	
	/**
	 * Scans every strip position. Trailing shift only gives "start", leading shift only gives
	 * "end", and both or neither give "center"; e.g. leadingShift {0,2} with no trailing shift
	 * gives "end".
	 */
	private void setboxAlign(int thickness) {
		boolean hasTS = false;
		int i=0;
		boolean hasLS = false;
		for (i=0; i < thickness; i++) {
			if (getTrailingShift(i) > 0) {
				hasTS = true;
			}
			if (getLeadingShift(i) > 0) {
				hasLS = true;
			}
		}
		if (hasTS && hasLS) {
			this.setAlign("center");
		} else {
			if (hasTS) {
				this.setAlign("start");
			} else {
				if (hasLS) {
					this.setAlign("end");
				} else {
					this.setAlign("center");
				}
			}
		}
	}

	/**
	 * Paint bars.
	 */
	public void paint() {
		int i, thickness;
		// Thickness comes from this size, so a zero or unset dimension yields no strips.
		Dimension d = getSize();
		Color c, ctmp = fg;
		Separator sp = null;
		// Zero spacing keeps strips contiguous; clearing children makes a repaint replace the
		// strips instead of adding more.
		this.setSpacing("0px");
		this.getChildren().clear();
		if (isHorizontal) { //or. orizontale
			this.setOrient("vertical");
			thickness = d.height;
			setboxAlign(thickness);
			// per ogni thickness
			for (i = 0; i < thickness; i++) {
				// disegna colori
				if ((c = getColorAt(i)) != null) {
					// ctmp carries over between strips, so a shaded color becomes the base for the
					// next strip unless a color entry resets it.
					ctmp = c;
				}
				//disegna dimming
				if ((c = getShading(i, ctmp)) != null) {
					ctmp = c;
				}
				sp = new Separator();
				sp.setOrient("horizontal");
				sp.setStyle("background:"+(ZkUtility.intToStrHEX(ctmp))+";");
				// Strip length is the bar width minus both shifts, e.g. width 100, leading 3,
				// trailing 2 gives 98px.
				sp.setWidth(ZkUtility.intToStrSFX(d.width-getTrailingShift(i)-getLeadingShift(i),"px"));
				sp.setHeight(ZkUtility.intToStrSFX(1,"px"));
				this.appendChild(sp);
			}
		} else { // verticale
			// A vertical bar lines up vertical strips side by side, one per pixel of width, with
			// the shifts taken off the height.
			this.setOrient("horizontal");
			thickness = d.width;
			setboxAlign(thickness);
			// per ogni width
			for (i = 0; i < thickness; i++) {
				// disegna colori
				if ((c = getColorAt(i)) != null) {
					ctmp = c;
				}
				//disegna dimming
				if ((c = getShading(i, ctmp)) != null) {
					ctmp = c;
				}
				sp = new Separator();
				sp.setOrient("vertical");
				sp.setStyle("background:"+(ZkUtility.intToStrHEX(ctmp))+";");
				sp.setHeight(ZkUtility.intToStrSFX(d.height-getTrailingShift(i)-getLeadingShift(i),"px"));
				sp.setWidth(ZkUtility.intToStrSFX(1,"px"));
				this.appendChild(sp);
			}
		}
	}
}
