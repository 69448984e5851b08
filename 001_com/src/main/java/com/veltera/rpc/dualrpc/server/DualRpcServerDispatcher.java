package com.veltera.rpc.dualrpc.server;

import com.veltera.rpc.dualrpc.common.CallException;
import com.veltera.rpc.dualrpc.common.IDualRpcMessageConstants;
import com.veltera.rpc.dualrpc.common.IRpcHandler;
import com.veltera.rpc.dualrpc.common.IRpcMessageDispatcher;
import com.veltera.rpc.dualrpc.common.RpcCallPayload;
import com.veltera.rpc.dualrpc.common.RpcFaultPayload;
import com.veltera.rpc.dualrpc.common.RpcResultPayload;
import com.veltera.rpc.dualrpc.common.RpcResultPayloadContainer;
import com.veltera.rpc.messageserver.common.Message;
import com.veltera.rpc.messageserver.common.Session;
import com.veltera.rpc.messageserver.common.SessionException;
import com.veltera.rpc.messageserver.server.AbstractServerApplication;
import com.veltera.rpc.messageserver.server.MessageServer;
import com.veltera.rts.ArrayTable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The dispatcher serves one session of a DualRpcServer: it builds the session's handlers, then
 * hands each received message over to a worker thread created by the worker factory of the
 * server. It also carries the calls from the server back to the client.
 * If the connection breaks, the callback handler is notified.
 */
public class DualRpcServerDispatcher extends AbstractServerApplication implements IRpcMessageDispatcher, IDualRpcMessageConstants {

	/** the rpc server instance */
	private DualRpcServer dualRpcServer;
	/** the handlers of this session, by class name (or fake name) */
	private HashMap serverHandlers = new HashMap();
	/** the calls to the client that are waiting for results */
	private ArrayTable callWaitingRegistry = new ArrayTable();
	private IServerCallbackHandler callbackHandler = null;

	public DualRpcServerDispatcher(MessageServer messageServer, Session session, DualRpcServer dualRpcServer) {
		super(messageServer, session, dualRpcServer);
		this.dualRpcServer = dualRpcServer;
	}

	/**
	 * Builds the handlers before the first message is read, since their constructors prepare the
	 * session (its id, the callback handler) for the workers; then runs until the session
	 * reports a broken connection.
	 */
	public void run() {
		// The server name, hash code and session id tell the sessions' threads apart.
		Thread.currentThread().setName(getClass().getName() + ":" + dualRpcServer.getName() + ":hashcode=" + hashCode() + ":sessionId=" + getSession().getSessionId());
		ArrayList names = dualRpcServer.getServerSideHandlerClassnames();
		for (int i = 0; i < names.size(); i++) {
			String className = (String) names.get(i);
			try {
				// getConstructor finds only a public constructor taking exactly one
				// DualRpcServerDispatcher.
				Object handler = Class.forName(className).getConstructor(new Class[] { DualRpcServerDispatcher.class }).newInstance(new Object[] { this });
				// An IMimetic handler is stored under its fake name. When two handlers share a
				// key, the one registered later wins.
				serverHandlers.put(handler instanceof IMimetic ? ((IMimetic) handler).getFakeName() : className, handler);
			} catch (Exception ex) {
				// the handler is not available on this session: its calls get an unknown handler fault
				ex.printStackTrace();
			}
		}

		// Only a SessionException ends the loop. Any other exception drops that message and
		// dispatching continues.
		while (true) {
			try {
				// The following statement suspends the current thread until the message arrives.
				Message message = getSession().getMessage(true);

				// Fork a worker thread
				Thread worker = dualRpcServer.getRpcWorkerFactory().getRpcWorkerThread(this, message);
				// Daemon workers do not keep the JVM alive. Each message gets its own thread, so
				// messages may be handled concurrently and finish in any order.
				worker.setDaemon(true);
				worker.start();

			} catch (SessionException sessex) {
				// Connection broken
				if (getCallbackHandler() != null)
					getCallbackHandler().brokenConnection();
				break;
			} catch (Exception ex) {
				// ignored, keep dispatching
			}
			Thread.yield();
		}
	}

	/**
	 * Call on an object exported by the client, waiting for the result at most
	 * DEFAULT_RPC_CALL_TIMEOUT seconds.
	 */
	public Object call(int objectId, short methodIndex, ArrayList params, boolean waitResult) throws CallException {
		return call(objectId, methodIndex, params, waitResult, DEFAULT_RPC_CALL_TIMEOUT);
	}

	/**
	 * Call on an object exported by the client. With waitResult the result is awaited for at most
	 * timeoutSeconds (0 means no limit); otherwise the call returns null at once.
	 */
	public Object call(int objectId, short methodIndex, ArrayList params, boolean waitResult, int timeoutSeconds) throws CallException {
		RpcCallPayload payload = new RpcCallPayload(objectId, methodIndex, params, waitResult);
		// One-way calls go out with id 0; only awaited calls take an id from the registry.
		int messageId = 0;
		Object result = null;
		try {
			Message message = new Message(messageId, PAYLOAD_TYPE_RPC_CALL, payload);
			if (payload.isSendResults()) {
				RpcResultPayloadContainer container = new RpcResultPayloadContainer();
				// The container is registered before sending, so a quick result can find it.
				message.setId(messageId = getCallWaitingRegistry().put(container));
				boolean isFault = false;
				String faultExceptionMessage = null;
				try {
					// Notifying requires holding the container's monitor, which only wait
					// releases. Sending inside this block therefore keeps the result's notify from
					// coming before the wait.
					synchronized (container) {
						getSession().sendMessage(message);
						// Zero or a negative timeout waits without limit.
						if (timeoutSeconds <= 0) {
							container.wait();
						} else {
							// The multiplication is done in long so large timeouts do not overflow
							// int; for example, 3,000,000 s becomes 3,000,000,000 ms.
							container.wait(timeoutSeconds * 1000L);
						}
					}
					// A container still unfilled after wait, whether from a timeout or a spurious
					// wakeup, falls to the default branch and is reported as a timeout.
					switch (container.getRpcResultPayloadType()) {
						case PAYLOAD_TYPE_RPC_RESULT:
							result = ((RpcResultPayload) container.getRpcMessagePayload()).getResultObject();
							break;
						case PAYLOAD_TYPE_RPC_FAULT:
							isFault = true;
							faultExceptionMessage = ((RpcFaultPayload) container.getRpcMessagePayload()).getFaultMessage();
							break;
						default:
							isFault = true;
							faultExceptionMessage = "Call timed out. Current timeout=" + timeoutSeconds;
					}
				} catch (InterruptedException inex) {
					isFault = true;
					faultExceptionMessage = "Thread was interrupted. " + inex.toString();
				}
				// The entry is removed after a result, fault, timeout or interrupt, so a result
				// arriving later has no waiting entry.
				getCallWaitingRegistry().remove(messageId);
				if (isFault) {
					throw new CallException(faultExceptionMessage);
				}
			} else {
				getSession().sendMessage(message);
			}
			return result;
		} catch (CallException ce) {
			throw ce;
		} catch (Throwable t) {
			// Every other failure, including a send error, reaches the caller as a CallException.
			throw new CallException(t);
		}
	}

	public ArrayTable getCallWaitingRegistry() {
		return callWaitingRegistry;
	}

	public IRpcHandler getHandler(String handlerClassname) {
		return (IRpcHandler) serverHandlers.get(handlerClassname);
	}

	public DualRpcServer getDualRpcServer() {
		return dualRpcServer;
	}

	/**
	 * This object handles the events of the session, such as a broken connection.
	 */
	public void setCallbackHandler(IServerCallbackHandler callbackHandler) {
		this.callbackHandler = callbackHandler;
	}

	protected IServerCallbackHandler getCallbackHandler() {
		return callbackHandler;
	}
}
