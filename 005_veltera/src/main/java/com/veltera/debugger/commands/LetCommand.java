/*
 * Describes one let request, which assigns a value to a program variable, to a named property of a
 * variable, or to an environment variable. Each of the three argument constructors fills a
 * different subset of fields and leaves the rest null or false. A consumer therefore tells the
 * forms apart by which getters return non-null. The remaining getters return fixed help metadata
 * that every instance shares.
 */
package com.veltera.debugger.commands;

import com.veltera.debugger.VarName;

/**
 * Assign a new value to a variable or to a property or to an environment
 * variable
 */
public class LetCommand implements DebugCommand {
    private static final long serialVersionUID = 1L;
    public static final String rcsid = "$Id: LetCommand.java,v 1.3 2007/03/01 12:54:13 devuser Exp $";
    private VarName varname;
    private String propertyName;
    private String envName;
    private boolean hexadecimal;
    private String value;
    /**
     * Returned by getId; each command class in this package declares its own value, which is 6
     * here.
     */
    public static final int ID = 6;
    public static final String SHORT_DESCRIPTION = ": assign new value to variable";
    public static final String STRING_ID = "let";
    public static final String HELP_PAGE = "let.html";
    /**
     * Built once using the inherited eol separator, giving three usage lines, one for each
     * argument constructor.
     */
    public static final String USAGE = " usage:" + eol
	    + "   let [" + "-x" + "] variable-name = value" + eol
	    + "or let control-name|control-handle|window-handle "
	    + "prop" + "|" + "property" + " property-name = property-value" + eol
	    + "or let " + "-env" + " env-name = value";

    /**
     * Leaves every field null or false, so none of the three forms can be recognised from the
     * getters.
     */
    public LetCommand() {
    }

    /**
     * Variable form: this is the only constructor that sets hexadecimal, while propertyName and
     * envName stay null.
     */
    public LetCommand(VarName varName, boolean hexadecimal,
	    String newValue) {
	this.varname = varName;
	this.hexadecimal = hexadecimal;
	this.value = newValue;
    }

    public LetCommand(VarName varName, String propName,
	    String newValue) {
	this.varname = varName;
	this.propertyName = propName;
	this.value = newValue;
    }

    /**
     * Environment form: varname and propertyName stay null and hexadecimal stays false.
     */
    public LetCommand(String envName, String newValue) {
	this.envName = envName;
	this.value = newValue;
    }

    public String getEnvName() {
	return envName;
    }

    public VarName getVarName() {
	return varname;
    }

    public String getPropertyName() {
	return propertyName;
    }

    public boolean acceptAsHex() {
	return hexadecimal;
    }

    public String getNewValue() {
	return value;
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
