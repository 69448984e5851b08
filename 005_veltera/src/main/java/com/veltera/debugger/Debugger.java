package com.veltera.debugger;

import com.veltera.debugger.commands.ClearBreakpointCommand;
import com.veltera.debugger.commands.ClearMonitorCommand;
import com.veltera.debugger.commands.DebugCommand;
import com.veltera.debugger.commands.DisplayCommand;
import com.veltera.debugger.commands.EnvCommand;
import com.veltera.debugger.commands.GetInfoCommand;
import com.veltera.debugger.commands.JumpCommand;
import com.veltera.debugger.commands.LetCommand;
import com.veltera.debugger.commands.ProgramBreakpointCommand;
import com.veltera.debugger.commands.RunCommand;
import com.veltera.debugger.commands.SetBreakpointCommand;
import com.veltera.debugger.commands.SetMonitorCommand;
import com.veltera.debugger.commands.StepIntoCommand;
import com.veltera.debugger.commands.StepToCommand;
import com.veltera.debugger.commands.ThreadCommand;
import com.veltera.debugger.commands.TraceOnCommand;
import com.veltera.debugger.tree.Tree;
import com.veltera.rts.AcceptException;
import com.veltera.rts.Config;
import com.veltera.rts.Factory;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.IDebuggerHelper;
import com.veltera.rts.INumericVar;
import com.veltera.rts.MonitorNotifier;
import com.veltera.rts.VelteraCall;
import com.veltera.types.NumericVar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.Stack;
import java.util.Vector;

/**
 * The in-process engine of the velteRa debugger.
 * <p>
 * Programs compiled with -d call the static hooks (enterProgram, enterPar, statement, ...); each
 * program thread has its own Debugger instance that keeps the stack of programs and paragraphs
 * and the current position. A front end attaches through ConnectionListener: commands arrive as
 * serialized DebugCommands (CommandListener parses them) and every answer is a serialized
 * DebugResponse between $$BEGIN_RESP$$ and $$END_RESP$$ lines. When a thread stops (step, breakpoint,
 * monitor change, pause) it sends a response and serves commands until one resumes it; the
 * response to a resuming command is the one sent at the next stop, or the end of the program.
 */
public class Debugger implements DebuggerConstants {

	/** Value shown for an item that has no storage */
	public static final Object NULL_OBJECT = new Object() {
		public String toString() {
			return "<null>";
		}
	};

	private static final String eol = System.getProperty("line.separator", "\n");

	/* ---------------------------------------------------------------- session (static) */

	private static InputStream debugIn;
	private static PrintStream debugOut;
	private static CommandListener commandListener;
	private static boolean remoteDebugging;
	/**
	 * Passed to writeObject with the first response after each attach, then cleared.
	 */
	private static boolean firstWrite = true;
	/** The next stop response carries the program information (first stop after an attach) */
	private static boolean sendInfo;
	private static boolean started;
	private static boolean finished;
	private static boolean hookInstalled;
	private static int globalStatus = GLOBAL_STATUS_NOT_DEBUG;
	private static final Object attachLock = new Object();
	/** Only one thread at a time talks with the front end */
	private static final Object talkLock = new Object();
	/**
	 * The Debugger of each thread; debuggers lists all of them for pause, thread listing and
	 * responses.
	 */
	private static final ThreadLocal currentDebugger = new ThreadLocal();
	private static final Vector debuggers = new Vector();
	private static String[] commandLineArgs;
	private static Class mainClass;
	/** Class names (upper case) that stop at their first statement (command b0) */
	private static final Vector programBreakpoints = new Vector();
	private static PrintStream traceOut;
	private static int traceLevel;
	/** Source file of each program entered, by class name (for programs without debug tables) */
	private static final java.util.Hashtable classFiles = new java.util.Hashtable();

	/* ---------------------------------------------------------------- thread (instance) */

	private static class Par {
		/**
		 * A paragraph on a frame's stack; its line, file and fileIndex follow the last statement
		 * run in it.
		 */
		String name;
		String file;
		int fileIndex;
		int line;
		boolean declaratives;

		Par(String name, String file, int fileIndex, int line, boolean declaratives) {
			this.name = name;
			this.file = file;
			this.fileIndex = fileIndex;
			this.line = line;
			this.declaratives = declaratives;
		}
	}

	/**
	 * A program or method on the thread's call stack, with its own stack of paragraphs. meth is
	 * the method's data object, or null for a program.
	 */
	private static class Frame {
		Class cls;
		Object prog;
		Object meth;
		String methName;
		String file;
		int line;
		int fileIndex;
		Stack pars = new Stack();

		Frame(Class cls, Object prog, Object meth, String methName, String file) {
			this.cls = cls;
			this.prog = prog;
			this.meth = meth;
			this.methName = methName;
			this.file = file;
		}
	}

	/**
	 * One of the STATUS_ constants; steps and stepDepth only matter for the step states.
	 */
	private ThreadObject threadObject;
	private int status = STATUS_GO;
	private int steps;
	private int stepDepth;
	private final Stack frames = new Stack();
	private int line;
	private String file;
	private int fileIndex;
	/**
	 * The position before the last change of line or file, sent with a MONITOR_CHANGE stop.
	 */
	private int oldLine;
	private String oldFile;
	/**
	 * Id of the last command received; -1 before any command arrives.
	 */
	private int lastCmd = -1;
	/**
	 * Text added to the next stop response, then cleared.
	 */
	private String pendingMessage;

	private Debugger() {
	}

	/** The Debugger of the calling thread, created on first use */
	private static Debugger current() {
		// The first call on a thread creates its Debugger and registers it in debuggers.
		Debugger d = (Debugger) currentDebugger.get();
		if (d == null) {
			d = new Debugger();
			d.threadObject = ThreadObject.getVelteraThreadObject(Thread.currentThread());
			d.threadObject.setThread();
			currentDebugger.set(d);
			debuggers.addElement(d);
		}
		return d;
	}

	/* ================================================================ session control */

	/** Marks this process as debugged by a remote front end (DebuggerInvoker main) */
	public static void activeRemoteDebugging() {
		remoteDebugging = true;
	}

	/**
	 * Attaches a front end: commands are read from in, responses written to out. With the setting
	 * .redirect_streams the program's standard output goes to out too (as plain lines) and its
	 * standard input comes from the plain lines the front end sends.
	 */
	public static void attach(InputStream in, OutputStream out, boolean remote) {
		synchronized (attachLock) {
			// A previous front end is cancelled first, so only one listener reads commands.
			if (commandListener != null) {
				commandListener.cancel();
			}
			debugIn = in;
			debugOut = new PrintStream(out, true);
			firstWrite = true;
			commandListener = new CommandListener(in, debugOut);
			commandListener.start();
			if (Config.getProperty(".redirect_streams", false)) {
				// The stream is captured now, so program output keeps going here even after a
				// later attach replaces debugOut. Writes lock on it as send does, so output never
				// lands inside a response.
				final PrintStream dout = debugOut;
				System.setOut(new PrintStream(new OutputStream() {
					public void write(int b) {
						synchronized (dout) {
							dout.write(b);
						}
					}

					public void write(byte[] b, int off, int len) {
						synchronized (dout) {
							dout.write(b, off, len);
						}
					}

					public void flush() {
						dout.flush();
					}
				}, true));
				System.setIn(commandListener.getInputStream());
			}
			// Installed once per process. At shutdown it sends PROGRAM_FINISHED without a code,
			// unless exit or quit already set finished.
			if (!hookInstalled) {
				hookInstalled = true;
				Runtime.getRuntime().addShutdownHook(new Thread() {
					public void run() {
						sendFinished(0, false);
					}
				});
			}
			if (started) {
				// a program already running stops at its next statement
				sendInfo = true;
				for (Enumeration e = debuggers.elements(); e.hasMoreElements();) {
					((Debugger) e.nextElement()).setStep(1);
				}
				globalStatus = GLOBAL_STATUS_SUSPENDING;
			} else {
				globalStatus = GLOBAL_STATUS_CONNECTED;
			}
			// Wakes init, which waits for the first attach.
			attachLock.notifyAll();
		}
	}

	/** The stream commands come from; ConnectionListener also locks on it */
	public static InputStream getDebugIn() {
		return debugIn;
	}

	private static boolean isAttached() {
		// Attached only while the listener of the last attach is running.
		return debugOut != null && commandListener != null && !commandListener.isCanceled();
	}

	private static void detach() {
		synchronized (attachLock) {
			if (commandListener != null) {
				commandListener.cancel();
			}
			commandListener = null;
			debugOut = null;
			// Threads stopped in commandLoop see the cancelled listener and resume with STATUS_GO.
			globalStatus = started ? GLOBAL_STATUS_RUNNING : GLOBAL_STATUS_DISCONNECTED;
			for (Enumeration e = debuggers.elements(); e.hasMoreElements();) {
				((Debugger) e.nextElement()).status = STATUS_GO;
			}
		}
	}

	/** A pause request (CommandListener): every thread stops at its next statement */
	public static void suspending() {
		globalStatus = GLOBAL_STATUS_SUSPENDING;
		for (Enumeration e = debuggers.elements(); e.hasMoreElements();) {
			((Debugger) e.nextElement()).setStep(1);
		}
	}

	/** Sets the status of the calling thread (Factory: 1 = stop at the next statement) */
	public static void setStatus(int s) {
		Debugger d = current();
		// steps is 1, so with STATUS_STEP_INTO the thread stops at its next statement.
		d.status = s;
		d.steps = 1;
	}

	/**
	 * Runs className's main under the debugger: waits for a front end, sends it the program
	 * information and serves its commands until run, continue or a step starts the program.
	 */
	public static void init(String className, String[] args) {
		commandLineArgs = args;
		synchronized (attachLock) {
			// Loops because a wait can end without an attach; interrupts are ignored.
			while (debugOut == null) {
				try {
					attachLock.wait();
				} catch (InterruptedException e) {
				}
			}
		}
		Class cls = loadClass(className);
		Debugger d = current();
		synchronized (talkLock) {
			if (cls == null) {
				// Exits with code 2; finished keeps the shutdown hook from sending a second end
				// message.
				send(new DebugResponse(CANNOT_LOAD_PROGRAM, "- cannot load program '" + className + "'" + eol));
				finished = true;
				System.exit(2);
			}
			mainClass = cls;
			String msg = VelteraDebugger.class.isAssignableFrom(cls) ? ""
					: DebuggerException.getInfoMessage(W_DBG_INFO_NOT_FOUND, cls.getName()) + eol;
			DebugResponse r = d.buildResponse(SUCCESS, msg);
			DebugResponse.DebugInfo info = buildInfo(cls, DebugResponse.DEFAULT_INFO);
			r.setInfo(info);
			r.setLastFile(info.getSourcefile());
			r.setLastProgram(cls.getName());
			send(r);
			// Returns when run, continue, a step or a jump resumes the program.
			d.commandLoop();
		}
		// Set only after the first commandLoop, so RUN_COMMAND is accepted there and refused
		// afterwards.
		started = true;
		globalStatus = GLOBAL_STATUS_RUNNING;
		try {
			Method m = cls.getMethod("main", new Class[] { String[].class });
			// An exception from main ends the process with 255; a main that returns normally gives
			// 0.
			m.invoke(null, new Object[] { getCommandLineArgs(args) });
		} catch (InvocationTargetException e) {
			e.getTargetException().printStackTrace();
			exit(255);
		} catch (Exception e) {
			e.printStackTrace();
			exit(255);
		}
		exit(0);
	}

	private static Class loadClass(String name) {
		// "PROG.class" is loaded as "PROG"; 6 is the length of ".class".
		if (name.endsWith(".class")) {
			name = name.substring(0, name.length() - 6);
		}
		try {
			return Class.forName(name);
		} catch (Throwable e) {
			return DebugUtilities.getVelteraClass(name);
		}
	}

	/** The end of the program: the front end gets PROGRAM_FINISHED, then the process exits */
	public static void exit(int exitCode) {
		sendFinished(exitCode, true);
		System.exit(exitCode);
	}

	private static synchronized void sendFinished(int exitCode, boolean withCode) {
		// finished makes the end message go out at most once, whether it comes from exit or the
		// shutdown hook.
		if (finished || debugOut == null) {
			return;
		}
		finished = true;
		send(new DebugResponse(PROGRAM_FINISHED, "+ program finished" + (withCode ? " (exit code " + exitCode + ")" : "")
				+ eol, -1));
	}

	private static void send(DebugResponse r) {
		// Read once, because detach can clear debugOut while a response is being written.
		PrintStream out = debugOut;
		if (out == null) {
			return;
		}
		synchronized (out) {
			DebugUtilities.writeObject(r, out, BEGIN_RESP, END_RESP, firstWrite);
			firstWrite = false;
		}
	}

	/* ================================================================ hooks of generated code */

	public static void enterProgram(String file, Object prog) {
		// Pushes a frame for the program. A b0 on its class makes it stop at its first statement,
		// and monitors set before it was active are added now.
		Debugger d = current();
		Class cls = prog != null ? prog.getClass() : null;
		Frame f = new Frame(cls, prog, null, null, file);
		d.frames.push(f);
		d.file = file;
		if (cls != null) {
			String cn = cls.getName();
			if (file != null) {
				classFiles.put(cn, file);
			}
			// Class names are compared upper case, as programBreakpoints holds them.
			if (programBreakpoints.contains(cn.toUpperCase())) {
				d.setStep(1);
				d.pendingMessage = DebuggerException.getInfoMessage(I_B0_SET, cn) + eol;
			}
			d.addPendingMonitors(cn);
		}
	}

	public static void exitProgram() {
		// Pops the frame and restores the caller's position, so a stop after the return shows the
		// caller's line.
		Debugger d = current();
		if (!d.frames.isEmpty()) {
			d.frames.pop();
		}
		// A step out of the program stops at the first statement after the stack is shallower than
		// when the command was given.
		if (d.status == STATUS_STEP_OUT_PROG && d.frames.size() < d.stepDepth) {
			d.setStep(1);
		}
		Frame f = d.top();
		if (f != null) {
			d.line = f.line;
			d.file = f.file;
			d.fileIndex = f.fileIndex;
		}
	}

	public static void enterMethod(Class cls, Object inst, Object data, String methName) {
		Debugger d = current();
		// A method frame inherits the current file, since none is passed in.
		d.frames.push(new Frame(cls, inst, data, methName, d.file));
	}

	public static void exitMethod() {
		// Pops the method frame in the same way, including the step-out-of-program check.
		exitProgram();
	}

	public static void enterPar(int line, String file, int idx, String name, int id, Class cls, Object parInst,
			Object methInst, String methName) {
		enterParExt(line, file, idx, name, id, cls, parInst, methInst, methName, false);
	}

	/** Returns true: the paragraph is entered (a pending jump to it stops there) */
	public static boolean enterParExt(int line, String file, int idx, String name, int id, Class cls, Object parInst,
			Object methInst, String methName, boolean declaratives) {
		Debugger d = current();
		// With no frame (no enterProgram seen on this thread), one is built from the paragraph's
		// class.
		Frame f = d.top();
		if (f == null) {
			f = new Frame(cls, parInst, methInst, methName, file);
			d.frames.push(f);
		}
		// Pushed before setPos, so the position is stored in the new paragraph.
		f.pars.push(new Par(name, file, idx, line, declaratives));
		d.setPos(line, file, idx);
		// Without a front end the stacks are still kept, so a later attach sees the right
		// position.
		if (!isAttached()) {
			return true;
		}
		// A jump to this paragraph ends here: the thread stops at its first statement.
		if (d.status == STATUS_JUMP_TO && BreakpointManager.checkJumppoint(name, file)) {
			d.setStep(1);
		}
		// A paragraph breakpoint stops on entry, before the paragraph's first statement.
		if (BreakpointManager.checkBreakpoint(name, file, d.progName(), d)) {
			d.stop(BREAKPOINT_HIT, DebuggerException.getInfoMessage(I_HIT_PAR_BP, name) + eol);
		}
		return true;
	}

	public static void exitPar() {
		Debugger d = current();
		Frame f = d.top();
		if (f != null && !f.pars.isEmpty()) {
			f.pars.pop();
		}
		// depth counts frames plus paragraphs, so leaving the paragraph that was current at the
		// command lowers it below stepDepth.
		if (d.status == STATUS_STEP_OUT_PAR && d.depth() < d.stepDepth) {
			d.setStep(1);
		}
	}

	public static void statement(int line, String file, int idx) {
		current().atStatement(line, file, idx);
	}

	/**
	 * For programs compiled with -dx: false skips the statement (a jump is in progress).
	 */
	public static boolean statementExt(int line, String file, int idx) {
		// statementExt returns what atStatement returns; false means skip the statement.
		return current().atStatement(line, file, idx);
	}

	public static void outlinePerform(int line, String file, int idx, int endNum) {
		current().atStatement(line, file, idx);
	}

	public static boolean outlinePerformExt(int line, String file, int idx, int endNum) {
		return current().atStatement(line, file, idx);
	}

	/** The Debugger for a thread about to start (PERFORM ... THREAD): it starts in the caller's program */
	public static Debugger newThread() {
		// The new Debugger is not in debuggers until enterThread runs on the new thread.
		Debugger parent = current();
		Debugger d = new Debugger();
		// Copies only the caller's top frame, without its paragraphs.
		Frame pf = parent.top();
		if (pf != null) {
			Frame f = new Frame(pf.cls, pf.prog, pf.meth, pf.methName, pf.file);
			d.frames.push(f);
		}
		// A new thread does not inherit the caller's stepping.
		d.status = STATUS_GO;
		return d;
	}

	public static void enterThread(Debugger d) {
		// newThread leaves threadObject unset; it is bound here to the thread that actually runs.
		if (d.threadObject == null) {
			d.threadObject = ThreadObject.getVelteraThreadObject(Thread.currentThread());
		}
		d.threadObject.setThread();
		currentDebugger.set(d);
		debuggers.addElement(d);
	}

	public static void exitThread() {
		// Removes the thread from listings and responses; a later hook on this thread creates a
		// fresh Debugger.
		Debugger d = (Debugger) currentDebugger.get();
		if (d != null) {
			debuggers.removeElement(d);
			currentDebugger.set(null);
		}
	}

	/** Thread notifier passed to the runtime: the new thread gets its own Debugger */
	private static MonitorNotifier threadNotifier(final Debugger d) {
		return new MonitorNotifier() {
			public void startThread() {
				enterThread(d);
			}

			public void endThread() {
				exitThread();
			}
		};
	}

	/** CALL THREAD/RUN of a program compiled with -d: helper is the calling program's debugger helper */
	public static Object callThread(NumericVar handle, String origName, VelteraCall prg, Object[] argv,
			IDebuggerHelper helper) {
		Debugger d = newThread();
		return helper.callThread(handle, origName, prg, argv, threadNotifier(d));
	}

	public static Object clientCallThread(NumericVar handle, String origName, Object[] argv, IDebuggerHelper helper) {
		Debugger d = newThread();
		return helper.clientCallThread(handle, origName, argv, threadNotifier(d));
	}

	public static Object callRun(String origName, VelteraCall prg, Object[] argv, IDebuggerHelper helper) {
		Debugger d = newThread();
		return helper.callRun(origName, prg, argv, threadNotifier(d));
	}

	public static Object clientCallRun(String origName, Object[] argv, IDebuggerHelper helper) {
		Debugger d = newThread();
		return helper.clientCallRun(origName, argv, threadNotifier(d));
	}

	/** Whether the program called next was compiled with debug information */
	public static boolean isVelteraDebugger(String progName) {
		Class c = DebugUtilities.getVelteraClass(progName);
		return c != null && VelteraDebugger.class.isAssignableFrom(c);
	}

	/** The arguments given with the run command, else the program's own */
	public static String[] getCommandLineArgs(String[] args) {
		// A run command with no arguments keeps the program's own arguments.
		if (commandLineArgs != null && commandLineArgs.length > 0) {
			return commandLineArgs;
		}
		return args;
	}

	/* ================================================================ stepping */

	private Frame top() {
		return frames.isEmpty() ? null : (Frame) frames.peek();
	}

	private int depth() {
		// Example: two frames with 3 and 1 paragraphs give (1+3)+(1+1) = 6.
		int n = 0;
		for (Enumeration e = frames.elements(); e.hasMoreElements();) {
			n += 1 + ((Frame) e.nextElement()).pars.size();
		}
		return n;
	}

	private void setStep(int n) {
		status = STATUS_STEP_INTO;
		steps = n;
	}

	private void setPos(int l, String f, int idx) {
		// oldLine and oldFile change only when the line or the file object differs, so repeated
		// calls on one statement keep the earlier position.
		if (l != line || f != file) {
			oldLine = line;
			oldFile = file;
		}
		line = l;
		file = f;
		fileIndex = idx;
		Frame fr = top();
		if (fr != null) {
			fr.line = l;
			fr.file = f;
			fr.fileIndex = idx;
			if (!fr.pars.isEmpty()) {
				Par p = (Par) fr.pars.peek();
				p.line = l;
				p.file = f;
				p.fileIndex = idx;
			}
		}
	}

	private String progName() {
		Frame f = top();
		return f != null && f.cls != null ? f.cls.getName() : (mainClass != null ? mainClass.getName() : null);
	}

	private boolean atStatement(int l, String f, int idx) {
		// The position is updated even without a front end, so a later attach or a trace shows the
		// right line.
		setPos(l, f, idx);
		if (traceOut != null) {
			Frame fr = top();
			String par = fr != null && !fr.pars.isEmpty() ? ((Par) fr.pars.peek()).name : "";
			traceOut.println(threadObject.getName() + " " + progName() + " " + par + " line=" + l + " file=" + f);
		}
		if (!isAttached()) {
			return true;
		}
		// While a jump is pending, statements return false (skipped) until the target. Reaching
		// the target becomes a single step, so the thread stops there.
		if (status == STATUS_JUMP_TO) {
			if (BreakpointManager.checkJumppoint(l, f, idx)) {
				setStep(1);
			} else {
				return false;
			}
		}
		int rc = -1;
		StringBuffer msg = new StringBuffer();
		if (pendingMessage != null) {
			msg.append(pendingMessage);
			pendingMessage = null;
		}
		switch (status) {
		case STATUS_STEP_INTO:
			// Step n stops at the nth statement; for example, with 3 it passes two statements and
			// stops at the third.
			if (--steps <= 0) {
				rc = SUCCESS;
			}
			break;
		case STATUS_STEP_OVER:
			// Stops once the depth is back at or below the depth when the command was given, so
			// performed paragraphs and called programs run through.
			if (depth() <= stepDepth) {
				rc = SUCCESS;
			}
			break;
		case STATUS_STEP_OUT_PAR:
			// Needs a strictly smaller depth: the paragraph of the command must have been left.
			if (depth() < stepDepth) {
				rc = SUCCESS;
			}
			break;
		case STATUS_STEP_OUT_PROG:
			// Counts frames only, so paragraph changes inside the program do not stop it.
			if (frames.size() < stepDepth) {
				rc = SUCCESS;
			}
			break;
		}
		// A step-to target stops the thread whatever its step status.
		if (BreakpointManager.checkTempBreakpoint(l, f, idx)) {
			rc = SUCCESS;
		}
		// A breakpoint overrides any other reason, so the response reads BREAKPOINT_HIT.
		if (BreakpointManager.checkBreakpoint(l, f, idx, progName(), this)) {
			rc = BREAKPOINT_HIT;
			msg.append(DebuggerException.getInfoMessage(I_HIT_LINE_BP, Integer.toString(l)) + eol);
		}
		Watch[] changed = BreakpointManager.checkBreakMonitors(progName(), this);
		if (changed != null) {
			// A monitor change sets the code only when nothing else stops here, but its message is
			// always added.
			if (rc < 0) {
				rc = MONITOR_CHANGE;
			}
			msg.append(DebuggerException.getInfoMessage(I_MON_CHANGE, null) + eol);
			for (int i = 0; i < changed.length; i++) {
				msg.append("  " + changed[i].getFullName() + " = " + changed[i].getValue() + eol);
			}
		}
		if (rc >= 0) {
			stop(rc, msg.toString());
			if (status == STATUS_JUMP_TO) {
				// a jump leaves the statement it was given at: skipped unless it is the target
				return atStatement(l, f, idx);
			}
		}
		return true;
	}

	/** Sends the stop response and serves commands until one resumes this thread */
	private void stop(int rc, String msg) {
		// Threads reaching a stop wait here until this one resumes, so the front end talks with
		// one thread at a time.
		synchronized (talkLock) {
			// Checked again under the lock: a detach may have happened while this thread waited.
			if (!isAttached()) {
				return;
			}
			globalStatus = GLOBAL_STATUS_SUSPENDED;
			// Stays NOT_RUNNING until a command sets another status.
			status = STATUS_NOT_RUNNING;
			DebugResponse r = buildResponse(rc, msg);
			if (rc == MONITOR_CHANGE) {
				r.setOldLine(oldLine);
				r.setOldFile(oldFile);
			}
			send(r);
			commandLoop();
			// After a detach, detach has already set globalStatus.
			if (isAttached()) {
				globalStatus = GLOBAL_STATUS_RUNNING;
			}
		}
	}

	private void commandLoop() {
		// Returns when a command resumes the thread (execute returns null), on exit, or when the
		// listener is gone.
		for (;;) {
			CommandListener cl = commandListener;
			if (cl == null || cl.isCanceled()) {
				status = STATUS_GO;
				return;
			}
			DebugCommand c = cl.getDebugCommand();
			// No command available yet: poll again.
			if (c == null) {
				continue;
			}
			lastCmd = c.getId();
			DebugResponse r;
			// A failing command is answered with an error and the thread stays stopped.
			try {
				r = execute(c);
			} catch (DebuggerException e) {
				r = new DebugResponse(e.getErrorId(), e.getMessage() + eol, c.getId());
			} catch (Throwable t) {
				r = new DebugResponse(INTERNAL_ERROR, "- Internal error: " + t + eol, c.getId());
			}
			if (r == null) {
				return;
			}
			r.setLastCmd(c.getId());
			send(r);
			// The reply is sent before detaching, so the front end still receives it.
			if (c.getId() == EXIT_COMMAND) {
				detach();
				return;
			}
			// finished stops the shutdown hook from sending PROGRAM_FINISHED after quit.
			if (c.getId() == QUIT_COMMAND) {
				finished = true;
				System.exit(0);
			}
		}
	}

	/**
	 * Executes one command while this thread is stopped; null means the command resumes the
	 * program (its answer is the next stop).
	 */
	private DebugResponse execute(DebugCommand c) throws DebuggerException {
		// Commands that resume return null; all others return their answer at once.
		switch (c.getId()) {
		case SET_BREAKPOINT_COMMAND:
			return setBreakpoint((SetBreakpointCommand) c);
		case CLEAR_BRAKPOINT_COMMAND:
			return clearBreakpoint((ClearBreakpointCommand) c);
		case SET_PROGRAM_BREAKPOINT_COMMAND: {
			ProgramBreakpointCommand pb = (ProgramBreakpointCommand) c;
			String name = DebugUtilities.getVelteraClassName(pb.getProgName());
			// Removed first so a name is never held twice; a disabled b0 only removes it.
			programBreakpoints.removeElement(name);
			if (pb.isEnabled()) {
				programBreakpoints.addElement(name);
			}
			return buildResponse(SUCCESS, DebuggerException.getInfoMessage(I_B0_SET, pb.getProgName()) + eol);
		}
		case RUN_COMMAND:
			if (started) {
				throw new DebuggerException(ALREADY_STARTED);
			}
			String[] a = ((RunCommand) c).getArgs();
			// An empty argument list keeps any arguments given before.
			if (a != null && a.length > 0) {
				commandLineArgs = a;
			}
			status = STATUS_GO;
			return null;
		case CONTINUE_COMMAND:
			status = STATUS_GO;
			return null;
		case STEP_INTO_COMMAND:
			// A step count below 1 is treated as 1.
			setStep(Math.max(1, ((StepIntoCommand) c).getStepNumber()));
			return null;
		case STEP_OVER_COMMAND:
			status = STATUS_STEP_OVER;
			// The depth is taken now; atStatement compares later statements against it.
			stepDepth = depth();
			return null;
		case STEP_OUT_PARAGRAPH_COMMAND:
			status = STATUS_STEP_OUT_PAR;
			stepDepth = depth();
			return null;
		case STEP_OUT_PROGRAM_COMMAND:
			status = STATUS_STEP_OUT_PROG;
			stepDepth = frames.size();
			return null;
		case STEP_TO_COMMAND: {
			StepToCommand st = (StepToCommand) c;
			// An empty file name targets the current file.
			BreakpointManager.addTempBreakpoint(st.getLineNumber(), fileOr(st.getFilename()), st.getFileIndex());
			status = STATUS_GO;
			return null;
		}
		case JUMP_COMMAND:
			return jump((JumpCommand) c);
		case DISPLAY_COMMAND:
			return display((DisplayCommand) c);
		case LET_COMMAND:
			return let((LetCommand) c);
		case SET_MONITOR_COMMAND:
			return setMonitor((SetMonitorCommand) c);
		case CLEAR_MONITOR_COMMAND:
			return clearMonitor((ClearMonitorCommand) c);
		case STACK_INFO_COMMAND:
			return stackInfo();
		case THREAD_COMMAND:
			return thread((ThreadCommand) c);
		case TRACE_ON_COMMAND: {
			if (traceOut != null) {
				throw new DebuggerException(TRACING_ALREADY_STARTED);
			}
			TraceOnCommand tc = (TraceOnCommand) c;
			traceLevel = tc.getTraceLevel();
			if (tc.getLogfileName() != null) {
				try {
					// Appends to an existing log; autoflush keeps lines written when the process
					// ends.
					traceOut = new PrintStream(new FileOutputStream(tc.getLogfileName(), true), true);
				} catch (IOException e) {
					throw new DebuggerException(FILE_NOT_FOUND, "'" + tc.getLogfileName() + "'");
				}
			} else {
				traceOut = System.err;
			}
			return buildResponse(SUCCESS, DebuggerException.getInfoMessage(I_START_TRACING, null) + eol);
		}
		case TRACE_OFF_COMMAND:
			if (traceOut == null) {
				throw new DebuggerException(TRACING_NOT_STARTED);
			}
			// System.err is not closed, only the log file.
			if (traceOut != System.err) {
				traceOut.close();
			}
			traceOut = null;
			return buildResponse(SUCCESS, DebuggerException.getInfoMessage(I_STOP_TRACING, null) + eol);
		case GC_COMMAND:
			System.gc();
			return buildResponse(SUCCESS, DebuggerException.getInfoMessage(I_GC_DONE, null) + eol);
		case MEMORY_COMMAND: {
			Runtime rt = Runtime.getRuntime();
			return buildResponse(SUCCESS, "+ total memory: " + rt.totalMemory() + " bytes, free memory: "
					+ rt.freeMemory() + " bytes" + eol);
		}
		case ENV_COMMAND:
			return displayEnv(((EnvCommand) c).getEnvName());
		case QUIT_COMMAND:
			return buildResponse(SUCCESS, "+ quit" + eol);
		case EXIT_COMMAND:
			return buildResponse(SUCCESS, "+ exit debugger" + eol);
		case GET_INFO_COMMAND: {
			GetInfoCommand gi = (GetInfoCommand) c;
			Class cls = gi.getClassName() != null ? loadClass(gi.getClassName()) : currClass();
			DebugResponse r = buildResponse(SUCCESS, "");
			// Code 0 asks for the default set of information.
			r.setInfo(buildInfo(cls, gi.getCode() == 0 ? DebugResponse.DEFAULT_INFO : gi.getCode()));
			return r;
		}
		default:
			throw new DebuggerException(UNKNOWN_COMMAND, "'" + c.getStringId() + "'");
		}
	}

	private String fileOr(String f) {
		// A null or empty name means the file of the current statement.
		return f != null && f.length() > 0 ? f : file;
	}

	private void checkStarted() throws DebuggerException {
		// No frame means no program has been entered on this thread yet.
		if (top() == null) {
			throw new DebuggerException(NOT_STARTED);
		}
	}

	private DebugResponse setBreakpoint(SetBreakpointCommand sb) throws DebuggerException {
		if (sb.isListing()) {
			return buildResponse(SUCCESS, listBreakpoints());
		}
		// The Watch is built before the file check, so a bad item fails first.
		Watch w = null;
		if (sb.getMonitorCommand() != null) {
			w = makeWatch(sb.getMonitorCommand());
		}
		String f = fileOr(sb.getFilename());
		checkBreakpoint(sb, f);
		String msg;
		if (sb.getLineNumber() != 0) {
			BreakpointManager.addBreakpoint(sb.getLineNumber(), f, sb.getFileIndex(), sb.getProgName(), w,
					sb.isEnabled());
			msg = DebuggerException.getInfoMessage(I_LINE_BP_SET, sb.getLineNumber() + " file=" + f);
		} else {
			BreakpointManager.addBreakpoint(sb.getParagraph(), f, sb.getProgName(), w, sb.isEnabled());
			msg = DebuggerException.getInfoMessage(I_PAR_BP_SET, sb.getParagraph());
		}
		return buildResponse(SUCCESS, msg + eol);
	}

	/**
	 * Refuses a breakpoint at a line that holds no verb, or in a paragraph the program does not
	 * have, from the debug tables (get$Filenames, get$DebugLines, get$DebugParagraphs) of the
	 * current or the main program, whichever has the breakpoint's file among its source files.
	 * The file of a program not loaded yet cannot be checked.
	 */
	private void checkBreakpoint(SetBreakpointCommand sb, String f) throws DebuggerException {
		Class[] cls = new Class[] { getCurrClass(), mainClass };
		for (int c = 0; c < cls.length; c++) {
			String[] fns = cls[c] != null ? DebugUtilities.getFilenames(cls[c]) : null;
			for (int i = 0; fns != null && f != null && i < fns.length; i++) {
				// Names are compared without directory and case, so "src/prog.cbl" matches
				// "PROG.CBL". A negative fileIndex accepts any file index.
				if (!new File(fns[i]).getName().equalsIgnoreCase(new File(f).getName())
						|| sb.getFileIndex() >= 0 && sb.getFileIndex() != i) {
					continue;
				}
				if (sb.getLineNumber() != 0) {
					DebugLine[] ls = DebugUtilities.getLines(cls[c]);
					for (int j = 0; ls != null && j < ls.length; j++) {
						if (ls[j].getLineNumber() == sb.getLineNumber() && ls[j].getFileIndex() == i) {
							return;
						}
					}
					// The first class with a matching file decides; the main class is not tried
					// after the current one matches.
					throw new DebuggerException(NO_VERB_ON_LINE, Integer.toString(sb.getLineNumber()));
				}
				DebugParagraph[] ps = DebugUtilities.getParagraphs(cls[c]);
				for (int j = 0; ps != null && j < ps.length; j++) {
					if (ps[j].getParagraphName().equalsIgnoreCase(sb.getParagraph()) && ps[j].getFileIndex() == i) {
						return;
					}
				}
				throw new DebuggerException(NO_SUCH_PARAGRAPH, sb.getParagraph());
			}
		}
	}

	private String listBreakpoints() {
		Breakpoint[] bps = BreakpointManager.getBreakpoints();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bps.length; i++) {
			sb.append("  " + bps[i] + eol);
		}
		return sb.toString();
	}

	private DebugResponse clearBreakpoint(ClearBreakpointCommand cb) throws DebuggerException {
		if (cb.isClearAll()) {
			BreakpointManager.removeAllBreakpoints();
			return buildResponse(SUCCESS, DebuggerException.getInfoMessage(I_ALL_BP_CLEAR, null) + eol);
		}
		String f = fileOr(cb.getFilename());
		if (cb.getLineNumber() != 0) {
			if (BreakpointManager.removeBreakpoint(cb.getLineNumber(), f, cb.getFileIndex(), cb.getProgName()) == null) {
				throw new DebuggerException(LINE_BREAKPOINT_NOT_FOUND, Integer.toString(cb.getLineNumber()));
			}
			return buildResponse(SUCCESS, DebuggerException.getInfoMessage(I_LINE_BP_CLEAR,
					Integer.toString(cb.getLineNumber())) + eol);
		}
		if (BreakpointManager.removeBreakpoint(cb.getParagraph(), f, cb.getProgName()) == null) {
			throw new DebuggerException(PARAGRAPH_BREAKPOINT_NOT_FOUND, cb.getParagraph());
		}
		return buildResponse(SUCCESS, DebuggerException.getInfoMessage(I_PAR_BP_CLEAR, cb.getParagraph()) + eol);
	}

	private DebugResponse jump(JumpCommand jc) throws DebuggerException {
		checkStarted();
		Class cls = currClass();
		// Only classes implementing VelteraDebuggerExtension can skip statements, which a jump
		// needs.
		if (cls == null || !VelteraDebuggerExtension.class.isAssignableFrom(cls)) {
			throw new DebuggerException(JUMP_UNSUPPORTED);
		}
		if (jc.getLineNumber() != 0) {
			BreakpointManager.addJumppoint(jc.getLineNumber(), fileOr(jc.getFilename()), jc.getFileIndex());
		} else {
			// A paragraph jump looks for the paragraph in the current file.
			BreakpointManager.addJumppoint(jc.getParagraphName(), file);
		}
		// The thread resumes; atStatement skips statements until the jump target.
		status = STATUS_JUMP_TO;
		return null;
	}

	private DebugResponse displayEnv(String name) throws DebuggerException {
		String v;
		try {
			// the lookup of ACCEPT FROM ENVIRONMENT, which fails for a name that is not set
			v = Factory.acceptFromEnv(name, true);
		} catch (AcceptException e) {
			throw new DebuggerException(UNKNOWN_ENV_VARIABLE, "'" + name + "'");
		}
		DebugResponse r = buildResponse(SUCCESS, "+ " + name + " = " + v + eol);
		r.setVarName(new VarName(name, v));
		return r;
	}

	private DebugResponse display(DisplayCommand dc) throws DebuggerException {
		if (dc.displayClassVersion()) {
			checkStarted();
			Frame f = top();
			String msg = "+ " + f.cls.getName();
			try {
				// Failing to read the build number leaves just the class name.
				msg += ": compiled with velteRa build #" + f.cls.getMethod("velteraVersion").invoke(f.prog);
			} catch (Exception e) {
			}
			return buildResponse(SUCCESS, msg + eol);
		}
		if (dc.getEnvName() != null) {
			return displayEnv(dc.getEnvName());
		}
		checkStarted();
		VarName vn = dc.getVarName();
		VelteraField fld = findObjectVar(vn);
		if (fld == null) {
			throw new DebuggerException(UNKNOWN_VARIABLE, "'" + vn.getFullName() + "'");
		}
		Object var = fld.getVar();
		String value;
		if (dc.getPropertyName() != null) {
			if (!(var instanceof INumericVar)) {
				throw new DebuggerException(NUMERIC_VAR_REQUIRED);
			}
			value = DebugUtilities.inquireProp((INumericVar) var, dc.getPropertyName(), getCurrClass());
		} else if (dc.displayAsTree()) {
			if (!(var instanceof ICobolVar)) {
				throw new DebuggerException(COBOL_VAR_REQUIRED);
			}
			Tree tree = DebugUtilities.buildTree(vn.getFullName(), (ICobolVar) var, null, dc.displayAsHex());
			// Built directly to carry the tree, with DISPLAY_COMMAND as the last command.
			DebugResponse r = new DebugResponse(SUCCESS, line, BreakpointManager.getBreakpoints(), null, null, -1, 0,
					0, file, fileIndex, progName(), DISPLAY_COMMAND, null, tree,
					DebuggerException.getInfoMessage(I_TREE_BUILT, vn.getFullName()) + eol);
			return r;
		} else if (dc.displayAsHex() && var instanceof ICobolVar) {
			value = DebugUtilities.toHexString((ICobolVar) var);
		} else {
			value = fld.toString();
		}
		DebugResponse r = buildResponse(SUCCESS, "+ " + vn.getFullName() + " = " + value + eol);
		r.setVarName(new VarName(vn.getFullName(), value));
		return r;
	}

	private DebugResponse let(LetCommand lc) throws DebuggerException {
		String value = lc.getNewValue();
		// Environment changes work before the program starts; data items need checkStarted.
		if (lc.getEnvName() != null) {
			Factory.setEnv(lc.getEnvName(), value);
			return buildResponse(SUCCESS, "+ new value of " + lc.getEnvName() + " is " + value + eol);
		}
		checkStarted();
		VarName vn = lc.getVarName();
		VelteraField fld = findObjectVar(vn);
		if (fld == null) {
			throw new DebuggerException(UNKNOWN_VARIABLE, "'" + vn.getFullName() + "'");
		}
		Object var = fld.getVar();
		if (lc.getPropertyName() != null) {
			if (!(var instanceof INumericVar)) {
				throw new DebuggerException(NUMERIC_VAR_REQUIRED);
			}
			DebugUtilities.modifyProp((INumericVar) var, lc.getPropertyName(), value, getCurrClass());
		} else if (var instanceof Level88) {
			// A level 88 accepts only "true" or "false", in any case and with surrounding spaces.
			if (!value.trim().equalsIgnoreCase("true") && !value.trim().equalsIgnoreCase("false")) {
				throw new DebuggerException(BOOLEAN_VALUE_REQUIRED);
			}
			((Level88) var).setValue(Boolean.valueOf(value.trim()).booleanValue());
		} else if (!(var instanceof ICobolVar)) {
			throw new DebuggerException(COBOL_VAR_REQUIRED);
		} else if (lc.acceptAsHex()) {
			if (!DebugUtilities.checkHexString(value)) {
				throw new DebuggerException(HEX_VALUE_REQUIRED);
			}
			DebugUtilities.setValueAsHex((ICobolVar) var, value);
		} else if (var instanceof INumericVar) {
			INumericVar nv = (INumericVar) var;
			// The text is parsed as a number honouring the item's decimal point comma setting,
			// then moved into the item.
			getHelper().numVal(value.trim(), nv.isDecimalPointComma()).moveTo(nv);
		} else {
			((ICobolVar) var).set(value);
		}
		// Read back through refresh, so the answer shows the stored value with its subscripts
		// evaluated again.
		Object nv = fld.refresh(this);
		String shown = lc.acceptAsHex() && nv instanceof ICobolVar ? DebugUtilities.toHexString((ICobolVar) nv)
				: String.valueOf(nv);
		DebugResponse r = buildResponse(SUCCESS, "+ new value of " + vn.getFullName() + " is " + shown + eol);
		r.setVarName(new VarName(vn.getFullName(), shown));
		return r;
	}

	private Watch makeWatch(SetMonitorCommand mc) throws DebuggerException {
		if (mc.getEnvName() != null) {
			return new Watch(mc.getEnvName(), getHelper().acceptFromEnv(mc.getEnvName()), mc.getCondition(),
					mc.isEnabled());
		}
		checkStarted();
		VarName vn = mc.getVarName();
		VelteraField fld = findObjectVar(vn);
		if (fld == null) {
			throw new DebuggerException(UNKNOWN_VARIABLE, "'" + vn.getFullName() + "'");
		}
		String cls = mc.getClassName() != null ? mc.getClassName() : progName();
		if (mc.getPropertyName() != null) {
			if (!(fld.getVar() instanceof INumericVar)) {
				throw new DebuggerException(NUMERIC_VAR_REQUIRED);
			}
			INumericVar h = (INumericVar) fld.getVar();
			return new Watch(h, vn.getFullName(), mc.getCondition(), cls, mc.getPropertyName(),
					DebugUtilities.inquireProp(h, mc.getPropertyName(), getCurrClass()), mc.isHexadecimal(), mc.isEnabled());
		}
		return new Watch(fld, vn.getFullName(), mc.getCondition(), cls, mc.isHexadecimal(), mc.isEnabled());
	}

	private DebugResponse setMonitor(SetMonitorCommand mc) throws DebuggerException {
		if (mc.isListing()) {
			Watch[] ws = BreakpointManager.getMonitors(progName(), this);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; ws != null && i < ws.length; i++) {
				sb.append("  " + ws[i] + eol);
			}
			return buildResponse(SUCCESS, sb.toString());
		}
		if (mc.getEnvName() != null) {
			BreakpointManager.addEnvMonitor(mc.getEnvName(), getHelper().acceptFromEnv(mc.getEnvName()),
					mc.getCondition(), mc.isEnabled());
			return buildResponse(SUCCESS, DebuggerException.getInfoMessage(I_ENV_MON_ADD, mc.getEnvName()) + eol);
		}
		VarName vn = mc.getVarName();
		String cls = mc.getClassName() != null ? mc.getClassName() : progName();
		// The item is looked up only when the monitor is for the current program; for another
		// class it waits until that class is entered.
		VelteraField fld = top() != null && (mc.getClassName() == null || mc.getClassName().equals(progName()))
				? findObjectVar(vn) : null;
		if (fld == null) {
			if (mc.getClassName() == null) {
				throw new DebuggerException(UNKNOWN_VARIABLE, "'" + vn.getFullName() + "'");
			}
			// the program is not active yet: the monitor is added when it is entered
			BreakpointManager.setMonitorToAdd(cls, vn, mc.getCondition(), mc.getPropertyName(), mc.isHexadecimal(),
					mc.isEnabled());
		} else if (mc.getPropertyName() != null) {
			if (!(fld.getVar() instanceof INumericVar)) {
				throw new DebuggerException(NUMERIC_VAR_REQUIRED);
			}
			INumericVar h = (INumericVar) fld.getVar();
			BreakpointManager.addMonitor(h, vn.getFullName(), mc.getCondition(), cls, mc.getPropertyName(),
					DebugUtilities.inquireProp(h, mc.getPropertyName(), getCurrClass()), mc.isHexadecimal(),
					mc.isEnabled());
		} else {
			BreakpointManager.addMonitor(fld, vn.getFullName(), mc.getCondition(), cls, mc.isHexadecimal(),
					mc.isEnabled());
		}
		return buildResponse(SUCCESS, DebuggerException.getInfoMessage(I_MON_ADD, vn.getFullName()) + eol);
	}

	/** Monitors set on a program before it was active, added now that it is entered */
	private void addPendingMonitors(String cls) {
		Watch[] ws = BreakpointManager.getMonitorToAdd(cls);
		if (ws == null) {
			return;
		}
		// Removed before adding, so each pending monitor is tried only once; items not found are
		// dropped without a message.
		BreakpointManager.removeMonitorToAdd(cls);
		for (int i = 0; i < ws.length; i++) {
			try {
				VelteraField fld = findObjectVar(ws[i].getVarName());
				if (fld != null) {
					BreakpointManager.addMonitor(fld, ws[i].getFullName(), ws[i].getCondition(), cls,
							ws[i].isHexadecimal(), ws[i].isEnabled());
				}
			} catch (DebuggerException e) {
			}
		}
	}

	private DebugResponse clearMonitor(ClearMonitorCommand cm) throws DebuggerException {
		if (cm.isClearAll()) {
			BreakpointManager.removeAllMonitors();
			return buildResponse(SUCCESS, DebuggerException.getInfoMessage(I_ALL_MON_CLEAR, null) + eol);
		}
		if (cm.getEnvName() != null) {
			if (!BreakpointManager.removeEnvMonitor(cm.getEnvName())) {
				throw new DebuggerException(ENV_MONITOR_NOT_FOUND, "'" + cm.getEnvName() + "'");
			}
			return buildResponse(SUCCESS, DebuggerException.getInfoMessage(I_ENV_MON_CLEAR, cm.getEnvName()) + eol);
		}
		String cls = cm.getClassName() != null ? cm.getClassName() : progName();
		String name = cm.getVarName().getFullName();
		if (!BreakpointManager.removeMonitor(cls, name, cm.getPropertyName())) {
			throw new DebuggerException(MONITOR_NOT_FOUND, "'" + name + "'");
		}
		return buildResponse(SUCCESS, DebuggerException.getInfoMessage(I_MON_CLEAR, name) + eol);
	}

	private DebugResponse stackInfo() throws DebuggerException {
		checkStarted();
		ParagraphObject[] ps = parStack();
		StringBuffer sb = new StringBuffer();
		// Listed innermost first, the reverse of parStack.
		for (int i = ps.length - 1; i >= 0; i--) {
			sb.append("  " + ps[i].getProgName() + " " + ps[i].getName() + " line=" + ps[i].getLine() + " file="
					+ ps[i].getFile() + eol);
		}
		return buildResponse(SUCCESS, sb.toString());
	}

	private DebugResponse thread(ThreadCommand tc) throws DebuggerException {
		if (tc.isListing()) {
			StringBuffer sb = new StringBuffer();
			for (Enumeration e = debuggers.elements(); e.hasMoreElements();) {
				Debugger d = (Debugger) e.nextElement();
				sb.append((d == this ? "* " : "  ") + d.threadObject.getName() + eol);
			}
			return buildResponse(SUCCESS, sb.toString());
		}
		for (Enumeration e = debuggers.elements(); e.hasMoreElements();) {
			Debugger d = (Debugger) e.nextElement();
			if (d.threadObject.getName().equals(tc.getThreadName())) {
				// The answer is built by the named thread's Debugger and shows its position; the
				// stopped thread does not change.
				return d.buildResponse(SUCCESS, "");
			}
		}
		throw new DebuggerException(THREAD_NOT_FOUND, "'" + tc.getThreadName() + "'");
	}

	/* ================================================================ responses */

	private ParagraphObject[] parStack() {
		// Outermost first. Frames without a class are left out but still counted in progs. A frame
		// without paragraphs gives one entry with an empty name. Only the last entry is marked
		// current.
		Vector v = new Vector();
		int progs = 0;
		for (Enumeration e = frames.elements(); e.hasMoreElements();) {
			Frame f = (Frame) e.nextElement();
			progs++;
			if (f.cls == null) {
				continue;
			}
			if (f.pars.isEmpty()) {
				v.addElement(new ParagraphObject(f.file, f.fileIndex, "", !e.hasMoreElements(), f.cls, f.prog, f.meth,
						f.methName, progs, 0, f.line, false));
			}
			for (int i = 0; i < f.pars.size(); i++) {
				Par p = (Par) f.pars.elementAt(i);
				v.addElement(new ParagraphObject(p.file, p.fileIndex, p.name,
						!e.hasMoreElements() && i == f.pars.size() - 1, f.cls, f.prog, f.meth, f.methName, progs, 0,
						p.line, p.declaratives));
			}
		}
		ParagraphObject[] r = new ParagraphObject[v.size()];
		v.toArray(r);
		return r;
	}

	private DebugResponse buildResponse(int rc, String msg) {
		Vector ths = new Vector();
		int cur = -1;
		// Every thread's paragraph stack is rebuilt, and cur is this thread's index in the array.
		for (Enumeration e = debuggers.elements(); e.hasMoreElements();) {
			Debugger d = (Debugger) e.nextElement();
			if (d == this) {
				cur = ths.size();
			}
			d.threadObject.setParStack(d.parStack());
			ths.addElement(d.threadObject);
		}
		ThreadObject[] to = new ThreadObject[ths.size()];
		ths.toArray(to);
		Runtime rt = Runtime.getRuntime();
		DebugResponse r = new DebugResponse(rc, line, BreakpointManager.getBreakpoints(),
				BreakpointManager.getMonitors(progName(), this), to, cur, rt.totalMemory(), rt.freeMemory(),
				file == null ? "" : file, fileIndex, progName(), lastCmd, null, null, msg);
		// The program information goes out once, with the first stop after an attach to a running
		// program.
		if (sendInfo && top() != null) {
			sendInfo = false;
			r.setInfo(buildInfo(currClass(), DebugResponse.DEFAULT_INFO));
		}
		return r;
	}

	/** The debug information of a program class, as much as code asks for */
	static DebugResponse.DebugInfo buildInfo(Class cls, int code) {
		if (cls == null) {
			return new DebugResponse.DebugInfo(new DebuggerException(NO_SUCH_PROGRAM).getMessage());
		}
		// code is a bit set; each bit not set leaves its part null (0 for the timestamp).
		String[] fnames = (code & DebugResponse.FILENAMES_INFO) != 0 ? DebugUtilities.getFilenames(cls) : null;
		String src = (code & DebugResponse.SOURCEFILE_INFO) != 0 ? DebugUtilities.getSourcefile(cls) : null;
		// The source file falls back to the first file name, then to the file seen when the class
		// was entered.
		if (src == null && fnames != null && fnames.length > 0) {
			src = fnames[0];
		}
		if (src == null && (code & DebugResponse.SOURCEFILE_INFO) != 0) {
			src = (String) classFiles.get(cls.getName());
		}
		return new DebugResponse.DebugInfo(cls.getName(), fnames,
				(code & DebugResponse.LINES_INFO) != 0 ? DebugUtilities.getLines(cls) : null,
				(code & DebugResponse.PARAGRAPH_INFO) != 0 ? DebugUtilities.getParagraphs(cls) : null,
				(code & DebugResponse.COPYFILES_INFO) != 0 ? DebugUtilities.getCopyfiles(cls) : null,
				src == null ? "" : src,
				(code & DebugResponse.COPYPATH_INFO) != 0 ? DebugUtilities.getCopyPath(cls) : null,
				(code & DebugResponse.TIMESTAMP_INFO) != 0 ? DebugUtilities.getTimestamp(cls) : 0,
				VelteraDebuggerExtension.class.isAssignableFrom(cls),
				(code & DebugResponse.COMPILER_OPTIONS_INFO) != 0 ? DebugUtilities.getCompilerOptions(cls) : null);
	}

	/* ================================================================ data items */

	/** The class of the current program */
	public Class getCurrClass() {
		Frame f = top();
		return f != null ? f.cls : mainClass;
	}

	private Class currClass() {
		return getCurrClass();
	}

	public IDebuggerHelper getHelper() {
		return DebugUtilities.getHelper(getCurrClass());
	}

	/**
	 * A data item of the current program (or method) by its COBOL name, qualified with OF as
	 * needed, with its subscripts and reference modification applied; null if there is none.
	 */
	public VelteraField findObjectVar(VarName vn) throws DebuggerException {
		Frame f = top();
		if (f == null || vn == null) {
			return null;
		}
		Object found = null;
		// Method data is searched before the program, so a method's item hides a program item of
		// the same name.
		Object[] scopes = new Object[] { f.meth, f.prog };
		for (int s = 0; s < scopes.length && found == null; s++) {
			if (scopes[s] != null) {
				found = findIn(scopes[s], vn);
			}
		}
		if (found == null) {
			return null;
		}
		return new VelteraField(found, vn, this);
	}

	/** The item named by vn among the fields of obj (and their sub-items) */
	private static Object findIn(Object obj, VarName vn) throws DebuggerException {
		// roots is keyed by identity, so an item held by two fields is counted once.
		IdentityHashMap roots = new IdentityHashMap();
		Vector matches = new Vector();
		// Superclass fields count too; static fields are read without an instance.
		for (Class c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			Field[] fs = c.getDeclaredFields();
			for (int i = 0; i < fs.length; i++) {
				// Primitive fields cannot hold data items.
				if (fs[i].getType().isPrimitive()) {
					continue;
				}
				Object v;
				try {
					fs[i].setAccessible(true);
					v = fs[i].get(Modifier.isStatic(fs[i].getModifiers()) ? null : obj);
				} catch (Throwable t) {
					continue;
				}
				if (v instanceof ICobolVar || v instanceof Level88) {
					// Inaccessible fields were skipped above; only ICobolVar and Level88 values
					// are candidates.
					if (roots.put(v, fs[i].getName()) == null && matches(v, fs[i].getName(), vn)
							&& !containsSame(matches, v)) {
						matches.addElement(v);
					}
				}
			}
		}
		if (matches.isEmpty()) {
			// items that are not fields of their own: look among the children of the fields
			for (java.util.Iterator it = roots.keySet().iterator(); it.hasNext();) {
				Object v = it.next();
				if (v instanceof ICobolVar) {
					searchChildren((ICobolVar) v, vn, matches, 0);
				}
			}
		}
		// More than one match needs OF qualifiers to pick one.
		if (matches.size() > 1) {
			throw new DebuggerException(AMBIGUOUS_IDENTIFIER, "'" + vn.getFullName() + "'");
		}
		return matches.isEmpty() ? null : matches.elementAt(0);
	}

	private static boolean containsSame(Vector v, Object o) {
		for (int i = 0; i < v.size(); i++) {
			if (v.elementAt(i) == o) {
				return true;
			}
		}
		return false;
	}

	private static void searchChildren(ICobolVar cv, VarName vn, Vector matches, int level) {
		// The search stops 50 levels below the field.
		if (level > 50) {
			return;
		}
		Enumeration e;
		try {
			e = cv.getChildren();
		} catch (Throwable t) {
			return;
		}
		while (e != null && e.hasMoreElements()) {
			Object o = e.nextElement();
			if (!(o instanceof ICobolVar)) {
				continue;
			}
			ICobolVar c = (ICobolVar) o;
			if (matches(c, null, vn) && !containsSame(matches, c)) {
				matches.addElement(c);
			}
			searchChildren(c, vn, matches, level + 1);
		}
	}

	private static String itemName(Object v) {
		try {
			if (v instanceof ICobolVar) {
				return ((ICobolVar) v).getName();
			}
			if (v instanceof Level88) {
				return ((Level88) v).getName();
			}
		} catch (Throwable t) {
		}
		return null;
	}

	private static boolean sameName(String itemName, String fieldName, String cobolName) {
		// An item without its own name is matched by the Java name of its field.
		if (itemName != null) {
			return itemName.equalsIgnoreCase(cobolName);
		}
		return fieldName != null && fieldName.equalsIgnoreCase(DebugUtilities.getJavaName(cobolName));
	}

	/** The name matches and every OF qualifier names an ancestor, outward in order */
	private static boolean matches(Object v, String fieldName, VarName vn) {
		if (!sameName(itemName(v), fieldName, vn.getName())) {
			return false;
		}
		// Without OF qualifiers the name alone decides.
		if (!vn.hasAncestor() || vn.getNAncestors() == 0) {
			return true;
		}
		ICobolVar p = v instanceof Level88 ? ((Level88) v).getParent() : ((ICobolVar) v).getIParent();
		for (Enumeration e = vn.getAncestors(); e.hasMoreElements();) {
			String anc = e.nextElement().toString();
			// Each qualifier must be found further out than the one before; for A OF B OF C, B is
			// an ancestor of A and C is above B.
			while (p != null && !sameName(p.getName(), null, anc)) {
				p = p.getIParent();
			}
			if (p == null) {
				return false;
			}
			p = p.getIParent();
		}
		return true;
	}

	/** Applies vn's subscripts and reference modification to the item */
	private Object applyIndexes(Object v, VarName vn, int[][] idxsOut) throws DebuggerException {
		if (!(v instanceof ICobolVar)) {
			// A subscripted level 88 is resolved through intAt.
			if (v instanceof Level88 && vn.hasSubscript() && vn.getNSubscripts() > 0) {
				return ((Level88) v).intAt(evalSubscripts(vn));
			}
			return v;
		}
		ICobolVar cv = (ICobolVar) v;
		if (vn.hasSubscript() && vn.getNSubscripts() > 0) {
			int[] idxs = evalSubscripts(vn);
			int[] dims = cv.getDimensions();
			// More subscripts than dimensions is a syntax error; fewer is accepted.
			if (dims == null || dims.length < idxs.length) {
				throw new DebuggerException(SYNTAX_ERROR, "'" + vn.getFullName() + "'");
			}
			for (int i = 0; i < idxs.length; i++) {
				// Subscripts are 1-based; with 10 occurrences, 0 and 11 are refused.
				if (idxs[i] < 1 || idxs[i] > dims[i]) {
					throw new DebuggerException(INDEX_OUT_OF_BOUNDS);
				}
			}
			idxsOut[0] = idxs;
			cv = cv.intIAt(idxs);
		}
		if (vn.hasSubvalue()) {
			int start = vn.getLeftPos().evaluate(this).intValue();
			// For a 10-byte item, start 3 with length 8 ends at 3-1+8 = 10 and passes; length 9
			// reaches 11 and is refused.
			if (start < 1 || start > cv.getLength()) {
				throw new DebuggerException(INDEX_OUT_OF_BOUNDS);
			}
			if (vn.getSubLen() != null) {
				int len = vn.getSubLen().evaluate(this).intValue();
				if (len < 1 || start - 1 + len > cv.getLength()) {
					throw new DebuggerException(INDEX_OUT_OF_BOUNDS);
				}
				cv = cv.intISub(start - 1, len);
			} else {
				// Without a length the rest of the item from start is taken.
				cv = cv.intISub(start - 1);
			}
		}
		return cv;
	}

	private int[] evalSubscripts(VarName vn) throws DebuggerException {
		int[] idxs = new int[vn.getNSubscripts()];
		for (int i = 0; i < idxs.length; i++) {
			BigDecimal bd = vn.getSubscript(i).evaluate(this);
			// intValue drops any fraction, so a subscript of 2.7 selects occurrence 2.
			idxs[i] = bd.intValue();
		}
		return idxs;
	}

	/**
	 * A data item found by the debugger: the item itself (subscripts and reference modification
	 * applied) and the name it was asked by, so that monitors can read it again.
	 */
	public static class VelteraField {
		private Object var;
		private Object base;
		private VarName vn;
		private int[] idxs;

		VelteraField(Object base, VarName vn, Debugger dbg) throws DebuggerException {
			this.base = base;
			this.vn = vn;
			// A one-element array returns the evaluated subscripts beside the item.
			int[][] out = new int[1][];
			this.var = dbg.applyIndexes(base, vn, out);
			this.idxs = out[0];
		}

		public Object getVar() {
			return var;
		}

		public Class getType() {
			return var == null ? Object.class : var.getClass();
		}

		/** "(i,j)" for a subscripted item, else null */
		public String indexesToString() {
			if (idxs == null) {
				return null;
			}
			StringBuffer sb = new StringBuffer("(");
			for (int i = 0; i < idxs.length; i++) {
				sb.append(i > 0 ? "," : "").append(idxs[i]);
			}
			return sb.append(")").toString();
		}

		/**
		 * The current item: subscripts given as expressions are evaluated again in dbg's
		 * program; if that fails the item found before is kept.
		 */
		public Object refresh(Debugger dbg) {
			// Only items with subscripts or reference modification are looked up again; otherwise
			// the item found first stays.
			if (vn != null && ((vn.hasSubscript() && vn.getNSubscripts() > 0) || vn.hasSubvalue())) {
				try {
					int[][] out = new int[1][];
					var = dbg.applyIndexes(base, vn, out);
					idxs = out[0];
				} catch (Throwable t) {
				}
			}
			return var;
		}

		public String toString() {
			return var == null ? NULL_OBJECT.toString() : var.toString();
		}
	}
}
