package com.veltera.debugger.commands;

/**
 * Internal command that asks a WP server for its threads; with wait set the server answers only
 * once a thread has stopped. Its name starts with an underscore and its description, usage and
 * help page are all empty.
 */
public class GetThreadsCommand implements DebugCommand {

	private static final long serialVersionUID = 1L;

	/**
	 * One above ConnectCommand's 41.
	 */
	public static final int ID = 42;

	public static final String STRING_ID = "_getthreads";

	/**
	 * Set only by the constructor; there is no setter, so a waiting and a non-waiting request need
	 * separate instances.
	 */
	private boolean wait;

	public GetThreadsCommand(boolean wait) {
		this.wait = wait;
	}

	public boolean getWait() {
		return wait;
	}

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
