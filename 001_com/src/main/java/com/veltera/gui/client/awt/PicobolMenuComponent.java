/*
 * Declares asyncProcessEvent, the entry that runs a menu part's own AWT handling directly.
 */
package com.veltera.gui.client.awt;

import java.awt.AWTEvent;

public interface PicobolMenuComponent {
    public final String rcsid = "$Id: PicobolMenuComponent.java,v 1.2 2007/04/03 07:47:45 jdoe Exp $";

    void asyncProcessEvent(AWTEvent e); 
}
