/*
 * Puts a remote client's toolbar on an AWT panel, where controls sit at their own bounds. Controls
 * are looked up by id in the client registry, placed on the panel and recorded in childGraphics
 * under their component so that destroy can reach them. Setting a font fixes the cell width and
 * height, and setSize turns a line count into the toolbar's pixel height from that cell height.
 * Most window operations have no effect or return fixed answers. Focus changes are read from, and
 * reset on, the window whose id parentWindowId holds.
 */
package com.veltera.gui.client.awt;

import com.veltera.gui.Constants;
import com.veltera.gui.Events;
import com.veltera.gui.ParamElementWindowLocation;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.client.LocalFontCmp;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.util.Enumeration;

public class RemoteDisplayToolBar extends RemoteBaseGUIWindow implements Constants {

   public final String rcsid = "$Id: RemoteDisplayToolBar.java,v 1.13 2009/02/09 11:23:04 devone Exp $";

   /**
    * Holds every control component. It is created in the constructor, so the null checks below
    * only matter if a subclass clears it.
    */
   private Panel        toolPanel;
   protected int        theObject;
   protected float      cellWidth;
   protected float      cellHeight;
   /**
    * Stays -1 until a font is set, so getFont returns -1 before then.
    */
   protected int        fontId = -1;
   protected LocalFontCmp    font;
   /**
    * The palette index last applied through setForegroundIdx; it stays 0 until an index resolves
    * to a colour.
    */
   int                  foregroundIndex;
   int                  backgroundIndex;
   /**
    * Pixel height worked out by setSize and reported by getToolBarHeight; it stays 0 until setSize
    * is called.
    */
   int                  toolHeight;
   /**
    * Id of the owning window. Controls take this id as their parent window, and
    * putNewLocalControlFocused uses it to find that window.
    */
   private int          parentWindowId;

   public RemoteDisplayToolBar(Events evs, GuiFactoryImpl gf, int pwId) {
      super(gf);

      events = evs;
      this.parentWindowId = pwId;

      // The preferred size returns the current size, so a container's layout keeps whatever size
      // was set. paint draws a black separator along the bottom pixel row, at height minus one.
      toolPanel = new Panel() {

         public Dimension getPreferredSize() {
            Dimension d;
            d = getSize();
            return d;
         }
         
         public void paint(Graphics g) {
        	 super.paint(g);
        	 g.setColor(Color.black);
        	 g.drawLine(0, getHeight()-1, getWidth()-1, getHeight()-1);
         }
      };
      // With no layout manager, each control stays at the location taken from its own bounds in
      // add.
      toolPanel.setLayout(null);
   }

   public Panel getMainPanel() {
      return toolPanel;
   }

   /**
    * If the current font already matches name, style and size, the existing id is returned and
    * nothing new is registered. Otherwise a new AwtFontCmp is registered with the client, its id
    * becomes fontId, and its metrics become the cell size.
    */
   public int setFont(String name, int style, int size) {
	   if (font != null && LocalFontCmp.equals(font, name, style, size)) {
		   return fontId;
	   }
	   fontId = gf.getClient().setId(font = new AwtFontCmp(gf,name, style, size,false));
	   setCellWidth(font.getWidth());
	   setCellHeight(font.getHeight());
	   if (toolPanel != null)
		   toolPanel.setFont(font.getFont());
	   return fontId;
   }
   
   /**
    * fi must name a LocalFontCmp registered with the client, because its width and height are read
    * right away. If it equals the current font, nothing changes.
    */
   public void setFont(int fi) {
	   LocalFontCmp tmpfont = (LocalFontCmp) gf.getClient().getId(fi);

      if (font != null && font.equals(tmpfont)) {
         // already current
         return;
      }
      
      fontId = fi;
      font = tmpfont;

      setCellWidth(font.getWidth());
      setCellHeight(font.getHeight());
      if (toolPanel != null)
         toolPanel.setFont(font.getFont());
   }

   public void setSize(float cols, float lines) {
	   toolHeight = (int)(lines * getCellHeight());
   }

   public void add(int controlID) {
      // An index of -1 fails the range check in add(int, int), so the control is appended at the
      // end.
      add(controlID, -1);
   }

   /**
    * An index below zero or not below the component count appends the control. Ids that don't
    * resolve, and controls with no component, are ignored.
    */
   public void add(int controlID, int index) {
      RemoteBaseGUIControl comp;
      comp = (RemoteBaseGUIControl)gf.getClient().getId(controlID);
      if (toolPanel != null && comp != null && comp.getComponent() != null) {
         comp.setParentToolbar(this);
         comp.setLocation(comp.getBounds().x, comp.getBounds().y);
         if (index >= 0 && index < toolPanel.getComponentCount()) {
        	 toolPanel.add((Component)comp.getComponent(),index);
         } else {
        	 toolPanel.add((Component)comp.getComponent());
         }
         // The key is the component, the same key that remove uses, so the two stay paired.
         childGraphics.put(comp.getComponent(), comp);
      }
   }

   /**
    * Undoes add: the component leaves the panel and its childGraphics entry is dropped. Unknown
    * ids are ignored.
    */
   public void remove(int controlID) {
      RemoteBaseGUIControl comp;
      comp = (RemoteBaseGUIControl)gf.getClient().getId(controlID);
      if (toolPanel != null && comp != null && comp.getComponent() != null) {
         toolPanel.remove((Component)comp.getComponent());
         childGraphics.remove((Component)comp.getComponent());
      }
   }

   public void setBackground(int r, int b, int g) {
      if (toolPanel != null) {
         Color newC;
         newC = new Color(r,g,b);
         toolPanel.setBackground(newC);
      }
   }

   public void setForeground(int r, int b, int g) {
      if (toolPanel != null) {
         Color newC;
         newC = new Color(r,g,b);
         toolPanel.setForeground(newC);
      }
   }

   public void setLocation(int x, int y) {
      if (toolPanel != null)
         toolPanel.setLocation(x,y);
   }

   /**
    * The int getters truncate, so a cell height of 15.7 reports 15. The F variants return the
    * exact value.
    */
   public int getCellHeight() {
      return (int)cellHeight;
   }

   public float getCellHeightF() {
      return cellHeight;
   }

   public int getCellWidth() {
      return (int)cellWidth;
   }

   public float getCellWidthF() {
      return cellWidth;
   }

   public void setCellHeight(float ch) {
      cellHeight = ch;
   }

   public void setCellWidth(float cw) {
      cellWidth = cw;
   }

   /**
    * Measures a temporary font without registering it, so fontId and the panel font are left
    * unchanged.
    */
   public void setCellWidth(String fontName, int fontStyle, int fontSize) {
      cellWidth = new AwtFontCmp(gf, fontName, fontStyle, fontSize,false).getWidth();
   }

   public void setCellHeight(String fontName, int fontStyle, int fontSize) {
      cellHeight = new AwtFontCmp(gf, fontName, fontStyle, fontSize,false).getHeight();
   }

   /**
    * Each child control is destroyed while childGraphics is locked, and then the registry entry is
    * deleted. The entries stay in childGraphics.
    */
   public void destroy() {
   	if (childGraphics != null) {
		synchronized (childGraphics) {
			Enumeration ctlLI = childGraphics.elements();
			while (ctlLI.hasMoreElements()) {
				RemoteBaseGUIControl ctl = (RemoteBaseGUIControl) ctlLI.nextElement();
				ctl.destroy();
			}
		}
	}
      gf.getClient().delId(terminalDisplayGateId);
   }

   public Color getBackground() {
      if (toolPanel != null)
         return toolPanel.getBackground();
      return null;
   }

   public Rectangle getBounds() {
      if (toolPanel != null)
         return toolPanel.getBounds(null);
      return null;
   }

   /**
    * The toolbar reports no border, wrap, menu, title or insets; these window properties have
    * fixed answers here.
    */
   public boolean getBoxed() {
      return false;
   }

   public int getFont() {
      return fontId;
   }

   public Color getForeground() {
      if (toolPanel != null)
         return toolPanel.getForeground();
      return null;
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
    * Window operations such as activation, sizing limits, titles and visibility have no effect on
    * a toolbar.
    */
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

   public void setMenu(int menuID) {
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

   public void setVisible(boolean b) {
   }

   public void setWithSystemMenu(boolean b) {
   }

   public void toFront() {
   }

   public Rectangle getMainBounds() {
      return null;
   }

   public void setEnabled(boolean b) {
   }

   /**
    * An index is recorded only when the palette gives a colour for it. An unknown index leaves
    * both the colour and getBackgroundIdx unchanged.
    */
   public void setBackgroundIdx(int idx) {
      if (toolPanel != null) {
         Color newC;
         newC = gf.getRemotePalette().getDefaultColor(idx);
         if (newC != null) {
            backgroundIndex = idx;
            toolPanel.setBackground(newC);
         }
      }
   }

   public int getBackgroundIdx() {
      return backgroundIndex;
   }
   public int getForegroundIdx() {
      return foregroundIndex;
   }

   /**
    * Same rule as setBackgroundIdx: foregroundIndex changes only when the palette resolves idx.
    */
   public void setForegroundIdx(int idx) {
      if (toolPanel != null) {
         Color newC;
         newC = gf.getRemotePalette().getDefaultColor(idx);
         if (newC != null) {
            foregroundIndex = idx;
            toolPanel.setForeground(newC);
         }
      }
   }

   public int getToolBarHeight() {
      return toolHeight;
   }

   public void setTitlePosition(int s) {
   }

  public void unsetStyle(int s)
  {  }


	public void setStyle(int i) {
	}
	
	public void setTitleBar(boolean titleBar) {
	}

	public void setAction(float cv) {
		switch ((int) cv) {
		}
	}
	
	public int getParentWindowId() {
		return this.parentWindowId;
	}
	
	public void paramsetLocation(ParamElementWindowLocation pwl) {
		
	}	

	
	 /* Get the control exactly over of the specified control.
	 * @param rbgc RemoteBaseGUIControl specified control (its position)
	 * @return int array with all ID of the control 
	 */
	public int[] componentgetControlSamePosition(RemoteBaseGUIControl rbgc) {
		// Runs the inherited position lookup with the toolbar panel as the container.
		return getControlSamePosition(rbgc, toolPanel);
	}

	
	/* Set Erase for current window or child (window).
	 * @param flgerase int erase flags (ALL WITH TOOLBAR; ALL CURRENT; CURRJUSTIFIED; ANOTHERWINDOW; CURSOR)
	 * @param col int col position (used with CURRJUSTIFIED)
	 * @param row int row position (used with CURRJUSTIFIED)
	 * @param bgColor Color background color (used with CURRJUSTIFIED)
	 * @param fieldsid int[] fields informations (used with CURRJUSTIFIED)
	 * @return int[] array with FLAGERASE_CURRJUSTIFIED_* informations (-1 for nothing to change)
	 */
	public int[] componentsetErase(int flgerase, int col, int row, Color bgColor, int[] fieldsid) {
		// Runs the inherited erase logic on the toolbar panel and returns its result unchanged.
		return setErase(toolPanel, flgerase, col, row, bgColor, fieldsid);
	}
	
/**
	 * Removes the visual component passed in.
	 * 
	 * @param controlID  Int.
	 * @param waitForEvent  Boolean.
	 */
	public void remove(final int controlID, boolean waitForEvent) {
		// waitForEvent has no effect; this behaves exactly like remove(int).
		remove(controlID);			
	}

	/**
	 * Add the parent window to controls added to toolbar.
	 * @param rbgc RemoteBaseGUIControl the control
	 */
	public void setParentWindow(final RemoteBaseGUIControl rbgc, int idw) {
		// idw is not used. As in the one-argument form, the control gets the toolbar as parent
		// toolbar and the owning window's id as parent window.
		rbgc.setParentToolbar(this);
		rbgc.setParentWindow(parentWindowId);
	}
	
	/**
	 * Add the parent window to controls added to toolbar.
	 * @param rbgc RemoteBaseGUIControl the control
	 */
	public void setParentWindow(final RemoteBaseGUIControl rbgc) {
		rbgc.setParentToolbar(this);
		rbgc.setParentWindow(parentWindowId);
	}
	
	/**
	 * Repaint the relative terminal.
     */
	protected void repaintTerminal(Component cc) {
		// Always repaints the toolbar panel, whatever component is passed in.
		super.repaintTerminal(toolPanel);
	}

	public void remove(Integer srvheadid) {
		if (childGraphics != null && childGraphics.contains(srvheadid)) {
			synchronized (childGraphics) {
				childGraphics.remove(srvheadid);
			}
			
		}
	}
	
	/**
	 * Copies the owning window's pending new focus owner and old focus values into rra, then
	 * resets both on the window. A null rra, or a window id that no longer resolves, does nothing.
	 */
	protected void putNewLocalControlFocused(RemoteRecordAccept rra) {
		if (rra != null) {
			RemoteBaseGUIWindow parentWindow = (RemoteBaseGUIWindow)this.gf.getClient().getId(parentWindowId);
			if (parentWindow != null) {
				RemoteBaseGUIControl rbgc = parentWindow.getNewLocalFocusOwner();
				if (rbgc != null)
					rra.setNewControlFocused(rbgc.getServerId());
				// This reset runs even when there is no pending focus owner, so the next call
				// starts clean.
				parentWindow.resetNewLocalFocusOwner();
				rra.setOldFocusValues(parentWindow.getOldFocusValues());
				parentWindow.resetOldFocusValues();
			}
			
		}
	}
}
