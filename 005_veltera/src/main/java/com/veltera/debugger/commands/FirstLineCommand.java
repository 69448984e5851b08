/*
 * Describes the "wt" command as fixed metadata: id 35, its name, description and help page. It
 * holds no state, has no usage text, and reports isWholeWord true, matching the other
 * line-navigation commands.
 */
package com.veltera.debugger.commands;

public class FirstLineCommand implements DebugCommand {

	private static final long serialVersionUID = 1L;
	
	public final static String rcsid = "$Id: FirstLineCommand.java,v 1.2 2007/03/01 12:54:13 devuser Exp $";

	public static final int ID = 35;

	public static final String SHORT_DESCRIPTION = " : first line";

	public static final String STRING_ID = "wt";

	public static final String HELP_PAGE = "wt.html";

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
