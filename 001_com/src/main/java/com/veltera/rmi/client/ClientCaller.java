/*
 * Forwards remote-object calls (object id, method index, parameters, wait flag) unchanged to a
 * DualRpcClient, so RemoteCaller users reach server objects over the client connection;
 * CallException passes straight through.
 */
package com.veltera.rmi.client;

import com.veltera.rmi.RemoteCaller;
import com.veltera.rpc.dualrpc.client.DualRpcClient;
import com.veltera.rpc.dualrpc.common.CallException;

import java.util.ArrayList;

/**
 * Implementation of remote Caller. Uses a dualRPC client.
 */
public class ClientCaller extends RemoteCaller {
  public static final String rcsid = "$Id: ClientCaller.java,v 1.4 2008/01/22 15:08:44 jdoe Exp $";

  private DualRpcClient client;

  public ClientCaller(DualRpcClient client) {
    this.client = client;
  }

  public Object call(int refId, short method, ArrayList params, boolean waitResult) throws CallException {
    return client.call(refId, method, params, waitResult);
  }

  /**
   * DualRpcClient reads this timeout in seconds, and zero or less means waiting without limit.
   */
  public Object call(int refId, short method, ArrayList params, boolean waitResult, 
                     int timeout) throws CallException {
    return client.call(refId, method, params, waitResult, timeout);
  }
}
