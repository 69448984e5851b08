/*
 * Rewrites a formula by replacing each depending-on term, either with the depended-on variable's
 * current value as a narrowed formula or with that variable's maximum as a constant integer.
 */
package com.cymevel.vcobol.compiler;

import com.cymevel.vcobol.compiler.datamodel.formula.ConstantIntegerFormula;
import com.cymevel.vcobol.compiler.datamodel.formula.DependingOnFormula;
import com.cymevel.vcobol.compiler.datamodel.formula.Formula;

import java.util.List;

public class ODOHelper {

    public static Formula expandODOs(Formula f) {
        List<DependingOnFormula> l = f.getDependingOnFormulae();
        for (DependingOnFormula dof : l) {
            final WHNumberStorable whns = new WHOperand(dof.getVariableName()).getAsWHNumberStorable();
            // Each replace result becomes f for the next term, while the term list comes from the
            // formula as passed in.
            f = f.replace(dof, whns.getAsNarrowedFormula());
        }
        return f;
    }

    public static Formula expandODOsAsMaximumValues(Formula f) {
        List<DependingOnFormula> l = f.getDependingOnFormulae();
        for (DependingOnFormula dof : l) {
            final ConstantIntegerFormula cif = new ConstantIntegerFormula(dof.getMaximumValueOfDependedUponVariable());
            f = f.replace(dof, cif);
        }
        return f;
    }
}
