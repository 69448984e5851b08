package com.cymevel.vcobol.compiler.datamodel.formula;

/**
 * A formula whose value is known at compile time.
 */
public class ConstantIntegerFormula extends Formula {

    private int value;

    public ConstantIntegerFormula(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }

    @Override
    public Formula replace(Formula oldF, Formula newF) {
        // Matches by identity, not by value: another constant with the same value is left as it
        // is.
        if (this == oldF) {
            return newF;
        }
        return this;
    }

}
