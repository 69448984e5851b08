/*
 * Raises error E_UNSUPPORTED_FEATURE at severity S_S_ERROR for a token, quoting its word in angle
 * brackets, so FOO is shown as <FOO>.
 */
package com.veltera.compiler;

public class UnsupportedFeatureException extends GeneralErrorException
		implements ErrorsNumbers
{
	public final String rcsid =
		"$Id: UnsupportedFeatureException.java,v 1.1 2007/04/24 09:44:54 dev1 Exp $";

	public UnsupportedFeatureException(Token tk, Errors err)
	{
		super(E_UNSUPPORTED_FEATURE, S_S_ERROR, tk, "<" + tk.getWord()
				+ ">", err);
	}
}
