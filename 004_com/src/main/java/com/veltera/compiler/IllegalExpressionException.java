/*
 * Reports an expression that cannot be compiled as E_ILLEGAL_EXPRESSION with severity S_S_ERROR,
 * using the given token's word.
 */
package com.veltera.compiler;

/**
 * Illegal Expression Exception
 *
 */
public class IllegalExpressionException extends GeneralErrorException 
	implements ErrorsNumbers
{
	public final String rcsid = "$Id: IllegalExpressionException.java,v 1.1 2007/04/24 09:44:53 devuser Exp $";

	public IllegalExpressionException(Token tk, Errors error) {
		super(E_ILLEGAL_EXPRESSION, S_S_ERROR, tk, tk.getWord(), error);
	}
}
