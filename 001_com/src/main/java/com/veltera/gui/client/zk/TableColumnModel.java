/*
 * Ordered list of TableColumn objects for a ZKGridViewS grid. Columns are appended at the end and
 * read back by position.
 */
package com.veltera.gui.client.zk;

import java.util.Vector;

public class TableColumnModel {
	public final String rcsid = "$Id: TableColumnModel.java,v 1.1 2006/03/27 13:22:02 devtwo Exp $";
	private int columnNumber;
	private Vector column;
	private ZKGridViewS parent;


	public TableColumnModel(ZKGridViewS gridView) {
		parent = gridView;
		column = new Vector();
	}
	
	/**
	 * The added column has model index 0 and zero size.
	 */
	public void addColumn() {
		column.add(new TableColumn());
	}
	
	public void addColumn(TableColumn tc) {
		column.add(tc);
	}
	
	public void removeAllColumn() {
		column.removeAllElements();
	}
	
	public int getColumnCount() {
		return column.size();
	}
	
	/**
	 * An index out of range throws ArrayIndexOutOfBoundsException from Vector.elementAt.
	 */
	public TableColumn getColumn(int index) {
		return (TableColumn)column.elementAt(index);
	}

	public void moveColumn(int idxfrom, int idxto) {

	}
}
