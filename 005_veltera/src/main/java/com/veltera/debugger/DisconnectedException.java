/*
 * Unchecked exception with no message or state of its own.
 */
package com.veltera.debugger;

public class DisconnectedException extends RuntimeException {
	private static final String rcsid = "$Id: DisconnectedException.java,v 1.1 2006/05/19 08:59:09 devel Exp $";
}
