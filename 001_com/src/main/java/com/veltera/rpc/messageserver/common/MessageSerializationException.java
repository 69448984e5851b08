/*
 * Failure raised by an IMessageSerializer; the handler threads catch it and close the session, and
 * the outbound handler also offers it to the payload.
 */
package com.veltera.rpc.messageserver.common;

import com.veltera.rpc.RpcBaseException;

public class MessageSerializationException extends RpcBaseException {
	public static final String rcsid = "$Id: MessageSerializationException.java,v 1.3 2009/04/15 15:41:50 carol Exp $";

	private static final long serialVersionUID = 2907260274596044541L;

	public MessageSerializationException() {
		super();
	}

	public MessageSerializationException(String message) {
		super(message);
	}

	public MessageSerializationException(Throwable cause) {
		super(cause);
	}

	public MessageSerializationException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Appends ": " and the cause's own string when a cause is set, so the underlying error shows
	 * in logs.
	 */
	public String toString() {
		String Return = super.toString();
		if (getCause() != null) {
			Return = Return + ": " + getCause();
		}
		return Return;
	}

}
