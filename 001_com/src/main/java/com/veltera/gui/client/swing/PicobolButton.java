/*
 * A button that passes key presses to normal handling only while active-accept is set, and that
 * routes action events through a key-status check before dispatch. The activated and selfAct flags
 * are set through the PicobolWidget accessors. In processEvent they decide which events the
 * superclass sees and which are dropped.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.client.PicobolWidget;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class PicobolButton extends Button implements PicobolWidget {
     
    public final String rcsid = "$Id: PicobolButton.java,v 1.4 2007/04/12 14:45:33 jdoe Exp $";

    /**
     * Assigned only 0 or ACTION_PERFORMED here; every event that gets dispatched resets it to 0
     * first.
     */
    private int keyStatus;
    private ActionEvent spaceEvent;
    private boolean activated = false;
    private boolean selfAct = false;

    public PicobolButton() {
        super();
        // Pushes the initial false value through the setter, so a new button ignores key presses
        // until activated.
        setActiveAccept(activated);
    }
    

    /**
     * A fresh zero Insets object comes back on each call, so a caller may change it without
     * affecting later calls.
     */
    public java.awt.Insets getMargin() {
        return new java.awt.Insets(0, 0, 0, 0);
    }

    protected void processEvent(AWTEvent e) {
		switch (e.getID()) {
		case KeyEvent.KEY_PRESSED:
			// When inactive the key press is dropped here and never reaches the superclass; when
			// active it falls into default and is handled normally.
			if (!activated)
                break;
            // the break is not missing!
        default:
            keyStatus = 0;
            super.processEvent(e);
            break;
        case ActionEvent.ACTION_PERFORMED:
            if (activated || selfAct) {
                if(keyStatus == KeyEvent.KEY_TYPED) {
                    keyStatus = ActionEvent.ACTION_PERFORMED;
                    spaceEvent = (ActionEvent) e;
                } else {
                    keyStatus = 0;
                    super.processEvent(e);
                }
            } else {
                // With neither flag set the action goes straight to the superclass.
                keyStatus = 0;
                super.processEvent(e);
            }
            break;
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
