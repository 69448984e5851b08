package com.veltera.rpc.dualrpc.server;

/**
 * This interface defines the expected behaviour for the code that will handle events issued by
 * DualRpcServerDispatcher, for example a broken connection.
 * A handler sets itself with DualRpcServerDispatcher.setCallbackHandler().
 */
public interface IServerCallbackHandler {
	/**
	 * This method is called as soon as the dualrpc code detects a broken connection, on the
	 * dispatcher thread, just before that thread stops reading messages.
	 */
	public void brokenConnection();
}
