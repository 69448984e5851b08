package com.cymevel.vcobol.compiler.datamodel;

import com.veltera.compiler.VariableDeclaration;
import com.cymevel.vcobol.compiler.CompilerSettings;
import com.cymevel.vcobol.compiler.datamodel.formula.CompositeFormula;
import com.cymevel.vcobol.compiler.datamodel.formula.ConstantIntegerFormula;
import com.cymevel.vcobol.compiler.datamodel.formula.DependingOnFormula;
import com.cymevel.vcobol.compiler.datamodel.formula.Formula;
import com.cymevel.vcobol.compiler.datamodel.formula.FormulaOperation;
import com.cymevel.vcobol.compiler.datamodel.formula.IndexFormula;
import com.cymevel.vcobol.compiler.lookup.Lookup;

/**
 * A node of the data model: a piece of storage inside a chunk, with its position and size given
 * as {@link Formula}s. Positions are relative to the start of the chunk; each OCCURS level adds
 * an {@link IndexFormula} (zero based, named i1..iN from the outermost level) times the size of
 * one occurrence.
 */
public abstract class Item {

	private GroupItem parent;
	private final ChunkDescriptor cd;
	private final VariableDeclaration vd;
	private final boolean sync;
	/**
	 * 1 means no alignment need; isContainsAligned is true only above 1.
	 */
	private int containsAligned = 1;
	private int ordinal;

	protected Item(GroupItem parent, ChunkDescriptor cd, boolean sync) {
		this(parent, cd, null, sync);
	}

	protected Item(GroupItem parent, ChunkDescriptor cd, VariableDeclaration vd, boolean sync) {
		this.parent = parent;
		this.cd = cd;
		this.vd = vd;
		this.sync = sync;
	}

	/**
	 * @return the largest number of bytes the item can take, all occurrences included.
	 */
	public abstract int getMaximumSize();

	/**
	 * @return the size of one occurrence of the item.
	 */
	public abstract Formula getElementSizeFormula();

	/**
	 * @return the size of the whole item: one occurrence times the number of occurrences, which
	 *         for OCCURS DEPENDING ON is the current value of the object (unless the maximum is
	 *         forced).
	 */
	public Formula getSizeFormula() {
		Formula ret = getElementSizeFormula();
		if (isTable()) {
			Formula count;
			// The object's current value is the count only when the table depends on one and the
			// maximum is not forced; otherwise the maximum count is used.
			if (vd.isDepending() && vd.getDepending() != null && !isODOMaxForced()) {
				count = new DependingOnFormula(vd, vd.getDepending());
			} else {
				count = new ConstantIntegerFormula(getMaximumOccurrences());
			}
			ret = CompositeFormula.reduce(ret, FormulaOperation.MULTIPLY, count);
		}
		return ret;
	}

	public Formula getPositionFormula() {
		Formula ret = getCached("position");
		if (ret == null) {
			if (parent == null) {
				ret = new ConstantIntegerFormula(0);
			} else {
				// The parent gives where this item's first occurrence starts.
				ret = parent.getPositionFormula(this);
			}
			if (isTable()) {
				// The index is named after the table depth: a table inside one other table uses
				// i2. With a start of 10 and 6-byte entries this gives 10 + i1*6, so i1 = 2 is at
				// 22.
				Formula offset = CompositeFormula.reduce(new IndexFormula("i" + getTableDepth()),
						FormulaOperation.MULTIPLY, getElementSizeFormula());
				ret = CompositeFormula.reduce(ret, FormulaOperation.ADD, offset);
			}
			putCached("position", ret);
		}
		return ret;
	}

	/**
	 * @return the position of the item when every enclosing OCCURS is at its first occurrence.
	 */
	protected Formula getFirstOccurrencePositionFormula() {
		Formula ret;
		if (parent == null) {
			ret = new ConstantIntegerFormula(0);
		} else {
			ret = parent.getFirstOccurrencePositionFormula(this);
		}
		return ret;
	}

	protected boolean isTable() {
		return vd != null && vd.getOccurs() > 0;
	}

	int getMaximumOccurrences() {
		// Whichever count is larger is taken, so either field may hold the limit.
		return Math.max(vd.getOccurs(), vd.getOccursMax());
	}

	/**
	 * @return the number of OCCURS levels from the root down to this item, itself included.
	 */
	private int getTableDepth() {
		int n = 0;
		for (Item it = this; it != null; it = it.getParent()) {
			if (it.isTable()) {
				n++;
			}
		}
		return n;
	}

	static boolean isODOMaxForced() {
		CompilerSettings cs = Lookup.getDefault().lookup(CompilerSettings.class);
		// Without settings the maximum is not forced.
		return cs != null && cs.getForceODOMax() == CompilerSettings.ForceODOMax.ON;
	}

	static boolean isODOSliding() {
		CompilerSettings cs = Lookup.getDefault().lookup(CompilerSettings.class);
		// Without settings OCCURS DEPENDING ON slides.
		return cs == null || cs.getODOType() == CompilerSettings.ODOType.SLIDE;
	}

	Formula getCached(String kind) {
		ItemFormulaCache cache = Lookup.getDefault().lookup(ItemFormulaCache.class);
		// Without a registered cache nothing is kept and the formulas are worked out each time.
		return cache == null ? null : cache.get(kind, this);
	}

	void putCached(String kind, Formula f) {
		ItemFormulaCache cache = Lookup.getDefault().lookup(ItemFormulaCache.class);
		if (cache != null) {
			cache.put(kind, this, f);
		}
	}

	/**
	 * @return the names from the root down to this item, separated by "$".
	 */
	protected String getFullName() {
		String pn = parent == null ? null : parent.getFullName();
		String name = getName();
		if (pn == null) {
			return name;
		}
		return pn + "$" + name;
	}

	/**
	 * @return the full name as a part of a Java identifier ("$" before each level, '-' as '_').
	 */
	public String getMangledFullName() {
		String fn = getFullName();
		StringBuilder sb = new StringBuilder("$");
		for (int i = 0; fn != null && i < fn.length(); i++) {
			char c = fn.charAt(i);
			// Every character not allowed in a Java identifier becomes '_'; "$" is allowed, so
			// CUST-REC$NAME gives $CUST_REC$NAME. A null full name gives "$".
			sb.append(Character.isJavaIdentifierPart(c) ? c : '_');
		}
		return sb.toString();
	}

	public String getName() {
		return vd == null ? null : vd.getName();
	}

	public GroupItem getParent() {
		return parent;
	}

	void setParent(GroupItem parent) {
		this.parent = parent;
	}

	public ChunkDescriptor getChunkDescriptor() {
		return cd;
	}

	public VariableDeclaration getVariableDeclaration() {
		return vd;
	}

	public boolean isContainsAligned() {
		return containsAligned > 1;
	}

	/**
	 * Records an alignment (in bytes) needed by the item or by something it contains; the
	 * largest one is kept.
	 */
	protected void setContainsAligned(int align) {
		containsAligned = Math.max(containsAligned, align);
	}

	int getContainsAligned() {
		return containsAligned;
	}

	public void setOrdinal(int ordinal) {
		this.ordinal = ordinal;
	}

	public boolean isSync() {
		return sync;
	}
}
