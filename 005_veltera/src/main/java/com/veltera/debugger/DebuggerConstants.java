package com.veltera.debugger;

/**
 * Constants of debugger package.
 */
public interface DebuggerConstants {
	String rcsid = "$Id: DebuggerConstants.java,v 1.18 2008/01/28 10:35:54 devel Exp $";

	/*
	 * GLOBAL_STATUS are the possible status of the debugger (all the debugger,
	 * not a single thread)
	 */

	/** The debugger is not in debug mode */
	int GLOBAL_STATUS_NOT_DEBUG = 0;
	/** The debugger is suspended prior to last step */
	int GLOBAL_STATUS_SUSPENDED = 1;
	/** The debugger is running without asking for a begin step */
	int GLOBAL_STATUS_RUNNING = 2;
	/** The debugger is disconnected and waiting for new connection */
	int GLOBAL_STATUS_DISCONNECTED = 3;
	/**
	 * The is connected and waiting for debug commands before starting the
	 * execution
	 */
	int GLOBAL_STATUS_CONNECTED = 4;
	/** The debugger is suspending prior to next step */
	int GLOBAL_STATUS_SUSPENDING = 5;

	/*
	 * STATUS are the possible status of a single debugged thread
	 */
	/** The debugger is not in debug mode */
	int STATUS_NOT_DEBUG = 0;
	/** The debugged program will stop at next step do */
	int STATUS_STEP_INTO = 1;
	/** The debugged program will stop at next step over */
	int STATUS_STEP_OVER = 2;
	/** The debugged program is not running */
	int STATUS_NOT_RUNNING = 3;
	/** The debugged program is running with no step required */
	int STATUS_GO = 4;
	/** The debugged program will stop at next return from perform (even from programs) */
	int STATUS_STEP_OUT_PAR = 5;
	/** The debugged program will stop at next exit from program (return from main) */
	int STATUS_STEP_OUT_PROG = 6;
	/** The debugged program will stop at a specific line */
	int STATUS_STEP_TO = 7;
	/** The debugged program must jump to a specific line */
	int STATUS_JUMP_TO = 8;

	/** successful response */
	String OK = "+";
	/** failure response */
	String KO = "-";
	
	/** command return value if a syntax error occurred */
	int CMD_ERROR = -2;
	/** command return value if there is no command */
	int CMD_NULL = -1;
	// debugger commands
	/** set_breakpoint_command */
	int SET_BREAKPOINT_COMMAND = 0;
	/** continue_command */
	int CONTINUE_COMMAND = 1;
	/** run_command */
	int RUN_COMMAND = 2;
	/** step_into_command */
	int STEP_INTO_COMMAND = 3;
	/** step_over_command */
	int STEP_OVER_COMMAND = 4;
	/** display_command */
	int DISPLAY_COMMAND = 5;
	/** let_command */
	int LET_COMMAND = 6;
	/** show_line_command */
	int SHOW_LINE_COMMAND = 7;
	/** list_command */
	int LIST_COMMAND = 8;
	/** clear_brakpoint_command */
	int CLEAR_BRAKPOINT_COMMAND = 9;
	/** step_out_paragraph_command */
	int STEP_OUT_PARAGRAPH_COMMAND = 10;
	/** step_out_program_command */
	int STEP_OUT_PROGRAM_COMMAND = 11;
	/** step_to_command */
	int STEP_TO_COMMAND = 12;
	/** set_monitor_command */
	int SET_MONITOR_COMMAND = 13;
	/** clear_monitor_command */
	int CLEAR_MONITOR_COMMAND = 14;
	/** stack_info_command */
	int STACK_INFO_COMMAND = 15;
	/** thread_command */
	int THREAD_COMMAND = 16;
	/** trace_on_command */
	int TRACE_ON_COMMAND = 17;
	/** trace_off_command */
	int TRACE_OFF_COMMAND = 18;
	/** set_program_breakpoint */
	int SET_PROGRAM_BREAKPOINT_COMMAND = 19;
	/** help_command */
	int HELP_COMMAND = 20;
	/** quit_command */
	int QUIT_COMMAND = 21;
	/** load_command */
	int LOAD_COMMAND = 22;
	/** save_command */
	int SAVE_COMMAND = 23;
	/** gc_command */
	int GC_COMMAND = 24;
	/** memory_command */
	int MEMORY_COMMAND = 25;
	/** env_command */
	int ENV_COMMAND = 26;
	/** exit_command */
	int EXIT_COMMAND = 27;
	/** suspend_command */
	int SUSPEND_COMMAND = 28;
	/** Jump to different line */
	int JUMP_COMMAND = 29;
	/** get_info_command */
	int GET_INFO_COMMAND = 30;
	/** find_forwards_command */
	int FIND_FORWARDS_COMMAND = 31;
	/** find_backwards_command */
	int FIND_BACKWARDS_COMMAND = 32;
	/** find_from_top_command */
	int FIND_FROM_TOP_COMMAND = 33;
	/** repeat_find_command */
	int REPEAT_FIND_COMMAND = 34;
	/** first_line_command */
	int FIRST_LINE_COMMAND = 35;
	/** last_line_command */
	int LAST_LINE_COMMAND = 36;
	/** current_line_command */
	int CURRENT_LINE_COMMAND = 37;
	/** first_executable_line_command */
	int FIRST_EXECUTABLE_LINE_COMMAND = 38;
	/** start_autostep_command */
	int START_AUTOSTEP_COMMAND = 39;
	/** stop_autostep_command */
	int STOP_AUTOSTEP_COMMAND = 40;
	/** connect_command */
	int CONNECT_COMMAND = 41;
	/** get_threads_command */
	int GET_THREADS_COMMAND = 42;
	
	/**
	 * Loaded by name on first initialisation of this interface, and cached in
	 * DebuggerConstantsLoader. Interface field initialisers cannot throw checked exceptions, so a
	 * missing class surfaces as NoClassDefFoundError.
	 */
	Class DEBUGGER_CLASS = DebuggerConstantsLoader.debuggerClass != null ? 
			DebuggerConstantsLoader.debuggerClass :
			(DebuggerConstantsLoader.debuggerClass = 
				DebuggerConstantsLoader.loadClass("com.veltera.debugger.VelteraDebugger"));
	/**
	 * Same lazy, cached lookup as DEBUGGER_CLASS, using its own cache field.
	 */
	Class CALL_CLASS = DebuggerConstantsLoader.callClass != null ? 
			DebuggerConstantsLoader.callClass :
			(DebuggerConstantsLoader.callClass = 
				DebuggerConstantsLoader.loadClass("com.veltera.rts.VelteraCall"));
	
	int MAXLENGTH = 1024;

	String BEGIN_RESP = "$$BEGIN_RESP$$";
	String END_RESP = "$$END_RESP$$";
	String BEGIN_COMMAND = "$$BEGIN_COMMAND$$";
	String END_COMMAND = "$$END_COMMAND$$";
	/**
	 * Each character is one delimiter; the quote is escaped. When these are given to DebugTM, only
	 * space and comma are skipped as separators. The others (; ( : = ) + * " < >) come back as
	 * tokens.
	 */
	String COMMAND_DELIMITERS = " ,;(:=)+*\"<>";

	/**
	 * FAIL (1) is also the default errorId of DebuggerException, and its description there is
	 * empty. The failure codes below (2..38) are keys of DebuggerException.errorDesc, mostly
	 * written there as literal numbers. Renumbering them here must be mirrored in that table.
	 */
	int SUCCESS = 0;
	int FAIL = 1;

	/* failure response codes */
	/** No compiled instructions where found at checkpoint number */
	int NO_VERB_ON_LINE = 2;
	/** Paragraph searched has'nt been found */
	int NO_SUCH_PARAGRAPH = 3;
	/** File searched has'nt been found */
	int NO_SUCH_FILE = 4;
	/** Cannot execute command, syntax error */
	int SYNTAX_ERROR = 5;
	/** Reference modification is needed */
	int SUBSCRIPT_EXPECTED = 6;
	/** Variable searched is unknown */
	int UNKNOWN_VARIABLE = 7;
	/** Variable names is ambiguous */
	int AMBIGUOUS_IDENTIFIER = 8;
	/** Program is neither suspended neither running */
	int NOT_STARTED = 9;
	/** Program has been already started */
	int ALREADY_STARTED = 10;
	/** Memory monitor to be deleted has'nt been found */
	int MONITOR_NOT_FOUND = 11;
	/** Break point identifier has'nt bern found */
	int BREAKPOINT_NOT_FOUND = 12;
	/** Value if a level 78 variable has not to be written */
	int VARIABLE_IS_LEVEL78 = 13;
	/** Thread handle was not valid any more */
	int INVALID_HANDLE = 14;
	/** A non-COBOL variable was used in a debug monitor or breakpoint */
	int NOT_COBOL_VAR = 15;
	/** Tracing has already been started */
	int TRACING_ALREADY_STARTED = 16;
	/** Tracing is not currently running */
	int TRACING_NOT_STARTED = 17;
	/** Filename could not be found */
	int FILE_NOT_FOUND = 18;
	/** Thread name could not be found */
	int THREAD_NOT_FOUND = 19;
	/** Requires a cobol variable */
	int COBOL_VAR_REQUIRED = 20;
	/** Requires a numeric variable */
	int NUMERIC_VAR_REQUIRED = 21;
	/** Cannot use a data name for property */
	int PROPERTY_REQUIRED = 22;
	/** Program not loaded */
	int NO_SUCH_PROGRAM = 23;
	/** Boolean value not true or false */
	int BOOLEAN_VALUE_REQUIRED = 24;
	/** Index out of bound in a subscript */
	int INDEX_OUT_OF_BOUNDS = 25;
	/** Internal error */
	int INTERNAL_ERROR = 26;
	/** Environment variable not found */
	int UNKNOWN_ENV_VARIABLE = 27;
	/** Cannot find breakpoint specified by line in paragraph */
	int PARAGRAPH_BREAKPOINT_NOT_FOUND = 28;
	/** Cannot find breakpoint specified by line number */
	int LINE_BREAKPOINT_NOT_FOUND = 29;
	/** Memory monitor to be deleted has'nt been found */
	int ENV_MONITOR_NOT_FOUND = 30;
	/** Variable requested is not linked */
	int VARIABLE_NOT_LINKED = 31;
	/** Hex value required */
	int HEX_VALUE_REQUIRED = 32;
	/** Cannot understand the debugger command received */
	int UNKNOWN_COMMAND = 33;
	/** Cannot understand which command is requested */
	int AMBIGUOUS_COMMAND = 34;
	/** Error while evaluating and expression */
	int EVALUATION_ERROR = 35;
	/** Jump not supported. Program compiled without debugger option -dx */
	int JUMP_UNSUPPORTED = 36;
	/** Cannot jump to a DECLARATIVES paragraph from a not DECLARATIVES one */
	int JUMP_TO_DECL = 37;
	/** Cannot jump to a paragraph not DECLARATIVES from a DECLARATIVES one */
	int JUMP_TO_NOT_DECL = 38;

	/* information message codes */
	int BREAKPOINT_HIT = 101;
	/**
	 * Information codes start at 101 and command-specific errors at 201, so neither range overlaps
	 * the failure codes 2..38. None of them has an entry in errorDesc.
	 */
	int MONITOR_CHANGE = 102;
	int PROGRAM_FINISHED = 103;
	int JAVA_EXCEPTION_CAUGHT = 104;
	int CONNECTION_CLOSED = 105;
	int CONNECTION_REFUSED = 106;

	/* command specific error codes */
	int CANNOT_LOAD_PROGRAM = 201;
	/**
	 * Command-specific error codes occupy the 200 range.
	 */
	int NOT_VELTERA_PROGRAM = 202;
	int DEBUGGING_INFORMATION_NOT_FOUND = 203;
	
	/** I_MON_CHANGE */
	int I_MON_CHANGE = 1;
	/** I_HIT_PAR_BP */
	int I_HIT_PAR_BP = 2;
	/** I_HIT_LINE_BP */
	int I_HIT_LINE_BP = 3;
	/** I_GC_DONE */
	int I_GC_DONE = 4;
	/** W_DBG_INFO_NOT_FOUND */
	int W_DBG_INFO_NOT_FOUND = 5;
	/** I_B0_SET */
	int I_B0_SET = 6;
	/** I_LINE_BP_SET */
	int I_LINE_BP_SET = 7;
	/** I_PAR_BP_SET */
	int I_PAR_BP_SET = 8;
	/** I_PAR_BP_CLEAR */
	int I_PAR_BP_CLEAR = 9;
	/** I_ALL_BP_CLEAR */
	int I_ALL_BP_CLEAR = 10;
	/** I_ENV_MON_CLEAR */
	int I_ENV_MON_CLEAR = 11;
	/** I_MON_ADD */
	int I_MON_ADD = 12;
	/** I_MON_CLEAR */
	int I_MON_CLEAR = 13;
	/** I_ALL_MON_CLEAR */
	int I_ALL_MON_CLEAR = 14;
	/** I_TREE_BUILT */
	int I_TREE_BUILT = 15;
	/** I_START_TRACING */
	int I_START_TRACING = 16;
	/** I_STOP_TRACING */
	int I_STOP_TRACING = 17;
	/** I_LINE_BP_CLEAR */
	int I_LINE_BP_CLEAR = 18;
	/** I_ENV_MON_ADD */
	int I_ENV_MON_ADD = 19;
	/** I_JUMP_INSIDE_BLOCK */
	int I_JUMP_INSIDE_BLOCK = 20;
	

}
