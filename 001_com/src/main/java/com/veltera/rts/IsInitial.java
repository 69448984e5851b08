package com.veltera.rts;

/**
	Tag interface for initial programs.
*/

public interface IsInitial {
	/**
	 * The class implementing this interface is the whole marker; it adds no methods.
	 */
	public static final String rcsid = "$Id: IsInitial.java,v 1.1 2005/09/26 12:04:00 devA Exp $";
}
