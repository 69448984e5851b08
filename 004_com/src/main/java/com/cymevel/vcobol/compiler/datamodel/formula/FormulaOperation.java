/*
 * Lists the five operations that CompositeFormula can combine, each with its printed symbol. The
 * MAX and MIN symbols are words, so CompositeFormula renders those two as Math calls rather than
 * infix.
 */
package com.cymevel.vcobol.compiler.datamodel.formula;

/**
 * 
 * Defines basic algebra operations.
 *
 */
public enum FormulaOperation {
    ADD {
        @Override
        public String getSymbol() {
            return "+";
        }
    },
    SUBTRACT {
        @Override
        public String getSymbol() {
            return "-";
        }
    },
    MULTIPLY {
        @Override
        public String getSymbol() {
            return "*";
        }
    },MAX {
        @Override
        public String getSymbol() {
            return "MAX";
        }
    },MIN {
        @Override
        public String getSymbol() {
            return "MIN";
        }
    };

    public abstract String getSymbol();
}
