package com.veltera.gui.client.swing;

import com.veltera.gui.ColorCmp;
import com.veltera.gui.Constants;
import com.veltera.gui.IsguiWorker;
import com.veltera.gui.client.LocalFontCmp;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

public class GridViewS extends JPanel implements GridConstant, Constants,
		FocusListener,KeyListener,
		MouseListener,MouseWheelListener
{

	GridJTable table = null;
	GridModelHideRowsCols hiderowscols = null;
	
	//Used locally
	LocalFontCmp font;
	
	//Style (SW_  in GridConstant)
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

	//Property
	int prop_VPADDING;
	int prop_MASS_UPDATE;
	int orig_prop_MASS_UPDATE;
	int prop_VSCROLL_POS;
	boolean fireTableStructureChanged;

	// Listener for adjustable rows
	GridTableAdjustableRows trrAdjustableRows = null;

	private boolean isinpopup;
	//Listener for adjustable corner00
	private Component cornerUpLeft = null;
	public GridTableAdjustableCorner00 trrAdjustableCorner00 = null;

	//carried because the viewport is always at 0,0
	private int XPos = 0;
	private int YPos = 0;
	
	JScrollPane mainsrcpanel = null;
	public JTable rowHeader = null;
	JPanel panelbutton = null;
	
	//Vector of dataColumn index
	Vector dataColumn = new Vector(0);

	Vector displayColumn = new Vector(0);
	boolean changeDisplayColumn;  //force re-see ReorderingColumn

	float columns;
	float lines;

	//special for hide/show methods executed into thread in setMassUpdate
	Vector hidecolumns = null;

	//attributes (colors) of elements READ
	Vector scrAttrROW = null;
	Vector scrAttrCOLUMN = null;
	Vector colorROW_PATTERN = null;
	Vector colorROW_PATTERN_BACKGROUND = null;
	Vector colorROW_PATTERN_FOREGROUND = null;
	ColorCmp colorCURSOR = null;
	ColorCmp colorROW_CURSOR = null;
	ColorCmp colorREGION = null;
    ColorCmp colorHEADING = null;
    ColorCmp colorDRAG = null;

	private int rowHeightDividers = 0;
	private int rowHeightData = 0;

	int lastRowCursor = -1;
	int lastColCursor = -1;
	
	private JTableHeader jtH = null;

	private String [] rca = null;

	/**
	 * Each colour source only fills a channel (back or fore) that is still -1, so sources earlier
	 * in this method win. The order is drag region, region, cell, heading, row, column, row
	 * patterns. The cursor colours at the end are the exception and overwrite both channels.
	 */
	public ColorCmp getCellColor(GridCell agc, int row, int column, boolean isSelected, boolean hasFocus,
			boolean isheader, boolean isinregion, boolean isindragregion, int roworig) 
	{
		ColorCmp ac = null;
		ColorCmp Return = null;
		boolean debug=false;
		int back = -1;
		int fore = -1;


		// With reordering, the view column differs from the cell's own column, so row/column
		// attributes are looked up by the cell's column.
		if (agc != null && style_REORDERING_COLUMNS)
		{
			column = agc.getColumn();

		}

		if ((back == -1 || fore == -1) && colorDRAG != null && isindragregion)
		{

			ac = colorDRAG;
			
			if (back == -1 && ac.isBackgroundSet())
			{
				back = ac.getBackground();
			}
			if (fore == -1 && ac.isForegroundSet())
			{
				fore = ac.getForeground();
			}

		}

		if ((back == -1 || fore == -1) && colorREGION != null && isinregion)
		{

			ac = colorREGION;
			
			if (back == -1 && ac.isBackgroundSet())
			{
				back = ac.getBackground();
			}
			if (fore == -1 && ac.isForegroundSet())
			{
				fore = ac.getForeground();
			}

		}

		if ((back == -1 || fore == -1) && agc != null && agc.getCellColor() != null)
		{
			ac = agc.getCellColor();

			if (back == -1 && ac.isBackgroundSet())
			{
				back = ac.getBackground();
			}
			if (fore == -1 && ac.isForegroundSet())
			{
				fore = ac.getForeground();
			}

		}

		// Heading colour needs a cell object as well as isheader.
		if ((back == -1 || fore == -1) && agc != null && colorHEADING != null && isheader)
		{

			ac = colorHEADING;
			
			if (back == -1 && ac.isBackgroundSet())
			{
				back = ac.getBackground();
			}
			if (fore == -1 && ac.isForegroundSet())
			{
				fore = ac.getForeground();
			}

		}

		// scrAttrROW, scrAttrCOLUMN and the three pattern vectors must be non-null here; the size
		// checks only guard the index range.
		ElemAttributes ea = null; 
		if ((back == -1 || fore == -1) && scrAttrROW.size() >= row+1 && 
				(ea = ((ElemAttributes)scrAttrROW.elementAt(row))) != null &&
				(ac = ea.getColor()) != null) 
		{
			if (back == -1 && ac.isBackgroundSet())
			{
				back = ac.getBackground();
			}
			if (fore == -1 && ac.isForegroundSet())
			{
				fore = ac.getForeground();
			}

		}
		
		if ((back == -1 || fore == -1) && scrAttrCOLUMN.size() >= column+1 && 
				(ElemAttributes)scrAttrCOLUMN.elementAt(column) != null &&
				((ElemAttributes)scrAttrCOLUMN.elementAt(column)).getColor() != null) 
		{
			ac = ((ElemAttributes)scrAttrCOLUMN.elementAt(column)).getColor();
			if (back == -1 && ac.isBackgroundSet())
			{
				back = ac.getBackground();
			}
			if (fore == -1 && ac.isForegroundSet())
			{
				fore = ac.getForeground();
			}

		}

		if ((back == -1 || fore == -1) )
		{
			//Pattern Background
			if (back == -1 && colorROW_PATTERN_BACKGROUND.size() > 0 &&
					(ElemAttributes)colorROW_PATTERN_BACKGROUND.get(roworig % colorROW_PATTERN_BACKGROUND.size()) != null &&
					((ElemAttributes)colorROW_PATTERN_BACKGROUND.get(roworig % colorROW_PATTERN_BACKGROUND.size())).getColor() != null &&
					(ac = ((ElemAttributes)colorROW_PATTERN_BACKGROUND.get(roworig % colorROW_PATTERN_BACKGROUND.size())).getColor()) != null)
			{
				if (ac.isBackgroundSet())
				{
					back = ac.getBackground();

				}
			}


			//Pattern Foreground
			if (fore == -1 && colorROW_PATTERN_FOREGROUND.size() > 0 &&
					(ElemAttributes)colorROW_PATTERN_FOREGROUND.get(roworig % colorROW_PATTERN_FOREGROUND.size()) != null &&
					((ElemAttributes)colorROW_PATTERN_FOREGROUND.get(roworig % colorROW_PATTERN_FOREGROUND.size())).getColor() != null &&
					(ac = ((ElemAttributes)colorROW_PATTERN_FOREGROUND.get(roworig % colorROW_PATTERN_FOREGROUND.size())).getColor()) != null)
			{
				if (ac.isForegroundSet())
				{
					fore = ac.getForeground();
				}
			}

			//Pattern for both colors
			if ((back == -1 || fore == -1) && colorROW_PATTERN.size() > 0 &&
					(ElemAttributes)colorROW_PATTERN.get(roworig % colorROW_PATTERN.size()) != null &&
					((ElemAttributes)colorROW_PATTERN.get(roworig % colorROW_PATTERN.size())).getColor() != null &&
					(ac = ((ElemAttributes)colorROW_PATTERN.get(roworig % colorROW_PATTERN.size())).getColor()) != null) {
				if (back == -1 && ac.isBackgroundSet())
				{
					back = ac.getBackground();

				}

				if (fore == -1 && ac.isForegroundSet())
				{
					fore = ac.getForeground();
				}

			}

		}


		if (fore != -1 || back != -1)              
		{
			Return = new ColorCmp();

			if (back != -1)
			{
				// The same int holds either an RGB value or a palette index; isRGB picks the
				// setter.
				if (ColorCmp.isRGB(back))
				{
					Return.setBackRGB(back);
				}
				else
					Return.setBackground(back);
			}

			if (fore != -1)
			{

				if (ColorCmp.isRGB(fore))
				{
					Return.setForeRGB(fore);
				}
				else
					Return.setForeground(fore);

			}

		}

		//SELECTED CELLS or CURSOR
		if (colorCURSOR != null && (hasFocus || isinpopup) && isSelected)
		{
			if (Return != null)
			{
				if (colorCURSOR.isBackgroundSet())
				{
					back = colorCURSOR.getBackground();
					if (ColorCmp.isRGB(back))
					{
						Return.setBackRGB(back);
					}
					else
						Return.setBackground(back);
				}

				if (colorCURSOR.isForegroundSet())
				{
					fore = colorCURSOR.getForeground();
					if (ColorCmp.isRGB(fore))
					{
						Return.setForeRGB(fore);
					}
					else
						Return.setForeground(fore);
				}

			}
			else
			{
				ac = colorCURSOR;

				Return = new ColorCmp();

				if (ac.isBackgroundSet())
				{
					back = ac.getBackground();
					if (ColorCmp.isRGB(back))
					{
						Return.setBackRGB(back);
					}
					else
						Return.setBackground(back);
				}

				if (ac.isForegroundSet())
				{
					fore = ac.getForeground();
					if (ColorCmp.isRGB(fore))
					{
						Return.setForeRGB(fore);
					}
					else
						Return.setForeground(fore);
				}
			}

		}
		else if (!isheader && colorROW_CURSOR != null &&
			row == getJTable().getSelectedRow() + getNumColHeadings()) 
		{
			if (Return != null)
			{

				if (colorROW_CURSOR.isBackgroundSet())
				{
					back = colorROW_CURSOR.getBackground();
					if (ColorCmp.isRGB(back))
					{
						Return.setBackRGB(back);
					}
					else
						Return.setBackground(back);
				}

				if (colorROW_CURSOR.isForegroundSet())
				{
					fore = colorROW_CURSOR.getForeground();
					if (ColorCmp.isRGB(fore))
					{
						Return.setForeRGB(fore);
					}
					else
						Return.setForeground(fore);
				}

			}
			else
			{
				ac = colorROW_CURSOR;

				Return = new ColorCmp();

				if (ac.isBackgroundSet())
				{
					back = ac.getBackground();
					if (ColorCmp.isRGB(back))
					{
						Return.setBackRGB(back);
					}
					else
						Return.setBackground(back);
				}

				if (ac.isForegroundSet())
				{
					fore = ac.getForeground();
					if (ColorCmp.isRGB(fore))
					{
						Return.setForeRGB(fore);
					}
					else
						Return.setForeground(fore);
				}

			}

		}

		return Return;
	}


	public Dimension setRowsCols(float l, float c)
	{


		// Computed before lines/columns change. Zero or negative sizes fall back to the current
		// bounds.
		Dimension outdim = new Dimension(
				(int)(getPhysicalWidth(c)),(int)getPhysicalHeight(l));

		if (getRowHeightData() == 0)
			initializeRowHeight(l);

		lines = l;
		columns = c;

		if (l > 0)
		{
			lines = l;
		}
		else
		{
			// Derived line count. Bounds 200 px high with rows of 20 + 1 px give 200 / 21 = 9
			// lines.
			lines = (int)(outdim.getHeight() / 
					(getRowHeightData() + getRowHeightDividers()));
		}

		if (c > 0)
		{
			columns = c;
		}
		else
		{
			columns = (float) (outdim.getWidth()   / 
					font.getWidth());
		}

		// The heading rows are excluded from the rows that may be resized.
		if (trrAdjustableRows != null)
			trrAdjustableRows.setMinMaxHeight(font.getHeight(),
					getRowHeightData() + getRowHeightDividers(),
					lines - getNumColHeadings()); 

		return outdim;

	}

	public int getDataColumnSize()
	{
		return displayColumn.size();
	}

	public int dataColumnElementAt(int idx)
	{
		// Entries are stored as decimal strings.
		return Integer.parseInt((String)dataColumn.elementAt(idx));
	}

	final public GridJTable getJTable()
	{
		return (table);
	}
	
	/**
	 * Half the font height is added as padding, plus 1 px per row. fh 10, height 3: (10 + 5) * 3 +
	 * 3 = 48.
	 */
	static  int getGUIControlHeight (  float height, float  fh)
	{
		int vpadding = ( int ) ( fh* 50 / 100 ) ;
		int Return = ( int ) ( ( fh + vpadding ) * height ) ;
		Return = ( int ) ( Return + height ) ;
		return ( Return ) ;
	}

	protected int getPhysicalHeight(float height)
	{
		Vector rd = null;
		int rval = 0 ;

		initializeRowHeight(height) ;

		if (height > 0)
		{
			// Fractional row counts are truncated. 5 rows of 20 + 1 px give 105, plus the
			// scrollbar size when HSCROLL is set.
			rval = (getRowHeightData() + getRowHeightDividers()) * (int)height;
			if (style_HSCROLL)
				rval +=  getScrollWidth();
		}
		else
			rval = (int) internalgetBounds().getHeight();

		return rval;
	}
	
	public void initializeRowHeight(float h) {
		Vector rd = null;
		int rowheightold = rowHeightData + rowHeightDividers;

		// VPADDING is a percentage of font height. Font 14 with VPADDING 50 gives 7, so
		// rowHeightData is 21.
		float vpadding = font.getHeight() * prop_VPADDING / 100;
		rowHeightData = ( int ) ( font.getHeight() + vpadding ) ;

		if ((rd = getRowDividers()) != null && rd.size() != 0)
		{
			// Only the first divider entry sets the divider height. Entries are decimal strings;
			// with none the divider is 1 px.
			rowHeightDividers = (int)Integer.parseInt((String)rd.elementAt(0)) ;
		}
		else
		{
			rowHeightDividers = 1;
		}

		getJTable().setRowHeightDefault(rowHeightData + rowHeightDividers) ;

		// JTable.setRowHeight resets every row to one height, so it runs only when the total
		// height changed. Heights set per row are kept otherwise.
		if (rowheightold != rowHeightData + rowHeightDividers) {

			getJTable().setRowHeight(rowHeightData + rowHeightDividers) ;

			if (rowHeader != null && style_ROW_HEADINGS) {

				rowHeader.setRowHeight(rowHeightData + rowHeightDividers);
			}
			resizeandrepaintHeader() ;
		}

	}
	/**
	 * Return the computed dimension in pixel on screen.
	 * 
	 * @return float result of the corresponding screen witdth in pixel.
	 * 
	 */
	protected float getElementPhysicalWidth(float width)
	{
		float rval ;
		if (width > 0)
		{
			rval = font.computeScreenWidth ((float)width);
		}
		else {
			rval = (float) this.internalgetBounds().getWidth();
		}
		return rval;
	}


	/**
	 * Return the computed dimension in pixel on screen.
	 * 
	 * @return float result of the corresponding screen witdth in pixel.
	 * 
	 */
	protected float getPhysicalWidth(float width)
	{
		
		int dividersWidth = 0;
		int i = 0;
		float rval = getElementPhysicalWidth(width);
		
		// Room for the vertical scrollbar is added only for a positive width. A bounds-based width
		// already includes it.
		if (width > 0 && (style_VSCROLL || style_PAGED))
			rval +=  getScrollWidth();
		
		return rval;
}
	
	public  float getDefaultWidth (  int style, LocalFontCmp font, String title ) {
		return 12.0F;
	}

	public  boolean isXOverTable ( int x) 
	{
		// True when x lies in the last scrollbar width plus 2 px of the panel.
		return x > (getWidth() - getScrollWidth() - 2 );
	}

	public  float getDefaultHeight (  ) {
		return 5 ;
	}

	/**
	 *  set the style with the 3D border.
	 *   
	 */  		
	public  void set3D (  )  {


		style_3D = true ;


	}
	/**
	 *   set the Style BOXED 
	 *  
	 */  		
	public void setBoxed() {


		style_BOXED = true ;


	}
	/**
	 *  set the Style NO_BOX
	 *   
	 */  		
	public  void setNoBox (  )  {


		style_NO_BOX = true ;


	}
	/**
	 *  set the Style USE_TAB
	 *   
	 */  		
	public  void setUseTab()  {


		style_USE_TAB = true ;


	}

	public  void setColumnHeadings (   ) {
		if (style_COLUMN_HEADINGS)
			return;

		style_COLUMN_HEADINGS = true ;
		setNumColHeadings(1);

		// With a heading row the first data row is row 1.
		lastRowCursor = 1;

		// During mass update the header work is deferred to the structure refresh in
		// bodysetMassUpdate.
		if (prop_MASS_UPDATE == 0)
			resizeandrepaintHeader();
		else
			fireTableStructureChanged = true;

		setViewportForHeader();

	}

	public  void setCenteredHeadings (   )  {
		style_CENTERED_HEADINGS = true ;
	}

	public void setAdjustableColumns (   )  {

		if (style_ADJUSTABLE_COLUMNS)
			return ;

		style_ADJUSTABLE_COLUMNS = true ;

		if (jtH != null)
			jtH.setResizingAllowed(true);

	}
	
	public void unsetAdjustableRows()
    {
      if(!style_ADJUSTABLE_ROWS)
        return;
      style_ADJUSTABLE_ROWS = false;
      if(trrAdjustableRows != null)
        trrAdjustableRows.removeListenerAdjustableRows();
      trrAdjustableRows = null;
      // Without adjustable rows, all rows go back to the one computed height.
      getJTable().setRowHeight(rowHeightData + rowHeightDividers);
    }

	public void setAdjustableRows()
	{
		if(style_ADJUSTABLE_ROWS)
			return ;
		style_ADJUSTABLE_ROWS = true ;
		trrAdjustableRows = new GridTableAdjustableRows(this);
	}

	public GridTableAdjustableRows getGridTableAdjustableRowsModel()
	{
		return trrAdjustableRows;
	}

	public void setSortableColumns()
	{
		style_SORTABLE_COLUMNS = true ;
	}

	public void setReorderingColumns (   )
	{
		style_REORDERING_COLUMNS = true ;
	}

	public boolean getReorderingColumns()
	{
		return style_REORDERING_COLUMNS;
	}

	public void setRowHeadings (   )
	{
		if (style_ROW_HEADINGS)
			return;

		style_ROW_HEADINGS = true ;

		// Only set when no column cursor is recorded yet.
		if (lastColCursor == -1)
			lastColCursor = 1;

	}

	public void setTiledHeadings (   )  
	{
		style_TILED_HEADINGS = true ;
	}

	public void setMainBorder() 
	{
		// 3D takes precedence over NO_BOX. Otherwise a black line border is used.
		if (style_3D)
			this.setBorder(BorderFactory.createLoweredBevelBorder());
		else if (style_NO_BOX)
			this.setBorder(BorderFactory.createEmptyBorder());
		else
			this.setBorder(BorderFactory.createLineBorder(Color.black));
	}


	public int getMassUpdate()
	{
		// Returns the value last set by the caller, not the internal value.
		return orig_prop_MASS_UPDATE;
	}
	
	private void intsetMassUpdate(int mp) {
		
		// mp 1 is always applied. mp 0 is applied only when the caller's own value is 0 but the
		// internal value is 1, so an internal release never ends a mass update the caller opened.
		if (mp == 1 || (orig_prop_MASS_UPDATE == 0 && prop_MASS_UPDATE == 1))
			bodysetMassUpdate(mp, true);
	}
	
	public void setMassUpdate(final int mp) {
		orig_prop_MASS_UPDATE = mp;
		bodysetMassUpdate(mp, false);
	}

	/**
	 * Only a change to 0 from another value triggers the refresh. Any other value is just stored.
	 */
	private void bodysetMassUpdate(final int mp, boolean internalf) {
		final int m = mp;
		
		if (m != prop_MASS_UPDATE && m == 0) {
			final boolean internal = internalf;
			// Set before the worker starts, so calls made after this return already see mass
			// update off.
			prop_MASS_UPDATE = m;

			new IsguiWorker(true) {

				public void launch() {

					prop_MASS_UPDATE = m;

					// A structure change rebuilds the columns, so sizes and a pending reordering
					// (rca) are reapplied afterwards. The data-changed event and a full header
					// rebuild follow.
					if (fireTableStructureChanged)
					{
						privatefireTableStructureChanged();

						changeDisplayColumn = true;
						setColumnSize();
						if (rca != null)
						{
							setReorderingColumns(rca);
							rca = null;
						}

						privatefireTableDataChanged();

						repaintTable();

						//reset headers
						rebuildHeader(true);

						resizeandrepaintHeader();

					}
					else
					{
						changeDisplayColumn = true;
						setColumnSize();

						if (rca != null) 
						{
							setReorderingColumns(rca);
							rca = null;
						}

						repaintTable();

						//reset headers
						rebuildHeader();
						resizeandrepaintHeader();

						privatefireTableDataChanged();
					}

					refreshSelection ();

					fireTableStructureChanged = false;

				}

			}.start();

			// Calls from outside wait 100 ms so the worker can run before queued hidden columns
			// are replayed. Internal calls do not wait.
			int tt = 100;

			if (!internal)
			{
				try {
					Thread.currentThread().sleep(tt) ;
				} catch (InterruptedException e) {}
			}

			// Hide requests made during mass update are queued as points (x, y) and replayed here
			// in order, then cleared.
			if (hidecolumns != null && hidecolumns.size() > 0) {
				Enumeration params = hidecolumns.elements();
				Point pp = null;

				while (params.hasMoreElements()) {
					pp = (Point) params.nextElement();
					hiderowscols.setHideColumns ((int)pp.getX(),(int)pp.getY());
				}
				hidecolumns.removeAllElements();
			}


		} else
			prop_MASS_UPDATE = m;

	}

	public void setPaged()
	{
		if (!style_PAGED)
		{
			style_PAGED = true ;
			setHW();
			setMainBorder();

			// The border and scrollbar area changed, so every nested container is laid out again.
			doLayout();

			if (mainsrcpanel != null)
				mainsrcpanel.doLayout();
			if (this.getJTable() != null)
				this.getJTable().doLayout();
			if (panelbutton != null)
				panelbutton.doLayout();

		}
	}

	public void setVScroll(boolean set)
	{
		// Paged grids ignore VSCROLL changes.
		if (!style_PAGED)
		{
			if (set && style_VSCROLL)
				return;
			else if (!set && !style_VSCROLL)
				return ;

			style_VSCROLL = set ;

			if (set)
			{
				mainsrcpanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
				mainsrcpanel.getVerticalScrollBar().addAdjustmentListener(
						new AdjustmentListener () {
							public void adjustmentValueChanged (AdjustmentEvent adjustmentEvent ) {
								YPos = adjustmentEvent.getValue();
							}
						}
				);

			}
			else
				mainsrcpanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);

			repaintTable();
		}
	}

	public void setVScrollPos(int p)
	{
		JScrollBar jsbV  = null;
		if (style_VSCROLL)
		{
			if ((jsbV  = mainsrcpanel.getVerticalScrollBar()) != null)
			{
				// Position is 1-based. p 3 with rows of 20 + 1 px scrolls to 42 px.
				jsbV.setValue((p - 1) * (getRowHeightData() + getRowHeightDividers()));
			}
		}
        // Stored even when there is no vertical scrollbar.
        prop_VSCROLL_POS = p;
	}

	public void setHScroll(boolean set)
	{
		if (set && style_HSCROLL)
			return;
		else if (!set && !style_HSCROLL)
			return ;

		style_HSCROLL = set ;

		if (set) {

			mainsrcpanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

			mainsrcpanel.getHorizontalScrollBar().addAdjustmentListener(

					new AdjustmentListener () {
						public void adjustmentValueChanged (AdjustmentEvent adjustmentEvent ) {
							XPos = adjustmentEvent.getValue();
						}
					}


			);

			// One line fewer than in setRowsCols, for the space the horizontal scrollbar takes.
			if (trrAdjustableRows != null)
				trrAdjustableRows.setMinMaxHeight(font.getHeight(),
						getRowHeightData() + getRowHeightDividers(),
						lines - 1 - getNumColHeadings()); 
		}
		else
			mainsrcpanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

	}
	
	/**
	 * Converts event coordinates to this panel's: adds the row header width and subtracts the
	 * scroll offsets. Table events also move down one row height. Header events are not shifted
	 * vertically.
	 */
	public Point getReferencedPopupLocation(MouseEvent event) {
		int colwrh = 0;
		
		if (rowHeader != null && trrAdjustableCorner00 != null)
			colwrh = trrAdjustableCorner00.getW();
		
		if (event.getSource() instanceof JTableHeader)
			return new Point(event.getX() + colwrh - XPos, event.getY()); 
		else if (event.getSource() instanceof GridJTable)
			return new Point(event.getX() + colwrh- XPos, 
					event.getY() + (getRowHeightData())  - YPos);
		else if (rowHeader != null && (event.getSource() == rowHeader))
			return new Point(event.getX(), event.getY() + (getRowHeightData())  - YPos);
		else if (cornerUpLeft != null && (event.getSource() == cornerUpLeft))
			return new Point(event.getX(), event.getY());
		else
			return new Point(event.getX(), event.getY());
	}


}
