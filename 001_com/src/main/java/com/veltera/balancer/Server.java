/*
 * Describes one back-end server parsed from a config entry and keeps an RPC client to it.
 * checkIsAlive connects when needed, asks the remote handler for its user count and records
 * whether the server answered. LoadBalancer reads the count and the alive flag to weigh servers,
 * and calls finalize to disconnect them on reload.
 */
package com.veltera.balancer;

import com.veltera.rmi.VelteraMessageSerializer;
import com.veltera.rmi.Worker;
import com.veltera.rpc.dualrpc.client.AbstractClientRpcHandler;
import com.veltera.rpc.dualrpc.client.DualRpcClient;
import com.veltera.rpc.dualrpc.client.NotConnectedException;
import com.veltera.rpc.dualrpc.common.IRpcMessageDispatcher;
import com.veltera.rpc.dualrpc.common.IRpcWorkerFactory;
import com.veltera.rpc.messageserver.common.Message;

public class Server extends AbstractClientRpcHandler {

	public final int DEF_USERS = 10;

	private final String host;
	private final int port;
	private final int confUsers;
	
	/**
	 * Remote calls go to the class name of com.veltera.as.ServerHandler on the back-end side.
	 */
	private final String handlerName = com.veltera.as.ServerHandler.class.getName();
	
	private DualRpcClient client;
	
	private int currUsers;
	private boolean alive;
	private Exception cause;
	
	private int timeout = 60;
	
	private static int getInt(String intg, int defInt) {
		try {
			return Integer.parseInt(intg);
		} catch (NumberFormatException ex) {
			return defInt;
		}
	}
	
	/**
	 * Parses host[:port][,users]: "app1:2000,50" gives app1, 2000 and 50; ":2000" gives localhost;
	 * "app1,5" keeps defPort. A number that cannot be parsed falls back to defPort or DEF_USERS.
	 * The constructor ends with a first live check, so alive and currUsers are set before the
	 * object is returned.
	 */
	public Server(String prop, int defPort) {
		int colon = prop.indexOf(':');
		int comma = prop.indexOf(',');
		if (colon >=0) {
			if (colon == 0) {
				host = "localhost";
			} else {
				host = prop.substring(0, colon);
			}
			if (comma < 0) {
				port = getInt(prop.substring(colon+1, prop.length()), defPort);
				confUsers = DEF_USERS;
			} else {
				port = getInt(prop.substring(colon+1, comma), defPort);
				confUsers = getInt(prop.substring(comma+1, prop.length()), DEF_USERS);
			}
		} else {
			port = defPort;
			if (comma >= 0) {
				if (comma == 0) {
					host = "localhost";
				} else {
					host = prop.substring(0, comma);
				}
				confUsers = getInt(prop.substring(comma+1, prop.length()), DEF_USERS);
			} else {
				host = prop.trim();
				confUsers = DEF_USERS;
			}
		}
		checkIsAlive();
	}
	
	String getHost() {
		return host;
	}
	
	int getPort() {
		return port;
	}
	
	int getConfUsers() {
		return confUsers;
	}
	
	int getCurrUsers() {
		return currUsers;
	}
	
	boolean isAlive() {
		return alive;
	}
	
	/**
	 * Builds the client once and reuses it, connecting only while the server is marked not alive.
	 * Any failure sets currUsers to -1 and keeps the exception for toString. A change of state is
	 * logged once, on the transition only.
	 */
	boolean checkIsAlive() {
		if (client==null) {
			client = new DualRpcClient(host, port);
			client.setMessageSerializer(new VelteraMessageSerializer());
			client.setDefaultCallTimeoutInSeconds(timeout);
			client.setRpcWorkerFactory(new IRpcWorkerFactory() {
				public Thread getRpcWorkerThread (IRpcMessageDispatcher dispatcher, Message message){
					return new Worker(dispatcher, message, null);
				}
			});
		}
		try {
			if (!alive) {
				client.connect();
			}
			Integer serverVer = (Integer)client.call(handlerName, "getUserCount");
			currUsers = serverVer.intValue();
			if (!alive) {
				alive = true;
				LoadBalancer.getLogger().info(this.toString());
			}
		} catch (Exception ex) {
			currUsers = -1;
			cause = ex;
			if (alive) {
				alive = false;
				LoadBalancer.getLogger().info(this.toString());
			}
		}
		return alive;
	}
	
	public void setTimeout(int sec) {
		this.timeout = sec;
	}
	
	/**
	 * Disconnects only when the last check succeeded; the client reference is kept either way.
	 */
	public void finalize() {
		if (alive) {
			try {
				client.disconnect();
			} catch (NotConnectedException ex) {
				// ignore
			}
		}
	}
	
	/**
	 * Produces text such as "[app1:2000,50] true currUsers=7", or the saved exception in place of
	 * the count when the server is not alive.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer("["); 
		sb.append(host);
		sb.append(':');
		sb.append(port);
		sb.append(',');
		sb.append(confUsers);
		sb.append("] ");
		sb.append(alive);
		if (alive) {
			sb.append(" currUsers=");
			sb.append(currUsers);
		} else {
			sb.append(" (");
			sb.append(cause);
			sb.append(" )");
		}
		
		return sb.toString();
	}

}
