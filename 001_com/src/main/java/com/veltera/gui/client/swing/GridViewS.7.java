package com.veltera.gui.client.swing;
import com.veltera.gui.Constants;
import com.veltera.gui.ScreenUtility;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelListener;
import java.util.Vector;
import javax.swing.JPanel;

/**
 * Header rows are kept in headarraycell and data rows in gridarray. prop_Y and other grid row
 * numbers include the header rows, so a data row index is prop_Y - getNumColHeadings().
 */
public class GridViewS
		extends JPanel implements GridConstant,Constants, FocusListener, KeyListener, 
									MouseListener, MouseWheelListener{
	
	public boolean style_ROW_HEADINGS;
	Vector gridarray = new Vector();
	int prop_VPADDING;
	int prop_Y = -1;
	int prop_INSERTION_INDEX;
	int prop_X = -1;
	int prop_NUM_ROWS;
	int prop_CURSOR_Y;
	int prop_CURSOR_X;
	int prop_FILE_POS;
	int prop_NUM_COL_HEADINGS;
	int prop_LAST_ROW;
	String prop_ENTRY_REASON;
	String prop_FINISH_REASON;
	String prop_SEARCH_TEXT = "";
	String prop_SEARCH_OPTIONS = "";
	int prop_ACTION = -1;
	int prop_PROTECTION; 
	private GridItem textfoo = new GridItem(" ");
	
	public boolean waitfinishentry = false;
	public int waitfinishentryrow = -1;
	public int waitfinishentrycol = -1;
	public String waitfinishentryvalue;
	
	Vector dataType = new Vector(0);

	float lines;
	Vector headarraycell = null;

	private int lastrowin = 0;
	private int[] searchOptions = new int[8];

	/**
	 * A value still being edited for this cell takes precedence over the stored text. Null text is
	 * returned as spaces of the column width, so width 5 gives five blanks. Numeric columns are
	 * returned trimmed.
	 */
	public String getCellData(int row,int col) {
		String Return = "";
		int ind=0;
		DataType dt=null;
		if (col >=0 && row>=0) {
			if(waitfinishentry && col == waitfinishentrycol && row == waitfinishentryrow){
				Return = waitfinishentryvalue;
			} else {
				if (row >=0 && col >=0) {
					// this is a header cell
					if (row<getNumColHeadings() && getValueAtHead(row, col)!=null) {
						Return = ((GridCell)getValueAtHead(row, col)).getText();
					} else {
						// this is a data cell
						if (getValueAt(row-getNumColHeadings(),col)!=null) 
							Return = getValueAt(row-getNumColHeadings(),col).getText();
					}
					
					if (Return==null) {
						int len = getColWidth(col);
						Return ="";
						for(ind = 0; ind < len; ind++) Return = Return+" ";
					}
					if (col>=0 && col < dataType.size()) {
						dt = (DataType) dataType.elementAt(col);
					}
					if (dt!= null && dt.isNumeric()) {
						Return = Return.trim();
						ScreenUtility.rightTrim(Return);
					}
				}
			}
		}
		return Return;
	}
	/**
	 * Returns "" when there is no current cell. A null hidden value is padded to the column width,
	 * unlike the hint, which is returned as stored.
	 */
	public String getHiddenData() {
		String Return = "";
		if(prop_X<0 || prop_Y<0) return Return;
		if (prop_Y >=0 && prop_X >=0) {
			// this is a header cell
			if (prop_Y<getNumColHeadings()) {
				if (((GridCell)getValueAtHead(prop_Y, prop_X))!=null) {
					Return = ((GridCell)getValueAtHead(prop_Y, prop_X)).getCellHidden();
				} 
			} else {
				// this is a data cell
				if (intgetValueAt(prop_Y-getNumColHeadings(),prop_X)!=null) {
					Return = intgetValueAt(prop_Y-getNumColHeadings(),prop_X).getCellHidden();
				}
			}
		}
		
		if (Return==null) {
			int len = getColWidth(prop_X);
			Return ="";
			for(int ind = 0; ind < len; ind++) Return = Return+" ";
		}
		return Return;
	}
	public String getCellHint() {
		String Return = "";
		if(prop_X<0 || prop_Y<0) return Return;
		if (prop_Y >=0 && prop_X >=0) {
			// this is a header cell
			if (prop_Y<getNumColHeadings()) {
				if (((GridCell)getValueAtHead(prop_Y, prop_X))!=null) {
					Return = ((GridCell)getValueAtHead(prop_Y, prop_X)).getCellHint();
				} 
			} else {
				// this is a data cell
				if (intgetValueAt(prop_Y-getNumColHeadings(),prop_X)!=null) {
					Return = intgetValueAt(prop_Y-getNumColHeadings(),prop_X).getCellHint();
				}
			}
		}
		
		return Return;
	}
	/**
	 * A grid-level value of 2 overrides everything. Header cells and negative coordinates count as
	 * 1. A cell value of -1 means default and falls back to the row value, then the column value.
	 * Any nonzero result is raised to prop_PROTECTION when that is larger, while 0 stays 0.
	 */
	public int intgetCellProtection(int row,int col){
		if(prop_PROTECTION == 2) return prop_PROTECTION;
		GridCell gc=null;
		int Return = 0;

		if (row>=0 && col>=0 && !isInHeader(row, col) ) {
			if ((gc=getValueAt(row-getNumColHeadings(),col))!=null ) {
				Return = gc.getProtection();
			}
		} else {
			Return = 1;
		}
		if( Return == -1)
		{// L'attributo è quello della cella.
			//Ma se è -1 è il default. 
			// Se la riga, colonna o tabella sono protette queste hanno 
			// priorita. 
			if( (Return = intgetRowProtection(row)) < 0 )
				if( ( Return =intgetColumnProtection(col)) >= 0 ) ;
					
		}
		if(	(Return != 0) && (prop_PROTECTION > Return)) 
		{
			Return = prop_PROTECTION;
		}
		return Return;
	}

	/**
	 * Unlike getCellCurrentProtection, this reports only the cell's own attribute, with -1 and a
	 * missing cell both reported as 0.
	 */
	public int getCellProtection() {
		GridCell agc = null;
		if(prop_X<0 || prop_Y<0) return 0;
		if (prop_Y < getNumColHeadings()) {
			agc = (GridCell) getValueAtHead(prop_Y,prop_X);
		} else {
			agc = intgetValueAt(prop_Y-getNumColHeadings(),prop_X);
		}
		if(agc != null){
			int p = -1;
			if((p = agc.getProtection())==-1) return 0;
			else
				return p;
		}
		else return 0;
	}
	public int getCellCurrentProtection()
	{
		return intgetCellProtection(prop_Y,prop_X);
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
		return (prop_FINISH_REASON == null);
	}
	public String getFinishReason() {
		if(prop_FINISH_REASON != null)
			return prop_FINISH_REASON;
		else
			return "";
	}

	// if insertIndex-1 < number of headers rows then 
	// insert the new row in predefined rows 
	// otherwise insert in the array of data rows
	private void insertElement(int insertIndex, Object text) {
		int rowheight=0;
		if (insertIndex-1 < getNumColHeadings()) {
			setHeaderValueAt(text, insertIndex-1, -1 , false , true);
			int i = headarraycell.size();
			if(i>getNumColHeadings()){
				gridarray.insertElementAt(headarraycell.elementAt(i-1),0);
				headarraycell.removeElementAt(i-1);
			}
		} else {
			// Missing header rows are padded with blank cells so data-row indexes stay offset by
			// exactly getNumColHeadings().
			if(prop_INSERTION_INDEX>0)
			{
				for(int i = headarraycell.size();i<getNumColHeadings();i++)
				{
					setHeaderValueAt(textfoo, i, -1 , false , true);
				}
			}
			insertValueAt(text, insertIndex-1-getNumColHeadings(), -1 , false , true);
		}
	}


	/**
	 * Each of the first seven characters is one digit option, and a non-digit gives 0. Option n is
	 * read only when length > n+1, and options not reached keep their previous values. The rest
	 * from index 7 is a 1-based column number stored 0-based, with -1 meaning all columns. For
	 * example, "101000003" sets option 7 to 2.
	 */
	void loadSearchOptions(String value,int length) { 
		if (length>1) {
			try {
				searchOptions[0] =Integer.parseInt(value.substring(0, 1));
			} catch (NumberFormatException nfe) {
				searchOptions[0] =0;
			} 
			if (length>2) {
				try {
					searchOptions[1] =Integer.parseInt(value.substring(1, 2));
				} catch (NumberFormatException nfe) {
					searchOptions[1] =0;
				} 
				if (length>3) {
					try {
						searchOptions[2] =Integer.parseInt(value.substring(2, 3));
					} catch (NumberFormatException nfe) {
						searchOptions[2] =0;
					} 
					if (length>4) {
						try {
							searchOptions[3] =Integer.parseInt(value.substring(3, 4));
						} catch (NumberFormatException nfe) {
							searchOptions[3] =0;
						} 
						if (length>5) {
							try {
								searchOptions[4] =Integer.parseInt(value.substring(4, 5));
							} catch (NumberFormatException nfe) {
								searchOptions[4] =0;
							} 
							if (length>6) {
								try {
									searchOptions[5]=Integer.parseInt(value.substring(5, 6));
								} catch (NumberFormatException nfe) {
									searchOptions[5] =0;
								} 
								if (length>7) {
									try {
										searchOptions[6]=Integer.parseInt(value.substring(6, 7));

									} catch (NumberFormatException nfe) {
										searchOptions[6] =0;
									} 
									if (length>8) {
										try {
											searchOptions[7]=Integer.parseInt(value.substring(7))-1;
											if(searchOptions[7]>getDataColumnSize())
												searchOptions[7] = getDataColumnSize()-1;
											else if(searchOptions[7]<0) searchOptions[7] = -1;
										} catch (NumberFormatException nfe) {
											searchOptions[7] =-1;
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

	// returns 1 when source matches prop_SEARCH_TEXT
	int checkSearchText(String source) {
		int Return = 0;
		boolean ok = false;
		boolean ok1 = false;
		boolean ok2 = false;
		boolean ok3 = false;
		boolean ok4 = false;
		int  idx = -1;
		int  idx1 = -1;
		int  idx2 = -1;
		// case insensitive
		if (searchOptions[2] ==0) {
			if (searchOptions[3] ==0) { //contains
				idx1 = source.toUpperCase().indexOf(prop_SEARCH_TEXT.toUpperCase());
			} else if (searchOptions[3] ==1) { //begins
				ok1 = source.toUpperCase().startsWith(prop_SEARCH_TEXT.toUpperCase());
			} else if (searchOptions[3] ==2) { //equal
				ok2 = source.equalsIgnoreCase(prop_SEARCH_TEXT);
			}
		} else { // case sensitive
			if (searchOptions[3] ==0) { //contains
				idx2 = source.indexOf(prop_SEARCH_TEXT);
			} else if (searchOptions[3] ==1) { //begins
				ok3 = source.startsWith(prop_SEARCH_TEXT);
			} else if (searchOptions[3] ==2) { //equal
				ok4 = source.equals(prop_SEARCH_TEXT);
			}
		}
		if (ok1 || ok2 || ok3 || ok4 ) ok = true;
		if (idx1>=0 || idx2>=0 ) 	idx = 1;
		if (ok || idx>=0 )  Return = 1;
		return Return;
	}
	/**
	 * The row is a data-row index. On a match, prop_X and prop_Y move to the cell, with prop_Y
	 * counting header rows. The cursor and the table selection move only when option 6 is 0. A
	 * missing cell never matches.
	 */
	int goSearchTextElem(int row,int col) {

		String tex = null;
		String hidd = "";
		GridCell agc = intgetValueAt(row,col);
		int Return = 0;

		if (agc!=null) {
			if (searchOptions[4] ==0 && agc.getText()!=null) {
				tex =agc.getText().trim();
				Return = checkSearchText(tex);
			} else if (searchOptions[4] ==1 && agc.getCellHidden()!=null) {
				hidd =agc.getCellHidden().toString().trim();
				Return = checkSearchText(hidd);
			} else if (searchOptions[4] ==2) { // guarda prima nel testo e poi tra gli hidden
				if (agc.getText()!=null) {
					tex =agc.getText().trim();
					Return = checkSearchText(tex);
				}
				if (Return==0 && agc.getCellHidden()!=null) {
					hidd =agc.getCellHidden().toString().trim();
					Return = checkSearchText(hidd);
				}
			}
			if (Return==1) { // match value found
					prop_X =col;
					prop_Y =row+getNumColHeadings();
					if(searchOptions[6] ==0) { //display match
						prop_CURSOR_X =col;
						prop_CURSOR_Y =row+getNumColHeadings();
						getJTable().mychangeSelection(row, col, false, false);
						repaintTable();
					}
			} else if (agc.getCellHidden()!=null) {
				hidd =agc.getCellHidden().toString().trim();
			}
		}
		return Return;
	}
	/**
	 * Forward scans columns initc up to but not including endc. Backward scans endc down to initc,
	 * both included.
	 */
	int goSearchTextInRow(int initc,int endc,int row,long[] countSearch) {
		int i=0;
		int Return = 0;
		int maxrow = getRowCount()-1;

		if (searchOptions[0] ==0) {
			for (i=initc; i< endc && Return == 0; i++ ) {
				Return  = goSearchTextElem(row,i);
				countSearch[0]++;
			}
		} else { // backward
			for (i=endc; i>=initc && Return == 0; i-- ){ 
				Return  = goSearchTextElem(row,i);
				countSearch[0]++;
			}

		}
		return Return;
	}
	/**
	 * Returns 0 when nothing matches, 1 on a match and 2 on a match found after wrapping past the
	 * last (or first) row. countSearch counts every cell visited, and numerocelle caps it, so a
	 * wrapping search with no match still stops. With 10 rows, 4 columns and row headings, the cap
	 * is 40 - 10 = 30 cells.
	 */
	int goSearchText() {
		int Return = 0; //not ok
		int initrow = prop_Y-getNumColHeadings();
		int initcol = prop_X;
		int maxrow = getRowCount();
		int maxcol = getDataColumnSize();
		int startcol = initcol;
		int startrow = initrow;
		int i = 0;
		int mincol = 0; //prima colonna di ricerca
		boolean addone = false;// mi permette di cominciare da prop_X+1
		long numerocelle = maxrow*maxcol;
		long[] countSearch = new long[1];
		boolean searchwrapped = false;
		countSearch[0] = 0;
		
		if(style_ROW_HEADINGS){
			mincol = 1;
			//si toglie una colonna per l'indice della riga
			numerocelle = numerocelle -maxrow;
		}

		if (initrow >=0 && initcol >=0) {
			// When a current cell exists and option 5 is 0, the search starts at the cell after
			// the current one, so repeating a search finds the next match instead of the same
			// cell.
			if ( searchOptions[5] ==0 ) addone = true;
		}
		if (initrow>maxrow) initrow = maxrow;
		else if (initrow < 0) initrow = 0;
		if (initcol>maxcol) initcol = maxcol;
		else if (initcol < 0) initcol = 0;
		if (searchOptions[0] ==0) {  // forward
			do {
				if(searchOptions[7] == -1)
				{
					if (addone) initcol++;
					if (initcol<maxcol) { // sono in matrice
						Return = goSearchTextInRow(initcol,maxcol,initrow,countSearch);
					} else {  // esaurita la riga vado a capo
						initrow++;
						// nel caso ricerca wrapped mi arrivo all'inizio della riga
						initcol=0;
						if(style_ROW_HEADINGS)
							initcol=1;
						if (initrow>=maxrow ) {
							if (searchOptions[1]==0) { //wrap
								initrow = 0;
								searchwrapped = true;
								if ((Return = goSearchTextInRow(initcol,maxcol,initrow,countSearch))==1) 	
									Return  = 2;
							}  
						} else {
							Return = goSearchTextInRow(initcol,maxcol,initrow,countSearch);
						}
						if (Return == 0) 
							initcol = maxcol;
					}
				}else
				{
					// When option 7 names a column, only that column is scanned, one row per pass.
					initcol = searchOptions[7];
					if (addone) initrow++;
					if (initrow>=maxrow ) {
						if (searchOptions[1]==0) { //wrap
							initrow = 0;
							searchwrapped = true;
							if ((Return = goSearchTextInRow(initcol,initcol+1,initrow,countSearch))==1) 	
								Return  = 2;
						}
					}else
					{
						Return = goSearchTextInRow(initcol,initcol+1,initrow,countSearch);
					} 
				}
				addone = true;

			} while(Return==0 && countSearch[0]<=numerocelle && (searchOptions[1] == 0 || initrow <= maxrow));
		} else { // backward
			// Backward column scans include their upper bound, so the column limit is lowered by
			// one when row headings are present.
			if(style_ROW_HEADINGS) maxcol--;
			do {
				if(searchOptions[7] == -1)
				{
					if (addone) initcol--;
					if (initcol>=mincol) {
						Return = goSearchTextInRow(mincol,initcol,initrow,countSearch);
					} else {  
						if (--initrow < 0) { //SONO ALL'INIZIO
							if (searchOptions[1]==0) { //wrap
								initrow = maxrow;
								searchwrapped = true;
								if ((Return = goSearchTextInRow(mincol,initcol,initrow,countSearch))==1) 	
									Return  = 2;
							}
						} else {  
							Return = goSearchTextInRow(mincol,maxcol,initrow,countSearch);
						}
						if (Return == 0) initcol = mincol;	
					}
				}else
				{
					initcol = searchOptions[7];
					if (addone) initrow--;
					if (initrow<0 ) {
						if (searchOptions[1]==0) { //wrap
							initrow = maxrow;
							searchwrapped = true;
							if ((Return = goSearchTextInRow(initcol,initcol,initrow,countSearch))==1) 	
								Return  = 2;
						}
					}else
					{
						Return = goSearchTextInRow(initcol,initcol,initrow,countSearch);
					}
				}
				addone = true;

			} while(Return==0 && countSearch[0]<=numerocelle && (searchOptions[1] == 0 || initrow >= 0));
		}
		if (Return==1 && searchwrapped ) Return = 2;
		return Return;
	}

	/**
	 * value must not be null, since its length is taken directly.
	 */
	public void setSearchOptions(String value) {
		prop_SEARCH_OPTIONS = value;
		loadSearchOptions(value,value.length());
	}
	/**
	 * The text is trimmed, and the search runs right away. The return value is the goSearchText
	 * result code.
	 */
	public int setSearchText(String value) {
		prop_SEARCH_TEXT =value.trim();
		return goSearchText();
	}
	/**
	 * prop_ACTION is recorded only for actions that are accepted. Actions 14 to 17 are refused
	 * with a 31 reply when prop_FILE_POS holds one of the two values tested for that direction.
	 */
	public void setAction(int value) {
		switch( value ) {
		case 10: {
			prop_ACTION = value;
			sendRet( 16423, -1 , -1  , false );
			break;
		}
		case 11: {
			prop_ACTION = value;
			sendRet( 16424, -1 , -1 , false );
			break;
		}
		case 12: { 
			prop_ACTION = value;
			removeAllElements();
			removeAttrROW(getNumColHeadings());
			privatefireTableRowsDeleted(0,getRowCount());
			lastrowin =getNumColHeadings();
			prop_LAST_ROW =getNumColHeadings();
			// For example, lines of 10 with 2 heading rows gives a file position of 9.
			prop_FILE_POS = (int)lines - getNumColHeadings()+1;
			sendRet( 16421, -1 , -1 , false );
			break;
		}
		case 13:
			this.setBeginDragRegion(-1,-1);
			this.repaintTable();
			sendRet( 31, 0 , 0 , false );
			break;
		case 14: {
			if(prop_FILE_POS == 2147418113 || prop_FILE_POS == 2147418115){
				sendRet( 31, 0 , 0 , false );
			} else {
				prop_ACTION = value;
				sendRet( 16420, -1 , getFilePos(16420) -1, false );
			}
			break;
		}
		case 15: {
			if(prop_FILE_POS == 2147418113 || prop_FILE_POS == 2147418115){
				sendRet( 31, 0 , 0 , false );
			} else {
				prop_ACTION = value;
				sendRet( 16422, -1 , -1 , false );
			}
			break;
		}
		case 16: {
			if(prop_FILE_POS == 2147418114 || prop_FILE_POS == 2147418115){
				sendRet( 31, 0 , 0 , false );
			} else {
				prop_ACTION = value;
				sendRet( 16421, -1 , -1 , false );
			}
			break;
		}
		case 17: {
			if(prop_FILE_POS == 2147418114 || prop_FILE_POS == 2147418115){
				sendRet( 31, 0 , 0 , false );
			} else {
				prop_ACTION = value;
				sendRet( 16419, -1 , getFilePos(16419) -1, false );
			}
			break;
		}
		case 30: {
			disableKeyboard();				
			sendRet( 31, 0 , 0 , false  ,true , getCorrespondingEvent(30 , 0 , 0));
			setEntryReason("ACTION_ENTRY");
			if(getJTable() != null){
				sendRet( 16392, prop_X, prop_Y, true, true
                    ,getCorrespondingEvent(30 , 0 , 0));
			}
			break;
		}
		case 32: {
			sendRet( 31, 0 , 0 , false );
			if(getJTable() != null){
				sendRet( 16437, -1 , 0 , (Object) null );
			}
			break;
		}
		
		default: {
			sendRet( 31, 0 , 0 , false );
		}
		}
	}
	public void setFilePos(int value) {
		prop_FILE_POS = value;
	}
	public void setBitmapWidth(int value) {
		GridCell agc = null;
		int oldbitmapwidth = -1;
		if(prop_X<0 || prop_Y<0) return;
		// this is a header cell
		if (prop_Y < getNumColHeadings()) {
			agc = (GridCell) getValueAtHead(prop_Y,prop_X);
		} else if (prop_Y-getNumColHeadings()<getRowCount() && prop_X<getDataColumnSize() ) { // this is a data cell
			if ((agc=intgetValueAt(prop_Y-getNumColHeadings(),prop_X))!=null) {
				
			}
		}
		
		if (agc!=null) {
			oldbitmapwidth = agc.getBitmapWidth();
			// Listeners are notified only when the width actually changes. A header repaint is
			// used for header rows and a cell update for data rows.
			if (oldbitmapwidth != value) { // modified value
				agc.setBitmapWidth(value);
				if (prop_Y < getNumColHeadings()) this.repaintHeader();
				else privatefireTableCellUpdated(prop_Y-getNumColHeadings(),prop_X);
			}
		}
	}
	public void setBitmapNumber(int value)
	{
		GridCell agc = null;
		int oldbitmapnumber = -1;
		if(prop_X<0 || prop_Y<0) return;
		// this is a header cell
		if (prop_Y < getNumColHeadings()) {
			agc = (GridCell) getValueAtHead(prop_Y,prop_X);
		} else if (prop_Y-getNumColHeadings()<getRowCount() && prop_X<getDataColumnSize() ) { // this is a data cell
			if ((agc=intgetValueAt(prop_Y-getNumColHeadings(),prop_X))!=null) {
				
			}
		}
		
		// Bitmap numbers below 1 are ignored.
		if (agc!=null && value >= 1) {
			oldbitmapnumber = agc.getBitmapNumber();
			if (oldbitmapnumber != value) { // modified value
				agc.setBitmapNumber(value);
				if (prop_Y < getNumColHeadings()) this.repaintHeader();
				else privatefireTableCellUpdated(prop_Y-getNumColHeadings(),prop_X);
			}
		}
	}
	
	/**
	 * Returns 0 when there is no current cell or the cell does not exist.
	 */
	public int getBitmapNumber()
	{
		int Return = 0;
		GridCell agc = null;
		if(prop_X<0 || prop_Y<0) return Return;
		int oldbitmapnumber = -1;
		// this is a header cell
		if (prop_Y < getNumColHeadings()) {
			agc = (GridCell) getValueAtHead(prop_Y,prop_X);
		} else if (prop_Y-getNumColHeadings()<getRowCount() && prop_X<getDataColumnSize() ) { // this is a data cell
			if ((agc=intgetValueAt(prop_Y-getNumColHeadings(),prop_X))!=null) {
				
			}
		}
		
		if (agc!=null) {
			Return = agc.getBitmapNumber();
		}
		return Return;
	}
	/**
	 * Changes only an existing cell and never creates one. Returns null when the position is out
	 * of range or empty, and leaves repainting to the caller.
	 */
	public GridCell setCellBitmap(int aRow, int aCol , int c)
	{
		/* se setto solo alcune proprietà allora
		 * devo recuperare l'oggetto dalla tabella */
		GridCell gc = null;
		if(aRow < getRowCount() && aCol < getDataColumnSize()){
			if((gc = intgetValueAt(aRow,aCol)) != null)
				gc.setCellBitmap(c);
		}
		return gc;
	}
	private GridCell intsetCellBitmap(int value)
	{
		GridCell Return = null;
		if ( prop_Y < getNumColHeadings() ) {
			Return = (GridCell)getValueAtHead(prop_Y,prop_X);
			if(Return != null) {
				Return.setCellBitmap(value);
				repaintHeader();
			}
		} else {
			Return = setCellBitmap(prop_Y-getNumColHeadings() , prop_X ,value);
			if(Return != null) {
				privatefireTableCellUpdated(prop_Y-getNumColHeadings(), prop_X);
				repaintTable();
			}
		}
		return Return;
	}

	public void setCellBitmap(int value)
	{
		GridCell agc = null;
		if(prop_X<0 || prop_Y<0) return;
		if ((agc = intsetCellBitmap(value))==null) {
			// the cell may not exist yet: build the rows and retry
			if(prop_NUM_ROWS > 0){
				buildNumRows();
				agc = intsetCellBitmap(value);
			}
				
		}
	}
}
