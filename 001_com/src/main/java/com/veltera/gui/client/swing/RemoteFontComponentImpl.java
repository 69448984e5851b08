/*
 * Gives remote callers read access to a font held in the client's id table. Each accessor looks up
 * the LocalFontCmp stored under the inherited theObject id and forwards the call. When the id no
 * longer resolves, it returns a fallback instead: null, -1 or false. destroy removes the entry
 * from the table and sets theObject to 0.
 */
package com.veltera.gui.client.swing;

import com.veltera.gui.RemoteFontComponent;
import com.veltera.gui.client.ClientRemoteObject;
import com.veltera.gui.client.LocalFontCmp;

import java.io.IOException;
import java.util.Map;

public class RemoteFontComponentImpl extends ClientRemoteObject implements RemoteFontComponent {
	final public transient String rcsid = "$Id: RemoteFontComponentImpl.java,v 1.8 2007/10/08 15:14:28 dev1 Exp $";

	private static final long serialVersionUID = 647656746547657L;

	/**
	 * Only the GuiFactoryImpl constructor sets this, and every lookup needs it.
	 */
	private GuiFactoryImpl gf;

	public RemoteFontComponentImpl() throws IOException {
	}

	public RemoteFontComponentImpl(GuiFactoryImpl gf) throws IOException {
		super();
		this.gf = gf;
	}

	private LocalFontCmp get(){
        // Fetches the font on each call instead of keeping a reference, so a font removed from the
        // table makes the accessors return their fallbacks.
        return (LocalFontCmp)gf.getClient().getId(theObject);
    }
	public Map getAttributes() throws IOException{
		LocalFontCmp f = null;
		// The attribute map is built by SwingFontCmp from the local font.
		if((f = get()) != null) return SwingFontCmp.getFontAttrs(f);
		return null;
	}

	public String getFamily() throws IOException{
		LocalFontCmp f = null;
		if((f = get()) != null) return f.getFamily();
		return null;
	}

	public String getName() throws IOException{
		LocalFontCmp f = null;
		if((f = get()) != null) return f.getName();
		return null;
	}

	public int getSize() throws IOException{
		LocalFontCmp f = null;
		if((f = get()) != null) return f.getSize();
		return -1;
	}

	public int getStyle() throws IOException{
		LocalFontCmp f = null;
		if((f = get()) != null) return f.getStyle();
		return -1;
	}

	public boolean isBold() throws IOException{
		LocalFontCmp f = null;
		if((f = get()) != null) return f.isBold();
		return false;
	}

	public boolean isFixedPitch() throws IOException{
		LocalFontCmp f = null;
		if((f = get()) != null) return f.isFixedPitch();
		return false;
	}

	public boolean isItalic() throws IOException{
		LocalFontCmp f = null;
		if((f = get()) != null) return f.isItalic();
		return false;
	}

	public int computeScreenWidth(String str) throws IOException{
		LocalFontCmp f = null;
		if((f = get()) != null) return f.computeScreenWidth(str);
		// -1 marks a font that could not be found, since a real width is not negative.
		return -1;
	}

	public float computeScreenSizes(String str) throws IOException{
		LocalFontCmp f = null;
		if((f = get()) != null) return f.computeScreenSizes(str);
		return -1;
	}

	public int getHeight()  throws IOException{
		LocalFontCmp f = null;
		if((f = get()) != null) return f.getHeight();
		return -1;
	}

	public void destroy() throws IOException{
		LocalFontCmp f = null;
		// The table entry is removed first, then the id is cleared so that this object no longer
		// refers to it.
		gf.getClient().delId(theObject);
		theObject = 0;
	}
}
