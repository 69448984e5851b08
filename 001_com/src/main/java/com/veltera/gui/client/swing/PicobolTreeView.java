/*
 * A tree view over the given TreeModel that drops pressed, released and typed key events unless
 * active-accept is set, so keyboard navigation only works in active mode. Mouse and other events
 * always reach the superclass. selfAct is stored and returned but does not affect filtering.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.client.PicobolWidget;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;

import javax.swing.tree.TreeModel;

public class PicobolTreeView extends TreeView implements PicobolWidget {
 
    public final String rcsid = "$Id: PicobolTreeView.java,v 1.2 2006/10/17 10:23:35 rroe Exp $";

    private boolean activated = false;
    private boolean selfAct   = false;
    
    public PicobolTreeView(TreeModel tm) {
        super(tm);
    }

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
    
    protected void processEvent(AWTEvent e) {
        // Example: while inactive, KEY_PRESSED for an arrow key fails the first test and is
        // dropped, so the selection does not move, while a mouse click passes all three tests.
        if (activated || ((e.getID() != KeyEvent.KEY_PRESSED) && 
          (e.getID() != KeyEvent.KEY_RELEASED) && (e.getID() != KeyEvent.KEY_TYPED))) {
            super.processEvent(e);
        }
    }
}
