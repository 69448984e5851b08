package com.veltera.rpc.dualrpc.client;

/**
 * Thrown by DualRpcClient when it is used before a connection to the server exists.
 */
public class NotConnectedException extends Exception {
	/**
	 * Serialized instances stay compatible only across builds that keep this value.
	 */
	private static final long serialVersionUID = 1L;

	public NotConnectedException(String message) {
		super(message);
	}
}
