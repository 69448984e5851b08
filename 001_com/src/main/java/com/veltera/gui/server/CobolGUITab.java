/*
 * A tab control built on PlainTextControl that records each property set, stamped with its
 * operation time, in its own list and replays the list through the base class on display. A bitmap
 * handle is only remembered when it is set; it is turned into an image when properties are
 * displayed, followed by a display-prop request when parameters are being loaded. Adding,
 * resetting or deleting tabs during declaration marks the control's properties as needing to be
 * loaded. A click event of type 17 is passed to the parent window as a new accept record naming
 * this tab.
 */
package com.veltera.gui.server;

import com.veltera.gui.ParamVElement;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.CobValue;
import com.veltera.rts.FileImage;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.IObjectVar;
import com.veltera.rts.UserHandles;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CobolGUITab extends PlainTextControl
{
    public final String rcsid = "$Id: CobolGUITab.java,v 1.24 2008/09/17 13:31:31 asmith Exp $";

    /**
     * Last bitmap handle set, which is either an object variable or a numeric user handle; null
     * until one is set.
     */
    ICobolVar bitmapHandle = null;
    
    /**
     * Property sets queued in the order they were made, each carrying its operation time.
     */
    private Vector vectorControlProperties = new Vector();
    
    /**
     * Maps property ids to their names for getPropName; the tab-list operations use 0x1001 to
     * 0x1003, which equal TP_TAB_TO_ADD, TP_RESET_TABS and TP_TAB_TO_DELETE.
     */
    private static final Hashtable propIdxs = new Hashtable();
    public static final int TP_BITMAP_HANDLE = 1;
    public static final int TP_BITMAP_WIDTH = 2;
    public static final int TP_BITMAP_NUMBER = 3;
    public static final int TP_TAB_TO_ADD = 4097;
    public static final int TP_RESET_TABS = 4098;
    public static final int TP_TAB_TO_DELETE = 4099;
    public static final int TP_TAB_INDEX = 4;
    public static final int TP_TAB_TEXT = 5;
    public static final int TP_INSERTION_INDEX = 6;
    public static final int TP_TAB_ENABLED = 7;
    static {
    	propIdxs.put(new Integer(1), "BITMAP-HANDLE");
    	propIdxs.put(new Integer(2), "BITMAP-WIDTH");
    	propIdxs.put(new Integer(3), "BITMAP-NUMBER");
    	propIdxs.put(new Integer(0x1001), "TAB-TO-ADD");
    	propIdxs.put(new Integer(0x1002), "RESET-TABS");
    	propIdxs.put(new Integer(0x1003), "TAB-TO-DELETE");
    	propIdxs.put(new Integer(4), "TAB-INDEX");
    	propIdxs.put(new Integer(5), "TAB-TEXT");
    	propIdxs.put(new Integer(6), "INSERTION-INDEX");
    	propIdxs.put(new Integer(7), "TAB-ENABLED");
    }
    
    public CobolGUITab(String n, ICobolVar parent, CobolGUIEnvironment env) {
        super(n, parent, env);
        controlPeerType = TAB;
        isInputField = true;
        isEventGenerator = true;
    }

    /**
     * A handle that does not resolve to a FileImage sends no image at all; the display-prop step
     * runs in every case, and an IOException from either call is handled here rather than thrown.
     */
    protected void componentDisplayProp() throws IOException {
        try {
            if(bitmapHandle != null) {
                FileImage fim = null;
                Object id = null;
                if(bitmapHandle instanceof IObjectVar) {
                    id = bitmapHandle.getOId();
                } else if(bitmapHandle instanceof INumericVar) {
                    id = UserHandles.getId(bitmapHandle.toint());
                }
                if(id instanceof FileImage) {
                    fim = (FileImage)id;
                }
                if(fim != null) {
                    controlPeersetImage(fim.getImageId(), 1);
                }
            }
            controlPeerdisplayProp();
        } catch(IOException ioe) {
            ScreenUtility.handleIOException(ioe);
        }
    }
    
    protected String componentsetProp(int key, String[] values, boolean haveGiving) {
        try {
            return controlPeersetProp(key, values, haveGiving);
        } catch(IOException ioe) {
            // After the error is handled, "0" is reported.
            ScreenUtility.handleIOException(ioe);
            return "0";
        }
    }
    
    protected String componentsetProp(int key, ICobolVar valCV, int length, boolean haveGiving) {
        String result = "0";
        try {
            // the bitmap handle is kept and applied on display
            if(key == ParamsValues.A_BITMAP_HANDLE) {
                bitmapHandle = valCV;			
                // Nothing is sent at this point; the reported result is "1".
                result = "1";
            } else {
                result = controlPeersetProp(key, valCV, length, haveGiving);
            }
        } catch(IOException ioe) {
            ScreenUtility.handleIOException(ioe);
        }
        return result;
    }
    
    protected void componentsetStyle(String style) throws IOException {
        controlPeersetStyle(style);
    }
    
    protected int getExceptionValue() {
        return 0;
    }
    
    /**
     * Looks the id up in propIdxs, so 4097 gives TAB-TO-ADD; an unknown id gives an empty string
     * rather than null.
     */
    protected String getPropName(int propId) {
    	String result = (String)propIdxs.get(new Integer(propId));
    	if(result == null) result = "";
        return result;
    }
    
    protected String[] getStyleName(int style) {
        return super.getStyleName(style);
    }
    
    /**
     * Each tab style has its own power-of-two bit so styles can be OR-ed together; for example,
     * MULTILINE with BOTTOM gives 17. Names are matched without regard to case, and others go to
     * the base class.
     */
    protected int getStyleNumber(String s) {
        if((s.equalsIgnoreCase("MULTILINE")) ) {
            return 1;
        } else if(s.equalsIgnoreCase("BUTTONS")) {
            return 2;
        } else if(s.equalsIgnoreCase("FIXED-WIDTH")) {
            return 4;
        } else if(s.equalsIgnoreCase("VERTICAL")) {
            return 8;
        } else if(s.equalsIgnoreCase("BOTTOM")) {
            return 16;
        } else if(s.equalsIgnoreCase("TEXT-NOROTATE")) {
            return 512;
        } else {
            return super.getStyleNumber(s);
        }
    }
    
    protected int getTerminationValue() {
        return 0;
    }

    protected void initialize() {
        super.initialize();
    }

    /**
     * During declaration time, once any property is found to be a tab add, reset or delete,
     * propmustbeload stays true and later sets skip the check; the set is queued whether or not it
     * matches.
     */
    protected void setPropLocal(Object k, Object v, boolean t, Object l, Object g)
	{
		if(getOperationTime() == DECLARATION_TIME && !propmustbeload)
		{
			propmustbeload = checkIfPropMustBeLoad(k); 
		}
		BaseGUIControl.PropElement pe = new BaseGUIControl.PropElement(getOperationTime(), k, v, t, l, g);
		lastPropLength = null;
        lastPropGiving = null;
		vectorControlProperties.add(pe);
	}
	

	/**
	 * Unlike the overload above, this one does not check whether the property needs loading.
	 */
	protected void setPropLocal(ICobolVar ks, ICobolVar sC, ICobolVar eS, Object k, Object v, boolean t, Object l, Object g)
	{
		BaseGUIControl.PropElement pe = new BaseGUIControl.PropElement(ks, sC, eS, getOperationTime(), k, v, t, l, g);
		lastPropLength = null;
        lastPropGiving = null;
		vectorControlProperties.add(pe);
	}

	protected void displaysetProp() throws IOException
	{
		for(Enumeration e = vectorControlProperties.elements(); e.hasMoreElements(); )
		{
			BaseGUIControl.PropElement ctl = (BaseGUIControl.PropElement)e.nextElement();

			super.displaysetProp(ctl);
		}
	}

	/**
	 * The index advances only when the entry stays, since a removal shifts the next entry into
	 * position i; every entry with the given time is removed.
	 */
	void deleteProperties(int time)
	{
		for(int i = 0; i < vectorControlProperties.size(); )
		{
			BaseGUIControl.PropElement ctl = (BaseGUIControl.PropElement)vectorControlProperties.elementAt(i);
			if(ctl.getOpTim() == time)
			{
				vectorControlProperties.remove(i);
			}
			else
			{
			    ++i;
			}
		}
	}

    /**
     * Nothing is sent when valuateValue returns null.
     */
    public void displaysetValue(CobValue picture) throws IOException {
        String v = valuateValue(picture);
        if(v != null) {
            controlPeersetValue(v);
        }
    }
    
    /**
     * Gaining focus produces no accept record.
     */
    public CobolRecordAccept controlFocusGained(CobolRecordAccept cra) {
        return null;
    }
    
    public CobolRecordAccept controlClicked(CobolRecordAccept cra) {
        CobolRecordAccept result = null;
        short eventdata1 = (short)cra.getEventData2();
        int eventdata2 = cra.getEventData1();
        // Only event type 17 yields a record; for any other type, null is returned.
        if(cra.getEventType() == 17) {
            // The new record carries this control, event data 2 narrowed to short as its first
            // data value and event data 1 as its second; it is passed along with the parent's
            // active control, and tubo's return value becomes the result.
            result = parentWindow.tubo(11, parentWindow.getActiveControl(), true,
            			new CobolRecordAccept(5,
                                   96,
                                   7,
                                   this,
                                   eventdata1,
                                   eventdata2,
                                   false,
                                   false,
                                   true
                                   ),
                           96,
                           false,
                           false);
        }
        return result;
    }
    

    /**
     * When parameters are not being loaded, no request is queued and a message is printed to
     * standard output.
     */
    void controlPeerdisplayProp() throws IOException {
        if(loadparams){
            paramCS.addElement(new ParamVElement(ParamsValues.P_C_DISPLAY_PROP));
        } else {
            System.out.println("ATTENZIONE controlPeer.displayProp();");
        }
    }

    String controlPeersetProp(int key, String value, int length, boolean haveGiving) throws IOException {
        // A giving item bypasses parsing, so the value goes out in string form for every key.
        if(haveGiving){
            return super.controlPeersetProp(key, value, length, haveGiving);
        }
        boolean send = false;
        boolean sendint = false;
        int intValue = 0;
        boolean error = false;
        try {
            // The float is cast to int, which drops any fraction, so "2.9" gives tab index 2; a
            // non-number on one of the integer keys below sends nothing and returns "0".
            intValue = (int)Float.parseFloat(value);
        } catch (NumberFormatException e) {
            error = true;
        }
        switch(key) {
        // TAB-TO-ADD is not in this list, so it is always forwarded as a string.
        case ParamsValues.A_BITMAP_NUMBER:
        case ParamsValues.A_BITMAP_WIDTH:
        case ParamsValues.A_INSERTION_INDEX:
        case ParamsValues.A_RESET_TABS:
        case ParamsValues.A_TAB_INDEX:
        case ParamsValues.A_TAB_TO_DELETE:
        case ParamsValues.A_TAB_ENABLED:
            if(!error) {
                sendint = true;
            }
            break;
        default:
            send = true;
            break;
        }
        if(send || sendint) {
            if(sendint && !haveGiving) {
                return super.controlPeersetProp(key, intValue);
            } 
            else {
                return super.controlPeersetProp(key, value, length, haveGiving);
            }
        }
        else {
            return "0";
        }
    }
    
    /**
     * loadPropKeyName turns the property key into an id; a key it cannot map yields null, and so
     * false.
     */
    protected boolean checkIfPropMustBeLoad(Object p) {
        boolean result = false;
        Integer iparam = loadPropKeyName(p);
        if(iparam == null)
            return result;
        
        switch(iparam.intValue()) {
        case ParamsValues.A_RESET_TABS:
        case ParamsValues.A_TAB_TO_ADD:
        case ParamsValues.A_TAB_TO_DELETE:
            result = true;
            break;
        }
        return result;
    }
}
