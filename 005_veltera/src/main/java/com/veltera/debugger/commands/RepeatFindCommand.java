/*
 * Stateless request to run the previous find again, identified by the one-letter keyword f and id
 * 34.
 */
package com.veltera.debugger.commands;

/**
 * Request to execute the last find command again
 */
public class RepeatFindCommand implements DebugCommand {
    private static final long serialVersionUID = 1L;
    public final static String rcsid = "$Id: RepeatFindCommand.java,v 1.2 2007/03/01 12:54:13 devuser Exp $";
    public static final int ID = 34;
    public static final String SHORT_DESCRIPTION = " : repeat find";
    public static final String STRING_ID = "f";
    public static final String HELP_PAGE = "f.html";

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

    /**
     * Answers true where the neighbouring commands, such as ListCommand, answer false.
     */
    public boolean isWholeWord() {
        return true;
    }

}
