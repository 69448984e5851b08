package com.veltera.gui.client.zk;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.OpenEvent;
import org.zkoss.zul.Treeitem;

/**
 * onOpen listener of one tree item: records the node's expanded state and tells the program the
 * node was expanded or collapsed, so it can load the children.
 */
public class TreeItemListener implements EventListener {

	private TreeViewNode node;
	private Treeitem item;
	private RemoteTreeView view;

	public TreeItemListener(TreeViewNode node, Treeitem item, RemoteTreeView view) {
		this.node = node;
		this.item = item;
		this.view = view;
	}

	public void onEvent(Event evt) {
		// An OpenEvent carries the new state; any other event falls back to the item's current
		// state.
		boolean open = evt instanceof OpenEvent ? ((OpenEvent) evt).isOpen() : item.isOpen();
		// An unchanged state sends nothing, so repeated events cause no duplicate expand or
		// collapse.
		if (open == node.isExpanded()) {
			return;
		}
		node.setExpanded(open);
		if (view != null) {
			if (open) {
				view.sendExpand(node);
			} else {
				view.sendCollapse(node);
			}
		}
	}
}
