/*
 * Answers font queries by finding the local font object that the client has registered under the
 * inherited id theObject, and passing each call on to that object. Every query first calls get().
 * When nothing is registered under the id, each query returns a fallback instead of calling
 * through: null for text, -1 for numbers and false for flags. destroy removes the registration and
 * sets the id to zero.
 */
package com.veltera.gui.client.charva;

import com.veltera.gui.RemoteFontComponent;
import com.veltera.gui.client.ClientRemoteObject;
import com.veltera.gui.client.LocalFontCmp;

import java.io.IOException;
import java.util.Map;

/**
 * Implementation of RemoteFontComponent accessing the local font object
 * registered in the client.
 * 
 */
public class RemoteFontComponentImpl extends ClientRemoteObject implements RemoteFontComponent {
	public final transient String rcsid = "$Id$";
	private static final long serialVersionUID = 647656746547657L;

	private GuiFactoryImpl gf;

	public RemoteFontComponentImpl() throws IOException{}
	
	/**
	 * Create an instance.
	 * @param gf
	 * @throws IOException
	 */
	public RemoteFontComponentImpl(GuiFactoryImpl gf)throws IOException{
		this.gf=gf;
	}
		/**
	 * Retrieve the Font Local object from the memory
	 * @return LocalFontCmp
	 */
	private LocalFontCmp get(){
		// Looks the current id up in the client's table and casts the result; the cast throws
		// ClassCastException if an object of another type is registered under that id.
		return (LocalFontCmp)gf.getClient().getId(theObject);
		
	}

	public Map getAttributes() throws IOException {
		
		return null;
	}

	public String getFamily() throws IOException {
		LocalFontCmp f=null;
		// Each query follows this pattern: it forwards only when get() finds an object, and
		// otherwise falls through to the fallback value below.
		if((f=get())!=null) return f.getFamily();
		return null;
	}

	public String getName() throws IOException {
		LocalFontCmp f=null;
		if((f=get())!=null) return  f.getName();
		return null;
	}

	public int getSize() throws IOException {
		LocalFontCmp f=null;
		if((f=get())!=null) return  f.getSize();
		// -1 is what callers see for size when no local font is registered under the id.
		return -1;
	}

	public int getStyle() throws IOException {
		LocalFontCmp f=null;
		if((f=get())!=null) return  f.getStyle();
		return -1;
	}

	public boolean isBold() throws IOException {
		LocalFontCmp f=null;
		if((f=get())!=null) return  f.isBold();
		return false;
	}

	public boolean isFixedPitch() throws IOException {
		LocalFontCmp f=null;
		if((f=get())!=null) return  f.isFixedPitch();
		return false;
	}

	public boolean isItalic() throws IOException {
		LocalFontCmp f=null;
		if((f=get())!=null) return  f.isItalic();
		return false;
	}
	public int computeScreenWidth(String text)
	throws IOException {
		LocalFontCmp f=null;
		if((f=get())!=null) return f.computeScreenWidth(text);
		return -1;
	}

	public float computeScreenSizes(String text)
	throws IOException {
		LocalFontCmp f=null;
		if((f=get())!=null) return f.computeScreenSizes(text);
		// The int fallback -1 widens to -1.0f for this float result.
		return -1;
	}

	public int getHeight() throws IOException {
		LocalFontCmp f=null;
		if((f=get())!=null) return f.getHeight();
		return -1;
	}

	public void destroy() throws IOException {
		LocalFontCmp f=null;
		// The registration is deleted while theObject still holds its id, and only then is the
		// field cleared.
		gf.getClient().delId(theObject);
		theObject=0;
		
	}


}
