package com.veltera.rts_n;

import com.veltera.types_n.CobolVar;

/**
 * This exception is thrown by the GOBACK statement to interrupt the
 * execution flow, optionally carrying a return value.
 */
public class GobackException extends RuntimeException {
	public final String rcsid = "$Id: GobackException.java,v 1.1 2008/04/09 15:15:52 devel Exp $";

	/**
	 * Shared instance for a GOBACK without a return value; reusing it avoids building a new
	 * exception each time.
	 */
	public static final GobackException go = new GobackException();

	private CobolVar returnValue = null;

	public GobackException() {
	}

	public GobackException(CobolVar rval) {
		returnValue = rval;
	}

	public CobolVar getReturnValue() {
		return returnValue;
	}
}
