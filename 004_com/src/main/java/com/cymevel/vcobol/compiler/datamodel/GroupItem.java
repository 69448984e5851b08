package com.cymevel.vcobol.compiler.datamodel;

import com.veltera.compiler.VariableDeclaration;
import com.cymevel.vcobol.compiler.ODOHelper;
import com.cymevel.vcobol.compiler.datamodel.formula.CompositeFormula;
import com.cymevel.vcobol.compiler.datamodel.formula.ConstantIntegerFormula;
import com.cymevel.vcobol.compiler.datamodel.formula.DependingOnFormula;
import com.cymevel.vcobol.compiler.datamodel.formula.Formula;
import com.cymevel.vcobol.compiler.datamodel.formula.FormulaOperation;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.util.ArrayList;
import java.util.List;

/**
 * An item made of the items it contains, laid out one after the other. With sliding OCCURS
 * DEPENDING ON (-cod1) an item after a variable table moves with the table's current size;
 * without sliding it stays where the table's maximum size puts it.
 */
public class GroupItem extends Item {

	private final List<Item> children = new ArrayList<>();
	private SizeAlignmentFillerItem sizeAlignmentFillerItem;

	public GroupItem(GroupItem parent, ChunkDescriptor cd, boolean sync) {
		super(parent, cd, sync);
	}

	public GroupItem(GroupItem parent, ChunkDescriptor cd, VariableDeclaration vd, boolean sync) {
		super(parent, cd, vd, sync);
	}

	public List<Item> getChildren() {
		return children;
	}

	public void addChild(Item child) {
		addChild(child, children.size());
	}

	public void addChild(Item child, int index) {
		children.add(index, child);
		child.setParent(this);
		// Every ancestor takes the child's alignment too; only the largest is kept, so adding a
		// child never lowers it.
		for (GroupItem gi = this; gi != null; gi = gi.getParent()) {
			gi.setContainsAligned(child.getContainsAligned());
		}
		// positions and sizes computed so far no longer hold
		ItemFormulaCache cache = Lookup.getDefault().lookup(ItemFormulaCache.class);
		// Without a registered cache there is nothing to clear.
		if (cache != null) {
			cache.clear();
		}
	}

	@Override
	public int getMaximumSize() {
		int ret = 0;
		for (Item child : children) {
			ret += child.getMaximumSize();
		}
		if (isTable()) {
			// The children's maxima are summed, then a table multiplies by its largest occurrence
			// count.
			ret *= getMaximumOccurrences();
		}
		return ret;
	}

	@Override
	public Formula getElementSizeFormula() {
		Formula ret = getCached("elementSize");
		if (ret == null) {
			ret = new ConstantIntegerFormula(0);
			for (int i = 0; i < children.size(); i++) {
				Item child = children.get(i);
				// The last child adds its real size, the others their span. With a 4-byte item, a
				// table of 2-byte entries up to 10 depending on N, then a 3-byte item: sliding
				// gives 4 + 2*N + 3, not sliding gives 4 + 20 + 3 = 27; with the table last both
				// give 4 + 2*N.
				Formula f = (i == children.size() - 1) ? child.getSizeFormula() : getSpanFormula(child);
				ret = CompositeFormula.reduce(ret, FormulaOperation.ADD, f);
			}
			putCached("elementSize", ret);
		}
		return ret;
	}

	/**
	 * @return how far the given child moves the items that follow it.
	 */
	private static Formula getSpanFormula(Item child) {
		Formula f = child.getSizeFormula();
		if (!isODOSliding()) {
			f = ODOHelper.expandODOsAsMaximumValues(f);
		}
		return f;
	}

	private Formula getOffsetFormula(Item child) {
		Formula ret = new ConstantIntegerFormula(0);
		for (Item sibling : children) {
			if (sibling == child) {
				break;
			}
			ret = CompositeFormula.reduce(ret, FormulaOperation.ADD, getSpanFormula(sibling));
		}
		return ret;
	}

	/**
	 * @return the position of the first occurrence of the given child, at the current
	 *         occurrence of this group.
	 */
	protected Formula getPositionFormula(Item child) {
		// This group's own position already holds its index term, so the child's position carries
		// every enclosing index.
		return CompositeFormula.reduce(getPositionFormula(), FormulaOperation.ADD, getOffsetFormula(child));
	}

	protected Formula getFirstOccurrencePositionFormula(Item child) {
		// No index terms are added on this path, so every enclosing table counts from its first
		// occurrence.
		return CompositeFormula.reduce(getFirstOccurrencePositionFormula(), FormulaOperation.ADD, getOffsetFormula(child));
	}

	/**
	 * @return the filler that pads the group to a multiple of the largest alignment it
	 *         contains, or {@code null} if nothing in it is aligned.
	 */
	public SizeAlignmentFillerItem getSizeAlignmentFillerItem() {
		// Built on the first call from the element size at that time, and returned as is
		// afterwards.
		if (sizeAlignmentFillerItem == null && isContainsAligned()) {
			sizeAlignmentFillerItem = new SizeAlignmentFillerItem(this, getChunkDescriptor(),
					getElementSizeFormula(), getContainsAligned());
		}
		return sizeAlignmentFillerItem;
	}

	/**
	 * @return whether one of the variables that the OCCURS DEPENDING ON tables of {@code gi}
	 *         depend on lies inside this group.
	 */
	public boolean containsADependedOnVariableOf(GroupItem gi) {
		for (DependingOnFormula dof : gi.getSizeFormula().getDependingOnFormulae()) {
			VariableDeclaration dvd = dof.getVariableName().getVarDecl();
			Object md = dvd == null ? null : dvd.getMetaData();
			// Walks from the item of the depended-on variable up through its parents; declarations
			// whose metadata is not an Item are passed over.
			for (Item it = md instanceof Item ? (Item) md : null; it != null; it = it.getParent()) {
				if (it == this) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @return whether the group is an ESQL VARYING host variable (a length and its data).
	 */
	public boolean isESQLVarying() {
		VariableDeclaration vd = getVariableDeclaration();
		return vd != null && (vd.isVarying() || vd.isVarChar());
	}
}
