/*
 * Wraps a size or position formula as a SINT32 number with accuracy (10,0). reduce turns a
 * constant integer formula into a WHNumberConstant and wraps any other formula, whose toString
 * supplies the source text.
 */
package com.cymevel.vcobol.compiler;

import com.cymevel.vcobol.compiler.datamodel.formula.ConstantIntegerFormula;
import com.cymevel.vcobol.compiler.datamodel.formula.Formula;

public class WHNumberFormula extends WHNumberBase {

    private Formula f;

    public static WHNumber reduce(Formula f) {
        WHNumber ret;
        if (f instanceof ConstantIntegerFormula) {
            ConstantIntegerFormula constantFormula = (ConstantIntegerFormula) f;
            // Constant integer formulas become literal constants instead of formula text.
            ret = new WHNumberConstant(constantFormula.getValue());
        } else {
            ret = new WHNumberFormula(f);
        }
        return ret;
    }

    private WHNumberFormula(Formula f) {
        this.f = f;
    }

    @Override
    public String getAsString() {
        // The formula's toString is used directly as the expression text.
        return f.toString();
    }

    @Override
    public ArgumentType getArgumentType() {
        return ArgumentType.SINT32;
    }

    @Override
    public Accuracy getAccuracy() {
        // A new Accuracy object is returned on each call.
        return new Accuracy(10, 0);
    }

    public Formula getFormula() {
        return f;
    }
}
