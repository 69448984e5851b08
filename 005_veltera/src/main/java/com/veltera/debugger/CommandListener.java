/*
 * Splits one debugger input stream into two outputs on its own daemon thread. Plain text lines are
 * forwarded into a pipe that callers read through getInputStream. Lines between
 * "$$BEGIN_COMMAND$$" and "$$END_COMMAND$$" markers are collected and deserialized into a
 * DebugCommand. A SuspendCommand is acted on at once, and any other command is queued for
 * getDebugCommand. The queue monitor links this producer thread with the consumer, and cancel
 * wakes both of them.
 */
package com.veltera.debugger;

import com.veltera.debugger.commands.DebugCommand;
import com.veltera.debugger.commands.SuspendCommand;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.util.LinkedList;

public class CommandListener extends Thread {
    private InputStream debuggerInput;
    private PrintStream debuggerOutput;
    private PrintStream outputStream;
    /**
     * Text outside command markers is printed into this pipe and comes back out of ppis.
     */
    private PipedOutputStream ppos;
    private PipedInputStream ppis;
    private LinkedList commandQueue = new LinkedList();
    /**
     * Cleared only by cancel; the run loop checks it before each read.
     */
    private volatile boolean go = true;
    
    public CommandListener(InputStream debuggerInput, PrintStream debuggerOutput) {
        // A daemon thread does not keep the JVM running when other threads finish.
        setDaemon(true);
        this.debuggerInput = debuggerInput;
        this.debuggerOutput = debuggerOutput;
        this.ppos = new PipedOutputStream();
        this.outputStream = new PrintStream(this.ppos);
        try {
            this.ppis = new PipedInputStream(this.ppos);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isCanceled() {
        return !go;
    }
    
    public void run() {
        DebugCommand c;

        while (!isCanceled()) {
            // While a command is still waiting to be taken, reading pauses until getDebugCommand
            // removes one or cancel calls notifyAll, so at most one command is read ahead.
            synchronized(commandQueue) {
                if (!commandQueue.isEmpty()) {
                    try { commandQueue.wait(); } catch (InterruptedException ex) {}
                }
            }
            
            c = acceptCommand();
            if (c != null) {
                // Suspension skips the queue so it takes effect even while the consumer is busy.
                if (c instanceof SuspendCommand) {
                    Debugger.suspending();
                } else {
                    setCommand(c);
                }
            } else {
                // A null result means the input stream ended, so the listener shuts itself down.
                cancel();
            }
        }
    }

    private void setCommand(DebugCommand c) {
        synchronized (commandQueue) {
            commandQueue.addLast(c);
            commandQueue.notify();
        }
    }
    
    public void cancel() {
        go = false;
        try {
            // Closing the pipe ends reads on the stream returned by getInputStream.
            ppis.close();
            ppos.close();
        } catch (IOException e) {
        }
        synchronized (commandQueue) {
            // Wakes both the run loop and any thread blocked in getDebugCommand, which then
            // returns null.
            commandQueue.notifyAll();
        }
    }

    private DebugCommand acceptCommand() {
        String line;
        ByteArrayOutputStream lineBytes = null, cmd = null;
       
        debuggerOutput.flush() ;
        while ((lineBytes = DebugUtilities.readLine(debuggerInput)) != null) {
            line = new String(lineBytes.toByteArray(), 0, lineBytes.size());
            
            if (cmd == null) {
                if (line.endsWith("$$BEGIN_COMMAND$$")) {
                    cmd = new ByteArrayOutputStream();
                } else {
                    outputStream.println(line);
                    outputStream.flush();
                }
                continue;
            }
            if (line.endsWith("$$END_COMMAND$$")) {
                try {
                    ByteArrayInputStream bais = new ByteArrayInputStream(cmd.toByteArray());
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    return (DebugCommand) ois.readObject();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            } else {
                try {
                    cmd.write(lineBytes.toByteArray());
                    // Puts a newline back between the collected lines so the serialized bytes are
                    // rebuilt in sequence.
                    cmd.write('\n');
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        return null;
    }
    
    public InputStream getInputStream() {
        return ppis;
    }

    /**
     * Gets parsed debug command.
     * That command is returned as a <code>DebugCommand</code> object.
     * Gets <code>null</code> if no command is available
     * once the wait ends.
     * This method blocks when no command has been read yet.
     *
     * @return debug command received by debugger
     * @see DebugCommand
     */
    public DebugCommand getDebugCommand() {
        DebugCommand Return = null ;
        synchronized (commandQueue) {
            if (commandQueue.isEmpty()) {
                try {
                    commandQueue.wait();
                } catch (InterruptedException e) {
                }
            }
            
            // The queue can still be empty here after a cancel wakes this thread.
            Return = commandQueue.isEmpty() ? null : (DebugCommand)commandQueue.removeFirst();
            // Lets the listener thread, which may be waiting in run, go on reading input.
            commandQueue.notify();
        }
        return Return;
    }
}
