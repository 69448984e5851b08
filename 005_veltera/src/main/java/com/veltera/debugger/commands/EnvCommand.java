/*
 * Carries the "env" command, with the name of one environment variable as its only state, plus
 * fixed metadata returned by the getters.
 */
package com.veltera.debugger.commands;

public class EnvCommand implements DebugCommand {

	private static final long serialVersionUID = 1L;
	
	public static final String rcsid = "$Id: EnvCommand.java,v 1.3 2007/03/01 12:54:13 devuser Exp $";

	/**
	 * Set only by the one-argument constructor, and no setter exists, so the name cannot change
	 * after construction.
	 */
	private String envname;

	public static final int ID = 26;

	public static final String SHORT_DESCRIPTION = " variable-name: print the value of the environment variable";

	public static final String STRING_ID = "env";

	public static final String HELP_PAGE = "env.html";

	public static final String USAGE = "usage:"
	                                   + eol + "   env property-name" + eol;

	/**
	 * Leaves envname null, so getEnvName returns null for an instance built this way.
	 */
	public EnvCommand() {
	}

	public EnvCommand(String name) {
		envname = name;
	}

	public String getEnvName() {
		return envname;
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
