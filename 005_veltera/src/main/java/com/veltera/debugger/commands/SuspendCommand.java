/*
 * Stateless request to pause execution of the debugged program, exposing id 28 and its help
 * metadata.
 */
package com.veltera.debugger.commands;

public class SuspendCommand implements DebugCommand {
    private static final long serialVersionUID = 1L;
    public static final int ID = 28;
    public static final String SHORT_DESCRIPTION = ": pause execution";
    public static final String STRING_ID = "pause";
    /**
     * The help page name suspend.html differs from the keyword pause, unlike the other commands
     * here, whose page name is the keyword plus .html.
     */
    public static final String HELP_PAGE = "suspend.html";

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
	return "";
    }

    public String getHelpPage() {
	return HELP_PAGE;
    }

    public boolean isWholeWord() {
        return false;
    }
}
