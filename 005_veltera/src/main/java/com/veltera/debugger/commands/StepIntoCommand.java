/*
 * Requests that the debugged program execute a given number of statements, with a default of one.
 */
package com.veltera.debugger.commands;

/**
 * Execute a number of steps (statements) of the program being debugged
 */
public class StepIntoCommand implements DebugCommand {
    private static final long serialVersionUID = 1L;
    public static final String rcsid = 
        "$Id: StepIntoCommand.java,v 1.3 2007/03/01 12:54:13 devuser Exp $";
    public static final int ID = 3;
    public static final String SHORT_DESCRIPTION = ": execute n statements";
    public static final String STRING_ID = "step";
    public static final String HELP_PAGE = "step.html";
    public static final String USAGE = "usage:" + eol + "   step [n]" + eol;
    /**
     * Defaults to 1, so an instance built with the no-arg constructor means a single step, as when
     * step is typed without n.
     */
    private int stepNumber = 1;

    public StepIntoCommand() {
    }

    /**
     * Stores the count without any check, so zero or a negative value reaches getStepNumber
     * exactly as given.
     */
    public StepIntoCommand(int stepNumber) {
	this.stepNumber = stepNumber;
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

    /**
     * @return the number of steps that have to be executed
     */
    public int getStepNumber() {
	return stepNumber;
    }
}
