/*
 * Wraps an arbitrary command string with an id chosen by the caller, instead of a fixed ID
 * constant like the other commands.
 */
package com.veltera.debugger.commands;

/**
 * A generic string command with a caller-given id.
 */
public class StringCommand implements DebugCommand {
    private static final long serialVersionUID = 1L;
    public static final String rcsid = 
        "$Id: StringCommand.java,v 1.2 2006/09/25 08:08:40 devuser Exp $";
    private String cmdString;
    /**
     * Returned by getId exactly as given; nothing prevents it from matching another command's ID.
     */
    private int id;

    public StringCommand(String command, int id) {
	this.cmdString = command;
	this.id = id;
    }

    /**
     * @return the command string
     */
    public String getString() {
	return cmdString;
    }

    public int getId() {
	return id;
    }

    /**
     * All help metadata is empty, because both the string and the id come from the caller.
     */
    public String getStringId() {
	return "";
    }

    public String getShortDescription() {
	return "";
    }

    public String getUsage() {
	return "";
    }

    public String getHelpPage() {
	return "";
    }

    public boolean isWholeWord() {
        return false;
    }
}
