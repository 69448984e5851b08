/*
 * A Panel carrying the PicobolWidget accept and self-act flags; it keeps AWT's normal event
 * handling and ignores anything passed to asyncProcessEvent.
 */
package com.veltera.gui.client.awt;

import com.veltera.gui.client.PicobolWidget;

import java.awt.AWTEvent;
import java.awt.LayoutManager;
import java.awt.Panel;

public class PicobolPanel extends Panel implements PicobolWidget {
    public final String rcsid = "$Id: PicobolPanel.java,v 1.2 2007/04/03 07:47:45 jdoe Exp $";

    private boolean activated;
    private boolean selfAct;

    public PicobolPanel() {
        super();
    }

    public PicobolPanel(LayoutManager l) {
        super(l);
    }

    public void asyncProcessEvent(AWTEvent e) {
        // do nothing !!!!
    }

    /**
     * Stored only; no code in this class reads activated or selfAct, so they do not change how the
     * panel handles events.
     */
    public void setActiveAccept(boolean b) {
        activated = b;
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

}
