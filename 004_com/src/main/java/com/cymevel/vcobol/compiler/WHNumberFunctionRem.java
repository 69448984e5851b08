/*
 * Represents the REM function as a runtime call node. The composite of the argument accuracies,
 * together with the destination's if any, is used only to choose the operand type; the node's own
 * accuracy is then fixed by the chosen branch. getAsString converts every re-reduced argument to
 * that type and fixed accuracy before emitting a comma-separated call.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Expression;

import java.math.RoundingMode;
import java.util.Vector;

public class WHNumberFunctionRem extends WHNumberBase {

	private final Accuracy accuracy;
	private final ArgumentType argumentType;
	private final Vector args;
	private final Accuracy destinationAccuracy;
	private final RoundingMode destinationRoundingMode;

	/**
	 * At least one Expression argument is required, because args.get(0) throws on an empty Vector.
	 */
	private WHNumberFunctionRem(Vector args, Accuracy destinationAccuracy, RoundingMode destinationRoundingMode) {
		this.args = args;
		this.destinationAccuracy = destinationAccuracy;
		this.destinationRoundingMode = destinationRoundingMode;

		Expression e0 = (Expression) args.get(0);
		Accuracy compositeAccuracy = WHNumberExpression.reduce(e0, destinationAccuracy, destinationRoundingMode).getAccuracy();
		for (int i = 1; i < args.size(); i++) {
			Expression e = (Expression) args.get(i);
			compositeAccuracy = compositeAccuracy.getComposite(WHNumberExpression.reduce(e, destinationAccuracy, destinationRoundingMode).getAccuracy());
		}
		// The destination accuracy takes part only in choosing the branch below; it does not
		// become the node's accuracy.
		if (destinationAccuracy != null) {
			compositeAccuracy = compositeAccuracy.getComposite(destinationAccuracy);
		}

		// The stored accuracy ignores the merged precision. Any SINT or SFD kind yields SFD160
		// with Accuracy(62, 31), SFB kinds yield SFB64 with FLOAT_BINARY_32, and other kinds
		// throw.
		switch (ArgumentType.getArgumentType(compositeAccuracy)) {
		case SINT32:
		case SINT64:
		case SINT128:
		case SFD568:
		case SFD160:
			this.argumentType = ArgumentType.SFD160;
			this.accuracy = new Accuracy(62, 31);
			break;
		case SFB32:
		case SFB64:
			this.argumentType = ArgumentType.SFB64;
			this.accuracy = Accuracy.FLOAT_BINARY_32;
			break;
		default:
			throw new UnsupportedOperationException("Unexpected argument type for function Rem");
		}
	}

	@Override
	public ArgumentType getArgumentType() {
		return argumentType;
	}

	@Override
	public Accuracy getAccuracy() {
		return accuracy;
	}

	@Override
	public String getAsString() {
		StringBuilder sb = new StringBuilder();
		sb.append("VCobolRuntime.functionRem(");
		for (int i = 0; i < args.size(); i++) {
			Expression e = (Expression) args.get(i);
			WHNumber arg = WHNumberExpression.reduce(e, destinationAccuracy, destinationRoundingMode);
			// Operands are converted to the fixed branch accuracy, not their merged one, so
			// getAccuracy matches what the call receives.
			arg = WHNumberConvert.reduce(arg, argumentType, accuracy);
			if (i > 0) {
				sb.append(",");
			}
			sb.append(arg.getAsString());
		}
		sb.append(")");
		return sb.toString();
	}

	public static WHNumber reduce(Vector args, Accuracy destAccuracy, RoundingMode destinationRoundingMode) {
		return new WHNumberFunctionRem(args, destAccuracy, destinationRoundingMode);
	}

}
