/*
 * A leaf formula holding literal text that toString prints as it is. It reports no variables,
 * dependencies or indexes, and is replaced only when the same instance is passed.
 */
package com.cymevel.vcobol.compiler.datamodel.formula;

public class ConstantStringFormula extends Formula {

    private String value;

    public ConstantStringFormula(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    @Override
    public Formula replace(Formula oldF, Formula newF) {
        if (this == oldF) {
            return newF;
        }
        return this;

    }

}
