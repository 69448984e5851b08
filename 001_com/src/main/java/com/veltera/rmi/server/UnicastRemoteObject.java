package com.veltera.rmi.server;

import com.veltera.rmi.RemoteCaller;
import com.veltera.rmi.RemoteRegistry;
import com.veltera.rpc.messageserver.common.InboundMessageHandler;

import java.io.ObjectStreamException;

/**
 * Class to be subclassed when implementing objects that can be invoked
 * remotely.
 * 
 * Subclasses of this object must be instantiated only on the server.
 * Instances of subclasses of this object are replaced by stubs on the client.
 */
public class UnicastRemoteObject extends ServerRemoteObject  {
  public static final String rcsid =
      "$Id: UnicastRemoteObject.java,v 1.7 2007/10/17 11:59:32 jdoe Exp $";

  private static final long serialVersionUID = 2532653567L;

  /**
   * Initialization.
   */
  protected void init() {
    // Objects are placed in the shared registry instead of a per-session one; with no shared
    // registry ref stays null.
    registry = RemoteRegistry.getSharedRegistry();
    if(registry != null) {
      ref = new Integer(registry.put(this));
    }
  }

  /** Handle special case in deserialization for stub classes. */
  public Object readResolve() throws ObjectStreamException {
    RemoteCaller c;

    // This assumes the deserializing thread is an InboundMessageHandler; on any other thread the
    // cast throws ClassCastException.
    c = RemoteRegistry.getCaller(
        ((InboundMessageHandler)Thread.currentThread()).getSessionId());
    if(c != null) {
      return toStub(c);
    }
    return this;
  }
}
