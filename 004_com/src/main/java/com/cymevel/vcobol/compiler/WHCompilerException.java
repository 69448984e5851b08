/*
 * An unchecked compiler error carrying the token it concerns; when no token is given, a
 * placeholder token with word "(void)" is stored, so getToken never returns null.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Token;

public class WHCompilerException extends RuntimeException {
	
	private final Token token;
	
	public WHCompilerException(String message, Token tk) {
		super(message);
		if (tk == null) {
			token = new Token(0, "(void)", 0, 0, "");	
		} else {		
			token = tk;
		}
	}

	public WHCompilerException(Throwable cause) {
		super(cause);
		token = new Token(0, "(void)", 0, 0, "");	
	}
	
	public Token getToken() {
		return token;
	}
}
