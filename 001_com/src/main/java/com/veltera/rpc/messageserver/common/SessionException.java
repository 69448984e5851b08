package com.veltera.rpc.messageserver.common;

import com.veltera.rpc.RpcBaseException;

/**
 * Thrown when a session can no longer send or receive messages (the peer is gone or the
 * connection was closed).
 */
public class SessionException extends RpcBaseException {
	private static final long serialVersionUID = 1L;

	public SessionException(String message) {
		super(message);
	}
}
