/*
 * A TreeView whose expand, collapse and double-click actions do nothing unless the accept flag is
 * set, and whose events go to the enclosing BorderedFrame.MyWindow when there is one. Its own
 * event handling is then reached only through asyncProcessEvent, which blocks key presses,
 * releases and typed keys while the flag is off.
 */
package com.veltera.gui.client.awt;

import com.veltera.gui.client.PicobolWidget;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.event.KeyEvent;

public class PicobolTreeView extends TreeView implements PicobolWidget {
    public final String rcsid = "$Id: PicobolTreeView.java,v 1.3 2008/10/06 08:56:34 msmith Exp $";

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
     * Returns this in both cases, so a caller cannot tell from the result whether the node was
     * expanded.
     */
    protected TreeView expand(TreeViewNode tvn) {
        if (activated) {
            super.expand(tvn);
        }
        return this;
    }
    
    protected TreeView collapse(TreeViewNode tvn) {
        if (activated) {
            super.collapse(tvn);
        }
        return this;
    }

    public void doubleClick(TreeViewNode tvn) {
        if (activated) {
            super.doubleClick(tvn);
        }
    }

    /**
     * Caches the first BorderedFrame.MyWindow ancestor; while none exists it returns null and
     * processEvent handles events as a plain TreeView.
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
