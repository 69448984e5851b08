/*
 * A list box whose active-accept state lives in its inner list, which must be a PicobolWidget for
 * the casts to succeed. Setting the state also copies the flag to every button that getButtons
 * returns.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.client.PicobolWidget;

import java.awt.AWTEvent;

public class PicobolListBox extends ListBox implements PicobolWidget {
     
    public final String rcsid = "$Id: PicobolListBox.java,v 1.4 2006/10/17 10:23:35 rroe Exp $";

    public PicobolListBox(GuiFactoryImpl factory, boolean itemsNumbered, boolean sortItems) {
        super(factory, itemsNumbered, sortItems);
    }

    /**
     * Reads the list alone, not the buttons.
     */
    public boolean getActiveAccept() {
        return ((PicobolWidget) getList()).getActiveAccept();
    }

    public boolean getSelfAct() {
        return false;
    }

    public void setActiveAccept(boolean a) {
        ((PicobolWidget) getList()).setActiveAccept(a);
        PicobolWidget[] b;
        // A null button array is skipped, and an empty one changes nothing.
        if ((b = getButtons()) != null) {
            for (int i = 0; i < b.length; i++) {
                b[i].setActiveAccept(a);
            }
        }
    }

    public void asyncProcessEvent(AWTEvent e) {
    }

    public void setSelfAct(boolean selfAct) {
    }
}
