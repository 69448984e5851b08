/*
 * Parses an SQL ALLOCATE statement that names a host variable to receive a cursor handle,
 * optionally followed by an integer literal. It then generates the Java call that does the
 * allocation at run time. The constructor only records tokens. check validates the host variable's
 * type, and getCode writes the statement.
 */
package com.veltera.compiler;

public class SqlAllocate extends SqlStatement {
	public final String rcsid = "$Id: SqlAllocate.java,v 1.6 2008/06/19 09:20:32 devuser Exp $";
	private Token type;
	public SqlAllocate(
		ExecSql	esql,
		Token	first,
		Block	bk,
		Pcc		pcc,
		TokenManager tokenManager,
		Errors error)
	throws GeneralErrorException, EndOfProgramException {
		super(esql, first, bk, pcc, tokenManager, error);
		Token t = getSqlToken();
		// Only a host variable introduced by a colon is accepted. A following token that is not an
		// integer is pushed back for the caller.
		if (t.getToknum() == ':')  {
			cursHndl = getHostVariable();
			t = getSqlToken();
			if (t.getToknum() == Token.INTEGER) {
				type = t;
			} else {
				tm.ungetToken();
			}
		} else {
			throw new UnexpectedTokenException(getSqlToken(), error);
		}
	}
    
    public void check() throws GeneralErrorException {
    	cursHndl.check(pc);
    	// Under the VCobol option the handle variable must be numeric. Otherwise it must be
    	// declared as a handle.
    	if (pc.options.isVCobol()) {
    		if (!cursHndl.getVarDecl().isNumeric()) {
    			throw new GeneralErrorException(
    					E_TYPE_CLASH, 
    					S_S_ERROR, 
    					cursHndl.getNameToken(),
                        cursHndl.getNameToken().getWord(),
                        error);
    		}    		
    	} else {
    		if (!cursHndl.getVarDecl().isHandle()) {
    			throw new GeneralErrorException(
    					E_TYPE_CLASH, 
    					S_S_ERROR, 
    					cursHndl.getNameToken(),
                        cursHndl.getNameToken().getWord(),
                        error);
    		}    		
    	}
    }

    public String getCode() {
        StringBuffer Return = new StringBuffer();
        Return.append(parent.getIndent());
        getCodeDebug(Return);
        // Emits handle.set(Esql.ALLOCATE(new Object[] {handle, owner[, literal]})). The owner is
        // the class object in a factory and the enclosing instance otherwise.
        Return.append(cursHndl.getCode());
        Return.append(".set(Esql.ALLOCATE(new Object[] {");
        Return.append(cursHndl.getCode());
        Return.append(", ");        
        Return.append(pc.getClassName());
        if (pc.isFactory()) {
        	Return.append(".class");
        }  else {
        	Return.append(".this");
        }
        if (type != null) {                            
        	Return.append(",");
        	Return.append(getCodeLiteral(type));                                
        }
        Return.append("}));");
        Return.append(eol);
        getCodeDebugEnd(Return);
        return Return.toString();
    }
    
    public Token getType() {
    	return type;
    }

}
