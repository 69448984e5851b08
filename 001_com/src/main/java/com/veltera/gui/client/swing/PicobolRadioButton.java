/*
 * A radio button that passes item events on only while active-accept or selfAct is set, and
 * otherwise inverts its current selection instead. Key presses are dropped unless active-accept is
 * set, and all other events reach the superclass.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.client.PicobolWidget;

import java.awt.AWTEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;

public class PicobolRadioButton extends RadioButton implements PicobolWidget {
     
    public final String rcsid = "$Id: PicobolRadioButton.java,v 1.4 2007/04/19 08:27:53 jdoe Exp $";

    private boolean activated = false;
    private boolean selfAct = false;

    public PicobolRadioButton() {
        super();
    }   

    public java.awt.Insets getMargin() {
        return new java.awt.Insets(0, 0, 0, 0);
    }

    protected void processEvent(AWTEvent e) {
        if (e instanceof ItemEvent) {
            if (activated || selfAct) {
                super.processEvent(e);
            } else {
                // The event is not dispatched; the selection is inverted instead, so if a click
                // just changed it, that change is reversed.
                setSelected(!isSelected());
            }
        } else {
            // While inactive only KEY_PRESSED is dropped; released and typed keys still pass.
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
