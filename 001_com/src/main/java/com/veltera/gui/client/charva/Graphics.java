/*
 * Draws on the character screen through charva's default Toolkit. setBackColor and setForeColor
 * change the Toolkit's default colours. Each drawing call builds its curses colour pair from those
 * defaults at the moment of the call, so colours set here apply to all drawing through the
 * Toolkit. Character writes put the cursor back on the cell they wrote.
 */
package com.veltera.gui.client.charva;

import charva.awt.Color;
import charva.awt.Dimension;
import charva.awt.Point;
import charva.awt.Toolkit;

/**
 * curses interface
 */
public class Graphics {

	/**
	 * The rcsid member can be used to track the version of this code in a
	 * deployed Charva application.
	 */
	public final String rcsid = "$Id$";

	/**
	 * Last colours passed to the setters; drawing reads the Toolkit defaults instead.
	 */
	Color backcol, forecol;

	Toolkit t = Toolkit.getDefaultToolkit();

	private int getColorG() {
		return getColorG(false);
	}

	/**
	 * reverse swaps foreground and background in the pair, which draws text in inverted colours.
	 */
	private int getColorG(boolean reverse) {
		int result = -1;
		if (reverse) {
			result = Color.getCursesColor(Toolkit.getDefaultBackground(), Toolkit.getDefaultForeground());
		} else {
			result = Color.getCursesColor(Toolkit.getDefaultForeground(), Toolkit.getDefaultBackground()); 
		}
		return result;
	}

	public void setBackColor(Color c) {
		// A null background becomes black and a null foreground white; the Toolkit defaults change
		// only on a colour terminal.
		if (c == null) {
			c = Color.black;
		}
		backcol = c;
		if (t.hasColors())
			Toolkit.setDefaultBackground(c);
	}

	public void setForeColor(Color c) {
		if (c == null) {
			c = Color.white;
		}
		forecol = c;
		if (t.hasColors())
			Toolkit.setDefaultForeground(c);
	}

	public void fillRect(int minx, int miny, int maxx, int maxy) {
		// The size is the difference of the corners: (2,3) to (10,5) gives 8 by 2.
		t.blankBox(new Point(minx, miny), new Dimension(maxx - minx, maxy - miny),
				getColorG());

	}

	public void fillCursorOff(int minx, int miny, int maxx, int maxy) {
		// Here maxx and maxy are passed as the box size itself; afterwards the cursor is put at
		// the top-left cell.
		t.blankBox(new Point(minx, miny), new Dimension(maxx, maxy),
				getColorG());
		t.setCursor(minx, miny);
	}
	public void fillCursorOn(char c, int minx, int miny, int maxx, int maxy) {
		// a non-blank cursor character is drawn in reverse colors
		t.blankBox(new Point(minx, miny), new Dimension(maxx, maxy),
				getColorG(c != ' '));
		if ( c!= ' ') {
			addChar(c, 0, minx, miny);
		} else {
			t.setCursor(minx, miny);
		}
	}
	/**
	 * Both char variants write c underlined and blinking at (minx, miny) and leave the cursor on
	 * it.
	 */
	public void fillCursorOffchar(char c, int minx, int miny, int maxx, int maxy) {
		int attr = 0;

		attr |= Toolkit.A_UNDERLINE;
		attr |= Toolkit.A_BLINK;

		t.setCursor(minx,miny);
		t.addChar(c, attr, getColorG());

		t.setCursor(minx, miny);
	}
	public void fillCursorOnchar(char c, int minx, int miny, int maxx, int maxy) {
		int attr = 0;

		attr |= Toolkit.A_UNDERLINE;
		attr |= Toolkit.A_BLINK;

		t.setCursor(minx,miny);
		t.addChar(c, attr, getColorG());

		t.setCursor(minx, miny);
	}
	public void addChar(int i, int x, int y) {
		addChar(i, 0, x, y);
	}
	/**
	 * Only the three high flags are read: attrs 0x3000000 gives bold plus underline, and other
	 * bits are ignored.
	 */
	public void addChar(int i, int attrs, int x, int y) {
		int attr = 0;

		// bold, underline and blink flags of the display attributes
		if ((attrs & 0x2000000) != 0) {
			attr = Toolkit.A_BOLD;

		}
		if ((attrs & 0x1000000) != 0) {
			attr |= Toolkit.A_UNDERLINE;
		}
		if ((attrs & 0x8000000) != 0) {
			attr |= Toolkit.A_BLINK;
		}
		t.setCursor(x, y);
		t.addChar(i, attr, getColorG());

		t.setCursor(x, y);
	}
	/**
	 * Only the length goes to the toolkit, not the start point; a line that is neither vertical
	 * nor horizontal draws nothing.
	 */
	public void drawLine(int sx, int sy, int ex, int ey) {
		if (sx == ex) {
			t.addVerticalLine(ey - sy, 0, getColorG());

		} else if (sy == ey) {
			t.addHorizontalLine(ex - sx, 0, getColorG());
		}
	}
	public void repaint() {
		// sync sends pending changes to the physical screen.
		t.sync();
	}
}
