/*
 * A MyListBox that forwards events to its enclosing BorderedFrame.MyWindow when there is one and
 * otherwise handles them itself. asyncProcessEvent always runs MyListBox's own handling, with no
 * key-event filter. The accept flag is pushed down to the inner list and the four paging buttons,
 * so the whole composite switches together.
 */
package com.veltera.gui.client.awt;

import com.veltera.gui.client.PicobolWidget;

import java.awt.AWTEvent;
import java.awt.Container;

public class PicobolMyListBox extends MyListBox implements PicobolWidget {
    public final String rcsid = "$Id: PicobolMyListBox.java,v 1.3 2007/04/03 07:47:45 jdoe Exp $";

    private boolean activated;
    private boolean selfAct;
    private BorderedFrame.MyWindow grandParent;

    public PicobolMyListBox(GuiFactoryImpl gf, int r, int s, boolean p,
            boolean ns, int ds) {
        super(gf, r, s, p, ns, ds);
    }

    /**
     * Each inherited part is null-checked, so parts not yet created are skipped rather than
     * causing an exception.
     */
    public void setActiveAccept(boolean b) {
        activated = b;
        if (list != null) list.setActiveAccept(b);
        if (btnPrev != null) btnPrev.setActiveAccept(b);
        if (btnNext != null) btnNext.setActiveAccept(b);
        if (btnPPrev != null) btnPPrev.setActiveAccept(b);
        if (btnPNext != null) btnPNext.setActiveAccept(b);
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
     * Caches the first BorderedFrame.MyWindow ancestor; while there is none it stays null and the
     * next call searches again.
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
        super.processEvent(e);
    }
}
