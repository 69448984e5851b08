/*
 * Keeps an ordered list of TableColumn objects for a GridViewS, and hands pixel-to-column lookups
 * to that grid.
 */
package com.veltera.gui.client.awt;

import java.util.Vector;

public class TableColumnModel {

public final String rcsid = "$Id: TableColumnModel.java,v 1.1 2006/03/27 13:22:02 devuser2 Exp $";
	
	private int columnNumber;
	
	private Vector column;
	
	private GridViewS parent;
	
	public TableColumnModel(GridViewS p) {
		parent = p;
		column = new Vector();
	}
	
	public void addColumn() {
		column.add(new TableColumn());
	}
	
	public void removeAllColumn() {
		column.removeAllElements();
	}
	
	public int getColumnCount() {
		return column.size();
	}
	
	/**
	 * An index outside 0..count-1 throws from elementAt.
	 */
	public TableColumn getColumn(int index) {
		return (TableColumn) column.elementAt(index);
	}
	
	public int getColumnIndexAtX(int x) {
		return parent.getNumColFromPixel(x);
	}
}
