package com.veltera.gui.client.awt;

import com.veltera.gui.ScreenUtility;
import com.veltera.gui.client.PicobolWidget;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Container;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

/**
 * AWT push button of the AWT client. The title's key letter (marked with '&amp;') is stripped from
 * the label and kept as the mnemonic. java.awt.Button draws text only, so the bitmap settings and
 * the image are kept but not drawn. Events go through the enclosing MyWindow like the other
 * Picobol widgets.
 */
public class PicobolButton extends Button implements PicobolWidget {
    public final String rcsid = "$Id: PicobolButton.java,v 1.1 2007/04/12 14:45:33 jdoe Exp $";

    private boolean activated;
    private boolean selfAct;
    private BorderedFrame.MyWindow grandParent;
    private char mnemonic;
    private boolean hasBitmap;
    private boolean multiline;
    private boolean flat;
    private int bitmapNumber;
    private int bitmapDisabled;
    private int bitmapPressed;
    private int bitmapRollover;
    private int bitmapWidth;
    private int bitmapHeight;
    private int titlePosition;
    private Image image;

    public PicobolButton() {
        super();
        // The masks, including action events, make events reach processEvent before any listener
        // is added.
        enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK
                     | AWTEvent.ACTION_EVENT_MASK);
    }

    public void setTitle(String t) {
        // A null title changes nothing. A title without a key letter keeps the previous mnemonic.
        t = ScreenUtility.rightTrim(t);
        if (t != null) {
            StringBuffer sb = new StringBuffer(t);
            int idx = ScreenUtility.getMnemonicIdx(sb);
            if (idx >= 0) {
                mnemonic = sb.charAt(idx);
            }
            setLabel(sb.toString());
        }
    }

    public char getMnemonicChar() {
        return mnemonic;
    }

    public void setHasBitmap(boolean b) {
        hasBitmap = b;
    }

    public void setMultiline(boolean m) {
        multiline = m;
    }

    public void setFlat(boolean f) {
        flat = f;
    }

    public void setBitmapNumber(int n) {
        bitmapNumber = n;
    }

    public void setBitmapDisabled(int n) {
        bitmapDisabled = n;
    }

    public void setBitmapPressed(int n) {
        bitmapPressed = n;
    }

    public void setBitmapRollover(int n) {
        bitmapRollover = n;
    }

    public void setBitmapWidth(int w) {
        bitmapWidth = w;
    }

    public void setTitlePosition(int pos) {
        titlePosition = pos;
    }

    /**
     * A null image clears hasBitmap. The height is always replaced, but the width is taken only
     * when setBitmapWidth has not set one.
     */
    public void setImage(Image image, int width, int height) {
        hasBitmap = image != null;
        this.image = image;
        bitmapHeight = height;
        if (bitmapWidth == 0) {
            bitmapWidth = width;
        }
    }

    /**
     * Acts as a click: the action listeners get an ActionEvent. The pressed time is not shown.
     */
    public void doClick(int pressTime) {
        // This goes straight to the action listeners, past the MyWindow routing and the
        // active-accept check.
        processActionEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getActionCommand()));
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
            // Without a MyWindow above it, the button handles the event itself.
            super.processEvent(e);
        } else {
            grandParent.processEvent(e);
        }
    }

    /**
     * Key events are dropped while the accept is inactive. All other events always reach the
     * button.
     */
    public void asyncProcessEvent(AWTEvent e) {
        if (activated || (e.getID() != KeyEvent.KEY_PRESSED &&
                          e.getID() != KeyEvent.KEY_RELEASED &&
                          e.getID() != KeyEvent.KEY_TYPED)) {
            super.processEvent(e);
        }
    }
}
