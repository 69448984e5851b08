/*
 * Describes the "continue" command through fixed metadata only: id 1, its name, description and
 * help page. It has no usage text and no state, and isWholeWord reports false, unlike the
 * auto-step and line-navigation commands.
 */
package com.veltera.debugger.commands;

public class ContinueCommand implements DebugCommand {

	private static final long serialVersionUID = 1L;
	
	public final static String rcsid = "$Id: ContinueCommand.java,v 1.3 2007/03/01 12:54:13 devuser Exp $";

	public static final int ID = 1;

	public static final String SHORT_DESCRIPTION = ": continue execution until a breakpoint is hit";

	public static final String STRING_ID = "continue";

	public static final String HELP_PAGE = "continue.html";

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
		return false;
	}
}
