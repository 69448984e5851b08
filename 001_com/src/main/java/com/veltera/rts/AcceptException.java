package com.veltera.rts;

/**
* Runtime exception carrying the key status of an accept.
*/

public class AcceptException extends RuntimeException {
	public final String rcsid = "$Id: AcceptException.java,v 1.2 2008/11/06 14:34:03 asmith Exp $";
	/**
	 * Shared instance with key status 0. keyStatus never changes after construction.
	 */
	public static final AcceptException go = new AcceptException(0);
	private int keyStatus;

	public AcceptException(int key) {
		this.keyStatus = key;
	}

	public int getKeyStatus() {
		return keyStatus;
	}
}
