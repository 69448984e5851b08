/*
 * Serves remote call, cancel and cancel-all requests by running them on a message loop thread
 * while the requesting thread blocks until each one finishes. Each request is wrapped in a
 * MyRunnable, posted with putMessage and awaited with waitFor, and the runnable's result field
 * carries the answer back. The constructor that takes a loop keeps the client session id and
 * registers the object in the caller's registry. The session id is written and read in
 * externalized form, and readResolve uses it to swap in a stub when that session has a caller.
 */
package com.veltera.gui.server;

import com.veltera.as.ServerCallMessageLoop;
import com.veltera.gui.ServerCall;
import com.veltera.rmi.RemoteCaller;
import com.veltera.rmi.RemoteRegistry;
import com.veltera.rmi.server.ServerCaller;
import com.veltera.rmi.server.ServerRemoteObject;
import com.veltera.rts.Factory;
import com.veltera.rts.VelteraRuntimeException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.ObjectStreamException;

public class ServerCallImpl extends ServerRemoteObject
        implements ServerCall {
    private static final long serialVersionUID = 222L;
    public static final String rcsid = "$Id: ServerCallImpl.java,v 1.4 2008/11/06 09:17:30 devone Exp $";
    /**
     * This field is not written by serialization; only the constructor that takes a loop sets it.
     */
    private transient ServerCallMessageLoop scMsgLoop;
    private int clientSessionId;

    /**
     * Handles the hand-off between the posting thread and the loop thread. run stores the result
     * of callMethod, then sets done and notifies under this object's monitor. waitFor returns at
     * once if done is already set, so a run that finishes before waitFor is reached is not missed.
     */
    private static abstract class MyRunnable implements Runnable {
        boolean done = false;
        Object result;
        
        public void run() {
            try {
                // The finally block signals done even when callMethod throws, so the waiting
                // caller is released; result then stays null.
                result = callMethod();
            } finally {
                done();
            }
        }
        synchronized void done() {
            done = true;
            notify();
        }
        /**
         * An interrupt ends the wait, and the exception is discarded.
         */
        synchronized void waitFor() {
            if (!done) {
                try {
                    wait();
                } catch (InterruptedException ex) {}
            }
        }
        abstract Object callMethod();
    }
    
    public ServerCallImpl() {
        setCallTimeout(0);
    }

    public ServerCallImpl(ServerCallMessageLoop loop) {
        this();
        scMsgLoop = loop;
        clientSessionId = loop.getClientSessionId();
        ServerCaller caller = 
                (ServerCaller) RemoteRegistry.getCaller(loop.getSessionId());
        registry = caller.getRegistry();
        // The registry key returned by put is stored, boxed, in ref.
        ref = new Integer(registry.put(this));
    }

    public Object[] call(final String name, final Object[] arg, 
            final boolean isNew) throws IOException {
        // A VelteraRuntimeException is returned as a one-element array rather than thrown, and any
        // other exception is first wrapped in a VelteraRuntimeException, so call gets an array
        // back whatever happens.
        MyRunnable run = new MyRunnable() {
            public Object callMethod() {
                try {
                    return myCall(name, arg, isNew);
                }
                catch (VelteraRuntimeException ex) {
                    return new Object[] { ex };
                }
                catch (Exception e) {
                    return new Object[] { new VelteraRuntimeException(e) };
                }
            }        
        };
        scMsgLoop.putMessage(run);
        run.waitFor();
        return (Object[]) run.result;
    }
    
    /**
     * Copies the arguments into a result array one slot longer and puts the called program's
     * return value, or the VelteraRuntimeException it threw, in the last slot. For example,
     * arguments a and b give {a, b, ret}, and null arguments give a one-element array.
     */
    private Object[] myCall(String name, Object[] arg, boolean isNew) {
        int argLen = (arg == null ? 0 : arg.length);
        Object result[] = new Object[argLen + 1];
        int i;
        for (i = 0; i < argLen; ++i) {
            result[i] = arg[i];
        }
        try {
            // After the loop, i equals argLen, so the success path and the exception path both
            // write the same last slot.
            result[i] = Factory.call(name, null, arg, isNew);
        }
        catch (VelteraRuntimeException ex) {
            result[argLen] = ex;
        }
        return result;
    }

    public void cancel(final String name) throws IOException {
        MyRunnable run = new MyRunnable() {
            public Object callMethod() {
                Factory.cancel(name);
                return null;
            }
        };
        scMsgLoop.putMessage(run);
        run.waitFor();
    }

    public void cancelAll() throws IOException {
        MyRunnable run = new MyRunnable() {
            public Object callMethod() {
                Factory.cancelAll();
                return null;
            }
        };
        scMsgLoop.putMessage(run);
        run.waitFor();
    }

    /**
     * Unlike the other requests, shutdown goes straight to the loop without posting a runnable or
     * waiting.
     */
    public void shutdown() throws IOException {
        scMsgLoop.shutdown();
    }

    /**
     * If the client session has a caller registered in this process, the deserialized object is
     * replaced by a stub for that caller; otherwise the deserialized object itself is kept.
     */
    public Object readResolve() throws ObjectStreamException {
        RemoteCaller c;
        if ((c = RemoteRegistry.getCaller(clientSessionId)) != null) {
            return toStub(c);
        }
        return this;
    }

    /**
     * readExternal and writeExternal must stay symmetric: in both, the session id follows the
     * superclass data.
     */
    public void readExternal(ObjectInput in) throws IOException, 
            ClassNotFoundException {
        super.readExternal(in);
        clientSessionId = in.readInt();
    }
        
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeInt(clientSessionId);
    }
}
