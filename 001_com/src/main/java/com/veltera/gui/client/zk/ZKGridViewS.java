/*
 * Shows a grid of header rows (headarraycell) and data rows (gridarray) of GridCell objects inside
 * a ZK Box, for a RemoteGrid parent that exchanges events with a remote runtime. Fixed-width
 * records are split into cells at the dataColumn offsets. Colours, fonts and protection are
 * resolved through a cascade of cursor, region, cell, heading, row, column and pattern attributes.
 * User actions go out as RemoteRecordAccept events through sendRet, and each answer comes back
 * through handleResponse, which moves the cursor, ends editing or continues a page fill one row at
 * a time. Property rows such as prop_Y count the heading rows first, while model calls take
 * data-only rows, so most methods subtract getNumColHeadings; buildGrid must run before the table
 * is used.
 */
package com.veltera.gui.client.zk;
import com.veltera.gui.Constants;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.rts.GuiDef;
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
import com.veltera.gui.ColorCmp;
import java.awt.Font;
import java.awt.Rectangle;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zkex.zul.Fisheye;
import java.awt.Point;
import java.awt.Dimension;
import java.util.Enumeration;
import java.util.List;
import org.zkoss.zul.Column;
import org.zkoss.zul.Columns;
import com.veltera.gui.ScreenUtility;
import java.awt.Image;
import java.util.ListIterator;
import org.zkoss.zk.ui.UiException;

public class ZKGridViewS extends Box implements GridConstant,Constants,ZKConstants
{
	/**
	 * When true, the next setCursorPosition call places the cursor on the first selectable cell
	 * even if a selection exists; setCursorPosition sets it back to false once it has placed or
	 * cleared the cursor.
	 */
	boolean initCursorPosition = true;
	/**
	 * One past the highest header-inclusive row written so far; recordToAdd appends after it, and
	 * several setters raise or lower it as rows come and go.
	 */
	private int lastrowin = 0;// ultima linea 
	/**
	 * Set through setActiveAccept; when false, an accepted BEGIN_ENTRY is turned into a cancel and
	 * refreshSelection returns at once.
	 */
	boolean activated ;

	/**
	 * A message with its view column and row, stored in hashSaveKey against a record sent with it;
	 * handleResponse sends it again after a FINISH_ENTRY answer that did not fail.
	 */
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
	
	/**
	 * A record value held as text or as raw bytes; keeping the bytes lets insertValueAt and
	 * setHeaderValueAt cut columns at byte offsets in CobolVar.encoding instead of at character
	 * offsets.
	 */
	public static class GridItem {
		final static String encoding = CobolVar.encoding;
		byte[] bytes;
		String text;
		
		GridItem(String text) {
			this.text = text;
		}
		
		/**
		 * The text is decoded from the bytes at once; if the encoding is not supported the text
		 * becomes empty but the bytes are still kept for slicing.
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
		 * Null or all-blank text counts as empty; setRecordData ignores such records, and
		 * recordToAdd only accepts them when asked to add spaces.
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
		// Handles the paging buttons: single-row and page moves forward are skipped when the file
		// position is at the end or empty, moves back when it is at the start or empty, while
		// FIRST and LAST are always sent; getFilePos returns a 1-based position, so 1 is taken off
		// because the record builder adds it back.
		switch (msg) {
		case GuiDef.MSG_PAGED_NEXT:
			if (prop_FILE_POS!=GuiDef.PAGED_AT_END 
					&& prop_FILE_POS!=GuiDef.PAGED_EMPTY) {
				sendRet(GuiDef.MSG_PAGED_NEXT, -1, getFilePos(GuiDef.MSG_PAGED_NEXT)-1,this);
			}
			break;
		case GuiDef.MSG_PAGED_PREV:
			if (prop_FILE_POS!=GuiDef.PAGED_AT_START 
					&& prop_FILE_POS!=GuiDef.PAGED_EMPTY) {
				sendRet(GuiDef.MSG_PAGED_PREV, -1,getFilePos(GuiDef.MSG_PAGED_PREV)-1,this);
			}	
			break;
		case GuiDef.MSG_PAGED_NEXTPAGE:
			if (prop_FILE_POS!=GuiDef.PAGED_AT_END 
					&& prop_FILE_POS!=GuiDef.PAGED_EMPTY) {
				sendRet(GuiDef.MSG_PAGED_NEXTPAGE, -1,-1,false,true,this);
			}
			break;
		case GuiDef.MSG_PAGED_PREVPAGE:
			if (prop_FILE_POS!=GuiDef.PAGED_AT_START 
					&& prop_FILE_POS!=GuiDef.PAGED_EMPTY) {
				sendRet(GuiDef.MSG_PAGED_PREVPAGE, -1,-1,false,true,this);
			}
			break;
		case GuiDef.MSG_PAGED_FIRST:
			sendRet(GuiDef.MSG_PAGED_FIRST, -1, -1, false);
			break;
		case GuiDef.MSG_PAGED_LAST:
			sendRet(GuiDef.MSG_PAGED_LAST, -1, -1, false);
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

	/**
	 * Default vertical padding as a percentage of the font height; initializeRowHeight multiplies
	 * the font height by prop_VPADDING and divides by 100.
	 */
	static final int prop_VPADDING_default = 50;

	int prop_VPADDING;

	int prop_DIVIDER_COLOR = -1;

	int prop_INSERTION_INDEX;

	int prop_ROW_COLOR_PATTERN;

	/**
	 * Row of the cell that property getters and setters act on, 0-based and counting heading rows
	 * first; -1 means no cell, and set_Y converts from the 1-based value the runtime sends.
	 */
	int prop_Y = -1;

	/**
	 * Model column of the cell that property getters and setters act on; -1 means none.
	 */
	int prop_X = -1;//colonna

	/**
	 * Copy of prop_Y and prop_X taken when BEGIN_ENTRY is sent and restored when FINISH_ENTRY or
	 * CANCEL_ENTRY is sent, so property reads during the round trip refer to the edited cell.
	 */
	int prop_Y_save = -1;

	int prop_X_save = -1;

	int prop_CELL_COLOR;

	int prop_ROW_COLOR;

	int prop_COLUMN_COLOR;

	int prop_BITMAP_TRAILING;

	int prop_NUM_ROWS;

	/**
	 * Cursor row, header-inclusive and 0-based; getCursorY reports it 1-based and setCursorY moves
	 * the table selection to it.
	 */
	int prop_CURSOR_Y;

	int prop_CURSOR_X;

	int prop_VIRTUAL_WIDTH;//Width of a table with scrollbar horizontal

	int prop_CURSOR_COLOR = -1;

	int prop_ROW_CURSOR_COLOR = -1;

	/**
	 * Each side of the cursor frame is added to the row height in initializeRowHeight, so a width
	 * of 2 adds 4 pixels per row.
	 */
	int prop_CURSOR_FRAME_WIDTH = 2;

	int prop_CURSOR_FRAME_WIDTH_DEFAULT = 2;

	int prop_HEADING_COLOR = -1;

	int prop_HEADING_FONT;

	/**
	 * Server id of the heading font, -1 when none is set; getPropCellCurrentFont falls back to it
	 * for heading rows.
	 */
	int prop_HEADING_FONT_SERVER = -1;

	int prop_HEADING_DIVIDER_COLOR = -1;

	int prop_START_X;

	int prop_START_Y;

	int prop_REGION_COLOR = -1;

	int prop_END_COLOR = -1;

	/**
	 * In paged mode holds either one of the GuiDef.PAGED_* states or the 1-based insert index of
	 * the last record added by recordToAdd; getFilePos and the paging guards compare it with both
	 * kinds of value.
	 */
	int prop_FILE_POS;

	int prop_NUM_COL_HEADINGS;

	/**
	 * One past the last non-empty row, header-inclusive; aggLastRow raises it and
	 * searchRowNotEmpty recomputes it after a last row is cleared or deleted.
	 */
	int prop_LAST_ROW;

	/**
	 * Effective mass update flag: while it is 1, header rebuilds, repaints and column changes are
	 * deferred; orig_prop_MASS_UPDATE keeps the value set from outside, so an internal paging fill
	 * can leave mass update without touching the runtime's own setting.
	 */
	int prop_MASS_UPDATE;

	int orig_prop_MASS_UPDATE;

	int prop_VSCROLL_POS;

	int prop_HSCROLL_POS;
	
	/**
	 * Set when columns change during mass update, so bodysetMassUpdate fires a structure change
	 * and rebuilds the header when mass update ends.
	 */
	boolean fireTableStructureChanged;

	String prop_ENTRY_REASON;

	String prop_FINISH_REASON;

	String prop_SEARCH_TEXT = "";

	String prop_SEARCH_OPTIONS = "";

	/**
	 * Paging action requested through setAction, -1 when none; when a paging sequence ends,
	 * handleResponse acknowledges a pending action with message 31 and resets this to -1.
	 */
	int prop_ACTION = -1;

	int prop_DRAG_COLOR = -1;

	/**
	 * Count of blank rows still available for new records; with prop_NUM_ROWS at -1,
	 * buildNumRows_1 appends a blank row whenever this reaches 0, so the grid keeps one empty row
	 * at the bottom.
	 */
	int prop_NUM_ROWS_remaining;

	/**
	 * Grid-wide protection: 2 makes every cell return 2 from intgetCellProtection and blocks
	 * setCursorX and setCursorY; other values raise lower non-zero cell protections.
	 */
	int prop_PROTECTION;

	private LocalFontCmp headingFont;

	/**
	 * Cleared when a record is sent and set again at the start of handleResponse; if the answer
	 * triggers a new send, it is false again when waitAnswer is checked at the end.
	 */
	private boolean enableSendRet = true;

	private boolean waitAnswer = false;

	/**
	 * One-space record used to create blank rows in buildNumRows, buildNumRows_1, setInsertRows
	 * and insertElement.
	 */
	private GridItem textfoo = new GridItem(" ");

	private boolean haveGML = false;

	private boolean haveHGML = false;

	private boolean backIntensity;

	private boolean foreIntensity;

	public boolean finishentryok = true; 

	private boolean isinpopup = false;

	/**
	 * While a FINISH_ENTRY is pending, getCellData returns waitfinishentryvalue for the cell at
	 * waitfinishentryrow and waitfinishentrycol instead of the stored text.
	 */
	public boolean waitfinishentry = false;

	public int waitfinishentryrow = -1;

	public int waitfinishentrycol = -1;

	public String waitfinishentryvalue;

	/**
	 * Styles set while the table is not visible are appended here (StyleTot for the box,
	 * StyleTotGrid for the table) and applied once by setVisible(true).
	 */
	private String StyleTot = "";
	private String StyleTotGrid = "";

	private Color fg;

	private Color bg;

	private Color backgroundwindow;

	private boolean isexplorer;
	
	public String sclass;
	
	/**
	 * Sends with the given conversion choice; the record is always sent rather than handled
	 * locally.
	 */
	public void sendRet(int msg, int col, int row, boolean conv) {
		sendRet(msg, col, row, conv,true);
	}
	/**
	 * Treats col and row as view indices, converts them to model indices and sends.
	 */
	public void sendRet(int msg, int col, int row) {
		sendRet(msg, col, row, true,true);
	}
	
	public void sendRet(int msg, int col, int row,boolean conv, boolean sendrra) {
		sendRet(msg,col,row,conv,sendrra,(Object)null);
	}
	
	/**
	 * With conv, the view column becomes a model column and a data row is mapped view to model,
	 * keeping heading rows as they are; buildRemoteRecord takes 1-based values, so a column of -1
	 * becomes 0. When sendrra is false the record never leaves the client and handleResponse is
	 * run with event action 0.
	 */
	public void sendRet(int msg, int col, int row,boolean conv, boolean sendrra,Object objcorr ) {
		if(conv) {
			col = getModel().convertColumnIndexToModel(col);
			row = (getAbsoluteRowNoHeaderModel(row));
		}
		// The correlation object is stored before the record is sent, so it is in hashSaveKey when
		// handleResponse looks it up.
		RemoteRecordAccept rra = parent.buildRemoteRecord(msg, col+1, row+1,false,false);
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
	
	/**
	 * Sends without index conversion and stores obj against the record; fireEvents uses it for
	 * paging requests, whose column is -1 and whose row is a file position.
	 */
	public void sendRet(int msg, int col, int row,Object obj) {
		RemoteRecordAccept rra = parent.buildRemoteRecord(msg, col+1, row+1,false,false);
		if (obj != null) {
			putInHashSaveKey(rra,obj);
		}
		sendRet(rra, msg);
	}

	
	/**
	 * Every outgoing record passes through here: it marks the grid as waiting, saves what the
	 * answer will need, then hands the record to the parent.
	 */
	public void sendRet(RemoteRecordAccept rra, int msg) {
		enableSendRet = false;
		waitAnswer = true;
		int cmodel;
		int rmodel;
		GridCell gc;
		// For BEGIN_ENTRY the renderer keeps the current cell text so a cancelled edit can restore
		// it; the 1-based record row minus one minus the heading count gives the data row.
		if (msg == GuiDef.MSG_BEGIN_ENTRY) {
			cmodel = rra.getEventData1()-1;
			rmodel = rra.getEventData2()-1;
			gc = getValueAt(rmodel-getNumColHeadings(), cmodel);
			if (gc != null) {
				if (defRenderer != null) {
					defRenderer.setrestoreCellValue(gc.getText());
				}
			}
			// The cursor cell becomes the property cell and is also saved, so FINISH_ENTRY and
			// CANCEL_ENTRY can put it back.
			prop_X = prop_CURSOR_X; 
			prop_Y = prop_CURSOR_Y;
			prop_X_save = prop_X;
			prop_Y_save = prop_Y;
		}
		if (msg == GuiDef.MSG_FINISH_ENTRY || 
				msg == GuiDef.MSG_CANCEL_ENTRY ) {
			prop_X = prop_X_save;
			prop_Y = prop_Y_save;
		} 
		
		// Records the pending entry value before sending, so getCellData already returns the typed
		// value while the runtime has not answered.
		if ( msg == GuiDef.MSG_FINISH_ENTRY) {
			setFinishEntry(false);
			setWaitFinishEntry();
		}
		parent.sendRemoteRecord(rra, msg);
	}

	/**
	 * Number of single-row PAGED_NEXT or PAGED_PREV requests still to send while filling a page;
	 * each normal answer decrements it and sends the next request.
	 */
	private int numEventWaitSent = 0;

	boolean stopedit = false;
	
	RemoteGrid parent;
	
	/**
	 * Processes the runtime's answer to a record sent by sendRet: the record's model coordinates
	 * are rewritten to 1-based view coordinates, then the code branches on the event action
	 * (terminate-fail, fail, complete, or normal, continue and terminate) and within each on the
	 * event type. Afterwards it may acknowledge a pending action, clears the wait flag if nothing
	 * new was sent, and after a FINISH_ENTRY replays any saved CorrespondingEvent.
	 */
	public void handleResponse(int eventAction, RemoteRecordAccept rra) {
		Object saveKeyEvent = null;
		CorrespondingEvent saveEvent = null;
		// The saved object is taken out of hashSaveKey here, so it exists only for this call; for
		// event 16437 it is the value passed to the sorter.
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
		cmodel = rra.getEventData1()-1;//Vero numero della colonna del modello Trasla da [1...num_colonne] a [0....num_colonne-1]
		rmodel = rra.getEventData2()-1;//Vero numero della riga del modello  Trasla da [1...num_righe] a [0....num_righe-1]
		colview = (short)getJTable().convertColumnIndexToView(rra.getEventData1()-1); //Vero numero della colonna nella vista
		// From here on event data 1 holds the 1-based view column, while cmodel and rmodel keep
		// the 0-based model coordinates for the branches that need them.
		rra.setEventData1((short)(colview+1));
		// Heading rows have no view and model mapping, so only rows past the heading are converted
		// and written back.
		if (rra.getEventData2()-1>=getNumColHeadings()) {
			rowview = rra.getEventData2()-1-getNumColHeadings();
			rowview=getAbsoluteRowNoHeaderView(rra.getEventData2()-1); //Vero numero della riga nella vista
			rra.setEventData2(rowview+1);//Vero numero della riga nella vista
		}

		msg=rra.getEventType();
		// Any BEGIN_ENTRY answer clears the drag region by setting both corners to -1.
		if (msg == GuiDef.MSG_BEGIN_ENTRY)
			setBeginDragRegion(-1, -1);
		// A terminate-fail answer stops a page fill by zeroing the counter and marking the end of
		// the action; a FINISH_ENTRY clears the finish reason.
		if (eventAction == GuiDef.EVENT_ACTION_FAIL_TERMINATE) {
			switch(rra.getEventType()) {
			case GuiDef.MSG_FINISH_ENTRY:
				saveKeyEvent = null;
				setFinishReason(null);
				break;
			case GuiDef.MSG_GOTO_CELL:
			case GuiDef.MSG_GOTO_CELL_MOUSE:
			case GuiDef.MSG_GOTO_CELL_DRAG:
				int r = rra.getEventData2()-1-getNumColHeadings();
				int c = rra.getEventData1()-1;
				break;	
			case GuiDef.MSG_PAGED_NEXT:
			case GuiDef.MSG_PAGED_PREV:
			case GuiDef.MSG_PAGED_NEXTPAGE:
			case GuiDef.MSG_PAGED_PREVPAGE:
			case GuiDef.MSG_PAGED_FIRST:
			case GuiDef.MSG_PAGED_LAST:	
				sendActionEnd = true;
				numEventWaitSent = 0;
				
				break;
			}
			// intsetMassUpdate(0) only leaves a mass update entered internally by paging; one set
			// by the runtime through setMassUpdate stays on.
			intsetMassUpdate(0);
		}else if (eventAction == GuiDef.EVENT_ACTION_FAIL) {
			// A fail answer on paging means no more records in that direction: PAGED_NEXT sets the
			// position to PAGED_AT_END, PAGED_PREV to PAGED_AT_START, and a failed FIRST or LAST
			// marks the file as PAGED_EMPTY; a failed FINISH_ENTRY gives focus back to the grid.
			switch(rra.getEventType()) {
			case GuiDef.MSG_FINISH_ENTRY:
				setFinishReason(null);
				int ri = rra.getEventData2()-1;
				int ci = rra.getEventData1()-1;
				saveKeyEvent = null;
				requestFocus();
				break;
			case GuiDef.MSG_GOTO_CELL:
			case GuiDef.MSG_GOTO_CELL_MOUSE:
			case GuiDef.MSG_GOTO_CELL_DRAG:
				int r = rra.getEventData2()-1-getNumColHeadings();
				int c = rra.getEventData1()-1;
				break;		
			case GuiDef.MSG_PAGED_NEXT:
				prop_FILE_POS = GuiDef.PAGED_AT_END;
				numEventWaitSent = 0;
				saveKeyEvent = null;
				sendActionEnd = true;
				intsetMassUpdate(0);
				break;	
			case GuiDef.MSG_PAGED_PREV:
				prop_FILE_POS = GuiDef.PAGED_AT_START;
				numEventWaitSent = 0;
				sendActionEnd = true;
				intsetMassUpdate(0);
				break;
			case GuiDef.MSG_PAGED_NEXTPAGE:
			case GuiDef.MSG_PAGED_PREVPAGE:
				numEventWaitSent = 0;
				sendActionEnd = true;
				break;
			case GuiDef.MSG_PAGED_FIRST:
				prop_FILE_POS = GuiDef.PAGED_EMPTY;
				numEventWaitSent = 0;
				sendActionEnd = true;
				break;
			case GuiDef.MSG_PAGED_LAST:
				prop_FILE_POS = GuiDef.PAGED_EMPTY;
				numEventWaitSent = 0;
				sendActionEnd = true;
				break;				
			}
		}else if (eventAction == GuiDef.EVENT_ACTION_COMPLETE) {
			// A complete answer ends any paging sequence and leaves internal mass update; a
			// FINISH_ENTRY resets the finish reason.
			switch(rra.getEventType()) {
			case GuiDef.MSG_FINISH_ENTRY:
				saveKeyEvent = null;
				setFinishEntry(true);
				setFinishReason(null);
				break;
			case GuiDef.MSG_PAGED_NEXT:
			case GuiDef.MSG_PAGED_PREV:
				sendActionEnd = true;
				numEventWaitSent = 0;
				intsetMassUpdate(0);
				break;	
			case GuiDef.MSG_PAGED_NEXTPAGE:
				numEventWaitSent = 0;
				saveKeyEvent = null;
				sendActionEnd = true;
				break;
			case GuiDef.MSG_PAGED_PREVPAGE:
				numEventWaitSent = 0;
				sendActionEnd = true;
				break;
			case GuiDef.MSG_PAGED_FIRST:
				numEventWaitSent = 0;
				sendActionEnd = true;
				break;	
			case GuiDef.MSG_PAGED_LAST:
				numEventWaitSent = 0;
				sendActionEnd = true;
				break;	
			// When event 16437 completes, the sorter re-sorts its data with goSortData.
			case 16437:
				if(sorter !=null)
					sorter.goSortData();
				break;
			}
			intsetMassUpdate(0);
		}else if (eventAction == GuiDef.EVENT_ACTION_NORMAL || eventAction == GuiDef.EVENT_ACTION_CONTINUE || eventAction == GuiDef.EVENT_ACTION_TERMINATE) {

			// The current selection is read before any branch changes it, so the single-row paging
			// branches can reapply it in unpaged mode.
			int rowselected = getJTable().getSelectedRow();
			int colselected = getJTable().getSelectedColumn();

			switch(rra.getEventType()) {
			// Accepted BEGIN_ENTRY: ri and ci are view values here because the record was
			// rewritten above. An active grid moves the cursor to the model cell and opens the
			// editor on the data row; an inactive one cancels the edit in the renderer and sends
			// CANCEL_ENTRY, with conv true turning the view values back into model ones.
			case GuiDef.MSG_BEGIN_ENTRY:
				boolean oo = false;				
				int ri = rra.getEventData2()-1;
				int ci = rra.getEventData1()-1;
				setFinishEntry(true);
				if (activated) {
					prop_CURSOR_Y = rmodel;
					prop_CURSOR_X = cmodel;
					if(getJTable().myeditCellAt(ri-getNumColHeadings(), ci)){
						
					}
					repaintTable();
				} else { 
					defRenderer.superoncanceledit(ri-getNumColHeadings(),ci);
					sendRet(GuiDef.MSG_CANCEL_ENTRY, ci, ri,true);
				}
				break;
			// Accepted FINISH_ENTRY: the renderer commits the edit, and focus returns to the grid
			// unless the finish reason is the string "-2".
			case GuiDef.MSG_FINISH_ENTRY:	
				int eri = rra.getEventData2()-1;
				int eci = rra.getEventData1()-1;
				defRenderer.superonokedit(eri-getNumColHeadings(),eci);
				setFinishEntry(true);
				if (prop_FINISH_REASON!=null && !prop_FINISH_REASON.equalsIgnoreCase(String.valueOf(-2))) {
					requestFocus();
				}
				setFinishReason(null);
				break;
			case GuiDef.MSG_CANCEL_ENTRY:
				eri = rra.getEventData2()-1;
			    eci = rra.getEventData1()-1;
				defRenderer.superoncanceledit(eri-getNumColHeadings(),eci);
				setFinishEntry(true);
				break;	
			// Accepted GOTO_CELL: the cursor takes the model coordinates and the table selection
			// moves to the data row of rmodel.
			case GuiDef.MSG_GOTO_CELL:
			case GuiDef.MSG_GOTO_CELL_MOUSE:
			case GuiDef.MSG_GOTO_CELL_DRAG:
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
			case GuiDef.MSG_PAGED_NEXT:
				// Once the counter is 0 this answer ends the sequence; otherwise another
				// single-row request is sent and the counter drops. Example: 10 lines and 1
				// heading row give a counter of 8 after the first request; answers 1 to 8 each
				// send one more request, and answer 9 ends the fill, so 9 rows arrive for the 9
				// data lines.
				if (numEventWaitSent==0) {
					sendActionEnd = true;
				}
				if (numEventWaitSent>0 && prop_FILE_POS!=GuiDef.PAGED_AT_END) {
					numEventWaitSent--;
					if(saveKeyEvent!=null)
					    sendRet(GuiDef.MSG_PAGED_NEXT, -1, 0,false,true, saveKeyEvent);
					else 
						sendRet(GuiDef.MSG_PAGED_NEXT, -1, 0,false,true, saveTimer);
					// In unpaged mode the selection captured at the start of this branch is
					// reapplied after each new request.
					if (!style_PAGED)
						getJTable().mychangeSelection(rowselected, colselected, false, false);
				}
				// At the end of the fill the grid is padded to prop_NUM_ROWS and internal mass
				// update is left, which applies the deferred column and header work; otherwise
				// only a repaint is requested.
				if (numEventWaitSent==0 && sendActionEnd) {
					buildNumRows();
					intsetMassUpdate(0);
				} else {
					repaintTable();
				}
				break;
			case GuiDef.MSG_PAGED_PREV:
				if (numEventWaitSent==0) {
					sendActionEnd = true;
				}
				if (numEventWaitSent>0 && prop_FILE_POS!=GuiDef.PAGED_AT_START) {
					numEventWaitSent--;
					if(saveKeyEvent!=null)
						sendRet(GuiDef.MSG_PAGED_PREV, -1,0, false,true, saveKeyEvent);
					else 
						sendRet(GuiDef.MSG_PAGED_PREV, -1,0, false,true, saveTimer);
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
			// Accepted page request: a terminate answer ends it at once; otherwise internal mass
			// update starts, the first row of the new page is requested at getFilePos, and the
			// counter is set to the remaining data lines of the page.
			case GuiDef.MSG_PAGED_NEXTPAGE:
				if (eventAction == GuiDef.EVENT_ACTION_TERMINATE) {
					numEventWaitSent = 0;
					sendActionEnd = true;
					break;
				}
				// Mass update stays on for the whole fill, so each arriving row does not rebuild
				// the header.
				intsetMassUpdate(1);
				sendRet(GuiDef.MSG_PAGED_NEXT, -1, 
						getFilePos(GuiDef.MSG_PAGED_NEXT)-1,false,true, saveTimer);
				// the remaining visible rows are requested one by one
				numEventWaitSent = ((int)lines-getNumColHeadings()-1);
				break;
			case GuiDef.MSG_PAGED_PREVPAGE:
				if (eventAction == GuiDef.EVENT_ACTION_TERMINATE) {
					numEventWaitSent = 0;
					sendActionEnd = true;
					break;
				}
				intsetMassUpdate(1);
				sendRet(GuiDef.MSG_PAGED_PREV, -1, 
						getFilePos(GuiDef.MSG_PAGED_PREV)-1,false,true, saveTimer);
				numEventWaitSent = ((int)lines-getNumColHeadings()-1);
				break;
			// Accepted PAGED_FIRST: all data rows and their attributes after the heading rows are
			// dropped, the counters restart just after the heading, and rows are then requested
			// from row 0 forward, one page's worth.
			case GuiDef.MSG_PAGED_FIRST:
				if (eventAction == GuiDef.EVENT_ACTION_TERMINATE) {
					numEventWaitSent = 0;
					sendActionEnd = true;
					break;
				}
				intsetMassUpdate(1);
				removeAllElements();
				removeAttrROW(getNumColHeadings());
				prop_FILE_POS = GuiDef.PAGED_AT_START;
				lastrowin = getNumColHeadings();
				prop_LAST_ROW = getNumColHeadings();
				
				// With a fixed row count, every data line becomes available again as a blank slot.
				if (prop_NUM_ROWS>0)
					prop_NUM_ROWS_remaining = prop_NUM_ROWS-getNumColHeadings();
				initCursorPosition = true;
				sendRet(GuiDef.MSG_PAGED_NEXT, -1, 0,false,true, saveKeyEvent);
				numEventWaitSent = ((int)lines-getNumColHeadings()-1);
				break;
			// Accepted PAGED_LAST: same reset as PAGED_FIRST but the position is set to
			// PAGED_AT_END and rows are requested backward with PAGED_PREV.
			case GuiDef.MSG_PAGED_LAST:
				if (eventAction == GuiDef.EVENT_ACTION_TERMINATE) {
					numEventWaitSent = 0;
					sendActionEnd = true;
					break;
				}
				intsetMassUpdate(1);
				removeAllElements();
				removeAttrROW(getNumColHeadings());
				prop_FILE_POS = GuiDef.PAGED_AT_END;
				lastrowin = getNumColHeadings();
				prop_LAST_ROW = getNumColHeadings();
				if (prop_NUM_ROWS>0)
					prop_NUM_ROWS_remaining = prop_NUM_ROWS-getNumColHeadings();
				initCursorPosition = true;
				sendRet(GuiDef.MSG_PAGED_PREV,-1, 0, false,true, saveKeyEvent);
				numEventWaitSent = ((int)lines-getNumColHeadings()-1);
				break;
			// Accepted event 16437: the sorter starts sorting with the object saved for this
			// record and the model row, then the top-left cell and row heights are refreshed.
			case 16437:
				if(sorter!=null) {
					sorter.goBeginSort((Integer)saveObject,rmodel);
					setULC();
					reloadRowHeight();
				}
				break;
			}
		}

		// After a paging sequence ends, an action requested through setAction is acknowledged with
		// message 31 and cleared.
		if (sendActionEnd) {
			if (prop_ACTION != -1) {
				sendRet(31, 0, 0);
			}
			prop_ACTION = -1;
		}

		// waitAnswer stays true when this answer itself sent a new record, because that send
		// cleared enableSendRet again.
		if (enableSendRet) {
			waitAnswer = false;
		}
		// After a FINISH_ENTRY answer that did not fail, an event saved with the FINISH_ENTRY is
		// resent with its coordinates made the property cell; the pending entry state is cleared
		// whatever the outcome.
		if (rra.getEventType() == GuiDef.MSG_FINISH_ENTRY) {
			if ((eventAction == GuiDef.EVENT_ACTION_NORMAL) || (eventAction == GuiDef.EVENT_ACTION_CONTINUE) ||
					(eventAction == GuiDef.EVENT_ACTION_TERMINATE)) {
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

	/**
	 * Layout: mainsrcpanel holds gridPanel, which holds the table; in paged mode the button panel
	 * or fisheye bar is added to the main window, not to this box.
	 */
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

	
	/**
	 * Data model built in buildGrid; when columns are sortable the table is built on the sorter
	 * wrapping it instead.
	 */
	private GridModel dataModel = null;
	public GridModel dataModelRH = null;
	/**
	 * 1-based start offsets, as strings, of each column within a record, with "1" always first;
	 * for example "1","6","16" splits "ABCDE0123456789XYZ" into "ABCDE", "0123456789" and "XYZ".
	 */
	Vector dataColumn =  new Vector(0);
	boolean changeDataColumn;
	/**
	 * 1-based screen character offsets where each displayed column starts; its size is the number
	 * of grid columns (getDataColumnSize).
	 */
	Vector displayColumn =  new Vector(0);
	boolean changeDisplayColumn;
	/**
	 * Number of times a display offset of 1 restarted the columns on a new visual line; each
	 * restart adds rowin2rows * columns to the offsets that follow.
	 */
	int rowin2rows = 0;
	/**
	 * Per-column settings from the runtime, indexed by model column: alignment strings, divider
	 * widths, separations in pixels (Float) and parsed DataType entries.
	 */
	Vector alignment = new Vector(0);
	Vector dividers = new Vector(0);
	Vector  rowDividers = new Vector(0);
	Vector separation = new Vector(0);
	Vector dataType = new Vector(0);
	/**
	 * Pixel width of each column as an Integer, kept by intsetColumnSize and modifyDisplayColumn
	 * and used for hidden columns in the width sums.
	 */
	Vector columnsWidth = new Vector(0);
	GridCellRenderer defRenderer = null;
	boolean multiplesel = false;
	boolean notifyselfchange = false;
	boolean notifydblclick = false;
	boolean massupdate = false;
	boolean sorted = true;
	String searchStr = "";
	/**
	 * Size of the grid in characters (columns) and rows (lines) from setRowsCols; lines is also
	 * the page length in paged mode.
	 */
	float columns;
	float lines;
	int myheight;	
	int mywidthTable;
	int queryIndex = -1;
	Vector reorderingColumns = new Vector(0);
	boolean changeReorderingColumns;
	Vector hidecolumns = null;
	/**
	 * Parsed picture of one column: a type letter mapped to a code, a length and an expanded
	 * picture string with one letter per position, used to check characters typed into the cell.
	 */
	private class DataType {
		private String strorig;
		private int typeEditField = 1;
		private String dataTypeExpanded = "";
		private char charTypeEditField = 'X';
		private int lenEditField = 0;
		private boolean issize0; 
		public DataType(String str) {
			strorig = str;
		}
		public String getStringOrig() {
			return strorig;
		}
		/**
		 * Records the type for a picture letter (X, U, L, 9, Z, I, P, D, E mapped to codes 1 to 9)
		 * and returns true; any other letter returns false and leaves the current type unchanged,
		 * which ends parsing in setDataType.
		 */
		public boolean getTypeEditField(char c){
			boolean Return = true;
			if(c=='X') {
				typeEditField = 1;
			}else
			if(c=='U') {
				typeEditField = 2;
			}else
			if(c=='L') {
				typeEditField = 3;
			}else
			if(c=='9') {
				typeEditField = 4;
			}else
			if(c=='Z') {
				typeEditField = 5;
			}else
			if(c=='I') {
				typeEditField = 6;
			}else
			if(c=='P') {
				typeEditField = 7;
			}else
			if(c=='D') {
				typeEditField = 8;
			}else
			if(c=='E') {
				typeEditField = 9;
			}else {
				Return = false;
			}
			if(Return) {
				charTypeEditField = c;
			}
			return Return;
		}

		public void setLenEditField(int l){
			setLenEditField(l, false);
		}
		/**
		 * iss0 is true when the length came from the column width rather than from an explicit
		 * (n), so modifyDisplayColumn recomputes it when the column is resized.
		 */
		public void setLenEditField(int l, boolean iss0){
			lenEditField = l;
			issize0 = iss0;
		}
		public int getLenEditField(){
			return lenEditField;
		}
		public boolean isSize0() {
			return issize0;
		}
		public void debug() {
		}
		/**
		 * True when each position of the expanded picture up to lenEditField is 9, P or I; a
		 * length of 0 gives true. getCellData trims numeric cells.
		 */
		private boolean isNumeric(){
			boolean Return = true;
			int i=0;
			while( Return && i<lenEditField ){
				if(dataTypeExpanded.length()>i && dataTypeExpanded.charAt(i)!='9' && dataTypeExpanded.charAt(i)!='P' && dataTypeExpanded.charAt(i)!='I'){
					Return = false;
				}
				i++;
			}
			return Return;
		}
		/**
		 * Repeats the type letter lenEditField times, so type 9 with length 5 becomes "99999"; a
		 * length of -1 or 0 gives an empty picture.
		 */
		private void setExpand(){
			int len = lenEditField;
			dataTypeExpanded = "";
			for(int i=0; i<len; i++) {
				dataTypeExpanded = dataTypeExpanded+charTypeEditField;
			}
		}
		private String getExpand(){
			return dataTypeExpanded;
		}
		/**
		 * True only when the picture position at offset is U and len is shorter than the picture;
		 * an empty picture gives false.
		 */
		public boolean checkDatatTypeUpper(int offset, int len){
			boolean Return = false;
			char c = ' ';
			if( dataTypeExpanded.length()>0 && len<dataTypeExpanded.length() ){
				Return = false;
				c = dataTypeExpanded.charAt(offset);
				if(c=='U'){
					Return = true;
				}
			}
			return Return;
		}
		/**
		 * Same check for L positions.
		 */
		public boolean checkDatatTypeLower(int offset, int len){
			boolean Return = false;
			char c = ' ';
			if( dataTypeExpanded.length()>0 && len<dataTypeExpanded.length() ){
				Return = false;
				c = dataTypeExpanded.charAt(offset);
				if(c=='L'){
					Return = true;
				}
			}
			return Return;
		}
		/**
		 * The comp argument is not used; the result is the same as the two-argument form.
		 */
		public boolean checkDatatTypeUpper( char comp, int offset, int len ){
			boolean Return = false;
			char c = ' ';
			if( dataTypeExpanded.length()>0 && len<dataTypeExpanded.length() ){
				Return = false;
				c = dataTypeExpanded.charAt(offset);
				if(c=='U'){
					Return = true;
				}
			}
			return Return;
		}
		/**
		 * Decides whether comp may be typed at offset while the field holds len characters. An
		 * empty picture accepts anything, and a full field rejects everything, e.g. picture "999"
		 * with len 3. X, U and L positions accept any character; numeric kinds accept digits plus
		 * their own signs and separators, e.g. a Z position accepts '$' while a P position accepts
		 * only digits and space.
		 */
		public boolean checkDatatType( char comp, int offset, int len ){
			boolean Return = true;
			char c = ' ';
			if( dataTypeExpanded.length()>0 ){
				if( len<dataTypeExpanded.length() ){
					Return = false;
					c = dataTypeExpanded.charAt(offset);
					if(c=='X'){
						Return = true;
					}else
					if(c=='U'){
						Return = true;
					}else
					if(c=='L'){
						Return = true;
					}else
					if(c=='9'){
						if( Character.isDigit(comp) ||
								( comp=='+' || comp=='-' || comp==' ' || (comp=='.') || (comp==',') ) ) {
							Return = true;
						}
					}else
					if(c=='Z'){
						if( Character.isDigit(comp) ||
								( comp=='+' || comp=='-' || (comp=='.') || (comp==',') || comp=='$' || comp=='*' || comp=='/' || comp=='%'  || comp==' ' ) ) {
							Return = true;
						}
					}else
					if(c=='I'){
						if( Character.isDigit(comp) ||
								( comp=='+' || comp=='-' || comp==' ' ) ) {
							Return = true;
						}
					}else
					if(c=='P'){
						if( Character.isDigit(comp) || comp==' ' ) {
							Return = true;
						}
					}else
					if(c=='D'){
						if( Character.isDigit(comp) ||( comp==' ' || comp=='-' || comp=='/' ) ) {
							Return = true;
						}
					}else
					if(c=='E'){
						if( Character.isDigit(comp) ||
								( comp==' ' || comp=='-' || comp=='/' || comp=='.' ) ) {
							Return = true;
						}
					}
				}else{
					Return = false;
				}
			}
			return Return;
		}
	}
	/**
	 * Builds or updates a ColorCmp from a runtime colour value; 0 returns null, which callers
	 * store as no colour.
	 */
	private ColorCmp setColor(ColorCmp color, int value){
		return setColor(color, value, false, false, false);
	}
	/**
	 * Fore or back part form, always taking the part-colour path.
	 */
	private ColorCmp setColor(ColorCmp color, int value, boolean isback, boolean isrgb){
		return setColor(color, value, true, isback, isrgb);
	}
	/**
	 * With isfb only the foreground or background part is set on the given ColorCmp, so repeated
	 * calls with the same object build up both parts; it is treated as RGB when isrgb is set or
	 * ColorCmp.isRGB says so. Without isfb the value is set as a combined colour.
	 */
	private ColorCmp setColor(ColorCmp color, int value, boolean isfb, boolean isback, boolean isrgb){
		if(value==0){
			return null;
		}
		if(isfb){
			if(color == null) {
				color = new ColorCmp(true);
			}
			if(isback){
				if(isrgb || ColorCmp.isRGB(value)) {
					color.setBackRGB(value);
				}else {
					color.setBackground(value);
				}
			}else{
				if(isrgb || ColorCmp.isRGB(value)) {
					color.setForeRGB(value);
				}else {
					color.setForeground(value);
				}
			}
		}else{
			if(color == null) {
				color = new ColorCmp(true);
			}
			color.setColor(value, true);
		}
		return color;
	}
	/**
	 * Attributes of one row, one column or one colour-pattern entry: colour, font, protection and
	 * a stored height.
	 */
	private class ElemAttributes {
		private int prop_COLOR = -1;
		private int prop_FONT;
		private int prop_FONT_SERVER = -1;
		private ColorCmp color;
		private LocalFontCmp font;
		private int protection	= -1;
		private boolean isforeorback;
		private int dimHW = -1;
		public void setDimHW(int hw){
			dimHW = hw;
		}
		public int getDimHW(){
			return dimHW;
		}
		public void setColor(ColorCmp c, int value){
			setColor(c, value, false);
		}
		/**
		 * 0 clears the colour; isfb marks a colour set by parts, for which getPropColor reports -1
		 * so callers look at the foreground and background separately.
		 */
		public void setColor(ColorCmp c, int value, boolean isfb){
			isforeorback = isfb;
			if(value==0){
				prop_COLOR = -1;
				color = null;
			}else{
				prop_COLOR = value;
				color = c;
			}
		}
		/**
		 * Combined colour value, or -1 when none or when the colour was set by parts.
		 */
		public int getPropColor(){
			int Return = -1;
			if(!isforeorback){
				Return = prop_COLOR;
			}
			return Return;
		}
		public int getPropColorBackground(){
			int Return = -1;
			if( color != null && color.isBackgroundSet() ) {
				Return = color.getBackground();
			}
			return Return;
		}
		public int getPropColorForeground(){
			int Return = -1;
			if( color != null && color.isForegroundSet() ) {
				Return = color.getForeground();
			}
			return Return;
		}
		public ColorCmp getColor(){
			return color;
		}
		/**
		 * f of 0 clears the font and the server id; an equal font already held is kept.
		 */
		public void setFont(LocalFontCmp tmpfont, int f, int fs){
			prop_FONT = f;
			prop_FONT_SERVER = fs;
			if( f==0 ){
				font = null;
				prop_FONT_SERVER = -1;
			}else{
				if( font!=null && font.equals(tmpfont) ) {
					return;
				}
				font = tmpfont;
			}
		}
		public int getPropFont(){
			int Return = -1;
			Return = prop_FONT_SERVER;
			return Return;
		}
		public LocalFontCmp getFont(){
			return font;
		}
		public void setProtection(int i){
			protection = i;
		}
		public int getProtection(){
			return protection;
		}
	}
	/**
	 * Per-row attributes indexed by header-inclusive row, null where nothing is set; row inserts
	 * and deletes elsewhere insert or remove entries here too, to keep it aligned with the rows.
	 */
	Vector headarraycell = null;
	Vector scrAttrROW = null;
	Vector scrAttrCOLUMN =null;
	Vector colorROW_PATTERN = null;
	Vector colorROW_PATTERN_BACKGROUND = null;
	Vector colorROW_PATTERN_FOREGROUND = null;
	ColorCmp colorCURSOR = null;
	ColorCmp colorROW_CURSOR = null;
	ColorCmp colorREGION = null;
	ColorCmp colorHEADING = null;
	ColorCmp colorDIVIDER = null;
	ColorCmp colorHEADING_DIVIDER = null;
	ColorCmp colorEND = null;
	ColorCmp colorDRAG = null;
	/**
	 * Region corners as [start row, start column, end row, end column] in data-row and view-column
	 * terms, -1 when unset; the start may lie after the end.
	 */
	int pointRegionColor[] = new int[4];
	int pointDragRegionColor[] = new int[4];
	/**
	 * Drag state: 10 is set for a drag started on the heading row and 20 for one on the
	 * row-heading column; changeRowColDragged also follows state 30.
	 */
	int beginDrag = 0;
	int lastRowDragged = 0;
	int lastColDragged = 0;
	private int rowHeightDividers = 0;
	private int rowHeightData = 0;
	int changeCellData = -1;
	boolean changeRecordData = false;
	int lastRowCursor = -1;
	int lastColCursor = -1;
	/**
	 * Eight search settings filled by loadSearchOptions: [0] 0 searches forward, [1] 0 wraps, [2]
	 * 0 ignores case, [3] 0 contains, 1 starts with, 2 equals, [4] 0 text, 1 hidden data, 2 both,
	 * [5] 0 skips the current cell, [6] 0 moves the cursor to a match, [7] a 0-based column or -1
	 * for all.
	 */
	private int[] searchOptions = new int[8];
	private Object jtH = null;
	public Color getColor(int c){
		return parent.getColor(c);
	}
	/**
	 * A combined colour value above 0 wins; otherwise the requested foreground or background part
	 * is read from the ColorCmp. The result is -1 when nothing applies, including when neither
	 * part is requested and there is no combined value.
	 */
	private int intgetColor(boolean isfg, boolean isback, ColorCmp color, int prop_COLOR){
		int Return = -1;
		if( prop_COLOR > 0 ){
			Return = prop_COLOR;
		}else{
			if(isfg){
				if( color != null && color.isForegroundSet() ) {
					Return = color.getForeground();
				}
			}else{
				if(isback){
					if( color != null && color.isBackgroundSet() ) {
						Return = color.getBackground();
					}
				}
			}
		}
		return Return;
	}
	/**
	 * Pixel width divided by the character width of the grid font, e.g. 80 px with an 8 px font
	 * gives 10 characters.
	 */
	public int getColWidthInChar(int c){
		int inPixel = getColWidth(c);
		return inPixel / font.getWidth();
	}
	/**
	 * Preferred width from the table column model, or 0 for a column outside both the grid and the
	 * table column range.
	 */
	public int getColWidth(int c){
		TableColumnModel tcm = null;
		TableColumn column = null;
		tcm = getJTable().getColumnModel();
		if( c >= 0 && c < getDataColumnSize() && c < tcm.getColumnCount() ){
			column = tcm.getColumn(c);
			return column.getPreferredWidth();
		}else
			return 0;
	}


	public int getRowHeightDividers() {
		return rowHeightDividers;
	}
	public int getRowHeightData() {
		return rowHeightData;
	}
	/**
	 * With adjustable rows the table's own row height is used, less the divider height.
	 */
	public int getRowHeightData(int r) {
		if( ! style_ADJUSTABLE_ROWS ){
			return getRowHeightData();
		}else{
			return getJTable().getRowHeight(r)-getRowHeightDividers();
		}
	}
	public void setFont(LocalFontCmp lfc){
		font = lfc;
	}
	public void setLastRowCursor(int r){
		lastRowCursor = r;
	}
	/**
	 * An unset value (-1) is reported as 0.
	 */
	public int getLastRowCursor(){
		if(lastRowCursor == -1) {
			return 0;
		}
		return lastRowCursor;
	}
	public void setLastColCursor(int r){
		lastColCursor = r;
	}
	public int getLastColCursor(){
		if(lastColCursor == -1) {
			return 0;
		}
		return lastColCursor;
	}
	/**
	 * Going from idle to a drag state other than 50 anchors the drag region at the last dragged
	 * cell before the state is stored.
	 */
	public void setBeginDrag(int stato){
		if(beginDrag==0 && stato!=0 && stato!=50){
			setBeginDragRegion(getLastRowDragged(), getLastColDragged());
		}
		beginDrag = stato;
	}
	public int getBeginDrag(){
		return beginDrag;
	}
	/**
	 * r is header-inclusive; column 0 counts as heading only when row headings are on.
	 */
	public boolean isInHeader(int r, int c) {
		if( isInHeaderV(c) || isInHeaderH(r)) {
			return true;
		}else {
			return false;
		}
	}
	public boolean isInHeaderV(int c) {
		if( c==0 && style_ROW_HEADINGS ) {
			return true;
		}else {
			return false;
		}
	}
	/**
	 * With one heading row only row 0 is a heading (0 + 1 <= 1).
	 */
	public boolean isInHeaderH(int r) {
		if( r+1 <= getNumColHeadings() ) {
			return true;
		}else {
			return false;
		}
	}
	/**
	 * Makes the pressed cell both the property cell and the drag start. A press on the heading row
	 * in a new column starts a column drag (10); a press in the row-heading column on a new data
	 * row starts a row drag (20); when either starts, HEADING_CLICKED and then BEGIN_HEADING_DRAG
	 * are sent.
	 */
	public void setBeginDrag(boolean isHeaderLoc, int numrow, int numcol, int numcolmodel){
		int lastrd = getLastRowDragged();
		int lastcd = getLastColDragged();
		prop_Y = getAbsoluteRowNoHeaderModel(numrow);
		prop_X = numcolmodel;
		setLastRowColDragged(numrow, numcolmodel);
		prop_START_Y = getAbsoluteRowNoHeaderModel(numrow);
		prop_START_X = numcolmodel;
		if( (numcolmodel!=lastcd || numrow!=lastrd) && isHeaderLoc ){
			if( isInHeaderH(numrow) && numcolmodel!=lastcd ){
				setBeginDrag(10);
			}else if( isInHeaderV(numcolmodel) && numrow!=lastrd &&
					! isInHeaderH(numrow) && ! isInHeaderH(lastrd) ){
				setBeginDrag(20);
			}
			if(getBeginDrag() != 0) {
				sendRet(GuiDef.MSG_HEADING_CLICKED, numcol, numrow);
				sendRet(GuiDef.MSG_BEGIN_HEADING_DRAG, numcol, numrow);
			}
		}
	}
	/**
	 * Returns true and records the cell only when the drag reached a new cell that matters for its
	 * kind: a column drag follows column changes, a row drag follows data-row changes, and state
	 * 30 follows any move between non-heading cells.
	 */
	public boolean changeRowColDragged(int r, int c){
		if(getBeginDrag()==10){
			boolean Return = false;
			if( isInHeaderV(c) && ! isInHeaderH(r) ){
				Return = false;
			}else{
				if(c != getLastColDragged()){
					setLastRowColDragged(r, c);
					Return = true;
				}
			}
			return Return;
		}else if(getBeginDrag()==20){
			if( isInHeaderH(r) ) {
				return false;
			}
			if(r != getLastRowDragged()){
				setLastRowColDragged(r, c);
				return true;
			}
		}else if(getBeginDrag()==30){
			if( ! isInHeader(r, c) && ( r!=getLastRowDragged() || c!=getLastColDragged() )){
				setLastRowColDragged(r, c);
				return true;
			}
		}
		return false;
	}
	public void setLastRowColDragged(int r, int c){
		lastRowDragged = r;
		lastColDragged = c;
	}
	public int getLastRowDragged(){
		return lastRowDragged;
	}
	public int getLastColDragged(){
		return lastColDragged;
	}
	/**
	 * Data rows only, each a Vector of GridCell; index 0 is the first row after the heading rows.
	 */
	Vector gridarray = new Vector();
	/**
	 * Writes value into data row aRow, either one cell (aColumn >= 0) or a whole record split into
	 * cells (aColumn -1). Missing rows up to aRow are created first; each filler row fires its own
	 * insert event while aRow fires after its content is set. String, GridCell and GridItem values
	 * set text, and a Byte value is stored as hidden data.
	 */
	private void insertValueAt(Object value, int aRow, int aColumn, boolean rewrite, boolean calclastrow){
		int i = 0;
		int j = 0;
		Vector col = null;
		int numColumn = getDataColumnSize();
		int gridarraysize = gridarray.size();
		boolean gofire = false;
		defRenderer.resetGrid(false);
		// Negative rows are ignored.
		if( aRow >= 0 ){
			// A whole record with an insertion index set, landing inside the rows already written,
			// is inserted at aRow so later rows move down; a null attribute is inserted at the
			// matching header-inclusive index.
			if( aColumn == -1 && ! rewrite && prop_INSERTION_INDEX > 0 &&
					lastrowin-getNumColHeadings() > aRow ){
				col = new Vector(numColumn);
				for( j=0; j<numColumn; j++ ){
					GridCell agc = new GridCell(ZKGridViewS.this, aRow, j);
					col.add(agc);
				}
				gridarray.insertElementAt(col, aRow);
				scrAttrROW.insertElementAt(null,aRow+getNumColHeadings());
			}else{
				for( i=gridarraysize; i<=aRow; i++ ){
					col = new Vector(numColumn);
					for( j=0; j<numColumn; j++ ){
						GridCell agc = new GridCell(ZKGridViewS.this, i, j);
						col.add(agc);
					}
					gridarray.add(col);
					if( scrAttrROW.size()<gridarray.size()+headarraycell.size() ) {
						scrAttrROW.add(null);
					}
					if( i == aRow ){
						gofire = true;
					}else{
						privatefireTableRowsInserted(i, i);
					}
				}
			}
			// A null value only makes sure the row exists.
			if( value == null ){
				return;
			}
			if( aColumn >= 0 ) {
				GridCell gc = null;
				if( col != null ){
					gc = (GridCell)col.elementAt(aColumn);
				}else{
					gc = intgetValueAt(aRow, aColumn);
				}
				if( gc != null ){
					// Byte records keep the loaded-in-bytes flag so intgetRecordData later pads by
					// byte length.
					if( value instanceof Byte ){
						gc.setCellHidden((String)value);
					}else if( value instanceof String ) {
						gc.setText((String)value);
						setCellEditorValue(gc, (String)value, aColumn, aRow);
					} else if( value instanceof GridCell ){
						if( ((GridCell)value).getText() != null ){
							gc.setText(((GridCell)value).getText());
						}
					} else if( value instanceof GridItem ){
						gc.setLoadedInBytes(((GridItem)value).bytes != null);
						gc.setText(((GridItem)value).toString());
					}
					privatefireTableCellUpdated(aRow, aColumn);
					if(aRow == 0 && aColumn == 0) {
						setULC();
					}
				}
			} else if( aColumn == -1 ){
				// the whole record is split into cells at the data column offsets
				int colStart = -1, colEnd = -1, indCol = -1;
				GridCell gc = null;
				String strvalue = null;
				boolean alreadyagg = false;
				int columnsize = ((Vector)gridarray.elementAt(aRow)).size();
				int dataColumnsize = dataColumn.size();
				GridItem item = (GridItem)value;
				char cStream[] = null;
				byte bStream[] = null;
				int len;
				if( item.bytes != null ){
					bStream = item.bytes;
					len = bStream.length;
				}else{
					cStream = item.text.toCharArray();
					len = cStream.length;
				}
				// Each column j takes [dataColumn[j]-1, dataColumn[j+1]-1), the last one up to the
				// record length, clamped to that length; byte records are cut in bytes and then
				// decoded.
				for( j=0; j<numColumn && columnsize>j; j++ ) {
					if( col != null ){
						gc = (GridCell)col.elementAt(j);
					}else{
						gc = intgetValueAt(aRow, j);
					}
					if( gc != null ){
						indCol = j;
						if( dataColumnsize >= 1 ){
							if( dataColumnsize > indCol ){
								colStart = dataColumnElementAt(indCol) - 1;
								if( indCol + 1 < dataColumnsize ){
									colEnd = dataColumnElementAt(indCol + 1) - 1;
								}else{
									colEnd = len;
								}
								// Offsets out of order stop the split; cells after this keep their
								// earlier text.
								if( colStart > colEnd ) {
									break;
								}
								// A column starting beyond the record's end gets empty text.
								if( colStart > len ) {
									gc.setText("");
									setCellEditorValue(gc, "", -1, -1);
								} else {
									if( colEnd > len ) {
										colEnd = len;
									}
									gc.setLoadedInBytes(bStream != null);
									if( bStream != null ){
										try {
											strvalue = new String(bStream, colStart, colEnd - colStart, GridItem.encoding);
										} catch (UnsupportedEncodingException e) {
											strvalue = "";
										}
									}else{
										strvalue = new String(cStream, colStart, colEnd - colStart);
									}
									gc.setText(strvalue);
									setCellEditorValue(gc, strvalue, j, aRow);
								}
							} else {
								// Columns with no data offset get empty text.
								if( indCol >= 1 ) {
									gc.setText("");
									setCellEditorValue(gc, "", -1, -1);
								} else {
									strvalue = ((GridItem)value).toString();
									gc.setText(strvalue);
									setCellEditorValue(gc, strvalue, j, aRow);
								}
							}
						} else {
							// With no data offsets, every column shows the whole record.
							strvalue = ((GridItem)value).toString();
							gc.setText(strvalue);
							setCellEditorValue(gc, strvalue, j, aRow);
						}
						// The first non-blank cell of the record, outside the row-heading column,
						// moves prop_LAST_ROW once.
						if( calclastrow && strvalue != null && strvalue.trim().length() > 0 
								&& ! alreadyagg && ( ! style_ROW_HEADINGS || j > 0 )) {
							aggLastRow(aRow + getNumColHeadings(), j, true);
							alreadyagg = true;
						}
						strvalue = null;
						if(aRow == 0 && j == 0) {
							setULC();
						}
					}
				}
				// data beyond the last column is kept on the last cell
				if( gc != null && j == numColumn && colEnd < len ) {
					// When more data offsets exist than displayed columns, the last column ends
					// before the record does, and the rest is stored on the last cell; e.g.
					// offsets 1, 6 and 11 with two columns and a 15-character record keep
					// characters 10 to 14 there, and intgetRecordData appends them again.
					colStart = colEnd;
					colEnd = len;
					gc.setLoadedInBytes(bStream != null);
					if( bStream != null ){
						try {
							strvalue = new String(bStream, colStart, colEnd - colStart, GridItem.encoding);
						} catch (UnsupportedEncodingException e) {
							strvalue = "";
						}
					}else{
						strvalue = new String(cStream, colStart, colEnd - colStart);
					}
					gc.setCellDataAfterLC(strvalue);
				}
				// A row is reported as updated unless it was just appended in non-rewrite mode, in
				// which case the insert event below covers it.
				if( ! gofire && ! rewrite || rewrite ){
					privatefireTableRowsUpdated(aRow, aRow);
				}
			}
			if( gofire ){
				privatefireTableRowsInserted(aRow, aRow);
			}
		}
	}
	public void insertElementArrayAt(Object o,int idx){
		gridarray.insertElementAt(o, idx);
	}
	public void removeElementAt(int r){
		if(gridarray.size() > r){
			gridarray.removeElementAt(r);
		}
	}
	/**
	 * Clears data rows and their counters only; heading rows and row attributes stay.
	 */
	public void removeAllElements(){
		gridarray.removeAllElements();
		lastrowin=0;
		prop_LAST_ROW=0;
	}
	/**
	 * type 0 clears the icon, 1 the hidden data, 2 the text; the GUI component is cleared for any
	 * type when the cell exists.
	 */
	public void delValueAt(int type, int aRow, int aColumn){
		int numColumn = getDataColumnSize();
		int gridarraysize = gridarray.size();
		if( aRow >= 0 && aRow < gridarraysize && aColumn >= 0 && aColumn < numColumn ){
			GridCell gc = intgetValueAt(aRow, aColumn);
			if( gc != null ){
				if( type == 0 ){
					gc.setIcon(null);
				}else if( type == 1 ){
					gc.setCellHidden(null);
				}else if( type == 2 ){
					gc.setText(null);
				}
				gc.setGUIComponent(null);
			}
		}
	}
	/**
	 * aRow is a data row; the cell is returned, or null when it does not exist, so callers can
	 * build rows and try again.
	 */
	public GridCell setCellFont(int aRow, int aCol, LocalFontCmp f, int c, int cs){
		GridCell gc = null;
		if(aRow < getRowCount()){
			if( aCol < getDataColumnSize() && (gc = intgetValueAt(aRow, aCol)) != null ){
				gc.setCellFont(f, c, cs);
			}
		}
		return gc;
	}
	/**
	 * Reads through getModel(), the table's model, with a data row; intgetValueAt reads
	 * getDataModel() directly. Negative indices give null.
	 */
	public GridCell getValueAt(int i, int j) {
		if( i >= 0 && j >= 0 ) {
			return (GridCell) getModel().getValueAt(i, j);
		}else {
			return null;
		}
	}
	public int getRowColor() {
		return getRowColor(false, false);
	}
	/**
	 * -1 (no colour) is reported as 0.
	 */
	public int getRowColor(boolean isfg,boolean isback){
		int Return = intgetRowColor(isfg, isback);
		return Return == -1 ? 0 : Return;
	}
	int ww, hh;
	
	/**
	 * Reads the attributes of row prop_Y, header-inclusive; -1 when the row has none.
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

	/**
	 * 0 when row prop_Y has no attributes; otherwise the row's server font id.
	 */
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

	/**
	 * -1 when the row has no attributes.
	 */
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

	/**
	 * Reports an unset row protection as 0.
	 */
	public int getRowProtection() {
		int p = -1;
		if ((p = intgetRowProtection(prop_Y)) == -1) return 0;
		return p;
	}

	/**
	 * Data rows only; heading rows are not counted.
	 */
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
		// Only the parent and paged flag are stored; the table, renderer and layout are built
		// later by buildGrid.
		parent = p;
		style_PAGED = ispaged;
	
		StyleTot = "position:absolute;";  // default style

	}
	
	/**
	 * Builds the table, its data model and the renderer.
	 */
	public void buildGrid(int x, int y)  {
		// Style flags must be set before this call: style_SORTABLE_COLUMNS decides here whether
		// the table sits on a sorter, and setHW reads style_PAGED to build the button panel.
		if (parent.getGuiFactory() != null && parent.getGuiFactory().getClientInfo() != null) {
			isexplorer = parent.getGuiFactory().getClientInfo().isExplorer();
		}
		dataModel = new GridModelStandard(this);
		headarraycell = new Vector();
		pointRegionColor[0] = -1;
		pointRegionColor[1] = -1;
		pointRegionColor[2] = -1;
		pointRegionColor[3] = -1;
		pointDragRegionColor[0] = -1;
		pointDragRegionColor[1] = -1;
		pointDragRegionColor[2] = -1;
		pointDragRegionColor[3] = -1;
		// All search options start at 0 except the column limit, -1 meaning every column.
		for (int i = 0; i < 8; i++) searchOptions[i] = 0;
		searchOptions[7] = -1;
		//to define the first column	
		dataColumn.addElement("1");
		displayColumn.addElement("1");  /* Init to 1*/
		rowin2rows = 0;		/* number of rows in two rows grid			*/		
		changeDataColumn = true;
		changeDisplayColumn = true;
		if (style_SORTABLE_COLUMNS) {
			sorter = new GridModelSorter(this, dataModel);
			table = new GridJTable(this, sorter);
		} else {
			table = new GridJTable(this, dataModel);
		}
		
		// One table column for the single display column at offset 1.
		getJTable().getColumnModel().addColumn(new TableColumn(displayColumn.size() - 1)); 

		setColumnSize();
		if (sclass != null) {
			table.setSclass(sclass);
		}

		// Rows get no padding, so row height comes only from initializeRowHeight.
		table.getRows().setStyle("padding:0px;");

		defRenderer = new GridCellRenderer(this);

		// The window background colours the grid area in paged mode.
		int idx = ((RemoteDisplayWindow) parent.parentWindow).getBackgroundIdx();
		backgroundwindow = parent.getGuiFactory().getRemotePalette().getDefaultColor(idx);

		setHW();

		table.setRowRenderer(defRenderer);


		// ZK's onCancel and onOK key events on the table are passed to the renderer, which cancels
		// or confirms the edit.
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



		// elementAt is overridden to return null past the end instead of throwing, so lookups for
		// rows that never had attributes yield null.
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
		// Places the table in a Borderlayout center; in paged mode the button panel is created
		// first. A size given before the table existed (ww, hh) is applied now, then the position.
		mainsrcpanel = new Borderlayout();
		gridPanel = new Center();
		gridPanel.setFlex(true);
		mainsrcpanel.appendChild(gridPanel);	
		appendChild(mainsrcpanel);
		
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
		// Runs at most once per panel; the panel is added to the main window so it can sit outside
		// the grid box.
		if (divbutton != null) return;
		BorderedFrame bf = ((RemoteDisplayWindow) parent.parentWindow).getMainWindow();

		//button panel
		divbutton = new Vbox();
		divbutton.setAlign("center");
		divbutton.setPack("center");
		divbutton.setSpacing("0");
		divbutton.setStyle("position:absolute;border:none;");
		divbutton.setWidth(ZkUtility.intToStrSFX(20, "px"));

		// Either a vertical fisheye bar or six plain buttons, each firing one paging event through
		// fireEvents.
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
	
	
			createFisheye(true, "First", "feyefirst.png", GuiDef.MSG_PAGED_FIRST);
			createFisheye(true, "Prev", "feyeprev.png", GuiDef.MSG_PAGED_PREV);
			createFisheye(true, "Page Prev", "feyepageprev.png", GuiDef.MSG_PAGED_PREVPAGE);
			createFisheye(true, "Page Succ", "feyepagesucc.png", GuiDef.MSG_PAGED_NEXTPAGE);
			createFisheye(true, "Succ", "feyesucc.png", GuiDef.MSG_PAGED_NEXT);
			createFisheye(true, "Last", "feyelast.png", GuiDef.MSG_PAGED_LAST);
			
			bf.add(fseyebar);  //add fisheye panel
			
		} else {
			// Buttons 0 and 5 are first and last; setSize relies on this order when it gives the
			// end buttons half height.
			buttons = new Button[6];
			buttons[0] = createButton(true,  "first.gif", GuiDef.MSG_PAGED_FIRST);
			buttons[1] = createButton(true,  "prev.gif", GuiDef.MSG_PAGED_PREV);
			buttons[2] = createButton(true,  "pageprev.gif", GuiDef.MSG_PAGED_PREVPAGE);
			buttons[3] = createButton(true,  "pagesucc.gif", GuiDef.MSG_PAGED_NEXTPAGE);
			buttons[4] = createButton(true,  "succ.gif", GuiDef.MSG_PAGED_NEXT);
			buttons[5] = createButton(true,  "last.gif", GuiDef.MSG_PAGED_LAST);
			bf.add(divbutton);  //add button panel
		}
	}



	/**
	 * A click sends the paging event for this item and gives focus back to the table.
	 */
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
		// bvisible sets the initial visibility; the button is appended to the panel only when the
		// panel exists.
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
		return getBounds();
	}


	public void intsetSize(int w, int h) {
	}
	
	/**
	 * Returns the color of the current column (prop_X), 0 when none is set.
	 */
	public int getColumnColor() {
		return getColumnColor(false, false);
	}

	/**
	 * -1 (no colour) is reported as 0.
	 */
	public int getColumnColor(boolean isfg, boolean isback) {
		int Return = intgetColumnColor(isfg, isback);
		return (Return == -1) ? 0 : Return;
	}


	/**
	 * Reads the attributes of column prop_X; -1 when there is no current column or it has no
	 * attributes.
	 */
	public int intgetColumnColor(boolean isfg, boolean isback) {
		
		int Return = -1;
		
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
	
		// Without a column the protection is 1.
		if (col < 0) return 1;
		
		if (scrAttrCOLUMN.size() > col) {
			if ((Return = (ElemAttributes) scrAttrCOLUMN.elementAt(col)) != null) {
				retval = Return.getProtection();
			}
		}
		return retval;
	}
	
	/**
	 * An unset column protection is reported as 0.
	 */
	public int getColumnProtection() {
		int p = -1;
		
		if ((p = intgetColumnProtection(prop_X)) == -1) return 0;
		return p;
	}	

	/**
	 * With no current column the parent's font id is returned; otherwise the column's server font
	 * id, or 0 when it has no attributes.
	 */
	public int getColumnFont() {
		int Return = 0;

		if (prop_X < 0) {
			return parent.fontId;
		}

		if (scrAttrCOLUMN.size() > prop_X && scrAttrCOLUMN.elementAt(prop_X) != null)	{
			Return = ((ElemAttributes) scrAttrCOLUMN.elementAt(prop_X)).getPropFont();
		}

		return Return;
	}


	public TableColumn getColumnResized() {
		return null;
	}	

	public LocalFontCmp getGridFont() {
		return font;
	}	


	/**
	 * Returns the file position for the "succ" (16419) and "prev" (16420) events.
	 */
	public int getFilePos(int bi) {
		// end is the page length, or prop_NUM_ROWS when that is positive. Example with end 10 and
		// one heading row: for PAGED_NEXT, PAGED_AT_START gives 10, a position of 10 gives 1, a
		// position of 2 gives 9, and anything else 2; for PAGED_PREV, PAGED_AT_END gives 10, a
		// position of 10 gives 9, and anything else 1.
		int Return = 0;
		int end = (int)lines;

		if (prop_NUM_ROWS > 0)	{
			end = prop_NUM_ROWS;
		}

		if (bi == GuiDef.MSG_PAGED_NEXT)	{
			if (prop_FILE_POS == GuiDef.PAGED_AT_START)	{
				Return = end - getNumColHeadings() + 1;
			} else if (prop_FILE_POS == end)	{
				Return = 1;
			} else if (prop_FILE_POS == getNumColHeadings() + 1)	{
				Return = end - getNumColHeadings();
			} else {
				Return = getNumColHeadings() + 1;
			}
		} else if (bi == GuiDef.MSG_PAGED_PREV)	{
			if (prop_FILE_POS == GuiDef.PAGED_AT_END)	{
				Return = end - getNumColHeadings() + 1;
			} else if (prop_FILE_POS == end)	{
				Return = end - getNumColHeadings();
			} else {
				Return = 1;
			}
		}
		
		return Return;
	}
	
	/**
	 * Handles a value left by the editor at view row edRow: the row becomes the header-inclusive
	 * model row. In a growing grid (prop_NUM_ROWS -1), text past lastrowin extends lastrowin and
	 * prop_LAST_ROW, uses up a blank row, keeps a trailing blank and resets the cursor; clearing
	 * the text of the last row recomputes prop_LAST_ROW.
	 */
	public void gestEditorInsertionValue(GridCell jtf, int edRow, int edCol) {
		int i = 0;
		String str = jtf.getText();

		getModel().convertColumnIndexToModel(edCol);
		/* Get Absolute Record # */
		int row = getAbsoluteRowModel(edRow) + getNumColHeadings();
		
		if (str.length() > 0) {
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
		// Null when the header row or column does not exist.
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
		// Header counterpart of insertValueAt: writes one cell or splits a whole record into
		// header row aRow, creating missing header rows first and keeping scrAttrROW aligned.
		int i = 0;
		int j = 0;
		int numColumn = getDataColumnSize();
		String strvalue = null;
		int headarraycellsize = headarraycell.size();

		// The renderer's grid state is reset before any header change.
		defRenderer.resetGrid(false);	
 		/* if data has not been loaded into elements of 
		 * already vector headarraycell are inserted and also in the row attributes */
		if (aRow < 0) {
			return;
		}
		
		// A whole record (aColumn -1) written without rewrite at an existing index or at the end is
		// inserted at aRow, not overwritten. A null entry is inserted into scrAttrROW at the same
		// index so row attributes stay aligned with the data rows.
		if (aColumn == -1 && !rewrite && aRow <= headarraycellsize) {
			Vector col = new Vector(numColumn);
			for (j = 0; j < numColumn; j++) {
				GridCell agc = new GridCell(this, aRow, j);
				col.add(agc);
			}
			headarraycell.insertElementAt(col, aRow);
			scrAttrROW.insertElementAt(null, aRow); //inserisco anche un elemento li per la riga vuoto
		} else if (aRow < headarraycellsize) {
			Vector col = (Vector) headarraycell.elementAt(aRow);
			for (j = col.size(); j < numColumn; j++) {
				GridCell agc = new GridCell(this, i, j);
				col.add(agc);
			}
		} else {
			// Header rows are appended up to aRow; an attribute entry is added only while
			// scrAttrROW is shorter than all rows together.
			for (i = headarraycellsize; i <= aRow; i++) {
				Vector col = new Vector(numColumn);
				for (j = 0; j < numColumn; j++) {
					GridCell agc = new GridCell(this, i, j);
					col.add(agc);
				}
				headarraycell.add(col);
				if (scrAttrROW.size() < gridarray.size() + headarraycell.size()) {
					scrAttrROW.add(null);  //inserisco anche un elemento li per la riga vuoto
				}
			}
		}
		
		if (value == null) {
			return;
		}			

		// Single-cell write; changeCellData records the column touched, and the header is rebuilt
		// at once unless mass update is on.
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
			 
				if (prop_MASS_UPDATE == 0) {
					resizeandrepaintHeader();
				}

				if (aRow == 0 && aColumn == 0) {
					setULC();
				}
			}
		/* scrivo sulle colonne (record) */
		} else if (aColumn == -1) {
			// Whole-record split as in insertValueAt, but a column starting past the record's end
			// gets "." and the last-row check uses the header row index directly.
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
				cStream = item.text.toCharArray();
				len = cStream.length;
			}
			// Marks that a whole record changed.
			changeRecordData = true;
			for (j = 0; j < numColumn; j++) {
				indCol = j;
				gc = ((GridCell) getHeaderValueAt(aRow, j));
				if (dataColumn.size() >= 1) {
					if (indCol < dataColumn.size()) {
						colStart = dataColumnElementAt(indCol) - 1;

						if ((indCol + 1) < dataColumn.size()) {
							colEnd = dataColumnElementAt(indCol + 1) - 1;
						} else {
							colEnd = len;
						}
						if (colStart > colEnd) {
							break;
						}
						if (colStart > len) {
							((GridCell) getHeaderValueAt(aRow, j)).setText(".");
						} else {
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
			
				// strvalue is cleared after each column only when last-row tracking is on.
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

	// type 0 clears the icon, 1 the hidden data, 2 the text
	public void delHeaderValueAt(int type, int aRow, int aColumn) {
		int numColumn = getDataColumnSize();
		int headarraycellsize = headarraycell.size();
		if (aRow >= 0 && aRow < headarraycellsize && aColumn >= 0 && aColumn < numColumn) {
			changeCellData = aColumn;
			if (type == 0) {
				((GridCell) getHeaderValueAt(aRow, aColumn)).setIcon(null);
			} else if (type == 1) {
				((GridCell) getHeaderValueAt(aRow, aColumn)).setCellHidden(null);
			} else if (type == 2) {
				((GridCell) getHeaderValueAt(aRow, aColumn)).setText(null);
			}
			if (prop_MASS_UPDATE == 0) {
				resizeandrepaintHeader();
			}
		}
	}

	public Vector getHeaderArrayCell() {
		return headarraycell;
	}

	/**
	 * With column reordering the cell's own model column is used, so alignment follows a moved
	 * column.
	 */
	public String getAlignmentCell(GridCell agc, int col) {
		if (agc != null && style_REORDERING_COLUMNS) {
			col = agc.getColumn();
		}
		return getAlignmentCell(col);
	}

	/**
	 * Null when no alignment was given for the column.
	 */
	public String getAlignmentCell(int col) {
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

	/**
	 * A column without a separation gets 5 px.
	 */
	public int getSeparationCell(int col) {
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

	/**
	 * A column without a divider width gets 1.
	 */
	public int getDividersCell(int col) {
		if (col < dividers.size()) {
			return Integer.parseInt((String) dividers.elementAt(col));
		}
		return 1;
	}

	/**
	 * Inclusive rectangle in either direction: with start (row 5, col 2) and end (row 3, col 4),
	 * the cell at row 4, col 3 is inside.
	 */
	public boolean isInRegion(int row, int column) {
		int rcstartY = pointRegionColor[0];
		int rcstartX = pointRegionColor[1];
		int rcY = pointRegionColor[2];
		int rcX = pointRegionColor[3];
		boolean Return = false;
		if (rcstartX >= 0 && rcstartY >= 0 && rcX >= 0 && rcY >= 0
				&& (row >= rcstartY && row <= rcY || row <= rcstartY && row >= rcY)
				&& (column >= rcstartX && column <= rcX || column <= rcstartX && column >= rcX)) {
			Return = true;
		}
		return Return;
	}

	/**
	 * Same test against the drag region corners.
	 */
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

	/**
	 * Number of heading rows actually held, which can differ from prop_NUM_COL_HEADINGS.
	 */
	public int getNumRowHead() {
		return headarraycell.size();
	}

	public int getNumRowFromPixel(int pix) {
		int Return = -1;
		if (style_ADJUSTABLE_ROWS) {
			Return = getJTable().rowAtPoint(new Point(0, pix));
		}
		if (Return == -1) {
			// fall back to uniform row height
			int rigone = getRowHeightData() + getRowHeightDividers();
			// Example: 20 px rows with a 1 px divider put pixel 45 in row 2.
			Return = pix / rigone;
		}
		return Return;
	}

	public Object getValueAtHead(int aRow, int aCol) {
		return intgetValueAtHead(aRow, aCol);
	}

	/**
	 * Null outside the held header rows or columns.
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
		// Moves rows between the data and the header: growing moves the first data rows to the end
		// of the header, shrinking moves the last header rows to the front of the data; row events
		// are fired for the moved data rows.
		int i = 0;
		int j = 0;
		int numRH = headarraycell.size();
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

	/**
	 * Bitmap of the property cell, header or data; 0 when there is no cell.
	 */
	public int getPropCellBitmap() {
		GridCell agc = null;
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
		// Each step runs only while the colour is still -1; cursor colours compare the table's
		// selected row and column with the data row and view column, and heading cells skip the
		// row-cursor colour. The result is 0 when nothing is set.
		GridCell agc = null;
		int Return = -1;
		if (prop_X >= 0 && prop_Y >= 0) {
			boolean isheader = isInHeader(prop_Y, prop_X);
			int col = getJTable().convertColumnIndexToView(prop_X);
			int row = -1;
			if (prop_Y < getNumColHeadings()) {
				agc = (GridCell) getValueAtHead(prop_Y, prop_X);
				row = prop_Y;
			} else {
				agc = intgetValueAt(prop_Y - getNumColHeadings(), prop_X);
				row = prop_Y - getNumColHeadings();
			}
			if (agc != null) {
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

	/**
	 * Only the cell's own colour; -1 is reported as 0.
	 */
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

	/**
	 * Cell font first, then for heading rows the heading font, then the row and column fonts; 0
	 * when none is set.
	 */
	public int getPropCellCurrentFont() {
		ElemAttributes ea = null;
		int Return = getPropCellFont();
		if (Return == 0) {
			Return = -1;
		}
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
		// row indexes scrAttrROW, so it is header-inclusive; the heading font also applies to
		// column 0 when row headings are on.
		LocalFontCmp lfc = null;
		ElemAttributes ea = null;
		if (agc != null && style_REORDERING_COLUMNS) {
			column = agc.getColumn();
		}
		if (agc != null) {
			lfc = agc.getFont();
		}
		if (lfc == null && headingFont != null && (row < getNumColHeadings() || style_ROW_HEADINGS && column < 1)) {
			lfc = headingFont;
		}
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
		// Background and foreground are filled separately from the first source that sets each:
		// drag region, region, cell, heading, row, column, background pattern, foreground pattern,
		// combined pattern. Patterns repeat by row modulo their size, so with three entries row 7
		// takes entry 1. The result is null when nothing sets either part.
		ColorCmp ac = null;
		ColorCmp Return = null;
		boolean debug = false;
		int back = -1;
		int fore = -1;
		// Column 0 is drawn as a heading when row headings are on.
		if (column == 0 && !isheader) {
			isheader = isInHeaderV(column);
		}
		if (agc != null && style_REORDERING_COLUMNS) {
			column = agc.getColumn();
		}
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
		// The cursor colour overrides set parts only for a selected cell with focus or in a popup;
		// otherwise a data row equal to the selected row plus the heading count takes the
		// row-cursor colour.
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

  /**
   * Reordering request received during mass update, applied and cleared by bodysetMassUpdate.
   */
  private String[] rca = null;

  // Background colour of a row: drag region, then selected region, then row attributes, then row patterns
  public ColorCmp getRowColor(int row,boolean isheader,boolean isinregion,boolean isindragregion) {
	  // Returns a background-only ColorCmp, or null when none of the sources sets a background.
	  ColorCmp ac=null;
	  ColorCmp Return = null;
	  boolean debug=false;
	  int back=-1;
	  if (back==-1 && colorDRAG!=null) {
		  if (isindragregion) {
			  ac=colorDRAG;
		  
			    if (back==-1 && ac.isBackgroundSet()) {
			    	back=ac.getBackground();
			    }	
		  }
    }	  

	  if (back==-1 && colorREGION!=null) {
		  if (isinregion) {
			  ac=colorREGION;
		  
			    if (back==-1 && ac.isBackgroundSet()) {
			    	back=ac.getBackground();
			    }	
		  }
    }
	  ElemAttributes ea= null;
	  if (back==-1 && scrAttrROW.size()>=row+1) {
		 if ((ea=(ElemAttributes) scrAttrROW.elementAt(row))!=null) {
		    if ((ac=ea.getColor())!=null) {
		    
		    if (back==-1 && ac.isBackgroundSet()) {
		    	back=ac.getBackground();
		    }	
		 }
		 }
	  }
	  if (back==-1 && colorROW_PATTERN_BACKGROUND.size()>0 && (ElemAttributes) colorROW_PATTERN_BACKGROUND.get(row%colorROW_PATTERN_BACKGROUND.size())!=null && ((ElemAttributes) colorROW_PATTERN_BACKGROUND.get(row%colorROW_PATTERN_BACKGROUND.size())).getColor()!=null) {
		    ac=((ElemAttributes) colorROW_PATTERN_BACKGROUND.get(row%colorROW_PATTERN_BACKGROUND.size())).getColor();
			    if (back==-1 && ac.isBackgroundSet()) {
			    	back=ac.getBackground();
			    }	
      }
	  if (back==-1 && colorROW_PATTERN.size()>0 && (ElemAttributes) colorROW_PATTERN.get(row%colorROW_PATTERN.size())!=null && ((ElemAttributes) colorROW_PATTERN.get(row%colorROW_PATTERN.size())).getColor()!=null) {
		    ac=((ElemAttributes) colorROW_PATTERN.get(row%colorROW_PATTERN.size())).getColor();
			    if (back==-1 && ac.isBackgroundSet()) {
			    	back=ac.getBackground();
			    }	
      }
	  if (back!=-1) {
		   Return = new ColorCmp();
	       if (ColorCmp.isRGB(back)) {
	    	   Return.setBackRGB(back);
		       } else {
		        Return.setBackground(back);
		       }		     
	  }
    if (Return!=null && !Return.isBackgroundSet()) {
    	Return=null;	
    }  
     return Return;
  }
	/**
	 * Returns the pixel size for l rows and c characters; a value of 0 or less derives lines or
	 * columns from the current size instead. Example: 20 px rows with 1 px dividers and l of 10
	 * give 210 px, plus 18 when horizontal scrolling is on.
	 */
	public Dimension setRowsCols(float l,float c) {
		 Dimension outdim=new Dimension(
		     (int) getPhysicalWidth (c),
			getPhysicalHeight(l));  
		if (getRowHeightData()==0) {
			initializeRowHeight(l);
		}
		     lines = l;
		     columns = c;
		     if (l>0) {
		         lines = l;
		     } else {
		          lines = (int) (outdim.getHeight()/(getRowHeightData()+getRowHeightDividers()));
		      }
		     if (c>0) {
		         columns = c;
		     } else {
		         columns = (float)(outdim.getWidth() / font.getWidth());
		      }
		     return outdim;
	}
	/**
	 * Counts display columns, which is the grid's column count.
	 */
	public int getDataColumnSize(){
		return displayColumn.size();
	}
	/**
	 * Start offset of data column idx as an int, 1-based.
	 */
	public int dataColumnElementAt(int idx){
		return Integer.parseInt((String)dataColumn.elementAt(idx));
	}
	public final GridJTable getJTable() {
		return table;
	}
	
	/**
	 * (fh + 5) * height + height, e.g. 3 rows with a 12 px font give 54.
	 */
	static int getGUIControlHeight(float height,float fh) {
		int vpadding = 5;
		int Return = (int)((fh+vpadding)*height);
		Return = (int) (Return + (height));
		return Return;
	}
	
	/**
	 * Recomputes the row height first; a height of 0 or less returns the current pixel height.
	 */
	protected  int getPhysicalHeight(float height) {
		int rval;
		Vector rd=null;	
		rval=0;	
	    initializeRowHeight(height);
	    if (height>0) {
	        rval= (getRowHeightData()+getRowHeightDividers())*(int)height;
	        if (!style_HSCROLL) {
	        } else {
	        rval=rval+getScrollWidth();
	        }
	    } else {
	        rval=(int) internalgetBounds().getHeight();
	    }
	    return rval; 
	}
	/**
	 * Row height is the font height plus prop_VPADDING percent of it plus two cursor frame widths;
	 * the divider is the first row divider or 1. Example: font 16 px, padding 50 gives 8, frame 2
	 * adds 4, so data rows are 28 px and table rows 29 px.
	 */
	public void initializeRowHeight(float h) {
		Vector rd=null;	
		int rowheightold=rowHeightData+rowHeightDividers;
		float vpadding = font.getHeight() * prop_VPADDING / 100;
		if (prop_CURSOR_FRAME_WIDTH>0) {
		vpadding += (float)prop_CURSOR_FRAME_WIDTH*2;
		} else {
		vpadding += (float)prop_CURSOR_FRAME_WIDTH_DEFAULT*2;	
		}
	    rowHeightData= (int) ((font.getHeight()+vpadding));			
	    if ((rd=getRowDividers())==null || rd.size()==0) {
	        rowHeightDividers=1;	
	    } else {
	    rowHeightDividers=Integer.parseInt((String)rd.elementAt(0));
	    }
        getJTable().setRowHeightDefault(rowHeightData+rowHeightDividers);	    
	}
	/**
	 * Converts characters to pixels with the grid font; 0 or less gives the current width.
	 */
	protected float getElementPhysicalWidth(float width) {
		float rval;		
		  if (width > 0) {
		      rval = font.computeScreenWidth(width);
		  } else {
		      rval = (float) internalgetBounds().getWidth ();
		  }       
		return rval;
	}
	/**
	 * The scroll width (18 px) is added when there is a vertical scroll bar or the grid is paged.
	 */
	protected float getPhysicalWidth(float width) {
		int dividersWidth = 0;
		int i = 0;		
		float rval = getElementPhysicalWidth(width);
		if (width > 0 && (style_VSCROLL || style_PAGED)) {
		            rval += getScrollWidth();
		}
		return rval;
	}
  public float getDefaultWidth(int style, LocalFontCmp font, String title) {
    return 12.0F;
  }
  public boolean isXOverTable(int x) {
    return false;
  }
  public float getDefaultHeight() {
    return 5.0F;
  }
	public void set3D() {
		style_3D = true;
	}
	public void setBoxed() {
		style_BOXED = true;
	}
	public void setNoBox() {
		style_NO_BOX = true;
	}
	public void setUseTab() {
		style_USE_TAB = true;
	}	
	/**
	 * Turns on a single heading row, once; lastRowCursor 1 makes the first row after it the
	 * default cursor row.
	 */
	public void setColumnHeadings() {
		if (style_COLUMN_HEADINGS == true) { // already set, then return
			return;
		}
    style_COLUMN_HEADINGS = true;
    setNumColHeadings(1);
    lastRowCursor=1;
    resizeandrepaintHeader();
	  }
	  public void setCenteredHeadings() {
	      style_CENTERED_HEADINGS = true;
	    }
	  public void setAdjustableColumns() {
			if (style_ADJUSTABLE_COLUMNS == true) { // already set, then return
				return;
			}			
	      style_ADJUSTABLE_COLUMNS = true;
	    }
	  public  void unsetAdjustableRows() {
			if (style_ADJUSTABLE_ROWS == false) { // already unset, then return
				return;
			}			
		      style_ADJUSTABLE_ROWS = false;			  
	  }
	  public void setAdjustableRows() {
			if (style_ADJUSTABLE_ROWS == true) { // already set, then return
				return;
			}			
	      style_ADJUSTABLE_ROWS = true;
	    }
	  public void setSortableColumns()	   {
	      style_SORTABLE_COLUMNS = true;
	    }
	  public void setReorderingColumns() {
	      style_REORDERING_COLUMNS = true;
	    }

	/**
	 * The default cursor column becomes 1 so it skips the row-heading column.
	 */
	public void setRowHeadings() {
		if (style_ROW_HEADINGS == true) { // already set, then return
			return;
		}
		style_ROW_HEADINGS = true;
		if (lastColCursor==-1) {
		lastColCursor=1;
		}
	}
	public void setTiledHeadings() {
		style_TILED_HEADINGS = true;
	}
	public void setMainBorder() {}

	  /**
	   * Reports the runtime's own setting, not the internal one used during paging.
	   */
	  public int getMassUpdate() {
		    return orig_prop_MASS_UPDATE;
		  }
	  /**
	   * Entering (1) always goes through; leaving only happens when the runtime's own mode is 0
	   * and the internal mode is on.
	   */
	  private void intsetMassUpdate(int mp) {
		  if (mp==1 || (orig_prop_MASS_UPDATE==0 && prop_MASS_UPDATE==1)) {
		      bodysetMassUpdate(mp,true);
		  }
	  }		  
	 
	/**
	 * Stores the runtime's value before applying it, so internal paging knows not to leave a mass
	 * update the runtime asked for.
	 */
	public void setMassUpdate(int mp) {
		orig_prop_MASS_UPDATE = mp;
		bodysetMassUpdate(mp,false);
	}
			
	  // Leaving mass update mode applies all the pending column, header and data changes
	  private void bodysetMassUpdate(int mp,boolean internal) {
		  // Entering mass update only sets the flag. Leaving it adds missing table columns to
		  // match displayColumn, recomputes widths, applies a pending reordering, fires data
		  // changes and rebuilds the header, firing a structure change first if one was deferred.
		  final int m=mp;
		  final boolean internalf=internal;
		  if (m!=prop_MASS_UPDATE) {
			  if (m==0) {
				  prop_MASS_UPDATE =m;
				  int dsize=0;
				  prop_MASS_UPDATE =m;
					if (getJTable()!=null) {
					    final TableColumnModel tcm =getJTable().getColumnModel();
					    if (tcm!=null && (dsize=displayColumn.size())>0) {
					    	int numcol=tcm.getColumnCount();
					    	while (numcol<dsize) {
					    		final int tmpcol=numcol;
					    		getJTable().getColumnModel().addColumn(new TableColumn(tmpcol));
					    		numcol++;
					    	}
					    }
				  }
			    if (fireTableStructureChanged) {
			        privatefireTableStructureChanged();
					  changeDisplayColumn=true;	  
					  setColumnSize();
					  if (rca!=null) {
					    setReorderingColumns(rca);
					  rca=null;
					  }				     				  
				      privatefireTableDataChanged();
				      repaintTable();
				      rebuildHeader(true);
				      resizeandrepaintHeader();
			    } else {
					  changeDisplayColumn=true;	  
					  setColumnSize();
					  if (rca!=null) {
					    setReorderingColumns(rca);
					  rca=null;
					  }				     		  
					  repaintTable();
				      rebuildHeader();
				      resizeandrepaintHeader();
			          privatefireTableDataChanged();
				}
			    refreshSelection();
				fireTableStructureChanged=false;
				// A call from outside pauses the current thread for 100 ms before applying
				// deferred column hiding.
				int tt=100;
			    if (internalf==false) {
				  try {
					   Thread.currentThread().sleep(tt);
				   } catch (InterruptedException e) {}
				}
				    // Each deferred entry is Point(column, value): the column's ZK Column is shown
				    // when value is 0 and hidden otherwise; the list is emptied afterwards.
				    if (hidecolumns!=null && hidecolumns.size()>0) {
							Enumeration params = hidecolumns.elements();
							Point pp = null;
							while (params.hasMoreElements()) {
								pp = (Point) params.nextElement();
								 Columns cls = getJTable().getColumns();
								 Column c = null;
				        		  if (cls!=null && cls.getChildren()!=null) {
									  List lstch = cls.getChildren();
									  if (lstch!=null && (int)pp.getX()>=0 && lstch.size()>(int)pp.getX()) {
									    c =(Column)lstch.get((int)pp.getX());
									    if (c!=null) {
									        c.setVisible((int)pp.getY()==0);
									     }
									}
								}
							}
							hidecolumns.removeAllElements();
				    }
			  } else {
				  prop_MASS_UPDATE=m;
			  }		  
		  }
	  }
	  public void setPaged()	   {
	      
	    }
	  /**
	   * Ignored in paged mode, which has no vertical scroll bar.
	   */
	  public void setVScroll() {
		    if (style_PAGED == false && style_VSCROLL == false) {
			      style_VSCROLL = true;
			    }
			  }
	  public void setVScrollPos(int p) {
	      prop_VSCROLL_POS = p;
	    }
	  public void setHScroll() {
			if (style_HSCROLL == true) { // already set, then return
				return;
			}			
	      style_HSCROLL = true;
	    }
	  public void setHScrollPos(int p) {
	    }
	  public void setBorder() {
		  setMainBorder();
		  setSize(getSize().width,getSize().height);
	  }
	  public String getTitle()	   
 {
	      return null;
    }
	  public void setTitle(String title) {
	    }
	  /**
	   * Text of the cursor cell, through getCellData.
	   */
	  public String getValue() {
	      return getCellData(prop_CURSOR_Y, prop_CURSOR_X);
	    }
	  public void setValue(String value) {}
  public boolean useSystemBackground() {
    return true;
  }
  public void setColumnMaxSize(int i) {

}
	
	private void setColHeadRend(TableColumn column) {
	}
	/**
	 * Recomputes widths only from column idx - 1 onward, summing the widths before it as the
	 * starting offset. After an append of a fourth column idx is 3, so columns 0 and 1 are only
	 * summed and columns 2 and 3 are recomputed. Skipped while the runtime's mass update is on or
	 * when nothing changed.
	 */
	private void setColumnSize(int idx) {
		if (orig_prop_MASS_UPDATE==1) {
			return;
		}
		if (!changeDisplayColumn && !changeDataColumn) {
			return;
		}
		float offset =0;
		int i=0;
		    final TableColumnModel tcm = getJTable().getColumnModel();		    		
		    TableColumn column = null;
		    int j = 0;
		    int numcol = tcm.getColumnCount();
            // Every table column is passed to setColHeadRend first.
            for (i=0;i<numcol;i++) {
			    column = tcm.getColumn(i);
			    setColHeadRend(column);
            }		    
		    	numcol = getDataColumnSize();
		            i=0;
		            j=0;
		    		// widths of the columns before idx are only summed up
		    		while( i<numcol && i<idx-1) {
		    		if (!getModel().isColumnHide(i)) {
				    column = tcm.getColumn(j);
				     offset=offset+column.getPreferredWidth();
				    j++;
		    		} else {
			    		if (columnsWidth!=null && columnsWidth.size()>i) {
			    			offset += ((Integer)columnsWidth.elementAt(i)).intValue();
			    		}
		    		}
		    		i++;
		    		} 
		    		// Hidden columns are skipped, so the table column index j only counts visible
		    		// ones.
		    		while (i<getDataColumnSize()) {
			    		if (!getModel().isColumnHide(i)) {
				    			offset += intsetColumnSize(j,offset);
				    			 j++;
		    		}
		    	i++;
		    	} 
		    changeDisplayColumn=false;
		    changeDataColumn=false;		  	
	}
	/**
	 * Recomputes every column width, unless the runtime's mass update is on or nothing changed and
	 * a width exists for each column; hidden columns add their stored width to the offset but take
	 * no table column.
	 */
	public void setColumnSize() {
		if (orig_prop_MASS_UPDATE==1) {
			return;
		}
		if (!changeDisplayColumn && !changeDataColumn && columnsWidth!=null && displayColumn!=null && columnsWidth.size()==displayColumn.size()) {
			return;
		}
		float offset =0;
			TableColumnModel tcm = getJTable().getColumnModel();
			TableColumn column = null;
			int numcol = tcm.getColumnCount();
        for (int i=0;i<numcol;i++) {
    	    column = tcm.getColumn(i);
    	    setColHeadRend(column);
        }		    
			int j = 0;
			for (int i = 0; i < getDataColumnSize(); i++) {
			if (!getModel().isColumnHide(i)) {
				offset += intsetColumnSize(j,offset);
				j++;
			} else {
		 		if (columnsWidth!=null && columnsWidth.size()>i) {
		    		offset += ((Integer)columnsWidth.elementAt(i)).intValue();
		    	}
	    	}
	    	}
		    changeDisplayColumn=false;
		    changeDataColumn=false;
	}
	/**
	 * After column indcol is resized, stores its new pixel width and shifts the following display
	 * offsets by the change in characters; for the last column prop_VIRTUAL_WIDTH changes instead.
	 * Example: 8 px font, 80 px grown to 96 px gives 2 characters, so offsets "1","11","21" with
	 * indcol 0 become "1","13","23".
	 */
	public void modifyDisplayColumn(int indcol) {
		if (orig_prop_MASS_UPDATE==1) {
			return;
		}
		if (indcol<0) {
			return;
		}
		int cws=columnsWidth.size();
		int delta =0;
		int deltachar=0;
		int oldwidth=0;
		int oldofs=0;
		DataType dt=null;
		int cw=0;
		if (cws>indcol) {
			oldwidth=(Integer)columnsWidth.elementAt(indcol);
			cw=getColWidth(indcol);
			delta=cw-oldwidth;
			deltachar=delta/font.getWidth();
			columnsWidth.setElementAt(new Integer(cw),indcol);
		}
		int i=indcol+1;
		if (i==displayColumn.size()) { 
			if (prop_VIRTUAL_WIDTH>0) {
				prop_VIRTUAL_WIDTH=prop_VIRTUAL_WIDTH+deltachar;			
			} else {
		    oldofs=Integer.parseInt((String)displayColumn.elementAt(i-1));
					prop_VIRTUAL_WIDTH=oldofs;
				if (deltachar<0) {
					deltachar=deltachar*-1;
				}
					prop_VIRTUAL_WIDTH=prop_VIRTUAL_WIDTH+deltachar;
			}
		} else {
		// shift the start offsets of the following columns
		for (; i<displayColumn.size(); i++) {
		    oldofs=Integer.parseInt((String)displayColumn.elementAt(i));
		    delta=oldofs+deltachar;
		    if (delta<0) {
		    	delta=delta*-1;
		    }
		    displayColumn.setElementAt(String.valueOf(delta),i);
		}
		
		// A picture whose length came from the column width is resized to the new width.
		if (dataType!=null && dataType.size()>indcol && (dt = ((DataType)dataType.elementAt(indcol)))!=null && dt.isSize0()) {
			int numchr=getColWidth(indcol)/font.getWidth();
			dt.setLenEditField(numchr);
			dt.setExpand();
		}
		if (i==getJTable().getColumnCount()) {
			if (prop_VIRTUAL_WIDTH>0) {
				prop_VIRTUAL_WIDTH=prop_VIRTUAL_WIDTH+deltachar;			
			} else {
		    oldofs=Integer.parseInt((String)displayColumn.elementAt(i-1));
		    	prop_VIRTUAL_WIDTH=oldofs;
			if (deltachar<0) {
				deltachar=deltachar*-1;
			}
				prop_VIRTUAL_WIDTH=prop_VIRTUAL_WIDTH+deltachar;
			}
		}
		}
	}
	  /**
	   * Sets the pixel width of view column i from its display offsets: the characters up to the
	   * next column's start, turned into pixels by the font. The last column ends at
	   * prop_VIRTUAL_WIDTH + 1 when that is set, or 10 characters past its start with horizontal
	   * scrolling, or else fills what is left of the view. The width goes into columnsWidth and
	   * the ZK Column, and is returned to the caller's running offset.
	   */
	  public float intsetColumnSize(int i,float ofs) {
		  if (orig_prop_MASS_UPDATE==1) {
			    return 0;
		  }
	      TableColumn column = null;
	      float colDisplayStart=-1,colDisplayEnd=-1;
	      int colDividers=-1;
	      int debug = 0;
	      boolean nofill=false;	      
	      float viewwidth=(float) internalgetBounds().getWidth();
	      int indcol=-1;
	      float scol=0;
	     // The button strip in paged mode and the scroll bar take width from the view.
	     if (style_PAGED) {
	         viewwidth=viewwidth-20;
	     }	    
	     if (style_VSCROLL) {
	       viewwidth=viewwidth - getScrollWidth();
	     }
	      int numcol=getJTable().getColumnCount();
	      if (i <=numcol && numcol !=0 ) {
		    final TableColumnModel tcm = getJTable().getColumnModel();	        
		    if (tcm.getColumnCount()<=i) {
		    	return 0;
		    }
		    column = tcm.getColumn(i);
		    indcol=i;	    	
	    	if (displayColumn.size()>=(indcol+1)) {
	    	  
	    	    colDisplayStart = Integer.parseInt((String)displayColumn.elementAt(indcol));
	    	} else {    	 
	    	    if (displayColumn.size()>=indcol && indcol-1 >0) {
	    	      colDisplayStart = Integer.parseInt((String)displayColumn.elementAt(indcol-1));    	
	    	    } else {
	    	      colDisplayStart = 1;
	    	}
	    	}	       	    
	    	if (displayColumn.size()>=(indcol+2)) {
				colDisplayEnd = Integer.parseInt((String)displayColumn.elementAt(indcol+1));
				nofill=true;
	    	if (prop_VIRTUAL_WIDTH>0 && colDisplayEnd >prop_VIRTUAL_WIDTH) {
	    		colDisplayEnd=prop_VIRTUAL_WIDTH+1;
	    		nofill=true;
	    	}
	    	} else {
			if (prop_VIRTUAL_WIDTH>0) {
	    		if (prop_VIRTUAL_WIDTH>=colDisplayStart) {
	    	    colDisplayEnd =  prop_VIRTUAL_WIDTH+1;
	    		} else {
	    	    colDisplayEnd =  prop_VIRTUAL_WIDTH;	    			
	    		}
	    	    nofill=true;
			} else  {
	                if (style_HSCROLL) {
	                 colDisplayEnd = Integer.parseInt((String) displayColumn.lastElement());
					  colDisplayEnd = colDisplayEnd+10.0F;
					  nofill=true;
	                }
			}
	    	}
		    float scolorig=-1;
	        // Example for a last column: a 400 px view, paged, leaves 380; with 300 px used before
	        // it, the column gets 80 px.
	        if (colDisplayEnd>=colDisplayStart) {
	        	scol = colDisplayEnd-colDisplayStart;
				scolorig=scol;	        	
	        	scol=getElementPhysicalWidth(scol);
	        } else {
				if (prop_VIRTUAL_WIDTH==0) {
	         	scol = viewwidth-ofs;
				}
	        }
			if (scol >0) {
				    column.setMinWidth(font.getWidth());
			} else {
					column.setMinWidth(0);
			}        
			column.setMaxWidth((int) viewwidth);
			if (nofill==false) {
		        // the last column fills the remaining view width
		        if ((i+1==tcm.getColumnCount()) && scol+ofs < viewwidth) {
			    	  scol=viewwidth-ofs;
			    }
		        if ((i+1==tcm.getColumnCount()) && scol+ofs > viewwidth) {
			    	  scol=viewwidth-ofs;
			    }				
			}
			if ((i+1==tcm.getColumnCount()) && scol+ofs==viewwidth) {
				
			}
	        setColHeadRend(column);
		    // The width is stored at the view index, appended when the index equals the list size;
		    // the preferred width is then read at the model index.
		    if (columnsWidth.size()>indcol){
		        columnsWidth.setElementAt(new Integer((int) scol),indcol);
		    } else {
		    if (columnsWidth.size()==indcol){
		        columnsWidth.insertElementAt(new Integer((int) scol),indcol);
		    }
		    }
			int colm = getModel().convertColumnIndexToModel(indcol);
			int coldim=0;
			if (columnsWidth.size()>colm) {
				coldim=((Integer) columnsWidth.elementAt(colm)).intValue();
	    		column.setPreferredWidth(coldim);
			}
	
			     Columns cls = getJTable().getColumns();
			     Column c = null;
        		  if (cls!=null) {
			    	  List clschild =  cls.getChildren();
			          if (clschild!=null &&  indcol< clschild.size() ) {
			        	  c = (Column) clschild.get(indcol);
			        	  if (coldim>0) {
			        		  c.setWidth(ZkUtility.intToStrSFX(coldim, "px"));
			        		  }
			          }
        		  }
			return scol;
	      }
	      return 0;
	  }
	  /**
	   * Runs a search and returns 0 when nothing is found, 1 for a match, 2 for a match after
	   * wrapping.
	   */
	  public int getSearchText() {
	      return goSearchText();
	  }
	  public String getSearchOptions() {
	      return prop_SEARCH_OPTIONS;
	  }
	  /**
	   * Always 0 when the grid is not paged.
	   */
	  public int getFilePos()
	   {
	      int Return = 0;
	      if (style_PAGED){
          Return = prop_FILE_POS;
	      }
	      return Return;
	    }
	  /**
	   * 1-based; an unset -1 becomes 0.
	   */
	  public int get_X()
	   {
	      return prop_X + 1;
	    }
	  public int get_Y()
	   {
	      return prop_Y + 1;
	    }
	  /**
	   * 0 when no start was set.
	   */
	  public int getStartX(){
	      if (prop_START_X>=0) {
	          return prop_START_X + 1;
	      } 
	      return 0;
	    }
	  public int getStartY(){
	      if (prop_START_Y>=0) {
	          return prop_START_Y + 1;
	      } 
	      return 0;
	    }
	  /**
	   * Colour getters below map -1 (nothing set) to 0.
	   */
	  public int getCursorColor() {
		    return getCursorColor(false,false);
  }
  public int getCursorColor(boolean isfg, boolean isback)
   {
      int Return = 0;
      Return=intgetColor(isfg,isback,colorCURSOR,prop_CURSOR_COLOR);
      if (Return == -1) {
        Return = 0;
      }
      return Return;
    }
  public int getRowCursorColor()
   {
	  return getRowCursorColor(false,false);
    }

	public int getRowCursorColor(boolean isfg, boolean isback) {

		int result = intgetColor(isfg, isback, colorROW_CURSOR,
				prop_ROW_CURSOR_COLOR);
		if (result == -1) {
			result = 0;
		}
		return result;
	}

	public int getCursorX() {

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

		return 0;
	}

	public int getVScrollPos() {

		return 0;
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

	/**
	 * Picks the pattern entry by prop_Y modulo the pattern size; the separate background or
	 * foreground pattern comes first, then the combined pattern.
	 */
	private int intgetPatternColor(boolean isfg, boolean isback) {
		int result = -1;
		ElemAttributes ea = null;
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
	 * Rebuilds the fixed-width record of header-inclusive row idxrow by concatenating cell texts,
	 * padding each with spaces to its data-column width, measured in bytes for cells loaded from
	 * bytes. The last column is not padded, and data kept past the last column is appended.
	 * Example: offsets 1 and 6 with cells "AB" and "XYZ" give "AB   XYZ".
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

			if (idxrow < getNumColHeadings()) {
				String temp;
				for (i = 0; i < getDataColumnSize(); i++) {
					if ((agc = ((GridCell) getValueAtHead(idxrow, i))) != null
							&& agc.getText() != null) {
						temp = ((GridCell) getValueAtHead(idxrow, i))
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

		// agc is the last column's cell here.
		if (agc != null && agc.getCellDataAfterLC() != null) {
			result += agc.getCellDataAfterLC();
		}
		return result;
	}

	public String getCellData() {

		return getCellData(prop_Y, prop_X);
	}

	/**
	 * Returns the pending entry value first; otherwise heading cells come from the header and data
	 * cells through getValueAt. A cell with null text gives as many spaces as getColWidth returns.
	 */
	public String getCellData(int row, int col) {

		String result = "";
		int ind = 0;
		DataType dt = null;
		if (col < 0 || row < 0) {
			return result;
		}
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

			if (result == null) {
				int len = getColWidth(col);
				result = "";
				for (ind = 0; ind < len; ind++) {
					result += " ";
				}
			}

			// numeric cells are returned trimmed
			if (col >= 0 && col < dataType.size()) {
				// Numeric columns are returned trimmed.
				dt = (DataType) dataType.elementAt(col);
			}
			if (dt != null && dt.isNumeric()) {
				result = result.trim();
				ScreenUtility.rightTrim(result);

			}
		}

		return result;
	}

	/**
	 * Hidden data of the property cell; a cell without hidden data gives as many spaces as
	 * getColWidth returns.
	 */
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

		if (result == null) {
			int len = getColWidth(prop_X);
			result = "";
			for (ind = 0; ind < len; ind++) {
				result += " ";

			}
		}
		return result;
	}

	/**
	 * Hint of the property cell; empty when there is no property cell.
	 */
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

	/**
	 * Grid protection 2 wins outright; heading cells get 1; a data cell's own protection falls
	 * back to the row and then the column when it is -1. A non-zero result below the grid
	 * protection is raised to it, so with nothing set (-1) grid protection 1 gives 1 and grid
	 * protection 0 gives 0.
	 */
	public int intgetCellProtection(int row, int col) {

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
		if (result == -1 && (result = intgetRowProtection(row)) < 0
				&& (result = intgetColumnProtection(col)) >= 0) {
		}
		if (result != 0 && prop_PROTECTION > result) {
			return prop_PROTECTION;
		} else {
			return result;
		}

	}

	/**
	 * Only the cell's own protection, -1 reported as 0.
	 */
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

	/**
	 * Full protection of the property cell, after grid, row and column rules.
	 */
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
		if (prop_FINISH_REASON != null) {
			return prop_FINISH_REASON;
		}
		return "";
	}

	/**
	 * insertIndex is 1-based and header-inclusive. An index inside the heading goes into the
	 * header, and if the header then holds more rows than the heading count its last row moves to
	 * the front of the data; otherwise, with an insertion index set, missing heading rows are
	 * filled with blanks first and the record goes into the data.
	 */
	private void insertElement(int insertIndex, Object text) {

		int rowheight = 0;

		if (insertIndex - 1 < getNumColHeadings()) {
			setHeaderValueAt(text, insertIndex - 1, -1, false, true);
			int i = headarraycell.size();
			if (i > getNumColHeadings()) {
				gridarray.insertElementAt(headarraycell.elementAt(i - 1), 0);
				headarraycell.removeElementAt(i - 1);

			}

		} else {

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

		// Position k is read only when the string is longer than k + 1, and non-digits become 0;
		// positions not reached keep their previous values. The column limit takes the rest of the
		// string from position 7, made 0-based and clamped, so "000000012" with five columns gives
		// 11, then 4.
		if (length > 1) {

			try {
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
											searchOptions[7] = Integer
													.parseInt(value
															.substring(7)) - 1;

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

		// Compares source with prop_SEARCH_TEXT using options [2] for case and [3] for the match
		// kind; a match kind other than 0, 1 or 2 never matches.
		int result = 0;
		boolean ok = false;
		boolean ok1 = false;
		boolean ok2 = false;
		boolean ok3 = false;
		boolean ok4 = false;
		int idx = -1;
		int idx1 = -1;
		int idx2 = -1;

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

		// row is a data row read straight from the data model; on a match the property cell moves
		// there, and with option [6] 0 the cursor and selection move too.
		String hidd = "";
		GridCell agc = intgetValueAt(row, col);
		int result = 0;
		if (agc != null) {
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

		// Forward scans columns initc to endc - 1, backward from endc down to initc; each cell
		// tried adds one to countSearch[0].
		int i = 0;
		int result = 0;
		int numrows = getRowCount();
		// searchOptions[0] == 0 l'indice parte dall'inizio.
		if (searchOptions[0] == 0) {

			for (i = initc; (i < endc) && result == 0; i++) {

				result = goSearchTextElem(row, i);
				countSearch[0]++;

			}
		} else {

			for (i = endc; (i >= initc) && result == 0; i--) {

				result = goSearchTextElem(row, i);
				countSearch[0]++;
			}
		}
		return result;

	}

    /**
     * Use to make search in the grid. Starts from the cursor position
     *  based on search options
     *
     */
    int goSearchText() {
        // The loops stop on a match, after trying at least every cell once (countSearch above the
        // cell count), or at the end of the table when wrapping is off.
        int Return = 0;
        int initrow = prop_Y - getNumColHeadings();
        int initcol = prop_X;
        int maxrow = getRowCount();
        int maxcol = getDataColumnSize();
        int startcol = initcol;
        int startrow = initrow;
        int i = 0;
        int mincol = 0;
        boolean addone = false;
        // Example: 3 rows of 4 columns give 12 cells, 9 with row headings.
        long numerocelle = maxrow * maxcol;
        long[] countSearch = new long[1];
        boolean searchwrapped = false;
        countSearch[0] = 0;

        if (style_ROW_HEADINGS) {
            mincol++;
            numerocelle -= maxrow;
        }
        // A start outside the table is clamped to it.
        if (initrow > maxrow) {
            initrow = maxrow;
        } else if (initrow < 0) {
            initrow = 0;
        }
        if (initcol > maxcol) {
            initcol = maxcol;
        } else if (initcol < 0) {
            initcol = 0;
        }

        if (searchOptions[5] == 0) {
            // Skip the current row-col
            addone = true;
        }

        if (searchOptions[0] == 0) {
            // FORWARD SEARCH
            do {
                // Whole-row search: moves past the current cell, then on to the next row, wrapping
                // to row 0 and marking the wrap.
                if (searchOptions[7] == -1) {
                    // Make a search for the whole row
                    if (addone) {
                        initcol++;
                    }
                    if (initcol < maxcol) {
                        Return = goSearchTextInRow(initcol, maxcol, initrow,
                                countSearch);
                    } else {
                        // Go to the next row, start from begin
                        initrow++;
                        initcol = 0;
                        if (style_ROW_HEADINGS) {
                            initcol = 1;
                        }
                        if (initrow >= maxrow) {
                            if (searchOptions[1] == 0) {
                                // Restart from the beginning of the table
                                initrow = 0;
                                searchwrapped = true;
                                // Search the whole first row
                                Return = goSearchTextInRow(initcol, maxcol,
                                        initrow, countSearch);
                                // When scrolling from the beginnging the return is 1 
                                // the return must be 2
                                if (Return == 1) {
                                    Return = 2;
                                }
                            }
                        } else {
                            // Make a search for the whole row
                            Return = goSearchTextInRow(initcol, maxcol,
                                    initrow, countSearch);
                        }
                        if (Return == 0) {
                            initcol = maxcol;
                        }
                    }
                } else {
                    // Make a search for the current col and the next lines
                    initcol = searchOptions[7];
                    // Single-column search: moves down one row per pass in the chosen column.
                    if (addone) {
                        initrow++;
                    }
                    if (initrow >= maxrow) {
                        if (searchOptions[1] == 0) {
                            // Restart from the beginning of the table
                            initrow = 0;
                            searchwrapped = true;
                            // Search the same column in the first row
                            Return = goSearchTextInRow(initcol, initcol + 1,
                                    initrow, countSearch);
                            if (Return == 1) {
                                Return = 2;
                            }
                        }
                    } else {
                        // Search the same column in this row
                        Return = goSearchTextInRow(initcol, initcol + 1,
                                initrow, countSearch);
                    }
                }
                // After the first pass the search always moves past the last position.
                addone = true;
            } while (Return == 0
                    && (countSearch[0] <= numerocelle)
                    && (searchOptions[1] == 0 || initrow <= maxrow));
        } else {
            // BACKWARD SEARCH
            if (style_ROW_HEADINGS) {
                // Backward search stops short of the last column when row headings are on.
                maxcol--;
            }
            do {
                if (searchOptions[7] == -1) {
                    // ALL COLUMNS
                    if (addone) {
                        initcol--;
                    }
                    if (initcol >= mincol) {
                        Return = goSearchTextInRow(mincol, initcol, initrow,
                                countSearch);
                    } else {
                        // Go to the prev row, start from the right
                        if (--initrow < 0) {
                            if (searchOptions[1] == 0) {
                                //  Restart from the end of the table
                                initrow = maxrow;
                                searchwrapped = true;
                                // Search the last row from mincol to initcol
                                Return = goSearchTextInRow(mincol, initcol,
                                        initrow, countSearch);
                                if (Return == 1) {
                                    Return = 2;
                                }
                            }
                        } else {
                            // Make a search for the whole row
                            Return = goSearchTextInRow(mincol, maxcol, initrow,
                                    countSearch);
                        }
                        if (Return == 0) {
                            initcol = mincol;
                        }
                    }
                } else {
                    // Make a search for the current col and the prev lines
                    initcol = searchOptions[7];
                    if (addone) {
                        initrow--;
                    }
                    if (initrow < 0) {
                        if (searchOptions[1] == 0) {
                            //  Restart from the end of the table
                            initrow = maxrow;
                            searchwrapped = true;
                            Return = goSearchTextInRow(initcol, initcol,
                                    initrow, countSearch);
                            if (Return == 1) {
                                Return = 2;
                            }
                        }
                    } else {
                        // Search the same column in this row
                        Return = goSearchTextInRow(initcol, initcol, initrow,
                                countSearch);
                    }
                }
                addone = true;
            } while (Return == 0
                    && (countSearch[0] <= numerocelle)
                    && (searchOptions[1] == 0 || initrow >= 0));
        }

        // A match found after wrapping reports 2.
        if (Return == 1 && searchwrapped) {
            Return = 2;
        }

        return Return;
    }

    public void setSearchOptions(String value) {
        // Set the search options and initialize them for further
        // searches
        prop_SEARCH_OPTIONS = value;
        loadSearchOptions(value, prop_SEARCH_OPTIONS.length());
    }

    /**
     * The text is trimmed before searching; the search result is returned.
     */
    public int setSearchText(String value) {
        prop_SEARCH_TEXT = value.trim();
        return goSearchText();
    }

    /**
     * Paging actions set prop_ACTION so that handleResponse acknowledges them with message 31 when
     * the sequence ends; when the move is impossible, message 31 is sent at once.
     */
    public void setAction(int value) {
        switch (value) {
            case GuiDef.ACTION_FIRST_PAGE:
                prop_ACTION = value;
                sendRet(GuiDef.MSG_PAGED_FIRST, -1, -1, false);
                break;
            case GuiDef.ACTION_LAST_PAGE:
                prop_ACTION = value;
                sendRet(GuiDef.MSG_PAGED_LAST, -1, -1, false);
                break;
            case GuiDef.ACTION_CURRENT_PAGE:
                prop_ACTION = value;
                removeAllElements();
                removeAttrROW(getNumColHeadings());
                // Fire the delete event
                privatefireTableRowsDeleted(0, 
                                            getRowCount());
                lastrowin = getNumColHeadings();
                // Set the last row for the file position
                prop_LAST_ROW = getNumColHeadings();
                // Example with 10 lines and one heading row: the position becomes 10, so
                // getFilePos for PAGED_NEXT returns 1 and the page is requested from row 0.
                prop_FILE_POS = (int) lines - getNumColHeadings() + 1;
                sendRet(GuiDef.MSG_PAGED_NEXTPAGE, -1, -1, false);
                break;
            // Clears the drag region, repaints and acknowledges.
            case GuiDef.ACTION_HIDE_DRAG:
                setBeginDragRegion(-1, -1);
                repaintTable();
                sendRet(31, 0, 0, false);
                break;
            // 14 requests one row back and 15 one page back, unless at the start or empty.
            case 14:
                if (!(prop_FILE_POS == GuiDef.PAGED_AT_START || prop_FILE_POS == GuiDef.PAGED_EMPTY)) {
                prop_ACTION = value;
                sendRet(GuiDef.MSG_PAGED_PREV, -1, getFilePos(GuiDef.MSG_PAGED_PREV)-1, 
                        false);
                } else {
                    sendRet(31, 0, 0, 
                            false);
                }
                break;
            case 15:
                if (!(prop_FILE_POS == GuiDef.PAGED_AT_START || prop_FILE_POS == GuiDef.PAGED_EMPTY)) {
                prop_ACTION = value;
                sendRet(GuiDef.MSG_PAGED_PREVPAGE, -1, -1, false);
                } else {
                    sendRet(31, 0, 0, 
                            false);
                }
                break;
            // 16 requests one page forward and 17 one row forward, unless at the end or empty.
            case 16:
                if (!(prop_FILE_POS == GuiDef.PAGED_AT_END	|| prop_FILE_POS == GuiDef.PAGED_EMPTY)) {
                prop_ACTION = value;
                sendRet(GuiDef.MSG_PAGED_NEXTPAGE, -1, -1, 
                        false);
                } else {
                    sendRet(31, 0, 0, 
                            false);
                }
                break;
            case 17:
                if (!(prop_FILE_POS == GuiDef.PAGED_AT_END	|| prop_FILE_POS == GuiDef.PAGED_EMPTY)) {
                prop_ACTION = value;
                sendRet(GuiDef.MSG_PAGED_NEXT, -1, getFilePos(GuiDef.MSG_PAGED_NEXT) -1, 
                        false);
                } else {
                    sendRet(31, 0, 0, 
                            false);
                }
                break;
            // 30 acknowledges, sets the entry reason and sends BEGIN_ENTRY for the property cell.
            case 30:
                sendRet(31, 0, 0, false);
                setEntryReason("ACTION_ENTRY");
                if (getJTable() != null) {
                    sendRet(GuiDef.MSG_BEGIN_ENTRY, prop_X, prop_Y);
                }
                break;
            // 32 acknowledges and sends event 16437 with no saved object.
            case 32:
                sendRet(31, 0, 0, false);
                if (getJTable() != null) {
                    sendRet(16437, -1, 0, (Object) null);
                }
                break;
            default:
                sendRet(31, 0, 0, false);
                break;
        }
    }

    public void setFilePos(int value) {
        prop_FILE_POS = value;
    }

    /**
     * Sets the bitmap width of the cell at the current position Y and X
     *
     */
    public void setBitmapWidth(int value) {
        GridCell agc = null;
        int oldbitmapwidth = -1;
        // For a data row, a missing cell ends the call; a change repaints the header or fires a
        // cell update.
        if (prop_X < 0 || prop_Y < 0) {
            return;
        }
        if (prop_Y < getNumColHeadings()) {
            agc = (GridCell) getValueAtHead(prop_Y, prop_X);
        } else if (prop_Y - getNumColHeadings() < getRowCount() &&
                prop_X < getDataColumnSize()) {
            // Verify if the wanted row exists
            agc = intgetValueAt(prop_Y - getNumColHeadings(), 
                                prop_X);
            if (agc == null) {
                return;
            }
        }
        if (agc != null) {
            oldbitmapwidth = agc.getBitmapWidth();
            if (oldbitmapwidth != value) {
                agc.setBitmapWidth(value);
                // Fire the event to repaint the row
                if (prop_Y < getNumColHeadings()) {
                    repaintHeader();
                } else {
                    privatefireTableCellUpdated(prop_Y - getNumColHeadings(), 
                                                prop_X);
                }
            }
        }
    }

    public void setBitmapNumber(int value) {
        GridCell agc = null;
        int oldbitmapnumber = -1;
        if (prop_X < 0 || prop_Y < 0) {
            return;
        }
        if (prop_Y < getNumColHeadings()) {
            agc = (GridCell) getValueAtHead(prop_Y, prop_X);
        } else if (prop_Y - getNumColHeadings() < getRowCount() &&
                prop_X < getDataColumnSize()) {
            // Verify if the wanted row exists
            agc = intgetValueAt(prop_Y - getNumColHeadings(), 
                                prop_X);
            if (agc == null) {
                return;
            }
        }
        // Values below 1 are ignored.
        if (agc != null && value >= 1) {
            oldbitmapnumber = agc.getBitmapNumber();
            if (oldbitmapnumber != value) {
                agc.setBitmapNumber(value);
                // Fire the event to repaint the row
                if (prop_Y < getNumColHeadings()) {
                    repaintHeader();
                } else {
                    privatefireTableCellUpdated(prop_Y - getNumColHeadings(), 
                                                prop_X);
                }
            }
        }
    }

    /**
     * 0 when there is no property cell or the data cell is missing.
     */
    public int getBitmapNumber() {
        int Return = 0;
        GridCell agc = null;
        if (prop_X < 0 || prop_Y < 0) {
            return 0;
        }
        int oldbitmapnumber = -1;
        if (prop_Y < getNumColHeadings()) {
            agc = (GridCell) getValueAtHead(prop_Y, prop_X);
        } else if (prop_Y - getNumColHeadings() < getRowCount() && 
                prop_X < getDataColumnSize()) {
            // Verify if the wanted row exists
            agc = intgetValueAt(prop_Y - getNumColHeadings(), prop_X);
            if (agc == null) {
                return 0;
            }
        }
        if (agc != null) {
            Return = agc.getBitmapNumber();
        }
        return Return;
    }

    /**
     * Set the cellbitmap on the data grid cell
     * @param aRow row in table
     * @param aCol column in table
     * @param c value to set
     */
    public GridCell setCellBitmap(int aRow, int aCol, int c) {
        // Data-row setter; returns the cell or null when it is missing.
        GridCell gc = null;
        if (aRow < getRowCount() && aCol < getDataColumnSize() && 
            (gc = intgetValueAt(aRow, aCol)) != null) {
            gc.setCellBitmap(c);
        }
        return gc;
    }

    /**
     * Set the cellbitmap on the grid cell at the current position,
     * either header or data
     * @param value value to set
     */
    private GridCell intsetCellBitmap(int value) {
        // Writes to the heading or the data row of the property cell and repaints it.
        GridCell Return = null;
        if (prop_Y < getNumColHeadings()) {
            Return = (GridCell) getValueAtHead(prop_Y, prop_X);
            if (Return != null) {
                Return.setCellBitmap(value);
                repaintHeader();
            }
        } else {
            Return = setCellBitmap(prop_Y - getNumColHeadings(), prop_X, 
                                   value);
            if (Return != null) {
                // Firein della tabella
                privatefireTableCellUpdated(prop_Y - getNumColHeadings(), 
                                            prop_X);
                repaintTable();
            }
        }
        return Return;
    }

    /**
     * Set the cellbitmap on the cell at the current position
     *
     */
    public void setCellBitmap(int value) {
        GridCell agc = null;
        if (prop_X < 0 || prop_Y < 0) {
            return;
        }
        agc = intsetCellBitmap(value);
        // With a fixed row count, a missing cell triggers buildNumRows and one retry.
        if (agc == null && prop_NUM_ROWS > 0) {
            // rebuilds a number of rows
            buildNumRows();
            agc = intsetCellBitmap(value);
        }
    }

    public void setBitmap(Image value,boolean brokenimg) {
        GridCell agc = null;
        int oldbitmap = -1;
        if (prop_X < 0 || prop_Y < 0) {
            return;
        }
        if (prop_Y < getNumColHeadings()) {
            agc = (GridCell) getValueAtHead(prop_Y, prop_X);
        } else if (prop_Y - getNumColHeadings() < getRowCount() && 
                prop_X < getDataColumnSize()) {
            // Verify if the wanted row exists
            agc = intgetValueAt(prop_Y - getNumColHeadings(), prop_X);
        }
        // A missing cell is first created by writing empty text through setCellData.
        if (agc == null) {
            setCellData("");
            if (prop_Y < getNumColHeadings()) {
                agc = (GridCell) getValueAtHead(prop_Y, prop_X);
            } else if (prop_Y - getNumColHeadings() < getRowCount() && 
                    prop_X < getDataColumnSize()) {
                // Verify if the wanted row exists
                agc = intgetValueAt(prop_Y - getNumColHeadings(), 
                                    prop_X);
            }
        }
        if (agc != null) {
            agc.setBitmap(value,brokenimg);
            // Fire the event to repaint the row
            if (prop_Y < getNumColHeadings()) {
                repaintHeader();
            } else {
                // Firein della tabella
                privatefireTableCellUpdated(prop_Y - getNumColHeadings(), 
                                            prop_X);
            }
        }
    }

    /**
     * Sets the horizontal text position of the property cell.
     */
    public void setBitmapTrailing(int value) {
        GridCell agc = null;
        if (prop_X < 0 || prop_Y < 0) {
            return;
        }
        if (prop_Y < getNumColHeadings()) {
            agc = (GridCell) getValueAtHead(prop_Y, prop_X);
        } else if (prop_Y - getNumColHeadings() < getRowCount() && 
                prop_X < getDataColumnSize()) {
            // Verify if the wanted row exists
            agc = intgetValueAt(prop_Y - getNumColHeadings(), 
                                prop_X);
            if (agc == null) {
                return;
            }
        }
        if (agc != null) {
            agc.setHorTextPos(value);
            // Fire the event to repaint the row
            if (prop_Y < getNumColHeadings()) {
                repaintHeader();
            } else {
                // Firein della tabella
                privatefireTableCellUpdated(prop_Y - getNumColHeadings(), 
                                            prop_X);
            }
        }
    }

    public void setVpadding(int value) {
        prop_VPADDING = value;
    }

    /**
     * Combined cursor colour; 0 gives null and so clears it.
     */
    public void setCursorColor(int value) {
        if (prop_CURSOR_COLOR == value) {
            return;
        }
        prop_CURSOR_COLOR = value;
        colorCURSOR = setColor(null, value);
        // Redraw the table
        repaintTable();
    }

    public void setRowCursorColor(int value) {
        if (prop_ROW_CURSOR_COLOR == value) {
            return;
        }
        prop_ROW_CURSOR_COLOR = value;
        colorROW_CURSOR = setColor(null, value);
        // Redraw the table
        repaintTable();
    }

    public void setCursorFrameWidth(int value) {
        prop_CURSOR_FRAME_WIDTH = value;
    }

    /**
     * When the region colour has no combined, foreground or background part, the region is
     * cleared; otherwise it spans from the start cell to the property cell.
     */
    private boolean intsetAreaRegion(int value) {
        if (intgetColor(false, false, colorREGION,prop_REGION_COLOR) == -1
                && intgetColor(true, false,colorREGION,prop_REGION_COLOR) == -1
                && intgetColor(false, true,colorREGION,prop_REGION_COLOR) == -1) {
            return setAreaRegion(true, value);
        } else {
            return setAreaRegion(false, value);

        }
    }

    /**
     * Stores corners as data rows and view columns and returns whether they changed, so callers
     * repaint only then. Example: with one heading row, start row 3 and property row 5 give data
     * rows 2 to 4.
     */
    private boolean setAreaRegion(boolean clear, int propcolor) {
        boolean change = false;
        if (clear) {
            if (pointRegionColor[0] != -1 ||
                    pointRegionColor[1] != -1 ||
                    pointRegionColor[2] != -1 ||
                    pointRegionColor[3] != -1) {
                change = true;
            }
            pointRegionColor[0] = -1;
            pointRegionColor[1] = -1;
            pointRegionColor[2] = -1;
            pointRegionColor[3] = -1;
            colorREGION = null;
        } else {
            // Verify if there has been some changes
            int psy = prop_START_Y;
            if (prop_START_Y >= getNumColHeadings()) {
                psy -= getNumColHeadings();
            }
            int py = prop_Y;
            if (prop_Y >= getNumColHeadings()) {
                py -= getNumColHeadings();
            }
            int psx = getModel().convertColumnIndexToView(prop_START_X);
            int px = getModel().convertColumnIndexToView(prop_X);
            if (psx == -1) {
                psx = prop_START_X;
            }
            if (px == -1) {
                px = prop_X;
            }
            if (pointRegionColor[0] != psy ||
                    pointRegionColor[1] != psx ||
                    pointRegionColor[2] != py ||
                    pointRegionColor[3] != px) {
                change = true;
            }
            pointRegionColor[0] = psy;
            pointRegionColor[1] = psx;
            pointRegionColor[2] = py;
            pointRegionColor[3] = px;
        }
        return change;
    }

    /**
     * 0 clears the region; the rows of the old region and of the new one are repainted.
     */
    public void setRegionColor(int value) {
        boolean change = false;
        int oldsy = pointRegionColor[0];
        int oldey = pointRegionColor[2];
        int starty = -1;
        int endy = -1;
        if (prop_REGION_COLOR != value) {
            change = true;
        }
        prop_REGION_COLOR = value;
        change = setAreaRegion(
                (value == 0) ? true : false, 
                value);
        if (prop_REGION_COLOR > 0) {
            colorREGION = setColor(null, prop_REGION_COLOR);
        }
        if ((change || value == 0) && oldsy >= 0 && oldey >= 0) {
            starty = oldsy;
            endy = oldey;
            if (starty < 0) {
                starty = 0;
            }
            if (endy < 0) {
                endy = 0;
            }
            if (endy < starty) {
                int tmp = starty;
                starty = endy;
                endy = tmp;
            }
            privatefireTableRowsUpdated(starty, 
                                        endy);
        }
        if (change) {
            privatefireTableRowsUpdated(pointRegionColor[0], 
                                        pointRegionColor[2]);
        }
    }

    /**
     * Setting the start also collapses the end onto it, so (-1, -1) clears the drag region.
     */
    public void setBeginDragRegion(int starty, int startx) {
        setEndDragRegion(starty, startx);
        pointDragRegionColor[0] = starty;
        pointDragRegionColor[1] = startx;
    }

    public int getBeginDragRegionRow() {
        return pointDragRegionColor[0];
    }

    public int getBeginDragRegionCol() {
        return pointDragRegionColor[1];
    }

    public void setEndDragRegion(int endy, int endx) {
        pointDragRegionColor[2] = endy;
        pointDragRegionColor[3] = endx;
    }

    public void setDragColor(int value) {
        if (prop_DRAG_COLOR == value) {
            return;
        }
        prop_DRAG_COLOR = value;
        colorDRAG = setColor(null, value);
        // Redraw the table
        repaintTable();
    }

    /**
     * Set cell color
     * This method is called only for
     * cell color change
     *
     */
    public void setCellColor(int value) {
        // Plain combined colour of the property cell.
        setCellColor(value, 
                     false, 
                     false, 
                     false);
    }

    /**
     * f of 0 clears the heading font; an equal font already held is kept.
     */
    public void setHeadingFont(LocalFontCmp tmpfont, int f, int fs) {
        if (prop_HEADING_FONT == f && 
            prop_HEADING_FONT_SERVER == fs) {
            return;
        }
        prop_HEADING_FONT = f;
        prop_HEADING_FONT_SERVER = fs;
        if (f == 0) {
            headingFont = null;
            prop_HEADING_FONT_SERVER = -1;
        } else {
            if (headingFont != null && headingFont.equals(tmpfont)) {
                return;
            }
            headingFont = tmpfont;
        }
        repaintHeader();
    }

    private GridCell intsetCellFont(LocalFontCmp f, int value, int values) {
        GridCell Return = null;
        if (prop_Y < getNumColHeadings()) {
            Return = ((GridCell) getValueAtHead(prop_Y, prop_X));
            if (Return != null) {
                Return.setCellFont(f, value, values);
                repaintHeader();
            }
        } else {
            Return = setCellFont(prop_Y - getNumColHeadings(), prop_X, f, value, 
                                 values);
            if (Return != null) {
                // Firein della tabella
                privatefireTableCellUpdated(prop_Y - getNumColHeadings(), 
                                            prop_X);
                repaintTable();
            }
        }
        return Return;
    }

    public void setCellFont(LocalFontCmp tmpfont, int value, int values) {
        GridCell agc = null;
        if (prop_X < 0 || prop_Y < 0) {
            return;
        }
        agc = intsetCellFont(tmpfont, value, values);
        // With a fixed row count, a missing cell triggers buildNumRows and one retry.
        if (agc == null && prop_NUM_ROWS > 0) {
            // rebuilds a number of rows
            buildNumRows();
            agc = intsetCellFont(tmpfont, 
                                 value, 
                                 values);
        }
    }

    private GridCell setCellProtection(int aRow, int aCol, int p) {
        // Verify if the wanted row exists
        GridCell gc = null;
        if (aRow < getRowCount() && aCol < getDataColumnSize() && (
                gc = intgetValueAt(aRow, aCol)) != null) {
            gc.setProtection(p);
        }
        return gc;
    }

    private GridCell intsetCellProtection(int value) {
        GridCell Return = null;
        if (prop_Y < getNumColHeadings()) {
            Return = (GridCell) getValueAtHead(prop_Y, prop_X);
            if (Return != null) {
                Return.setProtection(value);
                repaintHeader();
            }
        } else {
            Return = setCellProtection(prop_Y - getNumColHeadings(), prop_X, 
                                       value);
        }
        return Return;
    }

    /**
     * Values outside 0..2 are ignored.
     */
    public void setCellProtection(int value) {
        GridCell agc = null;
        if (prop_X < 0 || prop_Y < 0) {
            return;
        }
        if (value < 0 || value > 2) {
            return;
        }
        agc = intsetCellProtection(value);
        if (agc == null && prop_NUM_ROWS > 0) {
            // rebuilds a number of rows
            buildNumRows();
            agc = intsetCellProtection(value);
        }
        // When the cursor is on this cell it is placed again, and setCursorPosition skips cells
        // now protected with 2.
        if (prop_X == prop_CURSOR_X && prop_Y == prop_CURSOR_Y) {
            // If the protection is changing than set the cursor to the current position
            initCursorPosition = true;
            setCursorPosition(prop_CURSOR_Y - getNumColHeadings(), 
                              prop_CURSOR_X);
        }
    }

    private GridCell setCellHint(int aRow, int aCol, String p) {
        // Verify if the wanted row exists
        GridCell gc = null;
        if (aRow < getRowCount() && aCol < getDataColumnSize() && (
                gc = intgetValueAt(aRow, aCol)) != null) {
            gc.setCellHint(p);
        }
        return gc;
    }

    private GridCell intsetCellHint(String value) {
        GridCell Return = null;
        if (prop_Y < getNumColHeadings()) {
            Return = ((GridCell) getValueAtHead(prop_Y, prop_X));
            if (Return != null) {
                Return.setCellHint(value);
            }
        } else {
            Return = setCellHint(prop_Y - getNumColHeadings(), prop_X, value);
        }
        return Return;
    }

    /**
     * Ignored past the last column; a missing cell with a fixed row count builds rows and retries
     * once.
     */
    public void setCellHint(String value) {
        GridCell agc = null;
        if (prop_X < 0 || prop_Y < 0) {
            return;
        }
        if (prop_X >= displayColumn.size()) {
            return;
        }
        agc = intsetCellHint(value);
        if (agc == null && prop_NUM_ROWS > 0) {
            // rebuilds a number of rows
            buildNumRows();
            agc = intsetCellHint(value);
        }
    }

    /**
     * 0 clears the heading colour and repaints the data as well.
     */
    public void setHeadingColor(int value) {
        if (prop_HEADING_COLOR == value) {
            return;
        }
        if (value == 0) {
            if (prop_HEADING_COLOR == -1 && colorHEADING == null) {
                return;
            }
            prop_HEADING_COLOR = -1;
            colorHEADING = null;
            // Update all the rows
            repaintTable();
        } else {
            if (prop_HEADING_COLOR == value) {
                return;
            }
            prop_HEADING_COLOR = value;
            colorHEADING = setColor(null, value);
        }
        repaintHeader();
    }
	
	/**
	 * Grows v with nulls up to idx and creates the attributes there when missing; a negative idx
	 * gives null. Example: size 2 and idx 4 leave entries 2 and 3 null and create entry 4.
	 */
	private ElemAttributes getBuildEA(int idx, Vector v) {  
		ElemAttributes ea=null;
		if (idx<0) {
			return ea;
		}
		while (v.size()<=idx) {
			v.add(null);
		} 
		ea=(ElemAttributes)v.elementAt(idx);
		if (ea==null) {
			ea=new ElemAttributes();
			v.setElementAt(ea,idx);
		}
		return ea;
	}
	
	/**
	 * prop_Y is header-inclusive; a data row fires a row update, a heading row refreshes the
	 * header.
	 */
	public void setRowColor(int value) {
		ElemAttributes ea=null;

		int nr = prop_Y - getNumColHeadings();
  	      	
		if ((ea=getBuildEA(prop_Y,scrAttrROW))!=null) {
	    	  ea.setColor(setColor(null, value), value);
  	    	  if (nr>=0) {
  	    	  privatefireTableRowsUpdated(nr,nr);
  	    	  }else {
  	    		repaintHeader();
  	    	  }
		}
	}

	public void setColumnColor(int value)
	{
		ElemAttributes ea=null;
 	  
		
		if ((ea=getBuildEA(prop_X,scrAttrCOLUMN))!=null) {
			ea.setColor(setColor(null, value),value);
		}
        
		
		myfireTableColumnsUpdated(prop_X,prop_X);
	}

	public void setColumnProtection(int value) {
		ElemAttributes ea=null;

        if ((value<0)||(value>2)) {
        	return;
        }

		if ((ea=getBuildEA(prop_X,scrAttrCOLUMN))!=null) {
    	  ea.setProtection(value);
		}
		// When the cursor is in this column it is placed again so protection 2 is skipped.
		if (prop_X==prop_CURSOR_X) {

			initCursorPosition = true;
			setCursorPosition(prop_CURSOR_Y - getNumColHeadings(), prop_X);
		}
	}

	public void setRowProtection(int value) {
      ElemAttributes ea=null;

      if ((value<0)||(value>2)) {
        return;
      }

	  if ((ea=getBuildEA(prop_Y,scrAttrROW))!=null) {
    	 ea.setProtection(value);
	  }
	  if (prop_Y==prop_CURSOR_Y) {
		  initCursorPosition = true;
		  setCursorPosition(prop_Y - getNumColHeadings(), prop_CURSOR_X);
		}
	}

	public void setRowFont(LocalFontCmp tmpfont, int value, int values) {
		ElemAttributes ea=null;
		int nr = prop_Y - getNumColHeadings();
	  if ((ea=getBuildEA(prop_Y,scrAttrROW))!=null) {
		 ea.setFont(tmpfont, value, values);
	      if (nr>=0) {
		  privatefireTableRowsUpdated(nr,nr);
	      }else {
	    	  repaintHeader();
	      }
		  repaintTable();
	  }
	}


	public void setColumnFont(LocalFontCmp tmpfont, int value, int values) {
		ElemAttributes ea=null;
	  if ((ea=getBuildEA(prop_X,scrAttrCOLUMN))!=null) { 
		  ea.setFont(tmpfont, value, values);
		  repaintTable();
	  }
	}
    
  /**
   * Appends one entry to the combined row pattern; the array form replaces the whole pattern.
   */
  public void setRowColorPattern(int value)
  {
	  ElemAttributes ea=new ElemAttributes();

	  ea.setColor(setColor(ea.getColor(),value), value);
	  colorROW_PATTERN .add(ea);
	  repaintTable();
  }
  
  public void setRowColorPattern(String[] v) {
		int value=0;
		ElemAttributes ea=null;
		colorROW_PATTERN .removeAllElements();
		for (int i=0; i<v.length; i++) {
			value=Integer.parseInt(v[i]);
			ea=new ElemAttributes();
			ea.setColor(setColor(ea.getColor(),value), value);
			colorROW_PATTERN .add(ea);
		}
		repaintTable();  	  
	}

  	  /**
  	   * A new entry reason clears the finish reason.
  	   */
  	  public void setEntryReason(String s) {
  		prop_ENTRY_REASON = s;
		setFinishReason(null);  		  
  	  }
  	    
  	  public void setFinishReason(String s) {
  		prop_FINISH_REASON = s;
  	  }
  
	  public void setEndColor(int value)
	  {
	    if (prop_END_COLOR == value) return;
	    prop_END_COLOR = value;
	    	    
	    // 0 clears, a negative value is treated as RGB.
	    if (value == 0) {
	    	colorEND = null; 
	    } else if (value < 0) {
	    	setEndRGBColor(value);
	    } else { 
	    	colorEND = setColor(null, value);
	    }
	  }
  
	  public void setHeadingDividerColor(int value)
	  {
	    if (prop_HEADING_DIVIDER_COLOR == value) return;
	    if (value < 0)
	    {
	      setHeadingDividerRGBColor(value);
	    } else {
	    	// 0 becomes 1 so a colour is kept, since setColor turns 0 into null.
	    	if (value == 0) value=1;
	        prop_HEADING_DIVIDER_COLOR = value;	      
	        colorHEADING_DIVIDER = setColor(null,value);
	        repaintHeader();
	    }
	    setDividerColorRH();
	  }

		  private void setDividerColorRH() {
		  }
	  
	  public void setDividerColor(int value)
	  {
	    if (prop_DIVIDER_COLOR == value) return;
	    if (value < 0)
	    {
	      setDividerRGBColor(value);
	    } else {
	    	if (value == 0) value=1;
	        prop_DIVIDER_COLOR = value;	      
	        colorDIVIDER = setColor(null,value);
	        repaintTable();
	    }
	    setDividerColorRH();
	  }
  
	  /**
	   * Start, property and cursor setters take 1-based values and store them 0-based.
	   */
	  public void setStartY(int value)
	  {
	    prop_START_Y = value-1;
	  }

	  public void setStartX(int value)
	  {
	    if (prop_START_X == value-1) return;
	    prop_START_X = value-1;
	  }
  
	  public void set_Y(int value)
	  {
	    prop_Y = value-1;
	  }


	  public void set_X(int value)
	  {
	    if (prop_X == value-1) return;
	    prop_X = value-1;
	  }


	  public void setCursorY(int value)
	  {
	    // Ignored for values of 0 or less, grid protection 2, or a row protected with 2; the
	    // selection moves only for data rows.
	    if ((value <= 0) || (prop_PROTECTION == 2) || (intgetRowProtection(value-1) == 2)) return;
	    prop_CURSOR_Y = value - 1;
	    
	    lastRowCursor = prop_CURSOR_Y;
	    if (prop_CURSOR_Y >= getNumColHeadings() && ((style_ROW_HEADINGS && prop_CURSOR_X > 0) || prop_CURSOR_X >= 0)) {
	    	getJTable().mychangeSelection(prop_CURSOR_Y  - getNumColHeadings(), prop_CURSOR_X, false, false);
	    	repaintTable();
	    }
	  }

	  public void setCursorX(int value)
	  {
          // Ignored for values of 0 or less, grid protection 2, or a column protected with 2.
          if ((value <= 0) || (prop_PROTECTION == 2) || (intgetColumnProtection(value-1) == 2)) return;
	      prop_CURSOR_X = value - 1;
	    
	      lastColCursor = prop_CURSOR_X;
	      if (((style_ROW_HEADINGS && prop_CURSOR_X > 0) || prop_CURSOR_X >= 0) && prop_CURSOR_Y >= getNumColHeadings()) {
	    	    getJTable().mychangeSelection(prop_CURSOR_Y - getNumColHeadings(), prop_CURSOR_X, false, false);	    
	  	        repaintTable();
	    }
	  } 
	  
	    public void setNumRows(int value)
	    {  	      
	      // Changing to -1 at once makes sure a trailing blank row exists; other values are only
	      // stored and are applied by buildNumRows.
	      if ((value != prop_NUM_ROWS)&&(value == -1)) {
		        prop_NUM_ROWS = value;
		  	   buildNumRows_1();	 
	      } else {
	        prop_NUM_ROWS = value;
	      }
	    }
    

	    public void setInsertRows(int value)
	    {
	    	// start processing with auxiliary variables
	    	int saveInsertionIndex = prop_INSERTION_INDEX;
	    	// Values saved before the inserts, since each recordToAdd call changes them.
	    	int saveLastRowIn = lastrowin;
	    	int saveLastRow = prop_LAST_ROW; 
	    	
	    	// add number of spaces specified by the parameter
	    	for (int i=0; i<value; i++) {
	    		// recordToAdd resets the insertion index, so it is restored before each blank
	    		// record.
	    		prop_INSERTION_INDEX = saveInsertionIndex;
	    		recordToAdd(textfoo,true);
	    	}
	    		    	
	    	// preset lastrowin and prop_LAST_ROW before returning
	    	// if the same lastRowSelection is between InsertionIndex
	    	// and lastrow selected before the invocation of this
	    	// instruction, increase lastrow by the number of lines added
	    	// do the same for lastRowIn if lastRowIn >= InsertionIndex selected before
	    	// the invocation of this instruction
	    	
	    	if ((saveLastRow>0) && (saveInsertionIndex >0) && (saveInsertionIndex <= saveLastRow)) {
	    		if (style_PAGED) {
	    			if (prop_LAST_ROW+value<lines) {
	    				prop_LAST_ROW+=value;
	    			} 
	    		} else {
    				prop_LAST_ROW+=value;
	    		}     
	    	} else if (saveInsertionIndex >= saveLastRowIn) {
	    		lastrowin = saveLastRowIn;
	    	}
	    }

	    public void setRecordToAdd(GridItem value)
	    {  
	    	recordToAdd(value,false);
	    }

	    /**
	     * Adds a record at the end (insertion index 0 or less) or at a 1-based, header-inclusive
	     * insertion index; blank records are accepted only with addspaces. Returns false when a
	     * fixed row count or paged page is full. In paged mode a full page drops a row so the page
	     * keeps its length. The insertion index is reset to 0 on every path after the blank check.
	     */
	    public boolean recordToAdd(GridItem value,boolean addspaces) {
	    	boolean result = false;
	    	int remindex = -1;
	    	boolean empty = false;
	    	
	    	int end= gridarray.size()+headarraycell.size();
	        empty=value.isEmpty();

	      
	        if ((addspaces == false)&&(empty)) { prop_INSERTION_INDEX = 0; return result;}

	        // The header is rebuilt before rows shift so new columns exist.
	        rebuildHeader();
	        
	        int insertIndex = prop_INSERTION_INDEX;
	        int lastrowintmp = lastrowin;
	        
	    	if (insertIndex <= 0) {
				// With no blank rows left, the record goes after every row held.
				if ((prop_NUM_ROWS_remaining==0)&&(lastrowintmp<end)) { lastrowintmp=end; }
				if ((!style_PAGED)&&(prop_NUM_ROWS>0)&&(lastrowintmp>=prop_NUM_ROWS)) {
					prop_INSERTION_INDEX=0;
					return result;
				}
				if (style_PAGED) {
					// verify if we can add another line in paged mode
					if ((prop_NUM_ROWS>0)&&(prop_NUM_ROWS<lines)&&(lastrowintmp>=prop_NUM_ROWS)) {
						prop_INSERTION_INDEX=0;
						return result;
					}

					// run out of empty rows in page
					// we have to delete remindex-th row
					if (lastrowintmp==lines) {
						// Page full: the first data row is dropped, e.g. with 10 lines and
						// lastrowin 10 the record goes to index 11 and row 0 is removed.
						remindex = 0;
					} 
				}
				lastrowintmp++;
				insertIndex = lastrowintmp;
			} 
	    	else { // check agains the correctness of prop_INSERTION_INDEX
				if ((!style_PAGED)&&(prop_NUM_ROWS>0)&&(lastrowintmp>=prop_NUM_ROWS)) {
					prop_INSERTION_INDEX=0;
					return result;
				}
				if (style_PAGED) {
					// verify if we can insert a new line in page
					if ((prop_NUM_ROWS>0)&&(prop_NUM_ROWS<lines)&&(lastrowintmp>=prop_NUM_ROWS)) {
						prop_INSERTION_INDEX=0;
						return result;
					}

					// is insertion index greater than log size?
					if ((insertIndex==lines)) {
						remindex = 0;
					} else if (lines==end) {
						remindex = (int)lines-headarraycell.size();
					}
				}

				// When a fixed row count is all used, the last data row is dropped after the
				// insert; with 10 rows and one heading, remindex is 9.
				if ((prop_NUM_ROWS>0)&&(prop_NUM_ROWS==end)) {
					remindex = end - headarraycell.size();
				}
				
				if ((prop_INSERTION_INDEX>0)&&(prop_NUM_ROWS>0)&&(lastrowintmp < prop_INSERTION_INDEX)) { 
					lastrowintmp = prop_INSERTION_INDEX;
				} else {
					lastrowintmp++;
				}
			}
	    	
			// A record landing inside the fixed rows, or at the end of a growing grid, uses up a
			// blank row.
			if ((prop_NUM_ROWS>0)&&(insertIndex<=prop_NUM_ROWS)) {
				prop_NUM_ROWS_remaining--;
			} else if ((prop_NUM_ROWS==-1)&&(prop_NUM_ROWS_remaining>0)&&(insertIndex>=end)) {
				prop_NUM_ROWS_remaining--;
			}

			if (style_PAGED) {
				prop_FILE_POS=insertIndex;
			}

			insertElement(insertIndex,value);
	    	
			lastrowin=lastrowintmp;
			
	    	// The matching attribute entry goes too, and the counters are adjusted so they stay
	    	// within the page.
	    	if (remindex >= 0) {
	    		removeElementAt(remindex);	
	    		if (scrAttrROW.size()>remindex+getNumColHeadings()) {
	    			scrAttrROW.removeElementAt(remindex+getNumColHeadings());
	    		}
	    		
	    		if (style_PAGED && ((lastrowin>lines) || (prop_LAST_ROW>=lines))) {
		    		if (lastrowin>lines) {
		    			lastrowin--;
		    		} 
		    		if (prop_LAST_ROW>lines) {
		    			prop_LAST_ROW--;
		    		} else if ((prop_LAST_ROW==lines)&&(insertIndex == lines+1F)&&addspaces) {
		    			prop_LAST_ROW--;
		    		}
	    		} else if ((remindex!=end) && ((prop_NUM_ROWS<=0) || (prop_NUM_ROWS!=end))) {
	    			lastrowin--;
	    		}
				privatefireTableRowsDeleted(remindex,remindex);
				// In unpaged mode a selection at or after the removed row is moved by one.
				if (getJTable().getSelectedRow()>=remindex && !style_PAGED) {
		    		getJTable().mychangeSelection(getJTable().getSelectedRow()+1,getJTable().getSelectedColumn(), false, false);
				}
				if (style_PAGED && prop_FILE_POS>=end) {
					prop_FILE_POS=end;
				}
				
	    	}

	        // The cursor moves to the new row only when the runtime's mass update is off.
	        if (orig_prop_MASS_UPDATE == 0) {
	          setCursorPosition(insertIndex-1-getNumColHeadings(),0);
	        }
	        prop_INSERTION_INDEX = 0;
	        if (orig_prop_MASS_UPDATE == 0) {
	        	repaintTable();
	        }
	        
	        if (style_PAGED && gridarray.size()+headarraycell.size()>lines) {
		        int i=0;
		        GridCell cell=null;
	        }
	        // Keeps a trailing blank row in a growing grid.
	        buildNumRows_1();
	    	return true;
	    }
	    
	    public void buildNumRows_1()
	    {  	      
	      // With prop_NUM_ROWS -1, a blank row is appended whenever no blank rows remain.
	      if ((prop_NUM_ROWS == -1) && (prop_NUM_ROWS_remaining == 0)) {
			int end= gridarray.size()+headarraycell.size();
	      	insertElement(end+1, textfoo);
	        prop_NUM_ROWS_remaining++;
	      }
	    }

	    public void buildNumRows()
	    {  	      
	      // Pads the grid with blank rows up to prop_NUM_ROWS, or removes blank rows past it while
	      // blank rows are counted; -1 does nothing.
	      if (prop_NUM_ROWS >= 0) {
	    	  String savewfev = null;
			  int end= gridarray.size()+headarraycell.size();

			  	if (end < prop_NUM_ROWS) {	
	    		    // A pending entry value on a row about to be padded is saved and put back
	    		    // afterwards.
	    		    if (waitfinishentry && (waitfinishentryrow >= end && waitfinishentryrow<prop_NUM_ROWS)) {
	    		    	savewfev=waitfinishentryvalue;
	    		    }
				    // Example: prop_NUM_ROWS 5 with 3 rows inserts blanks at positions 4 and 5.
				    for (int i = end; i < prop_NUM_ROWS; i++) {
				    	insertElement(i+1, textfoo);
				        prop_NUM_ROWS_remaining++;
				    }
				    if (savewfev!=null) {
				    	waitfinishentryvalue = savewfev;
				    }
		        if (prop_NUM_ROWS_remaining > prop_NUM_ROWS) {
		        	prop_NUM_ROWS_remaining = prop_NUM_ROWS;
		        }
		        initCursorPosition = true;
		        setCursorPosition(0,0);
			  	} else if (end>0 && end>prop_NUM_ROWS && prop_NUM_ROWS_remaining>0) {
			  		// strip off rows at the bottom
			  		String data=null;
		    		int value = end;
			  		// Only rows whose rebuilt record is blank are deleted, from the bottom up.
			  		for (int i=end; i>prop_NUM_ROWS; i--) {
			  			data = intgetRecordData(i-1);
			  			if (data==null || data.trim().length()==0) { 
			  			    setRecordToDelete(i);
				  			if (prop_NUM_ROWS_remaining>0) {
				  				prop_NUM_ROWS_remaining--;
				  			}
			  			}
			  		}
			  	}
	      }
	    }

	      public void setRecordData(GridItem value)
	      {
	        // Blank records are ignored; an existing row, heading or data, is overwritten, and a
	        // row past the end is added through recordToAdd at index prop_Y + 1, restoring the
	        // previous insertion index afterwards.
	        if (value.isEmpty()) return;
			int end= getRowCount() + headarraycell.size();
				if ((prop_Y>=0)) {
				  if (prop_Y<end) {
					  if (prop_Y<getNumColHeadings()) {
						  setHeaderValueAt(value,prop_Y,-1,true,false);
					  } else {
					   insertValueAt(value,prop_Y - getNumColHeadings(),-1, true,false);
					  }
				  } else {
						int save = prop_INSERTION_INDEX;
						prop_INSERTION_INDEX=prop_Y+1;
					    setRecordToAdd(value);
						prop_INSERTION_INDEX=save;
				  }
				}
			if (prop_Y+1 > lastrowin) {
				lastrowin=prop_Y+1;
			}
			if (prop_Y+1 > prop_LAST_ROW) {
				prop_LAST_ROW=prop_Y+1;
			}

    		boolean newrowadd=false;

	        	// Writing the row just past the existing ones uses up a blank row and may add a
	        	// new trailing blank.
	        	if ((prop_NUM_ROWS>0) && (end==prop_Y+1)) {
	        		prop_NUM_ROWS_remaining--;
	        		newrowadd=true;
	        	} else if ((prop_NUM_ROWS==-1)&&(prop_NUM_ROWS_remaining>0)&&(end==prop_Y+1)) {
	        		prop_NUM_ROWS_remaining--;
	        		newrowadd=true;
	        	}
	        
	   	 	if (newrowadd) {
	   	 		buildNumRows_1();
	   	 	}
	      }

	      public void setCellData(String value)
	      {
	    	  // No property cell, or a column past the grid, does nothing.
	    	  if ((prop_X < 0)||(prop_Y < 0)) return;
	    	  if (prop_X >= displayColumn.size()) {
	    		  return;
	    	  }
	        // Null clears the cell text and lowers lastrowin.
	        if (value == null) {
	    	  if ((prop_Y < getNumColHeadings())) {
	              delHeaderValueAt(2,prop_Y,prop_X);
	    	  } else {
    	          delValueAt(2,prop_Y - getNumColHeadings(),prop_X);
	    	  }
  	          lastrowin--;
	        } else {
 		       int numRow = 0;
	    		boolean newrowadd=false;
 		       
           		// Writes past a fixed row count are ignored.
           		if ((prop_NUM_ROWS>0) && (prop_Y+1 > prop_NUM_ROWS)) {
	        		return;
	        	} 
	
		          int end= getRowCount()+headarraycell.size();
		          
		          if (prop_Y < getNumColHeadings()) {
		        	  setHeaderValueAt(value,prop_Y,prop_X,false,false);
		        	  if (prop_Y==0 && prop_X==0) {
		        		  setULC();
		        	  }
		          } else {
					  // Heading rows are created first when fewer are held than the heading count,
					  // so the data row lands after them.
					  if (getNumRowHead()<getNumColHeadings()) {
						  setHeaderValueAt("", getNumColHeadings()-1, 0, false,false);
					  }
			          end= getRowCount()+headarraycell.size();
			          insertValueAt(value,prop_Y - getNumColHeadings(),prop_X, false,false);
		          }
			  if (prop_Y >= lastrowin) { 
					lastrowin=prop_Y+1;
			  }

 		          // Non-blank text outside the row-heading column moves prop_LAST_ROW.
 		          if (value.trim().length()>0) {
 		        	  if (!style_ROW_HEADINGS || prop_X>0) {
 		        		aggLastRow(prop_Y,prop_X,false);
 		        	  }
 		          }
                  if ((prop_NUM_ROWS>0) && (end==prop_Y+1)) {
  		        	  prop_NUM_ROWS_remaining--;
  		        	  newrowadd=true;
  		          } else if ((prop_NUM_ROWS==-1)&&(prop_NUM_ROWS_remaining>0)&&(end==prop_Y+1)) {
  	   		  		prop_NUM_ROWS_remaining--;
  		        	newrowadd=true;
  		          }
                   
  		          if (newrowadd) {
  		    	   		buildNumRows_1();
  		          }
	        }
	        repaintTable();
	      }

	      /**
	       * rowsel and colsel are data row and column. Without initCursorPosition, an existing
	       * selection away from the origin is kept. Otherwise the scan moves right and down,
	       * wrapping, to the first cell that is not hidden, not protected with 2 and not a
	       * heading; if it returns to its start, the selection is cleared. Example: with row
	       * headings, three columns and cell (0,1) protected, the cursor lands on (0,2).
	       */
	      private void setCursorPosition(int rowsel, int colsel) {
	    	  if ((!initCursorPosition)&&(getJTable().getSelectedRow()>0 || getJTable().getSelectedColumn()>0)) {
	    		  return;
	    	  }
	    	  if (initCursorPosition&&gridarray.size()>0) {
	    		  int numcol = getDataColumnSize();
	    		  int rowsave = rowsel;
	    		  int colsave = colsel;
			      boolean enabGrid=true;
			      // With row headings the scan starts at column 1.
			      if (colsel == 0 && style_ROW_HEADINGS && getDataColumnSize()>1) {
				    	colsel = 1;
				    	colsave = colsel;
			      }
	    		  if (rowsel < 0) {
	    			  rowsel = 0;
	    			  rowsave = 0;
	    		  }
	    		  boolean loop=false;
	    		  do {
		    		  loop=false;
	    			  if (getModel().isRowHide(rowsel)) {
	    				  if (rowsel<gridarray.size()-1) {
	    					  rowsel++;
	    				  } else {
	    					  rowsel=0;
	    				  }
	    				  colsel=0;
	    			  }
			    	  if (getModel().isColumnHide(colsel)||(intgetCellProtection(rowsel + getNumColHeadings(),colsel) == 2)||(isInHeader(rowsel + getNumColHeadings(),colsel))  ) {
			    		  loop=true;
			    		  if (colsel<numcol-1) {
			    			  colsel++;
			    		  } else {
			    			  colsel=0;
			    			    if (colsel==0 && style_ROW_HEADINGS && getDataColumnSize()>1) {
			    			    	colsel= 1;
			    			      }
			    			  if (rowsel<gridarray.size()-1) {
	    				  	 	  rowsel++;
			    			  } else {
			    				  rowsel=0;		    				  
			    			  }
			    		  }
			    		  if (colsel==colsave && rowsel==rowsave) {
				    		  loop=false;
				    		  enabGrid=false;
			    		  }
			    	  }
	    		  } while (loop);
	    		  if (!getModel().isRowHide(rowsel) && !getModel().isColumnHide(colsel)) {
		    		
			    	  if (enabGrid) {
			    		 prop_CURSOR_Y=rowsel + getNumColHeadings(); 
			    		 prop_CURSOR_X=colsel;
			    		getJTable().mychangeSelection(rowsel, colsel, false, false);
			    	  } else {
			    		getJTable().myclearSelection();
			    		repaintTable();
			    	  }
			          initCursorPosition=false;

	    		  }

	    	  }
	      }
	      
	      /**
	       * When the property cell is missing, cells are created up to prop_X and the last one
	       * created takes the hidden data.
	       */
	      public void setHiddenData(String value)
	      {
	    	  GridCell gc = null;
		        if ((prop_X < 0)||(prop_Y < 0))
				return;

		      if (prop_Y < getNumColHeadings()) {
			        if (getValueAtHead(prop_Y,prop_X)!=null) {
			        	((GridCell)getValueAtHead(prop_Y, prop_X)).setCellHidden(value);
			        } else {
						int i = prop_Y;
						if (i>=0 && prop_X >=0 && gridarray!=null && headarraycell.size()>i && headarraycell.elementAt(i)!=null) {
							while (((Vector)headarraycell.elementAt(i)).size()<=prop_X) {
								gc = new GridCell(this,i,((Vector)headarraycell.elementAt(i)).size()); 
								((Vector)headarraycell.elementAt(i)).add(gc);
							}
						}
			        }
    	      } else {
	    		if (intgetValueAt(prop_Y - getNumColHeadings(),prop_X) != null) {
		            intgetValueAt(prop_Y - getNumColHeadings(),prop_X).setCellHidden(value);
	            } else {
	    			int i = prop_Y - getNumColHeadings();
					if (i>=0 && prop_X >=0 && gridarray!=null && gridarray.size()>i && gridarray.elementAt(i)!=null) {
						while (((Vector)gridarray.elementAt(i)).size()<=prop_X) {
							gc = new GridCell(this,i,((Vector)gridarray.elementAt(i)).size()); 
							((Vector)gridarray.elementAt(i)).add(gc);
						}
	            	}
	            }
    	      }
			  if (gc!=null) {
	              gc.setCellHidden(value);
			  }
	      }

	      public void setInsertionIndex(int value)
	      {
	        prop_INSERTION_INDEX =value;
	      }

	/**
	 * Rebuilt only when a value differs; "1" is always first and further "1" entries are skipped,
	 * so "6","11" becomes "1","6","11".
	 */
	public void setDataColumns(String[] v) {
		int value = 0;
		int valueold = 0;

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

	/**
	 * 0 resets to "1"; other values are inserted in ascending order and duplicates ignored, so
	 * "1","11" plus 6 gives "1","6","11".
	 */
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
	 * Pads every data and header row with new cells up to the column count.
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

	/**
	 * Rebuilds the display offsets when any differ. A later offset of 1 starts a new visual line
	 * and shifts following offsets by rowin2rows * columns; 0 resets. Example with 80 columns:
	 * "1","20","1","30" gives "1","20","81","110".
	 */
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
				if (i > 0 || value != 1) {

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

					value = (int) (value + rowin2rows * columns);
					displayColumn.addElement(new Integer(value).toString());


					if (prop_MASS_UPDATE == 0) {
						
						getJTable().getColumnModel().addColumn(
								new TableColumn(displayColumn.size() - 1));
					} else {
						fireTableStructureChanged = true;

					}
				}
			}
			columnModel = getJTable().getColumnModel();
			// Cells are padded to the new column count before widths and header are rebuilt.
			createCell();
			privatefireTableStructureChanged();
			if (prop_MASS_UPDATE == 0) {
			
				setColumnSize();
				rebuildHeader(true);
				resizeandrepaintHeader();
			} else {
				fireTableStructureChanged = true;

			}
			// The saved data types are parsed again since lengths without (n) depend on column
			// widths.
			if (myv != null) {
				dataType.removeAllElements();
				setDataType(myv);
			}
			columnModel = getJTable().getColumnModel();

		}

	}

	/**
	 * Adds one display column at the given offset, or resets to one column for 0; only the last
	 * two columns are resized afterwards.
	 */
	public void setDisplayColumns(int v) {
		int vv = v;
		int value = vv;
		
		changeDisplayColumn = true;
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

			// An offset of 1 starts a new visual line, which turns on horizontal scrolling.
			if (value == 1) {
				rowin2rows++;
				setHScroll();
				initializeRowHeight(lines);
			}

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

	

	/**
	 * Only turns off adjustable rows.
	 */
	public void setHideColumns(String[] v) {
				
		unsetAdjustableRows();		

	}

	public void setHideColumns(int value) {
		unsetAdjustableRows();
		// Shows column prop_X when value is 0 and hides it otherwise; during mass update the
		// request is kept as Point(column, value) for bodysetMassUpdate.
		if (prop_MASS_UPDATE == 0) {
				Columns cls = getJTable().getColumns();
				Column c = null;
				if (cls != null && cls.getChildren() != null) {
					List lstch = cls.getChildren();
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

			hidecolumns.insertElementAt(new Point(prop_X, value),0);
		}
		
		
	}

	public void setHideRows(String[] v) {
		
		unsetAdjustableRows();
	}

	/**
	 * Only data rows turn off adjustable rows.
	 */
	public void setHideRows(int value) {
		if (prop_Y >= getNumColHeadings()) {
			unsetAdjustableRows();
		}
		
	}

	/**
	 * A blank value clears every alignment; otherwise the value becomes the next column's
	 * alignment.
	 */
	public void setAlignment(String value) {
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

	/**
	 * Separation is given in tenths of a character: an 8 px font and 5 give 4 px; -1 clears.
	 */
	public void setSeparation(int value) {
		if (value == -1)
			separation.removeAllElements();
		else {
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

	/**
	 * The parent recomputes rows and columns because divider height changes row height.
	 */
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
		// Stores the row height in the row's attributes.
		ElemAttributes Return = null;
		if ((Return = getBuildEA(idx, scrAttrROW)) != null) {
			Return.setDimHW(h);
		}
	}

	

	/**
	 * Last data-type list, reapplied when display columns change.
	 */
	String[] myv = null;

	/**
	 * Parsed again only when any definition differs, ignoring case.
	 */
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

	/**
	 * Parses one picture such as "9(5)" into a DataType; a letter without (n) takes the column
	 * width in characters, and "(-1)" gives length -1. A blank string clears every data type.
	 * indcol below 0 uses the next free index for the width.
	 */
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

			// Example: "9(5)" reads letter 9, digits 5 up to ')', sets length 5 and expands to
			// "99999".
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
						// Length form: a letter followed by "(n)" or "(-1)" in at least four
						// characters.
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
			
			
			// The new type is appended, so definitions are expected in column order.
			dataType.addElement(dt);
			dt.debug();
			} else{
			dataType.removeAllElements();
		}
	}
	
	
	/**
	 * A positive value empties the grid: row attributes are reset, not removed, all rows and the
	 * header go, widths keep only the first column, counters and cursor restart, a paged grid
	 * becomes PAGED_EMPTY and a growing grid gets a blank row.
	 */
	public void setResetGrid(int value) {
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
			
			// The first column's width is kept for the single column left.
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
				prop_FILE_POS = GuiDef.PAGED_EMPTY;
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
			// No property cell after a reset.
			prop_Y = -1;
			prop_X = -1;
	 }
	}
	

	public void setRecordToDelete(int value) {
		// record numbers are 1-based
		if (value > 0) {

			// value is the 1-based, header-inclusive record; a heading row or a data row is
			// removed, counters and the row attribute follow, and the blank count is capped by the
			// rows left.
			if (value - 1 < headarraycell.size()) {
				headarraycell.removeElementAt(value - 1);
				if (lastrowin > 0 && value <= lastrowin) {
					lastrowin -= 1;
				}
				if (prop_LAST_ROW > 0 && value <= prop_LAST_ROW) {
					prop_LAST_ROW -= 1;
				}

			} else if (value -1 - headarraycell.size() < getRowCount()) {
				// Deleting the row being edited drops the pending entry value.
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

					// Deleting the last written row searches upward from the data row before it
					// for the new last row.
					searchRowNotEmpty(value - 1 - getNumColHeadings() - 1);

				} else if (prop_LAST_ROW > 0 && value <= prop_LAST_ROW) {
					prop_LAST_ROW -= 1;
				}

			
				if (lastrowin > 0 && value <= lastrowin) {
					lastrowin -= 1;
				}
			}
			
			if (value - 1 < scrAttrROW.size()) {
				scrAttrROW.removeElementAt(value - 1);
				}
			
			repaintTable();

			if (prop_NUM_ROWS > 0 && (headarraycell.size()+ gridarray.size()) < prop_NUM_ROWS) {
				prop_NUM_ROWS_remaining = (headarraycell.size()+gridarray.size());
			}

		}

	}

	public int getVirtualWidth() {
		return prop_VIRTUAL_WIDTH;
	}

	/**
	 * A virtual width wider than the visible columns turns on horizontal scrolling; widths are
	 * then recomputed.
	 */
	public void setVirtualWidth(int value) {
		prop_VIRTUAL_WIDTH = value;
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
	/**
	 * Skipped during the runtime's mass update. The first call creates the ZK Columns with the
	 * heading font. Columns already there are only relabeled; a new Column is made for each
	 * remaining cell with label, hint, icon, style, click handlers, alignment and width. Without
	 * heading rows, columns come from the first data row and get no label or handlers.
	 */
	private void rebuildHeader(boolean forceRebuild) {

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
			// Header row 0 gives the column labels; otherwise the first data row only sets the
			// column count.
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
				// A heading click makes the column the property cell on row 0 and sends the event
				// with the view column, which sendRet converts.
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
					final int idx = i;
					c.addEventListener("onClick", new EventListener() {

						public void onEvent(Event evt) {
							defRenderer.refreshCurrentFocus();
							prop_X=idx;
							prop_Y = 0;
							sendRet(GuiDef.MSG_HEADING_CLICKED, idx, 0);
						}
					});
					c.addEventListener("onDoubleClick", new EventListener() {
						public void onEvent(Event evt) {
							defRenderer.refreshCurrentFocus();
							prop_X=idx;
							prop_Y = 0;
							sendRet(GuiDef.MSG_HEADING_DBLCLICK, idx, 0);
						}
					});					

				
				
				
				}
				
				
				// Centered headings win over column alignment; otherwise R, L or C at the start of
				// the alignment string sets the alignment.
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
				// Width from columnsWidth; a column with no stored width keeps the ZK default.
				cellw = getColumnWidth(i);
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
    
    public void resetSeparation()
    {
    	separation.removeAllElements();
        if (prop_MASS_UPDATE == 0)
            privatefireTableDataChanged();
    }
    
    /**
     * Does nothing for an inactive grid. When the renderer has no selection, either the initial
     * cursor is placed or the table's selection is applied again; otherwise the renderer refreshes
     * its own selection.
     */
    private void refreshSelection() {
    	if ( activated == false ) {
    		return;
    	}
        if (getJTable().mygetSelectedRow() == -1
         || getJTable().mygetSelectedColumn()== -1) {            
            if ((getJTable().getSelectedRow() == -1)
            	 && (getJTable().getSelectedColumn() == -1))             
            {
                // nothing selected yet
                initCursorPosition=true;
                this.setCursorPosition(0,0);
            }            
            else
            {
	            getModel().convertRowIndexToView(getJTable().getSelectedRow());
	            getJTable().superchangeSelection(getJTable().getSelectedRow(),getJTable().getSelectedColumn(),false,false, true);
	            privatefireTableCellUpdated(getJTable().getSelectedRow(),getJTable().getSelectedColumn());
            }
        } else {
            if  ( defRenderer != null )
             defRenderer.refreshSelection(getJTable().mygetSelectedRow(),getJTable().mygetSelectedColumn());
        }
           
    }
    
    public void endload() {
    }
    
    public void setActiveAccept(boolean b){    // this control is accept or not
    	activated = b;
    }
    
    public boolean getActiveAccept() {    // this control is accept or not
    	return activated;
    }

    public void setSelfAct(boolean b){
  }

    public boolean getSelfAct(){
      return false;
  }
    
    public boolean setVisible(boolean v) {
    	if( mainsrcpanel != null )
    		mainsrcpanel.setVisible(v);
    	if (divbutton != null)
    		divbutton.setVisible(v);
    	if (getJTable() != null)
    		getJTable().setVisible(v);
    	// On show, styles queued while hidden are applied once and cleared.
    	if ( v == true ) {
    		if ( StyleTot.length() > 0 ) {
    			setStyle(StyleTot); 
  	    	    if( mainsrcpanel != null )
  	    	    	mainsrcpanel.setStyle(StyleTot);
    			StyleTot = "";
    		}
    		if (StyleTotGrid.length()>0){
				table.setStyle(StyleTotGrid);
				StyleTotGrid = "";
			}
    	}
    	return super.setVisible(v);
    	
    }
	
	public boolean isEnabled() {
		return true;
	}
	public void setEnabled(boolean value) {

    }	
	
	public void setFocusable(boolean b) {
	}

    public void requestFocus() {
    	if ( getJTable() != null ) {
	        getJTable().focus();
	    	refreshSelection();
    	}
    }
    
    /**
     * Fixed scroll bar width used in width and height sums.
     */
    public int getScrollWidth() {
    	return 18;
    }
    
    /**
     * Applies the font field to the table style, then the parent recomputes rows and columns and
     * widths are rebuilt.
     */
    private void intsetFont(LocalFontCmp f) {
        Font fn = null;
        if (table != null) {
        	fn = font.getFont();
            if (fn != null) {
            	intsetStyleGrid(ZkUtility.fontToStr(fn));
            	parent.setRowsCols();
            	changeDisplayColumn = true;
            	setColumnSize();
            	repaintTable();
            }
        }
    }
    
    /**
     * The argument is not read; the font comes from the parent's getLFont, and an equal font does
     * nothing.
     */
    public void setFont(Font f) {
    	LocalFontCmp tmpfont = parent.getLFont();
    	if (font != null && font.equals(tmpfont)) {
    		return;
    	}
    	font = tmpfont;
    	intsetFont(font);
    	
    }
    

    public CorrespondingEvent getCorrespondingEvent(int m, int c, int r)
    {              	
        return new CorrespondingEvent(m, c, r);
    }
    
    public void putInHashSaveKey(Object key,Object value) {  
		hashSaveKey.put(key, value);
    }
   
    /**
     * Returns the value saved for the key and removes it.
     */
    public Object getFromHashSaveKey(Object key) { 
		// Removes the entry, so a second call for the same key returns null.
		Object Return = hashSaveKey.get(key);
		hashSaveKey.remove(key);
		return Return;
    }
    

    public boolean exitEditor(RemoteBaseGUIWindow rbgc) {
        return true;
    }
    
    public boolean exitEditor(RemoteBaseGUIControl rbgc) {
        return true;
    }
    
    public void setControlEditor(RemoteBaseGUIControl value)
    {
    }
    
    public void destroyControlEditor(RemoteBaseGUIControl value) {
    }

    private void debugcol() {
         TableColumnModel tcm = null;
         TableColumn column = null;
         
         tcm = getJTable().getColumnModel();
         for ( int i=0; i < tcm.getColumnCount() ; i++)
         {
             column = tcm.getColumn(i);
         }
    }
    
    public boolean charInDataType(int colCell, char c, int offset, int len) {
    	return charInDataType(colCell,c,offset,len, true);
    }
    
    /**
     * Columns with a data type defer to DataType.checkDatatType; others only reject a character
     * when checklen is set and the field already fills the column width.
     */
    public boolean charInDataType(int colCell, char c, int offset, int len, boolean checklen) {
        boolean Return = true;
        int colModel = getJTable().convertColumnIndexToView(colCell);
        int colModelLen = getColWidthInChar(colModel);
        if (colCell < dataType.size()) {
            DataType dt = (DataType)dataType.elementAt(colCell);
            return dt.checkDatatType(c,offset, len);
        } else {
        	if ((checklen == true) && ( len >= colModelLen)) {
                Return = false;
            }
        }
        return Return;
    }
    
    /**
     * Columns without a data type always give false.
     */
    public boolean charInDataTypeUpper(int colCell, int offset, int len) {
        boolean Return = true;
        int colModel = getJTable().convertColumnIndexToView(colCell);
        int colModelLen = getColWidthInChar(colModel);
        if (colCell < dataType.size()) {
            DataType dt = (DataType)dataType.elementAt(colCell);
            return dt.checkDatatTypeUpper(offset, len);
        } else {
	         if ( len >= colModelLen) {
	            Return = false;
	        } else {
	            Return = false;           
	        }
        }
        return Return;
    }
    public boolean charInDataTypeLower(int colCell, int offset, int len) {
        boolean Return = true;
        int colModel = getJTable().convertColumnIndexToView(colCell);
        int colModelLen = getColWidthInChar(colModel);
        if (colCell < dataType.size()) {
            DataType dt = (DataType)dataType.elementAt(colCell);
            return dt.checkDatatTypeLower(offset, len);
        } else {
	         if ( len >= colModelLen) {
	            Return = false;
	        } else {
	            Return = false;           
	        }
        }
        return Return;
    }
    
    
    /**
     * Rebuilds the offset string from current widths: columns of 10 and 15 characters and a third
     * column give "1 11 26".
     */
    public String getDisplayColumns()    {
    	String Return = "1";
    	int offset = 1;
    	int numcol = getJTable().getColumnCount();
        for (int i=0; i < numcol && i<displayColumn.size()-1;i++) {
        	int idx = getJTable().convertColumnIndexToView(i);
        	offset += this.getColWidthInChar(idx);
        	Return += " "+offset;
            
        }
        return Return;
    }

    
    /**
     * 1-based model column for each view position, e.g. "2 1 3" when the first two are swapped.
     */
    public String getReorderingColIndex()    {
    	String Return = "";
    	int numcol = getJTable().getColumnCount();
        for (int i=0; i < numcol;i++) {
        	int temp = getJTable().convertColumnIndexToModel(i);
    		temp++;
    		Return += temp;
        	if (i+1 < numcol) Return += " ";
            
        }
        return Return;
    }
    
    int wwlast, hhlast, xx, yy;
    
    /**
     * Ignored unless reordering is enabled; during mass update the list is kept in rca; otherwise
     * applied only when it differs.
     */
    public void setReorderingColumns(String [] v)    {
    	if (style_REORDERING_COLUMNS == false) return;
    	if (prop_MASS_UPDATE == 1) {
            rca = v;
            return;
        }
    	int value = 0;
    	int valueold = 0;
    	if (v.length == reorderingColumns.size()) {
    		for (int i=0; i < v.length; i++) {
    			value = Integer.parseInt(v[i]);
    			valueold = Integer.parseInt((String) reorderingColumns.elementAt(i));
    			if (value != valueold) {
    				changeReorderingColumns = true;
    				break;
    			}
    				
    		}	
    	} else {
    		changeReorderingColumns = true;
    	}

        if (changeReorderingColumns == true) {
        	reorderingColumns.removeAllElements();
        	for (int i=0; i < v.length; i++) {
        		
        		value = Integer.parseInt(v[i]);
        		reorderingColumns.addElement(new Integer(value).toString());
        	}					
        	buildReorderingColumns();        	
        }
    }
    
    public void setReorderingColumns(int value)    {
    	if (style_REORDERING_COLUMNS == false) return;
    	changeReorderingColumns = true;
    	if (value == 0) {
        	reorderingColumns.removeAllElements();        		
    	} else {
            reorderingColumns.addElement(new Integer(value).toString());
            buildReorderingColumns();
    	}
    }

    /**
     * For each target position i, finds the view position of model column v1 and moves it to i, so
     * "2","1" moves model column 1 to view 0.
     */
    private void buildReorderingColumns() {
    	TableColumnModel columnModel = getJTable().getColumnModel();
        int count=0;
        int colcount = columnModel.getColumnCount();
    	for (int i=0; i < reorderingColumns.size(); i++) {
    		int idx;
    		boolean error = false;
    		int v1 =-1;
    		try {
	    		String temp = (String)reorderingColumns.elementAt(i);
	    		v1 = Integer.parseInt(temp) - 1;
    		} catch ( java.lang.NumberFormatException e ) {
    			error = true;
    		}
    		if (error == false) {
	    		for (idx=0; idx < reorderingColumns.size();idx++) {
	    			if (v1 == getJTable().convertColumnIndexToModel(idx)) {
	    				break;
	    			}
	    		}
    			if ( idx< colcount && i< colcount) {
    				columnModel.moveColumn(idx,i);
    			}
    		}
    	}
    }    

    public void setToolTipText(String s) {
    	if (table != null) {
    		table.setToolTipText(s);
    	}
    }

    
    /**
     * Part colours update the cell's existing ColorCmp so the other part is kept; a combined
     * colour starts from a new one.
     */
    private GridCell setCellColor(int aRow, int aCol, int c, boolean isfg, boolean isback, boolean isrgb) {
    	GridCell gc = null;
    	ColorCmp cc = null;
    	if ( aRow < getRowCount() && aCol < getDataColumnSize() ) {
    		gc = intgetValueAt (aRow,aCol);
    		if ( gc!=null ) {
    			if ( isfg || isback || isrgb ) {
  					cc = gc.getCellColor();
    			}
	            cc = setColor(cc,c,isfg, isback, isrgb);
	            gc.setCellColor(cc,c,(isfg || isback));
	        }
    	}
    	return gc;
    }

    private GridCell intsetCellColor(int value, boolean isfg, boolean isback, boolean isrgb) {
    	GridCell Return = null;
    	ColorCmp cc = null;
    	if ( prop_Y < getNumColHeadings() ) {
    		Return=(GridCell)getValueAtHead(prop_Y, prop_X);
    		if ( Return!=null ) {
    			if ( isfg || isback || isrgb ) {
  					cc = Return.getCellColor();
    			}
	            cc = setColor(cc,value,isfg, isback, isrgb);
	            Return.setCellColor(cc,value,(isfg || isback));
	        	repaintHeader();
	        }
    	} else {
    		Return = setCellColor(prop_Y-getNumColHeadings(),prop_X,value,isfg, isback, isrgb);
            if ( Return!=null ) {
            	privatefireTableCellUpdated(prop_Y-getNumColHeadings(),prop_X);
            	repaintTable();
            }
    	}
    	return Return;    	
    }
    
    public void setCellColor(int value, boolean isfg, boolean isback, boolean isrgb) {
    	GridCell agc = null;
    	if ( prop_X >= 0 && prop_Y >= 0 ) {
			agc = intsetCellColor(value, isfg,isback,isrgb);
		    // cell not there yet: build the rows and try again
		    if (agc == null && prop_NUM_ROWS>0 ) {
		        buildNumRows();
	    		agc = intsetCellColor(value, isfg,isback,isrgb);
		    }
    	}
    }

    /**
     * Part and RGB variants of setCellColor.
     */
    public void setCellBackgroundColor(int value) {
    	setCellColor(value, true, true, false);        
    }  
    
    public void setCellForegroundColor(int value) {
    	setCellColor(value, true, false, false);        
    }    
    
    public void setCellBackgroundRGBColor(int value) {
    	setCellColor(value, true, true, true);        
    }  
    
    public void setCellForegroundRGBColor(int value) {
    	setCellColor(value, true, false, true);        
    }    
    
    /**
     * The column's existing ColorCmp is updated, so background and foreground build up.
     */
    public void setColumnBackgroundColor(int value) {
        ElemAttributes Return = null;
        if ((Return=getBuildEA(prop_X, scrAttrCOLUMN))!=null)
        {
            Return.setColor(setColor(Return.getColor(),value, true,false),value,true);
            myfireTableColumnsUpdated(prop_X, prop_X);
        }
    }                            
    
    public void setColumnForegroundColor(int value) {
        ElemAttributes Return = null;
        if ((Return=getBuildEA(prop_X, scrAttrCOLUMN))!=null)
        {
            Return.setColor(setColor(Return.getColor(), value, false,false),value,true);
            myfireTableColumnsUpdated(prop_X, prop_X);
        }
    }
    
    public void setColumnBackgroundRGBColor(int value) {
        ElemAttributes Return = null;
        if ((Return=getBuildEA(prop_X, scrAttrCOLUMN))!=null)
        {
            Return.setColor(setColor(Return.getColor(),value, true,true),value,true);
            myfireTableColumnsUpdated(prop_X, prop_X);            
        }
    }                            
    
    public void setColumnForegroundRGBColor(int value) {
        ElemAttributes Return = null;
        if ((Return=getBuildEA(prop_X, scrAttrCOLUMN))!=null)
        {
            Return.setColor(setColor(Return.getColor(), value, false,true),value,true);
            myfireTableColumnsUpdated(prop_X, prop_X);
        }
    }

    
    
    /**
     * prop_CURSOR_COLOR goes to -1 so intgetColor reads the parts instead of a combined value; the
     * same holds for the other part setters below.
     */
    public void setCursorBackgroundColor(int value) {
        prop_CURSOR_COLOR = -1;
        colorCURSOR = setColor(colorCURSOR, value,true,false);
        repaintTable();
    }                    
    
    public void setCursorForegroundColor(int value) {
        prop_CURSOR_COLOR = -1;
        colorCURSOR = setColor(colorCURSOR, value,false,false);
        repaintTable();
    }                    
    
    public void setCursorBackgroundRGBColor(int value) {
        prop_CURSOR_COLOR = -1;
        colorCURSOR = setColor(colorCURSOR, value,true,true);
        repaintTable();
    }                    
    
    public void setCursorForegroundCRGBolor(int value) {
        prop_CURSOR_COLOR = -1;
        colorCURSOR = setColor(colorCURSOR, value,false,true);
        repaintTable();
    }                    
    
    
    
    public void setRowCursorBackgroundColor(int value) {
        prop_ROW_CURSOR_COLOR = -1;
        colorROW_CURSOR = setColor(colorROW_CURSOR, value,true,false);
        repaintTable();
    }
    
    public void setRowCursorForegroundColor(int value) {
        prop_ROW_CURSOR_COLOR = -1;
        colorROW_CURSOR = setColor(colorROW_CURSOR, value,false,false);
        repaintTable();
    }
    
    public void setRowCursorBackgroundRGBColor(int value) {
        prop_ROW_CURSOR_COLOR = -1;
        colorROW_CURSOR = setColor(colorROW_CURSOR, value,true,true);
        repaintTable();
    }
    
    public void setRowCursorForegroundRGBColor(int value) {
        prop_ROW_CURSOR_COLOR = -1;
        colorROW_CURSOR = setColor(colorROW_CURSOR, value,false,true);
        repaintTable();
    }

    
    /**
     * 0 becomes 1 so a colour is kept.
     */
    public void setDividerRGBColor(int value) {
        prop_DIVIDER_COLOR = -1;
    	if ( value == 0 ) {
    		value = 1;
    	}
        colorDIVIDER = setColor(colorDIVIDER, value,false,true);
        repaintTable();
    }                    


    

    public void setDragBackgroundColor(int value) {
    	prop_DRAG_COLOR = -1;
        colorDRAG = setColor(colorDRAG, value,true,false);
        repaintTable();
    }                         
    
    public void setDragForegroundColor(int value) {
    	prop_DRAG_COLOR = -1;
        colorDRAG = setColor(colorDRAG, value,false,false);
		getJTable().repaint();
    }                         
    
    public void setDragBackgroundRGBColor(int value) {
    	prop_DRAG_COLOR = -1;
        colorDRAG = setColor(colorDRAG, value,true,true);
        repaintTable();
    }                            
    
    public void setDragForegroundRGBColor(int value) {                                            
    	prop_DRAG_COLOR = -1;
        colorDRAG = setColor(colorDRAG, value,false,true);
        repaintTable();
    }

        

    public void setEndRGBColor(int value) {
    	prop_END_COLOR = -1;
        colorEND = setColor(colorEND, value,false,true);
    }

    
    
    public void setHeadingBackgroundColor(int value) {
    	prop_HEADING_COLOR = -1;
        colorHEADING = setColor(colorHEADING, value,true,false);
        repaintHeader();
    }         
        
    public void setHeadingForegroundColor(int value) {
    	prop_HEADING_COLOR = -1;
        colorHEADING = setColor(colorHEADING, value,false,false);
        repaintHeader();
    }         

    public void setHeadingBackgroundRGBColor(int value) {
    	prop_HEADING_COLOR = -1;
        colorHEADING = setColor(colorHEADING, value,true,true);
        repaintHeader();
    }         
        
    public void setHeadingForegroundRGBColor(int value) {
    	prop_HEADING_COLOR = -1;
        colorHEADING = setColor(colorHEADING, value,false,true);
        repaintHeader();
    }         

    public void setHeadingDividerRGBColor(int value) {
    	prop_HEADING_DIVIDER_COLOR = -1;
    	if ( value == 0 ) {
    		value = 1;
    	}
        colorHEADING_DIVIDER = setColor(colorHEADING_DIVIDER, value,false,true);
        repaintHeader();
    }         
    
  

    
    /**
     * The region corners are taken before the change so the old rows are repainted as well.
     */
    public void setRegionBackgroundColor(int value) {
    	int oldsy = pointRegionColor[0];
    	int oldey = pointRegionColor[2];
    	prop_REGION_COLOR = -1;
        colorREGION = setColor(colorREGION, value,true,false);
        changeregioncolor(intsetAreaRegion(value),oldsy,oldey);
    }                         
    
    public void setRegionForegroundColor(int value) {
    	int oldsy = pointRegionColor[0];
    	int oldey = pointRegionColor[2];
    	prop_REGION_COLOR = -1;
        colorREGION = setColor(colorREGION, value,false,false);
        changeregioncolor(intsetAreaRegion(value),oldsy,oldey);
    }                         
    
    public void setRegionBackgroundRGBColor(int value) {
    	int oldsy = pointRegionColor[0];
    	int oldey = pointRegionColor[2];
    	prop_REGION_COLOR = -1;
        colorREGION = setColor(colorREGION, value,true,true);
        changeregioncolor(intsetAreaRegion(value),oldsy,oldey);
    }                            
    
    public void setRegionForegroundRGBColor(int value) {
    	int oldsy = pointRegionColor[0];
    	int oldey = pointRegionColor[2];
    	prop_REGION_COLOR = -1;
        colorREGION = setColor(colorREGION, value,false,true);
        changeregioncolor(intsetAreaRegion(value),oldsy,oldey);
    }

    
    

    /**
     * Repaints the old region's rows in ascending order and then the new region's rows, only when
     * the region changed.
     */
    private void changeregioncolor(boolean change,int oldsy, int oldey) {
    	if (change == false) return;
        if ( oldsy >= 0 && oldey >= 0) {
        	int starty = oldsy;
        	int endy = oldey;
        	if ( starty < 0 ) {
        		starty = 0;
        	}
        	if ( endy < 0 ) {
        		endy = 0;
        	}
        	if ( endy < starty ) {
        		int tmp = starty;
        		starty = endy;
        		endy = tmp;
        	}
        	privatefireTableRowsUpdated(starty,endy);
        }
    	privatefireTableRowsUpdated(pointRegionColor[0],pointRegionColor[2]);
    }

    public void setRowBackgroundColor(int value) {
        ElemAttributes Return = null;
        if ((Return=getBuildEA(prop_Y, scrAttrROW))!=null)
        {
            Return.setColor(setColor(Return.getColor(), value,true,false),value,true);
            myfireTableRowsUpdated(prop_Y, prop_Y);
        }
    }                                                                
    public void setRowForegroundColor(int value) {
        ElemAttributes Return = null;
        if ((Return=getBuildEA(prop_Y, scrAttrROW))!=null)
        {
            Return.setColor(setColor(Return.getColor(), value, false,false),value,true);
            myfireTableRowsUpdated(prop_Y, prop_Y);
        }
    }             
    public void setRowBackgroundRGBColor(int value) {
        ElemAttributes Return = null;
        if ((Return=getBuildEA(prop_Y, scrAttrROW))!=null)
        {
            Return.setColor(setColor(Return.getColor(), value,true,true),value,true);
            myfireTableRowsUpdated(prop_Y, prop_Y);
        }
    }                            
    public void setRowForegroundRGBColor(int value) {
        ElemAttributes Return = null;
        if ((Return=getBuildEA(prop_Y, scrAttrROW))!=null)
        {
            Return.setColor(setColor(Return.getColor(), value,false,true),value,true);
            myfireTableRowsUpdated(prop_Y, prop_Y);
        }
    }             

    /**
     * A negative value is treated as RGB.
     */
    public void setRowBackgroundColorPattern(int value) {
    	boolean isrgb = false;
    	if ( value<0 ) {
    		isrgb = true;
    	}
        ElemAttributes ea = new ElemAttributes();        
        ea.setColor(setColor(ea.getColor(), value, true,isrgb),value,true);
        colorROW_PATTERN_BACKGROUND.add(ea);
        repaintTable();
    }  
    
    public void setRowBackgroundColorPattern(String [] v) {
    	int value = 0;
    	boolean isrgb = false;
        ElemAttributes ea;
        colorROW_PATTERN_BACKGROUND.removeAllElements();
        for ( int i=0; i< v.length;i++) {
            value = Integer.parseInt(v[i]);
            if ( value<0 ) {
            	isrgb = true;
            } else {
            	isrgb = false;
            }
            ea = new ElemAttributes();
            ea.setColor(setColor(ea.getColor(), value, true,isrgb),value,true);
            colorROW_PATTERN_BACKGROUND.add(ea);
        }
        repaintTable();
    }

  public void setRowForegroundColorPattern(int value) {
    boolean isrgb = false;
    
    if(value < 0)
      isrgb = true;
    
    ElemAttributes ea = new ElemAttributes();
    ea.setColor(setColor(ea.getColor(),value,false,isrgb),value,true);
    colorROW_PATTERN_FOREGROUND.add(ea);
    repaintTable();
  }
  
  public void setRowForegroundColorPattern(String[] v) {
    int value = 0;
    boolean isrgb = false;
    ElemAttributes ea = null;
    
    this.colorROW_PATTERN_FOREGROUND.removeAllElements();

    for(int i = 0; i < v.length; i++) {
      value = Integer.parseInt(v[i]);
      if(value < 0)
        isrgb = true;
      else
        isrgb = false;
      ea = new ElemAttributes();
      ea.setColor(setColor(ea.getColor(),value,false,isrgb),value,true);
      colorROW_PATTERN_FOREGROUND.add(ea);
    }
    repaintTable();
  }
  
  public void setBackIntensity(boolean b) {
    this.backIntensity = b;
  }

  public void setForeIntensity(boolean b) {
    this.foreIntensity = b;
  }

  /**
   * A colour that sets its background uses its own intensity flag; otherwise the grid default
   * applies.
   */
  public boolean getBackIntensity(ColorCmp c) {
    if (c != null && c.isBackgroundSet())
      return c.isBackIntensitySet();
    return this.backIntensity;
  }

  public boolean getForeIntensity(ColorCmp c) {
    if (c != null && c.isForegroundSet())
      return c.isForeIntensitySet();
    return this.foreIntensity;
  }
  
  /**
   * Fires a cell update for every data row in each column of the range.
   */
  private void myfireTableColumnsUpdated(int colstart,int colend) {
    resizeandrepaintHeader();
      for (int j = colstart; j <= colend; j++) {
    	  for (int i=0;i<gridarray.size();i++) {
    		  privatefireTableCellUpdated(i,j);
    	  }
      }
  }

  /**
   * Rows are header-inclusive; only data rows fire updates after the header rebuild.
   */
  private void myfireTableRowsUpdated(int rowstart,int rowend) {
	  resizeandrepaintHeader();
    if (rowstart >= getNumColHeadings()) {
			privatefireTableRowsUpdated(rowstart - getNumColHeadings(), rowend
					- getNumColHeadings());
    }
  }

	/**
	 * The header is rebuilt only outside mass update.
	 */
	public void resizeandrepaintHeader() {
		if (prop_MASS_UPDATE == 0) {
			rebuildHeader();
		}
	}
  private void repaintHeader() {
  }

  /**
   * Repaints are suppressed during mass update.
   */
  private void repaintTable() {
    if (prop_MASS_UPDATE == 0) {
    	if(getJTable() != null){
    		getJTable().repaint();
      }
    }
  }

  public boolean isDraggedOver(int x,int y,int numcol,int numrow,boolean isHeader,
      Object evt) {
    return false;
  }
  
  // Restituisce la protezione della cella (coordinate di vista); 2 = cella da saltare
  public int jumpCell(int y,int x) {
    // x is a view column turned into a model column, and y a header-inclusive view row turned into
    // a model row.
    int Return;
    
    int colok = x;

		colok = getJTable().convertColumnIndexToModel(x);
		
		y = getAbsoluteRowNoHeaderModel(y);

		Return = intgetCellProtection(y, colok);
    
    return Return;
  }
  
  
	/**
	 * Scans right from the first data column for a cell not protected with 2; reaching the last
	 * column gives back x.
	 */
	private int getfirstColNoJump(int y, int x) {
		boolean loop = true;
		int startcol = 0;
		int startrow = y;
		int numcol = getJTable().getColumnCount();
		if (style_ROW_HEADINGS && getDataColumnSize() > 1){
			startcol = 1;
		}
		do {
			if (this.jumpCell(startrow + getNumColHeadings(), startcol) == 2)
				startcol++;
			else
				loop = false;

			if (startcol == numcol - 1) {
				loop = false;
				startcol = x;
			}
		} while (loop);
		return startcol;
	}

	/**
	 * Scans left from the last column; passing the first data column gives back x.
	 */
	private int getlastColNoJump(int y, int x) {
		boolean loop = true;
		int numcol = getJTable().getColumnCount();
		int startcol = numcol - 1;
		int endcol = 0;
		int startrow = y;
		if (style_ROW_HEADINGS && getDataColumnSize() > 1) {
			endcol = 1;
		}
		do {
			if (this.jumpCell(startrow + getNumColHeadings(), startcol) == 2)
				startcol--;
			else
				loop = false;

			if (startcol == endcol - 1) {
				loop = false;
				startcol = x;
			}
		} while (loop);
		return startcol;
	}

	/**
	 * Scans down column startcol; reaching the last row gives back row.
	 */
	private int getfirstRowNoJump(int row, int startcol) {
		boolean loop = true;
		int startrow = 0;
		int numrow = this.getRowCount();

		do {
			if (this.jumpCell(startrow + getNumColHeadings(), startcol) == 2)
				startrow++;
			else
				loop = false;

			if (startrow == numrow - 1) {
				loop = false;
				startrow = row;
			}

		} while (loop);

		return startrow;
	}

	/**
	 * Scans up column startcol; reaching row 0 gives back row.
	 */
	private int getlastRowNoJump(int row, int startcol) {
		boolean loop = true;
		int numrow = this.getRowCount();
		int startrow = numrow - 1;

		do {
			if (this.jumpCell(startrow + this.getNumColHeadings(), startcol) == 2)
				startrow--;
			else
				loop = false;

			if (startrow == 0) {
				loop = false;
				startrow = row;
			}

		} while (loop);

		return startrow;
	}

	public class RowCol {
		public int r;

		public int c;
	}
  
	/**
	 * Moves right past cells protected with 2, going to the previous row at the end of a row;
	 * reaching row 0 at the last column gives back the start cell.
	 */
	public RowCol getprevRowNoJump(int row, int col) {
		RowCol Return = new RowCol();
		boolean loop = true;
		int startrow = this.getRowCount();
		startrow = row;
		int startcol = col;
		int numcol = getJTable().getColumnCount();

		if (style_ROW_HEADINGS && getDataColumnSize() > 1)
			startcol = 1;

		do {
			if (this.jumpCell(startrow + this.getNumColHeadings(), startcol) == 2) {
				if (startcol == numcol - 1) {
					// jump the visible row
					startrow--;
					if (style_ROW_HEADINGS && getDataColumnSize() > 1)
						startcol = 1;
					else
						startcol = 0;
				} else
					startcol++;
			} else
				loop = false;

			if (startrow == 0 && startcol == numcol - 1) {
				loop = false;
				startrow = row;
				startcol = col;
			}

		} while (loop);

		Return.r = startrow;
		Return.c = startcol;

		return Return;
	}

  // Prossima cella valida
  public RowCol getnextRowNoJump(int row,int col) {
    // Moves right past cells protected with 2, going to the next row at the end of a row; reaching
    // the last cell gives back the start cell.
    RowCol Return = new RowCol();
    
    boolean loop = true;
    int startrow = row;
    int numrow = this.getRowCount();
    
    int startcol = col;
    int numcol = getJTable().getColumnCount();
    if(style_ROW_HEADINGS && getDataColumnSize() > 1)
      startcol = 1;
    
    do {
      if(this.jumpCell(startrow+this.getNumColHeadings(),startcol)==2)
      {
        if(startcol == numcol-1)
        {
          // Salta riga visibile
          startrow++;
          if(style_ROW_HEADINGS && getDataColumnSize() > 1)
            startcol = 1;
          else
            startcol = 0;
        }
        else
          startcol++;
      }
      else
        loop = false;
      
      if(startrow == numrow-1 && startcol == numcol-1)
        {
        loop = false;
        startrow = row;
        startcol = col;
      }
    } while(loop);
    
    Return.r = startrow;
    Return.c = startcol;
    
    return Return;
  }

  public void setProtection(int p1) {
    prop_PROTECTION = p1;
  }

  public int getProtection() {
    return prop_PROTECTION;
  }

  /**
   * Model of the table, the sorter when columns are sortable.
   */
  public GridModel getModel() {
		return getJTable().getMyModel();
  }


  public GridModel getDataModel() {
    return this.dataModel;
  }

  /**
   * After a structure change widths and header are rebuilt and the cursor placed again.
   */
  public void intfireTableStructureChanged() {
    privatefireTableStructureChanged();
    changeDisplayColumn = true;
    setColumnSize();
    resizeandrepaintHeader();
    this.initCursorPosition = true;
    setCursorPosition(0,0);
  }
  
	public void fireTableStructureChanged() {
		intfireTableStructureChanged();
	}
  
  public GridCellRenderer getGridViewSDefRenderer() {
    return defRenderer;
  }

  // --------------------------------------------------------------------
  // GESTIONE COORDINATE

  public int getAbsoluteRowNoHeaderModel(int y) {
    // Heading rows stay as they are; data rows map view to model keeping the heading offset, so
    // with one heading view row 3 on model data row 5 gives 6.
    int Return = y;
    
    if(y >= this.getNumColHeadings()) {
      Return = this.getAbsoluteRowModel(y-this.getNumColHeadings());
      Return += this.getNumColHeadings();
    }
    
    return Return;
  }
  
  private int getAbsoluteRowModel(int y) {
    int Return = y;
    
    Return = getModel().convertRowIndexToModel(y);
    
    return Return;
  }
  
  /**
   * Inverse mapping: a header-inclusive model row becomes a header-inclusive view row.
   */
  private int getAbsoluteRowNoHeaderView(int y) {
    int Return = y;

    Return = y-this.getNumColHeadings();
    
    Return = getModel().convertRowIndexToView(Return);
    
    Return += this.getNumColHeadings();
    
    return Return;
  }
  
  /**
   * Legge la cella direttamente dal modello dati, senza gestione header.
   */
  private GridCell intgetValueAt(int r,int c) {
    // Reads the data model directly, bypassing the sorter.
    return (GridCell) getDataModel().getValueAt(r,c);
  }
  
    public void showHideRowsCols(int BeginCol,int BeginRow) {
    } 
    
    private void setFinishEntry(boolean b) {
    }
    
	public void setSortData(String sd) {
		if (sorter != null)
			sorter.setSortData(sd);
	}

	public String getSortData() {
		String Return = "";

		if (sorter != null)
			Return = sorter.getSortData();

		return Return;
	}

	public boolean havePopupListener() {
		return false;
	}
    
    
	private void setCellEditorValue(GridCell gc, String value, int col, int row) {
	}
  
  /**
   * Raises prop_LAST_ROW to row + 1 when row is at or past it, e.g. 4 and row 6 give 7; otherwise,
   * with checkII and an insertion index inside the used rows, it grows by one.
   */
  private void aggLastRow(int row,int col,boolean checkII) {
    if(row >= prop_LAST_ROW)
      prop_LAST_ROW = row+1;
    else if(checkII) {
      // si inserisce una riga:
      if(prop_INSERTION_INDEX >= 0 && prop_INSERTION_INDEX <= prop_LAST_ROW)
        prop_LAST_ROW++;
    }
  }

  /**
   * Scans upward from data row row for any non-blank cell, skipping the row-heading column;
   * prop_LAST_ROW becomes one past it, header-inclusive, or the heading count when none is found.
   */
  private void searchRowNotEmpty(int row) {
    String str = null;
    GridCell gc;
    
    int colnum = getDataColumnSize();
    boolean isspace = true;
    
    int initsearchcol = 0;
    if(this.style_ROW_HEADINGS)
      initsearchcol = 1;
    
    int i = 0;
    while(row >= 0 && isspace) {
      for(i = initsearchcol; i < colnum && isspace; i++) {
        gc = this.getValueAt(row,i);
        
        if(gc != null) {
          str = gc.getText();
          
          if(str != null && str.trim().length() > 0)
            isspace = false;
        }
      }
      if(isspace)
        row--;
    }
    
    if(row >= 0)
      prop_LAST_ROW = row+this.getNumColHeadings()+1;
    else
      prop_LAST_ROW = this.getNumColHeadings();
    
    return;
  }
  
  public void addPopupListener(Object pl) {
    
  }
  
  public int getRowHeight(int r){
	  return getJTable().getRowHeightDefault();// default
  }
  public void reloadRowHeight(){
	  
  }
  /**
   * Sums the heights of rows 0 to row - 2, so row 3 with 29 px rows gives 58.
   */
  public int getRowPosition(int row){
	  int rowm = 0;
	  int Return = 0;	  
	  int tmp = 0;
	  ElemAttributes ea = null;
	  
	  for(int i=0; i < row -1; i++){
		  rowm = getJTable().convertRowIndexToModel(i);
		  
		  tmp = getRowHeight(rowm);
		  Return = Return +tmp;		  
	  }
	  return Return;
  }
  
  
  /**
   * The value comes from the renderer, or the cursor cell when it has none.
   */
  private void setWaitFinishEntry() {
    waitfinishentryrow = prop_CURSOR_Y;
    waitfinishentrycol = prop_CURSOR_X;
    waitfinishentryvalue = defRenderer.getCurrentEntryValue();
    if(waitfinishentryvalue == null)
      waitfinishentryvalue = getValue();
    waitfinishentry = true;
  }
  
  private void resetWaitFinishEntry() {
    waitfinishentryrow = -1;
    waitfinishentrycol = -1;
    waitfinishentryvalue = "";
    waitfinishentry = false;
  }
  
  public void isInPopup(boolean b) {
    isinpopup = b;
  } 
  
  /**
   * Removes every entry from indexfrom to the end by removing at the same index repeatedly.
   */
  private void removeAttrROW(int indexfrom) {
    int rsize = 0;
    if(this.scrAttrROW != null && (rsize = this.scrAttrROW.size()) > indexfrom) {
      for(int i = indexfrom; i < rsize; i++)
    	  this.scrAttrROW.remove(indexfrom);
    }
  }

  // ------------------------------------- MODEL ---------------------------------------
  private void privatefireTableRowsInserted(int start,int end) {
    // A UiException from the model is caught so the insert continues.
    try {
			getModel().fireTableRowsInserted(start, end);} catch (UiException uie) {
    	}
  } 
  
  
  /**
   * No event for an empty range.
   */
  private void privatefireTableRowsDeleted(int start,int end) {
    if(end-start >= 0)
      getModel().fireTableRowsDeleted(start,end);
  }
  
  private void privatefireTableRowsUpdated(int start,int end) {
    getModel().fireTableRowsUpdated(start,end);
  }
  
  private void privatefireTableCellUpdated(int row, int col) {
    getModel().fireTableCellUpdated(row,col);
  }
  
  private void privatefireTableStructureChanged() {
    getModel().fireTableStructureChanged();
  }
  
  private void privatefireTableDataChanged() {
    getModel().fireTableDataChanged();
  }

  // ------------------------------------------------------------------
  
  public int getColumnWidth(int col) {
    // 0 when no width is stored.
    int Return = 0;
    
    if(columnsWidth != null && columnsWidth.size() > col) {
      Return = ((Integer) columnsWidth.elementAt(col)).intValue();
    }
    
    return Return;
  }
  
  // ------------------------------------------------------------------

  public void setSize(Dimension d) {
    if (d != null) {
      setSize(d.width,d.height);
    }
  }

  /**
   * Does nothing when the panel already has this size. In paged mode the box is 20 px narrower for
   * the button strip, placed at its right edge. Example for the buttons with h 240: the end
   * buttons get 17 px and the middle four 47 px. Before the table exists the size is kept in ww
   * and hh for setHW.
   */
  public void setSize(int w,int h) {
    Dimension currentD = new Dimension(0,0);
    if (mainsrcpanel != null) {
      currentD.width = ZkUtility.strSFXToInt(mainsrcpanel.getWidth(), "px");
      currentD.height = ZkUtility.strSFXToInt(mainsrcpanel.getHeight(), "px");
    }
    if (this.style_PAGED) {
      if (currentD.width == w && currentD.height == h) {
				return;
			}
    } else {
      if (currentD.width == w && currentD.height == h) {
				return;
			}
    }

    if (this.style_PAGED) {
      // in stile paginato gli ultimi 20 px sono lasciati ai pulsanti laterali
      setWidth(ZkUtility.intToStrSFX(w - 20, "px"));
      wwlast = w;
      hhlast = h;

      if (stylebutton1) {
        if (fseyebar != null) {
          if (xx > 0) {
						fseyebar.setLeft(ZkUtility.intToStrSFX(xx + w - 20 + 1, "px"));
					}
          fseyebar.setHeight(ZkUtility.intToStrSFX(h, "px"));
        }
      } else {
        if (divbutton != null) {
          if (xx > 0) {
						divbutton.setLeft(ZkUtility.intToStrSFX(xx + w - 20 + 1, "px"));
					}
          divbutton.setHeight(ZkUtility.intToStrSFX(h, "px"));
        }
      }
    } else {
      setWidth(ZkUtility.intToStrSFX(w, "px"));
    }
    setHeight(ZkUtility.intToStrSFX(h, "px"));

    if (mainsrcpanel != null) {
      if (this.style_PAGED) {
        mainsrcpanel.setWidth(ZkUtility.intToStrSFX(w - 20, "px"));
      } else {
        mainsrcpanel.setWidth(ZkUtility.intToStrSFX(w, "px"));
      }
      mainsrcpanel.setHeight(ZkUtility.intToStrSFX(h, "px"));
    }

    if (mainsrcpanel == null || table == null) {
      ww = w;
      hh = h;
    }
    
    if (this.style_PAGED) {
      if(stylebutton1) {
        if(fseyebar != null) {
          // With the fisheye bar, item height is 20 when 120 < h, otherwise h / 6.
          int npart = 6;
          if (npart * 20 < h) {
						fseyebar.setItemHeight(20);
					} else {
						fseyebar.setItemHeight(h / npart);
					}
          fseyebar.setItemMaxHeight((h / npart) * 3);
        }
      } else {
        if(buttons != null) {
          int sizeb = h / 6;
          int sizec = (h - sizeb) / 4;
          if (buttons[0] != null) {
						buttons[0].setHeight(ZkUtility.intToStrSFX((sizeb / 2) - 3, "px"));
					}
          if (buttons[5] != null) {
						buttons[5].setHeight(ZkUtility.intToStrSFX((sizeb / 2) - 3, "px"));
					}
          for (int i = 1; i < 5; i++) {
            if (buttons[i] != null) {
							buttons[i].setHeight(ZkUtility.intToStrSFX(sizec - 3, "px"));
						}
          }

          if (divbutton != null) {
						divbutton.invalidate();
          }
        }
      }
    }
  }

  /**
   * Places the box at xx, yy and the button panel at the right edge of the last width.
   */
  private void setLocation() {
    setLeft(ZkUtility.intToStrSFX(xx, "px"));
    setTop(ZkUtility.intToStrSFX(yy, "px"));

    if (stylebutton1) {
      if (fseyebar != null) {
        fseyebar.setLeft(ZkUtility.intToStrSFX(xx + wwlast - 20, "px"));
        fseyebar.setTop(ZkUtility.intToStrSFX(yy + hhlast / 2, "px"));
      }
    } else {
      if (divbutton != null) {
        divbutton.setLeft(ZkUtility.intToStrSFX(xx + wwlast - 20, "px"));
        divbutton.setTop(ZkUtility.intToStrSFX(yy, "px"));
      }
    }
    this.invalidate();
  }

  /**
   * The position is kept for placing the button panel.
   */
  public void setLocation(int x,int y) {
    xx = x;
    yy = y;
    setLeft(ZkUtility.intToStrSFX(x, "px"));
    setTop(ZkUtility.intToStrSFX(y, "px"));
  }

  public void setBounds(int x,int y,int w,int h) {
    setLocation(x, y);
    setSize(w, h);
  }
  
  /**
   * Size parsed from the ZK width and height pixel strings.
   */
  public java.awt.Dimension getSize() {
    java.awt.Dimension Return = null;
    
    String dimw = getWidth();
    String dimh = getHeight();
    
    Return = new Dimension(ZkUtility.strSFXToInt(dimw, "px"),
        ZkUtility.strSFXToInt(dimh, "px"));
    
    return Return;
  }
  
  public java.awt.Rectangle getBounds() {
    java.awt.Rectangle Return = null;
    String dimt = getTop();
    String diml = getLeft();
    
    String dimw = getWidth();
    String dimh = getHeight();
    
    Return = new Rectangle(ZkUtility.strSFXToInt(diml, "px"),ZkUtility.strSFXToInt(dimt, "px"),
        ZkUtility.strSFXToInt(dimw, "px"),ZkUtility.strSFXToInt(dimh, "px"));
    
    return Return;
  }

  public Color getBackground() {
    return bg;
  }

  public Color getForeground() {
    return fg;
  }

  /**
   * Applied now when the table is visible, otherwise queued in StyleTot.
   */
  public void setBackground(Color c) { // anche child
    bg = c;
    if (c != null) {
      intsetStyle("background:" + ZkUtility.intToStrHEX(c) + ";");
    }
  }

  public void setForeground(Color c) {
    fg = c;
    if (c != null) {
      intsetStyleGrid("color:" + ZkUtility.intToStrHEX(c) + ";");
    }
  }

  /**
   * When applied, StyleTot goes back to the absolute-position base style.
   */
  protected void intsetStyle(String s) {
    if (table != null && table.isVisible()) {
      setStyle(s);
      table.setStyle(s);
      StyleTot = "position:absolute;";
    } else {
      StyleTot = StyleTot + s;
    }
  }

  protected void intsetStyleGrid(String s) {
    if (table != null && table.isVisible()) {
      table.setStyle(s);
      StyleTotGrid = "";
    } else {
      StyleTotGrid = StyleTotGrid + s;
    }
  }

	public GuiFactoryImpl getGuiFactory() {
		return parent.getGuiFactory();
	}
  
  public Color getBackgroundWindow() {
    return backgroundwindow;
  }
  
  /**
   * Removes the button panel or fisheye bar from the main window and detaches each button.
   */
  public void destroy() {
    // cancello pulsanti e finestra
    if (this.parent.parentWindow != null) {
      BorderedFrame bf = ((RemoteDisplayWindow)this.parent.parentWindow).getMainWindow();
	    if(divbutton != null) {
	  		bf.remove(divbutton);
	  		divbutton.detach();
	  	} else if(fseyebar != null) {
	  		bf.remove(fseyebar);
	  		fseyebar.detach();
	  	}
	  	if(buttons != null) {
	  		for(int i = 0; i < buttons.length; i++) {
	  			if(buttons[i] != null) {
	  				divbutton.removeChild(buttons[i]);
	  				bf.remove(buttons[i]);
	  				buttons[i].detach();
	  				buttons[i] = null;
	  			}
	  		}
	  		buttons = null;
	  	}
	  	divbutton = null;
	  	
	  	centerchild = null;
    }
    
  }

  /**
   * Kept so buildGrid also gives the table this class.
   */
  public void setSclass(String s) {
	  this.sclass = s;
	  super.setSclass(s);
  }
  
  public boolean isExplorer() {
    return isexplorer;
  }
  // ----------------------------------------------------------------------------------------
  private void buildDisplayColumn_1() {
    // Resets to one display column at offset 1 with one table column.
    displayColumn.removeAllElements();
    
    displayColumn.addElement("1");
    
    if (getJTable() != null) {
    	getJTable().getColumnModel().removeAllColumn();
    	getJTable().getColumnModel().addColumn(new TableColumn(displayColumn.size()-1)); // 0
    }
  }
}
