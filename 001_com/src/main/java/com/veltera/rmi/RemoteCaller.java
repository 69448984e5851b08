package com.veltera.rmi;

import com.veltera.logger.Logger;
import com.veltera.rpc.dualrpc.common.CallException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * RemoteCaller is an abstract registry for managing RPC calls.
 * Based on the RPC protocol used it specifies the way to execute an RPC call.
 */
public abstract class RemoteCaller {
		public static final String rcsid = "$Id: RemoteCaller.java,v 1.4 2008/01/22 15:08:44 devuser Exp $"; 
		
		/**
		 * Maps object ids to weak references to stubs, so registering a stub here never keeps it
		 * alive.
		 */
		private Hashtable remoteStubs = new Hashtable();
		
		/**
		 * The RPC Problem Logger.
		 */
		Logger problemLog;
		
		/**
		 * The RPC Call Logger.
		 */
		Logger rpcCallLog;
		
		int compressLevel;
		
    abstract public Object call(int objectId, short methodIndex, ArrayList params, boolean sendResults) throws CallException;
    abstract public Object call(int objectId, short methodIndex, ArrayList params, boolean sendResults, int timeoutInSeconds) throws CallException;
    
		/**
		 * Returns null both for unknown ids and for stubs already collected. A collected entry is
		 * removed from the table during that lookup.
		 */
		public Remote getRemote(Integer ref) {
			WeakReference wr = (WeakReference)remoteStubs.get(ref);
	    
			if (wr != null) {
				if (wr.get() == null) {
					remoteStubs.remove(ref);        			
					return null;
				} else {
					return (Remote)wr.get();
				}
			} else {
				return null;
			}
		}
		
		/**
		 * A later put for the same id replaces the earlier entry.
		 */
		public void putRemote(Integer ref, Remote remote) {
			remoteStubs.put(ref, new WeakReference(remote));
		}
		
		public void removeRemote(Integer ref) {
			remoteStubs.remove(ref);
		}
		
		/**
		 * Get the RPC Problem Logger.
		 */
		public Logger getProblemLog() {
			return problemLog;
		}
		
		/**
		 * Get the RPC Call Logger.
		 */
		public Logger getRpcCallLog() {
			return rpcCallLog;
		}

		public int getCompressLevel() {
			return compressLevel;
		}
		
		public void setCompressLevel(int level) {
			this.compressLevel = level;
		}
}
