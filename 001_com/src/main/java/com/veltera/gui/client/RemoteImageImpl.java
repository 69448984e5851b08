/*
 * Acts as the remote handle for an image held on the client. It stores only the integer id
 * inherited as theObject and resolves it through the factory's client on every call. The getters
 * return -1 when the id no longer resolves to an image.
 */
package com.veltera.gui.client;

import com.veltera.gui.RemoteImage;

import java.io.IOException;

public class RemoteImageImpl extends ClientRemoteObject implements RemoteImage {

	public final transient String rcsid = "$Id: RemoteImageImpl.java,v 1.3 2007/06/15 09:35:23 user2 Exp $";

	private static final long serialVersionUID = 546354635672L;

	private AbstractGuiFactoryImpl gf;

	public RemoteImageImpl() throws IOException {}

	public RemoteImageImpl(AbstractGuiFactoryImpl gf, int theObject) throws IOException {
		this.theObject = theObject;
		this.gf = gf;
	}
	
	/**
	 * The cast assumes the id maps to a LocalImage, and a null lookup passes through as null.
	 */
	private LocalImage get() {
		return (LocalImage) gf.getClient().getId(theObject);
	}
	
	/**
	 * Drops the id from the client's table, after which the getters fall back to -1.
	 */
	public void destroy() throws IOException {
		gf.getClient().delId(theObject);
	}

	public int getType() throws IOException {
		LocalImage lim;
		if ((lim = get()) != null) {
			return lim.getType(); 
		}
		return -1;
	}
	public int getWidth() throws IOException {
		LocalImage lim;
		if ((lim = get()) != null) {
			return lim.getWidth(); 
		}
		return -1;
	}

	public int getHeight() throws IOException {
		LocalImage lim;
		if ((lim = get()) != null) {
			return lim.getHeight(); 
		}
		return -1;
	}
}
