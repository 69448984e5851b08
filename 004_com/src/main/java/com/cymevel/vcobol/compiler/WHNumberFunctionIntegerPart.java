/*
 * Compiles FUNCTION INTEGER-PART, the argument with its fraction cut off toward zero. A constant
 * is folded at compile time with RoundingMode.DOWN. Any other number is converted to the accuracy
 * that Accuracy.functionIntegerPart derives, with the argument type taken from that accuracy.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Function;
import com.veltera.compiler.VariableName;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Reduces an instance that extends VariableName
 * with Function.INTEGER-PART into one of WHNumberBase
 */
public class WHNumberFunctionIntegerPart {

    public static WHNumber reduce(VariableName vn, Accuracy destinationAccuracy, RoundingMode destinationRoundingMode) {
        Function function = (Function)vn.getVarDecl();
        Object argObj = function.getExpArgList().get(0);
        WHOperand op = new WHOperand(argObj);

        // argument must be a number
        if (!op.availableAsWHNumber()) {
            throw new UnsupportedOperationException("Argument of FUNCTION INTEGER-PART must be a number");
        }

        WHNumber ret;
        if (op.availableAsWHNumberConstant()) {
            WHNumberConstant whnc = op.getAsWHNumberConstant();
            BigDecimal argBD = whnc.getValue();
            // DOWN truncates toward zero: 2.5 gives 2 and −2.5 gives −2, unlike FLOOR in INTEGER,
            // which gives −3.
            BigDecimal result = argBD.setScale(0, RoundingMode.DOWN);
            ret = new WHNumberConstant(result);
        } else {
            WHNumber arg = op.getAsWHNumber(destinationAccuracy, destinationRoundingMode);
            Accuracy resultAccuracy = arg.getAccuracy().functionIntegerPart();
            ArgumentType resultArgumentType = ArgumentType.getArgumentType(resultAccuracy);
            // Unlike INTEGER, no floor node wraps the argument; the only step is conversion to the
            // accuracy from functionIntegerPart.
            ret = WHNumberConvert.reduce(arg, resultArgumentType, resultAccuracy);
        }
        return ret;
    }
}
