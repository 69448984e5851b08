/*
 * Stateless request to leave the current paragraph, carrying only the outpar keyword, id 10 and
 * its help page.
 */
package com.veltera.debugger.commands;

/**
 * Step out of the current paragraph of the program being debugged.
 */
public class StepOutParagraphCommand implements DebugCommand {
    private static final long serialVersionUID = 1L;
    public static final String rcsid = 
        "$Id: StepOutParagraphCommand.java,v 1.3 2007/03/01 12:54:13 devuser Exp $";
    public static final int ID = 10;
    public static final String SHORT_DESCRIPTION = ": step out of the current paragraph";
    public static final String STRING_ID = "outpar";
    public static final String HELP_PAGE = "outpar.html";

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
     * Empty because outpar takes no arguments.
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
