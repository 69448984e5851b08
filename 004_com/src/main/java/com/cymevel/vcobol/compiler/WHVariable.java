/*
 * Turns a variable reference into compile-time formulas for its byte position, its current size
 * and its maximum size. The constructor reduces the subscripts and up to two subvalues to
 * WHNumbers, then expands the Item's formulas. ODO terms go through ODOHelper, subscripts are
 * substituted into index placeholders, and subvalues are applied by SubrangeHelper. The results
 * are cached and then only read. Two static helpers pick the concrete WHNumber or WHBytes class
 * for a name.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.SubValueList;
import com.veltera.compiler.Subscript;
import com.veltera.compiler.SubscriptList;
import com.veltera.compiler.VariableDeclaration;
import com.veltera.compiler.VariableName;
import com.cymevel.vcobol.compiler.datamodel.ChunkDescriptor;
import com.cymevel.vcobol.compiler.datamodel.Item;
import com.cymevel.vcobol.compiler.datamodel.formula.CompositeFormula;
import com.cymevel.vcobol.compiler.datamodel.formula.ConstantIntegerFormula;
import com.cymevel.vcobol.compiler.datamodel.formula.ConstantStringFormula;
import com.cymevel.vcobol.compiler.datamodel.formula.Formula;
import com.cymevel.vcobol.compiler.datamodel.formula.FormulaOperation;
import com.cymevel.vcobol.compiler.datamodel.formula.IndexFormula;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class WHVariable {
	private VariableName vn;
	/**
	 * Subscripts in order: those written on the name first, then additionalSubscripts.
	 * expandIndexes pairs them one-to-one with the position formula's index placeholders.
	 */
	private List<WHNumber> ssList = new ArrayList<WHNumber>();
	/**
	 * Reduced subvalues in source order; an unused slot stays null and reaches SubrangeHelper as a
	 * null formula.
	 */
	private WHNumber[] subvalues = new WHNumber[2];
	private Formula expandedSizeFormula;
	private Formula expandedMaximumSizeFormula;
	private Formula expandedPositionFormula;
	/**
	 * Stored as given and appended in initialize after the name's own subscripts.
	 */
	private final List<WHNumber> additionalSubscripts;

	public WHVariable(VariableName vn) {
		this(vn, Collections.<WHNumber> emptyList());
	}

	/**
	 * @param additionalSubscripts
	 *            additional subscripts to be added to the ones specified on the
	 *            VariableName object.
	 */
	public WHVariable(VariableName vn, List<WHNumber> additionalSubscripts) {
		this.vn = vn;
		this.additionalSubscripts = additionalSubscripts;
		// Must run last, because every expansion reads the name and the subscript lists.
		initialize();
	}

	/**
	 * Functions go to WHNumberFunction, index data items to WHNumberIndex, and all other names to
	 * WHNumberVariable. Accuracy and rounding mode reach only the function case.
	 */
	public static WHNumber reduce_WHNumber(VariableName vn,
			Accuracy destinationAccuracy, RoundingMode destinationRoundingMode) {
		WHNumber ret;
		if (vn.isFunction()) {
			ret = WHNumberFunction.reduce(vn, destinationAccuracy,
					destinationRoundingMode);
		} else if (vn.getVarDecl().isIndex()) {
			ret = new WHNumberIndex(vn);
		} else {
			ret = new WHNumberVariable(vn);
		}
		return ret;
	}

	public static WHBytes reduce_WHBytes(VariableName vn) {
		WHBytes ret;
		if (vn.isFunction()) {
			ret = WHBytesFunction.reduce(vn);
		} else if (vn.getNameToken().isAll()) {
			ret = new WHBytesVariableAll(vn);
		} else {
			ret = new WHBytesVariable(vn);
		}
		return ret;
	}

	public Item getItem() {
		VariableDeclaration vd = vn.getVarDecl();
		return (Item) vd.getMetaData();
	}

	private void initialize() {
		if (vn.hasIndexes()) {
			SubscriptList sl = vn.getIndexes();
			for (Subscript ss = sl.getFirst(); ss != null; ss = sl.getNext()) {
				WHNumber wns = WHNumberSubscript.reduce(ss);
				ssList.add(wns);
			}
		}
		ssList.addAll(additionalSubscripts);
		// Subvalues must be reduced before the three expansions below, which read them.
		if (vn.hasSubValue()) {
			SubValueList sl = vn.getSubValueList();
			Subscript ss = sl.getFirst();
			for (int i = 0; ss != null; ss = sl.getNext()) {
				subvalues[i++] = WHNumberSubscript.reduce(ss);
			}
		}
		this.expandedSizeFormula = expandSizeFormula();
		this.expandedPositionFormula = expandPositionFormula();
		this.expandedMaximumSizeFormula = expandMaximumSizeFormula();
	}

	private Formula expandSizeFormula() {
		Formula f = getItem().getElementSizeFormula();

		// a zero size formula is replaced by the chunk's runtime length
		if (f instanceof ConstantIntegerFormula) {
			if (((ConstantIntegerFormula) f).getValue() == 0) {
				f = new ConstantStringFormula(getChunkDescriptor().getName()
						+ ".getLength()");
			}
		}

		// ODO terms take their current values here, unlike expandMaximumSizeFormula. The result is
		// then adjusted for any subvalues.
		f = ODOHelper.expandODOs(f);
		Formula[] svFormulae = new Formula[2];
		for (int i = 0; i < 2; i++) {
			if (subvalues[i] == null) {
				svFormulae[i] = null;
			} else {
				svFormulae[i] = subvalues[i].getAsNarrowedFormula();
			}
		}
		f = SubrangeHelper.adjustSizeFormulaForSubrange(f, svFormulae);
		return f;
	}

	private Formula expandMaximumSizeFormula() {
		Formula f = getItem().getElementSizeFormula();

		// a zero size formula is replaced by the chunk's runtime length
		if (f instanceof ConstantIntegerFormula) {
			if (((ConstantIntegerFormula) f).getValue() == 0) {
				f = new ConstantStringFormula(getChunkDescriptor().getName()
						+ ".getLength()");
			}
		}

		// Same steps as expandSizeFormula, except that ODO terms take their maximum values.
		f = ODOHelper.expandODOsAsMaximumValues(f);
		Formula[] svFormulae = new Formula[2];
		for (int i = 0; i < 2; i++) {
			if (subvalues[i] == null) {
				svFormulae[i] = null;
			} else {
				svFormulae[i] = subvalues[i].getAsNarrowedFormula();
			}
		}
		f = SubrangeHelper.adjustSizeFormulaForSubrange(f, svFormulae);
		return f;
	}

	private Formula expandPositionFormula() {
		Item b = getItem();
		Formula pos = b.getPositionFormula();
		pos = ODOHelper.expandODOs(pos);

		// Subscripts are substituted after ODO expansion. The subrange step also receives the
		// element size with ODOs expanded.
		pos = expandIndexes(pos);
		Formula[] svFormulae = new Formula[2];
		for (int i = 0; i < 2; i++) {
			if (subvalues[i] == null) {
				svFormulae[i] = null;
			} else {
				svFormulae[i] = subvalues[i].getAsNarrowedFormula();
			}
		}
		pos = SubrangeHelper.adjustPositionFormulaForSubrange(pos, ODOHelper
				.expandODOs(getItem().getElementSizeFormula()), svFormulae);
		return pos;
	}

	/**
	 * Each subscript replaces the next placeholder with (subscript - 1), so subscript 3 becomes
	 * index 2. Placeholders are consumed in getIndexFormulae order. Surplus placeholders are left
	 * unreplaced, and surplus subscripts make it.next() throw NoSuchElementException.
	 */
	private Formula expandIndexes(Formula f) {
		List<IndexFormula> l = f.getIndexFormulae();
		Iterator<IndexFormula> it = l.iterator();
		for (WHNumber whnss : ssList) {
			IndexFormula indf = it.next();
			Formula iaf = whnss.getAsNarrowedFormula();
			Formula cf = CompositeFormula.reduce(iaf, FormulaOperation.SUBTRACT,
					new ConstantIntegerFormula(1));
			f = f.replace(indf, cf);
		}
		return f;
	}

	protected VariableDeclaration getOwningVariableDeclaration() {
		Item it = getItem();
		return it.getVariableDeclaration();
	}

	/**
	 * Taken from the item's owning declaration rather than the name. WHOperand relies on this when
	 * the name itself is not flagged numeric.
	 */
	public boolean isNumeric() {
		return getOwningVariableDeclaration().isNumeric();
	}

	protected ChunkDescriptor getChunkDescriptor() {
		Item it = getItem();
		return it.getChunkDescriptor();
	}

	public Formula getExpandedPositionFormula() {
		return expandedPositionFormula;
	}

	public Formula getExpandedSizeFormula() {
		return expandedSizeFormula;
	}

	public Formula getExpandedMaximumSizeFormula() {
		return expandedMaximumSizeFormula;
	}
}
