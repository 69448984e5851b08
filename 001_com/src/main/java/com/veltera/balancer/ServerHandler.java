/*
 * Handles each client connection to the balancer over DualRpc. The constructor registers a
 * ServerCaller with a fresh RemoteRegistry and stamps its id on the session. The worker factories
 * set up in init read that id back to run each call, and brokenConnection undoes the registration.
 * getCsVersion is the call through which clients get the address chosen by LoadBalancer.getServer.
 */
package com.veltera.balancer;

import com.veltera.rmi.VelteraMessageSerializer;
import com.veltera.rmi.RemoteRegistry;
import com.veltera.rmi.Worker;
import com.veltera.rmi.server.ServerCaller;
import com.veltera.rpc.dualrpc.common.IRpcMessageDispatcher;
import com.veltera.rpc.dualrpc.common.IRpcWorkerFactory;
import com.veltera.rpc.dualrpc.server.AbstractServerRpcHandler;
import com.veltera.rpc.dualrpc.server.DualRpcServer;
import com.veltera.rpc.dualrpc.server.DualRpcServerDispatcher;
import com.veltera.rpc.dualrpc.server.IMimetic;
import com.veltera.rpc.dualrpc.server.IServerCallbackHandler;
import com.veltera.rpc.messageserver.common.Message;
import com.veltera.rpc.messageserver.common.Session;

import java.io.IOException;

public class ServerHandler extends AbstractServerRpcHandler implements IServerCallbackHandler, IMimetic {

	protected int sessionId;

	/**
	 * The session is tagged here before any message is dispatched, because the worker factory
	 * looks up the caller by this id.
	 */
	public ServerHandler(DualRpcServerDispatcher disp) throws IOException {
		super(disp);
		getDispatcher().setCallbackHandler(this);
		ServerCaller caller = new ServerCaller(disp, new RemoteRegistry());
		sessionId = RemoteRegistry.setCaller(caller);
		getDispatcher().getSession().setSessionId(sessionId);
	}
	
	/**
	 * Reports the same handler name that Server uses when calling back-end servers.
	 */
	@Override
	public String getFakeName() {
		return "com.veltera.as.ServerHandler";
	}
	
	/**
	 * Removes this session's caller, empties its registry and closes the session, so nothing
	 * registered for a dropped client stays behind.
	 */
	@Override
	public void brokenConnection(){
		Session session = getDispatcher().getSession();
		ServerCaller c = (ServerCaller)RemoteRegistry.removeCaller(session.getSessionId());
		c.getRegistry().clear();
		session.closeSession();
	}
	
	public String getCsVersion() {
		return LoadBalancer.getServer();
	}
	
	/**
	 * Sets up the same listening server as LoadBalancer.init, but without its startup log line.
	 */
	public static void init(String hostName, int portNumber, boolean reuseAddress) {
		try {
			DualRpcServer server = new DualRpcServer(hostName, portNumber, reuseAddress, "LoadBalancer");
			server.registerServerSideHandlerClassname(ServerHandler.class.getName());
			server.setRpcWorkerFactory(new IRpcWorkerFactory() {
				public Thread getRpcWorkerThread (IRpcMessageDispatcher dispatcher, Message message){
					ServerCaller caller = (ServerCaller)RemoteRegistry.getCaller(dispatcher.getSession().getSessionId());
					return new Worker(dispatcher, message, caller.getRegistry());
				}
			});
			server.setMessageSerializer(new VelteraMessageSerializer());
			server.listen();
		} catch (Exception e) {
			LoadBalancer.getLogger().severe("LoadBalancer err: "+e.getMessage());
			e.printStackTrace();
		}
	}

}
