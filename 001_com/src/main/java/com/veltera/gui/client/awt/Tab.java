/*
 * Draws a strip of titled tabs that wraps onto more rows when needed, and tracks one selected
 * index. Each tab may carry an icon and its own enabled flag. Tabs are kept in a Vector in display
 * order. getSize works out how many rows the current width needs, so the height grows as tabs
 * wrap, and paint lays out the same rows and records each tab's bounds. Mouse presses find a tab
 * through those recorded bounds, and the left and right arrow keys step to the previous or next
 * enabled tab. Both paths go through setWillBeSelectionIndex, where listeners can veto the change
 * by throwing TabChangeException.
 */
package com.veltera.gui.client.awt;

import com.veltera.gui.client.TabChangeException;
import com.veltera.gui.client.TabWillChangeEvent;
import com.veltera.gui.client.TabWillChangeListener;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

public class Tab extends Component implements MouseListener, KeyListener {
	private static final String rcsid = "$Id: Tab.java,v 1.8 2008/06/16 13:15:13 devuser1 Exp $";
	/**
	 * A fixed 2-pixel margin on every side, shared by all instances and returned by getInsets.
	 */
	private static final Insets insets = new Insets(2,2,2,2);
	/**
	 * Added to each tab's text width, and added to the font height to get rowHeight; half of it
	 * sits above the text.
	 */
	private static final int STRING_PAD = 8;
	/**
	 * The gap counted between an icon and its title when measuring a tab's width.
	 */
	private static final int IMG_PAD = 3;

	/**
	 * Set by setFont; getSize checks for null before using it.
	 */
	private FontMetrics metrics;
	private Vector tabs;
	/**
	 * An index into tabs, or -1 when there is no selection.
	 */
	private int selectionIndex;
	private Vector listeners;
	/**
	 * These four colours are derived together in setBackground, which the constructor calls, so
	 * they are set before any paint.
	 */
	private Color noSelBorderColor;
	private Color noSelBackground;
	private Color intTabBorderColor;
	private Color extTabBorderColor;
	/**
	 * The cached row count, refreshed by calculateRows each time getSize runs.
	 */
	private int rows=1;
	private int baseline;
	private int rowHeight;

	private class TabObj {
		private int id;
		private String title;
		/**
		 * Recorded by paint on each pass; it stays null until the first paint, so location2Tab
		 * cannot match a tab before then.
		 */
		private Rectangle bounds;
		private Image image;
		private boolean enabled = true;

		TabObj (String t, int id) {
			this.title = t;
			this.id = id;
		}
	}

	public Tab () {
		tabs = new Vector();
		listeners = new Vector();
		selectionIndex = -1;
		setFont(new Font("sansserif",Font.BOLD, 12));
		setBackground(Color.lightGray);
		addMouseListener(this);
		addKeyListener(this);
		enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
	}

	public void addTabWillChangeListener(TabWillChangeListener twcl) {
		listeners.addElement(twcl);
	}
	public void removeTabWillChangeListener(TabWillChangeListener twcl) {
		listeners.removeElement(twcl);
	}

	/**
	 * An index out of range makes elementAt throw, and the catch turns that into null, so every
	 * per-index setter and getter ignores bad indexes.
	 */
	private TabObj getTabAt(int i) {
		try {
			return (TabObj)tabs.elementAt(i);
		} catch (Exception e) {
			return null;
		}
	}

	public void setTitleAt(int i,String s) {
		TabObj tab = getTabAt(i);
		if (tab != null) {
			tab.title = s;
			repaint();
		}
	}

	public void setEnabledAt(int i, boolean e) {
		TabObj tab = getTabAt(i);
		if (tab != null) {
			tab.enabled = e;
			repaint();
		}
	}

	public void setIconAt(int i, Image im) {
		TabObj tab = getTabAt(i);
		if (tab != null) {
			tab.image = im;
			if (im != null) {
				// Row height only grows here: a 16-pixel icon gives 16+8=24. While the image
				// height is still unknown, getHeight returns -1, and max keeps the current value.
				rowHeight = Math.max(im.getHeight(null) + STRING_PAD, rowHeight);
			}
			repaint();
		}
	}

	public Image getIconAt(int i) {
		TabObj tab = getTabAt(i);
		if (tab != null) {
			return tab.image;
		} else {
		    return null;
		}
	}

	public String getTitleAt(int i) {
		TabObj tab = getTabAt(i);
		if (tab != null) {
			return tab.title;
		} else {
		    return null;
		}
	}

	/**
	 * Sets the index directly, with no range check and no listener notification.
	 */
	public void setSelectionIndex(int i) {
		selectionIndex = i;
		repaint();
	}

	/**
	 * Indexes outside 0..size-1 are ignored. A listener that throws TabChangeException stops the
	 * loop, so later listeners are not called and the selection stays as it was.
	 */
	public void setWillBeSelectionIndex(int i) {
		if (i >= 0 && i < tabs.size()) {
			TabWillChangeEvent evt = new TabWillChangeEvent(this, i);
			Enumeration en = listeners.elements();
			try {
				while (en.hasMoreElements()) {
					((TabWillChangeListener)en.nextElement()).stateWillChange(evt);
				}
				setSelectionIndex(i);
			} catch (TabChangeException tce) {}
		}
	}

	public int getSelectionIndex() {
		return selectionIndex;
	}

	public void removeAllTabs() {
		tabs.clear();
		selectionIndex = -1;
		repaint();
	}

	public int getTabCount() {
		return tabs.size();
	}

	/**
	 * If the selected tab is removed, the index is kept, so it now points at the tab that slid
	 * into its place. It wraps to 0 when the removed tab was last, and becomes -1 when no tabs
	 * remain. A removal before the selection shifts the index down by one.
	 */
	public void removeTab(int i) {
	    int n = tabs.size();
		if (i >= 0 && i < n) {
			tabs.remove(i);
			if (selectionIndex == i) {
			    if (n == 1) {
			        selectionIndex = -1;
			    } else if (i == n -1) {
			        selectionIndex = 0;
			    }
			} else if (i < selectionIndex) {
			    selectionIndex--;
			}
			repaint();
		}
	}

	/**
	 * An index outside 0..size appends at the end. The first tab added to an empty strip becomes
	 * selected.
	 */
	public int addTab(String title, int i) {
		if (i < 0 || i > tabs.size()) i = tabs.size();
		TabObj tab = new TabObj(title, i);
		tabs.add(i, tab);
		if (selectionIndex == -1) selectionIndex = 0;
		repaint();
		return i;
	}

	public void addTab(String s) {
		addTab(s,tabs.size());
	}

	public Insets getInsets() {
		return insets;
	}

	/**
	 * Row height is the font height plus 8, and the baseline is the ascent plus 4, so text sits 4
	 * pixels below the row top. Calling this again resets rowHeight and drops any growth made by
	 * icons.
	 */
	public void setFont(Font f) {
		super.setFont(f);
		metrics = getFontMetrics(f);
		rowHeight = metrics.getHeight() + STRING_PAD;
		baseline = metrics.getAscent() + (STRING_PAD/2);
	}

	public Dimension getPreferredSize() {
		return getSize();
	}

	public Dimension getMinimumSize() {
		return getSize();
	}

	public Dimension getMaximumSize() {
		return getSize();
	}

	/**
	 * The width is left to the layout; only the height is recomputed, as rowHeight times the
	 * wrapped row count. The preferred, minimum and maximum sizes all return this value.
	 */
	public Dimension getSize() {
		Dimension Return = super.getSize();
		if (metrics != null) {
			calculateRows();
			Return.height = rowHeight * rows;
		}
		return Return;
	}

	/**
	 * Example: a 40-pixel title with a 16-pixel icon gives 40+8+16+3=67.
	 */
	private int getTabWidth(TabObj tab) {
		int Return = metrics.stringWidth(tab.title) + STRING_PAD;
		if (tab.image != null) {
			Return += tab.image.getWidth(null) + IMG_PAD;
		}
		return Return;
	}

	// Counts how many rows are needed to lay out all tabs within the current width
	private void calculateRows() {
		int len;
		int x = 0;
		int width = super.getWidth();
		int r = 1;
		Enumeration e = tabs.elements();
		TabObj tab;
		int i=0;
		while (e.hasMoreElements()) {
			tab = (TabObj)e.nextElement();
			len = getTabWidth(tab);
			if (len +x > width && i>0) {
				x = len;
				r++;
			} else {
				x += len;
			}
			i++;
		}
		rows = r;
	}

	/**
	 * Uses the same wrap rule as calculateRows, so the rows drawn match the height getSize
	 * reported.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		TabObj tab;
		Dimension size = getSize();
		int x=0, y=0, len, i=0;
		Enumeration en = tabs.elements();

		g.setColor(extTabBorderColor);
		g.drawLine(size.width -1,size.height -1, size.width -1,size.height -1);
		g.setColor(intTabBorderColor);
		g.drawLine(size.width -2,size.height -2, size.width -2,size.height );

		while (en.hasMoreElements()) {
			tab = (TabObj)en.nextElement();
			len = getTabWidth(tab);
			if (len +x > size.width && i>0) {
				x = 0;
				y += rowHeight;
			}
			tab.bounds = new Rectangle(x,y,len,rowHeight);
			// The selected tab is not filled, so the component background shows through, unless
			// the tab or the strip is disabled. Unselected tabs are filled darker and their
			// borders start lower, which makes them look set back.
			if (selectionIndex == i) {
				if (!isEnabled() || !tab.enabled) {
					g.setColor(Color.lightGray);
					g.fillRect(x,y+1, len -1,rowHeight -2);
				}
				g.setColor(noSelBorderColor);
				g.drawLine(x,y+1,x,y+rowHeight -2) ;
				g.setColor(extTabBorderColor);
				g.drawLine(x+len,y+1,x+len,y+rowHeight -2);
				if (tab.image != null) {
					g.drawImage(tab.image,x+3,y+3,null);
				}
				g.setColor(isEnabled() && tab.enabled? getForeground() : Color.gray);								
				int x1 = x+3;
				if (tab.image != null) {
					x1 += tab.image.getWidth(null)+3;
				}
				g.drawString(tab.title, x1, y + baseline);
			} else {
				g.setColor(isEnabled() && tab.enabled? noSelBackground : Color.gray);
				g.fillRect(x,y+1, len -1,rowHeight -2);
				g.setColor(noSelBorderColor);
				g.drawLine(x,y+3,x,y+rowHeight -2) ;
				g.setColor(extTabBorderColor);
				g.drawLine(x+len -1,y+3,x+len -1,y+rowHeight -2);
				g.setColor(intTabBorderColor);
				g.drawLine(x+len -2,y+4,x+len -2,y+rowHeight -2);
				if (tab.image != null) {
					g.drawImage(tab.image,x+3,y+3,null);
				}
				g.setColor(isEnabled() && tab.enabled? getForeground() : Color.lightGray);								
				int x1 = x+3;
				if (tab.image != null) {
					x1 += tab.image.getWidth(null)+3;
				}
				g.drawString(tab.title, x1, y + baseline);
			}
			x += len;
			i++;
		}
		g.setColor(noSelBorderColor);
		// Draws the bottom border from the end of the last tab to the right edge.
		g.drawLine(x,size.height -1,size.width -2,size.height -1);
	}

	/**
	 * Derives the unselected fill and the two shades of shadow border by darkening, and the
	 * highlight border by brightening twice. A null colour throws at c.darker().
	 */
	public void setBackground(Color c) {
		super.setBackground(c);
		noSelBackground = c.darker();
		intTabBorderColor = noSelBackground.darker();
		extTabBorderColor = intTabBorderColor.darker();
		noSelBorderColor = c.brighter().brighter();
	}

	public void mouseClicked(MouseEvent e) {}
	public void mouseEntered (MouseEvent e) {}
	public void mouseExited (MouseEvent  e) {}

	private TabObj location2Tab (int x, int y) {
		TabObj tab;
		Enumeration en = tabs.elements();
		while (en.hasMoreElements()) {
			tab = (TabObj)en.nextElement();
			if (tab.bounds != null && tab.bounds.contains(x,y)) {
				return tab;
			}
		}
		return null;
	}

	/**
	 * indexOf(null) gives -1, so the tab null check guards the lookup. Focus is requested even for
	 * a disabled tab, so the arrow keys work afterwards. Pressing the tab that is already selected
	 * does nothing.
	 */
	public void mousePressed(MouseEvent e) {
		TabObj tab = location2Tab(e.getX(),e.getY());
		int idx = tabs.indexOf(tab);
		if (tab != null && idx != selectionIndex) {
			this.requestFocus();
			if (this.isEnabled() && tab.enabled) {
				setWillBeSelectionIndex(idx);
			}
		}
	}

	public void mouseReleased(MouseEvent e) {}

	// Searches forward, wrapping around, for the next enabled tab
	private int getNextEnabledTab(int fromIdx) {
	    int i = fromIdx + 1;
		for (;;) {
		    if (i == getTabCount()) {
		        i = 0;
		    }
		    if (i == fromIdx || getTabAt(i).enabled) {
		        return i;
		    }
			i++;
		}
	}
	// Searches backward, wrapping around, for the previous enabled tab
	private int getPreviousEnabledTab(int fromIdx) {
	    int i = fromIdx - 1;
		for (;;) {
		    if (i == -1) {
		        i= getTabCount() - 1;
		    }
		    if (i == fromIdx || getTabAt(i).enabled) {
		        return i;
		    }
		    i--;
		}
	}
	/**
	 * Only the left and right arrows act, and nothing happens when the strip is disabled or empty.
	 * If the search returns the current index, no event is fired.
	 */
	public void keyPressed(KeyEvent e) {
	    int newIdx;
	    switch (e.getKeyCode()) {
	    case KeyEvent.VK_LEFT:
	        if (isEnabled() && getTabCount() > 0) {
	            newIdx = getPreviousEnabledTab(selectionIndex);
	            if (newIdx != selectionIndex) {
	                setWillBeSelectionIndex(newIdx);
	            }
	        }
	        break;
	    case KeyEvent.VK_RIGHT:
	        if (isEnabled() && getTabCount() > 0) {
	            newIdx = getNextEnabledTab(selectionIndex);
	            if (newIdx != selectionIndex) {
	                setWillBeSelectionIndex(newIdx);
	            }
	        }
	        break;
	    }
	}
	public void keyReleased(KeyEvent e) {}
	public void keyTyped(KeyEvent e) {}

	public void setVisible(boolean v) {
		// Showing the strip forces a repaint so the tab bounds are recorded again.
		super.setVisible(v);
		if (v) repaint();
	}
}
