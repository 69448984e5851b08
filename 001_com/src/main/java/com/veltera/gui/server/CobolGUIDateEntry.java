/*
 * Keeps the server-side state of a date-entry control and decides which property and style changes
 * reach its client peer. Each date-specific property has a clsent field that caches the last value
 * forwarded. controlPeersetProp compares a new value with that cache and forwards only real
 * changes. controlPeergetProp answers from the same caches or stored handles, so no peer round
 * trip is needed. The bitmap handle is only stored when set and is pushed during
 * componentDisplayProp, and destroy resets the caches so a later peer receives every value again.
 */
package com.veltera.gui.server;

import com.veltera.gui.ParamsValues;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.FileImage;
import com.veltera.rts.GuiDef;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.IObjectVar;
import com.veltera.rts.UserHandles;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class CobolGUIDateEntry extends BaseGUIControl {

	public final String rcsid = "$Id: CobolGUIDateEntry.java,v 1.16 2008/09/17 13:31:31 jdoe Exp $";

	/**
	 * Keys of propIdxs, turned into names by getPropName; DISPLAY_FORMAT uses 4097 while the
	 * others run from 1 to 11.
	 */
	public static final int DAP_VALUE_FORMAT = 1;
	public static final int DAP_CALENDAR_FONT = 2;
	public static final int DAP_DISPLAY_FORMAT = 4097;
	public static final int DAP_BITMAP_HANDLE = 3;
	public static final int DAP_BITMAP_WIDTH = 4;
	public static final int DAP_BITMAP_NUMBER = 5;
	public static final int DAP_DECORATION_BACKGROUND = 6;
	public static final int DAP_SUNDAY_FOREGROUND = 7;
	public static final int DAP_WEEKDAY_FOREGROUND = 8;
	public static final int DAP_MAX_VAL = 9;
	public static final int DAP_MIN_VAL = 10;
	public static final int DAP_MAXDAY_CHARACTERS = 11;

	/**
	 * Last values sent to the peer; -1 or null mean nothing sent yet, so the first set of any
	 * other value is forwarded.
	 */
	private String clsentDISPLAY_FORMAT=null;
	private int clsentVALUE_FORMAT = -1;
	private int clsentCALENDAR_FONT = -1; 
	private int clsentBITMAP_HANDLE=-1; 
	private int clsentBITMAP_WIDTH=-1;
	private int clsentBITMAP_NUMBER=-1;
	private int clsentMAXDAY_CHARACTERS=-1;
	private String clsentMAX_VAL=null;
	private String clsentMIN_VAL=null;
	private int clsentDECORATION_BACKGROUND=-1;
	private int clsentSUNDAY_FOREGROUND=-1;
	private int clsentWEEKDAY_FOREGROUND=-1;
	
	//Hashtable di associazione index proprieta' -> nome
	private static final Hashtable propIdxs= new Hashtable();
	
	
	static {
		propIdxs.put(new Integer(CobolGUIDateEntry.DAP_CALENDAR_FONT),"CALENDAR-FONT");
		propIdxs.put(new Integer(CobolGUIDateEntry.DAP_DISPLAY_FORMAT),"DISPLAY-FORMAT");
		propIdxs.put(new Integer(CobolGUIDateEntry.DAP_VALUE_FORMAT),"VALUE-FORMAT");
		propIdxs.put(new Integer(CobolGUIDateEntry.DAP_BITMAP_HANDLE),"BITMAP-HANDLE");
		propIdxs.put(new Integer(CobolGUIDateEntry.DAP_BITMAP_WIDTH),"BITMAP-WIDTH");
		propIdxs.put(new Integer(CobolGUIDateEntry.DAP_BITMAP_NUMBER),"BITMAP-NUMBER");		
		propIdxs.put(new Integer(CobolGUIDateEntry.DAP_DECORATION_BACKGROUND),"DECORATION-BACKGROUND");				
		propIdxs.put(new Integer(CobolGUIDateEntry.DAP_SUNDAY_FOREGROUND),"SUNDAY-FOREGROUND");						
		propIdxs.put(new Integer(CobolGUIDateEntry.DAP_WEEKDAY_FOREGROUND),"WEEKDAY-FOREGROUND");								
		propIdxs.put(new Integer(CobolGUIDateEntry.DAP_MAX_VAL),"MAX-VAL");
		propIdxs.put(new Integer(CobolGUIDateEntry.DAP_MIN_VAL),"MIN-VAL");
		propIdxs.put(new Integer(CobolGUIDateEntry.DAP_MAXDAY_CHARACTERS),"MAXDAY-CHARACTERS");										
	}
	
	/**
	 * The COBOL variables themselves are kept rather than their values, so display and getProp
	 * read whatever handle they hold at that moment.
	 */
	ICobolVar bitmapHandle;
	ICobolVar  calendarFont;

	public CobolGUIDateEntry(String n, ICobolVar parent,
			CobolGUIEnvironment env) {
		super(n, parent, env);		
		controlPeerType = DATE_ENTRY; // date entry peer
		isInputField = true;
		isEventGenerator = true;
	}
	
	

	@Override
	protected void componentDisplayProp() throws IOException {
		FileImage fim=null;
		Object id=null;
		if (bitmapHandle != null) 
		if (bitmapHandle instanceof IObjectVar)
				id = ((IObjectVar)bitmapHandle).getOId();
		else 
			 if (bitmapHandle instanceof INumericVar)
                    id = UserHandles.getId(bitmapHandle.toint());		
		// instanceof is false for null, so an unresolved handle leaves fim null and nothing is
		// sent.
		if (id instanceof FileImage)
				fim = (FileImage)id;			
		
			if (fim != null)
				if (clsentBITMAP_HANDLE != fim.getImageId()) {
					clsentBITMAP_HANDLE = fim.getImageId();				
					controlPeersetImage(clsentBITMAP_HANDLE,0);
				} 
	}

	/**
	 * IOExceptions are handed to ScreenUtility and reported to the caller as "0".
	 */
	protected String componentsetProp(int key, String[] value, boolean perThread) {
		try {
			return controlPeersetProp(key, value, perThread);
		} catch (IOException ioe) {
			ScreenUtility.handleIOException(ioe);
			return "0";
		}
	}
	
	protected String componentsetProp(int key, ICobolVar valCV, int length, boolean perThread) {
		try {
			// The handle is only stored here and "1" is returned without contacting the peer;
			// componentDisplayProp sends it later.
			if (key == ParamsValues.A_BITMAP_HANDLE ){ // bitmap handle
				bitmapHandle = valCV;
				return "1";
			}else {
				// The font variable is resolved to a FontCmp and its font id is forwarded as text;
				// when it resolves to null the variable is still stored and "1" is returned.
				if (key == ParamsValues.A_CALENDAR_FONT){ // calendar font
					calendarFont = valCV;
					FontCmp f=null;
					if (valCV instanceof IObjectVar) 
		
					  f=(FontCmp)((IObjectVar)valCV).getOId();
					else 
						if (valCV instanceof INumericVar) 
		
							f=(FontCmp)UserHandles.getId(valCV.toint());
					if (f!=null)							
						return controlPeersetProp(key, ""+(f.getFontId(false)), length,perThread);
					else return "1";				
				} else
				return controlPeersetProp(key, valCV,length,perThread);
			}
		} catch (IOException ioe) {
			ScreenUtility.handleIOException(ioe);
			return "0";
		}
	}

	protected void componentsetStyle(String style) throws IOException {
		controlPeersetStyle(style);
	}

	protected void componentunsetStyle(String style) throws IOException {
		controlPeerunsetStyle(style);
	}

	protected void initialize () {
		super.initialize();
	}
	
	/**
	 * Own names come first, then those from the superclass. For example, style 0x8004 yields a
	 * list starting NO-F4, NOTIFY-CHANGE.
	 */
	protected String[] getStyleName(int style) {
		String [] sReturn= super.getStyleName(style);
		
		Vector v=new Vector();
		
		if ((style &4) == 4)
				v.add("NO-F4");			
		
		if ((style &0x8000)==32768)
				v.add("NOTIFY-CHANGE");
		
		if ((style &0x10) == 16)
			v.add("RIGHT-ALIGN");
		
		if ((style &0) == 0)
			v.add("SHORT-DATE");

		if ((style &2) == 2)
			v.add("LONG-DATE");
		
		if ((style &1) == 1)
			v.add("CENTURY-DATE");

		if ((style &8) == 8)
			v.add("NO-UPDOWN");

		if ((style &0x20) == 32) 
			 v.add("SHOW-NONE");
	
		if ((style &0x40000) == 262144) 
			v.add("SPINNER");
		
		if ((style &0x40) == 64) 
			v.add("DECORATION-BACKGROUND-VISIBLE");
		
		if ((style &0x80) == 128) 
			v.add("DECORATION-BORDERS-VISIBLE");
				
		if ((style &0x100) == 256)		
			v.add("WEEK-OF-YEAR-VISIBLE");
		
		if ((style &0x200) == 512) 
			v.add("DAS-NO-AUTOSEL");
		
			
		// Sized for both lists; toArray fills the front with this class's names and arraycopy
		// appends the superclass names after them.
		String[] Return = new String[v.size() + sReturn.length];
		v.toArray(Return);
		
		System.arraycopy(sReturn,0,Return,v.size(),sReturn.length);
		
		return Return;		
	}

	/**
	 * Matches ignore case; names not listed here fall through to the superclass. TIME maps to 3.
	 */
	protected int getStyleNumber(String s) {
		if (s.equalsIgnoreCase("SHORT-DATE"))  	
			return 0;
		if (s.equalsIgnoreCase("CENTURY-DATE"))  	
			return 1;
		if (s.equalsIgnoreCase("LONG-DATE"))  	
			return 2;
		if (s.equalsIgnoreCase("TIME"))  	
			return 3;
		if (s.equalsIgnoreCase("NO-F4"))  	
			return 4;
		if (s.equalsIgnoreCase("NO-UPDOWN"))  	
			return 8;	
		if (s.equalsIgnoreCase("RIGHT-ALIGN"))  	
			return 16;	
		if (s.equalsIgnoreCase("SHOW-NONE"))  	
			return 32;	
		if (s.equalsIgnoreCase("NOTIFY-CHANGE"))  	
			return 32768;	
		if (s.equalsIgnoreCase("SPINNER"))  	
			return 262144;	
		if (s.equalsIgnoreCase("DECORATION-BACKGROUND-VISIBLE"))  	
			return 64;	
		if (s.equalsIgnoreCase("DECORATION-BORDERS-VISIBLE"))  	
			return 128;			
		if (s.equalsIgnoreCase("WEEK-OF-YEAR-VISIBLE"))  	
			return 256;
		if (s.equalsIgnoreCase("NO-AUTOSEL"))  	
			return 512;		
		
		return super.getStyleNumber(s);
	}
	
	/**
	 * Unknown ids give an empty string, never null.
	 */
	protected String getPropName(int propId){
		String Return = (String)propIdxs.get(new Integer(propId));
		
		if (Return == null)
			Return = "";
		
		return Return;
	}
	
	/**
	 * Both this and getExceptionValue return 0.
	 */
	protected int getTerminationValue(){
		return 0;
	}
	
	protected int getExceptionValue(){
		return 0;
	}
	
	/**
	 * Numbers are parsed as float and truncated, so "12.7" becomes 12; text that does not parse
	 * sets error, and then the numeric properties are neither cached nor sent. String properties
	 * compare the raw value instead.
	 */
	public String controlPeersetProp(int key, String value, int length, boolean perThread) throws IOException {
		boolean send = false;

		boolean sendint = false;
		
		int intValue=-1;
		boolean error=false;
		try {
			intValue = (int) Float.parseFloat(value);
		} catch (NumberFormatException e) {
			error = true;
		}
		
		switch (key) {
		// Neither flag is set, so the call returns "0"; the handle travels only through
		// componentDisplayProp.
		case ParamsValues.A_BITMAP_HANDLE: // bitmap handle, sent on display
			break;
		case ParamsValues.A_BITMAP_NUMBER: { // bitmap number
			if (!error) {
				if (clsentBITMAP_NUMBER != intValue) {
					clsentBITMAP_NUMBER = intValue;
					sendint = true;
				}
			}
		}
			break;
		
		case ParamsValues.A_BITMAP_WIDTH : { // bitmap width
			if (!error) {
				if (clsentBITMAP_WIDTH != intValue) {
					clsentBITMAP_WIDTH = intValue;
					sendint = true;
				}
			}
		}
			break;
		case ParamsValues.A_CALENDAR_FONT:{ // calendar font
			if (!error) {
				if (clsentCALENDAR_FONT != intValue) {
					clsentCALENDAR_FONT= intValue;
					sendint = true;
				}
			}
		}
		break;
		case ParamsValues.A_DISPLAY_FORMAT : { // display format
			// A change is a null/non-null switch or different text; equal text leaves send false.
			if ((value== null && clsentDISPLAY_FORMAT != null ) || 
			    (value!=null && clsentDISPLAY_FORMAT == null ) ||
				(!clsentDISPLAY_FORMAT.equals(value))	) {
					clsentDISPLAY_FORMAT = value;
					send = true;
            }
		}
		break;
		case ParamsValues.A_MAXDAY_CHARACTERS: { // maxday characters
			if (!error) {
				if (clsentMAXDAY_CHARACTERS != intValue) {
					clsentMAXDAY_CHARACTERS= intValue;
					sendint = true;
				}
			}
		}
		break;
		case ParamsValues.A_MAX_VAL : { // max val
			if ((value== null && clsentMAX_VAL != null ) || 
			    (value!=null && clsentMAX_VAL  == null ) ||
				(!clsentMAX_VAL .equals(value))	) {
					clsentMAX_VAL  = value;
					send = true;
            }
		}	
		break;		
		case ParamsValues.A_MIN_VAL : { // min val
			if ((value== null && clsentMIN_VAL != null ) || 
			    (value!=null && clsentMIN_VAL  == null ) ||
				(!clsentMIN_VAL .equals(value))	) {
					clsentMIN_VAL  = value;
					send = true;
            }
		}	
		break;				

		// The plain and RGB keys share one cache, so the same number set through either key is
		// sent only once.
		case ParamsValues.A_DECORATION_BACKGROUND : // decoration background
		case ParamsValues.A_DECORATION_BACKGROUND_RGB : { 
			if (!error) {
				if (clsentDECORATION_BACKGROUND!= intValue) {
					clsentDECORATION_BACKGROUND= intValue;
					sendint = true;
				}
			}
		}
			break;

		case ParamsValues.A_WEEKDAY_FOREGROUND : // weekday foreground
		case ParamsValues.A_WEEKDAY_FOREGROUND_RGB : { 
			if (!error) {
				if (clsentWEEKDAY_FOREGROUND!= intValue) {
					clsentWEEKDAY_FOREGROUND= intValue;
					sendint = true;					
				}
			}
		}
			break;

		case ParamsValues.A_SUNDAY_FOREGROUND : // sunday foreground
		case ParamsValues.A_SUNDAY_FOREGROUND_RGB : { 
			if (!error) {
				if (clsentSUNDAY_FOREGROUND!= intValue) {
					clsentSUNDAY_FOREGROUND= intValue;
					sendint = true;
				}
			}
		}
			break;
		case ParamsValues.A_VALUE_FORMAT : { // value format
			if (!error) {
				if (clsentVALUE_FORMAT!= intValue) {
					clsentVALUE_FORMAT= intValue;
					sendint = true;
				}
			}
		}
			break;
		// Properties this class does not cache are always forwarded.
		default:
			send = true;
		}
		
		// "0" tells the caller that nothing was sent because the value matched the cache.
		if (!send && !sendint) {
			return "0";
		}
		
		// Cached numeric values go through the int overload unless perThread is set; everything
		// else goes through the string overload with the original text, so "12.7" is then sent
		// unchanged.
		if (sendint && ! perThread) 
		return super.controlPeersetProp(key, intValue);	
		else
			return super.controlPeersetProp(key, value, length, perThread);
	}
	
	/**
	 * A cache still at -1 is reported as 0, and an unset display format as "1". Calendar font and
	 * bitmap handle report the current integer value of the stored variable, and other keys are
	 * asked of the superclass.
	 */
	public String controlPeergetProp(int key) throws IOException {

		String Return = "0";
		
		switch (key){					
		case ParamsValues.A_BITMAP_NUMBER : { // bitmap number
				if (clsentBITMAP_NUMBER == -1) {
					Return = String.valueOf(0);
				} else {
					Return = String.valueOf(clsentBITMAP_NUMBER);
				}	
		}
		break;
		
		case ParamsValues.A_BITMAP_WIDTH : { // bitmap width
				if (clsentBITMAP_WIDTH== -1) {
					Return = String.valueOf(0);
				} else {
					Return = String.valueOf(clsentBITMAP_WIDTH);
				}
		}
		break;
		
		case ParamsValues.A_CALENDAR_FONT: { // calendar font
			if (calendarFont != null) {
					Return = String.valueOf(calendarFont.toint());			
			} else Return =  String.valueOf(0);
		}
		break;		
		
		case ParamsValues.A_DISPLAY_FORMAT : { // display format
			if (clsentDISPLAY_FORMAT == null) {
				Return = String.valueOf(1);
			} else {
				// Trimmed so padding stored with the value is not returned.
				Return = clsentDISPLAY_FORMAT.trim();
			}				
		} 
		break;
		
		case ParamsValues.A_MAXDAY_CHARACTERS: { // maxday characters
			if (clsentMAXDAY_CHARACTERS== -1) {
				Return = String.valueOf(0);
			} else{
					Return = String.valueOf(clsentMAXDAY_CHARACTERS);
			}
		}
		break;
		
		case ParamsValues.A_BITMAP_HANDLE : { // bitmap handle
			if (bitmapHandle != null) {
					Return = String.valueOf(bitmapHandle.toint());
			} else Return = String.valueOf(0);
		} 
		break;
		
		
		default: Return = super.controlPeergetProp(key);
		
		}		
		
		return Return;
	}
	/**
	 * Without an active accept, the current focus is preserved and an event built on the window's
	 * active control is sent. During an accept, an event is raised only when the parent window is
	 * the globally active one. Event types 23 and 24 pass through and all others become 9. Null is
	 * returned when no event is raised.
	 */
	public CobolRecordAccept controlFocusGained(CobolRecordAccept cra) {
		CobolRecordAccept Return = null;
		
		if (!getActiveAccept()) {
			if (parentWindow != null) {
				parentWindow.preserveFocusCurrent(this);
				Return = parentWindow.tubo(12, parentWindow.getActiveControl(), false,
						new CobolRecordAccept(5, GuiDef.W_EVENT, 3, this, false, false,true), -1,false,false);
			}
		} else {
			if (parentWindow != null && parentWindow == statusEnv.getGlobActiveWindow()) {
				int type;
				switch (cra.getEventType()) {
					case 23: type = 23;break;
					case 24  : type = 24;break;
					default  :type = 9;break;
				}
				Return = parentWindow.tubo(type, this, false,
						new CobolRecordAccept(5, GuiDef.W_EVENT, 3, this, false, false,true), -1,false,true);
			}
		}
		return Return;
	}


	/**
	 * Resetting the caches makes the next set of each property look like a change, so a recreated
	 * peer receives everything. bitmapHandle and calendarFont are not cleared and still answer
	 * getProp.
	 */
	public void destroy() {
		super.destroy();
		
		clsentDISPLAY_FORMAT =null;
		clsentVALUE_FORMAT = -1;
		clsentCALENDAR_FONT = -1; 
		clsentBITMAP_HANDLE=-1;
		clsentBITMAP_WIDTH=-1;
		clsentBITMAP_NUMBER=-1;
		clsentMAXDAY_CHARACTERS=-1;
		clsentMAX_VAL=null;
		clsentMIN_VAL=null;
		clsentDECORATION_BACKGROUND=-1;
		clsentSUNDAY_FOREGROUND=-1;
		clsentWEEKDAY_FOREGROUND=-1;
	}
}
