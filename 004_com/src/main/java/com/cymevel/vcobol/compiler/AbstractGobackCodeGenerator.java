package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Goback;
import com.veltera.compiler.VariableName;
import com.cymevel.vcobol.compiler.datamodel.DataModelUtilities;
import com.cymevel.vcobol.compiler.lookup.Lookup;

import java.util.Collections;

/**
 * GOBACK: a RETURNING value goes to RETURN-CODE, then the program ends, by throwing the
 * program's GobackException (PERFORM type RECURSIVE_WITH_GOBACK_EXCEPTION) or by returning 0,
 * which every dispatcher hands back up to the call.
 */
public class AbstractGobackCodeGenerator implements CodeGenerator<Goback> {

	@Override
	public void generateCode(Goback goback) {
		Coder coder = Lookup.getDefault().lookup(Coder.class);
		CompilerSettings cs = Lookup.getDefault().lookup(CompilerSettings.class);
		// RETURNING gives either a data name or a literal token; the other one is null.
		if (goback.getReturnVariableName() != null || goback.getReturnVariableToken() != null) {
			VariableName rc = DataModelUtilities.findSpecialVariable(goback, "RETURN-CODE");
			WHOperand from = new WHOperand(goback.getReturnVariableName(), goback.getReturnVariableToken());
			// The move into RETURN-CODE is written before the transfer, since nothing after the
			// transfer runs.
			new MovementCodeGenerator().generateCode(from, Collections.singletonList(new WHOperand(rc)));
		}
		String statement;
		if (cs.getPerformType() == CompilerSettings.PerformType.RECURSIVE_WITH_GOBACK_EXCEPTION) {
			statement = "throw e_GOBACK;";
		} else {
			statement = "return 0;";
		}
		emitTransfer(statement);
	}

	/**
	 * Writes a statement that leaves the paragraph; unless unreachable code is removed (and
	 * paragraphs are not split) it goes in "if (true)", so that statements after it still compile.
	 */
	public static void emitTransfer(String statement) {
		Coder coder = Lookup.getDefault().lookup(Coder.class);
		CompilerSettings cs = Lookup.getDefault().lookup(CompilerSettings.class);
		if (cs.getOptimizations().contains(Optimization.UNREACHABLE_CODE) && cs.getParagraphCodeLimit() == 0) {
			coder.println(statement);
		} else {
			// Java rejects a statement that follows a bare return or throw as unreachable; inside
			// "if (true)" the jump does not count for that check.
			coder.println("if (true) {");
			coder.println(statement);
			coder.println("}");
		}
	}
}
