/*
 * Sends debugger commands from a daemon thread. A command goes either to a raw stream through
 * DebugUtilities.writeObject, with begin and end marker strings, or through a WPmanager to a data
 * stream. setCommand stores one pending command and notifies the thread, which waits in
 * writeCommand while none is pending, writes the command and clears the slot. A command set before
 * the previous one is written replaces it.
 */
package com.veltera.debugger;

import com.veltera.debugger.commands.DebugCommand;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class InputChild extends Child implements Runnable {

    public final String rcsid = "$Id: InputChild.java,v 1.2 2006/05/19 08:56:43 devuser Exp $";

    private OutputStream out;
    private DataOutputStream dtout;
    private DebugCommand	command = null;
    /**
     * Static, so only the first write in the whole JVM passes true, whichever instance makes it.
     */
    private static boolean firstWrite = true;
    private WPmanager wp;

    private void init() {
        t = new Thread(this);
        t.setDaemon(true);
        t.start();

    }

    public InputChild(OutputStream out) {
        // Fields are set before init starts the thread, which reads them.
        this.out = out;
        init();
    }

    public InputChild(WPmanager wp, DataOutputStream out) {
        this.dtout = out;
        this.wp = wp;
        init();
    }

    public void run() {
        try {
            while (!isStopped()) {
                writeCommand();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void writeCommand() {
        if (command == null) {
            try {
                wait();
            } catch (InterruptedException ex) {}
        }
        // Rechecked after waking, since wait can return without a command; run then calls again.
        if (command != null) {
            if (out != null) {
                DebugUtilities.writeObject(command, out, 
                        "$$BEGIN_COMMAND$$",
                        "$$END_COMMAND$$", firstWrite);
            } else if (dtout != null && wp != null) {
                wp.writeMessage(command, dtout);
            }
            firstWrite = false;
            command = null;
        }
    }

    public synchronized void setCommand(DebugCommand cmd) {
        if(cmd != null) {
            command = cmd;
            notify();
        }
    }

    /**
     * Writes a newline-terminated line straight to the raw stream, so it needs the OutputStream
     * constructor.
     */
    public void putInput(String s) throws IOException {
        out.write(s.getBytes());
        out.write('\n');
        out.flush();
    }
}
