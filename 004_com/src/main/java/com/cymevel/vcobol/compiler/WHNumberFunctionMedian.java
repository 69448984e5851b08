/*
 * Represents a median function call as a number node. The constructor merges the accuracies of all
 * reduced arguments, and the destination's when one is given, then picks SFD160 or SFB64 from the
 * result. getAsString reduces each argument again, converts it to that type and accuracy, and
 * emits a comma-separated runtime median call.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Expression;

import java.math.RoundingMode;
import java.util.Vector;

public class WHNumberFunctionMedian extends WHNumberBase {

	private final Accuracy accuracy;
	private final ArgumentType argumentType;
	private final Vector args;
	private final Accuracy destinationAccuracy;
	private final RoundingMode destinationRoundingMode;

	/**
	 * Needs at least one Expression argument, because args.get(0) throws on an empty Vector.
	 */
	private WHNumberFunctionMedian(Vector args, Accuracy destinationAccuracy, RoundingMode destinationRoundingMode) {
		this.args = args;
		this.destinationAccuracy = destinationAccuracy;
		this.destinationRoundingMode = destinationRoundingMode;

		Expression e0 = (Expression) args.get(0);
		Accuracy compositeAccuracy = WHNumberExpression.reduce(e0, destinationAccuracy, destinationRoundingMode).getAccuracy();
		// Three arguments give two getComposite calls, plus one more below for a non-null
		// destination accuracy.
		for (int i = 1; i < args.size(); i++) {
			Expression e = (Expression) args.get(i);
			compositeAccuracy = compositeAccuracy.getComposite(WHNumberExpression.reduce(e, destinationAccuracy, destinationRoundingMode).getAccuracy());
		}
		if (destinationAccuracy != null) {
			compositeAccuracy = compositeAccuracy.getComposite(destinationAccuracy);
		}
		this.accuracy = compositeAccuracy;

		// The SINT and SFD kinds map to SFD160 and the SFB kinds to SFB64; any other kind fails at
		// construction.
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
			throw new UnsupportedOperationException("Unexpected argument type for function Median");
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
		sb.append("VCobolRuntime.functionMedian(");
		for (int i = 0; i < args.size(); i++) {
			Expression e = (Expression) args.get(i);
			WHNumber arg = WHNumberExpression.reduce(e, destinationAccuracy, destinationRoundingMode);
			// Converting to the shared type and composite accuracy makes every operand of the
			// emitted call agree.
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
		return new WHNumberFunctionMedian(args, destAccuracy, destinationRoundingMode);
	}

}
