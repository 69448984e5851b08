/*
 * Serves one client connection of the remote compiler: on construction it becomes the dispatcher's
 * callback handler and takes a session id from the remote registry. Each compile call checks the
 * caller's login, then forwards the request to the shared RemoteCompiler instance with that
 * session id. Broken connections are passed on to whatever handler RemoteCompiler holds for the
 * session.
 */
package com.veltera.compiler.remote.server;

import com.veltera.as.Login;
import com.veltera.as.UserData;
import com.veltera.compiler.ErrorInCompilationException;
import com.veltera.compiler.remote.InputData;
import com.veltera.compiler.remote.OutputData;
import com.veltera.gui.GuiFactory;
import com.veltera.rmi.RemoteRegistry;
import com.veltera.rmi.server.ServerCaller;
import com.veltera.rpc.dualrpc.server.AbstractServerRpcHandler;
import com.veltera.rpc.dualrpc.server.DualRpcServerDispatcher;
import com.veltera.rpc.dualrpc.server.IServerCallbackHandler;
import com.veltera.rpc.messageserver.common.Session;
import com.veltera.rts.Config;
import com.veltera.rts.VelteraSystem;

import java.io.IOException;

public class RemoteCompilerHandler extends AbstractServerRpcHandler implements
		IServerCallbackHandler {

	// Authentication constants
	static final String AUTH_FILE = "password.properties";

	/**
	 * Authentication levels read from the ".as.authentication" setting; only AUTH_NONE skips the
	 * login.
	 */
	static final int AUTH_NONE = 0;

	static final int AUTH_ADMINONLY = 1;

	static final int AUTH_ALL = 2;

	public RemoteCompilerHandler(DualRpcServerDispatcher disp) {
		super(disp);
		getDispatcher().setCallbackHandler(this);
		ServerCaller caller = new ServerCaller(disp, new RemoteRegistry());
		int sessionId = RemoteRegistry.setCaller(caller);
		getDispatcher().getSession().setSessionId(sessionId);
	}

	public void brokenConnection() {
		Session session = getDispatcher().getSession();
		RemoteCompiler.dispatchBrokenConnection(session.getSessionId());
	}

	public OutputData compile(GuiFactory guiFactory, InputData input)
			throws IOException {
		OutputData output = new OutputData();

		// Compilation allowed only to the server's admin level login.
		UserData userData = null;
		// Defaults to admin-only when the setting is absent.
		int auth = Config
				.getProperty(".as.authentication", RemoteCompilerHandler.AUTH_ADMINONLY);
		VelteraSystem.set(GuiFactory.class, guiFactory);
		if (auth != RemoteCompilerHandler.AUTH_NONE) {
			//check login
			Login login = new Login();
			try {
				userData = login.login(RemoteCompilerHandler.AUTH_FILE);
			} catch (IOException ioe) {
				System.err.println(ioe.getMessage());
			}

			//exit in case of error
			if (userData == null) {
				// Every refusal sends a message through the client's GuiFactory and returns an
				// empty OutputData instead of throwing.
				exit(guiFactory, "login failed");
				return output;
			}

			//check administrator
			if (userData.getId() != 0) {
				exit(guiFactory, "Operation not permitted");
				return output;
			}
		}

		// The instance must have been set with RemoteCompiler.setInstance before any request
		// arrives.
		RemoteCompiler rc = RemoteCompiler.getInstance();
		if (rc == null) {
			exit(guiFactory, "RemoteCompiler not started");
			return output;
		}

		try {
			rc.compile(input, output, getDispatcher().getSession()
					.getSessionId());
		} catch (ErrorInCompilationException e) {
			System.err.println(e.getMessage());
		}
		return output;
	}

	private static void exit(GuiFactory guiFactory, String msg) {
		try {
			guiFactory.exit(msg);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
