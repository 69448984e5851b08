/*
 * A StopRunException made through the string constructor, so creating it doesn't call
 * Factory.stopRun.
 */
package com.veltera.rts;

public class StoppedThreadException extends StopRunException {
	public final String rcsid = "$Id: StoppedThreadException.java,v 1.1 2007/07/25 09:38:50 jdoe Exp $"; //NOSONAR

    public StoppedThreadException() {
        super("");
    }
}
