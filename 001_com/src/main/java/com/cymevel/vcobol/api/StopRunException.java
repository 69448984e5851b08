package com.cymevel.vcobol.api;

/**
 * Thrown by STOP RUN; it ends the run unit with the given exit code.
 */
public class StopRunException extends RuntimeException {

    private final int exitCode;

    public StopRunException(int exitCode) {
        super("STOP RUN " + exitCode);
        this.exitCode = exitCode;
    }

    /**
     * The cast keeps only the low 32 bits, so codes beyond the int range wrap around.
     */
    public StopRunException(long exitCode) {
        this((int) exitCode);
    }

    public int getExitCode() {
        return exitCode;
    }
}
