/*
 * Collects debug responses from a running program on a daemon thread and hands them to callers of
 * getResponse through a synchronized queue. Given a plain input stream, it reads text lines and
 * echoes ordinary output to standard output. Any block framed by begin and end markers is
 * deserialized into a DebugResponse instead. Given a WPmanager, it reads responses from the data
 * stream. In both modes, end of input or a read failure queues a PROGRAM_FINISHED response so that
 * a waiting caller is released.
 */
package com.veltera.debugger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.SocketException;
import java.util.LinkedList;

/**
 * This class reads the output of the compiled program and manages client
 * responses.
 */
public class OutputChild extends Child implements Runnable {

    public final String rcsid = "$Id: OutputChild.java,v 1.9 2008/04/14 09:46:51 devuser Exp $";

    private InputStream in;

    private DataInputStream dtin;

    /**
     * Responses not yet taken by getResponse; guarded by this object's monitor.
     */
    private LinkedList responseQueue = new LinkedList();

    private WPmanager wp;

    /**
     * Cleared only in WPmanager mode, on end of stream, a socket error or an unsupported
     * operation.
     */
    private boolean alive;

    /**
     * The reading thread starts here, so each constructor assigns its stream before calling init.
     */
    private void init() {
        alive = true;
        t = new Thread(this); // output and debug response
        t.setDaemon(true);
        t.start();
    }

    public OutputChild(InputStream inputStream) {
        in = inputStream;
        init();
    }

    public OutputChild(WPmanager wp, DataInputStream in) {
        dtin = in;
        this.wp = wp;
        init();
    }

    public void run() {
        // Non-null while inside a response block; lines read during the block go into it instead
        // of to standard output.
        ByteArrayOutputStream resp = null;
        while (!isStopped()) {
            if (in != null) {
                ByteArrayOutputStream line;
                if ((line = DebugUtilities.readLine(in)) != null) {
                    String text = new String(line.toByteArray(), 0,
                            line.size());
                    if (resp == null) {
                        if (text.endsWith("$$BEGIN_RESP$$"))
                            resp = new ByteArrayOutputStream();
                        else
                            System.out.println(text);
                    } else if (text.endsWith("$$END_RESP$$")) {
                        makeResponse(resp);
                        resp = null;
                    } else {
                        try {
                            // Each line is stored with a '\n' after it before the whole buffer is
                            // deserialized.
                            resp.write(line.toByteArray());
                            resp.write('\n');
                        } catch (IOException ioe) {
                        }
                    }
                } else {
                    // end of input
                    setResponse(new DebugResponse(DebuggerConstants.PROGRAM_FINISHED, ""));
                    break;
                }
            } else if (wp != null) {
                try {
                    // A null response is skipped and reading continues.
                    DebugResponse response = wp.readResponse(dtin);
                    if (response != null)
                        setResponse(response);
                } catch (EOFException eofe) {
                    alive = false;
                    setResponse(new DebugResponse(DebuggerConstants.PROGRAM_FINISHED, ""));
                    break;
                } catch (SocketException se) {
                    alive = false;
                    setResponse(new DebugResponse(DebuggerConstants.PROGRAM_FINISHED, ""));
                    break;
                } catch (UnsupportedOperationException e) {
                    alive = false;
                    setResponse(new DebugResponse(DebuggerConstants.UNKNOWN_COMMAND, e.toString()));
                    break;
                } catch (IOException ex) {
                    setResponse(new DebugResponse(DebuggerConstants.PROGRAM_FINISHED, ""));
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    setResponse(new DebugResponse(DebuggerConstants.PROGRAM_FINISHED, ""));
                    break;
                }
            }
        }
    }

    /**
     * Queues PROGRAM_FINISHED and notifies, so a caller blocked in getResponse returns.
     */
    public synchronized void stop() {
        super.stop();
        responseQueue.addLast(new DebugResponse(DebuggerConstants.PROGRAM_FINISHED, ""));
        notify();
    }

    /**
     * A block that fails to deserialize becomes a PROGRAM_FINISHED response whose text is the
     * stack trace.
     */
    private void makeResponse(ByteArrayOutputStream data) {
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data
                    .toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bais);
            setResponse((DebugResponse) ois.readObject());
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            setResponse(new DebugResponse(DebuggerConstants.PROGRAM_FINISHED, sw.toString()));
        }
    }

    private synchronized void setResponse(DebugResponse response) {
        responseQueue.addLast(response);
        notify();
    }

    /**
     * Waits at most once; if woken while the queue is still empty, such as after an interrupt, it
     * returns null.
     */
    public synchronized DebugResponse getResponse() {
        if (responseQueue.isEmpty()) {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
        DebugResponse result = (!responseQueue.isEmpty()) ? (DebugResponse) responseQueue
                .removeFirst()
                : null;
        return result;
    }

    public boolean isAlive() {
        return alive;
    }
}
