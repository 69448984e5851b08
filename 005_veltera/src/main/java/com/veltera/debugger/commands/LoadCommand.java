/*
 * Holds a request to read a saved debugger session, along with the file name taken from the
 * command when one was given.
 */
package com.veltera.debugger.commands;

/**
 * Load a previously saved debugger session.
 */
public class LoadCommand implements DebugCommand {
    private static final long serialVersionUID = 1L;
    public static final String rcsid = 
        "$Id: LoadCommand.java,v 1.2 2007/03/01 12:54:13 devuser Exp $";
    private String filename;
    public static final int ID = 22;
    public static final String SHORT_DESCRIPTION = ": load debugger session";
    /**
     * The typed keyword is readsession rather than the class name, and HELP_PAGE follows that
     * keyword.
     */
    public static final String STRING_ID = "readsession";
    public static final String HELP_PAGE = "readsession.html";
    public static final String USAGE = "usage: readsession [filename]" + eol;

    /**
     * Leaves filename null, which matches the optional argument shown in USAGE.
     */
    public LoadCommand() {
    }

    public LoadCommand(String filename) {
	this.filename = filename;
    }

    public String getFilename() {
	return filename;
    }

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
