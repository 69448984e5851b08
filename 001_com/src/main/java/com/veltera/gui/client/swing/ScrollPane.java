/*
 * Puts a component inside a scroll pane that takes no focus itself. Colour, font, enabled state,
 * focus and key, focus and mouse listeners are redirected to the wrapped component, so code
 * treating the scroll pane as the control acts on the inner component. Every override checks the
 * stored component first and falls back to the JScrollPane behaviour when it is null.
 */
package com.veltera.gui.client.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * A JScrollPane that is not focusable itself and forwards colors, font,
 * listeners and focus to the wrapped component.
 */
public class ScrollPane
    extends JScrollPane
{
    public final String rcsid = "$Id: ScrollPane.java,v 1.1 2009/03/23 08:13:51 jdoe Exp $";
    /**
     * Wrapped view component; while it is null, each override behaves like a plain JScrollPane.
     */
    private Component comp;

    /**
     * Creates a new ScrollPane instance.
     *
     * @param comp
     *            the component to be used with the JScrollPane
     */
    public ScrollPane(Component comp)
    {
        // Overrides called from within the JScrollPane constructor run before comp is assigned,
        // which is why each of them has a null branch.
        super(comp);
        this.comp = comp;
        
        // The superclass method is called directly, because this class's own setFocusable would
        // pass the call on to the wrapped component instead.
        super.setFocusable(false);
        JScrollBar vsb = getVerticalScrollBar();
        if (vsb != null)
        {
            vsb.setFocusable(false);
        }
        JScrollBar hsb = getHorizontalScrollBar();
        if (hsb != null)
        {
            hsb.setFocusable(false);
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.JComponent#setBackground(java.awt.Color)
     */
    public void setBackground(Color bg)
    {
        if (comp == null)
        {
            super.setBackground(bg);
        }
        else
        {
            comp.setBackground(bg);
        }
    }
    
    /* (non-Javadoc)
     * @see javax.swing.JComponent#getBackground()
     */
    public Color getBackground()
    {
        if (comp == null)
        {
            return super.getBackground();
        }
        else
        {
            return comp.getBackground();
        }
    }
    
    /* (non-Javadoc)
     * @see javax.swing.JComponent#setForeground(java.awt.Color)
     */
    public void setForeground(Color fg)
    {
        if (comp == null)
        {
            super.setForeground(fg);
        }
        else
        {
            comp.setForeground(fg);
        }
    }
    
    /* (non-Javadoc)
     * @see javax.swing.JComponent#getForeground()
     */
    public Color getForeground()
    {
        if (comp == null)
        {
            return super.getForeground();
        }
        else
        {
            return comp.getForeground();
        }
    }
    
    /* (non-Javadoc)
     * @see javax.swing.JComponent#setEnabled(boolean)
     */
    public void setEnabled(boolean e)
    {
        // Enabling or disabling affects the pane, both scroll bars and mouse-wheel scrolling, and
        // then the wrapped component.
        super.setEnabled(e);
        
        getVerticalScrollBar().setEnabled(e);
        getHorizontalScrollBar().setEnabled(e);
        setWheelScrollingEnabled(e);
        
        if (comp != null)
        {
            comp.setEnabled(e);
        }
    }
    
    /* (non-Javadoc)
     * @see javax.swing.JComponent#isEnabled()
     */
    public boolean isEnabled()
    {
        // Once a component is wrapped, the reported state is the component's, not the pane's.
        if (comp == null)
        {
            return super.isEnabled();
        }
        else
        {
            return comp.isEnabled();
        }
    }
    
    /* (non-Javadoc)
     * @see javax.swing.JComponent#setFont(java.awt.Font)
     */
    public void setFont(Font f)
    {
        if (comp == null)
        {
            super.setFont(f);
        }
        else
        {
            comp.setFont(f);
        }
    }
    
    /* (non-Javadoc)
     * @see javax.swing.JComponent#getFont()
     */
    public Font getFont()
    {
        if (comp == null)
        {
            return super.getFont();
        }
        else
        {
            return comp.getFont();
        }
    }
    
    /* (non-Javadoc)
     * @see java.awt.Component#addKeyListener(java.awt.event.KeyListener)
     */
    public void addKeyListener(KeyListener l)
    {
        // Listeners are registered on the wrapped component so that they receive its events;
        // removal is redirected the same way so add and remove calls stay paired.
        if (comp == null)
        {
            super.addKeyListener(l);
        }
        else
        {
            comp.addKeyListener(l);
        }
    }
    
    /* (non-Javadoc)
     * @see java.awt.Component#removeKeyListener(java.awt.event.KeyListener)
     */
    public void removeKeyListener(KeyListener l)
    {
        if (comp == null)
        {
            super.removeKeyListener(l);
        }
        else
        {
            comp.removeKeyListener(l);
        }
    }
    
    /* (non-Javadoc)
     * @see java.awt.Component#addFocusListener(java.awt.event.FocusListener)
     */
    public void addFocusListener(FocusListener l)
    {
        if (comp == null)
        {
            super.addFocusListener(l);
        }
        else
        {
            comp.addFocusListener(l);
        }
    }
    
    /* (non-Javadoc)
     * @see java.awt.Component#removeFocusListener(java.awt.event.FocusListener)
     */
    public void removeFocusListener(FocusListener l)
    {
        if (comp == null)
        {
            super.removeFocusListener(l);
        }
        else
        {
            comp.removeFocusListener(l);
        }
    }
    
    /* (non-Javadoc)
     * @see java.awt.Component#addMouseListener(java.awt.event.MouseListener)
     */
    public void addMouseListener(MouseListener l)
    {
        if (comp == null)
        {
            super.addMouseListener(l);
        }
        else
        {
            comp.addMouseListener(l);
        }
    }

    /* (non-Javadoc)
     * @see java.awt.Component#removeMouseListener(java.awt.event.MouseListener)
     */
    public void removeMouseListener(MouseListener l)
    {
        if (comp == null)
        {
            super.removeMouseListener(l);
        }
        else
        {
            comp.removeMouseListener(l);
        }
    }
    
    /* (non-Javadoc)
     * @see java.awt.Component#setFocusable(boolean)
     */
    public void setFocusable(boolean b)
    {
        // With a component present, focusability changes on the component and the pane stays
        // non-focusable as set in the constructor.
        if (comp == null)
        {
            super.setFocusable(b);
        }
        else
        {
            comp.setFocusable(b);
        }
    }
    
    /*
     * (non-Javadoc)
     * @see java.awt.Component#requestFocus()
     */
    public void requestFocus()
    {
        // Focus requests go to the wrapped component, since the pane itself cannot hold focus.
        if (comp == null)
        {
            super.requestFocus();
        }
        else
        {
            comp.requestFocus();
        }
    }
    
    public void setToolTipText(String tt)
    {
        // Tool tips are set only on a wrapped JComponent; in any other case the call is ignored
        // and the pane gets no tool tip.
        if (comp != null && comp instanceof JComponent)
        {
            ((JComponent)comp).setToolTipText(tt);
        }
    }
}
