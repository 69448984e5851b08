/*
 * Describes the "w@" command as fixed metadata: id 37, its name, description and help page. It
 * holds no state, has no usage text, and reports isWholeWord true, as the other line-navigation
 * commands here do.
 */
package com.veltera.debugger.commands;

public class CurrentLineCommand implements DebugCommand {

	private static final long serialVersionUID = 1L;
	
	public static final String rcsid = "$Id: CurrentLineCommand.java,v 1.2 2007/03/01 12:54:13 devuser Exp $";

	public static final int ID = 37;

	public static final String SHORT_DESCRIPTION = " : current line";

	public static final String STRING_ID = "w@";

	public static final String HELP_PAGE = "w@.html";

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
