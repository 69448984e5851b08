/*
 * Gives remote access to a LocalFontCmp that is registered with the client under the inherited id
 * theObject. Each query finds the font again through get() and passes the call on. When the id no
 * longer resolves, it returns a fixed answer: null for text and attributes, -1 for sizes and
 * widths, false for flags. destroy deletes the registry entry and sets the id to zero, and later
 * queries look up id 0.
 */
package com.veltera.gui.client.awt;

import com.veltera.gui.RemoteFontComponent;
import com.veltera.gui.client.ClientRemoteObject;
import com.veltera.gui.client.LocalFontCmp;

import java.io.IOException;
import java.util.Map;

public class RemoteFontComponentImpl extends ClientRemoteObject implements RemoteFontComponent {

	private static final long serialVersionUID = 564656464574L;
	public final transient String rcsid = "$Id: RemoteFontComponentImpl.java,v 1.6 2007/06/15 09:35:25 devthree Exp $";
	private GuiFactoryImpl gf;
	
	/**
	 * gf stays null here, so get() can only resolve fonts on instances made with the
	 * GuiFactoryImpl constructor.
	 */
	public RemoteFontComponentImpl() throws IOException {
	}
	
	public RemoteFontComponentImpl(GuiFactoryImpl gf) throws IOException {
		this.gf=gf;
	}
	
	private LocalFontCmp get()
	{
		// The font is looked up on every call and never cached, so it always reflects the current
		// registry entry.
		return (LocalFontCmp)gf.getClient().getId(theObject);
	}
	
	public Map getAttributes() throws IOException  {
		LocalFontCmp f=null;
		if ((f=get())!=null)
		{
			return f.getAttributes();
		}
		return null;
	}

	public String getFamily() throws IOException  {
		LocalFontCmp f=null;
		if ((f=get())!=null)
		{
			return f.getFamily();
		}
		return null;
	}

	public String getName() throws IOException  {
		LocalFontCmp f=null;
		if ((f=get())!=null)
		{
			return f.getName();
		}
		return null;
	}

	public int getSize() throws IOException  {
		LocalFontCmp f=null;
		if ((f=get())!=null)
		{
			return f.getSize();
		}
		return -1;
	}

	public int getStyle() throws IOException  {
		LocalFontCmp f=null;
		if ((f=get())!=null)
		{
			return f.getStyle();
		}
		return -1;
	}

	public boolean isBold() throws IOException  {
		LocalFontCmp f=null;
		if ((f=get())!=null)
		{
			return f.isBold();
		}
		return false;
	}

	public boolean isFixedPitch() throws IOException  {
		LocalFontCmp f=null;
		if ((f=get())!=null)
		{
			return f.isFixedPitch();
		}
		return false;
	}

	public boolean isItalic() throws IOException  {
		LocalFontCmp f=null;
		if ((f=get())!=null)
		{
			return f.isItalic();
		}
		return false;
	}

	public int computeScreenWidth(String str) throws IOException  {
		LocalFontCmp f=null;
		if ((f=get())!=null)
		{
			return f.computeScreenWidth(str);
		}
		return -1;
	}

	public float computeScreenSizes(String str) throws IOException  {
		LocalFontCmp f=null;
		if ((f=get())!=null)
		{
			return f.computeScreenSizes(str);
		}
		// The int -1 is widened to -1.0f as the not-found result.
		return -1;
	}

	public int getHeight() throws IOException  {
		LocalFontCmp f=null;
		if ((f=get())!=null)
		{
			return f.getHeight();
		}
		return -1;
	}

	public void destroy() throws IOException  {
		LocalFontCmp f=null;
		// The entry is deleted before the id is cleared, so the registry entry that theObject
		// named is the one removed.
		gf.getClient().delId(theObject);
		theObject=0;
	}

}
