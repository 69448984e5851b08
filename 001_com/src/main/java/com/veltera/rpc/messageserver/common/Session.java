package com.veltera.rpc.messageserver.common;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

/**
 * A Session wraps the socket connection between two peers.
 * The most important Session methods are sendMessage(Message) and getMessage(boolean)
*/
public class Session {
    public static final String rcsid = "$Id: Session.java,v 1.3 2008/10/02 13:37:20 alice Exp $";

    private Socket socket = null;
    private ObjectInputStream instream = null;
    private ObjectOutputStream outstream = null;
    private int sessionId;
    private InboundMessageHandler inboundHandler = null;
    private OutboundMessageHandler outboundHandler = null;
    private ISessionControl sessionControl = null;
    private boolean client;
    private boolean maxConnectionLimitExceeded;

    /**
     * Instantiate a new session object.
     * Creates the ObjectOutputStream and ObjectInputStream objects.
     * @param socket the socket on which the network communication is based.
     * @throws IOException could not initializate ObjectOutputStream and ObjectInputStream objects.
     */
    public Session(ISessionControl sessionControl, Socket socket) throws IOException {
        // Server-side sessions use this form.
        this(sessionControl, socket, false);
    }

    public Session(ISessionControl sessionControl, Socket socket, boolean client) throws IOException {
        setSessionControl(sessionControl);
        setSocket(socket);
        // The output stream must be created and flushed before the input stream. The
        // ObjectInputStream constructor blocks until it reads the peer's header, so if both ends
        // opened input first, each would wait forever.
        setOutstream(new ObjectOutputStream(new BufferedOutputStream(getSocket().getOutputStream())));
        outstream.flush();   
        setInstream(new ObjectInputStream(new BufferedInputStream(getSocket().getInputStream())));
        // The id is the socket's hashCode. It names the handler threads and selects the logger and
        // compress level.
        setSessionId(socket.hashCode());
        // The handlers read the streams and the serializer through this session, so those must be
        // set first.
        setInboundHandler(new InboundMessageHandler(this));
        setOutboundHandler(new OutboundMessageHandler(this));
        // Must be set before start(). As daemons, these threads do not keep the JVM alive.
        getInboundHandler().setDaemon(true);
        getOutboundHandler().setDaemon(true);
        // Setting this last is fine, because the handlers read it only in run().
        this.client = client;
    }   
    
    public boolean isClientSession() {
        return client;
    }
    
    /**
     * Call this only once, since starting a thread twice throws IllegalThreadStateException.
     */
    public void startMessageHandlers() {
        getInboundHandler().start();
        getOutboundHandler().start();
    }
    
    public String getRemoteHost() {
        return getSocket().getInetAddress().getHostAddress();
    }
    
    public int getRemotePort() {
        return getSocket().getPort();
    }
    
    /**
     * Sends a message to the peer.
     * @param msg the message to be sent.
     * @throws SessionException generic connection problem (probably the peer is not running anymore or the network is down)
     * @see Message
     */
    public synchronized void sendMessage(Message msg) throws SessionException {
        // While suspended, sends throw, but queued and incoming traffic is not stopped.
        if (getSessionControl().isSendAndReceiveMessages()) {
            getOutboundHandler().sendMessage(msg);
        } else {
            throw new SessionException("sendMessage() activity is suspended");
        }
    }

    /**
     * Gets a message from the peer.
     * @param blockUntilMessage if true causes the method to wait until a message arrives.
     * @return the first Message received.
     * @throws SessionException generic connection problem (probably the peer is not running anymore or the network is down) 
     * @see Message
     */
    public Message getMessage(boolean blockUntilMessage) throws SessionException {
        Message message = null;
        // Deliberately unsynchronized. A blocking wait here must not hold the session lock that
        // closeSession needs.
        if (getSessionControl().isSendAndReceiveMessages()) {
            message = getInboundHandler().getMessage(blockUntilMessage);
        } else {
            throw new SessionException("getMessage() activity is suspended");
        }
        return message;
    }

    /**
     * Both handler threads call this on error, so it runs repeatedly. Stopping the handlers first
     * wakes queue waiters, and closing the socket unblocks the reader. An IOException on close is
     * ignored.
     */
    public synchronized void closeSession() {
        getInboundHandler().setSignalToStop(true);
        getOutboundHandler().setSignalToStop(true);
        try {
            getSocket().close();
        } catch (IOException ioex) {
        }
    }

    protected void setSocket(Socket socket) {
        this.socket = socket;
    }
    
    protected Socket getSocket() {
        return socket;
    }

    protected void setInstream(ObjectInputStream instream) {
        this.instream = instream;
    }
        
    protected ObjectInputStream getInstream() {
        return instream;
    }

    protected void setOutstream(ObjectOutputStream outstream) {
        this.outstream = outstream;
    }
        
    protected ObjectOutputStream getOutstream() {
        return outstream;
    }
    
    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }
    
    public int getSessionId() {
        return sessionId;
    }

    protected void setInboundHandler(InboundMessageHandler inboundHandler) {
        this.inboundHandler = inboundHandler;
    }
    
    protected InboundMessageHandler getInboundHandler() {
        return inboundHandler;
    }
    
    protected void setOutboundHandler(OutboundMessageHandler outboundHandler) {
        this.outboundHandler = outboundHandler;
    }
    
    protected OutboundMessageHandler getOutboundHandler() {
        return outboundHandler;
    }
    
    public void setSessionControl(ISessionControl sessionControl) {
        this.sessionControl = sessionControl;
    }

    public ISessionControl getSessionControl() {
        return sessionControl;
    }
    
    public boolean isMaxConnectionLimitExceeded() {
        return maxConnectionLimitExceeded;
    }

    public void setMaxConnectionLimitExceeded(boolean maxConnectionLimitExceeded) {
        this.maxConnectionLimitExceeded = maxConnectionLimitExceeded;
    }
}
