/*
 * A MultiLineLabelAWT that carries the accept and self-act flags of PicobolWidget but discards any
 * event passed to asyncProcessEvent.
 */
package com.veltera.gui.client.awt;

import com.veltera.gui.client.PicobolWidget;

import java.awt.AWTEvent;

public class PicobolMultiLineLabelAWT extends MultiLineLabelAWT implements PicobolWidget {
    public final String rcsid = "$Id: PicobolMultiLineLabelAWT.java,v 1.2 2007/04/03 07:47:45 jdoe Exp $";

    private boolean activated;
    private boolean selfAct;

    public PicobolMultiLineLabelAWT(GuiFactoryImpl gf, String s, int i, boolean b) {
        super(gf, s, i, b);
    }
    
    public PicobolMultiLineLabelAWT(GuiFactoryImpl gf, String string, int i) {
        this(gf, string, i, false); 
    }

    /**
     * Passes 0 straight to the three-argument super constructor, whereas the (gf, string, i) form
     * goes through the four-argument one with false.
     */
    public PicobolMultiLineLabelAWT(GuiFactoryImpl gf, String string) {
        super(gf, string, 0); 
    }

    public PicobolMultiLineLabelAWT(GuiFactoryImpl gf) {
        super(gf, "", 0); 
    }

    public void asyncProcessEvent(AWTEvent e) {
        // do nothing !!!!
    }

    /**
     * Only stored; nothing in this class reads activated or selfAct, so they do not change how the
     * label behaves.
     */
    public void setActiveAccept(boolean b) {
        activated = b;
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

    public void setBounds(int x, int y, int w, int h) {
        super.setBounds(x, y, w, h);
    }

}
