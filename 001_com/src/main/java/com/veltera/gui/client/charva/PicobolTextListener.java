/*
 * Callbacks for text changes, increment and decrement requests, and input termination reported
 * either as a text event or as a raw key event.
 */
package com.veltera.gui.client.charva;

import charva.awt.event.KeyEvent;

public interface PicobolTextListener {
	
    public final String rcsid = "$Id$";

    public void textChanged(PicobolTextEvent te);
    public void valueIncrementing(PicobolTextEvent te);
    public void valueDecrementing(PicobolTextEvent te);
    public void inputTerminated(PicobolTextEvent te);
    public void inputTerminated(KeyEvent ke);
}
