/*
 * Parses an SQL COMMIT statement with an optional WORK keyword. It generates a call to Esql.COMMIT
 * that passes SQLCA, sets the result through getReturnCode, and then appends the addWhenever code.
 */
package com.veltera.compiler;

public class SqlCommit extends SqlStatement {
	public final String rcsid = "$Id: SqlCommit.java,v 1.6 2008/06/19 09:20:32 devuser Exp $";

	public SqlCommit(
			ExecSql	esql,
			Token	first,
			Block	bk,
			Pcc		pcc,
			TokenManager tokenManager,
			Errors error)
	throws GeneralErrorException, EndOfProgramException {
		super(esql, first, bk, pcc, tokenManager, error);
        Token t = getSqlToken();
        // The match ignores case. Any other token is pushed back for the caller.
        if ("WORK".equals(t.getWord().toUpperCase())) { 
        	// optional WORK keyword consumed
        } else {
        	tm.ungetToken();
        }
	}
    
    public void check() throws GeneralErrorException {
	}

    public String getCode() {
        StringBuffer Return = new StringBuffer();
        Return.append(parent.getIndent());
        getCodeDebug(Return);
		Return.append(getReturnCode());
        Return.append(".set(Esql.COMMIT(new CobolVar[] {SQLCA}));");
        Return.append(eol);
		addWhenever(Return);
        getCodeDebugEnd(Return);
        return Return.toString();
    }

}
