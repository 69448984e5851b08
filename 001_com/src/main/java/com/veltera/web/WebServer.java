package com.veltera.web;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Serves the ZK web client with Jetty: the web application folder (WEB-INF/web.xml, zk.xml and
 * the /resource files), on a loopback address, with this JVM's class path (runtime, ZK and the
 * compiled programs) as its classes. The richlet answers at /zk/veltera?PROGRAM=NAME.
 * <p>
 * Arguments: [port [webapp folder [host]]], by default 8080, 001_com/src/main/webapp (from the
 * project root) and 127.0.0.1. Port 0 takes a free port, printed at start.
 */
public class WebServer {

	public static Server start(String host, int port, String webapp) throws Exception {
		// The program's screens go to the browser unless a client was chosen by hand.
		if (System.getProperty("veltera.guifactory.class") == null) {
			System.setProperty("veltera.guifactory.class", "com.veltera.gui.client.zk.GuiFactoryImpl");
		}
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost(host);
		connector.setPort(port);
		server.addConnector(connector);
		WebAppContext ctx = new WebAppContext();
		ctx.setContextPath("/");
		ctx.setResourceBase(webapp);
		// Classes come from the class path the server was started with.
		ctx.setParentLoaderPriority(true);
		server.setHandler(ctx);
		// start returns once the connector is open; a port asked as 0 is known only after this.
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		// A port that is not numeric throws NumberFormatException before anything starts.
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		String webapp = args.length > 1 ? args[1] : "001_com/src/main/webapp";
		String host = args.length > 2 ? args[2] : "127.0.0.1";
		Server server = start(host, port, webapp);
		// getLocalPort gives the real port even when 0 was asked for; the user appends the program
		// name to the printed address.
		System.out.println("http://" + host + ":" + ((ServerConnector) server.getConnectors()[0]).getLocalPort()
				+ "/zk/veltera?PROGRAM=");
		// This blocks until the server is stopped.
		server.join();
	}
}
