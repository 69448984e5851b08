package com.veltera.gui.client.awt;

import java.awt.AWTEvent;
import java.awt.MenuContainer;
import java.awt.MenuItem;

public class PicobolMenuItem extends MenuItem implements PicobolMenuComponent {
    public final String rcsid = "$Id: PicobolMenuItem.java,v 1.2 2007/04/03 07:47:45 jdoe Exp $";

    private RemoteMenu owner;

    public PicobolMenuItem(String lbl) {
        super(lbl);
    }

    /**
     * setOwner must have been called before any event arrives, because owner is read on every
     * event. An item under a blocked or released menu drops its events, as that menu does.
     */
    protected void processEvent(AWTEvent e) {
        for (MenuContainer p = getParent(); p instanceof MenuItem; p = ((MenuItem) p).getParent()) {
            if (p instanceof PicobolMenu && ((PicobolMenu) p).getBlock()) {
                return;
            }
        }
        RemoteDisplayWindow dw = 
            ((RemoteDisplayWindow) owner.getGuiFactory().getClient().getId(owner.getParentWindow()));
        if (dw != null) {
            dw.getMainWindow().processEvent(e);
        } else {
            super.processEvent(e);
        }
    }
    
    /**
     * Runs plain MenuItem handling and skips the main-window redirect.
     */
    public void asyncProcessEvent(AWTEvent e) {
        super.processEvent(e);
    }

    public void setOwner(RemoteMenu rm) {
        owner = rm;
    }

}
