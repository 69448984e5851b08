/*
 * A BorderedPanel used as a status bar; it holds the PicobolWidget flags and the RemoteStatusBar
 * it was built for, and asyncProcessEvent discards every event.
 */
package com.veltera.gui.client.awt;

import com.veltera.gui.client.PicobolWidget;

import java.awt.AWTEvent;

public class PicobolStatusBar extends BorderedPanel implements PicobolWidget {
    public final String rcsid = "$Id: PicobolStatusBar.java,v 1.3 2008/10/06 08:52:03 msmith Exp $";

    private boolean activated;
    private boolean selfAct;
    /**
     * Set once by the constructor; separate from the AWT container returned by getParent.
     */
    RemoteStatusBar parent;

    public PicobolStatusBar(RemoteStatusBar rsb) {
        super(false);
        parent = rsb;
    }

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

    public void asyncProcessEvent(AWTEvent e) {
    }
}
