/*
 * A leaf standing for a named index, printed as the bare name. It reports itself as its only index
 * formula, so enclosing formulas can collect their indexes. Replace swaps it only when this exact
 * instance is passed as the old formula.
 */
package com.cymevel.vcobol.compiler.datamodel.formula;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements a formula component that represents an Index.
 *
 *
 */
public class IndexFormula extends Formula {

    private String indexName;

    public IndexFormula(String indexName) {
       this.indexName = indexName;
    }
    
    @Override
    public String toString() {
        return indexName;
    }

    @Override
    public List<IndexFormula> getIndexFormulae() {
        ArrayList<IndexFormula> l = new ArrayList<>();
        l.add(this);
        return l;
    }

    @Override
    public Formula replace(Formula oldF, Formula newF) {
        if(this==oldF) {
            return newF;
        } else {
            return this;
        }
    }
}
