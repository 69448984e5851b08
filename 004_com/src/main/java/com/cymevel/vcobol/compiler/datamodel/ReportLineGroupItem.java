package com.cymevel.vcobol.compiler.datamodel;

import com.veltera.compiler.VariableDeclaration;
import com.cymevel.vcobol.compiler.datamodel.formula.ConstantIntegerFormula;
import com.cymevel.vcobol.compiler.datamodel.formula.Formula;

/**
 * The ReportLineGroupItem class defines a report line group. A report line group is
 * an union of report lines. The report line that has the maximum size defines the size
 * of the report line group.
 *
 *
 */
public class ReportLineGroupItem extends UnionItem {

    public ReportLineGroupItem(GroupItem parent, ChunkDescriptor cd) {
        super(parent, cd, false);
    }

    public ReportLineGroupItem(ChunkDescriptor cd, VariableDeclaration vd) {
        super(null, cd, vd, false);
    }

    @Override
    public int getMaximumSize() {
        // The declared physical length is used, not the maximum over the child lines.
        return getVariableDeclaration().getPhisicLen();
    }

    @Override
    protected Formula getPositionFormula(Item child) {
        // Each line is placed at its declared offset rather than at the union's shared position.
        return new ConstantIntegerFormula(child.getVariableDeclaration().getOffset());
    }

}
