/*
 * Compiles FUNCTION INTEGER, the greatest integer not above the argument. A constant argument is
 * folded at compile time with FLOOR. Any other number gets a floor node converted to the accuracy
 * that Accuracy.functionInteger derives from the argument's accuracy.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Function;
import com.veltera.compiler.VariableName;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Reduces an instance that extends VariableName
 * with Function.INTEGER into one of WHNumberBase
 */
public class WHNumberFunctionInteger {

    public static WHNumber reduce(VariableName vn, Accuracy destinationAccuracy, RoundingMode destinationRoundingMode) {
        Function function = (Function)vn.getVarDecl();
        Object argObj = function.getExpArgList().get(0);
        WHOperand op = new WHOperand(argObj);

        // argument must be a number
        if (!op.availableAsWHNumber()) {
            throw new UnsupportedOperationException("Argument of FUNCTION INTEGER must be a number");
        }

        WHNumber ret;
        if (op.availableAsWHNumberConstant()) {
            WHNumberConstant whnc = op.getAsWHNumberConstant();
            BigDecimal argBD = whnc.getValue();
            // FLOOR rounds toward negative infinity: 2.5 gives 2 and −2.5 gives −3, which is how
            // INTEGER differs from INTEGER-PART.
            BigDecimal result = argBD.setScale(0, RoundingMode.FLOOR);
            ret = new WHNumberConstant(result);
        } else {
            WHNumber arg = op.getAsWHNumber(destinationAccuracy, destinationRoundingMode);
            Accuracy resultAccuracy = arg.getAccuracy().functionInteger();
            ArgumentType resultArgumentType = ArgumentType.getArgumentType(resultAccuracy);
            // The floor is applied to the argument first, and then converted to the integer
            // accuracy and its matching argument type.
            ret = WHNumberConvert.reduce(WHNumberFloor.reduce(arg), resultArgumentType, resultAccuracy);
        }
        return ret;
    }

}
