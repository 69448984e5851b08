package com.veltera.gui.client.awt;

import com.veltera.gui.ScreenUtility;
import com.veltera.gui.client.PicobolWidget;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Container;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;

/**
 * AWT radio button of the AWT client: a Checkbox in a group of its own, so AWT draws it as a
 * radio button; the buttons of one COBOL group are kept apart by RadioButtonGroup. A click that
 * selects it tells the action listeners. java.awt.Checkbox draws text only, so the bitmap
 * settings and the image are kept but not drawn. Events go through the enclosing MyWindow like
 * the other Picobol widgets.
 */
public class PicobolRadioButton extends Checkbox implements PicobolWidget {
    public final String rcsid = "$Id: PicobolRadioButton.java,v 1.1 2007/04/03 07:47:45 jdoe Exp $";

    private boolean activated;
    private boolean selfAct;
    private BorderedFrame.MyWindow grandParent;
    private transient ActionListener actionListener;
    private char mnemonic;
    private boolean hasBitmap;
    private boolean vtop;
    private boolean leftText;
    private boolean multiline;
    private boolean flat;
    private int bitmapNumber;
    private int bitmapDisabled;
    private int bitmapRollover;
    private int bitmapSelected;
    private int bitmapRolloverSelected;
    private int bitmapPressed;
    private int bitmapWidth;
    private int bitmapHeight;
    private int titlePosition;
    private Image image;

    public PicobolRadioButton() {
        // Each button has a group of its own, so AWT draws it round. The buttons of one COBOL
        // group do not share this group.
        super("", false, new CheckboxGroup());
        // The item mask makes processItemEvent run with no item listeners, and that is where the
        // action listeners are told.
        enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK
                     | AWTEvent.ITEM_EVENT_MASK);
    }

    public boolean isSelected() {
        return getState();
    }

    public void setSelected(boolean b) {
        // No action is fired here, unlike doClick. Code setting the state does not look like a
        // user click.
        setState(b);
    }

    public synchronized void addActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.add(actionListener, l);
    }

    /**
     * Acts as a click: the button is selected and the action listeners are told.
     */
    public void doClick(int pressTime) {
        // The action fires even when the button was already selected.
        setState(true);
        fireAction();
    }

    private void fireAction() {
        // The listener is read once, so a listener removed meanwhile cannot become null between
        // the check and the call.
        ActionListener l = actionListener;
        if (l != null) {
            l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getLabel()));
        }
    }

    protected void processItemEvent(ItemEvent e) {
        super.processItemEvent(e);
        // The item listeners run first, then the action listeners, for every item event that
        // reaches here.
        fireAction();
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

    public void setVTop(boolean v) {
        vtop = v;
    }

    public void setLeftText(boolean l) {
        leftText = l;
    }

    public void setMultiline(boolean m) {
        multiline = m;
    }

    public void setFlat(boolean f) {
        flat = f;
    }

    public void setTitlePosition(int pos) {
        titlePosition = pos;
    }

    public void setBitmapNumber(int n) {
        bitmapNumber = n;
    }

    public void setBitmapDisabled(int n) {
        bitmapDisabled = n;
    }

    public void setBitmapRollover(int n) {
        bitmapRollover = n;
    }

    public void setBitmapSelected(int n) {
        bitmapSelected = n;
    }

    public void setBitmapRolloverSelected(int n) {
        bitmapRolloverSelected = n;
    }

    public void setBitmapPressed(int n) {
        bitmapPressed = n;
    }

    public void setBitmapWidth(int w) {
        bitmapWidth = w;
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

    /**
     * Inside a MyWindow the event goes there first. Otherwise the radio button handles it
     * directly.
     */
    protected void processEvent(AWTEvent e) {
        if (getGrandParent() == null) {
            super.processEvent(e);
        } else {
            grandParent.processEvent(e);
        }
    }

    /**
     * Key events are dropped while the accept is inactive. Mouse, focus and item events always
     * pass.
     */
    public void asyncProcessEvent(AWTEvent e) {
        if (activated || (e.getID() != KeyEvent.KEY_PRESSED &&
                          e.getID() != KeyEvent.KEY_RELEASED &&
                          e.getID() != KeyEvent.KEY_TYPED)) {
            super.processEvent(e);
        }
    }
}
