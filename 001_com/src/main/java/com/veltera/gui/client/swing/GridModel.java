/*
 * TableModel extension that the grid table needs for change notices, a repaint-only cell notice,
 * view/model row and column conversion and hidden-row and hidden-column queries.
 */
package com.veltera.gui.client.swing;

import javax.swing.table.TableModel;

public interface GridModel
		extends TableModel {
	public final String rcsid = "$Id: GridModel.java,v 1.2 2008/01/15 10:45:00 jsmith Exp $";

	void fireTableRowsInserted(int firstRow,
			int lastRow);

	void fireTableRowsDeleted(int firstRow,
			int lastRow);

	void fireTableRowsUpdated(int firstRow,
			int lastRow);

	void fireTableCellUpdated(int rowIndex,
			int columnIndex);

	/**
	 * GridJTable calls this to refresh cells whose selection look changed.
	 */
	void fireTableCellRepaint(int rowIndex,
			int columnIndex);

	void fireTableStructureChanged();

	void fireTableDataChanged();

	int convertRowIndexToModel(int viewRowIndex);

	int convertRowIndexToView(int modelRowIndex);

	int convertColumnIndexToModel(int viewColumnIndex);

	int convertColumnIndexToView(int modelColumnIndex);

	boolean isColumnHide(int columnIndex);

	boolean isRowHide(int rowIndex);
}
