/*
 * A slider that ignores keyboard input (pressed, released and typed keys) unless active-accept is
 * set, while mouse dragging and other events always reach the superclass. selfAct is only stored
 * and returned.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.client.PicobolWidget;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;

import javax.swing.JSlider;

public class PicobolSlider extends JSlider implements PicobolWidget {
 
    public final String rcsid = "$Id: PicobolSlider.java,v 1.2 2006/10/17 10:23:35 rroe Exp $";

    private boolean activated = false;
    private boolean selfAct   = false;
    
    protected void processEvent(AWTEvent e) {
        // Example: an inactive slider receiving KEY_PRESSED for an arrow key drops it, so the
        // value cannot move by keyboard; a mouse press passes all three tests.
        if (activated || ((e.getID() != KeyEvent.KEY_PRESSED) && 
          (e.getID() != KeyEvent.KEY_RELEASED) && (e.getID() != KeyEvent.KEY_TYPED))) {
            super.processEvent(e);
        }
    }
    
    public void setActiveAccept(boolean a) {
        activated = a;
    }

    public void asyncProcessEvent(AWTEvent e) {
    }

    public boolean getActiveAccept() {
        return activated;
    }

    public void setSelfAct(boolean selfAct) {
        this.selfAct = selfAct;
    }

    public boolean getSelfAct() {
        return selfAct;
    }
}
