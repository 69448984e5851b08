/*
 * Drives a debugger session from the controlling side: it turns typed command lines into
 * DebugCommand objects, sends them to the debugged program through an input thread and reads each
 * DebugResponse back from an output thread. processCommand(String) tokenizes a line with DebugTM
 * and maps the first token to a command id. A per-command parse method then builds the command
 * object, and processCommand(DebugCommand) queues it on inputThread and waits on outputThread for
 * the reply. Replies to commands that move execution refresh the shared currLine and currFile,
 * which list, show-line and the default-file rules of the parsers read later. All session state is
 * static, so one session exists per JVM, and a launch method or invokeRemote must set up the
 * process, socket and threads before any command is sent.
 */
package com.veltera.debugger;

import com.veltera.debugger.commands.ClearBreakpointCommand;
import com.veltera.debugger.commands.ClearMonitorCommand;
import com.veltera.debugger.commands.ConnectCommand;
import com.veltera.debugger.commands.ContinueCommand;
import com.veltera.debugger.commands.DebugCommand;
import com.veltera.debugger.commands.DisplayCommand;
import com.veltera.debugger.commands.EnvCommand;
import com.veltera.debugger.commands.ExitCommand;
import com.veltera.debugger.commands.GCCommand;
import com.veltera.debugger.commands.GetInfoCommand;
import com.veltera.debugger.commands.GetThreadsCommand;
import com.veltera.debugger.commands.HelpCommand;
import com.veltera.debugger.commands.JumpCommand;
import com.veltera.debugger.commands.LetCommand;
import com.veltera.debugger.commands.ListCommand;
import com.veltera.debugger.commands.LoadCommand;
import com.veltera.debugger.commands.MemoryCommand;
import com.veltera.debugger.commands.ProgramBreakpointCommand;
import com.veltera.debugger.commands.QuitCommand;
import com.veltera.debugger.commands.RunCommand;
import com.veltera.debugger.commands.SaveCommand;
import com.veltera.debugger.commands.SetBreakpointCommand;
import com.veltera.debugger.commands.SetMonitorCommand;
import com.veltera.debugger.commands.ShowLineCommand;
import com.veltera.debugger.commands.StackInfoCommand;
import com.veltera.debugger.commands.StepIntoCommand;
import com.veltera.debugger.commands.StepOutParagraphCommand;
import com.veltera.debugger.commands.StepOutProgramCommand;
import com.veltera.debugger.commands.StepOverCommand;
import com.veltera.debugger.commands.StepToCommand;
import com.veltera.debugger.commands.StringCommand;
import com.veltera.debugger.commands.SuspendCommand;
import com.veltera.debugger.commands.ThreadCommand;
import com.veltera.debugger.commands.TraceOffCommand;
import com.veltera.debugger.commands.TraceOnCommand;
import com.veltera.rts.Config;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Implements DebuggerConstants so the command ids, return codes and error ids used throughout are
 * available without qualification.
 */
public class DebuggerInvoker implements DebuggerConstants {

	public final String	rcsid = "$Id: DebuggerInvoker.java,v 1.26 2008/12/02 11:20:15 devuser Exp $";

	/**
	 * Set to true once invokeRemote has obtained the socket streams; read through
	 * isRemoteDebugging().
	 */
	private static boolean		isRemoteDebugging = false;
	/**
	 * Chosen per connection by invokeRemote. When true, commands go through a WPmanager-based
	 * protocol, a subset of commands is refused, save fetches breakpoints and monitors separately,
	 * and update reports the class name when no source file is known.
	 */
	private static boolean		isWPRemoteDebugging = false;
	/**
	 * Null until invokeRemote connects and again after exitDebug; processCommand reads every reply
	 * from it.
	 */
	private static OutputChild	outputThread;							// Thread
																		// to
																		// read
																		// the
																		// debugger
																		// responses
	private static InputChild	inputThread;							// Thread
																		// to
																		// send
																		// the
																		// debugger
																		// commands
	private static ErrorChild	errorThread;							// Thread
																		// to
																		// read
																		// standard
																		// errors
	private static Process		process;								// Debugged
																		// process
	private static Socket		dbgSocket;							// Socket for remote
	
	/**
	 * Cache of class info responses keyed by class name plus "$221", the info code requested
	 * through GetInfoCommand. invokeRemote fills it from the first response, and getInfo fills it
	 * as well and consults it before asking the debugged program.
	 */
	private static Hashtable <String,DebugResponse> debugInfos = new Hashtable <String,DebugResponse> ();
	
	/**
	 * When true, breakpoint parsing resolves the file through FileLoader.getAbsolutePath and
	 * rejects a file it cannot resolve; when false an empty path is passed to the command.
	 */
	private static boolean checkFileOfBreakpoints = true;
	
	public static void setCheckFileOfBreakpoints(boolean check) {
		checkFileOfBreakpoints = check;
	}

	static {
		// Destroys a child process started by a launch method when this JVM shuts down, so the
		// debugged program does not outlive the front end.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				if (process != null)
					process.destroy();
			}
		});
	}

	private static final String		eol	= System.getProperty("line.separator", "\n");	// Set
																						// the
																						// new
																						// line
																						// feed

	private static String mainClass;
	/**
	 * Kept across run commands: parseRun replaces it only when arguments are given, so a bare run
	 * reuses the previous ones, or null if none were ever given.
	 */
	private static String[]			programArgs;					// Program
																	// arguments
																	// (from the
																	// run
																	// command)

	private static String	lastCmdString;	// The last input from the user (saved for when "return" is pressed)
	/**
	 * Updated by update(DebugResponse) when execution stops; it is the default start of a listing
	 * and the line marked with '<' in it.
	 */
	private static int		currLine	= 1; // The last debugged line
	/**
	 * Empty until a reply or setCurrFile supplies a file; used as the default file for
	 * breakpoints, step-to, jump and listing.
	 */
	private static String	currFile	= "";// The last file loaded for debugger

	public static void setCurrFile(String cf) {
		currFile = cf;
	}

	// DebugCommand types available
	public static final DebugCommand[] standardCommands = new DebugCommand[] { new ClearBreakpointCommand(),
			new ClearMonitorCommand(), new ContinueCommand(), new DisplayCommand(), new EnvCommand(), new ExitCommand(),
			new GCCommand(), new HelpCommand(), new LetCommand(), new ListCommand(),
			new LoadCommand(), new MemoryCommand(), new ProgramBreakpointCommand(), new QuitCommand(), new RunCommand(),
			new SaveCommand(), new SetBreakpointCommand(), new SetMonitorCommand(), new ShowLineCommand(),
			new StackInfoCommand(), new StepIntoCommand(), new StepOutParagraphCommand(), new StepOutProgramCommand(),
			new StepOverCommand(), new StepToCommand(), new ThreadCommand(), new TraceOnCommand(),
			new TraceOffCommand(), new SuspendCommand(), new JumpCommand() };
	
	public static final DebugCommand[] internalCommands = new DebugCommand[] { new GetInfoCommand() };

	/**
	 * Standard commands come first and internal ones after. The combined array is handed to
	 * DebugTM, which maps the command word to an id, while help lists only the standard part.
	 */
	private static final DebugCommand[] defCommands = new DebugCommand[standardCommands.length + internalCommands.length];
	static {
	    System.arraycopy(standardCommands, 0, defCommands, 0, standardCommands.length);
	    System.arraycopy(internalCommands, 0, defCommands, standardCommands.length, internalCommands.length);
	}

	/**
	 * Main function. It starts the debug listener on the given port and
	 * runs the given class under the debugger
	 */
	public static void main(String[] argv) {
		// argv[0] is the port, argv[1] the class to run and the rest are its arguments, which is
		// the layout launchVelteRaProgram builds for the child JVM; with fewer than two arguments
		// parseInt or the array access throws.
		int portNumber = Integer.parseInt(argv[0]);
		// The debug listener is started and remote debugging activated before Debugger.init runs
		// the class with its arguments.
		Config.startDebugListener(2, portNumber, true, false);
		Debugger.activeRemoteDebugging();
		String className = argv[1];
		String[] classArguments = new String[argv.length - 2];
		if (classArguments.length > 0)
			System.arraycopy(argv, 2, classArguments, 0, classArguments.length);
		Debugger.init(className, classArguments);
	}

	/**
	 * Parses and executes a debugger command line
	 * 
	 * @param command
	 *            The command to execute
	 */
	public static DebugResponse processCommand(String command) {
		String commandString;

		// An empty line repeats the previous command. With no previous command, nothing is sent
		// and null is returned.
		if (command.equals("")) {
			if (lastCmdString == null)
				return null;
			command = lastCmdString;
		} else {
			lastCmdString = command;
		}

		// The delimiter string splits on punctuation such as ',', '(', '=', '*', ':' and the
		// double quote. The parse methods below compare tokens against '=', '*', ':' and '"', so
		// these come back as tokens of their own.
		DebugTM tm = new DebugTM(command, " ,;(:=)+*\"<>", defCommands);

		// The first token is the command word; the remaining tokens stay in tm for the parse
		// method of that command.
		commandString = tm.getToken();
		try {
			return processCommand(tm.getCommand(commandString), tm);
		} catch (DebuggerException de) {
			// Usage and syntax errors from the parse methods become an error response carrying the
			// exception's id and message, so callers of this method get a response rather than an
			// exception.
			return new DebugResponse(de.getErrorId(), de.getMessage() + eol);
		} catch (IllegalArgumentException iae) {
			// Raised by the dispatch switch for a command id that has no case there.
			return new DebugResponse(1, "Internal error: " + commandString + eol);
		}
	}

	/**
	 * Maps a command id to the method that parses the remaining tokens and sends the command,
	 * returning the reply. CMD_NULL yields null, and an id without a case throws
	 * IllegalArgumentException.
	 */
	public static DebugResponse processCommand(int cmd, DebugTM tm)  throws DebuggerException, IllegalArgumentException {
		DebugResponse result = null;

		switch (cmd) {
		case CMD_NULL: // No command
			result = null;
			break;

		case SET_BREAKPOINT_COMMAND: // Set breakpoint
			result = setBreakpoint(tm);
			break;

		case CONTINUE_COMMAND: // Continue
			result = continue0();
			break;

		case RUN_COMMAND: // Run the debugged program
			result = run(tm);
			break;

		case STEP_INTO_COMMAND: // Step into the current cobol function
			result = stepInto(tm);
			break;

		case STEP_OVER_COMMAND: // Step over the current line (debugging continues
						// into the nested functions)
			result = stepOver();
			break;

		case DISPLAY_COMMAND: // View a variable's value
			result = display(tm);
			break;

		case LET_COMMAND: // Change the content of a variable
			result = let(tm);
			break;

		case SHOW_LINE_COMMAND: // Get the current line
			result = getLine();
			break;

		case LIST_COMMAND: // List lines from the current file
			// list receives currLine and currFile, so its default range follows where execution
			// last stopped.
			result = list(tm, currLine, currFile);
			break;

		case CLEAR_BRAKPOINT_COMMAND: // Clear breakpoint
			result = clearBreakpoint(tm);
			break;

		case STEP_OUT_PARAGRAPH_COMMAND: // Step out of the current paragraph
			result = stepOutOfParagraph();
			break;

		case STEP_OUT_PROGRAM_COMMAND: // Step out of the current program
			result = stepOutOfProgram();
			break;

		case STEP_TO_COMMAND: // Step to
			result = stepToLine(tm);
			break;

		case SET_MONITOR_COMMAND: // Set monitor
			result = setMonitor(tm);
			break;

		case CLEAR_MONITOR_COMMAND: // Clear watchpoint
			result = clearMonitor(tm);
			break;

		case STACK_INFO_COMMAND: // Display stack information
			result = getStackInfo();
			break;

		case THREAD_COMMAND: // Switch between threads
			result = switchThread(tm);
			break;

		case TRACE_ON_COMMAND: // Set trace on
			result = traceOn(tm);
			break;

		case TRACE_OFF_COMMAND: // Set trace off
			result = traceOff();
			break;

		case SET_PROGRAM_BREAKPOINT_COMMAND: // Set program breakpoint
			result = setProgramBreakpoint(tm);
			break;

		case HELP_COMMAND: // Display help information
			result = help();
			break;

		case QUIT_COMMAND: // Quit application
			result = quit();
			break;

		case LOAD_COMMAND: // load previous session
			result = load(tm);
			break;

		case SAVE_COMMAND: // save current session
			result = save(tm);
			break;

		case GC_COMMAND: // run garbage collector
			result = gc();
			break;

		case MEMORY_COMMAND: // print memory information
			result = memory();
			break;

		case ENV_COMMAND: // show environment variables
			result = env(tm);
			break;

		case EXIT_COMMAND: // Exit from the debugger
			result = exit();
			break;

		case JUMP_COMMAND: // Jump to a specified line
			result = jump(tm);
			break;

		case GET_INFO_COMMAND: // Get information
			result = getInfo(tm);
			break;
		
		default:
			throw new IllegalArgumentException();
		}

		return result;
	}
	
	/**
	 * Builds the command object for an id without sending it, using the same parse methods as
	 * processCommand(int, DebugTM) for commands that take arguments; CMD_NULL gives null and an
	 * unknown id throws IllegalArgumentException.
	 */
	public static DebugCommand parseCommand(int cmd, DebugTM tm) throws DebuggerException, IllegalArgumentException {
		DebugCommand result = null;

		switch (cmd) {
		case CMD_NULL: // No command
			result = null;
			break;

		case SET_BREAKPOINT_COMMAND: // Set breakpoint
			result = parseSetBreakpoint(tm);
			break;

		case CONTINUE_COMMAND: // Continue
			result = new ContinueCommand();
			break;

		case RUN_COMMAND: // Run the debugged program
			result = parseRun(tm);
			break;

		case STEP_INTO_COMMAND: // Step into the current cobol function
			result = new StepIntoCommand();
			break;

		case STEP_OVER_COMMAND: // Step over the current line (debugging continues
						// into the nested functions)
			result = new StepOverCommand();
			break;

		case DISPLAY_COMMAND: // View a variable's value
			result = parseDisplay(tm);
			break;

		case LET_COMMAND: // Change the content of a variable
			result = parseLet(tm);
			break;

		case SHOW_LINE_COMMAND: // Get the current line
			result = new ShowLineCommand();
			break;

		case LIST_COMMAND: // List lines from the current file
			result = parseList(tm, currLine);
			break;

		case CLEAR_BRAKPOINT_COMMAND: // Clear breakpoint
			result = parseClearBreakpoint(tm);
			break;

		case STEP_OUT_PARAGRAPH_COMMAND: // Step out of the current paragraph
			result = new StepOutParagraphCommand();
			break;

		case STEP_OUT_PROGRAM_COMMAND: // Step out of the current program
			result = new StepOutProgramCommand();
			break;

		case STEP_TO_COMMAND: // Step to
			result = parseStepToLine(tm);
			break;

		case SET_MONITOR_COMMAND: // Set monitor
			result = parseSetMonitor(tm);
			break;

		case CLEAR_MONITOR_COMMAND: // Clear watchpoint
			result = parseClearMonitor(tm);
			break;

		case STACK_INFO_COMMAND: // Get stack information
			result = new StackInfoCommand();
			break;

		case THREAD_COMMAND: // Switch between threads
			result = parseSwitchThread(tm);
			break;

		case TRACE_ON_COMMAND: // Set trace on
			result = parseTraceOn(tm);
			break;

		case TRACE_OFF_COMMAND: // Set trace off
			result = new TraceOffCommand();
			break;

		case SET_PROGRAM_BREAKPOINT_COMMAND: // Set program breakpoint
			result = parseSetProgramBreakpoint(tm);
			break;

		case HELP_COMMAND: // Display help information
			result = new HelpCommand();
			break;

		case QUIT_COMMAND: // Quit application
			result = new QuitCommand();
			break;

		case LOAD_COMMAND: // load previous session
			result = parseLoad(tm);
			break;

		case SAVE_COMMAND: // save current session
			result = new SaveCommand();
			break;

		case GC_COMMAND: // run garbage collector
			result = new GCCommand();
			break;

		case MEMORY_COMMAND: // print memory information
			result = new MemoryCommand();
			break;

		case ENV_COMMAND: // show environment variables
			result = parseEnv(tm);
			break;

		case EXIT_COMMAND: // Exit from the debugger
			result = new ExitCommand();
			break;

		case JUMP_COMMAND: // Jump to a specified line
			result = parseJump(tm);
			break;

		case GET_INFO_COMMAND: // Get information
			result = new GetInfoCommand();
			break;
		
		default:
			throw new IllegalArgumentException();
		}

		return result;
	}
	
	/**
	 * Applies update(DebugResponse) only to replies of commands that can move execution to a new
	 * line: continue, run, the step commands, suspend, jump, and a thread switch but not a thread
	 * listing. Display, breakpoint and other commands leave currLine and currFile alone, and a
	 * null reply passes through as null.
	 */
	private static DebugResponse update(DebugCommand cmd, DebugResponse resp) {
	    if (resp == null)
	        return null;
	    switch (cmd.getId())  {
	    case CONTINUE_COMMAND:
	    case RUN_COMMAND:
	    case STEP_INTO_COMMAND:
	    case STEP_OVER_COMMAND:
	    case STEP_OUT_PARAGRAPH_COMMAND:
	    case STEP_OUT_PROGRAM_COMMAND:
	    case STEP_TO_COMMAND:
	    case SUSPEND_COMMAND:
	    case JUMP_COMMAND:
	        update(resp);
	        break;
	    case THREAD_COMMAND:
	        if (!((ThreadCommand)cmd).isListing())
	            update(resp);
	        break;
	    }
	    return resp;
	}

	private static void update(DebugResponse resp) {
		int rc = resp.getReturnCode();
		// Only a successful stop, a breakpoint hit or a monitor change moves currLine and currFile
		// and appends the new location to the message; any other return code leaves both the
		// message and the position untouched.
		if (rc == SUCCESS || rc == BREAKPOINT_HIT || rc == MONITOR_CHANGE) {
		    currLine = resp.getLine();
		    currFile = resp.getLastFile();
		    StringBuffer msg = new StringBuffer(resp.getMessage());
		    if (rc == MONITOR_CHANGE) {
		        // For a monitor change the old location is put first, so the message reads "+ at
		        // line=40 file=a.cbl", the old source line, the change text, and then the new
		        // location.
		        msg.insert(0, "+ at " + showLine(resp.getOldLine(), resp.getOldFile()));
		    }
		    // without a source file the remote debugger reports the class name
		    if (isWPRemoteDebugging && currFile != null && currFile.length() == 0 && resp != null
		            && resp.getInfo() != null) {
		        // This branch prints the class name from the response info in place of a file and
		        // adds no source text, since there is no file for showLine to read.
		        msg.append(" line=" + currLine + " file=" + resp.getInfo().getClassName() + eol);
		    } else {
		        msg.append(showLine(currLine, currFile));
		    }
			resp.setMessage(msg.toString());
		}
	}

	/**
	 * Runs the garbage collector
	 */
	private static DebugResponse gc() {
		return processCommand(new GCCommand());
	}

	private static DebugResponse memory() {
		return processCommand(new MemoryCommand());
	}
	
	/**
	 * The first token starts the key and every remaining piece returned by getAllToken is
	 * appended, so a key that the delimiter set split apart is reassembled; a missing key raises
	 * the usage text.
	 */
	private static DebugCommand parseEnv(DebugTM tm) throws DebuggerException {
		String tk = tm.getToken(); // keyword
		if (tk == null)
			throw new DebuggerException(EnvCommand.USAGE);
		String key = tk;
		tk = tm.getAllToken();
		while (tk != null) {
			key += tk;
			tk = tm.getAllToken();
		}
		return new EnvCommand(key);
	}
	
	private static DebugResponse env(DebugTM tm) throws DebuggerException {
		return processCommand(parseEnv(tm));
	}

	/**
	 * "-l" asks for the thread list through a ThreadCommand with no name; any other token names
	 * the thread to switch to, and further tokens are ignored.
	 */
	private static DebugCommand parseSwitchThread(DebugTM tm) throws DebuggerException{
		String tk = tm.getToken(); // keyword
		if (tk == null)
			throw new DebuggerException(ThreadCommand.USAGE);
		String newThread = tk;
		if (newThread.equalsIgnoreCase("-l")) {
			return new ThreadCommand();
		}
		// Switch between threads
		return new ThreadCommand(newThread);

	}
	
	/**
	 * Switches a thread
	 */
	private static DebugResponse switchThread(DebugTM tm) throws DebuggerException {
		ThreadCommand tc = (ThreadCommand) parseSwitchThread(tm);
		return processCommand(tc);
	}

	private static DebugCommand parseLoad(DebugTM tm) {
		// Without a file name the session file defaults to the main class name plus ".isd";
		// mainClass is the program of the session (set by invokeRemote).
		String filename = mainClass + ".isd";

		// The file name is rebuilt from every remaining piece and trimmed, so a name the tokenizer
		// split at ':' or another delimiter, such as a drive-letter path, arrives whole.
		String tk = tm.getAllToken(); // first part of the filename
		if (tk != null) {
			StringBuffer sb = new StringBuffer(tk);
			while ((tk = tm.getAllToken()) != null) {
				sb.append(tk); // rest of the filename
			}
			filename = sb.toString().trim();
		}
		return new LoadCommand(filename);
	}
	
	/**
	 * Replays a session file. Each stored breakpoint and then each stored monitor is a command
	 * line run through processCommand(String), so they are re-sent to the debugged program in that
	 * order.
	 */
	private static DebugResponse load(DebugTM tm) {
		DebugResponse resp = null;
		Breakpoint[] bps = null;
		Watch[] ws = null;
		
		LoadCommand lc = (LoadCommand)parseLoad(tm);
		FileInputStream is = null;
		try {
			is = new FileInputStream(lc.getFilename());
			SessionProperties props = new SessionProperties();
			props.load(is);
			Enumeration keys = props.breakpointKeys();
			while (keys.hasMoreElements()) {
				resp = processCommand(props.getProperty(keys.nextElement().
						toString()));
				// Only the last non-null breakpoint array returned by the replayed commands is
				// kept and attached to the final response.
				if (resp != null && resp.getBreakpoints() != null)
					bps = resp.getBreakpoints();
			}
			Enumeration keys1 = props.monitorKeys();
			while (keys1.hasMoreElements()) {
				resp = processCommand(props.getProperty(keys1.nextElement().
						toString()));
				if (resp != null && resp.getMonitors() != null)
					ws = resp.getMonitors();
			}
		} catch (IOException e) {
			return new DebugResponse(FILE_NOT_FOUND, "- file '" +
					lc.getFilename() + "' not found" + eol);
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
				}
		}
		String msg = "+ loaded information from '" + lc.getFilename() + "'" + eol;
		// The replay responses are discarded in favour of one summary response tagged LOAD_COMMAND
		// that carries the collected breakpoint and monitor arrays.
		resp = new DebugResponse(0, msg, LOAD_COMMAND);
		resp.setBreakpoints(bps);
		resp.setMonitors(ws);
		return resp;
	}

	/**
	 * Collects the current breakpoints and monitors from the debugged program and writes them with
	 * save(String, Breakpoint[], Watch[]). The file name defaults to mainClass plus ".isd", the
	 * same default parseLoad uses.
	 */
	private static DebugResponse save(DebugTM tm) {
		String filename = mainClass + ".isd";

		String tk = tm.getAllToken(); // filename
		if (tk != null) {
			StringBuffer sb = new StringBuffer(tk);
			while ((tk = tm.getAllToken()) != null) {
				sb.append(tk); // rest of the filename
			}
			filename = sb.toString().trim();
		}
		Breakpoint[] bps = null;
		Watch[] wts = null;
		boolean ok;
		// In WP mode the list forms of set-breakpoint and set-monitor fetch the two arrays in two
		// round trips; otherwise one SaveCommand returns both. If any reply is null, nothing is
		// written and an error response with code 1 and an empty message is returned.
		if (isWPRemoteDebugging ){
			DebugResponse resp1 = processCommand(new SetBreakpointCommand());
			DebugResponse resp2 = processCommand(new SetMonitorCommand());
			ok = resp1 != null && resp2 != null ;
			if (ok) {
			   bps = resp1.getBreakpoints(); 
			   wts = resp2.getMonitors(); 
			}
		}else{
			DebugResponse resp = processCommand(new SaveCommand());
			ok = resp != null;
			if (ok) {
			    bps = resp.getBreakpoints();
			    wts = resp.getMonitors();
			}    
		}
		if (ok) {
			// A write failure is reported as a missing file, the same way load reports a read
			// failure.
			if (!save(filename, bps, wts)) {
				return new DebugResponse(FILE_NOT_FOUND,
						"- file '" + filename + "' not found" + eol);
			}	
			return new DebugResponse(0, "+ saved information in '"
					+ filename + "'" + eol, 23);
		}	
		return new DebugResponse(1, "");
	}

	private static DebugCommand parseStepToLine(DebugTM tm) throws DebuggerException {
		int lineNo;
		String tk = tm.getToken(); // line number
		if (tk == null) {
			throw new DebuggerException(StepToCommand.USAGE);
		}
		lineNo = 0;
		try {
			lineNo = Integer.parseInt(tk);
		} catch (NumberFormatException e) {
		}

		String filename = currFile;
		tk = tm.getToken(); // filename
		if (tk != null) {
			filename = parseFilename(tk, tm);
		}

		tk = tm.getToken();
		int fileIndex = -1;
		if (tk != null && tk.equals("-fi")) {
			try {
				fileIndex = Integer.parseInt(tm.getToken());
			} catch (Exception ex) {
			}
		}

		return new StepToCommand(lineNo, filename, fileIndex);	
	}

	/**
	 * Reassembles a file name the tokenizer split. A lone '"' starts a quoted name, whose pieces
	 * up to the closing quote are concatenated. Otherwise a following ':' token is taken as a
	 * drive separator, so "c", ":", "\work\a.cbl" become "c:\work\a.cbl". A token that does not
	 * fit is pushed back with ungetToken so that the caller reads it next.
	 */
	private static String parseFilename(String tk, DebugTM tm) {
		String file = tk;
		if (file.equals("\"")) {
			file = "";
			tk = tm.getAllToken();
			while (tk != null && !tk.equals("\"")) {
				file += tk;
				tk = tm.getAllToken();
			}
		} else {
			tk = tm.getToken();
			if (tk != null) { // windows (c:\cygwin\home\...)
				if (tk.equals(":")) {
					file += tk;
					tk = tm.getToken();
					if (tk != null) {
						file += tk;
					} else {

						tm.ungetToken();
					}

				} else {
					tm.ungetToken();
				}
			}
		}
		return file;
	}
	
	/**
	 * Runs up to the specified line
	 */
	private static DebugResponse stepToLine(DebugTM tm) throws DebuggerException {
		return processCommand(parseStepToLine(tm));

	}
	
	
	/**
	 * Parses what follows "when" in a conditional breakpoint into a SetMonitorCommand carrying the
	 * breakpoint's enabled flag. Accepted forms are "-env KEY[*PART...] CONDITION" and "[-c CLASS]
	 * [-x|-e] VAR [prop NAME] CONDITION". A Condition of type ALWAYS or NEVER is rejected with the
	 * set-breakpoint usage text.
	 */
	private static SetMonitorCommand parseBreakpointCondition(DebugTM tm, boolean enabled)  throws DebuggerException {
		SetMonitorCommand monCmd = null;
		
		VarName varname = null;
		Condition cond = null;
		String envProp = null, propName = null, cls = null;
		boolean hex = false;
		String tk = tm.getToken();
		if (tk == null) {
			throw new DebuggerException(SetMonitorCommand.USAGE);
		}
		if (tk.equalsIgnoreCase("-env")) {
			tk = tm.getToken();
			if (tk == null)
				throw new DebuggerException(SYNTAX_ERROR);
			envProp = tk;
			tk = tm.getAllToken();
			// Pieces joined by '*' are appended in pairs, so the tokens "PATH", "*", "X" give the
			// key "PATH*X"; the loop ends at the first piece that is not '*'.
			while (tk != null && tk.equals("*")) {
				envProp += tk;
				tk = tm.getAllToken();
				if (tk != null)
					envProp += tk;
				tk = tm.getAllToken();
			}
			tk = tm.getToken();
		} else {
			if (tk.equalsIgnoreCase("-c")) {
				cls = tm.getToken();
				if (cls == null)
					throw new DebuggerException(SYNTAX_ERROR);
				tk = tm.getToken();
				if (tk == null)
					throw new DebuggerException(SYNTAX_ERROR);
			}		
			// Both -x and -e set the hex flag, which is also passed to Condition; a property
			// ("prop") is refused in hex mode.
			if (tk.equalsIgnoreCase("-x") || tk.equalsIgnoreCase("-e")) {
				tk = tm.getToken();
				if (tk == null)
					throw new DebuggerException(SYNTAX_ERROR);
				hex = true;
			}
		
			// VarName reads the variable name from tm itself, so the token already taken has to be
			// pushed back first.
			tm.ungetToken(); // put the last unprocessed token back in the
								// queue
			varname = new VarName(tm);
			tk = tm.getToken(); // keyword "prop" (optional)
			if (tk != null
					&& (tk.equalsIgnoreCase("prop") || tk
							.equalsIgnoreCase("property"))) {
				if (hex)
					throw new DebuggerException(SYNTAX_ERROR);
				propName = tm.getToken();
				if (propName == null) {
					throw new DebuggerException(SYNTAX_ERROR);
				}
				tk = tm.getToken();
			}
		}
		// The token that follows the variable or property is handed back so that Condition starts
		// parsing from it.
		tm.ungetToken(); // put the last unprocessed token back in the
							// queue
		cond = new Condition(tm, hex);
		if (cond.getType() == Condition.ALWAYS || cond.getType() == Condition.NEVER) {
			throw new DebuggerException(SetBreakpointCommand.USAGE);
		}
		if (envProp != null) {
			monCmd = new SetMonitorCommand(envProp, cond, enabled);
		} else if (propName != null) {
			monCmd = new SetMonitorCommand(varname, cls, propName, cond, enabled);
		} else {
			monCmd = new SetMonitorCommand(varname, cls, hex, cond, enabled);
		}
		return monCmd;
	}
	
	private static DebugCommand parseSetBreakpoint(DebugTM tm) throws DebuggerException{
		

		int s = tm.countTokens();
		if (s < 1)
			throw new DebuggerException(SetBreakpointCommand.USAGE);

		String tk = tm.getToken();
		if (tk == null) {
			throw new DebuggerException(SetBreakpointCommand.USAGE);
		}
		// switch
		if (tk.equalsIgnoreCase("-l"))// List
			return new SetBreakpointCommand();
		boolean enabled = true;
		if (tk.equalsIgnoreCase("-d")) {// Disabled
			enabled = false;
			tk = tm.getToken(); // linenumber
			if (tk == null) {
				throw new DebuggerException(SetBreakpointCommand.USAGE);
			}
		}

		SetMonitorCommand monCmd = null;
		int lineNo = 0;
		String paragraph = "";
		try {
			// line number
			lineNo = Integer.parseInt(tk);
		} catch (NumberFormatException e) { // paragraph
			paragraph = tk;
		}
		int fileIndex = -1;
		String progName = null;
		String file = currFile;
		tk = tm.getToken(); // filename
		if (tk != null) {
			// A "when" right after the line or paragraph keeps the file at currFile and attaches a
			// condition.
			if (tk.equalsIgnoreCase("when")) {
				// conditional breakpoint
				
				monCmd = parseBreakpointCondition(tm, enabled);
			} else {
				file = parseFilename(tk, tm);
				tk = tm.getToken();
				if (tk != null) {
					if (tk.equals("-fi")) { // fileindex
						try {
							fileIndex = Integer.parseInt(tm.getToken());
						} catch (Exception ex) {
							throw new DebuggerException(SYNTAX_ERROR);
						}
						tk = tm.getToken();
						if (tk != null) {
							// conditional breakpoint
							if (tk.equalsIgnoreCase("when")) {
								
								monCmd = parseBreakpointCondition(tm, enabled);
							} else { // progname
								progName = tk;
							}
						}
					} else { // conditional breakpoint
						if (tk.equalsIgnoreCase("when")) {
							monCmd = parseBreakpointCondition(tm, enabled);
						} else { // progname
							progName = tk;
						}
					}
				}
			}
		}
		// A "when" may also follow the program name; this check is skipped if a condition was
		// already parsed.
		if (monCmd == null) { // conditional breakpoint
			tk = tm.getToken();
			if (tk != null && tk.equalsIgnoreCase("when")) {
				
				monCmd = parseBreakpointCondition(tm, enabled);
			}
		}

		String path = "";
		// The absolute path is resolved only while file checking is on; an unresolvable file
		// aborts with NO_SUCH_FILE before anything is sent.
		if (checkFileOfBreakpoints) {
			path = FileLoader.getAbsolutePath(file);
			if (path == null)
				throw new DebuggerException(NO_SUCH_FILE, "'" + file + "'");
		}
		if (lineNo != 0) {
			return new SetBreakpointCommand(lineNo, file, fileIndex, progName, enabled, path, monCmd);
		} else {
			return new SetBreakpointCommand(paragraph, file, fileIndex, progName, enabled, path, monCmd);
		}
	}

	/**
	 * A non-numeric target makes a paragraph jump and ignores the rest of the line. A numeric
	 * target takes an optional file, defaulting to currFile, and "-fi N", where an unparsable
	 * index is a syntax error. Unlike breakpoints, the file is not checked through FileLoader.
	 */
	private static DebugCommand parseJump(DebugTM tm) throws DebuggerException{


		int s = tm.countTokens();
		if (s < 1)
			throw new DebuggerException(JumpCommand.USAGE);

		String tk = tm.getToken();
		if (tk == null) {
			throw new DebuggerException(JumpCommand.USAGE);
		}

		int lineNo = 0;
		String paragraph = "";
		try {
			// line number
			lineNo = Integer.parseInt(tk);
		} catch (NumberFormatException e) { // paragraph
		    paragraph = tk;
		    return new JumpCommand(paragraph);
		}

		int fileIndex = -1;		
		String file = currFile;
		tk = tm.getToken(); // filename
		if (tk != null) {
			file = parseFilename(tk, tm);
			tk = tm.getToken();
			if (tk != null) {
				if (tk.equals("-fi")) { // fileindex
					try {
						fileIndex = Integer.parseInt(tm.getToken());
					} catch (Exception ex) {
						throw new DebuggerException(SYNTAX_ERROR);
					}
				}
			}
		}
		return new JumpCommand(lineNo, file, fileIndex);
	}


	/**
	 * Sets a new breakpoint
	 */
	private static DebugResponse setBreakpoint(DebugTM tm) throws DebuggerException{
		return processCommand(parseSetBreakpoint(tm));	
	}
	
	private static DebugResponse jump(DebugTM tm) throws DebuggerException{
		return processCommand(parseJump(tm));	
	}
	
	/**
	 * "-a" clears every breakpoint. Otherwise the layout is "LINE|PARAGRAPH [FILE] [-fi N PROG |
	 * PROG]". After "-fi" the index is read and the next token is taken as the program name; an
	 * unparsable index is ignored and stays -1.
	 */
	private static DebugCommand parseClearBreakpoint(DebugTM tm) throws DebuggerException {
		int s = tm.countTokens();
		if (s < 1)
			throw new DebuggerException(ClearBreakpointCommand.USAGE);

		int lineNo = 0;
		String paragraph = "";
		String tk = tm.getToken();
		if (tk.equalsIgnoreCase("-a"))  {// remove ALL
			return new ClearBreakpointCommand();
		}
		try {
			lineNo = Integer.parseInt(tk);
		} catch (NumberFormatException e) {
			paragraph = tk;
		}

		String file = currFile;
		tk = tm.getToken();
		if (tk != null)
			file = parseFilename(tk, tm);
		String progName = null;
		int fileIndex = -1;
		tk = tm.getToken();
		if (tk != null) {
			if (tk.equals("-fi")) {
				try {
					fileIndex = Integer.parseInt(tm.getToken());
				} catch (Exception ex) {
				}
				progName = tm.getToken();
			} else
				progName = tk;
		}

		// Only the paragraph form resolves and checks the file path; the line form passes a null
		// path.
		if (lineNo == 0) {
			String path = "";
			if (checkFileOfBreakpoints) {
				path = FileLoader.getAbsolutePath(file);
				if (path == null)
					throw new DebuggerException(NO_SUCH_FILE, "'" + file + "'");
			}
			return new ClearBreakpointCommand(paragraph, file, fileIndex, progName, path);
		} else {
			return new ClearBreakpointCommand(lineNo, file, fileIndex, progName, null);
		}

	}
	
	
	/**
	 * Removes or disables a breakpoint
	 */
	private static DebugResponse clearBreakpoint(DebugTM tm) throws DebuggerException {
		return processCommand(parseClearBreakpoint(tm));
	}

	/**
	 * Reads an info code and a class name from the tokens. A missing or non-numeric code leaves 0,
	 * and the class is null when no token follows.
	 */
	private static DebugResponse getInfo(DebugTM tm) {
 		int code = 0;
		try {
			code = Integer.parseInt(tm.getToken());
		} catch (Exception ex) { // info code
		}
		String cls = tm.getToken(); // class name
		return processCommand(new GetInfoCommand(code, cls));
	}

	/**
	 * Options are tried in a fixed order: "-classversion" alone, "-env KEY", then "-tree", then
	 * "-x" or "-e", then the variable, then "prop NAME". Example: "-x WS-COUNT" displays WS-COUNT
	 * in hex.
	 */
	private static DebugCommand parseDisplay(DebugTM tm) throws DebuggerException {

		String tk = tm.getToken();
		if (tk == null) {
			throw new DebuggerException(DisplayCommand.USAGE);
		}
		if (tk.equalsIgnoreCase("-classversion")) {
			return new DisplayCommand();
		}
		if (tk.equals("-env")) {
			String key = tm.getToken();
			if (key == null)
				throw new DebuggerException(DisplayCommand.USAGE);
			tk = tm.getAllToken();
			while (tk != null) {
				key += tk;
				tk = tm.getAllToken();
			}
			return new DisplayCommand(key);
		}

		boolean tree = false;
		if (tk.equalsIgnoreCase("-tree")) {
			tree = true;
			tk = tm.getToken();
			if (tk == null)
				throw new DebuggerException(DisplayCommand.USAGE);
		}

		boolean hex = false;
		if (tk.equalsIgnoreCase("-x") || tk.equalsIgnoreCase("-e")) {
			hex = true;
			tk = tm.getToken(); // varname
			if (tk == null)
				throw new DebuggerException(DisplayCommand.USAGE);
		}
		VarName varname = null;
		tm.ungetToken(); // put the last unprocessed token back in the
							// queue
		varname = new VarName(tm);
		if (tree) {
			// A tree display takes a plain variable and ends parsing here; a name with a subvalue
			// is a syntax error.
			if (varname.hasSubvalue()) {
				throw new DebuggerException(SYNTAX_ERROR);
			} else {
				return new DisplayCommand(varname, hex, true);
			}
		}

		tk = tm.getToken();
		String propName = null;
		if (tk != null
				&& (tk.equalsIgnoreCase("prop") || tk
						.equalsIgnoreCase("property"))) { // property
			// "prop" needs a following property name and is not allowed together with -x or -e.
			if (hex
					|| ((propName = tm.getToken()) == null)) {
				throw new DebuggerException(SYNTAX_ERROR);
			}
		}
			
		if (propName != null)
			return new DisplayCommand(varname, propName);

		return new DisplayCommand(varname, hex);

	}
	
	
	
	
	/**
	 * Displays the value of the parameter
	 */
	private static DebugResponse display(DebugTM tm) throws DebuggerException{
		return processCommand(parseDisplay(tm));
	}
	
	
	/**
	 * Accepts "-l" to list the monitors; otherwise "[-d] -env KEY[*PART...] [when CONDITION]" or
	 * "[-d] [-c CLASS] [-x|-e] VAR [prop NAME] [when CONDITION]". Unlike a breakpoint condition,
	 * the condition here is optional, and getCondition does not check its type.
	 */
	private static DebugCommand parseSetMonitor(DebugTM tm) throws DebuggerException{
		
		String tk = tm.getToken();
		if (tk == null) {
			throw new DebuggerException(SetMonitorCommand.USAGE);
		}
		String cls = null;
		// List watch
		if (tk.equalsIgnoreCase("-l"))
			return new SetMonitorCommand();
		boolean enabled = true;
		if (tk.equalsIgnoreCase("-d")) {// Disabled
			enabled = false;
			tk = tm.getToken();
			if (tk == null) {
				throw new DebuggerException(SetMonitorCommand.USAGE);
			}
		}
		if (tk.equalsIgnoreCase("-env")) {
			String key = tm.getToken();
			if (key == null)
				throw new DebuggerException(SYNTAX_ERROR);
			tk = tm.getAllToken();
			while (tk != null && tk.equals("*")) {
				key += tk;
				tk = tm.getAllToken();
				if (tk != null)
					key += tk;
				tk = tm.getAllToken();
			}
			// The next token goes to getCondition; anything other than "when" or the end of the
			// line is a syntax error.
			Condition cond = getCondition(tm.getToken(), tm, false);
			return new SetMonitorCommand(key, cond, enabled);
		}
		if (tk.equalsIgnoreCase("-c")) {
			cls = tm.getToken();
			if (cls == null)
				throw new DebuggerException(SYNTAX_ERROR);
			tk = tm.getToken();
			if (tk == null)
				throw new DebuggerException(SYNTAX_ERROR);
		}		
		boolean hex = false;
		if (tk.equalsIgnoreCase("-x") || tk.equalsIgnoreCase("-e")) {
			tk = tm.getToken();
			if (tk == null)
				throw new DebuggerException(SYNTAX_ERROR);
			hex = true;
		}
		VarName varname = null;
		tm.ungetToken(); // put the last unprocessed token back in the
							// queue
		varname = new VarName(tm);
		String propName = null;
		tk = tm.getToken(); // keyword "prop" (optional)
		if (tk != null
			&& (tk.equalsIgnoreCase("prop") || tk
							.equalsIgnoreCase("property"))) {
			if (hex)
				throw new DebuggerException(SYNTAX_ERROR);
			propName = tm.getToken();
			if (propName == null) {
				throw new DebuggerException(SYNTAX_ERROR);
			}
			tk = tm.getToken(); // keyword "when"
		}
					
		Condition cond = getCondition(tk, tm, hex);
		if (propName != null)
			return new SetMonitorCommand(varname, cls, propName, cond, enabled);
		return new SetMonitorCommand(varname, cls, hex, cond, enabled);
	}
	
	/**
	 * Sets a new watchpoint
	 */
	private static DebugResponse setMonitor(DebugTM tm) throws DebuggerException {
		return processCommand(parseSetMonitor(tm));
	}
	
	/**
	 * A null token means no condition and yields null. Any other token must be "when", after which
	 * Condition parses the rest of tm with the given hex flag.
	 */
	private static Condition getCondition(String tk, DebugTM tm, boolean hex) throws DebuggerException {
		Condition cond = null;
		if (tk != null) { // keyword "when"
			// Get the condition
			if (!tk.equalsIgnoreCase("when"))
				throw new DebuggerException(SYNTAX_ERROR);
			cond = new Condition(tm, hex);
		}
		return cond;
	}
	

	
	/**
	 * "-a" clears every monitor; "-env" joins all remaining pieces into the key without the '*'
	 * pairing used when setting one; otherwise the form is "[-c CLASS] VAR [prop NAME]".
	 */
	private static DebugCommand parseClearMonitor(DebugTM tm) throws DebuggerException{

		String cls = null;
		String tk = tm.getToken();

		if (tk == null)
			throw new DebuggerException(ClearMonitorCommand.USAGE);
		if (tk.equalsIgnoreCase("-a")) // remove ALL
			return new ClearMonitorCommand();

		if (tk.equalsIgnoreCase("-env")) {
			String key = tm.getToken();
			if (key == null)
				throw new DebuggerException(SYNTAX_ERROR);
			tk = tm.getAllToken();
			while (tk != null) {
				key += tk;
				tk = tm.getAllToken();
			}
			return new ClearMonitorCommand(key);
		}
		if (tk.equalsIgnoreCase("-c")) {
			cls = tm.getToken(); // class name
			if (cls == null)
				throw new DebuggerException(SYNTAX_ERROR);
			tk = tm.getToken();
			if (tk == null)
				throw new DebuggerException(SYNTAX_ERROR);
		}
		
		VarName varname = null;
		tm.ungetToken(); // put the last unprocessed token back in the
							// queue
		varname = new VarName(tm);
		tk = tm.getToken();
		String propName = null;
		if (tk != null
				&& (tk.equalsIgnoreCase("prop") || tk
						.equalsIgnoreCase("property"))) { // property
			propName = tm.getToken();
			if (propName == null) {
				throw new DebuggerException(SYNTAX_ERROR);
			}
		}
		return new ClearMonitorCommand(varname, cls, propName);
	}
	
	/**
	 * Removes a watchpoint
	 */
	private static DebugResponse clearMonitor(DebugTM tm) throws DebuggerException {
		return processCommand(parseClearMonitor(tm));
	}
	
	/**
	 * Everything before the '=' token forms the key and everything after it the value. A line with
	 * no '=' raises the usage text, and an empty value is sent as a single space. Example: the
	 * pieces "TMP", "=", "/work" give key TMP and value "/work".
	 */
	private static DebugCommand parseLetEnv(DebugTM tm) throws DebuggerException {
		String tk = tm.getToken(); // keyword
		if (tk == null)
			throw new DebuggerException(LetCommand.USAGE);
		String key = tk;
		tk = tm.getAllToken();
		while (tk != null && !tk.equals("=")) {
			key += tk;
			tk = tm.getAllToken();
		}
		String value;
		if (tk == null) 
			throw new DebuggerException(LetCommand.USAGE);
		tk = tm.getAllToken(); // first part of the strvalue
		if (tk == null)
			value = " "; // an empty value
		else {
			StringBuffer sb = new StringBuffer(tk);
			while ((tk = tm.getAllToken()) != null) {
				sb.append(tk); // rest of the strvalue
			}
			value = sb.toString();
		}
		return new LetCommand(key, value);
	
	}
	/**
	 * Parses "[-x|-e] VAR [prop NAME] = VALUE", or "-env KEY = VALUE" through parseLetEnv. The
	 * value is the concatenation of all remaining pieces from getAllToken, and an empty value is
	 * sent as a single space.
	 */
	private static DebugCommand parseLet(DebugTM tm) throws DebuggerException {
		// parse
		String value;
		boolean hex = false;

		String tk = tm.getToken(); // keyword
		if (tk == null)
			throw new DebuggerException(LetCommand.USAGE);
		
		if (tk.equalsIgnoreCase("-env")) {
			return parseLetEnv(tm);
		}

		if (tk.equalsIgnoreCase("-x") || tk.equalsIgnoreCase("-e")) {
			hex = true;
			tk = tm.getToken(); // varname
			if (tk == null)
				throw new DebuggerException(LetCommand.USAGE);
		}
		VarName varname = null;
		tm.ungetToken(); // put the last unprocessed token back in the queue
		varname = new VarName(tm);

		tk = tm.getToken(); // keyword "prop" (optional)
		String propName = null;
		if (tk != null
				&& (tk.equalsIgnoreCase("prop") || tk.equalsIgnoreCase("property"))) { // property
			if (hex)
				throw new DebuggerException(SYNTAX_ERROR);
			propName = tm.getToken();
			if (propName == null) {
				throw new DebuggerException(SYNTAX_ERROR);
			}
			tk = tm.getToken(); // equal sign
		}

		// The '=' is required after the variable or property name; without it the usage text is
		// raised rather than a syntax error.
		if (tk == null || !tk.equals("=")) // '='
			throw new DebuggerException(LetCommand.USAGE);

		tk = tm.getAllToken(); // first part of the strvalue
		if (tk == null)
			value = " "; // an empty value
		else {
			StringBuffer sb = new StringBuffer(tk);
			while ((tk = tm.getAllToken()) != null) {
				sb.append(tk); // rest of the strvalue
			}
			value = sb.toString();
		}
		if (propName != null)
			return new LetCommand(varname, propName, value);
		return new LetCommand(varname, hex, value);

	}
	
	/**
	 * Changes the value of a variable, a property or an environment entry
	 */
	private static DebugResponse let(DebugTM tm) throws DebuggerException {
		return processCommand(parseLet(tm));
	}
	
	 

	/**
	 * Prints the help for all the debugger commands
	 */
	private static DebugResponse help() {
		// Only standardCommands are listed, so the internal GetInfoCommand does not appear; each
		// line is the command's id string followed by its short description.
		StringBuffer ret = new StringBuffer();
		for (int i = 0; i < standardCommands.length; i++) {
			ret.append(standardCommands[i].getStringId() + standardCommands[i].getShortDescription() + eol);
		}

		return new DebugResponse(0, ret.toString());
	}

	/**
	 * Arguments typed after the command replace the stored programArgs: the pieces are rejoined
	 * and split again by StringTokenizer on whitespace only. Without arguments the previous
	 * programArgs are reused.
	 */
	private static DebugCommand parseRun(DebugTM tm) {
		if (tm.countAllTokens() > 0) { // new arguments
			StringBuffer buf = new StringBuffer();
			
			String tk = tm.getAllToken();
			while (tk != null) {
				buf.append(tk);
				tk = tm.getAllToken();
			}
			StringTokenizer stn = new StringTokenizer(buf.toString());
			programArgs = new String[stn.countTokens()];
			int i = 0;
			while (stn.hasMoreTokens()) {
				programArgs[i++] = stn.nextToken();
			}
		}
		return new RunCommand(programArgs);
	}

	private static DebugResponse run(DebugTM tm) {
		return processCommand(parseRun(tm));
	}

	/**
	 * Parses "[-d] PROGRAM", where "-d" creates the breakpoint disabled; tokens after the program
	 * name are ignored.
	 */
	private static DebugCommand parseSetProgramBreakpoint(DebugTM tm)
			throws DebuggerException {
		String prog;
		String tk = tm.getToken(); // program name

		if (tk == null)
			throw new DebuggerException(ProgramBreakpointCommand.USAGE);

		boolean enabled = true;
		if (tk.equalsIgnoreCase("-d")) { // disabled breakpoint
			enabled = false;
			tk = tm.getToken();
			if (tk == null)
				throw new DebuggerException(ProgramBreakpointCommand.USAGE);
		}
		prog = tk;

		return new ProgramBreakpointCommand(prog, enabled);
	}
	

	/**
	 * Reads an optional number of steps; a missing or non-numeric token leaves 1.
	 */
	private static DebugCommand parseStepInto(DebugTM tm) {
		int stepNumber = 1;
		
		String tk = tm.getToken();
		if( tk != null) {
			try {
				stepNumber = Integer.parseInt(tk);
			}catch (java.lang.NumberFormatException ex){}			
		}
		return new StepIntoCommand(stepNumber);
	}
	/**
	 * Sets a new program breakpoint
	 */
	private static DebugResponse setProgramBreakpoint(DebugTM tm) throws DebuggerException {
		return processCommand(parseSetProgramBreakpoint(tm));
		
	}

	/**
	 * Continues the debugging after a breakpoint
	 */
	private static DebugResponse continue0() {
		return processCommand(new ContinueCommand());
	}

	/**
	 * Steps into a function calls (stateless)
	 */
	private static DebugResponse stepInto(DebugTM tm) {
		return processCommand(parseStepInto(tm));	
	}

	/**
	 * Step over the current line (executes the next CALL statement too)
	 */
	private static DebugResponse stepOver() {
		return processCommand(new StepOverCommand());

	}
	
	/**
	 * Returns a string containing informations about the input line
	 * <ul>
	 * <li> Prints the line info and the cobol file found in <CODE>f</CODE> at
	 * line <CODE>l</CODE>
	 * </ul>
	 */
	public static String showLine(int l, String f) {
		StringBuffer ret = new StringBuffer();

		ret.append(" line=" + l + " file=" + f + eol); // Print the line number
		String line = "";
		try {
			line = FileLoader.getLine(l, f, false);
							
		} catch (FileNotFoundException ex) {
		}
		ret.append("   " + line + eol);
		return ret.toString(); // Return the string containing the line information
	}

	/**
	 * Prints the current line and file
	 */
	private static DebugResponse getLine() {
		// Built locally with a "+ " prefix and tagged SHOW_LINE_COMMAND; nothing is sent to the
		// debugged program.
		return new DebugResponse(0, "+ " + showLine(currLine, currFile), SHOW_LINE_COMMAND);
	}

	private static DebugCommand parseList(DebugTM tm, int cl) {
		int fromLine = cl;
		String tk = tm.getToken();
		if (tk != null) {
			try {
				fromLine = Integer.parseInt(tk);
			} catch (NumberFormatException e) {
			}
		}
		int toLine = fromLine + 3;
		tk = tm.getToken();
		if (tk != null) {
			try {
				toLine = fromLine + Integer.parseInt(tk);
			} catch (NumberFormatException e) {
			}
		}
		return new ListCommand(fromLine, toLine);
	}
	
	/**
	 * Lists lines from the source file, marking the current line with '&lt;'
	 */
	private static DebugResponse list(DebugTM tm, int cl, String cf) {
	    // The listing is read locally from the source through FileLoader, and nothing is sent to
	    // the debugged program. After the call, beginIdx[0] + 1 is the number of the first
	    // returned line.
	    ListCommand lc = (ListCommand)parseList(tm, cl);
	    
		int beginIdx[] = new int[1];
		StringBuffer result = new StringBuffer();
		String[] listLines = new String[0];
		try {
			listLines = FileLoader.list(cf, lc.getFromLine(), lc.getToLine(), beginIdx, false);
		} catch (FileNotFoundException ex) {
		}
		int endLineLen = Integer.toString(beginIdx[0]+listLines.length).length();
		for (int i = 0; i < listLines.length; i++) {
			String lnb = Integer.toString(beginIdx[0] + i + 1);
			int diff = endLineLen - lnb.length();
			for (int j = 0; j < diff; j++)
				result.append(' ');
			result.append(lnb);
			// The current line is marked with '<' after its number and every other line gets a
			// space, which keeps the text columns aligned.
			if (beginIdx[0] + 1 + i == cl) {
				result.append('<');
			} else {
				result.append(' ');
			}
			result.append(" " + listLines[i] + eol);
		}
		return new DebugResponse(0, result.toString(), LIST_COMMAND);
	}
	
	/**
	 * Steps out of the current paragraph
	 */
	private static DebugResponse stepOutOfParagraph() {
		return processCommand(new StepOutParagraphCommand());

	}

	/**
	 * Steps out of the current program
	 */
	private static DebugResponse stepOutOfProgram() {
		return processCommand(new StepOutProgramCommand());
	}

	/**
	 * Gets the stack information
	 */
	private static DebugResponse getStackInfo() {
		return processCommand(new StackInfoCommand());
	}

	/**
	 * Quits from the application
	 */
	private static DebugResponse quit() {
		return processCommand(new QuitCommand());
	}

	/**
	 * Parses "LEVEL [LOGFILE]". A non-numeric level becomes 0, and the log file goes through
	 * parseFilename, so quoted names and drive letters are kept whole.
	 */
	private static DebugCommand parseTraceOn(DebugTM tm) throws DebuggerException {
		
		String logfile = null;
		
		String tk = tm.getToken(); // tracelevel
		
		if (tk == null)
			throw new DebuggerException(TraceOnCommand.USAGE);
		int tracelevel = 0;
		try {
			tracelevel = Integer.parseInt(tk);
		} catch (NumberFormatException e) {
		}

		tk = tm.getToken(); // log file
		if (tk != null)
			logfile = parseFilename(tk, tm);
		
		return new TraceOnCommand(tracelevel, logfile);
	}
	
	/**
	 * Sets the debugger trace switch ON
	 */
	private static DebugResponse traceOn(DebugTM tm) throws DebuggerException {
		return processCommand(parseTraceOn(tm));
	}

	/**
	 * Sets the debugger trace switch OFF
	 */
	private static DebugResponse traceOff() {
		return processCommand(new TraceOffCommand());
	}

	/**
	 * Exits from the debugger
	 */
	public static DebugResponse exit() {
		return processCommand(new ExitCommand());
	}


	/**
	 * Finds an available TCP/IP port
	 * 
	 * @return TCP/IP port number
	 */
	private static int getFreePort() {
		// Binding port 0 makes the operating system pick a free port, whose number is read before
		// the socket is closed; an IOException retries without limit.
		while (true) {
			ServerSocket ss = null;
			int port;
			try {
				ss = new ServerSocket(0);
				port = ss.getLocalPort();
			} catch (IOException ex) {
				continue;
			} finally {
				if (ss != null)
					try {
						ss.close();
					} catch (IOException ioex) {
					}

			}
			return port;
		}
	}
	
	/**
	 * Lauches the debugger for a remote VCobol program
	 * 
	 * @param argv
	 *            program's invocation command line
	 * @return port number on which is possible to open the communication socket
	 */
	public static int launchVCobolProgram(String[] argv) {
		// Starts a child JVM with this command line: the java binary under java.home (or "java"
		// from the path), the leading arguments that start with '-' as JVM options, this JVM's
		// class path, two system properties with the debug setting and the chosen port, the entry
		// class, and then the remaining arguments. Returns the port for invokeRemote, or 0 if
		// anything fails.
		try {
			Vector myargs = new Vector();
			String javaHome;
			String javaCmd; 
			if ((javaHome = System.getProperty("java.home")) != null) {
				javaCmd = javaHome + "/bin/java";
			} else {
				javaCmd = "java";
			}
			myargs.addElement(javaCmd);
			int i;
			// Option scanning stops at the first argument without a leading '-', so "-Xmx64m PROG
			// a" gives the JVM option -Xmx64m and the program arguments "PROG a".
			for (i = 0; i < argv.length && argv[i].startsWith("-"); i++)
				myargs.addElement(argv[i]);
			myargs.addElement("-cp");
			myargs.addElement(System.getProperty("java.class.path"));
			myargs.addElement("-Dvcobol.rundebug=2");
			int freePort = getFreePort();
			myargs.addElement("-Dvcobol.debug.port=" + freePort);
			myargs.addElement("com.cymevel.vcobol.invoke.Invoke");
			for (; i < argv.length; i++) {
				myargs.addElement(argv[i]);
			}
			argv = new String[myargs.size()];
			myargs.toArray(argv);
			// The process is stored statically so that exitDebug and the shutdown hook can destroy
			// it.
			process = Runtime.getRuntime().exec(argv);
			// The child's stdout and stderr are drained by two threads that copy them to this
			// process's streams until they close, so the child does not block on a full pipe.
			new Thread() {
				public void run() {
					try {
						BufferedReader r = new BufferedReader(new InputStreamReader(
								process.getInputStream()));
						for (String s = r.readLine(); s != null; s = r.readLine())
							System.out.println(s);
					} catch (Exception ex) {
					}
				}
			}.start();
			new Thread() {
				public void run() {
					try {
						BufferedReader r = new BufferedReader(new InputStreamReader(
								process.getErrorStream()));
						for (String s = r.readLine(); s != null; s = r.readLine())
							System.err.println(s);
					} catch (Exception ex) {
					}
				}
			}.start();
			return freePort;
		} catch (Exception ex) {
		}
		return 0;
	}

	/**
	 * Lauches the debugger for a remote velteRa program
	 * 
	 * @param argv
	 *            program's invocation command line
	 * @return port number on which is possible to open the communication socket
	 */
	public static int launchVelteRaProgram(String[] argv) {
		// Works like launchVCobolProgram, except that no system properties are added and the child
		// runs DebuggerInvoker.main with the chosen port as its first argument, the layout main
		// expects.
		try {
			Vector myargs = new Vector();
			String javaHome, javaCmd;
			if ((javaHome = System.getProperty("java.home")) != null) {
				javaCmd = javaHome + "/bin/java";
			} else {
				javaCmd = "java";
			}
			myargs.addElement(javaCmd);
			int i;
			for (i = 0; i < argv.length && argv[i].startsWith("-"); i++)
				myargs.addElement(argv[i]);
			myargs.addElement("-cp");
			myargs.addElement(System.getProperty("java.class.path"));
			myargs.addElement(DebuggerInvoker.class.getName());
			int freePort = getFreePort();
			myargs.addElement(Integer.toString(freePort));
			for (; i < argv.length; i++) {
				myargs.addElement(argv[i]);
			}
			argv = new String[myargs.size()];
			myargs.toArray(argv);
			process = Runtime.getRuntime().exec(argv);
			new Thread() {
				public void run() {
					try {
						BufferedReader r = new BufferedReader(new InputStreamReader(
								process.getInputStream()));
						for (String s = r.readLine(); s != null; s = r.readLine())
							System.out.println(s);
					} catch (Exception ex) {
					}
				}
			}.start();
			new Thread() {
				public void run() {
					try {
						BufferedReader r = new BufferedReader(new InputStreamReader(
								process.getErrorStream()));
						for (String s = r.readLine(); s != null; s = r.readLine())
							System.err.println(s);
					} catch (Exception ex) {
					}
				}
			}.start();
			return freePort;
		} catch (Exception ex) {
		}
		return 0;
	}

    /**
     * Reuses the WP mode of the previous connection, which is false before any connection.
     */
    public static DebugResponse invokeRemote(String host, int port) {
        return invokeRemote(host, port, isWPRemoteDebugging());
    }
    
	/**
	 * Connects to a remote debugger
	 * 
	 * @param host -
	 *            Host name
	 * @param port -
	 *            Port number
	 * @return the debugger response
	 */
	public static DebugResponse invokeRemote(String host, int port, boolean isWP ) {
	    return invokeRemote(host, port, isWP, 1);
	}
	
    /**
     * Tries to connect up to attemptNumber times, sleeping 300 ms after each failed attempt except
     * the last; an unknown host aborts at once. In non-WP mode the program's first reply is read:
     * on success its class info is cached and mainClass set, and on error the session is torn
     * down. In WP mode the protocol manager is created by reflection, ConnectCommand is sent, and
     * the reply is returned.
     */
    static DebugResponse invokeRemote(String host, int port, boolean isWP, int attemptNumber ) {
		int i;
		for (i = 0; i < attemptNumber; i++) {
			try {
				dbgSocket = new Socket(host, port);
			} catch (UnknownHostException e1) {
				return new DebugResponse(CONNECTION_REFUSED,"");
			} catch (IOException e1) {
			    if (i < attemptNumber - 1) {
			        try {
			            Thread.sleep(300);
			        } catch (InterruptedException ex) {
			        }
			    }
			    continue;
			}
			break;
		}
		if (dbgSocket == null) {
		    return new DebugResponse(CONNECTION_REFUSED, "");
		}
		// The mode is recorded only after a socket has been opened, so a refused connection leaves
		// the previous mode in place.
		isWPRemoteDebugging = isWP;

		try {
			OutputStream dbgOut = dbgSocket.getOutputStream();
			InputStream dbgIn = dbgSocket.getInputStream();
			isRemoteDebugging = true;
			if (!isWP) {
				outputThread = new OutputChild(dbgIn);
				inputThread = new InputChild(dbgOut);

				DebugResponse resp2 = outputThread.getResponse();
				if (!resp2.isErrorCode()) {
				    if (resp2.getInfo() != null) {
				        // Stored under the same key that getInfo looks up, so the first class's
				        // info needs no extra round trip.
				        debugInfos.put(resp2.getInfo().getClassName() + "$" + 221, resp2);
				        mainClass = resp2.getInfo().getClassName();
				    }
				    return resp2;
				} 
				// A failed first reply stops the threads, closes the socket and destroys a
				// launched child.
				exitDebug();
				return resp2;
			}
			
		
			WPmanager wp = null;
			Class c = null;
			DebugResponse resp2 = null;
			try {
				// A failure to find or instantiate the class is swallowed, and the child threads
				// are created with a null manager.
				c = Class.forName("com.veltera.protocol.WPmanagerIO");
				if (c != null)
					wp = (WPmanager) c.newInstance();
			} catch (Exception e) {
			}

			outputThread = new OutputChild(wp, new DataInputStream(dbgIn));
			inputThread = new InputChild(wp, new DataOutputStream(dbgOut));

			// In WP mode the controlling side speaks first with ConnectCommand; in the other mode
			// the program's first reply is read without sending anything.
			inputThread.setCommand(new ConnectCommand());

			resp2 = outputThread.getResponse();
			if (!resp2.isErrorCode() && resp2.getInfo() != null) {
				    // Only an error-free reply that carries class info is cached.
				    debugInfos.put(resp2.getInfo().getClassName() + "$" + 221, resp2);
				}
			return resp2;
		} catch (IOException ioe) {
			return new DebugResponse(CONNECTION_REFUSED,"");
		}

	}

	/**
	 * Connects to a remote debugger
	 * 
	 * @param host -
	 *            Host name
	 * @param port -
	 *            Port number
	 * @param out -
	 *            PrintStream for the communication (ignored now)
	 * @return the debugger response
	 */
	public static DebugResponse invokeRemote(String host, int port, PrintStream out) {
		// The PrintStream is not used.
		return invokeRemote(host, port);
	}
	
	/**
	 * Processes a command directly (bypassing the parsing step)
	 */
	public static DebugResponse processGetThreads(GetThreadsCommand cmd) {
		// Sends the command without the WP command filter and returns null when no session is
		// connected.
		if (inputThread != null && outputThread != null) {
			inputThread.setCommand(cmd);
			DebugResponse r = outputThread.getResponse();
			return update(cmd, r);
		}
		return null;
	}
	
	/**
	 * Each command is a send followed by a blocking read: setCommand queues it on inputThread, and
	 * outputThread.getResponse waits for the reply, so replies are paired with commands only by
	 * their order.
	 */
	public static DebugResponse processCommand(DebugCommand cmd) {
		// A StringCommand carries a raw command line, which is parsed again through
		// processCommand(String).
		if (cmd instanceof StringCommand) 
			return processCommand(((StringCommand)cmd).getString());
		if (isWPRemoteDebugging) { // Web Protocol Remote 
			// WP mode refuses the commands excluded by isWPCommand and the thread listing,
			// answering with an error response without sending anything.
			if (!isWPCommand(cmd.getId())) {
				DebuggerException de = new DebuggerException(UNKNOWN_COMMAND, "'" + cmd.getStringId() + "'");
				return new DebugResponse(de.getErrorId(), de.getMessage() + eol);		
			} 
			if (!isWPCommandListParameter(cmd)) {
				DebuggerException de = new DebuggerException(SYNTAX_ERROR, "'" + cmd.getStringId() + " -l'");
				return new DebugResponse(de.getErrorId(), de.getMessage() + eol);		
			}	
			
			inputThread.setCommand(cmd);
			// A thread switch in WP mode reads no reply from outputThread: a local empty success
			// response tagged THREAD_COMMAND is returned instead, and currLine is not updated.
			if( cmd != null && cmd.getId() == THREAD_COMMAND) {	
				DebugResponse dResp = null;
				dResp = new DebugResponse(0, "");
                dResp.setLastCmd(THREAD_COMMAND);
				return dResp;	
			}
		} else { 
		    inputThread.setCommand(cmd);
		}
		
		return update(cmd, outputThread.getResponse());
	}
	
	/**
	 * Reads the debugged process response (if running as slave)
	 */
	public static DebugResponse getResponse() {
		// Unlike processCommand, applies update(DebugResponse) to whatever reply arrives. Without
		// an output thread the program counts as finished.
		if (outputThread != null) {
			DebugResponse resp = outputThread.getResponse();
			update(resp);
			return resp;
		}
		return new DebugResponse(PROGRAM_FINISHED, "");
	}

	/**
	 * Sends an input to the debugged process (if running as slave)
	 * 
	 * @param s -
	 *            The desired string caused by the input command
	 */
	public static void putInput(String s) {
		try {
			// An IOException is printed to stdout and not passed on to the caller.
			inputThread.putInput(s);
		} catch (IOException e) {
			System.out.println(e);
		}
	}
	
	/**
	 * Queues a SuspendCommand without waiting for a reply, and does nothing when no session is
	 * connected.
	 */
	public static void suspend() {
		if (inputThread != null) {
		    inputThread.setCommand(new SuspendCommand());
		}
	}
	
	/**
	 * Stops the three helper threads, closes the socket and destroys a launched child, setting
	 * each field to null, which makes isRunning return false; a step whose field is already null
	 * is skipped.
	 */
	public static void exitDebug() {
		if (outputThread != null) {
			outputThread.stop();
			outputThread = null;
		}
		if (inputThread != null) {
			inputThread.stop();
			inputThread = null;
		}
		if  (errorThread != null) {
			errorThread.stop();
			errorThread = null;
		}
		if (dbgSocket != null) {
			try {
				dbgSocket.close();
			} catch (IOException e) {
			}
			dbgSocket = null;
		}				
		if (process != null) {
			process.destroy();
			process = null;
		}
		
	}
	
	public static DebugResponse getInfo(String className, boolean processing) {
		return getInfo(className, processing, false);
	}
	/**
	 * Returns class info, using the debugInfos cache where possible. When a session is running and
	 * no command is in progress, a cached entry is checked with info code 64, and if the reported
	 * timestamp is newer the full info (code 221) is fetched again and recached. Without a running
	 * session only the cache is consulted, and a null class name bypasses the cache.
	 */
	public static DebugResponse getInfo(String className, boolean processing, boolean setline) {
		
		boolean canGetInfo = isRunning() && !processing;
		DebugResponse result = null;
		
		com.veltera.debugger.DebugResponse.DebugInfo resultInfo = null;
		
		int code = 221;
		if (className != null) {
			result = debugInfos.get(className + "$" + code);
			if (result != null)
				resultInfo = result.getInfo();
			
			if (resultInfo == null) {
				if (canGetInfo) {
					GetInfoCommand cmd = new GetInfoCommand(code, className);
					result = processCommand(cmd);
					resultInfo = result.getInfo();
					if (resultInfo != null)
						debugInfos.put(className + "$" + code, result);
				}
			} else {		
				if (canGetInfo) {
					GetInfoCommand cmd = new GetInfoCommand(64,
							className);					
					DebugResponse.DebugInfo tmstInfo = null;
					if (!isWPRemoteDebugging) {
					    tmstInfo = processCommand(cmd).getInfo();
					} else {					    
					    DebugResponse tmpResult = processCommand(cmd);
					    // In WP mode the code-64 reply also updates the cached response's file
					    // index and, when setline is true, its line.
					    result.setLastFileIndex(tmpResult.getLastFileIndex());
					    if (setline) {
					        result.setLine(tmpResult.getLine());
					    }
					    tmstInfo = tmpResult.getInfo();
					}
					// reload the cached info when the class is newer
					if (tmstInfo != null && tmstInfo.getTimestamp() > resultInfo.getTimestamp()) {
						cmd = new GetInfoCommand(code, className);
						result = processCommand(cmd);
						resultInfo = result.getInfo();
						if (resultInfo != null)
							debugInfos.put(className + "$" + code, result);
					}
				}
			}
		} else if (canGetInfo) {
			GetInfoCommand cmd = new GetInfoCommand(code, className);
			result = processCommand(cmd);
			resultInfo = result.getInfo();
		}
		return result;

	}
	
	public static boolean isRemoteDebugging() {
		return isRemoteDebugging;
	}
	
	public static boolean isWPRemoteDebugging() {
		return isWPRemoteDebugging;
	}
	
	public static boolean isRunning() {
		// A session counts as running while either a launched child or a socket is present.
		return (process != null || dbgSocket != null);
	}
	
	/**
	 * Performs the same replay as load(DebugTM) but reports through the return value: false on
	 * IOException, otherwise true. The last reported breakpoint and monitor arrays are appended to
	 * the given vectors when both the array and the vector are non-null.
	 */
	public static boolean load(String filename, Vector breakpoints, Vector watches) {
		FileInputStream is = null;
		Breakpoint[] bps = null;
		Watch[] ws = null;
		try {
			is = new FileInputStream(filename);
			DebugResponse r = null;
			SessionProperties props = new SessionProperties();
			props.load(is);
			Enumeration keys = props.breakpointKeys();
			while (keys.hasMoreElements()) {
				r = processCommand(props.getProperty(keys.nextElement().
						toString()));
				if (r != null && r.getBreakpoints() != null)
					bps = r.getBreakpoints();
			}
			Enumeration keys1 = props.monitorKeys();
			while (keys1.hasMoreElements()) {
				r = processCommand(props.getProperty(keys1.nextElement().
						toString()));
				if (r != null && r.getMonitors() != null)
					ws = r.getMonitors();
			}
		} catch (IOException e) {
			return false;
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
				}
		}
		if (bps != null && breakpoints != null)
			breakpoints.addAll(Arrays.asList(bps));
		if (ws != null && watches != null)
			watches.addAll(Arrays.asList(ws));
		return true;
	}
	
	/**
	 * Writes the breakpoints and monitors through SessionProperties with a fixed header comment; a
	 * null array is skipped, so passing null for both writes a file with no entries. Returns false
	 * if opening or storing throws IOException, and the stream is closed in every case.
	 */
	public static boolean save(String filename, Breakpoint[] bps, Watch[] ws) {
		PrintStream os = null;
			
		try {
			os = new PrintStream(new FileOutputStream(filename));
			SessionProperties props = new SessionProperties();
			if (bps != null)
				for (int i = 0; i < bps.length; i++) {
					props.storeBreakpoint(bps[i]);
				}
			if (ws != null)
				for (int i = 0; i < ws.length; i++) {
					props.storeMonitor(ws[i]);
				}
	
			props.store(os, "velteRa Debugger Session");
			return true;
		} catch (IOException e) {
			return false;

		} finally {
			if (os != null)
				os.close();

		}
	
	}

	/**
	 * Lists the commands that are unavailable in WP mode: run, show line, list, stack info, trace
	 * on and off, help, gc, memory and env; every other id is allowed.
	 */
	public static boolean isWPCommand(int cmdid) {
		boolean result = true;
		
		switch (cmdid) {
		case RUN_COMMAND:
		case SHOW_LINE_COMMAND:
		case LIST_COMMAND:
		case STACK_INFO_COMMAND:
		case TRACE_ON_COMMAND:
		case TRACE_OFF_COMMAND:
		case HELP_COMMAND:
		case GC_COMMAND:
		case MEMORY_COMMAND: 
		case ENV_COMMAND:
			result = false;
			break;
		}
		return result;
	}
	
	/**
	 * Rejects only the listing form of the thread command; every other command passes.
	 */
	private static boolean isWPCommandListParameter(DebugCommand cmd) {
		boolean result = true;
		switch (cmd.getId()) {
		case THREAD_COMMAND:
			if (((ThreadCommand)cmd).isListing())
			    result = false;
			break;
		}
		return result;
	}
	
	/**
	 * True while the reply-reading thread is alive; false when no session was set up or after
	 * exitDebug.
	 */
	public static boolean isAlive(){
		
		if (outputThread != null)
			return outputThread.isAlive();
		return false;
	
	}
}
