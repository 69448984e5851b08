/*
 * Accepts client RPC sessions for the application server and hands their requests to the static
 * AppServerImpl. The constructor binds each handler to a ServerCaller in RemoteRegistry. The
 * worker factory set up in init later finds that caller again by session id. brokenConnection
 * tears the same entry down. Most client-facing entry points first run check, so a session flagged
 * as over the connection limit is refused with an IOException. The oldest start overloads only
 * tell the client it is incompatible.
 */
package com.veltera.as;

import com.veltera.gui.AppFactory;
import com.veltera.gui.AppServer;
import com.veltera.gui.GuiFactory;
import com.veltera.gui.ServerCall;
import com.veltera.io.LockManagerHandler;
import com.veltera.logger.Logger;
import com.veltera.rmi.VelteraMessageSerializer;
import com.veltera.rmi.RemoteRegistry;
import com.veltera.rmi.Worker;
import com.veltera.rmi.server.ServerCaller;
import com.veltera.rpc.dualrpc.common.IRpcMessageDispatcher;
import com.veltera.rpc.dualrpc.common.IRpcWorkerFactory;
import com.veltera.rpc.dualrpc.server.AbstractServerRpcHandler;
import com.veltera.rpc.dualrpc.server.DualRpcServer;
import com.veltera.rpc.dualrpc.server.DualRpcServerDispatcher;
import com.veltera.rpc.dualrpc.server.IServerCallbackHandler;
import com.veltera.rpc.messageserver.common.Message;
import com.veltera.rpc.messageserver.common.Session;
import com.veltera.rts.Config;
import com.veltera.rts.Version;

import java.io.IOException;

/**
 * One instance serves one client session and stays tied to it through the session id in sessionId.
 */
public class ServerHandler extends AbstractServerRpcHandler 
        implements IServerCallbackHandler,
        	       AppServer {

	public static final String rcsid = "$Id: ServerHandler.java,v 1.10 2009/03/02 13:33:23 jdoe Exp $";
	private static final long serialVersionUID = 10L;	
	/**
	 * Key under which this handler's ServerCaller is stored in RemoteRegistry; it is also written
	 * onto the session.
	 */
	protected int sessionId;	
	
	public ServerHandler(DualRpcServerDispatcher disp) throws IOException {
		super(disp);
		AppServerImpl.getLogger().info("new AppServerImpl");
		// Registering as callback handler is what lets brokenConnection be called when this
		// session's connection drops.
		getDispatcher().setCallbackHandler(this);
		ServerCaller caller = new ServerCaller(disp,new RemoteRegistry());
		// The id returned by setCaller is copied onto the session next, because the worker factory
		// in init looks the caller up by session id; it must be set before any message reaches a
		// worker.
		this.sessionId = RemoteRegistry.setCaller(caller);
		getDispatcher().getSession().setSessionId(sessionId);
	}
	
	public void brokenConnection() {
        Session session = getDispatcher().getSession();
        Logger log = com.veltera.rmi.RemoteRegistry.getProblemLogger(session.getSessionId());
        if (log != null) {
            log.info(ServerHandler.class.getName() + ": closed client connection from " + session.getRemoteHost() 
                    + " on port " + session.getRemotePort());
	    }
		// Teardown order: drop the caller from the registry, clear its object registry, close the
		// session, then kill the session with code 253.
		ServerCaller c = (ServerCaller)RemoteRegistry.removeCaller(session.getSessionId());
		c.getRegistry().clear();
		session.closeSession();
		kill(sessionId,253);
	}
		
	public void info() throws IOException {
		AppServerImpl.info();
	}

	public void kill(int n, int code) {
		AppServerImpl.kill(n,code);
	}
	
    public void cleanUp(int n, java.util.logging.Logger pl) {
        AppServerImpl.cleanUp(n,pl);
    }
	
	public void finalize() throws Throwable {
		super.finalize();
	}
	
	public void unexport() {
	}
	
	public String getRemoteHost() {
		// Any failure reading the session yields an empty host rather than an exception.
		String host = "";
		try {
			host = getDispatcher().getSession().getRemoteHost();
		} catch (Exception e) {
		}
		return host;
	}
	
	public int getRemotePort() {
		// Any failure reading the session yields port 0.
		int port = 0;
		try {
			port = getDispatcher().getSession().getRemotePort();
		} catch (Exception e) {
		}
		return port;
	}
	
	public String getCsVersion() throws IOException {
	    check();
		return com.veltera.rts.Version.getCsVersion();
	}

	public int getUserCount() {
		return AppServerImpl.getUserCount();
	}

	/**
	 * Like the other start overloads taking a GuiFactory, this only tells the client to exit with
	 * an incompatibility message and returns -1.
	 */
	public int start(String userInterface, 
					  String program, 
					  String[] runArgs,  
					  GuiFactory _guiFactory) throws IOException {
	    check();
		_guiFactory.exit("ERROR: Client release is incompatible with Veltera Application Server");
		return -1;
	}

	public int start(String userInterface, 
					  String program, 
					  String[] runArgs, 
					  String veltera_config, 
					  GuiFactory _guiFactory) throws IOException {
	    check();
		_guiFactory.exit("ERROR: Client release is incompatible with Veltera Application Server");
		return -1;
	}

	/**
	 * Builds, configures and starts the RPC server; listen is called last, so every setting is in
	 * place before connections are accepted.
	 */
	public static void init(String address,int port,boolean reuse_address,java.util.logging.Logger log) {
		try {						
			DualRpcServer rpcServer = new DualRpcServer(address,port,reuse_address,"AppServerImpl");
			// The connection limit comes from the .as.max_connections setting, defaulting to 512.
			rpcServer.setMaxConnections(Config.getProperty(".as.max_connections", 512));
			rpcServer.setIgnoreMaxConnectionsLimit(true);
			rpcServer.registerServerSideHandlerClassname(ServerHandler.class.getName());
			rpcServer.registerServerSideHandlerClassname(Info.class.getName());
			rpcServer.setRpcWorkerFactory(new IRpcWorkerFactory() {
				// Each incoming message gets a Worker thread bound to the registry of the
				// ServerCaller that the session's handler registered in its constructor.
				public Thread getRpcWorkerThread(IRpcMessageDispatcher dispatcher, Message message) {
					ServerCaller caller = (ServerCaller)RemoteRegistry.getCaller(dispatcher.getSession().getSessionId());
					return new Worker(dispatcher,message,caller.getRegistry());
				}
			});
			rpcServer.setMessageSerializer(new VelteraMessageSerializer());
			log.info("AppServer bound in registry");
			Class lockManager = LockManagerHandler.get().theLockManager;
			log.info("LockManager: " + (lockManager == null ? "null" : LockManagerHandler.get().theLockManager.getName()));
			rpcServer.listen();
		} catch (Exception e) {
			log.severe("AppServerImpl err: "+e.getMessage());
			e.printStackTrace();
		}
	}
	
	public static int getDefaultPort() {
		return 10999;
	}

	public int start(String  program, 
					String[] runArgs,
                    GuiFactory _guiFactory) throws IOException {
        check();
		_guiFactory.exit("ERROR: Client release is incompatible with Veltera Application Server");
		return -1;
	}
	
    public ServerCall getServerCall(String fileServer, int sessionId) throws IOException {
        check();
        // Both slots of clData stay null here.
        String[] clData = new String[2];
        return getServerCall(fileServer, sessionId, clData);
    }

    public ServerCall getServerCall(String fileServer, int sessionId, String[] clData) throws IOException {
        check();
        // Passes both ids: this.sessionId is this handler's own session, and the sessionId
        // argument is the one supplied by the client.
        return AppServerImpl.getServerCall(getRemoteHost(),getRemotePort(),this.sessionId,sessionId,clData);
    }
	
    public ServerCall getServerCall(String fileServer, int sessionId, String veltera_config) throws IOException {
        check();
		String[] clData = new String[2];
		// Only clData[0] is filled, with the configuration string; clData[1] stays null.
		clData[0] = veltera_config;
		return AppServerImpl.getServerCall(getRemoteHost(),getRemotePort(),this.sessionId,sessionId,clData);
	}
	
    /**
     * Called first by getCsVersion and by the start and getServerCall overloads; the exception
     * message reports the server's configured maximum.
     */
    private void check() throws IOException {
        if(getDispatcher().getSession().isMaxConnectionLimitExceeded()) {
            throw new IOException("Max number of connections reached: "+getDispatcher().getDualRpcServer().getMaxConnections());
        }
    }
	
	public int start(String program, 
					  String[] runArgs,
					  String workDir,
					  AppFactory appFactory) throws IOException {
	    check();
		// workDir is really clData[0] that is "configuration"
		String[] clData = new String[2];
		clData[0] = workDir;
		// clData[1] is left null.
		return AppServerImpl.start(getRemoteHost(),getRemotePort(),this.sessionId,program,runArgs,clData,appFactory);
	}

	public int start(String  program,
					  String[] runArgs,
					  String[] clData ,
					  AppFactory appFactory) throws IOException {
        check();
		// clData is handed on unchanged, without any check of its length or content.
		return AppServerImpl.start(getRemoteHost(),getRemotePort(),this.sessionId,program,runArgs,clData,appFactory);
	}
}
