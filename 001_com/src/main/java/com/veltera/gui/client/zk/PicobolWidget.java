/*
 * Common contract for the client widgets. It has two flags, active accept and self act, plus the
 * size, position, colour, font, focus, visibility and style-class calls. Code holding a widget
 * through this interface can make these calls without knowing the concrete class.
 */
package com.veltera.gui.client.zk;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;

import org.zkoss.zk.ui.Component;

public interface PicobolWidget {
	public final String rcsid = "$Id: PicobolWidget.java,v 1.1 2006/10/17 10:23:34 marco Exp $";
	public void setActiveAccept(boolean b);
	public boolean getActiveAccept();
	public void setSelfAct(boolean b);
	public boolean getSelfAct();
	public void setBackground(Color c);
	public void setForeground(Color c);
	/**
	 * Unlike the AWT method of the same name, this form returns a boolean, so every implementation
	 * must report a result.
	 */
	public boolean setVisible(boolean b);
	public void setEnabled(boolean b);
	public void requestFocus();
	public void setSize(int w, int h);
	public void setSize(Dimension d);
	public Dimension getSize();
	public void setBounds(int x, int y, int w, int h);
	public Rectangle getBounds();
	public void setLocation(int x, int y);
	public void setFont(Font theFont);
	public boolean isEnabled();
	public boolean isVisible();
	public Color getForeground();
	public Color getBackground();
	/**
	 * Implementations may return null; the tab and tree view always do.
	 */
	public Component getImageComponent();
	public void destroy();
	public void setFontCmp( LocalFontCmp font );
	public void invalidate();
	
	public void setSclass(String sclass);
	public void setZclass(String zclass);
}
