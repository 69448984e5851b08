/*
 * Opens the client side of a two-way RPC link to the application server and obtains the server's
 * `ServerCall` handle. `init` settles the host and port, creates the RPC client and registers a
 * caller for it, installs loggers and this object as the connection-loss handler, connects,
 * compares client and server versions, and finally asks the server for its `ServerCall`.
 * `shutdown` ends the server call before dropping the connection. Class objects named in log
 * messages and remote calls are looked up once and cached in static fields.
 */
package com.veltera.as;

import com.veltera.gui.ServerCall;
import com.veltera.logger.Logger;
import com.veltera.logger.LoggerFactory;
import com.veltera.rmi.VelteraMessageSerializer;
import com.veltera.rmi.RemoteRegistry;
import com.veltera.rmi.client.ClientCaller;
import com.veltera.rpc.dualrpc.client.DualRpcClient;
import com.veltera.rpc.dualrpc.client.IClientCallbackHandler;
import com.veltera.rpc.dualrpc.common.CallException;
import com.veltera.rts.Config;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.Version;

import java.io.IOException;

/**
 * A context object for the initialization of the remote callback
 * server.
 */

public class ServerCallHandler implements IClientCallbackHandler {

	public static final String rcsid = "$Id: ServerCallHandler.java,v 1.3 2008/06/18 15:19:14 devuser Exp $";

	private String host;
	private String port;
	/**
	 * Server-side handle returned by `getServerCall` on the remote `ServerHandler`; set only at
	 * the end of a successful `init`.
	 */
	private ServerCall serverCall;
	private DualRpcClient client;

	private ServerCallHandler() {

	}

	/**
	 * interface IClientCallbackHandler
	 */
	public void brokenConnection() {
		// Called by the RPC client after the link breaks, because `init` installs this object as
		// its callback handler; it only logs when a problem logger is set.
		Logger log = RemoteRegistry.getClientProblemLogger();
		if (log != null) {
			log
					.info(new StringBuffer()
							.append(
									(cachedServerCallHandlerClass == null ? cachedServerCallHandlerClass = classForName("com.veltera.as.ServerCallHandler")
											: cachedServerCallHandlerClass).getName())
							.append(": disconnected from ")
							.append(host)
							.append(", port ").append(port).toString());
		}
	}

	/**
	 * Same as the three-argument form with no configuration file passed to the server.
	 */
	public static ServerCallHandler init(String host, String port) {
		return init(host,port,null);
	}

	/**
	 * Returns null on any failure except an RPC call error, which becomes a runtime exception with
	 * code 21.
	 */
	public static ServerCallHandler init(String host, String port, String iscobolconf) {

		ServerCallHandler sch;
		int id;
		try {
			sch = new ServerCallHandler();

			if (host != null && host.length() != 0) {
				sch.host = host;
			} else {
				sch.host = "localhost";
			}
			try {
				// A non-positive or non-numeric port falls back to the server's default, so both
				// "0" and "abc" connect on `ServerHandler.getDefaultPort()`.
				if (Integer.parseInt(port) <= 0) {
					sch.port = Integer.toString(ServerHandler.getDefaultPort());
				} else {
					sch.port = port;
				}
			} catch (NumberFormatException e) {
				sch.port = Integer.toString(ServerHandler.getDefaultPort());
			}

			sch.client = new DualRpcClient(sch.host, Integer.parseInt(sch.port));
			// The registry id returned here is sent to the server in `getServerCall`.
			id = RemoteRegistry.setCaller(new ClientCaller(sch.client));
			Logger problemLog = LoggerFactory.get(64);
			Logger rpcCallLog = LoggerFactory.get(128);
			RemoteRegistry.setClientProblemLogger(problemLog);
			RemoteRegistry.setClientRpcCallLogger(rpcCallLog);
			// Installed before `connect` so that a loss of connection after connecting reaches
			// `brokenConnection`.
			sch.client.setCallbackHandler(sch);
			sch.client.setMessageSerializer(new VelteraMessageSerializer());
			if (problemLog != null) {
				problemLog
						.info(new StringBuffer()
								.append(
										cachedServerCallHandlerClass == null ? cachedServerCallHandlerClass = classForName("com.veltera.as.ServerCallHandler")
												: cachedServerCallHandlerClass)
								.append(": connecting to ").append(sch.host)
								.append(", port ").append(sch.port).toString());
			}
			sch.client.connect();
			String clientVer = Version.getCsVersion();
			String serverVer = (String) sch.client.call((cachedServerHandlerClass == null ? cachedServerHandlerClass = classForName("com.veltera.as.ServerHandler")
					: cachedServerHandlerClass).getName(), "getCsVersion");
			// A version mismatch is only reported on standard error; setup continues.
			if (!clientVer.equals(serverVer)) {
				System.err
						.println(new StringBuffer()
								.append(
										"ERROR: Client release (")
								.append(clientVer)
								.append(
										") is incompatible with Application Server (")
								.append(serverVer).append(")").toString());
			}
			// Sent to the server: the configuration file name, which may be null, and the user
			// name from configuration, falling back to the JVM's `user.name`.
			String clData[] =  new String[]{iscobolconf,
					Config.getProperty(".user.name", System.getProperty(
							"user.name", null))};
			sch.serverCall = (ServerCall) sch.client.call((cachedServerHandlerClass == null ? cachedServerHandlerClass = classForName("com.veltera.as.ServerHandler")
					: cachedServerHandlerClass).getName(),
					"getServerCall", Version.getVersion(), new Integer(id),
					clData);

		} catch (CallException e) {
			// Errors from the remote calls themselves surface as an exception instead of the null
			// result used below.
			throw new VelteraRuntimeException(21, "");
		} catch (Exception e) {
			return null;
		}

		return sch;
	}

	public ServerCall getServerCall() {
		return serverCall;
	}

	/**
	 * Ends the remote server call first; a failure there throws before the disconnect, while
	 * errors from the disconnect itself are ignored.
	 */
	public void shutdown() throws IOException {
		serverCall.shutdown();
		try {
			client.disconnect();
		} catch (Exception e) {

		}
	}

	/**
	 * Lazily filled caches for `classForName`; they are not synchronized, so concurrent first use
	 * may look the class up twice with the same result.
	 */
	static java.lang.Class cachedServerCallHandlerClass;

	static java.lang.Class cachedServerHandlerClass;

	/**
	 * Turns a missing class into an unchecked `NoClassDefFoundError` that keeps the original
	 * cause.
	 */
	static java.lang.Class classForName(final String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new java.lang.NoClassDefFoundError()
					.initCause(e);
		}

	}
}
