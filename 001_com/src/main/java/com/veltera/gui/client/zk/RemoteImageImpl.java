/*
 * Wraps an image held in the client's object registry under theObject and answers type, width and
 * height queries by resolving it on each call. Each query returns -1 when the id does not resolve
 * to an image. destroy() removes the id from the registry but keeps theObject.
 */
package com.veltera.gui.client.zk;

import com.veltera.gui.RemoteImage;
import com.veltera.gui.client.AbstractGuiFactoryImpl;
import com.veltera.gui.client.ClientRemoteObject;

import java.io.IOException;

public class RemoteImageImpl extends ClientRemoteObject implements RemoteImage {
	public final transient String rcsid = "$Id: RemoteImageImpl.java,v 1.3 2007/06/15 09:35:23 mmoe Exp $";	
	private static final long serialVersionUID = 546354635672L;
	private AbstractGuiFactoryImpl gf;
 
 public RemoteImageImpl() throws IOException {
	 super();
 }

 public RemoteImageImpl(AbstractGuiFactoryImpl gf,int theObject) throws IOException {
	 super();
	 this.theObject = theObject;
	 this.gf = gf;
 }
 
 private LocalImage get() 
 {
	 LocalImage Return=null;
	 try{	  
		 Return= (LocalImage)gf.getClient().getId(theObject);
	 }catch(ClassCastException cce){
		 Return=null;
	 }
	 return Return;
 }
 
public void destroy() throws IOException{
    gf.getClient().delId(theObject);	
}

public int getType() throws IOException{
	LocalImage lim=get();
    if (lim!=null) return lim.getType();
    return -1;	
}
	
public int getWidth() throws IOException {
	LocalImage lim=get();
    if (lim!=null) return lim.getWidth();
    return -1;
}

public int getHeight() throws IOException {
	LocalImage lim=get();
    if (lim!=null) return lim.getHeight();
    return -1;
}


}
