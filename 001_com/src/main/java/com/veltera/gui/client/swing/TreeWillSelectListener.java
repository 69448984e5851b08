/*
 * Callback that receives a requested selection before the tree changes it.
 */
package com.veltera.gui.client.swing;

import javax.swing.event.TreeSelectionEvent;

public interface TreeWillSelectListener {
	public static final String rcsid="$Id: TreeWillSelectListener.java,v 1.1 2005/09/26 11:21:45 devteam Exp $";
	public void valueWillChange(TreeSelectionEvent e);
}
