package com.veltera.rmi;

import com.veltera.logger.Logger;
import com.veltera.rmi.client.ClientCaller;
import com.veltera.rts.ArrayTable;

import java.util.Hashtable;

/**
 * veltera remote objects registry.
 */
public class RemoteRegistry {

	public static final String rcsid = "$Id: RemoteRegistry.java,v 1.3 2008/04/18 07:57:11 devuser Exp $"; 

	/**
	 * Hands out caller ids from a counter shared by all instances. Ids start at 1 and are never
	 * zero or negative.
	 */
	static class RemoteCallersTable extends Hashtable {
		private static int _idProg = 0;
		private static final synchronized int nextProg() {
			// Overflow past Integer.MAX_VALUE wraps the counter back to 1.
			if (++_idProg < 0) _idProg = 1;
			return _idProg;
		}

		/**
		 * Returns the id the caller was stored under. setCaller passes it back for use with
		 * getCaller and removeCaller.
		 */
		final int put(RemoteCaller rc) {
			int result = nextProg();
			put(new Integer(result),rc);
			return result;
		}
		final RemoteCaller get(int id) {
			return (RemoteCaller)get(new Integer(id));
		}
		final RemoteCaller remove(int id) {
			return (RemoteCaller)remove(new Integer(id));
		}

	}

	private ArrayTable remoteObjectsTable = new ArrayTable();
	private static RemoteRegistry sharedRegistry;
	private static ClientCaller clientCaller;
	/**
	 * Callers registered by id are static and shared. The client caller is kept apart and is not
	 * in this table.
	 */
	private static RemoteCallersTable remoteCallers = new RemoteCallersTable();

	/**
	 * Gets the RemoteCaller used by client objects.
	 *
	 * @return a RemoteCaller
	 */
	public static ClientCaller getClientCaller() {
		return clientCaller;
	}

	/**
	 * Gets the RPC Problem Logger used by client objects.
	 */
	public static Logger getClientProblemLogger() {
		if (clientCaller != null) {
			return clientCaller.getProblemLog();
		}
		return null;
	}

	/**
	 * Gets the RPC Call Logger used by client objects.
	 */
	public static Logger getClientRpcCallLogger() {
		if (clientCaller != null) {
			return clientCaller.getRpcCallLog();
		}
		return null;
	}

	/**
	 * Sets the RemoteCaller used by client objects.
	 */
	public static void setClientCaller(ClientCaller c) {
		clientCaller = c;
	}

	/**
	 * Sets the RPC Problem Logger used by client objects.
	 */
	public static void setClientProblemLogger(Logger log) {
		// With no client caller set this does nothing, so set the caller before its loggers.
		if (clientCaller != null) {
			((RemoteCaller)clientCaller).problemLog = log;
		}
	}

	/**
	 * Sets the RPC Call Logger used by client objects.
	 */
	public static void setClientRpcCallLogger(Logger log) {
		if (clientCaller != null) {
			((RemoteCaller)clientCaller).rpcCallLog = log;
		}
	}


	/**
	 * Gets the RemoteCaller used by remote objects.
	 *
	 * @param rcId the remote caller id
	 * @return a RemoteCaller
	 */
	public static RemoteCaller getCaller(int rcId) {
		return remoteCallers.get(rcId);
	}

	/**
	 * Gets the RPC Problem Logger used by remote objects.
	 */
	public static Logger getProblemLogger(int sessionId) {
		// sessionId is a caller id from setCaller. An unknown id gives null here and 0 for the
		// compress level.
		RemoteCaller rc = remoteCallers.get(sessionId);
		if (rc != null) {
			return rc.problemLog;
		}
		return null;
	}

	/**
	 * Gets the RPC Call Logger used by remote objects.
	 */
	public static Logger getRpcCallLogger(int sessionId) {
		RemoteCaller rc = remoteCallers.get(sessionId);
		if (rc != null) {
			return rc.rpcCallLog;
		}
		return null;
	}

	/**
	 * Gets the compress level used by remote objects.
	 */
	public static int getCompressLevel(int sessionId) {
		RemoteCaller rc = remoteCallers.get(sessionId);
		if (rc != null) {
			return rc.compressLevel;
		}
		return 0;
	}

	/**
	 * Sets the RPC Problem Logger used by remote objects.
	 */
	public static void setProblemLogger(int sessionId, Logger log) {
		// This and the other per-id setters ignore unknown ids.
		RemoteCaller rc = remoteCallers.get(sessionId);
		if (rc != null) {
			rc.problemLog = log;
		}
	}

	/**
	 * Sets the RPC Call Logger used by remote objects.
	 */
	public static void setRpcCallLogger(int sessionId, Logger log) {
		RemoteCaller rc = remoteCallers.get(sessionId);
		if (rc != null) {
			rc.rpcCallLog = log;
		}
	}

	/**
	 * Sets the compress level used by remote objects.
	 */
	public static void setCompressLevel(int sessionId, int compressLevel) {
		RemoteCaller rc = remoteCallers.get(sessionId);
		if (rc != null) {
			rc.compressLevel = compressLevel;
		}
	}

	/**
	 * Object ids come from ArrayTable's put. get takes the id that put returned.
	 */
	public Remote get(int id) {
		return (Remote)remoteObjectsTable.get(id);
	}

	public int put(Remote obj) {
		return remoteObjectsTable.put(obj);
	}

	public Remote remove(int id) {
		return (Remote)remoteObjectsTable.remove(id);
	}

	public Remote remove(Integer id) {
		return (Remote)remoteObjectsTable.remove(id);
	}

	public void clear() {
		remoteObjectsTable.clear();
	}

	/**
	 * Get the remote objects registry.
	 *
	 * @return a Remote Objects Registry.
	 */
	public static RemoteRegistry getSharedRegistry() {
		return sharedRegistry;
	}

	/**
	 * Set the active remote objects registry.
	 *
	 * @param registry a RemoteRegistry.
	 */
	public static void setSharedRegistry(RemoteRegistry registry) {
		sharedRegistry = registry;
	}

	public static int setCaller(RemoteCaller caller) {
		return remoteCallers.put(caller);
	}

	public static RemoteCaller removeCaller(int rcId) {
		return remoteCallers.remove(rcId);
	}


}
