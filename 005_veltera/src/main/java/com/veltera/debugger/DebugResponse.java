package com.veltera.debugger;

import com.veltera.debugger.tree.Tree;

import java.io.Serializable;

/**
 * Result of a debugger command: a return code, the current position and optional snapshots of
 * breakpoints, watches, threads, memory and the variable tree.
 */
public class DebugResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Transient, so it is excluded from the serialized form.
	 */
	public final transient String rcsid = "$Id: DebugResponse.java,v 1.22 2008/04/14 14:11:41 jdoe Exp $";

	private DebugInfo dInfo;

	private int returnCode;

	private int lineNo;

	/**
	 * oldLineNo and oldFile are set only through their setters, never by a constructor.
	 */
	private int oldLineNo;

	private String file = "";

	private int fileIndex;

	private String oldFile;

	private String progFile = "";

	/**
	 * Stays -1 until a command is recorded.
	 */
	private int lastCmd = -1;

	private String varFullname;

	private String varValue;

	private Breakpoint[] breakpoints;

	private Watch[] watches;

	private ThreadObject[] threads;

	private boolean jumpCommandAllowed;

	private int curThreadIdx;

	private long totalMemory;

	private long freeMemory;

	private Tree tree;

	private String message;

	/**
	 * Bit flags, combined with |. DEFAULT_INFO = 0x10|0x1|0x8|0x4|0x40|0x80 = 0xDD, which leaves
	 * out LINES_INFO and COPYPATH_INFO.
	 */
	public static final int NO_INFO = 0x0;
	public static final int FILENAMES_INFO = 0x1;
	public static final int LINES_INFO = 0x2;
	public static final int PARAGRAPH_INFO = 0x4;
	public static final int COPYFILES_INFO = 0x8;
	public static final int SOURCEFILE_INFO = 0x10;
	public static final int COPYPATH_INFO = 0x20;
	public static final int TIMESTAMP_INFO = 0x40;
	public static final int COMPILER_OPTIONS_INFO = 0x80;

	public static final int DEFAULT_INFO = SOURCEFILE_INFO | FILENAMES_INFO | COPYFILES_INFO | PARAGRAPH_INFO | 
											TIMESTAMP_INFO | COMPILER_OPTIONS_INFO;

	/**
	 * Debug information for one class. The constructor stores the arrays it is given and the
	 * getters return the same arrays, so a change through either side is seen by both.
	 */
	public static class DebugInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		private String filenames[];
		private DebugLine lines[];
		private DebugParagraph paragraphs[];
		private DebugCopyFile copyfiles[];
		private String sourcefile;
		private String copypath;
		private String className;
		private String errorString;
		private long timestamp;
		private boolean jumpCommandSupported;
		private String[] compilerOptions;

		public DebugInfo(String clazz, String fnames[], DebugLine lines[], DebugParagraph paragraphs[],
			DebugCopyFile copyfiles[], String sourcefile, String copypath, long timestamp, boolean jumpCommandSupported,
			String[] compilerOptions) {
			className = clazz;
			filenames = fnames;
			this.lines = lines;
			this.paragraphs = paragraphs;
			this.copyfiles = copyfiles;
			this.sourcefile = sourcefile;
			this.copypath = copypath;
			this.timestamp = timestamp;
			this.jumpCommandSupported = jumpCommandSupported;
			this.compilerOptions = compilerOptions;
		}

		/**
		 * Error form: empty arrays, class name "Dummy", timestamp 0 and null compiler options.
		 * Only errorString is set here, so callers tell it apart by getErrorString being non-null.
		 */
		public DebugInfo(String error) {
			this("Dummy", new String[0], new DebugLine[0], new DebugParagraph[0], new DebugCopyFile[0], "", "", 0, false, null);
			errorString = error;
		}

		public boolean isJumpCommandSupported() {
			return jumpCommandSupported;
		}

		public void setJumpCommandSupported(boolean jumpCommandSupported) {
			this.jumpCommandSupported = jumpCommandSupported;
		}

		public String getErrorString() {
			return errorString;
		}

		public String[] getFilenames() {
			return filenames;
		}

		public DebugLine[] getLines() {
			return lines;
		}

		public String[] getCompilerOptions() {
			return compilerOptions;
		}

		public DebugParagraph[] getParagraphs() {
			return paragraphs;
		}

		public DebugCopyFile[] getCopyfiles() {
			return copyfiles;
		}

		public String getSourcefile() {
			return sourcefile;
		}

		public String getCopyPath() {
			return copypath;
		}

		public String getClassName() {
			return className;
		}

		public long getTimestamp() {
			return timestamp;
		}
	}

	public DebugResponse(DebugInfo info) {
		this.dInfo = info;
	}

	/**
	 * Creates a new instance of DebugResponse.
	 *
	 * @param rc
	 *            Return code.
	 * @param msg
	 *            Message.
	 */
	public DebugResponse(int rc, String msg) {
		this(rc, 0, null, null, null, -1, 0, 0, "", -1, "", -1, null, null, msg);
	}

	/**
	 * Creates a new instance of DebugResponse.
	 *
	 * @param rc
	 *            Return code.
	 * @param msg
	 *            Message.
	 * @param cmd
	 *            Sets the last command issued.
	 */
	public DebugResponse(int rc, String msg, int cmd) {
		this(rc, msg);
		lastCmd = cmd;
	}

	/**
	 * Creates a new instance of DebugResponse.
	 *
	 * @param rc
	 *            Return code.
	 * @param line
	 *            Last instruction executed.
	 * @param file
	 *            Filename.
	 * @param fileIndex
	 *            File index.
	 * @param var
	 *            Variable.
	 * @param msg
	 *            Message.
	 */
	public DebugResponse(int rc, int line, String file, int fileIndex, VarName var, String msg) {
		// Carries only position and variable. curThreadIdx is -1, so getCurrentThread and
		// getParStack return null.
		this(rc, line, null, null, null, -1, 0, 0, file, fileIndex, "", -1, var, null, msg);
	}

	/**
	 * Creates a new instance of DebugResponse.
	 *
	 * @param rc
	 *            Return code.
	 * @param line
	 *            Last instruction executed.
	 * @param bps
	 *            Breakpoints defined.
	 * @param mons
	 *            Watches defined.
	 * @param ths
	 *            Threads active.
	 * @param curThIdx
	 *            Index of the current active thread.
	 * @param totMem
	 *            Total memory.
	 * @param freeMem
	 *            Free memory.
	 * @param file
	 *            Current file under debug.
	 * @param fileIndex
	 *            Current file index.
	 * @param prog
	 *            Current program under debug.
	 * @param cmd
	 *            Last command issued.
	 * @param var
	 *            Variable.
	 * @param tree
	 *            Variable tree.
	 * @param msg
	 *            Message.
	 */
	public DebugResponse(int rc, int line, Breakpoint[] bps, Watch[] mons, ThreadObject[] ths, int curThIdx,
			long totMem, long freeMem, String file, int fileIndex, String prog, int cmd, VarName var, Tree tree, String msg) {
		this.returnCode = rc;
		lineNo = line;
		breakpoints = bps;
		watches = mons;
		threads = ths;
		curThreadIdx = curThIdx;
		totalMemory = totMem;
		freeMemory = freeMem;
		this.file = file;
		this.fileIndex = fileIndex;
		// A null program keeps the "" default.
		if (prog != null) {
			this.progFile = prog;
		}
		// A null variable leaves the name and value null.
		setVarName(var);
		this.tree = tree;
		lastCmd = cmd;
		message = msg;
	}

	public void setInfo(DebugInfo info) {
		dInfo = info;
	}

	public DebugInfo getInfo() {
		return dInfo;
	}

	public boolean isJumpCommandAllowed() {
		return this.jumpCommandAllowed;
	}

	public void setJumpCommandAllowed(boolean allowed) {
		this.jumpCommandAllowed = allowed;
	}

	/**
	 * Gets the watches and returns them.
	 *
	 * @return Gets the watches active.
	 */
	public Watch[] getMonitors() {
		return watches;
	}

	/**
	 * Sets the watches.
	 *
	 * @param ws
	 *            Watch list.
	 */
	public void setMonitors(Watch[] ws) {
		watches = ws;
	}

	/**
	 * Returns the return code.
	 *
	 * @return Return code.
	 */
	public int getReturnCode() {
		return returnCode;
	}

	/**
	 * Sets the return code.
	 *
	 * @param rc
	 *            The return code to set.
	 */
	public void setReturnCode(int rc) {
		returnCode = rc;
	}

	/**
	 * Returns the last command issued.
	 *
	 * @return Last command issued.
	 */
	public int getLastCmd() {
		return lastCmd;
	}

	/**
	 * Sets the last command issued.
	 *
	 * @param lcmd
	 *            Last command issued.
	 */
	public void setLastCmd(int lcmd) {
		lastCmd = lcmd;
	}

	/**
	 * Returns the breakpoints set up.
	 *
	 * @return Breakpoint list.
	 */
	public Breakpoint[] getBreakpoints() {
		return this.breakpoints;
	}

	/**
	 * Sets the breakpoints.
	 *
	 * @param bps
	 *            Breakpoint list.
	 */
	public void setBreakpoints(Breakpoint[] bps) {
		breakpoints = bps;
	}

	/**
	 * Gets thread list.
	 *
	 * @return Thread list.
	 */
	public ThreadObject[] getThreads() {
		return threads;
	}

	/**
	 * Sets the threads active.
	 *
	 * @param tobs
	 *            ThreadObject list.
	 */
	public void setThreads(ThreadObject[] tobs) {
		threads = tobs;
	}

	/**
	 * Returns the current active thread.
	 *
	 * @return The current active thread.
	 */
	public ThreadObject getCurrentThread() {
		// A missing thread array or an out-of-range index, such as the -1 set by the shorter
		// constructors, gives null instead of an exception.
		if (this.threads != null
				&& this.curThreadIdx >= 0
				&& this.curThreadIdx < this.threads.length) {
			return this.threads[this.curThreadIdx];
		}
		return null;
	}

	/**
	 * Sets the index of the current active thread.
	 *
	 * @param i
	 *            The index of the current active thread to set.
	 */
	public void setCurThreadIdx(int i) {
		this.curThreadIdx = i;
	}

	/**
	 * Returns the index of the current active thread.
	 *
	 * @return The index of the current active thread.
	 */
	public int getCurThreadIdx() {
		return this.curThreadIdx;
	}

	/**
	 * Returns the total memory.
	 *
	 * @return The total memory.
	 */
	public long getTotalMemory() {
		return this.totalMemory;
	}

	/**
	 * Sets the total memory.
	 *
	 * @param tm
	 *            The total memory.
	 */
	public void setTotalMemory(long tm) {
		totalMemory = tm;
	}

	/**
	 * Returns the free memory.
	 *
	 * @return The free memory.
	 */
	public long getFreeMemory() {
		return this.freeMemory;
	}

	/**
	 * Sets the free memory.
	 *
	 * @param fm
	 *            The free memory.
	 */
	public void setFreeMemory(long fm) {
		freeMemory = fm;
	}

	/**
	 * Returns variable tree.
	 *
	 * @return The built on variable tree.
	 */
	public Tree getTree() {
		return this.tree;
	}

	/**
	 * Returns the message.
	 *
	 * @return The message returned.
	 */
	public String getMessage() {
		return this.message;
	}

	/**
	 * Sets the message by using the argument.
	 *
	 * @param msg
	 *            Message.
	 */
	public void setMessage(String msg) {
		message = msg;
	}

	/**
	 * Returns line number.
	 *
	 * @return The last line executed.
	 */
	public int getLine() {
		return this.lineNo;
	}

	/**
	 * Sets last line executed.
	 *
	 * @param ln
	 *            Last line executed.
	 */
	public void setLine(int ln) {
		lineNo = ln;
	}

	/**
	 * Returns the last filename executed.
	 *
	 * @return The last filename executed.
	 */
	public String getLastFile() {
		return this.file;
	}

	/**
	 * Returns the last fileIndex executed.
	 *
	 * @return The last fileIndex executed.
	 */
	public int getLastFileIndex() {
		return this.fileIndex;
	}

	/**
	 * Sets the index of the file executed.
	 *
	 * @param f
	 *            The file index.
	 */
	public void setLastFileIndex(int f) {
		this.fileIndex = f;
	}

	/**
	 * Sets the filename executed.
	 *
	 * @param s
	 *            Filename executed.
	 */
	public void setLastFile(String s) {
		this.file = s;
	}

	/**
	 * Returns last program executed.
	 *
	 * @return Last program executed.
	 */
	public String getLastProgram() {
		return this.progFile;
	}

	/**
	 * Sets the program executed.
	 *
	 * @param s
	 *            Program executed.
	 */
	public void setLastProgram(String s) {
		this.progFile = s;
	}

	/**
	 * Returns the paragraph stack as an array of ParagraphObject.
	 *
	 * @return Paragraph stack.
	 */
	public ParagraphObject[] getParStack() {
		if (this.threads != null
				&& this.curThreadIdx >= 0
				&& this.curThreadIdx < this.threads.length) {
			return this.threads[this.curThreadIdx].getParStack();
		}
		return null;
	}

	/**
	 * Returns last class executed.
	 *
	 * @return Last class executed.
	 */
	public String getLastClass() {
		ParagraphObject[] parStack;
		if ((parStack = getParStack()) != null && parStack.length > 0) {
			// The program name comes from the last entry of the stack array.
			return parStack[parStack.length - 1].getProgName();
		}
		return null;
	}

	/**
	 * Sets the variable name and value.
	 *
	 * @param v
	 *            Variable.
	 */
	public void setVarName(VarName v) {
		// A null argument leaves the previous name and value unchanged.
		if (v != null) {
			this.varFullname = v.getFullName();
			this.varValue = v.getValue();
		}
	}

	/**
	 * Gets the variable name.
	 *
	 * @return Variable name.
	 */
	public String getVarName() {
		return this.varFullname;
	}

	/**
	 * Gets the variable value.
	 *
	 * @return The variable value.
	 */
	public String getVarValue() {
		return this.varValue;
	}

	/**
	 * Sets the old line.
	 *
	 * @param l
	 *            Old line.
	 */
	public void setOldLine(int l) {
		this.oldLineNo = l;
	}

	/**
	 * Sets the old filename.
	 *
	 * @param f
	 *            Old filename.
	 */
	public void setOldFile(String f) {
		oldFile = f;
	}

	/**
	 * Gets the old line.
	 *
	 * @return Old line.
	 */
	public int getOldLine() {
		return this.oldLineNo;
	}

	/**
	 * Gets the old file.
	 *
	 * @return Old file.
	 */
	public String getOldFile() {
		return this.oldFile;
	}

	/**
	 * Sets the tree.
	 *
	 * @param tree
	 *            The built tree.
	 */
	public void setTree(Tree tree) {
		this.tree = tree;
	}

	public boolean isErrorCode() {
		return isErrorCode(returnCode);
	}

	/**
	 * Only these four codes count as errors. Every other value, including unknown ones, does not.
	 */
	public static boolean isErrorCode(int returnCode) {
		switch (returnCode) {
			case DebuggerConstants.PROGRAM_FINISHED:
			case DebuggerConstants.CONNECTION_REFUSED:
			case DebuggerConstants.CANNOT_LOAD_PROGRAM:
			case DebuggerConstants.NOT_VELTERA_PROGRAM:
				return true;
		}
		return false;
	}
}
