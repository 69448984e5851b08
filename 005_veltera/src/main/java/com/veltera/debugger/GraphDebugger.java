package com.veltera.debugger;

import com.veltera.debugger.commands.AutoOffCommand;
import com.veltera.debugger.commands.AutoOnCommand;
import com.veltera.debugger.commands.CurrentLineCommand;
import com.veltera.debugger.commands.FindBackwardsCommand;
import com.veltera.debugger.commands.FindForwardsCommand;
import com.veltera.debugger.commands.FindFromTopCommand;
import com.veltera.debugger.commands.FirstExLineCommand;
import com.veltera.debugger.commands.FirstLineCommand;
import com.veltera.debugger.commands.GetThreadsCommand;
import com.veltera.debugger.commands.LastLineCommand;
import com.veltera.debugger.commands.RepeatFindCommand;
import com.veltera.debugger.dialogs.ConnectDialog;
import com.veltera.debugger.dialogs.FindDialog;
import com.veltera.debugger.dialogs.GotoDialog;
import com.veltera.debugger.dialogs.HelpDialog;
import com.veltera.debugger.dialogs.QuickWatchDialog;
import com.veltera.debugger.dialogs.SettingsDialog;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The graphical debugger: the main window around a DebugPanel. Every action of the window ends in
 * setTextCommand, which runs the command line through DebuggerInvoker on a worker thread and
 * shows the response (position, breakpoints, monitors, threads, output).
 * <p>
 * <code>GraphDebugger PROG [args]</code> (Isrun -d) launches PROG in a child JVM under the debugger
 * (DebuggerInvoker main) and connects to it on loopback; the program starts with the run command
 * (or a step). <code>GraphDebugger -r</code> (Isrun -d -r) connects to a program already listening:
 * Connect asks for host and port.
 */
public class GraphDebugger implements DebuggerConstants {

	public static final String eol = System.getProperty("line.separator", "\n");

	public static Font menuFont = new Font("sansserif", Font.PLAIN, 12);

	/** Arguments given to the program by the Run button */
	public static String chainingString = "";

	/** Attempts (300 ms apart) to connect to a program just launched */
	private static final int CONNECT_ATTEMPTS = 100;

	public JFrame jframe;

	/** A command is being executed (the debugger cannot take another one) */
	public boolean processing;

	/** The program has started and has not finished */
	public boolean running;

	/** Connect mode (-r) */
	public boolean remote;

	public boolean quitCmdExecuted;

	public Timer autoStepTimer;

	public FindDialog findDialog;

	private DebugPanel debugPanel;

	/** JVM options, the program and its arguments, as for DebuggerInvoker.launchVelteRaProgram */
	private String[] progArgs;

	private String currentThreadName;

	/** The program whose source is shown */
	private String shownClass;

	private JMenuItem unloadItem;

	private String lastHost = "localhost";

	private String lastPort = Integer.toString(com.veltera.rts.IDebuggerHelper.DEBUG_DEFAULT_PORT);

	/** The session speaks the WP protocol (a vCOBOL program) */
	public static boolean isWPDebugging() {
		return DebuggerInvoker.isWPRemoteDebugging();
	}

	public static void main(String[] args) {
		final GraphDebugger gd = new GraphDebugger(args);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				gd.open();
			}
		});
	}

	GraphDebugger(String[] args) {
		// Connect mode only when "-r" is the very first argument; otherwise all arguments go to
		// the launch.
		remote = args.length > 0 && args[0].equals("-r");
		progArgs = remote ? new String[0] : args;
		// the program's own arguments are given again by the Run button
		StringBuffer chain = new StringBuffer();
		boolean prog = false;
		// Only the arguments after the program name are chained; options before it are JVM
		// options. For "-Xmx64m PROG a b" the chain is "a b".
		for (int i = 0; i < progArgs.length; i++) {
			if (prog) {
				chain.append(chain.length() > 0 ? " " : "").append(progArgs[i]);
			} else if (!progArgs[i].startsWith("-")) {
				prog = true;
			}
		}
		chainingString = chain.toString();
		// Fires every 1000 ms on the event thread; a step is sent only when no command is running,
		// so a slow step is never overlapped by the next.
		autoStepTimer = new Timer(1000, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!processing && running) {
					setTextCommand("step");
				}
			}
		});
	}

	/** The program name: the first argument that is not a JVM option */
	private String programName() {
		for (int i = 0; i < progArgs.length; i++) {
			if (!progArgs[i].startsWith("-")) {
				return progArgs[i];
			}
		}
		return null;
	}

	private void open() {
		DebugResponse.DebugInfo info = null;
		if (!remote) {
			DebugResponse r = startSession();
			// Without a session there is no window: the process ends with status 1.
			if (r == null || r.isErrorCode()) {
				JOptionPane.showMessageDialog(null, "Cannot start the program under the debugger"
						+ (r != null && r.getMessage() != null ? ": " + r.getMessage() : ""), "velteRa Debugger",
						JOptionPane.ERROR_MESSAGE);
				System.exit(1);
			}
			info = r.getInfo();
		}
		jframe = new JFrame("velteRa Debugger" + (remote ? " (remote)" : " - " + programName()));
		// Closing the window goes through exitDebugger, which may ask for confirmation first.
		jframe.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		jframe.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exitDebugger();
			}
		});
		debugPanel = new DebugPanel(this, info, isListing(info));
		findDialog = new FindDialog(jframe, "Find", false, debugPanel);
		jframe.setJMenuBar(buildMenuBar());
		jframe.getContentPane().setLayout(new BorderLayout());
		jframe.getContentPane().add(debugPanel, BorderLayout.CENTER);
		debugPanel.overwriteSysOut();
		if (info != null) {
			DebuggerInvoker.setCurrFile(info.getSourcefile());
			shownClass = info.getClassName();
		}
		debugPanel.setEnabledAll(false, false);
		debugPanel.setRunQuitEnabled(false);
		jframe.setSize(1000, 750);
		jframe.setVisible(true);
		debugPanel.setVisible(true);
		debugPanel.setInitFocus();
	}

	private JMenuBar buildMenuBar() {
		JMenuBar mb = new JMenuBar();
		JMenu file = new JMenu("File");
		unloadItem = new JMenuItem("Unload file");
		unloadItem.setEnabled(false);
		unloadItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				debugPanel.unload();
			}
		});
		file.add(unloadItem);
		JMenuItem settings = new JMenuItem("Settings...");
		settings.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new SettingsDialog(jframe, "Settings", true, debugPanel).show();
			}
		});
		file.add(settings);
		file.addSeparator();
		JMenuItem exit = new JMenuItem("Exit");
		exit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exitDebugger();
			}
		});
		file.add(exit);
		mb.add(file);
		JMenu help = new JMenu("Help");
		JMenuItem commands = new JMenuItem("Commands");
		commands.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				HelpDialog.showDialog(jframe, "Help", null, isWPDebugging());
			}
		});
		help.add(commands);
		mb.add(help);
		GraphUtilities.setMenuFont(mb, menuFont);
		return mb;
	}

	/**
	 * Starts a debug session: launches the program and connects to it, or (remote) asks where to
	 * connect. Returns the first response, which carries the program information.
	 */
	private DebugResponse startSession() {
		DebugResponse r;
		if (remote) {
			// The dialog is modal, so setVisible returns only after it closes; runOnEdt makes the
			// caller wait for that from either thread.
			final ConnectDialog cd = new ConnectDialog(jframe, "Connect", true, lastHost, lastPort);
			runOnEdt(new Runnable() {
				public void run() {
					cd.setVisible(true);
				}
			});
			if (!cd.isOk()) {
				return null;
			}
			lastHost = cd.getHost();
			lastPort = Integer.toString(cd.getPort());
			r = DebuggerInvoker.invokeRemote(lastHost, cd.getPort());
			// For WP the threads response replaces the connect response, unless it is null.
			if (r != null && !r.isErrorCode() && isWPDebugging()) {
				// the WP server answers the threads once one of them is paused
				DebugResponse t = DebuggerInvoker.processGetThreads(new GetThreadsCommand(true));
				if (t != null) {
					r = t;
				}
			}
		} else {
			// A port of 0 means the program could not be launched.
			int port = DebuggerInvoker.launchVelteRaProgram(progArgs);
			if (port == 0) {
				return new DebugResponse(CANNOT_LOAD_PROGRAM, "");
			}
			// 100 attempts 300 ms apart give the launched program about 30 seconds to start
			// listening.
			r = DebuggerInvoker.invokeRemote("localhost", port, false, CONNECT_ATTEMPTS);
		}
		return r;
	}

	/** Executes a command line typed or built by the window */
	public void setTextCommand(final String cmd) {
		// A null command is treated as an empty one.
		final String c = cmd == null ? "" : cmd.trim();
		if (processing) {
			// while a command runs only a pause can be sent
			if (c.equals("pause")) {
				// The pause goes straight to the debugger without waiting for the running command.
				DebuggerInvoker.suspend();
			}
			return;
		}
		if (localCommand(c)) {
			return;
		}
		// Set before the worker starts, so any command arriving until the response is shown is
		// refused (or sent as a pause).
		processing = true;
		debugPanel.outputResult("> " + c + eol);
		debugPanel.setEnabledAll(false, false);
		new Thread("GraphDebugger-command") {
			public void run() {
				DebugResponse r = null;
				try {
					r = execute(c);
				} catch (Throwable t) {
					// Throwable is caught so that a response always reaches the event thread and
					// processing is always cleared; otherwise the window would stay disabled.
					r = new DebugResponse(INTERNAL_ERROR, "- Internal error: " + t + eol);
				}
				final DebugResponse resp = r;
				// The response is shown and processing cleared on the event dispatch thread, the
				// same thread that reads processing in setTextCommand.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						processing = false;
						showResponse(resp);
					}
				});
			}
		}.start();
	}

	/**
	 * The commands of the window itself (find, move in the source, autostep); false for the
	 * commands of the debugged program.
	 */
	private boolean localCommand(String c) {
		// The verb is the first whitespace-separated word; an empty line matches no local command
		// and goes to the debugged program.
		String verb = c.length() == 0 ? "" : c.split("\\s+")[0];
		if (verb.equals(FindForwardsCommand.STRING_ID)) {
			debugPanel.doFind(c, false, false);
		} else if (verb.equals(FindBackwardsCommand.STRING_ID)) {
			debugPanel.doFind(c, true, false);
		} else if (verb.equals(FindFromTopCommand.STRING_ID)) {
			debugPanel.doFind(c, false, true);
		} else if (verb.equals(RepeatFindCommand.STRING_ID)) {
			debugPanel.repeatFind();
		} else if (verb.equals(FirstLineCommand.STRING_ID)) {
			debugPanel.select(0, 0);
		} else if (verb.equals(LastLineCommand.STRING_ID)) {
			debugPanel.selectLast();
		} else if (verb.equals(CurrentLineCommand.STRING_ID)) {
			debugPanel.select();
		} else if (verb.equals(FirstExLineCommand.STRING_ID)) {
			// Goes to the first paragraph; does nothing without a file or paragraphs.
			String[] pars = debugPanel.getFile() != null ? debugPanel.getFile().getParagraphs() : null;
			if (pars != null && pars.length > 0) {
				debugPanel.goTo(0, pars[0], null, -1);
			}
		} else if (verb.equals(AutoOnCommand.STRING_ID)) {
			startAutostep();
		} else if (verb.equals(AutoOffCommand.STRING_ID)) {
			stopAutostep();
		} else {
			return false;
		}
		return true;
	}

	private DebugResponse execute(String c) {
		String verb = c.length() == 0 ? "" : c.split("\\s+")[0];
		// A pause that arrives when no command runs returns null, and showResponse then shows
		// nothing.
		if (verb.equals("pause")) {
			return null;
		}
		// Run with no live program first starts a new session; in launch mode it then falls
		// through so the run command itself starts the program.
		if (verb.equals("run") && !DebuggerInvoker.isRunning()) {
			DebugResponse r = startSession();
			if (r == null || r.isErrorCode()) {
				return r;
			}
			final DebugResponse.DebugInfo info = r.getInfo();
			if (info != null && info.getSourcefile() != null) {
				DebuggerInvoker.setCurrFile(info.getSourcefile());
				// The worker waits here until the source is loaded on the event thread, so
				// shownClass is set before the command goes on.
				runOnEdt(new Runnable() {
					public void run() {
						debugPanel.load(info, new Filename(info.getSourcefile()), isListing(info));
						shownClass = info.getClassName();
					}
				});
			}
			// In connect mode the connect response is the result, and no run command is sent.
			if (remote) {
				// connected: the remote program is where it stopped
				running = true;
				return r;
			}
		}
		return DebuggerInvoker.processCommand(c);
	}

	/** The source is shown as a listing (copy files expanded) when the program lists its copy files */
	private static boolean isListing(DebugResponse.DebugInfo info) {
		// A copy file list, even an empty one, makes the source a listing.
		return info != null && info.getCopyfiles() != null;
	}

	private static void runOnEdt(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
			return;
		}
		// An exception from invokeAndWait is dropped: the caller goes on as if the runnable had
		// finished.
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (Exception e) {
		}
	}

	/** Shows a response: its message, and for a stop the position and the lists */
	private void showResponse(DebugResponse r) {
		if (r == null) {
			return;
		}
		if (r.getMessage() != null && r.getMessage().length() > 0) {
			debugPanel.outputResult(r.getMessage());
		}
		int rc = r.getReturnCode();
		// quitCmdExecuted ends the session whatever the return code.
		if (rc == PROGRAM_FINISHED || rc == CONNECTION_CLOSED || rc == CONNECTION_REFUSED || quitCmdExecuted
				|| (rc == SUCCESS && (r.getLastCmd() == QUIT_COMMAND || r.getLastCmd() == EXIT_COMMAND))) {
			endSession(rc);
			return;
		}
		if (r.getBreakpoints() != null) {
			debugPanel.setBreakpoints(r.getBreakpoints());
		}
		if (r.getMonitors() != null) {
			debugPanel.setMonitors(r.getMonitors());
		}
		if (r.getTree() != null) {
			debugPanel.setTree(r.getTree());
		}
		// An empty thread list leaves the shown threads as they were.
		if (r.getThreads() != null && r.getThreads().length > 0) {
			debugPanel.setThreads(r.getThreads(), r.getCurrentThread());
		}
		// Memory figures are shown only when the total is positive.
		if (r.getTotalMemory() > 0) {
			debugPanel.setMemory(r.getTotalMemory(), r.getFreeMemory());
		}
		// The program counts as stopped at a position only with a non-empty paragraph stack and
		// one of these three codes.
		if (r.getParStack() != null && r.getParStack().length > 0 && (rc == SUCCESS || rc == BREAKPOINT_HIT
				|| rc == MONITOR_CHANGE)) {
			running = true;
			debugPanel.setRunQuitEnabled(true);
			debugPanel.setParStack(r.getParStack());
			showPosition(r);
			TextFile tf = debugPanel.getFile();
			// Jump commands are enabled only if the shown file supports them.
			debugPanel.setEnabledAll(true, tf != null && tf.isSupportingJumpCommand());
		} else {
			// Otherwise the controls follow the running flag, which is kept from earlier
			// responses.
			debugPanel.setEnabledAll(running, false);
			debugPanel.setRunQuitEnabled(running);
		}
	}

	/** Shows the source of the stopped program at the current line */
	private void showPosition(DebugResponse r) {
		String file = r.getLastFile();
		// Lines are 1-based: zero or less means no position to show.
		if (file == null || file.length() == 0 || r.getLine() <= 0) {
			return;
		}
		String cls = r.getLastProgram();
		// Another program stopped: its source replaces the shown one, and shownClass changes only
		// if a source file was found.
		if (cls != null && !cls.equals(shownClass)) {
			DebugResponse ir = DebuggerInvoker.getInfo(cls, false);
			if (ir != null && ir.getInfo() != null && ir.getInfo().getSourcefile() != null
					&& ir.getInfo().getSourcefile().length() > 0) {
				debugPanel.load(ir.getInfo(), new Filename(ir.getInfo().getSourcefile()), isListing(ir.getInfo()));
				shownClass = cls;
			}
		}
		TextFile tf = debugPanel.getFile();
		// && binds tighter than ||: the reported file is loaded when nothing is shown, or when the
		// shown file has at most one line and is not the reported file.
		if (tf == null || tf.getNumLines() <= 1 && !new Filename(file).equals(new Filename(tf.getFilename()))) {
			// no source known for the program: show the file the program reports
			tf = debugPanel.load(null, new Filename(file), false);
			DebuggerInvoker.setCurrFile(file);
		}
		if (tf != null) {
			// A negative row means the reported line is not in the shown file; the current line is
			// then left as it was.
			int row = tf.toListingLine(r.getLine(), new Filename(file), r.getLastFileIndex());
			if (row >= 0) {
				debugPanel.setCurrentLine(row);
			}
		}
	}

	private void endSession(int rc) {
		running = false;
		stopAutostep();
		// The debugger session is closed before the window is reset.
		DebuggerInvoker.exitDebug();
		debugPanel.setEnabledAll(false, false);
		debugPanel.setParStack(new ParagraphObject[0]);
		// A row of -1 clears the current line mark.
		debugPanel.setCurrentLine(-1, false);
		debugPanel.setRunQuitEnabled(false);
		if (quitCmdExecuted) {
			quitCmdExecuted = false;
		}
	}

	private void exitDebugger() {
		// Confirmation is asked only while the program runs and the settings ask for it.
		if (running && Settings.getAskConfirmWhenExit()
				&& JOptionPane.showConfirmDialog(jframe, "The program is running: exit anyway?", jframe.getTitle(),
						JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}
		// The session is closed before the JVM exits.
		DebuggerInvoker.exitDebug();
		System.exit(0);
	}

	/** Asks whether to quit the running program (when the settings say so) */
	public boolean showConfirmQuitDialog() {
		if (!Settings.getAskConfirmWhenQuit()) {
			return true;
		}
		return JOptionPane.showConfirmDialog(jframe, "Quit the debugged program?", jframe.getTitle(),
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
	}

	public void showGotoDialog() {
		new GotoDialog(jframe, "Go to", true, debugPanel).setVisible(true);
	}

	public void showQuickWatchDialog(String varname, String[] items) {
		QuickWatchDialog qw = new QuickWatchDialog(this, jframe, "Quick watch", items, isWPDebugging());
		if (varname != null) {
			qw.setVariableName(varname);
		}
		qw.setVisible(true);
	}

	public void startAutostep() {
		autoStepTimer.start();
		debugPanel.setAutostepState(true);
	}

	public void stopAutostep() {
		autoStepTimer.stop();
		// The panel is null until open has built it.
		if (debugPanel != null) {
			debugPanel.setAutostepState(false);
		}
	}

	/** Sets or clears the breakpoint on a row of the source shown */
	public void toggleBreakpoint(int row, TextFile tf, boolean isBreakpoint) {
		setTextCommand((isBreakpoint ? "clear " : "break ") + rowToCommandArgs(row, tf));
	}

	public void runToSelectedLine(int row, TextFile tf) {
		setTextCommand("to " + rowToCommandArgs(row, tf));
	}

	private static String rowToCommandArgs(int row, TextFile tf) {
		CobolRef ref = tf.toCobolLine(row);
		String s = ref.lineNo() + " \"" + ref.filename() + "\"";
		if (ref.getFileIndex() >= 0) {
			s += " -fi " + ref.getFileIndex();
		}
		return s;
	}

	/** The file part of a breakpoint command for a row of the source shown */
	public String getDebugPanelInfoRow(int row) {
		// A file must be shown: getFile is not checked for null here.
		CobolRef ref = debugPanel.getFile().toCobolLine(row);
		String s = "\"" + ref.filename() + "\"";
		if (ref.getFileIndex() >= 0) {
			s += " -fi " + ref.getFileIndex();
		}
		return s;
	}

	public void setCurrentThreadName(String name) {
		currentThreadName = name;
	}

	public void setUnloadEnabled(boolean b) {
		// The item is null until the menu bar is built.
		if (unloadItem != null) {
			unloadItem.setEnabled(b);
		}
	}

	public boolean getSettingDataHex() {
		return Settings.getDisplayHex();
	}
}
