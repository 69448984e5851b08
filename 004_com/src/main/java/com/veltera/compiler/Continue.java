/*
 * Generates only the debug begin and end markers, so the statement produces no executable Java of
 * its own.
 */
package com.veltera.compiler;

public class Continue extends Verb implements CobolToken, ErrorsNumbers {
	public final String rcsid = "$Id: Continue.java,v 1.4 2007/04/24 09:44:53 marco Exp $";

	public Continue(Token kw, Block par, Pcc p, TokenManager t, Errors err)
			throws GeneralErrorException, EndOfProgramException {
		super(kw, par, p, t, err);
	}

	public void check() throws GeneralErrorException {
	}

	public String getCode() {
		StringBuffer Return = new StringBuffer();
		getCodeDebug(Return);
		getCodeDebugEnd(Return);
		return Return.toString();
	}
}
