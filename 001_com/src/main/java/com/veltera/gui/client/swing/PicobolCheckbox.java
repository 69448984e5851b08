/*
 * A check box that passes item and action events on only while active-accept or selfAct is set,
 * and key presses only while active-accept is set. Every other event, such as mouse or focus,
 * reaches the superclass unconditionally.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.client.PicobolWidget;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;

public class PicobolCheckbox extends CheckBox implements PicobolWidget {
    
    public final String rcsid = "$Id: PicobolCheckbox.java,v 1.5 2007/04/17 15:50:55 jdoe Exp $";

    private boolean activated = false;
    private boolean selfAct = false;

    public PicobolCheckbox() {
        super();
    }  

    public java.awt.Insets getMargin() {
        return new java.awt.Insets(0, 0, 0, 0);
    }

    protected void processEvent(AWTEvent e) {
        // Example: with both flags false, the ItemEvent from a click stops here and is not passed
        // on to the superclass.
        if ((e instanceof ItemEvent) || (e instanceof ActionEvent)) {
            if (activated || selfAct) {
                super.processEvent(e);
            }
        } else {
            // KEY_RELEASED and KEY_TYPED still pass while inactive; only KEY_PRESSED is held back.
            if (activated || (e.getID() != KeyEvent.KEY_PRESSED)) {
                super.processEvent(e);
            }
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
