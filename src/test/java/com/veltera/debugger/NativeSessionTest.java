package com.veltera.debugger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Job: a classic program compiled with -d debugged through DebuggerInvoker's session with the
 * Debugger engine in a child JVM, on loopback (what GraphDebugger drives): breakpoint, step,
 * next over a PERFORM, display, let, continue to the end.
 */
public class NativeSessionTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String SOURCE = "src/test/resources/debugger/DBGTEST.cbl";

	@Test
	public void breakpointStepDisplayLetContinue() throws Exception {
		File out = tmp.newFolder();
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		Process c = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp,
				"com.veltera.compiler.Pcc", "-d", "-od=" + out.getPath(), SOURCE).inheritIO().start();
		assertTrue(c.waitFor(120, TimeUnit.SECONDS));
		assertEquals(0, c.exitValue());

		PrintStream sysout = System.out;
		ByteArrayOutputStream progOut = new ByteArrayOutputStream();
		String savedCp = System.getProperty("java.class.path");
		System.setProperty("java.class.path", out.getPath() + File.pathSeparator + cp);
		try {
			// Swapped inside try, so finally puts System.out back even if the launch fails.
			System.setOut(new PrintStream(progOut, true));
			int port = DebuggerInvoker.launchVelteRaProgram(new String[] { "-Dveltera.exception.message=2", "DBGTEST" });
			DebugResponse r = DebuggerInvoker.invokeRemote("localhost", port, false, 100);
			assertEquals(r.getMessage(), 0, r.getReturnCode());
			assertEquals("DBGTEST", r.getInfo().getClassName());
			DebuggerInvoker.setCurrFile(SOURCE);

			assertEquals(0, DebuggerInvoker.processCommand("break 10").getReturnCode());
			// before run there is no program to look into
			assertEquals(9, DebuggerInvoker.processCommand("display WS-COUNT").getReturnCode());

			r = DebuggerInvoker.processCommand("run");
			assertEquals(r.getMessage(), 101, r.getReturnCode());
			assertEquals(10, r.getLine());
			r = DebuggerInvoker.processCommand("display WS-COUNT");
			assertEquals("5", r.getVarValue().replaceFirst("^0+", ""));

			r = DebuggerInvoker.processCommand("step");
			assertEquals(11, r.getLine());
			// next runs the performed paragraph and stops after it
			r = DebuggerInvoker.processCommand("next");
			assertEquals(12, r.getLine());
			// next ran the performed paragraph, whose output is already in progOut.
			assertTrue(progOut.toString().contains("NAME=ALPHA"));

			r = DebuggerInvoker.processCommand("let WS-COUNT = 42");
			assertEquals(r.getMessage(), 0, r.getReturnCode());
			// An unknown name is refused with 7.
			assertEquals(7, DebuggerInvoker.processCommand("display NO-SUCH-ITEM").getReturnCode());

			r = DebuggerInvoker.processCommand("continue");
			assertEquals(103, r.getReturnCode());
			// Gives the program's last DISPLAY time to reach progOut.
			Thread.sleep(200);
			assertTrue(progOut.toString(), progOut.toString().matches("(?s).*COUNT=0*42\\s.*"));
		} finally {
			System.setOut(sysout);
			System.setProperty("java.class.path", savedCp);
			DebuggerInvoker.exitDebug();
		}
	}
}
