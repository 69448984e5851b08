/*
 * A MyTextField that routes every event it receives to its enclosing BorderedFrame.MyWindow when
 * one exists. Its own handling then runs only through asyncProcessEvent; outside such a window it
 * runs through processEvent directly. In asyncProcessEvent, key presses, releases and typed keys
 * pass only while the accept flag is on, and all other events pass regardless.
 */
package com.veltera.gui.client.awt;

import com.veltera.gui.client.PicobolWidget;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.event.KeyEvent;

public class PicobolMyTextField extends MyTextField implements PicobolWidget {
    public final String rcsid = "$Id: PicobolMyTextField.java,v 1.2 2007/04/03 07:47:45 jdoe Exp $";

    private boolean activated;
    private boolean selfAct;
    private BorderedFrame.MyWindow grandParent;
    
    public PicobolMyTextField() {
        super();
        // Enabling focus, key and mouse events makes AWT deliver them to processEvent even when no
        // listener is registered, which the forwarding to the window relies on.
        enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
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
     * Caches the first BorderedFrame.MyWindow ancestor; while there is none the result is null and
     * the walk repeats on the next call.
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
        if (activated || (e.getID() != KeyEvent.KEY_PRESSED &&
                          e.getID() != KeyEvent.KEY_RELEASED &&
                          e.getID() != KeyEvent.KEY_TYPED)) {
            // key events are delivered only while the accept is active
            super.processEvent(e);
        }
    }

    /**
     * Prints the kind of a key event and its key character, together with the current accept flag,
     * to standard output; other events print nothing.
     */
    private void debug(AWTEvent e) {
        if (!(e instanceof KeyEvent)) {
            return;
        }
        KeyEvent ke = (KeyEvent) e;
        switch (e.getID()) {
            case KeyEvent.KEY_PRESSED:
                System.out.print("KEY_PRESSED");
                break;
            case KeyEvent.KEY_TYPED:
                System.out.print("KEY_TYPED");
                break;
            case KeyEvent.KEY_RELEASED:
                System.out.print("KEY_RELEASED");
                break;
        }
        System.out.println("; keyChar = '"+ke.getKeyChar()+"', activated = "+activated ); 
    }
}
