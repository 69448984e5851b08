package com.veltera.gui.client.swing;
import com.veltera.gui.Constants;
import com.veltera.gui.IsguiWorker;
import com.veltera.gui.client.LocalFontCmp;
import com.veltera.types.CobolVar;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelListener;
import java.io.UnsupportedEncodingException;
import java.util.Vector;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.table.JTableHeader;

/**
 * GridViewS - Our interface to Swing
 */

public class GridViewS extends JPanel implements GridConstant, Constants,
		FocusListener, KeyListener, MouseListener, MouseWheelListener {
	GridJTable table = null;
	GridModelSorter sorter = null;
	GridModelHideRowsCols hiderowscols = null;

	LocalFontCmp font;

	JTextField jtfed; // editing component

	public boolean style_ROW_HEADINGS; // Row headings shown?
	public boolean style_ADJUSTABLE_ROWS; // Adjusted row height allowed?
	public boolean style_PAGED; // Use paged(page down for next page)?

	public boolean style_SORTABLE_COLUMNS;

	int prop_VPADDING;
	int prop_INSERTION_INDEX; // Insertion-index
	int prop_Y = -1; // Row position
	int prop_NUM_ROWS; // Number of rows to use
	int prop_VIRTUAL_WIDTH; // Virtual width
	int prop_START_X; // Starting column (X)
	int prop_START_Y; // Starting row (Y - a linear value)
	int prop_FILE_POS;
	int prop_NUM_COL_HEADINGS;
	int prop_LAST_ROW;
	int prop_NUM_ROWS_remaining;

	private GridMouseListenerAdapter gridmouselistener;

	public GridMouseMotionListenerAdapter gridmousemotionlistener;
	public GridMouseListenerAdapter gridmouselistenerH;
	public GridMouseMotionListenerAdapter gridmousemotionlistenerH;
	RemoteGrid parent;

	private GridModel dataModel = null;
	// managing/changing column belong to grid
	Vector dataColumn = new Vector(0);
	boolean changeDataColumn;

	Vector displayColumn = new Vector(0);
	boolean changeDisplayColumn;

	// number of rows is splitted in 2 rows
	int rowin2rows = 0;
	

	GridCellEditor defEditor = null;
	GridCellRenderer defRenderer = null;

	private DragEventManager dem = null;

	Vector headarraycell = null;
	Vector scrAttrROW = null; // Table of scroll attributes (rows)
	Vector scrAttrCOLUMN = null; // Table of scroll attributes (columns)
	Vector colorROW_PATTERN = null;
	Vector colorROW_PATTERN_BACKGROUND = null;
	Vector colorROW_PATTERN_FOREGROUND = null;

	// for column region
	int pointRegionColor[] = new int[4];
	int pointDragRegionColor[] = new int[4];
	int beginDrag = 0;
	int lastRowDragged = 0;
	int lastColDragged = 0;
	int lastRowCursor = -1;
	int lastColCursor = -1;
	private int lastrowin = 0;

	private int[] searchOptions = new int[8];

	private JTableHeader jtH = null;

	private int lastKeyCode;

	Vector gridarray = new Vector(); // Table of rows

	public static class GridItem {
		/**
		 * Bytes are decoded with the COBOL encoding. The bytes are kept so that line updates can
		 * split by byte offset.
		 */
		static final String encoding = CobolVar.encoding;
		String text; // the item value
		byte[] bytes; // the item value in bytes

		GridItem(String text) {
			this.text = text;
		}

		GridItem(byte[] bytes) {
			this.bytes = bytes;
			try {
				text = new String(bytes, encoding);
			} catch (UnsupportedEncodingException e) {
				// An unsupported encoding leaves the text empty, but the bytes are still kept.
				text = "";
			}
		}

		public String toString() {
			return text;
		}

		/**
		 * Null or all-blank text counts as empty.
		 */
		public boolean isEmpty() {
			return text == null || text.trim().length() == 0;
		}
	}

	/**
	 * -1 means no cursor yet and reads as 0.
	 */
	public int getLastRowCursor() {
		if (lastRowCursor == -1) {
			return 0;
		} else {
			return lastRowCursor;
		}

	}

	public void setLastColCursor(int r) {
		lastColCursor = r;
	}

	public int getLastColCursor() {

		if (lastColCursor == -1) {
			return 0;
		} else {
			return lastColCursor;
		}
	}

	public void setBeginDrag(int stato) {

		// The drag region start is recorded only on the move from state 0 to a state other than 0
		// or 50.
		if (beginDrag == 0 && stato != 0 && stato != 50) {
			setBeginDragRegion(getLastRowDragged(), getLastColDragged());
		}
		beginDrag = stato;
	}

	public int getBeginDrag() {
		return beginDrag;
	}

	public boolean isInHeader(int r, int c) {
		if (isInHeaderV(c) || isInHeaderH(r)) {
			return true;
		}
		return false;
	}

	public boolean isInHeaderV(int c) {
		if ((c == 0) && (style_ROW_HEADINGS == true))
			return true;
		else
			return false; // altrimenti qualsiasi altro

	}

	public boolean isInHeaderH(int r) {
		// Row r is a column heading row when r is less than the number of column headings.
		if ((r + 1) <= getNumColHeadings()) // Altre righe
			return true;
		else
			return false; // altrimenti qualsiasi altra
	}

	public void setBeginDrag(boolean isHeaderLoc, int numrow, int numcol,
			int numcolmodel) {

		int lastrd = getLastRowDragged();
		int lastcd = getLastColDragged();

		setLastRowColDragged(numrow, numcolmodel);

		prop_START_Y = getAbsoluteRowNoHeaderModel(numrow);
		prop_START_X = numcolmodel;

		// Nothing happens unless the pointer moved to a different row or model column.
		if ((numcolmodel != lastcd) || (numrow != lastrd)) {

			if (isHeaderLoc == true) { // header

				// State 10 is a drag along the column headings, 20 a drag down the row heading
				// column, and 30 a drag over cells. A cell drag starts only when no row-height
				// adjust is pending.
				if ((isInHeaderH(numrow)) && (numcolmodel != lastcd)) {

					setBeginDrag(10);

				} else if (isInHeaderV(numcolmodel) && (numrow != lastrd)
						&& (!isInHeaderH(numrow)) && (!isInHeaderH(lastrd))) {

					setBeginDrag(20);
				}
				if (getBeginDrag() != 0) {

					sendRet(16402, numcol, numrow);

					sendRetDragEvent(16408, numcol, numrow, numcolmodel,
							getAbsoluteRowNoHeaderModel(numrow));

				}
			} else {
				if ((!style_ADJUSTABLE_ROWS)
						|| (getGridTableAdjustableRowsModel()
								.getAdjustRowCandidate() == -1)) {

					setBeginDrag(30);

					sendRetDragEvent(16406,
							getBeginDragRegionCol(), getBeginDragRegionRow(),
							numcolmodel, getAbsoluteRowNoHeaderModel(numrow));
				}
			}
		}
	}

	/**
	 * Returns true only when the drag reached a new position allowed by the current state, and
	 * records that position.
	 */
	public boolean changeRowColDragged(int r, int c) {
		if (getBeginDrag() == 10) {
			boolean Return = false;

			if (isInHeaderV(c) && !isInHeaderH(r)) {
				Return = false;
			} else if (c != getLastColDragged()) {
				setLastRowColDragged(r, c);
				Return = true;
			}
			return Return;
		} else if (getBeginDrag() == 20) {
			if (isInHeaderH(r)) {
				return false;
			} else if (r != getLastRowDragged()) {
				setLastRowColDragged(r, c);

				return true;
			}
		} else if (getBeginDrag() == 30) {
			if (isInHeader(r, c) == false) {
				if (!((r == getLastRowDragged()) && (c == getLastColDragged()))) {
					setLastRowColDragged(r, c);

					return true;
				}
			}
		}
		return false;
	}

	public void setLastRowColDragged(int r, int c) {
		this.lastRowDragged = r;
		this.lastColDragged = c;
	}

	public int getLastRowDragged() {
		return lastRowDragged;
	}

	public int getLastColDragged() {
		return lastColDragged;
	}

	public void removeElementAt(int r) {
		// An index at or past the end is ignored.
		if (gridarray.size() > r) {
			gridarray.removeElementAt(r);
		}
	}

	public void insertElementArrayAt(Object o, int idx) {
		gridarray.insertElementAt(o, idx);
	}

	public void removeAllElements() {
		// The row table and last-row counters are cleared inside an IsguiWorker launch.
		new IsguiWorker(true) {
			public void launch() {
				gridarray.removeAllElements();
				lastrowin = 0;
				prop_LAST_ROW = 0;
			}
		}.start();
	}

	private void insertValueAt(Object value, int aRow, int aColumn,
			boolean rewrite, boolean calclastrow) {

		int i = 0, j = 0;

		Vector col = null;

		int numColumn = getDataColumnSize();
		int gridarraysize = gridarray.size();

		boolean gofire = false;

		if (aRow >= 0) { // a few lines to add

			// A new row is inserted only for a whole-line write that is not a rewrite, with an
			// insertion index set, aimed before the last loaded row. Any other write appends rows
			// up to aRow.
			if (aColumn == -1 && !rewrite && prop_INSERTION_INDEX > 0
					&& lastrowin - getNumColHeadings() > aRow) { // insert a new row before existing ones

				col = new Vector(numColumn);

				for (j = 0; j < numColumn; j++) {
					GridCell agc = new GridCell(this, aRow, j);
					col.add(agc);
				}

				gridarray.insertElementAt(col, aRow);

				// scrAttrROW also counts the column heading rows, so its index is offset by their
				// number.
				scrAttrROW.insertElementAt(null, aRow + getNumColHeadings());

				if (hiderowscols != null)
					gofire = true;

			} else {

				for (i = gridarraysize; i <= aRow; i++) {

					col = new Vector(numColumn);

					for (j = 0; j < numColumn; j++) {

						GridCell agc = new GridCell(this, i, j);
						col.add(agc);
					}

					gridarray.add(col);

					// Is this table row scrolled with different attributes ??
					if (scrAttrROW.size() < gridarray.size()
							+ headarraycell.size()) {
						scrAttrROW.add(null);
					}

					// The event for aRow is held back until its cells are filled. Padding rows
					// before it are announced at once.
					if (i == aRow) {
						gofire = true;

					} else {

						privatefireTableRowsInserted(i, i);
					}

				}
			}

			// A null value only makes sure the row exists.
			if (value == null)
				return;

			// ------Single Cell update
			if (aColumn >= 0) {
				GridCell gc1 = null;

				if (col != null)
					gc1 = (GridCell) col.elementAt(aColumn);
				else
					gc1 = intgetValueAt(aRow, aColumn);

				if (gc1 != null) {
					if (value instanceof Icon) {
						((GridCell) gc1).setIcon((Icon) value);
					} else if (value instanceof Byte) {

						((GridCell) gc1).setCellHidden((String) value);
					} else if (value instanceof String) {
						((GridCell) gc1).setText((String) value);

						setCellEditorValue(gc1, (String) value, aColumn, aRow);

					} else if (value instanceof GridCell) { // copies text or icon
						if (((GridCell) value).getText() != null) {
							((GridCell) gc1).setText(((GridCell) value)
									.getText());
						} else if (((GridCell) value).getIcon() != null) {
							((GridCell) gc1).setIcon(((GridCell) value)
									.getIcon());
						}
					} else if (value instanceof GridItem) {
						// Marks whether the cell text was decoded from bytes.
						gc1.setLoadedInBytes( ((GridItem) value).bytes != null );
						gc1.setText(((GridItem) value).toString());
					}

					privatefireTableCellUpdated(aRow, aColumn);

					// Cell 0,0 also drives setULC, so it is refreshed whenever that cell changes.
					if (aRow == 0 && aColumn == 0)
						setULC();
				}

				// --------End Single Cell Update

			} else if (aColumn == -1) { // line-update

				int colStart = -1;
				int colEnd = -1;
				int indCol = -1;
				GridCell gc1 = null;
				String strvalue = null;
				boolean alreadyagg = false;

				int columnsize = ((Vector) gridarray.elementAt(aRow)).size();
				int dataColumnsize = dataColumn.size();

				// A line update requires a GridItem; any other non-null value fails this cast.
				GridItem item = (GridItem) value;
				char [] cStream = null;
				byte[] bStream = null;
				int len;
				if( item.bytes != null ) {
					bStream = item.bytes;
					len = bStream.length;
				} else {
					cStream = item.text.toCharArray();
					len = cStream.length;
				}

				// Line update: the record is cut into cells by the 1-based offsets in dataColumn.
				// Offsets count bytes when the item came from bytes and chars otherwise. With
				// offsets 1, 5, 9 and a 12-char record, the cells get 0..4, 4..8 and 8..12.
				for (j = 0; j < numColumn && columnsize > j; j++) {

					if (col != null)
						gc1 = (GridCell) col.elementAt(j);
					else
						gc1 = intgetValueAt(aRow, j);

					if (gc1 != null) {

						indCol = j;

						if (dataColumnsize >= 1) {

							if (dataColumnsize > indCol) {
								colStart = dataColumnElementAt(indCol) - 1;

								if ((indCol + 1) < dataColumnsize) {
									colEnd = dataColumnElementAt(indCol + 1) - 1;
								} else {
									colEnd = len;
								}

								// Offsets that are not ascending end the split, so the cells from
								// here on keep their previous text.
								if (colStart > colEnd) {
									break;
								} else if (colStart > len) {
									((GridCell) gc1).setText("");
									setCellEditorValue(gc1, "", -1, -1);
								} else {
									if (colEnd > len) {
										colEnd = len;
									}
			
									gc1.setLoadedInBytes( bStream != null );
									if( bStream != null ) {
										try {
											// Both ends are clamped to the record length before
											// this point.
											strvalue = new String( bStream, colStart, colEnd-colStart, GridItem.encoding );
										} catch (UnsupportedEncodingException e) {
											strvalue = "";
										}
									} else {
										strvalue = new String( cStream, colStart, colEnd-colStart );
									}
									((GridCell) gc1).setText(strvalue);
	
									setCellEditorValue(gc1, strvalue, j, aRow);
	
								}

							} else if (indCol >= 1) { // column beyond the declared data columns

								((GridCell) gc1).setText("");
								setCellEditorValue(gc1, "", -1, -1);

							} else {

								strvalue = ((GridItem)value).toString();

								((GridCell) gc1).setText(strvalue);

								setCellEditorValue(gc1, strvalue, j, aRow);

							}
						} else { // no data columns: the whole value goes in the cell

							strvalue = ((GridItem)value).toString();

							((GridCell) gc1).setText(strvalue);

							setCellEditorValue(gc1, strvalue, j, aRow);

						}

						// The last-row mark is set once per row, at the first non-blank cell, and
						// never from the row heading column.
						if ((calclastrow == true) && (strvalue != null)
								&& strvalue.trim().length() > 0
								&& (alreadyagg == false)) {
							if (style_ROW_HEADINGS == false || j > 0) { // skip the row heading column

								aggLastRow(aRow + getNumColHeadings(), j, true);
								alreadyagg = true;
							}
						}
						strvalue = null;

						if (aRow == 0 && j == 0)
							setULC();
					}
				} // fine for
				// Runs only when every shown column was filled and the last slice ended before the
				// record did. The rest of the record goes to the last cell through
				// setCellDataAfterLC.
				if( gc1 != null && j == numColumn && colEnd < len ) {
					// if there are more columns than are actually declared in the field
					// create an extra column to place the remaining exceeding data
					colStart = colEnd;
					colEnd = len;
					
					gc1.setLoadedInBytes( bStream != null );
					if( bStream != null ) {
						try {
							strvalue = new String( bStream, colStart, colEnd-colStart, GridItem.encoding );
						} catch (UnsupportedEncodingException e) {
							strvalue = "";
						}
					} else {
						strvalue = new String( cStream, colStart, colEnd-colStart );
					}
					gc1.setCellDataAfterLC(strvalue);
				}

				if (rewrite) {

					privatefireTableRowsUpdated(aRow, aRow);

				}

			}

			if (gofire) {

				privatefireTableRowsInserted(aRow, aRow);

			}

		} // if ROW>=0

	} // insertValueAt

	/**
	 * type 0 clears the icon, 1 the hidden data and 2 the text. Out-of-range cells and other types
	 * do nothing.
	 */
	public void delValueAt(int type, int aRow, int aColumn) {

		int numColumn = this.getDataColumnSize();
		int gridarraysize = gridarray.size();

		if (aRow >= 0 && aRow < gridarraysize) { // the elements in general
			if (aColumn >= 0 && aColumn < numColumn) {
				GridCell gc1 = intgetValueAt(aRow, aColumn);

				if (gc1 != null) { // could clear cell content

					if (type == 0) {
						gc1.setIcon(null);

					} else if (type == 1) {
						gc1.setCellHidden(null);

					} else if (type == 2) {
						gc1.setText(null);
					}
				}
			}
		}
	}

	public GridCell setCellFont(int aRow, int aCol, LocalFontCmp f, int c,
			int cs) {

		GridCell gc1 = null;

		// Returns null and changes nothing when the cell is out of range or absent.
		if (aRow < this.getRowCount()
				&& aCol < this.getDataColumnSize()
				&& (gc1 = intgetValueAt(aRow, aCol)) != null) {
			gc1.setCellFont(f, c, cs);
		}
		return gc1;
	}

	public GridCell getValueAt(int i, int j) {
		// Negative indexes give null instead of reaching the model.
		if (i >= 0 && j >= 0) {
			return (GridCell) getModel().getValueAt(i, j);
		} else
			return null;
	}

	public int getRowColor() {
		return getRowColor(false, false);
	}

	/**
	 * -1, meaning the current row has no attributes, is reported as 0.
	 */
	public int getRowColor(boolean isfg, boolean isback) {
		int Return = intgetRowColor(isfg, isback);
		if (Return == -1)
			Return = 0;
		return Return;

	}

	private int intgetRowColor(boolean isfg, boolean isback) {
		int Return = -1;

		ElemAttributes ea = null;
		// prop_Y indexes scrAttrROW, which includes the heading rows.
		if (Return == -1 && scrAttrROW.size() > prop_Y
				&& (ea = (ElemAttributes) scrAttrROW.elementAt(prop_Y)) != null) {
			if (isfg) {
				Return = ea.getPropColorForeground();
			} else if (isback) {
				Return = ea.getPropColorBackground();
			} else {
				Return = ea.getPropColor();
			}
		}

		return Return;
	}

	public int getRowFont() {
		int Return = 0;
		ElemAttributes ea = null;
		if (scrAttrROW.size() > prop_Y
				&& (ea = (ElemAttributes) scrAttrROW.elementAt(prop_Y)) != null) {
			Return = ea.getPropFont();
		}
		return Return;
	}

	private int intgetRowProtection(int row) {
		ElemAttributes Return = null;
		int retval = -1;

		if (scrAttrROW.size() > row
				&& (Return = (ElemAttributes) scrAttrROW.elementAt(row)) != null) {
			retval = Return.getProtection();

		}

		return retval;
	}

	public int getRowProtection() {
		int p = -1;

		// A row without attributes reports protection 0.
		if ((p = intgetRowProtection(prop_Y)) == -1) {
			return 0;
		}
		return p;
	}

	public int getRowCount() {
		return getModel().getRowCount();
	}

	public Object firstElement() {
		return gridarray.firstElement();
	}

	public GridViewS(RemoteGrid p, boolean ispaged) {
		parent = p; // associate RemoteGrid and GridView
		style_PAGED = ispaged;

		font = new SwingFontCmp(p.getGuiFactory(),
				new Font("Monospaced", Font.PLAIN, 12));

	}

	public void buildGrid(int x, int y) {
		dataModel = new GridModelStandard(this);
		dem = new DragEventManager();

		headarraycell = new Vector();

		// -1 in all four entries means no region is set.
		pointRegionColor[0] = -1;
		pointRegionColor[1] = -1;
		pointRegionColor[2] = -1;
		pointRegionColor[3] = -1;

		pointDragRegionColor[0] = -1;
		pointDragRegionColor[1] = -1;
		pointDragRegionColor[2] = -1;
		pointDragRegionColor[3] = -1;

		for (int i = 0; i < 8; i++) {
			searchOptions[i] = 0;
		}

		searchOptions[7] = -1;

		// One data column starting at offset 1 puts the whole record in a single cell until other
		// offsets are set.
		dataColumn.addElement("1");
		displayColumn.addElement("1");
		rowin2rows = 0;
		changeDataColumn = true;
		changeDisplayColumn = true;

		hiderowscols = new GridModelHideRowsCols(this, dataModel);
		// Model chain is dataModel, then hiderowscols, then sorter when sortable, then the table.
		// Without sorting, the table also listens to dataModel directly.
		if (style_SORTABLE_COLUMNS == true) {

			sorter = new GridModelSorter(this, hiderowscols);

			table = new GridJTable(this, sorter);
			sorter.setTableHeader(table.getTableHeader());
		} else {

			table = new GridJTable(this, hiderowscols);
			dataModel.addTableModelListener(table);
		}

		// KEY_TYPED events carry no key code, so the code from the preceding KEY_PRESSED is saved
		// and passed to mapKey.
		jtfed = new JTextField("OK") {
			protected void processEvent(AWTEvent e) {
				switch (e.getID()) {
				case KeyEvent.KEY_TYPED:
					GridViewS.this.parent.getGuiFactory().getRemoteVirtualKeyboard().mapKey(
							(KeyEvent) e, lastKeyCode);
					break;
				case KeyEvent.KEY_PRESSED:
					lastKeyCode = ((KeyEvent) e).getKeyCode();
					break;
				}
				super.processEvent(e);
			}
		};
		defEditor = new GridCellEditor(this, jtfed);
		defRenderer = new GridCellRenderer(this);
		this.setLayout(new BorderLayout(0, 0));

		this.setHW();

		table.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
		table.setCellSelectionEnabled(true);
		table.setShowHorizontalLines(false);
		table.setShowVerticalLines(false);

		table.setRowMargin(0);
		table.setIntercellSpacing(new Dimension(0, 0));
		table.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		table.setAutoCreateColumnsFromModel(true); // to display from the model

		gridmouselistener = new GridMouseListenerAdapter(this, "TABLE", false,
				table);

		gridmousemotionlistener = new GridMouseMotionListenerAdapter(this,
				"TABLE MOTION", false, table);

		table.addKeyListener(this);
		table.addFocusListener(this);

		table.setDefaultRenderer(GridCell.class, defRenderer);
		table.setDefaultEditor(GridCell.class, defEditor);

		// The header is kept here before it is detached from the table, so the mouse and popup
		// listeners can still be attached to it.
		jtH = table.getTableHeader();

		gridmouselistenerH = new GridMouseListenerAdapter(this, "HEADER",
				true, table);

		gridmousemotionlistenerH = new GridMouseMotionListenerAdapter(this,
				"HEADER MOTION", true, table);

		jtH.setReorderingAllowed(false); // grid not reorderable
		jtH.setResizingAllowed(false);

		if (havePopupListener()) {
			jtH.addMouseListener(parent.getPopupListener());
		}

		table.setTableHeader(null);
		table.setBorder(null);

		this.setBorder();

		// Form global settings
		if (parent.getBackground() != null)
			this.setBackground(parent.getBackground());

		if (parent.getForeground() != null)
			this.setForeground(parent.getForeground());

		if (parent.font != null) {
			table.setFont(parent.font.getFont());
		}
		// rows beyond the end read as null instead of failing
		this.scrAttrROW = (Vector) new Vector(0) {
			public Object elementAt(int r) {
				if (r >= scrAttrROW.size()) {
					return null;
				} else {
					return super.elementAt(r);
				}
			}
		};

		scrAttrCOLUMN = new Vector();

		colorROW_PATTERN = new Vector();
		colorROW_PATTERN_BACKGROUND = new Vector();
		colorROW_PATTERN_FOREGROUND = new Vector();

		prop_NUM_COL_HEADINGS = 0;
		prop_VIRTUAL_WIDTH = 0;

		prop_VPADDING = 50;

		// -1 means no start position yet.
		prop_START_X = prop_START_Y = -1;
		prop_NUM_ROWS = prop_NUM_ROWS_remaining = 0;
		prop_FILE_POS = 0;

		this.intsetFont(font);

	}

} // GridViewS
