package com.veltera.debugger.commands;

/**
 * Continue the execution of the program being debugged until the given line
 * number is reached
 */
public class StepToCommand implements DebugCommand {
    private static final long serialVersionUID = 1L;
    public static final String rcsid = "$Id: StepToCommand.java,v 1.3 2007/03/01 12:54:13 devuser Exp $";
    /**
     * All three fields keep their defaults (0, null, 0) with the no-argument constructor; that
     * fileIndex of 0 differs from the -1 used by the SetBreakpointCommand listing form.
     */
    private int lineNo;
    private String filename;
    /**
     * A file is named both by filename and by its index within the program; the index is what
     * tells apart the source files of one program.
     */
    private int fileIndex;
    public static final int ID = 12;
    public static final String SHORT_DESCRIPTION = 
        ": continue execution until the given line number is reached";
    public static final String STRING_ID = "to";
    public static final String HELP_PAGE = "to.html";
    public static final String USAGE = "usage:" + eol + "   to line-number [file-name]" + eol;

    public StepToCommand() {
    }

    /**
     * @param lineNo the line to step to
     * @param filename is the CBL file where the line is defined
     * @param fileIndex the index of the file
     */
    public StepToCommand(int lineNo, String filename, int fileIndex) {
	this.lineNo = lineNo;
	this.filename = filename;
	this.fileIndex = fileIndex;
    }

    /**
     * Return the index of the CBL file where the line number can be found
     */
    public int getFileIndex() {
	return fileIndex;
    }

    /**
     * @return the line number to step to
     */
    public int getLineNumber() {
	return lineNo;
    }

    /**
     * @return the name of the CBL file where the line can be found
     */
    public String getFilename() {
	return filename;
    }

    public int getId() {
	return ID;
    }

    public String getStringId() {
	return STRING_ID;
    }

    public String getShortDescription() {
	return SHORT_DESCRIPTION;
    }

    public String getUsage() {
	return USAGE;
    }

    public String getHelpPage() {
	return HELP_PAGE;
    }

    public boolean isWholeWord() {
        return false;
    }
}
