package com.veltera.gui.client.swing;

import com.veltera.gui.ColorCmp;
import com.veltera.gui.Constants;
import com.veltera.gui.client.LocalFontCmp;
import com.veltera.types.CobolVar;
import java.awt.Insets;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelListener;
import java.io.UnsupportedEncodingException;
import java.util.Vector;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Grid view class 
 * 
 */
public class GridViewS extends JPanel 
	implements GridConstant, Constants, FocusListener
	,KeyListener,MouseListener,MouseWheelListener   {

	LocalFontCmp font;

	public boolean style_VSCROLL=false; // A vertical scrolling bar be used.
	public boolean style_HSCROLL=false; // A horizontal scrolling bar be used.
	public boolean style_ROW_HEADINGS=false; // Row headings are added on the left grid.

	public boolean style_PAGED=false;       // Buttons to go back or go forward are added

	int prop_DIVIDER_COLOR = -1;

	int prop_Y = -1;
	int prop_X = -1;
	int prop_CURSOR_Y;
	int prop_CURSOR_X;
	int prop_VIRTUAL_WIDTH;

	int prop_CURSOR_COLOR = -1;
	int prop_ROW_CURSOR_COLOR = -1;
	int prop_HEADING_COLOR = -1;
	int prop_HEADING_FONT_SERVER = -1;
	int prop_HEADING_DIVIDER_COLOR = -1;
	int prop_START_X;
	int prop_START_Y;
	int prop_REGION_COLOR = -1;
	int prop_END_COLOR = -1;
	int prop_FILE_POS;	     // position in file

	/**
	 * While this is 1, the column sizing methods return at once and leave the widths unchanged.
	 */
	int orig_prop_MASS_UPDATE;  // If the Table display must be displayed on subsequent changes


	/* Search options */
	String prop_SEARCH_OPTIONS = "";

	int prop_DRAG_COLOR = -1;

	private GridCellHeadRenderer ulcrend = null;

	// Adjustable corner, format north-west of the grid
	// frozen column header, headers
	public GridTableAdjustableCorner00 trrAdjustableCorner00 = null;
	// The main JtableGrid corresponding to JScrollPane, 
	// it contains actually the complete grid - JTable
	JScrollPane mainsrcpanel = null;
	// Header on the left of the grid - row headings
	public JTable rowHeader = null;
	
	/**
	 * Computed once at class load: the preferred width of a vertical scroll bar, taken from the
	 * paged button panel's share of the view width.
	 */
	protected static final int BUTTON_PANEL_WIDTH = 
		(new JScrollBar(JScrollBar.VERTICAL)).getPreferredSize().width;
	// List of all columns:
	// position of a column displayed at this position, it starts with the value 1
	Vector dataColumn = new Vector(0);
	/**
	 * Set when dataColumn changes. The setColumnSize methods do nothing unless this or
	 * changeDisplayColumn is set, and they clear both when they finish.
	 */
	boolean changeDataColumn;
	// List of visible columns:
	// position of a column displayed in each physical column
	// displayed at this position, it starts with the value 1
	Vector displayColumn = new Vector(0);
	boolean changeDisplayColumn;
	// DataType objects associated with the visible columns
	Vector dataType =  new Vector(0);
	// Widths of the columns
	Vector columnsWidth =  new Vector(0);

	// Color row pattern: elements of the java.util.Vector consist 
	// in objects ElemAttributes.
	Vector colorROW_PATTERN = null;
	Vector colorROW_PATTERN_BACKGROUND = null;
	Vector colorROW_PATTERN_FOREGROUND = null;

	/** Color cursor */
	ColorCmp colorCURSOR = null;
	/** Row Color cursor*/
	ColorCmp colorROW_CURSOR = null;
	/** Color region start-end */
	ColorCmp colorREGION = null;
	/** Color heading grid */
	ColorCmp colorHEADING = null;
	/** Color divider: columns or rows */
	ColorCmp colorDIVIDER = null;
	/** Color heading-body dividers */
	ColorCmp colorHEADING_DIVIDER = null;
	/** Color end */
	ColorCmp colorEND = null;
	/** Color drag */
	ColorCmp colorDRAG = null;

	/**
	 * Cell value as text, keeping the raw bytes when built from bytes. The bytes are decoded with
	 * CobolVar.encoding, and an unsupported encoding leaves the text empty, not null.
	 */
	public static class GridItem {
		static final String encoding = CobolVar.encoding;
		byte[] bytes;
		String text;
		GridItem(String text) {
			this.text = text;
		}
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
		 * Null, empty and whitespace-only text all count as empty.
		 */
		public boolean isEmpty() {
			return text==null || text.trim().length()==0;
		}
	}

	/**
	 * p is a 1-based column number. The bar moves to the sum of the widths of the columns before
	 * it, e.g. p=3 with widths 50 and 80 gives 130. Values past the column count stop at the total
	 * width.
	 */
	public void setHScrollPos(int p) {	
		JScrollBar jsbH = null;
		int numcol = p - 1;
	
		if ( style_HSCROLL )
		{
	
			if ((jsbH = mainsrcpanel.getHorizontalScrollBar()) != null)
			{
	
				TableColumnModel tcm = null;
				TableColumn column = null;
				int i=0;
				int offset = 0;
	
				tcm = getJTable().getColumnModel();
	
	
					for (i = 0; i < numcol && i < tcm.getColumnCount(); i++) {
						column = (TableColumn) tcm.getColumn(i);
						offset += column.getWidth();
					}
	
				jsbH.setValue( offset );
			}
		}

	}

	public void setBorder() 
	{	
		setMainBorder();	
		setSize( getSize().width, getSize().height);

	}

	/** return title
	 * @return title
	 */
	public String getTitle() {
		return null;
	}

	/** set title
	 * @param title title
	 */
	public void setTitle(String title) {

	}

	/** return value
	 * @return value
	 */
	public String getValue() {
		return getCellData(prop_CURSOR_Y, prop_CURSOR_X);
	}

	/** set value
	 * @param value value
	 */
	public void setValue(String value) {
	}

	/** Return whether the background color has been set or it is using the system one.
	 * 
	 * @return true if the background color has not been set.
	 */

	public boolean useSystemBackground() {
		return true;
	}

	public void setColumnMaxSize(int i) {
	}

	/**
	 * With headings, the column gets a heading renderer sized to the heading row count, or its
	 * existing one is updated, which assumes that one is a GridCellHeadRenderer. The corner
	 * renderer is kept at the same count. Without headings the header value is cleared.
	 */
	public void setColHeadRend(TableColumn column) {

		TableCellRenderer agchr = null;

		if (getNumColHeadings()>0) {
			if ((agchr = column.getHeaderRenderer())==null) {
				column.setHeaderRenderer(new GridCellHeadRenderer(this, getNumColHeadings()));
			} else {
				((GridCellHeadRenderer)agchr).setNumeroRigheHeader(getNumColHeadings());
			}
			
			if (ulcrend!=null) {
				ulcrend.setNumeroRigheHeader(getNumColHeadings());
			}
		}
		else {
			column.setHeaderValue(null);
		}
	}

	/**
	 * i walks data columns and j walks table columns, which exclude hidden ones. Columns before
	 * idx keep their preferred width and only add to the running offset. Hidden columns add their
	 * stored width from columnsWidth, so later offsets stay aligned with the data layout.
	 */
	private void setColumnSize(int idx) {
		if (orig_prop_MASS_UPDATE==1)
			return;
		
		if(!changeDisplayColumn && ! changeDataColumn)
			return;

		float offset = 0;
		int i=0;
		TableColumnModel tcm = getJTable().getColumnModel();
		TableColumn column = null;
		int j,numcol;
		numcol = tcm.getColumnCount();
		// Header renderers are refreshed before any width is computed.
		for (i = 0; i < numcol; i++) {
			column = tcm.getColumn(i);
			setColHeadRend(column);
		}
		j = 0;
		numcol = getDataColumnSize();

		for (i = 0; i < numcol && i<idx-1; i++) {
			if (!getModel().isColumnHide(i)) {
				column = tcm.getColumn(j);
				offset += column.getPreferredWidth();
				j++;
			} else {
				if(columnsWidth != null && columnsWidth.size() > i)
					offset += ((Integer)columnsWidth.elementAt(i)).intValue();
			}
		}
		for (; i<getDataColumnSize(); i++) {
			if (!getModel().isColumnHide(i)) {
				offset += intsetColumnSize( j, offset );
				j++;
			}
		}
		changeDisplayColumn = false;
		changeDataColumn = false;
	}

	public void setColumnSize() {
		
		if (orig_prop_MASS_UPDATE==1)
			return;
		
		if (! changeDisplayColumn && ! changeDataColumn)
			return;
		
		float offset = 0;
		int i=0;
		TableColumnModel tcm = getJTable().getColumnModel();
		TableColumn column = null;
		int j, numcol;
		numcol = tcm.getColumnCount();
		for (i = 0; i < numcol; i++) {
			column = tcm.getColumn(i);
			setColHeadRend(column);
		}
		j = 0;
		for (i = 0; i < getDataColumnSize(); i++) {
			if (!getModel().isColumnHide(i)) {
				offset += intsetColumnSize( j, offset );
				j++;
			} else {
				if (columnsWidth !=null && columnsWidth.size() > i)
					offset += ((Integer)columnsWidth.elementAt(i)).intValue();
			}
		}
		changeDisplayColumn = false;
		changeDataColumn = false;
	}

	/**
	 * 
	 * @param indcol index size col
	 */
	public void modifyDisplayColumn( int indcol ) {
		if (orig_prop_MASS_UPDATE==1)
			return;
		
		if (indcol < 0)			
			return;

		int cps = displayColumn.size();// it seems not to be used
		int cws = columnsWidth.size();

		int delta=0, deltachar=0, oldwidth=0, oldofs=0, cw=0;
		DataType dt = null;

		if(cws > indcol){
			oldwidth = ((Integer)columnsWidth.elementAt(indcol)).intValue();						
			cw = getColWidth(indcol);
			delta = cw - oldwidth;
			// Integer division truncates, so a change under one character width moves nothing.
			deltachar = delta/font.getWidth();
			columnsWidth.setElementAt(new Integer(cw), indcol);
		}

		int i = indcol+1;
		// When indcol is the last display column there are no later starts, so only the virtual
		// width is adjusted.
		if (i == displayColumn.size()) {
			if(prop_VIRTUAL_WIDTH > 0){
				prop_VIRTUAL_WIDTH +=  deltachar;
			}else{
				oldofs = Integer.parseInt((String) displayColumn.elementAt(i-1));					
				prop_VIRTUAL_WIDTH = oldofs;
				deltachar = deltachar < 0 ?  deltachar*=-1 : deltachar;
				prop_VIRTUAL_WIDTH += deltachar;
			}
		} else {
			for(; i < displayColumn.size(); i++){
				oldofs = Integer.parseInt((String) displayColumn.elementAt(i));
				delta = oldofs + deltachar; 
				if(delta < 0) delta *= -1;
				displayColumn.setElementAt(String.valueOf(delta), i);
			}

			/* redefine dataType object */
			if((dataType != null) && (dataType.size() > indcol)){
				dt = (DataType)dataType.elementAt(indcol); 
				// Columns whose data type has no size take their edit length from the new width in
				// characters.
				if(dt != null && dt.isSize0()){
					int numchr = getColWidth(indcol)/font.getWidth();
					dt.setLenEditField(numchr);
					dt.setExpand();		
				}
			}

			if(i == getJTable().getColumnCount()){						
				// che la visualizzazione NON sia di tutta la riga della tab
				if(prop_VIRTUAL_WIDTH > 0){
					prop_VIRTUAL_WIDTH +=  deltachar;
				}else{
					// allora andare su displayColumn con l'underlying di indcol
					oldofs = Integer.parseInt((String) displayColumn.elementAt(i-1));					
					prop_VIRTUAL_WIDTH = oldofs;
					deltachar = deltachar < 0 ?  deltachar*=-1 : deltachar;
					prop_VIRTUAL_WIDTH += deltachar;
				}
			}
		}
	}

	/**
	 * Sets table column i's width from its character range in displayColumn and returns the pixel
	 * width, so callers can add it to the running offset ofs. It returns 0 when sizing is
	 * suspended or the column does not exist.
	 */
	public float intsetColumnSize( int i, float ofs ) {
		if (orig_prop_MASS_UPDATE==1)
			return 0;
		
		TableColumn column = null;
		float colDisplayStart = -1;
		float colDisplayEnd = -1;
		int colDividers = -1;
		int indcol = -1;
		float scol = 0;
		int numcol = getJTable().getColumnCount();
		int debug = 0;
		boolean nofill=false;
		Insets insets = null,insetscroll = null,insetbuttonpanel = null;
		// The usable width leaves out the paged button panel and the vertical scroll bar.
		float viewwidth = ( float )(internalgetBounds().getWidth());

		if (style_PAGED)
		{
			viewwidth -= ( float ) BUTTON_PANEL_WIDTH;
		}

		if (style_VSCROLL)
		{
			viewwidth -= ( float ) getScrollWidth();
		}

		if( ( i > numcol ) || ( ( numcol)==0 ) ) return 0;

		TableColumnModel tcm = getJTable().getColumnModel();

		// Check the column exists, otherwise return.
		if (tcm.getColumnCount() <= i)
			return 0;
		column = tcm.getColumn(i);

		indcol = (i);			

		// check consistency and size of datacolumn:
		// it cannot exceed the effective virtual width of the table
		if((displayColumn.size() >= indcol+1) ){
			// The start is this column's display position. Failing that it falls back to the
			// previous one, and then to 1.
			colDisplayStart = Integer.parseInt((String)displayColumn.elementAt(indcol));
		}else{
			if((displayColumn.size() >= indcol) && (indcol-1 > 0)){
				colDisplayStart = Integer.parseInt((String)displayColumn.elementAt(indcol-1));
			}else{
				colDisplayStart = 1;
			}
		}

		// The end is the next column's start, capped at virtual width + 1. E.g. starts 1 and 11
		// give 10 characters, and a virtual width of 8 makes it 8.
		if(displayColumn.size()>= indcol+2){
			colDisplayEnd = Integer.parseInt((String)displayColumn.elementAt(indcol+1));
			
			nofill = true;
			if(prop_VIRTUAL_WIDTH > 0)
				if(colDisplayEnd > prop_VIRTUAL_WIDTH){
					colDisplayEnd = prop_VIRTUAL_WIDTH+1;
					nofill = true;
				}
		}else 
			if(prop_VIRTUAL_WIDTH > 0){
				if(prop_VIRTUAL_WIDTH >= colDisplayStart){
					colDisplayEnd = prop_VIRTUAL_WIDTH+1;
				}else{						
					colDisplayEnd = prop_VIRTUAL_WIDTH;
				}
				nofill = true;
			}else 
				if(style_HSCROLL){
					colDisplayEnd = Integer.parseInt((String)displayColumn.lastElement());
					colDisplayEnd += 10f;

					nofill = true;
				}

		float scolorig = -1;
		if (colDisplayEnd >= colDisplayStart) {
			scol = colDisplayEnd - colDisplayStart;
			scolorig = scol;
			scol = getElementPhysicalWidth(scol);
		}else{
			// When no end was found (it stays -1) and there is no virtual width, the column takes
			// the rest of the view after ofs.
			if(prop_VIRTUAL_WIDTH == 0)
				scol = viewwidth - ofs;
		}

		// A column with content is at least one character wide.
		if (scol > 0) {
			column.setMinWidth( font.getWidth ());
		} else {
			column.setMinWidth( 0);		  
		}
		column.setMaxWidth(( int )viewwidth);

		// Only when no end could be derived is the last column stretched or shrunk to end exactly
		// at the view's right edge.
		if(!nofill){
			if ( (i + 1 == tcm.getColumnCount())
					&& ( scol + ofs < viewwidth )
			) {
				scol = ( viewwidth - ofs);
			}	  
			if ( (i + 1 == tcm.getColumnCount())
					&& ( scol + ofs > viewwidth )
			) {
				scol = ( viewwidth - ofs);
			} 
		}

		// An exact fit to the right edge is reduced by this panel's left and right insets.
		if ( (i + 1 == tcm.getColumnCount())
				&& ( scol + ofs == viewwidth )
		) {
			Insets is = getInsets();
			scol -= is.left + is.right;
		}
		
		setColHeadRend(column);
		// The width is stored at indcol, and appended only when indcol is exactly the next free
		// index.
		if(columnsWidth.size() > indcol)
			columnsWidth.setElementAt(new Integer((int)(scol)), indcol);
		else if(columnsWidth.size() == indcol)
			columnsWidth.insertElementAt(new Integer((int)(scol)), indcol);
		// The preferred width is read at the model index, which differs from indcol when columns
		// have been moved.
		int colm = getModel().convertColumnIndexToModel(indcol);
		int coldim=0;
		if(columnsWidth.size() > colm){
			coldim = ((Integer)columnsWidth.elementAt(colm)).intValue();
			column.setPreferredWidth(coldim);
		}
		// With row headings, the first column's width goes to the row header and the corner, and
		// the table column itself is collapsed to zero width and made non-resizable.
		if( style_ROW_HEADINGS && (indcol == 0) )
			{
				buildRowHeadings();

				if (rowHeader != null)
				{
					TableColumn rhcolumn = null;
					TableColumnModel rhtcm = null;

					rhtcm = rowHeader.getColumnModel();

					// Returns 0 when the row header has no column.
					if (rhtcm.getColumnCount() <= 0)
						return 0;

					if (trrAdjustableCorner00 != null)
					{
						trrAdjustableCorner00.setW(coldim);
					}

					rhcolumn = (TableColumn) rhtcm.getColumn(0);

					rhcolumn.setPreferredWidth(coldim);
					rhcolumn.setWidth(coldim);

					// Display the adjustable corner.

					setULC();
					column.setResizable( false);

					rowHeader.doLayout();
	
					column.setMinWidth(0);
					column.setMaxWidth(0);
					column.setPreferredWidth(0);

				}
			}

		return scol;
	}

	/* Returns the result of the text search   */
	public int getSearchText() {
		return goSearchText();
	}

	/* Return the options searched   */
	public String getSearchOptions() {
		return  prop_SEARCH_OPTIONS; 
	}

	/* Return current file position   */
	public int getFilePos() {
		int Return=0;
		if(style_PAGED)
			Return = prop_FILE_POS;
		return Return;

	}

	/* Return current x coordinate, in the horizontal axis,
   of a Cell in the Grid.  */
	public int get_X() {
		// Positions are kept 0-based and returned 1-based.
		return prop_X + 1;}

	/* Return current  Y coordinate, in the verical axis,
       of a Cell in the Grid.  */
	public int get_Y() {
		return prop_Y + 1;
	}

	/* Returns the predefined Start  X value  */
	public int getStartX() {
		// A negative stored value means unset and is returned as 0.
		int Return = 0;
		if (prop_START_X >= 0)
			Return =  prop_START_X + 1;
		return Return;
	}

	/* Returns the predefined Start  Y value  */
	public int getStartY() {
		int Return = 0;
		if (prop_START_Y >= 0)
			Return = prop_START_Y + 1;
		return Return;
	}

	/* Returns the  Cursor Color  */
	public int getCursorColor() {
		return getCursorColor(false, false);
	}

	/* Returns the  Cursor Color  */
	public int getCursorColor(boolean isfg, boolean isback) {
		int Return;

		Return = intgetColor(isfg, isback, colorCURSOR, prop_CURSOR_COLOR);
		// An unset color (-1) is returned as 0.
		return Return == -1 ? 0 : Return;
	}

	/* Returns the  Row Cursor Color  */
	public int getRowCursorColor() {
		return getRowCursorColor(false, false);
	}

	/* Returns the  Row Cursor Color  */
	public int getRowCursorColor(boolean isfg, boolean isback) {
		int Return;

		Return = intgetColor( isfg, isback, colorROW_CURSOR, prop_ROW_CURSOR_COLOR);
		return Return == -1 ? 0 : Return;
	}

	/* Returns the predefined Cursor X value   */
	public int getCursorX() {
		int Return = 0;
		if (prop_CURSOR_X >= 0)
			Return = prop_CURSOR_X + 1;
		return Return;
	}

	/* Returns the predefined Cursor Y value   */
	public int getCursorY() {
		int Return = 0;
		if (prop_CURSOR_Y >= 0)
			Return = prop_CURSOR_Y + 1;
		return Return;
	}

	/**
	 * Turns the pixel scroll value into the 1-based number of the first column not wholly scrolled
	 * past. E.g. widths 50 and 80 with value 60 gives 2, and value 0 gives 1. Without HSCROLL the
	 * result is 0.
	 */
	public int getHScrollPos() {
		int Return = 0;
		JScrollBar jsbH = null;
		if ( style_HSCROLL )
		{

			if ((jsbH = mainsrcpanel.getHorizontalScrollBar()) != null)
			{

				TableColumnModel tcm = null;
				TableColumn column = null;
				int i=0;
				int pixel=0;

				Return = jsbH.getValue();
				if (Return>0) {
					tcm = getJTable().getColumnModel();

					for (i = 0; pixel<Return && i < tcm.getColumnCount(); 
					pixel += column.getWidth(), i++) {
						column = (TableColumn) tcm.getColumn(i);
						if (pixel + column.getWidth() > Return) break;
					}
					Return = i;
				}
				Return++;

			}
		}

		return Return;
	}

	/**
	 * Pixel value divided by the row height plus dividers, then made 1-based. E.g. rows of 20+1
	 * pixels at value 63 give 4.
	 */
	public int getVScrollPos() {
		int Return = 0;
		JScrollBar jsbV = null;
		if ( style_VSCROLL )
		{

			if ((jsbV = mainsrcpanel.getVerticalScrollBar()) != null)
			{
				Return = jsbV.getValue();
				if (Return>0)
					Return /= (getRowHeightData() + getRowHeightDividers());
				Return++;
			}
		}

		return Return;
	}

	public int getDividerColor() {
		// The divider color defaults to the foreground component.
		return getDividerColor(true, false);
	}
	
	public int getDividerColor(boolean isfg, boolean isback) {
		int Return;
		
		Return = intgetColor(isfg, isback, colorDIVIDER, prop_DIVIDER_COLOR);
		return Return == -1 ? 0 : Return;
	}

	public int getDragColor() {
		return getDragColor(false, false);
	}
	
	public int getDragColor(boolean isfg, boolean isback) {
		int Return;
		
		Return = intgetColor(isfg, isback, colorDRAG, prop_DRAG_COLOR);
		return Return == -1 ? 0 : Return;
	}
	
	public int getEndColor() {
		return getEndColor(true, false);
	}
	
	public int getEndColor(boolean isfg, boolean isback) {
		int Return;
		
		Return =  intgetColor(isfg, isback, colorEND, prop_END_COLOR);
		return Return == -1 ? 0 : Return;
	}
	
	public int getPatternColor() {
		return getPatternColor(false, false);
	}

	public int getPatternColor(boolean isfg, boolean isback) {
		int Return = intgetPatternColor(isfg, isback);
		return Return == -1 ? 0 : Return;	
	}

	/**
	 * Pattern rows cycle by prop_Y modulo the list size, e.g. 3 entries with prop_Y=7 use entry 1.
	 * The background or foreground list is tried first, and the general pattern is used only if
	 * that gives -1.
	 */
	private int intgetPatternColor(boolean isfg, boolean isback) {
		int Return = -1;
		ElemAttributes ea = null;
		
		if (isback && colorROW_PATTERN_BACKGROUND.size()>0 ) {
			if ((ea = (ElemAttributes)colorROW_PATTERN_BACKGROUND.get(prop_Y%
							colorROW_PATTERN_BACKGROUND.size()))!=null)
			{
					Return = ea.getPropColorBackground();
			}
		} else if (isfg && colorROW_PATTERN_FOREGROUND.size()>0 ) {
			if ((ea = (ElemAttributes)colorROW_PATTERN_FOREGROUND.get(prop_Y%
							colorROW_PATTERN_FOREGROUND.size()))!=null)
			{
					Return = ea.getPropColorForeground();
			}
		}
		
		if (Return == -1 && colorROW_PATTERN.size()>0 ) {
			if ((ea = (ElemAttributes)colorROW_PATTERN.get(prop_Y%
							colorROW_PATTERN.size()))!=null)
			{
					if (isfg) {
						Return = ea.getPropColorForeground();
					} else if (isback) {
						Return = ea.getPropColorBackground();
					} else {
						Return = ea.getPropColor();
					}
			}
		}

		return Return;
	}
	
	public int getHeadingColor() {
		return getHeadingColor(false, false);
	}
	
	public int getHeadingColor(boolean isfg, boolean isback) {
		int Return;
		
		Return = intgetColor(isfg, isback, colorHEADING, prop_HEADING_COLOR);
		return Return == -1 ? 0 : Return;
	}
	
	/**
	 * A negative font index is returned as 0.
	 */
	public int getHeadingFont() {
		int Return = 0;
		if (prop_HEADING_FONT_SERVER >= 0)
			Return = prop_HEADING_FONT_SERVER;
		return Return;
	}
	
	public int getHeadingDividerColor() {
		return getHeadingDividerColor(true, false);
	}

	public int getHeadingDividerColor(boolean isfg, boolean isback) {
		int Return;

		Return = intgetColor(isfg, isback, colorHEADING_DIVIDER, prop_HEADING_DIVIDER_COLOR);
		return Return == -1 ? 0 : Return;
	}

	public int getRegionColor() {
		return getRegionColor(false, false);
	}

	public int getRegionColor(boolean isfg, boolean isback) {
		int Return;

		Return = intgetColor(isfg, isback, colorREGION, prop_REGION_COLOR);
		return Return == -1 ? 0 : Return;
	}


	/* Returns the Grid's data          */
	public String getRecordData() 
	{
		return intgetRecordData(prop_Y);
	}

	/**
	 * Builds the record by joining the cells of row idxrow. Rows below getNumColHeadings are
	 * heading rows, and data rows are shifted down by that count. Each cell except the last is
	 * padded with spaces to the gap between its dataColumn start and the next. E.g. starts 1 and
	 * 11 with "ABC" add 7 spaces. Text longer than the gap gets no padding.
	 */
	private String intgetRecordData(int idxrow) {

		String Return = "", temp;
		int ind = 0, i, colStart, colEnd, len;
		GridCell agc = null;

		colStart = -1;
		colEnd = -1;
		len = -1;

		if (idxrow < 0)
			return (Return);

		try {
			if (idxrow < getNumColHeadings()) {
				for (i = 0; i < getDataColumnSize(); i++) {
					if ((agc = (GridCell) getValueAtHead(idxrow, i))!=null && 
							agc.getText() !=null)
						temp = ((GridCell)getValueAtHead(idxrow, i)).getText();
					else {
						temp = "";
						len = getColWidth(i);
					}
					Return +=  temp;

					if (dataColumn.size() > i + 1) {
						colStart = ((int) dataColumnElementAt(i)) - 1;
						colEnd = ((int) dataColumnElementAt(i + 1)) - 1;
						// Cells loaded from bytes are padded by encoded byte length, so multibyte
						// characters keep the record's byte layout.
						if (agc!=null && agc.isLoadedInBytes()) {
							len = ( colEnd - colStart) - temp.getBytes(GridItem.encoding).length;
						} else {
							len = ( colEnd - colStart) - temp.length();
						}
						for (ind = 0; ind < len; ind++)
							Return += " ";
					}
				}
			} else {
				for (i = 0; i < getDataColumnSize(); i++) {
					if ((agc = intgetValueAt(idxrow - getNumColHeadings(), i))!=null && 
							agc.getText() !=null) {
						temp = intgetValueAt(idxrow - getNumColHeadings(), i).getText();
					}
					else {
						temp = "";
						len = getColWidth(i);
					}
					Return +=  temp;

					if (dataColumn.size() > i + 1) {
						colStart = ((int) dataColumnElementAt(i)) - 1;
						colEnd = ((int) dataColumnElementAt(i + 1)) - 1;
						if (agc!=null && agc.isLoadedInBytes()) {
							len = ( colEnd - colStart) - temp.getBytes(GridItem.encoding).length;
						} else {
							len = ( colEnd - colStart) - temp.length();
						}
						for (ind = 0; ind < len; ind++)
							Return += " ";
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
		}
		
		// agc is still the last cell visited, so only that cell's trailing data is appended.
		if (agc!=null && agc.getCellDataAfterLC() != null) {
			Return += agc.getCellDataAfterLC();
		}

		return  Return;
	}

	/* Returns the Grid's data   */
	public String getCellData() {
		return getCellData(prop_Y, prop_X);
	}
}
