/*
 * Data source contract for the grid table: cell read, write and editability, row and column
 * counts, hidden row and column checks, view/model index mapping, and JTable-style notifications
 * for inserted, deleted or updated rows and cells and structure changes.
 */
package com.veltera.gui.client.zk;

public interface GridModel {

	final String rcsid = "$Id: GridModel.java,v 1.2 2008/01/15 10:45:00 devuser Exp $";

	void fireTableRowsInserted(int firstRow, int lastRow);

	void fireTableRowsDeleted(int firstRow, int lastRow);
	
	void fireTableRowsUpdated(int firstRow, int lastRow);

	void fireTableCellUpdated(int row, int column);

	void fireTableStructureChanged();

	void fireTableDataChanged();

	/**
	 * GridJTable sends only non-negative indexes into these conversions.
	 */
	public int convertRowIndexToModel(int viewRowIndex);

	public int convertRowIndexToView(int modelRowIndex);

	public int convertColumnIndexToModel(int viewColumnIndex);

	public int convertColumnIndexToView(int modelColumnIndex);

	boolean isColumnHide(int columnIndex);

	boolean isRowHide(int rowIndex);

	public boolean isCellEditable(int rowIndex, int columnIndex);

	public Object getValueAt(int rowIndex, int columnIndex);

	public void setValueAt(Object aValue, int rowIndex, int columnIndex);

	public int getRowCount();

	public int getColumnCount();
}
