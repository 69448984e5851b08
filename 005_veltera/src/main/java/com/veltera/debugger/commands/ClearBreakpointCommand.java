/*
 * Carries a "clear" request for either one breakpoint or every breakpoint. A single breakpoint is
 * located by line or paragraph in a file, through the inherited location fields. The clear-all
 * form is flagged by clearAll and carries no usable location, so isClearAll tells the two apart.
 */
package com.veltera.debugger.commands;

/**
 * Clears a breakpoint, or all of them.
 */
public class ClearBreakpointCommand extends BreakpointCommand {

	private static final long serialVersionUID = 1L;
	
	public final static String rcsid = "$Id: ClearBreakpointCommand.java,v 1.3 2007/03/01 12:54:13 devuser Exp $";

	private boolean clearAll;

	public static final int ID = 9;

	public static final String STRING_ID = "clear";

	public static final String SHORT_DESCRIPTION = ": clear breakpoint at a line or in a method (-a clear all bps)";

	public static final String USAGE = "usage:" + eol + "   clear line-number|paragraph [cobol-file]" + eol + "or clear -a (to clear all breakpoints)" + eol;

	public static final String HELP_PAGE = "clear.html";

	public ClearBreakpointCommand(int line, String file, int fileIndex, String prog, String path) {
		super(line, file, fileIndex, prog, path);
	}

	public ClearBreakpointCommand(String par, String file, int fileIndex, String prog, String path) {
		super(par, file, fileIndex, prog, path);
	}

	public ClearBreakpointCommand() {
		super(0, null, -1, null, null);
		clearAll = true;
	}

	public boolean isClearAll() {
		return clearAll;
	}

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
