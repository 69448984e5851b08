/*
 * An AWT List that takes part in the accept cycle. While it sits inside a BorderedFrame.MyWindow,
 * processEvent hands every event to that window instead of handling it, so the List's own handling
 * runs only through asyncProcessEvent. That second entry lets key events through only while the
 * activated flag is set; mouse, focus and other events always pass.
 */
package com.veltera.gui.client.awt;

import com.veltera.gui.client.PicobolWidget;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.List;
import java.awt.event.KeyEvent;

public class PicobolList extends List implements PicobolWidget {
    public final String rcsid = "$Id: PicobolList.java,v 1.2 2007/04/03 07:47:45 jdoe Exp $";

    /**
     * Set by setActiveAccept; asyncProcessEvent reads it to decide whether key events get through.
     */
    private boolean activated;
    private boolean selfAct;
    private BorderedFrame.MyWindow grandParent;
    
    public PicobolList() {
        super();
    }

    public PicobolList(int rows) {
        super(rows);
    }

    public PicobolList(int rows, boolean multipleMode) {
        super(rows, multipleMode);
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

    /**
     * Walks up the parent chain to the first BorderedFrame.MyWindow and keeps it; if none is found
     * the field stays null and the walk repeats on the next call.
     */
    private BorderedFrame.MyWindow getGrandParent() {
        if (grandParent == null) {
            Container p = getParent();
            for (; !(p instanceof BorderedFrame.MyWindow) && p != null; p = p.getParent());
            grandParent = (BorderedFrame.MyWindow) p;
        }
        return grandParent;
    }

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
