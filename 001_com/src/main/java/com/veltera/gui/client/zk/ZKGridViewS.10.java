package com.veltera.gui.client.zk;

import com.veltera.gui.ColorCmp;
import com.veltera.gui.Constants;
import java.awt.Font;
import java.util.Hashtable;
import java.util.Vector;
import org.zkoss.zkex.zul.Borderlayout;
import org.zkoss.zul.Box;
import org.zkoss.zul.Vbox;

public class ZKGridViewS extends Box 
implements GridConstant, Constants, ZKConstants
{
    
    GridJTable table = null;
    LocalFontCmp font;
    Hashtable   hashSaveKey = new Hashtable();
    
    public boolean  style_REORDERING_COLUMNS;
    
    int prop_DIVIDER_COLOR = -1;
    
    int     prop_Y = -1;
    int     prop_X = -1;
    int     prop_NUM_ROWS;

    int     prop_CURSOR_COLOR = -1;
    int     prop_ROW_CURSOR_COLOR = -1;
    int     prop_HEADING_COLOR = -1;
    int     prop_HEADING_DIVIDER_COLOR = -1;
    int     prop_REGION_COLOR = -1;
    int     prop_END_COLOR = -1;
    int     prop_MASS_UPDATE;
    int     prop_DRAG_COLOR = -1;
    
    private String StyleTot = "";
    private String StyleTotGrid = "";
    
    RemoteGrid parent;
    
    Borderlayout mainsrcpanel = null;
    private Vbox divbutton;
    Vector  displayColumn = new Vector(0);
    boolean changeDisplayColumn;
    Vector  separation = new Vector(0);
    Vector  dataType = new Vector(0);
    GridCellRenderer defRenderer = null;
    Vector  reorderingColumns = new Vector(0);
    boolean changeReorderingColumns;
    Vector scrAttrROW = null;
    Vector scrAttrCOLUMN = null;
    Vector colorROW_PATTERN_BACKGROUND = null;

    ColorCmp    colorCURSOR = null;
    ColorCmp    colorROW_CURSOR = null;
    ColorCmp    colorREGION = null;
    ColorCmp    colorHEADING = null;
    ColorCmp    colorDIVIDER = null;
    ColorCmp    colorHEADING_DIVIDER = null;
    ColorCmp    colorEND = null;
    ColorCmp    colorDRAG = null;
    

    int pointRegionColor[]  = new int[4];
    
    boolean initCursorPosition = true;
    
    boolean activated;
    
    public void resetSeparation()
    {
    	// Data-changed events are held back while a mass update is in progress.
    	separation.removeAllElements();
        if (prop_MASS_UPDATE == 0)
            privatefireTableDataChanged();
    }
    
    private void refreshSelection() {
    	// Selection is only restored while the control is accepting input.
    	if ( activated == false ) {
    		return;
    	}
        // When the grid's own cursor is unset but the table still has a selection, the table's
        // selection is pushed back through the change path and that cell is repainted.
        if (getJTable().mygetSelectedRow() == -1
         || getJTable().mygetSelectedColumn()== -1) {            
            if ((getJTable().getSelectedRow() == -1)
            	 && (getJTable().getSelectedColumn() == -1))             
            {
                // nothing selected yet
                initCursorPosition=true;
                // With nothing selected at all the cursor is placed on the first cell.
                this.setCursorPosition(0,0);
            }            
            else
            {
	            getModel().convertRowIndexToView(getJTable().getSelectedRow());
	            getJTable().superchangeSelection(getJTable().getSelectedRow(),getJTable().getSelectedColumn(),false,false, true);
	            privatefireTableCellUpdated(getJTable().getSelectedRow(),getJTable().getSelectedColumn());
            }
        } else {
            if  ( defRenderer != null )
             defRenderer.refreshSelection(getJTable().mygetSelectedRow(),getJTable().mygetSelectedColumn());
        }
           
    }
    
    public void endload() {
    }
    
    public void setActiveAccept(boolean b){    // this control is accept or not
    	activated = b;
    }
    
    public boolean getActiveAccept() {    // this control is accept or not
    	return activated;
    }

    public void setSelfAct(boolean b){
  }

    public boolean getSelfAct(){
      return false;
  }
    
    public boolean setVisible(boolean v) {
    	if( mainsrcpanel != null )
    		mainsrcpanel.setVisible(v);
    	if (divbutton != null)
    		divbutton.setVisible(v);
    	if (getJTable() != null)
    		getJTable().setVisible(v);
    	if ( v == true ) {
    		// Styles collected while hidden are applied only when the control becomes visible,
    		// then cleared so they are applied once.
    		if ( StyleTot.length() > 0 ) {
    			setStyle(StyleTot); 
  	    	    if( mainsrcpanel != null )
  	    	    	mainsrcpanel.setStyle(StyleTot);
    			StyleTot = "";
    		}
    		if (StyleTotGrid.length()>0){
				table.setStyle(StyleTotGrid);
				StyleTotGrid = "";
			}
    	}
    	boolean Return = super.setVisible(v);
    	return Return;
    	
    }
	
	public boolean isEnabled() {
		boolean ret = true;
		return ret;
	}
	public void setEnabled(boolean value) {

    }	
	
	public void setFocusable(boolean b) {
	}

    public void requestFocus() {
    	if ( getJTable() != null ) {
	        getJTable().focus();
	    	refreshSelection();
    	}
    }
    
    public int getScrollWidth() {
    	return 18;
    }
    
    private void intsetFont(LocalFontCmp f) {
        Font fn = null;
        // Nothing happens before the table exists; the font stays stored for a later call.
        if (table != null) {
        	fn = font.getFont();
            if (fn != null) {
            	intsetStyleGrid(ZkUtility.fontToStr(fn));
            	// Rows, columns and column widths depend on the font, so they are recomputed and
            	// the table repainted after the style changes.
            	parent.setRowsCols();
            	changeDisplayColumn = true;
            	setColumnSize();
            	repaintTable();
            }
        }
    }
    
    public void setFont(Font f) {
    	LocalFontCmp tmpfont = parent.getLFont();
    	// The font passed in is ignored; the font is always taken from the parent, and nothing is
    	// done if it equals the current one.
    	if (font != null && font.equals(tmpfont)) {
    		return;
    	}
    	font = tmpfont;
    	intsetFont(font);
    	
    }
    
    public class CorrespondingEvent
    {

    	 public int msg;
         public int col;
         public int row;

		public CorrespondingEvent(int m, int c, int r) {
			msg = m;
			col = c;
			row = r;
		}

    }
    

    public CorrespondingEvent getCorrespondingEvent(int m, int c, int r)
    {              	
    	CorrespondingEvent cevent = new CorrespondingEvent(m, c, r);
        return cevent;
    }
    
    /**
     * Values are kept until read; reading removes them, so each saved value is returned only once.
     */
    public void putInHashSaveKey(Object key,Object value) {  
		hashSaveKey.put(key, value);
    }
   
    /**
     * Returns the value saved for the key and removes it.
     */
    public Object getFromHashSaveKey(Object key) { 
		// A missing key gives null.
		Object Return = (Object)hashSaveKey.get(key);
		hashSaveKey.remove(key);
		return Return;
    }
    

    public boolean exitEditor(RemoteBaseGUIWindow rbgc) {
        boolean Return = true;
        return Return;
    }
    
    public boolean exitEditor(RemoteBaseGUIControl rbgc) {
        boolean Return = true;
        return Return;
    }
    
    public void setControlEditor(RemoteBaseGUIControl value)
    {
    }
    
    public void destroyControlEditor(RemoteBaseGUIControl value) {
    }

    private void debugcol() {
         TableColumnModel tcm = null;
         TableColumn column = null;
         
         tcm = getJTable().getColumnModel();
         for ( int i=0; i < tcm.getColumnCount() ; i++)
         {
             column = tcm.getColumn(i);
         }
    }
    
    public boolean charInDataType(int colCell, char c, int offset, int len) {
    	return charInDataType(colCell,c,offset,len, true);
    }
    
    public boolean charInDataType(int colCell, char c, int offset, int len, boolean checklen) {
        boolean Return = true;
        // The column is converted to a view index only to get its width in characters for the
        // length check.
        int colModel = getJTable().convertColumnIndexToView(colCell);
        int colModelLen = getColWidthInChar(colModel);
        // A column with a data type decides by its own rules; otherwise only the length is
        // checked, and only when checklen is true.
        if (colCell < dataType.size()) {
            DataType dt = (DataType)dataType.elementAt(colCell);
            return dt.checkDatatType(c,offset, len);
        } else {
        	// Example: a column 10 characters wide rejects a character once len is already 10.
        	if ((checklen == true) && ( len >= colModelLen)) {
                Return = false;
            }
        }
        return Return;
    }
    
    public boolean charInDataTypeUpper(int colCell, int offset, int len) {
        boolean Return = true;
        int colModel = getJTable().convertColumnIndexToView(colCell);
        int colModelLen = getColWidthInChar(colModel);
        if (colCell < dataType.size()) {
            DataType dt = (DataType)dataType.elementAt(colCell);
            return dt.checkDatatTypeUpper(offset, len);
        } else {
	         // Both branches give false, so a column without a data type never accepts the
	         // upper-case check.
	         if ( len >= colModelLen) {
	            Return = false;
	        } else {
	            Return = false;           
	        }
        }
        return Return;
    }
    public boolean charInDataTypeLower(int colCell, int offset, int len) {
        boolean Return = true;
        int colModel = getJTable().convertColumnIndexToView(colCell);
        int colModelLen = getColWidthInChar(colModel);
        if (colCell < dataType.size()) {
            DataType dt = (DataType)dataType.elementAt(colCell);
            return dt.checkDatatTypeLower(offset, len);
        } else {
	         // Both branches give false, so a column without a data type never accepts the
	         // lower-case check.
	         if ( len >= colModelLen) {
	            Return = false;
	        } else {
	            Return = false;           
	        }
        }
        return Return;
    }
    
    
    public String getDisplayColumns()    {
    	// With no columns or an empty displayColumn list the result is just "1".
    	String Return = "1";
    	int offset = 1;
    	int numcol = getJTable().getColumnCount();
        // Loop runs at most displayColumn.size()-1 times, so the string holds one start offset per
        // displayed column; the first offset is always 1.
        for (int i=0; i < numcol && i<displayColumn.size()-1;i++) {
        	int idx = getJTable().convertColumnIndexToView(i);
        	// Each next column starts one past the previous column's end, measured in characters
        	// of the view column. Example: widths 5 and 3 give "1 6 9".
        	offset += this.getColWidthInChar(idx);
        	Return += " "+offset;
            
        }
        return Return;
    }

    
    public String getReorderingColIndex()    {
    	String Return = "";
    	int numcol = getJTable().getColumnCount();
        for (int i=0; i < numcol;i++) {
        	// Reports, for each view position, the model column as a 1-based number, separated by
        	// single spaces; an empty table gives "".
        	int temp = getJTable().convertColumnIndexToModel(i);
    		temp++;
    		Return += temp;
        	if (i+1 < numcol) Return += " ";
            
        }
        return Return;
    }
    
    private String[] rca = null;
    
    int ww,hh, wwlast,hhlast, xx, yy;
    
    public void setReorderingColumns(String [] v)    {
    	if (style_REORDERING_COLUMNS == false) return;
    	// During mass update the requested order is only stored in rca and applied later; nothing
    	// is compared or rebuilt here.
    	if (prop_MASS_UPDATE == 1) {
            rca = v;
            return;
        }
    	int value = 0;
    	int valueold = 0;
    	// An order is rebuilt only when its length or any entry differs from the stored one; a
    	// non-numeric entry throws NumberFormatException from parseInt.
    	if (v.length == reorderingColumns.size()) {
    		for (int i=0; i < v.length; i++) {
    			value = Integer.parseInt(v[i]);
    			valueold = Integer.parseInt((String) reorderingColumns.elementAt(i));
    			if (value != valueold) {
    				// The flag is never cleared in this method, so once set, every later call with
    				// the same order still rebuilds.
    				changeReorderingColumns = true;
    				break;
    			}
    				
    		}	
    	} else {
    		changeReorderingColumns = true;
    	}

        if (changeReorderingColumns == true) {
        	reorderingColumns.removeAllElements();
        	for (int i=0; i < v.length; i++) {
        		
        		value = Integer.parseInt(v[i]);
        		// Entries are stored as normalized decimal strings, so "07" is kept as "7".
        		reorderingColumns.addElement(new Integer(value).toString());
        	}					
        	buildReorderingColumns();        	
        }
    }
    
    public void setReorderingColumns(int value)    {
    	if (style_REORDERING_COLUMNS == false) return;
    	changeReorderingColumns = true;
    	// Zero clears the stored order without moving any column; any other value appends one
    	// 1-based model column and reapplies the whole order.
    	if (value == 0) {
        	reorderingColumns.removeAllElements();        		
    	} else {
            reorderingColumns.addElement(new Integer(value).toString());
            buildReorderingColumns();
    	}
    }

    /**
     * Moves columns so that view position i shows the model column named by entry i (1-based).
     * Entries that fail to parse are skipped.
     */
    private void buildReorderingColumns() {
    	TableColumnModel columnModel = getJTable().getColumnModel();
        int count=0;
        int colcount = columnModel.getColumnCount();
    	for (int i=0; i < reorderingColumns.size(); i++) {
    		int idx;
    		boolean error = false;
    		int v1 =-1;
    		try {
	    		String temp = (String)reorderingColumns.elementAt(i);
	    		v1 = Integer.parseInt(temp) - 1;
    		} catch ( java.lang.NumberFormatException e ) {
    			error = true;
    		}
    		if (error == false) {
	    		// Finds the view index currently showing the wanted model column; if none matches,
	    		// idx ends at the list size and the move is skipped when that is not below the
	    		// column count.
	    		for (idx=0; idx < reorderingColumns.size();idx++) {
	    			if (v1 == getJTable().convertColumnIndexToModel(idx)) {
	    				break;
	    			}
	    		}
    			// Both source and target must be real view positions, so entries beyond the column
    			// count are ignored.
    			if ( idx< colcount && i< colcount) {
    				columnModel.moveColumn(idx,i);
    			}
    		}
    	}
    }    

    public void setToolTipText(String s) {
    	if (table != null) {
    		table.setToolTipText(s);
    	}
    }

    
    private GridCell setCellColor(int aRow, int aCol, int c, boolean isfg, boolean isback, boolean isrgb) {
    	GridCell gc = null;
    	ColorCmp cc = null;
    	// Out-of-range rows or columns leave the cell untouched and return null.
    	if ( aRow < getRowCount() && aCol < getDataColumnSize() ) {
    		gc = (GridCell) intgetValueAt (aRow,aCol);
    		if ( gc!=null ) {
    			if ( isfg || isback || isrgb ) {
  					cc = gc.getCellColor();
    			}
	            cc = setColor(cc,c,isfg, isback, isrgb);
	            gc.setCellColor(cc,c,(isfg || isback));
	        }
    	}
    	return gc;
    }

    private GridCell intsetCellColor(int value, boolean isfg, boolean isback, boolean isrgb) {
    	GridCell Return = null;
    	ColorCmp cc = null;
    	// prop_Y counts heading rows first; values below the number of headings address a heading
    	// cell, larger ones a data row offset by that number.
    	if ( prop_Y < getNumColHeadings() ) {
    		Return=(GridCell)getValueAtHead(prop_Y, prop_X);
    		if ( Return!=null ) {
    			if ( isfg || isback || isrgb ) {
  					cc = Return.getCellColor();
    			}
	            cc = setColor(cc,value,isfg, isback, isrgb);
	            Return.setCellColor(cc,value,(isfg || isback));
	        	repaintHeader();
	        }
    	} else {
    		// Example: with 1 heading row, prop_Y 3 is data row 2.
    		Return = (GridCell)setCellColor(prop_Y-getNumColHeadings(),prop_X,value,isfg, isback, isrgb);
            if ( Return!=null ) {
            	privatefireTableCellUpdated(prop_Y-getNumColHeadings(),prop_X);
            	repaintTable();
            }
    	}
    	return Return;    	
    }
    
    /**
     * Both coordinates must be set (non-negative). If the cell does not exist yet and rows are
     * expected, the rows are built and the color is set once more.
     */
    public void setCellColor(int value, boolean isfg, boolean isback, boolean isrgb) {
    	GridCell agc = null;
    	if ( prop_X >= 0 && prop_Y >= 0 ) {
			agc = intsetCellColor(value, isfg,isback,isrgb);
		    // cell not there yet: build the rows and try again
		    if (agc == null && prop_NUM_ROWS>0 ) {
		        buildNumRows();
	    		agc = intsetCellColor(value, isfg,isback,isrgb);
		    }
    	}
    }

    public void setCellBackgroundColor(int value) {
    	setCellColor(value, true, true, false);        
    }  
    
    public void setCellForegroundColor(int value) {
    	setCellColor(value, true, false, false);        
    }    
    
    public void setCellBackgroundRGBColor(int value) {
    	setCellColor(value, true, true, true);        
    }  
    
    public void setCellForegroundRGBColor(int value) {
    	setCellColor(value, true, false, true);        
    }    
    
    public void setColumnBackgroundColor(int value) {
        ElemAttributes Return = null;
        if ((Return=getBuildEA(prop_X, scrAttrCOLUMN))!=null)
        {
            Return.setColor(setColor(Return.getColor(),value, true,false),value,true);
            myfireTableColumnsUpdated(prop_X, prop_X);
        }
    }                            
    
    public void setColumnForegroundColor(int value) {
        ElemAttributes Return = null;
        if ((Return=getBuildEA(prop_X, scrAttrCOLUMN))!=null)
        {
            Return.setColor(setColor(Return.getColor(), value, false,false),value,true);
            myfireTableColumnsUpdated(prop_X, prop_X);
        }
    }
    
    public void setColumnBackgroundRGBColor(int value) {
        ElemAttributes Return = null;
        if ((Return=getBuildEA(prop_X, scrAttrCOLUMN))!=null)
        {
            Return.setColor(setColor(Return.getColor(),value, true,true),value,true);
            myfireTableColumnsUpdated(prop_X, prop_X);            
        }
    }                            
    
    public void setColumnForegroundRGBColor(int value) {
        ElemAttributes Return = null;
        if ((Return=getBuildEA(prop_X, scrAttrCOLUMN))!=null)
        {
            Return.setColor(setColor(Return.getColor(), value, false,true),value,true);
            myfireTableColumnsUpdated(prop_X, prop_X);
        }
    }

    
    
    public void setCursorBackgroundColor(int value) {
        prop_CURSOR_COLOR = -1;
        colorCURSOR = setColor(colorCURSOR, value,true,false);
        repaintTable();
    }                    
    
    public void setCursorForegroundColor(int value) {
        prop_CURSOR_COLOR = -1;
        colorCURSOR = setColor(colorCURSOR, value,false,false);
        repaintTable();
    }                    
    
    public void setCursorBackgroundRGBColor(int value) {
        prop_CURSOR_COLOR = -1;
        colorCURSOR = setColor(colorCURSOR, value,true,true);
        repaintTable();
    }                    
    
    public void setCursorForegroundCRGBolor(int value) {
        prop_CURSOR_COLOR = -1;
        colorCURSOR = setColor(colorCURSOR, value,false,true);
        repaintTable();
    }                    
    
    
    
    public void setRowCursorBackgroundColor(int value) {
        prop_ROW_CURSOR_COLOR = -1;
        colorROW_CURSOR = setColor(colorROW_CURSOR, value,true,false);
        repaintTable();
    }
    
    public void setRowCursorForegroundColor(int value) {
        prop_ROW_CURSOR_COLOR = -1;
        colorROW_CURSOR = setColor(colorROW_CURSOR, value,false,false);
        repaintTable();
    }
    
    public void setRowCursorBackgroundRGBColor(int value) {
        prop_ROW_CURSOR_COLOR = -1;
        colorROW_CURSOR = setColor(colorROW_CURSOR, value,true,true);
        repaintTable();
    }
    
    public void setRowCursorForegroundRGBColor(int value) {
        prop_ROW_CURSOR_COLOR = -1;
        colorROW_CURSOR = setColor(colorROW_CURSOR, value,false,true);
        repaintTable();
    }

    
    public void setDividerRGBColor(int value) {
        prop_DIVIDER_COLOR = -1;
    	// Zero is replaced by 1 before the color is set.
    	if ( value == 0 ) {
    		value = 1;
    	}
        colorDIVIDER = setColor(colorDIVIDER, value,false,true);
        repaintTable();
    }                    


    

    public void setDragBackgroundColor(int value) {
    	prop_DRAG_COLOR = -1;
        colorDRAG = setColor(colorDRAG, value,true,false);
        repaintTable();
    }                         
    
    public void setDragForegroundColor(int value) {
    	prop_DRAG_COLOR = -1;
        colorDRAG = setColor(colorDRAG, value,false,false);
		getJTable().repaint();
    }                         
    
    public void setDragBackgroundRGBColor(int value) {
    	prop_DRAG_COLOR = -1;
        colorDRAG = setColor(colorDRAG, value,true,true);
        repaintTable();
    }                            
    
    public void setDragForegroundRGBColor(int value) {                                            
    	prop_DRAG_COLOR = -1;
        colorDRAG = setColor(colorDRAG, value,false,true);
        repaintTable();
    }

        

    public void setEndRGBColor(int value) {
    	prop_END_COLOR = -1;
        colorEND = setColor(colorEND, value,false,true);
    }

    
    
    public void setHeadingBackgroundColor(int value) {
    	prop_HEADING_COLOR = -1;
        colorHEADING = setColor(colorHEADING, value,true,false);
        repaintHeader();
    }         
        
    public void setHeadingForegroundColor(int value) {
    	prop_HEADING_COLOR = -1;
        colorHEADING = setColor(colorHEADING, value,false,false);
        repaintHeader();
    }         

    public void setHeadingBackgroundRGBColor(int value) {
    	prop_HEADING_COLOR = -1;
        colorHEADING = setColor(colorHEADING, value,true,true);
        repaintHeader();
    }         
        
    public void setHeadingForegroundRGBColor(int value) {
    	prop_HEADING_COLOR = -1;
        colorHEADING = setColor(colorHEADING, value,false,true);
        repaintHeader();
    }         

    public void setHeadingDividerRGBColor(int value) {
    	prop_HEADING_DIVIDER_COLOR = -1;
    	// Zero is replaced by 1 here as well, as for the divider color.
    	if ( value == 0 ) {
    		value = 1;
    	}
        colorHEADING_DIVIDER = setColor(colorHEADING_DIVIDER, value,false,true);
        repaintHeader();
    }         
    
  

    
    public void setRegionBackgroundColor(int value) {
    	// The old region rows are read before the region is changed, so both the old and the new
    	// row ranges can be repainted.
    	int oldsy = pointRegionColor[0];
    	int oldey = pointRegionColor[2];
    	prop_REGION_COLOR = -1;
        colorREGION = setColor(colorREGION, value,true,false);
        changeregioncolor(intsetAreaRegion(value),oldsy,oldey);
    }                         
    
    public void setRegionForegroundColor(int value) {
    	int oldsy = pointRegionColor[0];
    	int oldey = pointRegionColor[2];
    	prop_REGION_COLOR = -1;
        colorREGION = setColor(colorREGION, value,false,false);
        changeregioncolor(intsetAreaRegion(value),oldsy,oldey);
    }                         
    
    public void setRegionBackgroundRGBColor(int value) {
    	int oldsy = pointRegionColor[0];
    	int oldey = pointRegionColor[2];
    	prop_REGION_COLOR = -1;
        colorREGION = setColor(colorREGION, value,true,true);
        changeregioncolor(intsetAreaRegion(value),oldsy,oldey);
    }                            
    
    public void setRegionForegroundRGBColor(int value) {
    	int oldsy = pointRegionColor[0];
    	int oldey = pointRegionColor[2];
    	prop_REGION_COLOR = -1;
        colorREGION = setColor(colorREGION, value,false,true);
        changeregioncolor(intsetAreaRegion(value),oldsy,oldey);
    }

    
    

    private void changeregioncolor(boolean change,int oldsy, int oldey) {
    	if (change == false) return;
        // The old range is repainted only if both ends were set; the ends are swapped when given
        // in reverse order.
        if ( oldsy >= 0 && oldey >= 0) {
        	int starty = oldsy;
        	int endy = oldey;
        	if ( starty < 0 ) {
        		starty = 0;
        	}
        	if ( endy < 0 ) {
        		endy = 0;
        	}
        	if ( endy < starty ) {
        		int tmp = starty;
        		starty = endy;
        		endy = tmp;
        	}
        	privatefireTableRowsUpdated(starty,endy);
        }
    	// The new region rows are always repainted once a change happened, even if the old range
    	// was skipped.
    	privatefireTableRowsUpdated(pointRegionColor[0],pointRegionColor[2]);
    }

    public void setRowBackgroundColor(int value) {
        ElemAttributes Return = null;
        if ((Return=getBuildEA(prop_Y, scrAttrROW))!=null)
        {
            Return.setColor(setColor(Return.getColor(), value,true,false),value,true);
            myfireTableRowsUpdated(prop_Y, prop_Y);
        }
    }                                                                
    public void setRowForegroundColor(int value) {
        ElemAttributes Return = null;
        if ((Return=getBuildEA(prop_Y, scrAttrROW))!=null)
        {
            Return.setColor(setColor(Return.getColor(), value, false,false),value,true);
            myfireTableRowsUpdated(prop_Y, prop_Y);
        }
    }             
    public void setRowBackgroundRGBColor(int value) {
        ElemAttributes Return = null;
        if ((Return=getBuildEA(prop_Y, scrAttrROW))!=null)
        {
            Return.setColor(setColor(Return.getColor(), value,true,true),value,true);
            myfireTableRowsUpdated(prop_Y, prop_Y);
        }
    }                            
    public void setRowForegroundRGBColor(int value) {
        ElemAttributes Return = null;
        if ((Return=getBuildEA(prop_Y, scrAttrROW))!=null)
        {
            Return.setColor(setColor(Return.getColor(), value,false,true),value,true);
            myfireTableRowsUpdated(prop_Y, prop_Y);
        }
    }             

    public void setRowBackgroundColorPattern(int value) {
    	boolean isrgb = false;
    	// A negative value is treated as an RGB color, a non-negative one as a color index.
    	if ( value<0 ) {
    		isrgb = true;
    	}
        ElemAttributes ea = new ElemAttributes();        
        ea.setColor(setColor(ea.getColor(), value, true,isrgb),value,true);
        // Each call appends one more color to the pattern; the String[] form replaces the whole
        // pattern instead.
        colorROW_PATTERN_BACKGROUND.add(ea);
        repaintTable();
    }  
    
    public void setRowBackgroundColorPattern(String [] v) {
    	int value = 0;
    	boolean isrgb = false;
        ElemAttributes ea;
        // The previous pattern is cleared first; a non-numeric entry throws from parseInt after
        // the list is already emptied.
        colorROW_PATTERN_BACKGROUND.removeAllElements();
        for ( int i=0; i< v.length;i++) {
            value = Integer.parseInt(v[i]);
            if ( value<0 ) {
            	isrgb = true;
            } else {
            	isrgb = false;
            }
            ea = new ElemAttributes();
            ea.setColor(setColor(ea.getColor(), value, true,isrgb),value,true);
            colorROW_PATTERN_BACKGROUND.add(ea);
        }
        repaintTable();
    }

    
}
