/*
 * Runs a standalone balancer that gives each caller the address of the least-loaded back-end
 * server. main reads the options and a properties file into config, builds the servers list from
 * it, and starts a daemon thread that reloads the list when the file changes and probes one server
 * per tick. It then blocks serving RPC through init. Requests reach ServerHandler, whose
 * getCsVersion calls getServer; getServer picks the live server with the lowest ratio of current
 * to configured users and rechecks it before answering. The servers list, updateInterval and
 * logger are static state shared by the updater thread and request threads, and config must be
 * loaded before any logger is built.
 */
package com.veltera.balancer;

import com.veltera.rmi.VelteraMessageSerializer;
import com.veltera.rmi.RemoteRegistry;
import com.veltera.rmi.Worker;
import com.veltera.rmi.server.ServerCaller;
import com.veltera.rpc.dualrpc.common.IRpcMessageDispatcher;
import com.veltera.rpc.dualrpc.common.IRpcWorkerFactory;
import com.veltera.rpc.dualrpc.server.DualRpcServer;
import com.veltera.rpc.messageserver.common.Message;
import com.veltera.rts.RuntimeProperties;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class LoadBalancer {

	private static boolean logging;
	private static Logger logger;
	private static Config config;
	/**
	 * Swapped for a new Vector on each reload by loadServersConf; code that walks it synchronizes
	 * on the Vector object.
	 */
	private static Vector servers = new Vector();
	/**
	 * Milliseconds the updater thread sleeps between ticks; loadServersConf sets it from a value
	 * given in seconds.
	 */
	private static int updateInterval;

	static Logger getLogger() {
		if (logger == null) {
			return newLogger();
		}
		return logger;
	}
	
	/**
	 * Rebuilds the logger from the current config: veltera.balancer.logging false turns it fully
	 * off, and true adds a FileHandler and logs at every level. If the handler cannot be created,
	 * only a warning is logged, and logging stays on without the file.
	 */
	static Logger newLogger() {
		logger = Logger.getLogger("com.veltera.balancer");
		logging = config.getProperty("veltera.balancer.logging", false);
		if (logging) {
			// In FileHandler patterns, %t stands for the system temporary directory.
			String logFile = config.getProperty("veltera.balancer.logfile", "%t/veltera_balancer.log");
			try {
				Handler h;
				logger.addHandler(h = new FileHandler(logFile));
				h.setFormatter(new SimpleFormatter());
			} catch (Exception ex) {
				logger.warning("LoadBalancer :"+ex.getMessage());
			}
			logger.setLevel(Level.FINEST);
		} else {
			logger.setLevel(Level.OFF);
		}
		return logger;
	}

	private static void usage() {
		System.out.println("usage: java "+LoadBalancer.class.getName()+" [options] <properties-file>");
		System.out.println("       -help");
		System.out.println("       -port <port-number>");
		System.out.println("       -hostname <hostname>");
		System.out.println("       -force");
		System.out.println("       -v");
	}

	private static void copyright() {
		Object[] version = new Object[] { RuntimeProperties.getFullVersionNumber(), RuntimeProperties.getProductCopyright() };
		System.out.println(version[0]);
		System.out.println(version[1]);
		System.exit(0);
	}
	
	public static int getDefaultPort() {
		return 10999;
	}
	
	/**
	 * Options may come in any order. Exactly one bare argument is taken as the properties file,
	 * and a second one is a command line error. Values given with -port and -hostname take
	 * priority over the config file.
	 */
	public static void main(String[] args) {
		int portNumber = -1;
		String hostName = null;
		String propFileName = null;
		boolean reuseAddress = false;
		
		if(args.length > 0 && args[0].equalsIgnoreCase("-v")){
			copyright();
			System.exit(0);
		}
		
		// A flag missing its value, such as a trailing -port, or a port that is not a number
		// throws here and ends in the usage text.
		try {
			for(int i = 0; i < args.length; i++) {
				if(args[i].equalsIgnoreCase("-port")) {
					portNumber = Integer.parseInt(args[++i]);
				} else if(args[i].equalsIgnoreCase("-hostname")) {
					hostName = args[++i];
				} else if(args[i].equalsIgnoreCase("-help")) {
					usage();
					System.exit(0);
				} else if(args[i].equalsIgnoreCase("-force")) {
					reuseAddress = true;
				} else if(args[i].equalsIgnoreCase("-info")) {
				} else {
					if(propFileName != null) {
						System.out.println("Command line error: " + propFileName + " " + args[i]);
						usage();
						System.exit(0);
					} else {
						propFileName = args[i];
					}
				}
			}
		} catch(Exception e) {
			System.out.println("Command line error: " + e);
			usage();
			System.exit(0);
		}

		if (propFileName == null) {
			System.out.println("Command line error: missing properties file");
			usage();
			System.exit(0);
		}

		try {
			config = new Config(propFileName);
		} catch (IOException ex) {
			System.out.println("Command line error: "+ex.getMessage());
			System.exit(0);
		}
		// -1 marks a port not given on the command line, so the config value is used, or 10999 if
		// the config has none.
		if (portNumber < 0) {
			portNumber = config.getProperty("veltera.balancer.port", getDefaultPort());
		}
		if (hostName == null) {
			hostName = config.getProperty("veltera.balancer.hostname", null);
		}
		
		// -info as the first argument loads and resolves the settings, then exits without starting
		// anything.
		if(args.length > 0 && args[0].equalsIgnoreCase("-info")) {
			System.exit(0);
		}

		loadServersConf();
		Logger log = getLogger();
		if (log.getLevel() != Level.OFF) {
			String nl = System.getProperty("line.separator");
			StringBuffer out = new StringBuffer("Server list: ");
			out.append(nl);
			for(int i=0; i<servers.size(); i++) {
				out.append("   ");
				out.append(servers.elementAt(i));
				out.append(nl);
			}
			log.info(out.toString());
		}
		
		// Each tick reloads the list if the properties file changed, then probes one server in
		// round-robin order, so with three servers and a 60 s interval each server is rechecked
		// every 180 s.
		Thread confUpdater = new Thread() {
			public void run() {
				int idx=0;
				for (;;) {
					try {
						Thread.sleep(updateInterval);
					} catch (InterruptedException ex) {
						// ignored
					}
					Vector myServers = servers;
					synchronized(myServers) {
						if (config.isUpdated()) {
							loadServersConf();
						}
						int serversCount = myServers.size();
						// An empty list resets the position, so probing restarts at the first
						// server once servers are configured again.
						if (serversCount == 0) {
							idx=0;
							continue;
						}
						// A reload can shrink the list below the saved position, so the position
						// wraps back to the start.
						if (idx >= serversCount) {
							idx=0;
						}
						Server server = (Server)myServers.elementAt(idx++);
						server.checkIsAlive();
					}
				}
			}
		};
		confUpdater.setDaemon(true);
		confUpdater.start();

		log.info("Starting load balancer on hostname: "+hostName+" with port number: "+portNumber);
		System.out.println("Load balancer started and listening on port "+portNumber);
		init(hostName, portNumber, reuseAddress);
	}

	/**
	 * Disconnects the current servers, then builds a new Server for each property under
	 * veltera.balancer.server.; each constructor makes a first live check, so every listed server
	 * is contacted during the reload. The logger is rebuilt too, so logging changes in the file
	 * take effect.
	 */
	private static void loadServersConf() {
		synchronized(servers) {
			for(int i=servers.size()-1; i>=0; i--) {
				((Server)servers.elementAt(i)).finalize();
			}
			Vector newServers = new Vector();
			newLogger();
			Enumeration servList = config.propertyNames("veltera.balancer.server.");
			int timeout = config.getProperty("veltera.balancer.update.timeout", 60);
			while (servList.hasMoreElements() ){
				Server server = new Server(
						config.getProperty((String)servList.nextElement()),
						getDefaultPort());
				server.setTimeout(timeout);
				newServers.addElement(server);
			}
			servers = newServers;
			updateInterval = config.getProperty("veltera.balancer.update.interval", 60);
			// The config gives the interval in seconds, but Thread.sleep needs milliseconds, so 60
			// becomes 60000.
			updateInterval = updateInterval * 1000;
		}
	}
	
	/**
	 * Blocks in listen() while the server runs. A failure to bind or serve is logged and printed,
	 * and main then returns.
	 */
	private static void init(String hostName, int portNumber, boolean reuseAddress) {
		try {
			DualRpcServer server = new DualRpcServer(hostName, portNumber, reuseAddress, "LoadBalancer");
			server.registerServerSideHandlerClassname(ServerHandler.class.getName());
			server.setRpcWorkerFactory(new IRpcWorkerFactory() {
				public Thread getRpcWorkerThread (IRpcMessageDispatcher dispatcher, Message message){
					// The ServerHandler constructor stored each session's ServerCaller under its
					// session id, so each worker runs against that session's registry.
					ServerCaller caller = (ServerCaller)RemoteRegistry.getCaller(dispatcher.getSession().getSessionId());
					return new Worker(dispatcher, message, caller.getRegistry());
				}
			});
			server.setMessageSerializer(new VelteraMessageSerializer());
			getLogger().info("LoadBalancer bound in registry");
			server.listen();
		} catch (Exception e) {
			getLogger().severe("LoadBalancer err: "+e.getMessage());
			e.printStackTrace();
		}
	}

	static String getServer() {
		for (;;) {
			Server best = myGetServer();
			if (best == null) {
				logger.info("Not server available!");
				return "@!"; // no server available
			}
			logger.info(best.toString());
			if (best.checkIsAlive()) {
				return "@"+best.getHost()+":"+best.getPort();
			}
			getLogger().info(best.toString());
		}
	}
	
	/**
	 * The weight is current users divided by configured users, so servers at 3/10 = 0.3 and 4/20 =
	 * 0.2 give the second one. Ties keep the earlier server, since only a strictly smaller weight
	 * replaces it.
	 */
	private static Server myGetServer() {
		double minWeight = 1.0E301;
		Server best = null;
		synchronized(servers) {
			int serversCount = servers.size();
			for(int i=0; i<serversCount; i++) {
				Server server = (Server)servers.elementAt(i);
				if (server.isAlive()) {
					// With confUsers 0 and currUsers 0 or more, the weight is NaN or infinity;
					// neither is below the starting bound, so that server is not picked.
					double weight = (double)server.getCurrUsers()/server.getConfUsers();
					if (weight < minWeight) {
						best = server;
						minWeight = weight; 
						// A weight of 0 means an idle server, which nothing can beat, so the scan
						// stops.
						if (minWeight == 0) {
							break;
						}
					}
				}
			}
		}
		return best;
	}

}
