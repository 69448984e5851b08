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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
		// a debug code limit of 2 splits the debug tables over several DebugInfo classes: line 9
		// is not in the first one
		Process p = start("VDBG", "-Dvcobol.debug.code.limit=2");
		try {
			connect();
			DebugResponse r = DebuggerInvoker.processCommand("break 9");
			assertEquals(r.getMessage(), 0, r.getReturnCode());
			r = DebuggerInvoker.processCommand("continue");
			assertEquals(r.getMessage(), 9, r.getLine());
			r = DebuggerInvoker.processCommand("display WS-COUNT");
			// Leading zeros are removed so the check does not depend on the item's width.
			assertEquals("5", r.getVarValue().replaceFirst("^0+", ""));
			r = DebuggerInvoker.processCommand("continue");
			assertEquals(103, r.getReturnCode());
			assertTrue(p.waitFor(60, TimeUnit.SECONDS));
			assertEquals(0, p.exitValue());
			assertTrue(new String(Files.readAllBytes(progOut.toPath())).contains("COUNT 012"));
		} finally {
			// The session and the child are closed even when an assertion fails.
			DebuggerInvoker.exitDebug();
			p.destroy();
		}
	}

	@Test
	public void hexMonitorOnALongItem() throws Exception {
		Process p = start("VDBGX");
		try {
			connect();
			DebugResponse r = DebuggerInvoker.processCommand("break 9");
			assertEquals(r.getMessage(), 0, r.getReturnCode());
			r = DebuggerInvoker.processCommand("continue");
			assertEquals(r.getMessage(), 9, r.getLine());
			// a 10-byte item compared as hex: stops once line 10 has moved KLMNOPQRST to it
			r = DebuggerInvoker.processCommand("monitor -x WS-NAME when = 4B4C4D4E4F5051525354");
			assertEquals(r.getMessage(), 0, r.getReturnCode());
			r = DebuggerInvoker.processCommand("continue");
			assertEquals(r.getMessage(), 11, r.getLine());
			r = DebuggerInvoker.processCommand("continue");
			assertEquals(103, r.getReturnCode());
			assertTrue(p.waitFor(60, TimeUnit.SECONDS));
			assertEquals(0, p.exitValue());
			assertTrue(new String(Files.readAllBytes(progOut.toPath())).contains("COUNT 012 KLMNOPQRST"));
		} finally {
			DebuggerInvoker.exitDebug();
			p.destroy();
		}
	}

	private int port;
	private File progOut;

	/**
	 * Compiles src/test/resources/vcobol-debug/PROG.cbl with -d (the compiler's JVM takes the given
	 * options) and starts it in a child JVM that waits for the debugger on a free port.
	 */
	private Process start(String prog, String... compilerOptions) throws Exception {
		File out = tmp.newFolder();
		String java = System.getProperty("java.home") + "/bin/java";
		String cp = out.getPath() + File.pathSeparator
				+ System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		List<String> compile = new ArrayList<>(Arrays.asList(java));
		compile.addAll(Arrays.asList(compilerOptions));
		compile.addAll(Arrays.asList("-cp", cp, "com.cymevel.vcobol.compiler.Main", "-d",
				"-od=" + out.getPath() + File.separator, "src/test/resources/vcobol-debug/" + prog + ".cbl"));
		// Compiler messages appear in the test's own output.
		Process c = new ProcessBuilder(compile).inheritIO().start();
		assertTrue(c.waitFor(120, TimeUnit.SECONDS));
		assertEquals(0, c.exitValue());

		// The system picks an unused port. It is released so the child can listen on it.
		ServerSocket free = new ServerSocket(0);
		port = free.getLocalPort();
		free.close();
		// The program's stdout goes to this file and is read after the child ends.
		progOut = new File(out, "stdout");
		// InvokeUtility registers the vcobol product, so the runtime reads the vcobol.* settings
		return new ProcessBuilder(java, "-Dveltera.exception.message=2", "-Dvcobol.rundebug=2",
				"-Dvcobol.debug.port=" + port, "-cp", cp, "com.veltera.utility.InvokeUtility",
				"com.cymevel.vcobol.invoke.Invoke", prog).redirectOutput(progOut).start();
	}

	/**
	 * Opens the WP session on the started program and selects its thread.
	 */
	private void connect() throws Exception {
		DebugResponse r = null;
		// Retries up to 100 times, 200 ms apart (about 20 s), while there is no answer yet or the
		// answer is 106.
		for (int i = 0; i < 100 && (r == null || r.getReturnCode() == 106); i++) {
			Thread.sleep(200);
			r = DebuggerInvoker.invokeRemote("127.0.0.1", port, true);
		}
		assertEquals(r.getMessage(), 0, r.getReturnCode());
		r = DebuggerInvoker.processGetThreads(new GetThreadsCommand(true));
		// Commands that follow act on the first thread reported.
		DebuggerInvoker.processCommand("thread " + ((ThreadObject) r.getThreads()[0]).getName());
	}

	/**
	 * A line breakpoint given by the name of a copy file, in a program whose name holds an
	 * underscore, stops at that line of the copy file.
	 */
	@Test
	public void breakpointInCopyFileOfUnderscoreProgram() throws Exception {
		Process p = start("VDBG_U");
		try {
			connect();
			// no file shown yet in this session
			DebuggerInvoker.setCurrFile("");
			DebugResponse r = DebuggerInvoker.processCommand("break 8");
			assertEquals(r.getMessage(), 0, r.getReturnCode());
			assertEquals(8, DebuggerInvoker.processCommand("continue").getLine());
			// the program's files, as the debugger window loads them
			DebuggerInvoker.getInfo("VDBG_U", false);
			// The copy file path is given relative to the working directory.
			r = DebuggerInvoker.processCommand("break 2 \"src/test/resources/vcobol-debug/VDBGU.cpy\"");
			assertEquals(r.getMessage(), 0, r.getReturnCode());
			r = DebuggerInvoker.processCommand("continue");
			assertEquals(r.getMessage(), 2, r.getLine());
			assertEquals(103, DebuggerInvoker.processCommand("continue").getReturnCode());
		} finally {
			DebuggerInvoker.setCurrFile("");
			DebuggerInvoker.exitDebug();
			p.destroy();
		}
	}
}
