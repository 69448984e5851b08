/*
 * Describes the "gc" debugger command as fixed metadata: id 24, its name, description and help
 * page. It holds no state, has no usage text, and reports isWholeWord false; every getter returns
 * a constant.
 */
package com.veltera.debugger.commands;

public class GCCommand implements DebugCommand {

	private static final long serialVersionUID = 1L;
	
	public static final String rcsid = "$Id: GCCommand.java,v 1.3 2007/03/01 12:54:13 devuser Exp $";

	public static final int ID = 24;

	public static final String SHORT_DESCRIPTION = ": force garbage collector";

	public static final String STRING_ID = "gc";

	public static final String HELP_PAGE = "gc.html";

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
