/*
 * Parses a linkage section that starts with token 697, then reads data description entries for as
 * long as each begins with an integer level number. Each entry is added to vars, registered with
 * the Pcc and given an offset computed from 0. Parsing stops at the first non-integer token, which
 * is recorded as lastToken and pushed back for the caller.
 */
package com.veltera.compiler;

public class LinkageSection implements CobolToken,ErrorsNumbers {
	public final String rcsid = "$Id: LinkageSection.java,v 1.4 2007/11/30 11:07:12 userA Exp $";

	static final Token lnkNull = new Token(Token.VARIABLE,"$lnkNull$",0,0,"");
	TokenManager tm;
	Errors error;
	Pcc pc;
	VariableDeclarationList vars = new VariableDeclarationList();
    private Token firstToken;
    private Token lastToken;
 
	public LinkageSection(Pcc p,TokenManager t,Errors err) throws GeneralErrorException, EndOfProgramException {
		this(p,t,err,null);
	}

	public LinkageSection(Pcc p,TokenManager t,Errors err,Token tk) throws GeneralErrorException, EndOfProgramException {
		firstToken = tk;
		error = err;
		tm = t;
		pc = p;

		tk = tm.getToken();
		if (tk.getToknum() == 697) {
			// A missing period after the header is a recoverable error; the token is put back so
			// it can start the first entry.
			if (tm.getToken().getToknum() != 10006) {
				 error.print(E_PERIOD_ASSUMED,S_R_ERROR,tk,"'.'");
				 tm.ungetToken();
			}
			tk = tm.getToken();
			while(tk.getToknum() == Token.INTEGER) {
				// The level number is pushed back because VariableDeclaration reads the entry from
				// its first token.
				tm.ungetToken();
				try {
					VariableDeclaration vd = new VariableDeclaration(this);
					vars.addItem(vd);
					pc.loadVariable(vd);
					vd.calcOffset(pc,0);
				} catch(GeneralErrorException e) {
                    // if error during VariableDeclaration consume token until the period is found
                    while( (tk = tm.getToken()).getToknum() != 10006 && 
                    		tk.getWord().length() > 1) ; // unless only 1 char 
				}

				// After a failed entry the catch has already skipped to token 10006 or a
				// one-character word, so this read decides whether another entry follows.
				tk = tm.getToken();
			}
            lastToken = tk;
			tm.ungetToken();
		} else {
			throw new UnexpectedTokenException(tk,err);
		}

    }

	/**
	 * Concatenates each declaration's getCode(true, dynPart) in list order, passing dynPart to
	 * every declaration.
	 */
	public String getCode(StringBuffer dynPart) {
		StringBuffer result = new StringBuffer();

		result.append("/* class = [" + getClass().getName() + "] */" + eol);

		for (VariableDeclaration v=vars.getFirst();v!=null;v=vars.getNext())
			result.append(v.getCode(true, dynPart));
		return result.toString();
	}

	public VariableDeclarationList getVariableDeclarationList() {
		return vars;
	}

    public Token getFirstToken() {
        return firstToken;
    }

    public Token getLastToken() {
        return lastToken;
    }

}
// end of class LinkageSection
