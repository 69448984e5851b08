/*
 * A literal marked ALL; the constructor throws for a token without the ALL flag, after the parent
 * has already stored the text.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Token;

public class WHBytesConstantAll extends WHBytesConstant {

	public WHBytesConstantAll(Token t) {
		super(t);
		if (!t.isAll()) {
			throw new IllegalArgumentException("Need an 'ALL' argument");
		}
	}

}
