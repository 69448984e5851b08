/*
 * Models a PRESENT-VALUE call as a number node. Construction reduces every argument expression to
 * read its accuracy, merges those accuracies with the destination's when present, and derives one
 * operand type, SFD160 or SFB64. getAsString reduces the arguments again, converts each one to
 * that type and composite accuracy, and writes them comma-separated into a runtime present-value
 * call.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Expression;

import java.math.RoundingMode;
import java.util.Vector;

public class WHNumberFunctionPresentValue extends WHNumberBase {

	private final Accuracy accuracy;
	private final ArgumentType argumentType;
	private final Vector args;
	private final Accuracy destinationAccuracy;
	private final RoundingMode destinationRoundingMode;

	/**
	 * Requires a non-empty Vector of Expression elements; args.get(0) throws on an empty one, and
	 * the cast fails on any other element type.
	 */
	private WHNumberFunctionPresentValue(Vector args, Accuracy destinationAccuracy, RoundingMode destinationRoundingMode) {
		this.args = args;
		this.destinationAccuracy = destinationAccuracy;
		this.destinationRoundingMode = destinationRoundingMode;

		Expression e0 = (Expression) args.get(0);
		Accuracy compositeAccuracy = WHNumberExpression.reduce(e0, destinationAccuracy, destinationRoundingMode).getAccuracy();
		// With two arguments this loop runs once; a non-null destination accuracy adds one more
		// merge after it.
		for (int i = 1; i < args.size(); i++) {
			Expression e = (Expression) args.get(i);
			compositeAccuracy = compositeAccuracy.getComposite(WHNumberExpression.reduce(e, destinationAccuracy, destinationRoundingMode).getAccuracy());
		}
		if (destinationAccuracy != null) {
			compositeAccuracy = compositeAccuracy.getComposite(destinationAccuracy);
		}
		this.accuracy = compositeAccuracy;

		// Both SINT and SFD kinds resolve to SFD160 and SFB kinds to SFB64; anything else is
		// rejected during construction.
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
			throw new UnsupportedOperationException("Unexpected argument type for function PRESENT-VALUE");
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
		sb.append("VCobolRuntime.functionPresentValue(");
		for (int i = 0; i < args.size(); i++) {
			Expression e = (Expression) args.get(i);
			WHNumber arg = WHNumberExpression.reduce(e, destinationAccuracy, destinationRoundingMode);
			// Conversion uses the merged accuracy, so every emitted operand shares the precision
			// reported by getAccuracy.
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
		return new WHNumberFunctionPresentValue(args, destAccuracy, destinationRoundingMode);
	}

}
