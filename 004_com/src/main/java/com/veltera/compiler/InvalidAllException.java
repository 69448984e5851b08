/*
 * A GeneralErrorException raising E_INVALID_ALL_USAGE at S_S_ERROR severity, with the offending
 * token and its word.
 */
package com.veltera.compiler;

public class InvalidAllException extends GeneralErrorException implements ErrorsNumbers {
	public final String rcsid = "$Id: InvalidAllException.java,v 1.1 2007/04/24 09:44:53 marco Exp $";
	public InvalidAllException(Token tk, Errors err) {
		super(E_INVALID_ALL_USAGE,S_S_ERROR, tk, tk.getWord(),err);
	}
}
