package com.veltera.rpc.dualrpc.server;

/**
 * A server side handler that answers the calls made to another handler class name.
 */
public interface IMimetic {
	/**
	 * The handler class name the clients call, used instead of the class name of the handler.
	 */
	public String getFakeName();
}
