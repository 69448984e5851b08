/*
 * Unchecked exception that signals a GOBACK and can carry a CobolVar return value; the shared
 * static instance carries none, so its getReturnValue yields null.
 */
package com.veltera.rts;

import com.veltera.types.CobolVar;

/**
 * This exception is thrown when an I-COBOL program calls GOBACK.
 */
public class GobackException extends RuntimeException {

	public final String rcsid = "$Id: GobackException.java,v 1.2 2007/01/24 15:13:28 jsmith Exp $";
	
	public final static GobackException go = new GobackException();

	private CobolVar returnValue = null;

	public GobackException() {
		super();
	}

	public GobackException(CobolVar cv) {
		super();
		returnValue = cv;
	}

	public CobolVar getReturnValue() {
		return returnValue;
	}
}
