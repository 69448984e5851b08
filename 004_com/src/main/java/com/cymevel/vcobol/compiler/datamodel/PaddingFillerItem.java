package com.cymevel.vcobol.compiler.datamodel;

import com.cymevel.vcobol.compiler.datamodel.formula.ConstantIntegerFormula;
import com.cymevel.vcobol.compiler.datamodel.formula.Formula;

/**
 * The blanks before a report item, so that it starts at its COLUMN (1 based).
 */
public class PaddingFillerItem extends LeafItem {

	private final int column;

	protected PaddingFillerItem(GroupItem parent, ChunkDescriptor cd, int column) {
		super(parent, cd, false);
		this.column = column;
	}

	@Override
	public int getMaximumSize() {
		// Column 1 needs no padding, and a column of 0 or less gives 0, never a negative size;
		// column 5 gives 4 blanks.
		return Math.max(column - 1, 0);
	}

	@Override
	public Formula getElementSizeFormula() {
		return new ConstantIntegerFormula(getMaximumSize());
	}
}
