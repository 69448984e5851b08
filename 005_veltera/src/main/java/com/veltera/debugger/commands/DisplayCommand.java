/*
 * Carries a "display" request in one of four shapes, chosen by the constructor: a variable with
 * hex and tree flags, a variable with a property name, an environment variable name, or a
 * class-version request. Fields a constructor does not set stay null or false, so each flag getter
 * is meaningful only for the shape that set it.
 */
package com.veltera.debugger.commands;

import com.veltera.debugger.VarName;

public class DisplayCommand implements DebugCommand {

	private static final long serialVersionUID = 1L;
	
	public static final String rcsid = "$Id: DisplayCommand.java,v 1.4 2007/08/29 14:17:49 devuser Exp $";

	private VarName varname;

	private String propertyName;

	private boolean hexadecimal;

	private boolean tree;

	private boolean displayClassVersion;

	private String envName;

	public static final int ID = 5;

	public static final String SHORT_DESCRIPTION = ": display value of variable (-x display in base 16)";

	public static final String STRING_ID = "display";

	public static final String HELP_PAGE = "display.html";

	public static final String USAGE = "usage:" + eol + "   display [" + TREE + "] [" + HEX + "] variable-name" + eol + "or display control-name|control-handle|window-handle " + SHORT_PROP + "|" + PROP + " property-name" + eol + "or display " + ENV + " env-name" + eol + "or display " + CLASSVERSION;

	/**
	 * The no-argument form is the class-version request; varname, propertyName and envName all
	 * stay null.
	 */
	public DisplayCommand() {
		displayClassVersion = true;
	}

	/**
	 * Delegates to the variable-and-hex constructor first, then sets tree. For example, (vn, true,
	 * true) gives a hex tree display of vn with no property or env name.
	 */
	public DisplayCommand(VarName vn, boolean hex, boolean tr) {
		this (vn, hex);
		tree = tr;
	}

	public DisplayCommand(VarName vn, String propName) {
		varname = vn;
		propertyName = propName;
	}

	public DisplayCommand(VarName vn, boolean hex) {
		varname = vn;
		hexadecimal = hex;
	}

	public DisplayCommand(String envProp) {
		envName = envProp;
	}

	public VarName getVarName() {
		return varname;
	}

	public String getEnvName() {
		return envName;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public boolean displayAsHex() {
		return hexadecimal;
	}

	public boolean displayAsTree() {
		return tree;
	}

	public boolean displayClassVersion() {
		return displayClassVersion;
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
