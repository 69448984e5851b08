/*
 * A label that stores the active-accept and selfAct flags for PicobolWidget callers. Unlike the
 * button and check box, it does not filter any events by them.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.client.PicobolWidget;

import java.awt.AWTEvent;

public class PicobolLabel extends Label implements PicobolWidget {
     
    public final String rcsid = "$Id: PicobolLabel.java,v 1.3 2007/04/12 14:45:33 jdoe Exp $";

    private boolean activated = false;
    private boolean selfAct   = false;

    public PicobolLabel() {
        super();
    }

    /**
     * Stored for getActiveAccept only; painting and events are unaffected.
     */
    public void setActiveAccept(boolean a) {
        activated = a;
    }

    public void asyncProcessEvent(AWTEvent e) {
    }

    public boolean getActiveAccept() {
        return activated;
    }

    public void setSelfAct(boolean b) {
        selfAct = b;
    }

    public boolean getSelfAct() {
        return selfAct;
    }

    public void setBounds(int x, int y, int w, int h) {
    	super.setBounds(x, y, w, h);
    }
}
