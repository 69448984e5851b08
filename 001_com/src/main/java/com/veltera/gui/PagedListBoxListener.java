/*
 * Listener for paged list box navigation. It has one callback for each of the seven ids in
 * PagedListBoxEvent, and each callback receives that event.
 */
package com.veltera.gui;

import java.util.EventListener;

public interface PagedListBoxListener extends EventListener {
	public final static String rcsid = "$Id: PagedListBoxListener.java,v 1.1 2006/08/22 11:56:44 user3 Exp $";
	void prevItem(PagedListBoxEvent pe);
	void nextItem(PagedListBoxEvent pe);
	void prevPage(PagedListBoxEvent pe);
	void nextPage(PagedListBoxEvent pe);
	void firstItem(PagedListBoxEvent pe);
	void lastItem(PagedListBoxEvent pe);
	void search(PagedListBoxEvent pe);
}
