package com.veltera.compiler;

public class InvalidAllException extends GeneralErrorException implements ErrorsNumbers {
	public final String rcsid = "$Id: InvalidAllException.java,v 1.1 2007/04/24 09:44:53 marco Exp $";
	/**
	 * Reports error 60 at the offending token, severity 4.
	 */
	public InvalidAllException(Token tk, Errors err) {
		super(60,4, tk, tk.getWord(),err);
	}
}
