/*
 * Parses a SEND statement: a message given as a data name or a numeric or nonnumeric literal, the
 * word TO, then one of three target forms, and turns it into a runtime call. The constructor
 * consumes every token of the statement and fills the fields that getCode later reads. The call it
 * emits is Factory.send(target, message, last), where the target is null for any form that names
 * no handle variable.
 */
package com.veltera.compiler;

public class Send extends Verb implements CobolToken, ErrorsNumbers {
	public final String rcsid = "$Id: Send.java,v 1.5 2007/04/24 09:44:54 marco Exp $";
	/**
	 * Set only by the form that names a handle variable; null otherwise, and then getCode emits
	 * the literal null as the target.
	 */
	private VariableName threadHandle;
	/**
	 * Exactly one of msgVar and msgToken is set once the constructor finishes; getCode tests
	 * msgVar first.
	 */
	private VariableName msgVar;
	private Token msgToken;
	/**
	 * True only for the form whose first target token is 545, which must then be followed by
	 * THREAD (token 778).
	 */
	private boolean last;
	
	public Send(Token kw, Block par, Pcc p, TokenManager t, Errors err) 
	throws GeneralErrorException, EndOfProgramException {
		super(kw, par, p, t, err);
		Token tk;
		if ((tk = tm.getToken()).getToknum() == Token.VARIABLE){
			// Push the variable token back so VariableName.get can read the whole reference,
			// qualifiers included.
			tm.ungetToken();
			msgVar = VariableName.get(tm, error, pc);
		} else if (tk.getToknum() == Token.NONNUMERIC || 
				tk.getToknum() == Token.INTEGER ||
				tk.getToknum() == Token.DECIMAL) {
			msgToken = tk;
			msgToken.setWord(tk.getWord());
		}else 
			throw new UnexpectedTokenException(tk, error);
		// TO
		if ((tk = tm.getToken()).getToknum() != Token.TO) 
			throw new ExpectedFoundException(tk, error, "'TO'");
		
		// THREAD or a thread handle variable
		if ((tk = tm.getToken()).getToknum() == 778 || 
				tk.getToknum() == Token.VARIABLE){
			// After THREAD the handle variable still follows, so only a token that is itself the
			// variable is pushed back.
			if (tk.getToknum() == Token.VARIABLE)
				tm.ungetToken();
			threadHandle = VariableName.get(tm, error, pc);
			if (threadHandle == null)
				throw new UnexpectedTokenException(tk = tm.getToken(), error);
			// A declaration that is not a valid thread handle is reported as a clause clash naming
			// the variable.
			if (!threadHandle.getVarDecl().isValidThreadHandle()){
				throw new ClauseClashException(tk, error, threadHandle.getName());
			}
		} else if (tk.getToknum() == 545) {
			last = true;
			if ((tk = tm.getToken()).getToknum() != 778)
				throw new ExpectedFoundException(tk, error, "'THREAD'");
		} else if (tk.getToknum() == 262) {
			if ((tk = tm.getToken()).getToknum() != 779 &&
					tk.getToknum() != 778)
				throw new UnexpectedTokenException(tk, error);
		} else
			throw new UnexpectedTokenException(tk, error);
	}
	public void check() throws GeneralErrorException { }
	/**
	 * Example: for the 545 THREAD form with a literal message this emits Factory.send (null,
	 * <literal>, true); plus the debug wrapper text.
	 */
	public String getCode() {
		StringBuffer Return = new StringBuffer();
		Return.append(parent.getIndent());
		getCodeDebug (Return);
		Return.append ("Factory.send (");
		if (threadHandle == null)
			Return.append("null");
		else
			Return.append(threadHandle.getCode());
		Return.append(", ");
		if (msgVar != null)
			Return.append(msgVar.getCode());
		else
			Return.append(getCodeLiteral(msgToken));
		Return.append(", ");
		Return.append(last);
		Return.append(");");
		Return.append (eol);
		getCodeDebugEnd (Return);
		return Return.toString ();
	}

}
