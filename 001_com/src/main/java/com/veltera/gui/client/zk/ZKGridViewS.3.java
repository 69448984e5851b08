package com.veltera.gui.client.zk;
import com.veltera.gui.Constants;
import com.veltera.types.CobolVar;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.UnsupportedEncodingException;
import java.util.Vector;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zkex.zul.Borderlayout;
import org.zkoss.zkex.zul.Center;
import org.zkoss.zkex.zul.Fisheye;
import org.zkoss.zkex.zul.Fisheyebar;
import org.zkoss.zul.Box;
import org.zkoss.zul.Button;
import org.zkoss.zul.Vbox;

/**
 * The data of the grid is stored in the headarraycell Vector, indexed by aRow and aColumn.
 */
public class ZKGridViewS extends Box implements GridConstant, Constants, ZKConstants {
	GridJTable table = null;
	GridModelSorter sorter = null;
	LocalFontCmp font;
	public boolean style_ROW_HEADINGS;		/* 1: show row headings			    */
	public boolean style_PAGED;			/* 1: set paged grid			    */
	public boolean style_SORTABLE_COLUMNS;		/* 1: make columns sortable         */
	int prop_VPADDING;
	int prop_Y = -1;
	int prop_X = -1;
	int prop_NUM_ROWS;
	int prop_VIRTUAL_WIDTH;
	int prop_START_X;
	int prop_START_Y;
	int prop_FILE_POS;
	int prop_NUM_COL_HEADINGS;
	int prop_LAST_ROW;
	int prop_MASS_UPDATE;
	int prop_NUM_ROWS_remaining;
	private String StyleTot = "";
	private Color backgroundwindow;
	private boolean isexplorer;
	public String sclass;
	RemoteGrid parent;

	Borderlayout mainsrcpanel = null;
	Center gridPanel = null;
	private Vbox divbutton;
	private Fisheyebar fseyebar;
	private boolean stylebutton1 = false; //if true you can see fisheye buttons
	private Button[] buttons;
	private GridModel dataModel = null;
	Vector dataColumn = new Vector(0);		/* data-column offsets		 	*/
	boolean changeDataColumn;
	Vector displayColumn = new Vector(0);	        /* columns to be displayed	 		*/
	boolean changeDisplayColumn;
	int rowin2rows = 0;		/* number of rows in two rows grid			*/
	Vector rowDividers = new Vector(0);		/* location of the row dividers in datagrid		*/
	GridCellRenderer defRenderer = null;
	float lines;
	
	Vector headarraycell = null;
	Vector scrAttrROW = null;			/* row attributes		 	*/
	Vector scrAttrCOLUMN = null;		/* column attributes			*/
	Vector colorROW_PATTERN = null;			/* color associated to single occurance of pattern	*/
	Vector colorROW_PATTERN_BACKGROUND = null; /* color associated to single occurance of pattern */
	Vector colorROW_PATTERN_FOREGROUND = null; /* color associated to single occurance of pattern */
	int[] pointRegionColor = new int[4];
	int[] pointDragRegionColor = new int[4];
	int changeCellData = -1;	//index of the column changed in headarraycell, -1 when none
	boolean changeRecordData = false;	//true when a whole record has been written in headarraycell
	private int lastrowin = 0;
	private int[] searchOptions = new int[8];
	
	Vector gridarray = new Vector();
	int ww, hh;
	
	/**
	 * Uses the current row prop_Y. The result is -1 when the row has no attributes, unlike
	 * getRowFont, which gives 0.
	 */
	private  int intgetRowColor(boolean isfg, boolean isback) {
		int Return = -1;
		ElemAttributes ea = null;

		if (Return == -1 && scrAttrROW.size() > prop_Y)	{
			if ((ea = (ElemAttributes) scrAttrROW.elementAt(prop_Y)) != null) {
				if (isfg)  Return = ea.getPropColorForeground();
				else if (isback) Return = ea.getPropColorBackground();
				else Return = ea.getPropColor();
			}
		}
		return Return;
	}

	public  int getRowFont() {
		int Return = 0;
		ElemAttributes ea = null;
		
		if (scrAttrROW.size() > prop_Y) {
			if ((ea = (ElemAttributes) scrAttrROW.elementAt(prop_Y)) != null) {
				Return = ea.getPropFont();
			}
		}
		return Return;
	}

	private int intgetRowProtection(int row) {
		ElemAttributes Return = null;
		int retval = -1;

		if (scrAttrROW.size() > row) {
			if ((Return = (ElemAttributes) scrAttrROW.elementAt(row)) != null) {
				retval = Return.getProtection();
			}
		}
		return retval;
	}

	public int getRowProtection() {
		int p = -1;
		// An unset protection (-1) is reported as 0.
		if ((p = intgetRowProtection(prop_Y)) == -1) return 0;
		return p;
	}

	public int getRowCount() {
		return getModel().getRowCount();
	}

	public int getgridarrayIndexOf(Object obj) {
		return gridarray.indexOf(obj);
	}

	public Object firstElement() {
		return gridarray.firstElement();
	}

	/**
	 * Constructor for RemoteGrid
	 * @param p the RemoteGrid parent.
	 * @param ispaged true it is paged otherwise not.
	 */
	public ZKGridViewS(RemoteGrid p, boolean ispaged) {
		parent = p;
		style_PAGED = ispaged;
	
		StyleTot = "position:absolute;";  // default style

	}
	
	/**
	 * Builds the table, its data model and the renderer.
	 */
	public void buildGrid(int x, int y)  {
		if (parent.getGuiFactory() != null && parent.getGuiFactory().getClientInfo() != null) {
			isexplorer = parent.getGuiFactory().getClientInfo().isExplorer();
		}
		dataModel = new GridModelStandard(this);
		headarraycell = new Vector();
		// Both regions start at -1 in every coordinate.
		pointRegionColor[0] = -1;
		pointRegionColor[1] = -1;
		pointRegionColor[2] = -1;
		pointRegionColor[3] = -1;
		pointDragRegionColor[0] = -1;
		pointDragRegionColor[1] = -1;
		pointDragRegionColor[2] = -1;
		pointDragRegionColor[3] = -1;
		// All search options start at 0 except the last one, which is -1.
		for (int i = 0; i < 8; i++) searchOptions[i] = 0;
		searchOptions[7] = -1;
		//to define the first column	
		dataColumn.addElement("1");
		displayColumn.addElement("1");  /* Init to 1*/
		rowin2rows = 0;		/* number of rows in two rows grid			*/		
		changeDataColumn = true;
		changeDisplayColumn = true;
		// The sorter wraps the model only when style_SORTABLE_COLUMNS is already set at this
		// point. Setting it later has no effect on the table.
		if (style_SORTABLE_COLUMNS) {
			sorter = new GridModelSorter(this, dataModel);
			table = new GridJTable(this, sorter);
		} else {
			table = new GridJTable(this, dataModel);
		}
		
		// Adds the one table column matching the initial single display column, whose index is
		// displayColumn.size() - 1, which is 0.
		getJTable().getColumnModel().addColumn(new TableColumn(displayColumn.size() - 1)); 

		setColumnSize();
		if (sclass != null) {
			table.setSclass(sclass);
		}

		table.getRows().setStyle("padding:0px;");

		defRenderer = new GridCellRenderer(this);

		// parent.parentWindow must be a RemoteDisplayWindow, or this cast throws.
		int idx = ((RemoteDisplayWindow) parent.parentWindow).getBackgroundIdx();
		backgroundwindow = parent.getGuiFactory().getRemotePalette().getDefaultColor(idx);

		setHW();

		table.setRowRenderer(defRenderer);


		table.addEventListener("onCancel", new EventListener() {
			public void onEvent(Event evt) {
				defRenderer.oncancellistener(evt);
			}
		});
		table.addEventListener("onOK", new EventListener() {
			public void onEvent(Event evt) {
				defRenderer.onoklistener(evt);
			}
		});


		if (parent.getBackground() != null) {
			setBackground(parent.getBackground());
		}
		if (parent.getForeground() != null) {
			setForeground(parent.getForeground());
		}
		
		if (parent.font != null) {
			java.awt.Font fn = parent.font.getFont();
			if (fn != null) {
				intsetStyleGrid(ZkUtility.fontToStr(fn));
			}
		}



		// Reading past the end of this vector yields null instead of throwing. The row attribute
		// getters depend on that, and they only work once buildGrid has created it here.
		scrAttrROW = new Vector(0) {
			public Object elementAt(int r) {
				if (r >= scrAttrROW.size()) return null;
				return super.elementAt(r);
			}
		};
		scrAttrCOLUMN = new Vector();
		colorROW_PATTERN = new Vector();
		colorROW_PATTERN_BACKGROUND = new Vector();
		colorROW_PATTERN_FOREGROUND = new Vector();
		prop_NUM_COL_HEADINGS = 0;		/* 1: display column headings			    */
		prop_VIRTUAL_WIDTH = 0;
		prop_VPADDING = 50;
		prop_START_X = -1;
		prop_START_Y = -1;
		prop_NUM_ROWS = 0;		/* number of rows			            */
		prop_NUM_ROWS_remaining = 0;		/* number of rows remaining		    */
		prop_FILE_POS = 0;
		intsetFont(font);
	}

	/**
	 * internal
	 * <p>
	 * In this method make the display of jtable and panel of button.
	 */
	private void setHW() {
		mainsrcpanel = new Borderlayout();
		gridPanel = new Center();
		gridPanel.setFlex(true);
		mainsrcpanel.appendChild(gridPanel);	
		appendChild(mainsrcpanel);
		
		// In a paged grid the buttons are added to the main window rather than to this box. In
		// both cases the table goes into the center panel.
		if (style_PAGED) {
			if (divbutton == null)  {
				
				String stylecc = "border:none;";
				createButtonPanel();
			
		
				gridPanel.appendChild(table);
				if (backgroundwindow != null) {
					stylecc += "background:" + ZkUtility.intToStrHEX(backgroundwindow) +  ";";
				}
				gridPanel.setStyle(stylecc);
			}
		} else {
			gridPanel.appendChild(table);

		}
		
		if (ww > 0 && hh > 0) {
			setSize(ww, hh);
		}
		setLocation();
	}
	
	/**
	 * private CreateButtonPanel
	 */
	private void createButtonPanel() {
		// Keeps a second call from adding another set of buttons to the main window.
		if (divbutton != null) return;
		BorderedFrame bf = ((RemoteDisplayWindow) parent.parentWindow).getMainWindow();

		//button panel
		divbutton = new Vbox();
		divbutton.setAlign("center");
		divbutton.setPack("center");
		divbutton.setSpacing("0");
		divbutton.setStyle("position:absolute;border:none;");
		divbutton.setWidth(ZkUtility.intToStrSFX(20, "px"));

		if (stylebutton1) {
			fseyebar = new Fisheyebar();
			fseyebar.setStyle("position:absolute;");
			fseyebar.setOrient("vertical");
			
			fseyebar.setAttachEdge("top");
			fseyebar.setItemWidth(20); 
			
			fseyebar.setItemHeight(30);
			fseyebar.setItemMaxHeight(100);
			fseyebar.setItemMaxWidth(20);
			fseyebar.setZIndex(1);
	
	
			createFisheye(true, "First", "feyefirst.png", 16423);
			createFisheye(true, "Prev", "feyeprev.png", 16420);
			createFisheye(true, "Page Prev", "feyepageprev.png", 16422);
			createFisheye(true, "Page Succ", "feyepagesucc.png", 16421);
			createFisheye(true, "Succ", "feyesucc.png", 16419);
			createFisheye(true, "Last", "feyelast.png", 16424);
			
			bf.add(fseyebar);  //add fisheye panel
			
		} else {
			buttons = new Button[6];
			buttons[0] = createButton(true,  "first.gif", 16423);
			buttons[1] = createButton(true,  "prev.gif", 16420);
			buttons[2] = createButton(true,  "pageprev.gif", 16422);
			buttons[3] = createButton(true,  "pagesucc.gif", 16421);
			buttons[4] = createButton(true,  "succ.gif", 16419);
			buttons[5] = createButton(true,  "last.gif", 16424);
			bf.add(divbutton);  //add button panel
		}
	}



	private void createFisheye(boolean bvisible, final String lbl, String bimggif, final int bevtclick) {
		Fisheye b = new Fisheye();
		b.setLabel(lbl);
		b.setImage("/resource/images/" + bimggif);
		b.addEventListener("onClick", new EventListener() {
			public void onEvent(Event evt) {
				fireEvents(bevtclick);
				table.focus();
			}
		});

		fseyebar.appendChild(b);

	}

/**
 * Creates a paging button that fires the bevtclick event when clicked
 */
	private Button createButton(boolean bvisible, String bimggif, final int bevtclick) {
		Button b = new Button();
		b.setVisible(bvisible);
		b.setImage("/resource/images/" + bimggif);
		b.addEventListener("onClick", new EventListener() {
			public void onEvent(Event evt) {
				fireEvents(bevtclick);
				table.focus();
			}
		});
		
		if (divbutton != null) {
			divbutton.appendChild(b);
		}
		return b;
	}
	
	
		
	private void buildRowHeadings() {
	}	


	public void setULC() {
		
	}	

	public Rectangle internalgetBounds() {
		Rectangle Return = getBounds();
		return Return;
	}


	public void intsetSize(int w, int h) {
	}
	
	/**
	 * Returns the color of the current column (prop_X), 0 when none is set.
	 */
	public int getColumnColor() {
		return getColumnColor(false, false);
	}

	public int getColumnColor(boolean isfg, boolean isback) {
		int Return = intgetColumnColor(isfg, isback);
		return (Return == -1) ? 0 : Return;
	}


	public int intgetColumnColor(boolean isfg, boolean isback) {
		
		int Return = -1;
		
		// No current column gives -1, which getColumnColor turns into 0.
		if (prop_X < 0) return Return;
		
		if (Return == -1 && scrAttrCOLUMN.size() > prop_X 
				&& (ElemAttributes) scrAttrCOLUMN.elementAt(prop_X) != null) {
			if (isfg) {
				Return = ((ElemAttributes) scrAttrCOLUMN.elementAt(prop_X)).getPropColorForeground();
			} else if (isback) {
				Return = ((ElemAttributes) scrAttrCOLUMN.elementAt(prop_X)).getPropColorBackground();
			} else {
				Return = ((ElemAttributes) scrAttrCOLUMN.elementAt(prop_X)).getPropColor();
			}
		}

		return Return;
	}	


	/**
	 * Returns the protection of the column, 1 when col &lt; 0, -1 when it is not set.
	 */
	private int intgetColumnProtection(int col) {
		ElemAttributes Return = null;
		int retval = -1;
	
		// A negative column, for example no current column, counts as protection 1.
		if (col < 0) return 1;
		
		if (scrAttrCOLUMN.size() > col) {
			if ((Return = (ElemAttributes) scrAttrCOLUMN.elementAt(col)) != null) {
				retval = Return.getProtection();
			}
		}
		return retval;
	}
	
	public int getColumnProtection() {
		int p = -1;
		
		// An unset column protection (-1) is reported as 0.
		if ((p = intgetColumnProtection(prop_X)) == -1) return 0;
		return p;
	}	

	public int getColumnFont() {
		int Return = 0;

		// With no current column the parent's font id is used.
		if (prop_X < 0) {
			return parent.fontId;
		}

		if (scrAttrCOLUMN.size() > prop_X)	{
			Return = ((ElemAttributes) scrAttrCOLUMN.elementAt(prop_X)).getPropFont();
		}

		return Return;
	}


	public TableColumn getColumnResized() {
		TableColumn Return = null;


		
		return Return;
	}	

	public LocalFontCmp getGridFont() {
		return font;
	}	


	/**
	 * Returns the file position for the "succ" (16419) and "prev" (16420) events.
	 */
	public int getFilePos(int bi) {
		int Return = 0;
		// The row count comes from lines, with any fraction dropped, unless prop_NUM_ROWS is
		// positive. For example, with end 10 and one heading row, "succ" from position 2 gives 9,
		// from 10 gives 1, and otherwise gives 2.
		int end = (int)lines;

		if (prop_NUM_ROWS > 0)	{
			end = prop_NUM_ROWS;
		}

		if (bi == 16419)	{
			// This sentinel file position maps to the first row after the last page, end -
			// headings + 1.
			if (prop_FILE_POS == 2147418113)	{
				Return = end - getNumColHeadings() + 1;
			} else if (prop_FILE_POS == end)	{
				Return = 1;
			} else if (prop_FILE_POS == getNumColHeadings() + 1)	{
				Return = end - getNumColHeadings();
			} else {
				Return = getNumColHeadings() + 1;
			}
		} else if (bi == 16420)	{
			// This sentinel file position maps to end - headings + 1 for "prev".
			if (prop_FILE_POS == 2147418114)	{
				Return = end - getNumColHeadings() + 1;
			} else if (prop_FILE_POS == end)	{
				Return = end - getNumColHeadings();
			} else {
				Return = 1;
			}
		}
		
		return Return;
	}
	
	public void gestEditorInsertionValue(GridCell jtf, int edRow, int edCol) {
		int i = 0;
		String str = jtf.getText();

		getModel().convertColumnIndexToModel(edCol);
		/* Get Absolute Record # */
		int row = getAbsoluteRowModel(edRow) + getNumColHeadings();
		
		if (str.length() > 0) {
			// The last row is extended only for a grid with prop_NUM_ROWS -1, and only when text
			// is typed past the current last row. The cursor is then put back on the edited cell.
			if (row + 1 > lastrowin && prop_NUM_ROWS == -1) {
				lastrowin = row + 1;
				prop_LAST_ROW = row + 1;
				//minorare il rowinremaining
				if (prop_NUM_ROWS_remaining > 0) {
					prop_NUM_ROWS_remaining--;
				}
				//ricalcolo le righe
				buildNumRows_1();

			
				//ri-sistemo il cursore in ogni caso
				setCursorPosition(edRow, edCol);
			}
		} else if (str.length() == 0 && row + 1 == prop_LAST_ROW) {
			searchRowNotEmpty(edRow);
		}
	}

	public Vector getRowDividers() {
		return rowDividers;
	}

	/**
	 * return changeCellData
	 */
	public int getChangeCellData() {
		return changeCellData;
	}

	/**
	 * set changeCellData
	 */
	public void setChangeCellData(int b) {
		changeCellData = b;
	}

	/**
	 *return changeRecordData
	 */
	public boolean getChangeRecordData() {
		return changeRecordData;
	}

	/**
	 * set changeRecordData
	 */
	public void setChangeRecordData(boolean b) {
		changeRecordData = b;
	}

	/**
	 * Returns the cell of headarraycell at aRow, aColumn, or null.
	 */
	public Object getHeaderValueAt(int aRow, int aColumn) {
		if (headarraycell.size() > aRow) {
			if (headarraycell.elementAt(aRow) != null && 
				aColumn < ((Vector)headarraycell.elementAt(aRow)).size()) {
				return ((Vector)headarraycell.elementAt(aRow)).elementAt(aColumn);
			}
		}
		return null;
	}

	/**
	 * Writes value in headarraycell, in one column or, with aColumn -1, in the whole record.
	 */
	private void setHeaderValueAt(Object value, int aRow, int aColumn, boolean rewrite, 
			boolean calclastrow) {
		int i = 0;
		int j = 0;
		int numColumn = getDataColumnSize();
		String strvalue = null;
		int headarraycellsize = headarraycell.size();

		// The renderer is reset before any check, so even a call with a negative aRow resets it.
		defRenderer.resetGrid(false);	
 		/* if data has not been loaded into elements of 
		 * already vector headarraycell are inserted and also in the row attributes */
		if (aRow < 0) {
			return;
		}
		
		// A whole record (aColumn -1) written without rewrite past the current end is inserted at
		// aRow, not appended. A null entry is inserted into scrAttrROW at the same index so row
		// attributes stay aligned with the data rows.
		if (aColumn == -1 && !rewrite && aRow >= headarraycellsize) {
			Vector col = new Vector(numColumn);
			for (j = 0; j < numColumn; j++) {
				GridCell agc = new GridCell(this, aRow, j);
				col.add(agc);
			}
			headarraycell.insertElementAt(col, aRow);
			scrAttrROW.insertElementAt(null, aRow); //inserisco anche un elemento li per la riga vuoto
		} else if (aRow < headarraycellsize) {
			Vector col = (Vector) headarraycell.elementAt(aRow);
			// An existing record shorter than the current data column count is widened with new
			// cells. Cells already present keep their content.
			for (j = col.size(); j < numColumn; j++) {
				GridCell agc = new GridCell(this, i, j);
				col.add(agc);
			}
		} else {
			// Pads headarraycell with empty records up to and including aRow, so gaps before aRow
			// hold blank cells rather than leaving indexes missing. For example, size 2 and aRow 4
			// adds rows 2, 3 and 4.
			for (i = headarraycellsize; i <= aRow; i++) {
				Vector col = new Vector(numColumn);
				for (j = 0; j < numColumn; j++) {
					GridCell agc = new GridCell(this, i, j);
					col.add(agc);
				}
				headarraycell.add(col);
				// scrAttrROW only grows while it is shorter than gridarray plus headarraycell, so
				// attributes already set for those rows are not duplicated.
				if (scrAttrROW.size() < gridarray.size() + headarraycell.size()) {
					scrAttrROW.add(null);  //inserisco anche un elemento li per la riga vuoto
				}
			}
		}
		
		// A null value only makes sure storage for aRow exists. Nothing is written and no repaint
		// happens.
		if (value == null) {
			return;
		}			

		if (aColumn >= 0) {
			/* scrivo soltanto in una colonna */
			if (((GridCell)getHeaderValueAt(aRow, aColumn)) != null) {
				changeCellData = aColumn;
				if (value instanceof Byte) {
					((GridCell) getHeaderValueAt(aRow, aColumn)).setCellHidden((String)value);
				} else if (value instanceof String) {			
					((GridCell) getHeaderValueAt(aRow, aColumn)).setText((String)value);
				} else if (value instanceof GridCell) {
					if (((GridCell)value).getText() != null) {
						((GridCell) getHeaderValueAt(aRow, aColumn)).setText(((GridCell)value).getText());
					} else if (((GridCell)value).getIcon() != null) {
						GridCell ggc = (GridCell)value;
					}
				} else if (value instanceof GridItem) {
					((GridCell) getHeaderValueAt(aRow, aColumn)).setLoadedInBytes(((GridItem)value).bytes != null);
					((GridCell) getHeaderValueAt(aRow, aColumn)).setText(((GridItem)value).toString());
				}
			 
				// With prop_MASS_UPDATE nonzero the repaint is left to the caller, which lets many
				// cells be written before one redraw.
				if (prop_MASS_UPDATE == 0) {
					resizeandrepaintHeader();
				}

				if (aRow == 0 && aColumn == 0) {
					setULC();
				}
			}
		/* scrivo sulle colonne (record) */
		} else if (aColumn == -1) {
			int colStart = -1;
			int colEnd = -1;
			int len = -1;
			int indCol = -1;
			GridCell gc = null;
			GridItem item = (GridItem) value;
			char[] cStream = null;
			byte[] bStream = null;
			boolean alreadyagg = false;
			
			if (item.bytes != null) {
				bStream = item.bytes;
				len = bStream.length;
			} else {
				cStream = ((GridItem)item).text.toCharArray();
				len = cStream.length;
			}
			changeRecordData = true;
			// Splits the record by the 1-based offsets in dataColumn. Each column runs from its
			// offset up to the next one, and the last column runs to the end. For example, offsets
			// 1, 5, 9 on a 10-character record give the ranges [0,4), [4,8) and [8,10).
			for (j = 0; j < numColumn; j++) {
				indCol = j;
				gc = ((GridCell) getHeaderValueAt(aRow, j));
				if (dataColumn.size() >= 1) {
					if (indCol < dataColumn.size()) {
						colStart = (int)dataColumnElementAt(indCol) - 1;

						if ((indCol + 1) < dataColumn.size()) {
							colEnd = (int)dataColumnElementAt(indCol + 1) - 1;
						} else {
							colEnd = len;
						}
						// Offsets that go backwards stop the split. The remaining cells keep their
						// old text, and no data is stored after the last column.
						if (colStart > colEnd) {
							break;
						}
						// A column starting beyond the record length is shown as "." instead of
						// being cut from the data.
						if (colStart > len) {
							((GridCell) getHeaderValueAt(aRow, j)).setText(".");
						} else {
							// A column that would run past the end is clipped to the record
							// length. A short record therefore fills its last column only partly.
							if (colEnd > len) {
								colEnd = len;
							}
							((GridCell) getHeaderValueAt(aRow, j)).setLoadedInBytes(bStream != null);
							if (bStream != null) {
								try {
									strvalue = new String(bStream, colStart, colEnd - colStart, GridItem.encoding);
								} catch (UnsupportedEncodingException e) {
									strvalue = "";
								}
							} else {
								strvalue = new String(cStream, colStart, colEnd - colStart);
							}
							((GridCell) getHeaderValueAt(aRow, j)).setText(strvalue);
						}
					} else if (indCol >= 1) {
						((GridCell) getHeaderValueAt(aRow, j)).setText(".");						
					} else {
						strvalue = ((GridItem)value).toString();
						((GridCell) getHeaderValueAt(aRow, j)).setText(strvalue);						
					}
				} else {
					strvalue = ((GridItem)value).toString();
					((GridCell) getHeaderValueAt(aRow, j)).setText(strvalue);
				}
			
				// The last row is updated at most once per record, on the first non-blank cell.
				// Column 0 is skipped when row headings are shown, so a heading alone never counts
				// as data.
				if (calclastrow) {
					if (strvalue != null
							&& strvalue.trim().length() > 0 
							&& !alreadyagg
							&& (!style_ROW_HEADINGS || j > 0)) {
						aggLastRow(aRow, j, true);
						alreadyagg = true;
					}
					strvalue = null;
				}

				if ((aRow == 0) && (j == 0)) {
					setULC();
				}
			}
			
			if (gc != null) {
				/* data left after the last column */
				if (j == numColumn && colEnd < len) {
					colStart = colEnd;
					colEnd = len;
					gc.setLoadedInBytes(bStream != null);
					if (bStream != null) {
						try {
							strvalue = new String(bStream, colStart, colEnd - colStart, GridItem.encoding);
						} catch (UnsupportedEncodingException e) {
							strvalue = "";
						}
					} else {
						strvalue = new String(cStream, colStart, colEnd - colStart);
					}
					gc.setCellDataAfterLC(strvalue);
				}
			}

			if (prop_MASS_UPDATE == 0) {
				resizeandrepaintHeader();
			}
		}

	}
	
	public static class GridItem {
		static final String encoding = CobolVar.encoding;
		byte[] bytes;
		String text;
		
		GridItem(String text) {
			this.text = text;
		}
		/**
		 * The bytes are decoded with the COBOL runtime encoding. If that encoding is unsupported,
		 * the text is empty but the bytes are kept.
		 */
		GridItem(byte[] bytes) {
			this.bytes= bytes;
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

}
