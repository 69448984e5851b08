/*
 * Unchecked exception declaring no constructors, message or state of its own.
 */
package com.veltera.rts_n;

public class ModifyException extends RuntimeException {
	public final String rcsid = "$Id: ModifyException.java,v 1.1 2008/04/09 15:15:52 devel Exp $";
}
