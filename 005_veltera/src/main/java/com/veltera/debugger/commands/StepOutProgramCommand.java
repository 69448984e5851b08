/*
 * Stateless request to run until the current program returns to its caller, selected by the
 * outprog keyword with id 11.
 */
package com.veltera.debugger.commands;

/**
 * Step out of the current program being debugged and return back to the
 * caller
 */
public class StepOutProgramCommand implements DebugCommand {
    private static final long serialVersionUID = 1L;
    public static final String rcsid = 
        "$Id: StepOutProgramCommand.java,v 1.3 2007/03/01 12:54:13 devuser Exp $";
    public static final int ID = 11;
    public static final String SHORT_DESCRIPTION = ": step out of"
	    + " the current program and return back to the caller";
    public static final String STRING_ID = "outprog";
    public static final String HELP_PAGE = "outprog.html";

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
     * Empty because outprog takes no arguments.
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
