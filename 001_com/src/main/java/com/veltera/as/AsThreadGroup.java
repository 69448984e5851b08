/*
 * Thread group for one session. kill passes the session id to AppServerImpl.kill on a new thread,
 * so the caller does not wait for the interrupts.
 */
package com.veltera.as;

import com.veltera.rts.AsKill;

public class AsThreadGroup extends ThreadGroup implements AsKill {
    final int sessionId;
    AsThreadGroup(int id){
	super("VelteraThreadGroup-"+id);
	sessionId=id;
    }
    public void kill(final int xCode){
	new Thread(){
	    public void run(){
		AppServerImpl.kill(sessionId,xCode);
	    }
	}.start();
    }
    public int getSessionId(){
	return sessionId;
    }
}
