package com.veltera.rpc.dualrpc.common;

/**
 * Thrown by RpcWorker when a message cannot be served (unknown handler or method, orphaned
 * result).
 */
public class RpcException extends Exception {
	/**
	 * Serialized instances stay compatible only across builds that keep this value.
	 */
	private static final long serialVersionUID = 1L;

	public RpcException(String message) {
		super(message);
	}
}
