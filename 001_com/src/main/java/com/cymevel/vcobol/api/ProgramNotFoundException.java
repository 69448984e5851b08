package com.cymevel.vcobol.api;

/**
 * The program named in a CALL is neither loaded nor loadable.
 */
public class ProgramNotFoundException extends CallException {

    private final String programName;

    /**
     * Keeps the name as the CALL gave it, for handlers to read. The message repeats it.
     */
    public ProgramNotFoundException(String programName) {
        super("Program not found: " + programName);
        this.programName = programName;
    }

    public String getProgramName() {
        return programName;
    }
}
