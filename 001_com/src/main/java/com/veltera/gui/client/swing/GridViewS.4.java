package com.veltera.gui.client.swing;

import com.veltera.gui.ColorCmp;
import com.veltera.gui.Constants;
import com.veltera.gui.client.LocalFontCmp;
import com.veltera.types.CobolVar;
import java.awt.Point;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelListener;
import java.io.UnsupportedEncodingException;
import java.util.Vector;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.SoftBevelBorder;

public class GridViewS  extends JPanel 
	implements GridConstant, Constants, FocusListener, KeyListener,
	MouseListener, MouseWheelListener
{
    int prop_Y = -1;
    int prop_X = -1;
    int prop_CURSOR_COLOR = -1;
    int prop_ROW_CURSOR_COLOR = -1;
    int prop_HEADING_COLOR = -1;
    int prop_HEADING_FONT_SERVER = -1;
    int prop_REGION_COLOR = -1;
    int prop_MASS_UPDATE;
    int prop_DRAG_COLOR = -1;
    private LocalFontCmp headingFont;
    
    public boolean style_ROW_HEADINGS;
	public boolean style_ADJUSTABLE_ROWS;
	public boolean style_REORDERING_COLUMNS;
	
	final static Border raise = new SoftBevelBorder(BevelBorder.RAISED);
	Vector dataColumn= new Vector(0);
	Vector alignment= new Vector(0);
	Vector dividers= new Vector(0);
	Vector separation= new Vector(0);
    Vector headarraycell = null;
    Vector scrAttrROW = null;
    Vector scrAttrCOLUMN = null;
    ColorCmp colorCURSOR = null;  
    ColorCmp colorROW_CURSOR = null;
    ColorCmp colorREGION = null;
    ColorCmp colorHEADING = null;
    ColorCmp colorDIVIDER = null;
    ColorCmp colorHEADING_DIVIDER = null;
    ColorCmp colorDRAG = null;
    int[] pointRegionColor = new int[4];
    int [] pointDragRegionColor = new int[4];
    int changeCellData = -1;
    boolean changeRecordData = false;
    Vector gridarray = new Vector();
    
    public static class GridItem {
    	final static String encoding = CobolVar.encoding;
    	byte[] bytes;
    	String text;
    	
    	GridItem(String s) {
    		text = s;
    	}
    	
    	GridItem(byte[] b) { 
			bytes = b;
			try {
				text = new String(b, encoding);
			} catch (UnsupportedEncodingException e) {
				text = "";
			}
    	}
    	
    	public String toString() { 
    		return text; 
    	}
    	
    	public boolean isEmpty() {
    		return text == null || text.trim().length() == 0; 
    	}
    }
    
    /**
     * Ensures header row aRow exists before storing value. A whole record (aColumn -1) that is not
     * a rewrite inserts a fresh row at aRow; otherwise rows are padded up to aRow and short rows
     * are widened to the current column count.
     */
    private void setHeaderValueAt(Object value, int aRow, int aColumn, 
			boolean rewrite, boolean calclastrow) {
		int i = 0;
		int j = 0;
		int numColumn = getDataColumnSize();
		int headarraycellsize = headarraycell.size();
		
		if (aRow >= 0) {
			if (aColumn == -1 && !rewrite && aRow >= headarraycellsize) {
				Vector col = new Vector(numColumn);
				for (j = 0 ; j < numColumn ; j++) {
					GridCell agc = new GridCell(this, aRow, j);
					col.add(agc);
				}
				headarraycell.insertElementAt(col, aRow);
				scrAttrROW.insertElementAt(null, aRow);
			} else if (aRow < headarraycellsize) {
				Vector col = (Vector) headarraycell.elementAt(aRow);
				for (j = col.size(); j < numColumn ; j++) {
					GridCell agc = new GridCell(this, i, j);
					col.add(agc);
				}
			} else {
				for (i = headarraycellsize ; 
				i <= aRow ; i++) {
					Vector col = new Vector(numColumn);
					for (j = 0 ; j < numColumn ; j++) {
						GridCell agc = new GridCell(this, i, j);
						col.add(agc);
					}
					headarraycell.add(col);
					// Keeps scrAttrROW at least as long as data rows plus header rows, because it
					// is indexed by header and data rows alike.
					if (scrAttrROW.size() < gridarray.size() + headarraycell.size()) 
						scrAttrROW.add(null);
				} 
			}
			
			// A null value only creates or widens the row; no cell text changes and nothing is
			// repainted.
			if (value == null) return;
			
			if (aColumn >= 0) {
				if ((GridCell) getHeaderValueAt(aRow, aColumn) != null) {
					changeCellData = aColumn;
					if (value instanceof Icon) {
						((GridCell) getHeaderValueAt(aRow, aColumn)).setIcon((Icon)value);
					} 
					else if (value instanceof Byte) {
						((GridCell) getHeaderValueAt(aRow, aColumn)).setCellHidden((String)value);
					}
					else if (value instanceof String) {
						((GridCell) getHeaderValueAt(aRow, aColumn)).setText((String)value);
					}
					else if (value instanceof GridCell) {
						if (((GridCell) value).getText() != null) {
							((GridCell) getHeaderValueAt(aRow, aColumn)).setText(
									((GridCell)value).getText());
						} else if (((GridCell) value).getIcon() != null) {
							GridCell ggc = (GridCell) value;
							((GridCell) getHeaderValueAt(aRow, aColumn)).setIcon(
									ggc.getIcon());
						}
					} else if (value instanceof GridItem) {
						((GridCell) getHeaderValueAt(aRow, aColumn))
							.setLoadedInBytes(((GridItem)value).bytes != null);
						((GridCell) getHeaderValueAt(aRow, aColumn))
							.setText(((GridItem)value).toString());
					}
					// With mass update on (non-zero) the resize and repaint is left to the caller
					// so bulk loads do not repaint per cell.
					if (prop_MASS_UPDATE == 0) {
						resizeandrepaintHeader();
					}
					if (aRow == 0 && aColumn == 0) setULC();
				}
			} else if (aColumn == -1) {
				// whole record: split it among the cells by the data column offsets
				int colStart = -1;
				int colEnd = -1;
				int indCol = -1;
				GridCell gc = null;
				
				// dataColumn holds 1-based start offsets. For offsets {1,5,9} and a 12-char
				// record, the cells get chars 0-3, 4-7 and 8-11; the last offset runs to the
				// record end.
				GridItem item = (GridItem) value;
				char [] cStream = null;
				byte [] bStream = null;
				String strvalue = null;
				int len;
				boolean alreadyagg = false;

				// Byte records are sliced by byte offset and decoded per cell, so a multi-byte
				// character is split by bytes, not by characters.
				if (item.bytes != null) {
					bStream = item.bytes;
					len = bStream.length;
				} else {
					cStream = item.text.toCharArray();
					len = cStream.length;
				}

				changeRecordData = true;
				for (j = 0 ; j < numColumn ; j++) {
						indCol = j;
						gc = (GridCell) getHeaderValueAt(aRow, j);
						
						if (dataColumn.size() >= 1) {
							if (indCol < dataColumn.size()) {
								colStart = dataColumnElementAt(indCol) - 1;
								if (indCol+1 < dataColumn.size())
									colEnd = dataColumnElementAt(indCol+1) - 1;
								else
									colEnd = len;
								// Offsets that are not ascending stop the split here, leaving
								// later cells untouched and skipping the trailing-data step below.
								if (colStart > colEnd)
									break;
	
								// A column that starts past the record end is blanked, so a short
								// record clears its trailing cells.
								if (colStart > len) {
									((GridCell) getHeaderValueAt(aRow, j))
										.setText("");
								} else {
									if (colEnd > len) colEnd = len;
									((GridCell) getHeaderValueAt(aRow, j))
										.setLoadedInBytes(bStream != null);
									if (bStream != null) {
										try {
											strvalue = new String(bStream, colStart, 
												colEnd - colStart, GridItem.encoding);
										} catch (UnsupportedEncodingException e) {
											strvalue = "";
										}
									} else {
										strvalue = new String(cStream, colStart, 
												colEnd - colStart); 
									}
									((GridCell) getHeaderValueAt(aRow, j))
										.setText(strvalue);
								}
							} else {
								// Columns without an offset entry are blanked.
								if (indCol >= 1)
									((GridCell) getHeaderValueAt(aRow, j))
										.setText("");
								else {
									strvalue = ((GridItem) value).toString();
									((GridCell) getHeaderValueAt(aRow, j))
										.setText(strvalue);
								}
							}
						}
						else{
							strvalue = ((GridItem) value).toString();
							((GridCell) getHeaderValueAt(aRow, j)).setText(strvalue);
						}
						// aggLastRow runs at most once per record, for the first non-blank cell,
						// ignoring the row-heading column when ROW_HEADINGS is set.
						if (calclastrow && strvalue != null 
								&& strvalue.trim().length() > 0
								&& !alreadyagg
								&& (!style_ROW_HEADINGS || j > 0)) {
							aggLastRow(aRow,j,true);
							alreadyagg = true;
						}
						// Cleared so a blanked cell in the next pass does not re-test the previous
						// cell's text.
						strvalue = null;
						if (aRow == 0 && j == 0)	setULC();
				}

				// When the loop ran through every column but the offsets stop short of the record
				// end, the leftover text goes to the last cell as data after the last column.
				// Example: offsets {1,5}, one column, a 10-char record gives 0-3 to the cell and
				// 4-9 as trailing data.
				if (gc != null && j == numColumn && colEnd < len) {
					colStart = colEnd;
					colEnd = len;
					gc.setLoadedInBytes(bStream != null);
					if (bStream != null) {
						try {
							strvalue = new String(bStream, colStart, colEnd - colStart, 
								GridItem.encoding);
						} catch (UnsupportedEncodingException e) {
							strvalue = "";
						}
					} else {
						strvalue = new String(cStream, colStart, colEnd - colStart);
					}
					gc.setCellDataAfterLC(strvalue);
				}
	
				if (prop_MASS_UPDATE == 0) {
					resizeandrepaintHeader();
				}
			}
		}
	}
	
	/**
	 * type 0 clears the icon, 1 the hidden data, 2 the text. Out-of-range coordinates are ignored.
	 */
	public void delHeaderValueAt(int type, int aRow, int aColumn) {
		int numColumn = getDataColumnSize();
		int headarraycellsize = headarraycell.size();
		if (aRow >= 0 && aRow < headarraycellsize
				&& aColumn >= 0 && aColumn < numColumn) {
			changeCellData = aColumn;
			if (type == 0) {
				((GridCell) getHeaderValueAt(aRow, aColumn)).setIcon(null);
			} else if (type == 1) {
				((GridCell) getHeaderValueAt(aRow, aColumn)).setCellHidden(null);
			} else if (type == 2) {
				((GridCell) getHeaderValueAt(aRow, aColumn)).setText(null);
			}
			if (prop_MASS_UPDATE == 0) {
				resizeandrepaintHeader();
			}
		}
	}

	public Vector getHeaderArrayCell() {
		return headarraycell;
	}

    /**
     * With reordering columns the cell's own column replaces the given index, so settings follow
     * the column after it is moved.
     */
    public String getAlignmentCell(GridCell agc, int col) {
        if (agc != null && style_REORDERING_COLUMNS)
            col = agc.getColumn();
        return getAlignmentCell(col);
    }

    public String getAlignmentCell(int col) {
        if (col < alignment.size()) {
            return (String) alignment.elementAt(col);
        } else {
            return null;
        }
    }

    public int getSeparationCell (GridCell agc, int col) {
        if (agc != null && style_REORDERING_COLUMNS)
            col = agc.getColumn();
        return getSeparationCell(col);
    }

    /**
     * Widths are stored as Float and truncated; columns without an entry get 5.
     */
    public int getSeparationCell (int col) {
        if (col < separation.size()) {
            return ((Float) separation.elementAt(col)).intValue();
        } else {
            return 5;
        }
    }

    public int getDividersCell (GridCell agc, int col) {
        if (agc != null && style_REORDERING_COLUMNS)
            col = agc.getColumn();
        return getDividersCell(col);
    }

    /**
     * Divider entries are stored as strings; columns without an entry get 1.
     */
    public int getDividersCell (int col) {
        if (col < dividers.size()) {
            return Integer.parseInt((String)dividers.elementAt(col));
        } else {
            return 1;
        } 
    }

    /**
     * pointRegionColor holds start row, start column, end row, end column. The corners may be in
     * either order, and any negative coordinate means no region.
     */
    public boolean isInRegion(int row, int column) {
        int rcstartY = pointRegionColor[0];
        int rcstartX = pointRegionColor[1];
        int rcY = pointRegionColor[2];
        int rcX = pointRegionColor[3];
        boolean Return = false;
        if (rcstartX >= 0 && rcstartY >= 0 && rcX >= 0 && rcY >= 0) {
            if  (((row >= rcstartY && row <= rcY) ||
                  (row <= rcstartY && row >= rcY)) &&
                 ((column >= rcstartX && column <= rcX) ||
                  (column <= rcstartX && column >= rcX))){
                Return = true;
            }
        }
        return Return;
    }

    public boolean isInDragRegion(int row, int column) {

        int rowOk     = row;
        int colOk     = column;

        int rcstartY = pointDragRegionColor[0];
        int rcstartX = pointDragRegionColor[1];
        int rcY = pointDragRegionColor[2];
        int rcX = pointDragRegionColor[3];
        boolean Return = false;
        if (rcstartX >= 0 && rcstartY >= 0 && rcX >= 0 && rcY >= 0) {
            if  (((rowOk >= rcstartY && rowOk <= rcY) ||
                  (rowOk <= rcstartY && rowOk >= rcY)) &&
                 ((colOk >= rcstartX && colOk <= rcX) ||
                  (colOk <= rcstartX && colOk >= rcX))){
                Return = true;
            }
        }
        return Return;
    }

	public Border getRaise() {
		return raise;
	}

    public int getNumRowHead() {
        return headarraycell.size();
    }

    /**
     * With adjustable rows the table resolves the row; if it reports -1, fixed height is assumed.
     * Example: data height 20 and divider 1 put pixel 50 in row 2.
     */
    public int getNumRowFromPixel(int pix) {
        int Return = -1;
        if (style_ADJUSTABLE_ROWS) {
            Return = getJTable().rowAtPoint(new Point(0,pix));
        }
        if (Return == -1) {
            int rigone = getRowHeightData() + getRowHeightDividers();
            Return = pix / rigone;
        }
        return Return;
    }

    public Object getValueAtHead(int aRow, int aCol) {
        return intgetValueAtHead(aRow,aCol);
    }

    public Object intgetValueAtHead(int aRow, int aCol) {
        if (aRow >= 0 && aCol >= 0 &&
            aRow < headarraycell.size() &&
            headarraycell.elementAt(aRow) != null &&
            aCol < ((Vector)headarraycell.elementAt(aRow)).size()) {
            return ((Vector)headarraycell.elementAt(aRow)).elementAt(aCol);
        }
        else
            return null;
    }

    /**
     * Moves rows between data and header instead of creating them. Growing takes the first data
     * rows; shrinking returns the last header rows to the top of the data, keeping their order.
     * Either loop stops early when its source runs out.
     */
    public void setHeader(int numRowHeader){
        int i = 0;
        int j = 0;
        int numRH = headarraycell.size();
        getRowCount();
        if (numRowHeader == numRH) return;

        int aggiunte = 0;

        if (numRowHeader > numRH) {
            for (i = 0 ; getRowCount() > 0 && i < numRowHeader - numRH ; i++) {
                headarraycell.add(firstElement());
                removeElementAt(0);

            }
            if (i > 0) privatefireTableRowsDeleted(0,i-1);
        }
        else {
            for (i = 0 ; headarraycell.size() > 0 && i < numRH - numRowHeader ; i++) {
                aggiunte++;
                insertElementArrayAt(headarraycell.lastElement(), 0);
                headarraycell.removeElementAt(headarraycell.size()-1);
            }
            if (i > 0) privatefireTableRowsInserted(0,i-1);
        }

        if (prop_MASS_UPDATE == 0) {
            resizeandrepaintHeader();
        }
    }
    public ColorCmp getColorDivider() {
        return colorDIVIDER;
    }

    public ColorCmp getColorRegion() {
        return colorREGION;
    }

    public ColorCmp getColorHeadingDivider() {
        return colorHEADING_DIVIDER;
    }

    public ColorCmp getColorHeading() {
        return colorHEADING;
    }

    /**
     * prop_Y counts header rows first; rows at or past getNumColHeadings are data rows offset by
     * that count. A negative coordinate yields 0.
     */
    public int getPropCellBitmap() {
        GridCell agc = null;

        if (prop_X < 0 || prop_Y < 0) return 0;

        if (prop_Y < getNumColHeadings()) {
            agc = (GridCell) getValueAtHead(prop_Y, prop_X);
        } else {
            agc = intgetValueAt(prop_Y - getNumColHeadings(), prop_X);
        }
		if (agc != null) return agc.getCellBitmap();
		
		return 0;
    }
    
    public int getPropCellCurrentColor() {
        return getPropCellCurrentColor(false, false);
    }

    /**
     * Priority: cursor cell, row cursor (data rows only), drag region, colour region, the cell's
     * own colour, heading colour (header only), then row, column and pattern colours. -1 means
     * unset at every step, and 0 is returned when nothing applies.
     */
    public int getPropCellCurrentColor(boolean isfg, boolean isback) {
        GridCell agc = null;
        int Return = -1;

        if (prop_X < 0 || prop_Y < 0) return 0;

        boolean isheader = isInHeader(prop_Y, prop_X);
        // Selection and regions are compared in view columns, so the model column prop_X is
        // converted first.
        int col = getJTable().convertColumnIndexToView(prop_X);
        int row = -1;

		if (prop_Y < getNumColHeadings()) {
			agc = (GridCell) getValueAtHead(prop_Y, prop_X);
            row = prop_Y;
		} else {
			agc = intgetValueAt(prop_Y - getNumColHeadings(), prop_X);
            row = prop_Y - getNumColHeadings();
        }
        
		if (agc != null) {
            if (colorCURSOR != null) {
                if (getJTable().getSelectedRow() == row &&
                    getJTable().getSelectedColumn() == col) {
                    Return = intgetColor(isfg, isback, colorCURSOR, prop_CURSOR_COLOR);
                }
            }
            if (!isheader && Return == -1 && 
                colorROW_CURSOR != null) {
                if (getJTable().getSelectedRow() == row) {
                    Return = intgetColor(isfg, isback, colorROW_CURSOR, prop_ROW_CURSOR_COLOR);
                }
            }
            if (Return == -1 && 
                colorDRAG != null) { 
                if (isInDragRegion(row,col)) {  
                    Return = intgetColor(isfg, isback, colorDRAG, prop_DRAG_COLOR);
                }
            }
            if (Return == -1 && colorREGION != null) {  
                if (isInRegion(row,col)) {  
                    Return = intgetColor(isfg, isback, colorREGION, prop_REGION_COLOR);
                }
            }
            
            if (Return == -1) {
                if (isfg) {
                    Return = agc.getPropColorForeground();
                } else if (isback) {
                    Return = agc.getPropColorBackground();
                } else {
                    Return = agc.getPropCellColor();
                }
            }
            
            if (Return == -1 && isheader) {
            	Return = intgetColor(isfg, isback, colorHEADING, prop_HEADING_COLOR);
			}
            
            if (Return == -1)
            	Return = intgetRowColor(isfg, isback);

            if (Return == -1)
            	Return = intgetColumnColor(isfg, isback);

            if (Return == -1)
            	Return = intgetPatternColor(isfg, isback);

            if (Return == -1)
                Return = 0;
		} else {
			Return = 0;
		}

		return Return;
    }

    public int getPropCellColor(boolean isfg, boolean isbg) {
        GridCell agc = null;
        int Return = 0;

        if (prop_X < 0 || prop_Y < 0) return 0;

        if (prop_Y < getNumColHeadings()) {
            agc = (GridCell) getValueAtHead(prop_Y, prop_X);
        } else {
            agc = intgetValueAt(prop_Y - getNumColHeadings(), prop_X);
        }
		if (agc != null) {
            if (isfg) {
                Return = agc.getPropColorForeground();
            } else if (isbg) {
                Return = agc.getPropColorBackground();
            } else {
                Return = agc.getPropCellColor();
            }
        }
        // -1 from the cell means unset and is reported as 0.
        if (Return == -1) Return = 0;
        return Return;
    }

    public int getPropCellColor() {
        return getPropCellColor(false, false);
    }

    /**
     * A cell font of 0 counts as unset. Fallback order is heading font for header rows, then row
     * attributes, then column attributes. Row attributes are indexed by prop_Y including header
     * rows.
     */
    public int getPropCellCurrentFont() {
        ElemAttributes ea = null;
        int Return = getPropCellFont();
        if (Return == 0) Return = -1;
        if (Return == -1 && prop_Y < getNumColHeadings()) {
            Return = prop_HEADING_FONT_SERVER;
        }
        if (Return == -1 && prop_Y >= 0 && scrAttrROW.size() > prop_Y &&
            (ea = (ElemAttributes) scrAttrROW.elementAt(prop_Y)) != null) {
            Return = ea.getPropFont();
        }
        if (Return == -1 && prop_X >= 0 && scrAttrCOLUMN.size() > prop_X &&
            (ea = (ElemAttributes) scrAttrCOLUMN.elementAt(prop_X)) != null) {
            Return = ea.getPropFont();
        }
        if (Return == -1) Return = 0;
        return Return;
    }

    public int getPropCellFont() {
        int Return = 0;
        GridCell agc = null;

        if (prop_X < 0 || prop_Y < 0) return Return;

        if (prop_Y < getNumColHeadings()) {
            agc = (GridCell) getValueAtHead(prop_Y, prop_X);
        } else {
            agc = intgetValueAt(prop_Y - getNumColHeadings(), prop_X);
        }
        if (agc != null) Return = agc.getPropCellFont();
        if (Return == -1) Return = 0;
        return Return;
    }

    /**
     * Lookup order: cell font, heading font for header rows or the row-heading column, row
     * attributes, column attributes. The result may be null. The empty if bodies exist only for
     * the assignments inside their conditions.
     */
    public LocalFontCmp getCellFont(GridCell agc, int row, int column) {
        LocalFontCmp lfc = null;
        ElemAttributes ea = null;

        if (agc != null && style_REORDERING_COLUMNS)
            column = agc.getColumn();

        if (agc != null) lfc = agc.getFont();
        if (lfc == null) {
            if (headingFont != null) {
                if (row < getNumColHeadings() ||
                (style_ROW_HEADINGS && column < 1)) {
                    lfc = headingFont;
                }
            }
        }
        if (lfc == null) {
            if (scrAttrROW.size() >= row+1 &&
            (ea = (ElemAttributes) scrAttrROW.elementAt(row)) != null &&
            (lfc = ea.getFont()) != null) {
            }
        }
        if (lfc == null) {
            if (scrAttrCOLUMN.size() >= column+1 &&
            (ea = (ElemAttributes) scrAttrCOLUMN.elementAt(column)) != null &&
            (lfc = ea.getFont()) != null) {
            }
        }
        return lfc;
    }

    public ColorCmp getCellColor(GridCell agc, int row, int column,
                    boolean isSelected, boolean hasFocus, 
                    boolean isheader, 
                    boolean isinregion, boolean isindragregion) {
        // The row is passed a second time as the final argument.
        return getCellColor(agc, row, column, isSelected, hasFocus, 
        		isheader, isinregion, isindragregion, row);
    }
}
