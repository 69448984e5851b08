/*
 * A TextArea bound to a RemoteEntryField that supplies its limits and options. processEvent first
 * runs intProcessEvent, which refuses keys the limits forbid, applies upper or lower case, feeds
 * typed keys to the virtual keyboard and admits other events by type or by the accept flag.
 * Admitted events go to the enclosing BorderedFrame.MyWindow, or to the TextArea when there is
 * none. asyncProcessEvent diverts unused tab and return keys to the owner and otherwise runs the
 * TextArea's own handling.
 */
package com.veltera.gui.client.awt;

import com.veltera.gui.client.PicobolWidget;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.Event;
import java.awt.TextArea;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class PicobolTextArea extends TextArea implements PicobolWidget {
    public final String rcsid = "$Id: PicobolTextArea.java,v 1.4 2007/04/03 07:47:45 jdoe Exp $";

    private boolean activated;
    private boolean selfAct;
    BorderedFrame.MyWindow grandParent;
    private RemoteEntryField owner;
    /**
     * Key code of the latest KEY_PRESSED; a KEY_TYPED event carries no key code, so this value is
     * passed alongside it to the virtual keyboard.
     */
    private int lastKeyCode;

    public PicobolTextArea(RemoteEntryField ref, String text, int rows, int columns, int scrollbars) {
        super(text, rows, columns, scrollbars);
        owner = ref;
    }
    
    private BorderedFrame.MyWindow getGrandParent() {
        if (grandParent == null) {
            Container p = getParent();
            for (; !(p instanceof BorderedFrame.MyWindow) && p != null; p = p.getParent());
            grandParent = (BorderedFrame.MyWindow) p;
        }
        return grandParent;
    }

    public void asyncProcessEvent(AWTEvent e) {
        if (getActiveAccept() || (e.getID() != KeyEvent.KEY_PRESSED &&
                          e.getID() != KeyEvent.KEY_RELEASED &&
                          e.getID() != KeyEvent.KEY_TYPED)) {
            char c = 0;
            if (e instanceof KeyEvent) {
                KeyEvent ke = (KeyEvent)e;
                c = ke.getKeyChar();
                // Every key event kind carrying such a character goes to owner.keyPressed instead
                // of the text area, so the owner gets press, typed and release alike. Shift+Tab is
                // not diverted here and reaches the TextArea.
                if ((c == '\t' && !ke.isShiftDown() && !owner.useTab) || 
                     (c == '\n' && !owner.useReturn)) {
                    if (owner != null) {
                        owner.keyPressed((KeyEvent) e);
                    }
                    return; 
                }
            } 
            super.processEvent(e);
        }
    }

    private boolean hasSelection() {
        return getSelectionStart() != getSelectionEnd();
    }
    
    /**
     * Counts newline characters and adds one; the text a, newline, b, newline has two newlines, so
     * it counts three lines, and text with no newline counts one.
     */
    private int getLineCount() {
        int  len = 0;
        int  end = 0;
        int  off = 0;
        int  lineCount = 0;

        String text = getText();
        len = text.length();
        
        for (off = 0; off <= len && 
            (end = text.indexOf('\n', off)) >= 0; lineCount++) {
              off = end + 1;
        }
        return lineCount + 1;
    }

    /**
     * Returns whether a key may change the text; the checks run in order and the first match
     * decides.
     */
    public boolean check(String text, KeyEvent e) {
        char c = e.getKeyChar();
        // Delete, backspace and undefined characters are always accepted
        if (e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE || c == 127 || c == '\b' || c == KeyEvent.CHAR_UNDEFINED) {
            return true;
        }
        // Abort keys 
        if ((c == '\t' && !owner.useTab) || (c == '\n' && !owner.useReturn)) {
            e.consume();
            return true;
        } 
        // Typing over a selection never grows the text
        if (hasSelection()) {
            return true;
        }
        // With maxText 10 and ten characters present, any further key that reaches this point is
        // refused; a maxText of 0 or less means no length limit.
        int len = text.length();
        if (owner.maxText > 0 && len >= owner.maxText) {
            return false;
        }
        if (owner.maxLines == 0) {
            return true;
        }
        // Manage lines count
        int nLines = getLineCount();
        if (nLines >= owner.maxLines) { 
            if (nLines == owner.maxLines && c != '\n') {
                return true;
            }
            return false;
        }
        return true; 
    }
    
    protected void processEvent(AWTEvent e) {
        if (intProcessEvent(e)) {
            if (getGrandParent() == null) {
                super.processEvent(e);
            } else {
                grandParent.processEvent(e);
            }
        }
    }
    
    /**
     * Returns whether processEvent should dispatch the event. Key events failing check are
     * consumed and dropped before the type switch; passing ones may have their character changed
     * in place, which later handlers then see.
     */
    private boolean intProcessEvent(AWTEvent e) {
        if (e instanceof KeyEvent) {
            KeyEvent ke = (KeyEvent) e;
            if (!check(getText(), ke)) {
                ke.consume();
                return false;
            }
            if (owner.upper) {
                ke.setKeyChar(Character.toUpperCase(ke.getKeyChar()));
            } else if (owner.lower) {
                ke.setKeyChar(Character.toLowerCase(ke.getKeyChar()));
            }
        } 
        switch (e.getID()) {
        case KeyEvent.KEY_TYPED:
            owner.getGuiFactory().getRemoteVirtualKeyboard().mapKey((KeyEvent) e, lastKeyCode);
            return true;
        case KeyEvent.KEY_PRESSED:
            lastKeyCode = ((KeyEvent) e).getKeyCode();
            return true;
        case MouseEvent.MOUSE_CLICKED:
        case MouseEvent.MOUSE_PRESSED:
        case Event.GOT_FOCUS:
        case Event.LOST_FOCUS:
            return true;
        }
        // Anything else, such as KEY_RELEASED or mouse movement, passes only while the accept flag
        // is set.
        return activated;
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
}
