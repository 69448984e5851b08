package com.veltera.gui.client.awt;

import com.veltera.gui.ParamsValues;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Web browser control of the AWT client, over a PicobolWebBrowser, as the swing RemoteWebBrowser
 * is: its value is the address shown. The AWT browser only shows the page it reads; it has no
 * history, printing or events.
 */
public class RemoteWebBrowser extends RemoteBaseGUIControl
{
	public final String rcsid = "$Id$";

	/**
	 * Stored even when it is not a usable URL, so getValue and key 155 return the text as given.
	 */
	private String value = null;

	public RemoteWebBrowser(GuiFactoryImpl gf)
	{
		super(gf);
	}

	public float getDefaultWidth()
	{
		return 1;
	}

	public float getDefaultHeight()
	{
		return 1;
	}

	public void setRowsCols(float r, float c)
	{
	}

	/**
	 * A value set before this point is opened by the new browser.
	 */
	public void initialize()
	{
		if (guiComponent != null)
			return;
		URL url = getUrl(value);
		setComponent(url != null ? new PicobolWebBrowser(url) : new PicobolWebBrowser());
		super.intInitialize();
		guiComponent.addKeyListener(this);
		// Lays out the browser's contents for its initial size.
		guiComponent.doLayout();
	}

	public void setSize(int w, int h, boolean setOnComp)
	{
		super.setSize(w, h, setOnComp);
		if (guiComponent != null && setOnComp)
			guiComponent.doLayout();
	}

	/**
	 * Returns null for null input or a string that cannot be made into a URL: a name without "://"
	 * is an existing file, else a host.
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
				if (val.indexOf("://") == -1)
				{
					try
					{
						Return = new File(val).exists() ? new File(val).toURI().toURL()
								: new URL("http://"+val);
					}
					catch (MalformedURLException ex1)
					{
					}
				}
			}
		}
		return Return;
	}

	/**
	 * Sizes are in character cells. With no font the result is 0.
	 */
	public int getGUIControlHeight(float height)
	{
		return font != null ? (int)(font.getHeight()*height) : 0;
	}

	public int getGUIControlWidth(float width)
	{
		return font != null ? (int)(font.getWidth()*width) : 0;
	}

	public String getValue()
	{
		return value;
	}

	/**
	 * Returns v only if the browser took it. Before initialize it returns null, but the value is
	 * kept for initialize to use.
	 */
	public String setValue(String v)
	{
		// Stored before it is checked, so initialize can open it later.
		this.value = v;
		URL url = getUrl(v);
		if (guiComponent == null || url == null)
			return null;
		((PicobolWebBrowser)guiComponent).show(url);
		return v;
	}

	public void setTitle(String v) {}

	public String getTitle()
	{
		return ("");
	}

	protected void intFocusGained() {}

	public void setElementAt(int[] idxs) {}

	public void setImage(int viewWidth, int viewHeight, int imageId, int strip) {}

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
	 * Key 155 is the address shown; key 24 (busy) is always "0" and key 146 (percent loaded)
	 * "100", since the page is read at once.
	 */
	public String getProp(int key)
	{
		if (key == ParamsValues.A_BUSY) return "0";
		else if (key == ParamsValues.A_NAVIGATE_URL) return value != null ? value : "";
		else if (key == ParamsValues.A_MAX_PROGRESS) return "100";
		return (super.getProp(key));
	}

	public String getType()
	{
		return ("webbrowser");
	}
}
