/*
 * Exposes the parent view's gridarray, a Vector of row Vectors, directly as a ZK list model and
 * grid model, without reordering rows. Row indexes map to themselves, while column index
 * conversion is delegated to the parent's table. List events fire only while the parent's
 * mass-update property is 0, and a header model (isheader true) does not re-apply the table
 * selection after rows are inserted or deleted.
 */
package com.veltera.gui.client.zk;

import java.util.Vector;

import org.zkoss.zul.AbstractListModel;
import org.zkoss.zul.event.ListDataEvent;

@SuppressWarnings({ "serial", "unchecked" })
public class GridModelStandard extends AbstractListModel implements GridModel {
	public final String rcsid="$Id: GridModelStandard.java,v 1.5 2009/01/15 14:54:19 jdoe Exp $";
	private ZKGridViewS parent = null;
	private boolean isheader;

	public GridModelStandard(ZKGridViewS p) {
		//		setup the parent	 
		parent = p;
	}
	public GridModelStandard(ZKGridViewS p, boolean ish) {
		//		setup the parent	 
		parent = p;
		isheader = ish;
	}
	// INTERFACE TableModel
	public int getColumnCount() {
		return parent.getDataColumnSize();
	}
	public int getRowCount() {
		return parent.gridarray.size();
	}     
	// Returns null for negative indexes, missing or null rows, short rows and null cells.
	public Object getValueAt(int i, int j) {
		if (i >= 0 && j >= 0) {
			if (parent.gridarray !=null && parent.gridarray.size()>i) {	  
				if (parent.gridarray.elementAt(i)!=null && 
						((Vector) parent.gridarray.elementAt(i)).size()>j
						&& ((Vector)parent.gridarray.elementAt(i)).elementAt(j)!=null) {			
					return (((Vector)parent.gridarray.elementAt(i)).elementAt(j));
				} 
			}
		}
		
		return null;
	}
	public boolean isCellEditable(int i, int j) {
		// Offsets the row by the number of heading rows before reading the cell protection; a
		// value of 0 means editable.
		if( parent.intgetCellProtection(i+parent.getNumColHeadings(),j)==0 )
			return(true);
		else
			return(false);
	}
	public void setValueAt(Object obj, int i, int j) {
		((Vector)parent.gridarray.elementAt(i)).setElementAt(obj,j);
	}

	public void fireTableRowsInserted(int start, int end) {
		if (parent.prop_MASS_UPDATE == 0){
			if (start>=0 && end>=0) {
				fireEvent(ListDataEvent.INTERVAL_ADDED, start, end);
				// Re-applies the current selection after the row indexes have shifted.
				if(!isheader)
					parent.getJTable().mychangeSelection(parent.getJTable().getSelectedRow(), parent.getJTable().getSelectedColumn(),false,false);
			}  
		}
	}
    /**
     * @see ListDataEvent
     */
	public void fireTableRowsDeleted(int start, int end) {
		if (parent.prop_MASS_UPDATE == 0){
			if (start>=0 && end>=0) {
				fireEvent(ListDataEvent.INTERVAL_REMOVED, start, end);
				if(!isheader)
					parent.getJTable().mychangeSelection(parent.getJTable().getSelectedRow(), parent.getJTable().getSelectedColumn(),false,false);
			}     
		}
	}
    /**
     * @see ListDataEvent
     */
	public void fireTableRowsUpdated(int start, int end) {
		if (parent.prop_MASS_UPDATE == 0){
			if (start>=0 && end>=0) {
				fireEvent(ListDataEvent.CONTENTS_CHANGED,start,end);
			}  
		}
	}
    /**
     * @see ListDataEvent
     */
	
	public void fireTableCellUpdated(int row, int col) {
		if( parent.prop_MASS_UPDATE==0 ){
			if (row>=0 && col>=0) {
				this.fireEvent(ListDataEvent.CONTENTS_CHANGED,row,row);
			}  
		}
	}
	public void fireTableStructureChanged() {
		if (parent.prop_MASS_UPDATE == 0)
			fireEvent(ListDataEvent.CONTENTS_CHANGED,0,getRowCount()-1);
		else  
			parent.fireTableStructureChanged=true;
	}
	public void fireTableDataChanged() {
		if (parent.prop_MASS_UPDATE == 0)
			fireEvent(ListDataEvent.CONTENTS_CHANGED,0,getRowCount()-1);
	}
	public int convertRowIndexToModel(int r) {		
		return r;		
	}
	public int convertRowIndexToView(int r) {		
		return r;
	}
	
	public int convertColumnIndexToModel(int r) {
		int result = r;
		if (r >= 0) {
			// Without a table, or for a negative index, the index is returned unchanged.
			if (parent.getJTable() != null) result = parent.getJTable().superconvertColumnIndexToModel(r);
		}
		return result;
	}

	public int convertColumnIndexToView(int r) {
		int result = r;
		if (r >= 0)  {
		if (parent.getJTable() != null) result = parent.getJTable().superconvertColumnIndexToView(r);
		}
		return result;
	}

	public boolean isColumnHide(int col) { 
		return false;
	}

	public boolean isRowHide(int row) {		
	
		return false;
	}

	public int getSize() {				
		return getRowCount();
	}
	public Object getElementAt(int i) {   
		if (parent == null) return null;
		if (i<0)  return null;
		int idx = i;		
		if (parent.gridarray!=null && parent.gridarray.size()>idx) {			
			return parent.gridarray.elementAt(idx);
		}
		return null;
	}	

}
