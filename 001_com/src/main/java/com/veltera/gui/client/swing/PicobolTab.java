/*
 * A tab control that drops pressed, released and typed key events unless active-accept is set, so
 * keyboard tab switching only works in active mode. Mouse and other events always reach the
 * superclass. selfAct is kept for PicobolWidget callers and not used here.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.client.PicobolWidget;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;

public class PicobolTab extends Tab implements PicobolWidget {
 
    public final String rcsid = "$Id: PicobolTab.java,v 1.3 2006/10/17 10:23:35 rroe Exp $";

    private boolean activated = false;
    private boolean selfAct   = false;
    
    public PicobolTab(boolean isMultiline) {
        super(isMultiline);        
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
        // Example: while inactive, a KEY_TYPED event fails the last test and is dropped, but a
        // MOUSE_CLICKED event on a tab passes all three and is handled.
        if (activated || ((e.getID() != KeyEvent.KEY_PRESSED) && 
          (e.getID() != KeyEvent.KEY_RELEASED) && (e.getID() != KeyEvent.KEY_TYPED))) {
            super.processEvent(e);
        }
    }
}
