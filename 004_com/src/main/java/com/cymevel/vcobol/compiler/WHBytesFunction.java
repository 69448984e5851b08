/*
 * Represents an intrinsic function result as a byte range. The constructor dispatches on the
 * function name. MAX and MIN fold their arguments pairwise, and the two WHEN-COMPILED forms become
 * literal constants taken from the CompilationContext. The remaining functions emit a runtime call
 * into a new register. Any subvalues on the name are then reduced and used to adjust the source's
 * position and size, and the chunk name is always the source's.
 */
package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Function;
import com.veltera.compiler.SubValueList;
import com.veltera.compiler.Subscript;
import com.veltera.compiler.VariableName;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.util.List;

public class WHBytesFunction extends WHBytesBase {

	private final WHBytes source;
	/**
	 * Filled in order from the name's subvalue list; slots with no subvalue stay null.
	 */
	private final WHNumber[] subvalues = new WHNumber[2];
	private final WHNumber position;
	private final WHNumber size;
	
	public static WHBytes reduce(VariableName vn) {
		return new WHBytesFunction(vn);
	}

	private WHBytesFunction(VariableName vn) {
		Function function = (Function) vn.getVarDecl();
		String functionName = WHOperand.determineFunctionName(vn);
		if (functionName.equals("MAX")) {
			source = functionMax(function.getArgumentList());
		} else if (functionName.equals("MIN")) {
			source = functionMin(function.getArgumentList());
		} else if (functionName.equals("WHEN-COMPILED")) {
			source = new WHBytesConstant(Lookup.getDefault().lookup(CompilationContext.class).getFunctionWhenCompiled());
		} else if (functionName.equals("WHEN-COMPILED-OSVS")) {
			source = new WHBytesConstant(Lookup.getDefault().lookup(CompilationContext.class).getOSVSWhenCompiled());
		} else if (functionName.equals("CURRENT-DATE")) {
			// The CURRENT-DATE variant depends on the function declaration's name.
			if ("Functions.vsCurrentDate()".equals(function.getName())) {
				source = genericFunction("VCobolRuntime.vsCurrentDate(", null);
			} else {
				source = genericFunction("VCobolRuntime.functionCurrentDate(", null);
			}
		} else if (functionName.equals("TIME-OF-DAY")) {
			source = genericFunction("VCobolRuntime.specialRegisterTimeOfDay(", null);
		} else if (functionName.equals("REVERSE")) {
			source = genericFunction("VCobolRuntime.functionReverse(", function.getArgumentList());
		} else if (functionName.equals("UPPER-CASE")) {
			source = genericFunction("VCobolRuntime.functionUpperCase(", function.getArgumentList());
		} else if (functionName.equals("LOWER-CASE")) {
			source = genericFunction("VCobolRuntime.functionLowerCase(", function.getArgumentList());
		} else if (functionName.equals("CHAR")) {
			WHOperand op = new WHOperand(function.getExpArgList().get(0));
			// The argument is cast to SINT32 and its text placed directly in the call, so the
			// emitted code looks like "VCobolRuntime.functionChar(<n>)".
			WHNumber n = op.getAsWHNumber().cast(ArgumentType.SINT32);
			source = genericFunction("VCobolRuntime.functionChar(" + n.getAsString(), null);
		} else {
			// Any other function name aborts, with the name as the message.
			throw new UnsupportedOperationException(functionName);
		}
		if (vn.hasSubValue()) {
			SubValueList sl = vn.getSubValueList();
			Subscript ss = sl.getFirst();
			int i = 0;
			while (ss != null) {
				subvalues[i++] = WHNumberSubscript.reduce(ss);
				ss = sl.getNext();
			}
		}
		// If the source has no size, position and size both stay null, and getPosition and getSize
		// then return null.
		if (source.getSize() != null) {
			size = SubrangeHelper.adjustSizeForSubrange(source.getSize(), subvalues);
			position = SubrangeHelper.adjustPositionForSubrange(source.getPosition(), source.getSize(), subvalues);
		} else {
			size = null;
			position = null;
		}
	}

	/**
	 * Passes at most the first argument, as chunk, position and size, for example
	 * "VCobolRuntime.functionReverse(C,0,8)"; with null or empty args the call has no arguments.
	 * The result is registerized immediately.
	 */
	private WHBytes genericFunction(String fnDesc, List args) {
		StringBuilder invoke = new StringBuilder(fnDesc);
		if (args != null && args.size() > 0) {
			WHOperand op = new WHOperand(args.get(0));
			WHBytes b = op.getAsWHBytes();
			invoke.append(b.getChunkName());
			invoke.append(',');
			invoke.append(b.getPosition().getAsString());
			invoke.append(',');
			invoke.append(b.getSize().getAsString());
		}
		invoke.append(')');
		return WHBytesSlice.registerize(invoke.toString());
	}
	
	/**
	 * A left fold, ((a max b) max c): each step registerizes a new temporary, while a single
	 * argument is returned as is with no code emitted. An empty list throws from get(0).
	 */
	private static WHBytes functionMax(List args) {
		WHOperand op0 = new WHOperand(args.get(0));
		WHBytes ret = op0.getAsWHBytes();
		for (int i = 1; i < args.size() ; i++) {
			WHOperand op = new WHOperand(args.get(i));
			WHBytes b = op.getAsWHBytes();
			ret = ret.max(b);
		}
		return ret;
	}

	private static WHBytes functionMin(List args) {
		WHOperand op0 = new WHOperand(args.get(0));
		WHBytes ret = op0.getAsWHBytes();
		for (int i = 1; i < args.size() ; i++) {
			WHOperand op = new WHOperand(args.get(i));
			WHBytes b = op.getAsWHBytes();
			ret = ret.min(b);
		}
		return ret;
	}

	@Override
	public String getChunkName() {
		return source.getChunkName();
	}

	@Override
	public WHNumber getPosition() {
		return position;
	}

	@Override
	public WHNumber getSize() {
		return size;
	}
	
}
