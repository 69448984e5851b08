/*
 * Exposes an info RPC that makes the application server report its state through
 * AppServerImpl.info, plus a client side that triggers it remotely. getInfo opens a DualRpcClient
 * with the Veltera serializer, connects, and calls the info method by this class's name. main
 * reads host and port from Config and exits with status 2.
 */
package com.veltera.as;

import com.veltera.rmi.VelteraMessageSerializer;
import com.veltera.rmi.Worker;
import com.veltera.rpc.dualrpc.client.DualRpcClient;
import com.veltera.rpc.dualrpc.common.IRpcMessageDispatcher;
import com.veltera.rpc.dualrpc.common.IRpcWorkerFactory;
import com.veltera.rpc.dualrpc.server.AbstractServerRpcHandler;
import com.veltera.rpc.dualrpc.server.DualRpcServerDispatcher;
import com.veltera.rpc.messageserver.common.Message;
import com.veltera.rts.Config;

/**
 * Invoke information routine on AS server.
 */
public class Info extends AbstractServerRpcHandler  {
	public final String rcsid = "$Id: Info.java,v 1.3 2007/06/15 14:27:10 asmith Exp $";

	public Info(DualRpcServerDispatcher dispatcher) {
		super(dispatcher);
	}

	public void info() {
		AppServerImpl.info();
	}

	public static void getInfo(String host, int port) {
		try {
			DualRpcClient client = new DualRpcClient(host, port);
			client.setMessageSerializer(new VelteraMessageSerializer());
			// Messages arriving on the client connection are handled on Worker threads.
			client.setRpcWorkerFactory(new IRpcWorkerFactory() {
				public Thread getRpcWorkerThread(IRpcMessageDispatcher dispatcher, Message message) {
					return new Worker(dispatcher, message, null);
				}
			});
			client.connect();
			
			client.call(Info.class.getName(), "info");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String []args) {
		String host = Config.getProperty("veltera.hostname", "buildhost.example");
		String port = Config.getProperty("veltera.port", "10999");
		// A non-numeric veltera.port makes parseInt throw before any connection is tried.
		getInfo(host , Integer.parseInt(port));
		System.exit(2);
	}
}
