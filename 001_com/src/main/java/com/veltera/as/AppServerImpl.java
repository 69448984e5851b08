/*
 * Starts an application server from the command line and keeps a static registry of client
 * sessions. main merges properties with arguments. It may start a file server on a daemon thread,
 * and then either starts the session server through ServerHandler.init or waits on the file-server
 * thread. start and getServerCall register each session in threadList, and add counts sessions per
 * host in clientList against the licensed limit. kill, cleanUp and stop interrupt a session's
 * thread group, and an optional check-alive thread kills sessions whose AppFactory probe fails.
 */
package com.veltera.as;

import com.veltera.gui.AppFactory;
import com.veltera.gui.ServerCall;
import com.veltera.rts.Config;
import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.VelteraSystem;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts.RuntimeProperties;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class AppServerImpl implements RuntimeErrorsNumbers {
    /**
     * Set on the first getLogger call and reused after that; logging records whether
     * veltera.as.logging was true at that moment.
     */
    private static boolean logging;
    private static Logger logger;

    private static final String eol=System.getProperty("line.separator", "\n"); 
    /**
     * Read once at class load; if veltera.licinfo is unset, info.length() throws and the class
     * fails to initialise.
     */
    private static final int maxUsers = readMaxUsers();
    /**
     * Session registry keyed by Integer session id, holding each session's AbstractClientThread;
     * start and getServerCall add entries and only cleanUp removes them.
     */
    private static Hashtable threadList = new Hashtable();
    /**
     * Per-host session counts keyed by host address; each value is a one-element int array, so the
     * count changes in place without another put.
     */
    private static Hashtable clientList = new Hashtable();
    static VelteraCall hook;
    
    public static Logger getLogger() {
	// The first call fixes the level; a later change to veltera.as.logging is ignored.
	if (logger == null) {
	    logger = Logger.getLogger("com.veltera.as");
	    logging = Config.getProperty("veltera.as.logging", false);
	    if (logging) {
		String logFile = Config.getProperty(
			"veltera.as.logfile", "%t/velteraAs.log");
		try {
		    Handler h;
		    // %t is the java.util.logging token for the temp directory. If the handler cannot be
		    // created, only a warning is logged and the level is still set to FINEST.
		    logger.addHandler(h = new FileHandler(logFile));
		    h.setFormatter(new SimpleFormatter());
		} catch (Exception ex) {
		    logger.warning("AppServerImpl :" + ex.getMessage());
		}
		logger.setLevel(Level.FINEST);
	    } else {
		logger.setLevel(Level.OFF);
	    }
	}
	return logger;
    }

    // the user limit is the run of digits ending 8 characters before the end of the license info
    private static int readMaxUsers(){
	String info=Config.getProperty("veltera.licinfo",null);
	// The scan starts just before the last 8 characters and walks left over digits. For example,
	// "AB0025XXXXXXXX" (length 14) starts at index 5, stops at index 1 and parses "0025" as 25.
	// With no digits there, the substring is empty, the parse fails and the result is 0, which add
	// treats as no limit.
	int i=info.length()-9;
	int Return=0;
	while(i>0 && Character.isDigit(info.charAt(i))) i--;
	try{
	    Return=Integer.parseInt(info.substring(i+1,info.length()-8));
	}catch(Exception ex){}
	return Return;
    }
    public static void main(String[] args)
    {
	VelteraSystem.setAS(true);

	int portNumber=Config.getProperty("veltera.port",ServerHandler.getDefaultPort());
	String hostName = Config.getProperty("veltera.hostname",null);
        boolean reuseAddress=false;

	boolean fileServer = Config.getProperty("veltera.as.fileserver",false);
	boolean appServer = Config.getProperty("veltera.as.appserver",false);
	int fsPort = Config.getProperty("veltera.as.fileserver.port",10997);

	System.setProperty("veltera.terminal.info.remote","Y");

	String checkAlive=Config.getProperty("veltera.as.check_alive_interval",null);
	Logger log = getLogger();
	Thread t = null;
	
        if(args.length > 0 && args[0].equalsIgnoreCase("-v")){
	    copyright();
	    System.exit(0);
	}
	
	try
	{ 
	    // Options that take a value read args[++i], so a missing value or a non-number throws into
	    // the catch below, which prints usage and exits with status 0. -info is accepted anywhere
	    // but only acts when it comes first.
	    for(int i=0; i<args.length;i++){
		if(args[i].equalsIgnoreCase("-port")) portNumber = Integer.parseInt(args[++i]);
		else if(args[i].equalsIgnoreCase("-hostname")) hostName = args[++i];
		else if(args[i].equalsIgnoreCase("-help")){
		    usage();
		    System.exit(0);
		}else if(args[i].equalsIgnoreCase("-force")){
		    reuseAddress=true;
		}else if(args[i].equalsIgnoreCase("-fs")){
		    fileServer = true;
		}else if(args[i].equalsIgnoreCase("-as")){
		    appServer = true;
		}else if(args[i].equalsIgnoreCase("-fsport")){
		    fsPort = Integer.parseInt(args[++i]);
	        }else if(!args[i].equalsIgnoreCase("-info")) {
                    System.out.println("Command line error: "+args[i]);
                    usage();
		    System.exit(0);
                }
	    }
	}catch(Exception e){
	    System.out.println("Command line error");
	    usage();
	    System.exit(0);
	}

	// Checked after parsing so that -port and -hostname given after -info still apply to the
	// query.
	if(args.length > 0 && args[0].equalsIgnoreCase("-info")){
	    Info.getInfo(hostName,portNumber);
	    System.exit(0);
	}

	if (fileServer) {
	    final String fsName = "com.veltera.as.fileserver.FileServer";
	    FileServerIntf fs = null;
	    try {
		// Loaded by name; a ClassNotFoundException is logged as info and other failures as
		// warnings, and both leave fs null.
		fs = (FileServerIntf)Class.forName(fsName).newInstance();
	    } catch (ClassNotFoundException ex) {
		log.info("File server not available");
	    } catch (Exception ex) {
	        log.warning(ex.toString());
	    }
	    if (fs != null) {
		final FileServerIntf server = fs;
		final int filePort = fsPort;
		final boolean reuse = reuseAddress;
		t = new Thread() {
		    public void run() {
			server.listen(filePort, reuse);
		    }
		};
		// Daemon, so this thread alone does not keep the JVM running; the file-server-only branch
		// below joins it for that.
		t.setDaemon(true);
		t.start();
		log.info("File server started on port " + fsPort);
		System.out.println(
			"Application Server (file services) "
			+ "started and listening on port " + fsPort);
	    } else {
		log.warning("Cannot start file server on port " + fsPort);
	    }
	}
	// The session server starts unless only the file server was requested, that is, fileServer is
	// true and appServer is false.
	if ( (appServer && fileServer) || (!fileServer)) {
	    String hookName = Config.getProperty("veltera.vas.hook",null);
	    if (hookName != null) {
		try {
		    hook = (VelteraCall)Class.forName(hookName).newInstance();
		    log.info("Hook enabled: " + hookName);
		} catch (Exception ex) {
		    log.warning("Hook disabled (" + ex + ")");
		}
	    }
	    log.info("Starting server on hostname: " + hostName +
		    " with port number: " + portNumber);
	    System.out.println(
		"Application Server started "
           + "and listening on port " + portNumber);
	    // The property holds up to two whitespace-separated integers, interval and timeout in
	    // seconds. A missing or non-numeric value falls back to 300 and 60, so "120" gives 120 and
	    // 60.
	    if(checkAlive!=null) {
		StringTokenizer st=new StringTokenizer(checkAlive);
		int interval;
		int timeout;
		if (st.hasMoreTokens()) {
		    try {
			interval = Integer.parseInt(st.nextToken());
		    } catch (NumberFormatException ex) {
			interval = 300;
		    }
		    if (st.hasMoreTokens()) {
			try {
			    timeout = Integer.parseInt(st.nextToken());
			} catch (NumberFormatException ex) {
			    timeout = 60;
			}
		    } else {
			timeout = 60;
		    }
		} else {
		    interval = 300;
		    timeout = 60;
		}
		log.info("Check alive every "+interval
			+"\", timeout "+timeout+"\"");
		checkAlive(interval, timeout);
	    }
	    ServerHandler.init(hostName,portNumber,reuseAddress,log);
	} else if (t != null) {
	    try {
		t.join();
	    } catch (Exception ex) {
		log.warning("Application Server (file services)"
			+ " Interrupted (" + ex + ")");
	    }
        }
    }

    public static void usage()	{
        System.out.println("usage: <command> -as" +
				" -port n1" +
				" -fs" +
				" -fsport n2" +
				" -hostname host");
        System.out.println("usage: <command> -info");
        System.out.println("usage: <command> -help");
        System.out.println("usage: <command> -v");
    }

    public static void copyright()	{
	String[] version=new String[2];
	version[0]=RuntimeProperties.getFullVersionNumber();
	version[1]=RuntimeProperties.getProductCopyright();
	System.out.println(version[0]);
	System.out.println(version[1]);
	System.exit(0);
    }

    static Class clientInfoClass;
    /**
     * Returns null when VelteraSystem.get yields no ClientInfo for the ClientInfo class, which is
     * cached in clientInfoClass after the first lookup. Otherwise it collects the non-null
     * ClientInfo of every registered session.
     */
    public static Vector getUsersList(){
	getLogger();
	ClientInfo ci=(ClientInfo)VelteraSystem.get(
		(clientInfoClass!=null)?clientInfoClass:
		    (clientInfoClass=classForName("com.veltera.as.ClientInfo")));
	Vector Return;
	if(ci==null) {
	    Return=null;
	}else {
	    Return=new Vector();
	    Enumeration e=threadList.keys();
	    while(e.hasMoreElements()) {
		AbstractClientThread value=(AbstractClientThread)threadList.get(e.nextElement());
		if((ci=value.getClientInfo())!=null) Return.addElement(ci);
	    }
	}
	return Return;
    }

    static void checkAlive(final int interval,final int timeOut){
	Thread t=new Thread("Check alive "+interval+" "+timeOut){
	    public void run(){
		while(true){
		    // Works on a snapshot array so sessions added or removed during a pass do not disturb
		    // the iteration.
		    Object[] a=threadList.values().toArray();
		    for(int i=0;i<a.length;i++){
			AbstractClientThread value=
			    (AbstractClientThread)a[i];
			AppFactory ap;
			if((ap = value.getAppFactory())!=null){
			    try {
				// getNoexit is the liveness probe. An IOException kills the session with exit code
				// 252, any other exception is only logged, and sessions without an AppFactory are
				// skipped.
				ap.getNoexit();
			    } catch(java.io.IOException ex) {
				int id = value.getSessionId();
				Logger log = getLogger();
				log.info("Check alive failed, killing [" + id + "]");
				kill(id, 252);
			    } catch(Exception ex) {
				Logger log = getLogger();
				log.warning("Check alive, unexpected exception:" + ex);
			    }
			}
		    }
		    try{ Thread.sleep(interval*1000); }catch(InterruptedException ex){}
		}		
	    }
	};
	t.setDaemon(true);
	t.start();
    }

    /**
     * Logs the system summary, then prints one line per session prefixed by its session id.
     */
    public static void info(){
	Logger log = getLogger();
	log.info(VelteraSystem.info(eol));
	Enumeration e=threadList.keys();
	while(e.hasMoreElements()){
	    Object key;
	    AbstractClientThread value=(AbstractClientThread)threadList.get(key=e.nextElement());
	    Factory.displayUponSysOut(false,
		    "["+key+"] "+value.info(eol));
	}
    }
    /**
     * Interrupts every thread in the session's thread group, while the session stays in threadList
     * and xCode is only logged. An unknown id only produces the log entry.
     */
    public static void kill(int id,int xCode){
	Thread ct = (Thread)threadList.get(new Integer(id));
	Logger log = getLogger();
	log.info("kill [" + id + "] exit code=" + xCode);
	if (ct !=null) {
	    ThreadGroup tg = ct.getThreadGroup();
	    synchronized(tg){
		// activeCount is an estimate, so the loop uses nt, the number of slots enumerate actually
		// filled.
		Thread[] tList = new Thread[tg.activeCount()];
		int nt=tg.enumerate(tList);
		for(int i = 0; i < nt; i++){
		    Thread t;
		    (t=tList[i]).interrupt();
		    log.info("Thread " + i
			    + " isInterrupted=" + t.isInterrupted());
		}
	    }
	}
    }
    public static void stop(int xCode){
	getLogger().info("Shutting down server...");
	Enumeration ids = threadList.keys();
	while(ids.hasMoreElements()) kill(((Integer)ids.nextElement()).intValue(),xCode);
	System.exit(xCode);
    }

    public static void cleanUp(int id,Logger log) {
	// Removing the session frees its host slot: a count above 1 is decremented, and a count of 1
	// removes the host entry so add can admit another host.
	ClientThread ct=(ClientThread)threadList.remove(new Integer(id));
	if (ct !=null) {
	    int[] clcnt=(int[])clientList.get(ct.hostaddress);
	    if(clcnt==null) log.warning("client not found [" + ct.hostaddress +"]");
	    else if(clcnt[0]>1) clcnt[0]--;
	    else clientList.remove(ct.hostaddress);
	}
	log.info("cleanUp [" + id + "]");
        if (ct !=null) {
	    ThreadGroup tg = ct.getThreadGroup();
	    synchronized(tg){
		Thread[] tList = new Thread[tg.activeCount()];
		int nt=tg.enumerate(tList);
		for(int i = 0; i < nt; i++) {
		    Thread t;
		    (t=tList[i]).interrupt();
		    // Each thread's Factory environment is cleared as it is interrupted, before the
		    // session is removed from VelteraSystem.
		    Factory.clearEnv(t);
		    log.info("Thread " + i
			    + " isInterrupted=" + t.isInterrupted());
		}
	    }
	    log.info("remove " + ct + "="
		    + VelteraSystem.removeThread(ct));
        }
    }

    private static void add(String clienthost){
	int[] clcnt=(int[])clientList.get(clienthost);
	if(clcnt==null){
	    // The limit counts distinct hosts, not sessions. With maxUsers 2 and hosts A and B
	    // registered, a new host C gets VelteraRuntimeException 30, while another session from A
	    // only raises A's count.
	    if(maxUsers>0 && clientList.size()>=maxUsers) throw new VelteraRuntimeException(30,maxUsers+"");
	    clientList.put(clienthost,new int[]{1});
	}else clcnt[0]++;
    }

    public static int start(String clienthost,
			    int clientport,
			    int sessionId,
			    String prog,
			    String[] args,
			    String[] clData,
			    AppFactory af) 
	throws IOException
    {
	Integer id = new Integer(sessionId);
        // add runs before the thread is registered or started, so a rejected host leaves no entry
        // in threadList. Registration comes before start, so the running thread is already listed.
        ClientThread ct=new ClientThread(sessionId,af,prog,clienthost,
				  clientport,args,clData);
	add(clienthost);
        threadList.put(id, ct);
        ct.start();
	return id.intValue();
    }
    public static ServerCall getServerCall(String clienthost,
			 int clientport,
			 int sessionId, 
			 int clientSessionId,
			 String[] clData)
    {
        // Same registration as start, but for a ServerCallMessageLoop whose doStart result is
        // handed back.
        ServerCallMessageLoop scml=
	    new ServerCallMessageLoop(sessionId,clientSessionId,
				      clienthost,clientport,clData);
	add(clienthost);
        threadList.put(new Integer(sessionId), scml);
        return scml.doStart();
    }
    
    static int getUserCount() { return threadList.size(); }

    static Class classForName(String className)   {
	try{
	    return Class.forName(className);
         }catch (ClassNotFoundException e){
	    // Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that
	    // carries the cause.
	    throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
	}
    }

}
