/*
 * Argument-free request to stop the debugged program; it carries no state and only reports fixed
 * metadata.
 */
package com.veltera.debugger.commands;

/**
 * Stop the execution of the program being debugged
 */
public class QuitCommand implements DebugCommand {
    private static final long serialVersionUID = 1L;
    public static final String rcsid = "$Id: QuitCommand.java,v 1.3 2007/03/01 12:54:13 devuser Exp $";
    public static final int ID = 21;
    public static final String SHORT_DESCRIPTION = ": stop execution";
    public static final String STRING_ID = "quit";
    public static final String HELP_PAGE = "quit.html";

    public int getId() {
	return ID;
    }

    public String getStringId() {
	return STRING_ID;
    }

    public String getShortDescription() {
	return SHORT_DESCRIPTION;
    }

    /**
     * Quit takes no arguments, so there is no usage text.
     */
    public String getUsage() {
	return "";
    }

    public String getHelpPage() {
	return HELP_PAGE;
    }

    public boolean isWholeWord() {
        return false;
    }
}
