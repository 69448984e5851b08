/*
 * Base thread for one client session. It is named after the session id, runs inside the given
 * thread group, and keeps the session id, remote host and port for the getters. Subclasses supply
 * the client info, the app factory and a status text, and run does nothing here.
 */
package com.veltera.as;

import com.veltera.gui.AppFactory;

public abstract class AbstractClientThread extends Thread {
    public final String rcsid = "$Id: AbstractClientThread.java,v 1.2 2007/10/24 14:26:29 jdoe Exp $";
    int id;  // session id
    String hostaddress;
    int port;

    public AbstractClientThread(ThreadGroup tg,int id,String host,int port) {
	super(tg,"VelteraThread-"+id);
	this.id=id;
	hostaddress=host;
	this.port=port;
    }
    public abstract ClientInfo getClientInfo();
    public abstract AppFactory getAppFactory();
    public abstract String info(String eol);
    public void run() {}

    public int getSessionId() { return id; }
    public String getRemoteHost() { return hostaddress; }
    public int getRemotePort() { return port; }
}
