/*
 * Creates the range function node. The constructor merges the accuracies of the reduced arguments,
 * including the destination accuracy when present, and chooses SFD160 or SFB64 as the common
 * operand type. getAsString re-reduces each argument, converts it to that type and the merged
 * accuracy, and emits a comma-separated runtime range call.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Expression;

import java.math.RoundingMode;
import java.util.Vector;

public class WHNumberFunctionRange extends WHNumberBase {

	private final Accuracy accuracy;
	private final ArgumentType argumentType;
	private final Vector args;
	private final Accuracy destinationAccuracy;
	private final RoundingMode destinationRoundingMode;

	/**
	 * Passing an empty Vector makes args.get(0) throw, so at least one argument is required.
	 */
	private WHNumberFunctionRange(Vector args, Accuracy destinationAccuracy, RoundingMode destinationRoundingMode) {
		this.args = args;
		this.destinationAccuracy = destinationAccuracy;
		this.destinationRoundingMode = destinationRoundingMode;

		Expression e0 = (Expression) args.get(0);
		Accuracy compositeAccuracy = WHNumberExpression.reduce(e0, destinationAccuracy, destinationRoundingMode).getAccuracy();
		// The fold is left to right: arguments a, b and c give a merged with b, then that result
		// merged with c.
		for (int i = 1; i < args.size(); i++) {
			Expression e = (Expression) args.get(i);
			compositeAccuracy = compositeAccuracy.getComposite(WHNumberExpression.reduce(e, destinationAccuracy, destinationRoundingMode).getAccuracy());
		}
		if (destinationAccuracy != null) {
			compositeAccuracy = compositeAccuracy.getComposite(destinationAccuracy);
		}
		this.accuracy = compositeAccuracy;

		// SINT and SFD kinds collapse to SFD160 and SFB kinds to SFB64; other kinds throw here.
		switch (ArgumentType.getArgumentType(accuracy)) {
		case SINT32:
		case SINT64:
		case SINT128:
		case SFD568:
		case SFD160:
			this.argumentType = ArgumentType.SFD160;
			break;
		case SFB32:
		case SFB64:
			this.argumentType = ArgumentType.SFB64;
			break;
		default:
			throw new UnsupportedOperationException("Unexpected argument type for function Range");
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
		sb.append("VCobolRuntime.functionRange(");
		for (int i = 0; i < args.size(); i++) {
			Expression e = (Expression) args.get(i);
			WHNumber arg = WHNumberExpression.reduce(e, destinationAccuracy, destinationRoundingMode);
			// Converting to the common type and merged accuracy means every operand in the
			// generated call has the same representation.
			arg = WHNumberConvert.reduce(arg, argumentType, accuracy);
			if (i > 0) {
				sb.append(",");
			}
			sb.append(arg.getAsString());
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Returns a fresh node, and construction rejects any argument type outside those handled
	 * above.
	 */
	public static WHNumber reduce(Vector args, Accuracy destAccuracy, RoundingMode destinationRoundingMode) {
		return new WHNumberFunctionRange(args, destAccuracy, destinationRoundingMode);
	}

}
