/*
 * Records one client session's host address, reverse-resolved host name, user and thread ids,
 * start program, and the thread that built it. That thread's per-thread properties supply the user
 * name.
 */
package com.veltera.as;

import com.veltera.rts.Config;

import java.net.InetAddress;
import java.util.StringTokenizer;

public class ClientInfo {

    public final String rcsid = "$Id: ClientInfo.java,v 1.4 2007/11/08 10:57:09 jdoe Exp $";

    public final String UNSET = "?";

    private String hostaddress;
    private String hostname;
    private int userId = -1;
    private String userName = "?";
    private int threadId = 0;
    private String startProgram = "?";
    private Thread thread;

    public ClientInfo(String hostAddress, int tid, String sp) {
	hostaddress = hostAddress;
	threadId = tid;
	thread = Thread.currentThread();
	startProgram = (sp == null) ? "?" : sp;
	try{
	    StringTokenizer st=new StringTokenizer(hostaddress,".");
	    byte[] addr=new byte[st.countTokens()];
	    int i=0;
	    while(st.hasMoreTokens()){
		addr[i]=(byte)Integer.parseInt(st.nextToken());
		i++;
	    }
	    hostname=InetAddress.getByAddress(addr).getHostName();
	}catch(Exception e){
	    hostname = "unknown";
	}
    }

    public String getHostAddress() { return hostaddress; }
    public String getHostName() { return hostname; }
    public String getUserName() { 
	// Compares references, so only the interned "?" literal counts as unset. In that case the
	// constructing thread's .user.name property is used, falling back to the system user.name.
	return (userName == "?") 
	    ? Config.getProperty(thread,".user.name",
			System.getProperty("user.name",""))
	    : userName; 
    }
    public void setUserName(String name) { userName = name; }
    public int getUserId() { return userId; }
    public void setUserId(int id) { userId = id; }
    public int getThreadId() { return threadId; }
    public void setThreadId(int id) { threadId = id; }
    public String getStartProgram() { return startProgram; }
    /**
     * Unlike getUserName, this always reads the property and ignores setUserName.
     */
    public String getUser(){
	return Config.getProperty(thread,".user.name",System.getProperty("user.name",""));
    }
    public void setStartProgram(String program) { startProgram = program; }
}
