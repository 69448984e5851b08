/*
 * Holds the location shared by breakpoint commands: either a line number or a paragraph name, plus
 * the file name, file index, program name and path. Subclasses add the command metadata, and the
 * two constructors fill different location fields.
 */
package com.veltera.debugger.commands;

/**
 * The breakpoint base class.
 */
public abstract class BreakpointCommand implements DebugCommand {

	private static final long serialVersionUID = 1L;
	
	public final static String rcsid = "$Id: BreakpointCommand.java,v 1.2 2006/09/25 08:08:40 devuser Exp $";

	int lineNo;
	int fileIndex;
	String paragraph;
	String filename;
	String progName;
	private String absolutePath;

	public BreakpointCommand(int line, String file, int fileIndex, String prog, String path) {
		lineNo = line;
		filename = file;
		progName = prog;
		absolutePath = path;
		this.fileIndex = fileIndex;
	}

	/**
	 * Paragraph form: lineNo keeps its default of 0 here, and only paragraph marks the location.
	 */
	public BreakpointCommand(String par, String file, int fileIndex, String prog, String path) {
		paragraph = par;
		filename = file;
		progName = prog;
		absolutePath = path;
		this.fileIndex = fileIndex;
	}

	public int getFileIndex() {
		return fileIndex;
	}

	public int getLineNumber() {
		return lineNo;
	}

	public String getFilename() {
		return filename;
	}

	public String getProgName() {
		return progName;
	}

	public String getParagraph() {
		return paragraph;
	}

	public String getPath() {
		return absolutePath;
	}
}
