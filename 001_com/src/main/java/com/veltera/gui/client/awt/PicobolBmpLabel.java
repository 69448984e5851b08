package com.veltera.gui.client.awt;

import com.veltera.gui.client.PicobolWidget;

import java.awt.AWTEvent;

/**
 * Bitmap label with only the widget-interface flags; asyncProcessEvent ignores events.
 */
public class PicobolBmpLabel extends BmpLabel implements PicobolWidget {
    public final String rcsid = "$Id: PicobolBmpLabel.java,v 1.2 2006/10/17 10:23:35 user3 Exp $";

	/**
	 * Only stored for the widget interface. No behaviour in this class reads them.
	 */
	private boolean activated;
	private boolean selfAct;
	
	public void setActiveAccept(boolean b) {
		this.activated = b;
	}

	/**
	 * Events handed here are dropped.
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

}
