package com.cymevel.vcobol.compiler.datamodel;

import com.cymevel.vcobol.compiler.datamodel.formula.ConstantIntegerFormula;
import com.cymevel.vcobol.compiler.datamodel.formula.Formula;
import com.cymevel.vcobol.compiler.datamodel.formula.PositionAlignmentFormula;

/**
 * The bytes put before a SYNC item so that it starts on a multiple of its alignment.
 */
public class PositionAlignmentFillerItem extends LeafItem {

	private final int align;

	protected PositionAlignmentFillerItem(GroupItem parent, ChunkDescriptor cd, int align) {
		super(parent, cd, false);
		this.align = align;
	}

	@Override
	public int getMaximumSize() {
		Formula f = getElementSizeFormula();
		// With a start known at compile time the filler has its exact size; otherwise the most it
		// can need, e.g. 7 for 8-byte alignment.
		if (f instanceof ConstantIntegerFormula) {
			return ((ConstantIntegerFormula) f).getValue();
		}
		return align - 1;
	}

	@Override
	public Formula getElementSizeFormula() {
		return PositionAlignmentFormula.reduce(getFirstOccurrencePositionFormula(), align);
	}
}
