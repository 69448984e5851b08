/*
 * Applies a batch of menu commands to client-side RemoteMenu objects. sendParamsBody walks the
 * ParamVector, casts each element to ParamElementMenu and dispatches on its type. A new menu is
 * stored under a client id from gf.getClient().setId, and its server id is mapped to that id in
 * mapSrvClId, so later elements reach the same menu through getClientId. Destroying a menu removes
 * both the client id and that mapping. Most changes to an existing menu run between enableDesktop
 * and disableDesktop on the menu's parent window. All other window methods are empty or return 0,
 * false or null.
 */
package com.veltera.gui.client.zk;

import com.veltera.gui.ParamElementMenu;
import com.veltera.gui.ParamElementWindowLocation;
import com.veltera.gui.ParamVector;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.rts.GuiDef;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Enumeration;

public class MenuManager extends RemoteBaseGUIWindow {

	public final String rcsid = "$Id: MenuManager.java,v 1.1 2008/04/18 07:57:09 devA Exp $";

	public MenuManager(GuiFactoryImpl gf) {
		super(gf);
	}

	/**
	 * Returns null for every batch, so its only effects are on menus and windows. When an
	 * element's menu lookup finds nothing, that element does nothing, except that destroy still
	 * drops the ids, and show and popup attachment still act on the window.
	 */
	public ParamVector sendParamsBody(ParamVector paramCS) {
		Enumeration params = paramCS.elements();
		RemoteDisplayWindow pWnd = null;
		RemoteMenu rmenu;
		int clientId;
		while (params.hasMoreElements()) {
			// Reset for every element, so a case that falls through from its partner sees true
			// only when the first label matched.
			boolean b = false;
			ParamElementMenu pem = (ParamElementMenu)params.nextElement();
			// A null element ends the whole loop, because this break is outside the switch, so any
			// elements after it are skipped.
			if (pem == null) {
				break;
			}
			switch (pem.getType()) {
			/* create a menu */
			case GuiDef.WMENU_NEW:
				// Plain and popup menus differ only in the second constructor argument, 0 here and
				// 2 below, and both are registered the same way.
				rmenu = new RemoteMenu(gf, 0);
				// setId returns the client id under which the menu is stored, and mapping the
				// server id to it lets the later cases find this menu.
				clientId = gf.getClient().setId(rmenu);
				mapSrvClId.put(new Integer(pem.getServerId()), 
						       new Integer(clientId));
				break;

			/* create a popup menu */
			case GuiDef.WMENU_NEW_POPUP:
				rmenu = new RemoteMenu(gf, 2);
				clientId = gf.getClient().setId(rmenu);
				mapSrvClId.put(new Integer(pem.getServerId()), 
						       new Integer(clientId));
				break;

			/* destroy a menu */
			case GuiDef.WMENU_DESTROY:
			case GuiDef.WMENU_DESTROY_DELAYED:
				clientId = getClientId(pem.getServerId());
				rmenu = (RemoteMenu)gf.getClient().getId(clientId);
				// The menu is destroyed only when it exists, has a parent window and enableDesktop
				// returns true. Otherwise the object is left alone, but its ids are still dropped
				// below.
				if (rmenu != null && (pWnd = rmenu.getParentWindow()) != null && pWnd.enableDesktop()) {
					rmenu.destroy();
					if (pWnd != null) {
						pWnd.disableDesktop();
					}
				}
				// Both the client registration and the server-to-client mapping are removed, so
				// later elements with this server id no longer resolve to this menu.
				gf.getClient().delId(clientId);
				mapSrvClId.delClientId(new Integer(clientId));
				break;

/* menu element types */
			case GuiDef.WMENU_CHANGE:
				// Falls through to WMENU_ADD. Change and add differ only in this true value,
				// passed as the last argument to addMenu.
				b = true;
			case GuiDef.WMENU_ADD:
				rmenu = (RemoteMenu)gf.getClient().getId(getClientId(pem.getServerId()));
				if (rmenu != null) {
					if ((pWnd = rmenu.getParentWindow()) != null) {
						// The result of enableDesktop is ignored here, unlike in destroy and show,
						// so the menu is changed even when it returns false.
						pWnd.enableDesktop();
					}
					rmenu.addMenu(pem.getMenuPosition(), pem.getMenuFlags(), pem.getMenuText(), 
							pem.getMenuId(), getClientId(pem.getSubmenuServerId()), b);
					if (pWnd != null) {
						pWnd.disableDesktop();
					}
				}
				break;

			case GuiDef.WMENU_DELETE:
				rmenu = (RemoteMenu)gf.getClient().getId(getClientId(pem.getServerId()));
				if (rmenu != null) {
					if ((pWnd = rmenu.getParentWindow()) != null) {
						pWnd.enableDesktop();
					}
					rmenu.delete(pem.getMenuId());
					if (pWnd != null) {
						pWnd.disableDesktop();
					}
				}
				break;

			// Types 28 and 29 share one path, taking the image id, bitmap number and width from
			// the element.
			case 28:
			case 29:
				rmenu = (RemoteMenu)gf.getClient().getId(getClientId(pem.getServerId()));
				if (rmenu != null) {
					if ((pWnd = rmenu.getParentWindow()) != null) {
						pWnd.enableDesktop();
					}
					rmenu.setBitmap(pem.getMenuId(), pem.getImageId(), pem.getBitmapNumber(), pem.getBitmapWidth());
					if (pWnd != null) {
						pWnd.disableDesktop();
					}
				}
				break;

			case 30:
				rmenu = (RemoteMenu)gf.getClient().getId(getClientId(pem.getServerId()));
				if (rmenu != null) {
					if ((pWnd = rmenu.getParentWindow()) != null) {
						pWnd.enableDesktop();
					}
					// Type 30 calls the same setBitmap but passes -1 for the image id, number and
					// width instead of values from the element.
					rmenu.setBitmap(pem.getMenuId(), -1, -1, -1);
					if (pWnd != null) {
						pWnd.disableDesktop();
					}
				}
				break;

			case GuiDef.WMENU_CHECK:
				// Falls through with b true, so check and uncheck differ only in the flag given to
				// check. Block/unblock and enable/disable below follow the same pattern.
				b = true;
			case GuiDef.WMENU_UNCHECK:
				rmenu = (RemoteMenu)gf.getClient().getId(getClientId(pem.getServerId()));
				if (rmenu != null) {
					if ((pWnd = rmenu.getParentWindow()) != null) {
						pWnd.enableDesktop();
					}
					rmenu.check(pem.getMenuId(), b);
					if (pWnd != null) {
						pWnd.disableDesktop();
					}
				}
				break;

			case GuiDef.WMENU_RELEASE:
				rmenu = (RemoteMenu)gf.getClient().getId(getClientId(pem.getServerId()));
				if (rmenu != null) {
					if ((pWnd = rmenu.getParentWindow()) != null) {
						pWnd.enableDesktop();
					}
					rmenu.release();
					if (pWnd != null) {
						pWnd.disableDesktop();
					}
				}
				break;

			case GuiDef.WMENU_BLOCK:
				b = true;
			case GuiDef.WMENU_UNBLOCK:
				rmenu = (RemoteMenu)gf.getClient().getId(getClientId(pem.getServerId()));
				if (rmenu != null) {
					if ((pWnd = rmenu.getParentWindow()) != null) {
						pWnd.enableDesktop();
					}
					rmenu.setBlock(b);
					if (pWnd != null) {
						pWnd.disableDesktop();
					}
				}
				break;

			case GuiDef.WMENU_ENABLE:
				b = true;
			case GuiDef.WMENU_DISABLE:
				rmenu = (RemoteMenu)gf.getClient().getId(getClientId(pem.getServerId()));
				if (rmenu != null) {
					if ((pWnd = rmenu.getParentWindow()) != null) {
						pWnd.enableDesktop();
					}
					rmenu.setEnabled(b, pem.getMenuId());
					if (pWnd != null) {
						pWnd.disableDesktop();
					}
				}
				break;

			/* attach the menu to a window */
			case GuiDef.WMENU_SHOW:
				rmenu = (RemoteMenu)gf.getClient().getId(getClientId(pem.getServerId()));
				// The window id is used as a client id directly, without getClientId. The menu is
				// set only when enableDesktop returns true, and disableDesktop is then called in
				// that same branch.
				pWnd = (RemoteDisplayWindow)gf.getClient().getId(pem.getParentWindowId());
				if (pWnd != null && pWnd.enableDesktop()) {
					pWnd.setMenu(rmenu);
					pWnd.disableDesktop();
				}
				break;

			/* show a popup menu */
			case GuiDef.WMENU_POPUP:
				rmenu = (RemoteMenu)gf.getClient().getId(getClientId(pem.getServerId()));
				if (rmenu != null) {
					// The parent window is recorded on the menu before it is shown at the
					// element's coordinates. No desktop wrapping is done here.
					rmenu.setParentWindow(pem.getParentWindowId());
					rmenu.showPopup(pem.getXCoordinate(), pem.getYCoordinate());
				}
				break;

			/* attach a popup menu to a window */
			case 2028:
				rmenu = (RemoteMenu)gf.getClient().getId(getClientId(pem.getServerId()));
				// The window id is used directly as a client id. A missing menu has no parent
				// window, so it is attached without the desktop wrapping.
				RemoteBaseGUIWindow rbgw = (RemoteBaseGUIWindow)gf.getClient().getId(pem.getParentWindowId());
				if (rbgw != null) {
					if ((pWnd = (rmenu != null ? rmenu.getParentWindow() : null)) != null) {
						pWnd.enableDesktop();
					}
					rbgw.setPopupMenu(rmenu);
					if (pWnd != null) {
						pWnd.disableDesktop();
					}
				}
				break;
			}
		}
		return null;
	}

	/**
	 * None of these window operations has any effect in this class, and the getters below return
	 * fixed defaults.
	 */
	public void setLocation(int x, int y) {}
	public void setSize(float width, float height) {}
	public void setForeground(int r, int b, int g) {}
	public void setForegroundIdx(int idx) {}
	public void setBackground(int r, int b, int g) {}
	public void setBackgroundIdx(int idx) {}
	public void setFont(int fontId) {}
	public void add(int controlID) {}
	public void setCellWidth(float cw) {}
	public void setCellHeight(float ch) {}
	public void setMinSize(int minSize) {}
	public void setMaxSize(int maxSize) {}
	public void setMinLines(int minLines) {}
	public void setMaxLines(int maxLines) {}
	public void setTitlePosition(int t) {}
	public int getFont() {return 0;}
	public boolean getWrap() {return false;}
	public String getTitle() {return null;}
	public boolean getBoxed() {return false;}
	public int getCellHeight() {return 0;}
	public int getCellWidth() {return 0;}
	public float getCellWidthF() {return 0;}
	public float getCellHeightF() {return 0;}
	public void paramsetLocation(ParamElementWindowLocation pwl) {}
	public void remove(int controlID) {}
	public void destroy() {}
	public void setResizable(boolean r) {}
	public void setEnabled(boolean b) {}
	public Color getForeground() {return null;}
	public int getForegroundIdx() {return 0;}
	public Color getBackground() {return null;}
	public int getBackgroundIdx() {return 0;}
	public Rectangle getBounds() {return null;}
	public Rectangle getMainBounds() {return null;}
	public void setVisible(boolean b) {}
	public void add(int controlID, int index) {}
	public void setTitle(String t) {}
	public void toFront() {}
	public void setMenu(int menuID) {}
	public Insets getInsets() {return null;}
	public void setPopupArea() {}
	public void setDefaultLocation(int ownerWindowID) {}
	public boolean isGraphical() {return false;}
	public void setStyle(int s) {}
	public void unsetStyle(int s) {}
	public void remove(int controlID, boolean wait) {}
	public void setActiveWindow(boolean b) {}
	public void setAction(float cv) {}
	public void setTitleBar(boolean b) {}
	public void setScroll(boolean s) {}
	public int setFont(String name, int style, int size) {return 0;}
	public void setWithSystemMenu(boolean b) {}
	public void setAutoResize(boolean b) {}
	public boolean isMainApplicationWindow() {return false;}
	public boolean isInitialized() {return false;}
	public void handleResponse(int functionTyp, RemoteRecordAccept rra) {}
	public void setCellWidth(String fontName, int fontStyle, int fontSize) {}
	public void setCellHeight(String fontName, int fontStyle, int fontSize) {}
	public void removeMnemonic(RemoteBaseGUIControl comp) {}
	public void addMnemonic(char c, RemoteBaseGUIControl comp) {}

}
