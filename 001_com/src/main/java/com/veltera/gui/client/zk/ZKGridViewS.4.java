package com.veltera.gui.client.zk;

import com.veltera.gui.ColorCmp;
import com.veltera.gui.Constants;
import java.awt.Point;
import java.util.Vector;
import org.zkoss.zul.Box;

// This file shows part 4 of 11 of the ZKGridViewS class. This part holds the
// accessors and lookups for header cells, cell alignment, separation and dividers,
// region and drag-region tests, and the logic that resolves the font and colours
// of a cell from its own attributes, row, column and cursor state.
// Members used here but declared elsewhere in the class:
//   private class ElemAttributes
//   private int intgetColor(boolean isfg, boolean isback, ColorCmp color, int prop_COLOR)
//   public int getRowHeightDividers()
//   public int getRowHeightData()
//   public int getRowHeightData(int r)
//   public boolean isInHeader(int r, int c)
//   public boolean isInHeaderV(int c)
//   public void insertElementArrayAt(Object o, int idx)
//   public void removeElementAt(int r)
//   private int intgetRowColor(boolean isfg, boolean isback)
//   public int getRowCount()
//   public Object firstElement()
//   public int intgetColumnColor(boolean isfg, boolean isback)
//   public Object getHeaderValueAt(int aRow, int aColumn)
//   public int getDataColumnSize()
//   public final GridJTable getJTable()
//   private int intgetPatternColor(boolean isfg, boolean isback)
//   public int getNumColHeadings()
//   public void resizeandrepaintHeader()
//   private GridCell intgetValueAt(int r, int c)
//   private void privatefireTableRowsInserted(int start, int end)
//   private void privatefireTableRowsDeleted(int start, int end)
public class ZKGridViewS extends Box implements GridConstant, Constants, ZKConstants {
	public boolean style_ROW_HEADINGS;
	public boolean style_ADJUSTABLE_ROWS;
	public boolean style_REORDERING_COLUMNS;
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
	private boolean isinpopup;
	Vector alignment = new Vector<>(0);
	Vector dividers = new Vector<>(0);
	Vector separation = new Vector<>(0);

	Vector headarraycell = null;
	Vector scrAttrROW = null;
	Vector scrAttrCOLUMN = null;
	Vector colorROW_PATTERN = null;
	Vector colorROW_PATTERN_BACKGROUND = null;
	Vector colorROW_PATTERN_FOREGROUND = null;
	ColorCmp colorCURSOR = null;
	ColorCmp colorROW_CURSOR = null;
	ColorCmp colorREGION = null;
	ColorCmp colorHEADING = null;
	ColorCmp colorDIVIDER = null;
	ColorCmp colorHEADING_DIVIDER = null;
	ColorCmp colorDRAG = null;
	// start row, start column, end row, end column
	int[] pointRegionColor = new int[4];
	int[] pointDragRegionColor = new int[4];
	int changeCellData = -1;

	// type 0 clears the icon, 1 the hidden data, 2 the text
	public void delHeaderValueAt(int type, int aRow, int aColumn) {
		int numColumn = getDataColumnSize();
		int headarraycellsize = headarraycell.size();
		// Out-of-range rows or columns are ignored silently. The header cell must be non-null, or
		// the cast and call will fail.
		if (aRow >= 0 && aRow < headarraycellsize && aColumn >= 0 && aColumn < numColumn) {
			changeCellData = aColumn;
			if (type == 0) {
				((GridCell) getHeaderValueAt(aRow, aColumn)).setIcon(null);
			} else if (type == 1) {
				((GridCell) getHeaderValueAt(aRow, aColumn)).setCellHidden(null);
			} else if (type == 2) {
				((GridCell) getHeaderValueAt(aRow, aColumn)).setText(null);
			}
			// During a mass update the header is not redrawn. It is assumed the caller repaints
			// once the update ends.
			if (prop_MASS_UPDATE == 0) {
				resizeandrepaintHeader();
			}
		}
	}

	public Vector getHeaderArrayCell() {
		return headarraycell;
	}

	/**
	 * With reorderable columns, the cell's model column overrides col, so its alignment moves with
	 * it.
	 */
	public String getAlignmentCell(GridCell agc, int col) {
		if (agc != null && style_REORDERING_COLUMNS) {
			col = agc.getColumn();
		}
		return getAlignmentCell(col);
	}

	public String getAlignmentCell(int col) {
		// This returns null for columns beyond the configured list. Negative columns are not
		// guarded.
		if (col < alignment.size()) {
			return (String) alignment.elementAt(col);
		}
		return null;
	}

	public int getSeparationCell(GridCell agc, int col) {
		if (agc != null && style_REORDERING_COLUMNS) {
			col = agc.getColumn();
		}
		return getSeparationCell(col);
	}

	public int getSeparationCell(int col) {
		// Entries are stored as Float and truncated. The default for unset columns is 5.
		if (col < separation.size()) {
			return ((Float) separation.elementAt(col)).intValue();
		}
		return 5;
	}

	public int getDividersCell(GridCell agc, int col) {
		if (agc != null && style_REORDERING_COLUMNS) {
			col = agc.getColumn();
		}
		return getDividersCell(col);
	}

	public int getDividersCell(int col) {
		// Entries are stored as strings and parsed on each call. The default for unset columns is
		// 1.
		if (col < dividers.size()) {
			return Integer.parseInt((String) dividers.elementAt(col));
		}
		return 1;
	}

	public boolean isInRegion(int row, int column) {
		int rcstartY = pointRegionColor[0];
		int rcstartX = pointRegionColor[1];
		int rcY = pointRegionColor[2];
		int rcX = pointRegionColor[3];
		boolean Return = false;
		// Both corners must be non-negative, so any -1 disables the region. The corners can be
		// given in either order: a start of (5,3) and end of (2,1) still covers rows 2 to 5 and
		// columns 1 to 3.
		if (rcstartX >= 0 && rcstartY >= 0 && rcX >= 0 && rcY >= 0
				&& (row >= rcstartY && row <= rcY || row <= rcstartY && row >= rcY)
				&& (column >= rcstartX && column <= rcX || column <= rcstartX && column >= rcX)) {
			Return = true;
		}
		return Return;
	}

	public boolean isInDragRegion(int row, int column) {
		int rowOk = row;
		int colOk = column;
		int rcstartY = pointDragRegionColor[0];
		int rcstartX = pointDragRegionColor[1];
		int rcY = pointDragRegionColor[2];
		int rcX = pointDragRegionColor[3];
		boolean Return = false;
		if (rcstartX >= 0 && rcstartY >= 0 && rcX >= 0 && rcY >= 0
				&& (rowOk >= rcstartY && rowOk <= rcY || rowOk <= rcstartY && rowOk >= rcY)
				&& (colOk >= rcstartX && colOk <= rcX || colOk <= rcstartX && colOk >= rcX)) {
			Return = true;
		}
		return Return;
	}

	public int getNumRowHead() {
		return headarraycell.size();
	}

	public int getNumRowFromPixel(int pix) {
		int Return = -1;
		if (style_ADJUSTABLE_ROWS) {
			Return = getJTable().rowAtPoint(new Point(0, pix));
		}
		// This is used when rows are not adjustable or the table finds no row at that pixel. With
		// data height 20 and divider height 1, pixel 45 maps to row 2.
		if (Return == -1) {
			// fall back to uniform row height
			int rigone = getRowHeightData() + getRowHeightDividers();
			Return = pix / rigone;
		}
		return Return;
	}

	public Object getValueAtHead(int aRow, int aCol) {
		return intgetValueAtHead(aRow, aCol);
	}

	/**
	 * This returns null for any out-of-range index or missing header row, so it never throws on
	 * bad coordinates.
	 */
	public Object intgetValueAtHead(int aRow, int aCol) {
		if (aRow >= 0 && aCol >= 0 && aRow < headarraycell.size() && headarraycell.elementAt(aRow) != null
				&& aCol < ((Vector) headarraycell.elementAt(aRow)).size()) {
			return ((Vector) headarraycell.elementAt(aRow)).elementAt(aCol);
		}
		return null;
	}

	// moves rows between the data and the header so that the header has numRowHeader rows
	public void setHeader(int numRowHeader) {
		int i = 0;
		int j = 0;
		int numRH = headarraycell.size();
		// The return value is discarded here, and the loops below call getRowCount() again on each
		// pass.
		getRowCount();
		if (numRowHeader == numRH) {
			return;
		}
		int aggiunte = 0;
		if (numRowHeader > numRH) {
			for (i = 0; getRowCount() > 0 && i < numRowHeader - numRH; i++) {
				headarraycell.add(firstElement());
				removeElementAt(0);
			}
			if (i > 0) {
				privatefireTableRowsDeleted(0, i - 1);
			}
		} else {
			for (i = 0; headarraycell.size() > 0 && i < numRH - numRowHeader; i++) {
				aggiunte++;
				insertElementArrayAt(headarraycell.lastElement(), 0);
				headarraycell.removeElementAt(headarraycell.size() - 1);
			}
			if (i > 0) {
				privatefireTableRowsInserted(0, i - 1);
			}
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

	public int getPropCellBitmap() {
		GridCell agc = null;
		// The cell is looked up as in getPropCellCurrentColor. It returns 0 when there is no
		// current cell or the cell is missing.
		if (prop_X >= 0 && prop_Y >= 0) {
			if (prop_Y < getNumColHeadings()) {
				agc = (GridCell) getValueAtHead(prop_Y, prop_X);
			} else {
				agc = intgetValueAt(prop_Y - getNumColHeadings(), prop_X);
			}
			if (agc != null) {
				return agc.getCellBitmap();
			}
			return 0;
		}
		return 0;
	}

	public int getPropCellCurrentColor() {
		return getPropCellCurrentColor(false, false);
	}

	// resolves the effective colour of the current cell: cursor, row cursor, drag region,
	// region, cell, heading, row, column, pattern
	public int getPropCellCurrentColor(boolean isfg, boolean isback) {
		GridCell agc = null;
		int Return = -1;
		if (prop_X >= 0 && prop_Y >= 0) {
			boolean isheader = isInHeader(prop_Y, prop_X);
			// Region and selection tests use the view column, while prop_X stays the model column
			// used to fetch the cell.
			int col = getJTable().convertColumnIndexToView(prop_X);
			int row = -1;
			// prop_Y counts heading rows first. Rows below getNumColHeadings() are read from the
			// header, and the rest are shifted to a data row index.
			if (prop_Y < getNumColHeadings()) {
				agc = (GridCell) getValueAtHead(prop_Y, prop_X);
				row = prop_Y;
			} else {
				agc = intgetValueAt(prop_Y - getNumColHeadings(), prop_X);
				row = prop_Y - getNumColHeadings();
			}
			if (agc != null) {
				// The order below sets precedence: cursor, then row cursor (never for header
				// cells), then drag region, region, the cell's own value, heading, row, column and
				// pattern. -1 means unset at each step. If every source is unset, the result is 0.
				if (colorCURSOR != null && getJTable().getSelectedRow() == row && getJTable().getSelectedColumn() == col) {
					Return = intgetColor(isfg, isback, colorCURSOR, prop_CURSOR_COLOR);
				}
				if (!isheader && Return == -1 && colorROW_CURSOR != null && getJTable().getSelectedRow() == row) {
					Return = intgetColor(isfg, isback, colorROW_CURSOR, prop_ROW_CURSOR_COLOR);
				}
				if (Return == -1 && colorDRAG != null && isInDragRegion(row, col)) {
					Return = intgetColor(isfg, isback, colorDRAG, prop_DRAG_COLOR);
				}
				if (Return == -1 && colorREGION != null && isInRegion(row, col)) {
					Return = intgetColor(isfg, isback, colorREGION, prop_REGION_COLOR);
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
				if (Return == -1) {
					Return = intgetRowColor(isfg, isback);
				}
				if (Return == -1) {
					Return = intgetColumnColor(isfg, isback);
				}
				if (Return == -1) {
					Return = intgetPatternColor(isfg, isback);
				}
				if (Return == -1) {
					Return = 0;
				}
			} else {
				Return = 0;
			}
			return Return;
		}
		return 0;
	}

	public int getPropCellColor(boolean isfg, boolean isbg) {
		GridCell agc = null;
		int Return = 0;
		if (prop_X >= 0 && prop_Y >= 0) {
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
			// A -1 meaning unset is reported as 0, so callers cannot tell unset from an explicit
			// 0.
			if (Return == -1) {
				Return = 0;
			}
			return Return;
		}
		return 0;
	}

	public int getPropCellColor() {
		return getPropCellColor(false, false);
	}

	public int getPropCellCurrentFont() {
		ElemAttributes ea = null;
		// A cell font of 0 is treated as unset, the same as -1, so the heading, row and column
		// fonts can still apply.
		int Return = getPropCellFont();
		if (Return == 0) {
			Return = -1;
		}
		// This check does not test prop_Y >= 0, so a negative prop_Y also falls back to the
		// heading font.
		if (Return == -1 && prop_Y < getNumColHeadings()) {
			Return = prop_HEADING_FONT_SERVER;
		}
		if (Return == -1 && prop_Y >= 0 && scrAttrROW.size() > prop_Y
				&& (ea = (ElemAttributes) scrAttrROW.elementAt(prop_Y)) != null) {
			Return = ea.getPropFont();
		}
		if (Return == -1 && prop_X >= 0 && scrAttrCOLUMN.size() > prop_X
				&& (ea = (ElemAttributes) scrAttrCOLUMN.elementAt(prop_X)) != null) {
			Return = ea.getPropFont();
		}
		if (Return == -1) {
			Return = 0;
		}
		return Return;
	}

	public int getPropCellFont() {
		int Return = 0;
		GridCell agc = null;
		if (prop_X >= 0 && prop_Y >= 0) {
			if (prop_Y < getNumColHeadings()) {
				agc = (GridCell) getValueAtHead(prop_Y, prop_X);
			} else {
				agc = intgetValueAt(prop_Y - getNumColHeadings(), prop_X);
			}
			if (agc != null) {
				Return = agc.getPropCellFont();
			}
			if (Return == -1) {
				Return = 0;
			}
			return Return;
		}
		return Return;
	}

	// cell font first, then heading font, then row and column attributes
	public LocalFontCmp getCellFont(GridCell agc, int row, int column) {
		LocalFontCmp lfc = null;
		ElemAttributes ea = null;
		if (agc != null && style_REORDERING_COLUMNS) {
			column = agc.getColumn();
		}
		if (agc != null) {
			lfc = agc.getFont();
		}
		// The heading font covers heading rows and, with row headings, the first column. It is
		// used only when the cell has no font of its own.
		if (lfc == null && headingFont != null && (row < getNumColHeadings() || style_ROW_HEADINGS && column < 1)) {
			lfc = headingFont;
		}
		// These ifs have empty bodies. The assignment to lfc inside each condition does the work,
		// and it stops at the first non-null row or column font.
		if (lfc == null && scrAttrROW.size() >= row + 1 && (ea = (ElemAttributes) scrAttrROW.elementAt(row)) != null
				&& (lfc = ea.getFont()) != null) {}
		if (lfc == null && scrAttrCOLUMN.size() >= column + 1
				&& (ea = (ElemAttributes) scrAttrCOLUMN.elementAt(column)) != null && (lfc = ea.getFont()) != null) {}
		return lfc;
	}

	// background and foreground are taken separately from the first source that sets them;
	// cursor and row cursor colours override the result
	public ColorCmp getCellColor(GridCell agc, int row, int column, boolean isSelected, boolean hasFocus,
			boolean isheader, boolean isinregion, boolean isindragregion) {
		ColorCmp ac = null;
		ColorCmp Return = null;
		boolean debug = false;
		int back = -1;
		int fore = -1;
		// In column 0 a cell not flagged as header may still count as a vertical heading. This is
		// checked before the column is remapped for reordering.
		if (column == 0 && !isheader) {
			isheader = isInHeaderV(column);
		}
		// With reorderable columns, the cell's own model column replaces the view column. Column
		// attributes then follow the cell when columns move.
		if (agc != null && style_REORDERING_COLUMNS) {
			column = agc.getColumn();
		}
		// Each source below fills back and fore only where they are still -1. So the first source
		// that sets a component wins, and later sources can fill only the other one. For example,
		// a region with only a foreground still lets the cell colour give the background.
		if ((back == -1 || fore == -1) && colorDRAG != null && isindragregion) {
			ac = colorDRAG;
			if (back == -1 && ac.isBackgroundSet()) {
				back = ac.getBackground();
			}
			if (fore == -1 && ac.isForegroundSet()) {
				fore = ac.getForeground();
			}
		}
		if ((back == -1 || fore == -1) && colorREGION != null && isinregion) {
			ac = colorREGION;
			if (back == -1 && ac.isBackgroundSet()) {
				back = ac.getBackground();
			}
			if (fore == -1 && ac.isForegroundSet()) {
				fore = ac.getForeground();
			}
		}
		if ((back == -1 || fore == -1) && agc != null && agc.getCellColor() != null) {
			ac = agc.getCellColor();
			if (back == -1 && ac.isBackgroundSet()) {
				back = ac.getBackground();
			}
			if (fore == -1 && ac.isForegroundSet()) {
				fore = ac.getForeground();
			}
		}
		if ((back == -1 || fore == -1) && agc != null && colorHEADING != null && isheader) {
			ac = colorHEADING;
			if (back == -1 && ac.isBackgroundSet()) {
				back = ac.getBackground();
			}
			if (fore == -1 && ac.isForegroundSet()) {
				fore = ac.getForeground();
			}
		}
		ElemAttributes ea = null;
		if ((back == -1 || fore == -1) && scrAttrROW.size() >= row + 1
				&& (ea = (ElemAttributes) scrAttrROW.elementAt(row)) != null && (ac = ea.getColor()) != null) {
			if (back == -1 && ac.isBackgroundSet()) {
				back = ac.getBackground();
			}
			if (fore == -1 && ac.isForegroundSet()) {
				fore = ac.getForeground();
			}
		}
		if ((back == -1 || fore == -1) && scrAttrCOLUMN.size() >= column + 1
				&& scrAttrCOLUMN.elementAt(column) != null
				&& ((ElemAttributes) scrAttrCOLUMN.elementAt(column)).getColor() != null) {
			ac = ((ElemAttributes) scrAttrCOLUMN.elementAt(column)).getColor();
			if (back == -1 && ac.isBackgroundSet()) {
				back = ac.getBackground();
			}
			if (fore == -1 && ac.isForegroundSet()) {
				fore = ac.getForeground();
			}
		}
		// The background and foreground patterns cycle by row modulo their size. With 2 entries,
		// row 5 uses entry 1. They are checked before the combined pattern, so they take
		// precedence over it for their own component.
		if (back == -1 && colorROW_PATTERN_BACKGROUND.size() > 0
				&& colorROW_PATTERN_BACKGROUND.get(row % colorROW_PATTERN_BACKGROUND.size()) != null
				&& ((ElemAttributes) colorROW_PATTERN_BACKGROUND.get(row % colorROW_PATTERN_BACKGROUND.size()))
						.getColor() != null) {
			ac = ((ElemAttributes) colorROW_PATTERN_BACKGROUND.get(row % colorROW_PATTERN_BACKGROUND.size())).getColor();
			if (back == -1 && ac.isBackgroundSet()) {
				back = ac.getBackground();
			}
		}
		if (fore == -1 && colorROW_PATTERN_FOREGROUND.size() > 0
				&& colorROW_PATTERN_FOREGROUND.get(row % colorROW_PATTERN_FOREGROUND.size()) != null
				&& ((ElemAttributes) colorROW_PATTERN_FOREGROUND.get(row % colorROW_PATTERN_FOREGROUND.size()))
						.getColor() != null) {
			ac = ((ElemAttributes) colorROW_PATTERN_FOREGROUND.get(row % colorROW_PATTERN_FOREGROUND.size())).getColor();
			if (fore == -1 && ac.isForegroundSet()) {
				fore = ac.getForeground();
			}
		}
		// The combined row pattern fills whatever the separate background and foreground patterns
		// left unset.
		if ((back == -1 || fore == -1) && colorROW_PATTERN.size() > 0
				&& colorROW_PATTERN.get(row % colorROW_PATTERN.size()) != null
				&& ((ElemAttributes) colorROW_PATTERN.get(row % colorROW_PATTERN.size())).getColor() != null) {
			ac = ((ElemAttributes) colorROW_PATTERN.get(row % colorROW_PATTERN.size())).getColor();
			if (back == -1 && ac.isBackgroundSet()) {
				back = ac.getBackground();
			}
			if (fore == -1 && ac.isForegroundSet()) {
				fore = ac.getForeground();
			}
		}
		// This returns null when no source set either component and no cursor applies. Callers
		// must handle a null colour.
		if (fore != -1 || back != -1) {
			Return = new ColorCmp();
			if (back != -1) {
				if (ColorCmp.isRGB(back)) {
					Return.setBackRGB(back);
				} else {
					Return.setBackground(back);
				}
			}
			if (fore != -1) {
				if (ColorCmp.isRGB(fore)) {
					Return.setForeRGB(fore);
				} else {
					Return.setForeground(fore);
				}
			}
		}
		// The cursor colour applies only to a selected cell that has focus or whose grid is in a
		// popup. Otherwise the row cursor may apply to the whole selected row.
		if (colorCURSOR != null && (hasFocus || isinpopup) && isSelected) {
			if (Return != null) {
				if (colorCURSOR.isBackgroundSet()) {
					back = colorCURSOR.getBackground();
					if (ColorCmp.isRGB(back)) {
						Return.setBackRGB(back);
					} else {
						Return.setBackground(back);
					}
				}
				if (colorCURSOR.isForegroundSet()) {
					fore = colorCURSOR.getForeground();
					if (ColorCmp.isRGB(fore)) {
						Return.setForeRGB(fore);
					} else {
						Return.setForeground(fore);
					}
				}
			} else {
				ac = colorCURSOR;
				Return = new ColorCmp();
				if (ac.isBackgroundSet()) {
					back = ac.getBackground();
					if (ColorCmp.isRGB(back)) {
						Return.setBackRGB(back);
					} else {
						Return.setBackground(back);
					}
				}
				if (ac.isForegroundSet()) {
					fore = ac.getForeground();
					if (ColorCmp.isRGB(fore)) {
						Return.setForeRGB(fore);
					} else {
						Return.setForeground(fore);
					}
				}
			}
		} else if (!isheader && colorROW_CURSOR != null && row == getJTable().getSelectedRow() + getNumColHeadings()) {
			if (Return != null) {
				if (colorROW_CURSOR.isBackgroundSet()) {
					back = colorROW_CURSOR.getBackground();
					if (ColorCmp.isRGB(back)) {
						Return.setBackRGB(back);
					} else {
						Return.setBackground(back);
					}
				}
				if (colorROW_CURSOR.isForegroundSet()) {
					fore = colorROW_CURSOR.getForeground();
					if (ColorCmp.isRGB(fore)) {
						Return.setForeRGB(fore);
					} else {
						Return.setForeground(fore);
					}
				}
			} else {
				ac = colorROW_CURSOR;
				Return = new ColorCmp();
				if (ac.isBackgroundSet()) {
					back = ac.getBackground();
					if (ColorCmp.isRGB(back)) {
						Return.setBackRGB(back);
					} else {
						Return.setBackground(back);
					}
				}
				if (ac.isForegroundSet()) {
					fore = ac.getForeground();
					if (ColorCmp.isRGB(fore)) {
						Return.setForeRGB(fore);
					} else {
						Return.setForeground(fore);
					}
				}
			}
		}
		return Return;
	}
}
