/*
 * Contract that lets code drive a widget through one type. It covers an accept-active flag and a
 * self-act flag, each with a getter and setter, and an asyncProcessEvent entry point for events.
 * It also includes a subset of charva component methods for colors, visibility, location, bounds,
 * size, enablement, focus and key listeners.
 */
package com.veltera.gui.client.charva;

import charva.awt.Color;
import charva.awt.Dimension;
import charva.awt.Point;
import charva.awt.Rectangle;
import charva.awt.event.AWTEvent;
import charva.awt.event.KeyListener;

public interface PicobolWidget {    
    public final String rcsid = "$Id$";
    
    public void setActiveAccept(boolean activeAccept);
    public boolean getActiveAccept();
    public void setSelfAct(boolean b);
    public boolean getSelfAct();
    public void asyncProcessEvent(AWTEvent ev);
    
    // Component interface
    public void setBackground(Color background);
    public void setVisible(boolean visible);
    public void setForeground(Color background);
    public boolean isVisible();
    public void setLocation(int x, int y);
    public void setLocation(Point point);
    public void setEnabled(boolean enable);
    public boolean isEnabled();
    public Color getForeground();
    public Color getBackground();
    public Rectangle getBounds();
    public void setBounds(int a, int b, int c, int d);
    public void requestFocus();    
    public void setSize(Dimension d);
    public void addKeyListener(KeyListener keyListener);

}
