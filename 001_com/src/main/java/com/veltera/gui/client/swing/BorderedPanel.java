/*
 * Panel that draws its parent window's character-cell grid over its children when it has a parent
 * and the veltera.win3_grid setting is non-negative; the line colour is picked from that setting.
 */
package com.veltera.gui.client.swing;

import com.veltera.rts.Config;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

public class BorderedPanel extends JPanel {

	public final String rcsid = "$Id: BorderedPanel.java,v 1.2 2006/10/17 10:23:35 jdoe Exp $";

	Image offscreen = null;

	boolean paintSW;

	RemoteBaseGUIWindow parentDW;

	private int sw;

	public BorderedPanel(RemoteBaseGUIWindow dw, boolean b) {
		super();
		parentDW = dw;
		paintSW = b;
		sw = Config.getProperty("veltera.win3_grid", -1);
	}

	public BorderedPanel(boolean b) {
		// The null cast selects the two-argument constructor; with no parent, no grid is drawn
		// until setParent is called.
		this((RemoteDisplayWindow) null, b);
	}

	void setParent(RemoteBaseGUIWindow dw) {
		parentDW = dw;
	}

	/**
	 * Reports its current size so layouts keep whatever bounds were set.
	 */
	public Dimension getPreferredSize() {
		return getSize();
	};
 
	public void paint(Graphics g) {
		super.paint(g);
		if (parentDW != null && sw >= 0) 
		{
			Color orig = g.getColor();
			// The first divisor that fits wins: 14 gives yellow, 10 red, 9 green and 0 yellow,
			// while values with no match, such as 1 or 11, keep the current colour.
			if ((sw % 7) == 0)
				g.setColor(Color.yellow);
			else if ((sw % 6) == 0)
				g.setColor(Color.magenta);
			else if ((sw % 5) == 0)
				g.setColor(Color.red);
			else if ((sw % 4) == 0)
				g.setColor(Color.cyan);
			else if ((sw % 3) == 0)
				g.setColor(Color.green);
			else if ((sw % 2) == 0)
				g.setColor(Color.blue);
			Dimension size = getSize();
			int cw = parentDW.getCellWidth();
			int ch = parentDW.getCellHeight();

			for (int i = cw; i <= size.width; i += cw) {
				g.drawLine(i, 0, i, size.height - 1);
			}
			for (int j = ch; j < size.height; j += ch) {
				g.drawLine(0, j, size.width - 1, j);
			}
			g.setColor(orig);
		}
	}
}
