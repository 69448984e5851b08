/*
 * A Token subtype with no state of its own; both constructors forward unchanged to Token.
 */
package com.veltera.compiler;

class ReplacedToken extends Token {

	public ReplacedToken(int tok, String s, int fln, int offs, String fn) {
		super(tok, s, fln, offs, fn);
	}

	public ReplacedToken(Token tk) {
		super(tk);
	}

}
