/*
 * Declares the widget operations the client relies on. Five methods are specific to this
 * interface: the active-accept and self-act flag accessors and an asynchronous event entry point.
 * The remaining declarations carry the signatures of public java.awt.Component methods, so a
 * Component subclass already provides them and needs to implement only the five extra ones.
 * Callers can then drive different widget classes through this one type.
 */
package com.veltera.gui.client;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MenuComponent;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.dnd.DropTarget;
import java.awt.event.ComponentListener;
import java.awt.event.FocusListener;
import java.awt.event.InputMethodListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.im.InputContext;
import java.awt.im.InputMethodRequests;
import java.awt.image.ColorModel;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Locale;

/*
 *	ACU GUI Client - Common implementation base widget
 */

public interface PicobolWidget {
	public static final String rcsid ="$Id: PicobolWidget.java,v 1.1 2006/10/17 10:23:34 user1 Exp $";
	
	/**
	 * Paired setter and getter for a boolean flag, which implementations are expected to return
	 * unchanged.
	 */
	public void setActiveAccept(boolean b);
	public boolean getActiveAccept();
	public void setSelfAct(boolean b);
	public boolean getSelfAct();
	/**
	 * The final modifier on the parameter does not bind implementations; each class decides how
	 * the event is handed on.
	 */
	public void asyncProcessEvent (final AWTEvent e);
	public void add(PopupMenu popup);
	public void addComponentListener(ComponentListener l);
	public void addFocusListener(FocusListener l);
	public void addInputMethodListener(InputMethodListener l);
	public void addKeyListener(KeyListener l);
	public void addMouseListener(MouseListener l);
	public void addMouseMotionListener(MouseMotionListener l);
	public int checkImage(Image image, ImageObserver observer);
	public int checkImage(Image image, int width, int height, ImageObserver observer);
	public boolean contains(int x, int y);
	public boolean contains(Point p);
	public Image createImage(ImageProducer producer);
	public Image createImage(int width, int height);
	/**
	 * Component's own dispatchEvent is public and final, so a Component subclass satisfies this
	 * declaration without overriding it.
	 */
	public void dispatchEvent(AWTEvent e);
	public void doLayout();
	public void enableInputMethods(boolean enable);
	public float getAlignmentX();
	public float getAlignmentY();
	public Color getBackground();
	public Rectangle getBounds();
	/**
	 * Like the other overloads that take a result object, this fills rv and returns it instead of
	 * allocating a new object.
	 */
	public Rectangle getBounds(Rectangle rv);
	public ColorModel getColorModel();
	public Component getComponentAt(int x, int y);
	public Component getComponentAt(Point p);
	public ComponentOrientation getComponentOrientation();
	public Cursor getCursor();
	public DropTarget getDropTarget();
	public Font getFont();
	public FontMetrics getFontMetrics(Font font);
	public Color getForeground();
	public Graphics getGraphics();
	public int getHeight();
	public InputContext getInputContext();
	public InputMethodRequests getInputMethodRequests();
	public Locale getLocale();
	public Point getLocation();
	public Point getLocation(Point rv);
	/**
	 * Component throws IllegalComponentStateException here when the component is not showing.
	 */
	public Point getLocationOnScreen();
	public Dimension getMaximumSize();
	public Dimension getMinimumSize();
	public String getName();
	public Container getParent();
	public Dimension getPreferredSize();
	public Dimension getSize();
	public Dimension getSize(Dimension rv);
	public Toolkit getToolkit();
	/**
	 * Component returns the AWT tree lock, the object to synchronize on when reading or changing
	 * the component hierarchy.
	 */
	public Object getTreeLock();
	public int getWidth();
	public int getX();
	public int getY();
	public boolean hasFocus();
	public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h);
	public void invalidate();
	public boolean isDisplayable();
	public boolean isDoubleBuffered();
	public boolean isEnabled();
	public boolean isLightweight();
	public boolean isOpaque();
	public boolean isShowing();
	public boolean isValid();
	public boolean isVisible();
	public void list();
	public void list(PrintStream out);
	public void list(PrintStream out, int indent);
	public void list(PrintWriter out);
	public void list(PrintWriter out, int indent);
	public void paint(Graphics g);
	public void paintAll(Graphics g);
	/**
	 * This is the older Event-based API, not the AWTEvent one used by dispatchEvent and
	 * asyncProcessEvent.
	 */
	public boolean postEvent(Event e);
	public boolean prepareImage(Image image, ImageObserver observer);
	public boolean prepareImage(Image image, int width, int height, ImageObserver observer);
	public void print(Graphics g);
	public void printAll(Graphics g);
	/**
	 * Removal takes any MenuComponent, while add accepts only a PopupMenu.
	 */
	public void remove(MenuComponent popup);
	public void removeComponentListener(ComponentListener l);
	public void removeFocusListener(FocusListener l);
	public void removeInputMethodListener(InputMethodListener l);
	public void removeKeyListener(KeyListener l);
	public void removeMouseListener(MouseListener l);
	public void removeMouseMotionListener(MouseMotionListener l);
	public void removeNotify();
	public void repaint();
	public void repaint(int x, int y, int width, int height);
	/**
	 * In Component, the tm argument is the maximum delay in milliseconds before the update is
	 * requested.
	 */
	public void repaint(long tm);
	public void repaint(long tm, int x, int y, int width, int height);
	public void requestFocus();
	public void setBackground(Color c);
	public void setBounds(int x, int y, int width, int height);
	public void setBounds(Rectangle r);
	public void setComponentOrientation(ComponentOrientation o);
	public void setCursor(Cursor cursor);
	public void setDropTarget(DropTarget dt);
	public void setEnabled(boolean enabled);
	public void setFont(Font font);
	public void setForeground(Color c);
	public void setLocale(Locale l);
	public void setLocation(int x, int y);
	public void setLocation(Point p);
	public void setName(String name);
	public void setSize(Dimension d);
	public void setSize(int width, int height);
	public void setVisible(boolean visible);
	public void transferFocus();
	public void update(Graphics g);
	public void validate();
	/**
	 * Lets an implementation be kept out of keyboard focus traversal.
	 */
	public void setFocusable(boolean b);
}
