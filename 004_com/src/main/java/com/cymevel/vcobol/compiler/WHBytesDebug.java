/*
 * Describes the bytes of a declared variable. The size comes from the element size formula and the
 * position from the item's position formula. Both formulas pass through ODOHelper.expandODOs
 * before being reduced to WHNumber values.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.VariableDeclaration;
import com.cymevel.vcobol.compiler.datamodel.formula.Formula;
import com.cymevel.vcobol.compiler.lookup.Lookup;

public class WHBytesDebug extends WHBytesVarDecl {

	public WHBytesDebug(VariableDeclaration vd) {
		super.init(vd);
	}

	@Override
	public Formula getSizeFormula() {
		// Starts from the element size formula rather than the item's whole size formula.
		Formula f = super.getElementSizeFormula();
		
		Coder coder = Lookup.getDefault().lookup(Coder.class);
		f = ODOHelper.expandODOs(f);
		
		return f;
	}

	@Override
	public Formula getPositionFormula() {
		Formula f = super.getPositionFormula();
		
		Coder coder = Lookup.getDefault().lookup(Coder.class);
		f = ODOHelper.expandODOs(f);
		
		return f;
	}

	@Override
	public WHNumber getSize() {
		return WHNumberFormula.reduce(getSizeFormula());
	}

	@Override
	public WHNumber getPosition() {
		return WHNumberFormula.reduce(getPositionFormula());
	}

	
}
