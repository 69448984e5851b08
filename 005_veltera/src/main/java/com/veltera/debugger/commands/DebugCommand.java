package com.veltera.debugger.commands;

import java.io.Serializable;

/**
 * The Debug command.
 */
public interface DebugCommand extends Serializable {

	/**
	 * Shared option and keyword strings that commands build their usage text from.
	 */
	public final static String rcsid = "$Id: DebugCommand.java,v 1.4 2008/04/14 14:11:41 devuser Exp $";

	public final static String LIST = "-l";

	public final static String DISABLE = "-d";

	public final static String HEX = "-x";

	public final static String OLD_HEX = "-e";

	public final static String ENV = "-env";

	public final static String PROP = "property";

	public final static String SHORT_PROP = "prop";

	public final static String ALL = "-a";

	public final static String TREE = "-tree";

	public final static String CLASS = "-c";

	public final static String WHEN = "when";

	public final static String FILE_INDEX = "-fi";
	
	public final static String CLASSVERSION = "-classversion";

	/**
	 * Falls back to a newline when line.separator is unset; the usage strings in command classes
	 * use it.
	 */
	final static String eol = System.getProperty("line.separator", "\n");

	/**
	 * Return the command id.
	 */
	int getId();

	/**
	 * Return the string that identifies this command. This is the command name.
	 */
	String getStringId();

	/**
	 * Return a small description.
	 */
	String getShortDescription();

	/**
	 * Return the usage.
	 */
	String getUsage();

	/**
	 * Return the online help page.
	 */
	String getHelpPage();

	/**
	 * Return true if this is a whole word.
	 */
	boolean isWholeWord();
}
