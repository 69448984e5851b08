/*
 * Builds the toolbar strip of a remote display window on a Swing JToolBar. The bar uses a null
 * layout, reports its current size as its preferred size and draws a black line along its bottom
 * edge. Controls are found by id in the client's id table, attached to this toolbar, added to the
 * panel and recorded in childGraphics, which destroy walks. Setting a font registers a
 * SwingFontCmp and takes the cell width and height from it; setSize then turns a line count into
 * the pixel height used by getToolBarHeight and getMainBounds. Popup menus and mnemonics go
 * through the parent window looked up in the constructor, and most window-level setters do
 * nothing.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.Constants;
import com.veltera.gui.Events;
import com.veltera.gui.ParamElementWindowLocation;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.ScreenUtility;
import com.veltera.gui.client.LocalFontCmp;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;

import javax.swing.JToolBar;

public class RemoteDisplayToolBar 
extends RemoteBaseGUIWindow 
implements Constants 
{
	final public String rcsid = 
			"$Id: RemoteDisplayToolBar.java,v 1.21 2009/02/09 11:22:45 dev1 Exp $";
	
	/**
	 * Created in the constructor and returned by getMainPanel; most methods still check it for
	 * null before touching it.
	 */
	public JToolBar toolPanel = null;
	/**
	 * Cell sizes are in pixels and follow the current font; the int getters truncate them, the F
	 * getters return them unchanged.
	 */
	protected float cellWidth;
	protected float cellHeight;
	protected int  fontId = -1;
	protected LocalFontCmp  font;
	
	/**
	 * Pixel height of the bar, set only by setSize; it stays 0 until setSize is called.
	 */
	private int toolHeight;
	/**
	 * Both indexes stay -1 until a palette index that resolves to a color is applied; the RGB
	 * setters do not change them.
	 */
	private int foregroundIndex = -1;
	private int backgroundIndex = -1;
	private String tooltipText;
	private int parentWindowId;
	private RemoteDisplayWindow parentWindow;
	private PopupListener popupListener;
	private RemoteMenu popupMenu;

public RemoteDisplayToolBar(Events evs, GuiFactoryImpl gf, int pwId) {
	super(gf);
	
	parentWindowId = pwId;
	// The parent id must resolve to a RemoteDisplayWindow or this cast fails; getMainBounds, popup
	// menus and mnemonics all rely on this reference.
	parentWindow = (RemoteDisplayWindow)
	gf.getClient().getId(parentWindowId);
		
	events = evs;
	
	toolPanel = new JToolBar() {
		// With a null layout there is no layout manager to compute a preferred size, so the
		// explicitly set size is reported instead.
		public Dimension getPreferredSize() {
			return getSize();
		}
		public void paint(Graphics g) {
			super.paint(g);
			// bottom separator line
			g.setColor(Color.black);
			g.drawLine(0,getHeight() - 1, getWidth() - 1, getHeight() - 1);
		}
	}
	;
	toolPanel.setFloatable(false);
	// With no layout manager, each child stays where its own bounds place it, which is why add
	// sets every control's location before inserting it.
	toolPanel.setLayout(null);
	toolPanel.setRollover(true);
}

public JToolBar getMainPanel() {
	return toolPanel;
}

/**
 * Sets the font
 *
 * @param name font name
 * @param style font style
 * @param size font size
 * @return the font id
 */
public int setFont(String name, int style, int size) {
	// If the current font already has this name, style and size, its id is reused and no new font
	// object is registered.
	if (font != null && LocalFontCmp.equals(font,name,style,size))
		   return fontId;

	// The id returned by registering the new font becomes fontId, and the cell width and height
	// follow its metrics.
	fontId = gf.getClient().setId(font = new SwingFontCmp(gf,name,style,size,false));
	setCellWidth(font.getWidth());
	setCellHeight(font.getHeight());
	if (toolPanel != null)
		toolPanel.setFont(font.getFont());
	return fontId;
}
public void setFont(int fi)
{
	// The id must name a registered font; a lookup equal to the current font leaves fontId, the
	// cell sizes and the panel font unchanged.
	LocalFontCmp tmpfont = (LocalFontCmp)gf.getClient().getId(fi);
	if(font!=null && font.equals(tmpfont)) return;
	fontId = fi;
	font   = tmpfont;
	setCellWidth(font.getWidth());
	setCellHeight(font.getHeight());
	if (toolPanel != null)
		toolPanel.setFont(font.getFont());
}

public void setSize(float cols, float lines) {
	// cols is ignored and the truncated cell height is used, so 2 lines with a cell height of 15.7
	// give 2 * 15 = 30 pixels.
	toolHeight = (int) (lines * getCellHeight());
}

public void add(int controlID,int index) {
	RemoteBaseGUIControl comp = (RemoteBaseGUIControl)
	gf.getClient().getId(controlID);

	// A control whose id does not resolve, or which has no Swing component, is skipped without
	// error.
	if (toolPanel != null && comp != null && comp.getComponent() != null ) {
		comp.setParentToolbar(this);
		comp.setLocation(comp.getBounds().x,comp.getBounds().y);
		// Any index outside 0..count-1, including the -1 passed by add(int), appends the component
		// at the end.
		if (index >= 0 && index < toolPanel.getComponentCount()) {
			toolPanel.add((Component)comp.getComponent() ,index);
		} else {
			toolPanel.add((Component) comp.getComponent());	
		}
		// The map is keyed by the Swing component, so remove(int) drops the entry with the same
		// key it removes from the panel.
		childGraphics.put(comp.getComponent(),comp);
	}
}

public void add(int controlID) {
	add(controlID,-1);
}

public void remove(int controlID) {
	RemoteBaseGUIControl comp = (RemoteBaseGUIControl)
	gf.getClient().getId(controlID);
	
	if (toolPanel != null && comp != null && comp.getComponent() != null ) {
	    final Component c = (Component)comp.getComponent();
		(new SwingWorker(true) {
			public void launch() {	
		    	toolPanel.remove(c);
		    	childGraphics.remove(c);
			}
		}).start();
	}
}
/**
 * Sets passed color as background of toolbar.
 *
 * @param r red RGB value
 * @param b blue RGB value
 * @param g green RGB value
 */
public void setBackground(int r,int b,int g) {
	if (toolPanel != null) {
		// Builds the color directly from the arguments; backgroundIndex keeps any earlier palette
		// index.
		Color newC = new Color(r,g,b);
		toolPanel.setBackground(newC);
	}
}
/**
 * Sets passed color as background of toolbar.
 * @param idx passed color index
 */
public void setBackgroundIdx(int idx) {
	if (toolPanel != null) {
		// An index the palette cannot resolve returns null, which leaves both the color and
		// backgroundIndex unchanged.
		Color newC = gf.getRemotePalette().getDefaultColor(idx);
		if (newC != null) {
			backgroundIndex = idx;
			toolPanel.setBackground(newC);
		}
	}
}
/**
 * Sets passed color as foreground of toolbar.
 *
 * @param r red rgb value
 * @param b blue rgb value
 * @param g green rgb value
 */
public void setForeground(int r,int b,int g) {
	if (toolPanel != null) {
		Color newC = new Color(r,g,b);
		toolPanel.setForeground(newC);
	}
}
/**
 * Sets passed color as foreground of toolbar.
 * @param idx passed color index
 */
public void setForegroundIdx(int idx) {
	if (toolPanel != null) {
		// As with the background, an unresolved index changes neither the color nor
		// foregroundIndex.
		Color newC = gf.getRemotePalette().getDefaultColor(idx);
		if (newC != null) {
			foregroundIndex = idx;
			toolPanel.setForeground(newC);
		}
	}
}
/**
 * Impedisce la modifica della location della toolbar
 */
public void setLocation(int x,int y) {

}


public int getCellHeight()
{
	return (int) cellHeight;
}
public float getCellHeightF()
{
	return cellHeight;
}

public int getCellWidth() 
{
	return (int)cellWidth;
}
public float getCellWidthF() 
{
	return cellWidth;
}


public void setCellHeight(float ch)
{
	cellHeight = ch;
}
public void setCellWidth(float cw)
{
	cellWidth = cw;
}
public void setCellWidth(String fontName, int fontStyle, int fontSize)
{
  // Creates a font object only to read its width; font, fontId and the panel font are not changed.
  cellWidth = (new SwingFontCmp(gf,fontName,fontStyle,fontSize,false)).getWidth();
}
public void setCellHeight(String fontName, int fontStyle, int fontSize)
{
  cellHeight = (new SwingFontCmp(gf,fontName,fontStyle,fontSize,false)).getHeight();
}

public void destroy() {
  RemoteBaseGUIControl ctl;
  Enumeration ctlLI;
  
  if (childGraphics != null) {
    // Children are destroyed while holding the map's lock, so other code that synchronizes on it
    // cannot change it during the walk.
    synchronized(childGraphics) {
    	ctlLI = childGraphics.elements();
    	while (ctlLI.hasMoreElements()) {
    		ctl = (RemoteBaseGUIControl) ctlLI.nextElement();
    		ctl.destroy();
    	}
    }
  }
 
  // After the children, this toolbar's own entry is removed from the client's id table.
  gf.getClient().delId(terminalDisplayGateId);
  
}
public Color getBackground() {
	if (toolPanel != null) {
		return toolPanel.getBackground();
	}
	return null;
}
public int getBackgroundIdx() {
	return backgroundIndex;
}
public Rectangle getMainBounds() {	

	if (parentWindow != null) {
		// Both calls need the components to be showing on screen, as getLocationOnScreen throws
		// otherwise.
		Point parentLoc = parentWindow.getMainWindow().getPanel().getLocationOnScreen();		
		Point loc = toolPanel.getLocationOnScreen();	    	    
	    // The position is relative to the parent's panel: a panel at (100,200) and a toolbar at
	    // (100,230) give x 0 and y 30. The width is the parent window's width and the height is
	    // toolHeight.
	    return new Rectangle(loc.x - parentLoc.x,loc.y - parentLoc.y,
	    parentWindow.getBounds().width, toolHeight);		
	}
	return null;
}
public Rectangle getBounds() {
	if (toolPanel != null) {
		// Passing null makes Swing allocate a new Rectangle on each call.
		return toolPanel.getBounds(null);
	}
	return null;
}
public boolean getBoxed() {
	return false;
}
public int getFont() {
	return fontId;
}
public Color getForeground() {
	if (toolPanel != null) {
		return toolPanel.getForeground();
	}
	return null;
}
public int getForegroundIdx() {
	return foregroundIndex;
}
public Insets getInsets() {
	return null;
}
public int getMenu() {
	return 0;
}
public String getTitle() {
	return null;
}
public boolean getWrap() {
	return false;
}
public boolean isGraphical() {
	return true;
}
public boolean isMainApplicationWindow() {
	return false;
}
/**
 * These window-level settings have no meaning for a toolbar and are accepted without effect.
 */
public void setActiveWindow(boolean b) {}
public void setAutoResize(boolean f) {}
public void setDefaultLocation(int ownerWindowID) {}
public void setMaxHeight(int mh) {}
public void setMaxLines(int maxLines) {}
public void setMaxSize(int maxSize) {}
public void setMaxWidth(int mw) {}
public void setMinHeight(int mh) {}
public void setMinLines(int minLines) {}
public void setMinSize(int minSize) {}
public void setMinWidth(int mw) {}
public void setOffsetToolbar(int ot) {}
public void setPopupArea() {}
public void setResizable(boolean r) {}
public void setScroll(boolean s) {}
public void setTitle(String t) {}
public void setTitlePosition(int t) {}
public void setVisible(boolean b) {}
public void setEnabled(boolean b) {}
public void setWithSystemMenu(boolean b) {}
public void toFront() {}

public void handleResponse(int eventAction, int eventId) {	
}
public void handleResponse(int eventAction, RemoteRecordAccept rra) {
}
public boolean isInitialized() {
	return toolPanel != null;
}
/**
 * Returns the toolHeight.
 * @return int
 */
public int getToolBarHeight() {
	return toolHeight;
}
public void setAction(float cv) {
	// Every value falls to the default branch, so no action is ever carried out.
	switch((int)cv) {
		default:
			return;
	}
}
public void setTitleBar(boolean b) {}

public void setToolTipText(String ttt) {
	tooltipText = ScreenUtility.rightTrim(ttt);
	// A tooltip that is empty after right trimming is passed as null, which removes the tooltip.
	toolPanel.setToolTipText(tooltipText.length() > 0 ? tooltipText : null);
}

public void setPopupMenu(RemoteMenu pm) {
	
	// The old menu is detached and its mouse listener removed before the new one is installed, so
	// at most one popup listener is active.
	if (popupMenu != null) popupMenu.setParentWindow(-1);
	if (popupListener != null) toolPanel.removeMouseListener(popupListener);

	popupMenu = pm;
	
	if (popupMenu != null) {
		// A non-null menu needs parentWindow to be set, because the menu is bound to that window's
		// id.
		popupMenu.setParentWindow(parentWindow.getId());
		popupListener = new PopupListener(this,popupMenu);
		toolPanel.addMouseListener(popupListener);
	}
	else {
		popupListener = null;
	}
}

public int getParentWindowId() {
	return parentWindowId;
}
public void paramsetLocation(ParamElementWindowLocation pwl) {}
// style 154 makes the toolbar floatable
public void setStyle(int s) {
	if(s == 154) {
		toolPanel.setFloatable(true);
	}
}
public void unsetStyle(int s) {	
	if(s == 154) {
		toolPanel.setFloatable(false);
	}
}
public int[] componentgetControlSamePosition(RemoteBaseGUIControl rbgc){
		// Passes toolPanel as the container to search, so only controls inside this toolbar are
		// compared.
		return getControlSamePosition(rbgc,toolPanel);
	}

public int[] componentsetErase(int flgerase, int col, int row, Color bgColor, int[] fieldsid){
	return setErase(toolPanel,flgerase,col,row,bgColor,fieldsid);
}
public void remove(int controlID,boolean wait){
	// The wait flag is ignored; this always does the same as remove(int).
	remove(controlID);
}

public void setParentWindow(RemoteBaseGUIControl rbgc,int idw){
	// idw is ignored; the control is always bound to the window that owns this toolbar.
	rbgc.setParentToolbar(this);
	rbgc.setParentWindow(parentWindowId);
}

public void setParentWindow(RemoteBaseGUIControl rbgc){
	rbgc.setParentToolbar(this);
	rbgc.setParentWindow(parentWindowId);
}
protected void repaintTerminal(Component cc) {
	// Whatever component is passed, the whole toolbar panel is repainted.
	super.repaintTerminal(toolPanel);
}

public void remove(Integer srvheadid){
	if(childGraphics != null &&
	       childGraphics.contains(srvheadid))
		synchronized(childGraphics) {
			childGraphics.remove(srvheadid);
		}
}

public void addMnemonic(char c,RemoteBaseGUIControl comp) {
	// Mnemonics are kept by the parent window; if the parent lookup gave null, the call is
	// dropped.
	if (parentWindow != null) {
		parentWindow.addMnemonic(c,comp);
	}

}
public void removeMnemonic(RemoteBaseGUIControl comp) {
	if (parentWindow != null) {
		parentWindow.removeMnemonic(comp);
	}
}
}
