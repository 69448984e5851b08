/*
 * ActionEvent that carries one of seven paging command ids and, for searches, a search text. Its
 * action command is always "pagedlistbox".
 */
package com.veltera.gui;

import java.awt.event.ActionEvent;

public class PagedListBoxEvent extends ActionEvent {
	public final String rcsid = "$Id: PagedListBoxEvent.java,v 1.2 2007/06/15 09:35:23 user3 Exp $";

	private static final long serialVersionUID = 5635463546356L;
	
	/**
	 * Consecutive ids from 2099 to 2105, passed as the ActionEvent id.
	 */
	public static final int FIRST	= 2099;
	public static final int PREV	= 2100;
	public static final int PREVPAGE= 2101;
	public static final int NEXTPAGE= 2102;
	public static final int NEXT	= 2103;
	public static final int LAST	= 2104;
	public static final int SEARCH	= 2105;
	
	private String searchText;

	public PagedListBoxEvent(Object source, int id) {
		// Events built without search text return null from getSearchText.
		this(source, id, null);
	}

	public PagedListBoxEvent(Object source, int id, String searchText) {
		super(source, id, "pagedlistbox");
		this.searchText = searchText;
	}
	
	public String getSearchText() {
		return searchText;
	}
}
