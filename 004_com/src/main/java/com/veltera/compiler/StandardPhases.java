package com.veltera.compiler;

import com.veltera.compiler.phases.Phases;

/**
 * The phases of the classic compiler: the program writes its own Java source
 * (CobolProgram.doCode), and the Java compiler chosen by the options compiles it.
 */
public class StandardPhases implements Phases {

	public StandardPhases() {
	}

	public void generateSourceCode(CobolProgram program) throws GeneralErrorException {
		program.doCode();
	}

	/**
	 * The int comes straight from Pcc.generateBinaryCode.
	 */
	public int generateBinaryCode(Pcc pcc) {
		return pcc.generateBinaryCode();
	}
}
