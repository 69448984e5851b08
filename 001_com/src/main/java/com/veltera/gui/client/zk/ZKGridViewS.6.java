package com.veltera.gui.client.zk;

import com.veltera.gui.ColorCmp;
import com.veltera.gui.Constants;
import com.veltera.gui.ScreenUtility;
import com.veltera.types.CobolVar;
import java.io.UnsupportedEncodingException;
import java.util.Vector;
import org.zkoss.zul.Box;

public class ZKGridViewS extends Box implements GridConstant, Constants,
		ZKConstants {

	public static class GridItem {
		static final String encoding = CobolVar.encoding;
		byte[] bytes;

		String text;

		GridItem(String text) {
			this.text = text;
		}

		/**
		 * Text is decoded with the COBOL runtime encoding; an unsupported encoding leaves empty
		 * text but keeps the bytes.
		 */
		GridItem(byte[] bytes) {
			this.bytes = bytes;
			try {
				this.text = new String(bytes, encoding);
			} catch (UnsupportedEncodingException e) {
				this.text = "";
			}
		}

		public String toString() {
			return text;
		}

		/**
		 * Null or blank text counts as empty.
		 */
		public boolean isEmpty() {
			return text == null || text.trim().length() == 0;
		}

	}

	int prop_HEADING_DIVIDER_COLOR = -1;

	int prop_REGION_COLOR = -1;

	int prop_END_COLOR = -1;

	int prop_NUM_COL_HEADINGS;

	int prop_LAST_ROW;

	String prop_FINISH_REASON;

	int prop_PROTECTION;

	public boolean waitfinishentry; // non prop, perla simulare l'attesa della

	// fine enrty alla prima textArea

	public int waitfinishentryrow = -1; // non prop, indice della righa

	// disegnata alla prima text aeria

	public int waitfinishentrycol = -1; // non prop, indice della colonna

	// disegnata alla prima text aeria

	public String waitfinishentryvalue; // non prop, valore della cella che sta

	// diventando visibile alla prima area di
	// testo.

	Vector dataColumn = new Vector(0);

	Vector dataType = new Vector(0);

	Vector headarraycell;

	Vector colorROW_PATTERN;

	Vector colorROW_PATTERN_BACKGROUND;

	Vector colorROW_PATTERN_FOREGROUND;

	ColorCmp colorREGION;

	ColorCmp colorEND;

	// searchOptions[0]: 0 left to right, 1 right to left; direzione della
	// ricerca di un dato all interno di una riga.
	// searchOptions[2]: 0 case insensitive, 1 case sensitive.
	// searchOptions[3]: 0 substring, 1 prefix, 2 exact.
	// searchOptions[4]: 0 solo dato mostrato, 1 solo dato nascosto, 2 dato e
	// nascosto.
	// searchOptions[6]: 0 la cella corrente cambia, 1 la cella corrente
	// rimane la stessa.
	// searchOptions[7]: colonna (a base zero) indicata, -1 se non indicata.
	private int searchOptions[] = new int[8];

	int prop_VPADDING;

	int prop_DIVIDER_COLOR = -1;

	int prop_INSERTION_INDEX;

	int prop_Y = -1;

	int prop_X = -1;

	int prop_NUM_ROWS;

	int prop_CURSOR_Y;

	int prop_CURSOR_X;

	int prop_ROW_CURSOR_COLOR = -1;

	int prop_HEADING_COLOR = -1;

	int prop_HEADING_FONT_SERVER = -1;

	String prop_ENTRY_REASON;

	String prop_SEARCH_TEXT = "";

	int prop_DRAG_COLOR = -1;

	ColorCmp colorROW_CURSOR;

	ColorCmp colorHEADING;

	ColorCmp colorDIVIDER;

	ColorCmp colorHEADING_DIVIDER;

	ColorCmp colorDRAG;

	Vector gridarray = new Vector();

	private GridItem textfoo = new GridItem(" ");

	public int getRowCursorColor(boolean isfg, boolean isback) {

		int result = intgetColor(isfg, isback, colorROW_CURSOR,
				prop_ROW_CURSOR_COLOR);
		// -1 means no color set; callers get 0 instead.
		if (result == -1) {
			result = 0;
		}
		return result;
	}

	public int getCursorX() {

		// Cursor fields are 0-based internally and returned 1-based, with 0 when no cursor is set.
		if (prop_CURSOR_X >= 0) {
			return prop_CURSOR_X + 1;
		}
		return 0;
	}

	public int getCursorY() {

		if (prop_CURSOR_Y >= 0) {
			return prop_CURSOR_Y + 1;
		}
		return 0;
	}

	public int getHScrollPos() {

		int result = 0;
		return result;
	}

	public int getVScrollPos() {

		int result = 0;
		return result;
	}

	public int getDividerColor() {
		return getDividerColor(true, false);
	}

	public int getDividerColor(boolean isfg, boolean isback) {
		int result = intgetColor(isfg, isback, colorDIVIDER,
				prop_DIVIDER_COLOR);
		if (result == -1) {
			result = 0;
		}
		return result;
	}

	public int getDragColor() {
		return getDragColor(false, false);
	}

	public int getDragColor(boolean isfg, boolean isback) {

		int result = intgetColor(isfg, isback, colorDRAG, prop_DRAG_COLOR);
		if (result == -1) {
			result = 0;
		}
		return result;
	}

	public int getEndColor() {

		return getEndColor(true, false);
	}

	public int getEndColor(boolean isfg, boolean isback) {
		int result = intgetColor(isfg, isback, colorEND, prop_END_COLOR);
		if (result == -1) {
			result = 0;
		}
		return result;
	}

	public int getPatternColor() {
		return getPatternColor(false, false);
	}

	public int getPatternColor(boolean isfg, boolean isback) {
		int result = intgetPatternColor(isfg, isback);
		if (result == -1) {
			result = 0;
		}
		return result;
	}

	private int intgetPatternColor(boolean isfg, boolean isback) {
		int result = -1;
		ElemAttributes ea = null;
		// Pattern entries repeat by row: the current row modulo the pattern size picks the entry.
		// Example: 3 entries and row 7 use entry 1.
		if (isback && colorROW_PATTERN_BACKGROUND.size() > 0
				&& (ea = (ElemAttributes) colorROW_PATTERN_BACKGROUND
						.get(prop_Y % colorROW_PATTERN_BACKGROUND.size())) != null) {
			result = ea.getPropColorBackground();
		} else if (isfg
				&& colorROW_PATTERN_FOREGROUND.size() > 0
				&& (ea = (ElemAttributes) colorROW_PATTERN_FOREGROUND
						.get(prop_Y % colorROW_PATTERN_FOREGROUND.size())) != null) {
			result = ea.getPropColorForeground();
		}
		// The general row pattern is used only when the specific background or foreground pattern
		// gives no color.
		if (result == -1 && colorROW_PATTERN.size() > 0
				&& (ea = (ElemAttributes) colorROW_PATTERN.get(prop_Y
						% colorROW_PATTERN.size())) != null) {
			if (isfg) {
				result = ea.getPropColorForeground();
			} else if (isback) {
				result = ea.getPropColorBackground();
			} else {
				result = ea.getPropColor();
			}
		}
		return result;
	}

	public int getHeadingColor() {
		return getHeadingColor(false, false);
	}

	public int getHeadingColor(boolean isfg, boolean isback) {
		int result = intgetColor(isfg, isback, colorHEADING, prop_HEADING_COLOR);
		if (result == -1) {
			result = 0;
		}
		return result;
	}

	public int getHeadingFont() {

		if (prop_HEADING_FONT_SERVER >= 0) {
			return prop_HEADING_FONT_SERVER;
		}
		return 0;
	}

	public int getHeadingDividerColor() {
		return getHeadingDividerColor(true, false);
	}

	public int getHeadingDividerColor(boolean isfg, boolean isback) {

		int result = intgetColor(isfg, isback, colorHEADING_DIVIDER,
				prop_HEADING_DIVIDER_COLOR);
		if (result == -1) {
			result = 0;
		}
		return result;
	}

	public int getRegionColor() {
		return getRegionColor(false, false);
	}

	public int getRegionColor(boolean isfg, boolean isback) {

		int result = intgetColor(isfg, isback, colorREGION, prop_REGION_COLOR);
		if (result == -1) {
			result = 0;
		}
		return result;
	}

	public String getRecordData() {

		return intgetRecordData(prop_Y);
	}

	/**
	 * Builds the row as one fixed-layout record: each column's text padded to the next column's
	 * start. A negative row gives "".
	 */
	private String intgetRecordData(int idxrow) {

		String result = "";
		int ind = 0;
		int i = 0;
		GridCell agc = null;
		int colStart = -1;
		int colEnd = -1;
		int len = -1;

		if (idxrow < 0) {
			return result;
		}
		try {

			// Rows below getNumColHeadings() are heading rows read from the header store; later
			// rows are shifted down by the heading count to index the data store.
			if (idxrow < getNumColHeadings()) {
				String temp;
				for (i = 0; i < getDataColumnSize(); i++) {
					if ((agc = ((GridCell) getValueAtHead(idxrow, i))) != null
							&& agc.getText() != null) {
						temp = ((GridCell) getValueAtHead(idxrow, i))
								.getText();
					} else {
						temp = "";
						// This len is overwritten below when a next column start exists; the last
						// column gets no padding.
						len = getColWidth(i);
					}
					result += temp;

					if (dataColumn.size() > (i + 1)) {

						// Column positions in dataColumn are 1-based; the span of column i ends
						// where column i+1 starts. Example: starts 1 and 11 with text "abc" give
						// 10 - 3 = 7 padding spaces.
						colStart = dataColumnElementAt(i) - 1;
						colEnd = dataColumnElementAt(i + 1) - 1;
						// Cells loaded from bytes are padded by encoded byte length, so multi-byte
						// characters still fill the column span in bytes; other cells are padded
						// by character count.
						if (agc != null && agc.isLoadedInBytes()) {
							len = colEnd - colStart
									- (temp.getBytes(GridItem.encoding)).length;
						} else {
							len = colEnd - colStart - temp.length();
						}

						for (ind = 0; ind < len; ind++) {
							result += " ";
						}

					}

				}

			} else {

				String temp;
				for (i = 0; i < getDataColumnSize(); i++) {
					if ((agc = intgetValueAt(idxrow - getNumColHeadings(), i)) != null
							&& agc.getText() != null) {
						temp = intgetValueAt(idxrow - getNumColHeadings(), i)
								.getText();
					} else {
						temp = "";
						len = getColWidth(i);
					}
					result += temp;

					if (dataColumn.size() > (i + 1)) {
						colStart = dataColumnElementAt(i) - 1;
						colEnd = dataColumnElementAt(i + 1) - 1;
						if (agc != null && agc.isLoadedInBytes()) {
							len = colEnd - colStart
									- (temp.getBytes(GridItem.encoding)).length;
						} else {
							len = colEnd - colStart - temp.length();
						}
						for (ind = 0; ind < len; ind++) {
							result += " ";
						}
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
		}

		// agc here is the last cell visited in the loop, so only the trailing data of the last
		// column is appended.
		if (agc != null && agc.getCellDataAfterLC() != null) {
			result += agc.getCellDataAfterLC();
		}
		return result;
	}

	public String getCellData() {

		return getCellData(prop_Y, prop_X);
	}

	public String getCellData(int row, int col) {

		String result = "";
		int ind = 0;
		DataType dt = null;
		if (col < 0 || row < 0) {
			return result;
		}
		// While an entry is pending on this cell, the value being typed is returned instead of the
		// stored one.
		if (waitfinishentry && col == waitfinishentrycol
				&& row == waitfinishentryrow) {
			result = waitfinishentryvalue;
		} else if (row >= 0 && col >= 0) {
			if (row < getNumColHeadings()
					&& getValueAtHead(row, col) != null) {
				result = ((GridCell) getValueAtHead(row, col)).getText();
			} else if (getValueAt(row - getNumColHeadings(), col) != null) {
				result = getValueAt(row - getNumColHeadings(), col).getText();
			}

			// A cell with no text is returned as spaces filling the column width.
			if (result == null) {
				int len = getColWidth(col);
				result = "";
				for (ind = 0; ind < len; ind++) {
					result += " ";
				}
			}

			// numeric cells are returned trimmed
			if (col >= 0 && col < dataType.size()) {
				dt = (DataType) dataType.elementAt(col);
			}
			if (dt != null && dt.isNumeric()) {
				// Numeric cells are returned trimmed of leading and trailing spaces.
				result = result.trim();
				ScreenUtility.rightTrim(result);

			}
		}

		return result;
	}

	public String getHiddenData() {

		String result = "";
		int ind = 0;

		if (prop_X < 0 || prop_Y < 0) {
			return result;
		}
		if (prop_Y >= 0 && prop_X >= 0) {
			if (prop_Y < getNumColHeadings()) {
				if (((GridCell) getValueAtHead(prop_Y, prop_X)) != null) {
					result = ((GridCell) getValueAtHead(prop_Y, prop_X))
							.getCellHidden();
				}
			} else {
				if (intgetValueAt(prop_Y - getNumColHeadings(), prop_X) != null) {
					result = intgetValueAt(prop_Y - getNumColHeadings(),
							prop_X).getCellHidden();
				}
			}
		}

		// Missing hidden data is returned as spaces filling the column width.
		if (result == null) {
			int len = getColWidth(prop_X);
			result = "";
			for (ind = 0; ind < len; ind++) {
				result += " ";

			}
		}
		return result;
	}

	public String getCellHint() {
		String result = "";

		if (prop_X < 0 || prop_Y < 0) {
			return result;
		}
		if (prop_Y >= 0 && prop_X >= 0) {
			if (prop_Y < getNumColHeadings()) {
				if (((GridCell) getValueAtHead(prop_Y, prop_X)) != null) {
					result = ((GridCell) getValueAtHead(prop_Y, prop_X))
							.getCellHint();
				}
			} else {
				if (intgetValueAt(prop_Y - getNumColHeadings(), prop_X) != null) {
					result = intgetValueAt(prop_Y - getNumColHeadings(),
							prop_X).getCellHint();
				}
			}
		}

		return result;

	}

	public int intgetCellProtection(int row, int col) {

		// Protection 2 on the whole grid wins over every cell, row and column setting.
		if (prop_PROTECTION == 2) {
			return prop_PROTECTION;
		}
		GridCell gc = null;
		int result = 0;
		if (row >= 0 && col >= 0 && !isInHeader(row, col)) {
			if ((gc = getValueAt(row - getNumColHeadings(), col)) != null) {
				result = gc.getProtection();
			}
		} else {
			// intestazione
			result = 1;
		}
		// A cell protection of -1 means unset; it falls back to the row protection, then, if that
		// is also negative, to the column protection.
		if (result == -1 && (result = intgetRowProtection(row)) < 0
				&& (result = intgetColumnProtection(col)) >= 0) {
		}
		// Grid-wide protection overrides only a nonzero cell result, and only when higher; an
		// unprotected cell (0) stays editable unless the grid-wide value is 2.
		if (result != 0 && prop_PROTECTION > result) {
			return prop_PROTECTION;
		} else {
			return result;
		}

	}

	public int getCellProtection() {

		GridCell agc = null;
		if (prop_X >= 0 && prop_Y >= 0) {
			if (prop_Y < getNumColHeadings()) {
				agc = (GridCell) getValueAtHead(prop_Y, prop_X);
			} else {
				agc = intgetValueAt(prop_Y - getNumColHeadings(), prop_X);
			}
			if (agc != null) {
				int p = -1;
				if ((p = agc.getProtection()) == -1) {
					return 0;
				}
				return p;

			} else {
				return 0;
			}
		}
		return 0;
	}

	public int getCellCurrentProtection() {
		return intgetCellProtection(prop_Y, prop_X);
	}

	public int getInsertionIndex() {
		return prop_INSERTION_INDEX;
	}

	public int getLastRow() {
		return prop_LAST_ROW;
	}

	public int getNumRows() {
		return prop_NUM_ROWS;
	}

	public int getNumColHeadings() {
		return prop_NUM_COL_HEADINGS;
	}

	public String getEntryReason() {
		return prop_ENTRY_REASON;
	}

	public int getVpadding() {
		return prop_VPADDING;

	}

	public boolean isFinishReasonNull() {
		return prop_FINISH_REASON == null;
	}

	public String getFinishReason() {
		// A null finish reason is returned as "".
		if (prop_FINISH_REASON != null) {
			return prop_FINISH_REASON;
		}
		return "";
	}

	private void insertElement(int insertIndex, Object text) {

		int rowheight = 0;

		// insertIndex is 1-based; positions inside the heading rows go to the header store.
		if (insertIndex - 1 < getNumColHeadings()) {
			setHeaderValueAt(text, insertIndex - 1, -1, false, true);
			int i = headarraycell.size();
			// When the header store grows past the heading count, its last row is moved to the
			// front of the data rows so the headings keep exactly getNumColHeadings() rows.
			if (i > getNumColHeadings()) {
				gridarray.insertElementAt(headarraycell.elementAt(i - 1), 0);
				headarraycell.removeElementAt(i - 1);

			}

		} else {

			// Before inserting data, missing heading rows are filled with a blank item so data
			// rows start after all headings.
			if (prop_INSERTION_INDEX > 0) {
				for (int i = headarraycell.size(); i < getNumColHeadings(); i++) {
					setHeaderValueAt(textfoo, i, -1, false, true);
				}
			}

			insertValueAt(text, insertIndex - 1 - getNumColHeadings(), -1,
					false, true);

		}
	}

	// non prop.
	// serve per la ricerca di un dato all interno di una riga.
	// se il value ha una lunghezza tale da contenere le opzioni di ricerca ne
	// riempie il vettore.
	void loadSearchOptions(String value, int length) {

		if (length > 1) {

			try {
				// Each option is one digit at its own position; a non-digit gives 0. Option n is
				// read only when length exceeds n+1, so the last option read always has at least
				// one more character after it.
				searchOptions[0] = Integer.parseInt(value.substring(0, 1));
			} catch (NumberFormatException nfe) {
				searchOptions[0] = 0;
			}
			if (length > 2) {
				try {
					searchOptions[1] = Integer.parseInt(value.substring(1, 2));
				} catch (NumberFormatException nfe) {
					searchOptions[1] = 0;
				}

				if (length > 3) {
					try {
						searchOptions[2] = Integer
								.parseInt(value.substring(2, 3));
					} catch (NumberFormatException nfe) {
						searchOptions[2] = 0;
					}
					if (length > 4) {
						try {
							searchOptions[3] = Integer.parseInt(value
									.substring(3, 4));
						} catch (NumberFormatException nfe) {
							searchOptions[3] = 0;
						}

						if (length > 5) {
							try {
								searchOptions[4] = Integer.parseInt(value
										.substring(4, 5));
							} catch (NumberFormatException nfe) {
								searchOptions[4] = 0;
							}

							if (length > 6) {
								try {
									searchOptions[5] = Integer.parseInt(value
											.substring(5, 6));
								} catch (NumberFormatException nfe) {
									searchOptions[5] = 0;
								}

								if (length > 7) {
									try {
										searchOptions[6] = Integer
												.parseInt(value.substring(6, 7));
									} catch (NumberFormatException nfe) {
										searchOptions[6] = 0;
									}

									if (length > 8) {
										try {
											// The rest of the string is the 1-based column number,
											// stored 0-based. Example: "5" becomes 4; 0 or less
											// becomes -1, meaning no column.
											searchOptions[7] = Integer
													.parseInt(value
															.substring(7)) - 1;

											// Only values above the column count are clamped; a
											// value equal to the count is kept as is.
											if (searchOptions[7] > getDataColumnSize()) {
												searchOptions[7] = getDataColumnSize() - 1;
											} else if (searchOptions[7] < 0) {
												searchOptions[7] = -1;
											}

										} catch (NumberFormatException nfe) {
											searchOptions[7] = -1;
										}

									}
								}
							}
						}
					}
				}
			}
		}
	}

	// non prop.
	// confronta la stringa della cella (mostrata o nascosta) con la stringa
	// di ricerca; restituisce 1 se trovata, altrimenti 0.
	int checkSearchText(String source) {

		int result = 0;
		boolean ok = false;
		boolean ok1 = false;
		boolean ok2 = false;
		boolean ok3 = false;
		boolean ok4 = false;
		int idx = -1;
		int idx1 = -1;
		int idx2 = -1;

		// searchOptions[3] picks substring (0), prefix (1) or exact (2) match; any other value
		// never matches.
		if (searchOptions[2] == 0) {
			if (searchOptions[3] == 0) {
				idx1 = (source.toUpperCase()).indexOf(prop_SEARCH_TEXT
						.toUpperCase());
			} else {
				if (searchOptions[3] == 1) {
					ok1 = (source.toUpperCase())
							.startsWith(prop_SEARCH_TEXT.toUpperCase());
				} else if (searchOptions[3] == 2) {
					ok2 = source.equalsIgnoreCase(prop_SEARCH_TEXT);
				}
			}
		} else {
			// case sensitive
			if (searchOptions[3] == 0) {
				idx2 = source.indexOf(prop_SEARCH_TEXT);
			} else {
				if (searchOptions[3] == 1) {
					ok3 = source.startsWith(prop_SEARCH_TEXT);
				} else if (searchOptions[3] == 2) {
					ok4 = source.equals(prop_SEARCH_TEXT);
				}
			}

		}
		if (ok1 || ok2 || ok3 || ok4) {
			ok = true;
		}

		// idx1 and idx2 start at -1, so only a real indexOf hit marks a match.
		if (idx1 >= 0 || idx2 >= 0) {
			idx = 1;
		}

		if (ok || idx >= 0) {
			result = 1;

		}

		return result;
	}

	// non prop.
	// nella ricerca di un dato all'interno della riga.
	int goSearchTextElem(int row, int col) {

		String hidd = "";
		GridCell agc = intgetValueAt(row, col);
		int result = 0;
		if (agc != null) {
			// Option 4 chooses shown text (0), hidden data (1) or both (2); with 2, hidden data is
			// tested only when the shown text does not match.
			if (searchOptions[4] == 0 && (agc.getText() != null)) {
				result = checkSearchText((agc.getText()).trim());
			} else if (searchOptions[4] == 1 && agc.getCellHidden() != null) {
				result = checkSearchText(((hidd = (agc.getCellHidden()
						.toString())).trim()));
			} else if (searchOptions[4] == 2) {

				if (agc.getText() != null) {
					result = checkSearchText((agc.getText()).trim());
				}
				if (result == 0 && agc.getCellHidden() != null) {
					result = checkSearchText(((hidd = (agc.getCellHidden()
							.toString())).trim()));
				}
			}

			// A match always moves the current cell to it, converting the data row back to a grid
			// row by adding the heading count; option 6 equal to 0 also moves the cursor and
			// selection.
			if (result == 1) {
				prop_X = col;
				prop_Y = row + getNumColHeadings();

				if (searchOptions[6] == 0) {
					prop_CURSOR_X = col;
					prop_CURSOR_Y = row + getNumColHeadings();
					getJTable().mychangeSelection(row, col, false, false);
					repaintTable();

				}

			} else if (agc.getCellHidden() != null) {
				hidd = (agc.getCellHidden().toString()).trim();
			}

		}
		return result;

	}

	// non prop.
	// perla ricerca di un dato all'interno della riga
	// serve per selezionare l'elemento ovviamente senso di scansione e numero
	// degli elementi contenuti in riga.
	int goSearchTextInRow(int initc, int endc, int row, long[] countSearch) {

		int i = 0;
		int result = 0;
		int numrows = getRowCount();
		// searchOptions[0] == 0 l'indice parte dall'inizio.
		if (searchOptions[0] == 0) {

			// Scanning stops at the first match; countSearch[0] counts every cell tested,
			// including the match.
			for (i = initc; (i < endc) && result == 0; i++) {

				result = goSearchTextElem(row, i);
				countSearch[0]++;

			}
		} else {

			// Right to left starts at endc itself, while left to right stops before endc, so the
			// two directions cover different ranges.
			for (i = endc; (i >= initc) && result == 0; i--) {

				result = goSearchTextElem(row, i);
				countSearch[0]++;
			}
		}
		return result;

	}

}
