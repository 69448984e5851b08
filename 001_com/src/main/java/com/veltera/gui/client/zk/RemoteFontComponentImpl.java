/*
 * Wraps a font held in the client's object registry under the inherited theObject id and exposes
 * it through RemoteFontComponent. Each getter resolves the local font with get(), forwards the
 * call, and falls back to null, -1 or false when nothing is found. destroy() removes the id from
 * the registry and sets it to 0, so any later call looks up id 0.
 */
package com.veltera.gui.client.zk;

import com.veltera.gui.RemoteFontComponent;
import com.veltera.gui.client.ClientRemoteObject;

import java.io.IOException;
import java.util.Map;

public class RemoteFontComponentImpl extends ClientRemoteObject implements RemoteFontComponent 
{
	public final transient String rcsid = "$Id: RemoteFontComponentImpl.java,v 1.8 2007/10/08 15:14:28 jdoe Exp $";	
	private static final long serialVersionUID = 647656746547657L;
	
	/**
	 * Only the constructor that takes a factory sets this. get() and destroy() both reach the
	 * client through it.
	 */
	private GuiFactoryImpl gf;
 
 public RemoteFontComponentImpl() throws IOException {
	 super();
 }

 public RemoteFontComponentImpl(GuiFactoryImpl gf) throws IOException {
	 super();
	 this.gf = gf;
 }
 
 /**
  * Looks the id up again on every call instead of caching it, so each getter sees the registry as
  * it is at that moment.
  */
 private LocalFontCmp get() 
 {
	 return (LocalFontCmp)gf.getClient().getId(theObject);
 }
 
 public Map  getAttributes() throws IOException {
	 LocalFontCmp f=null;
	 if((f=get())!=null) 
		 return f.getAttributes();
	 return null;
 }

 public String getFamily() throws IOException {
	 LocalFontCmp f=null;
	 if((f=get())!=null) {
		 // Uses the full name when it differs from the family ignoring case and the font has
		 // positive width and height. For example, family "Courier", name "Courier Bold" at 8 by
		 // 16 returns "Courier Bold", while a width of 0 returns "Courier".
		 if(!(f.getFamily().equalsIgnoreCase(f.getName())) && (f.getWidth()>0 && f.getHeight()>0))
			 return f.getName();
		 else 
			 return f.getFamily();
	 }
	 return null;
 }

 public String getName() throws IOException {
	 LocalFontCmp f=null;
	 if((f=get())!=null) 
		 return f.getName();
	 return null;
 }
 
 public int getSize() throws IOException {
	 LocalFontCmp f=null;
	 if((f=get())!=null) 
		 return f.getSize();
	 return -1;
 }

 public int getStyle() throws IOException {
	 LocalFontCmp f=null;
	 if((f=get())!=null) 
		 return f.getStyle();
	 return -1;
 }

 public boolean  isBold() throws IOException {
	 LocalFontCmp f=null;
	 if((f=get())!=null) 
		 return f.isBold();
	 return false;
}

 public boolean  isFixedPitch() throws IOException {
	 LocalFontCmp f=null;
	 if((f=get())!=null) 
		 return f.isFixedPitch();
	 return false;
 }

 public boolean  isItalic() throws IOException {
	 LocalFontCmp f=null;
	 if((f=get())!=null) 
		 return f.isItalic();
	 return false;
 }
 
 public int  computeScreenWidth(String data) throws IOException {
	 LocalFontCmp f=null;
	 if((f=get())!=null) {
		 return f.computeScreenWidth(data);
	 }
	 return -1;
 }
 

 public float  computeScreenSizes(String data) throws IOException {
	 LocalFontCmp f=null;
	 if((f=get())!=null) {
		 return f.computeScreenSizes(data);
	 }
	 return -1;
}

 public int  getHeight() throws IOException {
	 LocalFontCmp f=null;
	 if((f=get())!=null) 
		 return f.getHeight();
	 return -1;
 }

 public void destroy() throws IOException {
	LocalFontCmp f=null;
	gf.getClient().delId(theObject);
	theObject=0;
 }
}
