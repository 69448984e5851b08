package com.veltera.rpc.dualrpc.server;

import com.veltera.rpc.dualrpc.common.IRpcHandler;

/**
 * This is an abstract class that must be extended by classes that implement an RPC handler on
 * the server. One instance is built for each session, through the constructor taking the
 * session's dispatcher.
 */
public abstract class AbstractServerRpcHandler implements IRpcHandler {

	/** the dispatcher of the session this handler serves */
	private DualRpcServerDispatcher dispatcher;

	/**
	 * Subclasses need a public constructor with exactly this parameter, because the dispatcher
	 * creates handlers reflectively through it.
	 */
	public AbstractServerRpcHandler(DualRpcServerDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	public DualRpcServerDispatcher getDispatcher() {
		return dispatcher;
	}
}
