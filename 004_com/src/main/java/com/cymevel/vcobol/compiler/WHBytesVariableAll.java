/*
 * A variable reference marked ALL; it throws unless the name token has the ALL flag, after the
 * parent has already built the variable.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.VariableName;

public class WHBytesVariableAll extends WHBytesVariable {

	public WHBytesVariableAll(VariableName vn) {
		super(vn);
		if (!vn.getNameToken().isAll()) {
			throw new IllegalArgumentException("Need an 'ALL' argument");
		}
	}

}
