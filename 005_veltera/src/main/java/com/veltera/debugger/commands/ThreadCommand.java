/*
 * Carries one parsed 'thread' debugger command in one of two forms: switch to a named thread, or
 * list the threads (the '-l' form shown in USAGE). Which form was built is told by isListing, and
 * getThreadName only matters when that is false. The remaining methods report the fixed id,
 * keyword, description, usage and help page through the DebugCommand interface.
 */
package com.veltera.debugger.commands;

//============================================================================
public class 	ThreadCommand
implements 		DebugCommand
{
	public static final String
	rcsid = "$Id: ThreadCommand.java,v 1.3 2007/03/01 12:54:13 devuser Exp $";

private final static long
	serialVersionUID = 1L;

/**
 * Null when the listing constructor was used.
 */
private String			threadName;
/**
 * Set only by the no-argument constructor; the named-thread constructor leaves it false.
 */
private boolean			listing;

public final static int
	ID = 16;
public final static String
	SHORT_DESCRIPTION = ": choose thread to debug",
	STRING_ID = "thread",
	HELP_PAGE = "thread.html",
	USAGE = "usage:"+eol+"   thread threadname" + eol+
			"or thread "+"-l"+" (to list threads)" +eol;

//-------------------------------------------------------------------------
public			ThreadCommand	(String th) {
	threadName = th;
}
//-------------------------------------------------------------------------
public			ThreadCommand	() {
	listing = true;
}
//-------------------------------------------------------------------------
public String	getThreadName	() {
	return threadName;
}
//-------------------------------------------------------------------------
public boolean	isListing		() {
	return listing;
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
