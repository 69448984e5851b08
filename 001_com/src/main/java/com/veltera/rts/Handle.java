/*
 * Lists handle kind codes from INVALID at zero to UNKNOWN at nine, and requires implementations to
 * report their kind through type().
 */
package com.veltera.rts;

/**
 * This interface defines the different kind of handles.
 */

public interface Handle
{
	String rcsid = "$Id: Handle.java,v 1.1 2005/09/26 12:04:00 buildsys Exp $";

	public static final int INVALID = 0;
	public static final int WINDOW = 1;
	public static final int SUBWINDOW = 2;
	public static final int FONT = 3;
	public static final int THREAD = 4;
	public static final int MENU = 5;
	public static final int CONTROL = 6;
	public static final int BITMAP = 7;
	public static final int VARIABLE = 8;
	public static final int UNKNOWN = 9;

	int type();
}
