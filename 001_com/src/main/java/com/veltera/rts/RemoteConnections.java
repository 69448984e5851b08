/*
 * Keeps remote server connections grouped by the configured remote code prefix and hands out call
 * wrappers for them. load() reads the prefix property and builds, once per distinct prefix value,
 * a list of connection entries. getIsRemote() then picks an entry by index and lazily creates a
 * handler per configuration string. The finalizer shuts down every cached handler.
 */
package com.veltera.rts;

import com.veltera.as.ServerCallHandler;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class RemoteConnections {

	public static final String rcsid = "$Id: RemoteConnections.java,v 1.6 2008/10/21 11:59:39 asmith Exp $";

	private static class ConnObj {

		Hashtable serverCallHandlers = new Hashtable();

		URL url;

		ConnObj(URL url) {
			this.url = url;
		}
	}

	private Hashtable connectionsTable = new Hashtable();

	private String currentRemoteCodePrefix;

	public RemoteConnections() {
		load();
	}

	/**
	 * Re-reading an unchanged prefix returns early; switching back to a prefix seen before reuses
	 * its cached list and handlers. A missing property clears the current prefix, so isEmpty()
	 * reports true and getConnectionCount() reports 0.
	 */
	public void load() {
		String remoteCodePrefix = Config.getProperty(".remote.code_prefix", (String) null);
		if (remoteCodePrefix != null) {
			if (currentRemoteCodePrefix != null) {
				if (currentRemoteCodePrefix.equals(remoteCodePrefix)) {
					return;
				}
			}
			currentRemoteCodePrefix = remoteCodePrefix;
			Vector connections = (Vector) connectionsTable.get(currentRemoteCodePrefix);
			if (connections == null) {
				connections = new Vector();
				connectionsTable.put(currentRemoteCodePrefix, connections);
				// The prefix holds newline-separated entries; only those starting with "isc:"
				// become connections, so list indices count only the kept entries.
				for (StringTokenizer st = new StringTokenizer(currentRemoteCodePrefix, "\n"); st.hasMoreTokens();) {
					String tk = st.nextToken();
					if (tk.startsWith("isc:")) {
						try {
							connections.add(new ConnObj(new URL("file" + tk.substring(3))));
						} catch (MalformedURLException ex) {
						}
					}
				}
			}
		} else {
			currentRemoteCodePrefix = null;
		}
	}

	public boolean isEmpty() {
		Vector conns;
		if ((conns = getCurrentConnections()) != null) {
			return conns.isEmpty();
		}
		return true;
	}

	public int getConnectionCount() {
		Vector conns;
		if ((conns = getCurrentConnections()) != null) {
			return conns.size();
		}
		return 0;
	}

	private Vector getCurrentConnections() {
		if (currentRemoteCodePrefix != null) {
			return (Vector) connectionsTable.get(currentRemoteCodePrefix);
		}
		return null;
	}

	public IsRemote getIsRemote(int idx, String callName) throws IOException, ArrayIndexOutOfBoundsException {
		Vector connections = getCurrentConnections();
		if (connections != null && idx >= 0 && idx < connections.size()) {
			ConnObj co = (ConnObj) connections.get(idx);
			// Handlers are cached per connection and per configuration string, so a changed
			// configuration opens a separate handler. A URL without a port gives -1, which is
			// passed on as "-1".
			String iscobolconf = Config.getProperty(".remote.conf", ".remote_conf", "");
			ServerCallHandler scHdl = (ServerCallHandler) co.serverCallHandlers.get(iscobolconf);
			if (scHdl == null) {
				scHdl = ServerCallHandler.init(co.url.getHost(), Integer.toString(co.url.getPort()), iscobolconf);
				co.serverCallHandlers.put(iscobolconf, scHdl);
			}
			return new IsRemote(scHdl.getServerCall(), callName);
		}
		// Reached both for an out-of-range index and when no prefix is current; the message
		// carries the requested index.
		throw new ArrayIndexOutOfBoundsException(Integer.toString(idx));
	}

	protected void finalize() throws Throwable {
		for (Enumeration e = connectionsTable.elements(); e.hasMoreElements();) {
			Vector connections = (Vector) e.nextElement();
			for (int i = 0, s = connections.size(); i < s; i++) {
				ConnObj rc = (ConnObj) connections.get(i);
				// Handlers for every prefix ever loaded are shut down, not only the current one;
				// an IOException from one does not stop the rest.
				for (Enumeration e1 = rc.serverCallHandlers.elements(); e1.hasMoreElements();) {
					try {
						((ServerCallHandler) e1.nextElement()).shutdown();
					} catch (IOException ex) {
					}
				}
			}
		}
	}
}
