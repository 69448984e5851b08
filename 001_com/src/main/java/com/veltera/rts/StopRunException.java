/*
 * Unchecked exception carrying a program exit code; the public constructors call Factory.stopRun
 * with that code as soon as the exception is created.
 */
package com.veltera.rts;

public class StopRunException extends RuntimeException {
	public final String rcsid = "$Id: StopRunException.java,v 1.4 2009/03/18 13:32:46 jdoe Exp $"; //NOSONAR
    protected int exitCode;

    public StopRunException() {
        this(0);
    }
    
    public StopRunException(int exitCode) {
        this.exitCode = exitCode;
        Factory.stopRun(exitCode);
    }
    
    /**
     * Skips Factory.stopRun and leaves the exit code at 0.
     */
    protected StopRunException(String s) {
    }
    
    /**
     * 
     * @return exit code
     */
    public int getExitCode() {
        return exitCode;
    }
}
