package com.veltera.rpc.dualrpc.server;

import com.veltera.rpc.dualrpc.common.IRpcWorkerFactory;
import com.veltera.rpc.dualrpc.common.RpcWorkerFactory;
import com.veltera.rpc.messageserver.common.ApplicationFactoryException;
import com.veltera.rpc.messageserver.common.IMessageSerializer;
import com.veltera.rpc.messageserver.common.Session;
import com.veltera.rpc.messageserver.server.AbstractServerApplication;
import com.veltera.rpc.messageserver.server.AbstractServerApplicationFactory;
import com.veltera.rpc.messageserver.server.MessageServer;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * This class allows to implement a dualRPC server: a message server whose sessions are each
 * served by a DualRpcServerDispatcher, holding one instance of every registered handler class.
 * Calls go both ways on a session: the client calls the handlers, the server calls back the
 * client through the dispatcher.
 */
public class DualRpcServer {

	private String host;
	private int port;
	private boolean reuseAddress;
	/** the name of the server, given to the threads of its sessions */
	private String name;

	/** the class names of the server side handlers */
	private ArrayList handlerClassnames = new ArrayList();
	private IRpcWorkerFactory rpcWorkerFactory = new RpcWorkerFactory();
	private IMessageSerializer messageSerializer = null;
	private int maxConnections = MessageServer.DEFAULT_MAX_CONNECTIONS;
	private boolean ignoreMaxConnectionsLimit = false;

	/**
	 * Constructor.
	 *
	 * @param host         The local host name/address (null for every address).
	 * @param port         The local port.
	 * @param reuseAddress Whether the address of a recently closed connection may be reused.
	 * @param name         The name of the server.
	 */
	public DualRpcServer(String host, int port, boolean reuseAddress, String name) {
		this.host = host;
		this.port = port;
		this.reuseAddress = reuseAddress;
		this.name = name;
	}

	/**
	 * Register a server side handler class. Its constructor takes the DualRpcServerDispatcher of
	 * the session; the id of the handler is its class name, or its fake name if it is IMimetic.
	 *
	 * @param className The handler class name.
	 */
	public void registerServerSideHandlerClassname(String className) {
		// A class name registered twice builds two instances per session, and the later one
		// replaces the earlier under the same key.
		handlerClassnames.add(className);
	}

	/**
	 * This returns the live list. Each dispatcher reads it when its session starts, so later
	 * registrations affect only later sessions.
	 */
	ArrayList getServerSideHandlerClassnames() {
		return handlerClassnames;
	}

	/**
	 * Listens on the host/port and serves the sessions; this method does not return.
	 */
	public void listen() throws UnknownHostException, IOException {
		MessageServer messageServer = new MessageServer(host, port, reuseAddress,
				new AbstractServerApplicationFactory(this) {
					public AbstractServerApplication getApplication(Session session) throws ApplicationFactoryException {
						// Every accepted session gets its own dispatcher, and with it its own
						// handler instances.
						return new DualRpcServerDispatcher(getMessageServer(), session, DualRpcServer.this);
					}
				});
		// With no serializer set, the message server keeps its own.
		if (messageSerializer != null) {
			messageServer.setMessageSerializer(messageSerializer);
		}
		// These values are copied here, so setters called after listen do not change this server.
		messageServer.setMaxConnections(maxConnections);
		messageServer.setIgnoreMaxConnectionsLimit(ignoreMaxConnectionsLimit);
		messageServer.listen();
	}

	public String getName() {
		return name;
	}

	public void setMaxConnections(int maxConnections) {
		this.maxConnections = maxConnections;
	}

	public int getMaxConnections() {
		return maxConnections;
	}

	/**
	 * With true, the sessions over the limit are accepted and flagged
	 * (Session.isMaxConnectionLimitExceeded) instead of being closed.
	 */
	public void setIgnoreMaxConnectionsLimit(boolean ignoreMaxConnectionsLimit) {
		this.ignoreMaxConnectionsLimit = ignoreMaxConnectionsLimit;
	}

	/**
	 * Dispatchers ask for the factory on every message, so a replacement applies from the next
	 * message on.
	 */
	public void setRpcWorkerFactory(IRpcWorkerFactory rpcWorkerFactory) {
		this.rpcWorkerFactory = rpcWorkerFactory;
	}

	IRpcWorkerFactory getRpcWorkerFactory() {
		return rpcWorkerFactory;
	}

	/**
	 * This method must be called before listen. The serializers of the server and of the client
	 * must match.
	 */
	public void setMessageSerializer(IMessageSerializer messageSerializer) {
		this.messageSerializer = messageSerializer;
	}
}
