package com.veltera.rpc.messageserver.server;

import com.veltera.rpc.messageserver.common.IMessageSerializer;
import com.veltera.rpc.messageserver.common.ISessionControl;
import com.veltera.rpc.messageserver.common.JavaSerializer;
import com.veltera.rpc.messageserver.common.Session;
import com.veltera.rpc.messageserver.common.ThreadDiagnostics;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * <p>
 * Invoke this class to start the MessageServer.  You can invoke the <code>listen()</code> method in more than one way.  Either
 * create a thread and invoke it in that fashion, or just invoke the method directly.
 * </p>
 */

public class MessageServer implements ISessionControl
{
public static final String rcsid = "$Id: MessageServer.java,v 1.7 2008/12/17 14:07:27 jdoe Exp $";

/**
 * Compared against currentConnectionCount() for each accepted socket.
 */
public static final int DEFAULT_MAX_CONNECTIONS = 512;
private String host = null;
private int port = 0;
private boolean reuseAddress = false;
private AbstractServerApplicationFactory applicationFactory = null;
private boolean isAcceptNewConnections = true;
private boolean isSendAndReceiveMessages = true;
private int maxConnections = DEFAULT_MAX_CONNECTIONS;
private Hashtable applications = new Hashtable();
private int cleanupThreadSleepTimeInSeconds = 60;
private IMessageSerializer messageSerializer = new JavaSerializer();
/**
 * When true, connections over the limit still get a session, flagged with
 * maxConnectionLimitExceeded.
 */
private boolean ignoreMaxConnectionsLimit;

/**
 * Constructor.
 *
 * @param host					The local host name/address.
 * @param port					The local port.
 * @param reuseAddress			Specifies whether the local host should reuse the address of a recently terminated connection.
 * @param applicationFactory	The factory class used to instantiate inbound connections.
 */
public MessageServer(String host, int port, boolean reuseAddress, AbstractServerApplicationFactory applicationFactory)
	{
	this.host = host;
	this.port = port;
	this.reuseAddress = reuseAddress;
	this.applicationFactory = applicationFactory;
	
	// Links the factory back to this server. A null factory makes the constructor throw
	// NullPointerException.
	this.applicationFactory.setMessageServer(this);
	}//end constructor

/**
 * This method listens on the local host/port and accepts inbound connections from clients, looping indefinitely. 
 * For each accepted connection a Session is created and the AbstractServerApplicationFactory is invoked to create the 
 * application thread which will manage it.  A CleanupThread is also started, which periodically traverses all application 
 * threads that were created and removes those that are no longer alive from the list of active application threads.
 */
public void listen() throws UnknownHostException, IOException
	{
	// The hash code lets several servers in one JVM be told apart by thread name.
	Thread.currentThread().setName(getClass().getName()+":hashcode="+hashCode());

	ServerSocket serverSocket = null;
	// A null host leaves inetAddress null, so the socket binds to all local addresses.
	InetAddress inetAddress = (this.host != null)?InetAddress.getByName(this.host):null;

	// Create the ServerSocket (we also need to check the property of allowing a socket to bind to an already in-use address).
	if(reuseAddress)
		{
		try
			{
			// Enable address reuse and bind through reflection
			serverSocket = new ServerSocket();
			// Address reuse must be set before bind, which is why an unbound socket is created
			// first. Any failure in these run-time lookups falls back to a plain socket without
			// reuse.
			serverSocket.getClass().getMethod("setReuseAddress", new Class[]{boolean.class}).invoke(serverSocket, new Object[]{Boolean.TRUE});

			// Builds an InetSocketAddress from the address and port. inetAddressClass is cached
			// after the first load.
			Object inetSocketAddress = Class.forName("java.net.InetSocketAddress").getConstructor(new Class[] {inetAddressClass != null ? inetAddressClass : (inetAddressClass = loadClass("java.net.InetAddress")) , int.class}).newInstance(new Object[]{inetAddress, new Integer(this.port)});
			
			// Binds with a backlog of 100, the same backlog the fallback uses.
			serverSocket.getClass().getMethod("bind", new Class[]{Class.forName("java.net.SocketAddress"), int.class}).invoke(serverSocket, new Object[] {inetSocketAddress, new Integer(100)});
			}
		catch(Throwable ex)
			{
			// Fall back to a plain bound ServerSocket
			serverSocket = new ServerSocket(this.port, 100, inetAddress);
			}
		}
	else
		{
		// A backlog of 100 pending connections can queue while this loop is handling one.
		serverSocket = new ServerSocket(this.port, 100, inetAddress);			
		}
		
	//Set the socket timeout to 0 so it blocks indefinitely.	
	serverSocket.setSoTimeout(0);

	// Start the thread that collects inactive applications
	CleanupThread ct = new CleanupThread(getApplications(), cleanupThreadSleepTimeInSeconds);
	// Daemon, so this endless thread never keeps the JVM alive on its own.
	ct.setDaemon(true);
	ct.start();

	// Start a loop which contains the following:
	// Block and listen for new connections
	// Spawn of the new InboundMessageHandler thread if new connection received
	boolean rejectConnection = false;

	// Here is where the initial connection is made.  This will block until an inbound connection is made.
	while( true )
		{
		// Reset every iteration so an earlier rejection doesn't close the next socket.
		rejectConnection = false;
		// Block until an inbound connection arrives.
		Socket socket = serverSocket.accept();

		// If we aren't accepting new connections, then reject the connection that was just received.
		if(isAcceptNewConnections)
			{
			// Get the current connection count
			int currentConnectionCount = currentConnectionCount();

			// The limit is checked against live handler threads counted by name, not against the
			// applications table.
			if(currentConnectionCount < maxConnections)
				{
				createSession(socket, false);
				}
			else
				{
				if(ignoreMaxConnectionsLimit) {
				  createSession(socket, true);
				}
				else {
				  rejectConnection = true;
				}
				}

			}
		else
			{
			rejectConnection = true;
			}

		//If it has been rejected
		if(rejectConnection)
			{
			// The connection is rejected, so simply close the socket
			socket.close();
			}
		}// end While
	}//end listen

/**
 * set maxConnectionLimitExceeded to false when normal session
 */
private void createSession(Socket socket, boolean maxConnectionLimitExceeded)
  throws IOException {
  // No delay in TCP
  socket.setTcpNoDelay(true);
  // A timeout of 0 makes reads block indefinitely. Keep-alive lets TCP notice a peer that has gone
  // silent.
  socket.setSoTimeout(0);
  socket.setKeepAlive(true);

  try{
    // The session's handlers start before the application, and the application is put in the table
    // only after start(). This keeps CleanupThread from seeing an unstarted thread, which reports
    // not alive, and removing it.
    Session session = new Session(this, socket);
    session.setMaxConnectionLimitExceeded(maxConnectionLimitExceeded);
    session.startMessageHandlers();

    int sessionId = session.getSessionId();
    AbstractServerApplication application = applicationFactory.getApplication(session);
    // Put it in daemon mode so that when the main program shuts down, the thread doesn't keep the JVM from shutting down.
    application.setDaemon(true);

    application.start();

    // The key is the class name plus the session id, e.g. "com.x.App" and 42 give "com.x.App42".
    // An equal key replaces the older entry.
    getApplications().put(application.getClass().getName() + sessionId, application);
  }
  catch (Exception ex) {
    // Any failure creating the session or application closes the socket, so the client sees the
    // connection end.
    ex.printStackTrace();
    try {
      socket.close();
    }
    catch (IOException closeEx) {
      closeEx.printStackTrace();
    }
  }
}

/**
 * Scans every thread in the JVM on each call. Threads named with "InboundMessageHandler" from any
 * server in the same JVM are all counted.
 */
public int currentConnectionCount()
	{
	ThreadDiagnostics diagnostics = new ThreadDiagnostics();
	ArrayList threads = diagnostics.getAllThreads();
	Iterator iter = threads.iterator();
	int i = 0;
	while(iter.hasNext())
		{
		Thread t = (Thread)iter.next();
		String s = t.getName();
		if(s.indexOf("InboundMessageHandler") > -1)
			{
			i++;
			}
		}

	return(i);
	}

public synchronized void setAcceptNewConnections(boolean isAcceptNewConnections)
	{
	this.isAcceptNewConnections = isAcceptNewConnections;
	}

public synchronized void setSendAndReceiveMessages(boolean isSendAndReceiveMessages)
	{
	this.isSendAndReceiveMessages = isSendAndReceiveMessages;
	}

public synchronized boolean isSendAndReceiveMessages()
	{
	return(isSendAndReceiveMessages);
	}

/**
 * Use this method to specify the limit for current inbound sessions.  The default is 512.  This setting will take
 * effect immediately.
 */
public synchronized void setMaxConnections(int maxConnections)
	{
	// Read on each accepted connection. Lowering it closes no open session; it only affects
	// connections accepted afterwards.
	this.maxConnections = maxConnections;
	}

/**
 * This method allows us to set the typeof serializer we use for transferring objects over the wire.  The default is JavaSerializer.
 * 
 * @param	messageSerializer		An implementation of IMessageSerializer.
 */
public void setMessageSerializer(IMessageSerializer messageSerializer)
	{
	this.messageSerializer = messageSerializer;	
	}

public IMessageSerializer getMessageSerializer()
	{
	return(messageSerializer);	
	}

/**
 * Returns the live table shared with CleanupThread, not a copy.
 */
public Hashtable getApplications()
	{
	return applications;
	}

public boolean isIgnoreMaxConnectionsLimit() {
  return ignoreMaxConnectionsLimit;
}

public void setIgnoreMaxConnectionsLimit(boolean maxConnectionSilentLimit) {
  this.ignoreMaxConnectionsLimit = maxConnectionSilentLimit;
}

/**
 * Filled on the first reflective bind in listen().
 */
static Class inetAddressClass;

static Class loadClass(String arg) {
  try {
    return Class.forName(arg);
  }
  catch (ClassNotFoundException ex) {
    // Rethrown as an Error that keeps the original exception as its cause.
    throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
  }
}


}//end MessageServer
