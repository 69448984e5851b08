package com.veltera.gui.client.awt;

import com.veltera.gui.RemoteRecordAccept;

import java.awt.MenuBar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Client side menu of the AWT client: a tree of entries (text and id). The root, once it has
 * children, is turned into a MenuBar by translateToMenuBar; an entry with children becomes a
 * PicobolMenu, one without a PicobolMenuItem whose action sends the menu event (as the swing
 * menu does) to the display window the menu is set on.
 */
public class RemoteMenu {
	public final String rcsid = "$Id: RemoteMenu.java,v 1.1 2007/04/03 07:47:45 jdoe Exp $";

	protected GuiFactoryImpl gf;
	protected int parentWindow = -1;
	Vector children = new Vector();
	private String text;
	private int menuId;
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
		return parent != null ? parent.getParentWindow() : parentWindow;
	}

	public void setParentWindow(int wId) {
		parentWindow = wId;
	}

	public Object getComponent() {
		return component;
	}

	public void translateToMenuBar() {
		MenuBar mb = new MenuBar();
		Enumeration e = children.elements();
		while (e.hasMoreElements()) {
			RemoteMenu child = (RemoteMenu) e.nextElement();
			child.parent = this;
			mb.add((PicobolMenu) child.translate());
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
		return component;
	}

	private void fireMenu() {
		RemoteDisplayWindow dw = (RemoteDisplayWindow) gf.getClient().getId(getParentWindow());
		if (dw != null) {
			try {
				dw.events_fireevent(new RemoteRecordAccept(3, menuId, 16397, (short) 0, menuId,
						true, true, true));
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}
}
