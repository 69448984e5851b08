package com.veltera.rts;

/**
 * Unchecked wrapper of a checked exception, e.g. the CallOverflowException of a CALL without ON
 * EXCEPTION.
 */
public class WrapperException extends RuntimeException {

	public WrapperException(Throwable t) {
		// getCause returns the wrapped exception.
		super(t);
	}
}
