/*
 * A ZK Grid that offers part of Swing's JTable API to the grid view. It keeps the current cell
 * itself (-1 when none) and passes selection and edit requests to the parent's default renderer.
 * When a row-cursor color is set, it repaints both the old and the new row. View/model index
 * conversion goes to the GridModel, with negative indexes returned unchanged. Column layout comes
 * from a TableColumnModel built for the same parent. One default row height serves every row.
 */
package com.veltera.gui.client.zk;

import java.awt.Graphics;
import java.awt.Point;
import java.util.EventObject;
import java.util.Vector;

import org.zkoss.zul.AbstractListModel;
import org.zkoss.zul.Grid;

class GridJTable extends Grid {
	public final String rcsid = "$Id: GridJTable.java,v 1.19 2009/03/26 11:05:07 devuser Exp $";
	
	
	private int maxUnitIncrement = 1;
	private int numrow = 0;
	private int numcol = 0;
	private Vector colw = new Vector(0);
	private ZKGridViewS parent;
	private boolean change;
	private int rowheightdefault;
	
	private GridModel gml;
	private TableColumnModel tcm;
	
	public GridJTable(ZKGridViewS p, GridModel gm) {
		super();
		gml = gm;
		// The GridModel instance must also be a ZK AbstractListModel, or this cast throws
		// ClassCastException.
		setModel((AbstractListModel) gml);
		parent = p;
		tcm = new TableColumnModel(p);
	}
	
	public boolean getSurrendersFocusOnKeystroke() {
		return true;
	}
	
	//Element
	public void myclearSelection() {
		resetSelectedRowCol();
	}
	
	/**
	 * Set by mychangeRC and reset to -1 by resetSelectedRowCol.
	 */
	private int currSelectedRow = -1;
	private int currSelectedColumn = -1;
	
	public void resetSelectedRowCol() {
		currSelectedRow = -1;
		currSelectedColumn = -1;
	}
	
	/**
	 * Returns the index of the first selected row, -1 if no row is currently selected.
	 */
	public int getSelectedRow() {
		return currSelectedRow;
	}
	
	/**
	 * Returns the index of the first selected column, -1 if no column is currently selected.
	 */
	public int getSelectedColumn() {
		return currSelectedColumn;
	}
	
	//Element
	public int mygetSelectedRow() {
		return getSelectedRow();
	}
	//Element
	public int mygetSelectedColumn() {
		return getSelectedColumn();
	}
	
	//Method(Element)
	public void mychangeRC(int rowIndex, int columnIndex) {
		// change is raised only when the cell really moves; mychangeSelection clears it right
		// after.
		if (rowIndex != currSelectedRow || columnIndex != currSelectedColumn){
			currSelectedRow = rowIndex;
			currSelectedColumn = columnIndex;
		}
		else {
			return;
		}
		change = true;
	}
	//Method
	public void superchangeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend, boolean force){
		// Passes -1 as the previous row and column for callers that do not know the previous cell.
		superchangeSelection(rowIndex, columnIndex, toggle, extend, force, -1, -1);
	}
	
	//Method
	private void scs(int r, int c, boolean t, boolean e) {
		if (parent.getGridViewSDefRenderer() != null) {
			parent.getGridViewSDefRenderer().superchangeselection(r, c);
		}
	}
	
	//Method
	public void superchangeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend, boolean force, int oldcurrR, int oldcurrC){

		int rowView = rowIndex;
		int colView = columnIndex;

		scs(rowView, colView, toggle, extend);
		// Every column of the old and new rows is repainted so the cursor highlight moves. Moving
		// from row 2 to row 5 with 3 columns repaints six cells.
		if (parent.getGridViewSDefRenderer() != null && parent.colorROW_CURSOR != null) {
			int numcol = getColumnModel().getColumnCount();
			for (int i = 0; i < numcol; i++) {
				parent.getGridViewSDefRenderer().repaintCell(oldcurrR, i, false);
				parent.getGridViewSDefRenderer().repaintCell(rowView, i, false);
			}
		}
	}
	
	//Method
	public void mychangeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend){
		// Negative indexes are ignored, so no selection state changes.
		if (rowIndex < 0 || columnIndex < 0) {
			return;
		}

		// If the same cell is selected again with no pending change, only paged style repaints it.
		if ((rowIndex == currSelectedRow) && (columnIndex == currSelectedColumn) && ! change) {
			if (parent.style_PAGED) {
				if ( (rowIndex == currSelectedRow) && (columnIndex == currSelectedColumn) ) { // If is already in selection we repaint again
					superchangeSelection(rowIndex, columnIndex, toggle, extend, true);
				}
			}
			return;
		}

		// The old position is captured before mychangeRC overwrites it, so the repaint can clear
		// the previous row.
		int oldcurrR = currSelectedRow;
		int oldcurrC = currSelectedColumn;

		mychangeRC(rowIndex, columnIndex);

		change = false;

		superchangeSelection(rowIndex, columnIndex, toggle, extend, true, oldcurrR, oldcurrC);
	}
	
	//Element
	public boolean myeditCellAt(int r, int c) {
		if (parent.getGridViewSDefRenderer() != null) {
			// Editing is started by the renderer; this method reports false in every case.
			parent.getGridViewSDefRenderer().superbeginedit(r, c);
		}
		return false;
	}
	
	//Element
	public boolean editCellAt(int row, int col) {	
		return false;
	}
	//Element
	public boolean editCellAt(int row, int col, EventObject eo) {	
		return false;
	}
	
	//Element
	public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
		if (parent.isInHeaderV(columnIndex)) {
			return; // If are elaborating the Visible Header Here
		}
	}
	
	//Element
	public void repaint() {
		
	}
	//Element
	public void paint(Graphics g) {
		
	}
	//Element
	public GridModel getMyModel() {
		return gml;
	}
	//Method
	public int superconvertColumnIndexToModel(int c) {
		int _ret = 0;
		int numcol = getColumnModel().getColumnCount();
		// Indexes inside the column model map through their column's model index. Beyond it they
		// pass through, so with 4 columns, c=6 returns 6.
		if (numcol > c) {
			_ret = getColumnModel().getColumn(c).getModelIndex();
		} else {
			_ret = c;
		}
		return _ret;
	}
	
	//Method
	public int superconvertColumnIndexToView(int modelColumnIndex) {
		int column = 0;
		if (modelColumnIndex < 0) {
			return modelColumnIndex;
		}
		
		TableColumnModel cm = getColumnModel();
        // Linear search that returns the first view column whose model index matches, or -1 if
        // none does.
        for (column = 0; column < getColumnCount(); column++) {
            if (cm.getColumn(column).getModelIndex() == modelColumnIndex) {
                return column;
            }
        }

		return -1;
	}
	
	//Element
	public void repaint(long tm, int x, int y, int width, int height) {
		
	}

	public Object getValueAt(int row, int column) {		
		// Both indexes go through the GridModel conversions below, not through the
		// TableColumnModel ones above.
		return getMyModel().getValueAt(convertRowIndexToModel(row), convertColumnIndexToModel(column));
	}

	public void setValueAt(Object aValue, int row, int column) {
		getMyModel().setValueAt(aValue, convertRowIndexToModel(row), convertColumnIndexToModel(column));
	}
	
	public boolean isCellEditable(int row, int column) {
		return getMyModel().isCellEditable(convertRowIndexToModel(row), convertColumnIndexToModel(column));
	}
	//Method of JTable
	public int convertColumnIndexToModel(int viewColumnIndex) {
		if (viewColumnIndex < 0) {
			return viewColumnIndex;
		}
		return getMyModel().convertColumnIndexToModel(viewColumnIndex);
	}
	
	//Method of JTable
	public int convertColumnIndexToView(int modelColumnIndex) {
		if (modelColumnIndex < 0) {
			return modelColumnIndex;
		}
		return getMyModel().convertColumnIndexToView(modelColumnIndex);
	}
	//Method of JTable
	public int convertRowIndexToModel(int viewRowIndex) {
		if (viewRowIndex < 0) {
			return viewRowIndex;
		}
		return getMyModel().convertRowIndexToModel(viewRowIndex);
	}
	//Method of JTable
	public int convertRowIndexToView(int modelRowIndex) {
		if (modelRowIndex < 0) {
			return modelRowIndex;
		}
		return getMyModel().convertRowIndexToView(modelRowIndex);
	}
	//API of JTable
	public void setRowHeightDefault(int h) {
		rowheightdefault = h;
	}
	//API of JTable
	public int getRowHeightDefault() {
		return rowheightdefault;
	}
	//API of JTable
	public int getRowHeight(int idx) {
		// The index is ignored: every row reports the default height, and setRowHeight likewise
		// ignores its first argument.
		return rowheightdefault;
	}
	//API of JTable
	public void setRowHeight(int old, int newh) {
		rowheightdefault = newh;
	}
	
	public int getColumnCount() {
		// With no column model the table reports 0 columns.
		if (tcm != null) {
			return tcm.getColumnCount();
		}
		return 0;
	}
	public TableColumnModel getColumnModel() {
		return tcm;
	}
	/**
	 * Row lookup by point is not supported; always returns -1.
	 * @param p 
	 * @return -1
	 */
	public int rowAtPoint(Point p) {
		return -1;
	}
	
	public void setToolTipText(String b) {
		
	}
}
