/*
 * An entry field that forwards its active-accept state to the inner textComponent, which must
 * itself be a PicobolWidget or the casts throw ClassCastException. selfAct is not supported and
 * always reads false.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.client.PicobolWidget;

import java.awt.AWTEvent;

public class PicobolEntryField extends EntryField implements PicobolWidget {

    public final String rcsid = "$Id: PicobolEntryField.java,v 1.4 2006/10/17 10:23:35 rroe Exp $";

    public PicobolEntryField(GuiFactoryImpl factory, int justification, String picture, char margin) {
        super(factory, justification, picture, margin);
    }

    public PicobolEntryField(GuiFactoryImpl factory, boolean multiLine, String noWidgetSupport, int inexistentLines, int inexistentCols) {
        super(factory, multiLine, noWidgetSupport, inexistentLines, inexistentCols);
    }

    public PicobolEntryField(GuiFactoryImpl factory, boolean isNumericEntryField) {
        super(factory, isNumericEntryField);
    }

    /**
     * Sets and reads both go to the same textComponent, so getActiveAccept reflects what was
     * stored there.
     */
    public void setActiveAccept(boolean a) {
        ((PicobolWidget) textComponent).setActiveAccept(a);
    }

    public void asyncProcessEvent(AWTEvent e) {
    }

    public boolean getActiveAccept() {
        return ((PicobolWidget) textComponent).getActiveAccept();
    }

    /**
     * Ignored; getSelfAct returns false regardless.
     */
    public void setSelfAct(boolean selfAct) {

    }

    public boolean getSelfAct() {
        return false;
    }
}
