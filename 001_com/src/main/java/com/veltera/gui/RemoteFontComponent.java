/*
 * Declares queries on a remote font: family, name, style, size, attribute map, bold, italic and
 * fixed-pitch flags, and height. It also measures strings on screen and can destroy the font, with
 * every method throwing IOException.
 */
package com.veltera.gui;

import java.io.IOException;
import java.util.Map;

/**
 * RemoteFontComponent interface.
 */
public interface RemoteFontComponent extends PicobolRemoteObject {
	public final static String rcsid = "$Id: RemoteFontComponent.java,v 1.3 2007/01/12 16:54:06 rroe Exp $";

	public String getFamily() throws IOException;
	public String getName() throws IOException;
	public int getStyle() throws IOException;
	public int getSize() throws IOException;
	public Map getAttributes() throws IOException;
	public boolean isBold() throws IOException;
	public boolean isItalic() throws IOException;
	public boolean isFixedPitch() throws IOException;
	/**
	 * computeScreenWidth returns an int width, while computeScreenSizes returns a float for the
	 * same string input.
	 */
	public int computeScreenWidth(String str) throws IOException;
	public float computeScreenSizes(String str) throws IOException;
	public int getHeight() throws IOException ;
    void destroy()							   throws IOException;


}
