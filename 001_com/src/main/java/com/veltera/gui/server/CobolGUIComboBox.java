/*
 * Server-side combo box control that keeps its property settings, style flags and event values
 * locally and talks to its peer only when needed. setPropLocal appends each property setting to a
 * list, and displaysetProp replays that list in order. controlPeersetProp sends bitmap number,
 * bitmap width and max text only when they differ from the cached clsent values. The drop-list
 * flag is tracked from both numeric style bits and style names. Termination and exception values
 * decide which event record controlClicked builds, and destroy resets the caches so the next peer
 * receives every value again.
 */
package com.veltera.gui.server;

import com.veltera.gui.ParamsValues;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.FileImage;
import com.veltera.rts.GuiDef;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.IObjectVar;
import com.veltera.rts.IPicNumEdit;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.UserHandles;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class CobolGUIComboBox extends PlainTextControl 
{
    public final String rcsid = "$Id: CobolGUIComboBox.java,v 1.28 2008/05/29 08:19:59 jdoe Exp $";
    /**
     * Set through componentsetProp and read back by controlPeergetProp; a positive value makes
     * controlClicked route clicks through parentWindow.tubo, unless exceptionValue is also
     * positive.
     */
    int terminationValue = 0; 
    /**
     * A positive value makes controlClicked return a W_EVENT record carrying the event data, and
     * it takes precedence over terminationValue.
     */
    int exceptionValue = 0;
    /**
     * Holds the variable given for BITMAP-HANDLE; componentDisplayProp resolves it later, either
     * from its object id or through UserHandles for a numeric handle.
     */
    ICobolVar bitmapHandle;
    FileImage bitmapHandleFim;
	
    /**
     * PropElements in the order they were set; displaysetProp replays them in that order, and
     * deleteProperties drops them by operation time.
     */
    private Vector vectorControlProperties = new Vector();

    private boolean dropListStyle;
	
    /**
     * Values last sent to the peer, where -1 (or null) means nothing has been sent yet; they let
     * repeated settings be skipped.
     */
    private FileImage   clsentFIM           = null;
    private int         clsentBITMAP_HANDLE = -1;
    private int         clsentBITMAP_NUMBER = -1;
    private int         clsentBITMAP_WIDTH  = -1;
    private int         clsentMAX_TEXT      = -1;
    
    /**
     * The order matters, because getPropName reads this list by position 1 to 6.
     */
    static final Vector comboBoxPropertiesWords = new Vector();
    
	static
	{
		comboBoxPropertiesWords.addElement("MASS-UPDATE");
		comboBoxPropertiesWords.addElement("MAX-TEXT");
		comboBoxPropertiesWords.addElement("INSERTION-INDEX");
		comboBoxPropertiesWords.addElement("ITEM-TO-ADD");
		comboBoxPropertiesWords.addElement("RESET-LIST");
		comboBoxPropertiesWords.addElement("ITEM-TO-DELETE");
	}
	
    public CobolGUIComboBox(
    String n,
    ICobolVar parent,	
    CobolGUIEnvironment env)
    {
        super(n,parent,env);
        controlPeerType = COMBO_BOX;
        isInputField    = true;
        isEventGenerator = true;
    }
	
    protected  void componentDisplayProp() throws IOException
    {
        FileImage fim = null;
        Object id = null;
        // An object variable yields its object id and a numeric one is looked up in UserHandles;
        // with no handle, a FileImage is fetched from VelteraSystem once and cached in
        // bitmapHandleFim.
        if (bitmapHandle != null) {
            if (bitmapHandle instanceof IObjectVar) {
                id = bitmapHandle.getOId();
            } else if (bitmapHandle instanceof INumericVar) {
                id = UserHandles.getId(bitmapHandle.toint());
            }
        } else {
            if (bitmapHandleFim == null) {
                fim = (FileImage)VelteraSystem.get(FileImage.class);
                bitmapHandleFim = fim;
            } else {
                fim = bitmapHandleFim;
            }
        }
        // A resolved id is used only when it really is a FileImage; any other object leaves fim
        // null, so no image is sent.
        if (id instanceof FileImage) {
            fim = (FileImage)id;
        } 
        // The image is sent only when the FileImage object or its image id differs from what was
        // last sent, so repeated displays make no extra peer calls.
        if (fim != null && (fim != clsentFIM || clsentBITMAP_HANDLE != fim.getImageId()))
        {
            clsentFIM            = fim;
            clsentBITMAP_HANDLE  = fim.getImageId();
            controlPeersetImage(clsentBITMAP_HANDLE,1);
        } 
   }
	
    protected String componentsetProp(int key, String[] values, boolean haveGiving)
    {
        // If the peer call throws an IOException, handleIOException is called and "0" is returned.
        String result = "0";
        try {
            result = controlPeersetProp(key, values, haveGiving);
        } catch (IOException ioe) {
            ScreenUtility.handleIOException(ioe);
        }
        return result;
    }
    
    protected String componentsetProp(int key, ICobolVar valCV, int length, boolean haveGiving)
    {
        String result = "0";
        try {
            // Termination and exception values never reach the peer here: each is stored, bit
            // 0x100 is set in styleoneset, and "1" is returned.
            if (key == ParamsValues.A_TERMINATION_VALUE) {
                terminationValue = valCV.toint();
                styleoneset |= 0x100;
                result = "1";
	    } else if (key == ParamsValues.A_EXCEPTION_VALUE) {
                exceptionValue = valCV.toint();
                styleoneset |= 0x100;
                result = "1";		
            } else if (key == ParamsValues.A_BITMAP_HANDLE) { 
                bitmapHandle = valCV;
                result = "1";
            } else if (key == ParamsValues.A_ITEM_TO_ADD) {
                // A numeric-edited value is passed as trimmed text to this class's String
                // overload, where ITEM-TO-ADD falls to the default case and is sent as text.
                if (valCV instanceof IPicNumEdit)
                    result = controlPeersetProp(key, valCV.toString().trim(), length, haveGiving);
                else
                    result = controlPeersetProp(key, valCV, length, haveGiving);
            } else {
                result = controlPeersetProp(key, valCV, length, haveGiving);
            }
        } catch (IOException ioe) {
            ScreenUtility.handleIOException(ioe);
        }
        return result;
    }
    
    protected void componentsetStyle() 
    {
        // Bit 4 is the same value that getStyleNumber gives for DROP-LIST.
        if ((styleoneset & 4) == 4) {
            dropListStyle = true;
        }
    }
    
    protected void componentunsetStyle()
    {
        if ((styleoneunset & 4) == 4) {
            dropListStyle = false;
        }
    }
    
    protected void componentsetStyle(String style) throws IOException
    {
        if (style.equalsIgnoreCase("DROP-LIST")) {
            dropListStyle = true;
        }
        controlPeersetStyle(style);
    }
    
    protected void componentunsetStyle(String style) throws IOException
    { 
        if (style.equalsIgnoreCase("DROP-LIST")) {
            dropListStyle = false;
        }	 
        controlPeerunsetStyle(style);
    }
    
    boolean isDropList() {
        return dropListStyle;
    }


    protected int getExceptionValue()
    {
        return exceptionValue;
    }
	
    protected String getPropName(int propId)
    {
        String result = "";
        // map the property id onto a position in comboBoxPropertiesWords
        if(propId <= 5)
            propId -= 2;
        // Example: 4097 becomes 4 and yields ITEM-TO-ADD, and 3 becomes 1 and yields MASS-UPDATE;
        // ids from 7 to 4096 stay above the list size and return the empty string.
        if(propId >= 4097) 
            propId -= 4093;
        // Positions up to the list size, including ITEM-TO-DELETE at position 6, are returned by
        // this mapping.
        if (propId <= comboBoxPropertiesWords.size())
            result = (String)comboBoxPropertiesWords.elementAt(propId - 1);
        return result;
    }
    protected String[] getStyleName(int style) 
    {
        return super.getStyleName(style);
    }
    /**
     * Names are compared case-insensitively and map to single style bits; any other name is
     * resolved by the superclass.
     */
    protected int getStyleNumber(String s) 
    {	
        if (s.equalsIgnoreCase("UNSORTED"))
            return 1;
        if (s.equalsIgnoreCase("DROP-DOWN"))
            return 0;
        if (s.equalsIgnoreCase("STATIC-LIST"))
            return 2;
        if (s.equalsIgnoreCase("DROP-LIST"))
            return 4;
        if(s.equalsIgnoreCase("BOX"))
            return 8;
        if(s.equalsIgnoreCase("NO-BOX"))
            return 16;
        if(s.equalsIgnoreCase("NOTIFY-DBLCLICK"))
            return 256;
        if(s.equalsIgnoreCase("NOTIFY-SELCHANGE"))
            return 512;
        if(s.equalsIgnoreCase("UPPER"))
            return 2048;
        if(s.equalsIgnoreCase("LOWER"))
            return 4096;
        if(s.equalsIgnoreCase("NO-AUTOSEL"))
            return 8192;
        return super.getStyleNumber(s);
    }

    protected int getTerminationValue()
    {
        return terminationValue;
    }
		
    public CobolRecordAccept controlClicked (CobolRecordAccept rra) 
    {
        CobolRecordAccept result = null;
        // Event data 2 is narrowed to a short before it is placed in the records built below.
        short eventdata1 = (short)rra.getEventData2();
        if (exceptionValue > 0) {
            result = new CobolRecordAccept (5, GuiDef.W_EVENT, 
                                            5, this, eventdata1, 0, true, true);
        } else { 
            if (terminationValue > 0) {
                // With only a termination value set, a record built with the event data is passed
                // to parentWindow.tubo together with terminationValue, and the result of tubo is
                // returned.
                result = parentWindow.tubo (9, this, true, 
                                            new CobolRecordAccept (5,
                                                                   96, 5, this, eventdata1, 0,
                                                                   false, false),
                                            terminationValue, true, false);
            } else {
                result = new CobolRecordAccept (5, GuiDef.W_EVENT, 
                                                5, this, true, true);
            }
        }
        return result;
    }
    
    protected void initialize() {
        super.initialize();
    }

    protected void setPropLocal(Object k, Object v, boolean t, Object l, Object g)
    {
		
        // During declaration time, once any property needing load has been seen, propmustbeload
        // stays true and later keys are not checked.
        if (getOperationTime() == DECLARATION_TIME && !propmustbeload)
            propmustbeload = checkIfPropMustBeLoad(k);
			
        PropElement pe = new PropElement(getOperationTime(), k, v, t, l, g);
        // The cached length and giving values are cleared after each recorded setting, so they do
        // not carry over to the next one.
        lastPropLength = null;
        lastPropGiving = null;
        vectorControlProperties.add(pe);
    }
	
    protected void setPropLocal(ICobolVar ks, ICobolVar sC, ICobolVar eS, Object k, Object v, boolean t, Object l, Object g)
    {
        PropElement pe = new PropElement(ks, sC, eS, getOperationTime(), k, v, t, l, g);
        lastPropLength = null;
        lastPropGiving = null;
        vectorControlProperties.add(pe);
    }
	
    protected void displaysetProp() throws IOException
    {
        Enumeration e = vectorControlProperties.elements();
        while(e.hasMoreElements())
        {
            PropElement ctl = (PropElement)e.nextElement();
            super.displaysetProp(ctl);
        }
    }
	
    void deleteProperties(int time) 
    {
        for(int i = 0; i < vectorControlProperties.size(); i++)
        {
            PropElement ctl = (PropElement)vectorControlProperties.elementAt(i);
            if(ctl.getOpTim() == time)
            {
                vectorControlProperties.remove(i);
                // Stepping back after a removal makes the loop check the element that moved into
                // position i.
                i--;
            }
        }
    }
    String controlPeersetProp(int key, String value, int length, boolean haveGiving)
        throws IOException 
    {	
	// The value is parsed as an int first; an unparsable value marks error, and integer-only keys
	// are then dropped with "0" returned.
	boolean send    = false;
	boolean sendint = false;
	int     intValue = 0;
	boolean error   = false;
	    
	try {
	    intValue = Integer.parseInt(value);
	} catch (NumberFormatException e) {
	    error = true;
	}
	switch(key)
	{
	case ParamsValues.A_BITMAP_HANDLE: {
	    break;
	}
	case ParamsValues.A_BITMAP_NUMBER: {
	    // Example: setting MAX-TEXT to "30" twice sends it the first time and returns "0" the
	    // second time, because clsentMAX_TEXT already holds 30.
	    if (!error && clsentBITMAP_NUMBER != intValue) {
		clsentBITMAP_NUMBER = intValue;
		sendint = true;
	    }
	    break;
	}
	case ParamsValues.A_BITMAP_WIDTH: {
	    if (!error && clsentBITMAP_WIDTH != intValue) {
		clsentBITMAP_WIDTH = intValue;
		sendint = true;
	    }	
	    break;
	}
	case ParamsValues.A_INSERTION_INDEX:	
	case ParamsValues.A_ITEM:
	case ParamsValues.A_ITEM_TO_DELETE:
	case ParamsValues.A_QUERY_INDEX: {
	    if (!error) {
		sendint = true;
	    }
	    break;
	}
	case ParamsValues.A_MAX_TEXT : {
	    if (!error && clsentMAX_TEXT != intValue) {
		clsentMAX_TEXT = intValue;
		sendint = true;
	    }
	    break;
	}
	case ParamsValues.A_RESET_LIST: {
	    if (!error) {
		// A positive reset also clears strValue before the reset is sent.
		if (intValue > 0) {
		    strValue = "";
		}
		sendint = true;
	    }
	    break;
	}	
	default : send = true;
	}
	// BITMAP-HANDLE, an unchanged cached value, or an unparsable number sets neither flag, so
	// nothing is sent.
	if (!send && !sendint)
	    return "0";
	// The integer form is used only without GIVING; otherwise the original string goes to the
	// superclass.
	if (sendint && !haveGiving) {
	    return super.controlPeersetProp(key, intValue);
	} else {
	    return super.controlPeersetProp(key, value, length, haveGiving);
	}
    }
	    
    public String controlPeergetProp(int key) throws IOException
    {
        String result = "0";
        switch(key)
        {
        case ParamsValues.A_BITMAP_WIDTH : {
            // Reports 16 until a bitmap width has been sent.
            if (clsentBITMAP_WIDTH == -1) {
                result = String.valueOf(16);
            } else {
                result = String.valueOf(clsentBITMAP_WIDTH);
            }
            break;
        }
        case ParamsValues.A_EXCEPTION_VALUE:
        {	
            result = String.valueOf(exceptionValue);
            break;
        }
        case ParamsValues.A_TERMINATION_VALUE:
        {	
            result = String.valueOf(terminationValue);
            break;
        }
        default :
            result = super.controlPeergetProp(key);
        }
        return result;
    }

    public void destroy()
    {
        super.destroy();
        // Resetting the caches makes the next peer receive every value again, instead of skipping
        // values equal to ones sent before.
        clsentFIM            = null;
        clsentBITMAP_HANDLE  = -1;
        clsentBITMAP_NUMBER  = -1;
        clsentBITMAP_WIDTH   = -1;
        clsentMAX_TEXT       = -1;
    }

    protected boolean checkIfPropMustBeLoad(Object p)
    {
        boolean result = false;
        // A key whose name gives no id from loadPropKeyName is never marked as needing load.
        Integer iparam = loadPropKeyName(p);
        if(iparam == null)
            return result;
        switch (iparam.intValue()) {
        case ParamsValues.A_BITMAP_HANDLE:
        case ParamsValues.A_BITMAP_NUMBER:
        case ParamsValues.A_BITMAP_WIDTH:
        case ParamsValues.A_ITEM_TO_ADD:
        case ParamsValues.A_ITEM_TO_DELETE:
        case ParamsValues.A_MASS_UPDATE:
        case ParamsValues.A_QUERY_INDEX:
        case ParamsValues.A_RESET_LIST:
        case ParamsValues.A_SELECTION_INDEX: {
            result = true;
            break;
        }
        }
        return result;
    }

}
