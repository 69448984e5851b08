package com.cymevel.debugger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cymevel.debugger.protocol.CommandConnect;
import com.cymevel.debugger.protocol.CommandGetThreads;
import com.cymevel.debugger.protocol.CommandListBreakPoints;
import com.cymevel.debugger.protocol.DebuggableThread;
import com.cymevel.debugger.protocol.Message;
import com.cymevel.debugger.protocol.ResponseConnect;
import com.cymevel.debugger.protocol.ResponseGetThreads;
import com.cymevel.debugger.protocol.ResponseListBreakPoints;
import com.cymevel.vcobol.debug.DebugListener;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/**
 * A WP protocol session over loopback with the vCOBOL debug listener: connect, wait for a
 * debuggable thread, list the breakpoints.
 */
public class WPSessionTest {

    @Test
    public void sessionWithDebugListener() throws Exception {
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        final DebugListener dl = new DebugListener(port, 2);
        dl.start();
        Socket s = new Socket("127.0.0.1", port);
        try {
            s.setSoTimeout(10000);
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));

            new CommandConnect().writeMessage(out);
            ResponseConnect rc = (ResponseConnect) Message.readMessage(in);
            assertEquals(0, rc.getReturnCode());
            assertEquals(0, rc.getServerStatus().getDebuggableThreads().size());
            assertTrue(rc.getServerStatus().getTotalMemory() > 0);

            // with wait, the answer comes once a program thread registers
            new CommandGetThreads(true).writeMessage(out);
            Thread t = new Thread("PROG-1") {
                public void run() {
                    dl.registerThread();
                }
            };
            t.start();
            t.join();
            ResponseGetThreads rgt = (ResponseGetThreads) Message.readMessage(in);
            assertEquals(1, rgt.getServerStatus().getDebuggableThreads().size());
            DebuggableThread dt = (DebuggableThread) rgt.getServerStatus().getDebuggableThreads().get(0);
            assertEquals("PROG-1", dt.getName());
            assertEquals(0, dt.getState());

            new CommandListBreakPoints().writeMessage(out);
            ResponseListBreakPoints rl = (ResponseListBreakPoints) Message.readMessage(in);
            assertEquals(0, rl.getReturnCode());
            assertEquals(0, rl.getBreakPoints().size());
        } finally {
            s.close();
            dl.terminate();
        }
    }
}
