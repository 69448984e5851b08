package com.veltera.compiler;

/**
 * Checked exception signalling the end of a program during parsing.
 */
public class EndOfProgramException extends Exception {
    
	/**
	 * Only the version identifier is declared; the exception carries no message or state of its
	 * own.
	 */
	public final String rcsid = "$Id: EndOfProgramException.java,v 1.1 2005/09/26 10:02:44 acme Exp $";	
}
