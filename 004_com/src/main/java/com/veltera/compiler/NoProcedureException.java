/*
 * Builds a GeneralErrorException with code E_PROCEDURE_NOT_FOUND and severity S_S_ERROR, carrying
 * the token and the name dataItem.
 */
package com.veltera.compiler;

public class NoProcedureException extends GeneralErrorException implements
		ErrorsNumbers {
	public final String rcsid = "$Id: NoProcedureException.java,v 1.1 2007/04/24 09:44:53 marco Exp $";

	public NoProcedureException(Token tk, Errors err, String dataItem) {
		super(E_PROCEDURE_NOT_FOUND, S_S_ERROR, tk, dataItem, err);
	}
}
