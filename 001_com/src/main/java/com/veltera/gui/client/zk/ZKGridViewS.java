package com.veltera.gui.client.zk;
import com.veltera.gui.Constants;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.types.CobolVar;

import java.awt.Color;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;
import org.zkoss.zkex.zul.Borderlayout;
import org.zkoss.zkex.zul.Center;
import org.zkoss.zkex.zul.East;
import org.zkoss.zkex.zul.Fisheyebar;
import org.zkoss.zul.Box;
import org.zkoss.zul.Button;
import org.zkoss.zul.Hbox;
import org.zkoss.zul.Vbox;

public class ZKGridViewS extends Box implements GridConstant,Constants,ZKConstants
{
	boolean initCursorPosition = true;
	private int lastrowin = 0;// ultima linea 
	boolean activated ;

	public class CorrespondingEvent {
		public int msg;
		public int col;
		public int row;
		
		public CorrespondingEvent(int m,int c,int r){
			msg = m;
			col = c;
			row = r;
		}
	}
	
	public static class GridItem {
		final static String encoding = CobolVar.encoding;
		byte[] bytes;
		String text;
		
		GridItem(String text) {
			this.text = text;
		}
		
		/**
		 * Bytes are decoded with the CobolVar encoding. If that charset is unsupported, the text
		 * is left empty and the raw bytes are kept.
		 */
		GridItem(byte[] bytes) {
			this.bytes = bytes;
			try {
				text = new String(bytes,encoding);
			} catch (UnsupportedEncodingException e) {
				text = "";
			}
		}
		
		public String toString() {
			return text;
		}
		
		/**
		 * Null, empty and blank text all count as empty.
		 */
		public boolean isEmpty() {
			return text == null || text.trim().length()==0;
		}
	}
	
	/**
	 * Manage extra events like NOTIFY etc
	 * @param msg the event to fire
	 */
	private void fireEvents(int msg) {
		switch (msg) {
		case 16419:
			// A forward request is skipped once prop_FILE_POS shows that end was reached, or that
			// both ends were. The reverse direction checks the other end flag.
			if (prop_FILE_POS!=2147418114 
					&& prop_FILE_POS!=2147418115) {
				// getFilePos returns a 1-based position; sendRet wants it 0-based because it adds
				// 1 itself.
				sendRet(16419, -1, getFilePos(16419)-1,this);
			}
			break;
		case 16420:
			if (prop_FILE_POS!=2147418113 
					&& prop_FILE_POS!=2147418115) {
				sendRet(16420, -1,getFilePos(16420)-1,this);
			}	
			break;
		case 16421:
			if (prop_FILE_POS!=2147418114 
					&& prop_FILE_POS!=2147418115) {
				sendRet(16421, -1,-1,false,true,this);
			}
			break;
		case 16422:
			if (prop_FILE_POS!=2147418113 
					&& prop_FILE_POS!=2147418115) {
				sendRet(16422, -1,-1,false,true,this);
			}
			break;
		case 16423:
			sendRet(16423, -1, -1, false);
			break;
		case 16424:
			sendRet(16424, -1, -1, false);
			break;
		}
	}

	// ID
	public final String rcsid = "$Id: GridViewS.java,v 1.202 2009/03/13 09:56:17 devuser Exp $";

	private int lastKeyCode;

	int S_3D = -3;

	GridJTable table = null;

	GridModelSorter sorter = null;

	LocalFontCmp font;

	//key = RemoteRecordAccept, value = oggetto di confronto
	Hashtable hashSaveKey = new Hashtable();
	// Store all the instantiated editors
	Hashtable listEditor = new Hashtable();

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

	static final int prop_VPADDING_default = 50;

	int prop_VPADDING;

	int prop_DIVIDER_COLOR = -1;

	int prop_INSERTION_INDEX;

	int prop_ROW_COLOR_PATTERN;

	int prop_Y = -1;

	int prop_X = -1;//colonna

	int prop_Y_save = -1;

	int prop_X_save = -1;

	int prop_CELL_COLOR;

	int prop_ROW_COLOR;

	int prop_COLUMN_COLOR;

	int prop_BITMAP_TRAILING;

	int prop_NUM_ROWS;

	int prop_CURSOR_Y;

	int prop_CURSOR_X;

	int prop_VIRTUAL_WIDTH;//Width of a table with scrollbar horizontal

	int prop_CURSOR_COLOR = -1;

	int prop_ROW_CURSOR_COLOR = -1;

	int prop_CURSOR_FRAME_WIDTH = 2;

	int prop_CURSOR_FRAME_WIDTH_DEFAULT = 2;

	int prop_HEADING_COLOR = -1;

	int prop_HEADING_FONT;

	int prop_HEADING_FONT_SERVER = -1;

	int prop_HEADING_DIVIDER_COLOR = -1;

	int prop_START_X;

	int prop_START_Y;

	int prop_REGION_COLOR = -1;

	int prop_END_COLOR = -1;

	int prop_FILE_POS;

	int prop_NUM_COL_HEADINGS;

	int prop_LAST_ROW;

	int prop_MASS_UPDATE;

	int orig_prop_MASS_UPDATE;

	int prop_VSCROLL_POS;

	int prop_HSCROLL_POS;
	
	boolean fireTableStructureChanged;

	String prop_ENTRY_REASON;

	String prop_FINISH_REASON;

	String prop_SEARCH_TEXT = "";

	String prop_SEARCH_OPTIONS = "";

	int prop_ACTION = -1;

	int prop_DRAG_COLOR = -1;

	int prop_NUM_ROWS_remaining;

	int prop_PROTECTION;

	private LocalFontCmp headingFont;

	private boolean enableSendRet = true;

	private boolean waitAnswer = false;

	private GridItem textfoo = new GridItem(" ");

	private boolean haveGML = false;

	private boolean haveHGML = false;

	private boolean backIntensity;

	private boolean foreIntensity;

	public boolean finishentryok = true; 

	private boolean isinpopup = false;

	public boolean waitfinishentry = false;

	public int waitfinishentryrow = -1;

	public int waitfinishentrycol = -1;

	public String waitfinishentryvalue;

	private String StyleTot = "";
	private String StyleTotGrid = "";

	private Color fg;

	private Color bg;

	private Color backgroundwindow;

	private boolean isexplorer;
	
	public String sclass;
	
	public void sendRet(int msg, int col, int row, boolean conv) {
		sendRet(msg, col, row, conv,true);
	}
	public void sendRet(int msg, int col, int row) {
		sendRet(msg, col, row, true,true);
	}
	
	public void sendRet(int msg, int col, int row,boolean conv, boolean sendrra) {
		sendRet(msg,col,row,conv,sendrra,(Object)null);
	}
	
	/**
	 * With conv set, col and row are view indices and are mapped to model indices first. The
	 * record always carries them 1-based, so -1 becomes 0.
	 */
	public void sendRet(int msg, int col, int row,boolean conv, boolean sendrra,Object objcorr ) {
		if(conv) {
			col = getModel().convertColumnIndexToModel(col);
			row = (getAbsoluteRowNoHeaderModel(row));
		}
		RemoteRecordAccept rra = parent.buildRemoteRecord(msg, col+1, row+1,false,false);
		// The object is kept against the record so that handleResponse can get it back from the
		// answer.
		if (objcorr != null) {
			putInHashSaveKey(rra, objcorr);
		}
		if (sendrra) {
			sendRet(rra, msg);
		} else {
			// handled locally as if the server had answered
			handleResponse(0, rra);
		}
	}
	
	public void sendRet(int msg, int col, int row,Object obj) {
		RemoteRecordAccept rra = parent.buildRemoteRecord(msg, col+1, row+1,false,false);
		if (obj != null) {
			putInHashSaveKey(rra,obj);
		}
		sendRet(rra, msg);
	}

	
	/**
	 * Every outgoing record marks the grid as waiting, and handleResponse clears that. Message
	 * 16392 saves the cursor, and 16393 or 16394 put it back, so an edit can be rolled back.
	 */
	public void sendRet(RemoteRecordAccept rra, int msg) {
		enableSendRet = false;
		waitAnswer = true;
		int cmodel;
		int rmodel;
		GridCell gc;
		if (msg == 16392) {
			cmodel = rra.getEventData1()-1;
			rmodel = rra.getEventData2()-1;
			// Row numbers in the record include heading rows and are 1-based, so both the heading
			// count and 1 are taken off before the model lookup.
			gc = getValueAt(rmodel-getNumColHeadings(), cmodel);
			if (gc != null) {
				if (defRenderer != null) {
					defRenderer.setrestoreCellValue(gc.getText());
				}
			}
			prop_X = prop_CURSOR_X; 
			prop_Y = prop_CURSOR_Y;
			prop_X_save = prop_X;
			prop_Y_save = prop_Y;
		}
		if (msg == 16393 || 
				msg == 16394 ) {
			prop_X = prop_X_save;
			prop_Y = prop_Y_save;
		} 
		
		if ( msg == 16393) {
			setFinishEntry(false);
			setWaitFinishEntry();
		}
		parent.sendRemoteRecord(rra, msg);
	}

	private int numEventWaitSent = 0;

	boolean stopedit = false;
	
	RemoteGrid parent;
	
	public void handleResponse(int eventAction, RemoteRecordAccept rra) {
		Object saveKeyEvent = null;
		CorrespondingEvent saveEvent = null;
		// The object stored by putInHashSaveKey for this record is read back here; it may be a
		// CorrespondingEvent to replay after finish entry, or the Integer sort column for 16437.
		Object saveObject = getFromHashSaveKey(rra);
		Object saveTimer = null;
		if (saveObject instanceof CorrespondingEvent) {
			saveEvent = (CorrespondingEvent)saveObject;
		}
		int cmodel=0;
		int rmodel=0;
		int msg=0;
		boolean sendActionEnd=false;
		short colview=0;
		int rowview=0;
		enableSendRet = true;
		// Event data is 1-based on the wire; subtracting 1 gives the 0-based model column, and the
		// value is then overwritten with the 1-based view column.
		cmodel = rra.getEventData1()-1;//Vero numero della colonna del modello Trasla da [1...num_colonne] a [0....num_colonne-1]
		rmodel = rra.getEventData2()-1;//Vero numero della riga del modello  Trasla da [1...num_righe] a [0....num_righe-1]
		colview = (short)getJTable().convertColumnIndexToView(rra.getEventData1()-1); //Vero numero della colonna nella vista
		rra.setEventData1((short)(colview+1));
		// Only rows past the heading rows are remapped to view rows; a heading row keeps its model
		// number. With 1 heading line, event row 1 stays as is and event row 3 becomes view row 1
		// plus 1.
		if (rra.getEventData2()-1>=getNumColHeadings()) {
			rowview = rra.getEventData2()-1-getNumColHeadings();
			rowview=getAbsoluteRowNoHeaderView(rra.getEventData2()-1); //Vero numero della riga nella vista
			rra.setEventData2(rowview+1);//Vero numero della riga nella vista
		}

		msg=rra.getEventType();
		if (msg == 16392)
			setBeginDragRegion(-1, -1);
		if (eventAction == 7) {
			switch(rra.getEventType()) {
			case 16393:
				saveKeyEvent = null;
				setFinishReason(null);
				break;
			case 16395:
			case 16396:
			case 16404:
				int r = rra.getEventData2()-1-getNumColHeadings();
				int c = rra.getEventData1()-1;
				break;	
			case 16419:
			case 16420:
			case 16421:
			case 16422:
			case 16423:
			case 16424:	
				sendActionEnd = true;
				numEventWaitSent = 0;
				
				break;
			}
			intsetMassUpdate(0);
		}else if (eventAction == 4) {
			switch(rra.getEventType()) {
			case 16393:
				setFinishReason(null);
				int ri = rra.getEventData2()-1;
				int ci = rra.getEventData1()-1;
				saveKeyEvent = null;
				requestFocus();
				break;
			case 16395:
			case 16396:
			case 16404:
				int r = rra.getEventData2()-1-getNumColHeadings();
				int c = rra.getEventData1()-1;
				break;		
			case 16419:
				prop_FILE_POS = 2147418114;
				numEventWaitSent = 0;
				saveKeyEvent = null;
				sendActionEnd = true;
				intsetMassUpdate(0);
				break;	
			case 16420:
				prop_FILE_POS = 2147418113;
				numEventWaitSent = 0;
				sendActionEnd = true;
				intsetMassUpdate(0);
				break;
			case 16421:
			case 16422:
				numEventWaitSent = 0;
				sendActionEnd = true;
				break;
			case 16423:
				prop_FILE_POS = 2147418115;
				numEventWaitSent = 0;
				sendActionEnd = true;
				break;
			case 16424:
				prop_FILE_POS = 2147418115;
				numEventWaitSent = 0;
				sendActionEnd = true;
				break;				
			}
		}else if (eventAction == 5) {
			switch(rra.getEventType()) {
			case 16393:
				saveKeyEvent = null;
				setFinishEntry(true);
				setFinishReason(null);
				break;
			case 16419:
			case 16420:
				sendActionEnd = true;
				numEventWaitSent = 0;
				intsetMassUpdate(0);
				break;	
			case 16421:
				numEventWaitSent = 0;
				saveKeyEvent = null;
				sendActionEnd = true;
				break;
			case 16422:
				numEventWaitSent = 0;
				sendActionEnd = true;
				break;
			case 16423:
				numEventWaitSent = 0;
				sendActionEnd = true;
				break;	
			case 16424:
				numEventWaitSent = 0;
				sendActionEnd = true;
				break;	
			case 16437:
				if(sorter !=null)
					sorter.goSortData();
				break;
			}
			intsetMassUpdate(0);
		}else if (eventAction == 0 || eventAction == 2 || eventAction == 1) {

			int rowselected = getJTable().getSelectedRow();
			int colselected = getJTable().getSelectedColumn();

			switch(rra.getEventType()) {
			case 16392:
				boolean oo = false;				
				int ri = rra.getEventData2()-1;
				int ci = rra.getEventData1()-1;
				setFinishEntry(true);
				if (activated) {
					prop_CURSOR_Y = rmodel;
					prop_CURSOR_X = cmodel;
					// Editing starts only while the grid is activated. Otherwise the begin-entry
					// is cancelled locally and a cancel event is reported back.
					if(getJTable().myeditCellAt(ri-getNumColHeadings(), ci)){
						
					}
					repaintTable();
				} else { 
					defRenderer.superoncanceledit(ri-getNumColHeadings(),ci);
					sendRet(16394, ci, ri,true);
				}
				break;
			case 16393:	
				int eri = rra.getEventData2()-1;
				int eci = rra.getEventData1()-1;
				defRenderer.superonokedit(eri-getNumColHeadings(),eci);
				setFinishEntry(true);
				// Focus returns to the grid after an accepted edit unless the finish reason is
				// absent or is "-2".
				if (prop_FINISH_REASON!=null && !prop_FINISH_REASON.equalsIgnoreCase(String.valueOf(-2))) {
					requestFocus();
				}
				setFinishReason(null);
				break;
			case 16394:
				eri = rra.getEventData2()-1;
			    eci = rra.getEventData1()-1;
				defRenderer.superoncanceledit(eri-getNumColHeadings(),eci);
				setFinishEntry(true);
				break;	
			case 16395:
			case 16396:
			case 16404:
				int r = rra.getEventData2()-1;
				int c = rra.getEventData1()-1;
				prop_CURSOR_Y = rmodel;
				prop_CURSOR_X = cmodel;
				getJTable().mychangeSelection(rmodel-getNumColHeadings(), 
								  cmodel, 
								  false, 
								  false);
				repaintTable();
				break;			
			// Set all the event Row up/down
			case 16419:
				// numEventWaitSent counts the row requests still owed for one page move; each
				// answer sends the next request until it reaches zero, and only then are row
				// counts rebuilt and mass update ended.
				if (numEventWaitSent==0) {
					sendActionEnd = true;
				}
				// Requests stop early once prop_FILE_POS records that the file end in this
				// direction was reached, even if rows are still owed.
				if (numEventWaitSent>0 && prop_FILE_POS!=2147418114) {
					numEventWaitSent--;
					if(saveKeyEvent!=null)
					    sendRet(16419, -1, 0,false,true, saveKeyEvent);
					else 
						sendRet(16419, -1, 0,false,true, saveTimer);
					if (!style_PAGED)
						getJTable().mychangeSelection(rowselected, colselected, false, false);
				}
				if (numEventWaitSent==0 && sendActionEnd) {
					buildNumRows();
					intsetMassUpdate(0);
				} else {
					repaintTable();
				}
				break;
			case 16420:
				if (numEventWaitSent==0) {
					sendActionEnd = true;
				}
				if (numEventWaitSent>0 && prop_FILE_POS!=2147418113) {
					numEventWaitSent--;
					if(saveKeyEvent!=null)
						sendRet(16420, -1,0, false,true, saveKeyEvent);
					else 
						sendRet(16420, -1,0, false,true, saveTimer);
					if (!style_PAGED)
						getJTable().mychangeSelection(rowselected, colselected, false, false);
				}
				if (numEventWaitSent==0 && sendActionEnd) {
					buildNumRows();
					intsetMassUpdate(0);
				} else {
					repaintTable();
				}
				break;
			case 16421:
				// eventAction 1 only ends the sequence here; no rows are removed or requested.
				if (eventAction == 1) {
					numEventWaitSent = 0;
					sendActionEnd = true;
					break;
				}
				intsetMassUpdate(1);
				sendRet(16419, -1, 
						getFilePos(16419)-1,false,true, saveTimer);
				// the remaining visible rows are requested one by one
				numEventWaitSent = ((int)lines-getNumColHeadings()-1);
				break;
			case 16422:
				if (eventAction == 1) {
					numEventWaitSent = 0;
					sendActionEnd = true;
					break;
				}
				intsetMassUpdate(1);
				sendRet(16420, -1, 
						getFilePos(16420)-1,false,true, saveTimer);
				numEventWaitSent = ((int)lines-getNumColHeadings()-1);
				break;
			case 16423:
				if (eventAction == 1) {
					numEventWaitSent = 0;
					sendActionEnd = true;
					break;
				}
				// Mass update stays on while the grid is emptied and refilled, and is switched off
				// only when the last awaited answer arrives.
				intsetMassUpdate(1);
				removeAllElements();
				removeAttrROW(getNumColHeadings());
				// After a clear for 16423 the position flag is set as if the opposite end were
				// reached, so the refill requests in the 16419 direction keep going.
				prop_FILE_POS = 2147418113;
				lastrowin = getNumColHeadings();
				prop_LAST_ROW = getNumColHeadings();
				
				// The remaining row budget excludes heading rows; with prop_NUM_ROWS = 20 and 2
				// heading rows, 18 remain.
				if (prop_NUM_ROWS>0)
					prop_NUM_ROWS_remaining = prop_NUM_ROWS-getNumColHeadings();
				initCursorPosition = true;
				sendRet(16419, -1, 0,false,true, saveKeyEvent);
				numEventWaitSent = ((int)lines-getNumColHeadings()-1);
				break;
			case 16424:
				if (eventAction == 1) {
					numEventWaitSent = 0;
					sendActionEnd = true;
					break;
				}
				intsetMassUpdate(1);
				removeAllElements();
				removeAttrROW(getNumColHeadings());
				prop_FILE_POS = 2147418114;
				lastrowin = getNumColHeadings();
				prop_LAST_ROW = getNumColHeadings();
				if (prop_NUM_ROWS>0)
					prop_NUM_ROWS_remaining = prop_NUM_ROWS-getNumColHeadings();
				initCursorPosition = true;
				sendRet(16420,-1, 0, false,true, saveKeyEvent);
				numEventWaitSent = ((int)lines-getNumColHeadings()-1);
				break;
			case 16437:
				if(sorter!=null) {
					// The saved object for a sort event must be the Integer column that was
					// recorded when the event was sent; a different type would fail the cast here.
					sorter.goBeginSort((Integer)saveObject,rmodel);
					setULC();
					reloadRowHeight();
				}
				break;
			}
		}

		// Only one action-end message (31) is sent per completed sequence, and only when an action
		// was pending; prop_ACTION is then reset either way.
		if (sendActionEnd) {
			if (prop_ACTION != -1) {
				sendRet(31, 0, 0);
			}
			prop_ACTION = -1;
		}

		// waitAnswer is cleared only if no new request was sent while handling this answer,
		// because every sendRet(rra, msg) sets enableSendRet to false.
		if (enableSendRet) {
			waitAnswer = false;
		}
		// When an edit finishes with a success-type action, the event that was held back until
		// then is sent now, with the cursor moved to its cell first.
		if (rra.getEventType() == 16393) {
			if ((eventAction == 0) || (eventAction == 2) ||
					(eventAction == 1)) {
				if (saveEvent != null) {
					prop_X = saveEvent.col; 
					prop_Y = saveEvent.row;
					sendRet(saveEvent.msg, saveEvent.col, saveEvent.row);
				} 
			}
			resetWaitFinishEntry();
		} 
		saveEvent = null;
	}

	Borderlayout mainsrcpanel =null;
	East panelbutton = null;
	Center gridPanel = null;
	Hbox centerchild = null;
	
	// Bottoni ------------------------------------------------------
	private Vbox divbutton;
	private Fisheyebar fseyebar;
	private boolean stylebutton1 = false;
	private Button[] buttons;
	// This is the width of the button panel.
	protected static final int BUTTON_PANEL_WIDTH = 20;

	
	private GridModel dataModel = null;
	public GridModel dataModelRH = null;
	Vector dataColumn =  new Vector(0);
	boolean changeDataColumn;
	Vector displayColumn =  new Vector(0);
	boolean changeDisplayColumn;
	int rowin2rows = 0;
	Vector alignment = new Vector(0);
	Vector dividers = new Vector(0);
	Vector  rowDividers = new Vector(0);
	Vector separation = new Vector(0);
	Vector dataType = new Vector(0);
	Vector columnsWidth = new Vector(0);
	GridCellRenderer defRenderer = null;
	boolean multiplesel = false;
	boolean notifyselfchange = false;
	boolean notifydblclick = false;
	boolean massupdate = false;
	boolean sorted = true;
	String searchStr = "";
	float columns;
	float lines;
	int myheight;	
	int mywidthTable;
	int queryIndex = -1;
	Vector reorderingColumns = new Vector(0);
	boolean changeReorderingColumns;
	Vector hidecolumns = null;
}
