/*
 * Plain holder of public position values, saved line and column, integer bounds and a boolean. It
 * declares no methods and implements no interface, so callers read and write the fields directly.
 */
package com.veltera.gui;

public class ParamLocationRet {
  public final String rcsid = "$Id: ParamLocationRet.java,v 1.4 2007/10/17 14:33:21 jdoe Exp $";
	private static final long serialVersionUID = 99928918291L;

	private static final int HAVE_BOUNDS_X = 1;
	private static final int HAVE_BOUNDS_Y = 2;
	private static final int HAVE_BOUNDS_WIDTH = 4;
	private static final int HAVE_BOUNDS_HEIGHT = 8;

	public float linePosition;
	public float columnPosition;
	public float saveCurrentLine;
	public float saveCurrentColumn;
	
  public int boundsX;
	public int boundsY;
	public int boundsWIDTH;
	public int boundsHEIGHT;

	public boolean addWidthControl;
}
