package com.veltera.gui.client.awt;

import com.veltera.gui.client.PicobolWidget;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.event.KeyEvent;

/**
 * Grid that sends normal events to the enclosing MyWindow and handles them itself only through
 * asyncProcessEvent.
 */
public class PicobolGrid extends GridViewS implements PicobolWidget {
    public final String rcsid = "$Id$";

    private boolean activated;
    private boolean selfAct;
    private BorderedFrame.MyWindow grandParent;

    /**
     * Read by asyncProcessEvent to decide whether key events are let through.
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

    /**
     * Caches the first MyWindow above the grid; a null result is searched again.
     */
    private BorderedFrame.MyWindow getGrandParent() {
        if (grandParent == null) {
            Container p = getParent();
            for (; !(p instanceof BorderedFrame.MyWindow) && p != null; p = p.getParent());
            grandParent = (BorderedFrame.MyWindow) p;
        }
        return grandParent;
    }

    /**
     * Inside a MyWindow every event goes there first. Otherwise the grid handles it directly,
     * including key events while inactive.
     */
    protected void processEvent(AWTEvent e) {
        if (getGrandParent() == null) {
            super.processEvent(e);
        } else {
            grandParent.processEvent(e);
        }
    }

    public void asyncProcessEvent(AWTEvent e) {
        if (activated || (e.getID() != KeyEvent.KEY_PRESSED &&
                          e.getID() != KeyEvent.KEY_RELEASED &&
                          e.getID() != KeyEvent.KEY_TYPED)) {
            // key events are delivered only while the accept is active
            super.processEvent(e);
        }
    }
}
