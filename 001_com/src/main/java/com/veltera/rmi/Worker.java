/*
 * Executes one incoming RPC call message on a worker thread and answers with a result or a fault.
 * processRpcCallMessage picks the target in one of two ways. A non-negative object id selects an
 * object from the RemoteRegistry, and its method is found by index through ServerRemoteObject.
 * Otherwise the handler comes from the dispatcher by name, and the method is found by name and
 * argument classes. The method is invoked reflectively, and a result or fault is sent only when
 * the payload asks for results. run finishes by tearing down the environment through
 * VelteraSystem, ignoring any exception.
 */
package com.veltera.rmi;

import com.veltera.rmi.server.ServerRemoteObject;
import com.veltera.rpc.dualrpc.common.IRpcMessageDispatcher;
import com.veltera.rpc.dualrpc.common.RpcCallPayload;
import com.veltera.rpc.dualrpc.common.RpcResultPayload;
import com.veltera.rpc.dualrpc.common.RpcWorker;
import com.veltera.rpc.messageserver.common.Message;
import com.veltera.rpc.messageserver.common.Session;
import com.veltera.rpc.messageserver.common.SessionException;
import com.veltera.rts.Config;
import com.veltera.rts.VelteraSystem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class Worker extends RpcWorker {
	
	public static final String rcsid = "$Id: Worker.java,v 1.6 2008/10/02 13:37:20 devuser Exp $"; 

	private RemoteRegistry registry;


	/**
	 * Creates a new Worker.
	 */
	public Worker(IRpcMessageDispatcher disp, Message message, RemoteRegistry reg) {
		super(disp, message);
		registry = reg;
	}

	protected void configureThread() {
		super.configureThread();
		// The thread is marked only after the base configuration has run.
		Config.markNoVelteraRuntimeThread();
	}

	/**
	 * Runs the worker. 
	 *
	 */
	public void run() {
		super.run();
		try {
			// Teardown failures are swallowed so run still returns normally.
			VelteraSystem.destroyAndFinalizeEnv(this);
		} catch (Exception ex) {}
	}

	public void processRpcCallMessage(Message message) throws SessionException {
		IRpcMessageDispatcher dispatcher = getDispatcher();
		Session session = dispatcher.getSession();
		long sessionId = session.getSessionId();

		RpcCallPayload payload = null;
		int messageId = message.getId();

		try {

			payload = (RpcCallPayload)message.getPayload();
			
			// A null parameter list leaves paramArray null, which Method.invoke accepts for
			// methods without parameters.
			ArrayList paramList = payload.getParameters();
			Object[] paramArray = null;
			if (paramList != null) {
				paramArray = new Object[paramList.size()];
				paramList.toArray(paramArray);
			}
			
			Object handler;
			Method handlerMethod;
			
			int objectId = payload.getObjectId();
			// If nothing is registered under the id, handler.getClass() throws a
			// NullPointerException. The generic catch then turns it into a fault reply.
			if (objectId >= 0) {
		    handler = registry.get(objectId);
				int metIdx = payload.getMethodId();
		    handlerMethod = ServerRemoteObject.getMethod(handler.getClass(), metIdx);
			} else {
				String handlerClassname = payload.getHandlerName();
		    String handlerMethodName = payload.getMethodName();
		    handler = dispatcher.getHandler(handlerClassname);

		    Class[] paramClassArray;

				if (paramList != null) {
					paramClassArray = new Class[paramList.size()];
				}
				else {
					paramClassArray = new Class[0];
				}

				// A null argument gives a null class entry, so its slot carries no type for the
				// lookup.
				for (int i=0; i < paramClassArray.length; i++) {
					Object p = paramList.get(i);
					paramClassArray[i] = (p != null ? p.getClass() : null);
				}
									
				handlerMethod = findMethod(handler.getClass(), handlerMethodName, paramClassArray);

				if (handlerMethod == null) {
					throw new NoSuchMethodException(handlerMethodName);
				}
			}

			// Invoke the method
			Object returnObject = handlerMethod.invoke(handler, paramArray);
			
			if (payload.isSendResults()) {
				// The result carries the incoming messageId so the caller can match the reply to
				// its call.
				RpcResultPayload rpcresult = new RpcResultPayload(returnObject, messageId);

			  Message outboundMessage = new Message(-1, (byte) 2, rpcresult);
			  session.sendMessage(outboundMessage);
			}
		} catch (InvocationTargetException itex) {
			// Error  from the invoked method
			if (payload != null && payload.isSendResults()) {
				// The reflection wrapper is unwrapped so the fault describes the handler's own
				// exception.
				String errmsg = buildFaultErrorMessage(sessionId, itex.getTargetException());
				sendFaultMessage(messageId, errmsg);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// If the payload cast itself failed, payload is still null and no fault is sent.
			if (payload != null && payload.isSendResults()) {
				String errmsg = buildFaultErrorMessage(sessionId, ex);
				sendFaultMessage(messageId, errmsg);
			}
		}
		
	}


}
