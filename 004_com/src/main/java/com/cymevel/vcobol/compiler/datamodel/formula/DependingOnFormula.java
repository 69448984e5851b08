/*
 * A leaf standing for the value of the depended-upon variable vn. It reports that name and itself,
 * so enclosing formulas can collect their dependencies. It also keeps the declaration vd, from
 * which the upper bound of that value is read.
 */
package com.cymevel.vcobol.compiler.datamodel.formula;

import com.veltera.compiler.VariableDeclaration;
import com.veltera.compiler.VariableName;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements a formula component that depends on a dynamic array
 * occurrence.
 *
 */
public class DependingOnFormula extends Formula {

    private VariableDeclaration vd;
    private VariableName vn;

    public DependingOnFormula(VariableDeclaration vd, VariableName vn) {
        this.vn = vn;
        this.vd = vd;
    }

    @Override
    public List<VariableName> getVariableNames() {
        ArrayList<VariableName> l = new ArrayList<>();
        l.add(vn);
        return l;
    }

    @Override
    public List<DependingOnFormula> getDependingOnFormulae() {
        ArrayList<DependingOnFormula> l = new ArrayList<>();
        l.add(this);
        return l;
    }

    @Override
    public String toString() {
        // The same marker on both sides sets the name apart inside the rendered expression text.
        return "_VN_" + vn.getName() +"_VN_" ;
    }

    @Override
    public Formula replace(Formula oldF, Formula newF) {
        // Matching is by identity, so only this exact instance is substituted.
        if (this == oldF) {
            return newF;
        }
        return this;
    }

    public VariableName getVariableName() {
        return vn;
    }

    public int getMaximumValueOfDependedUponVariable() {
        // The bound is the OCCURS maximum of vd, not anything read from vn.
        return vd.getOccursMax();
    }
}
