/*
 * A bordered panel for a status bar that keeps the PicobolWidget flags without filtering events.
 * It paints by letting the owning RemoteStatusBar draw first and then running its own component
 * painting.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.client.PicobolWidget;

import java.awt.AWTEvent;
import java.awt.Graphics;

public class PicobolStatusBar extends BorderedPanel implements PicobolWidget {
	 
    public final String rcsid = "$Id: PicobolStatusBar.java,v 1.3 2006/10/17 10:23:35 rroe Exp $";

    private boolean activated = false;
    private boolean selfAct   = false;
	/**
	 * The owning status bar, set by the constructor; it may be null, and painting then skips it.
	 */
	RemoteStatusBar parent;

    public PicobolStatusBar(RemoteStatusBar rsb) {
		super(false);
		this.parent = rsb;
    }

    public void setActiveAccept(boolean a) {
        activated = a;
    }

    public void asyncProcessEvent(AWTEvent e) {
    }

    public boolean getActiveAccept() {
        return activated;
    }

	public void setSelfAct(boolean selfAct) {
		this.selfAct = selfAct;
	}

	public boolean getSelfAct() {
		return selfAct;
	}

	public void paintComponent(Graphics g) {
		// parent.paintComponent runs first with the same Graphics, then super.paintComponent, and
		// a null parent is skipped.
		if (parent != null)
			parent.paintComponent(g);
		super.paintComponent(g);
	}

}
