/*
 * Describes the "ston" debugger command as fixed metadata: id 39, its name, a one-line description
 * and a help page name, all returned as constants by the DebugCommand getters. It holds no
 * per-instance state and has no usage text.
 */
package com.veltera.debugger.commands;

public class AutoOnCommand implements DebugCommand {

	private static final long serialVersionUID = 1L;
	
	public static final String rcsid = "$Id: AutoOnCommand.java,v 1.2 2007/03/01 12:54:13 devuser Exp $";

	public static final int ID = 39;

	public static final String SHORT_DESCRIPTION = " : start autostep";

	public static final String STRING_ID = "ston";

	public static final String HELP_PAGE = "ston.html";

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
		return "";
	}

	public String getHelpPage() {
		return HELP_PAGE;
	}

	public boolean isWholeWord() {
		return true;
	}
}
