/*
 * Describes the 'troff' debugger command, which takes no arguments and holds no state; every
 * method returns a fixed value, such as id 18 or the help page name.
 */
package com.veltera.debugger.commands;

//============================================================================
public class 	TraceOffCommand
implements 		DebugCommand
{
	public static final String
	rcsid = "$Id: TraceOffCommand.java,v 1.3 2007/03/01 12:54:13 devuser Exp $";

private final static long
	serialVersionUID = 1L;

public final static int
	ID = 18;
public final static String
	SHORT_DESCRIPTION = ": stop tracing program execution",
	STRING_ID = "troff",
	HELP_PAGE = "troff.html";

//-------------------------------------------------------------------------
public			TraceOffCommand	() {
}
//-------------------------------------------------------------------------
public int 		getId() {
	return ID;
}
public String 	getStringId() {
	return STRING_ID;
}
public String	getShortDescription() {
	return SHORT_DESCRIPTION;
}
public String	getUsage() {
	// Empty rather than a USAGE constant, since this command has no arguments to explain.
	return "";
}
public String	getHelpPage() {
	return HELP_PAGE;
}
public boolean  isWholeWord() {
	return false;
}

}
//============================================================================
