/*
 * Builds a ZK Toolbar that holds remote GUI controls for a parent display window, which the
 * constructor looks up by id in the client registry. Font, background and foreground calls do not
 * change the toolbar at once. They append CSS fragments to a style string that starts as absolute
 * positioning, and setVisible(true) writes that string to the toolbar, so styling calls must come
 * before it. Controls are added and removed by their registry ids and tracked in childGraphics,
 * which destroy walks to release them. Many window-style setters are accepted and do nothing.
 */
package com.veltera.gui.client.zk;

import com.veltera.gui.Constants;
import com.veltera.gui.Events;
import com.veltera.gui.ParamElementWindowLocation;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.ScreenUtility;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.Page;
import org.zkoss.zul.Toolbar;

public class RemoteDisplayToolBar extends RemoteBaseGUIWindow implements
		Constants, ZKConstants {
	public final String rcsid = "$Id: RemoteDisplayToolBar.java,v 1.21 2009/02/09 11:22:45 devuser Exp $";
	public Toolbar toolPanel = null;
	/**
	 * Character cell size in pixels, taken from the current font's metrics; setSize multiplies the
	 * cell height by a line count.
	 */
	protected float cellWidth;
	protected float cellHeight;
	protected int fontId = -1;
	protected LocalFontCmp font;

	/**
	 * Pixel height last computed by setSize; getBounds falls back to it when there is no
	 * toolPanel.
	 */
	private int toolHeight;
	/**
	 * Palette indexes stay -1 until a palette lookup for that index returns a colour.
	 */
	private int foregroundIndex = -1;
	private int backgroundIndex = -1;
	@SuppressWarnings("unused")
	private String tooltipText;
	private int parentWindowId;
	private RemoteDisplayWindow parentWindow;
	private Color bg;
	private Color fg;
	
	/**
	 * CSS built up by the styling calls and applied to toolPanel only in setVisible(true).
	 */
	private String StyleTot = "";

	/**
	 * Picks the desktop: the parent window's desktop when the parent was found, otherwise the one
	 * from the current ZK execution. It then records the desktop's first page.
	 */
	private void initWDSK() {
		if (parentWindow == null) {
			if (dsk == null && Executions.getCurrent() != null) {
				dsk = Executions.getCurrent().getDesktop();
				disableDesktop();
			}
		} else {
			dsk = parentWindow.getDesktop();
		}
		@SuppressWarnings("unchecked")
		Collection<Page> c = dsk.getPages();
		// Cleared first so that a desktop with no pages leaves firstdskpg null.
		firstdskpg = null;
		if (c != null) {
			Iterator ctlLI = c.iterator();			
			while (ctlLI.hasNext()) {
				Page ctl = (Page) ctlLI.next();
				// The loop visits every page but keeps only the first in iteration order.
				if (firstdskpg == null) {
					firstdskpg = ctl;
				}
			}
		}		
	}

	public RemoteDisplayToolBar(Events evs, GuiFactoryImpl gf, int pwId) {
		super(gf);
		this.parentWindowId = pwId;
		// The cast result is null when the id is not registered, and initWDSK then uses the
		// current execution's desktop.
		parentWindow = (RemoteDisplayWindow) gf.getClient().getId(
				parentWindowId);
		initWDSK();
		events = evs;
		toolPanel = new Toolbar();
		StyleTot = "position:absolute;";		
	}

	public Toolbar getMainPanel() {
		return (this.toolPanel);
	}
	
	/**
	 * Set the font of the toolbar.
	 */
	public int setFont(String name, int style, int size) {
		// Asking again for the same name, style and size returns the existing id without
		// registering a new font.
		if (font != null && LocalFontCmp.equals(font, name, style, size))
			return (fontId);
		// The new font is assigned and registered in one step; the returned registry id becomes
		// fontId.
		fontId = gf.getClient().setId(
				font = new ZKFontCmp(gf, name, style, size, false));
		setCellWidth(font.getWidth());
		setCellHeight(font.getHeight());
		// Appends the font's CSS to the pending style; it reaches the toolbar only on
		// setVisible(true).
		if (toolPanel != null)
			setFont(font.getFont());
		return (fontId);
	}
	/**
	 * Set the font of the toolbar.
	 */
	public void setFont(int fi) {
		LocalFontCmp tmpfont = (LocalFontCmp) gf.getClient().getId(fi);
		// Re-selecting the font already in use leaves the cell sizes and style untouched.
		if (font != null && font.equals(tmpfont))
			return;
		fontId = fi;
		font = tmpfont;
		setCellWidth(font.getWidth());
		setCellHeight(font.getHeight());
		if (toolPanel != null)
			setFont(font.getFont());
	}
	/**
	 * Add the font to the style of the toolbar.
	 */
	public void setFont(Font f) {
		if (f != null) {
			// A null font adds nothing to the pending style.
			intsetStyle(ZkUtility.fontToStr(f));
		}
	}

	/**
	 * Set the height of the toolbar from the number of lines.
	 */
	public void setSize(float cols, float lines) {
		toolHeight = (int) (lines * (getCellHeight()));
		toolPanel.setHeight(ZkUtility.intToStrSFX(toolHeight,"px"));				
	}

		/**
	 * Add a component in the toolbar.
	 */
	public void add(int controlID, int index) {
		// The id is looked up in the client registry; an unknown id yields null and nothing is
		// added.
		RemoteBaseGUIControl comp = (RemoteBaseGUIControl) 
			gf.getClient().getId(controlID);
		if (toolPanel != null && comp != null && comp.getComponent() != null) {
			// The control is told its parent toolbar before it is attached, then placed at its own
			// current bounds.
			comp.setParentToolbar(this);
			comp.setLocation(comp.getBounds().x, comp.getBounds().y);
			toolPanel.appendChild((Component) comp.getComponent());
			// Maps the ZK component to its control so destroy and remove can reach it; index is
			// not used.
			childGraphics.put(comp.getComponent(), comp);
		}
	}

	/**
	 * Add a component in the toolbar.
	 */
	public void add(int controlID) {
		add(controlID, -1);
	}

	/**
	 * Remove a component from the toolbar.
	 */
	public void remove(int controlID) {
		RemoteBaseGUIControl comp = (RemoteBaseGUIControl) gf.getClient().getId(controlID);
		if (toolPanel != null && comp != null && comp.getComponent() != null) {
			Component c = (Component) comp.getComponent();
			// Detaches from the toolbar and drops the component-to-control mapping together.
			toolPanel.removeChild(c);
			childGraphics.remove(c);
		}
	}

	/**
	 * Set the background color of the toolbar panel.
	 */
	public void setBackground(int r, int b, int g) {
		if (toolPanel != null) {
			Color newC = new Color(r, g, b);
			setBackground(newC);

		}
	}
	
	public void setBackgroundIdx(int idx) {
		if (toolPanel != null) {
			// The index is stored only when the palette returns a colour, so an unknown index
			// keeps the previous one.
			Color newC = gf.getRemotePalette().getDefaultColor(idx);
			if (newC != null) {
				this.backgroundIndex = idx;
				setBackground(newC);
			}
		}
	}

	private void setBackground(Color c) {
		bg = c;
		if (c != null) {
			// Remembers the colour even when null, but adds a background declaration only for a
			// non-null colour.
			intsetStyle("background:"+ ZkUtility.intToStrHEX(c) + ";");						
		}
	}

	/**
	 * Set the foreground color of the toolbar panel.
	 */
	public void setForeground(int r, int b, int g) {
		if (toolPanel != null) {
			Color newC = new Color(r, g, b);
			setForeground(newC);

		}
	}
	
	public void setForegroundIdx(int idx) {
		if (toolPanel != null) {
			Color newC = gf.getRemotePalette().getDefaultColor(idx);
			if (newC != null) {
				this.foregroundIndex = idx;
				setForeground(newC);
			}
		}
	}
	
	private void setForeground(Color c) {
		fg = c;
		if (c != null) {
			intsetStyle("color:" + ZkUtility.intToStrHEX(c) + ";");
		}
	}
		

	/**
	 * The toolbar location is not changeable; does nothing.
	 */
	public void setLocation(int x, int y) {
	}

	public int getCellHeight() {
		return ((int) cellHeight);
	}

	public float getCellHeightF() {
		return (cellHeight);
	}

	public int getCellWidth() {
		return ((int) cellWidth);
	}

	public float getCellWidthF() {
		return (cellWidth);
	}

	public void setCellHeight(float ch) {
		cellHeight = ch;
	}

	public void setCellWidth(float cw) {
		cellWidth = cw;
	}
	
	/**
	 * Set the cell width for the given font name, style and size.
	 */
	public void setCellWidth(String fontName, int fontStyle, int fontSize) {
		// A temporary font object is built only to read its metrics and is not registered with the
		// client.
		cellWidth = (new ZKFontCmp(gf, fontName, fontStyle, fontSize, false))
				.getWidth();
	}

	/**
	 * Set the cell height for the given font name, style and size.
	 */
	public void setCellHeight(String fontName, int fontStyle, int fontSize) {
		cellHeight = (new ZKFontCmp(gf, fontName, fontStyle, fontSize, false))
				.getHeight();
	}

	public void destroy() {
		if (childGraphics != null) {
			// Holds the table's lock while enumerating so each child control is destroyed in one
			// pass.
			synchronized (childGraphics) {
				Enumeration ctlLI = childGraphics.elements();
				while (ctlLI.hasMoreElements()) {
					RemoteBaseGUIControl ctl = (RemoteBaseGUIControl) ctlLI
							.nextElement();
					ctl.destroy();
				}
			}
		}

		// After the children, removes this object's own entry from the client registry.
		gf.getClient().delId(terminalDisplayGateId);
	}

	public Color getBackground() {
		// Without a toolPanel no colour is reported, even if one was stored.
		if (toolPanel != null)
			return (bg);
		return (null);
	}
	
	public int getBackgroundIdx() {
		return (this.backgroundIndex);
	}

	public Rectangle getMainBounds() {
		if (toolPanel != null){
			// Height is read back from the toolbar's px string, so it reflects the last setSize;
			// width and position are always zero.
			String dimh = toolPanel.getHeight();
			return (new Rectangle(0, 0, 0, ZkUtility.strSFXToInt(dimh,"px")));
		}
		return (new Rectangle(0, 0, 0, toolHeight));
	}

	public Rectangle getBounds() {
		if (toolPanel != null){
			String dimh = toolPanel.getHeight();
			return (new Rectangle(0, 0, 0, ZkUtility.strSFXToInt(dimh,"px")));
		}
		return (new Rectangle(0, 0, 0, toolHeight));
	}

	public boolean getBoxed() {
		return (false);
	}

	public int getFont() {
		return (fontId);
	}

	public Color getForeground() {
		if (toolPanel != null)
			return (fg);
		return (null);
	}
	
	public int getForegroundIdx() {
		return (this.foregroundIndex);
	}
	
	public Insets getInsets() {
		return (null);
	}

	public int getMenu() {
		return (0);
	}

	public String getTitle() {
		return (null);
	}

	public boolean getWrap() {
		return (false);
	}

	public boolean isGraphical() {
		return (true);
	}

	public boolean isMainApplicationWindow() {
		return (false);
	}

	public void setActiveWindow(boolean b) {
	}

	public void setAutoResize(boolean f) {
	}

	public void setDefaultLocation(int ownerWindowID) {
	}

	public void setMaxHeight(int mh) {
	}
	public void setMaxLines(int maxLines) {
	}

	public void setMaxSize(int maxSize) {
	}

	public void setMaxWidth(int mw) {
	}

	public void setMinHeight(int mh) {
	}
	public void setMinLines(int minLines) {
	}

	public void setMinSize(int minSize) {
	}

	public void setMinWidth(int mw) {
	}

	public void setOffsetToolbar(int ot) {
	}

	public void setPopupArea() {
	}

	public void setResizable(boolean r) {
	}

	public void setScroll(boolean s) {
	}

	public void setTitle(String t) {
	}

	public void setTitlePosition(int t) {
	}

	public void setVisible(boolean b) {
		if (b) {
			// Applies every style fragment gathered so far; passing false does not hide or restyle
			// the toolbar.
			toolPanel.setStyle(StyleTot);						
		}
	}
	
	public void setEnabled(boolean b) {
	}

	public void setWithSystemMenu(boolean b) {
	}

	public void toFront() {
	}

	public void handleResponse(int eventAction, int eventId) {
	}

	public void handleResponse(int eventAction, RemoteRecordAccept rra) {
	}
	
	public boolean isInitialized() {
		// The toolbar is created in the constructor, so this is true unless toolPanel is later set
		// to null.
		return toolPanel != null;
	}

	public int getToolBarHeight() {
		return toolHeight;
	}
	
	public void setAction(float cv) {
		switch ((int) cv) {
		}
	}

	public void setTitleBar(boolean b) {
	}

	/**
	 * Set the tool tip text.
	 */
	public void setToolTipText(String ttt) {
		// The trimmed text is stored only; nothing here passes it to the toolbar.
		tooltipText = ScreenUtility.rightTrim(ttt);
	}
	
	public void setPopupMenu(Object pm) {
	}

	public int getParentWindowId() {
		return (parentWindowId);
	}

	public void paramsetLocation(ParamElementWindowLocation pwl) {		
	}

	public void setStyle(int s) {
	}

	public void unsetStyle(int s) {
	}

	public int componentgetControlSamePosition(RemoteBaseGUIControl rbgc) {
		// Delegates to the inherited routine with toolPanel as the container to search.
		return getControlSamePosition(rbgc, toolPanel);
	}

	public int[] componentsetErase(int flgerase, int col, int row,
			Color bgColor, int[] fieldsid) {
		// Delegates erasing to the inherited routine, scoped to the toolbar's children.
		return setErase(toolPanel, flgerase, col, row, bgColor, fieldsid);
	}
	
	public void remove(int controlID, boolean wait) {
		// The wait flag has no effect; removal is always immediate.
		remove(controlID);
	}

	public void setParentWindow(RemoteBaseGUIControl rbgc, int idw) {
		// The idw argument is ignored; the control always gets this toolbar's own parent window
		// id.
		rbgc.setParentToolbar(this);
		rbgc.setParentWindow(parentWindowId);
	}

	public void setParentWindow(RemoteBaseGUIControl rbgc) {
		rbgc.setParentToolbar(this);
		rbgc.setParentWindow(parentWindowId);
	}

	@SuppressWarnings("unused")
	protected void repaintTerminal(Component cc) {		
	}
	
	public void remove(Integer srvheadid) {
		if (childGraphics != null) {
			if (childGraphics.contains(srvheadid)) {
				synchronized (childGraphics) {
					childGraphics.remove(srvheadid);
				}
			}
		}
	}

	@Override
	public void addMnemonic(char c, RemoteBaseGUIControl comp) {}
	
	@Override
	public void removeMnemonic(RemoteBaseGUIControl comp) {}
	
	// Accumulated style is applied to the toolbar when it becomes visible.
	private void intsetStyle(String s) {
		// Fragments are only appended, so repeated colour or font calls leave earlier declarations
		// in the string; CSS uses the last declaration of a property, so the newest value applies.
		StyleTot = StyleTot + s;
	}	
}
