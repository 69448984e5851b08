package com.cymevel.vcobol.compiler;

import com.veltera.compiler.Exec;
import com.cymevel.vcobol.compiler.lookup.Lookup;

/**
 * EXEC ... END-EXEC: the parser wraps the block's statement (an ExecSql for EXEC SQL) in an Exec
 * verb, so the code is that of the statement's own generator.
 */
public class ExecCodeGenerator implements CodeGenerator<Exec> {

	public final void generateCode(Exec exec) {
		// No code is written around the statement; its own generator writes all of it.
		Lookup.getDefault().lookup(CodeGeneratorFactory.class).invokeGenerator(exec.getStatement());
	}
}
