/*
 * Lowers the MOD intrinsic to inline WHNumber arithmetic instead of a runtime call. Both operands
 * are converted to the type of a fixed Accuracy(31, 0), then combined by floored division, a
 * multiply and a subtract.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Function;
import com.veltera.compiler.VariableName;

import java.math.RoundingMode;

public class WHNumberFunctionMod {

	public static WHNumber reduce(VariableName vn, Accuracy destinationAccuracy, RoundingMode destinationRoundingMode) {
		// Reads exactly the first two expression arguments; with fewer than two, get throws.
		Function function = (Function) vn.getVarDecl();

		Object argObj1 = function.getExpArgList().get(0);
		WHOperand op1 = new WHOperand(argObj1);
		Object argObj2 = function.getExpArgList().get(1);
		WHOperand op2 = new WHOperand(argObj2);

		if ((!op1.availableAsWHNumber()) || (!op2.availableAsWHNumber())) {
			throw new UnsupportedOperationException("Arguments of FUNCTION MOD must be an integer");
		}

		// The same fixed accuracy sets both the conversion type and the division result, whatever
		// the destination accuracy is.
		Accuracy accuracy = new Accuracy(31, 0);
		WHNumber number1 = op1.getAsWHNumber(destinationAccuracy, destinationRoundingMode);
		WHNumber number2 = op2.getAsWHNumber(destinationAccuracy, destinationRoundingMode);

		WHNumber n1 = WHNumberConvert.reduce(number1, ArgumentType.getArgumentType(accuracy), accuracy).registerize();
		WHNumber n2 = WHNumberConvert.reduce(number2, ArgumentType.getArgumentType(accuracy), accuracy).registerize();

		// mod = n1 - n2 * floor(n1 / n2)
		WHNumber n3 = n1.divide(n2, accuracy, RoundingMode.FLOOR);
		// For n1 = -7 and n2 = 3, a floored quotient of -3 gives -7 - (3 * -3) = 2, so the result
		// follows the sign of n2.
		WHNumber n4 = n2.multiply(n3, ArgumentType.SINT128);
		WHNumber ret = n1.subtract(n4, ArgumentType.SINT128);

		return ret;
	}

}
