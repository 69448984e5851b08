/*
 * Compiler error whose message is prefixed with "Unsupported Operation" and which keeps the
 * offending source token.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Token;

public class WHUnsupportedOperationException extends WHCompilerException {
	public WHUnsupportedOperationException(Token tk)
    {
	super("Unsupported Operation", tk);
    }

	public WHUnsupportedOperationException(String msg, Token tk)
    {
	super("Unsupported Operation: " + msg, tk);
    }
}
