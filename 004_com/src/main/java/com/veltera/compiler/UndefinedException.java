/*
 * Raises error E_UNDEFINED at severity S_S_ERROR, passing the token and the data item's name
 * through to GeneralErrorException.
 */
package com.veltera.compiler;

public class UndefinedException extends GeneralErrorException implements
		ErrorsNumbers
{
	public final String rcsid =
		"$Id: UndefinedException.java,v 1.1 2007/04/24 09:44:54 dev1 Exp $";

	public UndefinedException(Token tk, Errors err, String dataItem)
	{
		super(E_UNDEFINED, S_S_ERROR, tk, dataItem, err);
	}
}
