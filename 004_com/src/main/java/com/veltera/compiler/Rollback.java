/*
 * Parses ROLLBACK, reports it through notSupportedInVCobol, and emits a try block that calls
 * Factory.rollback followed by the transaction declarative code from Use.putDeclTransaction.
 */
package com.veltera.compiler;

public class Rollback 
extends Verb 
implements CobolToken, ErrorsNumbers {
    public final String rcsid = "$Id: Rollback.java,v 1.4 2007/04/24 09:44:54 marco Exp $";
    
	public Rollback (Token kw, Block par, Pcc p, TokenManager t, Errors err) throws GeneralErrorException, EndOfProgramException {
		super (kw, par, p, t, err);  

		p.notSupportedInVCobol();
		
		// The optional TRANSACTION word is consumed; any other token is pushed back.
		Token tk = tm.getToken();
		
		if (tk.getToknum() != 790) { //TRANSACTION
			tm.ungetToken();
		}
	}
	public void check () throws GeneralErrorException {
	}
	public String getCode() {
		StringBuffer Return = new StringBuffer();
		Return.append(parent.getIndent());
		getCodeDebug(Return);
		Return.append("try {");
		Return.append(eol);
		Return.append(parent.getIndent());
		Return.append("Factory.rollback();");
		Return.append(eol);
		Use.putDeclTransaction(Return, pc, parent.getIndent());
		Return.append(eol);
		getCodeDebugEnd(Return);
		return Return.toString();
	}
}
