/*
 * Hosts a web browser component inside a remote GUI control, creating the browser by reflection
 * from a configurable class name. The control's string value becomes a URL through getUrl when it
 * can be parsed. Otherwise the raw text goes to the browser as-is, and setValue may be called
 * before init, which applies the stored value when it runs. Each browser event is wrapped in a
 * RemoteRecordAccept and pushed onto the control's event queue, and the answer to a
 * before-navigate event later comes back through handleResponse, which lets navigation go on or
 * aborts it. Property reads and writes map fixed keys onto browser state and actions, and any
 * other key goes to the base control.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.Constants;
import com.veltera.gui.ParamsValues;
import com.veltera.gui.RemoteRecordAccept;
import com.veltera.gui.client.CsProperty;
import com.veltera.gui.client.PicobolWidget;
import com.veltera.rts.Config;
import com.veltera.rts.GuiDef;

import java.awt.event.KeyEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Client side web browser control.
 */

public class RemoteWebBrowser extends RemoteBaseGUIControl
                          implements Constants
{
	public final String rcsid = "$Id: RemoteWebBrowser.java,v 1.19 2008/03/14 10:40:59 jdoe Exp $";
	private float rows;
	private float cols;
	/**
	 * Last value passed to setValue, kept even while no browser exists so init can apply it;
	 * getValue falls back to it whenever the browser reports no URL.
	 */
	private String value = null;
	private PicobolWebBrowser webBrowser;
	/**
	 * Turned on and off by setStyle bits; when set, keyPressed consumes Enter, Tab or Alt key
	 * presses instead of handing them to the base control.
	 */
	private boolean useReturn;
	private boolean useTab;
	private boolean useAlt;
	/**
	 * Starts from the client property and can be changed by style bit 0x800; it is passed to the
	 * browser in init and again whenever it changes while a browser exists.
	 */
	private boolean noMsgBeforeNavigate;
    private String JDICClassName = "com.veltera.gui.client.swing.JDICWebBrowser";
    private String DJClassName   = "com.veltera.dj.DJWebBrowser";

    public RemoteWebBrowser(GuiFactoryImpl gf)
    {
        super(gf);
    	noMsgBeforeNavigate = gf.getCsProperty().get(CsProperty.WEBBROWSER_NO_MSG_BEFORE_NAVIGATE,false);
    }

	public float getDefaultWidth()
	{
		return 1;
	}

	public float getDefaultHeight()
	{
		return 1;
	}

	public void setCols(float c)
	{
		setRowsCols(rows,c);
	}

	public void setRows(float r)
	{
		setRowsCols(r,cols);
	}
	
	public void setRowsCols(float r, float c)
	{
		rows = r; cols = c;
	}

    /**
     * init is called only while no component is present; init reaches setComponent only after a
     * browser instance was created.
     */
    public void initialize()
    {
		if (guiComponent != null)
		    return;
    	init();
    }

    /**
     * Tries the string as a URL first, then as an existing file, then as an http address; a null
     * string or any string that fits none of these gives null.
     */
    private static URL getUrl(String val)
    {
        URL Return = null;
		if (val != null)
        {
            try
            {
                Return = new URL(val);
            }
            catch (MalformedURLException ex)
            {
                // Text that already contains "://" but still fails to parse is not retried and
                // yields null.
                if (val.indexOf("://") == -1)
                {
                    File furl = new File(val);
                    if (furl != null && furl.exists() == true)
                    {
                        final String nValue = "file://"+val.replace('\\','/');
                        try
                        {
	                        Return = new URL(nValue);
                        }
                        catch (MalformedURLException ex1)
                        {
                        }
                    }
                    else
                    {
                        try
                        {
                            Return = new URL("http://"+val);
                        }
                        catch (MalformedURLException ex1)
                        {
                        }

                    }
                }
            }
		}
        return Return;
    }

	void init()
	{
		// The browser class name comes from configuration, with DJClassName passed as the
		// fallback.
		String WebBrowserClassName = Config.getProperty("veltera.gui.webbrowser.class",
		        DJClassName);
		URL url = getUrl(value);
		Class c = null;
		try
		{
			c = Class.forName(WebBrowserClassName);
			if (c != null)
			{
	        	// A missing class, a class that is not a PicobolWebBrowser or a failing
	        	// constructor all end in the catch below and leave webBrowser null.
	        	webBrowser = (PicobolWebBrowser)c.newInstance();
			}
		}
		catch (Exception e)
		{
		}
		// Without a browser the control gets no component, no event listener and no base
		// initialisation.
		if (webBrowser == null)
		    return;
		webBrowser.setNoMsgBeforeNavigate(noMsgBeforeNavigate);
        // A parsable URL is preferred; otherwise non-empty text is handed to the browser
        // unchanged, and an empty value loads nothing.
        if (url != null)
	    	webBrowser.setURL(url);
		else if (value != null && value.length() > 0)
			webBrowser.setValue(value);
     	setComponent(new PicobolPanel((PicobolWidget)webBrowser));
		// Every browser event is turned into a RemoteRecordAccept carrying the event's type and id
		// and is queued for this control through pushEvent.
		webBrowser.addCobolEventListener(new CobolEventListener()
		{
			public void cobolEvent(CobolEvent evt)
			{
		    	CobolEventCouple cc = null;
		    	cc = new CobolEventCouple(RemoteWebBrowser.this,
		                                  new RemoteRecordAccept(evt.getType(), 0, 
		                                                  evt.getId(),(short)0,0,false,false, true));
				pushEvent(cc);
			}
		});
		// Base initialisation runs last, once the component and the event listener are in place.
		super.intInitialize();
	}

	/**
	 * The height is given in font rows, e.g. a font height of 16 and a height of 2.5 give 40
	 * pixels; with no font the result is 0.
	 */
	public int getGUIControlHeight(float height)
	{
		int Return = 0;
		if (font != null)
		{
		    Return = (int)(font.getHeight()*height);
		}
		return Return;
	}

	public int getGUIControlWidth(float width)
	{
		int Return = 0;
		if (font != null)
		{
		    Return = (int)(font.getWidth()*width);
		}
		return Return;
	}

	/**
	 * The browser's current URL wins over the stored value, so after the user navigates this
	 * reports the page actually shown.
	 */
	public String getValue()
	{
		return webBrowser != null && webBrowser.getURL() != null ?
		    webBrowser.getURL().toString() : value;
	}

	/**
	 * The value is always stored, but it returns v only when it was applied to a live browser, and
	 * null when there is no browser or the value is null or empty.
	 */
	public String setValue(String v)
	{
		this.value = v;
		if (webBrowser != null)
		{
		    URL url = getUrl(value);
		    if (url != null)
			{
			    webBrowser.setURL(url);
			    return v;
			}
		    else if (v != null && v.length() > 0)
		    {
			    webBrowser.setValue(v);
			    return v;
		    }
		    else return null;
		}
		else return null;
	}
	
	public void setTitle(String v) {}
	
	/**
	 * Each bit is tested on its own, so one call can change several flags, e.g. s = 0x300 with set
	 * true enables both useReturn and useTab; set false clears them.
	 */
	public void setStyle(int s, boolean set)
	{
		if ((s & 0x100) == 0x100)
			useReturn = set;
		if ((s & 0x200) == 0x200)
			useTab = set;
		if ((s & 0x400) == 0x400)
			useAlt = set;
		if ((s & 0x800) == 0x800)
		{
			noMsgBeforeNavigate = set;
			if (webBrowser != null)
			    webBrowser.setNoMsgBeforeNavigate(set);
		}
	}

	public String getTitle()
	{
		return ("");
	}

	protected void intFocusGained() {}

	public void setElementAt(int[] idxs) {}

	public void setImage(int viewWidth,
			     		 int viewHeight,
			     		 int imageId,
			     		 int strip) {}

	/**
	 * The panel is laid out again only when the new size was applied to the component itself.
	 */
	public void setSize(int w, int h, boolean setOnComp)
	{
		super.setSize(w, h, setOnComp);
		if (guiComponent != null && setOnComp)
			((PicobolPanel)guiComponent).doLayout();
	}

	public void setBorder(boolean t) {}

	public boolean isSelfAct()
	{
		return false;
	}

	public boolean isInputField()
	{
	    return false;
	}

	public void displayProp() {}

	/**
	 * These keys are answered from the browser only while one exists, A_MAX_PROGRESS is always
	 * "100", and every other case is left to the base control.
	 */
	public String getProp(int key)
	{
		if (webBrowser != null)
		{
		    if (key == ParamsValues.A_BUSY) return (webBrowser.isBusy() ? "1" : "0");
		    else if (key == ParamsValues.A_NAVIGATE_URL) return (webBrowser.getURL() != null ?
		            webBrowser.getURL().toString() : "");
		    else if (key == ParamsValues.A_STATUS_TEXT) return (webBrowser.getStatusText());
			else if (key == ParamsValues.A_PROGRESS) return (webBrowser.getProgress());
		    else if (key == ParamsValues.A_MAX_PROGRESS) return "100";
		}
		return (super.getProp(key));
	}
	
	/**
	 * A value of "1", after trimming, triggers the matching browser action and returns "1", or "0"
	 * when no browser exists; other keys with "1" go to the base control.
	 */
	public String setProp(Integer key, String value, int length)
	{
		if ("1".equals(value.trim()))
		{
			if (webBrowser != null)
			{
			    if (key.intValue() == ParamsValues.A_GO_BACK)
			    {
			        webBrowser.back();
			        return "1";
			    }
			    else if (key.intValue() == ParamsValues.A_GO_FORWARD)
			    {
			        webBrowser.forward();
			        return "1";
			    }
			    else if (key.intValue() == ParamsValues.A_REFRESH)
			    {
			        webBrowser.refresh();
			        return "1";
			    }
			    else if (key.intValue() == ParamsValues.A_STOP_BROWSER)
			    {
			        webBrowser.stop();
			        return "1";
			    }
			    else if (key.intValue() == ParamsValues.A_PRINT)
			    {
			        webBrowser.printContent(true);
			        return "1";
			    }
			    else if (key.intValue() == ParamsValues.A_PRINT_NO_PROMPT)
			    {
			        webBrowser.printNoPrompt(false);
			        return "1";
			    }
			    else if (key.intValue() == ParamsValues.A_SAVE_AS)
			    {
			        webBrowser.saveAs(true);
			        return "1";
			    }
			    else if (key.intValue() == ParamsValues.A_SAVE_AS_NO_PROMPT)
			    {
			        webBrowser.saveAsNoPrompt(true);
			        return "1";
			    }
			    else return super.setProp(key, value, length);
			}
			else
			    return "0";
		}
		else
		{
		    // For any value other than "1", only A_FILE_NAME is handled here, and the value is
		    // passed as the browser's file name.
		    if (key.intValue() == ParamsValues.A_FILE_NAME)
		    {
		        if (webBrowser == null)
		            return "0";
		        webBrowser.setFileName(value);
		        return "1";
		    }
		}
		return super.setProp(key, value, length);
	}


	/**
	 * Enter and Tab are tested by their own cases, so Alt+Enter or Alt+Tab is consumed only by
	 * useReturn or useTab, not by useAlt.
	 */
	public void keyPressed(KeyEvent e)
	{
		switch(e.getKeyCode()) {
			case KeyEvent.VK_ENTER: if (useReturn) return; break;
			case KeyEvent.VK_TAB:   if (useTab)    return; break;	
			default: if (e.isAltDown() && useAlt) return; 
		}
		super.keyPressed(e);
	}

	public void handleResponse(int eventAction, int eventId) 
	{
		int debug = 0 ;
	}
	
	public void handleResponse(int eventAction, RemoteRecordAccept rra)
	{
		// Only before-navigate answers are acted on, and only while a browser exists; every other
		// response is ignored.
		if (webBrowser != null && rra.getEventType() == GuiDef.MSG_WB_BEFORE_NAVIGATE)
		{
			// navigation goes on unless the answer was action 4 or 7
			if (eventAction != 4 && eventAction != 7)
		    	webBrowser.doOpenURL();
			else
		    	webBrowser.abortOpenURL();
		}
	}

	public String   getType()    { return ("webbrowser"); }

	/**
	 * The browser is torn down before the base control's own destroy runs.
	 */
	public void destroy()
	{
		if (webBrowser != null)
		    webBrowser. destroy();
		super.destroy();
	}	
}
