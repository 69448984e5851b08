/*
 * Argument-free command object for printing memory information; it only supplies its id, keyword
 * and help metadata.
 */
package com.veltera.debugger.commands;

public class MemoryCommand implements DebugCommand {
    private static final long serialVersionUID = 1L;
    public static final String rcsid = "$Id: MemoryCommand.java,v 1.3 2007/03/01 12:54:13 devuser Exp $";
    public static final int ID = 25;
    public static final String SHORT_DESCRIPTION = ": print memory information";
    public static final String STRING_ID = "memory";
    public static final String HELP_PAGE = "memory.html";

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
     * The command takes no arguments, so it returns an empty usage text instead of a USAGE
     * constant.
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
