/*
 * Applies menu commands sent by the server: sendParamsBody walks a vector of menu parameter
 * elements and, by each element's type code, creates, changes, shows or removes RemoteMenu objects
 * held in the client's id registry. Server menu ids are translated to client ids through the
 * mapSrvClId table, which the register commands fill and the destroy commands empty, so a menu
 * must be registered before later commands can reach it. Although it extends the GUI window base,
 * none of its window methods have any effect, and the constructor copies the NAVIGATE_SWING
 * property into a static default that getNavigateSwingDefault reports.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.ParamElementMenu;
import com.veltera.gui.ParamElementWindowLocation;
import com.veltera.gui.ParamVector;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.client.CsProperty;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Enumeration;

/**
 * Class to manage user requests for all menu interface commands.
 * It creates and registers the local RemoteMenu instances.
 * 
 */
public class MenuManager extends RemoteBaseGUIWindow 
{
    public final String rcsid = "$Id: MenuManager.java,v 1.1 2008/04/18 07:57:09 user2 Exp $";
    
    /**
     * Static, so it is shared by all instances and each constructor call overwrites it; it stays
     * true until a MenuManager is built.
     */
    private static boolean navigateswingdefault = true;
    
    /**
     * Constructor.
     * @param gf the associated GUI factory.
     */
    public MenuManager(GuiFactoryImpl gf) {
        super(gf);
        navigateswingdefault = gf.getCsProperty().get(
                CsProperty.NAVIGATE_SWING, true);
    }
    
    /**
     * Always returns null; the work is done as side effects on the registered menus and windows.
     */
    public ParamVector sendParamsBody(ParamVector paramCS) {
        Enumeration params = paramCS.elements();
        boolean b;
        while (params.hasMoreElements()) {
            // Reset on each element so the true set by a check, enable, lock or checked-add case
            // never carries over to the next element.
            b = false;
            ParamElementMenu pem = (ParamElementMenu) params.nextElement();
            // A null element ends processing, so any elements after it are ignored.
            if (pem == null)
                break;
            int clientId;
            RemoteMenu rmenu;
            switch(pem.getType()) {
            // Menu kind 0 for a menu bar; case 26 creates kind 2 for a popup. The new client id is
            // mapped from the element's server id.
            case 1: // register menu bar
                rmenu = 
                    new RemoteMenu(gf, 0);
                clientId = gf.getClient().setId(rmenu);
                mapSrvClId.put(
                        new Integer(pem.getServerId()),
                        new Integer(clientId));
                break;
            // Codes 2 and 21 both destroy. The client id and its mapping are removed even when no
            // menu object is found under it.
            case 2: // destroy menu
            case 21:
                clientId = getClientId(pem.getServerId());
                rmenu = (RemoteMenu) gf.getClient().getId(clientId);
                if (rmenu != null) {
                    rmenu.destroy();
                }
                gf.getClient().delId(clientId);
                mapSrvClId.delClientId(new Integer(clientId));
                break;
            // Falls through to case 3 with b true, so the item is added checked; case 3 alone adds
            // it unchecked. The submenu's server id is translated to a client id like the menu's
            // own.
            case 4: // add checked item
                b = true;
            case 3: // add item
                rmenu = (RemoteMenu) gf.getClient().getId(
                        getClientId(pem.getServerId()));
                if (rmenu != null) {
                    rmenu.addMenu(
                            pem.getMenuPosition(), 
                            pem.getMenuFlags(), 
                            pem.getMenuText(), 
                            pem.getMenuId(), 
                            getClientId(pem.getSubmenuServerId()),
                            b);
                }
                break;
            // Same fall-through pattern as codes 4 and 3: the first code of each pair sets b true
            // and drops into the second, which applies it. Here 6 checks and 7 unchecks.
            case 6: // check item
                b = true;
            case 7: // uncheck item
                rmenu = (RemoteMenu) gf.getClient().getId(
                        getClientId(pem.getServerId()));
                if (rmenu != null) {
                    rmenu.check(pem.getMenuId(), b);
                }
                break;
            // 8 enables and 9 disables the item given by the menu id.
            case 8: // enable item
                b = true;
            case 9: // disable item
                rmenu = (RemoteMenu) gf.getClient().getId(
                        getClientId(pem.getServerId()));
                if (rmenu != null) {
                    rmenu.setEnabled(b, pem.getMenuId());
                }
                break;
            case 5: // remove item
                rmenu = (RemoteMenu) gf.getClient().getId(
                        getClientId(pem.getServerId()));
                if (rmenu != null) {
                    rmenu.delete(pem.getMenuId());
                }
                break;
            // 13 locks and 14 unlocks the menu through setBlock.
            case 13: // lock menu
                b = true;
            case 14: // unlock menu
                rmenu = (RemoteMenu) gf.getClient().getId(
                        getClientId(pem.getServerId()));
                if (rmenu != null) {
                    rmenu.setBlock(b);
                }
                break;
            case 17: // release menu
                rmenu = (RemoteMenu) gf.getClient().getId(
                        getClientId(pem.getServerId()));
                if (rmenu != null) {
                    rmenu.release();
                }
                break;
            // Codes 28 and 29 take the same path, assigning the element's image, bitmap number and
            // bitmap width to the item.
            case 28: // set item bitmap
            case 29:
                rmenu = (RemoteMenu) gf.getClient().getId(
                        getClientId(pem.getServerId()));
                if (rmenu != null) {
                    rmenu.setBitmap(
                            pem.getMenuId(), 
                            pem.getImageId(),
                            pem.getBitmapNumber(), 
                            pem.getBitmapWidth());
                }
                break;
            // Uses -1 for the image id, bitmap number and width in place of the element's values.
            case 30: // reset item bitmap
                rmenu = (RemoteMenu) gf.getClient().getId(
                        getClientId(pem.getServerId()));
                if (rmenu != null) {
                    rmenu.setBitmap(
                            pem.getMenuId(), 
                            -1, 
                            -1, 
                            -1);
                }
                break;
            case 26: // register popup menu
                rmenu = 
                    new RemoteMenu(gf, 2);
                clientId = gf.getClient().setId(rmenu);
                mapSrvClId.put(
                        new Integer(pem.getServerId()), 
                        new Integer(clientId));
                break;
            // The parent window is set before showing, and the popup appears at the element's x
            // and y coordinates.
            case 27: // show popup menu
                rmenu = (RemoteMenu) gf.getClient().getId(
                        getClientId(pem.getServerId()));
                if (rmenu != null) {
                    rmenu.setParentWindow(pem.getParentWindowId());
                    rmenu.showPopup(pem.getXCoordinate(), pem.getYCoordinate());
                }
                break;
            // The parent window id goes to getId directly, unlike menu ids, which pass through the
            // server-to-client table first. The menu found may be null and is still passed to
            // setMenu.
            case 10: // set window menu
                RemoteDisplayWindow pWnd = 
                    (RemoteDisplayWindow) gf.getClient().getId(
                            pem.getParentWindowId());
                rmenu = (RemoteMenu) gf.getClient().getId(
                        getClientId(pem.getServerId()));
                if (pWnd != null) {
                    pWnd.setMenu(rmenu);
                }
                break;
            // Same lookup as code 10, but any GUI window can receive the menu as its popup menu.
            case ParamsValues.P_W_POPUP_MENU: // set window popup menu
                RemoteBaseGUIWindow rbgw = 
                    (RemoteBaseGUIWindow) gf.getClient().getId(
                            pem.getParentWindowId());
                rmenu = (RemoteMenu) gf.getClient().getId(
                        getClientId(pem.getServerId()));
                if (rbgw != null) {
                    rbgw.setPopupMenu(rmenu);
                }
                break;
            // Unknown type codes are ignored and the loop moves on.
            default:
                break;
            }
        }
        return null;
    }

    /**
     * Reports the value last copied from the NAVIGATE_SWING property, or true if no MenuManager
     * has been constructed.
     */
    public static boolean getNavigateSwingDefault() {
        return navigateswingdefault;
    }
    
    /**
     * Neither graphical nor the main application window; the window operations that follow have
     * empty bodies or return null, zero or false.
     */
    public boolean isGraphical() {
        return false;
    }

    public boolean isMainApplicationWindow() {
        return false;
    }

    public void add(int controlID) {
    }

    public void add(int controlID, int index) {
    }

    public void destroy() {
    }

    public Color getBackground() {
        return null;
    }

    public int getBackgroundIdx() {
        return 0;
    }

    public Rectangle getBounds() {
        return null;
    }

    public Rectangle getMainBounds() {
        return null;
    }

    public boolean getBoxed() {
        return false;
    }

    public int getCellHeight() {
        return 0;
    }

    public int getCellWidth() {
        return 0;
    }

    public float getCellHeightF() {
        return 0;
    }

    public float getCellWidthF() {
        return 0;
    }

    public int getFont() {
        return 0;
    }

    public Color getForeground() {
        return null;
    }

    public int getForegroundIdx() {
        return 0;
    }

    public Insets getInsets() {
        return null;
    }

    public String getTitle() {
        return null;
    }

    public boolean getWrap() {
        return false;
    }

    public void remove(int controlID) {
    }

    public void remove(int controlID, boolean wait) {
    }

    public void setActiveWindow(boolean b) {
    }

    public void setAutoResize(boolean f) {
    }

    public void setBackground(int r, int b, int g) {
    }

    public void setBackgroundIdx(int idx) {
    }

    public void setCellHeight(float ch) {
    }

    public void setCellWidth(float cw) {
    }

    public void setDefaultLocation(int ownerWindowID) {
    }

    public void setFont(int fontId) {
    }

    public void setForeground(int r, int b, int g) {
    }

    public void setForegroundIdx(int idx) {
    }

    public void setLocation(int x, int y) {
    }

    public void setMaxLines(int maxLines) {
    }

    public void setMaxSize(int maxSize) {
    }

    public void setMenu(int menuID) {
    }

    public void setMinLines(int minLines) {
    }

    public void setMinSize(int minSize) {
    }

    public void setPopupArea() {
    }

    public void setResizable(boolean r) {
    }

    public void setScroll(boolean s) {
    }

    public void setSize(float width, float height) {
    }

    public void setTitlePosition(int t) {
    }

    public void setVisible(boolean b) {
    }

    public void setEnabled(boolean b) {
    }

    public void setWithSystemMenu(boolean b) {
    }

    public void toFront() {
    }

    public void setStyle(int s) {
    }

    public void unsetStyle(int s) {
    }

    public void setAction(float cv) {
    }

    public void setTitleBar(boolean b) {
    }

    public void paramsetLocation(ParamElementWindowLocation pwl) {
    }

    public void removeMnemonic(RemoteBaseGUIControl comp) {
    }

    public void addMnemonic(char c, RemoteBaseGUIControl comp) {
    }

    public void setTitle(String t) {
    }

    public int setFont(String name, int style, int size) {
        return 0;
    }

    public void setCellWidth(String fontName, int fontStyle, int fontSize) {
    }

    public void setCellHeight(String fontName, int fontStyle, int fontSize) {
    }
    
    /**
     * Always false, like the other window queries.
     */
    public boolean isInitialized() {
        return false;
    }
    
    /**
     * Server responses are ignored by this manager.
     */
    public void handleResponse(int retCode, RemoteRecordAccept record) {
    }
}
