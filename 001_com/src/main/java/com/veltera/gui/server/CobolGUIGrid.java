/*
 * Server-side state for a grid control: each property the COBOL program sets is either stored as a
 * PropElement, collected into a pending string vector, or passed straight to the control peer, and
 * getProp reads grid values back. List-valued properties such as data columns, alignment or row
 * colour patterns grow by one value per call. They are flushed as one array when a property with a
 * different key arrives or when the grid is displayed. The clsent fields cache what was last sent,
 * so unchanged values are skipped and several reads are answered locally. An ACTION property sends
 * what is queued, calls release before and acquire after the status environment handles it, then
 * restores the properties queued after it.
 */
package com.veltera.gui.server;

import com.veltera.gui.ParamElementVector;
import com.veltera.gui.ParamVElement;
import com.veltera.gui.ParamVector;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.CobValue;
import com.veltera.rts.FileImage;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.IObjectVar;
import com.veltera.rts.IPicN;
import com.veltera.rts.IPicNumEdit;
import com.veltera.rts.UserHandles;

import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Works on inherited state as well as its own: paramCS, loadparams, propmustbeload and the
 * styleoneset/styleoneunset masks are read and reset by the methods below.
 */
public class CobolGUIGrid extends PlainTextControl {
	
	public final String rcsid = "$Id: CobolGUIGrid.java,v 1.59 2009/03/05 08:44:49 devuser Exp $";
	private static float DEFAULT_INSETS=1;
    /**
     * Holds the last value given for BITMAP. An object var is resolved through getOId and a
     * numeric var through UserHandles, looking for a FileImage.
     */
    ICobolVar bitmapHandle = null;
	
	/**
	 * Both of these vectors are created in initial, so unlike the vectors below they are never
	 * null after construction, and later code uses them without null checks.
	 */
	private Vector displayColumns = null; // String
    private Vector dataColumns = null; // String
    /**
     * The pending vectors from here down start null and are created by componentsetProp on first
     * use; sendVectorValues treats a null vector the same as an empty one.
     */
    private Vector dataType = null;
	private Vector reorderingColumns = null;
	private Vector hideColumns = null;
	private Vector hideRows = null;
	private Vector rowColorPattern = null;
	private Vector rowBackgroundColorPattern = null;
	private Vector rowForegroundColorPattern = null;
	private Vector alignment = null;
	private Vector separation = null;
	private Vector columndividers = null;
	private Vector rowdividers = null;
	/**
	 * Each is* flag records that its vector received values since the last flush. sendData sends
	 * the vector and clears the flag once a property with a different key arrives.
	 */
	private boolean isdatacolumns = false;
    private boolean isdisplaycolumns = false;
    private boolean isdatatype = false;
	private boolean isreorderingColumns = false;
	private boolean ishidecolumns = false;
	private boolean ishiderows = false;
	private boolean isrowcolorpattern = false;
	private boolean isrowbackgroundcolorpattern = false;
	private boolean isrowforegroundcolorpattern = false;
	private boolean iscolumndividers = false;
	private boolean isrowdividers = false;
	private boolean isseparation = false;
	private boolean isalignment = false;
    
	/**
	 * Holds the font object var remembered by modifyFont. getProp uses it for CELL-CURRENT-FONT
	 * when the control's own font var does not hold a FontCmp.
	 */
	INumericVar modifyFontCV;
	
	/**
	 * Holds PropElement entries for the keys listed in setPropLocalBody, in arrival order.
	 * componentDisplayProp replays them, and the ACTION path splits the list around the action
	 * element.
	 */
	Vector vectorControlProperties = new Vector();
	
    // store last sent value for each property
    private Vector clsentDATA_COLUMNS = null;
    private Vector clsentDATA_TYPES = null;
    private Vector clsentROW_COLOR_PATTERN = null;
    private Vector clsentROW_BACKGROUND_COLOR_PATTERN = null;
    private Vector clsentROW_FOREGROUND_COLOR_PATTERN = null;
    private Vector clsentALIGNMENT = null;
    private Vector clsentSEPARATION = null;
    private Vector clsentCOLUMN_DIVIDERS = null;
    private Vector clsentROW_DIVIDERS = null;
    /**
     * The starting values mean nothing has been sent yet: controlPeergetProp maps -1, and -99 for
     * NUM_ROWS, to a default. CURSOR-FRAME-WIDTH starts at 3, the same value it reports by
     * default, so a first set of 3 sends nothing.
     */
    private int clsentCURSOR_FRAME_WIDTH = 3;
    private int clsentMASS_UPDATE = -1;
    private int clsentNUM_COL_HEADINGS = -1;
    private int clsentNUM_ROWS = -99;
    private String clsentSEARCH_OPTIONS = null;
    private int clsentVPADDING = -1;

	/**
	 * Sets the peer type and the input and event flags before any property arrives. It also
	 * creates the two vectors that componentsetProp and controlPeersetProp use without null
	 * checks.
	 */
	private void initial(){
		
		displayColumns = new Vector(); // String
        dataColumns = new Vector(); // String
        controlPeerType=GRID;
        isInputField = true;
		isEventGenerator = true;
	}
	
	/**
	 * The parent constructor runs first, so the inherited fields already exist when initial
	 * overwrites controlPeerType and the two flags.
	 */
	public CobolGUIGrid(String n, ICobolVar parent, CobolGUIEnvironment env) {
		super(n, parent, env);
		initial();
	}
	
	// properties are sent in componentDisplayProp
	protected void displaysetProp() throws IOException {
	}
	
	/**
	 * Sends everything held locally when the grid is displayed, in a fixed order. Multi-entry hide
	 * vectors go first, then the pending list properties and the highlight style bits. Each stored
	 * PropElement is then replayed through the parent's displaysetProp, and single-entry hide
	 * vectors go last.
	 */
	protected void componentDisplayProp() {
		try {
            super.displaysetProp();
			// A hide vector with more than one entry goes out first and is emptied because of the
			// clear flag. A vector with exactly one entry is held until after the stored
			// properties have been replayed.
			if (hideColumns!=null && hideColumns.size() > 1){
				sendVectorValues(hideColumns, 49,true);
			}
			
			// The row hiding vector follows the same rule as column hiding: several entries go
			// first, a single entry goes last.
			if (hideRows!=null && hideRows.size() > 1){
				sendVectorValues(hideRows, 206,true);
			}

        	// These calls pass no clear flag. controlPeersetProp empties dataColumns, dataType,
        	// alignment, separation and the pattern and divider vectors itself; displayColumns is
        	// emptied there for a numeric single value or any array.
        	sendVectorValues(dataColumns, 63);
			sendVectorValues(displayColumns, 67);
            sendVectorValues(dataType, 64);
			sendVectorValues(reorderingColumns, 187,true);
			// Only sets bits in the inherited style masks; nothing is sent to the peer by this
			// call.
			sendBackForeIntensity();
			sendVectorValues(rowColorPattern, 199);
			sendVectorValues(rowBackgroundColorPattern, 196);
			sendVectorValues(rowForegroundColorPattern, 204);
			sendVectorValues(alignment, 2);
			sendVectorValues(separation, 217);
			sendVectorValues(columndividers, 45);
			sendVectorValues(rowdividers, 200);
			
			// Replays the stored properties in the order they were set; the parent's
			// displaysetProp(PropElement) handles each one.
			Enumeration e = vectorControlProperties.elements();
			while(e.hasMoreElements()){
				PropElement ctl = (PropElement)e.nextElement();
				super.displaysetProp(ctl);
			}
			
			// Declaration-time elements saved by an earlier ACTION are appended after the replay
			// loop has finished. They are therefore replayed on the next display, not this one,
			// and the holding vector is then emptied.
			if (prevdeclarationprop!=null){
				for ( int i=0; i < prevdeclarationprop.size(); i++){
					vectorControlProperties.add(prevdeclarationprop.elementAt(i));
				}
				prevdeclarationprop.removeAllElements();
			}

			// A one-entry hide vector goes out only after the replayed properties.
			// sendVectorValues sends it through the String overload and empties it.
			if (hideColumns!=null && hideColumns.size() == 1){
				sendVectorValues(hideColumns, 49,true);
			}
			
			if (hideRows!=null && hideRows.size() == 1){
				sendVectorValues(hideRows, 206,true);
			}
			
			
		} catch (IOException e) {
            // A failure here is only printed; controlPeerdisplayProp still runs, because it sits
            // in its own try block.
            e.printStackTrace();
		}
		
		try {
            // Adds the display marker to paramCS only if something was sent since the last marker
            // was queued.
            controlPeerdisplayProp();
		} catch (IOException e) {
            e.printStackTrace();
		}
	}
	
	/**
	 * Each highlight bit lands in exactly one mask per call: styleoneset when the getter returns
	 * true, styleoneunset otherwise. The bits are ORed in here and never cleared by this method.
	 */
	private void sendBackForeIntensity() {
		
		if(getBackHighlight()){
			styleoneset |= 0x40000;
		}
		else {
			styleoneunset |= 0x40000;
		}
		
		if(getForeHighlight()){
			styleoneset |= 0x80000;
		}
		else {
			styleoneunset |= 0x80000;
		}
		
	}

	/**
	 * Array form, used by sendVectorValues and the font case. It only wraps controlPeersetProp in
	 * IOException handling, and returns "0" when the call fails.
	 */
	protected String componentsetProp(int key, String[] values,boolean haveGiving) { 
		
		String Return = "0";

		try{
            Return = controlPeersetProp(key, values, haveGiving);
		} catch(IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}
		return Return;
	}
	
	// flushes the pending vector properties, except the one being set
	private String sendData(int key, boolean sendhide) {
		
        // Returns the result of the last send it made, or "0" if it made none. The vector for the
        // key now being set is skipped, so a run of calls with one key keeps appending to one
        // list. With sendhide false a one-entry hide vector is not sent, but its flag still drops
        // and the entry stays in the vector.
        String Return = "0";
		if(isdisplaycolumns && key !=ParamsValues.A_DISPLAY_COLUMNS){
			// Sent without clearing; controlPeersetProp empties displayColumns when the values are
			// numeric.
			Return = sendVectorValues(displayColumns, 67);
            isdisplaycolumns = false;
		}
        if(isdatacolumns && key!=ParamsValues.A_DATA_COLUMNS){
        	Return = sendVectorValues(dataColumns, 63);
            isdatacolumns = false;
        }
        if(isdatatype && key!=ParamsValues.A_DATA_TYPES){
        	Return = sendVectorValues(dataType, 64);
            isdatatype = false;
        }
        if(isreorderingColumns && key!=ParamsValues.A_REORDERING_COL_INDEX){
        	Return = sendVectorValues(reorderingColumns, 187,true);
            isreorderingColumns = false;
        }
        if(isrowcolorpattern && key!=ParamsValues.A_ROW_COLOR_PATTERN){
        	Return = sendVectorValues(rowColorPattern, 199);
            isrowcolorpattern = false;
        }
        if(isrowbackgroundcolorpattern && key!=ParamsValues.A_ROW_BACKGROUND_COLOR_PATTERN){
        	Return = sendVectorValues(rowBackgroundColorPattern, 196);
            isrowbackgroundcolorpattern = false;
        }
        if(isrowforegroundcolorpattern && key!=ParamsValues.A_ROW_FOREGROUND_COLOR_PATTERN){
        	Return = sendVectorValues(rowForegroundColorPattern, 204);
            isrowforegroundcolorpattern = false;
        }
        if(ishidecolumns && key!=ParamsValues.A_COLUMN_HIDING){
        	// sendhide is true on the PropElement path and false on the direct path. On the direct
        	// path a single entry waits for the default branch of componentsetProp or for display.
        	if (sendhide || hideColumns.size() > 1){
	        	Return = sendVectorValues(hideColumns, 49,true);
        	}
            ishidecolumns = false;
        }
        if(ishiderows && key!=ParamsValues.A_ROW_HIDING){
        	if (sendhide || hideRows.size() > 1){
	        	Return = sendVectorValues(hideRows,  206,true);
        	}
            ishiderows = false;
        }
        if(iscolumndividers && key!=ParamsValues.A_COLUMN_DIVIDERS){
        	Return = sendVectorValues(columndividers,  45);
            iscolumndividers = false;
        }
        if(isrowdividers && key!=ParamsValues.A_ROW_DIVIDERS){
        	Return = sendVectorValues(rowdividers,  200);
            isrowdividers = false;
        }
        if(isalignment && key!=ParamsValues.A_ALIGNMENT){
        	Return = sendVectorValues(alignment, 2);
            isalignment = false;
        }
        if(isseparation && key!=ParamsValues.A_SEPARATION){
        	Return = sendVectorValues(separation, 217);
            isseparation = false;
        }
        return Return;
	}
	
	/**
	 * Handles a property given as a COBOL variable. Other pending lists are flushed through
	 * sendData first. The value is then either appended to its pending vector, in which case
	 * nothing is sent and Return keeps sendData's result, or converted and sent to the peer.
	 */
	protected String componentsetProp(int key, ICobolVar valCV, int length,boolean haveGiving) {
		
		String Return = "0";
		boolean displayCol = false;
        boolean hideCol = false;
		int intVal = -1;
        String temp = null;
		String strtmp = null;
		int numTok = 0;
		boolean error = false;
		int  parsed = -1;
		
		try{
            // Flushing before the switch keeps list properties in order: all values for one key
            // are sent before any value for the next key is recorded.
            Return = sendData(key,false);
			
			switch(key){
            case ParamsValues.A_BITMAP:
                // The handle is resolved to a FileImage. Anything else, including a numeric handle
                // with no FileImage behind it, sends image id -1 before the property itself is
                // sent.
                bitmapHandle = valCV;
                FileImage fim = null;
                Object id = null;
                if(bitmapHandle instanceof IObjectVar)
                    id = bitmapHandle.getOId();
                else if(bitmapHandle instanceof INumericVar)
                    id = UserHandles.getId(bitmapHandle.toint());
                if(id instanceof FileImage)
                    fim = (FileImage)id;
                if(fim != null)
                    controlPeersetImage(fim.getImageId(),1);
                else controlPeersetImage(-1, 1);
                Return = controlPeersetProp(key, valCV, length, haveGiving);
                // The peer's answer is discarded: this branch always reports "1".
                Return = "1";
                break;
            case ParamsValues.A_ALIGNMENT:
				isalignment = true;
                if(alignment == null) alignment = new Vector();
				alignment.add(valCV.toString());
				break;
            case ParamsValues.A_CELL_FONT:
            case ParamsValues.A_COLUMN_FONT:
            case ParamsValues.A_HEADING_FONT:
            case ParamsValues.A_ROW_FONT:
                {
            		// Starts from the control's own font only as a placeholder; it is replaced
            		// when the variable holds a FontCmp.
            		com.veltera.gui.server.FontCmp font = this.font;
            		INumericVar nv = null;
            		// IObjectVar is assignable to INumericVar here, so nv is non-null only for
            		// object vars.
            		if (valCV instanceof IObjectVar)
            			nv = (IObjectVar)valCV;
                    // An object var holding a FontCmp sends {font id, the var's text}. An object
                    // var holding nothing sends a null array, and any other object var is only
                    // printed. A variable that is not an object var sends {"0","0"}.
                    if (nv!=null && nv.getOId() instanceof FontCmp){
                        font = (FontCmp) nv.getOId();
                        String[] dc = new String[2];
                        dc[0] = String.valueOf(font.getFontId(false));
                        dc[1] = valCV.toString();
                        Return = componentsetProp(key, dc, haveGiving);
                    }else if (nv!=null && nv.getOId() == null){
                        // The null array reaches controlPeersetProp's default case, which passes
                        // it to the parent unchanged.
                        Return = componentsetProp(key, null, haveGiving);
                    }else if (valCV instanceof IObjectVar) {
                    	System.out.println("GRID:["+key+"] font unknow ["+valCV+"]");
                    } else {
                        String[] dc = new String[2];
                        dc[0] = "0";
                        dc[1] = "0";
                        Return = componentsetProp(key, dc, haveGiving);
                    }
                }
                break;
			case ParamsValues.A_COLUMN_DIVIDERS:
				iscolumndividers = true;
                if(columndividers == null) columndividers = new Vector();
				columndividers.add(valCV.toString());				
				break;
			case ParamsValues.A_DISPLAY_COLUMNS:
            case ParamsValues.A_COLUMN_HIDING:
			case ParamsValues.A_ROW_HIDING:
				// One shared branch: displayCol and hideCol pick the target vector, and ROW-HIDING
				// is the case where both are false.
				strtmp = valCV.toString();
                if(key == ParamsValues.A_DISPLAY_COLUMNS)
                    displayCol = true;
                else if(key == ParamsValues.A_COLUMN_HIDING)
                    hideCol = true;
                
                // Hide vectors are created lazily here, while displayColumns always exists from
                // initial.
                if (displayCol) {
                    isdisplaycolumns = true;
                }
                else if (hideCol){
					ishidecolumns = true;
                    if(hideColumns == null) hideColumns = new Vector();
				}else
				{
					ishiderows = true;
					if(hideRows == null) hideRows = new Vector();
				}
                
				// Splits only when a space appears after the first character. For example, "1 3 5"
				// adds "1", "3" and "5". "4" or " 4" (space first) adds the whole string,
				// unchanged and unparsed.
				if (strtmp.indexOf(' ') > 0){
					StringTokenizer st = new StringTokenizer(strtmp," ");
					if ((numTok = st.countTokens()) > 0){
						for(int i=0;i<numTok;i++){
							temp = st.nextToken().trim();
							temp = ScreenUtility.rightTrim(temp);
							if (temp != null){
								try {
									// parsed is only a check: the token string, not the int, is
									// stored, and a token is added only while no parse in this
									// call has failed.
									parsed = Integer.parseInt(temp);
								} catch (NumberFormatException e) {
									error = true;
								}
		                        if (!error) {
                                    if (displayCol)
                                        displayColumns.add(temp);
                                    else
		          					if(hideCol){
		          						hideColumns.add(temp);
		          					}else{
		          						hideRows.add(temp);
		          					}
		                        }
							}							
						}	
					}
				}else{
                    if (displayCol)
                        displayColumns.add(strtmp);
                    else if(hideCol)
					hideColumns.add(strtmp);
					else hideRows.add(strtmp);
				}
				break;
			case ParamsValues.A_DATA_COLUMNS:
				isdatacolumns = true;
                // dataColumns exists from initial, so no null check is needed before appending.
                dataColumns.add(valCV.toString()); 
				break;
            case ParamsValues.A_DATA_TYPES:
                isdatatype = true;
                if(dataType == null) dataType = new Vector();
                // Trimmed, unlike most other list values, so a blank entry becomes an empty
                // string; controlPeersetProp treats an empty single value as a reset.
                dataType.add(valCV.toString().trim());
                break;
            case ParamsValues.A_RECORD_DATA:
            case ParamsValues.A_RECORD_TO_ADD:
                // IPicN variables are passed as variables. Any other type sends a copy of the
                // first getLength bytes of its getBytes array.
                if (valCV instanceof IPicN) {
                    Return = controlPeersetProp(key, valCV, length, haveGiving);
                }else {
                    // The copy is sized by getLength, so the peer receives exactly the variable's
                    // length regardless of the backing array.
                    byte[] buf = new byte[valCV.getLength()];
                    System.arraycopy(valCV.getBytes(), 0, buf, 0, buf.length);
                    Return = controlPeersetProp(key, buf, length);
                }
                break;
			case ParamsValues.A_REORDERING_COL_INDEX:
				// Same splitting rule as the column lists above. The values wait in
				// reorderingColumns, which is emptied each time it is sent because it is always
				// sent with the clear flag.
				strtmp = valCV.toString();
				isreorderingColumns = true;
                if(reorderingColumns == null) reorderingColumns = new Vector();
				if (strtmp.indexOf(' ') > 0){
					StringTokenizer st = new StringTokenizer(strtmp," ");
					if ((numTok = st.countTokens()) > 0){
						for(int i=0;i<numTok;i++){
							temp = st.nextToken().trim();
							temp = ScreenUtility.rightTrim(temp);
							if (temp != null){
								try {
									parsed = Integer.parseInt(temp);
								} catch (NumberFormatException e) {
									error = true;
								}
								if (!error)
								reorderingColumns.add(temp);
							}							
						}	
					}
				}else{
					// A single value with no inner space is stored as text without the integer
					// check.
					reorderingColumns.add(strtmp);
				}
				break;
			case ParamsValues.A_ROW_BACKGROUND_COLOR_PATTERN:
				isrowbackgroundcolorpattern = true;
                if(rowBackgroundColorPattern==null) rowBackgroundColorPattern = new Vector();
				rowBackgroundColorPattern.add(valCV.toString());
				break;
			case ParamsValues.A_ROW_BACKGROUND_COLOR_PATTERN_RGB:
				// a single colour is stored negated in the pattern
				isrowbackgroundcolorpattern = true;
				try {
					// For example, "255" stores "-255", and "12,7" is read as 12.7, truncated to
					// 12 and stored as "-12". An unparsable value adds nothing, but the flag is
					// still set.
					intVal = (int) Float.parseFloat(valCV.toString().replace(',', '.'));
				} catch (NumberFormatException e) {
					error = true;
				}
				if (!error) {
					if(rowBackgroundColorPattern==null) rowBackgroundColorPattern = new Vector();
					rowBackgroundColorPattern.add(String.valueOf(-intVal));
				}
				break;
            case ParamsValues.A_ROW_COLOR_PATTERN:
           		isrowcolorpattern = true;
                if(rowColorPattern==null) rowColorPattern = new Vector();
				rowColorPattern.add(valCV.toString());
				break;					
			case ParamsValues.A_ROW_DIVIDERS:
				isrowdividers = true;
                if(rowdividers == null) rowdividers = new Vector();
				rowdividers.add(valCV.toString());				
				break;
			case ParamsValues.A_ROW_FOREGROUND_COLOR_PATTERN:
				isrowforegroundcolorpattern = true;
                if(rowForegroundColorPattern==null) rowForegroundColorPattern = new Vector();
				rowForegroundColorPattern.add(valCV.toString());
				break;
			case ParamsValues.A_ROW_FOREGROUND_COLOR_PATTERN_RGB:
				// a single colour is stored negated in the pattern
				isrowforegroundcolorpattern = true;
				try {
					// Same parse as the background case: a comma is accepted as the decimal
					// separator and the fraction is truncated toward zero.
					intVal = (int) Float.parseFloat(valCV.toString().replace(',', '.'));
				} catch (NumberFormatException e) {
					error = true;
				}
				if (!error) {
					if(rowForegroundColorPattern==null) rowForegroundColorPattern = new Vector();
					rowForegroundColorPattern.add(String.valueOf(-intVal));
				}
				break;
			case ParamsValues.A_SEPARATION:
                isseparation = true;
                if(separation == null) separation = new Vector();
				separation.add(valCV.toString());				
				break;
			default:
				// Properties other than CELL-DATA and HIDDEN-DATA are sent as the variable itself.
				// Those two are sent as text, and numeric-edited values are trimmed on both sides
				// first.
				if (key != ParamsValues.A_CELL_DATA && key != ParamsValues.A_HIDDEN_DATA) {
					Return = controlPeersetProp(key, valCV, length, haveGiving);
				} 
				else if (valCV instanceof IPicNumEdit) {
					String tmp = valCV.toString().trim();
					tmp = ScreenUtility.rightTrim(tmp);
					Return = controlPeersetProp(key, tmp, length, haveGiving);
				} else if(valCV instanceof INumericVar){
					Return = controlPeersetProp(key, ((INumericVar)valCV).toString(), length, haveGiving);
				}else{
					Return = controlPeersetProp(key, valCV.toString(), length, haveGiving);
				}
    			// A one-entry hide vector held back by sendData(key,false) is sent here, after the
    			// data property, and then emptied.
    			if (hideColumns!=null && hideColumns.size() == 1){
    				Return = sendVectorValues(hideColumns, 49,true);
    			}
    			
    			if (hideRows!=null && hideRows.size() == 1){
    				Return = sendVectorValues(hideRows, 206,true);
    			}
				break;
			}
		}catch(IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}
		return Return;
	}
	
	/**
	 * Lists the ACTION values that make the PropElement path run the release and acquire sequence.
	 * Any other ACTION value only triggers the sendData flush.
	 */
	private boolean checkActionValue(int value){
		
		switch(value){
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 30:
		case 32:
			return true;
		}
		return false;
	}
	
	/**
	 * Values 13, 17, 30 and 32 pass checkActionValue but return false here. The result is passed
	 * to manageActiveProp as its last argument.
	 */
	private boolean dequeueWindowAfterEventP(int value){
		
		switch(value){
		case 10:
		case 11:
		case 12:
		case 14:
		case 15:
		case 16:
			return true;
		}
		return false;
	}

	/**
	 * Filled on the ACTION path with stored elements of operation time 0 that precede the action.
	 * componentDisplayProp moves them back into vectorControlProperties.
	 */
	private Vector prevdeclarationprop = null;
    
    /**
     * An entry's position plus one is the number getPropName maps to its name, so inserting or
     * reordering entries changes the name every numeric key resolves to.
     */
    static Vector gridPropertiesWords = new Vector();

	static {

		gridPropertiesWords.addElement("ROW-DIVIDERS");		
		gridPropertiesWords.addElement("VPADDING");
		gridPropertiesWords.addElement("DIVIDER-COLOR");
		gridPropertiesWords.addElement("INSERTION-INDEX");
		gridPropertiesWords.addElement("DATA-COLUMNS");
		gridPropertiesWords.addElement("DISPLAY-COLUMNS");
		gridPropertiesWords.addElement("ALIGNMENT");
		gridPropertiesWords.addElement("SEPARATION");
		gridPropertiesWords.addElement("COLUMN-DIVIDERS");
		gridPropertiesWords.addElement("ROW-COLOR-PATTERN");
		gridPropertiesWords.addElement("Y");
		gridPropertiesWords.addElement("X");
		gridPropertiesWords.addElement("COLUMN-COLOR");
		gridPropertiesWords.addElement("ROW-COLOR");
		gridPropertiesWords.addElement("CELL-COLOR");
		gridPropertiesWords.addElement("COLUMN-FONT");
		gridPropertiesWords.addElement("ROW-FONT");
		gridPropertiesWords.addElement("CELL-FONT");
		gridPropertiesWords.addElement("BITMAP");
		gridPropertiesWords.addElement("BITMAP-NUMBER");
		gridPropertiesWords.addElement("BITMAP-WIDTH");
		gridPropertiesWords.addElement("BITMAP-TRAILING");
		gridPropertiesWords.addElement("NUM-ROWS");
		gridPropertiesWords.addElement("CURSOR-Y");
		gridPropertiesWords.addElement("CURSOR-X");
		gridPropertiesWords.addElement("CURSOR-FRAME-WIDTH");
		gridPropertiesWords.addElement("VIRTUAL-WIDTH");
		gridPropertiesWords.addElement("DATA-TYPES");
		gridPropertiesWords.addElement("CURSOR-COLOR");
		gridPropertiesWords.addElement("HEADING-COLOR");
		gridPropertiesWords.addElement("HEADING-FONT");
		gridPropertiesWords.addElement("HEADING-DIVIDER-COLOR");
		gridPropertiesWords.addElement("START-X");
		gridPropertiesWords.addElement("START-Y");
		gridPropertiesWords.addElement("REGION-COLOR");
		gridPropertiesWords.addElement("MASS-UPDATE");
		gridPropertiesWords.addElement("HIDDEN-DATA");
		gridPropertiesWords.addElement("END-COLOR");
		gridPropertiesWords.addElement("FILE-POS");
		gridPropertiesWords.addElement("NUM-COL-HEADINGS");
		gridPropertiesWords.addElement("DRAG-COLOR");
		gridPropertiesWords.addElement("FINISH-REASON");
		gridPropertiesWords.addElement("COLUMN-PROTECTION");
		gridPropertiesWords.addElement("ROW-PROTECTION");
		gridPropertiesWords.addElement("CELL-PROTECTION");
		gridPropertiesWords.addElement("RECORD-TO-ADD");
		gridPropertiesWords.addElement("RESET-GRID");
		gridPropertiesWords.addElement("CELL-DATA");
		gridPropertiesWords.addElement("RECORD-TO-DELETE");
		gridPropertiesWords.addElement("RECORD-DATA");
		gridPropertiesWords.addElement("LAST-ROW");
		gridPropertiesWords.addElement("VSCROLL-POS");
		gridPropertiesWords.addElement("HSCROLL-POS");				
		gridPropertiesWords.addElement("ACTION");
		gridPropertiesWords.addElement("SEARCH-TEXT");
		gridPropertiesWords.addElement("SEARCH-OPTIONS");
		gridPropertiesWords.addElement("INSERT-ROWS");
		gridPropertiesWords.addElement("ENTRY-REASON");
	}
	
	/**
	 * PropElement path. It flushes every pending list, including one-entry hide vectors. For
	 * ACTION values accepted by checkActionValue, it sends the action and hands the event to the
	 * status environment.
	 */
	protected String componentsetProp(PropElement pe, int key, ICobolVar valCV, int length,boolean haveGiving) {
		String Return = "0";
		try{
            Return = sendData(key,true);
			// Any other key, or an ACTION value not in the list, does nothing beyond the flush
			// above.
			if(key == ParamsValues.A_ACTION && checkActionValue(valCV.toint())) {
                Vector saveprop = new Vector();
                boolean saveloadparams = loadparams;
                int i = 0;
                // Walks the stored list up to the action element, matched by identity. If pe is
                // not in the list, i ends at the size and nothing is saved by the next loop.
                for (i = 0; i < vectorControlProperties.size(); i++) {
					if (vectorControlProperties.elementAt(i) == pe)
						break;
                    PropElement ctl = (PropElement) vectorControlProperties.elementAt(i);
                    // Only elements of operation time 0 are kept; others before the action are
                    // dropped when the list is emptied below.
                    if (ctl.getOpTim() == 0) {
                        if (prevdeclarationprop == null)
                            prevdeclarationprop = new Vector();
                        prevdeclarationprop.add(ctl);
                    }
				}
				// skip the element of the action itself
				i++;
				// save the properties following the action
				for (; i < vectorControlProperties.size(); i++) {
					// The elements after the action are kept aside so they survive the
					// removeAllElements below.
					saveprop.add(vectorControlProperties.elementAt(i));
				}
				// The action and the params gathered so far go out together: paramCS is added to
				// the window's vector and that vector is sent.
				Return = controlPeersetProp(key, valCV, length,haveGiving);
				getParentBGW().getParamCSWindow().addElement(new ParamElementVector(ParamsValues.P_C_VECTOR_PARAM,controlPeerServerId,paramCS));
				getParentBGW().sendParams(getParentBGW().getParamCSWindow());
                // The stored list is emptied before control passes to manageActiveProp, and the
                // saved tail is put back after acquire returns.
                vectorControlProperties.removeAllElements();
				// release before and acquire after manageActiveProp bracket the event handling. An
				// interrupt during acquire is swallowed and the method carries on.
				release(); 
                // The three COBOL variables come from the PropElement built by the first
                // setPropLocal overload.
                statusEnv.manageActiveProp(pe.getKS(), pe.getSC(), pe.getES(), 
                                           this, dequeueWindowAfterEventP(valCV.toint()));
                try {
					acquire();
				} catch (InterruptedException ie) {}

				for ( i=0; i < saveprop.size(); i++)
					vectorControlProperties.add(saveprop.elementAt(i));
                // Restores loadparams as it was before the action, then starts a new paramCS. The
                // new paramCS is registered with the window unless the current operation time is
                // MODIFY_TIME.
                loadparams = saveloadparams;
	            paramCS = new ParamVector();
				if (this.getOperationTime() != MODIFY_TIME)
					getParentBGW().getParamCSWindow().addElement(new ParamElementVector(ParamsValues.P_C_VECTOR_PARAM,controlPeerServerId,paramCS));
			}
		}catch(IOException ioe){
			ScreenUtility.handleIOException(ioe);
		}
		return Return;
	}

    protected void componentsetStyle(String style) throws IOException {
        controlPeersetStyle(style);
    }

	/**
	 * For example, 5 gives "DATA-COLUMNS", and 4097 is shifted to 41, giving "DRAG-COLOR". Values
	 * 4097 to 4114 map to entries 41 to 58. Zero, negatives and 59 to 4096 give an empty name.
	 */
	protected String getPropName(int value) {

        String Return = "";
		if (value >= 4097)
			value -= 4056;
		if (value > 0 && value <= gridPropertiesWords.size())
			Return = (String)gridPropertiesWords.elementAt(value-1);

		return Return;
	}
    
    /**
     * 0x4000 equals 16384, the number getStyleNumber gives AUTOTERMINATE. When that bit is set,
     * AUTOTERMINATE is placed before the parent's names in a new array.
     */
    protected String[] getStyleName( int style )
    {
        // The comparison is true exactly when the bit is set, since masking with 0x4000 yields
        // either 0 or 16384.
        if ((style & 0x4000) == 16384) {
            String[] sReturn = super.getStyleName( style );
            Vector v = new Vector();
            v.add("AUTOTERMINATE");
            String[] Return = new String[v.size() +sReturn.length];
            v.toArray(Return);
            System.arraycopy(sReturn,0,Return,v.size(), sReturn.length);
            return Return;
        }
        return super.getStyleName(style);
    }

	/**
	 * Unknown names fall through to the parent. AUTO, AUTOTERMINATE and AUTO-SKIP all map to
	 * 16384, the bit that getStyleName and setAuto use.
	 */
	protected int getStyleNumber(String s) {

		if (s.equalsIgnoreCase( "BOXED" ))
			return 1;
        if (s.equalsIgnoreCase( "NO-BOX" ))
            return 2;
		if (s.equalsIgnoreCase( "VSCROLL" ))
			return 4;
		if (s.equalsIgnoreCase( "HSCROLL" ))
			return 8;
		if (s.equalsIgnoreCase( "COLUMN-HEADINGS" ))
			return 16;
		if (s.equalsIgnoreCase( "ROW-HEADINGS" ))
			return 32;
		if (s.equalsIgnoreCase( "TILED-HEADINGS" ))
			return 64;
		if (s.equalsIgnoreCase( "CENTERED-HEADINGS" ))
			return 128;
		if (s.equalsIgnoreCase( "USE-TAB" ))
			return 256;
		if (s.equalsIgnoreCase( "ADJUSTABLE-COLUMNS" ))
			return 512;
		if (s.equalsIgnoreCase( "ADJUSTABLE-ROWS" ))
			return 8192;
		if (s.equalsIgnoreCase( "PAGED" ))
			return 1024;
		if (s.equalsIgnoreCase( "REORDERING-COLUMNS" ))
			return 2048;
		if (s.equalsIgnoreCase( "SORTABLE-COLUMNS" ))
			return 4096;
        if (s.equalsIgnoreCase( "AUTO" ) || s.equalsIgnoreCase( "AUTOTERMINATE" ) || s.equalsIgnoreCase( "AUTO-SKIP" ))
            return 16384;
        return super.getStyleNumber(s);
	}

	protected int getTerminationValue() {
		return 0;
	}

	protected int getExceptionValue() {
		return 0;
	}

	protected void initialize(){
		super.initialize();
	}
    
    /**
     * Unknown key names leave prop null. A "0" result for the CELL-CURRENT colour and font keys is
     * replaced by the control's own colours or font, ENTRY-REASON is written as raw bytes, and
     * everything else goes through setVarGetProp.
     */
    public BaseGUIControl getProp( String keyStr, ICobolVar value )
    {
        String prop = null;
        int key = -1;
        try{
            Integer iparam = ParamsValues.getParamValue(keyStr);
            if(iparam != null){
                key = iparam.intValue();
                // controlPeergetProp answers several keys from the clsent cache without reaching
                // the parent.
                prop = controlPeergetProp(key);
            }
        } catch(IOException ioe){
            ScreenUtility.handleIOException(ioe);
        }
        if (prop != null){
            // "0" from the peer is treated as no value, and the control's own colour is written
            // into value instead.
            if (key == ParamsValues.A_CELL_CURRENT_COLOR && prop.equalsIgnoreCase("0")) {
                getColor(value); 
            } else if (key == ParamsValues.A_CELL_CURRENT_BACKGROUND_COLOR && prop.equalsIgnoreCase("0")) {
                getColorBackground(value); 
            } else if (key == ParamsValues.A_CELL_CURRENT_FOREGROUND_COLOR && prop.equalsIgnoreCase("0")) {
                getColorForeground(value); 
            } else if (key == ParamsValues.A_CELL_CURRENT_FONT && prop.equalsIgnoreCase("0")) {
                ICobolVar fontCV = getFontCV();
                // Tries the control's font var first, then the one remembered by modifyFont. If
                // neither holds a FontCmp, value is left unchanged.
                if (fontCV!=null && fontCV instanceof IObjectVar && fontCV.getOId() instanceof FontCmp)
                	value.set(fontCV.toString());
                else if (modifyFontCV!=null && modifyFontCV instanceof IObjectVar && modifyFontCV.getOId() instanceof FontCmp)
                	value.set(modifyFontCV.toString());
            } else if (key == ParamsValues.A_ENTRY_REASON && (prop.equals("ACTION_ENTRY") || prop.equals(new String(new byte[] {(byte)-1})))) {
            	// Every byte of value is set to -1, whatever its length; a zero-length value gets
            	// an empty array.
            	int len = value.getLength();
            	byte[] arrb = new byte[len];
            	for ( int i=0; i<len; i++ )
            		arrb[i] = (byte)-1;
            	value.set(arrb);
            } else {
                super.setVarGetProp(prop, value);
            }
        } else {
            // With no answer, ENTRY-REASON is set to 0: as a number for numeric vars, or otherwise
            // as a single zero byte.
            if (key == ParamsValues.A_ENTRY_REASON) {
            	if( value instanceof INumericVar){
            		((INumericVar)value).set("0");
            	}else{
	            	byte[] arrb = new byte[1];
	            	arrb[0] = (byte)0;
	            	value.set(arrb);
            	}
            }
        }
        return this;
    }

 	/**
 	 * Resolves the key to a name. A String is used as is, and a Float goes through getPropName. A
 	 * COBOL variable goes through getPropName when its text parses as a number, and its text is
 	 * used otherwise. The listed keys are stored for display-time replay; all others go to the
 	 * parent's setPropLocal.
 	 */
 	protected void setPropLocalBody(PropElement pe, Object k, Object v, boolean t, Object l, Object g){
		
		boolean vectorControlProperties_Add = false;
		String keyStr = null;
		int keyHF = -1;
		// The inherited lastPropLength and lastPropGiving are reset for every property, whether it
		// is stored here or passed on.
		lastPropLength = null;
		lastPropGiving = null;
		if(pe.getKey() instanceof String) keyStr = (String)pe.getKey(); 
		else if(pe.getKey() instanceof Float){
			keyHF = ((Float)pe.getKey()).intValue();
			keyStr = getPropName(keyHF);
		}
        else if(pe.getKey() instanceof ICobolVar){
            Float fl = null;
            boolean error = false;
            try{
                // For example, a variable holding "5" resolves to "DATA-COLUMNS", while one
                // holding "DATA-COLUMNS" fails to parse and its text is used directly.
                fl = new Float(((ICobolVar)pe.getKey()).toString());
            }catch(NumberFormatException e){
                error = true;
            }
            if(error){
                keyStr = ((ICobolVar)pe.getKey()).toString(); 
            }else{
                keyStr = getPropName(fl.intValue());
            }
		}

        int key = ParamsValues.getParamValue(keyStr);
		
        // these properties are kept and sent when the grid is displayed
        switch(key){
        case ParamsValues.A_ACTION:
        case ParamsValues.A_BITMAP:
        case ParamsValues.A_BITMAP_NUMBER:
        case ParamsValues.A_BITMAP_TRAILING:
        case ParamsValues.A_BITMAP_WIDTH:
        case ParamsValues.A_CELL_BACKGROUND_COLOR:
        case ParamsValues.A_CELL_BACKGROUND_COLOR_RGB:
        case ParamsValues.A_CELL_COLOR:
        case ParamsValues.A_CELL_CURRENT_BACKGROUND_COLOR:
        case ParamsValues.A_CELL_CURRENT_COLOR:
        case ParamsValues.A_CELL_CURRENT_FONT:
        case ParamsValues.A_CELL_CURRENT_FOREGROUND_COLOR:
        case ParamsValues.A_CELL_CURRENT_PROTECTION:
        case ParamsValues.A_CELL_DATA:
        case ParamsValues.A_CELL_FONT:
        case ParamsValues.A_CELL_FOREGROUND_COLOR:
        case ParamsValues.A_CELL_FOREGROUND_COLOR_RGB:
        case ParamsValues.A_CELL_PROTECTION:
        case ParamsValues.A_COLUMN_BACKGROUND_COLOR:
        case ParamsValues.A_COLUMN_BACKGROUND_COLOR_RGB:
        case ParamsValues.A_COLUMN_COLOR:
        case ParamsValues.A_COLUMN_FONT:
        case ParamsValues.A_COLUMN_FOREGROUND_COLOR:
        case ParamsValues.A_COLUMN_FOREGROUND_COLOR_RGB:
        case ParamsValues.A_COLUMN_PROTECTION:
        case ParamsValues.A_CURSOR_BACKGROUND_COLOR:
        case ParamsValues.A_CURSOR_BACKGROUND_COLOR_RGB:
        case ParamsValues.A_CURSOR_FOREGROUND_COLOR:
        case ParamsValues.A_CURSOR_FOREGROUND_COLOR_RGB:
        case ParamsValues.A_DIVIDER_COLOR_RGB:
        case ParamsValues.A_DRAG_BACKGROUND_COLOR:
        case ParamsValues.A_DRAG_BACKGROUND_COLOR_RGB:
        case ParamsValues.A_DRAG_FOREGROUND_COLOR:
        case ParamsValues.A_DRAG_FOREGROUND_COLOR_RGB:
        case ParamsValues.A_END_COLOR_RGB:
        case ParamsValues.A_HEADING_BACKGROUND_COLOR:
        case ParamsValues.A_HEADING_BACKGROUND_COLOR_RGB:
        case ParamsValues.A_HEADING_DIVIDER_COLOR_RGB:
        case ParamsValues.A_HEADING_FOREGROUND_COLOR:
        case ParamsValues.A_HEADING_FOREGROUND_COLOR_RGB:
        case ParamsValues.A_HIDDEN_DATA:
        case ParamsValues.A_INSERTION_INDEX:
        case ParamsValues.A_INSERT_ROWS:
        case ParamsValues.A_RECORD_DATA:
        case ParamsValues.A_RECORD_TO_ADD:
        case ParamsValues.A_RECORD_TO_DELETE:
        case ParamsValues.A_REGION_BACKGROUND_COLOR:
        case ParamsValues.A_REGION_BACKGROUND_COLOR_RGB:
        case ParamsValues.A_REGION_COLOR:
        case ParamsValues.A_REGION_FOREGROUND_COLOR:
        case ParamsValues.A_REGION_FOREGROUND_COLOR_RGB:
        case ParamsValues.A_ROW_BACKGROUND_COLOR:
        case ParamsValues.A_ROW_BACKGROUND_COLOR_RGB:
        case ParamsValues.A_ROW_BACKGROUND_COLOR_PATTERN:
        case ParamsValues.A_ROW_BACKGROUND_COLOR_PATTERN_RGB:
        case ParamsValues.A_ROW_COLOR:
        case ParamsValues.A_ROW_FONT:
        case ParamsValues.A_ROW_FOREGROUND_COLOR:
        case ParamsValues.A_ROW_FOREGROUND_COLOR_RGB:
        case ParamsValues.A_ROW_FOREGROUND_COLOR_PATTERN:
        case ParamsValues.A_ROW_FOREGROUND_COLOR_PATTERN_RGB:
        case ParamsValues.A_ROW_PROTECTION:
        case ParamsValues.A_X:
        case ParamsValues.A_Y:
        case ParamsValues.A_CELL_HINT:
        case ParamsValues.A_ROW_CURSOR_COLOR:
        case ParamsValues.A_ROW_CURSOR_BACKGROUND_COLOR:
        case ParamsValues.A_ROW_CURSOR_FOREGROUND_COLOR:
        case ParamsValues.A_ROW_CURSOR_BACKGROUND_COLOR_RGB:
        case ParamsValues.A_ROW_CURSOR_FOREGROUND_COLOR_RGB:
			// Stored rather than sent. componentDisplayProp replays these elements, and
			// deleteProperties removes them by operation time.
			vectorControlProperties.add(pe);
			break;
		default :
			super.setPropLocal(k,v,t,l,g);
			break;
		}
	}

	/**
	 * Builds the PropElement with the current operation time. At DECLARATION_TIME propmustbeload
	 * is checked only until one key sets it, after which it stays true.
	 */
	protected void setPropLocal(ICobolVar ks, ICobolVar sC, ICobolVar eS, Object k, Object v, boolean t, Object l, Object g){
		PropElement pe = new PropElement(ks, sC, eS, getOperationTime(),
				k, v, t, l, g);
        // Once propmustbeload is true, later declaration-time keys are not checked again.
        if(getOperationTime() == DECLARATION_TIME && !propmustbeload) {
			propmustbeload = checkIfPropMustBeLoad(k);
		}		
		setPropLocalBody(pe, k, v, t, l, g);
	}
	
	/**
	 * Same as the overload above, without the three COBOL variables that the ACTION path passes to
	 * manageActiveProp.
	 */
	protected void setPropLocal(Object k, Object v, boolean t, Object l, Object g){
		PropElement pe = new PropElement(getOperationTime(),
				k, v, t, l, g);
		if(getOperationTime() == DECLARATION_TIME && !propmustbeload) {
			propmustbeload = checkIfPropMustBeLoad(k);
		}		
		setPropLocalBody(pe, k, v, t, l, g);
	}

	/**
	 * Removes stored elements of the given operation time before the parent removes its own.
	 */
	void deleteProperties(int time){
		int i = 0;
		while(i < vectorControlProperties.size()) {
			PropElement ctl = (PropElement)vectorControlProperties.elementAt(i);
			// The index advances only when nothing is removed, because remove shifts the next
			// element into the same slot.
			if(ctl.getOpTim() == time) {
				vectorControlProperties.remove(i);
			}
			else i++;
		}
		super.deleteProperties(time);
	}	
	
	private String sendVectorValues(Vector vect, int propname){
		return sendVectorValues(vect,propname,false);
	}
	
	/**
	 * Null or empty vectors send nothing and return "0". One entry goes through the String
	 * overload with length 0 and no giving item. Several entries go as an array through
	 * componentsetProp, whose answer is not returned. With clear set, the vector is emptied after
	 * either kind of send.
	 */
	private String sendVectorValues(Vector vect, int propname,boolean clear) {
		String Return = "0";
		if(vect != null && vect.size() > 0){
			if(vect.size() == 1) {
				try{
					// The single entry is cast to String; all the vectors here hold strings.
					Return = controlPeersetProp(propname,(String)vect.elementAt(0),0,false);
				}catch(IOException ioe){
					ScreenUtility.handleIOException(ioe);
				}
				
			}
			else{
				String[] dc = new String[vect.size()];
                vect.toArray(dc);
				// The array path ends in the three-argument controlPeersetProp, which compares
				// against the cache and empties the source vector for most keys.
				componentsetProp(propname,dc,false);
			}
			if (clear){
				vect.removeAllElements();
			}
		}
		return Return;
	}

    /**
     * Only object variables are taken. modifyFontCV is replaced only when the variable holds a
     * FontCmp, so getProp can fall back to it. A null CobValue is ignored.
     */
    public BaseGUIControl modifyFont( CobValue c )
    {
		if(c != null){
	        ICobolVar cv = c.ieval();
	        if (cv instanceof IObjectVar) {
	        	super.modifyFont(cv);
	            if (cv.getOId()!=null && cv.getOId() instanceof FontCmp)
	            	modifyFontCV = (IObjectVar) cv;
	        }
		}
        return this;
    }
	
	/**
	 * Set by both controlPeersetProp overloads whenever they send, and cleared when
	 * controlPeerdisplayProp runs.
	 */
	boolean propsent = false;
	/**
	 * Queues at most one display marker per batch of sends, and only when loadparams is on;
	 * otherwise a message is printed. The flag is reset in both cases.
	 */
	void controlPeerdisplayProp() throws IOException {
		if (propsent) {
			propsent = false;
			if (loadparams) 
				paramCS.addElement(new ParamVElement(
						ParamsValues.P_C_DISPLAY_PROP));
			else
				System.out.println("ATTENZIONE controlPeer.displayProp();");
		}
	}
	
	/**
	 * Array form. For the cached list keys, the pending vector is compared with the last array
	 * sent; only a different one is cloned into the cache and sent, and the pending vector is
	 * emptied either way. Hide keys, unlisted keys, and changed ALIGNMENT or DATA-TYPES values go
	 * as strings. DISPLAY-COLUMNS and REORDERING-COL-INDEX always go as integers.
	 */
	String controlPeersetProp(int key, String[] values, boolean haveGiving) throws IOException {
		String Return = "0";
		boolean send = false;
		boolean sendint = false;
        switch (key) {
        case ParamsValues.A_ROW_DIVIDERS:
        	// Vector.equals compares element by element, so sending {"1","2"} again after
        	// {"1","2"} sends nothing the second time.
        	if (this.clsentROW_DIVIDERS == null || !this.clsentROW_DIVIDERS.equals(rowdividers)) {
        		// The cache gets a clone, because the pending vector is emptied right after.
        		this.clsentROW_DIVIDERS = (Vector)rowdividers.clone();
        		sendint = true;
        	} 
        	this.rowdividers.removeAllElements();
            break;
        case ParamsValues.A_COLUMN_HIDING:
        case ParamsValues.A_ROW_HIDING:
        	// Hide arrays are always sent as strings, with no cache check.
        	send = true;
        	break;
        case ParamsValues.A_ALIGNMENT:
        	if (this.clsentALIGNMENT == null || !this.clsentALIGNMENT.equals(alignment)) {
        		this.clsentALIGNMENT = (Vector)alignment.clone();
        		send = true;
        	} 
        	this.alignment.removeAllElements();
        	break;
        case ParamsValues.A_COLUMN_DIVIDERS:
        	if (this.clsentCOLUMN_DIVIDERS == null || !this.clsentCOLUMN_DIVIDERS.equals(columndividers)) {
        		this.clsentCOLUMN_DIVIDERS = (Vector)columndividers.clone();
        		sendint = true;
        	} 
        	this.columndividers.removeAllElements();
            break;
        case ParamsValues.A_DATA_COLUMNS:
        	if (this.clsentDATA_COLUMNS == null || !this.clsentDATA_COLUMNS.equals(dataColumns)) {
        		this.clsentDATA_COLUMNS = (Vector)dataColumns.clone();
        		sendint = true;
        	} 
        	this.dataColumns.removeAllElements();
        	break;
        case ParamsValues.A_DATA_TYPES:
        	if (this.clsentDATA_TYPES == null || !this.clsentDATA_TYPES.equals(dataType)) {
                this.clsentDATA_TYPES = (Vector) dataType.clone();
        		send = true;
        	}
        	this.dataType.removeAllElements();
            break;
        case ParamsValues.A_DISPLAY_COLUMNS:
            // Display columns are never cached: every array is sent and the pending vector
            // emptied.
            this.displayColumns.removeAllElements();
            sendint = true;
            break;
        case ParamsValues.A_REORDERING_COL_INDEX:
            // reorderingColumns is not emptied here; its sender passes the clear flag instead.
            sendint = true;
            break;
        case ParamsValues.A_ROW_BACKGROUND_COLOR_PATTERN:
        	if (this.clsentROW_BACKGROUND_COLOR_PATTERN == null || !this.clsentROW_BACKGROUND_COLOR_PATTERN.equals(rowBackgroundColorPattern)) {
        		this.clsentROW_BACKGROUND_COLOR_PATTERN = (Vector)rowBackgroundColorPattern.clone();
        		sendint = true;
        	} 
        	this.rowBackgroundColorPattern.removeAllElements();
            break;
        case ParamsValues.A_ROW_COLOR_PATTERN:
        	if (this.clsentROW_COLOR_PATTERN == null || !this.clsentROW_COLOR_PATTERN.equals(rowColorPattern)) {
        		this.clsentROW_COLOR_PATTERN = (Vector)rowColorPattern.clone();
        		sendint = true;
        	} 
        	this.rowColorPattern.removeAllElements();
            break;
        case ParamsValues.A_ROW_FOREGROUND_COLOR_PATTERN:
            if (this.clsentROW_FOREGROUND_COLOR_PATTERN == null || !this.clsentROW_FOREGROUND_COLOR_PATTERN.equals(rowForegroundColorPattern)) {
                this.clsentROW_FOREGROUND_COLOR_PATTERN = (Vector)rowForegroundColorPattern.clone();
                sendint = true;
            }
            this.rowForegroundColorPattern.removeAllElements();
            break;
        case ParamsValues.A_SEPARATION:
            if (this.clsentSEPARATION == null || !this.clsentSEPARATION.equals(separation)) {
                this.clsentSEPARATION = (Vector)separation.clone();
                sendint = true;
            }
            this.separation.removeAllElements();
            break;
        default:
            send = true;
            break;
        }
		// For an integer send, each value is parsed as a float, with a comma as the decimal
		// separator, and truncated. For example, {"1","2,5","3"} sends {1,2,3}, while {"1","x"}
		// stops at "x" and the strings are sent unchanged.
		if (sendint) {
			propsent = true;
            int[] nc = new int[values.length];
            boolean error = false;
            int intValue = -1;
            for (int i=0; !error && i<values.length; i++) {
                try {
                    intValue = (int) Float.parseFloat(values[i].replace(',', '.'));
                } catch (NumberFormatException e) {
                    error = true;
                }
                if (!error) {
                    nc[i]=intValue;
                }
            }

            if (!error) {
                // The int array goes to the parent's int-array overload, and propsent is already
                // set for the display marker.
                super.controlPeersetProp(key, nc);
            } else {
					super.controlPeersetProp(key, values, haveGiving);
				}
		} else if (send) 
			super.controlPeersetProp(key, values, haveGiving);
		// Always "0"; the parent's answers are not passed back.
		return Return;
	}
	
	/**
	 * Single-value form. The value is parsed once as a float, with a comma accepted, and error
	 * marks text that is not a number. Each key then decides whether to send, as an int or as
	 * text, and whether to update the cache. Keys that decide not to send return "0" without
	 * reaching the parent.
	 */
	public String controlPeersetProp(int key, String value, int length, boolean haveGiving) throws IOException {
		int intValue = -1;
		boolean error = false;
		boolean send = false;
        boolean sendint = false;
        String Return = "0";
        try {
			// For example, "3,9" gives 3, and "abc" sets error and leaves intValue at -1.
			intValue = (int) Float.parseFloat(value.replace(',', '.'));
		} catch (NumberFormatException e) {
			error = true;
            }

        switch(key) {
            // sent as integer when the value is numeric
            case ParamsValues.A_ACTION:
            case ParamsValues.A_BITMAP:
            case ParamsValues.A_BITMAP_NUMBER:
            case ParamsValues.A_BITMAP_TRAILING:
            case ParamsValues.A_BITMAP_WIDTH:
            case ParamsValues.A_CELL_BACKGROUND_COLOR:
            case ParamsValues.A_CELL_BACKGROUND_COLOR_RGB:
            case ParamsValues.A_CELL_COLOR:
            case ParamsValues.A_CELL_FOREGROUND_COLOR:
            case ParamsValues.A_CELL_FOREGROUND_COLOR_RGB:
            case ParamsValues.A_CELL_PROTECTION:
            case ParamsValues.A_COLUMN_BACKGROUND_COLOR:
            case ParamsValues.A_COLUMN_BACKGROUND_COLOR_RGB:
            case ParamsValues.A_COLUMN_COLOR:
            case ParamsValues.A_COLUMN_FOREGROUND_COLOR:
            case ParamsValues.A_COLUMN_FOREGROUND_COLOR_RGB:
            case ParamsValues.A_COLUMN_HIDING:
            case ParamsValues.A_COLUMN_PROTECTION:
            case ParamsValues.A_CURSOR_BACKGROUND_COLOR:
            case ParamsValues.A_CURSOR_BACKGROUND_COLOR_RGB:
            case ParamsValues.A_CURSOR_COLOR:
            case ParamsValues.A_CURSOR_FOREGROUND_COLOR:
            case ParamsValues.A_CURSOR_FOREGROUND_COLOR_RGB:
            case ParamsValues.A_CURSOR_X:
            case ParamsValues.A_CURSOR_Y:
            case ParamsValues.A_DIVIDER_COLOR:
            case ParamsValues.A_DIVIDER_COLOR_RGB:
            case ParamsValues.A_DRAG_BACKGROUND_COLOR:
            case ParamsValues.A_DRAG_BACKGROUND_COLOR_RGB:
            case ParamsValues.A_DRAG_COLOR:
            case ParamsValues.A_DRAG_FOREGROUND_COLOR:
            case ParamsValues.A_DRAG_FOREGROUND_COLOR_RGB:
            case ParamsValues.A_END_COLOR:
            case ParamsValues.A_END_COLOR_RGB:
            case ParamsValues.A_FILE_POS:
            case ParamsValues.A_HEADING_BACKGROUND_COLOR:
            case ParamsValues.A_HEADING_BACKGROUND_COLOR_RGB:
            case ParamsValues.A_HEADING_COLOR:
            case ParamsValues.A_HEADING_DIVIDER_COLOR:
            case ParamsValues.A_HEADING_DIVIDER_COLOR_RGB:
            case ParamsValues.A_HEADING_FOREGROUND_COLOR:
            case ParamsValues.A_HEADING_FOREGROUND_COLOR_RGB:
            case ParamsValues.A_HSCROLL_POS:
            case ParamsValues.A_INSERTION_INDEX:
            case ParamsValues.A_INSERT_ROWS:
            case ParamsValues.A_PROTECTION:
            case ParamsValues.A_RECORD_TO_DELETE:
            case ParamsValues.A_REGION_BACKGROUND_COLOR:
            case ParamsValues.A_REGION_BACKGROUND_COLOR_RGB:
            case ParamsValues.A_REGION_COLOR:
            case ParamsValues.A_REGION_FOREGROUND_COLOR:
            case ParamsValues.A_REGION_FOREGROUND_COLOR_RGB:
            case ParamsValues.A_REORDERING_COL_INDEX:
            case ParamsValues.A_RESET_GRID:
            case ParamsValues.A_ROW_BACKGROUND_COLOR:
            case ParamsValues.A_ROW_BACKGROUND_COLOR_RGB:
            case ParamsValues.A_ROW_COLOR:
            case ParamsValues.A_ROW_FOREGROUND_COLOR:
            case ParamsValues.A_ROW_FOREGROUND_COLOR_RGB:
            case ParamsValues.A_ROW_HIDING:
            case ParamsValues.A_ROW_PROTECTION:
            case ParamsValues.A_START_X:
            case ParamsValues.A_START_Y:
            case ParamsValues.A_VIRTUAL_WIDTH:
            case ParamsValues.A_VSCROLL_POS:
            case ParamsValues.A_X:
            case ParamsValues.A_Y:
            case ParamsValues.A_ROW_CURSOR_COLOR:
            case ParamsValues.A_ROW_CURSOR_BACKGROUND_COLOR:
            case ParamsValues.A_ROW_CURSOR_FOREGROUND_COLOR:
            case ParamsValues.A_ROW_CURSOR_BACKGROUND_COLOR_RGB:
            case ParamsValues.A_ROW_CURSOR_FOREGROUND_COLOR_RGB:
            	// A non-numeric value for any of these keys is neither sent nor stored.
            	if (!error)
            		sendint = true;
                break;
            case ParamsValues.A_SEARCH_OPTIONS: {
                // Sent when the text differs from the cached text or when a giving item is
                // present; a copy of the text becomes the new cache.
                if ((clsentSEARCH_OPTIONS == null && value != null)
                 || (clsentSEARCH_OPTIONS != null && value == null)
                 || (!value.equals(clsentSEARCH_OPTIONS))
                 || haveGiving) {
                    clsentSEARCH_OPTIONS = new String(value);
                    send = true;
                }
                break;
            }
            case ParamsValues.A_ALIGNMENT:
            	alignment.removeAllElements();
            	// Blank text resets the cache and is sent only if something had been sent before.
            	// Any other text is appended and always sent, as text, because sendint stays
            	// false.
            	if (value.equalsIgnoreCase(" ") || value.trim().length() == 0) {
            		if (clsentALIGNMENT != null) {
            			clsentALIGNMENT = null;
            			send = true;
            		}
            	} else {
	                if (clsentALIGNMENT == null) 
	                	clsentALIGNMENT = new Vector();
	                // Single values accumulate in the cache, so the array path compares against
	                // everything sent since the last reset.
	                clsentALIGNMENT.addElement(value);
	                send = true;
            	}
                break;
            case ParamsValues.A_COLUMN_DIVIDERS:
            	columndividers.removeAllElements();
            	if (!error) {
            		// -1 resets the cache and is sent only when a cache exists. Other numbers are
            		// appended and sent as an int, and non-numeric text is dropped. ROW-DIVIDERS
            		// and SEPARATION follow the same rule.
            		if (intValue == -1) {
            			if (clsentCOLUMN_DIVIDERS != null) {
            				clsentCOLUMN_DIVIDERS = null;
                			sendint = true;
            			}
            		} else {
		                if (clsentCOLUMN_DIVIDERS == null) 
		                	clsentCOLUMN_DIVIDERS = new Vector();
		                clsentCOLUMN_DIVIDERS.addElement(value);
		                sendint = true;
            		}
            	}
                break;
            case ParamsValues.A_CURSOR_FRAME_WIDTH:
            	// Sent only when the width changes. The cache starts at 3, so a first value of 3
            	// is not sent.
            	if (!error && (this.clsentCURSOR_FRAME_WIDTH != intValue)) {
                    this.clsentCURSOR_FRAME_WIDTH = intValue;
                    sendint = true;
            	}
                break;
            case ParamsValues.A_DATA_COLUMNS:
            	dataColumns.removeAllElements();
            	if (!error) {
            		// 0 clears the cache and is sent, as text, only when a cache existed.
            		if (intValue == 0) {
            			if (clsentDATA_COLUMNS != null) {
            				clsentDATA_COLUMNS = null;
                			send = true;
            			}
            		} else {
	                    // The cache is kept ascending without duplicates. With cache {"2","5"},
	                    // "5" returns at once, and "3" is inserted to give {"2","3","5"} and
	                    // returns without a send. "7" is appended and sent as text, because only
	                    // send is set.
	                    if (clsentDATA_COLUMNS == null) clsentDATA_COLUMNS = new Vector();
	                    // keep the sent data columns sorted and without duplicates
	                    Integer newInt = new Integer(value);
	                    Enumeration e = clsentDATA_COLUMNS.elements();
	                    int i = 0;
	                    while(e.hasMoreElements()) {
	                        String existingStr = (String)e.nextElement();
	                        Integer existingInt = new Integer(existingStr);
	                        if (newInt.compareTo(existingInt) == 0) {
	                            return Return;
	                        }
	                        if (newInt.compareTo(existingInt) < 0) {
	                        	if (this.clsentDATA_COLUMNS == null)
	                        		this.clsentDATA_COLUMNS = new Vector();
	                        	// The insert happens at the position of the first larger entry,
	                        	// which keeps the list ascending.
	                        	this.clsentDATA_COLUMNS.add(i, newInt.toString());
	                            return Return;
	                        }
	                        i++;
	                    }
	                    // Reached only when the value is larger than every cached entry.
	                    this.clsentDATA_COLUMNS.addElement(newInt.toString());
	        			send = true;
            		}
            	}
                break;
            case ParamsValues.A_DATA_TYPES:
            	dataType.removeAllElements();
            	// Blank text empties the cache and sends only when a cache exists; other text is
            	// appended and sent.
            	if (value.trim().length() == 0) {
            		if (clsentDATA_TYPES != null) {
                        clsentDATA_TYPES.removeAllElements();
            			send = true;
            		}
            	} else {
            		if (clsentDATA_TYPES == null) 
            			clsentDATA_TYPES = new Vector();
                    // Each single type is appended, so the cache holds every type sent since the
                    // last blank value.
                    clsentDATA_TYPES.addElement(value);
        			send = true;
            	}
                break;
            case ParamsValues.A_DISPLAY_COLUMNS:
            	// A numeric value empties the pending display columns and is sent as an int. Text
            	// that is not a number is neither sent nor clears the vector.
            	if (!error) {
                    this.displayColumns.removeAllElements();
                	sendint = true;
            	}
                break;
            case ParamsValues.A_MASS_UPDATE:
            	// MASS-UPDATE, NUM-COL-HEADINGS, NUM-ROWS and VPADDING are sent only when the
            	// number differs from the cache, which starts at -1, or at -99 for NUM-ROWS.
            	if (!error && (this.clsentMASS_UPDATE != intValue)) {
                    this.clsentMASS_UPDATE = intValue;
            		sendint = true;
            	}
            	break;
            case ParamsValues.A_NUM_COL_HEADINGS:
            	if (!error && (this.clsentNUM_COL_HEADINGS != intValue)) {
                    this.clsentNUM_COL_HEADINGS = intValue;
                    sendint = true;
                }
                break;
            case ParamsValues.A_NUM_ROWS:
            	if (!error && (this.clsentNUM_ROWS != intValue)) {
                    this.clsentNUM_ROWS = intValue;
                    sendint = true;
                }
                break;
            case ParamsValues.A_ROW_BACKGROUND_COLOR_PATTERN:
            	// Each pattern case empties the pending vector, then appends a numeric value to
            	// the cache and sends it as an int; text that is not a number only empties the
            	// vector.
            	rowBackgroundColorPattern.removeAllElements();
				if (!error) {
	                if (clsentROW_BACKGROUND_COLOR_PATTERN == null) clsentROW_BACKGROUND_COLOR_PATTERN = new Vector();
	                clsentROW_BACKGROUND_COLOR_PATTERN.addElement(value);
            		sendint = true;
				}
            	break;
            case ParamsValues.A_ROW_COLOR_PATTERN:
            	rowColorPattern.removeAllElements();
				if (!error) {
	                if (clsentROW_COLOR_PATTERN == null) clsentROW_COLOR_PATTERN = new Vector();
	                clsentROW_COLOR_PATTERN.addElement(value);
            		sendint = true;
				}
                break;
            case ParamsValues.A_ROW_DIVIDERS:
            	rowdividers.removeAllElements();
            	if (!error) {
                	if (intValue == -1) {
	           			if (clsentROW_DIVIDERS != null) {
	           				clsentROW_DIVIDERS = null;
	               			sendint = true;
	           			}
        			} else {
		                if (clsentROW_DIVIDERS == null) 
		                	clsentROW_DIVIDERS = new Vector();
		                clsentROW_DIVIDERS.addElement(value);
	            		sendint = true;
            		}
            	}
                break;
            case ParamsValues.A_ROW_FOREGROUND_COLOR_PATTERN:
            	rowForegroundColorPattern.removeAllElements();
				if (!error) {
	                if (clsentROW_FOREGROUND_COLOR_PATTERN == null) clsentROW_FOREGROUND_COLOR_PATTERN = new Vector();
	                clsentROW_FOREGROUND_COLOR_PATTERN.addElement(value);
            		sendint = true;
				}
                break;
            case ParamsValues.A_SEPARATION:
            	separation.removeAllElements();
            	if (!error) {
                	if (intValue == -1) {
	           			if (clsentSEPARATION != null) {
	           				clsentSEPARATION = null;
	               			sendint = true;
	           			}
        			} else {
		                if (clsentSEPARATION == null) 
		                	clsentSEPARATION = new Vector();
		                clsentSEPARATION.addElement(value);
	            		sendint = true;
            		}
            	}
                break;
            case ParamsValues.A_VPADDING:
            	if (!error && (this.clsentVPADDING != intValue)) {
                    this.clsentVPADDING = intValue;
            		sendint = true;
            	}
            	break;
            default:
            	send = true;
                break;
            }
		
		// The int form is used only when sendint is set and there is no giving item. With a giving
		// item, the text and length go to the parent instead.
		if (send || sendint) {
			propsent = true;
			// Returns the parent's answer directly, unlike the array form.
			if (sendint && !haveGiving)
				return super.controlPeersetProp(key, intValue);
			else 
				return super.controlPeersetProp(key, value, length, haveGiving);
		}
		else
			return Return;
	}
	
	/**
	 * These keys are answered from the cache, with defaults while nothing has been sent. The
	 * defaults are 3 for CURSOR-FRAME-WIDTH, 0 for NUM-COL-HEADINGS, NUM-ROWS and MASS-UPDATE, 50
	 * for VPADDING, and an empty string for SEARCH-OPTIONS. Other keys go to the parent.
	 */
	public String controlPeergetProp(int key) throws IOException {
		String Return = "0";
		switch (key) {
		case ParamsValues.A_CURSOR_FRAME_WIDTH:
	        if (this.clsentCURSOR_FRAME_WIDTH == -1)
	            Return = String.valueOf(3);
	        else
	            Return = String.valueOf(this.clsentCURSOR_FRAME_WIDTH);
			break;
		case ParamsValues.A_NUM_COL_HEADINGS:
			if (this.clsentNUM_COL_HEADINGS == -1)
				Return = String.valueOf(0); // default
            else
    			Return = String.valueOf(this.clsentNUM_COL_HEADINGS);
            break;
		case ParamsValues.A_NUM_ROWS:
			if (this.clsentNUM_ROWS == -99)
				Return = String.valueOf(0); // default
            else
    			Return = String.valueOf(this.clsentNUM_ROWS);
			break;
		case ParamsValues.A_VPADDING:
	        if (this.clsentVPADDING == -1)
	            Return = String.valueOf(50);
	        else
	            Return = String.valueOf(this.clsentVPADDING);
			break;
		case ParamsValues.A_MASS_UPDATE:
            if (this.clsentMASS_UPDATE == -1)
            	Return = String.valueOf(0);
            else
    			Return = String.valueOf(this.clsentMASS_UPDATE);
            break;
		case ParamsValues.A_SEARCH_OPTIONS:
			if (this.clsentSEARCH_OPTIONS == null)
            	Return = "";
            else
    			Return = new String(this.clsentSEARCH_OPTIONS);
            break;
		default:
			Return = super.controlPeergetProp(key);
			break;
		}
		return Return;
	}

	/**
	 * Clears every cache after the parent's destroy, so later values are compared against empty
	 * caches and sent again.
	 */
	public void destroy() {
		super.destroy();
		clsentDATA_COLUMNS = null;
		clsentDATA_TYPES = null;
        clsentROW_COLOR_PATTERN = null;
        clsentROW_BACKGROUND_COLOR_PATTERN = null;
        clsentROW_FOREGROUND_COLOR_PATTERN = null;
        clsentALIGNMENT = null;
		clsentSEPARATION = null;
		clsentCOLUMN_DIVIDERS = null;
		clsentROW_DIVIDERS = null;
		// Set to -1, which controlPeergetProp reports as the default 3 and which makes any later
		// width differ from the cache.
		clsentCURSOR_FRAME_WIDTH = -1;
		clsentMASS_UPDATE = -1;
		clsentNUM_COL_HEADINGS = -1;
		clsentNUM_ROWS = -1;
        clsentSEARCH_OPTIONS = null;
		clsentVPADDING = -1;
	}

    public BaseGUIControl setAuto( boolean bool )
    {
        super.setAuto( bool );
        // The auto style is recorded as set-bit 0x4000, which matches the AUTOTERMINATE style
        // number, and only when auto is on.
        if (bool)
            styleoneset |= 0x4000;
        return this;
    }
    
	/**
	 * Lists the keys that set propmustbeload when met at declaration time; a key that
	 * loadPropKeyName cannot resolve gives false.
	 */
	protected boolean checkIfPropMustBeLoad(Object p){
		boolean Return = false;
		Integer iparam = loadPropKeyName(p);
        if(iparam == null) return Return;
		switch(iparam.intValue()){
			case ParamsValues.A_ACTION:
			case ParamsValues.A_CELL_DATA:
			case ParamsValues.A_COLUMN_HIDING:
			case ParamsValues.A_DATA_COLUMNS:
			case ParamsValues.A_DISPLAY_COLUMNS:
			case ParamsValues.A_HIDDEN_DATA:
			case ParamsValues.A_MASS_UPDATE:
			case ParamsValues.A_RECORD_DATA:
			case ParamsValues.A_RECORD_TO_ADD:
			case ParamsValues.A_RECORD_TO_DELETE:
			case ParamsValues.A_RESET_GRID:
			case ParamsValues.A_ROW_HIDING:
			case ParamsValues.A_SEARCH_OPTIONS:
			case ParamsValues.A_SEARCH_TEXT:
                Return = true; 
				break;
		}
		return Return;
	}
}
