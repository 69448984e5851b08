package com.veltera.gui.client.zk;

import com.veltera.gui.ColorCmp;
import com.veltera.gui.Constants;
import com.veltera.types.CobolVar;
import java.io.UnsupportedEncodingException;
import java.util.Vector;
import org.zkoss.zul.Box;

public class ZKGridViewS extends Box
implements GridConstant,Constants,ZKConstants {
	int prop_DIVIDER_COLOR = -1;
	int prop_HEADING_DIVIDER_COLOR = -1;
	int prop_END_COLOR = -1;
	int prop_START_X;
	int prop_START_Y;
	int prop_PROTECTION;
	int prop_INSERTION_INDEX;
	int prop_FILE_POS;
	int prop_NUM_ROWS_remaining;
	int prop_LAST_ROW;
	int prop_X = -1;
	int prop_Y = -1;
	int prop_CURSOR_X;
	int prop_CURSOR_Y;
	int prop_NUM_ROWS;
	String prop_ENTRY_REASON;
	String prop_FINISH_REASON;
	int orig_prop_MASS_UPDATE;
	private GridItem textfoo = new GridItem(" "); 
	public static class GridItem{
		final static String encoding=CobolVar.encoding;
		byte[] bytes;

		String text;
		GridItem(String text){this.text=text;}
		GridItem(byte[] bytes) {
			this.bytes =bytes;
			try {
				text = new String(bytes,encoding);
			} catch (UnsupportedEncodingException e) {
				text = "";
			}
		}
		public String toString(){ return text;}
		public boolean isEmpty(){return text==null || text.trim().length()==0;}
	}
	public boolean waitfinishentry;
	public int waitfinishentryrow=-1;
	public String waitfinishentryvalue;
	Vector displayColumn=new Vector(0);
	float lines;
	
	Vector gridarray=new Vector();
	Vector headarraycell=null;
	Vector scrAttrROW=null;
	Vector scrAttrCOLUMN=null;
	Vector colorROW_PATTERN = null;
	ColorCmp colorDIVIDER = null;
	ColorCmp colorHEADING_DIVIDER =	null;
	ColorCmp colorEND =	null;
	int lastRowCursor = -1;
	int lastColCursor = -1;
	boolean initCursorPosition=true;
	//holds index of last row inserted
	private int lastrowin=0;

	public boolean style_ROW_HEADINGS;
	public boolean style_PAGED;
	
	/**
	 * Grows v with null entries until idx exists and creates the attribute entry on demand. A
	 * negative idx yields null and leaves v unchanged.
	 */
	private ElemAttributes getBuildEA(int idx, Vector v) {  
		ElemAttributes ea=null;
		if (idx<0) {
			return ea;
		}
		while (v.size()<=idx) {
			v.add(null);
		} 
		ea=(ElemAttributes)v.elementAt(idx);
		if (ea==null) {
			ea=new ElemAttributes();
			v.setElementAt(ea,idx);
		}
		return ea;
	}
	
	public void setRowColor(int value) {
		ElemAttributes ea=null;

		// nr is the data row index. A negative value means prop_Y falls on a heading row, so the
		// header is repainted instead of a table row.
		int nr = prop_Y - getNumColHeadings();
  	      	
		if ((ea=getBuildEA(prop_Y,scrAttrROW))!=null) {
	    	  ea.setColor(setColor(null, value), value);
  	    	  if (nr>=0) {
  	    	  privatefireTableRowsUpdated(nr,nr);
  	    	  }else {
  	    		repaintHeader();
  	    	  }
		}
	}

	public void setColumnColor(int value)
	{
		ElemAttributes ea=null;
 	  
		
		if ((ea=getBuildEA(prop_X,scrAttrCOLUMN))!=null) {
			ea.setColor(setColor(null, value),value);
		}
        
		
		myfireTableColumnsUpdated(prop_X,prop_X);
	}

	public void setColumnProtection(int value) {
		ElemAttributes ea=null;

        // Only protection levels 0 to 2 are accepted. Other values are ignored.
        if ((value<0)||(value>2)) {
        	return;
        }

		if ((ea=getBuildEA(prop_X,scrAttrCOLUMN))!=null) {
    	  ea.setProtection(value);
		}
		// Protecting the column under the cursor forces the cursor to be placed again, so that it
		// moves off a cell that is now protected.
		if (prop_X==prop_CURSOR_X) {

			initCursorPosition = true;
			setCursorPosition(prop_CURSOR_Y - getNumColHeadings(), prop_X);
		}
	}

	public void setRowProtection(int value) {
      ElemAttributes ea=null;

      if ((value<0)||(value>2)) {
        return;
      }

	  if ((ea=getBuildEA(prop_Y,scrAttrROW))!=null) {
    	 ea.setProtection(value);
	  }
	  if (prop_Y==prop_CURSOR_Y) {
		  initCursorPosition = true;
		  setCursorPosition(prop_Y - getNumColHeadings(), prop_CURSOR_X);
		}
	}

	public void setRowFont(LocalFontCmp tmpfont, int value, int values) {
		ElemAttributes ea=null;
		int nr = prop_Y - getNumColHeadings();
	  if ((ea=getBuildEA(prop_Y,scrAttrROW))!=null) {
		 ea.setFont(tmpfont, value, values);
	      if (nr>=0) {
		  privatefireTableRowsUpdated(nr,nr);
	      }else {
	    	  repaintHeader();
	      }
		  repaintTable();
	  }
	}


	public void setColumnFont(LocalFontCmp tmpfont, int value, int values) {
		ElemAttributes ea=null;
	  if ((ea=getBuildEA(prop_X,scrAttrCOLUMN))!=null) { 
		  ea.setFont(tmpfont, value, values);
		  repaintTable();
	  }
	}
    
  public void setRowColorPattern(int value)
  {
	  ElemAttributes ea=new ElemAttributes();

	  ea.setColor(setColor(ea.getColor(),value), value);
	  colorROW_PATTERN .add(ea);
	  repaintTable();
  }
  
  public void setRowColorPattern(String[] v) {
		int value=0;
		ElemAttributes ea=null;
		colorROW_PATTERN .removeAllElements();
		for (int i=0; i<v.length; i++) {
			value=(int)Integer.parseInt(v[i]);
			ea=new ElemAttributes();
			ea.setColor(setColor(ea.getColor(),value), value);
			colorROW_PATTERN .add(ea);
		}
		repaintTable();  	  
	}

  	  public void setEntryReason(String s) {
  		prop_ENTRY_REASON = s;
		setFinishReason(null);  		  
  	  }
  	    
  	  public void setFinishReason(String s) {
  		prop_FINISH_REASON = s;
  	  }
  
	  public void setEndColor(int value)
	  {
	    // 0 clears the end color, negative values are RGB values, and positive values are color
	    // indexes.
	    if (prop_END_COLOR == value) return;
	    prop_END_COLOR = value;
	    	    
	    if (value == 0) {
	    	colorEND = null; 
	    } else if (value < 0) {
	    	setEndRGBColor(value);
	    } else { 
	    	colorEND = setColor(null, value);
	    }
	  }
  
	  public void setHeadingDividerColor(int value)
	  {
	    if (prop_HEADING_DIVIDER_COLOR == value) return;
	    if (value < 0)
	    {
	      setHeadingDividerRGBColor(value);
	    } else {
	    	// Index 0 is mapped to 1, so the divider always has a color. Negative values are taken
	    	// as RGB.
	    	if (value == 0) value=1;
	        prop_HEADING_DIVIDER_COLOR = value;	      
	        colorHEADING_DIVIDER = setColor(null,value);
	        repaintHeader();
	    }
	    setDividerColorRH();
	  }

		  private void setDividerColorRH() {
		  }
	  
	  public void setDividerColor(int value)
	  {
	    if (prop_DIVIDER_COLOR == value) return;
	    if (value < 0)
	    {
	      setDividerRGBColor(value);
	    } else {
	    	if (value == 0) value=1;
	        prop_DIVIDER_COLOR = value;	      
	        colorDIVIDER = setColor(null,value);
	        repaintTable();
	    }
	    setDividerColorRH();
	  }
  
	  public void setStartY(int value)
	  {
	    // These setters take 1-based positions and store them 0-based.
	    prop_START_Y = value-1;
	  }

	  public void setStartX(int value)
	  {
	    if (prop_START_X == value-1) return;
	    prop_START_X = value-1;
	  }
  
	  public void set_Y(int value)
	  {
	    prop_Y = value-1;
	  }


	  public void set_X(int value)
	  {
	    if (prop_X == value-1) return;
	    prop_X = value-1;
	  }


	  public void setCursorY(int value)
	  {
	    // value is 1-based. Zero or negative values, a fully protected grid (protection 2), or a
	    // protected target row leave the cursor unchanged.
	    if ((value <= 0) || (prop_PROTECTION == 2) || (intgetRowProtection(value-1) == 2)) return;
	    prop_CURSOR_Y = value - 1;
	    
	    lastRowCursor = prop_CURSOR_Y;
	    if (prop_CURSOR_Y >= getNumColHeadings() && ((style_ROW_HEADINGS && prop_CURSOR_X > 0) || prop_CURSOR_X >= 0)) {
	    	getJTable().mychangeSelection(prop_CURSOR_Y  - getNumColHeadings(), prop_CURSOR_X, false, false);
	    	repaintTable();
	    }
	  }

	  public void setCursorX(int value)
	  {
          // The same rules apply as for setCursorY, but the check uses column protection.
          if ((value <= 0) || (prop_PROTECTION == 2) || (intgetColumnProtection(value-1) == 2)) return;
	      prop_CURSOR_X = value - 1;
	    
	      lastColCursor = prop_CURSOR_X;
	      if (((style_ROW_HEADINGS && prop_CURSOR_X > 0) || prop_CURSOR_X >= 0) && prop_CURSOR_Y >= getNumColHeadings()) {
	    	    getJTable().mychangeSelection(prop_CURSOR_Y - getNumColHeadings(), prop_CURSOR_X, false, false);	    
	  	        repaintTable();
	    }
	  } 
	  
	    public void setNumRows(int value)
	    {  	      
	      // Switching to NUM_ROWS of -1 (unbounded) immediately adds one trailing blank row if no
	      // reserved rows remain.
	      if ((value != prop_NUM_ROWS)&&(value == -1)) {
		        prop_NUM_ROWS = value;
		  	   buildNumRows_1();	 
	      } else {
	        prop_NUM_ROWS = value;
	      }
	    }
    

	    /**
	     * Inserts value blank rows, all at the same saved insertion index, because recordToAdd
	     * clears prop_INSERTION_INDEX after each call.
	     */
	    public void setInsertRows(int value)
	    {
	    	// start processing with auxiliary variables
	    	int saveInsertionIndex = prop_INSERTION_INDEX;
	    	int saveLastRowIn = lastrowin;
	    	int saveLastRow = prop_LAST_ROW; 
	    	
	    	// add number of spaces specified by the parameter
	    	for (int i=0; i<value; i++) {
	    		prop_INSERTION_INDEX = saveInsertionIndex;
	    		recordToAdd(textfoo,true);
	    	}
	    		    	
	    	// preset lastrowin and prop_LAST_ROW before returning
	    	// if the same lastRowSelection is between InsertionIndex
	    	// and lastrow selected before the invocation of this
	    	// instruction, increase lastrow by the number of lines added
	    	// do the same for lastRowIn if lastRowIn >= InsertionIndex selected before
	    	// the invocation of this instruction
	    	
	    	if ((saveLastRow>0) && (saveInsertionIndex >0) && (saveInsertionIndex <= saveLastRow)) {
	    		// In paged mode, prop_LAST_ROW is shifted only if it stays below the page size in
	    		// lines.
	    		if (style_PAGED) {
	    			if (prop_LAST_ROW+value<lines) {
	    				prop_LAST_ROW+=value;
	    			} 
	    		} else {
    				prop_LAST_ROW+=value;
	    		}     
	    	} else if (saveInsertionIndex >= saveLastRowIn) {
	    		lastrowin = saveLastRowIn;
	    	}
	    }

	    public void setRecordToAdd(GridItem value)
	    {  
	    	recordToAdd(value,false);
	    }

	    /**
	     * Inserts one row at prop_INSERTION_INDEX, or appends after lastrowin when that index is 0
	     * or less. Returns false without inserting when the value is blank and addspaces is false,
	     * or when a NUM_ROWS limit is reached. prop_INSERTION_INDEX is always reset to 0 before
	     * returning, so every insert needs the index set again.
	     */
	    public boolean recordToAdd(GridItem value,boolean addspaces) {
	    	boolean result = false;
	    	int remindex = -1;
	    	boolean empty = false;
	    	
	    	// end counts data rows plus heading rows, so it is compared against 1-based row
	    	// numbers that include the headings.
	    	int end= gridarray.size()+headarraycell.size();
	        empty=value.isEmpty();

	      
	        if ((addspaces == false)&&(empty)) { prop_INSERTION_INDEX = 0; return result;}

	        rebuildHeader();
	        
	        int insertIndex = prop_INSERTION_INDEX;
	        int lastrowintmp = lastrowin;
	        
	    	if (insertIndex <= 0) {
				// When no reserved empty rows remain, appending starts after the last existing row
				// even if lastrowin is lower.
				if ((prop_NUM_ROWS_remaining==0)&&(lastrowintmp<end)) { lastrowintmp=end; }
				if ((!style_PAGED)&&(prop_NUM_ROWS>0)&&(lastrowintmp>=prop_NUM_ROWS)) {
					prop_INSERTION_INDEX=0;
					return result;
				}
				if (style_PAGED) {
					// verify if we can add another line in paged mode
					if ((prop_NUM_ROWS>0)&&(prop_NUM_ROWS<lines)&&(lastrowintmp>=prop_NUM_ROWS)) {
						prop_INSERTION_INDEX=0;
						return result;
					}

					// run out of empty rows in page
					// we have to delete remindex-th row
					if (lastrowintmp==lines) {
						remindex = 0;
					} 
				}
				lastrowintmp++;
				insertIndex = lastrowintmp;
			} 
	    	else { // check agains the correctness of prop_INSERTION_INDEX
				if ((!style_PAGED)&&(prop_NUM_ROWS>0)&&(lastrowintmp>=prop_NUM_ROWS)) {
					prop_INSERTION_INDEX=0;
					return result;
				}
				if (style_PAGED) {
					// verify if we can insert a new line in page
					if ((prop_NUM_ROWS>0)&&(prop_NUM_ROWS<lines)&&(lastrowintmp>=prop_NUM_ROWS)) {
						prop_INSERTION_INDEX=0;
						return result;
					}

					// is insertion index greater than log size?
					if ((insertIndex==lines)) {
						remindex = 0;
					} else if (lines==end) {
						// Example: lines=10, one heading row and end=10 removes data row 9, the
						// last one, after the insert.
						remindex = (int)lines-headarraycell.size();
					}
				}

				// A grid already holding exactly NUM_ROWS rows drops its last data row, so the row
				// count stays at NUM_ROWS.
				if ((prop_NUM_ROWS>0)&&(prop_NUM_ROWS==end)) {
					remindex = end - headarraycell.size();
				}
				
				// Inserting past lastrowin in a bounded grid moves lastrowin up to the insertion
				// point instead of adding one to it.
				if ((prop_INSERTION_INDEX>0)&&(prop_NUM_ROWS>0)&&(lastrowintmp < prop_INSERTION_INDEX)) { 
					lastrowintmp = prop_INSERTION_INDEX;
				} else {
					lastrowintmp++;
				}
			}
	    	
			// Each insert inside the NUM_ROWS range uses up one reserved empty row. With NUM_ROWS
			// of -1, only appends at or past the end use one.
			if ((prop_NUM_ROWS>0)&&(insertIndex<=prop_NUM_ROWS)) {
				prop_NUM_ROWS_remaining--;
			} else if ((prop_NUM_ROWS==-1)&&(prop_NUM_ROWS_remaining>0)&&(insertIndex>=end)) {
				prop_NUM_ROWS_remaining--;
			}

			if (style_PAGED) {
				prop_FILE_POS=insertIndex;
			}

			insertElement(insertIndex,value);
	    	
			lastrowin=lastrowintmp;
			
	    	if (remindex >= 0) {
	    		removeElementAt(remindex);	
	    		// Row attributes are indexed including heading rows, so the removed data row is
	    		// offset by the heading count.
	    		if (scrAttrROW.size()>remindex+getNumColHeadings()) {
	    			scrAttrROW.removeElementAt(remindex+getNumColHeadings());
	    		}
	    		
	    		// In paged mode, lastrowin and prop_LAST_ROW are pulled back inside the page after
	    		// a row is dropped. Otherwise lastrowin drops by one unless the removal was at the
	    		// end of a full grid.
	    		if (style_PAGED && ((lastrowin>lines) || (prop_LAST_ROW>=lines))) {
		    		if (lastrowin>lines) {
		    			lastrowin--;
		    		} 
		    		if (prop_LAST_ROW>lines) {
		    			prop_LAST_ROW--;
		    		} else if ((prop_LAST_ROW==lines)&&(insertIndex == lines+1F)&&addspaces) {
		    			prop_LAST_ROW--;
		    		}
	    		} else if ((remindex!=end) && ((prop_NUM_ROWS<=0) || (prop_NUM_ROWS!=end))) {
	    			lastrowin--;
	    		}
				privatefireTableRowsDeleted(remindex,remindex);
				// Outside paged mode, a selection at or below the removed row is shifted by one so
				// that it stays on the same record.
				if (getJTable().getSelectedRow()>=remindex && !style_PAGED) {
		    		getJTable().mychangeSelection(getJTable().getSelectedRow()+1,getJTable().getSelectedColumn(), false, false);
				}
				if (style_PAGED && prop_FILE_POS>=end) {
					prop_FILE_POS=end;
				}
				
	    	}

	        if (orig_prop_MASS_UPDATE == 0) {
	          // insertIndex is 1-based and includes headings, so the cursor row is converted to a
	          // 0-based data row. Example: insertIndex 5 with one heading row gives data row 3.
	          setCursorPosition(insertIndex-1-getNumColHeadings(),0);
	        }
	        prop_INSERTION_INDEX = 0;
	        if (orig_prop_MASS_UPDATE == 0) {
	        	repaintTable();
	        }
	        
	        if (style_PAGED && gridarray.size()+headarraycell.size()>lines) {
		        int i=0;
		        GridCell cell=null;
	        }
	        // With NUM_ROWS of -1, this keeps one trailing blank row available once the reserved
	        // rows are used up.
	        buildNumRows_1();
	    	return true;
	    }
	    
	    public void buildNumRows_1()
	    {  	      
	      if ((prop_NUM_ROWS == -1) && (prop_NUM_ROWS_remaining == 0)) {
			int end= gridarray.size()+headarraycell.size();
	      	insertElement(end+1, textfoo);
	        prop_NUM_ROWS_remaining++;
	      }
	    }

	    public void buildNumRows()
	    {  	      
	      if (prop_NUM_ROWS >= 0) {
	    	  String savewfev = null;
			  int end= gridarray.size()+headarraycell.size();

			  	// Pads the grid with blank rows up to NUM_ROWS, counting each one as reserved. A
			  	// pending entry value in the padded range is saved first and restored afterwards,
			  	// because inserting the rows may overwrite it.
			  	if (end < prop_NUM_ROWS) {	
	    		    if (waitfinishentry && (waitfinishentryrow >= end && waitfinishentryrow<prop_NUM_ROWS)) {
	    		    	savewfev=waitfinishentryvalue;
	    		    }
				    for (int i = end; i < prop_NUM_ROWS; i++) {
				    	insertElement(i+1, textfoo);
				        prop_NUM_ROWS_remaining++;
				    }
				    if (savewfev!=null) {
				    	waitfinishentryvalue = savewfev;
				    }
		        if (prop_NUM_ROWS_remaining > prop_NUM_ROWS) {
		        	prop_NUM_ROWS_remaining = prop_NUM_ROWS;
		        }
		        initCursorPosition = true;
		        setCursorPosition(0,0);
			  	} else if (end>0 && end>prop_NUM_ROWS && prop_NUM_ROWS_remaining>0) {
			  		// strip off rows at the bottom
			  		String data=null;
		    		int value = end;
			  		// Shrinks from the bottom, but only removes rows whose data is blank. Rows
			  		// holding data above NUM_ROWS are kept.
			  		for (int i=end; i>prop_NUM_ROWS; i--) {
			  			data = intgetRecordData(i-1);
			  			if (data==null || data.trim().length()==0) { 
			  			    setRecordToDelete(i);
				  			if (prop_NUM_ROWS_remaining>0) {
				  				prop_NUM_ROWS_remaining--;
				  			}
			  			}
			  		}
			  	}
	      }
	    }

	      public void setRecordData(GridItem value)
	      {
	        // Blank records are ignored. prop_Y past the last row appends a new row at prop_Y+1
	        // through the insert path.
	        if (value.isEmpty()) return;
			int end= getRowCount() + headarraycell.size();
				if ((prop_Y>=0)) {
				  if (prop_Y<end) {
					  if (prop_Y<getNumColHeadings()) {
						  setHeaderValueAt(value,prop_Y,-1,true,false);
					  } else {
					   insertValueAt(value,prop_Y - getNumColHeadings(),-1, true,false);
					  }
				  } else {
						int save = prop_INSERTION_INDEX;
						prop_INSERTION_INDEX=prop_Y+1;
					    setRecordToAdd(value);
						prop_INSERTION_INDEX=save;
				  }
				}
			if (prop_Y+1 > lastrowin) {
				lastrowin=prop_Y+1;
			}
			if (prop_Y+1 > prop_LAST_ROW) {
				prop_LAST_ROW=prop_Y+1;
			}

    		boolean newrowadd=false;

	        	// Writing into the last existing row uses up a reserved row, so a new trailing
	        	// blank row may be added.
	        	if ((prop_NUM_ROWS>0) && (end==prop_Y+1)) {
	        		prop_NUM_ROWS_remaining--;
	        		newrowadd=true;
	        	} else if ((prop_NUM_ROWS==-1)&&(prop_NUM_ROWS_remaining>0)&&(end==prop_Y+1)) {
	        		prop_NUM_ROWS_remaining--;
	        		newrowadd=true;
	        	}
	        
	   	 	if (newrowadd) {
	   	 		buildNumRows_1();
	   	 	}
	      }

	      public void setCellData(String value)
	      {
	    	  if ((prop_X < 0)||(prop_Y < 0)) return;
	    	  if (prop_X >= displayColumn.size()) {
	    		  return;
	    	  }
	        if (value == null) {
	    	  if ((prop_Y < getNumColHeadings())) {
	              delHeaderValueAt(2,prop_Y,prop_X);
	    	  } else {
    	          delValueAt(2,prop_Y - getNumColHeadings(),prop_X);
	    	  }
  	          // A null value deletes the cell and counts as removing one row from lastrowin.
  	          lastrowin--;
	        } else {
 		       int numRow = 0;
	    		boolean newrowadd=false;
 		       
           		if ((prop_NUM_ROWS>0) && (prop_Y+1 > prop_NUM_ROWS)) {
	        		return;
	        	} 
	
		          int end= getRowCount()+headarraycell.size();
		          
		          if (prop_Y < getNumColHeadings()) {
		        	  setHeaderValueAt(value,prop_Y,prop_X,false,false);
		        	  if (prop_Y==0 && prop_X==0) {
		        		  setULC();
		        	  }
		          } else {
					  // This makes sure the heading rows exist before data is written below them.
					  if (getNumRowHead()<getNumColHeadings()) {
						  setHeaderValueAt("", getNumColHeadings()-1, 0, false,false);
					  }
			          end= getRowCount()+headarraycell.size();
			          insertValueAt(value,prop_Y - getNumColHeadings(),prop_X, false,false);
		          }
			  if (prop_Y >= lastrowin) { 
					lastrowin=prop_Y+1;
			  }

 		          if (value.trim().length()>0) {
 		        	  if (!style_ROW_HEADINGS || prop_X>0) {
 		        		aggLastRow(prop_Y,prop_X,false);
 		        	  }
 		          }
                  if ((prop_NUM_ROWS>0) && (end==prop_Y+1)) {
  		        	  prop_NUM_ROWS_remaining--;
  		        	  newrowadd=true;
  		          } else if ((prop_NUM_ROWS==-1)&&(prop_NUM_ROWS_remaining>0)&&(end==prop_Y+1)) {
  	   		  		prop_NUM_ROWS_remaining--;
  		        	newrowadd=true;
  		          }
                   
  		          if (newrowadd) {
  		    	   		buildNumRows_1();
  		          }
	        }
	        repaintTable();
	      }

	      /**
	       * Runs only on the first placement (initCursorPosition) or when nothing beyond cell 0,0
	       * is selected. It scans forward, wrapping around, for a visible, unprotected, non-header
	       * cell. If the scan returns to its starting cell, the selection is cleared.
	       */
	      private void setCursorPosition(int rowsel, int colsel) {
	    	  if ((!initCursorPosition)&&(getJTable().getSelectedRow()>0 || getJTable().getSelectedColumn()>0)) {
	    		  return;
	    	  }
	    	  if (initCursorPosition&&gridarray.size()>0) {
	    		  int numcol = getDataColumnSize();
	    		  int rowsave = rowsel;
	    		  int colsave = colsel;
			      boolean enabGrid=true;
			      // With row headings, column 0 holds the heading, so the cursor starts in column
			      // 1.
			      if (colsel == 0 && style_ROW_HEADINGS && getDataColumnSize()>1) {
				    	colsel = 1;
				    	colsave = colsel;
			      }
	    		  if (rowsel < 0) {
	    			  rowsel = 0;
	    			  rowsave = 0;
	    		  }
	    		  boolean loop=false;
	    		  do {
		    		  loop=false;
	    			  if (getModel().isRowHide(rowsel)) {
	    				  if (rowsel<gridarray.size()-1) {
	    					  rowsel++;
	    				  } else {
	    					  rowsel=0;
	    				  }
	    				  colsel=0;
	    			  }
			    	  if (getModel().isColumnHide(colsel)||(intgetCellProtection(rowsel + getNumColHeadings(),colsel) == 2)||(isInHeader(rowsel + getNumColHeadings(),colsel))  ) {
			    		  loop=true;
			    		  if (colsel<numcol-1) {
			    			  colsel++;
			    		  } else {
			    			  colsel=0;
			    			    if (colsel==0 && style_ROW_HEADINGS && getDataColumnSize()>1) {
			    			    	colsel= 1;
			    			      }
			    			  if (rowsel<gridarray.size()-1) {
	    				  	 	  rowsel++;
			    			  } else {
			    				  rowsel=0;		    				  
			    			  }
			    		  }
			    		  if (colsel==colsave && rowsel==rowsave) {
				    		  loop=false;
				    		  enabGrid=false;
			    		  }
			    	  }
	    		  } while (loop);
	    		  if (!getModel().isRowHide(rowsel) && !getModel().isColumnHide(colsel)) {
		    		
			    	  if (enabGrid) {
			    		 prop_CURSOR_Y=rowsel + getNumColHeadings(); 
			    		 prop_CURSOR_X=colsel;
			    		getJTable().mychangeSelection(rowsel, colsel, false, false);
			    	  } else {
			    		getJTable().myclearSelection();
			    		repaintTable();
			    	  }
			          initCursorPosition=false;

	    		  }

	    	  }
	      }
	      
	      public void setHiddenData(String value)
	      {
	    	  GridCell gc = null;
		        if ((prop_X < 0)||(prop_Y < 0))
				return;

		      if (prop_Y < getNumColHeadings()) {
			        if (getValueAtHead(prop_Y,prop_X)!=null) {
			        	((GridCell)getValueAtHead(prop_Y, prop_X)).setCellHidden(value);
			        } else {
						int i = prop_Y;
						// When no cell exists yet, the row is padded with new cells up to prop_X.
						// The last cell created receives the hidden value.
						if (i>=0 && prop_X >=0 && gridarray!=null && headarraycell.size()>i && headarraycell.elementAt(i)!=null) {
							while (((Vector)headarraycell.elementAt(i)).size()<=prop_X) {
								gc = new GridCell(this,i,((Vector)headarraycell.elementAt(i)).size()); 
								((Vector)headarraycell.elementAt(i)).add(gc);
							}
						}
			        }
    	      } else {
	    		if (intgetValueAt(prop_Y - getNumColHeadings(),prop_X) != null) {
		            intgetValueAt(prop_Y - getNumColHeadings(),prop_X).setCellHidden(value);
	            } else {
	    			int i = prop_Y - getNumColHeadings();
					if (i>=0 && prop_X >=0 && gridarray!=null && gridarray.size()>i && gridarray.elementAt(i)!=null) {
						while (((Vector)gridarray.elementAt(i)).size()<=prop_X) {
							gc = new GridCell(this,i,((Vector)gridarray.elementAt(i)).size()); 
							((Vector)gridarray.elementAt(i)).add(gc);
						}
	            	}
	            }
    	      }
			  if (gc!=null) {
	              gc.setCellHidden(value);
			  }
	      }

	      public void setInsertionIndex(int value)
	      {
	        prop_INSERTION_INDEX =value;
	      }

}
