/*
 * An unchecked exception with optional message constructors; the Throwable constructor keeps only
 * the cause's message, not the cause itself.
 */
package com.veltera.compiler;

public class InternalErrorException extends RuntimeException {
	public final String rcsid = "$Id: InternalErrorException.java,v 1.3 2009/03/05 17:05:40 marco Exp $";

	public InternalErrorException() {
	}

	public InternalErrorException(String msg) {
		super(msg);
	}

	public InternalErrorException(Throwable ex) {
		super(ex.getMessage());
	}
}
