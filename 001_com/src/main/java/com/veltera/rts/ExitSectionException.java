package com.veltera.rts;

/**
 * Runtime exception declared to abandon the current section.
 */
public class ExitSectionException extends RuntimeException {
	final public String rcsid = "$Id: ExitSectionException.java,v 1.2 2007/01/24 15:13:28 devuser Exp $";

	/**
	 * Static instance of the exception to use always the same one
	 */
	public static final ExitSectionException go = new ExitSectionException();
}
