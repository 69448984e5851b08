/*
 * Implements the server side of a bar control. It decides which property values reach the client
 * peer and when. The color, shading and shift properties are buffered in arrays, one element per
 * set call. At display time each array is sent whole, but only if it differs from the copy last
 * sent. WIDTH and POSITION-SHIFT are sent immediately, but only when the value changes. Any other
 * key passes straight to the base control. The clsent fields remember what the client already
 * holds, so getProp can answer from them. destroy clears them so a rebuilt control resends
 * everything.
 */
package com.veltera.gui.server;

import com.veltera.gui.ParamVElement;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.ICobolVar;

import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

public class CobolGUIBar extends BaseGUIControl {

	/** Version id. */
    public final String rcsid = "$Id: CobolGUIBar.java,v 1.11 2007/10/08 15:08:15 dev1 Exp $";
	
	public static final String WIDTH = "WIDTH";
	public static final String COLORS = "COLORS";
	public static final String SHADING = "SHADING";
	public static final String POSITION_SHIFT = "POSITION-SHIFT";
	public static final String LEADING_SHIFT = "LEADING-SHIFT";
	public static final String TRAILING_SHIFT = "TRAILING-SHIFT";

	/**
	 * PropElements for COLORS and COLORS-RGB set through setPropLocal; componentDisplayProp
	 * replays them after the base properties, and deleteProperties prunes them by operation time.
	 */
	Vector vectorControlProperties = new Vector();
	
	/**
	 * The position in this list is the numeric property id minus one, as read by getPropName: id 1
	 * is WIDTH and id 6 is TRAILING-SHIFT.
	 */
	static final Vector barPropertiesWords = new Vector();
	static
	{
		barPropertiesWords.addElement(WIDTH);
		barPropertiesWords.addElement(COLORS);
		barPropertiesWords.addElement(SHADING);
		barPropertiesWords.addElement(POSITION_SHIFT);
		barPropertiesWords.addElement(LEADING_SHIFT);
		barPropertiesWords.addElement(TRAILING_SHIFT);
	}

    public CobolGUIBar(String n, ICobolVar parent, CobolGUIEnvironment env)
    {
    	super(n, parent, env);
    	controlPeerType = BAR;
    }

    /**
     * Replays only the most recent PropElement stored under WIDTH, so earlier WIDTH settings in
     * the list are skipped; it does nothing when there are no properties or no WIDTH entry.
     */
    protected void displaysetProp() throws IOException
    {	
    	if (controlProperties == null)
    		return;
        	
    	int idx = controlProperties.getPropListNames().indexOf(WIDTH);
    	if (idx != -1 ) {
    		Object obj = controlProperties.getPropListNames().get(idx);
    		if (obj != null ) {
        		PropElement pe = (PropElement)controlProperties.getPropListValues(obj).getLast();
        		if (pe != null)
        		    displaysetProp(pe);
    		}
    	}

    }
	/**
	 * Runs the base display first, then the stored color elements in insertion order, and finally
	 * flushes the buffered arrays to the client; each stage catches its own IOException, so a
	 * failure in the first stage still lets the flush run.
	 */
	protected void componentDisplayProp()
	{
		try
		{
			super.displaysetProp();
			Enumeration e = vectorControlProperties.elements();
			while (e.hasMoreElements()) 
			{
				PropElement ctl = (PropElement)e.nextElement();
				super.displaysetProp(ctl);
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		try
		{
			controlPeerdisplayProp();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Failures are passed to ScreenUtility and reported as "0", the same result as an unsent
	 * property.
	 */
	protected String componentsetProp(int key,String[] values,boolean haveGiving)
	{
		try
		{
			return controlPeersetProp(key,values,haveGiving);
		}
		catch (IOException ex)
		{
			ScreenUtility.handleIOException(ex);
		}
		return "0";
	}
	protected String componentsetProp(int key,ICobolVar valCV,int length, boolean haveGiving)
	{
		try
		{
			return controlPeersetProp(key,valCV,length, haveGiving);
		}
		catch (IOException ex)
		{
			ScreenUtility.handleIOException(ex);
		}
		return "0";
	}

	protected void componentsetStyle(String style)
	throws IOException
	{
		controlPeersetStyle(style);
	}
	protected void componentsetStyle()
	{
	}

	protected void initialize()
	{
		super.initialize();
	}
	/**
	 * Converts a 1-based id to its name: 3 is decremented to 2 and gives SHADING, while 7 or more
	 * gives an empty string.
	 */
	protected String getPropName(int value)
	{
		String Return = "";
		value --;
		if (value < barPropertiesWords.size())
		{
			Return = (String)barPropertiesWords.elementAt(value);
		}
		return Return;
	}
	protected int getTerminationValue()
	{
		return 0;
	}

	protected int getExceptionValue()
	{
		return 0;
	}
	protected String[] getStyleName(int style)
	{
		return super.getStyleName(style);
	}
	/**
	 * Names are matched case-insensitively, and the three bar-specific line styles take numbers 1
	 * to 3 ahead of the base lookup.
	 */
	protected int getStyleNumber(String s)
	{
		if (s.equalsIgnoreCase("DOTTED")) return 1;
		else if (s.equalsIgnoreCase("DASHED")) return 2;
		else if (s.equalsIgnoreCase("DOTDASH")) return 3;
		return super.getStyleNumber(s);
	}

    
    /**
     * Viene chiamato dalle funzioni setPropLocal che generano una pe.
     */
	protected void setPropLocalBody(PropElement pe, 
								   	Object key, Object value,
								   	boolean sync, Object listener, Object group)
	{
		
		// Resolves the key to a name: a String is used as is, and a Float is read as a numeric id.
		// An ICobolVar whose text parses as a number is also read as an id, for example "2" gives
		// COLORS; otherwise its text is used directly.
		String keyStr = null;
		if (pe.getKey() instanceof String)
		{
			keyStr = (String)pe.getKey();
		}
		else if (pe.getKey() instanceof Float) {
		    keyStr = getPropName(((Float)pe.getKey()).intValue());
		}
		else if (pe.getKey() instanceof ICobolVar) {
			Float fl = null;
			boolean error = false;
			try
			{
				fl = new Float(((ICobolVar)pe.getKey()).toString());
			}
			catch (NumberFormatException nfe)
			{
				error = true;
			}
			if (error)	keyStr = ((ICobolVar)pe.getKey()).toString();
			else keyStr = getPropName(fl.intValue());			
		}
		
		// Color elements are kept here rather than passed to the base class, which receives only
		// the raw key and value and not the PropElement built by the caller.
		if (keyStr.equalsIgnoreCase(COLORS) || keyStr.equalsIgnoreCase(COLORS+"-RGB"))
			vectorControlProperties.add(pe);
		else
			super.setPropLocal(key, value, sync, listener, group);
		
	}
	
	protected void setPropLocal(ICobolVar keyVar, ICobolVar startVar, ICobolVar endVar,
								   		Object key, Object value,
								   		boolean sync, Object listener, Object group)
	{
		PropElement pe = new PropElement(keyVar, startVar,  endVar,
				getOperationTime(),key, value, sync, listener, group);
		
		setPropLocalBody(pe, key, value, sync, listener, group);
	}
    
    protected void setPropLocal(Object key, Object value, boolean sync, Object listener, Object group)
	{

		PropElement pe = new PropElement(getOperationTime(),key, value, sync, listener, group);
		
		setPropLocalBody(pe, key, value, sync, listener, group);

	}
	
	/**
	 * The index advances only when nothing is removed, because remove(i) shifts the next element
	 * into slot i.
	 */
	void deleteProperties(int time)
	{
		for (int i = 0; i < vectorControlProperties.size(); )
		{
			PropElement ctl = (PropElement)vectorControlProperties.elementAt(i);
			if (ctl.getOpTim() == time)
				vectorControlProperties.remove(i);
			else
			{
				i ++;
			}
		}
		super.deleteProperties(time);
	}
	// valori utilizzati per controllo aggiornamento lato client
	private int		clsentWIDTH = -1;
	private int		clsentPOSITION_SHIFT = -1;
	/**
	 * Copies of the arrays last sent to the client, null until the first send; the -1 in the two
	 * int fields above likewise means nothing has been sent yet.
	 */
	private int[] 	clsentCOLORS;
	private int[] 	clsentCOLORS_RGB;
	private byte[] 	clsentSHADING;
	private byte[] 	clsentLEADING_SHIFT;
	private byte[] 	clsentTRAILING_SHIFT;
	private boolean propsent;
	//
	// valori da inviare
	private int[] 	colors;
	/**
	 * Pending arrays that grow by one element per setProp call; controlPeerdisplayProp nulls them
	 * after each display, so each display cycle starts a fresh list.
	 */
	private int[] 	colorsRgb;
	private byte[] 	shading;
	private byte[] 	leadingShift;
	private byte[] 	trailingShift;

	/**
	 * Returns "0" for buffered array keys and for unchanged WIDTH or POSITION-SHIFT values;
	 * otherwise it forwards the value and returns the base class's answer.
	 */
	String controlPeersetProp(int key, String value, int length, boolean haveGiving)
	throws IOException
	{
		boolean send = false;
		boolean sendint = false;
		int intValue = 0;
		boolean error = false;
		try
		{
			// The value is parsed as a float and truncated, so "3.7" becomes 3; a non-numeric
			// value leaves intValue at 0 and sets error.
			intValue = (int)Float.parseFloat(value);
		}
		catch (NumberFormatException nfe)
		{
			error = true;
		}

		switch (key)
		{
		// valori solo locali
		case ParamsValues.A_COLORS:
			// Each call appends one element by copying into an array one longer; two calls with 5
			// and 9 give {5, 9}.
			if (colors == null || colors.length == 0) {
				colors = new int[]{intValue};
			}
			else {
				int n = colors.length;
				int[] nc = new int[n + 1];
				System.arraycopy(colors, 0, nc, 0, n);
				colors = nc;
				colors[n] = intValue;
			}
			break;
		case ParamsValues.A_COLORS_RGB:
			if (colorsRgb == null || colorsRgb.length == 0) {
				colorsRgb = new int[]{intValue};
			}
			else {
				int n = colorsRgb.length;
				int[] nc = new int[n + 1];
				System.arraycopy(colorsRgb, 0, nc, 0, n);
				colorsRgb = nc;
				colorsRgb[n] = intValue;
			}
			break;
		case ParamsValues.A_SHADING:
			if (shading == null || shading.length == 0) {
				shading = new byte[]{(byte)intValue};
			}
			else {
				int n = shading.length;
				byte[] nc = new byte[n + 1];
				System.arraycopy(shading, 0, nc, 0, n);
				shading = nc;
				shading[n] = (byte)intValue;
			}
			break;
		case ParamsValues.A_LEADING_SHIFT:
			if (leadingShift == null || leadingShift.length == 0) {
				leadingShift = new byte[]{(byte)intValue};
			}
			else {
				int n = leadingShift.length;
				byte[] nc = new byte[n + 1];
				System.arraycopy(leadingShift, 0, nc, 0, n);
				leadingShift = nc;
				leadingShift[n] = (byte)intValue;
			}
			break;
		case ParamsValues.A_TRAILING_SHIFT:
			if (trailingShift == null || trailingShift.length == 0) {
				trailingShift = new byte[]{(byte)intValue};
			}
			else {
				int n = trailingShift.length;
				byte[] nc = new byte[n + 1];
				System.arraycopy(trailingShift, 0, nc, 0, n);
				trailingShift = nc;
				trailingShift[n] = (byte)intValue;
			}
			break;
			
			// valori da aggiornare lato client
        case ParamsValues.A_POSITION_SHIFT:
            if (!error)
            {
                // Sending only on change keeps repeated identical sets off the wire, and the
                // cached value is what controlPeergetProp reports.
                if (clsentPOSITION_SHIFT != intValue) {
                    clsentPOSITION_SHIFT = intValue;
                    sendint = true;
                }
            }
            break;
        case ParamsValues.A_WIDTH:
            if (!error)
            {
                if (clsentWIDTH != intValue) {
                    clsentWIDTH = intValue;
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
			// A changed integer property with no GIVING target goes through the integer overload;
			// with GIVING, or for pass-through keys, the original string is forwarded.
			if (sendint && !haveGiving)
				return super.controlPeersetProp(key, intValue);
			return super.controlPeersetProp(key, value, length, haveGiving);
		}
		else
			return "0";
	}

	/**
	 * Sends each buffered array whose contents differ from the last sent copy, then queues one
	 * display request if anything was sent since the last request.
	 */
	void controlPeerdisplayProp()
	throws IOException
	{
		int i;
		if (colors != null && !Arrays.equals(colors, clsentCOLORS)) {
			int n = colors.length;
			int[] nc = new int[n];
			// A separate copy is stored because the pending array is dropped right after, and
			// later appends build new arrays that are compared against this snapshot.
			System.arraycopy(colors, 0, nc, 0, n);
			clsentCOLORS = nc;
			propsent = true;
			super.controlPeersetProp(ParamsValues.getParamValue(COLORS).intValue(), colors);
		}
		// Cleared whether or not it was sent, so an identical list set again in the next cycle
		// matches the snapshot and is not resent.
		colors = null;
		if (colorsRgb != null && !Arrays.equals(colorsRgb, clsentCOLORS_RGB)) {
			int n = colorsRgb.length;
			int[] nc = new int[n];
			System.arraycopy(colorsRgb, 0, nc, 0, n);
			clsentCOLORS_RGB = nc;
			propsent = true;
			super.controlPeersetProp(ParamsValues.getParamValue(COLORS+"-RGB").intValue(), colorsRgb);
		}
		colorsRgb = null;
		if (shading != null && !Arrays.equals(shading, clsentSHADING)) {
			int n = shading.length;
			byte[] nc = new byte[n];
			System.arraycopy(shading, 0, nc, 0, n);
			clsentSHADING = nc;
			propsent = true;
			super.controlPeersetProp(ParamsValues.getParamValue(SHADING).intValue(), shading, 0);
		}
		shading = null;
		if (leadingShift != null && !Arrays.equals(leadingShift, clsentLEADING_SHIFT)) {
			int n = leadingShift.length;
			byte[] nc = new byte[n];
			System.arraycopy(leadingShift, 0, nc, 0, n);
			clsentLEADING_SHIFT = nc;
			propsent = true;
			super.controlPeersetProp(ParamsValues.getParamValue(LEADING_SHIFT).intValue(), leadingShift, 0);
		}
		leadingShift = null;
		if (trailingShift != null && !Arrays.equals(trailingShift, clsentTRAILING_SHIFT)) {
			int n = trailingShift.length;
			byte[] nc = new byte[n];
			System.arraycopy(trailingShift, 0, nc, 0, n);
			clsentTRAILING_SHIFT = nc;
			propsent = true;
			super.controlPeersetProp(ParamsValues.getParamValue(TRAILING_SHIFT).intValue(), trailingShift, 0);
		}
		trailingShift = null;
		// The display request is queued only while loadparams is set and propsent is true; when
		// loadparams is false, only a warning is printed and propsent stays set.
		if (loadparams)
		{
			if (propsent)
			{
				propsent = false;
				paramCS.addElement(new ParamVElement(ParamsValues.P_C_DISPLAY_PROP));
			}
		}
		else
		{
			System.out.println("ATTENZIONE controlPeer.displayProp();");
		}
	}

	/**
	 * Answers WIDTH and POSITION-SHIFT from the cached values, reporting 1 and 0 when nothing has
	 * been sent; other keys are asked of the base class.
	 */
	public String controlPeergetProp(int key)
	throws IOException
	{
		String Return = "0";
		switch (key)
		{
        case ParamsValues.A_POSITION_SHIFT:
            if (clsentPOSITION_SHIFT == -1)
                Return = String.valueOf(0);
            else
                Return = String.valueOf(clsentPOSITION_SHIFT);
            break;
        case ParamsValues.A_WIDTH:
            if (clsentWIDTH == -1)
                Return = String.valueOf(1);
            else
                Return = String.valueOf(clsentWIDTH);
            break;
        default:
            Return = super.controlPeergetProp(key);
            break;
		}
		return Return;
	}

	/**
	 * Resetting the caches to their unsent state makes the next displays send every property
	 * again.
	 */
	public void destroy()
	{
		super.destroy();
		clsentWIDTH = -1;
		clsentPOSITION_SHIFT = -1;
		clsentCOLORS = null;
		clsentCOLORS_RGB = null;
		clsentSHADING = null;
		clsentLEADING_SHIFT = null;
		clsentTRAILING_SHIFT = null;
		propsent = false;

	}
}
