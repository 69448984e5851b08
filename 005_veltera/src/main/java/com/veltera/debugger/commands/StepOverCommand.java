/*
 * Stateless request to execute one line while stepping over calls to other programs, selected by
 * the next keyword with id 4.
 */
package com.veltera.debugger.commands;

/**
 * Execute a line (statement) of the program being debugged, stepping over
 * calls to other programs
 */
public class StepOverCommand implements DebugCommand {
    private static final long serialVersionUID = 1L;
    public static final String rcsid = 
        "$Id: StepOverCommand.java,v 1.3 2007/03/01 12:54:13 devuser Exp $";
    public static final int ID = 4;
    public static final String SHORT_DESCRIPTION = ": step one line (step OVER calls)";
    public static final String STRING_ID = "next";
    public static final String HELP_PAGE = "next.html";
    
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
     * Unlike step in StepIntoCommand, this command takes no count, so its usage text is empty.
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
