/*
 * Carries a source-listing request with an optional start line and an optional second bound, plus
 * the fixed help text for the list keyword.
 */
package com.veltera.debugger.commands;

/**
 * Display the source file being debugged
 */
public class ListCommand implements DebugCommand {
    private static final long serialVersionUID = 1L;
    public static final String rcsid = 
        "$Id: ListCommand.java,v 1.2 2007/03/01 12:54:13 devuser Exp $";
    public static final int ID = 8;
    public static final String SHORT_DESCRIPTION = " [fromLine] [nLines]: display source code";
    public static final String STRING_ID = "list";
    public static final String HELP_PAGE = "list.html";
    public static final String USAGE = "usage list [formLine] [nLines]" + eol;

    /**
     * -1 marks a bound that was not given; the no-arg constructor leaves both fields at -1, and
     * the one-arg constructor leaves only toLine at -1.
     */
    private int fromLine = -1;
    private int toLine = -1;

    public ListCommand() {
    }

    public ListCommand(int from) {
	this.fromLine = from;
    }

    public ListCommand(int from, int to) {
	this.fromLine = from;
	this.toLine = to;
    }

    public String getHelpPage() {
	return HELP_PAGE;
    }

    public int getFromLine() {
	return this.fromLine;
    }

    /**
     * Returns the second constructor argument unchanged, with no check that it lies above
     * fromLine.
     */
    public int getToLine() {
	return this.toLine;
    }

    public int getId() {
	return ID;
    }

    public String getShortDescription() {
	return SHORT_DESCRIPTION;
    }

    public String getStringId() {
	return STRING_ID;
    }

    public String getUsage() {
	return USAGE;
    }

    public boolean isWholeWord() {
        return false;
    }
}
