/*
 * A date entry that enables the month chooser's combo box unless selfAct is set without
 * active-accept. When selfAct is off, it routes value changes and calendar-button presses through
 * the inherited deListener. handleSetValue and handleCalendarButtonMousePressed read getSelfAct
 * together with the inherited deListener, oldDate and dateEntry fields. A DateEntryVetoException
 * thrown by the listener changes the outcome of both.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.client.PicobolWidget;

import java.awt.AWTEvent;
import java.util.Date;

public class PicobolDateEntry extends DateEntry implements PicobolWidget {

    private static final long serialVersionUID = 1L;

    public final String rcsid = "$Id";

    private boolean activated = false;
    private boolean selfAct   = false;
    /*
     * (non-Javadoc)
     * 
     * @see com.veltera.gui.client.PicobolWidget#setActiveAccept(boolean)
     */
    public void setActiveAccept(boolean a) {
        activated = a;
        // Enabled state: activated true gives enabled, and activated false gives enabled only
        // while selfAct is false. Both setters recompute it, so the order of the two calls does
        // not matter.
        dateEntry.getJCalendar().getMonthChooser().getComboBox().setEnabled(
            activated || !selfAct);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.veltera.gui.client.PicobolWidget#asyncProcessEvent(java.awt.AWTEvent)
     */
    public void asyncProcessEvent(AWTEvent e) {}

    /*
     * (non-Javadoc)
     * 
     * @see com.veltera.gui.client.PicobolWidget#getActiveAccept()
     */
    public boolean getActiveAccept() {
        return activated;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.veltera.gui.client.PicobolWidget#setSelfAct(boolean)
     */
    public void setSelfAct(boolean selfAct) {
        this.selfAct = selfAct;
        dateEntry.getJCalendar().getMonthChooser().getComboBox().setEnabled(
            activated || !selfAct);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.veltera.gui.client.PicobolWidget#getSelfAct()
     */
    public boolean getSelfAct() {
        return selfAct;
    }

    /**
     * Returns true only when the listener vetoes the new date; an unchanged date, selfAct set, no
     * listener, or an accepted change all return false.
     */
    protected boolean handleSetValue(Date val) {
        Date date = val != null ? val : null;
        // A null oldDate never counts as equal, so a first value, or null following null, still
        // reaches the listener.
        if ((this.oldDate != null) && (this.oldDate.equals(date))) {
            return false;
        }

        if (!getSelfAct() && (this.deListener != null)) {
            try {
                this.deListener.stateWillChange(new DateEntryEvent(this, date));
                return false;
            } catch (DateEntryVetoException ex) {
                return true;
            }
        }
	    return false;
	}

    protected void handleCalendarButtonMousePressed() {
        // Presses on a disabled entry are ignored.
        if (this.dateEntry.isEnabled()) {
            // With selfAct set or no listener, the popup opens directly; otherwise the listener is
            // asked first, and on a veto nothing happens.
            if (getSelfAct() || (this.deListener == null)) {
                showPopup();
            } else {
                try {
                    this.deListener.popupWillBecameVisible(new DateEntryEvent(this));
                    // Runs only if popupWillBecameVisible returned without throwing a veto.
                    this.dateEntry.intActionPerformed();
                } catch (DateEntryVetoException ex) {}
            }
        }
    }

}
