/*
 * Unchecked exception carrying an optional integer num, which is zero when none is given.
 */
package com.veltera.rts;

public class ExitPointException extends RuntimeException {
    public final String rcsid = "$Id: ExitPointException.java,v 1.2 2009/02/18 10:37:39 asmith Exp $";
    public int num; 
	public ExitPointException() { }
	public ExitPointException(int n) { num = n; }
	
}
