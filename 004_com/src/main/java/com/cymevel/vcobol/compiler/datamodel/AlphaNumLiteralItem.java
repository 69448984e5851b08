/*
 * Holds an alphanumeric literal as a data item whose size comes from its text: both the maximum
 * size and the constant element size formula equal the literal's character count.
 */
package com.cymevel.vcobol.compiler.datamodel;

import com.cymevel.vcobol.compiler.datamodel.formula.ConstantIntegerFormula;
import com.cymevel.vcobol.compiler.datamodel.formula.Formula;

public class AlphaNumLiteralItem extends Item {
	private String value;
	
	public AlphaNumLiteralItem(GroupItem parent, ChunkDescriptor cd, String value) {
		super(parent, cd, false);
		this.value = value;
	}
	
	@Override
	public int getMaximumSize() {
		// For "ABC" this gives 3.
		return value.length();
	}
	
	public String getValue() {
		return value;
	}
	
	@Override
	public Formula getElementSizeFormula() {
		return new ConstantIntegerFormula(getMaximumSize());
	}
	
	@Override
	public String toString() {
		return getClass().getName() + "[" + getValue() + "]";
	}
}
