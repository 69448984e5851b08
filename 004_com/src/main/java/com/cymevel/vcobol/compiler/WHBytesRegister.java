/*
 * A byte range held in a generated register, covering its whole content. The chunk name is the
 * register name, the position is 0, and the size is read at run time through "<name>.getLength()".
 */
package com.cymevel.vcobol.compiler;

import com.cymevel.vcobol.compiler.datamodel.formula.ConstantStringFormula;

public class WHBytesRegister extends WHBytesBase {

	private Register r;
	
	public WHBytesRegister(Register r) {
		this.r = r;
	}

	@Override
	public String getChunkName() {
		return r.getName();
	}

	@Override
	public WHNumber getPosition() {
		return new WHNumberConstant(0);
	}

	@Override
	public WHNumber getSize() {
		return WHNumberFormula.reduce(new ConstantStringFormula(r.getName() + ".getLength()"));
	}
}
