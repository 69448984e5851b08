package com.veltera.debugger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.cymevel.vcobol.debug.DebugListener;
import com.veltera.debugger.commands.GetThreadsCommand;

import java.net.ServerSocket;

import org.junit.Test;

/**
 * DebuggerInvoker's remote session in WP mode against the vCOBOL debug listener on loopback: the
 * commands go out through WPmanagerIO as protocol messages, the responses come back as
 * DebugResponses.
 */
public class WPRemoteSessionTest {

	@Test
	public void remoteSessionOverLoopback() throws Exception {
		// The free port is released so the DebugListener can bind it.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		final DebugListener dl = new DebugListener(port, 2);
		dl.start();
		try {
			DebugResponse r = DebuggerInvoker.invokeRemote("127.0.0.1", port, true);
			assertEquals(0, r.getReturnCode());
			assertEquals(2, r.getLastCmd());
			Thread t = new Thread("PROG-1") {
				public void run() {
					dl.registerThread();
				}
			};
			t.start();
			// Joined so the thread is registered before the threads are asked for.
			t.join();
			DebugResponse th = DebuggerInvoker.processGetThreads(new GetThreadsCommand(true));
			assertNotNull(th.getThreads());
			assertEquals("PROG-1", th.getThreads()[0].getName());
			// a command the WP protocol lacks is refused before anything is sent
			DebugResponse gc = DebuggerInvoker.processCommand("gc");
			assertEquals(33, gc.getReturnCode());
			DebugResponse bl = DebuggerInvoker.processCommand("break -l");
			assertFalse(bl.isErrorCode());
		} finally {
			// The session is closed before the listener it talks to is stopped.
			DebuggerInvoker.exitDebug();
			dl.terminate();
		}
	}
}
