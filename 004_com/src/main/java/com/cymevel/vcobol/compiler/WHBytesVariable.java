/*
 * Describes a variable reference, with its own subscripts plus optional extra ones, as a byte
 * range. A WHVariable built in the constructor supplies the owning declaration and the expanded
 * position, size and maximum size formulas. These formulas are reduced to WHNumber values on every
 * call. The target size differs from the size only for a group that contains a variable it depends
 * on, and only when the settings select IBM ODO target sizes.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.VariableName;
import com.cymevel.vcobol.compiler.datamodel.GroupItem;
import com.cymevel.vcobol.compiler.datamodel.Item;
import com.cymevel.vcobol.compiler.datamodel.formula.Formula;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.util.Collections;
import java.util.List;

public class WHBytesVariable extends WHBytesVarDecl {

	private final VariableName vn;
	private WHVariable whv;
	
	public WHBytesVariable(VariableName vn) {
		this(vn, null);
	}

	public WHBytesVariable(VariableName vn, List<WHNumber> additionalSubscripts) {
		this.vn = vn;
		// A null list is treated as no extra subscripts.
		if (additionalSubscripts == null) {
			additionalSubscripts = Collections.emptyList();
		}
		whv = new WHVariable(vn, additionalSubscripts);
		// init must follow the creation of whv, because the declaration, and so the chunk name,
		// comes from it.
		init(whv.getOwningVariableDeclaration());
	}
	
	public VariableName getVariableName() {
		return vn;
	}

	@Override
	public WHNumber getPosition() {
		Formula expandedPositionFormula = whv.getExpandedPositionFormula();
		return WHNumberFormula.reduce(expandedPositionFormula);
	}

	@Override
	public WHNumber getSize() {
		Formula expandedSizeFormula = whv.getExpandedSizeFormula();
		return WHNumberFormula.reduce(expandedSizeFormula);
	}

	@Override
	public WHNumber getTargetSize() {
		CompilerSettings cs = Lookup.getDefault().lookup(CompilerSettings.class);
		Item item = whv.getItem();
		WHNumber ret;
		if (item instanceof GroupItem) {
			GroupItem gi = (GroupItem) item;
			// A group containing a depended-on variable of itself uses the maximum size under the
			// IBM setting, and the current size otherwise.
			if (gi.containsADependedOnVariableOf(gi)) {
				if (cs.getODOTargetSizes() == CompilerSettings.ODOTargetSizes.IBM) {
					ret = getMaximumSize();
				} else {
					ret = getSize();
				}
			} else {
				ret = getSize();
			}			
		} else {
			ret = getSize();
		}
		return ret;
	}
	
	public WHNumber getMaximumSize() {
		Formula expandedMaximumSizeFormula = whv.getExpandedMaximumSizeFormula();
		return WHNumberFormula.reduce(expandedMaximumSizeFormula);
	}
	
	public boolean isEdited() {
		return vn.isEdited();
	}
}
