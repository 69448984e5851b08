/*
 * Stateless request to write the current debugger session. Unlike LoadCommand it stores no file
 * name, so only the writesession keyword and help text travel with it.
 */
package com.veltera.debugger.commands;

/**
 * Save the current debugger session.
 */
public class SaveCommand implements DebugCommand {
    private static final long serialVersionUID = 1L;
    public static final String rcsid = 
        "$Id: SaveCommand.java,v 1.3 2007/03/01 12:54:13 devuser Exp $";
    public static final int ID = 23;
    public static final String SHORT_DESCRIPTION = ": save debugger session";
    public static final String STRING_ID = "writesession";
    public static final String HELP_PAGE = "writesession.html";
    /**
     * Shows the file name as optional with square brackets, and is built with the inherited eol
     * separator.
     */
    public static final String USAGE = "usage writesession [filename]" + eol;
    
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
