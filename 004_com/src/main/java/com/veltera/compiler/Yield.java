/*
 * Compiles the YIELD verb into a single Factory.yield() call in the generated Java. The module is
 * told at parse time that the verb is not supported, and the check step has nothing to verify.
 */
package com.veltera.compiler;

public class Yield extends Verb implements CobolToken , ErrorsNumbers{
    public final String rcsid="$Id: Yield.java,v 1.1 2007/07/25 09:38:49 builder Exp $" ;

    
    
	// -------------------------------------------------------------------------
	// C O N S T R U C T O R
	// -------------------------------------------------------------------------

	public Yield(final Token kw, final Block par, final Pcc p, final TokenManager t, final Errors err)
			throws GeneralErrorException, EndOfProgramException {
		super(kw, par, p, t, err);
		// Runs after super has consumed the keyword, so the module reports against the statement
		// just parsed.
		p.notSupportedInVCobol();
	}

	// -------------------------------------------------------------------------
	// CHECK
	// -------------------------------------------------------------------------

	public void check() throws GeneralErrorException {
	}

	// -------------------------------------------------------------------------
	// GETCODE
	// -------------------------------------------------------------------------

	public String getCode() {
		StringBuffer Return = new StringBuffer();

		// The debug prologue and epilogue bracket the call so that debug information maps the one
		// emitted line back to this statement.
		getCodeDebug(Return);

		Return.append(parent.getIndent());
		Return.append("Factory.yield();");
		Return.append(eol);
		
		getCodeDebugEnd(Return);
		
		return Return.toString();
	}

}
