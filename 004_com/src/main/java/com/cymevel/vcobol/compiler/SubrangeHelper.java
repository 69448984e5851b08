/*
 * Adjusts a size or position formula for a subrange, where subvalues[0] is the start and
 * subvalues[1] the length; either may be null. The Formula methods do the arithmetic through
 * CompositeFormula.reduce, and the WHNumber methods narrow each value to a Formula, call them and
 * reduce the result back. With no start, the Formula methods return their input unchanged.
 */
package com.cymevel.vcobol.compiler;

import com.cymevel.vcobol.compiler.datamodel.formula.CompositeFormula;
import com.cymevel.vcobol.compiler.datamodel.formula.ConstantIntegerFormula;
import com.cymevel.vcobol.compiler.datamodel.formula.Formula;
import com.cymevel.vcobol.compiler.datamodel.formula.FormulaOperation;
import com.cymevel.vcobol.compiler.lookup.Lookup;

public class SubrangeHelper {

	public static Formula adjustSizeFormulaForSubrange(Formula f, Formula[] subvalues) {

		if (subvalues[0] != null) {

			boolean handled = false;

			CompilerSettings compilerDirectives = Lookup.getDefault().lookup(CompilerSettings.class);
			// Under UNCHECKED_SUBRANGES a given length is taken as the size outright; with no
			// length the checked formula below is still applied.
			if (compilerDirectives.getOptimizations().contains(Optimization.UNCHECKED_SUBRANGES)) {
				if (subvalues[1] != null) {
					// Unchecked: the size is the subrange length itself.
					f = subvalues[1];
					handled = true;
				}
			}

			if (!handled) {
				// size - start + 1, limited to the subrange length and never negative
				f = CompositeFormula.reduce(f, FormulaOperation.SUBTRACT, subvalues[0]);
				f = CompositeFormula.reduce(f, FormulaOperation.ADD, new ConstantIntegerFormula(1));
				if (subvalues[1] != null) {
					f = CompositeFormula.reduce(f, FormulaOperation.MIN, subvalues[1]);
				}
				f = CompositeFormula.reduce(f, FormulaOperation.MAX, new ConstantIntegerFormula(0));
				handled = true;
			}

		}

		return f;
	}

	public static WHNumber adjustSizeForSubrange(WHNumber size, WHNumber[] subvalues) {
		Formula sizeFormula = size.getAsNarrowedFormula();
		Formula[] svFormulae = new Formula[2];
		// Both slots are read, so subvalues must have at least two elements; null entries stay
		// null so the formula code can test them.
		for (int i = 0; i < 2; i++) {
			if (subvalues[i] == null) {
				svFormulae[i] = null;
			} else {
				svFormulae[i] = subvalues[i].getAsNarrowedFormula();
			}
		}
		return WHNumberFormula.reduce(adjustSizeFormulaForSubrange(sizeFormula, svFormulae));
	}

	public static Formula adjustPositionFormulaForSubrange(Formula f, Formula sizeFormula, Formula[] subvalues) {

		if (subvalues[0] != null) {

			CompilerSettings compilerDirectives = Lookup.getDefault().lookup(CompilerSettings.class);
			// Example: base 100 with start 3 gives 100 + 3 - 1 = 102 in both modes; with size 10
			// and start 15 the unchecked form gives 114, while the checked form uses min(15, 10) =
			// 10 and gives 109.
			if (compilerDirectives.getOptimizations().contains(Optimization.UNCHECKED_SUBRANGES)) {
				// Unchecked: offset by the start position directly.
				f = CompositeFormula.reduce(f, FormulaOperation.ADD, subvalues[0]);
				f = CompositeFormula.reduce(f, FormulaOperation.SUBTRACT, new ConstantIntegerFormula(1));
			} else {
				// Checked: limit the start position to the size before offsetting.
				Formula of = subvalues[0];
				of = CompositeFormula.reduce(of, FormulaOperation.MIN, sizeFormula);
				of = CompositeFormula.reduce(of, FormulaOperation.SUBTRACT, new ConstantIntegerFormula(1));
				f = CompositeFormula.reduce(f, FormulaOperation.ADD, of);
			}
		}

		return f;
	}

	public static WHNumber adjustPositionForSubrange(WHNumber n, WHNumber size, WHNumber[] subvalues) {
		Formula f = n.getAsNarrowedFormula();
		Formula sizeFormula = size.getAsNarrowedFormula();
		Formula[] svFormulae = new Formula[2];
		for (int i = 0; i < 2; i++) {
			if (subvalues[i] == null) {
				svFormulae[i] = null;
			} else {
				svFormulae[i] = subvalues[i].getAsNarrowedFormula();
			}
		}
		return WHNumberFormula.reduce(adjustPositionFormulaForSubrange(f, sizeFormula, svFormulae));
	}

}
