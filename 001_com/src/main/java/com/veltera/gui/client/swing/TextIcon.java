package com.veltera.gui.client.swing;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.SwingConstants;

/**
 * Icon that draws a text, turned a quarter left (rotation SwingConstants.LEFT, reading upwards)
 * or a quarter right (SwingConstants.RIGHT, reading downwards); any other rotation draws it
 * level. The owner's font and foreground are used.
 */
public class TextIcon implements Icon {

	private Component owner;
	private String label;
	private int rotation;

	public TextIcon(Component owner, String text, int rotation) {
		this.owner = owner;
		// A null text is kept as empty, so the icon measures 0 along the text.
		this.label = text == null ? "" : text;
		this.rotation = rotation;
	}

	public String getLabel() {
		return label;
	}

	private boolean isTurned() {
		return rotation == SwingConstants.LEFT || rotation == SwingConstants.RIGHT;
	}

	private FontMetrics metrics() {
		return owner.getFontMetrics(owner.getFont());
	}

	public int getIconWidth() {
		FontMetrics fm = metrics();
		return isTurned() ? fm.getHeight() : fm.stringWidth(label);
	}

	public int getIconHeight() {
		FontMetrics fm = metrics();
		return isTurned() ? fm.stringWidth(label) : fm.getHeight();
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		// Works on a copy so the translate and rotate do not carry over into the caller's
		// Graphics.
		Graphics2D g2 = (Graphics2D) g.create();
		FontMetrics fm = metrics();
		g2.setFont(owner.getFont());
		g2.setColor(c.isEnabled() ? owner.getForeground() : java.awt.Color.gray);
		if (rotation == SwingConstants.LEFT) {
			// Turned left, the baseline runs upwards at x + ascent, starting from the bottom of
			// the icon, so the glyph tops reach x.
			g2.translate(x + fm.getAscent(), y + fm.stringWidth(label));
			g2.rotate(-Math.PI / 2);
			g2.drawString(label, 0, 0);
		} else if (rotation == SwingConstants.RIGHT) {
			// Turned right, the glyphs lean towards +x, so the baseline at x + descent keeps
			// descenders inside the icon.
			g2.translate(x + fm.getDescent(), y);
			g2.rotate(Math.PI / 2);
			g2.drawString(label, 0, 0);
		} else {
			// y is the icon's top, and drawString wants the baseline.
			g2.drawString(label, x, y + fm.getAscent());
		}
		g2.dispose();
	}
}
