/*
 * Parses an SQL CLOSE statement that names either a declared cursor or a colon host variable
 * holding a cursor handle, and generates the matching run-time call. The constructor sets name
 * only for a cursor name and cursHndl only for a host variable. getCode and getCursorHandle branch
 * on which of the two is present.
 */
package com.veltera.compiler;

public class SqlClose extends SqlStatement {
    public final String rcsid = "$Id: SqlClose.java,v 1.9 2008/06/19 09:20:32 devuser Exp $";
	private String name;
	
	public SqlClose(
	    ExecSql	esql,
	    Token first,
	    Block bk,
	    Pcc	pcc,
	    TokenManager tokenManager,
	    Errors error)
	throws GeneralErrorException, EndOfProgramException {
	    super(esql, first, bk, pcc, tokenManager, error);
        Token t = getSqlToken();
        if (t.getToknum() == ':')  {
			cursHndl = getHostVariable();
            // A host variable must be declared as a handle. A cursor name must already be known to
            // pc.checkCursor, or parsing fails.
            if (!cursHndl.getVarDecl().isHandle()) {
                throw new GeneralErrorException(E_SYNTAX_ERROR,
            			S_S_ERROR, cursHndl.getNameToken(), cursHndl.getName(), error);
            }
        } else {
            name = t.getWord();
            if (!pc.checkCursor(name)) {
                throw new GeneralErrorException(
                		E_UNDECLARED_CURSOR,
                		S_S_ERROR, 
                		t, name, error);
            }
        }
	}
	
    public void check() throws GeneralErrorException {
    }

    public String getCode() {
        StringBuffer Return = new StringBuffer();
        Return.append(parent.getIndent());
        getCodeDebug(Return);
		Return.append(getReturnCode());
        // A named cursor closes through Esql.CLOSE, passing SQLCA, the name as a string, null, and
        // the owning class object or instance. A handle closes through Esql.CLOSE_HNDL. Either
        // result is set through the expression from getReturnCode, and then addWhenever appends
        // its code.
        if (name != null) {
	        Return.append(".set(Esql.CLOSE(new Object[] {");
	        Return.append("SQLCA, \"");
	        Return.append(name);
	        Return.append("\", null");
	        Return.append(", ");        
	        Return.append(pc.getClassName());
	        if (pc.isFactory()) {
	        	Return.append(".class");
	        }  else {
	        	Return.append(".this");
	        }
	        Return.append("}));");
        } else {
	        Return.append(".set(Esql.CLOSE_HNDL(new Object[] {");
	        Return.append("SQLCA, ");
	        Return.append(cursHndl.getCode());
	        Return.append("}));");
        }
        Return.append(eol);
		addWhenever(Return);
        getCodeDebugEnd(Return);
        return Return.toString();
    }
    
	public VariableName getCursorHandle() {
		// For a named cursor, the handle comes from the cursor declaration looked up by name.
		if (cursHndl == null) {
			return pc.getCursor(name).getCursorHandle();
		}
		return cursHndl;
	}

	public String getName() {
		return name;
	}
}
