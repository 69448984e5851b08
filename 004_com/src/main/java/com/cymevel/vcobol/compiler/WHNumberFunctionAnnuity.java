/*
 * Builds the node for FUNCTION ANNUITY, which emits a VCobolRuntime.functionAnnuity call taking a
 * rate and a period count. The constructor fixes the result's type from the rate: a binary-float
 * rate stays double, and any other rate becomes SFD160. getArgumentType and getAccuracy then
 * report that choice.
 */
package com.cymevel.vcobol.compiler;

import java.math.RoundingMode;

public class WHNumberFunctionAnnuity extends WHNumberBase {

    private final WHNumber n1, n2;
    private final Accuracy accuracy;

    /**
     * A float rate, SFB32 or SFB64, is cast to SFB64 with FLOAT_BINARY_64 accuracy; any other rate
     * goes to SFD160 at Accuracy(62,31). The period count is always cast to SINT64.
     */
    private WHNumberFunctionAnnuity(WHNumber n1, WHNumber n2, Accuracy destAccuracy) {
        if (n1.getArgumentType().equals(ArgumentType.SFB32) || n1.getArgumentType().equals(ArgumentType.SFB64)) {
            this.n1 = n1.cast(ArgumentType.SFB64);
            accuracy = Accuracy.FLOAT_BINARY_64;
        } else {
            this.n1 = n1.cast(ArgumentType.SFD160);
            accuracy = new Accuracy(62,31);
        }
        this.n2 = n2.cast(ArgumentType.SINT64);
    }

    /**
     * Both operands are first reduced at the caller's destination accuracy and rounding mode
     * before the constructor casts them.
     */
    public static WHNumber reduce(Object arg1, Object arg2, Accuracy destAccuracy, RoundingMode destinationRoundingMode) {
        WHOperand op1 = new WHOperand(arg1);
        WHOperand op2 = new WHOperand(arg2);
        return new WHNumberFunctionAnnuity(op1.getAsWHNumber(destAccuracy, destinationRoundingMode), op2.getAsWHNumber(destAccuracy, destinationRoundingMode), destAccuracy);
    }

    @Override
    public ArgumentType getArgumentType() {
        return n1.getArgumentType();
    }

    @Override
    public Accuracy getAccuracy() {
        return accuracy;
    }

    @Override
    public String getAsString() {
        return "VCobolRuntime.functionAnnuity(" + n1.getAsString() + ", " + n2.getAsString() + ")";
    }
}
