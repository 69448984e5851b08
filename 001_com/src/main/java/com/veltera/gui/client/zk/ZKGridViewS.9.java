package com.veltera.gui.client.zk;

import com.veltera.gui.ColorCmp;
import com.veltera.gui.Constants;
import java.awt.Point;
import java.util.Enumeration;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Box;
import org.zkoss.zul.Column;
import org.zkoss.zul.Columns;

public class ZKGridViewS extends Box implements GridConstant, Constants, ZKConstants {

	GridModelSorter sorter = null;
	LocalFontCmp	font;

	public boolean style_HSCROLL;
	public boolean style_CENTERED_HEADINGS;
	public boolean style_PAGED;

	int prop_Y = -1;
	int prop_X = -1;

	int prop_NUM_ROWS;

	int prop_CURSOR_Y;
	int prop_CURSOR_X;
	int prop_VIRTUAL_WIDTH;

	int prop_CURSOR_FRAME_WIDTH = 2;
	
	int prop_CURSOR_FRAME_WIDTH_DEFAULT = 2;

	

	int prop_FILE_POS;

	int prop_NUM_COL_HEADINGS;
	int prop_LAST_ROW;
	int prop_MASS_UPDATE;
	int orig_prop_MASS_UPDATE;

	boolean fireTableStructureChanged;
	int prop_NUM_ROWS_remaining;

	private LocalFontCmp headingFont;

	RemoteGrid parent;
	Vector dataColumn = new Vector(0);
	boolean changeDataColumn;

	Vector displayColumn = new Vector(0);
	boolean changeDisplayColumn;

	int rowin2rows = 0;

	
	Vector alignment = new Vector(0);
	Vector dividers = new Vector(0);
	Vector rowDividers = new Vector(0);

	
	Vector separation = new Vector(0);

	
	Vector dataType = new Vector(0);
	
	Vector columnsWidth = new Vector(0);

	GridCellRenderer defRenderer = null;

	float columns;
	float lines;

	Vector hidecolumns = null;

	Vector headarraycell = null;
	Vector scrAttrROW = null;
	boolean initCursorPosition = true;
	private int lastrowin = 0;
	
	Vector	gridarray = new Vector();

	public void setDataColumns(String[] v) {
		int value = 0;
		int valueold = 0;

		// An equal-length list that matches the current one value by value leaves changeDataColumn
		// untouched, so no rebuild happens; the flag is never cleared here, so once set every
		// later call rebuilds.
		if (v.length == dataColumn.size()) {
			for (int i = 0; i < v.length; i++) {
				value = Integer.parseInt(v[i]);
				valueold = Integer.parseInt((String) dataColumn.elementAt(i));
				if (value != valueold) {
					changeDataColumn = true;
					break;
				}

			}

		} else
			changeDataColumn = true;

		// The rebuild always keeps "1" as the first data column and skips any incoming 1, so
		// column 1 is never duplicated whatever order the caller sends.
		if (changeDataColumn) {
			dataColumn.removeAllElements();
			dataColumn.addElement("1");
			for (int i = 0; i < v.length; i++) {
				/* already inserted */
				if (Integer.parseInt(v[i]) != 1)
					dataColumn.add(new String(v[i]));
			}

		}

	}

	public void setDataColumns(int v) {

		int value = v;
		changeDataColumn = true;

		if (value == 0) /* reset data columns */{
			dataColumn.removeAllElements();
			dataColumn.addElement("1");

		} else
		/*
		 * reset e display data column gia' settata, allora controllare rispetto
		 * alla dimensione X della cella
		 */
		if (dataColumn.size() == 1 && value == 1)
			intsetColumnSize(0, 0.0F);
		else {
			// The list stays sorted ascending with no duplicates: an equal value returns
			// unchanged, a smaller one is inserted before the first larger entry, and only a value
			// above all entries is appended.
			Integer newValue = new Integer(value);

			Enumeration e = dataColumn.elements();
			Integer ds;
			int i = 0;
			String dss;
			while (e.hasMoreElements()) {

				dss = (String) e.nextElement();
				ds = new Integer(dss);
				if (newValue.compareTo(ds) == 0)
					return; /* non opero le modifiche */

				if (newValue.compareTo(ds) < 0) {
					dataColumn.add(i, newValue.toString());
					return; /* mi fermo sull'inserimento */
				}
				i++;

			}
			dataColumn.addElement(newValue.toString());

		}

	}
	
	/**
	 * Pads every row of the body and of the headings with new GridCell objects until each has
	 * getDataColumnSize() cells; rows already that long are left as they are, so calling it twice
	 * adds nothing.
	 */
	private void createCell(){
		GridCell agc = null;
		for (int i = 0; i < gridarray.size(); i++) {		
			int	numColumn = getDataColumnSize();
			Vector col = (Vector) gridarray.elementAt(i);
			agc = null;
			for (int j = col.size(); j < numColumn; j++) {
				agc = new GridCell(this,i,j);
				col.add(agc);
			}
		}

		for (int i = 0; i < headarraycell.size(); i++) {		
			int	numColumn = getDataColumnSize();
			Vector col = (Vector) headarraycell.elementAt(i);
			agc = null;
			for (int j = col.size(); j < numColumn; j++) {
				agc = new GridCell(this,i,j);
				col.add(agc);
			}
		}
	}

	public void setDisplayColumns(String[] values) {
		String[] v = values;
		int value = 0;

		int valueold = 0;
		if (v.length == displayColumn.size()) {
			for (int i = 0; i < v.length; i++) {
				value = Integer.parseInt(v[i]);
				valueold = Integer
						.parseInt((String) displayColumn.elementAt(i));
				if (value != valueold) {
					changeDisplayColumn = true;
					break;
				}
			}
		} else
			changeDisplayColumn = true;

		TableColumnModel columnModel = null;

		if (changeDisplayColumn) {

			buildDisplayColumn_1();
			rowin2rows = 0;

			for (int i = 0; i < v.length; i++) {
				value = Integer.parseInt(v[i]);
				// A leading 1 is skipped because buildDisplayColumn_1 already supplies the first
				// display column.
				if (i > 0 || value != 1) {

					// A later 1 starts a new visual row: rowin2rows counts the extra rows, and
					// each one turns on horizontal scrolling and resets the row height.
					if (value == 1) {
						rowin2rows++;
						setHScroll();
						initializeRowHeight(lines);
					} else
					if (value == 0) {
						rowin2rows = 0;
						buildDisplayColumn_1();
						createCell();
						continue;
					}

					// Offsets the column by the full width of every wrapped row before it; with
					// columns = 80 and rowin2rows = 1, a value of 5 is stored as 85.
					value = (int) (value + rowin2rows * columns);
					displayColumn.addElement(new Integer(value).toString());


					// During a mass update the table model is not touched; the flag records that
					// the structure must be rebuilt once the update ends.
					if (prop_MASS_UPDATE == 0) {
						
						getJTable().getColumnModel().addColumn(
								new TableColumn(displayColumn.size() - 1));
					} else {
						fireTableStructureChanged = true;

					}
				}
			}
			columnModel = getJTable().getColumnModel();
			createCell();
			privatefireTableStructureChanged();
			if (prop_MASS_UPDATE == 0) {
			
				setColumnSize();
				rebuildHeader(true);
				resizeandrepaintHeader();
			} else {
				fireTableStructureChanged = true;

			}
			// Data types depend on column widths, so a stored type list is applied again after the
			// columns change.
			if (myv != null) {
				dataType.removeAllElements();
				setDataType(myv);
			}
			columnModel = getJTable().getColumnModel();

		}

	}

	public void setDisplayColumns(int v) {
		int vv = v;
		int value = vv;
		
		changeDisplayColumn = true;
		// A 0 resets the display columns to the single first column and ends wrapping.
		if (value == 0) /* reset data columns */{

			rowin2rows = 0;
			buildDisplayColumn_1();
			
			createCell();
			if (prop_MASS_UPDATE == 0) {
				privatefireTableStructureChanged();
				setColumnSize();
				 resizeandrepaintHeader();
			} else {
				fireTableStructureChanged = true;

			}

		} else
		/*
		 * reset e display data column gia' settata, allora controllare rispetto
		 * alla dimensione X della cella
		 */
		if (displayColumn.size() == 1 && value == 1)
			setColumnSize();
		else {

			if (value == 1) {
				rowin2rows++;
				setHScroll();
				initializeRowHeight(lines);
			}

			// Uses the same wrapping offset as the array form, so columns after a 1 are shifted by
			// rowin2rows * columns.
			value = (int) (value + rowin2rows * columns);
			displayColumn.addElement(new Integer(value).toString());

	
				createCell();

			if (prop_MASS_UPDATE == 0) {
				
				getJTable().getColumnModel().addColumn(
						new TableColumn(displayColumn.size() - 1));
			} else {
				fireTableStructureChanged = true;

			}
			setColumnSize(displayColumn.size() - 1);

		}

	}

	

	public void setHideColumns(String[] v) {
				
		unsetAdjustableRows();		

	}

	/**
	 * prop_X names the column; a value of 0 shows it and any other value hides it.
	 */
	public void setHideColumns(int value) {
		unsetAdjustableRows();
		if (prop_MASS_UPDATE == 0) {
				Columns cls = getJTable().getColumns();
				Column c = null;
				if (cls != null && cls.getChildren() != null) {
					List lstch = cls.getChildren();
					// An index beyond the existing ZK columns is ignored silently.
					if (lstch != null && lstch.size() > prop_X) {
						c = (Column) lstch.get(prop_X);
						if (c != null) {
							c.setVisible(value == 0);
						}
					}
				}
			
		} else {
			if (hidecolumns == null)
				hidecolumns = new Vector();

			// During a mass update the (column, value) pair is queued at the front, so the newest
			// request comes first when the queue is read back.
			hidecolumns.insertElementAt(new Point(prop_X, value),0);
		}
		
		
	}

	public void setHideRows(String[] v) {
		
		unsetAdjustableRows();
	}

	public void setHideRows(int value) {
		// Only rows below the headings affect adjustable rows; hiding a heading row changes
		// nothing here.
		if (prop_Y >= getNumColHeadings()) {
			unsetAdjustableRows();
		}
		
	}

	public void setAlignment(String value) {
		// A blank value clears every alignment instead of adding an entry.
		if (value.equalsIgnoreCase(" ") || value.trim().length() == 0)
			alignment.removeAllElements();
		else

			alignment.addElement(value);

		if (prop_MASS_UPDATE == 0)
			privatefireTableDataChanged();
	}

	public void setAlignment(String[] values) {
		alignment.removeAllElements();
		for (int i = 0; i < values.length; i++)
			alignment.addElement(values[i]);

		if (prop_MASS_UPDATE == 0)
			privatefireTableDataChanged();
	}

	public void setSeparation(int value) {
		if (value == -1)
			separation.removeAllElements();
		else {
			// Separation is in tenths of the font width: with a width of 8 and a value of 5, the
			// stored gap is 8 * 5 / 10 = 4.
			Float f = new Float(font.getWidth() * value / 10);
			separation.addElement(f);
		}
		if (prop_MASS_UPDATE == 0)
			privatefireTableDataChanged();
	}

	public void setSeparation(String[] values) {

		Float f = null;
		int intValue = 0;
		separation.removeAllElements();
		for (int i = 0; i < values.length; i++) {
			// A fractional value is truncated toward zero before scaling, so "2.9" is treated as
			// 2.
			intValue = (int) Float.parseFloat(values[i]);
			f = new Float(font.getWidth() * intValue / 10);
			separation.addElement(f);
		}
		if (prop_MASS_UPDATE == 0)
			privatefireTableDataChanged();

	}

	public void setColumnDividers(int value) {
		if (value == -1)
			dividers.removeAllElements();
		else
			dividers.addElement(new Integer(value).toString());

		if (prop_MASS_UPDATE == 0)
			privatefireTableDataChanged();
		
		setDividerColorRH();
	}

	public void setColumnDividers(String[] values) {
		dividers.removeAllElements();
		for (int i = 0; i < values.length; i++)
			dividers.addElement(values[i]);

		if (prop_MASS_UPDATE == 0)
			privatefireTableDataChanged();

		setDividerColorRH();
	}

	public void setRowDividers(int value) {
		if (value == -1)
			rowDividers.removeAllElements();
		else
		rowDividers.addElement(new Integer(value).toString());
		parent.setRowsCols();
		setDividerColorRH();
	}

	public void setRowDividers(String[] values) {
		rowDividers.removeAllElements();
			for (int i = 0; i < values.length; i++)
				rowDividers.addElement(values[i]);
			parent.setRowsCols();
			setDividerColorRH();
	}

	
	/*
	 * Setta l'altezza di una o piu' riga/e
	 */
	
	public void intsetRowHeight(int idx, int h) {
		ElemAttributes Return = null;
		if ((Return = getBuildEA(idx, scrAttrROW)) != null) {
			Return.setDimHW(h);
		}
	}

	

	String[] myv = null;

	boolean activated;

	public void setDataType(String[] v) {
		String value = "";
		String valueold = "";
		boolean changeDataType = false;
		myv = v;
		if (v.length == dataType.size()) {

			DataType tmp = null;
			for (int i = 0; i < v.length; i++) {
				value = v[i];
				tmp = (DataType) dataType.elementAt(i);
				valueold = tmp.getStringOrig();
				if (!value.equalsIgnoreCase(valueold)) {
					changeDataType = true;
					break;
				}

			}

		} else
			changeDataType = true;

		if (changeDataType) {
			dataType.removeAllElements();

			for (int i = 0; i < v.length; i++)
				setDataType(v[i], i);
		}

	}

	public void setDataType(String str, int indcol) {
		int len = 0;
		
		if (str.trim().length() != 0) {

			DataType dt = null;
			/*
			 * EditField ( SOLO LETTERE X(xx) * obbliga la correzione M
			 * obbliga la correzione
			 */

			/* NON SENSITIVE LETTERE e BUILD del FIX */
			String num = "";
			String value = str.toUpperCase();
			int i = 1;
			len = 0;
			boolean typeok = true;
			String dtexpanded = "";
			int lenCol = 0;

			dt = new DataType(str);

			// Parses a picture such as X(10) one part at a time; "(-1)" gives len -1, digits in
			// parentheses give an explicit length, and no length falls back to the column width in
			// characters.
			do {
				value = value.substring(i - 1);
				i = 1;
				len = 0;
				num = "";

				typeok = dt.getTypeEditField(value.charAt(0));
				if (typeok) {/*
				 * nella prima occorrenza varia i come puntarore alla fine della
				 * zona lunghezza : necessita' controllo solo lettere
				 */
					if (value.length() > 3) {
						if (value.charAt(1) == '(') {
							i = 2;
							if (value.charAt(i) == '-') {
								i++;
								if (value.length() >= 5 && value.charAt(i) == '1') {

									if (value.charAt(i + 1) == ')') {
										len = -1;
										i += 2;
									}

								}

							} else {
								while (i < value.length()
										&& Character.isDigit(value.charAt(i))) {
									num += value.charAt(i++);
								}
								/* load string of length field */

								if (i < value.length() && value.charAt(i) == ')' && num.length() > 0) {
									len = Integer.parseInt(num);
									/* into digit */
									i++;

								}
							}
						}
					}

					i++;
				}

				
				// A negative index means the entry is being appended, so the width is taken from
				// the next position in dataType.
				if (indcol >= 0) {
					lenCol = getColWidthInChar(indcol);
				} else {
					lenCol = getColWidthInChar(dataType.size());
				}

				if (len == 0) {
					dt.setLenEditField(lenCol, true);
				} else {
					dt.setLenEditField(len);
				}

				dt.setExpand();

			} while (typeok && i <= value.length());
			
			
			dataType.addElement(dt);
			dt.debug();
			} else{
			// An empty or blank type string clears every stored type, not just this column's.
			dataType.removeAllElements();
		}
	}
	
	
	public void setResetGrid(int value) {
	 // Only a positive value resets; zero or a negative value does nothing.
	 if (value > 0) {

		 	defRenderer.resetGrid(true);

			ElemAttributes ea = null;
			for (int i = 0; i < scrAttrROW.size(); i++) {
				ea = (ElemAttributes) scrAttrROW.elementAt(i);
				if (ea != null) {
					ea.setColor((ColorCmp) null, 0);
					ea.setFont(null, 0, -1);
					ea.setProtection(0);
				}
			}

			removeAllElements();
			
			headarraycell.removeAllElements();
			
			// The width of the first column is the only one kept across a reset.
			int scol0 = 0;
			if (columnsWidth != null && columnsWidth.size() > 0) {
				scol0 = ((Integer)columnsWidth.elementAt(0)).intValue();
			}
			columnsWidth.removeAllElements();
			columnsWidth.insertElementAt(new Integer(scol0),0);
			
			if (prop_MASS_UPDATE == 0) {
				
				privatefireTableRowsDeleted(0,getRowCount());
			}
			lastrowin = 0;
			prop_LAST_ROW = 0;
			if (style_PAGED) {
				// Paged grids reset the file position to this fixed marker.
				prop_FILE_POS = 2147418115;
			}
			if (prop_MASS_UPDATE == 0) {
				resizeandrepaintHeader();
				repaintTable();
				fireTableStructureChanged();				
			}
			prop_NUM_ROWS_remaining = 0;
			prop_CURSOR_Y = 0;
			prop_CURSOR_X = 0;
			initCursorPosition = true;
			buildNumRows_1();
			prop_Y = -1;
			prop_X = -1;
	 }
	}
	

	/**
	 * Record numbers count heading rows first and then body rows, so a number up to
	 * headarraycell.size() removes a heading and a larger one removes the body row at value - 1 -
	 * headarraycell.size().
	 */
	public void setRecordToDelete(int value) {
		// record numbers are 1-based
		if (value > 0) {

			if (value - 1 < headarraycell.size()) {
				headarraycell.removeElementAt(value - 1);
				if (lastrowin > 0 && value <= lastrowin) {
					lastrowin -= 1;
				}
				if (prop_LAST_ROW > 0 && value <= prop_LAST_ROW) {
					prop_LAST_ROW -= 1;
				}

			} else if (value -1 - headarraycell.size() < getRowCount()) {
				// Removing the row being edited ends the pending entry first so it does not refer
				// to a missing row.
				if (defRenderer != null && defRenderer.getCurrentEntryRow()== value-1){
					resetWaitFinishEntry();
				}
				removeElementAt(value - 1 -headarraycell.size() );
	
				privatefireTableRowsDeleted(value -1 - headarraycell.size(),value -1 - headarraycell.size());
				/*
				 * 0. check per ultima riga 1. decremento LAST_ROW in caso
				 * opportuno
				 * 
				 */

				if (value == prop_LAST_ROW) {

					searchRowNotEmpty(value - 1 - getNumColHeadings() - 1);

				} else if (prop_LAST_ROW > 0 && value <= prop_LAST_ROW) {
					prop_LAST_ROW -= 1;
				}

			
				if (lastrowin > 0 && value <= lastrowin) {
					lastrowin -= 1;
				}
			}
			
			// Row attributes are indexed by record number, headings included, so they are removed
			// at value - 1 in both cases.
			if (value - 1 < scrAttrROW.size()) {
				scrAttrROW.removeElementAt(value - 1);
				}
			
			repaintTable();

			// When fewer rows remain than prop_NUM_ROWS, the remaining count is set to the number
			// of rows that still exist.
			if (prop_NUM_ROWS > 0 && (headarraycell.size()+ gridarray.size()) < prop_NUM_ROWS) {
				prop_NUM_ROWS_remaining = (headarraycell.size()+gridarray.size());
			}

		}

	}

	public int getVirtualWidth() {
		return prop_VIRTUAL_WIDTH;
	}

	public void setVirtualWidth(int value) {
		prop_VIRTUAL_WIDTH = value;
		// A virtual width wider than the visible columns turns on horizontal scrolling unless it
		// is already on.
		if (prop_VIRTUAL_WIDTH > (int) columns && !style_HSCROLL) {
			/* scroll pane */
			setHScroll();
			parent.setRowsCols();

		}

		changeDisplayColumn = true;
		setColumnSize();
	}

		
	public void setNumColHeadings(int value) {
		if (prop_NUM_COL_HEADINGS == value)
			return;
		prop_NUM_COL_HEADINGS = value;

	}
	
	private void rebuildHeader() {
		rebuildHeader(false);
	}
	private void rebuildHeader(boolean forceRebuild) {

		// When the grid was built under mass update the header is never rebuilt here.
		if (orig_prop_MASS_UPDATE == 1) return;
		
		if (getJTable() == null)
			return;
		
			
			Columns cls = getJTable().getColumns();
			
			if (cls == null){
				String styleh = "";
				LocalFontCmp lfch = null;
				cls = new Columns();
				cls.setColumnsgroup(false);
				cls.setMenupopup("auto");
				cls.setSizable(true);
				if ((lfch= headingFont) != null){
					styleh=styleh+ZkUtility.fontToStr(lfch.getFont());
				}else 	if ((lfch = ZKGridViewS.this.getGridFont()) != null) {
					styleh=styleh+ZkUtility.fontToStr(lfch.getFont());
				}
				cls.setStyle(styleh);
				getJTable().appendChild(cls);
			}
			
			
			Vector vh = null;
			int sz=0;

			boolean haveheader=false;
			// Labels come from the first heading row; without headings the first body row only
			// sets the column count and no labels are written.
			if (headarraycell != null && headarraycell.size() > 0) {
				vh = ((Vector)headarraycell.elementAt(0));
				sz = vh.size();
				haveheader=true;
			} else if (gridarray != null && gridarray.size() > 0) {
				vh = ((Vector)gridarray.elementAt(0));	
				sz = vh.size();	
			} else {
				return;
				}
			

			
			
			GridCell gc=null;
			Column c = null;
			
			int i = 0;
			
			//skip existing Children
			if (cls.getChildren() != null) {
				ListIterator ctlLI = cls.getChildren().listIterator(0);
				while (ctlLI.hasNext()) {
					c = (Column) ctlLI.next() ;
					gc = (GridCell)vh.elementAt(i);
					if (haveheader){
						c.setLabel(gc.getText());
					}											
					i++;
				}				
			}
			
			String align = "";
			String style = "";
			ColorCmp acolor = null;
			LocalFontCmp lfc = null;
			int cfw=1;
			int cellw=1;
			for (;i < sz; i++) {
				gc = (GridCell)vh.elementAt(i);
				c = new Column();
				
				align = "";
				style = "";
				if (haveheader){
					if (sorter != null)
						sorter.setColumnComparator(c,i);
					c.setLabel(gc.getText());
					c.setTooltiptext(gc.getCellHint());
					if (gc.getBrokenImg()){
						c.setSrc("/resource/images/broken.png");
					}else 	if (gc.getIcon() != null)
						c.setImageContent(gc.getIcon());
					
					if ((lfc = getCellFont(gc, 1, i)) != null) {
						style=style+ZkUtility.fontToStr(lfc.getFont());
					}else 	if ((lfc = ZKGridViewS.this.getGridFont()) != null) {
						style=style+ZkUtility.fontToStr(lfc.getFont());
					}
					
					if (gc.getFont() != null){
						style=style+ZkUtility.fontToStr(gc.getFont().getFont());
					}
					if ((acolor = getCellColor(gc, 1, i, false, false, true, false, false)) != null) {
						if (acolor.isForegroundSet()){
							style+="color:"+ZkUtility.intToStrHEX(getColor(ColorCmp.getRealColor(acolor.getForeground(),getForeIntensity(acolor))))+";";
						}
						if (acolor.isBackgroundSet()){
							style+="background:"+ZkUtility.intToStrHEX(getColor(ColorCmp.getRealColor(acolor
									.getBackground(), getBackIntensity(acolor))))+";";						
						}
					}
					
					c.setStyle(style);	
					// idx is captured per column so each listener reports its own column, with row
					// 0 as the heading.
					final int idx = i;
					c.addEventListener("onClick", new EventListener() {

						public void onEvent(Event evt) {
							defRenderer.refreshCurrentFocus();
							prop_X=idx;
							prop_Y = 0;
							sendRet(16402, idx, 0);
						}
					});
					c.addEventListener("onDoubleClick", new EventListener() {
						public void onEvent(Event evt) {
							defRenderer.refreshCurrentFocus();
							prop_X=idx;
							prop_Y = 0;
							sendRet(16403, idx, 0);
						}
					});					

				
				
				
				}
				
				
				// Centered headings override any per-column alignment; otherwise only a value
				// starting with R, L or C, in either case, sets the alignment.
				if (style_CENTERED_HEADINGS) {
							c.setAlign("center");					
				} else {

					if ((align = getAlignmentCell(i)) != null) {
						if (align.startsWith("R") || align.startsWith("r")) {
							c.setAlign("right");
						} else if (align.startsWith("L") || align.startsWith("l")) {
							c.setAlign("left");
						} else if (align.startsWith("C") || align.startsWith("c")) {
							c.setAlign("center");
						} 
						
					} 
				}
				cfw=1;
				if (prop_CURSOR_FRAME_WIDTH > 0)
				{
					cfw = prop_CURSOR_FRAME_WIDTH;
				} else {
					cfw = prop_CURSOR_FRAME_WIDTH_DEFAULT;
				}
				cellw = getColumnWidth(i);
				// A width of zero or less leaves the ZK default width in place.
				if (cellw > 0){ 
					c.setWidth(ZkUtility.intToStrSFX(cellw, "px"));
				}
				c.setParent(cls);
			}			
		} 
	
	public void resetAlignment() {
		alignment.removeAllElements();
		if (prop_MASS_UPDATE == 0)
			privatefireTableDataChanged();

	}

	public void resetColumnDividers() {
		dividers.removeAllElements();
		if (prop_MASS_UPDATE == 0) {
			privatefireTableStructureChanged();
			setColumnSize();

		}
		setDividerColorRH();

	}

	public void resetDataColumns() {
		dataColumn.removeAllElements();
		dataColumn.addElement("1");

		if (prop_MASS_UPDATE == 0)
			privatefireTableDataChanged();

	}

	public void resetDisplayColumns() {
		buildDisplayColumn_1();
		if (prop_MASS_UPDATE == 0) {
			privatefireTableStructureChanged();
			setColumnSize();

		}

	}

}
