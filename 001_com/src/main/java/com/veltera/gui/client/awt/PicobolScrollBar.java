/*
 * A Scrollbar whose processEvent hands each event to the enclosing BorderedFrame.MyWindow when one
 * exists, so its own handling then runs only through asyncProcessEvent. That method drops key
 * presses, releases and typed keys unless the accept flag is set, and passes every other event.
 */
package com.veltera.gui.client.awt;

import com.veltera.gui.client.PicobolWidget;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.Scrollbar;
import java.awt.event.KeyEvent;

public class PicobolScrollBar extends Scrollbar implements PicobolWidget {
    public final String rcsid = "$Id: PicobolScrollBar.java,v 1.2 2007/04/03 07:47:45 jdoe Exp $";

    private boolean activated;
    private boolean selfAct;
    private BorderedFrame.MyWindow grandParent;
    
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
     * Finds and keeps the first BorderedFrame.MyWindow ancestor. Without one it returns null, the
     * next call searches again, and processEvent stays on the Scrollbar's normal path.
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
