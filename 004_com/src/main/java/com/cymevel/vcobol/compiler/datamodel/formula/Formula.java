package com.cymevel.vcobol.compiler.datamodel.formula;

import com.veltera.compiler.VariableName;

import java.util.ArrayList;
import java.util.List;

/**
 * The Formula class is used to represent arithmetic expressions that may contain
 * variables not substituted yet. Usually a formula is resolved at execution
 * time. For example, the {@link Formula} can be used to represent the size of a
 * variable with variable occurrences (OCCURS .. TO .. DEPENDING).
 *
 */
public abstract class Formula {

    /**
     * @return the list of variables used in this formula.
     */
    public List<VariableName> getVariableNames() {
        // Default for leaf formulas without variables; a new list is returned each time, so
        // callers may add to it.
        return new ArrayList<>();
    }

    /**
     * @return the list of dependencies of this formula on dynamic occurrences.
     */
    public List<DependingOnFormula> getDependingOnFormulae() {
        return new ArrayList<>();
    }

    /**
     * @return the list of dependencies of this formula on indexes.
     */
    public List<IndexFormula> getIndexFormulae() {
        return new ArrayList<>();
    }

    /**
     * Returns a formula where component oldF is replaced by newF. Should be
     * overridden by sub-classes which uses another formulas to implements their
     * structure.
     *
     * @param oldF old formula to be replaced.
     * @param newF new formula used instead of oldF.
     */
    public abstract Formula replace(Formula oldF, Formula newF);
}
