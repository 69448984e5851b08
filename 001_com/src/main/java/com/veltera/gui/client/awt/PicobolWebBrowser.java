/*
 * A DesktopWebBrowser that forwards its events to the enclosing BorderedFrame.MyWindow when it has
 * one. asyncProcessEvent then runs the browser's own handling only while the accept flag is set,
 * for every event type, not just keys.
 */
package com.veltera.gui.client.awt;

import com.veltera.gui.client.PicobolWidget;

import java.awt.AWTEvent;
import java.awt.Container;
import java.net.URL;

public class PicobolWebBrowser extends DesktopWebBrowser implements PicobolWidget {
    public final String rcsid = "$Id: PicobolWebBrowser.java,v 1.2 2007/04/03 07:47:45 jdoe Exp $";

    private boolean activated;
    private boolean selfAct;
    private BorderedFrame.MyWindow grandParent;

    public PicobolWebBrowser() {
        super();
    }

    /**
     * Protected, so only subclasses and classes in this package can build one around a URL.
     */
    protected PicobolWebBrowser(URL url) {
        super(url);
    }
    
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

    /**
     * Caches the first BorderedFrame.MyWindow ancestor; if none is found it stays null and the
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
        if (activated) {
            super.processEvent(e);
        }
    }

}
