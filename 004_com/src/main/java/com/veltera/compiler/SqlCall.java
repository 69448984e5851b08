/*
 * Parses an SQL CALL of a procedure, optionally qualified by a second name, with an argument list
 * in parentheses and an optional host variable that receives a return value. Argument tokens go
 * through value, which fills parmVars and parmInds in step. check validates those host variables,
 * and getCode passes both vectors to the shared getCodeGeneric generator.
 */
package com.veltera.compiler;

import java.util.Vector;

public class SqlCall extends SqlStatement {
    public final String rcsid = "$Id: SqlCall.java,v 1.2 2007/04/24 09:44:54 devuser Exp $";
	private Vector parmVars, parmInds;
	public SqlCall(
			ExecSql	esql,
			Token	first,
			Block	bk,
			Pcc		pcc,
			TokenManager tokenManager,
			Errors error)
	throws GeneralErrorException, EndOfProgramException {
		super(esql, first, bk, pcc, tokenManager, error);
		
		toLower();
		
		Token t = getSqlToken();
        if (!t.isWord()) {
            throw new GeneralErrorException(E_INVALID_NAME,
                    S_S_ERROR, t, t.getWord(), error);
        }
        addToken(t);
		t = getSqlToken();
        // A token with code 10006 after the first name means a second name follows. That second
        // name is added with the flag false.
        if (t.getToknum() == 10006) {
            addToken(t);
            t = getSqlToken();
            if (!t.isWord()) {
                throw new GeneralErrorException(E_INVALID_NAME,
                        S_S_ERROR, t, t.getWord(), error);
            }
            addToken(t, false);
            t = getSqlToken();
        }
        if (t.getToknum() != '(') {
            throw new ExpectedFoundException(t, error, "'('");
        }
        addToken(t);
        parmVars = new Vector();
        parmInds = new Vector();
        // Arguments are read until a closing parenthesis or the token with code 428. An empty list
        // "()" leaves the loop at once. Any token other than a comma after an argument also ends
        // the loop, and that token must then be ')'.
        while (((t = getSqlToken()).getToknum() != ')') &&
                t.getToknum() != 428 ) {
            value(t, parmVars, parmInds);
			t = getSqlToken();
			if (t.getToknum() != ',') {
				break;
			}
            addToQuery(",");            
		}
        if (t.getToknum() != ')') {
            throw new GeneralErrorException(E_UNBALANCED_PARENTHESIS,
                    S_S_ERROR, t, t.getWord(), error);
        }
        addToQuery(")");            
		/* Return Value */
		t = getSqlToken();
		// When the token with code 534 follows, a colon host variable must come next. It is
		// appended to the same vectors as the arguments, and the call is set up with them.
		// Otherwise the token is pushed back and setAsCall is called with no arguments.
		if (t.getToknum() == 534) {
		    t = getSqlToken();
		    if (t.getToknum() == ':') {
	            value(t, parmVars, parmInds);
		    } else {
		        throw new GeneralErrorException(
		                E_DATA_NAME_EXPECTED,
		                S_S_ERROR, t, t.getWord(), error);
		    }
            setAsCall(parmVars, parmInds);
		} else {
            ungetSqlToken();
            setAsCall();
		}
	}

	public void check() throws GeneralErrorException {
		// Argument entries may be objects other than VariableName, and indicator entries may be
		// null, so both are tested before check is called.
		if (parmVars != null) {
			for (int i = 0; i < parmVars.size(); i++) {
				Object o;
				if ((o = parmVars.elementAt(i)) instanceof VariableName) {
					((VariableName)o).check(pc);
				}
			}
		}
		if (parmInds != null) {
			for (int i = 0; i < parmInds.size(); i++) {
				VariableName vn;
				if ((vn = (VariableName)parmInds.elementAt(i)) != null) {
					vn.check();
				}
			}
		}
	}
	public Vector getParmVars() {
		return parmVars;
	}
	public Vector getParmInds() {
		return parmInds;
	}
	
    public String getCode() {
        StringBuffer Return = new StringBuffer();
        Return.append(parent.getIndent());
        getCodeDebug(Return);
        getCodeGeneric(pc, Return, null, null, null, true, null, null, parmVars, parmInds);
        getCodeDebugEnd(Return);
        return Return.toString();
    }

}
