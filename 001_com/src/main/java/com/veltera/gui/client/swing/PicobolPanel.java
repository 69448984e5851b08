/*
 * A panel that wraps one PicobolWidget and stands in for it, redirecting colours, font, enabled
 * state, focus and key, focus and mouse listeners to the wrapped component instead of itself. The
 * constructor adds the widget as a child, by default in a one-row GridLayout, and makes the panel
 * itself unfocusable. Each override falls back to JPanel behaviour while comp is null, which is
 * the case for any call made during super(l) before the field is assigned.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.client.PicobolWidget;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A JPanel which can contain a PicobolWidget and that will behave like this 
 * Picobol widget.
 */
public class PicobolPanel extends JPanel implements PicobolWidget {
     
    public final String rcsid = "$Id: PicobolPanel.java,v 1.3 2008/01/18 14:43:12 jdoe Exp $";

    /**
     * The wrapped widget, also added as a child by the constructor; it is null until the
     * constructor assigns it.
     */
    private PicobolWidget comp;
    
    /**
     * Create a PicobolPanel swapping for the "comp" 
     * @param comp The PicobolWidget for which substitute the Panel 
     */
    public PicobolPanel(PicobolWidget comp) {
        // A null layout here selects the one-row GridLayout default in the other constructor.
        this(comp, null);
    }    
    
    /**
     * Create a PicobolPanel swapping for "comp" using the provided layout manager.
     * @param comp The PicobolWidget for which substitute the Panel
     * @param l The layout manager to use
     * @see JPanel#JPanel(LayoutManager)
     */
    public PicobolPanel(PicobolWidget comp, LayoutManager l) {
        super(l);
        
        // GridLayout(1, 0) means one row with as many columns as children, so a single child fills
        // the whole panel.
        if (l == null) 
            super.setLayout(new GridLayout(1, 0));
        
        // The cast requires the widget to be a Component. add runs before the field is set, so
        // overrides reached from add still take their JPanel branch.
        add((Component)comp);
        this.comp = comp;
        // Calls super directly because the overridden setFocusable would forward to comp instead
        // of making the panel itself unfocusable.
        super.setFocusable(false);
    }

    /**
     * Unlike the property overrides, these two calls have no null check and rely on the
     * constructor having stored comp.
     */
    public void setActiveAccept(boolean a) {
        comp.setActiveAccept(a);
    }

    public void asyncProcessEvent(AWTEvent e) {
    }

    public boolean getActiveAccept() {
        return comp.getActiveAccept();
    }
    
    /**
     * Once comp is set, the colour, enabled and font overrides write to and read from it, leaving
     * the panel's own values untouched. Example: setBackground(red) followed by getBackground
     * returns comp's red.
     */
    public void setBackground(Color bg) {
        if (comp == null)
            super.setBackground(bg);
        else
            comp.setBackground(bg);
    }

    public Color getBackground() {
        if (comp == null)
            return super.getBackground();
        else 
            return comp.getBackground(); 
    }

    public void setForeground(Color fg) {
        if (comp == null)
            super.setForeground(fg);
        else
            comp.setForeground(fg);
    }

    public Color getForeground() {
        if (comp == null)
            return super.getForeground();
        else 
            return comp.getForeground(); 
    }

    public void setEnabled(boolean e) {
        if (comp == null)
            super.setEnabled(e);
        else
            comp.setEnabled(e);
    }

    public boolean isEnabled() {
        if (comp == null)
            return super.isEnabled();
        else 
            return comp.isEnabled(); 
    }
    
    public void setFont(Font font) {
        if (comp == null)
            super.setFont(font);
        else
            comp.setFont(font);
    }

    public Font getFont() {
        if (comp == null)
            return super.getFont();
        else 
            return comp.getFont(); 
    }
    
    /**
     * Listeners added here are registered on the child, so its events reach them; removal goes the
     * same route so it finds them there.
     */
    public void addKeyListener(KeyListener kl) {
        if (comp == null) 
            super.addKeyListener(kl);
        else 
            comp.addKeyListener(kl);
    }

    public void removeKeyListener(KeyListener kl) {
        if (comp == null) 
            super.removeKeyListener(kl);
        else 
            comp.removeKeyListener(kl);
    }
    
    public void addFocusListener(FocusListener fl) {
        if (comp == null) 
            super.addFocusListener(fl);
        else 
            comp.addFocusListener(fl);
    }

    public void removeFocusListener(FocusListener fl) {
        if (comp == null) 
            super.removeFocusListener(fl);
        else 
            comp.removeFocusListener(fl);
    }

    public void addMouseListener(MouseListener fl) {
        if (comp == null) 
            super.addMouseListener(fl);
        else 
            comp.addMouseListener(fl);
    }

    public void removeMouseListener(MouseListener fl) {
        if (comp == null) 
            super.removeMouseListener(fl);
        else 
            comp.removeMouseListener(fl);
    }

    /**
     * Not implemented for this class
     * @param selfAct it is ignored
     */
    public void setSelfAct(boolean selfAct) {        
    }

    /**
     * Not implemented for this class
     * @return always false
     */
    public boolean getSelfAct() {
        return false;
    }

    /**
     * Forwarded like the other properties, which is why the constructor calls super.setFocusable
     * directly.
     */
    public void setFocusable(boolean focusable) {
        if (comp == null) 
            super.setFocusable(focusable);
        else 
            comp.setFocusable(focusable);
    }
    
    /**
     * The focus request goes to the wrapped widget rather than to the unfocusable panel.
     */
    public void requestFocus() {
        if (comp == null) 
            super.requestFocus();
        else 
            comp.requestFocus();
    }
    
    /**
     * Applied only when comp is a JComponent; otherwise, and while comp is null, the tip text is
     * dropped rather than set on the panel.
     */
    public void setToolTipText(String tt) {
        if (comp != null && comp instanceof JComponent) {
            ((JComponent)comp).setToolTipText(tt);
        }
    }
}
