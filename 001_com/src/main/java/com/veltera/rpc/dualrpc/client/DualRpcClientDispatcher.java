package com.veltera.rpc.dualrpc.client;

import com.veltera.rpc.dualrpc.common.IDualRpcMessageConstants;
import com.veltera.rpc.dualrpc.common.IRpcHandler;
import com.veltera.rpc.dualrpc.common.IRpcMessageDispatcher;
import com.veltera.rpc.messageserver.common.Message;
import com.veltera.rpc.messageserver.common.Session;
import com.veltera.rpc.messageserver.common.SessionException;
import com.veltera.rts.ArrayTable;

/**
 * The dispatcher role is to process all inbound messages sent from the server:
 * each received message is handed over to a worker thread created by the
 * worker factory of the rpc client.
 * If the connection breaks, the callback handler of the client is notified.
 */

public class DualRpcClientDispatcher extends Thread implements IRpcMessageDispatcher,IDualRpcMessageConstants {
	public static final String rcsid = "$Id: DualRpcClientDispatcher.java,v 1.4 2008/04/18 07:57:11 dev1 Exp $";
	
	/** the rpc client instance */
	private DualRpcClient dualRpcClient = null;
	
	public DualRpcClientDispatcher(DualRpcClient dualRpcClient) {
		this.dualRpcClient = dualRpcClient;
	}

	/**
	 * Runs until the session reports a broken connection. Each message gets its own worker thread,
	 * so a slow handler never delays receiving the next message.
	 */
	public void run() {
		// The session id is read once, before the loop, and used only in the thread name.
		long sessionId = this.getSession().getSessionId();
		
		try {
			Thread.currentThread().setName(getClass().getName() + ":hashcode=" + hashCode() + ":sessionId=" + sessionId);
	        
			// Start dispatcher loop
			while (true) {
				try {
					// The following statement suspends the current thread
					// until the message arrives.
					Message message = getSession().getMessage(true);
					
					// Fork a worker thread
					Thread worker = dualRpcClient.getRpcWorkerFactory().getRpcWorkerThread(this,message);
					// Daemon workers do not keep the JVM alive once the other non-daemon threads
					// have ended.
					worker.setDaemon(true);
					worker.start();

				} catch (SessionException sessex) {
					// Connection broken
					if (dualRpcClient.getCallbackHandler() != null) 
						dualRpcClient.getCallbackHandler().brokenConnection();
					// Leaving the loop ends this thread, so no message is read after a broken
					// connection. The callback runs first, on this thread.
					break;
				} catch (Exception ex) {
					// ignored, keep dispatching
				}
				// Take a break
				Thread.yield();
			}
		} catch (Exception ex) {
			;
		}	
	}
	public ArrayTable getCallWaitingRegistry() {
		return dualRpcClient.getCallWaitingRegistry();
	}
	public IRpcHandler getHandler(String handlerClassname) {
		return (IRpcHandler) dualRpcClient.getClientHandlers().get(handlerClassname);
	}
	public Session getSession() {
		// The session is fetched through the client on every call rather than cached here.
		return dualRpcClient.getMessageclient().getSession();
	}

}
