/*
 * Forwards remote-object calls unchanged to a DualRpcServerDispatcher and also carries the
 * session's RemoteRegistry; ServerRemoteObject.init looks this caller up by session id and takes
 * the registry from it to register new objects.
 */
package com.veltera.rmi.server;

import com.veltera.rmi.RemoteCaller;
import com.veltera.rmi.RemoteRegistry;
import com.veltera.rpc.dualrpc.common.CallException;
import com.veltera.rpc.dualrpc.server.DualRpcServerDispatcher;

import java.util.ArrayList;

/**
 * Implementation of remote Caller. Uses a dualRPC server.
 */
public class ServerCaller extends RemoteCaller {
  public static final String rcsid = "$Id: ServerCaller.java,v 1.4 2008/01/22 15:08:44 jdoe Exp $";

  private DualRpcServerDispatcher server;
  /**
   * Objects created on this session's threads put themselves here to obtain their ref id.
   */
  private RemoteRegistry         registry;

  public ServerCaller(DualRpcServerDispatcher server, 
                      RemoteRegistry reg) {
    this.server = server;
    this.registry = reg;
  }

  /**
   * Returns the registry given to the constructor, which may be null if it was built that way.
   */
  public RemoteRegistry getRegistry() {
    return registry;
  }

  public Object call(int refId, short method, ArrayList params, boolean waitResult) throws CallException {
    return server.call(refId, method, params, waitResult);
  }

  public Object call(int refId, short method, ArrayList params, boolean waitResult, 
                     int timeout) throws CallException {
    return server.call(refId, method, params, waitResult, timeout);
  }

}
