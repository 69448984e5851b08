/*
 * Reports a malformed data name as E_MALFORMED_VAR_NAME at severity S_S_ERROR, using the offending
 * token and its word.
 */
package com.veltera.compiler;

public class MalformedDataNameException extends GeneralErrorException implements ErrorsNumbers {
	public final String rcsid = "$Id: MalformedDataNameException.java,v 1.1 2007/04/24 09:44:53 userB Exp $";

	public MalformedDataNameException(Token tk,Errors err) {
		super(E_MALFORMED_VAR_NAME,S_S_ERROR,tk,tk.getWord(),err);
	}
}
