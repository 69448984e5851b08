/*
 * Describes the "wb" command as fixed metadata: id 36, its name, description and help page. It
 * holds no state, has no usage text, and reports isWholeWord true, matching the other
 * line-navigation commands.
 */
package com.veltera.debugger.commands;

public class LastLineCommand implements DebugCommand {

	private static final long serialVersionUID = 1L;
	
	public final static String rcsid = "$Id: LastLineCommand.java,v 1.2 2007/03/01 12:54:13 devuser Exp $";

	public static final int ID = 36;

	public static final String SHORT_DESCRIPTION = " : last line";

	public static final String STRING_ID = "wb";

	public static final String HELP_PAGE = "wb.html";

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
