package com.veltera.gui.client.zk;

import java.util.Collection;
import java.util.Iterator;

import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.Page;

/**
 * Gives code that has no window of its own (error box, message box) the desktop of the program:
 * enableDesktop activates it from the program thread (outside a request), disableDesktop releases
 * it. With a null desktop, the desktop of the execution current at construction is used.
 */
public class ZKEnvManager {

	private Desktop dsk;
	/** True while this manager holds an activation it must release. */
	private boolean activated;

	/**
	 * The desktop is fixed here, so a later enableDesktop on another thread uses this desktop and
	 * not that thread's current one.
	 */
	public ZKEnvManager(Desktop d) {
		if (d == null) {
			Execution exe = Executions.getCurrent();
			if (exe != null) {
				d = exe.getDesktop();
			}
		}
		dsk = d;
	}

	/**
	 * Activates the desktop; true when it is usable. A desktop already current on this thread is
	 * used as it is and not activated again.
	 */
	public boolean enableDesktop() {
		if (dsk == null || !dsk.isAlive()) {
			return false;
		}
		Execution exe = Executions.getCurrent();
		if (exe != null && exe.getDesktop() == dsk) {
			return true;
		}
		try {
			Executions.activate(dsk);
			// Set only after a successful activate, so disableDesktop never deactivates a desktop
			// this manager did not activate itself.
			activated = true;
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public void disableDesktop() {
		if (dsk != null && activated) {
			// Cleared before deactivating, so a failing deactivate is not tried again by a second
			// call.
			activated = false;
			try {
				Executions.deactivate(dsk);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns the first page in the order the desktop's collection gives, or null when there is no
	 * desktop or no page.
	 */
	public Page getFirstPage() {
		if (dsk == null) {
			return null;
		}
		Collection c = dsk.getPages();
		if (c != null) {
			Iterator it = c.iterator();
			if (it.hasNext()) {
				return (Page) it.next();
			}
		}
		return null;
	}

}
