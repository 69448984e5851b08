package com.veltera.rpc.dualrpc.common;

import com.veltera.rpc.RpcBaseException;

/**
 * This is a simple exception that can be used to wrap the exception that
 * were occurred on the server during the invocation of a remote procedure.
 */

public class CallException extends RpcBaseException {
	public static final String rcsid = "$Id: CallException.java,v 1.2 2008/10/02 13:37:20 dev1 Exp $";
	private static final long serialVersionUID = -8574194153373012882L;
	/**
	 * The constructors only forward to RpcBaseException. The class adds no state, so callers can
	 * catch it apart from other rpc errors.
	 */
	public CallException() {
		super();
	}

	public CallException(String message) {
		super(message);
	}

	public CallException(Throwable cause) {
		super(cause);
	}

	public CallException(String message, Throwable cause) {
		super(message, cause);
	}
}
