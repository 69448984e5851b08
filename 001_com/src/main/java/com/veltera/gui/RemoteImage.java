/*
 * Declares a remote image reporting its int type, width and height, and offering destroy.
 */
package com.veltera.gui;

import java.io.IOException;

public interface RemoteImage extends PicobolRemoteObject {
	public final static String rcsid = "$Id: RemoteImage.java,v 1.1 2005/09/26 10:41:58 acme Exp $";
	int getType()					throws IOException;
    void destroy()					throws IOException;
	int getWidth()                  throws IOException;
	int getHeight()                 throws IOException;


}
