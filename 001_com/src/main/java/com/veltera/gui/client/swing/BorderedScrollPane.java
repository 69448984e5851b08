/*
 * Scroll pane whose preferred size is a fixed width and height set from outside rather than
 * derived from its content, with its look-and-feel key actions removed.
 */
package com.veltera.gui.client.swing;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class BorderedScrollPane extends JScrollPane {

	public final String rcsid = "$Id: BorderedScrollPane.java,v 1.5 2007/08/30 12:42:56 bwhite Exp $";

	private int width;
	private int height;

	public BorderedScrollPane(Component c, int vsp, int hsp) {
		super(c, vsp, hsp);
		SwingUtilities.replaceUIActionMap(this, null);
	}

	private Dimension myGetSize() {
		return new Dimension(width, height);
	}

	public Dimension getPreferredSize() {
		return myGetSize();
	}

	/**
	 * Sets both the preferred size and the current size; setWidthHeight alone changes only the
	 * preferred one.
	 */
	public void setInitD(int w, int h) {
		setWidthHeight(w, h);
		setSize(w, h);
	}

	public void setWidthHeight(int w, int h) {
		width = w;
		height = h;
	}

}
