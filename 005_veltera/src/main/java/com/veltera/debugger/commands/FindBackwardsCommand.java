/*
 * Carries an "fb" search request holding the text to look for, plus fixed metadata: id 32, its
 * name, description, usage and help page. It shares this layout with the forward and from-top find
 * commands, which differ only in their constants.
 */
package com.veltera.debugger.commands;

public class FindBackwardsCommand implements DebugCommand {

	private static final long serialVersionUID = 1L;
	
	public final static String rcsid = "$Id: FindBackwardsCommand.java,v 1.2 2007/03/01 12:54:13 devuser Exp $";
	
	private String text;

	public static final int ID = 32;

	public static final String SHORT_DESCRIPTION = " <text> : find backwards";

	public static final String STRING_ID = "fb";

	public static final String HELP_PAGE = "fb.html";

	public static final String USAGE = "usage: fb text" + eol;

	/**
	 * The no-argument form leaves text null, and getText returns it as is.
	 */
	public FindBackwardsCommand() {
	}
	
	public FindBackwardsCommand(String text) {
		this.text = text;
	}
	
	public String getText() { return text; }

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
		return true;
	}
}
