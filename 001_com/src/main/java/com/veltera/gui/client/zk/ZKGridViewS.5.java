package com.veltera.gui.client.zk;

import com.veltera.gui.ColorCmp;
import com.veltera.gui.Constants;
import java.awt.Dimension;
import java.awt.Point;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import org.zkoss.zul.Box;
import org.zkoss.zul.Column;
import org.zkoss.zul.Columns;

public class ZKGridViewS
  extends Box
  implements GridConstant,Constants,ZKConstants
{
  GridJTable table = null;
  LocalFontCmp font;
  public boolean style_3D;
  public boolean style_BOXED;
  public boolean style_NO_BOX;
  public boolean style_VSCROLL;
  public boolean style_HSCROLL;
  public boolean style_COLUMN_HEADINGS;
  public boolean style_ROW_HEADINGS;
  public boolean style_TILED_HEADINGS;
  public boolean style_CENTERED_HEADINGS;
  public boolean style_USE_TAB;	
  public boolean style_ADJUSTABLE_COLUMNS;
  public boolean style_ADJUSTABLE_ROWS;
  public boolean style_REORDERING_COLUMNS;
  public boolean style_PAGED;
  public boolean style_SORTABLE_COLUMNS;	
  int prop_VPADDING; // Vertical Padding
  int prop_Y=-1; 
  int prop_X=-1;
  int prop_CURSOR_Y;
  int prop_CURSOR_X;
  int prop_VIRTUAL_WIDTH; 
  int prop_CURSOR_COLOR=-1;
  int prop_CURSOR_FRAME_WIDTH=2;
  int prop_CURSOR_FRAME_WIDTH_DEFAULT=2;
  int prop_START_X; 
  int prop_START_Y; 
  int prop_FILE_POS; 
  int prop_MASS_UPDATE; 	// Massive (i.e. unconstrained) updates of grid contents
  int orig_prop_MASS_UPDATE; 	// Massive (i.e. unconstrained) updates of grid contents, as requested by the caller
  int prop_VSCROLL_POS;
  boolean fireTableStructureChanged;
  String prop_SEARCH_OPTIONS=""; 
  Vector dataColumn = new Vector(0);
  boolean changeDataColumn;
  Vector displayColumn = new Vector(0);
  boolean changeDisplayColumn;
  Vector dataType = new Vector(0);
  Vector columnsWidth = new Vector(0);
  float columns; 
  float lines; 
  Vector hidecolumns=null;
  Vector scrAttrROW = null;
  Vector colorROW_PATTERN = null;
  Vector colorROW_PATTERN_BACKGROUND = null;
  ColorCmp colorCURSOR = null;
  ColorCmp colorREGION = null;
  ColorCmp colorDRAG = null;
  private int rowHeightDividers = 0;
  private int rowHeightData = 0;
  int lastRowCursor = -1;
  int lastColCursor = -1;

  private String[] rca = null;

  // Background colour of a row: drag region, then selected region, then row attributes, then row patterns
  public ColorCmp getRowColor(int row,boolean isheader,boolean isinregion,boolean isindragregion) {
	  ColorCmp ac=null;
	  ColorCmp Return = null;
	  boolean debug=false;
	  int back=-1;
	  // Each source is tried only while no background has been found, so the first set background
	  // in the order drag, region, row, pattern wins.
	  if (back==-1 && colorDRAG!=null) {
		  if (isindragregion) {
			  ac=colorDRAG;
		  
			    if (back==-1 && ac.isBackgroundSet()) {
			    	back=ac.getBackground();
			    }	
		  }
    }	  

	  if (back==-1 && colorREGION!=null) {
		  if (isinregion) {
			  ac=colorREGION;
		  
			    if (back==-1 && ac.isBackgroundSet()) {
			    	back=ac.getBackground();
			    }	
		  }
    }
	  ElemAttributes ea= null;
	  // Row attributes win over both patterns; a row beyond the end of scrAttrROW or with a null
	  // entry falls through to the patterns.
	  if (back==-1 && scrAttrROW.size()>=row+1) {
		 if ((ea=(ElemAttributes) scrAttrROW.elementAt(row))!=null) {
		    if ((ac=ea.getColor())!=null) {
		    
		    if (back==-1 && ac.isBackgroundSet()) {
		    	back=ac.getBackground();
		    }	
		 }
		 }
	  }
	  // The row index wraps modulo the pattern size, so with a 3-entry pattern row 7 takes entry
	  // 1; the background pattern is tried before the plain row pattern, and an empty pattern list
	  // is skipped.
	  if (back==-1 && colorROW_PATTERN_BACKGROUND.size()>0 && (ElemAttributes) colorROW_PATTERN_BACKGROUND.get(row%colorROW_PATTERN_BACKGROUND.size())!=null && ((ElemAttributes) colorROW_PATTERN_BACKGROUND.get(row%colorROW_PATTERN_BACKGROUND.size())).getColor()!=null) {
		    ac=((ElemAttributes) colorROW_PATTERN_BACKGROUND.get(row%colorROW_PATTERN_BACKGROUND.size())).getColor();
			    if (back==-1 && ac.isBackgroundSet()) {
			    	back=ac.getBackground();
			    }	
      }
	  if (back==-1 && colorROW_PATTERN.size()>0 && (ElemAttributes) colorROW_PATTERN.get(row%colorROW_PATTERN.size())!=null && ((ElemAttributes) colorROW_PATTERN.get(row%colorROW_PATTERN.size())).getColor()!=null) {
		    ac=((ElemAttributes) colorROW_PATTERN.get(row%colorROW_PATTERN.size())).getColor();
			    if (back==-1 && ac.isBackgroundSet()) {
			    	back=ac.getBackground();
			    }	
      }
	  if (back!=-1) {
		   Return = new ColorCmp();
	       // Values that ColorCmp reports as RGB go through setBackRGB; all others are treated as
	       // palette indexes.
	       if (ColorCmp.isRGB(back)) {
	    	   Return.setBackRGB(back);
		       } else {
		        Return.setBackground(back);
		       }		     
	  }
    // A colour that ends up without a background is returned as null, so callers get either null
    // or a colour with its background set.
    if (Return!=null && !Return.isBackgroundSet()) {
    	Return=null;	
    }  
     return Return;
  }
	public Dimension setRowsCols(float l,float c) {
		 Dimension outdim=new Dimension(
		     (int) getPhysicalWidth (c),
			getPhysicalHeight(l));  
		// The row height is computed on demand if it is still zero, before it is used to derive
		// lines from the height.
		if (getRowHeightData()==0) {
			initializeRowHeight(l);
		}
		     lines = l;
		     columns = c;
		     if (l>0) {
		         lines = l;
		     } else {
		          // With no line count given, the count is derived from the current height, e.g.
		          // 200 pixels with 18-pixel rows and 1-pixel dividers gives 10 lines.
		          lines = (int) (outdim.getHeight()/(getRowHeightData()+getRowHeightDividers()));
		      }
		     if (c>0) {
		         columns = c;
		     } else {
		         // With no column count given, the count is the width in font character cells,
		         // kept as a float.
		         columns = (float)(outdim.getWidth() / font.getWidth());
		      }
		     return outdim;
	}
	public int getDataColumnSize(){
		return displayColumn.size();
	}
	public int dataColumnElementAt(int idx){
		return Integer.parseInt((String)dataColumn.elementAt(idx));
	}
	public final GridJTable getJTable() {
		return table;
	}
	
	static int getGUIControlHeight(float height,float fh) {
		int vpadding = 5;
		// Each row gets 5 pixels of padding plus one extra pixel per row, e.g. 2 rows with a
		// 10-pixel font give 30 + 2 = 32 pixels.
		int Return = (int)((fh+vpadding)*height);
		Return = (int) (Return + (height));
		return Return;
	}
	
	protected  int getPhysicalHeight(float height) {
		int rval;
		Vector rd=null;	
		rval=0;	
	    initializeRowHeight(height);
	    if (height>0) {
	        // The line count is truncated to an int here, so 4.5 lines gives the height of 4 rows.
	        rval= (getRowHeightData()+getRowHeightDividers())*(int)height;
	        if (!style_HSCROLL) {
	        } else {
	        rval=rval+getScrollWidth();
	        }
	    } else {
	        rval=(int) internalgetBounds().getHeight();
	    }
	    return rval; 
	}
	public void initializeRowHeight(float h) {
		Vector rd=null;	
		int rowheightold=rowHeightData+rowHeightDividers;
		// VPADDING is a percentage of the font height, e.g. a 16-pixel font at 25 adds 4 pixels,
		// before the cursor frame is added on both sides.
		float vpadding = font.getHeight() * prop_VPADDING / 100;
		// A frame width of zero or less falls back to the default width, so a row always reserves
		// room for the cursor frame.
		if (prop_CURSOR_FRAME_WIDTH>0) {
		vpadding += (float)prop_CURSOR_FRAME_WIDTH*2;
		} else {
		vpadding += (float)prop_CURSOR_FRAME_WIDTH_DEFAULT*2;	
		}
	    rowHeightData= (int) ((font.getHeight()+vpadding));			
	    // Without dividers one pixel is reserved; otherwise only the first divider entry sets the
	    // height for every row.
	    if ((rd=getRowDividers())==null || rd.size()==0) {
	        rowHeightDividers=1;	
	    } else {
	    rowHeightDividers=Integer.parseInt((String)rd.elementAt(0));
	    }
        // The table's default row height is kept equal to data plus divider height, the same sum
        // getPhysicalHeight multiplies by the line count.
        getJTable().setRowHeightDefault(rowHeightData+rowHeightDividers);	    
	}
	protected float getElementPhysicalWidth(float width) {
		float rval;		
		  if (width > 0) {
		      rval = font.computeScreenWidth(width);
		  } else {
		      rval = (float) internalgetBounds().getWidth ();
		  }       
		return rval;
	}
	protected float getPhysicalWidth(float width) {
		int dividersWidth = 0;
		int i = 0;		
		float rval = getElementPhysicalWidth(width);
		// The scrollbar width is added only when an explicit width is given; a width taken from
		// the current bounds already contains it.
		if (width > 0 && (style_VSCROLL || style_PAGED)) {
		            rval += getScrollWidth();
		}
		return rval;
	}
  public float getDefaultWidth(int style, LocalFontCmp font, String title) {
    return 12.0F;
  }
  public boolean isXOverTable(int x) {
    return false;
  }
  public float getDefaultHeight() {
    return 5.0F;
  }
	public void set3D() {
		style_3D = true;
	}
	public void setBoxed() {
		style_BOXED = true;
	}
	public void setNoBox() {
		style_NO_BOX = true;
	}
	public void setUseTab() {
		style_USE_TAB = true;
	}	
	public void setColumnHeadings() {
		if (style_COLUMN_HEADINGS == true) { // already set, then return
			return;
		}
    style_COLUMN_HEADINGS = true;
    setNumColHeadings(1);
    lastRowCursor=1;
    resizeandrepaintHeader();
	  }
	  public void setCenteredHeadings() {
	      style_CENTERED_HEADINGS = true;
	    }
	  public void setAdjustableColumns() {
			if (style_ADJUSTABLE_COLUMNS == true) { // already set, then return
				return;
			}			
	      style_ADJUSTABLE_COLUMNS = true;
	    }
	  public  void unsetAdjustableRows() {
			if (style_ADJUSTABLE_ROWS == false) { // already unset, then return
				return;
			}			
		      style_ADJUSTABLE_ROWS = false;			  
	  }
	  public void setAdjustableRows() {
			if (style_ADJUSTABLE_ROWS == true) { // already set, then return
				return;
			}			
	      style_ADJUSTABLE_ROWS = true;
	    }
	  public void setSortableColumns()	   {
	      style_SORTABLE_COLUMNS = true;
	    }
	  public void setReorderingColumns() {
	      style_REORDERING_COLUMNS = true;
	    }

	public void setRowHeadings() {
		if (style_ROW_HEADINGS == true) { // already set, then return
			return;
		}
		style_ROW_HEADINGS = true;
		if (lastColCursor==-1) {
		lastColCursor=1;
		}
	}
	public void setTiledHeadings() {
		style_TILED_HEADINGS = true;
	}
	public void setMainBorder() {}

	  public int getMassUpdate() {
		    return orig_prop_MASS_UPDATE;
		  }
	  private void intsetMassUpdate(int mp) {
		  // Mass update is switched on here only when asked for, or switched off only when mass
		  // update was active without the caller having requested it.
		  if (mp==1 || (orig_prop_MASS_UPDATE==0 && prop_MASS_UPDATE==1)) {
		      bodysetMassUpdate(mp,true);
		  }
	  }		  
	 
	public void setMassUpdate(int mp) {
		// The caller's request is kept apart from the active mode, so getMassUpdate and the
		// column-size methods follow what the caller asked for.
		orig_prop_MASS_UPDATE = mp;
		bodysetMassUpdate(mp,false);
	}
			
	  // Leaving mass update mode applies all the pending column, header and data changes
	  private void bodysetMassUpdate(int mp,boolean internal) {
		  final int m=mp;
		  final boolean internalf=internal;
		  // Nothing happens when the mode does not change, so pending changes are applied only
		  // once on leaving mass update.
		  if (m!=prop_MASS_UPDATE) {
			  if (m==0) {
				  prop_MASS_UPDATE =m;
				  int dsize=0;
				  prop_MASS_UPDATE =m;
					if (getJTable()!=null) {
					    final TableColumnModel tcm =getJTable().getColumnModel();
					    if (tcm!=null && (dsize=displayColumn.size())>0) {
					    	int numcol=tcm.getColumnCount();
					    	// Columns are added until the column model holds one column per
					    	// display column; surplus columns are left in place.
					    	while (numcol<dsize) {
					    		final int tmpcol=numcol;
					    		getJTable().getColumnModel().addColumn(new TableColumn(tmpcol));
					    		numcol++;
					    	}
					    }
				  }
			    // After a structure change the table is rebuilt before the data refresh; otherwise
			    // only the data refresh is fired, and after the header.
			    if (fireTableStructureChanged) {
			        privatefireTableStructureChanged();
					  changeDisplayColumn=true;	  
					  setColumnSize();
					  // Column reordering kept during mass update is applied once and then
					  // cleared.
					  if (rca!=null) {
					    setReorderingColumns(rca);
					  rca=null;
					  }				     				  
				      privatefireTableDataChanged();
				      repaintTable();
				      rebuildHeader(true);
				      resizeandrepaintHeader();
			    } else {
					  changeDisplayColumn=true;	  
					  setColumnSize();
					  if (rca!=null) {
					    setReorderingColumns(rca);
					  rca=null;
					  }				     		  
					  repaintTable();
				      rebuildHeader();
				      resizeandrepaintHeader();
			          privatefireTableDataChanged();
				}
			    refreshSelection();
				fireTableStructureChanged=false;
				int tt=100;
			    // The pause happens only on a request from the caller, not on the internal switch.
			    if (internalf==false) {
				  try {
					   Thread.currentThread().sleep(tt);
				   } catch (InterruptedException e) {}
				}
				    // Hide requests are stored as points: x is the column index, y zero shows the
				    // column and any other value hides it; out-of-range indexes are skipped and
				    // the list is emptied afterwards.
				    if (hidecolumns!=null && hidecolumns.size()>0) {
							Enumeration params = hidecolumns.elements();
							Point pp = null;
							while (params.hasMoreElements()) {
								pp = (Point) params.nextElement();
								 Columns cls = getJTable().getColumns();
								 Column c = null;
				        		  if (cls!=null && cls.getChildren()!=null) {
									  List lstch = cls.getChildren();
									  if (lstch!=null && (int)pp.getX()>=0 && lstch.size()>(int)pp.getX()) {
									    c =(Column)lstch.get((int)pp.getX());
									    if (c!=null) {
									        c.setVisible((int)pp.getY()==0);
									     }
									}
								}
							}
							hidecolumns.removeAllElements();
				    }
			  } else {
				  prop_MASS_UPDATE=m;
			  }		  
		  }
	  }
	  public void setPaged()	   {
	      
	    }
	  public void setVScroll() {
		    if (style_PAGED == false && style_VSCROLL == false) {
			      style_VSCROLL = true;
			    }
			  }
	  public void setVScrollPos(int p) {
	      prop_VSCROLL_POS = p;
	    }
	  public void setHScroll() {
			if (style_HSCROLL == true) { // already set, then return
				return;
			}			
	      style_HSCROLL = true;
	    }
	  public void setHScrollPos(int p) {
	    }
	  public void setBorder() {
		  setMainBorder();
		  setSize(getSize().width,getSize().height);
	  }
	  public String getTitle()	   
 {
	      return null;
    }
	  public void setTitle(String title) {
	    }
	  public String getValue() {
	      return getCellData(prop_CURSOR_Y, prop_CURSOR_X);
	    }
	  public void setValue(String value) {}
  public boolean useSystemBackground() {
    return true;
  }
  public void setColumnMaxSize(int i) {

}
	
	private void setColHeadRend(TableColumn column) {
	}
	private void setColumnSize(int idx) {
		if (orig_prop_MASS_UPDATE==1) {
			return;
		}
		// Nothing is resized unless display or data columns changed since the last resize.
		if (!changeDisplayColumn && !changeDataColumn) {
			return;
		}
		float offset =0;
		int i=0;
		    final TableColumnModel tcm = getJTable().getColumnModel();		    		
		    TableColumn column = null;
		    int j = 0;
		    int numcol = tcm.getColumnCount();
            for (i=0;i<numcol;i++) {
			    column = tcm.getColumn(i);
			    setColHeadRend(column);
            }		    
		    	numcol = getDataColumnSize();
		            i=0;
		            j=0;
		    		// widths of the columns before idx are only summed up
		    		while( i<numcol && i<idx-1) {
		    		// i runs over data columns and j over visible table columns; a hidden column
		    		// still adds its last stored width to the offset but takes no table column.
		    		if (!getModel().isColumnHide(i)) {
				    column = tcm.getColumn(j);
				     offset=offset+column.getPreferredWidth();
				    j++;
		    		} else {
			    		if (columnsWidth!=null && columnsWidth.size()>i) {
			    			offset += ((Integer)columnsWidth.elementAt(i)).intValue();
			    		}
		    		}
		    		i++;
		    		} 
		    		while (i<getDataColumnSize()) {
			    		if (!getModel().isColumnHide(i)) {
				    			offset += intsetColumnSize(j,offset);
				    			 j++;
		    		}
		    	i++;
		    	} 
		    changeDisplayColumn=false;
		    changeDataColumn=false;		  	
	}
	public void setColumnSize() {
		if (orig_prop_MASS_UPDATE==1) {
			return;
		}
		// The resize is skipped only if nothing changed and a width is stored for every display
		// column.
		if (!changeDisplayColumn && !changeDataColumn && columnsWidth!=null && displayColumn!=null && columnsWidth.size()==displayColumn.size()) {
			return;
		}
		float offset =0;
			TableColumnModel tcm = getJTable().getColumnModel();
			TableColumn column = null;
			int numcol = tcm.getColumnCount();
        for (int i=0;i<numcol;i++) {
    	    column = tcm.getColumn(i);
    	    setColHeadRend(column);
        }		    
			int j = 0;
			for (int i = 0; i < getDataColumnSize(); i++) {
			if (!getModel().isColumnHide(i)) {
				offset += intsetColumnSize(j,offset);
				j++;
			} else {
		 		if (columnsWidth!=null && columnsWidth.size()>i) {
		    		offset += ((Integer)columnsWidth.elementAt(i)).intValue();
		    	}
	    	}
	    	}
		    changeDisplayColumn=false;
		    changeDataColumn=false;
	}
	public void modifyDisplayColumn(int indcol) {
		if (orig_prop_MASS_UPDATE==1) {
			return;
		}
		if (indcol<0) {
			return;
		}
		int cws=columnsWidth.size();
		int delta =0;
		int deltachar=0;
		int oldwidth=0;
		int oldofs=0;
		DataType dt=null;
		int cw=0;
		// The change in width is turned into whole characters by integer division, so a change
		// smaller than one character width shifts nothing.
		if (cws>indcol) {
			oldwidth=(Integer)columnsWidth.elementAt(indcol);
			cw=getColWidth(indcol);
			delta=cw-oldwidth;
			deltachar=delta/font.getWidth();
			columnsWidth.setElementAt(new Integer(cw),indcol);
		}
		int i=indcol+1;
		// When the last column changed, only the virtual width grows; the shift applied is always
		// the absolute character change.
		if (i==displayColumn.size()) { 
			if (prop_VIRTUAL_WIDTH>0) {
				prop_VIRTUAL_WIDTH=prop_VIRTUAL_WIDTH+deltachar;			
			} else {
		    oldofs=Integer.parseInt((String)displayColumn.elementAt(i-1));
					prop_VIRTUAL_WIDTH=oldofs;
				if (deltachar<0) {
					deltachar=deltachar*-1;
				}
					prop_VIRTUAL_WIDTH=prop_VIRTUAL_WIDTH+deltachar;
			}
		} else {
		// shift the start offsets of the following columns
		for (; i<displayColumn.size(); i++) {
		    oldofs=Integer.parseInt((String)displayColumn.elementAt(i));
		    delta=oldofs+deltachar;
		    // A negative shifted offset is turned positive instead of being clamped.
		    if (delta<0) {
		    	delta=delta*-1;
		    }
		    displayColumn.setElementAt(String.valueOf(delta),i);
		}
		
		// A size-zero data type takes its edit length from the new column width in characters.
		if (dataType!=null && dataType.size()>indcol && (dt = ((DataType)dataType.elementAt(indcol)))!=null && dt.isSize0()) {
			int numchr=getColWidth(indcol)/font.getWidth();
			dt.setLenEditField(numchr);
			dt.setExpand();
		}
		if (i==getJTable().getColumnCount()) {
			if (prop_VIRTUAL_WIDTH>0) {
				prop_VIRTUAL_WIDTH=prop_VIRTUAL_WIDTH+deltachar;			
			} else {
		    oldofs=Integer.parseInt((String)displayColumn.elementAt(i-1));
		    	prop_VIRTUAL_WIDTH=oldofs;
			if (deltachar<0) {
				deltachar=deltachar*-1;
			}
				prop_VIRTUAL_WIDTH=prop_VIRTUAL_WIDTH+deltachar;
			}
		}
		}
	}
	  public float intsetColumnSize(int i,float ofs) {
		  if (orig_prop_MASS_UPDATE==1) {
			    return 0;
		  }
	      TableColumn column = null;
	      float colDisplayStart=-1,colDisplayEnd=-1;
	      int colDividers=-1;
	      int debug = 0;
	      boolean nofill=false;	      
	      float viewwidth=(float) internalgetBounds().getWidth();
	      int indcol=-1;
	      float scol=0;
	     if (style_PAGED) {
	         viewwidth=viewwidth-20;
	     }	    
	     if (style_VSCROLL) {
	       viewwidth=viewwidth - getScrollWidth();
	     }
	      int numcol=getJTable().getColumnCount();
	      if (i <=numcol && numcol !=0 ) {
		    final TableColumnModel tcm = getJTable().getColumnModel();	        
		    if (tcm.getColumnCount()<=i) {
		    	return 0;
		    }
		    column = tcm.getColumn(i);
		    indcol=i;	    	
	    	// A column's start comes from its display offset; columns past the list fall back to
	    	// the previous offset or to 1.
	    	if (displayColumn.size()>=(indcol+1)) {
	    	  
	    	    colDisplayStart = Integer.parseInt((String)displayColumn.elementAt(indcol));
	    	} else {    	 
	    	    if (displayColumn.size()>=indcol && indcol-1 >0) {
	    	      colDisplayStart = Integer.parseInt((String)displayColumn.elementAt(indcol-1));    	
	    	    } else {
	    	      colDisplayStart = 1;
	    	}
	    	}	       	    
	    	if (displayColumn.size()>=(indcol+2)) {
				colDisplayEnd = Integer.parseInt((String)displayColumn.elementAt(indcol+1));
				nofill=true;
	    	// A column end past the virtual width is clamped to one beyond it, so no column
	    	// reaches past the virtual width.
	    	if (prop_VIRTUAL_WIDTH>0 && colDisplayEnd >prop_VIRTUAL_WIDTH) {
	    		colDisplayEnd=(int) prop_VIRTUAL_WIDTH+1;
	    		nofill=true;
	    	}
	    	} else {
			if (prop_VIRTUAL_WIDTH>0) {
	    		if (prop_VIRTUAL_WIDTH>=colDisplayStart) {
	    	    colDisplayEnd =  (int) prop_VIRTUAL_WIDTH+1;
	    		} else {
	    	    colDisplayEnd =  (int) prop_VIRTUAL_WIDTH;	    			
	    		}
	    	    nofill=true;
			} else  {
	                // With horizontal scrolling and no virtual width, the last column runs 10
	                // characters past the last display offset.
	                if (style_HSCROLL) {
	                 colDisplayEnd = (int) Integer.parseInt((String) displayColumn.lastElement());
					  colDisplayEnd = colDisplayEnd+10.0F;
					  nofill=true;
	                }
			}
	    	}
		    float scolorig=-1;
	        if (colDisplayEnd>=colDisplayStart) {
	        	scol = (float) colDisplayEnd-colDisplayStart;
				scolorig=scol;	        	
	        	scol=(float) getElementPhysicalWidth(scol);
	        } else {
				// When the end lies before the start, the width is whatever remains of the view,
				// but only without a virtual width; otherwise it stays zero.
				if (prop_VIRTUAL_WIDTH==0) {
	         	scol = (float) viewwidth-ofs;
				}
	        }
			if (scol >0) {
				    column.setMinWidth(font.getWidth());
			} else {
					column.setMinWidth(0);
			}        
			column.setMaxWidth((int) viewwidth);
			// Only a last column without a fixed end is stretched or shrunk to fill exactly the
			// remaining view width.
			if (nofill==false) {
		        // the last column fills the remaining view width
		        if ((i+1==tcm.getColumnCount()) && scol+ofs < viewwidth) {
			    	  scol=(float)viewwidth-ofs;
			    }
		        if ((i+1==tcm.getColumnCount()) && scol+ofs > viewwidth) {
			    	  scol=(float)viewwidth-ofs;
			    }				
			}
			if ((i+1==tcm.getColumnCount()) && scol+ofs==viewwidth) {
				
			}
	        setColHeadRend(column);
		    if (columnsWidth.size()>indcol){
		        columnsWidth.setElementAt(new Integer((int) scol),indcol);
		    } else {
		    // A width is appended only when the list is exactly as long as the column index;
		    // otherwise the list is left as it is.
		    if (columnsWidth.size()==indcol){
		        columnsWidth.insertElementAt(new Integer((int) scol),indcol);
		    }
		    }
			// The preferred width is read at the model index, so with reordered columns it may
			// come from a different slot than the one just written.
			int colm = getModel().convertColumnIndexToModel(indcol);
			int coldim=0;
			if (columnsWidth.size()>colm) {
				coldim=((Integer) columnsWidth.elementAt(colm)).intValue();
	    		column.setPreferredWidth(coldim);
			}
	
			     Columns cls = getJTable().getColumns();
			     Column c = null;
        		  if (cls!=null) {
			    	  List clschild =  cls.getChildren();
			          if (clschild!=null &&  indcol< clschild.size() ) {
			        	  c = (Column) clschild.get(indcol);
			        	  // The pixel width of the ZK column is set only for a positive width.
			        	  if (coldim>0) {
			        		  c.setWidth(ZkUtility.intToStrSFX(coldim, "px"));
			        		  }
			          }
        		  }
			return scol;
	      }
	      return 0;
	  }
	  public int getSearchText() {
	      return goSearchText();
	  }
	  public String getSearchOptions() {
	      return prop_SEARCH_OPTIONS;
	  }
	  public int getFilePos()
	   {
	      int Return = 0;
	      if (style_PAGED){
          Return = prop_FILE_POS;
	      }
	      return Return;
	    }
	  public int get_X()
	   {
	      // Coordinates are kept zero-based and given back one-based, so the unset value -1 comes
	      // back as 0.
	      return prop_X + 1;
	    }
	  public int get_Y()
	   {
	      return prop_Y + 1;
	    }
	  public int getStartX(){
	      // A negative start gives 0, not a one-based -1 + 1.
	      if (prop_START_X>=0) {
	          return prop_START_X + 1;
	      } 
	      return 0;
	    }
	  public int getStartY(){
	      if (prop_START_Y>=0) {
	          return prop_START_Y + 1;
	      } 
	      return 0;
	    }
	  public int getCursorColor() {
		    return getCursorColor(false,false);
  }
  public int getCursorColor(boolean isfg, boolean isback)
   {
      int Return = 0;
      Return=intgetColor(isfg,isback,colorCURSOR,prop_CURSOR_COLOR);
      // An unset cursor colour of -1 is given back as 0.
      if (Return == -1) {
        Return = 0;
      }
      return Return;
    }
  public int getRowCursorColor()
   {
	  return getRowCursorColor(false,false);
    }	  
}
