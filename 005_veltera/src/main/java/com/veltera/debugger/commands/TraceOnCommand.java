/*
 * Carries a parsed 'tron' command: the trace level and optional log file name from 'tron
 * tracelevel [logfile]'. The two-argument constructor sets both together, and getTraceLevel and
 * getLogfileName read them back. The other methods report the fixed id 17, keyword, description,
 * usage and help page.
 */
package com.veltera.debugger.commands;

//============================================================================
public class 	TraceOnCommand
implements 		DebugCommand
{
	public static final String
	rcsid = "$Id: TraceOnCommand.java,v 1.3 2007/03/01 12:54:13 devuser Exp $";

private final static long
	serialVersionUID = 1L;

/**
 * Stays 0 when the no-argument constructor is used.
 */
private int				traceLevel;
/**
 * Null from the no-argument constructor, or when null is passed for the optional log file.
 */
private String			logfile;

public final static int
	ID = 17;
public final static String
	SHORT_DESCRIPTION = ": start tracing program execution",
	STRING_ID = "tron",
	HELP_PAGE = "tron.html",
	USAGE = "usage: tron tracelevel [logfile]"+ eol;

//-------------------------------------------------------------------------
public			TraceOnCommand	() {
}
//-------------------------------------------------------------------------
public			TraceOnCommand	(int tl, String lf) {
	traceLevel = tl;
	logfile = lf;
}
//-------------------------------------------------------------------------
public int		getTraceLevel	() {
	return traceLevel;
}
//-------------------------------------------------------------------------
public String	getLogfileName	() {
	return logfile;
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
	return USAGE;
}
public String	getHelpPage() {
	return HELP_PAGE;
}
public boolean  isWholeWord() {
	return false;
}

}
//============================================================================
