/*
 * Marker type: RpcWorker invokes only methods declared by types implementing it.
 */
package com.veltera.rpc.dualrpc.common;

public interface IRpcHandler {
	public static final String rcsid = "$Id: IRpcHandler.java,v 1.1 2007/06/15 14:27:10 dev1 Exp $";
}
