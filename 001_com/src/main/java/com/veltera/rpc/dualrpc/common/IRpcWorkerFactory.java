/*
 * Creates the thread that processes one inbound message; DualRpcClientDispatcher marks it daemon
 * and starts it.
 */
package com.veltera.rpc.dualrpc.common;

import com.veltera.rpc.messageserver.common.Message;

public interface IRpcWorkerFactory {
	public static final String rcsid = "$Id: IRpcWorkerFactory.java,v 1.1 2007/06/15 14:27:10 dev1 Exp $";
	public Thread getRpcWorkerThread(IRpcMessageDispatcher dispatcher,Message message);
}
