/*
 * A combo box that drops every keyboard event (pressed, released, typed) unless active-accept is
 * set. When active, it lines up the list selection with the current text just before the popup
 * opens. The activated flag is read both in processEvent and in the popup listener the constructor
 * installs, while selfAct is only stored and returned.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.client.PicobolWidget;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class PicobolChoice extends ComboBox implements PicobolWidget {
     
    public final String rcsid = "$Id: PicobolChoice.java,v 1.3 2008/10/16 07:29:21 jdoe Exp $";
    
    private boolean activated = false;
    private boolean selfAct = false;

    public PicobolChoice() {
        super();
        addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                // Only in active mode: itemToIndex maps the shown text to a list position, and a
                // negative result is skipped so select never receives it.
                if(activated) { 
                    int idx = itemToIndex(getText()); 
                    if(idx>=0)
                        select(idx); 
                }
            }
        });
    }

    protected void processEvent(AWTEvent e) {
        // Example: with activated false, a KEY_TYPED event fails the last inequality and is
        // discarded, while a MOUSE_PRESSED event passes all three and is handled.
        if(activated || ((e.getID() != KeyEvent.KEY_PRESSED) && 
        	 (e.getID() != KeyEvent.KEY_RELEASED) &&
        	 (e.getID() != KeyEvent.KEY_TYPED))) {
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
