/*
 * A grid view that exposes the active-accept state its superclass already keeps through the
 * PicobolWidget interface; selfAct is not supported.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.client.PicobolWidget;

import java.awt.AWTEvent;

public class PicobolGrid extends GridViewS implements PicobolWidget {
     
    public final String rcsid = "$Id: PicobolGrid.java,v 1.2 2006/10/17 10:23:35 rroe Exp $";

    public PicobolGrid(RemoteGrid grid, boolean paged) {
        super(grid,paged);
    }

    public boolean getActiveAccept() {
        return super.getActiveAccept();
    }

    /**
     * Fixed at false; setSelfAct discards its argument.
     */
    public boolean getSelfAct() {
        return false;
    }

    public void setActiveAccept(boolean a) {
        super.setActiveAccept(a);
    }

    public void asyncProcessEvent(AWTEvent e) {
    }

    public void setSelfAct(boolean s) {
    }
}
