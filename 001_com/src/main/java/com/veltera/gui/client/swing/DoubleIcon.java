package com.veltera.gui.client.swing;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.SwingConstants;

/**
 * Two icons drawn as one: the first is placed on the pos side of the second
 * (SwingConstants.TOP, LEFT, BOTTOM or RIGHT), ho pixels apart side by side or vo pixels apart
 * one above the other; the smaller one is centred along the other axis.
 */
public class DoubleIcon implements Icon {

	private Icon first;
	private Icon second;
	private int pos;
	private int ho;
	private int vo;

	public DoubleIcon(Icon first, Icon second, int pos, int ho, int vo) {
		this.first = first;
		this.second = second;
		this.pos = pos;
		this.ho = ho;
		this.vo = vo;
	}

	private boolean isSideBySide() {
		return pos == SwingConstants.LEFT || pos == SwingConstants.RIGHT;
	}

	public int getIconWidth() {
		if (isSideBySide()) {
			return first.getIconWidth() + ho + second.getIconWidth();
		}
		// Any pos other than LEFT or RIGHT stacks the icons and uses vo.
		return Math.max(first.getIconWidth(), second.getIconWidth());
	}

	public int getIconHeight() {
		if (isSideBySide()) {
			return Math.max(first.getIconHeight(), second.getIconHeight());
		}
		return first.getIconHeight() + vo + second.getIconHeight();
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		int w = getIconWidth();
		int h = getIconHeight();
		Icon a = first, b = second;
		// a is drawn first in reading order: left or top
		if (pos == SwingConstants.RIGHT || pos == SwingConstants.BOTTOM) {
			a = second;
			b = first;
		}
		if (isSideBySide()) {
			// E.g. icons 16 and 10 pixels high give h 16, so the smaller one is drawn 3 pixels
			// down.
			a.paintIcon(c, g, x, y + (h - a.getIconHeight()) / 2);
			// Uses the width of a, the icon now on the left, so the gap is ho whichever side first
			// is on.
			b.paintIcon(c, g, x + a.getIconWidth() + ho, y + (h - b.getIconHeight()) / 2);
		} else {
			a.paintIcon(c, g, x + (w - a.getIconWidth()) / 2, y);
			b.paintIcon(c, g, x + (w - b.getIconWidth()) / 2, y + a.getIconHeight() + vo);
		}
	}
}
