package com.veltera.gui;

import com.veltera.rmi.Remote;

import java.io.IOException;

/**
 * Remote callback used by the server to run calls on the client side.
 */
public interface ClientCall extends Remote {

  static final String rcsid = "$Id: ClientCall.java,v 1.1 2005/12/13 17:11:11 devteam Exp $";

  /**
   * Client call request
   */
  Object [] call(String jexec, Object [] param, boolean sync) throws IOException;

  /**
   * Cancel a client call by id.
   */
  void cancel(String adr) throws IOException;

  /**
   * Cancel all pending client calls.
   */
  void cancelAll() throws IOException;

}
