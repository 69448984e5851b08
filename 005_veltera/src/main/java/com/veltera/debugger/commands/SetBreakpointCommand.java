package com.veltera.debugger.commands;

/**
 * Add a breakpoint to a paragraph or to a given statement of a program
 */
public class SetBreakpointCommand extends BreakpointCommand {
    private static final long serialVersionUID = 1L;
    public static final String rcsid = 
        "$Id: SetBreakpointCommand.java,v 1.4 2007/03/01 12:54:13 devuser Exp $";
    /**
     * True only for the no-argument constructor, which asks for the breakpoint list, as with
     * "break -l", instead of adding one.
     */
    private boolean listing;
    /**
     * A disabled breakpoint is still created, which matches the -d option in the usage.
     */
    private boolean enabled;
    /**
     * Null unless a constructor that takes a monitor is used; it carries the "when" condition of a
     * breakpoint.
     */
    private SetMonitorCommand monitorCommand;
    public static final int ID = 0;
    public static final String STRING_ID = "break";
    public static final String SHORT_DESCRIPTION = ": set a breakpoint at a line or in a method";
    public static final String USAGE = " usage:" + eol + "   break [" 
	    + "-d"
            + "] line-number|paragraph [cobolfile]"
            + " [when variable-name [=|!=|<|>|<=|>=] const]" + eol + "or break "
            + "-l" + " (to list breakpoints)" + eol;
    public static final String HELP_PAGE = "break.html";

    /**
     * Add a breakpoint at a line number
     * @param line is the line number
     * @param file is the path of the CBL file of the program where the
     *             breakpoint will be set
     * @param fileIndex is the index, in the context of a program, of the
     * 		    source file
     * @param program is the name of the program or class where the breakpoint
     *                will be set
     */
    public SetBreakpointCommand(int line, String file, int fileIndex,
	    String program, boolean enabled, String path) {
        // Delegates with a null monitor, so the breakpoint has no "when" condition.
        this(line, file, fileIndex, program, enabled, path, null);
    }

    /**
     * Add a breakpoint at a line number
     * @param line is the line number
     * @param file is the path of the CBL file of the program where the
     *             breakpoint will be set
     * @param fileIndex is the index, in the context of a program, of the
     * 		    source file
     * @param program is the name of the program or class where the breakpoint
     *                will be set
     */
    public SetBreakpointCommand(int line, String file, int fileIndex,
	    String program, boolean enabled, String path,
	    SetMonitorCommand monitorCommand) {
	super(line, file, fileIndex, program, path);
	this.enabled = enabled;
	this.monitorCommand = monitorCommand;
    }

    /**
     * Add a breakpoint to a paragraph
     * @param paragraph is the name of the paragraph where the
     *                  breakpoint will be set
     * @param file is the path of the CBL file of the program where the
     *             breakpoint will be set
     * @param fileIndex is the index, in the context of a program, of the
     * 		    source file
     * @param program is the name of the program or class where the breakpoint
     *                will be set
     */
    public SetBreakpointCommand(String paragraph, String file, int fileIndex,
	    String program, boolean enabled, String path) {
        // Same as the line form: a null monitor means no condition.
        this(paragraph, file, fileIndex, program, enabled, path, null);
    }

    /**
     * Add a breakpoint to a paragraph
     * @param paragraph is the name of the paragraph where the
     *                  breakpoint will be set
     * @param file is the path of the CBL file of the program where the
     *             breakpoint will be set
     * @param fileIndex is the index, in the context of a program, of the
     * 		    source file
     * @param program is the name of the program or class where the breakpoint
     *                will be set
     */
    public SetBreakpointCommand(String paragraph, String file, int fileIndex,
	    String program, boolean enabled, String path, 
	    SetMonitorCommand monitorCommand) {
	super(paragraph, file, fileIndex, program, path);
	this.enabled = enabled;
	this.monitorCommand = monitorCommand;
    }

    /**
     * The listing form passes a zero line, a null file, a fileIndex of -1 and a null program to
     * the superclass; none of them point to a real location.
     */
    public SetBreakpointCommand() {
	super(0, null, -1, null, null);
	this.listing = true;
    }

    public boolean isListing() {
	return this.listing;
    }

    public boolean isEnabled() {
	return this.enabled;
    }

    public SetMonitorCommand getMonitorCommand() {
	return this.monitorCommand;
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
