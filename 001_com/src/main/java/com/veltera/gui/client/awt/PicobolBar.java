package com.veltera.gui.client.awt;

import com.veltera.gui.client.PicobolWidget;

import java.awt.AWTEvent;
import java.awt.Color;

/**
 * Bar widget carrying the active-accept and self-act flags that the widget interface requires;
 * asyncProcessEvent ignores every event.
 */
public class PicobolBar extends Bar implements PicobolWidget {

    public final String rcsid = "$Id$";

	/**
	 * These flags are only stored. Nothing in this class reads them.
	 */
	private boolean activated;
	private boolean selfAct;

	public void setActiveAccept(boolean b) {
		this.activated = b;
	}

	/**
	 * Every event handed here is dropped.
	 */
	public void asyncProcessEvent(AWTEvent e) {
	}

	public boolean getActiveAccept() {
		return this.activated;
	}

	public void setSelfAct(boolean b) {
		this.selfAct = b;
	}

	public boolean getSelfAct() {
		return this.selfAct;
	}

	public void setForeground(Color c) {
		// An explicit repaint is added so the bar shows the new colour.
		super.setForeground(c);
		repaint();
	}

}
