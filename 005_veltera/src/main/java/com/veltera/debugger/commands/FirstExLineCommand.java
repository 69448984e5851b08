/*
 * Describes the "w0" command as fixed metadata: id 38, its name, description and help page. It
 * holds no state, has no usage text, and reports isWholeWord true, matching the "wt", "wb" and
 * "w@" line commands.
 */
package com.veltera.debugger.commands;

public class FirstExLineCommand implements DebugCommand {

	private static final long serialVersionUID = 1L;
	
	public static final String rcsid = "$Id: FirstExLineCommand.java,v 1.2 2007/03/01 12:54:13 devuser Exp $";

	public static final int ID = 38;

	public static final String SHORT_DESCRIPTION = " : first executable line";

	public static final String STRING_ID = "w0";

	public static final String HELP_PAGE = "w0.html";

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
