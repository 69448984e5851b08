/*
 * Tab is a panel that shows a JTabbedPane as a strip of tab headers only, while the visible
 * content goes in a separate raised-bevel panel with null layout placed in the centre. Each tab
 * page is an empty MyPanel that is one pixel thick and records the index the tab was given when it
 * was added. Presses and arrow keys on a tab do not select it. They notify every
 * TabWillChangeListener with the target index, and only selectIndex changes the selection once
 * there is more than one tab. For left and right placement, titles are drawn by TextIcon unless
 * textnorotate is set, and strip images stored per index in bitmapNumbers are joined to them
 * through GraphTextIcon.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.ScreenUtility;
import com.veltera.gui.client.TabChangeException;
import com.veltera.gui.client.TabWillChangeEvent;
import com.veltera.gui.client.TabWillChangeListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.plaf.TabbedPaneUI;

/**
 * TAB gui component.
 */
public class Tab 
       extends JPanel
       implements MouseListener, KeyListener
{
    public final String rcsid = "$Id: Tab.java,v 1.16 2009/03/23 08:22:41 devel Exp $";
	/**
	 * Listeners are notified in registration order by fireTabWillChangeEvent.
	 */
	private Vector		tabWillChangeListeners = new Vector();
	/**
	 * The setters and getters that test tabPane for null cover calls made while the JPanel
	 * constructor runs, because this field is assigned only after the superclass constructor
	 * returns.
	 */
	private MyTabbedPane  tabPane = new MyTabbedPane();
	/**
	 * With null layout the caller must give each child of this panel explicit bounds.
	 */
	private JPanel      borderedPane = new JPanel();
	private Image       image;
	private int         bitmapWidth;
	/**
	 * Maps a tab index (Integer) to its strip number (Integer, always > 0), so that setImage can
	 * rebuild the icons and removeTabAt can renumber them.
	 */
	private Hashtable   bitmapNumbers = new Hashtable();
	/**
	 * Defaults to false, so left and right tabs draw their text rotated.
	 */
	private boolean		textnorotate;

	/**
	 * Constructor.
	 */
	public Tab(boolean multiline)
	{
		tabPane.setTabLayoutPolicy(multiline ?
			JTabbedPane.WRAP_TAB_LAYOUT :
			JTabbedPane.SCROLL_TAB_LAYOUT);
		
		setLayout(new BorderLayout(0, 0));

        // This goes through the overridden addMouseListener and registers on tabPane, so
        // mousePressed sees presses on the tab headers.
        addMouseListener(this);
		tabPane.addKeyListener(this);

		borderedPane.setBorder(
			BorderFactory.createRaisedBevelBorder());
		// Neither tabPane nor borderedPane is added here; setTabPlacement must be called before
		// the component shows anything.
		borderedPane.setLayout(null);

		borderedPane.setOpaque(false);
		setOpaque(false);
	}

	/**
	 * Returns the panel containing the sub components.
	 */
	public JPanel getBorderedPane()
	{
		return borderedPane;
	}

    public void addTabWillChangeListener(TabWillChangeListener l)
    {
        tabWillChangeListeners.addElement(l);
	}

    public void removeTabWillChangeListener(TabWillChangeListener l)
    {
        tabWillChangeListeners.remove(l);
	}

	/**
	 * Sets the image strip used for the tab icons.
	 * @param img the image. 
	 */
	public void setImage(Image img) 
	{
		image = img;
		// Rebuilds the icon of every tab that has a strip number from the new image, or clears
		// those icons when img is null.
		Iterator it = bitmapNumbers.keySet().iterator();
		while (it.hasNext())
		{
			Integer k = (Integer) it.next();
			setIconAt(k.intValue(),
				image != null ? getIcon(((Integer)bitmapNumbers.get(k)).intValue()) : null);
		}
	}

	public Image getImage()
	{
		return image;
	}

	/**
	 * Sets the bitmap width for this component.
	 * @param w bitmap width.
	 */
	public void setBitmapWidth(int w) 
	{
		bitmapWidth = w;
	}

	public int getBitmapWidth()
	{
		return bitmapWidth;
	}
	
	public int addTab(String label, int insertionIndex)
	{
        Icon icon = null;

        String lbl = null;

		// The placement at the moment of adding decides between a plain title and a TextIcon, so
		// set placement and setTextNoRotate before adding tabs.
		switch (tabPane.getTabPlacement())
		{
		case SwingConstants.TOP:
		case SwingConstants.BOTTOM:
        	lbl = label;
			break;
		
		case SwingConstants.LEFT:
			if (textnorotate)
			{
				lbl = label;
			}
			else
			{
	     	    icon = new TextIcon(
	     	    	tabPane,
	     	    	label,
	     	    	SwingConstants.LEFT);
			}
        	break;
		
		case SwingConstants.RIGHT:
			if (textnorotate)
			{
				lbl = label;
			}
			else
			{
				icon = new TextIcon(
					tabPane,
					label,
					SwingConstants.RIGHT);
			}
			break;
		}

		// An index that is negative or at least the tab count appends instead. For example, with 3
		// tabs an insertionIndex of 5 adds the tab at 3 and returns 3.
		if (insertionIndex >= 0 && insertionIndex < tabPane.getTabCount())
		{
			tabPane.insertTab(lbl, icon,
				new MyPanel(insertionIndex),
				tabPane.getToolTipText(), 
				insertionIndex);
			// The disabled icon is set to the same icon so that a disabled vertical tab still
			// shows its rotated title.
			tabPane.setDisabledIconAt(insertionIndex, icon);
		}
		else
		{
			tabPane.addTab(lbl, icon,
				new MyPanel(tabPane.getTabCount()),
				tabPane.getToolTipText());
			tabPane.setDisabledIconAt(tabPane.getTabCount()-1, icon);
			insertionIndex = tabPane.getTabCount()-1;
		}
        return insertionIndex;
	}

	public int removeTabAt(int idx)
	{
		// The placeholder is read before removal because afterwards idx refers to the next tab.
		MyPanel mp = (MyPanel)tabPane.getComponentAt(idx);
		tabPane.removeTabAt(idx);
		bitmapNumbers.remove(new Integer(idx));
		// Keys above idx move down by one to follow the tabs. For example, {0:2, 2:5, 3:1} with
		// idx 1 removed becomes {0:2, 1:5, 2:1}.
		Hashtable shifted = new Hashtable();
		Iterator it = bitmapNumbers.keySet().iterator();
		while (it.hasNext())
		{
			Integer k = (Integer) it.next();
			shifted.put(k.intValue() > idx ? new Integer(k.intValue() - 1) : k, bitmapNumbers.get(k));
		}
		bitmapNumbers = shifted;
        // Returns the position recorded when the tab was created, not idx.
        return mp.getPosition();
	}

	public void setFont(Font f)
	{
		if (tabPane != null)
			tabPane.setFont(f);
		else
			super.setFont(f);
	}

	public Font getFont()
	{
		if (tabPane == null)
			return super.getFont();
		else
			return tabPane.getFont();
	}

	public int getSelectedIndex()
	{
		return tabPane.getSelectedIndex();
	}

    private ImageIcon getIcon(int strip)
    {
        // A strip number of zero or less means no icon; null is also returned when ScreenUtility
        // yields no image.
        if (strip > 0)
        {
            Image imageStrip = ScreenUtility.getImage(bitmapWidth, -1, image, strip);
            if (imageStrip != null)
				return new ImageIcon(imageStrip);
        }
		return null;
	}

	public void setBitmapNumberAt(int idx, int bn)
	{
		if  (bn > 0)
			bitmapNumbers.put(new Integer(idx), new Integer(bn));
		else
			bitmapNumbers.remove(new Integer(idx));

		// This runs in both branches, so a bn of zero or less also clears the icon shown.
		setIconAt(idx, getIcon(bn));
	}

	public void setIconAt(int idx, ImageIcon newIcon)
	{
		// RIGHT keeps +90 degrees with the image above the text (TOP); LEFT falls through after
		// flipping to -90 degrees with the image below (BOTTOM).
		double theta = Math.toRadians(90);
        int pos = SwingConstants.TOP;
		switch (tabPane.getTabPlacement())
		{
		case SwingConstants.TOP:
		case SwingConstants.BOTTOM:
			tabPane.setIconAt(idx, newIcon);
			break;
		case SwingConstants.LEFT:
			theta = -theta;
			pos = SwingConstants.BOTTOM;
		case SwingConstants.RIGHT:
			// the original image is rotated to follow the rotated text
			if (textnorotate)
			{
				tabPane.setIconAt(idx, newIcon);
			}
			else
			{
				Icon oldIcon = tabPane.getIconAt(idx);
				// If the current icon is neither a TextIcon nor a GraphTextIcon, the new icon is
				// not applied.
				if (oldIcon instanceof TextIcon && newIcon != null)
				{
					// The caller's ImageIcon is modified in place with the rotated image.
					newIcon.setImage(
					ScreenUtility.rotate(newIcon.getImage(), theta));
					tabPane.setIconAt(idx, 
						new GraphTextIcon(newIcon,
							(TextIcon)oldIcon,
							pos));
				} 
				else if (oldIcon instanceof GraphTextIcon)
				{
					GraphTextIcon di = (GraphTextIcon)oldIcon;
					if (newIcon == null)
						tabPane.setIconAt(idx, di.getTextIcon());
					else
					{
						newIcon.setImage(
							ScreenUtility.rotate(newIcon.getImage(), theta));
						tabPane.setIconAt(idx, 
							new GraphTextIcon(newIcon,
								di.getTextIcon(),
								pos));
					}
				}
			}
			break;
		default:
			break;
		}
		// doLayout runs even when nothing changed, for example for an unknown placement.
		doLayout();
	}

	public JTabbedPane getTabbedPane()
	{
		return tabPane;
	}

	public String getTitleAt(int idx)
	{
		switch (tabPane.getTabPlacement())
		{
		case SwingConstants.TOP:
		case SwingConstants.BOTTOM:
			return tabPane.getTitleAt(idx);
		case SwingConstants.LEFT:
		case SwingConstants.RIGHT:
			if (textnorotate)
				return tabPane.getTitleAt(idx);
			// For vertical tabs with rotated text the title lives inside the icon, so it is read
			// back from the TextIcon.
			Icon i = tabPane.getIconAt(idx);
			if (i instanceof TextIcon)
				return ((TextIcon)i).getLabel();
			else if (i instanceof GraphTextIcon)
				return ((GraphTextIcon)i).getTextIcon().getLabel();
			else
				return "";
		default:
			return "";
		}
	}

	public void setEnabledAt(int idx, boolean en)
	{
		tabPane.setEnabledAt(idx, en);
	}

	public void setTitleAt(int idx, String title)
	{
        // The defaults suit RIGHT; LEFT overrides both and falls through into the RIGHT branch.
        int rotate = SwingConstants.RIGHT,
        	pos = SwingConstants.TOP;
		switch (tabPane.getTabPlacement())
		{
		case SwingConstants.TOP:
		case SwingConstants.BOTTOM:
			tabPane.setTitleAt(idx, title);
			break;
		case SwingConstants.LEFT:
			rotate = SwingConstants.LEFT;
			pos = SwingConstants.BOTTOM;
		case SwingConstants.RIGHT:
			if (textnorotate)
				tabPane.setTitleAt(idx, title);
			else
			{
					Icon oldIcon = tabPane.getIconAt(idx);
					// Any graphic part is kept, and only the text icon is rebuilt with the new
					// title.
					if (oldIcon instanceof GraphTextIcon)
					{
						GraphTextIcon di = new GraphTextIcon(
							((GraphTextIcon)oldIcon).getGraphicIcon(),
								new TextIcon(
									tabPane,
									title,
									rotate),
								pos);
						tabPane.setIconAt(idx, di);
						tabPane.setDisabledIconAt(idx, di);
					}
					else
					{
						TextIcon ti = new TextIcon(tabPane, title, rotate);
						tabPane.setIconAt(idx, ti);
						tabPane.setDisabledIconAt(idx, ti);
					}
			}
		}
		doLayout();
	}

	public void setTabLayoutPolicy(int tlp)
	{
	    tabPane.setTabLayoutPolicy(tlp);
	}

	public int getTabCount()
	{
		return tabPane.getTabCount();
	}

	public void setBackground(Color bg)
	{
		if (tabPane == null)
			super.setBackground(bg);
		else
		{
			// The colour goes to this panel and both children, but getBackground reads it back
			// from tabPane only.
			super.setBackground(bg);
			tabPane.setBackground(bg);
			borderedPane.setBackground(bg);
		}
	}

	public Color getBackground()
	{
		if (tabPane == null)
			return super.getBackground();
		else
			return tabPane.getBackground();
	}

	public void setForeground(Color fg)
	{
		if (tabPane == null)
			super.setForeground(fg);
		else
			tabPane.setForeground(fg);
	}

	public Color getForeground()
	{
		if (tabPane == null)
			return super.getForeground();
		else
			return tabPane.getForeground();
	}

	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		tabPane.setEnabled(b);
	}

	public void setVisible(boolean b)
	{
		super.setVisible(b);
		tabPane.setVisible(b);
		borderedPane.setVisible(b);
	}

	public void setTabPlacement(int tp)
	{
		boolean oldVertical = tabPane.getTabPlacement() == SwingConstants.LEFT ||
							  tabPane.getTabPlacement() == SwingConstants.RIGHT;
		boolean newVertical = tp == SwingConstants.LEFT || tp == SwingConstants.RIGHT;

		// Every child is removed and tabPane is re-added on the matching edge. This is the only
		// place the two children are added.
		removeAll();
		tabPane.setTabPlacement(tp);
		switch (tp)
		{
		case SwingConstants.TOP:
			add(tabPane, BorderLayout.NORTH);
			break;
		case SwingConstants.LEFT:
			add(tabPane, BorderLayout.WEST);
			break;
		case SwingConstants.BOTTOM:
			add(tabPane, BorderLayout.SOUTH);
			break;
		case SwingConstants.RIGHT:
			add(tabPane, BorderLayout.EAST);
			break;
		}
		add(borderedPane, BorderLayout.CENTER);

		// Switching between horizontal and vertical placement with rotated text swaps the tab
		// insets so that padding follows the text direction.
		if (oldVertical != newVertical && !textnorotate)
			resetTabInsets();
	}

	void resetTabInsets()
	{
		// Serve per ricalcolare i valori di tabInsets quando
		// viene cambiata la tabplacement
		TabbedPaneUI ui = tabPane.getUI();
		if (ui != null)
		{
			try
			{
				// Only look-and-feels whose UI derives from BasicTabbedPaneUI are handled; others
				// are left unchanged.
				Class basicTabbedPaneUI = Class.forName("javax.swing.plaf.basic.BasicTabbedPaneUI"); 
				if (basicTabbedPaneUI.isAssignableFrom(ui.getClass()))
				{
					Field tabInsets = basicTabbedPaneUI.getDeclaredField("tabInsets");
					if (tabInsets != null && tabInsets.getType() == Insets.class )
					{
						tabInsets.setAccessible(true); // Super hack!
						Insets oldInsets = (Insets)tabInsets.get(ui);
						if (oldInsets == null)
							oldInsets = new Insets(0, 0, 0, 0);
						// Top swaps with left and bottom swaps with right. For example,
						// Insets(2,4,1,4) becomes Insets(4,2,4,1), and null insets count as all
						// zero.
						tabInsets.set(
							ui,
							new Insets(oldInsets.left,
									   oldInsets.top,
									   oldInsets.right,
									   oldInsets.bottom));
					}
				}
			}
			catch (Throwable t)
			{ 
				// Any reflection failure is printed and ignored, leaving the insets as they were.
				t.printStackTrace(); 
			}
		}
	}

	public void setSelectedIndex(int idx)
	{
		tabPane.setSelectedIndex(idx);
	}

	public void removeAllTabs()
	{
		tabPane.removeAll();
		// Every tab is gone, so no strip number can still apply.
		bitmapNumbers.clear();
	}
		
	public void setMnemonicAt(int idx, int c)
	{
		tabPane.setMnemonicAt(idx, c);
	}

	public void setDisplayedMnemonicIndexAt(int tabIndex, int mnemonicIndex)
	{
		tabPane.setDisplayedMnemonicIndexAt(tabIndex, mnemonicIndex);
	}

	/**
	 * Registers on c and on every nested container, but skips MyPanel placeholders and their
	 * subtrees.
	 */
	private void addMouseListener(Container c, MouseListener ml)
	{
		if (c instanceof MyPanel)
		{
			return;
		}
		c.addMouseListener(ml);
		Component[] comps = c.getComponents();
    	for (int i=0; i<comps.length; i++)
    	{
    	    if (comps[i] instanceof Container)
    			addMouseListener((Container)comps[i], ml);
        }
	}

	private void removeMouseListener(Container c, MouseListener ml)
	{
		if (c instanceof MyPanel)
		{
			return;
		}
		c.removeMouseListener(ml);
		Component[] comps = c.getComponents();
    	for (int i=0; i<comps.length; i++)
    	{
    	    if (comps[i] instanceof Container)
    			removeMouseListener((Container)comps[i], ml);
        }
	}

	public void addMouseListener(MouseListener l)
	{
		if (tabPane != null)
		{
			// On scroll layout with a java.version below "1.5", the listener is spread over the
			// pane's child containers instead of only the pane.
			if (tabPane.getTabLayoutPolicy() == JTabbedPane.SCROLL_TAB_LAYOUT &&
				System.getProperty("java.version").compareTo("1.5") < 0)
				addMouseListener(tabPane, l);
			else
				tabPane.addMouseListener(l);
		}
		else
			super.addMouseListener(l);
	}

	public void removeMouseListener(MouseListener l)
	{
		if (tabPane != null)
		{
			// This repeats the test in addMouseListener, so the tab layout policy must not change
			// between adding and removing a listener, or removal takes the wrong path.
			if (tabPane.getTabLayoutPolicy() == JTabbedPane.SCROLL_TAB_LAYOUT &&
				System.getProperty("java.version").compareTo("1.5") < 0)
				removeMouseListener(tabPane, l);
			else
				tabPane.removeMouseListener(l);
		}
		else
			super.removeMouseListener(l);
	}

	public void addKeyListener(KeyListener kl)
	{
		tabPane.addKeyListener(kl);
	}

	public void removeKeyListener(KeyListener kl)
	{
		tabPane.removeKeyListener(kl);
	}

	public void addFocusListener(FocusListener fl)
	{
		if (tabPane == null)
			super.addFocusListener(fl);
		else
			tabPane.addFocusListener(fl);
	}

	public void removeFocusListener(FocusListener fl)
	{
		// Unlike addFocusListener, this has no null check and assumes tabPane exists.
		tabPane.removeFocusListener(fl);
	}

	public void requestFocus()
	{
		tabPane.requestFocus();
	}

	public void setFocusable(boolean f)
	{
		tabPane.setFocusable(f);
	}

	public void selectIndex(int idx)
	{
		// When there is more than one tab this is the only call that changes the selection,
		// because MyTabbedPane ignores setSelectedIndex.
		tabPane.selectIndex(idx);
	}

	/**
	 * Steps forward and wraps past the last tab to 0. It returns fromIdx when every other tab is
	 * disabled. For example, with 4 tabs, fromIdx 3, tab 0 disabled and tab 1 enabled, it returns
	 * 1.
	 */
	private int getNextEnabledTab(int fromIdx)
	{
		int i = fromIdx+1;
		while (true)
		{
			if (i == tabPane.getTabCount())
				i = 0;
			if (i == fromIdx || tabPane.isEnabledAt(i))
				return i;
			i++;
		}
	}

	/**
	 * This mirrors getNextEnabledTab backwards, wrapping below 0 to the last tab.
	 */
	private int getPreviousEnabledTab(int fromIdx)
	{
		int i = fromIdx-1;
		while (true)
		{
			if (i == -1)
				i = tabPane.getTabCount()-1;
			if (i == fromIdx || tabPane.isEnabledAt(i))
				return i;
			i--;
		}
	}

	public void keyPressed(KeyEvent e)
	{
		if (tabPane.isEnabled())
		{
			try
			{
				int selIdx, newIdx;
				// Only the left and right arrows act. They announce the target tab and leave the
				// selection unchanged.
				switch (e.getKeyCode())
				{   
					case KeyEvent.VK_LEFT:
						selIdx = tabPane.getSelectedIndex();
						newIdx = getPreviousEnabledTab(selIdx);
						if (newIdx != selIdx)
						{
							fireTabWillChangeEvent(newIdx);
						}
						break;
					case KeyEvent.VK_RIGHT:
						selIdx = tabPane.getSelectedIndex();
						newIdx = getNextEnabledTab(selIdx);
						if (newIdx != selIdx)
						{
							fireTabWillChangeEvent(newIdx);
						}
						break;
				}
			}
			catch (TabChangeException ex)
			{
			}              
		}
	}
    private void fireTabWillChangeEvent(int i) throws TabChangeException	
    {
		// Out-of-range indices notify nobody. Otherwise each listener is called in turn, and an
		// exception stops the remaining ones.
		if (i >= 0 && i < tabPane.getTabCount())
		{
			TabWillChangeEvent evt = new TabWillChangeEvent(this, i);
			Enumeration e = tabWillChangeListeners.elements();
			while (e.hasMoreElements())
			{
				TabWillChangeListener l = (TabWillChangeListener)e.nextElement();
				l.stateWillChange(evt);
			}
		}
	}

	public void keyReleased(KeyEvent e)
	{
	}

	public void keyTyped(KeyEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
		if (tabPane.isEnabled())
		{
			TabbedPaneUI ui = tabPane.getUI();
    		// tabForCoordinate gives a negative value for a point outside every tab. That case,
    		// the current tab and disabled tabs send no event.
    		int idx = ui.tabForCoordinate(tabPane, e.getX(), e.getY());
    		if (idx < 0 || idx == tabPane.getSelectedIndex() || 
    			!tabPane.isEnabledAt(idx)) return;
			try
			{
		    	fireTabWillChangeEvent(idx);
			}
			catch (TabChangeException ex)
			{
			}              
		}
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}
	
    /**
     * Returns the tabbed pane.
     */
	public JTabbedPane getJTabbedPane() 
	{
			return tabPane;
	}

	public void mouseClicked(MouseEvent e){}
	public void mouseReleased(MouseEvent e){}

	/**
	 * Finds the current index of the tab whose recorded position equals idx, or -1 if none
	 * matches. The scan stops at the first tab without a component.
	 */
	public Integer getPosition(Integer idx)
	{
		if (tabPane != null)
		{
	    	for (int i=0; i<tabPane.getTabCount() && tabPane.getComponentAt(i) != null; i++)
	    	{
	    		if (idx.intValue() == ((MyPanel)tabPane.getComponentAt(i)).getPosition())
					return new Integer(i);
	    	}
		}
		return new Integer(-1);
	}

	/**
	 * Defines if the tab text should be rotated when placed left or right 
	 * @param tnr true if the text should not be rotated
	 */
	public void setTextNoRotate(boolean tnr)
	{
		textnorotate = tnr;
	}
	
	public void setToolTipText(String text)
	{
		if (tabPane != null) 
	    {
			tabPane.setToolTipText(text);
			// Tabs added later still pick up this text, because addTab passes
			// tabPane.getToolTipText().
			for (int i=0; i < tabPane.getTabCount(); i++)
				tabPane.setToolTipTextAt(i, text);
	    }
		borderedPane.setToolTipText(text);
	}
	
	/**
	 * Overrides setSelectedIndex so that clicks and keys handled by the pane's own UI cannot
	 * change the selection once there is more than one tab.
	 */
	private class MyTabbedPane extends JTabbedPane
	{
		MyTabbedPane()
		{	
			super();
		}
	
		public void setSelectedIndex(int index)
		{
			// ignored unless there is exactly one tab
			if (super.getTabCount() == 1) 
				super.setSelectedIndex(index);
		}
		// selects the tab unconditionally
		public void selectIndex(int index)
		{
			super.setSelectedIndex(index);
		}	
	}
	
	// placeholder tab content that remembers the tab's original position
	private class MyPanel extends JPanel
	{
		/**
		 * The tab index at creation time; it is not updated when other tabs are inserted or
		 * removed.
		 */
		int position;

		public MyPanel(int p)
		{
			position = p;
		}

		public Dimension getMinimumSize()
		{
			// Minimum and maximum both equal the preferred size, so layouts cannot stretch the
			// placeholder.
			return getPreferredSize();
		}

		public Dimension getMaximumSize()
		{
			return getPreferredSize();
		}

		/**
		 * The placeholder is one pixel thick and spans tabPane's length, so the pane occupies
		 * little more than its tab headers. For example, a top-placed pane 400 wide gives 400x1.
		 */
		public Dimension getPreferredSize()
		{
			Dimension Return = new Dimension();
	 		switch (tabPane.getTabPlacement())
	 		{
	 		case SwingConstants.TOP:
	 		case SwingConstants.BOTTOM:
	 			Return.height = 1;
	 			Return.width = tabPane.getSize().width;
	 			break;
	 		case SwingConstants.LEFT:
	 		case SwingConstants.RIGHT:
	 			Return.width = 1;
	 			Return.height = tabPane.getSize().height;
	 			break;
	 		}
			return Return;
		}

		public int getPosition()
		{
			return position;
		}
	}
}
