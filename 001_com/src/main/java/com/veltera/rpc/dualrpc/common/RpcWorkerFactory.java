package com.veltera.rpc.dualrpc.common;

import com.veltera.rpc.messageserver.common.Message;

/**
 * This is the class that implement the Factory pattern for the workers thread to start the rpc asynchronous processing
 */
public class RpcWorkerFactory implements IRpcWorkerFactory {
	public static final String rcsid = "$Id: RpcWorkerFactory.java,v 1.1 2007/06/15 14:27:10 dev1 Exp $";
	/**
	 * This method is in charge to instantiate the worker thread processing the given message.
	 * Subclasses can override it to create a different worker thread class.
	 *
	 */
	public Thread getRpcWorkerThread(IRpcMessageDispatcher dispatcher,Message message) {
		// One new, unstarted worker is created per message, since the dispatcher sets it daemon
		// and calls start(), which fails on a thread already started.
		return new RpcWorker(dispatcher, message);
	}
}
