package com.veltera.debugger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Rules of the Debugger engine seen through a session: qualified and subscripted names,
 * monitors, conditional breakpoints, stepping out of a performed paragraph, jumps.
 */
public class DebuggerRulesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String SOURCE = "src/test/resources/debugger/DBGRULES.cbl";

	private static DebugResponse cmd(String c) {
		return DebuggerInvoker.processCommand(c);
	}

	@Test
	public void namesMonitorsConditionsAndStepOut() throws Exception {
		File out = tmp.newFolder();
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		Process c = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp,
				"com.veltera.compiler.Pcc", "-d", "-od=" + out.getPath(), SOURCE).inheritIO().start();
		assertTrue(c.waitFor(120, TimeUnit.SECONDS));
		assertEquals(0, c.exitValue());
		String savedCp = System.getProperty("java.class.path");
		System.setProperty("java.class.path", out.getPath() + File.pathSeparator + cp);
		try {
			int port = DebuggerInvoker.launchVelteRaProgram(new String[] { "-Dveltera.exception.message=2", "DBGRULES" });
			assertEquals(0, DebuggerInvoker.invokeRemote("localhost", port, false, 100).getReturnCode());
			DebuggerInvoker.setCurrFile(SOURCE);

			// a step starts the program and stops at its first statement
			DebugResponse r = cmd("step");
			assertEquals(15, r.getLine());
			assertEquals(8, cmd("display ITEM").getReturnCode());
			assertEquals("BBB", cmd("display ITEM OF GRP-B").getVarValue());
			assertEquals(25, cmd("display TBL-ITEM(4)").getReturnCode());
			// an environment variable that is not set is an unknown name
			assertEquals(27, cmd("display -env DBGRULES-NONE").getReturnCode());

			// a monitor stops the run at the statement after the one that changed it
			assertEquals(0, cmd("monitor WS-I").getReturnCode());
			r = cmd("continue");
			assertEquals(102, r.getReturnCode());
			assertEquals(22, r.getLine());
			assertEquals(0, cmd("unmonitor WS-I").getReturnCode());
			assertEquals(11, cmd("unmonitor WS-I").getReturnCode());

			// the condition is checked each time the line is reached
			assertEquals(0, cmd("break 21 when WS-I = 3").getReturnCode());
			r = cmd("continue");
			assertEquals(101, r.getReturnCode());
			assertEquals("3", cmd("display WS-I").getVarValue().replaceFirst("^0+", ""));

			// out of the performed paragraph, back in the caller after the PERFORM
			r = cmd("outpar");
			assertEquals(18, r.getLine());
			assertEquals("T2", cmd("display TBL-ITEM(2)").getVarValue());

			assertEquals(103, cmd("continue").getReturnCode());
		} finally {
			System.setProperty("java.class.path", savedCp);
			DebuggerInvoker.exitDebug();
		}
	}

	/**
	 * Compiles the sources with -d and the options, starts the program (the last source) under
	 * the debugger and connects to it; returns the class path to put back.
	 */
	private String launch(String option, String... sources) throws Exception {
		File out = tmp.newFolder();
		String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		for (String source : sources) {
			Process c = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp,
					"com.veltera.compiler.Pcc", "-d", option, "-od=" + out.getPath(), source).inheritIO().start();
			assertTrue(c.waitFor(120, TimeUnit.SECONDS));
			assertEquals(0, c.exitValue());
		}
		String savedCp = System.getProperty("java.class.path");
		System.setProperty("java.class.path", out.getPath() + File.pathSeparator + cp);
		String last = sources[sources.length - 1];
		int port = DebuggerInvoker.launchVelteRaProgram(new String[] { "-Dveltera.exception.message=2",
				new File(last).getName().replace(".cbl", "") });
		assertEquals(0, DebuggerInvoker.invokeRemote("localhost", port, false, 100).getReturnCode());
		DebuggerInvoker.setCurrFile(last);
		return savedCp;
	}

	@Test
	public void jumpSkipsTheStatementItLeaves() throws Exception {
		String savedCp = launch("-dx", SOURCE);
		try {
			assertEquals(15, cmd("step").getLine());
			// the MOVE at line 15 is left without running; a jump to the current line stays there
			assertEquals(16, cmd("jump 16").getLine());
			assertEquals("  ", cmd("display TBL-ITEM(1)").getVarValue());
			assertEquals(16, cmd("jump 16").getLine());
			assertEquals(17, cmd("step").getLine());
			assertEquals("T2", cmd("display TBL-ITEM(2)").getVarValue());
			assertEquals(103, cmd("continue").getReturnCode());
		} finally {
			System.setProperty("java.class.path", savedCp);
			DebuggerInvoker.exitDebug();
		}
	}

	/**
	 * CALL THREAD in a program compiled with -d hands its helper to the debugger, which stops the
	 * thread at its program breakpoint while the calling program waits at its own.
	 */
	@Test
	public void calledThreadStopsAtItsBreakpoint() throws Exception {
		String savedCp = launch("-dx", "src/test/resources/debugger/DBGSUB.cbl", "src/test/resources/debugger/DBGTH.cbl");
		try {
			assertEquals(0, cmd("b0 DBGSUB").getReturnCode());
			assertEquals(0, cmd("break 12").getReturnCode());
			java.util.Set<Integer> stops = new java.util.HashSet<>();
			stops.add(cmd("continue").getLine());
			stops.add(cmd("continue").getLine());
			// line 8 of DBGSUB in the thread, line 12 (STOP RUN) of DBGTH
			assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(8, 12)), stops);
		} finally {
			System.setProperty("java.class.path", savedCp);
			DebuggerInvoker.exitDebug();
		}
	}
}
