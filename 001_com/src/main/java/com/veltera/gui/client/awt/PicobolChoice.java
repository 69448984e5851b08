package com.veltera.gui.client.awt;

import com.veltera.gui.client.PicobolWidget;

import java.awt.AWTEvent;
import java.awt.Choice;
import java.awt.Container;
import java.awt.event.KeyEvent;

/**
 * AWT drop-down list of a combo box. Like the other Picobol widgets its events go through the
 * enclosing MyWindow, which hands them back to asyncProcessEvent.
 */
public class PicobolChoice extends Choice implements PicobolWidget {
    public final String rcsid = "$Id: PicobolChoice.java,v 1.1 2007/04/03 07:47:45 jdoe Exp $";

    private boolean activated;
    private boolean selfAct;
    private BorderedFrame.MyWindow grandParent;

    public PicobolChoice(int cols) {
        super();
        enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
    }

    /**
     * Replaces the item at idx with text, keeping the selection on it when it was selected.
     */
    public void modifyItemAt(int idx, String text) {
        // The index is taken before the remove, because removing the selected item moves the
        // selection. The same index is selected again, so with idx 2 and the selection at 4, item
        // 4 stays selected.
        int cur = getSelectedIndex();
        remove(idx);
        insert(text, idx);
        if (cur >= 0) {
            select(cur);
        }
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

    private BorderedFrame.MyWindow getGrandParent() {
        if (grandParent == null) {
            Container p = getParent();
            // A null result is not cached, so the search repeats on each event until the choice is
            // inside a MyWindow.
            for (; !(p instanceof BorderedFrame.MyWindow) && p != null; p = p.getParent());
            grandParent = (BorderedFrame.MyWindow) p;
        }
        return grandParent;
    }

    /**
     * Inside a MyWindow the event goes there first. Only without one is it handled here directly.
     */
    protected void processEvent(AWTEvent e) {
        if (getGrandParent() == null) {
            super.processEvent(e);
        } else {
            grandParent.processEvent(e);
        }
    }

    /**
     * Key events are dropped while the accept is inactive. All other events always reach the
     * choice.
     */
    public void asyncProcessEvent(AWTEvent e) {
        if (activated || (e.getID() != KeyEvent.KEY_PRESSED &&
                          e.getID() != KeyEvent.KEY_RELEASED &&
                          e.getID() != KeyEvent.KEY_TYPED)) {
            super.processEvent(e);
        }
    }
}
