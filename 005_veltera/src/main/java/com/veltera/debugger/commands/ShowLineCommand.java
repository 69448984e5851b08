/*
 * Stateless request to display the current line of the debugged program, using the line keyword
 * and the line.html help page.
 */
package com.veltera.debugger.commands;

/**
 * Display the current line of the program being debugged
 */
public class ShowLineCommand implements DebugCommand {
    private static final long serialVersionUID = 1L;
    public static final String rcsid = 
        "$Id: ShowLineCommand.java,v 1.2 2007/03/01 12:54:13 devuser Exp $";
    public static final int ID = 7;
    public static final String SHORT_DESCRIPTION = ": display current line";
    public static final String STRING_ID = "line";
    public static final String HELP_PAGE = "line.html";
    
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
     * The command takes no arguments, so its usage text is empty.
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
