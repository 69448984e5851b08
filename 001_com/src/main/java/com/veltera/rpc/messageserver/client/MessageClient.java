package com.veltera.rpc.messageserver.client;

import com.veltera.rpc.messageserver.common.IMessageSerializer;
import com.veltera.rpc.messageserver.common.ISessionControl;
import com.veltera.rpc.messageserver.common.JavaSerializer;
import com.veltera.rpc.messageserver.common.Message;
import com.veltera.rpc.messageserver.common.Session;
import com.veltera.rpc.messageserver.common.SessionException;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;

/**
 * Initiates a TCP/IP connection to the server. Once connected it is possible
 * to exchange message between the client and the server using the <code>sendMessage()</code> 
 * and <code>getMessage()</code> methods.
 * When the client is not used, you must call the <code>disconnect()</code> method to close
 * the TCP/IP communications with the server.
 */
public class MessageClient implements ISessionControl {
    public static final String rcsid = "$Id: MessageClient.java,v 1.4 2008/10/02 13:37:20 alice Exp $";

    private String host = null;
    private int port = 0;
    private Session session = null;
    private boolean isSendAndReceiveMessages = true;
	private IMessageSerializer messageSerializer = new JavaSerializer();
    
    /**
     * Instantiate the client assigning to it the <code>host</code> and <code>port</code>
     * to which the TCP/IP connection has to be established.
     * @param host the name of the server to which to connects
     * @param port the TCP/IP port to which to connects
     */
    public MessageClient(String host, int port) {
        this.host = host;
        this.port = port;
    }
    
    /**
     * Establish the TCP/IP connection with the remote server and start the 
     * InboundHandler and OutboundHandler threads
     * @throws UnknownHostException is thrown when the hostname is unreachable
     * @throws IOException is thrown when the TCP/IP session initialization fails
     */
    public void connect() throws UnknownHostException, IOException, GeneralSecurityException {
        // The socket is opened in blocking mode, and connecting waits until the server accepts or
        // the attempt fails.
        Socket socket = new Socket(host, port);
        // Sends each flushed message at once instead of holding small writes back to combine them.
        socket.setTcpNoDelay(true);
        // Zero means reads never time out, so the inbound thread can wait as long as needed
        // between messages.
        socket.setSoTimeout(0); 
        socket.setKeepAlive(true);
        // This blocks until the server has sent its object stream header. Passing true makes the
        // handlers log to the client problem logger.
        Session _session = new Session(this, socket, true);
        _session.startMessageHandlers();
        // The session is stored only after its threads are running. If anything above throws, the
        // previous session, or null, stays in place.
        setSession(_session);
    }

    /**
     * Send a <code>msg</code> to the server.
     * <p>
     * Note that the <code>sendMessage()</code> method returns immediately. The message
     * is queued into the OutboundMessageHandler queue and sent to the remote server
     * when the network is available.
     * @param msg the message object
     * @throws SessionException if there is a TCP/IP connection problem
     */
    public void sendMessage(Message msg) throws SessionException {
        // connect() must have succeeded first, because the session is null until then. Once the
        // session is closed, this throws SessionException.
        getSession().sendMessage(msg);    	
    }

    /**
     * Try to get a message from the InboundHandler queue.
     * <p>
     * If the <code>blockUntilMessage</code> parameter is passed to true, the method 
     * blocks until a message is received from the server. If <code>blockUntilMessage</code>
     * is false, the method returns immediately. If there is no message
     * <code>null</code> is returned.
     * @param blockUntilMessage is the parameter that signals if the method must block or not
     * until a message is received
     * @return the received Message or <code>null</code> if <code>blockUntilMessage</code>
     * is false and no message is received
     * @throws SessionException
     */
    public Message getMessage(boolean blockUntilMessage) throws SessionException {
        return getSession().getMessage(blockUntilMessage);
    }
    
    /**
     * Close the TCP/IP connection with the server.
     * <p>
     * Note that method <code>disconnect()</code> can close both the 
     * InboundHandler and OutboundHandler threads. All pending messages are 
     * discarded.
     */
    public void disconnect() {
        // The session is left in place, so any later send or get throws SessionException. Calling
        // this again is harmless.
        getSession().closeSession();
    }

    protected void setSession(Session session) {
        this.session = session;
    }
    
    public Session getSession() {
        return session;
    }
    
    /**
     * When false, send and get throw SessionException, but the inbound thread keeps reading and
     * queueing what arrives.
     */
    public synchronized void setSendAndReceiveMessages(boolean isSendAndReceiveMessages) {
        this.isSendAndReceiveMessages = isSendAndReceiveMessages;
    }

    public synchronized boolean isSendAndReceiveMessages() {
        return isSendAndReceiveMessages;
    }

	/**
	 * This only affects sessions created after this call. Each handler copies the serializer once,
	 * in its constructor.
	 */
	public void setMessageSerializer(IMessageSerializer messageSerializer) {
		this.messageSerializer = messageSerializer;
	}

	public IMessageSerializer getMessageSerializer() {
		return messageSerializer;
	}
	
}
