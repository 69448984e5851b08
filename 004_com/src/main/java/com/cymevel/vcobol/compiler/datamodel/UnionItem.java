package com.cymevel.vcobol.compiler.datamodel;

import com.veltera.compiler.VariableDeclaration;
import com.cymevel.vcobol.compiler.datamodel.formula.ConstantIntegerFormula;
import com.cymevel.vcobol.compiler.datamodel.formula.Formula;

/**
 * The UnionItem class models a set of Item that are located at the same
 * position in memory. An union is a set of overlapping items.
 *
 * The size of an union is given by the child that has the maximum size.
 *
 */
public class UnionItem extends GroupItem {

    /**
     * Shared constant position for a union with no parent.
     */
    private static final Formula ZERO_FORMULA = new ConstantIntegerFormula(0);

    protected UnionItem(GroupItem parent, ChunkDescriptor cd, boolean sync) {
        super(parent, cd, sync);
    }

    protected UnionItem(GroupItem parent, ChunkDescriptor cd, VariableDeclaration vd, boolean sync) {
        super(parent, cd, vd, sync);
    }

    @Override
    public int getMaximumSize() {
        int ret = 0;
        for (Item child : getChildren()) {
            // Overlapping children share memory, so the largest one fixes the size; an empty union
            // has size 0.
            ret = Math.max(ret, child.getMaximumSize());
        }
        return ret;
    }

    @Override
    public Formula getElementSizeFormula() {
        return getSizeFormula();
    }

    /**
     * overrides the method defined in the super class to resolve the parent's
     * position formula.
     */
    @Override
    public Formula getPositionFormula() {
        Item parent = getParent();
        if (parent != null) {
            // A union takes no space of its own in the parent's layout, so its position is
            // whatever the parent assigns to it.
            return getParent().getPositionFormula(this);
        }
        return ZERO_FORMULA;
    }

    @Override
    protected Formula getPositionFormula(Item child) {
        // Every child starts at the union's own position.
        return getPositionFormula();
    }

    @Override
    protected Formula getFirstOccurrencePositionFormula(Item child) {
        return getFirstOccurrencePositionFormula();
    }

    @Override
    public Formula getFirstOccurrencePositionFormula() {
        Item parent = getParent();
        if (parent != null) {
            return getParent().getFirstOccurrencePositionFormula(this);
        }
        return ZERO_FORMULA;
    }

    @Override
    public Formula getSizeFormula() {
        // Always a constant, so a child with variable occurrences is counted at its maximum size.
        return new ConstantIntegerFormula(getMaximumSize());
    }

    @Override
    protected String getFullName() {
        String ret;
        if (getParent() != null) {
            // A union adds no name level; it reports the parent's name, or null at the top.
            ret = getParent().getFullName();
        } else {
            ret = null;
        }
        return ret;
    }

}
