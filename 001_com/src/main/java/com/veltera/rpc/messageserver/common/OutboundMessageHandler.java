/*
 * Writer thread of one session: sendMessage() queues messages without blocking, and run() takes
 * them in order, serializes each to the session's output stream and flushes it. A serialization
 * failure is first offered to the payload through a public setException(Throwable) if it has one.
 * Any failure then closes the session, which stops this loop and closes the queue, so later
 * sendMessage() calls throw SessionException.
 */
package com.veltera.rpc.messageserver.common;

import com.veltera.logger.Logger;
import com.veltera.rmi.RemoteRegistry;
import com.veltera.rts.Config;

import java.io.ObjectOutputStream;
import java.lang.reflect.Method;

/**
 * Listen to message in a queue and sends them to the network.
 */
public class OutboundMessageHandler extends Thread {
    public static final String rcsid = "$Id: OutboundMessageHandler.java,v 1.2 2009/04/15 15:41:50 carol Exp $";

    private Session session = null;
    private ObjectOutputStream outstream = null;
    private ThreadsafeQueue queue = new ThreadsafeQueue();
    private boolean signalToStop = false;
	private IMessageSerializer messageSerializer = null;
    
    public OutboundMessageHandler(Session session) {
        setSession(session);
        setOutstream(session.getOutstream());
        setMessageSerializer(getSession().getSessionControl().getMessageSerializer());
    }

    public synchronized void setSignalToStop(boolean signalToStop) {
        this.signalToStop = signalToStop;
        if (signalToStop) queue.close();  // The get() can be waiting for something that will never happen!
    }

    /**
     * Only queues the message; one accepted here is left unwritten if the session stops before
     * run() reaches it.
     */
    public void sendMessage(Message msg) throws SessionException {
        if (isSignalToStop() == false) {
            queue.put(msg);
        } else {
            throw new SessionException("Connection is closed");
        }
    }

    public void run() {
        Thread.currentThread().setName(getClass().getName()+":hashcode="+hashCode()+":sessionId="+getSession().getSessionId());
		Config.markNoVelteraRuntimeThread();
        Message msg = null;
        while (!isSignalToStop()) {
            try {
                // Blocks while the queue is empty; after close, the empty queue makes get() throw,
                // and the generic catch below calls closeSession() again.
                msg = (Message)queue.get();
                Logger log = getSession().isClientSession() ? RemoteRegistry.getClientProblemLogger() : RemoteRegistry.getProblemLogger(getSession().getSessionId());
        		int compressLevel = RemoteRegistry.getCompressLevel(getSession().getSessionId());					
                getMessageSerializer().serialize(msg, outstream,log,compressLevel);
                // Flushing pushes each message through the buffered socket stream at once instead
                // of when the buffer fills.
                outstream.flush();
            } catch (MessageSerializationException mse) {
				// Hand the serialization failure to the payload, if it can take it
				try {
					Object pl = msg.getPayload();
					if (pl != null) {
						// getMethod throws when the payload has no public setException(Throwable);
						// the catch below prints that and the close still happens.
						Method m = pl.getClass().getMethod("setException",
								new Class[] { Throwable.class });
						if (m != null) {
							m.invoke(pl, new Object[] { mse });
						}
					}
				} catch (Exception reflectionEx) {
					System.out.println(">>" + reflectionEx);
				}
				// One unwritable message ends the whole connection.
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
    
    protected void setOutstream(ObjectOutputStream outstream) {
        this.outstream = outstream;
    }
    
    protected ObjectOutputStream getOutstream() {
        return outstream;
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
