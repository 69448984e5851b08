package com.cymevel.vcobol.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veltera.debugger.DebugResponse;
import com.veltera.debugger.DebuggerInvoker;
import com.veltera.debugger.ThreadObject;
import com.veltera.debugger.commands.GetThreadsCommand;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job: a vCOBOL program compiled with -d runs in a child JVM under the WP debug listener
 * (vcobol.rundebug=2: it waits for the debugger) and a DebuggerInvoker WP session on loopback
 * drives it: connect, breakpoint, display, continue to the end.
 */
public class WPSessionTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void breakpointDisplayContinue() throws Exception {
		File out = tmp.newFolder();
		String java = System.getProperty("java.home") + "/bin/java";
		String cp = out.getPath() + File.pathSeparator
				+ System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		// a debug code limit of 2 splits the debug tables over several DebugInfo classes: line 9
		// is not in the first one
		Process c = new ProcessBuilder(java, "-Dvcobol.debug.code.limit=2", "-cp", cp, "com.cymevel.vcobol.compiler.Main", "-d",
				"-od=" + out.getPath() + File.separator, "src/test/resources/vcobol-debug/VDBG.cbl").inheritIO().start();
		assertTrue(c.waitFor(120, TimeUnit.SECONDS));
		assertEquals(0, c.exitValue());

		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		File progOut = new File(out, "stdout");
		// InvokeUtility registers the vcobol product, so the runtime reads the vcobol.* settings
		Process p = new ProcessBuilder(java, "-Dveltera.exception.message=2", "-Dvcobol.rundebug=2",
				"-Dvcobol.debug.port=" + port, "-cp", cp, "com.veltera.utility.InvokeUtility",
				"com.cymevel.vcobol.invoke.Invoke", "VDBG").redirectOutput(progOut).start();
		try {
			DebugResponse r = null;
			for (int i = 0; i < 100 && (r == null || r.getReturnCode() == 106); i++) {
				Thread.sleep(200);
				r = DebuggerInvoker.invokeRemote("127.0.0.1", port, true);
			}
			assertEquals(r.getMessage(), 0, r.getReturnCode());
			r = DebuggerInvoker.processGetThreads(new GetThreadsCommand(true));
			String thread = ((ThreadObject) r.getThreads()[0]).getName();
			DebuggerInvoker.processCommand("thread " + thread);
			r = DebuggerInvoker.processCommand("break 9");
			assertEquals(r.getMessage(), 0, r.getReturnCode());
			r = DebuggerInvoker.processCommand("continue");
			assertEquals(r.getMessage(), 9, r.getLine());
			r = DebuggerInvoker.processCommand("display WS-COUNT");
			assertEquals("5", r.getVarValue().replaceFirst("^0+", ""));
			r = DebuggerInvoker.processCommand("continue");
			assertEquals(103, r.getReturnCode());
			assertTrue(p.waitFor(60, TimeUnit.SECONDS));
			assertEquals(0, p.exitValue());
			assertTrue(new String(Files.readAllBytes(progOut.toPath())).contains("COUNT 012"));
		} finally {
			DebuggerInvoker.exitDebug();
			p.destroy();
		}
	}
}
