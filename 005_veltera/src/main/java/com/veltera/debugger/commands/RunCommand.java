/*
 * Carries the argument list for starting the debugged program, together with the run keyword and
 * its help metadata.
 */
package com.veltera.debugger.commands;

/**
 * Start the execution of the program
 */
public class RunCommand implements DebugCommand {
    private static final long serialVersionUID = 1L;
    public static final String rcsid = "$Id: RunCommand.java,v 1.3 2007/03/01 12:54:13 devuser Exp $";
    public static final int ID = 2;
    public static final String SHORT_DESCRIPTION = ": [arg1 ... argN] start execution";
    public static final String STRING_ID = "run";
    public static final String HELP_PAGE = "run.html";
    public static final String USAGE = "usage run [arg1 ... argN]" + eol;
    /**
     * Stays null when built with the no-arg constructor, so callers of getArgs must handle null as
     * well as an empty array.
     */
    private String[] args;

    public RunCommand() {
    }

    public RunCommand(String[] args) {
	this.args = args;
    }

    /**
     * Returns the stored array itself, so any change a caller makes to it is also seen by this
     * command.
     */
    public String[] getArgs() {
	return args;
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
