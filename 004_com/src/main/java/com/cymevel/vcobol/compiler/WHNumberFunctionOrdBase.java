/*
 * Shared base for the Ord nodes whose subclasses supply only a tag. The constructor captures the
 * function's arguments and decides, from the first one, whether to render them as numbers or as
 * byte slices. getAsString then emits VCobolRuntime.functionOrd plus the tag with those arguments.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Function;

import java.math.RoundingMode;
import java.util.Vector;

public abstract class WHNumberFunctionOrdBase extends WHNumberBase {
	/**
	 * Static and shared by every subclass, so the reported type and accuracy never depend on the
	 * arguments.
	 */
	private static final Accuracy accuracy = new Accuracy(8, 0);
	private static final ArgumentType argumentType = ArgumentType.getArgumentType(accuracy);
	private final boolean argsAreNumeric;

	private Vector args;

	protected WHNumberFunctionOrdBase(Function f, Accuracy destinationAccuracy,
			RoundingMode destinationRoundingMode) {
		// Expression arguments take precedence. The plain argument list is used only when
		// getExpArgList returns null.
		this.args = f.getExpArgList();
		if (this.args == null) {
			this.args = f.getArgumentList();
		}

		if (this.args != null) {
			// Only the first argument is inspected, so this one flag decides how all arguments are
			// rendered.
			WHOperand firstOp = new WHOperand(this.args.get(0));
			if (firstOp.availableAsWHNumber()) {
				argsAreNumeric = true;
			} else {
				argsAreNumeric = false;
			}
		} else {
			argsAreNumeric = false;
		}
	}

	protected abstract String getTag();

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
		String ret;
		if (argsAreNumeric) {
			ret = getAsStringNumericArgs();
		} else {
			ret = getAsStringByteArgs();
		}

		return ret;
	}

	private String getAsStringNumericArgs() {
		StringBuilder sb = new StringBuilder();
		sb.append("VCobolRuntime.functionOrd");
		sb.append(getTag());
		sb.append("(");

		int c = 0;
		for (Object arg : args) {
			if (c > 0) {
				sb.append(", ");
			}

			WHOperand op = new WHOperand(arg);
			WHNumber n1 = op.getAsWHNumber();
			// Every numeric argument is cast to SFD160, so the runtime call receives uniform
			// operands.
			WHNumber n2 = WHNumberCast.reduce(n1, ArgumentType.SFD160);
			sb.append(n2.getAsString());
			++c;
		}

		sb.append(")");

		return sb.toString();
	}

	private String getAsStringByteArgs() {
		StringBuilder sb = new StringBuilder();
		sb.append("VCobolRuntime.functionOrd");
		sb.append(getTag());
		sb.append("(");

		int c = 0;
		for (Object arg : args) {
			if (c > 0) {
				sb.append(", ");
			}

			WHOperand op = new WHOperand(arg);
			WHBytes b1 = op.getAsWHBytes();

			// Each byte operand becomes a slice call on its chunk, passing its position and size
			// expressions.
			sb.append(b1.getChunkName() + ".slice(" + b1.getPosition().getAsString() + ", " + b1.getSize().getAsString() + ")");
			++c;
		}

		sb.append(")");

		return sb.toString();
	}

}
