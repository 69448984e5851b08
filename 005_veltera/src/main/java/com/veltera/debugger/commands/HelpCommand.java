/*
 * Describes the "help" command as fixed metadata: id 20, its name, a description that also lists
 * "?", a one-line usage string and a help page. It holds no state and reports isWholeWord false.
 */
package com.veltera.debugger.commands;

public class HelpCommand implements DebugCommand {

	private static final long serialVersionUID = 1L;
	
	public static final String rcsid = "$Id: HelpCommand.java,v 1.2 2007/03/01 12:54:13 devuser Exp $";

	public static final int ID = 20;

	public static final String SHORT_DESCRIPTION = " | ? : show help";

	public static final String STRING_ID = "help";

	public static final String HELP_PAGE = "help.html";

	public static final String USAGE = "usage: help" + eol;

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
