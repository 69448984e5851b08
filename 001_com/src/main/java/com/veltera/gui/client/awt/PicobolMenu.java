/*
 * A Menu whose events are dropped while it is blocked or released. Otherwise they go to the main
 * window of the display window looked up for its owner, or get normal Menu handling when no such
 * window is found. asyncProcessEvent skips all of this and runs Menu's own handling directly.
 */
package com.veltera.gui.client.awt;

import java.awt.AWTEvent;
import java.awt.Menu;
import java.awt.event.ActionListener;

public class PicobolMenu extends Menu implements PicobolMenuComponent {
    public final String rcsid = "$Id: PicobolMenu.java,v 1.2 2007/04/03 07:47:45 jdoe Exp $";

    private boolean block;
    private boolean released;
    private ActionListener al;
    private RemoteMenu owner;

    public PicobolMenu(RemoteMenu rm) {
        super();
        owner = rm;
    }
    
    /**
     * Once released, the block state is frozen; setReleased(true) first sets block to true, so a
     * released menu stays blocked.
     */
    public void setBlock(boolean b) {
        if (released) {
            return;
        }
        block = b;
    }

    public boolean getBlock() {
        return block;
    }
    
    protected void processEvent(AWTEvent e) {
        if (released || block) {
            return;
        }
        RemoteDisplayWindow dw = 
            ((RemoteDisplayWindow) owner.getGuiFactory().getClient().getId(owner.getParentWindow()));
        if (dw != null) {
            dw.getMainWindow().processEvent(e);
        } else {
            super.processEvent(e);
        }
    }
    
    public void asyncProcessEvent(AWTEvent e) {
        super.processEvent(e);
    }

    public void setReleased(boolean r) {
        setBlock(true);
        released = r;
    }

    /**
     * Keeps at most one listener added through this method; a second call removes the first before
     * adding the new one.
     */
    public void addActionListener(ActionListener l) {
        if (al != null) {
            super.removeActionListener(al);
        }
        al = l;
        super.addActionListener(l);
    }

}
