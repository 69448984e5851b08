package com.veltera.rpc.dualrpc.client;

import com.veltera.rpc.dualrpc.common.IRpcHandler;

/**
 * This is an abstract class that must be extended by classes that
 * implement an RPC handler on the client.
 * 
 */
public abstract class AbstractClientRpcHandler  implements IRpcHandler {
  public static final String rcsid = "$Id: AbstractClientRpcHandler.java,v 1.1 2007/06/15 14:27:09 jdoe Exp $";

	  /**
	   * The ping method can be used from the server to test if
	   * the connection with the client is still up and running.
	   * 
	   * @param clientData This is the data sent by the server, that must
	   * be returned unchanged.
	   * 
	   * @return Must return the clientData sent by the server.
	   */
		public String ping (String clientData) {
		  // The value must be returned unchanged, so the server can match it against what it sent.
		  return clientData;
	  }
	 
}
