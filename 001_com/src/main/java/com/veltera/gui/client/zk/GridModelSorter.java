/*
 * Presents a wrapped GridModel's rows in a multi-column sort order and bridges ZK list events to
 * the parent grid view. The ordered list of OrderingType entries drives Row.compareTo, which
 * produces the cached view-to-model index array used by every row conversion and by getElementAt.
 * The sort order also travels as a fixed-width string, six characters per column (four-digit
 * priority, order code, data type code), parsed by setSortData and produced by buildSortData. Any
 * change to sort state or data clears the cached arrays, and events fire only while the parent's
 * mass-update property is 0.
 */
package com.veltera.gui.client.zk;

import com.veltera.gui.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.zkoss.zul.AbstractListModel;
import org.zkoss.zul.Column;
import org.zkoss.zul.ListModelExt;
import org.zkoss.zul.event.ListDataEvent;

@SuppressWarnings({"serial", "unchecked","deprecation"})
public class GridModelSorter extends AbstractListModel implements GridModel, ListModelExt, Constants {
	public final String rcsid="$Id: GridModelSorter.java,v 1.9 2009/01/15 14:54:19 jdoe Exp $";

	protected GridModel tableModel;

	public static final int SORT_DESCENDING = -1;
	public static final int NOT_SORTED = 0;
	public static final int SORT_ASCENDING = 1;

	// Cached view-to-model mapping; null means it must be rebuilt on next use.
	private Row[] viewerToModel;
	private int[] modelToViewer;

	// OrderingType entries in priority order: the first entry is the primary sort key.
	private List sortingColumns = new ArrayList();

	private ZKGridViewS parent;
	private String sortdata;  // sort data arriving from the PROPERTY
	private String internalsortdata;
	public static final int SORT_ELEM_LEN_NUM_COL = 4;
	public static final int SORT_ELEM_DATA = SORT_ELEM_LEN_NUM_COL + 2;

	// The parent must be non-null, since the structure-changed event reads its mass-update
	// property.
	public GridModelSorter(ZKGridViewS p, GridModel tm) {
		parent = p;
		this.tableModel = tm;
		clearSortingState();
		fireTableStructureChanged();
	}

	private void clearSortingState() {
		viewerToModel = null;
		modelToViewer = null;
	}

	public GridModel getTableModel() {
		return tableModel;
	}

	// Helper methods

	private OrderingType getOrderingType(int column) {
		OrderingType result = null;
		OrderingType ot = null;
		for (int i = 0; i < sortingColumns.size(); i++) {
			ot = (OrderingType) sortingColumns.get(i);
			if (ot.column  == column) {						
				result = ot;
			}
		}
		return result;	
	}

	public int getSortingStatus(int column) {
		int result = NOT_SORTED;	
		OrderingType ot = 	getOrderingType(column);
		if (ot != null) {
			result = ot.mode;
		}

		return result;	 
	}

	private void sortingStatusChanged() {
		clearSortingState();
		fireTableDataChanged();
	}

	// An existing entry is removed and a new one appended, so re-setting a column makes it the
	// lowest priority: with columns [3, 1], setting column 3 to descending gives [1, 3].
	// NOT_SORTED only removes it.
	public void setSortingStatus(int column, int status) {
		OrderingType ot = getOrderingType(column);
		if (ot != null) sortingColumns.remove(ot);
		if (status != NOT_SORTED) sortingColumns.add(new OrderingType(column, status));
		sortingStatusChanged();		
	}

	private void cancelSorting() {
		sortingColumns.clear();
		sortingStatusChanged();
	}

	// It is like a Map by Index
	private Row[] getViewerToModel() {
		// Rebuilt when absent or when the model's row count changed; without sort columns the
		// mapping is the identity.
		int tableModelRowCount = tableModel.getRowCount();
		if (viewerToModel == null || viewerToModel.length != tableModelRowCount) {
			viewerToModel = new Row[tableModelRowCount];
			for (int row = 0; row < tableModelRowCount; row++) {
				viewerToModel[row] = new Row(row);
			}
			if (sortingColumns.size() > 0) {
				Arrays.sort(viewerToModel);
			}
		}
		return viewerToModel;
	}
	public int modelIndex(int viewerIndex) {
		return getViewerToModel()[viewerIndex].modelIndex;
	}

	// Inverts the view-to-model array: if view row 0 shows model row 2, entry 2 holds 0.
	private int[] getModelToViewer() {
		if (modelToViewer == null) {
			int n = getViewerToModel().length;
			modelToViewer = new int[n];
			for (int i = 0; i < n; i++) {
				modelToViewer[modelIndex(i)] = i;
			}
		}
		return modelToViewer;
	}

	// TableModel interface methods

	public int getRowCount() {
		return (tableModel == null) ? 0 : tableModel.getRowCount();
	}

	public int getColumnCount() {
		return (tableModel == null) ? 0 : tableModel.getColumnCount();
	}

	public boolean isCellEditable(int row, int column) {
		return tableModel.isCellEditable(row, column);
	}

	public Object getValueAt(int row, int column) {
		return tableModel.getValueAt(row, column);
	}

	// A changed value can move its row, so the sort cache is dropped after the write.
	public void setValueAt(Object aValue, int row, int column) {
		tableModel.setValueAt(aValue, row, column);
		// Send a signal to the SORT
		sortingStatusChanged();		
	}


	private class Row implements Comparable {
		private int modelIndex;

		public Row(int index) {
			this.modelIndex = index;
		}

		/**
		 * Compares model rows column by column in priority order, stopping at the first
		 * difference; descending columns negate that result. Values in sorted columns must be
		 * non-null GridCell objects.
		 */
		public int compareTo(Object o) {
			int row1 = modelIndex;
			int row2 = ((Row) o).modelIndex;
			int result = 0;
			OrderingType ot = null;
			GridCell o1 = null;
			GridCell o2 = null;
			for (Iterator it = sortingColumns.iterator(); it.hasNext();) {				
				ot = (OrderingType) it.next();		
				o1 = 	(GridCell) tableModel.getValueAt(row1, ot.column);
				o2 = (GridCell) tableModel.getValueAt(row2, ot.column);
				result = o1.compare(o2);
				if (result != 0) {					
					result = (ot.mode == GridModelSorter.SORT_DESCENDING) ? (-result) : (result);
					break;
				}					
			}
			return result;
		}

	}

	// For the events of sort
	/**
	 * The sort starts here
	 * @param column
	 * @param ascending
	 */
	public void sendBeginSort(int column, boolean ascending) {		
		int status = getSortingStatus(column);		
		// All existing sort columns are cleared first, so the sort data built next holds only this
		// column, at priority 1.
		cancelSorting();		
		status = (ascending) ? GridModelSorter.SORT_ASCENDING : GridModelSorter.SORT_DESCENDING;	 	
		buildSortData(column, status);		
		parent.sendRet(16437, 0, sendOrderMode(status), new Integer(column));
	}

	private static class OrderingType {
		private int column;
		private int mode;

		public OrderingType(int column, int mode) {

			this.column = column;
			this.mode =mode;
		}
	}
	/**
	 * @see ListDataEvent
	 */
	public void fireTableDataChanged() {
		// With no rows this fires the range 0 to -1.
		if (parent.prop_MASS_UPDATE == 0)
			fireEvent(ListDataEvent.CONTENTS_CHANGED, 0, getRowCount()-1);
	}

	public void fireTableRowsInserted(int start, int end) {
		if (parent.prop_MASS_UPDATE == 0)  {
			if (start>=0 && end>=0) {
				fireEvent(ListDataEvent.INTERVAL_ADDED, start, end);
				this.sortingStatusChanged();
				// Re-applies the table's current selection after the row indexes have shifted.
				parent.getJTable().mychangeSelection(parent.getJTable().getSelectedRow(), parent.getJTable().getSelectedColumn(),false,false);
			}
		}
	}

	public void fireTableRowsDeleted(int start, int end) {
		if (parent.prop_MASS_UPDATE == 0)  {
			if (start>=0 && end>=0) {
				fireEvent(ListDataEvent.INTERVAL_REMOVED, start, end);
				this.sortingStatusChanged();
				parent.getJTable().mychangeSelection(parent.getJTable().getSelectedRow(), parent.getJTable().getSelectedColumn(),false,false);
			}	
		}
	}

	/**
	 * @see ListDataEvent
	 */
	public void fireTableRowsUpdated(int start, int end) {
		if (parent.prop_MASS_UPDATE == 0)  {
			if (start>=0 && end>=0) {
				this.fireEvent(ListDataEvent.CONTENTS_CHANGED,start,end);
				this.sortingStatusChanged();
			}
		}
	}

	/**
	 * @see ListDataEvent
	 */
	public void fireTableCellUpdated(int row, int col) {
		if (parent.prop_MASS_UPDATE == 0)  {
			if (row>=0 && col>=0) {
				this.fireEvent(ListDataEvent.CONTENTS_CHANGED,row,row);
				this.sortingStatusChanged();
			}
		}
	}

	/**
	 * @see ListDataEvent
	 */
	public void fireTableStructureChanged() {
		if (parent.prop_MASS_UPDATE == 0){
			this.fireEvent(ListDataEvent.CONTENTS_CHANGED,0,getRowCount()-1);
			this.sortingStatusChanged();
		}  
		else  
			parent.fireTableStructureChanged=true;
	}


	/**
	 * Converts a row index in the coordinate system of the table to a row index in the coordinate system of the underlying model.
	 * @return the row index in the model
	 */
	public int convertRowIndexToModel(int r) {
		int result = r;
		// With an empty model the index skips the sort mapping but still goes through the wrapped
		// model's conversion.
		if (tableModel.getRowCount() > 0) {
			result = modelIndex(r);
		}
		result = tableModel.convertRowIndexToModel(result);
		return result;
	}

	public int convertRowIndexToView(int r)
	{   int result = r;
	// Reverses convertRowIndexToModel: first the wrapped model's conversion, then a linear search
	// of the sort order; an index not found is returned unchanged.
	result = tableModel.convertRowIndexToView(result);    
	if (tableModel.getRowCount() > 0) {
		int i = 0;
		int n = getViewerToModel().length;
		for (i = 0; i < n; i++) if (viewerToModel[i].modelIndex == result) break;
		if (i < n) result = i;
	}		    
	return result;
	}

	public int convertColumnIndexToModel(int r) {

		return tableModel.convertColumnIndexToModel(r);
	}

	public int convertColumnIndexToView(int r) {		
		return tableModel.convertColumnIndexToView(r);

	}

	public boolean isColumnHide(int col) {		
		return tableModel.isColumnHide(col);
	}

	public boolean isRowHide(int row) {		
		int r = convertRowIndexToModel(row);		
		return tableModel.isRowHide(r);
	}

	// Order codes exchanged with the parent view: 2 descending, 1 ascending, 0 not sorted.
	private int sendOrderMode(int mode) {		
		if (mode == GridModelSorter.SORT_DESCENDING) return 2;
		if (mode == GridModelSorter.SORT_ASCENDING) return 1;
		return 0;
	}

	private int receiveOrderMode(int mode) {
		if (mode == 2) return GridModelSorter.SORT_DESCENDING;
		if (mode == 1) return GridModelSorter.SORT_ASCENDING;

		return GridModelSorter.NOT_SORTED;
	}	


	private char getOrderMode(int mode) {
		if (mode == GridModelSorter.SORT_DESCENDING) return '2';
		if (mode == GridModelSorter.SORT_ASCENDING) return '1';

		return '0';
	}
	private int getOrderMode(char mode) {
		if (mode == '2') return GridModelSorter.SORT_DESCENDING;
		if (mode == '1') return GridModelSorter.SORT_ASCENDING;

		return GridModelSorter.NOT_SORTED;
	}


	private char getDataType(int column) {
		return '1';
	}


	// Writes one six-character element at offset column * 6; for column 2, priority 1, ascending,
	// characters 12 to 17 become "0001", '1', '1'.
	private void  writeelemsd(char[] sortarray, int priority, int column, int status) {    
		int idxelem = 0;
		String strcolnum = new Integer(priority).toString();
		while (strcolnum.length() < SORT_ELEM_LEN_NUM_COL) {			
			strcolnum = "0".concat(strcolnum);
		}
		for (idxelem = 0; idxelem < SORT_ELEM_LEN_NUM_COL; idxelem++) {			
			sortarray[column * SORT_ELEM_DATA + idxelem]= strcolnum.charAt(idxelem);
			sortarray[column * SORT_ELEM_DATA + SORT_ELEM_LEN_NUM_COL] = getOrderMode(status);
			sortarray[column * SORT_ELEM_DATA + SORT_ELEM_LEN_NUM_COL + 1] = getDataType(column);						
		}

	}

	// Builds the sort string from the current sort columns in priority order, giving the requested
	// column the new status, and appends it with the next priority if it was not already listed.
	private void buildSortData(int column, int status) {
		OrderingType ot = null;

		char[] sortarray = null;
		sortarray = initializeSortData(parent.getDataColumnSize());
		String tmp = "";
		int maxlencolnum = 0;
		int priority = 1;
		boolean found=false;
		for (Iterator it = sortingColumns.iterator(); it.hasNext();) {				
			ot = (OrderingType) it.next();	
			if (ot.column != column) {
				writeelemsd(sortarray, priority++, ot.column, ot.mode);
			} else {
				found = true;
				writeelemsd(sortarray, priority++, column, status);
			}				
		}
		if (!found) writeelemsd(sortarray, priority, column, status);		
		internalsortdata = new String(sortarray);
	}

	// SET the data coming from the PROPERTY into an Array of OrderingTypes
	public void setSortData(String sd) {
		OrderingType ot = null;
		int idx = 0;
		int status = 0;    
		int numcol = parent.getDataColumnSize();            
		int idxelem = 0;
		String tmp = "";            
		boolean error = false;
		int priority = -1;
		int i = 0;        
		OrderingType[] arrayord= new OrderingType[numcol];

		sortingColumns.clear();        
		if ((sd == null) ||(sd.length() == 0) ) {               
			sortdata = sd;
			return;
		}                                                                       
		// Only complete six-character elements are read, and no more than the column count.
		idxelem = sd.length()/SORT_ELEM_DATA;	

		// Loop through columns
		for (idx = 0; idx < numcol && idx < idxelem; idx++) {			
			tmp = sd.substring(idx * SORT_ELEM_DATA, idx * SORT_ELEM_DATA + SORT_ELEM_LEN_NUM_COL);			
			priority = -1;
			error = false;
			try {
				if (tmp != null) priority = (int) (Float.parseFloat(tmp));
			}
			catch (NumberFormatException e) {

				error = true;
			}
			// Priorities outside 1 to the column count, and unparsable ones, are ignored; a later
			// column with the same priority replaces an earlier one in arrayord.
			if ((priority >= 1) && (priority <= numcol)) {								
				status = getOrderMode(sd.charAt(idx * SORT_ELEM_DATA + SORT_ELEM_LEN_NUM_COL));
				if (status == GridModelSorter.NOT_SORTED) continue; // No need to treat that
				arrayord[priority - 1]=new OrderingType(idx, status);
			}                           
		}		
		// Gaps in the priorities are skipped, so priorities 1 and 3 yield a two-entry list.
		for (idx = 0; idx < numcol; idx++) {
			if (arrayord[idx] != null) sortingColumns.add(arrayord[idx]);
			arrayord[idx] = null;
		}		
		sortdata = sd;                                          
	}

	private String verifyFill(String sd, int numcol) {
		if (sd != null) {				
			// Pads with '0' to six characters per column.
			while (sd.length() < numcol * SORT_ELEM_DATA) {
				sd = sd + "0";
			}  
		}  
		return sd;
	}


	// Initialize the Array of characters used for sort data
	private char[] initializeSortData(int numcol) {
		int idx = 0;
		int idxelem = 0;
		char[] sortarray = null;		
		// Returns null when the column count is zero or negative.
		if (numcol > 0) {
			sortarray = new char[numcol * SORT_ELEM_DATA];
			for (idx = 0; idx < numcol; idx++) {				
				for (idxelem = idx * SORT_ELEM_DATA; idxelem < (SORT_ELEM_DATA * (idx + 1)); idxelem++) {
					sortarray[idxelem] = '0';
				}
			}           
		}  
		return sortarray;
	}   

	public String getSortData() { 
		if (internalsortdata == null) {
			if (sortdata != null) {
				internalsortdata  = new String(sortdata);
			} else {
				internalsortdata = new String(initializeSortData(parent.getDataColumnSize()));
			}
		}
		internalsortdata = verifyFill(internalsortdata, parent.getDataColumnSize());
		return (internalsortdata);			
	}

	public void goSortData() {        
		// Applies the stored property only when it is non-blank and differs from the last string
		// built or applied, then drops the sort cache.
		if ((sortdata != null) && (sortdata.trim().length() > 0) && (!sortdata.equals(internalsortdata))) {
			internalsortdata = new String(sortdata);
			sortingStatusChanged();
		}
	}

	// A null column applies the stored sort string; otherwise the column takes the mode decoded
	// from the order code.
	public void goBeginSort(Integer isactionOrColumn, int status) {    	

		if (isactionOrColumn == null) {			
			goSortData();
		} else {
			int column = isactionOrColumn.intValue();			
			setSortingStatus(column, receiveOrderMode(status));                
		}
	}
	private void debug(int status) {		
		System.out.println(" status [" + status + "]");	
		OrderingType ot = null;
		for (Iterator it = sortingColumns.iterator(); it.hasNext();) {				
			ot = (OrderingType) it.next();					
			System.out.println(" col [" + ot.column + "]" + " type [" + ot.mode + "]");
		}		
	}

	// ZK calls this with one of the comparators set by setColumnComparator; only its view column
	// index is used, converted to a model column, and -1 skips the sort.
	public void sort(Comparator cmpr, boolean ascending) {                
		int viewerColumn = ((MyComp)cmpr).getIndex();                
		int column = convertColumnIndexToModel(viewerColumn);                
		if (column != -1)                  
			sendBeginSort(column, ascending);
	}

	public void setColumnComparator(Column c, int idx) {
		MyComp asc = new MyComp(true, idx);
		MyComp dsc = new MyComp(false, idx);
		c.setSortAscending(asc);
		c.setSortDescending(dsc);

	}

	class MyComp implements Comparator {        
		private boolean _asc;        
		private int _idx;
		public MyComp(boolean asc, int idx) {            
			_asc = asc;            
			_idx = idx;        
		}        
		public int getIndex() {            
			return _idx;        
		}

		public int compare(Object o1, Object o2) {

			System.out.println("----->compare [" + o1 + "] [" + o2 + "]");                

			return 1;        
		}
	}

	// INTERFACE ListModel
	public int getSize() {		
		return tableModel.getRowCount();
	}	
	// Returns null for a null parent, a negative index or a model row beyond gridarray.
	public Object getElementAt(int i) {
		Object result = null;		
		if (parent == null) return result;
		if (i<0)  return result;
		int idx = convertRowIndexToModel(i);		
		if (parent.gridarray!=null && parent.gridarray.size()>idx) {			
			result = parent.gridarray.elementAt(idx);
		}
		return result;
	}

}
