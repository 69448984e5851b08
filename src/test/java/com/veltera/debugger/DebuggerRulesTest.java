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

import com.veltera.debugger.dialogs.BreakpointDialog;
import com.veltera.debugger.dialogs.FindDialog;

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
	 * A breakpoint is refused at a line that holds no verb and in a paragraph the program does not
	 * have (the debug tables written under -d); a real line and paragraph are set and hit.
	 */
	@Test
	public void breakpointsOnlyAtLinesAndParagraphsOfTheProgram() throws Exception {
		String savedCp = launch("-d", SOURCE);
		try {
			DebugResponse r = cmd("break 99");
			assertEquals(2, r.getReturnCode());
			assertEquals("- no verb at line 99", r.getMessage().trim());
			r = cmd("break NO-SUCH-PARA");
			assertEquals(3, r.getReturnCode());
			assertEquals("- no such paragraph NO-SUCH-PARA", r.getMessage().trim());

			assertEquals(0, cmd("break 16").getReturnCode());
			assertEquals(0, cmd("break LOOP-PARA").getReturnCode());
			r = cmd("continue");
			assertEquals(101, r.getReturnCode());
			assertEquals(16, r.getLine());
			r = cmd("continue");
			assertEquals(101, r.getReturnCode());
			assertEquals(20, r.getLine());
		} finally {
			System.setProperty("java.class.path", savedCp);
			DebuggerInvoker.exitDebug();
		}
	}

	/**
	 * let in a program compiled with -xms goes through the pointer runtime's helper: a numeric
	 * and an alphanumeric item take the new values, in display and in the program's own output.
	 */
	@Test
	public void letInPointerFlavourProgram() throws Exception {
		PrintStream sysout = System.out;
		ByteArrayOutputStream progOut = new ByteArrayOutputStream();
		System.setOut(new PrintStream(progOut, true));
		String savedCp = launch("-xms", "src/test/resources/debugger/DBGTEST.cbl");
		try {
			assertEquals(0, cmd("break 10").getReturnCode());
			assertEquals(10, cmd("run").getLine());
			DebugResponse r = cmd("let WS-COUNT = 42");
			assertEquals(r.getMessage(), 0, r.getReturnCode());
			// the value is what follows "=", as the let dialog writes it
			assertEquals(0, cmd("let WS-NAME =BETA").getReturnCode());
			assertEquals("42", cmd("display WS-COUNT").getVarValue().replaceFirst("^0+", ""));
			assertEquals("BETA", cmd("display WS-NAME").getVarValue().trim());
			assertEquals(103, cmd("continue").getReturnCode());
			Thread.sleep(200);
			assertTrue(progOut.toString(), progOut.toString().matches("(?s).*NAME=BETA\\s.*COUNT=0*43\\s.*"));
		} finally {
			System.setOut(sysout);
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

	/**
	 * Find with whole words passes over a line that holds the text only inside a longer name
	 * (TBL-ITEM) and goes on to ITEM on another line, backwards and wrapping forwards.
	 */
	@Test
	public void wholeWordFindGoesOnToOtherLines() throws Exception {
		String savedCp = launch("-d", SOURCE);
		try {
			GraphDebugger gd = new GraphDebugger(new String[] { "-r" });
			DebugPanel dp = new DebugPanel(gd, DebuggerInvoker.getInfo("DBGRULES", false).getInfo(), false);
			gd.findDialog = new FindDialog(null, "Find", false, dp);
			dp.select(11, dp.getFile().getLine(11, false).length());
			// whole words, backwards
			dp.find(new FindDialog.FindParam("ITEM", false, true, true, false, false, false));
			javax.swing.SwingUtilities.invokeAndWait(() -> {});
			assertEquals(9, dp.getSelectedLine());
			dp.select(11, 0);
			// whole words, forwards with wrap around
			dp.find(new FindDialog.FindParam("ITEM", false, true, false, true, false, false));
			javax.swing.SwingUtilities.invokeAndWait(() -> {});
			assertEquals(7, dp.getSelectedLine());
		} finally {
			System.setProperty("java.class.path", savedCp);
			DebuggerInvoker.exitDebug();
		}
	}

	/**
	 * Before the program runs, the breakpoint dialog's condition is an environment name (its box
	 * ticked and fixed); the command it builds is one the debugger takes at that time.
	 */
	@Test
	public void breakpointDialogConditionBeforeRun() throws Exception {
		String savedCp = launch("-d", SOURCE);
		try {
			BreakpointDialog d = new BreakpointDialog(null, "Set breakpoint", true, false);
			// line 21, condition enabled: DBGRULES-ENV = ON, then Set
			String[][] fields = { { "lineField", "21" }, { "varField", "DBGRULES-ENV" }, { "valField", "ON" } };
			for (String[] f : fields) {
				java.lang.reflect.Field fl = BreakpointDialog.class.getDeclaredField(f[0]);
				fl.setAccessible(true);
				((javax.swing.JTextField) fl.get(d)).setText(f[1]);
			}
			java.lang.reflect.Field cond = BreakpointDialog.class.getDeclaredField("enableCondChk");
			cond.setAccessible(true);
			((javax.swing.JCheckBox) cond.get(d)).setSelected(true);
			java.lang.reflect.Field ok = BreakpointDialog.class.getDeclaredField("okButton");
			ok.setAccessible(true);
			((javax.swing.JButton) ok.get(d)).doClick();
			DebugResponse r = cmd(d.getCommandString());
			assertEquals(r.getMessage(), 0, r.getReturnCode());
		} finally {
			System.setProperty("java.class.path", savedCp);
			DebuggerInvoker.exitDebug();
		}
	}

	/** A conditional breakpoint whose watch names no program keeps its command free of a class. */
	@Test
	public void conditionalBreakpointWithoutAProgramGivesACommandWithoutAClass() {
		Watch w = new Watch(new VarName("WS-I", null), new Condition(Condition.EQUAL, false, "5"), null, null, false, true);
		assertEquals("break 21 \"DBGRULES.cbl\" when WS-I = 5", new Breakpoint(21, "DBGRULES.cbl", -1, null, w, true).getDebugCommand());
	}
}
