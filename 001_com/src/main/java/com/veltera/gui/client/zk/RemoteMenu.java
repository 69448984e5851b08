package com.veltera.gui.client.zk;

import com.veltera.gui.Constants;
import com.veltera.gui.Events;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.GuiDef;

import java.awt.Image;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import org.zkoss.image.AImage;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.Page;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Menubar;
import org.zkoss.zul.Menuitem;
import org.zkoss.zul.Menupopup;
import org.zkoss.zul.Menuseparator;

/**
 * A "virtual" menu object on the client side (ZK port of the Swing RemoteMenu). A menu is a menu
 * bar (placed on its window), a child menu of another, a plain item, a separator or a popup.
 * The menu tree is kept here; the ZK components are built from it when the bar is placed or the
 * popup shown, and the bar is built again when the tree changes while it is shown.
 */
public class RemoteMenu implements Constants, BaseRemoteObject {

	public final String rcsid = "$Id: RemoteMenu.java,v 1.28 2008/08/27 09:19:33 devuser Exp $";
	private boolean isMenuBar;
	int parentWindowId;
	RemoteDisplayWindow parentWindow;
	// 0 = menu label, 1 = separator, 2 = popup menu
	int type;
	Menubar menuBar;
	Menupopup menuPopup;
	RemoteMenu parent;
	Vector children;
	int menuId; // unique id
	boolean checkedMenu;
	private String text = "";
	private boolean enabled = true;
	private boolean block;
	private boolean released;
	private AImage image;
	private boolean brokenImage;
	private GuiFactoryImpl gf;

	public RemoteMenu(GuiFactoryImpl gf, int type) {
		this(gf, type, null);
	}

	private RemoteMenu(GuiFactoryImpl gf, int type, RemoteMenu par) {
		this.children = new Vector();
		// Stays -1000 until addMenu gives the item its id, so a root menu keeps it.
		this.menuId = -1000;
		this.gf = gf;
		this.type = type;
		this.parent = par;
	}

	/**
	 * A chosen item reaches the program as event 16397 with the item's id, through the main
	 * window of the menu's window.
	 */
	private void responseOnAction() {
		// The block flag is read on the root, so blocking the top menu silences every item below
		// it.
		if (parentWindow != null && parentWindow.getMainWindow() != null && !getRoot().block) {
			RemoteRecordAccept rra = new RemoteRecordAccept(3, menuId, GuiDef.MSG_MENU_INPUT, (short) 0, menuId, true, true, true);
			parentWindow.getMainWindow().push(new CobolEventCouple(parentWindow, this, rra));
		}
	}

	private RemoteMenu getRoot() {
		RemoteMenu r = this;
		while (r.parent != null) {
			r = r.parent;
		}
		return r;
	}

	public void destroy() {
		if (parent != null) {
			// A child leaves its parent's list and the shown bar is rebuilt. A root bar is taken
			// off its window only while it is that window's current menu.
			parent.children.remove(this);
			parent.refresh();
		} else if (isMenuBar && parentWindow != null && parentWindow.mainWindow != null
				&& parentWindow.menu == this) {
			parentWindow.mainWindow.setJMenuBar(null);
		}
	}

	/**
	 * Only leaf items under a label or popup carry a check mark.
	 */
	public void check(int id, boolean checked) {
		RemoteMenu m = findMenu(id);
		if (m == null) {
			return;
		}
		// Only childless labels under a label or popup take a mark, and only a real change
		// rebuilds the bar.
		if (m.children.size() == 0 && m.parent != null && (m.parent.type == 0 || m.parent.type == 2)
				&& m.type == 0 && (checked ^ m.checkedMenu)) {
			m.checkedMenu = checked;
			refresh();
		}
	}

	public void setEnabled(boolean b, int id) {
		// A negative id means this menu itself.
		RemoteMenu rm = id < 0 ? this : findMenu(id);
		if (rm != null) {
			rm.setEnabled(b, true, true);
			refresh();
		}
	}

	/**
	 * Enabling walks up so the item's ancestors become reachable; disabling leaves them.
	 */
	private void setEnabled(boolean b, boolean setParent, boolean setChildren) {
		if (b && setParent && parent != null) {
			// Ancestors are enabled without their other children, up to the root.
			parent.setEnabled(true, true, false);
		}
		// Only labels below the bar keep an enabled flag; separators and popups ignore it.
		if (type == 0 && !isMenuBar) {
			enabled = b;
		}
		if (setChildren) {
			Enumeration en = children.elements();
			while (en.hasMoreElements()) {
				((RemoteMenu) en.nextElement()).setEnabled(b, false, true);
			}
		}
	}

	public void delete(int id) {
		RemoteMenu m = findMenu(id);
		if (m == null || m.parent == null) {
			return;
		}
		m.parent.children.remove(m);
		refresh();
	}

	public void setParentWindow(int windowId) {
		Object w = gf.getClient().getId(windowId);
		// An id that is not a display window leaves parentWindow null, which stops item actions
		// and popups.
		setParentWindow(windowId, w instanceof RemoteDisplayWindow ? (RemoteDisplayWindow) w : null);
	}

	private void setParentWindow(int wId, RemoteDisplayWindow pw) {
		parentWindowId = wId;
		parentWindow = pw;
		Enumeration e = children.elements();
		while (e.hasMoreElements()) {
			((RemoteMenu) e.nextElement()).setParentWindow(wId, pw);
		}
	}

	public RemoteDisplayWindow getParentWindow() {
		return parentWindow;
	}

	/**
	 * In change mode pos is the id of the item to replace: the new item takes its place.
	 */
	public void addMenu(int pos, int flags, String text, int id, int submenuId, boolean change) {
		if (change) {
			RemoteMenu menuToChange = findMenu(pos);
			if (menuToChange == null || menuToChange.parent == null) {
				return;
			}
			RemoteMenu par = menuToChange.parent;
			// The new item goes in before the old one, which moves to idx + 1 and is dropped. For
			// example, with children [A(5), B(7)] and pos 7, idx is 1, giving [A, new, B] and then
			// [A, new].
			int idx = par.getMenuPosition(pos);
			if (idx < par.children.size()) {
				par.addMenu(pos, flags, text, id, submenuId);
				par.children.removeElementAt(idx + 1);
			}
		} else {
			addMenu(pos, flags, text, id, submenuId);
		}
		refresh();
	}

	/**
	 * flags 256 is a separator; otherwise submenuId names an existing menu that opens from this
	 * item. Bit 0 of flags checks the item, bit 4 disables it; '&' marks the mnemonic.
	 */
	private void addMenu(int pos, int flags, String text, int id, int submenuId) {
		// Separators take no children.
		if (type != 0 && type != 2) {
			return;
		}
		pos = getMenuPosition(pos);
		RemoteMenu submenu;
		if (flags != 256) {
			// A registered menu becomes the child itself and keeps its own children. Only a newly
			// made leaf takes the check bit.
			submenu = (RemoteMenu) gf.getClient().getId(submenuId);
			if (submenu == null) {
				submenu = new RemoteMenu(gf, 0, this);
				submenu.checkedMenu = (flags & 1) == 1;
			}
			StringBuffer sb = new StringBuffer(text);
			ScreenUtility.getMnemonicChar(sb);
			submenu.text = sb.toString();
			// For example, flags 17 gives a checked, disabled item.
			submenu.enabled = ((flags >> 4) & 1) != 1;
			submenu.menuId = id;
			submenu.parent = this;
		} else {
			submenu = new RemoteMenu(gf, 1, this);
		}
		// An unknown id or id 0 gives the child count, so the item is appended.
		if (pos >= children.size()) {
			children.addElement(submenu);
		} else {
			children.add(pos, submenu);
		}
		// The new subtree takes this menu's window, so its clicks reach that window.
		submenu.setParentWindow(parentWindowId, parentWindow);
	}

	public int getType() {
		return type;
	}

	public void setBlock(boolean b) {
		// After release this has no effect.
		if (!released) {
			block = b;
		}
	}

	/**
	 * Blocks the menu for good.
	 */
	public void release() {
		block = true;
		released = true;
	}

	private int getMenuPosition(int id) {
		// Id 0 means append; an unknown id also ends up at the child count.
		if (id == 0) {
			return children.size();
		}
		// For example, with child ids [4, 9, 12], id 9 gives 1 and id 30 gives 3.
		int Return = 0;
		Enumeration e = children.elements();
		while (e.hasMoreElements()) {
			if (((RemoteMenu) e.nextElement()).menuId == id) {
				break;
			}
			Return++;
		}
		return Return;
	}

	private RemoteMenu findMenu(int id) {
		// Depth-first search, this node first; the first match wins when ids repeat.
		if (menuId == id) {
			return this;
		}
		Enumeration e = children.elements();
		RemoteMenu rm;
		while (e.hasMoreElements()) {
			rm = (RemoteMenu) e.nextElement();
			if ((rm = rm.findMenu(id)) != null) {
				return rm;
			}
		}
		return null;
	}

	/**
	 * Builds the menu bar from the children of this menu.
	 */
	public void translateToMenuBar() {
		// Only a label can become a bar.
		if (type != 0) {
			return;
		}
		isMenuBar = true;
		// A new bar is made on every call, so a refresh replaces the whole bar.
		menuBar = new Menubar();
		Enumeration en = children.elements();
		while (en.hasMoreElements()) {
			Component c = ((RemoteMenu) en.nextElement()).build();
			if (c != null) {
				menuBar.appendChild(c);
			}
		}
	}

	public Menubar getMenuBar() {
		return menuBar;
	}

	/**
	 * After a change, a bar shown on its window is built and placed again.
	 */
	private void refresh() {
		RemoteMenu root = getRoot();
		// Rebuilds only when the root is its window's current menu. Otherwise the tree changes and
		// the bar is built the next time it is placed.
		if (root.isMenuBar && root.parentWindow != null && root.parentWindow.menu == root
				&& root.parentWindow.mainWindow != null) {
			root.translateToMenuBar();
			root.parentWindow.mainWindow.setJMenuBar(root.menuBar);
		}
	}

	/**
	 * The ZK component of one child: a separator, an item, or a menu with its popup.
	 */
	private Component build() {
		if (type == 1) {
			return new Menuseparator();
		}
		// Only a childless node gets a click listener; a node with children becomes a menu with a
		// popup.
		if (children.size() == 0) {
			Menuitem mi = new Menuitem(text);
			if (checkedMenu) {
				mi.setCheckmark(true);
				mi.setChecked(true);
			}
			mi.setDisabled(!enabled);
			setImage(mi);
			mi.addEventListener("onClick", new EventListener() {
				public void onEvent(Event evt) {
					responseOnAction();
				}
			});
			return mi;
		}
		PicobolMenu m = new PicobolMenu(text);
		setImage(m);
		m.appendChild(buildPopup());
		return m;
	}

	private Menupopup buildPopup() {
		Menupopup mp = new Menupopup();
		Enumeration en = children.elements();
		while (en.hasMoreElements()) {
			Component c = ((RemoteMenu) en.nextElement()).build();
			if (c != null) {
				mp.appendChild(c);
			}
		}
		return mp;
	}

	private void setImage(org.zkoss.zul.impl.LabelImageElement e) {
		// A loaded image takes precedence over the broken-image flag.
		if (image != null) {
			e.setImageContent(image);
		} else if (brokenImage) {
			e.setImage(ZKConstants.BROKEN_IMAGE);
		}
	}

	/**
	 * Opens the popup at x,y of the window's page (negative values: at the page's origin). The
	 * menu manager calls this from the program's thread without the desktop, so the window's
	 * desktop is activated here (as RemoteListBox does).
	 */
	public void showPopup(int x, int y) {
		if (type != 2 || parentWindow == null || parentWindow.getMainWindow() == null) {
			return;
		}
		Page pg = parentWindow.getMainWindow().getMyWindow().getFirstPage();
		// Inside an execution the desktop is already active. Otherwise it is activated here,
		// nothing is shown if that fails, and it is released afterwards.
		boolean inExec = Executions.getCurrent() != null;
		if (pg == null || !(inExec || parentWindow.enableDesktop())) {
			return;
		}
		// The previous popup is detached, so each menu has at most one popup on the page.
		if (menuPopup != null) {
			menuPopup.detach();
		}
		menuPopup = buildPopup();
		menuPopup.setPage(pg);
		menuPopup.open(x < 0 ? 0 : x, y < 0 ? 0 : y);
		if (!inExec) {
			parentWindow.disableDesktop();
		}
	}

	public void handleResponse(int eventAction, RemoteRecordAccept rra) {
	}

	public void handleResponse(int eventAction, RemoteRecordAccept rra, boolean offRecord) {
	}

	public Events getEvents() {
		return null;
	}

	public boolean isInitialized() {
		return true;
	}

	/**
	 * Picture bitmapNumber of image imageId (bitmapWidth wide) on item id; -1 clears it, an
	 * unknown image shows the broken-image picture.
	 */
	public void setBitmap(int id, int imageId, int bitmapNumber, int bitmapWidth) {
		RemoteMenu rm = findMenu(id);
		if (rm == null || (rm.type != 0 && rm.type != 2)) {
			return;
		}
		// Both are reset first, so a failed or cleared lookup never keeps the old picture.
		rm.image = null;
		rm.brokenImage = false;
		Object o = imageId > 0 ? gf.getClient().getId(imageId) : null;
		if (o instanceof LocalImage) {
			Image strip = ScreenUtility.getImage(bitmapWidth, -1, ((LocalImage) o).getImage(), bitmapNumber);
			if (strip != null) {
				try {
					// On IOException the item shows no picture, not the broken one.
					rm.image = ZkUtility.imageAwtToZk(ZkUtility.toBufferedImage(strip));
				} catch (IOException e) {
				}
			}
		} else if (imageId > 0) {
			rm.brokenImage = true;
		}
		refresh();
	}
}
