package com.veltera.gui.client.swing;

import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * The <code>GridModelHideRowsCols</code> is class used by the
 * {@link GridViewS} class to allow show the Hide or Columns by a data model interface. 
 *
 */
public class GridModelHideRowsCols extends AbstractTableModel  implements GridModel { 
  public final String rcsid = "$Id: GridModelHideRowsCols.java,v 1.6 2008/06/16 13:39:40 devuser Exp $";

  private GridModel        tableModel;
  private GridViewS        parent;
  private Vector           columnsHide      = new Vector(0);
  private Vector           rowsHide         = new Vector(0);
  private Vector           intcolumnsHide   = new Vector(0);
  private Vector           introwsHide      = new Vector(0);
  private boolean          changeHideColumn;
  private boolean          changeHideRow;
  private int              numcolumnshide;
  private int              numrowshide;

  /*
   * Element for the Hide List Elements;
   */
  private class HideElement {
    int value;
    boolean showed;
    public HideElement (int v) {  
      this.value = v;
      this.showed = false;
    }
    public int     getValue  ()        { return value;   }
    public void    setValue  (int v)   { this.value = v; }
    public boolean isShowed ()         { return showed;  }
    public void    setShowed (boolean b) { this.showed = b; } 
  } 
	  
  /**
   * tm supplies the full data; this wrapper only removes hidden rows and columns from the counts
   * and index mappings.
   */
  public GridModelHideRowsCols (GridViewS p, GridModel tm) {
	    tableModel = tm;
      parent = p;
  }
	  
  /**
   * Set the list of the Column Hide
   *
   * @param v  Array of String with the Number of Column
   */
  public void setHideColumns (String [] v) {
    // v holds one-based column numbers as strings; each has 1 subtracted before storing. A
    // non-numeric entry makes Integer.parseInt throw NumberFormatException.
    int value = 0;
    int valueold = 0;
    changeHideColumn = false;
      
    // The list is compared in order, so the same numbers in a different order count as a change
    // and rebuild the list.
    if (v.length == columnsHide.size()) {
      for (int i=0; i<v.length; i++) {
        value = Integer.parseInt(v[i])-1;
        valueold = ((HideElement)columnsHide.elementAt(i)).getValue();
        if (value != valueold) { 
          changeHideColumn = true;
          break;
        }
      }
    } else changeHideColumn = true;
       
    if (changeHideColumn) {
      columnsHide.removeAllElements(); 
      numcolumnshide = 0;
      for (int i=0; i<v.length; i++) {
        value = Integer.parseInt(v[i])-1;
        columnsHide.addElement(new HideElement(value));
        numcolumnshide++;
      }
      parent.fireTableStructureChanged();
    }   	  
  }

  /**
   * Hide a Column, or clear all the Hide Columns
   *
   * @param value Number of Column to hide (0=clear all)
   */
  public void oosetHideColumns(int value){
    String reord = null;
    int i = 0;
    int val = 0;
    changeHideColumn = false;
    		
    if (value==0) {
      columnsHide.removeAllElements();
      numcolumnshide = 0;
      changeHideColumn = true;
    } else {
      value--;
      boolean found = false;		  		    
      while ( (!found) && (i<columnsHide.size()) ) {	
        val = ((HideElement)columnsHide.elementAt(i)).getValue();
        if (val == value) { found = true; }	
        i++;
      }      
      if (!found) {
        reord = parent.getReorderingColIndex();	
        changeHideColumn = true;
	    columnsHide.addElement(new HideElement(value));
        numcolumnshide++;
      }
    }
    if (changeHideColumn){
      parent.fireTableStructureChanged();
    }
  }
  /**
   * Set the list of the Column Hide
   *
   * @param col  Number of Column
   * @param value value (0=Show 1=Hide)
   */
  public void setHideColumns (int col, int value) {
    String reord    = null;
    int    i        = 0;
    int    idxprev  = 0;
    changeHideColumn = false;
      
    HideElement found = null;
    while (((found == null) && (i<columnsHide.size()))) {
      found = (HideElement)columnsHide.elementAt(i);
      // idxprev counts the entries below col seen before a match, so the insert keeps the list
      // ascending as long as it already was.
      if (found.getValue() < col) { idxprev++; }
      if (found.getValue()!=col) { found = null; }
      i++;
    }      
          
    if ((value==1) && (found==null)) {      	
      // The reordering string is read before fireTableStructureChanged so rebuildReordering works
      // from the order as it stood before this change.
      reord = parent.getReorderingColIndex();	

      changeHideColumn = true;
	  columnsHide.insertElementAt(new HideElement(col),idxprev);
      numcolumnshide++;
    } else {
      if ((value==0) && (found!=null)) {
        reord = parent.getReorderingColIndex();	
          
        changeHideColumn = true;
        columnsHide.removeElement(found);
        if (!found.isShowed()) numcolumnshide--;
      }
    } 
      
    if (changeHideColumn){      	
      parent.fireTableStructureChanged();
      if (parent.getReorderingColumns()) {
        rebuildReordering(reord, col, value);
      }
    }    
  }
  	  
  /*
   * Rebuild the Reordering after the new action on the Hide Columns
   */
  private void rebuildReordering(String reord, int colhidden, int value)
  {
    boolean error = false;
    int valueint = -1;
    // Converts the zero-based index to the one-based numbers used in reord.
    colhidden++;
    StringTokenizer st = new StringTokenizer (reord," ");
    boolean added = false;
    String[] vreord = null;
    int numTok;

    // With one token or fewer the reordering is left untouched; the array is sized one smaller on
    // hide and one larger on show.
    if ( (st!= null) && ( (numTok=st.countTokens() )>1)) {
      if (value==1) {
        vreord = new String[(numTok-1)];
      } else {
        vreord = new String[(numTok+1)];
      }
      int j = 0;
      for (int i=0; i<numTok;i++) {
        error = false;
        String temp = st.nextToken().trim().toUpperCase();
        try {
          valueint = Integer.parseInt(temp);
        }
        catch (NumberFormatException e) {error=true;}
        // Tokens that are not numbers are dropped from the rebuilt list.
        if (!error) {
          if ((value==1) && (valueint!=colhidden)) {
            vreord[j++] = temp;    			
          } else {
            if (value==0) {
              if ( (!added) && (valueint>colhidden) ) {
                added = true;
                vreord[j++] = new Integer(colhidden).toString();
                vreord[j++] = temp;
              } else {
                vreord[j++] = temp;
              }
            }
          }
        }
      } 
      // No existing number was larger, so the shown column goes at the end.
      if ( (value==0) && (!added) ) {
        vreord[j++] = new Integer(colhidden).toString();
      }
      parent.setReorderingColumns(vreord);
    }
  }

  /**
   * Set the list of the Row Hide
   *
   * @param v  Array of String with the Number of Row
   */
  public void setHideRows (String [] v) {
	int value = 0;
	int valueold = 0;
	boolean changeHideRow = false;

	if (v.length == rowsHide.size()) {
	  for (int i=0; i<v.length; i++) {
		value = Integer.parseInt(v[i])-1;
	    valueold = ((HideElement)rowsHide.elementAt(i)).getValue();
	    if (value != valueold) { 
		  changeHideRow = true;
		  break;
		}
	  }
	} else changeHideRow = true;

	if (changeHideRow) {
	  rowsHide.removeAllElements(); 
	  numrowshide = 0;
	  for (int i=0; i<v.length; i++) {
		// Stored as a data-row index, with heading rows taken off: "3" with one heading row is
		// stored as 1.
		value = (Integer.parseInt(v[i])-1)-parent.getNumColHeadings();
		rowsHide.addElement(new HideElement(value));
		numrowshide++;
	  }
		// Row hiding changes only data, so the header is resized and data-changed is fired instead
		// of a structure change.
		parent.resizeandrepaintHeader();
		parent.getModel().fireTableDataChanged();
	}
  }
  /**
   * Hide a Row, or clear all the Hide Rows
   *
   * @param value Number of Row to hide (0=clear all)
   */
  public void setHideRows (int value) {
    int i   = 0;
    int val = 0;
	boolean changeHideRow = false;
    if (value==0) {
      rowsHide.removeAllElements();
      numrowshide = 0;
      changeHideRow = true;
    } else {
      boolean found = false;		  		    
      value--;
      value = value - parent.getNumColHeadings();
      while ( (!found) && (i<rowsHide.size()) ) {	
        val = ((HideElement)rowsHide.elementAt(i)).getValue();
        if (val == value) { found = true; }	
        i++;
      }      	
      if (!found) {
    	changeHideRow = true;
    	rowsHide.addElement(new HideElement(value));
        numrowshide++;
      }  
    }
    if (changeHideRow) {
      parent.resizeandrepaintHeader();
      parent.getModel().fireTableDataChanged();
    }
  }

  /**
  * Set the Hide Row
  *
  * @param row     Row Index
  * @param value   value (0=Show 1=Hide)
  */
  public void setHideRows (int row, int value) {
	int    i        = 0;
	int    idxprev  = 0;
	changeHideRow   = false;
	HideElement found = null;
	// row includes heading rows; entries are kept as data-row indexes.
	row = row - parent.getNumColHeadings();
	while (((found == null) && (i<rowsHide.size()))) {
	  found = (HideElement)rowsHide.elementAt(i);
	  if (found.getValue() < row) { idxprev++; }
	  if (found.getValue()!=row) { found = null; }
	  i++;
	}      
          
	if ((value==1) && (found==null)) {      	
	  changeHideRow = true;
	  rowsHide.insertElementAt(new HideElement(row),idxprev);
	  numrowshide++;
	} else {
      if ((value==0) && (found!=null)) {
        changeHideRow = true;
        rowsHide.removeElement(found);
 	    if (!found.isShowed()) numrowshide--;
	  }
	} 
      
	if (changeHideRow){      	
	  parent.resizeandrepaintHeader();
	  parent.getModel().fireTableDataChanged();
	}
  }

  /**
   * Return true if the Column is Hide
   *
   * @param col Index of the Column
   */
  public boolean isColumnHide(int col) {
    if (columnsHide.size()==0) return false;

    for (int i=0; i<columnsHide.size(); i++) {
      if ( ((HideElement)columnsHide.elementAt(i)).getValue()==col) return true;
    }
    return false;	
  }

  /**
   * Return true if the Row is Hide
   *
   * @param row Index of the Row
   */
  public boolean isRowHide(int row) {
    boolean Return = false;
    if (rowsHide.size()>0) {
      for (int i=0; i<rowsHide.size(); i++) {
        if ( ((HideElement)rowsHide.elementAt(i)).getValue()==row) Return = true;
      }   	
    }
    return Return;	
  }
 
  /**
   * Return the Index of Column with the Hide Column
   *
   * @param col Index of the Column
   */
  public int getNumberColumn(int col) { 
    if (columnsHide.size()==0) return col;
    int n = columnsHide.size();
    int val = -1;      
    int Return = col;
    HideElement he = null;
    for (int i=0; i<n; i++ ) {
      he = (HideElement)columnsHide.elementAt(i);
      if (!he.isShowed()) {
        val = he.getValue();
        if ( val <= col ) {
          Return++;
          col++;
        }
      }
    }
    return Return;
  }
     
  /**
   * Return the Index of the Row with the Hide Rows
   *
   * @param row Index of the Row
   */
  public int getNumberRow(int row) {
    if (rowsHide.size()==0) return row;
    int n = rowsHide.size();
    int val = -1;
    int Return = row;
    HideElement he = null;
    for (int i=0; i<n; i++) {
      he = (HideElement)rowsHide.elementAt(i);
      if (!he.isShowed()) {
        val = he.getValue();
        if ( val <= row ) {
          Return++;
          row++;
        }	   	       
      }
    }	 
    return Return;
  }
   
  public int getColumnCount() {
    return tableModel.getColumnCount() - numcolumnshide;
  }
  public int getRowCount() { 
    return tableModel.getRowCount() - numrowshide;
  }
  public Object getValueAt(int i, int j) {
    Object Return = null;    	  	
    Return = tableModel.getValueAt(i,j);    	  	
    return Return;
  }
	/**
	 *
	 * Class of TableColumn
	 */
  public Class getColumnClass(int i) {
    return tableModel.getColumnClass(i);
  }

	/**
	 * Set the editable for the Table
	 */
  public boolean isCellEditable(int i,int j) {
    return tableModel.isCellEditable(i, j);
  }

	/**
	 * Setting the value for a Cell
	 */
  public void setValueAt(Object obj, int i, int j) {
    tableModel.setValueAt(obj, i, j);
  } 

  /**
   * Convert Row Index from View to Model
   * 
   * @param r Row Index of the View
   */
  public int convertRowIndexToModel(int r) {
    int Return = r; 
    Return = getNumberRow(tableModel.convertRowIndexToModel(r));
    return Return;
  }

  /**
   * Convert Row Index from Model to View
   * 
   * @param r Row Index of the Model
   */
  public int convertRowIndexToView(int r) {
    int Return = r;
    if (rowsHide.size()>0) {
      int n = rowsHide.size();
      int val = -1;      
      int rsave = r;
      HideElement he = null;
      for (int i=0; i<n; i++) {
        he = (HideElement)rowsHide.elementAt(i);
        if (!he.isShowed()) {
          val = he.getValue();
          if ( val < r ) {
            Return--;
          }	   	       
        }
      }
    }    	
    Return = tableModel.convertRowIndexToView(Return);
    return Return;    	  
  }
    
  /**
   * Convert Column Index from View to Model
   * 
   * @param r Column Index of the View
   */
  public int convertColumnIndexToModel(int r) {
    int Return = r; 
    Return = tableModel.convertColumnIndexToModel(r);    	
    Return = getNumberColumn(Return);
    return Return;    	  
  }
    
  /**
   * Convert Column Index from Model to View
   * 
   * @param r Column Index of the Model
   */
  public int convertColumnIndexToView(int r) {
    int Return = r;
    if (columnsHide.size()>0) {
      int n = columnsHide.size();
      int val = -1;
      HideElement he = null;
      for (int i=0; i<n; i++) {
        he = (HideElement)columnsHide.elementAt(i);
        if (!he.isShowed()) {
          val = he.getValue();
          if ( val < r ) {
            Return--;
          }	   	       
        }
      }
    }    	
    Return = tableModel.convertColumnIndexToView(Return);
    return Return;    	  
  }
  /**
   * Toggle the shown state of the consecutive Hide Rows (when col is 0)
   * or Hide Columns (when row is 0) that follow the given cell
   */
  public void showHideRowsCols(int row, int col) {
	int    i        = 0;
	int    val      = -1;
	boolean changeHideRow   = false;
    boolean changeHideColumn = false;
    boolean valuetestrow = false;
    boolean valuetestcol = false;
    boolean isfirst = true;

    int roworig = row;
    HideElement found = null;
	// With col 0 the click is on a row heading: the run of hidden rows that directly follow row is
	// toggled. The first entry in the run decides the new state, and the loop stops at the first
	// gap after the run.
	if ( (col==0) && (rowsHide.size()>0 )) {
      row = row - parent.getNumColHeadings();
	  while (i<rowsHide.size()) {
        found = (HideElement)rowsHide.elementAt(i);
        if (found.getValue() == (row+1)) {
		  row++;
		  if (isfirst) {
            valuetestrow = found.isShowed();
            isfirst = false;
          }
		  changeHideRow = true;

          if (found.isShowed() == valuetestrow) {
            found.setShowed(!valuetestrow);
            if (!valuetestrow) {
              numrowshide--;
            }else {
              numrowshide++;
            }
          }
          i++;
        }else {
          if (changeHideRow) break;
          i++;
        }
      }
    }
    
    isfirst = true;
    i=0;
    // With row 0 the click is on a column heading and the same run toggle is applied to the hidden
    // columns after col.
    if ( (roworig==0) && (columnsHide.size()>0 )) {
      found = null;
      while (i<columnsHide.size()) {
        found = (HideElement)columnsHide.elementAt(i);
        if (found.getValue() == (col+1)) {	
          col++;
          if (isfirst) {
            valuetestcol = found.isShowed();
            isfirst = false;
          }
          changeHideColumn = true;

          if (found.isShowed() == valuetestcol) {
            found.setShowed(!valuetestcol);
            if (!valuetestcol) {
              numcolumnshide--;
            }else {
              numcolumnshide++;
            }
          }
          i++;
        }else {
          if (changeHideColumn) break;
          i++;
        }
      }
    }
    if (changeHideRow ||changeHideColumn)  {
      parent.intfireTableStructureChanged();
    }
  }
  
  //Method to rebuild the hide rows at the moment they are inserted.
  private void shiftHideRowsInserted(int start, int end){
	HideElement found;
    int n = 0;
    int i = 0;
    int j = 0;
    int shift = end - start + 1;
	
    for(i=0; i<rowsHide.size();i++){
      found = (HideElement)rowsHide.elementAt(i);
      if(found.getValue() >=start){
        found.setValue(found.getValue() + shift);
      }
     }
  }

  //Method to rebuild the hide rows at the moment they are deleted.
  private void shiftHideRowsDeleted(int start, int end){
    HideElement found;
    int n = 0;
    int i = 0;
    int j = 0;
    int shift = end - start + 1;

    for(i=0; i<rowsHide.size(); i++){
      found = (HideElement)rowsHide.elementAt(i);

      if(found.getValue() >=start && found.getValue()<=end){
        rowsHide.removeElement(found);
        if (!found.isShowed()) numrowshide--;
        // Steps back so the element that slid into slot i after the removal is not skipped.
        i--;
      }
     }
    
    for(i=0, n=rowsHide.size(); i<n;i++){
      found = (HideElement)rowsHide.elementAt(i);
      if(found.getValue() > end){
        found.setValue(found.getValue() - shift);
      }
    }
  }

  //Fires insert rows, shift the hiderows and call getModel().fireTableDataChanged 
  public void fireTableRowsInserted(int start, int end) {
    // The shift runs even during mass update so hidden indexes stay aligned with the data once
    // events resume.
    shiftHideRowsInserted(start,end);
    if (parent.prop_MASS_UPDATE == 0 && start >= 0 && end >= 0) {
      parent.getDataModel().fireTableRowsInserted(start,end);
      parent.getModel().fireTableDataChanged();
    }
  }

  //Fires delete rows, shift the hiderows and call getModel().fireTableDataChanged
  public void fireTableRowsDeleted(int start, int end) { 
	shiftHideRowsDeleted(start,end);
    if (parent.prop_MASS_UPDATE == 0 && start >= 0 && end >= 0) {
      parent.getDataModel().fireTableRowsDeleted(start,end);
      parent.getModel().fireTableDataChanged();
    }
  }
  //Call the fireTableCellUpdated method if the MASS_UPDATE is Off
  public void fireTableCellRepaint(int row, int col) {
    if (parent.prop_MASS_UPDATE == 0) {
      fireTableCellUpdated(row, col);
    }
  }

  private void debug (String msg) {
    debugRows (msg);
    debugColumns (msg);
  }

  private void debugRows (String msg) {
    if (rowsHide.size()>0) {
      boolean debug = true;
      int i = 0;
		      System.out.print("ROW HIDE "+msg+" ==> ");
      while (debug && i<rowsHide.size()) {
        System.out.print("["+((HideElement)rowsHide.elementAt(i++)).getValue()+"]");
      }

      System.out.println("");
    }	
  }

  private void debugColumns (String msg) {
    if (columnsHide.size()>0) {
      boolean debug = true;
      int i = 0;
      System.out.print("COLUMNS HIDE "+msg+" ==> ");
      while (debug && i<columnsHide.size()) {
        System.out.print("["+((HideElement)columnsHide.elementAt(i++)).getValue()+"]");
      }
      System.out.println("");
     }
   }
}
