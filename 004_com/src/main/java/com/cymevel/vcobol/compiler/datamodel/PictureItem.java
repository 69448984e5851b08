package com.cymevel.vcobol.compiler.datamodel;

import com.veltera.compiler.VariableDeclaration;
import com.cymevel.vcobol.compiler.CompilerSettings;
import com.cymevel.vcobol.compiler.datamodel.formula.ConstantIntegerFormula;
import com.cymevel.vcobol.compiler.datamodel.formula.Formula;
import com.cymevel.vcobol.compiler.lookup.Lookup;

/**
 * An elementary item: a PICTURE (or a USAGE that implies one) and its physical length.
 */
public class PictureItem extends LeafItem {

	private PositionAlignmentFillerItem positionAlignmentFillerItem;
	private final int align;

	public PictureItem(GroupItem parent, ChunkDescriptor cd, VariableDeclaration var, boolean sync) {
		super(parent, cd, var, sync);
		int a = 1;
		CompilerSettings cs = Lookup.getDefault().lookup(CompilerSettings.class);
		// Only SYNC items under IBM sync rules align; with no CompilerSettings registered every
		// item aligns on a byte.
		if (sync && cs != null && cs.getSyncType() == CompilerSettings.SyncType.IBM) {
			a = getNaturalAlignment(var);
		}
		align = a;
		setContainsAligned(a);
	}

	/**
	 * Binary and floating point items align on their own length (2, 4 or 8 bytes); others on a
	 * byte.
	 */
	private static int getNaturalAlignment(VariableDeclaration var) {
		int len = var.getPhisicLen();
		int efd = var.getEfdType();
		boolean binaryOrFloat = (efd >= 5 && efd <= 6) || (efd >= 10 && efd <= 14);
		// Other lengths, such as a 3-byte binary item, fall back to byte alignment.
		if (binaryOrFloat && (len == 2 || len == 4 || len == 8)) {
			return len;
		}
		return 1;
	}

	@Override
	public int getMaximumSize() {
		int ret = getVariableDeclaration().getPhisicLen();
		if (isTable()) {
			// A table counts every occurrence: a 4-byte element with 10 occurrences gives 40.
			ret *= getMaximumOccurrences();
		}
		return ret;
	}

	@Override
	public Formula getElementSizeFormula() {
		// One element only, without the occurrences that getMaximumSize multiplies in.
		return new ConstantIntegerFormula(getVariableDeclaration().getPhisicLen());
	}

	/**
	 * @return the filler to put before the item so that it starts on its alignment, or
	 *         {@code null} if the item needs none.
	 */
	public PositionAlignmentFillerItem getPositionAlignmentFillerItem() {
		// Created on first use and kept, so every call returns the same filler; byte-aligned items
		// never get one.
		if (positionAlignmentFillerItem == null && align > 1) {
			positionAlignmentFillerItem = new PositionAlignmentFillerItem(getParent(), getChunkDescriptor(), align);
		}
		return positionAlignmentFillerItem;
	}

	/**
	 * @return the picture string with every repetition written out, e.g. "X(3)/99" gives
	 *         "XXX/99".
	 */
	public String getExpandedPicture() {
		return expandPicture(getVariableDeclaration().getPicture());
	}

	static String expandPicture(String pic) {
		if (pic == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pic.length(); i++) {
			// Letters are upper-cased, so "x(2)" gives "XX".
			char c = Character.toUpperCase(pic.charAt(i));
			// A count repeats the character just written; a "(" at the very start is copied as it
			// is.
			if (c == '(' && sb.length() > 0) {
				int close = pic.indexOf(')', i);
				// Needs a closing ")" and a decimal count, which may have blanks around it, as in
				// "X( 3 )".
				int n = Integer.parseInt(pic.substring(i + 1, close).trim());
				char rep = sb.charAt(sb.length() - 1);
				// One copy is already written, so X(3) appends two more and a count of 1 or less
				// adds nothing.
				for (int k = 1; k < n; k++) {
					sb.append(rep);
				}
				// Jumps to the ")"; the loop's i++ then moves past it.
				i = close;
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
