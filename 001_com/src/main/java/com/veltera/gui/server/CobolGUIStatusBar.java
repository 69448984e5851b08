/*
 * A status bar control that keeps its own list of property sets, each stamped with the operation
 * time at which it was made. It replays that list through the base class when properties are
 * displayed, and can drop every entry for one operation time. A panel bitmap is resolved from an
 * object or numeric handle to a file image before the property is passed on, and panel keys that
 * carry numbers are sent as integers when their value parses. A title is stored as the PANEL-TEXT
 * property.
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
import java.util.Vector;

public class CobolGUIStatusBar extends BaseGUIControl
{
	public final String rcsid = "$Id: CobolGUIStatusBar.java,v 1.19 2008/03/12 13:01:09 rroe Exp $";
	/**
	 * Names for property ids 1 to 4 in that order; getPropName subtracts one to index into it.
	 */
	static final Vector statusBarPropertiesWords = new Vector();
	static
	{
		statusBarPropertiesWords.addElement("PANEL-WIDTHS");
		statusBarPropertiesWords.addElement("PANEL-INDEX");
		statusBarPropertiesWords.addElement("PANEL-TEXT");
		statusBarPropertiesWords.addElement("PANEL-STYLE");
	}

	public CobolGUIStatusBar(String n, ICobolVar parent, CobolGUIEnvironment env)
	{
		super(n, parent, env);
		controlPeerType = STATUS_BAR;
		isEventGenerator = true;
	}

	/**
	 * Property sets queued in the order they were made; displaysetProp replays them and
	 * deleteProperties removes them by operation time.
	 */
	Vector vectorControlProperties = new Vector();
	
	protected void setPropLocal(Object k, Object v, boolean t, Object l, Object g)
	{
		BaseGUIControl.PropElement pe = new BaseGUIControl.PropElement(getOperationTime(), k, v, t, l, g);
		// Clearing the pending length and giving keeps them from being attached to the next
		// property set.
		lastPropLength = null;
        lastPropGiving = null;
		vectorControlProperties.add(pe);
	}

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
	 * The index moves on only when nothing was removed, since a removal shifts the next element
	 * into position i; every entry with a matching time goes, and the rest keep their order.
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

	void controlPeerdisplayProp() throws IOException
	{
	}
	
	protected void componentDisplayProp() throws IOException 
	{
		// A display-prop request is queued only during display time; at any other operation time
		// this method does nothing.
		if(getOperationTime() == DISPLAY_TIME)
		{
			paramCS.addElement(new ParamVElement(ParamsValues.P_C_DISPLAY_PROP));
		}
	}

	/**
	 * Array-valued sets are not sent for a status bar and always report "0".
	 */
	protected String componentsetProp(int key, String[] values, boolean haveGiving)
	{
		return "0";
	}

	protected String componentsetProp(int key, ICobolVar valCV, int length, boolean haveGiving)
	{
		String result = "0";
		try
		{
			if(key == ParamsValues.A_PANEL_BITMAP)
			{
				ICobolVar bitmapHandle = valCV;
					
				FileImage fim = null;
				Object id = null;
				// id stays null for a handle that is neither an object nor a numeric variable, and
				// a handle that does not map to a FileImage also leaves fim null; in either case
				// image -1 is sent.
				if(bitmapHandle instanceof IObjectVar)
				{
					id = bitmapHandle.getOId();
				}
				else if(bitmapHandle instanceof INumericVar)
				{
					id = UserHandles.getId(bitmapHandle.toint());
				}
				if(id instanceof FileImage)
				{
					fim = (FileImage)id;
				}

				if(fim != null)
				{
					controlPeersetImage(fim.getImageId(), 1);
				}
				else
				{
					controlPeersetImage(-1, 1);
				}
				result = controlPeersetProp(key, valCV, length, haveGiving);
				// The reported result is "1", whatever the peer call returned.
				result = "1";
			}
			else
			{
				result = controlPeersetProp(key, valCV, length, haveGiving);
			}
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
		
	protected int getExceptionValue()
	{
		return 0;
	}

	/**
	 * Returns an empty string for any id outside 1 to the size of the list.
	 */
	protected String getPropName(int propId)
	{
		String result = "";
		// property ids are 1-based
		if(propId >= 1 && propId <= statusBarPropertiesWords.size())
		{
			result = (String)statusBarPropertiesWords.elementAt(propId - 1);
		}
		return result;
	}

	protected String[] getStyleName(int style)
	{
		return super.getStyleName(style);
	}

	protected int getStyleNumber(String s)
	{
		// GRIP is the only status bar style and uses bit 1; other names, matched without regard to
		// case, go to the base class.
		if(s.equalsIgnoreCase("GRIP"))
		{
			return 1;
		}
		else
		{
			return super.getStyleNumber(s);
		}

	}

	protected int getTerminationValue()
	{
		return 0;
	}

	protected void initialize()
	{
		super.initialize();
	}

	public BaseGUIControl setTitle(ICobolVar t)
	{
		return setTitle((CobValue)t);
	}

	/**
	 * Routed through setProp, so the title is handled like any other PANEL-TEXT set.
	 */
	public BaseGUIControl setTitle(CobValue t)
	{
		setProp("PANEL-TEXT", t);
		return this;
	}
	
	String controlPeersetProp(int key, String value, int length, boolean haveGiving) throws IOException 
	{
		boolean send = false;
		boolean sendint = false;
		int intValue = 0;
		boolean error = false;
		try 
		{
			// The float is cast to int, which drops any fraction, so "3.0" sends 3; a non-number
			// on a panel integer key sends nothing and returns "0", while any other key is
			// forwarded as the string.
			intValue = (int)Float.parseFloat(value);
		} 
		catch (NumberFormatException e) 
		{
			error = true;
		}
		switch(key) 
		{
		case ParamsValues.A_PANEL_BITMAP_NUMBER:
		case ParamsValues.A_PANEL_BITMAP_WIDTH:
		case ParamsValues.A_PANEL_INDEX:
		case ParamsValues.A_PANEL_STYLE:
		case ParamsValues.A_PANEL_FOREGROUND_COLOR:
		case ParamsValues.A_PANEL_BACKGROUND_COLOR:
		case ParamsValues.A_PANEL_COLOR:
			if(!error)
			{
				sendint = true;
			}
			break;
		default:
			send = true;
			break;
		}
		if(send || sendint) 
		{
			// With a giving item, even panel integer keys are forwarded in string form.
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

}
