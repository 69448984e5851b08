package com.veltera.as;

import com.veltera.gui.client.AppFactoryImpl;
import com.veltera.rmi.RemoteRegistry;
import com.veltera.rmi.VelteraMessageSerializer;
import com.veltera.rmi.Worker;
import com.veltera.rmi.client.ClientCaller;
import com.veltera.rpc.dualrpc.client.DualRpcClient;
import com.veltera.rpc.dualrpc.client.IClientCallbackHandler;
import com.veltera.rpc.dualrpc.common.IRpcMessageDispatcher;
import com.veltera.rpc.dualrpc.common.IRpcWorkerFactory;
import com.veltera.rpc.messageserver.common.Message;
import com.veltera.rts.Config;
import com.veltera.rts.Version;

/**
 * Thin client: runs a program on the application server, its screens showing here.
 * usage: ThinClient [-hostname host] [-port n] program [args...]
 * The host and port default to veltera.hostname (localhost) and veltera.port; they may also name
 * a load balancer, which sends the client on to an application server.
 */
public class ThinClient {

	public static void main(String[] args) throws Exception {
		String host = Config.getProperty("veltera.hostname", "localhost");
		int port = Config.getProperty("veltera.port", ServerHandler.getDefaultPort());
		int i = 0;
		// Options come in pairs before the program name; the first argument that is neither
		// -hostname nor -port is taken as the program.
		for (; i < args.length - 1; i += 2) {
			if (args[i].equalsIgnoreCase("-hostname")) {
				host = args[i + 1];
			} else if (args[i].equalsIgnoreCase("-port")) {
				port = Integer.parseInt(args[i + 1]);
			} else {
				break;
			}
		}
		// Reached when no program name is left after the options.
		if (i >= args.length) {
			System.out.println("usage: java " + ThinClient.class.getName() + " [-hostname host] [-port n] program [args...]");
			System.exit(1);
		}
		String prog = args[i];
		String[] runArgs = new String[args.length - i - 1];
		System.arraycopy(args, i + 1, runArgs, 0, runArgs.length);

		String handler = ServerHandler.class.getName();
		DualRpcClient client = connect(host, port);
		String serverVer = (String) client.call(handler, "getCsVersion");
		// A load balancer answers with the less loaded server as "@host:port", which is then asked
		// in its place, or with "@!" when none is alive.
		if (serverVer != null && serverVer.startsWith("@")) {
			// leaving the load balancer does not end the client
			client.setCallbackHandler(null);
			client.disconnect();
			if (serverVer.equals("@!")) {
				System.err.println("ERROR: No Application Server is available through the load balancer at " + host + ":" + port);
				System.exit(1);
			}
			// The port follows the last colon: "@host:9000" gives host "host" and port 9000.
			int colon = serverVer.lastIndexOf(':');
			client = connect(serverVer.substring(1, colon), Integer.parseInt(serverVer.substring(colon + 1)));
			serverVer = (String) client.call(handler, "getCsVersion");
		}
		String clientVer = Version.getCsVersion();
		// Versions must match exactly; a null answer from the server fails too.
		if (!clientVer.equals(serverVer)) {
			System.err.println("ERROR: Client release (" + clientVer + ") is incompatible with Application Server (" + serverVer + ")");
			System.exit(1);
		}
		// The user name comes from .user.name in the configuration, else from the JVM's user.name.
		String[] clData = new String[] { null, Config.getProperty(".user.name", System.getProperty("user.name", null)) };
		client.call(handler, "start", prog, runArgs, clData, new AppFactoryImpl());
		// the server ends the client through AppFactory.exit when the program stops
		Thread.currentThread().join();
	}

	private static DualRpcClient connect(String host, int port) throws Exception {
		DualRpcClient client = new DualRpcClient(host, port);
		// Each connect replaces the static caller and shared registry, so after a load-balancer
		// redirect they serve the new connection.
		RemoteRegistry.setClientCaller(new ClientCaller(client));
		RemoteRegistry.setSharedRegistry(new RemoteRegistry());
		client.setMessageSerializer(new VelteraMessageSerializer());
		client.setRpcWorkerFactory(new IRpcWorkerFactory() {
			public Thread getRpcWorkerThread(IRpcMessageDispatcher dispatcher, Message message) {
				// the server calls back the objects this client exported (the AppFactory, its GUI)
				return new Worker(dispatcher, message, RemoteRegistry.getSharedRegistry());
			}
		});
		client.setCallbackHandler(new IClientCallbackHandler() {
			public void brokenConnection() {
				System.err.println("Connection to the Application Server closed");
				// 253 is the exit status for a broken connection.
				System.exit(253);
			}
		});
		client.connect();
		return client;
	}
}
