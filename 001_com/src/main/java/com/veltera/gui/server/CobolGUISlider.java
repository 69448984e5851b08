/*
 * A slider control on the GUI server side that turns style names into bit flags and back, names
 * its six numeric properties, and remembers the last integer sent for each one so that an
 * unchanged value is not sent to the peer again. Setting a tick spacing or labels increment
 * through a COBOL variable also turns on the matching style bit before the value is passed on.
 * controlPeergetProp answers reads of the six properties from that cache, using defaults for
 * values never sent, and destroy clears the cache so a rebuilt control sends every value again.
 */
package com.veltera.gui.server;

import com.veltera.gui.ParamsValues;
import com.veltera.gui.ScreenUtility;
import com.veltera.rts.ICobolVar;

import java.io.IOException;
import java.util.Vector;

public class CobolGUISlider extends BaseGUIControl
{
	public final String rcsid = "$Id: CobolGUISlider.java,v 1.8 2007/10/08 15:08:16 jdoe Exp $";

	/**
	 * Property ids 1 to 6; their order must match both propIdxs and sliderPropertiesWords, because
	 * getPropName relies on it.
	 */
	public static final int SLD_MIN_VALUE = 1;
	public static final int SLD_MAX_VALUE = 2;
	public static final int SLD_PAGE_SIZE = 3;
	public static final int SLD_MAJOR_TICK_SPACING = 4;
	public static final int SLD_MINOR_TICK_SPACING = 5;
	public static final int SLD_LABELS_INCREMENT = 6;
	/**
	 * Last integer value sent for each numeric property; -1 means nothing has been sent since
	 * creation or since the last destroy.
	 */
	private int
		clsentMIN_VAL = -1
		,clsentMAX_VAL = -1
		,clsentPAGE_SIZE = -1
		,clsentMAJOR_TICK_SPACING = -1
		,clsentMINOR_TICK_SPACING = -1
		,clsentLABELS_INCREMENT = -1
		;

	static final int propIdxs[] = { 
		SLD_MIN_VALUE
		,SLD_MAX_VALUE
		,SLD_PAGE_SIZE
		,SLD_MAJOR_TICK_SPACING
		,SLD_MINOR_TICK_SPACING
		,SLD_LABELS_INCREMENT
	};

	/**
	 * Names are indexed in parallel with propIdxs, so the name at position i belongs to the id at
	 * propIdxs[i]; a new property must be added to both at the same position.
	 */
	static final Vector sliderPropertiesWords = new Vector();
	static
	{ 
		sliderPropertiesWords.addElement("MIN-VAL");
		sliderPropertiesWords.addElement("MAX-VAL");
		sliderPropertiesWords.addElement("PAGE-SIZE");
		sliderPropertiesWords.addElement("MAJOR-TICK-SPACING");
		sliderPropertiesWords.addElement("MINOR-TICK-SPACING");
		sliderPropertiesWords.addElement("LABELS-INCREMENT");
	};
	
	public CobolGUISlider(String n, ICobolVar parent, CobolGUIEnvironment env)
	{
		super(n, parent, env);
		controlPeerType = SLIDER;
		isInputField = true;
		isEventGenerator = true;
	}
	
	protected void componentDisplayProp() throws IOException
	{
	}

	protected String componentsetProp(int key, String[] values, boolean haveGiving)
	{
		String result = "0";
		try
		{
			result = controlPeersetProp(key, values, haveGiving);
		}
		catch(IOException ioe)
		{
			ScreenUtility.handleIOException(ioe);
		}
		return result;
	}

	protected String componentsetProp(int key, ICobolVar valCV, int length, boolean haveGiving)
	{
		String result = "0";
		try
		{
			switch(key)
			{
			// tick spacings turn on the show-ticks style
			case ParamsValues.A_MINOR_TICK_SPACING:
			case ParamsValues.A_MAJOR_TICK_SPACING:
				// Bit 4 is the SHOW-TICKS flag from getStyleNumber and bit 8 below is SHOW-LABELS;
				// the bit is OR-ed in, so styles already set are kept.
				styleoneset |= 4;
				break;

			// labels increment turns on the show-labels style
			case ParamsValues.A_LABELS_INCREMENT:
				styleoneset |= 8;
				break;
			}
			result = controlPeersetProp(key, valCV, length, haveGiving);
		}
		catch(IOException ioe)
		{
			ScreenUtility.handleIOException(ioe);
		}
		return result;
	}

	protected void componentsetStyle(String style) throws IOException
	{
		controlPeersetStyle(style);
	}
	protected void componentunsetStyle(String style) throws IOException
	{
		controlPeerunsetStyle(style);
	}
		
	protected void initialize()
	{
		super.initialize();
	}

	/**
	 * Puts the slider's own names for bits 1, 2, 4 and 8 ahead of the names the base class gives
	 * for the same style; for example, style 5 yields HORIZONTAL and SHOW-TICKS followed by
	 * whatever the base class returns.
	 */
	protected String[] getStyleName(int style)
	{
		String[] superStyles = super.getStyleName(style);
		Vector v = new Vector();

		if((style & 1) == 1)
		{
			v.add("HORIZONTAL");
		}
		if((style & 2) == 2)
		{
			v.add("INVERTED");
		}
		if((style & 4) == 4)
		{
			v.add("SHOW-TICKS");
		}
		if((style & 8) == 8)
		{
			v.add("SHOW-LABELS");
		}

		String[] styles = new String[v.size() + superStyles.length];
		
		// toArray fills the first v.size() slots because the array is at least that large; the
		// arraycopy then places the base names right after them.
		v.toArray(styles);
		System.arraycopy(superStyles, 0, styles, v.size(), superStyles.length);
		
		return styles;
	}

	/**
	 * Inverse of getStyleName: each slider style is a separate power of two so styles can be
	 * combined with OR; the name match ignores case, and other names go to the base class.
	 */
	protected int getStyleNumber(String s)
	{
		if(s.equalsIgnoreCase("HORIZONTAL"))
		{
			return 1;
		}
		else if(s.equalsIgnoreCase("INVERTED"))
		{
			return 2;
		}
		else if(s.equalsIgnoreCase("SHOW-TICKS"))
		{
			return 4;
		}
		else if(s.equalsIgnoreCase("SHOW-LABELS"))
		{
			return 8;
		}
		else
		{
			return super.getStyleNumber(s);
		}
	}
	

	/**
	 * Linear search of propIdxs that returns the name at the matching position, or null for an id
	 * outside 1 to 6.
	 */
	protected String getPropName(int propId)
	{
        for(int i = 0; i < propIdxs.length; i++)
        {
            if(propIdxs[i] == propId)
            {
                return (String)sliderPropertiesWords.elementAt(i);
            }
        }
        return null;
	}
	
	protected int getTerminationValue()
	{
		return 0;
	}
	
	protected int getExceptionValue()
	{
		return 0;
	}

	/**
	 * Keeps strValue equal to the last value forwarded to the peer.
	 */
	void controlPeersetValue(String v) throws IOException
	{
		super.controlPeersetValue(v);
		strValue = v;
	}
	
	/**
	 * If the string does not parse as a number, error is set, so a numeric key is neither cached
	 * nor sent and "0" is returned; any other key is always forwarded as the given string.
	 */
	public String controlPeersetProp(int key, String value, int length, boolean haveGiving) throws IOException
	{
		int intValue = -1;
		boolean error = false;
		boolean send = false;
		boolean sendint = false;
		try {
			// The value is parsed as a float and then cast, so any fraction is dropped toward
			// zero: "12.7" gives 12 and "-3.5" gives -3.
			intValue = (int)Float.parseFloat(value);
		} catch (NumberFormatException e) {
			error = true;
		}
		// numeric properties are sent only when the value changed
		switch(key) 
		{
		case ParamsValues.A_MIN_VAL:
			// A repeat of the cached value skips the send, so setting MIN-VAL to 10 twice sends it
			// only the first time.
			if(!error && clsentMIN_VAL != intValue)
			{
				clsentMIN_VAL = intValue;
				sendint = true;
			}
			break;
		case ParamsValues.A_MAX_VAL:
			if(!error  && clsentMAX_VAL != intValue)
			{
				clsentMAX_VAL = intValue;
				sendint = true;
			}
			break;
		case ParamsValues.A_PAGE_SIZE:
			if(!error  && clsentPAGE_SIZE != intValue)
			{
				clsentPAGE_SIZE = intValue;
				sendint = true;
			}
			break;
		case ParamsValues.A_MAJOR_TICK_SPACING:
			if(!error  && clsentMAJOR_TICK_SPACING != intValue) 
			{
				clsentMAJOR_TICK_SPACING = intValue;
				sendint = true;
			}
			break;
		case ParamsValues.A_MINOR_TICK_SPACING:
			if(!error  && clsentMINOR_TICK_SPACING != intValue) 
			{
				clsentMINOR_TICK_SPACING = intValue;
				sendint = true;
			}
			break;
		case ParamsValues.A_LABELS_INCREMENT:
			if(!error  && clsentLABELS_INCREMENT != intValue) 
			{
				clsentLABELS_INCREMENT = intValue;
				sendint = true;
			}
			break;
		default:
			send = true;
			break;
		}

		if(send || sendint) 
		{
			// With a giving item, the string overload is used even for numeric keys, although the
			// cache has already been updated above.
			if(sendint && !haveGiving) 
			{
				return super.controlPeersetProp(key, intValue);
			} 
			else 
			{
				return super.controlPeersetProp(key, value, length, haveGiving);
			}
		}
		else
		{
			return "0";
		}
	}
	
	/**
	 * Reads of the six slider properties come from the cache, not from the peer; a value never
	 * sent reports 0, except MAX-VAL, which reports 100.
	 */
	public String controlPeergetProp(int key) throws IOException
	{
		String result = "0";
		switch(key)
		{
		case ParamsValues.A_MIN_VAL:
			if (clsentMIN_VAL == -1)
				result = String.valueOf(0);
			else
				result = String.valueOf(clsentMIN_VAL);
			break;
		case ParamsValues.A_MAX_VAL:
			if (clsentMAX_VAL == -1)
				result = String.valueOf(100);
			else
				result = String.valueOf(clsentMAX_VAL);
			break;
		case ParamsValues.A_PAGE_SIZE:
			if (clsentPAGE_SIZE == -1)
				result = String.valueOf(0);
			else
				result = String.valueOf(clsentPAGE_SIZE);
			break;
		case ParamsValues.A_MAJOR_TICK_SPACING:
			if (clsentMAJOR_TICK_SPACING == -1)
				result = String.valueOf(0);
			else
				result = String.valueOf(clsentMAJOR_TICK_SPACING);
			break;
		case ParamsValues.A_MINOR_TICK_SPACING:
			if (clsentMINOR_TICK_SPACING == -1)
				result = String.valueOf(0);
			else
				result = String.valueOf(clsentMINOR_TICK_SPACING);
			break;
		case ParamsValues.A_LABELS_INCREMENT:
			if (clsentLABELS_INCREMENT == -1)
				result = String.valueOf(0);
			else
				result = String.valueOf(clsentLABELS_INCREMENT);
			break;
		default:
			result = super.controlPeergetProp(key);
			break;
		}
		return result;
	}
	
	/**
	 * Resetting to -1 after the base cleanup makes the next set of each property differ from the
	 * cache, so it is sent again.
	 */
	public void destroy()
	{
		super.destroy();
		clsentMIN_VAL = -1;
		clsentMAX_VAL = -1;
		clsentPAGE_SIZE = -1;
		clsentMAJOR_TICK_SPACING = -1;
		clsentMINOR_TICK_SPACING = -1;
		clsentLABELS_INCREMENT = -1;
	}

}
