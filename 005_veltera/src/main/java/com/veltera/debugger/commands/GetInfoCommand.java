/*
 * Carries an internal "_getinfo" request made of an integer code and an optional class name. It
 * returns no description, usage or help page text, unlike the user-facing commands.
 */
package com.veltera.debugger.commands;

public class GetInfoCommand implements DebugCommand {

	private static final long serialVersionUID = 1L;
	
	public static final String rcsid = "$Id: GetInfoCommand.java,v 1.2 2006/09/25 08:08:40 devuser Exp $";

	private int code;

	private String className;

	public static final int ID = 30;

	public static final String STRING_ID = "_getinfo";

	public GetInfoCommand() {
	}

	/**
	 * The single-argument form passes a null class name, so getClassName returns null unless the
	 * two-argument constructor is used.
	 */
	public GetInfoCommand(int c) {
		this(c, null);
	}

	public GetInfoCommand(int c, String cls) {
		code = c;
		className = cls;
	}

	public int getCode() {
		return code;
	}

	public String getClassName() {
		return className;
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
