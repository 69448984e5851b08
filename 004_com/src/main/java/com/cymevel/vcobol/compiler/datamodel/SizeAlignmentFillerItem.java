/*
 * Pads a group so that its size becomes a multiple of an alignment, working the padding out from
 * the group's size formula. The alignment is raised to maxAlign only when the sync type is IBM;
 * otherwise it stays 1 and the filler takes zero bytes.
 */
package com.cymevel.vcobol.compiler.datamodel;

import com.cymevel.vcobol.compiler.CompilerSettings;
import com.cymevel.vcobol.compiler.datamodel.formula.ConstantIntegerFormula;
import com.cymevel.vcobol.compiler.datamodel.formula.Formula;
import com.cymevel.vcobol.compiler.datamodel.formula.SizeAlignmentFormula;
import com.cymevel.vcobol.compiler.lookup.Lookup;

/**
 * The SizeAlignmentFillerItem class models the alignment in a record. A filler item
 * is added at the end of a group to ensure correct alignment of subordinate items.
 *
 */
public class SizeAlignmentFillerItem extends LeafItem {

    /**
     * An alignment of 1 means no padding at all.
     */
    private int align = 1;
    private Formula sizeFormula;

    protected SizeAlignmentFillerItem(GroupItem parent, ChunkDescriptor cd, Formula sizeFormula, int maxAlign) {
        super(parent, cd, false);
        this.sizeFormula = sizeFormula;
        setContainsAligned(maxAlign);

        CompilerSettings compilerDirectives = Lookup.getDefault().lookup(CompilerSettings.class);
        if (compilerDirectives.getSyncType() == CompilerSettings.SyncType.IBM) {
            this.align = maxAlign;
        }
    }

    @Override
    public int getMaximumSize() {
        // When the size is not a constant, align - 1 is the most padding that could be needed;
        // with align 8 that is 7.
        int ret = align - 1;
        Formula sf = getElementSizeFormula();
        if (sf instanceof ConstantIntegerFormula) {
            ConstantIntegerFormula cif = (ConstantIntegerFormula) sf;
            ret = cif.getValue();
        }
        return ret;
    }

    @Override
    public Formula getElementSizeFormula() {
        Formula ret;
        if (align == 1) {
            ret = new ConstantIntegerFormula(0);
        } else {
            // With a constant size this folds to a number: size 13 and align 4 give 13 % 4 = 1, 4
            // - 1 = 3, 3 % 4 = 3 bytes of padding.
            ret = SizeAlignmentFormula.reduce(sizeFormula, align);
        }
        return ret;
    }
}
