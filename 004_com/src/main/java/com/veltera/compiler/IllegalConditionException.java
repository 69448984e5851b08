/*
 * Reports a condition that cannot be compiled as E_ILLEGAL_CONDITION with severity S_S_ERROR,
 * using the given token's word.
 */
package com.veltera.compiler;

/**
 * Illegal Condition Exception
 *
 */
public class IllegalConditionException extends GeneralErrorException
	implements ErrorsNumbers
{
	public final String rcsid = "$Id: IllegalConditionException.java,v 1.1 2007/04/24 09:44:53 devuser Exp $";

	public IllegalConditionException(Token tk, Errors error) {
		super(E_ILLEGAL_CONDITION, S_S_ERROR, tk, tk.getWord(), error);
	}
}
