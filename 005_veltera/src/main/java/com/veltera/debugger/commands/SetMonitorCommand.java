/*
 * Describes a monitor request on a variable, on a property of a variable, or on an environment
 * variable, or else a request to list the existing monitors. Each argument constructor sets the
 * fields for one form and leaves the others null or false. The no-arg constructor sets only
 * listing. All three target forms take a condition and an enabled flag, but the hexadecimal flag
 * can only be set through the variable form.
 */
package com.veltera.debugger.commands;

import com.veltera.debugger.Condition;
import com.veltera.debugger.VarName;

/**
 * Add a monitor to a variable, a property or an environment variable of the
 * program being debugged.
 */
public class SetMonitorCommand implements DebugCommand {
    private static final long serialVersionUID = 1L;
    public static final String rcsid = 
        "$Id: SetMonitorCommand.java,v 1.5 2008/04/14 14:11:42 devuser Exp $";
    private VarName varname;
    private String propertyName;
    private String className;
    private boolean hexadecimal;
    private String envName;
    private Condition condition;
    /**
     * True only for an instance built with the no-arg constructor, whose other fields all stay
     * null or false.
     */
    private boolean listing;
    private boolean enabled;
    public static final int ID = 13;
    public static final String SHORT_DESCRIPTION = ": set a monitor on a "
	    + "specified variable (-l print list of monitors)";
    public static final String STRING_ID = "monitor";
    public static final String HELP_PAGE = "monitor.html";
    /**
     * Four usage lines built with the inherited eol separator, one for each constructor.
     */
    public static final String USAGE = " usage:" + eol + "   monitor [" 
	    + "-d"
            + "] [" + "-x" + "] variable-name "
            + "[when [=|!=|<|>|<=|>= const]|always|never]" + eol
            + "or monitor [" + "-d" + "] control-name|control-handle|window-handle "
            + "prop" + "|" + "property" + " property-name "
            + "[when [=|!=|<|>|<=|>= const]|always|never]" + eol
            + "or monitor [" + "-d" + "] " + "-env" + " env-name"
            + eol + "or monitor " + "-l" + " (to list monitors)" + eol;

    /**
     * Variable form: propertyName and envName stay null, and hexadecimal is set only here.
     */
    public SetMonitorCommand(VarName varName, String className,
	    boolean hexadecimal, Condition condition, boolean enabled) {
	this.varname = varName;
	this.className = className;
	this.hexadecimal = hexadecimal;
	this.condition = condition;
	this.enabled = enabled;
    }

    /**
     * Property form: hexadecimal stays false and envName stays null.
     */
    public SetMonitorCommand(VarName varName, String className,
	    String propertyName, Condition condition, boolean enabled) {
	this.varname = varName;
	this.className = className;
	this.propertyName = propertyName;
	this.condition = condition;
	this.enabled = enabled;
    }

    /**
     * Environment form: varname, className and propertyName stay null, and hexadecimal stays
     * false.
     */
    public SetMonitorCommand(String envName, Condition condition,
	    boolean enabled) {
	this.condition = condition;
	this.envName = envName;
	this.enabled = enabled;
    }

    public SetMonitorCommand() {
	this.listing = true;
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

    public boolean isEnabled() {
	return enabled;
    }

    public boolean isHexadecimal() {
	return hexadecimal;
    }

    public String getEnvName() {
	return envName;
    }

    /**
     * Returned exactly as given, so it is null for a listing instance and for any constructor that
     * received null.
     */
    public Condition getCondition() {
	return condition;
    }

    public boolean isListing() {
	return this.listing;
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
