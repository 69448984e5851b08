/*
 * Gives a worker the session to reply on, the registry of calls awaiting replies, and the handlers
 * looked up by name.
 */
package com.veltera.rpc.dualrpc.common;

import com.veltera.rpc.messageserver.common.Session;
import com.veltera.rts.ArrayTable;

public interface IRpcMessageDispatcher {
	public static final String rcsid = "$Id: IRpcMessageDispatcher.java,v 1.4 2008/04/18 07:57:11 dev1 Exp $";
	public Session getSession();
	public ArrayTable getCallWaitingRegistry();
	public IRpcHandler getHandler(String eventname);
}
