package com.veltera.gui.client.swing;

import com.veltera.gui.ColorCmp;
import com.veltera.gui.Constants;
import com.veltera.types.CobolVar;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelListener;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * This is the Table Object.
 * 
 */
public class GridViewS extends JPanel implements GridConstant, Constants,
		FocusListener, KeyListener, MouseListener, MouseWheelListener {

	public boolean style_ROW_HEADINGS;
	public boolean style_PAGED;

	int prop_DIVIDER_COLOR = -1;

	int prop_INSERTION_INDEX;
	int prop_Y = -1;
	int prop_X = -1;
	int prop_NUM_ROWS;
	int prop_CURSOR_Y;
	int prop_CURSOR_X;
	int prop_START_X;
	int prop_START_Y;
	int prop_FILE_POS;
	int prop_LAST_ROW;
	int prop_MASS_UPDATE;

	int orig_prop_MASS_UPDATE;

	int prop_NUM_ROWS_remaining;

	int prop_PROTECTION;

	public static class GridItem
	{
		static final String encoding = CobolVar.encoding;
		byte [] bytes;
		String text;

		GridItem(String text) {
			this.text = text;
		}
		GridItem(byte[] bytes) {
			this.bytes = bytes;
			try {
				// Bytes are decoded with the COBOL runtime encoding; an unsupported encoding
				// leaves the text empty.
				this.text = new String(this.bytes, encoding);
			} catch (UnsupportedEncodingException e) {
				this.text = "";
			}
		}

		public String toString() {
			return this.text;
		}

		public boolean isEmpty() {
			// Null or whitespace-only text counts as empty.
			if (this.text == null || this.text.trim().length() == 0) {
				return true;
			}
			return false;
		}

	}
	private GridItem textfoo = new GridItem(" ");
	public boolean waitfinishentry;
	public int waitfinishentryrow = -1;
	public String waitfinishentryvalue;

	/* Scrolling table's Row Header */
	public JTable rowHeader = null;

	Vector dataColumn = new Vector(0);
	boolean changeDataColumn;
	Vector displayColumn = new Vector(0);

	Vector dividers = new Vector(0);

	float lines;

	Vector headarraycell = null;
	Vector scrAttrROW = null;
	ColorCmp colorDIVIDER = null;
	int lastRowCursor = -1;
	int lastColCursor = -1;
	private int lastrowin = 0;
	Vector gridarray = new Vector();

	private void setDividerColorRH() {
		if (rowHeader != null) {
			ColorCmp acolor = null;
			int coldiv = 0;
			if (getRowHeightDividers() > 0) {
				rowHeader.setShowHorizontalLines(true);
			} else {
				rowHeader.setShowHorizontalLines(false);
			}
			if (dividers != null) {
				// The first divider width decides the vertical lines; an empty list counts as
				// width 1.
				if (dividers.size() > 0) {
					coldiv = Integer.parseInt((String) dividers.elementAt(0));
				} else {
					coldiv = 1;
				}
			}
			if (coldiv > 0) {
				rowHeader.setShowVerticalLines(true);
			} else {
				rowHeader.setShowVerticalLines(false);
			}

			if ((acolor = getColorHeadingDivider()) != null) {
				rowHeader.setGridColor(getColor(acolor.getForeground()));
			} else if ((acolor = getColorDivider()) != null) {
				rowHeader.setGridColor(getColor(acolor.getForeground()));
			}
			if (coldiv > 0) {
				if (acolor != null) {
					rowHeader.setBorder(BorderFactory.createMatteBorder(0, 1, 1,
							1, getColor(acolor.getForeground())));
				} else {
					rowHeader.setBorder(BorderFactory.createMatteBorder(0, 1, 1,
							1, getBackground()));
				}
			} else {
				rowHeader.setBorder(null);
			}
		}
	}

	// Divider Color
	public void setDividerColor(int value) {
		if (prop_DIVIDER_COLOR == value)
			return;

		// Negative values take the RGB path; 0 is treated as color 1.
		if (value < 0) {
			setDividerRGBColor(value);
		} else {
			if (value == 0)
				value = 1;
			prop_DIVIDER_COLOR = value;
			colorDIVIDER = setColor(null, value);
			repaintTable();
		}
		setDividerColorRH();
	}



	// Starting Row
	public void setStartY(int value) {
		// Row and column properties are 1-based on input and stored 0-based: 1 becomes 0.
		prop_START_Y = value - 1;
	}

	// Starting Column
	public void setStartX(int value) {
		if (prop_START_X == value - 1)
			return;

		prop_START_X = value - 1;
	}

	// Current Row
	public void set_Y(int value) {
		prop_Y = value - 1;
	}

	// Current Column
	public void set_X(int value) {
		if (prop_X == value - 1)
			return;

		prop_X = value - 1;
	}

	// Cursor Row
	public void setCursorY(int value) {
		// Values of 0 or less and fully protected grids or rows leave the cursor unchanged.
		if (value <= 0 || prop_PROTECTION == 2)
			return;
		if (intgetRowProtection(value - 1) == 2)
			return;
		prop_CURSOR_Y = value - 1;
		lastRowCursor = prop_CURSOR_Y;
		// Only cursor rows below the heading rows move the table selection, offset by the heading
		// count.
		if (prop_CURSOR_Y >= getNumColHeadings()) {
			if ((style_ROW_HEADINGS && prop_CURSOR_X > 0)
					|| prop_CURSOR_X >= 0) {
				getJTable().mychangeSelection(prop_CURSOR_Y
						- getNumColHeadings(), prop_CURSOR_X, false, false);
				repaintTable();
			}
		}
	}

	// Cursor Column
	public void setCursorX(int value) {
		if (value <= 0 || prop_PROTECTION == 2)
			return;
		if (intgetColumnProtection(value - 1) == 2)
			return;
		prop_CURSOR_X = value - 1;
		lastColCursor = prop_CURSOR_X;
		if (((style_ROW_HEADINGS && prop_CURSOR_X > 0) || prop_CURSOR_X >= 0)
				&& prop_CURSOR_Y >= getNumColHeadings()) {
			getJTable().mychangeSelection(prop_CURSOR_Y
					- getNumColHeadings(), prop_CURSOR_X, false, false);
			repaintTable();
		}
	}

	public void buildNumRows_1() {
		// only an unbounded grid (NUM_ROWS -1) without a spare empty row gets one
		if (prop_NUM_ROWS != -1 || prop_NUM_ROWS_remaining != 0) {
			// Spare rows are appended after all heading and data rows; the insert index is
			// 1-based, so with 2 heading rows and 5 data rows the blank goes in at 8.
			return;
		}
		int end = (gridarray.size() + headarraycell.size());
		insertElement(end + 1, textfoo);
		prop_NUM_ROWS_remaining++;
		doLayout();
	}

	// Build Number of Rows
	public void buildNumRows() {
		if (prop_NUM_ROWS >= 0) {
			String savewfev = null;
			int end = (gridarray.size() + headarraycell.size());
			if (end < prop_NUM_ROWS) {
				boolean massis0 = prop_MASS_UPDATE == 0;

				if (waitfinishentry) {
					// The pending entry value is kept only when its row lies inside the range of
					// rows being built, and it is put back after the inserts.
					if (waitfinishentryrow >= end
							&& waitfinishentryrow < prop_NUM_ROWS) {
						savewfev = waitfinishentryvalue;
					}
				}

				// Mass update is switched on only if it was off, and switched back afterwards, so
				// a caller's own mass update is left in force.
				if (massis0) {
					intsetMassUpdate(1);
				}

				for (int i = end; i < prop_NUM_ROWS; i++) {
					insertElement(i + 1, textfoo);
					prop_NUM_ROWS_remaining++;
				}
				if (massis0) {
					intsetMassUpdate(0);
				}
				if (savewfev != null) {
					waitfinishentryvalue = savewfev;
				}
				if (prop_NUM_ROWS_remaining > prop_NUM_ROWS)
					prop_NUM_ROWS_remaining = prop_NUM_ROWS;
				// set the cursor on the default position (0,0)
				initCursorPosition = true;
				setCursorPosition(0, 0);
				doLayout();
			} else {
				if (end > 0 && end > prop_NUM_ROWS
						&& prop_NUM_ROWS_remaining > 0) {
					String data = null;
					int value = end;

					// drop the empty rows beyond NUM_ROWS
					for (int i = end; i > prop_NUM_ROWS; i--) {
						// intgetRecordData takes a 0-based row while setRecordToDelete takes the
						// 1-based one.
						data = intgetRecordData(i - 1);
						if (data == null || data.trim().length() == 0) {
							setRecordToDelete(i);
							if (prop_NUM_ROWS_remaining > 0)
								prop_NUM_ROWS_remaining--;
						}
					}
				}
			}
		}
	}

	// Number of Rows
	public void setNumRows(int value) {
		if (value != prop_NUM_ROWS && value == -1) {
			prop_NUM_ROWS = value;
			buildNumRows_1();
		} else {
			prop_NUM_ROWS = value;
		}

	}

	public void setInsertRows(int value) {
		// inserts value blank rows at the current insertion index
		int saveInsertionIndex = prop_INSERTION_INDEX;
		int saveLastRowIn = lastrowin;
		int saveLastRow = prop_LAST_ROW;

		for (int i = 0; i < value; i++) {
			// recordToAdd resets the insertion index to 0 on every call, so it is restored before
			// each blank row is inserted.
			prop_INSERTION_INDEX = saveInsertionIndex;
			recordToAdd(textfoo, true);
		}
		if (saveLastRow > 0 && saveInsertionIndex > 0
				&& saveInsertionIndex <= saveLastRow) {
			if (style_PAGED) {
				// In a paged grid LAST_ROW only grows while it stays below the page size.
				if (prop_LAST_ROW + value < lines) {
					prop_LAST_ROW += value;
				}
			} else {
				prop_LAST_ROW += value;
			}
		} else {
			if (saveInsertionIndex >= saveLastRowIn) {
				lastrowin = saveLastRowIn;
			}
		}
	}

	public void setRecordToAdd(GridItem value) {
		recordToAdd(value, false);
	}

	// Contents of new record
	public boolean recordToAdd(GridItem value, boolean addspaces) {
		boolean Return = false;
		int remindex = -1;
		boolean empty = false;

		int end = (gridarray.size() + headarraycell.size());

		empty = value.isEmpty();
		// A blank value is accepted only when blank rows are being inserted on purpose; textfoo is
		// a single space, so isEmpty is true for it.
		if (!addspaces && empty) {
			prop_INSERTION_INDEX = 0; // reset.
			return Return;
		}
		int insertIndex;

		rebuildHeader();

		insertIndex = prop_INSERTION_INDEX;
		int lastrowintmp = lastrowin; // behave as lastrowin for some operation
												// because it's not the real lastrowin
		if (insertIndex <= 0) {
			if (prop_NUM_ROWS_remaining == 0 && lastrowintmp < end) {
				lastrowintmp = end;
			}

			// A bounded, non-paged grid that is already full rejects the record and returns false.
			if (!style_PAGED && prop_NUM_ROWS > 0 && lastrowintmp >= prop_NUM_ROWS) {
				prop_INSERTION_INDEX = 0; // reset.
				return Return;
			}
			if (style_PAGED) {
				if (prop_NUM_ROWS > 0 && prop_NUM_ROWS < lines && lastrowintmp >= prop_NUM_ROWS) {
					prop_INSERTION_INDEX = 0; // reset.
					return Return;

				} else {
					// A full page drops its first data row so the new record scrolls into view.
					if (lastrowintmp == lines) {
						remindex = 0;
					}
				}
			}
			lastrowintmp++;
			insertIndex = lastrowintmp;

		} else {
			if (!style_PAGED && prop_NUM_ROWS > 0 && lastrowintmp >= prop_NUM_ROWS) {
				prop_INSERTION_INDEX = 0; // reset.
				return Return;
			}

			if (style_PAGED) {
				if (prop_NUM_ROWS > 0 && prop_NUM_ROWS < lines && lastrowintmp >= prop_NUM_ROWS) {
					prop_INSERTION_INDEX = 0; // reset.
					return Return;
				} else {
					if (insertIndex == lines) {
						remindex = 0;

					} else if (lines == end) {

						remindex = (int) lines - headarraycell.size();
					}
				}
			}

			// A bounded grid at its full size drops its last data row to make room for the
			// inserted one.
			if (prop_NUM_ROWS > 0 && prop_NUM_ROWS == end) {
				remindex = end - headarraycell.size();
			}
			if (prop_INSERTION_INDEX > 0 && prop_NUM_ROWS > 0
					&& lastrowintmp < prop_INSERTION_INDEX) {
				lastrowintmp = prop_INSERTION_INDEX;

			} else {
				lastrowintmp++;
			}
		}

		// Inserting inside a bounded grid, or at the end of an unbounded grid with spare rows,
		// uses up one spare row.
		if (prop_NUM_ROWS > 0 && insertIndex <= prop_NUM_ROWS) {
			prop_NUM_ROWS_remaining--;
		} else if (prop_NUM_ROWS == -1 && prop_NUM_ROWS_remaining > 0
				&& insertIndex >= end) {
			prop_NUM_ROWS_remaining--;
		}

		if (style_PAGED) {
			prop_FILE_POS = insertIndex;
		}
		insertElement(insertIndex, value);

		lastrowin = lastrowintmp;
		if (remindex >= 0) {

			removeElementAt(remindex);
			// scrAttrROW is indexed including the heading rows, so the removed data row is offset
			// by their count.
			if (scrAttrROW.size() > remindex + getNumColHeadings()) {
				scrAttrROW.removeElementAt(remindex + getNumColHeadings());
			}

			if (style_PAGED
					&& (lastrowin > lines || prop_LAST_ROW >= lines)) {
				if (lastrowin > lines) {
					lastrowin--;

				}
				if (prop_LAST_ROW > lines) {
					prop_LAST_ROW--;
				} else if (prop_LAST_ROW == lines
						&& insertIndex == lines + 1 && addspaces) {
					prop_LAST_ROW--;
				}
			} else if (remindex != end
					&& (prop_NUM_ROWS <= 0 || prop_NUM_ROWS != end)) {
				lastrowin--;
			}

			privatefireTableRowsDeleted(remindex, remindex);
			if (getJTable().getSelectedRow() >= remindex) {
				// The selection is moved one row down only for non-paged grids.
				if (!style_PAGED) {
					getJTable().mychangeSelection(
							getJTable().getSelectedRow() + 1,
							getJTable().getSelectedColumn(),
							false, false);
				}
			}
			if (style_PAGED) {
				if (prop_FILE_POS >= end) {
					prop_FILE_POS = end;
				}
			}
		}
		// Cursor moves and repaints are skipped while mass update was on.
		if (orig_prop_MASS_UPDATE == 0) {
			setCursorPosition(insertIndex - 1 - getNumColHeadings(), 0);
		}
		prop_INSERTION_INDEX = 0; // reset insertion index property

		if (orig_prop_MASS_UPDATE == 0) {
			repaintTable();
		}

		if (style_PAGED) {
			if (gridarray.size() + headarraycell.size() > lines) {
				int i = 0;
				GridCell cell = null;
				System.out.println("GRID CONTROL ERROR: grds ["
						+ gridarray.size() + "] headsize ["
						+ headarraycell.size() + "] lines [" + lines + "]");

			}
		}

		// Puts back the single spare blank row of an unbounded grid after each insert.
		buildNumRows_1();
		return true;

	}

	boolean initCursorPosition = true;

	private void setCursorPosition(int rowsel, int colsel) {

		// keep an existing selection unless the cursor position is being initialized
		if (!initCursorPosition
				&& (getJTable().getSelectedRow() > 0 || getJTable()
						.getSelectedColumn() > 0)) {
			return;
		}
		// Walks right then down from the requested cell, wrapping at the ends, skipping hidden
		// rows and columns, fully protected cells and heading cells; with row headings column 0 is
		// skipped.
		if (initCursorPosition && gridarray.size() > 0) {
			int numcol = getDataColumnSize();
			boolean loop;
			int rowsave = rowsel;
			int colsave = colsel;
			boolean enabGrid = true;

			if (colsel == 0 && style_ROW_HEADINGS && getDataColumnSize() > 1) {
				colsel = 1;
				colsave = colsel;
			}
			if (rowsel < 0) {
				rowsel = 0;
				rowsave = rowsel;
			}
			do {
				loop = false;
				if (getModel().isRowHide(rowsel)) {
					if (rowsel < gridarray.size() - 1) {
						rowsel++;
					} else {
						rowsel = 0;
					}
					colsel = 0;
				}

				if (getModel().isColumnHide(colsel)
						|| intgetCellProtection(rowsel + getNumColHeadings(),
								colsel) == 2
						|| isInHeader(rowsel + getNumColHeadings(), colsel)) {
					loop = true;
					if (colsel < numcol - 1) {
						colsel++;
					} else {
						colsel = 0;
						if (colsel == 0 && style_ROW_HEADINGS
								&& getDataColumnSize() > 1) {
							colsel = 1;
						}
						if (rowsel < gridarray.size() - 1) {
							rowsel++;
						} else {
							rowsel = 0;
						}
					}
					// Coming back to the starting cell means no cell can take the cursor, so the
					// selection is cleared.
					if (colsel == colsave && rowsel == rowsave) {
						// no selectable cell in the grid
						loop = false;
						enabGrid = false;
					}
				}

			} while (loop);
			if (!getModel().isRowHide(rowsel)) {
				if (!getModel().isColumnHide(colsel)) {
					if (enabGrid) {
						prop_CURSOR_Y = rowsel + getNumColHeadings();
						prop_CURSOR_X = colsel;
						getJTable().mychangeSelection(rowsel,
								colsel, false, false);
					} else {
						getJTable().myclearSelection();
						repaintTable();
					}
					// Cleared only once a visible cell is reached; with no data rows the flag
					// stays set.
					initCursorPosition = false;
				}
			}
		}

	}

	public void setRecordData(GridItem value) {
		if (value.isEmpty()) {
			return;
		}
		// getRowCount() does not include the heading rows, so end adds them
		// to validate the Y based access to the data
		int end = (getRowCount() + headarraycell.size());

		// prop_Y is 0-based and counts heading rows: with 2 heading rows, prop_Y 5 writes data row
		// 3, while a prop_Y past the end appends at 1-based index prop_Y + 1.
		if (prop_Y >= 0) {
			if (prop_Y < end) {
				if (prop_Y < getNumColHeadings())
				{
					setHeaderValueAt(value, prop_Y, -1, true, false);
				} else {
					insertValueAt(value, prop_Y - getNumColHeadings(), -1,
							true, false);
				}
			} else {
				int save = prop_INSERTION_INDEX;
				prop_INSERTION_INDEX = prop_Y + 1;
				setRecordToAdd(value);
				// The caller's insertion index is restored, since setRecordToAdd resets it.
				prop_INSERTION_INDEX = save;
			}
		}

		if (prop_Y + 1 > lastrowin)
			lastrowin = prop_Y + 1;

		if (prop_Y + 1 > prop_LAST_ROW)
			prop_LAST_ROW = prop_Y + 1;

		boolean newrowadd = false;
		// Writing the last existing row uses up a spare row, so a new spare row is built.
		if (prop_NUM_ROWS > 0 && end == prop_Y + 1) {
			prop_NUM_ROWS_remaining--;
			newrowadd = true;
		} else if (prop_NUM_ROWS == -1 && prop_NUM_ROWS_remaining > 0
				&& end == prop_Y + 1) {
			prop_NUM_ROWS_remaining--;
			newrowadd = true;
		}
		if (newrowadd) {
			buildNumRows_1();
		}
	}

	// Contents of an individual cell
	public void setCellData(String value) {
		if (prop_X < 0 || prop_Y < 0) {
			return;
		}

		// Columns beyond the displayed ones are ignored; a null value deletes the cell instead.
		if (prop_X >= displayColumn.size())
		// CellData can set only the cells of the displayed columns
		{
			return;
		}
		if (value == null) {
			if (prop_Y < getNumColHeadings())
			{
				delHeaderValueAt(2, prop_Y, prop_X);
			} else {
				delValueAt(2, prop_Y - getNumColHeadings(), prop_X);
			}
			lastrowin--;
		} else {
			int numRow = 0;
			boolean newrowadd = false;
			// Rows beyond NUM_ROWS of a bounded grid are ignored.
			if (prop_NUM_ROWS > 0 && prop_Y + 1 > prop_NUM_ROWS) {
				return;
			}
			int end = getRowCount() + headarraycell.size();
			if (prop_Y < getNumColHeadings()) {
				setHeaderValueAt(value, prop_Y, prop_X, false, false);
				if (prop_Y == 0 && prop_X == 0) {
					setULC();
				}
			} else {
				if (getNumRowHead() < getNumColHeadings()) {
					// fill the missing heading rows with a blank cell
					setHeaderValueAt("", getNumColHeadings() - 1, 0, false,
							false);
				}
				// Counted again after the heading rows may have been filled in.
				end = getRowCount() + headarraycell.size();
				insertValueAt(value, prop_Y - getNumColHeadings(), prop_X,
						false, false);
			}
			if (prop_Y >= lastrowin)
				lastrowin = prop_Y + 1;

			if (value.trim().length() > 0) {
				// Only non-blank values outside the row-heading column update the last row.
				if (!style_ROW_HEADINGS || prop_X > 0) {
					aggLastRow(prop_Y, prop_X, false);
				}
			}

			if (prop_NUM_ROWS > 0 && end == prop_Y + 1) {
				prop_NUM_ROWS_remaining--;
				newrowadd = true;
			} else if (prop_NUM_ROWS == -1 && prop_NUM_ROWS_remaining > 0
					&& end == prop_Y + 1) {
				prop_NUM_ROWS_remaining--;
				newrowadd = true;
			}
			if (newrowadd) {
				buildNumRows_1();
			}
		}
		repaintTable();
	}

	// Hidden data for an individual cell
	public void setHiddenData(String value) {
		GridCell gc = null;
		if (prop_X < 0 || prop_Y < 0) {
			return;
		}
		if (prop_Y < getNumColHeadings()) {
			if ((GridCell) getValueAtHead(prop_Y, prop_X) != null) {
				((GridCell) getValueAtHead(prop_Y, prop_X))
						.setCellHidden(value);
			} else {
				int i = prop_Y;
				if (i >= 0 && prop_X >= 0 && gridarray != null) {
					if (headarraycell.size() > i
							&& headarraycell.elementAt(i) != null) {
						// A missing heading cell is created by padding the row with new cells up
						// to prop_X; the last one created gets the hidden value below.
						while (((Vector) headarraycell.elementAt(i)).size() <= prop_X) {
							gc = new GridCell(this, i, ((Vector) headarraycell
									.elementAt(i)).size());
							((Vector) headarraycell.elementAt(i)).add(gc);
						}
					}
				}
			}
		} else {
			if (intgetValueAt(prop_Y - getNumColHeadings(), prop_X) != null) {
				intgetValueAt(prop_Y - getNumColHeadings(), prop_X)
						.setCellHidden(value);
			} else {
				int i = prop_Y - getNumColHeadings();
				if (i >= 0 && prop_X >= 0 && gridarray != null) {
					// Padding happens only when the data row already exists; otherwise the value
					// is dropped.
					if (gridarray.size() > i
							&& gridarray.elementAt(i) != null) {
						while (((Vector) gridarray.elementAt(i)).size() <= prop_X) {
							gc = new GridCell(this, i, ((Vector) gridarray
									.elementAt(i)).size());
							((Vector) gridarray.elementAt(i)).add(gc);
						}
					}
				}
			}
		}
		if (gc != null) {
			gc.setCellHidden(value);
		}
	}

	// Insertion Index
	public void setInsertionIndex(int value) {
		prop_INSERTION_INDEX = value;

	}

	public void setDataColumns(String[] v) {
		int value = 0;
		int valueold = 0;
		// The columns are rebuilt only when the count or any offset differs; a non-numeric entry
		// throws NumberFormatException.
		if (v.length == dataColumn.size()) {
			for (int i = 0; i < v.length; i++) {
				value = Integer.parseInt(v[i]);
				valueold = Integer
						.parseInt((String) dataColumn.elementAt(i));
				if (value != valueold) {
					changeDataColumn = true;
					break;
				}
			}
		} else {
			changeDataColumn = true;
		}

		if (changeDataColumn) {
			dataColumn.removeAllElements();
			// Column 1 always comes first; entries of 1 are skipped so it is not listed twice.
			dataColumn.addElement("1");
			for (int i = 0; i < v.length; i++) {
				if (Integer.parseInt(v[i]) != 1) {
					dataColumn.add(new String(v[i]));
				}
			}
		}
	}

	public void setDataColumns(int value) {
		changeDataColumn = true;
		// 0 resets the list to column 1 only.
		if (value == 0) {
			dataColumn.removeAllElements();
			dataColumn.addElement("1");
		} else if (dataColumn.size() == 1 && value == 1) {
			intsetColumnSize(0, 0.0F);
		} else {

			Integer I = new Integer(value);
			Integer ds;
			String dss;
			Enumeration e = dataColumn.elements();
			int i = 0;

			while (e.hasMoreElements()) {
				dss = (String)e.nextElement();
				ds = new Integer(dss);

				if (I.compareTo(ds) == 0) {
					return;
				}

				// Keeps the list in ascending order and ignores duplicates: adding 15 to 1, 10, 20
				// gives 1, 10, 15, 20.
				if (I.compareTo(ds) < 0) {
					dataColumn.add(i, I.toString());
					return;
				}
				i++;
			}
			dataColumn.addElement(I.toString());
		}
	}

	/**
	 * Pads every data and heading row to the current number of data columns; surplus cells are
	 * never removed.
	 */
	private void createCell() {
		GridCell agc;
		int j, i, numColumn;
		Vector col;
		for (i = 0; i < gridarray.size(); i++) {
			numColumn = getDataColumnSize();
			col = (Vector) (gridarray.elementAt(i));
			for (j = col.size(), agc = null; j < numColumn; j++) {
				agc = new GridCell(this, i, j);
				col.add(agc);
			}
		}
		for (i = 0; i < headarraycell.size(); i++) {
			numColumn = getDataColumnSize();
			col = (Vector) ((Vector) headarraycell.elementAt(i));
			for (j = col.size(), agc = null; j < numColumn; j++) {
				agc = new GridCell(this, i, j);
				col.add(agc);
			}
		}
	}

}
// end class
