package com.veltera.compiler.phases;

import com.veltera.compiler.CobolProgram;
import com.veltera.compiler.GeneralErrorException;
import com.veltera.compiler.Pcc;

/**
 * The back end of a compilation: writes the source code of a parsed program, then turns it into
 * binary code. PhasesFactory builds the implementation chosen by the options.
 */
public interface Phases {

	/**
	 * Writes the generated source code of the program.
	 */
	public void generateSourceCode(CobolProgram program) throws GeneralErrorException;

	/**
	 * Compiles the generated source code; returns the compiler's exit code (0 = ok).
	 */
	public int generateBinaryCode(Pcc pcc);
}
