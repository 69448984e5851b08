/*
 * Raises error E_UNEXPECTED_TOKEN at severity S_S_ERROR for a token, quoting its word in angle
 * brackets, so a token FOO is shown as <FOO>.
 */
package com.veltera.compiler;

public class UnexpectedTokenException extends GeneralErrorException implements
		ErrorsNumbers
{
	public final String rcsid =
		"$Id: UnexpectedTokenException.java,v 1.1 2007/04/24 09:44:54 dev1 Exp $";

	public UnexpectedTokenException(Token tk, Errors err)
	{
		super(E_UNEXPECTED_TOKEN, S_S_ERROR, tk, "<" + tk.getWord() + ">",
				err);
	}
}
