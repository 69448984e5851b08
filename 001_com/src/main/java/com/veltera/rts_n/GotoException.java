package com.veltera.rts_n;

/**
 * This exception is thrown by the GOTO statement to interrupt the
 * execution flow; parNum holds the target number.
 */

public class GotoException extends Throwable {
	public final String rcsid = "$Id: GotoException.java,v 1.1 2008/04/09 15:15:52 devel Exp $";
	public int parNum;

	public GotoException() {
		parNum = 0;
	}

	/**
	 * parNum is the target number the catcher jumps to; the no-argument constructor leaves it at
	 * zero.
	 */
	public GotoException(int n) {
		parNum = n;
	}

	/**
	 * Returns this same instance so a thrown exception can be reused with a new target in one
	 * expression.
	 */
	public GotoException set(int n) {
		parNum = n;
		return this;
	}
}
