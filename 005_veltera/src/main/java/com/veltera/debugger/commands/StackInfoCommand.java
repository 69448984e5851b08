/*
 * Stateless request to show stack information; the object only exposes its id 15, the infostack
 * keyword and its help page.
 */
package com.veltera.debugger.commands;

/**
 * Display stack information.
 */
public class StackInfoCommand implements DebugCommand {
    private static final long serialVersionUID = 1L;
    public static final String rcsid = 
        "$Id: StackInfoCommand.java,v 1.3 2007/03/01 12:54:13 devuser Exp $";
    public static final int ID = 15;
    public static final String SHORT_DESCRIPTION = ": display stack information";
    public static final String STRING_ID = "infostack";
    public static final String HELP_PAGE = "infostack.html";
    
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
     * Empty because infostack takes no arguments.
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
