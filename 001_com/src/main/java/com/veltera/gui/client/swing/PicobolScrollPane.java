/*
 * A scroll pane built around one PicobolWidget, which it hands to the ScrollPane constructor as a
 * Component and to which it forwards the active-accept state. selfAct is not supported.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.client.PicobolWidget;

import java.awt.AWTEvent;
import java.awt.Component;

public class PicobolScrollPane extends ScrollPane implements PicobolWidget {
 
    public final String rcsid = "$Id: PicobolScrollPane.java,v 1.8 2009/03/23 08:13:51 jdoe Exp $";

    /**
     * Must also be a Component, or the constructor's cast throws ClassCastException.
     */
    private PicobolWidget comp;
    
    public PicobolScrollPane(PicobolWidget comp) {
        super((Component)comp);
        this.comp = comp;
    }

    public void setActiveAccept(boolean a) {
        comp.setActiveAccept(a);
    }

    public void asyncProcessEvent(AWTEvent e) {
    }

    public boolean getActiveAccept() {
        // Reads the wrapped widget, so it always matches what setActiveAccept forwarded.
        return comp.getActiveAccept();
    }

    public void setSelfAct(boolean selfAct) {
    }

    public boolean getSelfAct() {
        return false;
    }
}
