/*
 * Carries an "unmonitor" request in one of three shapes, picked by the constructor: a variable
 * name with an optional class and property name, an environment variable name, or clear all.
 * Fields that the chosen constructor does not set stay null or false. The getters only expose
 * which of them were filled; no constructor sets more than one shape.
 */
package com.veltera.debugger.commands;

import com.veltera.debugger.VarName;

public class ClearMonitorCommand implements DebugCommand {

	private static final long serialVersionUID = 1L;
	
	public final static String rcsid = "$Id: ClearMonitorCommand.java,v 1.3 2007/03/01 12:54:13 devuser Exp $";

	private VarName varname;

	private String propertyName;

	private String className;

	private String envName;

	private boolean clearAll;

	public static final int ID = 14;

	public static final String SHORT_DESCRIPTION = ": clear the monitor on a specified variable";

	public static final String STRING_ID = "unmonitor";

	public static final String HELP_PAGE = "unmonitor.html";

	/**
	 * The usage text is assembled from the shared option constants in DebugCommand. Renaming ENV,
	 * ALL, PROP or SHORT_PROP there changes the help shown here as well.
	 */
	public static final String USAGE = " usage:" + eol
		+ "   unmonitor variable-name" + eol
		+ "or unmonitor control-name|control-handle|window-handle " + SHORT_PROP + "|" + PROP + " property-name" + eol
		+ "or unmonitor " + ENV + " env-name" + eol
	    + "or unmonitor " + ALL + " (to clear all monitors)" + eol;

	public ClearMonitorCommand(VarName vn, String cls, String prop) {
		varname = vn;
		className = cls;
		propertyName = prop;
	}

	public ClearMonitorCommand(String envProp) {
		envName = envProp;
	}

	public ClearMonitorCommand() {
		clearAll = true;
	}

	public VarName getVarName() {
		return varname;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public String getClassName() {
		return className;
	}

	public String getEnvName() {
		return envName;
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
