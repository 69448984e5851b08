/*
 * Models an item that spans from the start of one renamed variable to the end of another. Its
 * position and size are built from the Item metadata attached to the two renamed declarations, so
 * that metadata must be set before either formula is asked for. The maximum size is read directly
 * from the declaration's physical length instead.
 */
package com.cymevel.vcobol.compiler.datamodel;

import com.veltera.compiler.VariableDeclaration;
import com.veltera.compiler.VariableName;
import com.cymevel.vcobol.compiler.datamodel.formula.CompositeFormula;
import com.cymevel.vcobol.compiler.datamodel.formula.Formula;
import com.cymevel.vcobol.compiler.datamodel.formula.FormulaOperation;

/**
 * The RangeItem class defines an item that renames the range of items between
 * two renamed variables.
 *
 */
public class RangeItem extends Item {

    private VariableDeclaration var;
    private VariableDeclaration rename1;
    private VariableDeclaration rename2;

    protected RangeItem(ChunkDescriptor cd, VariableDeclaration var) {
        super(null, cd, var, false);
        this.var = var;
        VariableName vn1 = var.getRename1();
        VariableName vn2 = var.getRename2();

        // Both rename names are resolved to declarations once, here; later formula calls cast each
        // declaration's metadata to Item.
        this.rename1 = vn1.getVarDecl();
        this.rename2 = vn2.getVarDecl();
    }

    @Override
    public Formula getElementSizeFormula() {
        return getSizeFormula();
    }

    @Override
    public int getMaximumSize() {
        return var.getPhisicLen();
    }

    @Override
    public Formula getSizeFormula() {
        Item item1 = (Item) rename1.getMetaData();
        Item item2 = (Item) rename2.getMetaData();

        // The size runs from the first item's start to the second item's end. For example, item1
        // at 10 and item2 at 30 with size 5 give 30 - 10 = 20, then 20 + 5 = 25 bytes, covering
        // positions 10 to 34.
        Formula ret = CompositeFormula.reduce(item2.getPositionFormula(), FormulaOperation.SUBTRACT, item1.getPositionFormula());
        ret = CompositeFormula.reduce(ret, FormulaOperation.ADD, item2.getSizeFormula());

        return ret;
    }

    @Override
    public Formula getPositionFormula() {
        Item item1 = (Item) rename1.getMetaData();
        // The range begins where the first renamed item begins.
        return item1.getPositionFormula();
    }

    @Override
    protected boolean isTable() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected Formula getFirstOccurrencePositionFormula() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
