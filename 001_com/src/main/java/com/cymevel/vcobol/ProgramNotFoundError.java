package com.cymevel.vcobol;

/**
 * A CALL without ON EXCEPTION / ON OVERFLOW named a program that cannot be found.
 */
public class ProgramNotFoundError extends Error {

    public ProgramNotFoundError(String programName) {
        // An Error, not an Exception, so catch (Exception) blocks let it pass.
        super("Program not found: " + programName);
    }
}
