package com.veltera.debugger.commands;

/**
 * Internal command sent first on a WP session: it opens the connection. Its name starts with an
 * underscore and its description, usage and help page are all empty.
 */
public class ConnectCommand implements DebugCommand {

	private static final long serialVersionUID = 1L;

	/**
	 * Numeric id returned by getId; GetThreadsCommand uses 42, the next value.
	 */
	public static final int ID = 41;

	/**
	 * The leading underscore is shared with "_getthreads", the other internal command.
	 */
	public static final String STRING_ID = "_connect";

	public int getId() {
		return ID;
	}

	public String getStringId() {
		return STRING_ID;
	}

	public String getShortDescription() {
		return "";
	}

	public String getUsage() {
		return "";
	}

	public String getHelpPage() {
		return "";
	}

	public boolean isWholeWord() {
		return false;
	}
}
