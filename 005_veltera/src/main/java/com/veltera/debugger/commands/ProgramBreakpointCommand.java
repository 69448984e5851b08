/*
 * Represents a breakpoint at the start of a named program, selected by the b0 keyword. The program
 * name and enabled flag are fixed at construction and read back through getters. Everything else
 * in the class is static help metadata.
 */
package com.veltera.debugger.commands;

/**
 * Add or remove a breakpoint on a given program
 */
public class ProgramBreakpointCommand implements DebugCommand {
    private static final long serialVersionUID = 1L;
    public static final String rcsid = "$Id: ProgramBreakpointCommand.java,v 1.4 2007/03/01 12:54:13 devuser Exp $";
    private String progName;
    private boolean enabled;
    public static final int ID = 19;
    public static final String SHORT_DESCRIPTION = " classname: set a "
	    + "breakpoint at the start of 'classname'";
    public static final String STRING_ID = "b0";
    public static final String HELP_PAGE = "b0.html";
    public static final String USAGE = "usage:" + eol
	    + "   b0 [" + "-d" + "] progname" + eol;

    /**
     * Leaves progName null and enabled false.
     */
    public ProgramBreakpointCommand() {}

    /**
     * Both values are stored as given, with no check for a null or empty name.
     */
    public ProgramBreakpointCommand(String name, boolean enabled) {
	this.progName = name;
	this.enabled = enabled;
    }

    public String getProgName() {
	return progName;
    }

    public boolean isEnabled() {
	return enabled;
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
