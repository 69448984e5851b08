/*
 * Runs, on its own thread, the server end of a client's callback session: runnables posted through
 * `putMessage` execute one at a time in posting order. `doStart` starts the thread and blocks
 * until `run` has created the `ServerCallImpl` bound to this loop. `run` then applies the client's
 * user name and configuration file, registers loggers for the session and drains the queue until
 * `doStop` clears the run flag or interrupts it. The thread belongs to a group that carries the
 * session id, and killing the group ends the session through `AppServerImpl`.
 */
package com.veltera.as;

import com.veltera.gui.AppFactory;
import com.veltera.gui.ServerCall;
import com.veltera.gui.server.ServerCallImpl;
import com.veltera.logger.Logger;
import com.veltera.logger.LoggerFactory;
import com.veltera.rmi.RemoteRegistry;
import com.veltera.rts.AsKill;
import com.veltera.rts.Config;

import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * The server-side message processor which handle requests from the
 * callback server.
 * <br/>
 * It is based on a thread polling the message queue (used by the callback runnables).
 */

public class ServerCallMessageLoop extends AbstractClientThread {

	public static final String rcsid = "$Id: ServerCallMessageLoop.java,v 1.3 2008/06/18 15:19:14 devuser Exp $";

	private ServerCall serverCall;

	/**
	 * Shared between posting threads and the loop thread; every access synchronizes on the list
	 * itself, which also serves as the wait/notify monitor.
	 */
	private LinkedList messageQueue;

	/**
	 * Run flag, read through the synchronized `goOn()` and cleared by `doStop`.
	 */
	private boolean goOn;

	private int clientSessionId;
	
	private int sessionId;
	
	private String clData[];

	/**
	 * The thread group is created with the same session id, and `run` later reads the id back from
	 * that group.
	 */
	public ServerCallMessageLoop(int sessionId, int clientSesionId, String host, int port,String clData[]) {
		super(new SCThreadGroup(sessionId), sessionId, host, port);
		this.messageQueue = new LinkedList();
		this.goOn = true;
		this.sessionId = sessionId;
		this.clientSessionId = clientSesionId;
		this.clData = clData;
	}

	public ClientInfo getClientInfo() {
		return null;
	}

	public String info(String eol) {
		return new StringBuffer("SERVER CALL SESSION, clienthost=").append(
				hostaddress).toString();
	}
	
	/**
	 * Returns only after `run` has created the server call, so the caller never receives an unset
	 * handle from a normal start.
	 */
	public ServerCall doStart() {
		start();
		return getServerCall();
	}

	/**
	 * The check and the wait share the lock with `createServerCall`, so a notify cannot slip in
	 * between them; an interrupt returns whatever is set, possibly null.
	 */
	private synchronized ServerCall getServerCall() {
		if (serverCall == null) {
			try {
				wait();
			} catch (InterruptedException ex) {
			}
		}
		return serverCall;
	}

	private synchronized void createServerCall() {
		serverCall = new ServerCallImpl(this);
		notify();
	}

	/**
	 * Clearing the flag stops the loop at its next check, the interrupt wakes a blocked wait, and
	 * pending runnables are dropped.
	 */
	public synchronized void doStop() {
		goOn = false;
		interrupt();
		synchronized (messageQueue) {
			messageQueue.clear();
		}
	}

	/**
	 * Creates the server call first, releasing the caller of `doStart` before any configuration is
	 * loaded.
	 */
	public void run() {
		createServerCall();
		// Element 1 is the user name and element 0 the configuration file, matching the order
		// `ServerCallHandler.init` sends them in; null entries are skipped.
		if (clData != null) {
			if (clData.length > 1) {
				if (clData[1] != null) {
					Config.setProperty(".user.name", clData[1]);
				}
			}
			if (clData.length > 0) {
				if (clData[0] != null) {
					Config.loadProperties(clData[0]);
				}
			}
		}
		Logger problemLog = LoggerFactory.get(64);
		Logger rpcCallLog = LoggerFactory.get(128);
		int sessionId = ((SCThreadGroup)getThreadGroup()).id;
		RemoteRegistry.setProblemLogger(sessionId,problemLog);
		RemoteRegistry.setRpcCallLogger(sessionId,rpcCallLog);
		if (problemLog != null) {
			problemLog.info(new StringBuffer().append(
							(cachedServerCallMessageLoopClass == null ? cachedServerCallMessageLoopClass = classForName("com.veltera.as.ServerCallMessageLoop") : cachedServerCallMessageLoopClass).getName()).append(
							": accepted client connection from ").append(
							getRemoteHost()).append(" on port ").append(
							getRemotePort()).toString());
		}
		while (goOn()) {
			Runnable run = null;
			synchronized (messageQueue) {
				if (messageQueue.isEmpty()) {
					try {
						// An interrupt here, as sent by `doStop`, ends the thread at once.
						messageQueue.wait();
					} catch (InterruptedException ex) {
						return;
					}
				}
				try {
					// The queue may be empty after waking, for example when `doStop` cleared it;
					// `run` stays null and the loop checks the flag again.
					run = (Runnable) messageQueue.removeFirst();
				} catch (NoSuchElementException ex) {
				}
			}
			if (run != null) {
				// Executed outside the queue lock, so `putMessage` can keep adding work while a
				// runnable runs.
				run.run();
			}
		}
	}

	private synchronized boolean goOn() {
		return goOn;
	}

	/**
	 * Appends the runnable at the tail and wakes the loop if it is waiting.
	 */
	public void putMessage(Runnable run) {
		synchronized (messageQueue) {
			messageQueue.addLast(run);
			messageQueue.notify();
		}
	}

	/**
	 * Stops the loop, then ends the whole session with exit code 246.
	 */
	public void shutdown() {
		doStop();
		AppServerImpl.kill(getSessionId(), 246);
	}

	public int getSessionId() {
		return sessionId;
	}
	
	public int getClientSessionId() {
		return clientSessionId;
	}

	public AppFactory getAppFactory() {
		return null;
	}

	/**
	 * Thread group for the loop thread; carrying the session id lets the runtime kill the session
	 * through the `AsKill` interface.
	 */
	private static class SCThreadGroup extends ThreadGroup implements AsKill {

		private int id;

		SCThreadGroup(int id) {
			super(new StringBuffer().append("ServerCallThreadGroup-").append(
					id).toString());
			this.id = id;
		}
		
		/**
		 * Performs the session kill on a new thread, so `kill` returns without waiting for
		 * `AppServerImpl.kill` to finish.
		 */
		public void kill(final int xCode) {
			new Thread() {
				public void run() {
					AppServerImpl.kill(SCThreadGroup.this.id, xCode);
				}
			}.start();
		}

	}

	static java.lang.Class cachedServerCallMessageLoopClass;

	static java.lang.Class classForName(final String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new java.lang.NoClassDefFoundError()
					.initCause(e);
		}

	}
}
