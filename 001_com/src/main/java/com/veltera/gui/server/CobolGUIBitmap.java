/*
 * Implements the server side of a bitmap control that shows an image held by a FileImage. The
 * program supplies the image through a handle property, which is stored locally and not sent. At
 * display time the handle is resolved to a FileImage, and the image id is sent only when the image
 * or its id differs from the last one sent. Numeric bitmap properties such as the frame number,
 * range, timer and transparent color are sent only when they change. Their last sent values also
 * answer getProp, and a display request is queued only when something was sent.
 */
package com.veltera.gui.server;

import com.veltera.gui.ParamVElement;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.Factory;
import com.veltera.rts.FileImage;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.INumericVar;
import com.veltera.rts.IObjectVar;
import com.veltera.rts.VelteraModule;
import com.veltera.rts.UserHandles;

import java.io.IOException;
import java.util.Vector;

public class CobolGUIBitmap extends BaseGUIControl {

    /** Version id. */
    public final String rcsid = "$Id: CobolGUIBitmap.java,v 1.12 2008/05/28 10:39:58 dev2 Exp $";
	
    /**
     * Set by componentsetProp under A_BITMAP_HANDLE; it may be an object variable or a numeric
     * user handle and is resolved only at display time.
     */
    ICobolVar bitmapHandle = null;

    /**
     * Last values sent to the client, with -1 meaning never sent; destroy restores these defaults.
     */
    private FileImage clsentFIM = null;
    private int clsentIMAGE_ID = -1;
    private int clsentBITMAP_HANDLE = -1;
    private int clsentBITMAP_NUMBER = -1;
    private int clsentBITMAP_START = -1;
    private int clsentBITMAP_END = -1;
    private int clsentBITMAP_TIMER = -1;
    private int clsentTRANSPARENT_COLOR = -1;
    private boolean propsent;
	
    /**
     * Position in this list is the property id minus one, so id 1 is BITMAP-NUMBER and id 5 is
     * BITMAP-TIMER.
     */
    static final Vector bitmapPropertiesWords = new Vector();
    static
    {
	bitmapPropertiesWords.addElement("BITMAP-NUMBER");
	bitmapPropertiesWords.addElement("BITMAP-HANDLE");	
	bitmapPropertiesWords.addElement("BITMAP-START");
	bitmapPropertiesWords.addElement("BITMAP-END");	
	bitmapPropertiesWords.addElement("BITMAP-TIMER");
    }

    /**
     * Does nothing until a handle is set or while the handle does not resolve to a FileImage.
     */
    protected void componentDisplayProp() throws IOException
    {
    	if (bitmapHandle != null) {

		FileImage fim = null;
		Object id = null;
		// An object variable gives its object id directly, and a numeric variable is looked up as
		// a user handle; any other result leaves fim null.
		if (bitmapHandle instanceof IObjectVar) {
		    id = bitmapHandle.getOId();
		} else if (bitmapHandle instanceof INumericVar) {
		    id = UserHandles.getId(bitmapHandle.toint());
		}
		if (id instanceof FileImage) {
		    fim = (FileImage) id;
		}
		if (fim != null) {
		    try {

				// The image is resent when the FileImage is a different object, or when the same
				// object now reports a different image id.
				if (fim != clsentFIM
					|| fim.getImageId() != clsentIMAGE_ID) {
				    
				    clsentIMAGE_ID = fim.getImageId();
				    clsentBITMAP_HANDLE = bitmapHandle.toint();
				    clsentFIM = fim;
				    // Invia l'imageId al client
				    controlPeersetImage(clsentIMAGE_ID,1);
					propsent = true;
				}
				// Reached only after a FileImage was resolved, so pending integer properties are
				// flushed only once an image exists.
				controlPeerdisplayProp();
		
		    } catch (IOException ex) {
		    	ScreenUtility.handleIOException(ex);
		    }
		}
    	}
    }

    /**
     * Array-valued properties are not supported by this control and are reported as not set.
     */
    protected String componentsetProp(int key,String[] value,boolean haveGiving)
    {
		return "0";
    }

    protected String componentsetProp(int key,ICobolVar valCV,int length, boolean haveGiving)
    {
		String Return = "0";
		try
		{
			// The handle variable itself is kept, not its current value, so later changes to it
			// are picked up at the next display.
			if (key == ParamsValues.A_BITMAP_HANDLE)
			{
				bitmapHandle = valCV;
				Return = "1";
			}
			else
			{
				Return = controlPeersetProp(key,valCV,length, haveGiving);
			}
		}
		catch (IOException ex)
		{
			ScreenUtility.handleIOException(ex);
		}
		return Return;
    }

    protected void componentsetStyle(String style)
	throws IOException
    {
    }

    protected void componentsetStyle()
    {
    }

    protected int getExceptionValue()
    {
	return 0;
    }

    /**
     * Maps 1 to 5 to the names above, for example 2 gives BITMAP-HANDLE; larger ids give an empty
     * string.
     */
    protected String getPropName(int propId)
    {
	String Return = "";
        if (propId <= bitmapPropertiesWords.size()) {
			Return = (String)bitmapPropertiesWords.elementAt(propId -1);
        }
	return Return;
    }

    protected String[] getStyleName(int style)
    {
	return super.getStyleName(style);
    }

    protected int getTerminationValue()
    {
	return 0;
    }

    protected void initialize()
    {
		super.initialize();
    }

    public void destroy() 
	{
		super.destroy();

		clsentFIM = null;
		clsentIMAGE_ID = -1;
		clsentBITMAP_HANDLE = -1;
    	clsentBITMAP_NUMBER = -1;
    	clsentBITMAP_START = -1;
    	clsentBITMAP_END = -1;
    	clsentBITMAP_TIMER = -1;
    	clsentTRANSPARENT_COLOR = -1;
	}
    
    /**
     * Marked as an event generator so that the base class treats it as a source of events.
     */
    public CobolGUIBitmap(String n, ICobolVar parent, CobolGUIEnvironment env)
    {
	super(n,parent, env);
    	controlPeerType = BITMAP;
    	isEventGenerator = true;
    }

    /**
     * Besides registering the event procedure, sets HAS-EVENTS to "true" so the client is told
     * this bitmap reports events.
     */
    public BaseGUIControl setEventProc(VelteraModule prog, int start, int end, ICobolVar eS)
    {
    	super.setEventProc(prog, start, end, eS);
		setProp("HAS-EVENTS", Factory.getStrLiteral("true"));
		return this;
    }

	String controlPeersetProp(int key, String value, int length, boolean haveGiving)
	throws IOException
	{
		boolean send = false;
		boolean sendint = false;
		int intValue = 0;
		boolean error = false;
		try
		{
			// Integer.parseInt is strict, so "2.5" or " 2" sets error and such a value is not sent
			// for the integer keys below.
			intValue = Integer.parseInt(value);
		}
		catch (NumberFormatException nfe)
		{
			error = true;
		}

		switch (key)
		{
        // valori solo locali
        case ParamsValues.A_BITMAP_HANDLE:
        	// Handle values are consumed locally by componentsetProp, so nothing is sent and "0"
        	// is returned.
        	break;

        // valori da aggiornare lato client
        case ParamsValues.A_BITMAP_END:
            // Each integer key follows the same rule: cache and send only when the parsed value
            // differs from the last one sent.
            if (!error)
            {
                if (clsentBITMAP_END != intValue) {
                    clsentBITMAP_END = intValue;
                    sendint = true;
                }
            }
            break;
        case ParamsValues.A_BITMAP_NUMBER:
            if (!error)
            {
                if (clsentBITMAP_NUMBER != intValue) {
                    clsentBITMAP_NUMBER = intValue;
                    sendint = true;
                }
            }
            break;
        case ParamsValues.A_BITMAP_START:
            if (!error)
            {
                if (clsentBITMAP_START != intValue) {
                    clsentBITMAP_START = intValue;
                    sendint = true;
                }
            }
            break;
        case ParamsValues.A_BITMAP_TIMER:
            if (!error)
            {
                if (clsentBITMAP_TIMER != intValue) {
                    clsentBITMAP_TIMER = intValue;
                    sendint = true;
                }
            }
            break;
        case ParamsValues.A_TRANSPARENT_COLOR:
            if (!error)
            {
                if (clsentTRANSPARENT_COLOR != intValue) {
                    clsentTRANSPARENT_COLOR = intValue;
                    sendint = true;
                }
            }
            break;
        default:
        	send = true;
        	break;
		}
		if (send || sendint)
		{
			propsent = true;
			// Without a GIVING target, a changed integer value is sent through the integer
			// overload; otherwise the original string goes through.
			if (sendint && !haveGiving)
				return super.controlPeersetProp(key, intValue);
			return super.controlPeersetProp(key, value, length, haveGiving);
		}
		else
			return "0";
	}
	/**
	 * Reports cached values, defaulting unsent START, END and NUMBER to 1 and unsent HANDLE and
	 * TIMER to 0.
	 */
	public String controlPeergetProp(int key)
	throws IOException
	{
		String Return = "0";
		switch (key)
		{
        case ParamsValues.A_BITMAP_END:
            if (clsentBITMAP_END == -1)
                Return = String.valueOf(1);
            else
                Return = String.valueOf(clsentBITMAP_END);
            break;
        case ParamsValues.A_BITMAP_HANDLE:
            if (clsentBITMAP_HANDLE == -1)
                Return = String.valueOf(0);
            else
                Return = String.valueOf(clsentBITMAP_HANDLE);
            break;
        case ParamsValues.A_BITMAP_NUMBER:
            if (clsentBITMAP_NUMBER == -1)
                Return = String.valueOf(1);
            else
                Return = String.valueOf(clsentBITMAP_NUMBER);
            break;
        case ParamsValues.A_BITMAP_START:
            if (clsentBITMAP_START == -1)
                Return = String.valueOf(1);
            else
                Return = String.valueOf(clsentBITMAP_START);
            break;
        case ParamsValues.A_BITMAP_TIMER:
            if (clsentBITMAP_TIMER == -1)
                Return = String.valueOf(0);
            else
                Return = String.valueOf(clsentBITMAP_TIMER);
            break;
        case ParamsValues.A_TRANSPARENT_COLOR:
            // Returned without a default, so -1 is reported until a transparent color has been
            // sent.
            Return = String.valueOf(clsentTRANSPARENT_COLOR);
            break;
        default:
            Return = super.controlPeergetProp(key);
            break;
		}
		return Return;
	}
	
	/**
	 * Queues a single display request per batch of sent properties, clearing propsent first so the
	 * next batch starts fresh.
	 */
	void controlPeerdisplayProp()
	throws IOException
	{
		if (propsent)
	    {
			propsent = false;
			if (loadparams)
				paramCS.addElement(new ParamVElement(ParamsValues.P_C_DISPLAY_PROP));
			else
				System.out.println("ATTENZIONE controlPeer.displayProp();");
	    }
	}
}
