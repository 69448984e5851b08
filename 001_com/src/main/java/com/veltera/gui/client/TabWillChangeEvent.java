/*
 * The event passed to TabWillChangeListener, carrying its source and a tab index that is fixed at
 * construction.
 */
package com.veltera.gui.client;

import java.util.EventObject;

public class TabWillChangeEvent extends EventObject{

	public final String rcsid = "$Id: TabWillChangeEvent.java,v 1.1 2008/04/04 14:30:13 gianni Exp $"; 

	private int tabIndex;
	
	public TabWillChangeEvent(Object source, int index) {
		super(source);
		this.tabIndex = index;
	}
	
	public int getTabIndex() {
		return tabIndex;
	}
}
