/*
 * Produces the variance function node. Argument accuracies, merged with the destination's when
 * present, serve only to choose between SFD160 and SFB64 operands. The node's reported accuracy is
 * a constant bound to that choice rather than the merged value. getAsString re-reduces the
 * arguments, converts each one to the chosen type and constant accuracy, and emits them as a
 * comma-separated runtime variance call.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Expression;

import java.math.RoundingMode;
import java.util.Vector;

public class WHNumberFunctionVariance extends WHNumberBase {

	private final Accuracy accuracy;
	private final ArgumentType argumentType;
	private final Vector args;
	private final Accuracy destinationAccuracy;
	private final RoundingMode destinationRoundingMode;

	/**
	 * Reading args.get(0) means an empty Vector throws before any accuracy is computed.
	 */
	private WHNumberFunctionVariance(Vector args, Accuracy destinationAccuracy, RoundingMode destinationRoundingMode) {
		this.args = args;
		this.destinationAccuracy = destinationAccuracy;
		this.destinationRoundingMode = destinationRoundingMode;

		Expression e0 = (Expression) args.get(0);
		Accuracy compositeAccuracy = WHNumberExpression.reduce(e0, destinationAccuracy, destinationRoundingMode).getAccuracy();
		for (int i = 1; i < args.size(); i++) {
			Expression e = (Expression) args.get(i);
			compositeAccuracy = compositeAccuracy.getComposite(WHNumberExpression.reduce(e, destinationAccuracy, destinationRoundingMode).getAccuracy());
		}
		// Merging the destination accuracy can change which branch is taken below, though not the
		// accuracy finally stored.
		if (destinationAccuracy != null) {
			compositeAccuracy = compositeAccuracy.getComposite(destinationAccuracy);
		}

		// Any SINT or SFD kind leads to SFD160 with Accuracy(62, 31), and SFB32 or SFB64 lead to
		// SFB64 with FLOAT_BINARY_32. The stored accuracy is one of these two constants, and other
		// kinds raise an exception.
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
			throw new UnsupportedOperationException("Unexpected argument type for function Variance");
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
		sb.append("VCobolRuntime.functionVariance(");
		for (int i = 0; i < args.size(); i++) {
			Expression e = (Expression) args.get(i);
			WHNumber arg = WHNumberExpression.reduce(e, destinationAccuracy, destinationRoundingMode);
			// Each operand is converted to the constant branch accuracy, matching getAccuracy
			// instead of the merged argument accuracy.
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
		return new WHNumberFunctionVariance(args, destAccuracy, destinationRoundingMode);
	}

}
