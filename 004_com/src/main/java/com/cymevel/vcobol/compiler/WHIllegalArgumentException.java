/*
 * A compiler error for an invalid argument, tied to a token as in its parent.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Token;

public class WHIllegalArgumentException extends WHCompilerException {

	public WHIllegalArgumentException(String msg, Token tk) {
		super(msg, tk);
	}

}
