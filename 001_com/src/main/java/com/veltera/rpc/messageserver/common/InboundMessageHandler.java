/*
 * Reader thread of one session: run() deserializes each message from the session's input stream
 * and appends it to a private queue, from which getMessage() hands messages to callers, blocking
 * or not. Any read error closes the whole session, which sets the stop flag and closes the queue,
 * so the loop ends and later getMessage() calls fail with SessionException. Stream and serializer
 * are taken once at construction, so the session's streams and control must exist before this
 * handler is built.
 */
package com.veltera.rpc.messageserver.common;

import com.veltera.logger.Logger;
import com.veltera.rmi.RemoteRegistry;
import com.veltera.rts.Config;

import java.io.ObjectInputStream;
import java.util.NoSuchElementException;

/**
 * Listen to messages from the network and puts them into a queue
 */
public class InboundMessageHandler extends Thread {
    public static final String rcsid = "$Id: InboundMessageHandler.java,v 1.1 2007/06/15 14:27:10 alice Exp $";

    private Session session = null;
    private ThreadsafeQueue queue = new ThreadsafeQueue();
    private ObjectInputStream instream = null;
    private boolean signalToStop = false;
	private IMessageSerializer messageSerializer = null;
    
    public InboundMessageHandler(Session session) {
        setSession(session);
        setInstream(session.getInstream());
        setMessageSerializer(getSession().getSessionControl().getMessageSerializer());
    }
    
    /**
     * Returns 0 when no session is set; otherwise the id Session derives from its socket's hash
     * code.
     */
    public int getSessionId() {
        if (session != null) {
            return session.getSessionId();
        }
        return 0;
    }

    /**
     * Closing the queue wakes a getMessage() blocked on an empty queue; its get() then throws,
     * which is reported as a closed connection.
     */
    public synchronized void setSignalToStop(boolean signalToStop) {
        this.signalToStop = signalToStop;
        if (signalToStop) queue.close();  // The get() can be waiting for something that will never happen!  
    }
    
    public Message getMessage(boolean blockUntilMessage) throws SessionException {
        Message msg = null;
        if (isSignalToStop() == false) {
            if (blockUntilMessage) {
                try {
                    msg = (Message)queue.get();
                } catch (NoSuchElementException ex) {
                    throw new SessionException("Connection is closed");
                }
            } else {  // Do not block until messages if the queue is empty
                msg = (Message)queue.noBlockingGet();
            }
        } else {
            throw new SessionException("Connection is closed");
        }
        
        return msg;
    }

    public void run() {
        // A name such as "...InboundMessageHandler:hashcode=12:sessionId=34" ties the thread to
        // its session.
        Thread.currentThread().setName(getClass().getName()+":hashcode="+hashCode()+":sessionId="+getSession().getSessionId());
        Config.markNoVelteraRuntimeThread();
        while (!isSignalToStop()) {
            try {         	
                // Logger and compress level are looked up again for every message, so each read
                // uses what RemoteRegistry returns at that moment.
                Logger log = getSession().isClientSession() ? RemoteRegistry.getClientProblemLogger() : RemoteRegistry.getProblemLogger(getSessionId());
        		int compressLevel = RemoteRegistry.getCompressLevel(getSession().getSessionId());					
                Message msg = getMessageSerializer().deserialize(instream,log,compressLevel);                           
                queue.put(msg);
            } catch (java.lang.NullPointerException nex) {
                getSession().closeSession();
            } catch (Exception ex) {
                getSession().closeSession();
            }
            
            // Give other threads a chance to run
            Thread.yield();
        }
    }
    
    protected void setSession(Session session) {
        this.session = session;
    }
    
    protected Session getSession() {
        return session;
    }
    
    protected void setInstream(ObjectInputStream instream) {
        this.instream = instream;
    }
    
    protected ObjectInputStream getInstream() {
        return instream;
    }
    
    protected synchronized boolean isSignalToStop() {
        return signalToStop;
    }

	public void setMessageSerializer(IMessageSerializer messageSerializer) {
		this.messageSerializer = messageSerializer;
	}

	public IMessageSerializer getMessageSerializer() {
		return messageSerializer;
	}

}
