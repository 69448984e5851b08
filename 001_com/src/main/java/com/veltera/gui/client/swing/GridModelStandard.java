/*
 * Serves grid cells straight from the parent's gridarray, a Vector of row Vectors, with the column
 * count taken from the parent and editability from the parent's cell protection. Each fire method
 * sends its Swing table event only while the parent's prop_MASS_UPDATE is 0; during a mass update
 * a structure change is recorded on the parent and the other events are dropped. Row indices map
 * one to one, column indices go through the parent's JTable, and nothing is ever hidden.
 */
package com.veltera.gui.client.swing;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * The <code>GridModelStandard</code> is class used by the
 * {@link GridViewS} class to allow show the the complete Grid or Table
 * data by a data model interface. 
 *
 */
public class GridModelStandard extends AbstractTableModel  implements GridModel {  
  public final String rcsid = "$Id: GridModelStandard.java,v 1.5 2009/01/15 14:54:19 devuser Exp $";

  private GridViewS        parent;
  /**
   * When true, this model backs a header table, and row inserts and deletes skip reapplying the
   * JTable's current selection.
   */
  private boolean          isheader;

  public GridModelStandard (GridViewS p) {
    parent = p;
  }

  public GridModelStandard (GridViewS p, boolean ish) {
    parent = p;
    isheader = ish;
  }

  public int getColumnCount() {
    return parent.getDataColumnSize();
  }
  public int getRowCount() { 
    return parent.gridarray.size(); 
  }
  public Object getValueAt(int i, int j) {
    // Returns null instead of throwing for negative indices, a missing or null row, a short row or
    // a null cell; for example, getValueAt(2,5) on a row with four cells gives null.
    if (i>=0 && j>=0 && parent.gridarray != null && parent.gridarray.size()>i
	      && parent.gridarray.elementAt(i)!=null 
		    && ((Vector)parent.gridarray.elementAt(i)).size()>j
        && ((Vector)parent.gridarray.elementAt(i)).elementAt(j)!=null)
      return ((Vector)parent.gridarray.elementAt(i)).elementAt(j);  
    else return null;
  }
  public Class getColumnClass(int i) {	  
    String sample = new String("nello");
    // The class comes from row 0's cell in that column; an empty grid, a short or null row 0, or a
    // null cell falls back to String.
    if (parent.gridarray != null && parent.gridarray.size() > 0
        && parent.gridarray.elementAt(0) != null
        && ((Vector)parent.gridarray.elementAt(0)).size() > i
        && ((Vector)parent.gridarray.elementAt(0)).elementAt(i) != null
        && ((Vector)parent.gridarray.elementAt(0)).elementAt(i).getClass() != null)
      return getValueAt(0,i).getClass();
    else 
      return sample.getClass();
  }
	
  public boolean isCellEditable(int i,int j) {
    // The row is offset by the parent's column-heading count, so model row 0 is looked up as grid
    // row getNumColHeadings(); only PROT_NO makes the cell editable.
    if (parent.intgetCellProtection(i+parent.getNumColHeadings(),j) == GridConstant.PROT_NO) {
      return true;
    } else {
      return false;
    }
  }
  /**
   * Unlike getValueAt, nothing is checked here: row i must exist and already hold index j.
   */
  public void setValueAt(Object obj, int i, int j) {
    ((Vector)parent.gridarray.elementAt(i)).setElementAt(obj, j);
  }

  public void fireTableRowsInserted(int start, int end) { 
    if (parent.prop_MASS_UPDATE == 0 && start >= 0 && end >= 0) {
      super.fireTableRowsInserted(start,end);
    }
    if (!isheader) {
      // Reapplies the current selected row and column after the row count changes.
      parent.getJTable().mychangeSelection(parent.getJTable().getSelectedRow(),
		                                       parent.getJTable().getSelectedColumn(),
		                                       false, false);
    }
  }
  public void fireTableRowsDeleted(int start, int end) { 
    if (parent.prop_MASS_UPDATE == 0 && start >= 0 && end >= 0) {
      super.fireTableRowsDeleted(start,end);
    }
    if (!isheader) {
      parent.getJTable().mychangeSelection(parent.getJTable().getSelectedRow(),
		                                       parent.getJTable().getSelectedColumn(),
		                                       false, false);
    }
  }
  public void fireTableRowsUpdated(int start, int end) {
    if (parent.prop_MASS_UPDATE == 0 && start >= 0 && end >= 0) {  
      super.fireTableRowsUpdated(start,end);
    }
  }
  public void fireTableCellRepaint(int row, int col) {
    fireTableCellUpdated(row, col);
  }
  public void fireTableCellUpdated(int row, int col) {
    if (parent.prop_MASS_UPDATE == 0 && row >= 0 && col >= 0) {   
      super.fireTableCellUpdated(row,col);
    }
  }
  public void fireTableStructureChanged() {
    if (parent.prop_MASS_UPDATE == 0){
      super.fireTableStructureChanged();
    }else{
      // The structure change is only flagged on the parent instead of being fired.
      parent.fireTableStructureChanged = true;
    }
  }

  public void fireTableDataChanged() {
    if (parent.prop_MASS_UPDATE == 0){
      super.fireTableDataChanged();
    }
  }

  /**
   * Convert Row Index from View to Model
   * 
   * @param r Row Index of the View
   */
  public int convertRowIndexToModel(int r) {
    // This model has no hidden rows, so view and model row indices are equal.
    return r;
  }

  /**
   * Convert Row Index from Model to View
   * 
   * @param r Row Index of the Model
   */
  public int convertRowIndexToView(int r) {
    return r;
  }
    
  public int convertColumnIndexToModel(int r) {
    int Return = r;
    // Negative indices, or no JTable yet, come back unchanged.
    if (r>=0 && parent.getJTable()!=null) {
      Return = parent.getJTable().superconvertColumnIndexToModel(r);    	 
    }
    return Return;
  }
    
  public int convertColumnIndexToView(int r) {
    int Return = r;
    if (r>=0 && parent.getJTable()!=null) {
      Return = parent.getJTable().superconvertColumnIndexToView(r);    	  
    }
    return Return;
  }
  public boolean isColumnHide(int col) {
    return false;
  }
  public boolean isRowHide(int row) {
    return false;
  }

}
