package com.veltera.gui.client.swing;

import java.util.EventListener;

/**
 * Told before a date entry changes its date or opens its calendar; either may be refused.
 */
public interface DateEntryListener extends EventListener {

	/**
	 * e.getDate() gives the date about to be set.
	 */
	public void stateWillChange(DateEntryEvent e) throws DateEntryVetoException;

	public void popupWillBecameVisible(DateEntryEvent e) throws DateEntryVetoException;
}
