package com.veltera.gui.client.awt;

import com.veltera.gui.client.PicobolWidget;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Toggle button drawn on a canvas. Kind 1 draws a check box with its label, other kinds a button
 * face that shows pressed while the state is on. With the bitmap style the image set by setImage
 * is drawn in place of the label. A click or the space bar flips the state and tells the item
 * listeners.
 */
public class PicobolAwtButton extends Canvas implements PicobolWidget, ItemSelectable {
    public final String rcsid = "$Id: PicobolAwtButton.java,v 1.1 2007/04/03 07:47:45 jdoe Exp $";

    private int kind;
    private boolean bitmapStyle;
    private boolean state;
    private String label = "";
    private Image image;
    private transient ItemListener itemListener;
    private boolean activated;
    private boolean selfAct;
    private BorderedFrame.MyWindow grandParent;

    public PicobolAwtButton(int kind, boolean bitmapStyle) {
        super();
        this.kind = kind;
        this.bitmapStyle = bitmapStyle;
        // The masks make focus, key and mouse events reach processEvent when no listeners are
        // registered.
        enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
    }

    public boolean getState() {
        return state;
    }

    public void setState(boolean b) {
        state = b;
        repaint();
    }

    public void setLabel(String s) {
        label = (s == null) ? "" : s;
        repaint();
    }

    public void setImage(Image img) {
        image = img;
        repaint();
    }

    public synchronized void addItemListener(ItemListener l) {
        itemListener = AWTEventMulticaster.add(itemListener, l);
    }

    public synchronized void removeItemListener(ItemListener l) {
        itemListener = AWTEventMulticaster.remove(itemListener, l);
    }

    public Object[] getSelectedObjects() {
        // Follows ItemSelectable: the label when on, null when off.
        return state ? new Object[] {label} : null;
    }

    private void toggle() {
        state = !state;
        repaint();
        // The listener is read once, so a listener removed on another thread cannot become null
        // between the check and the call.
        ItemListener l = itemListener;
        if (l != null) {
            l.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, label,
                    state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
        }
    }

    public void paint(Graphics g) {
        int w = getWidth(), h = getHeight();
        FontMetrics fm = g.getFontMetrics();
        // This baseline centres one text line. With h 20, height 15 and ascent 12, the baseline is
        // 2 + 12 = 14.
        int ty = (h - fm.getHeight()) / 2 + fm.getAscent();
        if (kind == 1) {
            // The box is 13 pixels at most and shrinks on short buttons. For example, h 10 gives
            // 8.
            int box = Math.min(h - 2, 13);
            int by = (h - box) / 2;
            g.setColor(Color.white);
            g.fillRect(1, by, box, box);
            g.setColor(getForeground());
            g.drawRect(1, by, box, box);
            if (state) {
                // The tick is two lines from the left middle down to the bottom centre and then up
                // to the top right.
                g.drawLine(3, by + box / 2, 1 + box / 2, by + box - 3);
                g.drawLine(1 + box / 2, by + box - 3, box - 1, by + 2);
            }
            if (bitmapStyle && image != null) {
                // The image is drawn at its own size from the top edge, not centred like the
                // label.
                g.drawImage(image, box + 5, 0, this);
            } else {
                g.drawString(label, box + 5, ty);
            }
        } else {
            g.setColor(getBackground());
            // Raised while off and sunken while on.
            g.fill3DRect(0, 0, w, h, !state);
            g.setColor(getForeground());
            if (bitmapStyle && image != null) {
                // Image.getWidth and getHeight return -1 until the size is known, so an image
                // still loading is placed slightly off centre.
                g.drawImage(image, (w - image.getWidth(this)) / 2, (h - image.getHeight(this)) / 2, this);
            } else {
                g.drawString(label, (w - fm.stringWidth(label)) / 2, ty);
            }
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
            // The walk stops at the first MyWindow or the top. A null result is not cached, so the
            // search runs again on each event until one is found.
            for (; !(p instanceof BorderedFrame.MyWindow) && p != null; p = p.getParent());
            grandParent = (BorderedFrame.MyWindow) p;
        }
        return grandParent;
    }

    protected void processEvent(AWTEvent e) {
        // Without a MyWindow above it, the button handles the event itself at once.
        if (getGrandParent() == null) {
            asyncProcessEvent(e);
        } else {
            grandParent.processEvent(e);
        }
    }

    /**
     * Key events count only while the accept is active; a release of the mouse or the space bar
     * flips the state.
     */
    public void asyncProcessEvent(AWTEvent e) {
        int id = e.getID();
        if (!activated && (id == KeyEvent.KEY_PRESSED || id == KeyEvent.KEY_RELEASED
                           || id == KeyEvent.KEY_TYPED)) {
            return;
        }
        // The listeners see events even while the button is disabled. Only focus and toggling are
        // skipped.
        super.processEvent(e);
        if (!isEnabled()) {
            return;
        }
        if (id == MouseEvent.MOUSE_PRESSED) {
            requestFocus();
        } else if (id == MouseEvent.MOUSE_RELEASED && contains(((MouseEvent) e).getPoint())) {
            toggle();
        } else if (id == KeyEvent.KEY_RELEASED && ((KeyEvent) e).getKeyCode() == KeyEvent.VK_SPACE) {
            toggle();
        }
    }
}
