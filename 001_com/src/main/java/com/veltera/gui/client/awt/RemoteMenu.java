package com.veltera.gui.client.awt;

import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.ScreenUtility;

import java.awt.MenuBar;
import java.awt.MenuComponent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Client side menu of the AWT client: a tree of entries (text and id) that the MenuManager builds
 * with addMenu. The root, once it has children, is turned into a MenuBar by translateToMenuBar;
 * an entry with children becomes a PicobolMenu, one without a PicobolMenuItem whose action sends
 * the menu event (as the swing menu does) to the display window the menu is set on.
 */
public class RemoteMenu {
	public final String rcsid = "$Id: RemoteMenu.java,v 1.1 2007/04/03 07:47:45 jdoe Exp $";

	protected GuiFactoryImpl gf;
	protected int parentWindow = -1;
	Vector children = new Vector();
	private String text;
	private int menuId;
	private boolean enabled = true;
	private Object component;
	private RemoteMenu parent;

	public RemoteMenu(GuiFactoryImpl gf, String text, int menuId) {
		this.gf = gf;
		this.text = text;
		this.menuId = menuId;
	}

	public GuiFactoryImpl getGuiFactory() {
		return gf;
	}

	public int getParentWindow() {
		// Only the root's window counts; an entry with a parent always asks it.
		return parent != null ? parent.getParentWindow() : parentWindow;
	}

	public void setParentWindow(int wId) {
		parentWindow = wId;
	}

	public Object getComponent() {
		return component;
	}

	/**
	 * Adds entry id before the entry whose id is pos (0, or an id not found, appends), as the swing
	 * menu does; submenuId is the client id of a registered menu that becomes the entry's drop-down.
	 * Flags 256 is a separator (an entry labelled "-", which AWT draws as one) and flag bit 4 a
	 * disabled entry. With change, the entry pos is replaced wherever it is in the tree. An '&' in
	 * the text marks a mnemonic, which AWT menus do not have: it is dropped. Entries added after
	 * the menu is set on a window show once it is set again.
	 */
	public void addMenu(int pos, int flags, String text, int id, int submenuId, boolean change) {
		Object o = gf.getClient().getId(submenuId);
		// A registered menu under submenuId is reused with its children; otherwise the entry
		// starts empty. Either way it takes id.
		RemoteMenu entry = o instanceof RemoteMenu ? (RemoteMenu) o : new RemoteMenu(gf, null, id);
		entry.menuId = id;
		// Flags must equal 256 exactly; 256 plus other bits is not a separator.
		if (flags == 256) {
			entry.text = "-";
		} else {
			StringBuffer sb = new StringBuffer(text);
			ScreenUtility.getMnemonicChar(sb);
			entry.text = sb.toString();
		}
		// Bit 4 (16) disables the entry: flags 16 is disabled, flags 256 is enabled.
		entry.enabled = ((flags >> 4) & 1) == 0;
		RemoteMenu par = this;
		if (change) {
			RemoteMenu old = findMenu(pos);
			// An unknown pos, or the root itself, leaves the tree unchanged.
			if (old == null || old.parent == null) {
				return;
			}
			par = old.parent;
			entry.parent = par;
			// The new entry takes the old one's place. The old entry's children are not carried
			// over.
			par.children.setElementAt(entry, par.children.indexOf(old));
			return;
		}
		entry.parent = par;
		par.children.insertElementAt(entry, par.getMenuPosition(pos));
	}

	private int getMenuPosition(int id) {
		int i = 0;
		while (id != 0 && i < children.size() && ((RemoteMenu) children.elementAt(i)).menuId != id) {
			i++;
		}
		// Children with ids [5, 7, 9] and id 7 give 1. An id of 0, or one not found, gives the
		// size, so the entry is appended.
		return id == 0 ? children.size() : i;
	}

	private RemoteMenu findMenu(int id) {
		// The search is depth first, this entry included; the first match is returned.
		if (menuId == id) {
			return this;
		}
		for (Enumeration e = children.elements(); e.hasMoreElements();) {
			RemoteMenu rm = ((RemoteMenu) e.nextElement()).findMenu(id);
			if (rm != null) {
				return rm;
			}
		}
		return null;
	}

	/**
	 * Enables or disables entry id (a negative id: this menu) as the swing menu does: enabling
	 * also enables the menus above it, and both reach the entries below it.
	 */
	public void setEnabled(boolean b, int id) {
		RemoteMenu rm = id < 0 ? this : findMenu(id);
		if (rm != null) {
			rm.setEnabled(b, true, true);
		}
	}

	private void setEnabled(boolean b, boolean setParent, boolean setChildren) {
		if (b && setParent && parent != null) {
			// Parents are enabled without their other children, so siblings keep their state.
			parent.setEnabled(true, true, false);
		}
		enabled = b;
		// Before translation there is no component; only the flag is kept, and translate applies
		// it.
		if (component instanceof java.awt.MenuItem) {
			((java.awt.MenuItem) component).setEnabled(b);
		}
		if (setChildren) {
			for (Enumeration e = children.elements(); e.hasMoreElements();) {
				((RemoteMenu) e.nextElement()).setEnabled(b, false, true);
			}
		}
	}

	/**
	 * Removes entry id, as destroy does.
	 */
	public void delete(int id) {
		RemoteMenu rm = findMenu(id);
		if (rm != null) {
			rm.destroy();
		}
	}

	/**
	 * Locks (b true) or unlocks the menus of the bar, as the swing menu does; release locks them
	 * for good. Their items then drop their events (PicobolMenuItem).
	 */
	public void setBlock(boolean b) {
		if (component instanceof MenuBar) {
			MenuBar mb = (MenuBar) component;
			for (int i = 0; i < mb.getMenuCount(); i++) {
				((PicobolMenu) mb.getMenu(i)).setBlock(b);
			}
		}
	}

	public void release() {
		if (component instanceof MenuBar) {
			MenuBar mb = (MenuBar) component;
			for (int i = 0; i < mb.getMenuCount(); i++) {
				((PicobolMenu) mb.getMenu(i)).setReleased(true);
			}
		}
	}

	/**
	 * Takes the menu out of the menu it was added to, and its item out of the menu shown; a
	 * command at the top of the bar is in a menu of its own there (translateToMenuBar), which
	 * goes with it.
	 */
	public void destroy() {
		// The root has no parent, so destroying it does nothing.
		if (parent != null) {
			parent.children.removeElement(this);
			MenuComponent mc = (MenuComponent) component;
			// A top-level command sits in its wrapper menu, not in the bar, so the wrapper is the
			// one removed.
			if (mc != null && mc.getParent() != parent.component) {
				mc = (MenuComponent) mc.getParent();
			}
			if (mc != null && mc.getParent() != null) {
				mc.getParent().remove(mc);
			}
		}
	}

	/**
	 * A menu bar takes only menus, and an AWT menu with no items sends no action when it is
	 * clicked, so a command entry at the top of the bar becomes a menu holding that command.
	 */
	public void translateToMenuBar() {
		MenuBar mb = new MenuBar();
		Enumeration e = children.elements();
		while (e.hasMoreElements()) {
			RemoteMenu child = (RemoteMenu) e.nextElement();
			// The parent is set again because a reused menu may have come from elsewhere in the
			// tree.
			child.parent = this;
			Object c = child.translate();
			if (c instanceof PicobolMenuItem) {
				PicobolMenu m = new PicobolMenu(child);
				m.setLabel(child.text);
				m.add((PicobolMenuItem) c);
				c = m;
			}
			mb.add((PicobolMenu) c);
		}
		component = mb;
	}

	private Object translate() {
		if (children.size() == 0) {
			PicobolMenuItem mi = new PicobolMenuItem(text);
			mi.setOwner(this);
			mi.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					fireMenu();
				}
			});
			component = mi;
		} else {
			PicobolMenu m = new PicobolMenu(this);
			m.setLabel(text);
			Enumeration e = children.elements();
			while (e.hasMoreElements()) {
				RemoteMenu child = (RemoteMenu) e.nextElement();
				child.parent = this;
				m.add((java.awt.MenuItem) child.translate());
			}
			component = m;
		}
		((java.awt.MenuItem) component).setEnabled(enabled);
		return component;
	}

	private void fireMenu() {
		// The window is looked up at click time, so a later setParentWindow takes effect.
		RemoteDisplayWindow dw = (RemoteDisplayWindow) gf.getClient().getId(getParentWindow());
		if (dw != null) {
			try {
				dw.sendMenuEvent(new RemoteRecordAccept(3, menuId, 16397, (short) 0, menuId,
						true, true, true));
			} catch (IOException ex) {
				// On an I/O error, the menu event is lost and only the trace is printed.
				ex.printStackTrace();
			}
		}
	}
}
