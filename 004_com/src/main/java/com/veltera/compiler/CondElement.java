/*
 * Represents the connectors and grouping symbols inside a condition and maps its keyword to Java
 * operator text.
 */
package com.veltera.compiler;

public class CondElement extends Verb implements CobolToken {
	public final String rcsid = "$Id: CondElement.java,v 1.2 2007/04/24 09:44:53 marco Exp $";

	public CondElement(Token kw, Block par, Pcc p, TokenManager t, Errors err)
			throws GeneralErrorException, EndOfProgramException {
		super(kw, par, p, t, err);
	}

	public void check() throws GeneralErrorException {
	}

	public String getCode() {
		if (keyWord != null) {
			switch (keyWord.getToknum()) {
			case 274:
				return " && ";
			case 606:
				return " || ";
			case Token.NOT:
				return " !";
			case '(':
				return "(";
			case ')':
				return ")";
			}
		}
		// Unrecognised or missing keywords yield a diagnostic string made of the class name and
		// word.
		return getClass().getName() + " [" + (keyWord != null ? keyWord.getWord() : null) + "]";
	}
}
