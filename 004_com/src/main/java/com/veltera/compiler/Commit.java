package com.veltera.compiler;

/**
 * This class represents a <code>COMMIT</code> statement.
 */
public class Commit extends Verb implements CobolToken, ErrorsNumbers{
	public final String rcsid="$Id: Commit.java,v 1.4 2007/04/24 09:44:53 devuser2 Exp $";

    /**
     * Constructor of the <code>COMMIT</code> statement.
     *
     * @param kw The <code>COMMIT</code> word.
     * @param par The Block parent object.
     * @param p The Pcc parent object.
     * @param t The token manager object for further parsing.
     * @param err The Errors object for error console.
     * @exception com.veltera.compiler.GeneralErrorException Error in parsing.
     * @exception com.veltera.compiler.EndOfProgramException Error in parsing.
     */
    public Commit (Token kw, Block par, Pcc p, TokenManager t,
                        Errors err)
        throws GeneralErrorException, EndOfProgramException
    {
        super(kw, par, p, t, err);
		// COMMIT is rejected when compiling for the VCobol dialect.
		p.notSupportedInVCobol();
		Token token;
		// eat an optional trailing keyword
		token = tm.getToken();
		// Only token 790 is consumed as the optional trailing word; anything else is pushed back
		// for the next statement.
		if (token.getToknum() != 790) {
			tm.ungetToken();		
		}
	}

    /**
     * Checks errors in <code>COMMIT</code> statement.
     * @exception com.veltera.compiler.GeneralErrorException Semantical error.
     */
    public void check() throws GeneralErrorException {
    }

    /**
     * Generates the Java code for <code>COMMIT</code> statement.
     *
     * @return The Java code to call the <code>commit</code> method in the Factory class.
     */
    public String getCode() {
        StringBuffer result = new StringBuffer();
        result.append(parent.getIndent());
		getCodeDebug(result);					
        result.append("try {");
        result.append(eol);
		result.append(parent.getIndent());	
        result.append("Factory.commit(0);" );					
		result.append(eol);
		Use.putDeclTransaction(result, pc, parent.getIndent());
		result.append(eol);
		getCodeDebugEnd(result);
        return result.toString();
    }
}
