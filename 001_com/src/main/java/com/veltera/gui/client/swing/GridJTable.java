/*
 * Extends JTable so that selection, editing, index conversion, painting and scrolling follow the
 * owning GridViewS and the GridModel rather than JTable defaults. The ordinary changeSelection and
 * editCellAt entry points make no selection change and start no edit, so selection moves through
 * mychangeSelection and superchangeSelection. These record the cell in this class's own fields,
 * then, in an IsguiWorker, repaint the old and new cells (or whole rows when a row cursor colour
 * is set) around the real JTable selection change. Row and column conversions go through the
 * model, and painting is skipped while the view's mass-update property is nonzero.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.IsguiWorker;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

class GridJTable
		extends JTable {
	public final String rcsid = "$Id: GridJTable.java,v 1.19 2009/03/26 11:05:07 jsmith Exp $";
	private int maxUnitIncrement = 1;
	private int numrow = 0;
	private int numcol = 0;
	private Vector colw = new Vector(0);
	private GridViewS parent; // servono le property
	private boolean change;
	private int rowheightdefault;
	private boolean isinstopping;

	public GridJTable(GridViewS gridView, GridModel gm) {
		super(gm);
		// While the view has row headings, this column model refuses any move from or to position
		// 0, so the heading column stays first.
		setColumnModel(new DefaultTableColumnModel() {
			public void moveColumn(int columnIndex, int newIndex) {
				if (parent.style_ROW_HEADINGS
						&& (columnIndex == 0 || newIndex == 0))
					return; // non permettiamo di muovere la colonna 0
				super.moveColumn(columnIndex, newIndex);
			}
		});
		// Columns are not rebuilt from the model on structure events, so they have to be added to
		// the column model explicitly.
		setAutoCreateColumnsFromModel(false);
		// parent is still null while the JTable constructor runs, which is why repaint, paint and
		// tableChanged test it for null first.
		parent = gridView;
	}

	/**
	 * Returning true lets a keystroke on an editable cell hand focus to the editor component.
	 */
	public boolean getSurrendersFocusOnKeystroke() {
		return true;
	}

	/**
	 * Clears both the recorded cell and the JTable selection; clearing only the latter would leave
	 * getSelectedRow returning the old cell.
	 */
	public void myclearSelection() {
		resetSelectedRowCol();
		super.clearSelection();
	}

	/**
	 * Empty override: JTable's own repaint of the changed selection range is dropped, and
	 * superchangeSelection repaints cells explicitly instead.
	 */
	public void valueChanged(ListSelectionEvent lse) {
	}

	/**
	 * The cell last recorded by mychangeRC, with -1 meaning none; getSelectedRow/Column report
	 * these, while mygetSelected* read the JTable selection models.
	 */
	private int currSelectedRow = -1;
	private int currSelectedColumn = -1;

	/**
	 * Reset the saved current selected row & column.
	 */
	public void resetSelectedRowCol() {
		currSelectedRow = -1;
		currSelectedColumn = -1;
	}

	public int getSelectedRow() {
		return (currSelectedRow);
	}

	public int getSelectedColumn() {
		return (currSelectedColumn);
	}

	public int mygetSelectedRow() {
		return (super.getSelectedRow());
	}

	public int mygetSelectedColumn() {
		return (super.getSelectedColumn());
	}

	/**
	 * Records the cell and sets change only when it differs; a pending change makes the next
	 * mychangeSelection go through even for the same cell.
	 */
	public void mychangeRC(int rowIndex, int columnIndex) {
		if ((rowIndex != currSelectedRow || columnIndex != currSelectedColumn)) {
// Set the flag to indicate the change selection was successful.
			currSelectedRow = rowIndex;
			currSelectedColumn = columnIndex;
			change = true;
		}
	}

	public void superchangeSelection(int rowIndex,
			int columnIndex,
			boolean toggle,
			boolean extend,
			boolean force) {
		superchangeSelection(rowIndex,
				columnIndex,
				toggle,
				extend,
				force,
				-1,
				-1);
	}

	/**
	 * Returns at once during a mass update or when either index has no view position. Otherwise
	 * the worker first repaints the cell still selected in JTable and, if different, the
	 * previously recorded cell, or the whole row when a row cursor colour is set. It then moves
	 * the JTable selection to the view position and repaints the target.
	 */
	public void superchangeSelection(int rowIndex,
			int columnIndex,
			boolean toggle,
			boolean extend,
			boolean force,
			int oldcurrR,
			int oldcurrC) {
        if (parent.prop_MASS_UPDATE!=0) return;
		final int rowf = rowIndex;
		final int colf = columnIndex;
		final int colView = getMyModel().convertColumnIndexToView(columnIndex);
		final int rowView = getMyModel().convertRowIndexToView(rowIndex);
		if (rowView < 0 || colView < 0)
			return;
		new IsguiWorker(true) {
			@Override
			public void launch() {
				if (mygetSelectedRow() >= 0 && mygetSelectedColumn() >= 0) {
					if (parent.colorROW_CURSOR != null) {
						int numcol = getColumnModel().getColumnCount();
						for (int i = 0; i < numcol; i++) {
							getMyModel().fireTableCellRepaint(mygetSelectedRow(),
									i);
						}
					} else {
						getMyModel().fireTableCellRepaint(mygetSelectedRow(),
								mygetSelectedColumn());
						if (oldcurrR != -1 && oldcurrC != -1
								&& (mygetSelectedRow() != oldcurrR || mygetSelectedColumn() != oldcurrC)) {
							getMyModel().fireTableCellRepaint(oldcurrR,
									oldcurrC);
						}

					}
				} else if (oldcurrR >= 0 && currSelectedColumn >= 0) {
					int rr = getMyModel().convertRowIndexToView(oldcurrR);
					int cc = getMyModel().convertColumnIndexToView(oldcurrC);
					if (parent.colorROW_CURSOR != null) {
						int numcol = getColumnModel().getColumnCount();
						for (int i = 0; i < numcol; i++) {
							getMyModel().fireTableCellRepaint(rr, i);
						}
					} else
						getMyModel().fireTableCellRepaint(rr, cc);
				}
				scs(rowView, colView, toggle, extend);
				// The target is repainted by the passed indices and, when they differ, also by the
				// converted view indices.
				if (rowf >= 0 && colf >= 0)
					getMyModel().fireTableCellRepaint(rowf, colf);
				if (rowView >= 0 && colView >= 0)
					if (rowView != rowf || colView != colf)
						getMyModel().fireTableCellRepaint(rowView, colView);
				scs(rowView, colView, toggle, extend);
				if (parent.colorROW_CURSOR != null) {
					int numcol = getColumnModel().getColumnCount();
					for (int i = 0; i < numcol; i++) {
						getMyModel().fireTableCellRepaint(rowView, i);
					}
				}
			}
		}.start();
	}

	/**
	 * Calls JTable's own changeSelection, bypassing the override below, which makes no selection
	 * change.
	 */
	private void scs(int r, int c, boolean t, boolean e) {
		super.changeSelection(r,
				c,
				t,
				e);
	}

	/**
	 * Negative indices are ignored. Example: recorded (2,3), call (2,4): (2,3) is kept as the old
	 * cell, (2,4) is recorded, and both are repainted. In paged style, repeating (2,4) still
	 * reapplies the selection, with no old cell passed.
	 */
	public void mychangeSelection(int rowIndex,
			int columnIndex,
			boolean toggle,
			boolean extend
	) {
		if (rowIndex >= 0 && columnIndex >= 0) {
			if (rowIndex != currSelectedRow || columnIndex != currSelectedColumn
					|| change) {
				int oldcurrR = currSelectedRow;
				int oldcurrC = currSelectedColumn;
				mychangeRC(rowIndex,
						columnIndex);
				change = false;
				superchangeSelection(rowIndex,
						columnIndex,
						toggle,
						extend,
						true,
						oldcurrR,
						oldcurrC);
			} else if (parent.style_PAGED
					&& (rowIndex == currSelectedRow && columnIndex == currSelectedColumn)) {
				superchangeSelection(rowIndex,
						columnIndex,
						toggle,
						extend,
						true);
			}
		}
	}

	/**
	 * JTable's two-argument editCellAt forwards to the three-argument form with a null event, so
	 * the edit is attempted there and this returns that override's value.
	 */
	public boolean myeditCellAt(int row, int col) {
		return (super.editCellAt(row,
				col));
	}

	/**
	 * Stops JTable from starting an edit through this entry point.
	 */
	public boolean editCellAt(int row, int col) {
		return false;
	}

	/**
	 * Only a null event leads to a real edit attempt; mouse or key events do not, and false is
	 * returned either way.
	 */
	public boolean editCellAt(int row, int col, EventObject eo) {
		if (eo == null) {
			super.editCellAt(row,
					col,
					eo);
		}
		return false;
	}

	/**
	 * Apart from calling isInHeaderV, this makes no selection change, so JTable's mouse and key
	 * handling does not move the selection.
	 */
	public void changeSelection(
			int rowIndex,
			int columnIndex,
			boolean toggle,
			boolean extend) {
		if (parent.isInHeaderV(columnIndex))
			return;
	}

	/**
	 * Horizontally, snaps to column edges: right moves to the next edge, or one whole column when
	 * already on an edge. Widths 50,80,60: x=70 gives 60 and x=50 gives 80; left from x=70 gives
	 * 20, from x=50 gives 50. Vertically, it uses the row pitch of data height plus divider
	 * height: with pitch 20, y=45 gives 5 up and 15 down, and y=40 gives 20 either way.
	 */
	public int getScrollableUnitIncrement(Rectangle visibleRect,
			int orientation,
			int direction) {
		// orientation 0 horizontal 1 vertical
		// direction -1 up/left
		int Return = 0;
		int newPosition = 0;
		int currentPosition = 0;
		TableColumnModel tcm = null;
		TableColumn column = null;
		int debug = 0;
		int k = 0;
		int startk = 0;
		if (orientation == SwingConstants.HORIZONTAL) {
			currentPosition = visibleRect.x;
			tcm = parent.getJTable().getColumnModel();
			// colw is scratch space shared with getScrollableBlockIncrement, rebuilt on every call
			// from current widths, which are stored as decimal strings and parsed back.
			colw.removeAllElements();
			// When a row header exists, column 0 is left out of the width list.
			startk = parent.rowHeader != null ? 1 : 0;
			for (k = startk; k < getColumnCount(); k++) {
				column = tcm.getColumn(k);
				colw.addElement(new Integer(column.getWidth()).toString());
			}
			int max = 0;
			int offset = 0;
			if (direction > 0) {
				for (k = 0; k < colw.size()
						&& max < currentPosition; max += Integer
								.parseInt((String)colw.elementAt(k)), k++) {
				}
				offset = max - currentPosition;
				if (offset == 0 && k < colw.size())
					offset += Integer.parseInt((String)colw.elementAt(k));
			} else {
				for (k = 0; k < colw.size(); max += Integer
						.parseInt((String)colw.elementAt(k)), k++) {
					if (max + Integer.parseInt((String)colw.elementAt(k)) <= currentPosition) {
					} else
						break;
				}
				offset = currentPosition - max;
				if (offset == 0 && k - 1 >= 0)
					offset += Integer.parseInt((String)colw.elementAt(k - 1));
			}
			Return = offset;
		} else {
			currentPosition = visibleRect.y;
			int maxUnitIncrement = parent.getRowHeightData()
					+ parent.getRowHeightDividers();
			if (direction < 0) {
				newPosition = currentPosition
						- (currentPosition / maxUnitIncrement)
								* maxUnitIncrement;
				Return = (newPosition == 0) ? maxUnitIncrement : newPosition;
			} else {
				Return = ((currentPosition / maxUnitIncrement + 1) * maxUnitIncrement)
						- currentPosition;
			}
		}
		return Return;
	}

	/**
	 * Horizontally, it goes to the same first edge as the unit increment, then adds whole columns
	 * while the total stays below the visible width. Widths 50,80,60,90, x=0, width 200, right:
	 * 50, then 130, then 190; adding 90 would pass 200, so 190 is returned.
	 */
	public int getScrollableBlockIncrement(Rectangle visibleRect,
			int orientation,
			int direction) {
//orientation 0 horizontal 1 vertical
		//direction -1 up/left
		int Return=0;
        int newPosition=0;
        int currentPosition=0;
        TableColumnModel tcm=null;
		TableColumn column=null;
		int debug=0;
		int k=0;
		if(orientation == SwingConstants.HORIZONTAL){
                        currentPosition=visibleRect.x;
			tcm=parent.getJTable().getColumnModel();
			colw.removeAllElements();
			for(k=0;k < getColumnCount() ;k++){
				column=tcm.getColumn(k);
				colw.addElement(new Integer(column.getWidth()).toString());
			}
                	int max=0;
			int offset=0;
			if (direction > 0) {
				for (k=0;k < colw.size() && max < currentPosition ;max += Integer.parseInt((String)colw.elementAt(k)), k++ ) {}
				offset = max - currentPosition;
				if (offset == 0 && k < colw.size() ) { 
					offset += Integer.parseInt((String)colw.elementAt(k)); k++; 
				}
				for ( ; k < colw.size() && offset < visibleRect.width && offset+Integer.parseInt((String)colw.elementAt(k)) < visibleRect.width;offset += Integer.parseInt((String)colw.elementAt(k)), k++ ) {}
			} else {
				for (k=0;k < colw.size() ;max += Integer.parseInt((String)colw.elementAt(k)), k++ ) {
					if (max + Integer.parseInt((String)colw.elementAt(k)) <= currentPosition) {
					} else break;
				}
				offset = currentPosition - max;
				if (offset == 0 && k > 0 ) { 
					k--;
					offset += Integer.parseInt((String)colw.elementAt(k));  
				}
				k--;
				for ( ; k >=0 && offset < visibleRect.width && offset+Integer.parseInt((String)colw.elementAt(k)) < visibleRect.width;offset += Integer.parseInt((String)colw.elementAt(k)), k-- ) {}
			}
			Return=offset;
		} else {
                        currentPosition=visibleRect.y;
			int maxUnitIncrement=parent.getRowHeightData()+parent.getRowHeightDividers();
			if (direction < 0) {
				newPosition=currentPosition-(currentPosition/maxUnitIncrement)*maxUnitIncrement;
				Return=(newPosition == 0 ? maxUnitIncrement : newPosition);
			} else {
				Return=((currentPosition/maxUnitIncrement+1)*maxUnitIncrement)-currentPosition;
			}
			Return=(int)(Return+maxUnitIncrement*(parent.lines-(float)parent.getNumColHeadings()-1)); // non prendere la prima headings
		}
		return Return;
	}

	public void editingCanceled(ChangeEvent e) {
		super.editingCanceled(e);
	}

	public void editingStopped(ChangeEvent e) {
		// JTable's editingStopped writes the editor value through setValueAt; this flag lets
		// setValueAt skip that write when a sorter is set.
		isinstopping = true;
    	super.editingStopped(e);
    	isinstopping = false;

	}

	public void repaint() {
        // Repaints table and header only when not in a mass update.
        if (parent==null || parent.prop_MASS_UPDATE==0){
			super.repaint();
			JTableHeader jth=getTableHeader();
			if (jth!=null) jth.repaint();
        }
	}
	
	/**
	 * Painting is skipped entirely during a mass update.
	 */
	public void paint(Graphics g) {
		if (parent == null || parent.prop_MASS_UPDATE == 0) {
			super.paint(g);
		}
	}

	public GridModel getMyModel() {
		return (GridModel)super.getModel();
	}

	/**
	 * Reads the model index straight from the column model; an index at or beyond the column count
	 * is returned unchanged.
	 */
	public int superconvertColumnIndexToModel(int c) {
		int numcol = getColumnModel().getColumnCount();
		int ret = c;
		if (numcol > c)
			ret = getColumnModel().getColumn(c).getModelIndex();
		return ret;
	}

	/**
	 * Linear search of the column model for the model index; -1 when no column has it, while
	 * negative input is returned as is.
	 */
	public int superconvertColumnIndexToView(int modelColumnIndex) {
		int column;
		if (modelColumnIndex < 0) {
			return modelColumnIndex;
		}
		TableColumnModel cm = getColumnModel();
		for (column = 0; column < getColumnCount(); column++) {
			if (cm.getColumn(column).getModelIndex() == modelColumnIndex) {
				return column;
			}
		}
		return -1;
	}

	/**
	 * A column without its own renderer uses the view's default instead of JTable's per-class
	 * renderers.
	 */
	public TableCellRenderer getCellRenderer(int row, int column) {
		TableCellRenderer renderer = getColumnModel().getColumn(column).getCellRenderer();
		if (renderer == null) {
			renderer = parent.getGridViewSDefRenderer();
		}
		return renderer;
	}

	public TableCellEditor getCellEditor(int row, int column) {
		TableCellEditor editor = getColumnModel().getColumn(column).getCellEditor();
		if (editor == null) {
			editor = parent.getGridViewSDefEditor();
		}
		return editor;
	}

	/**
	 * Stops an active edit through the view's default editor before repainting, so no edit
	 * continues across a column move.
	 */
	public void columnMoved(TableColumnModelEvent e) {
		if (isEditing() && parent.defEditor != null) {
			parent.defEditor.fireEditingStopped();
		}
		repaint();
	}
	
	public void repaint(long tm, int x, int y, int width, int height) {
		if (parent == null || parent.prop_MASS_UPDATE == 0) {
			super.repaint(tm, x, y, width, height);
		}
	}
	

    /**
     * Locks parent.gridarray so the read does not run alongside other code holding that lock; both
     * indices are converted through the model.
     */
    public Object getValueAt(int row, int column) {
    	synchronized (parent.gridarray) {
    		return getMyModel().getValueAt(convertRowIndexToModel(row), convertColumnIndexToModel(column));
    	}
    }
    
    public void setValueAt(Object aValue, int row, int column) {
		synchronized (parent.gridarray) {
			if (!isinstopping || parent.sorter==null) {
				getMyModel().setValueAt(aValue, convertRowIndexToModel(row), convertColumnIndexToModel(column));
			}
		}
    }
	
	public boolean isCellEditable(int row, int column) {
		return getMyModel().isCellEditable(convertRowIndexToModel(row), convertColumnIndexToModel(column));
	}


	/**
	 * Negative indices pass through unchanged, so -1 for "none" survives conversion; the other
	 * three converters below follow the same rule.
	 */
	public int convertColumnIndexToModel(int viewColumnIndex) {
		if (viewColumnIndex < 0) {
			return viewColumnIndex;
		} else {
			return getMyModel().convertColumnIndexToModel(viewColumnIndex);
		}
	}

	public int convertColumnIndexToView(int modelColumnIndex) {
		if (modelColumnIndex < 0) {
			return modelColumnIndex;
		} else {
			return getMyModel().convertColumnIndexToView(modelColumnIndex);
		}
	}

	public int convertRowIndexToModel(int viewRowIndex) {
		if (viewRowIndex < 0) {
			return viewRowIndex;
		} else {
			return getMyModel().convertRowIndexToModel(viewRowIndex);
		}
	}

	public int convertRowIndexToView(int modelRowIndex) {
		if (modelRowIndex < 0) {
			return modelRowIndex;
		} else {
			return getMyModel().convertRowIndexToView(modelRowIndex);
		}
	}


	public void setRowHeightDefault(int h) {
		rowheightdefault = h;
	}

	public int getRowHeightDefault() {
		return rowheightdefault;
	}


	/**
	 * With adjustable rows, row heights are reloaded after whole-table events: a null event, a
	 * first row of -1 (header or structure) or a last row of Integer.MAX_VALUE (all rows).
	 */
	public void tableChanged(TableModelEvent e) {
		super.tableChanged(e);
		if (parent != null && parent.style_ADJUSTABLE_ROWS
				&& (e == null || e.getFirstRow() == -1 || e.getLastRow() == Integer.MAX_VALUE) ) {
			parent.reloadRowHeight();
			}
	}
	
	/**
	 * Passes the same two arguments to the row header so its rows keep the table's heights.
	 */
	public void setRowHeight(int oldRowHeight, int newRowHeight) {
		super.setRowHeight(oldRowHeight, newRowHeight);
		if (parent != null && parent.rowHeader!=null) {
			parent.rowHeader.setRowHeight(oldRowHeight, newRowHeight);
		}
	}
	

}
