/*
 * Parses an embedded SQL FETCH and emits the runtime fetch call. The constructor reads an optional
 * orientation word into fetchType. It then resolves the cursor handle, either from a host variable
 * or from a declared cursor looked up by name. An optional clause collects target variables and
 * indicators. getCode() binds those targets first and calls FETCH_INTO, or calls plain FETCH when
 * no targets were given. In both cases the orientation is passed as a numeric literal.
 */
package com.veltera.compiler;

import java.util.Vector;

/*
 * parse the FETCH statement <p>
 * the FETCH function gets as first parameter the cursor handler.
 * if the fetch returns data we find an INTO clause and
 * the target columns are bound before the FETCH_INTO call.
 * 
 */
public class SqlFetch extends SqlStatement {

	public final String rcsid = "$Id: SqlFetch.java,v 1.9 2008/06/19 09:20:32 jdoe Exp $";
	/**
	 * Orientation codes written into the generated call; NEXT is the default when no orientation
	 * word appears.
	 */
	public final static int SQL_FETCH_NEXT = 1;
    public final static int SQL_FETCH_FIRST = 2;
    public final static int SQL_FETCH_LAST = 3;
    public final static int SQL_FETCH_PRIOR = 4;
    public final static int SQL_FETCH_ABSOLUTE = 5;
    public final static int SQL_FETCH_RELATIVE = 6;
	
	private int fetchType = SQL_FETCH_NEXT;
	private Vector bindVars;
	private Vector bindInds;
	
	public SqlFetch(ExecSql es,Token kw,Block par,Pcc p,TokenManager t, Errors err) throws GeneralErrorException, EndOfProgramException {
		super(es,kw,par,p,t,err);
		
		Token tk = getSqlToken();
		// Tokens 482, 545, 584 and 632 select FIRST, LAST, NEXT and PRIOR. Token 665 and the word
		// ABSOLUTE are rejected as unsupported fetches.
		switch(tk.getToknum()) {
			case 482:
				fetchType = SQL_FETCH_FIRST;
				break;
			case 545:
				fetchType = SQL_FETCH_LAST;
				break;
			case 584:
				fetchType = SQL_FETCH_NEXT;
				break;	
			case 632:
				fetchType = SQL_FETCH_PRIOR;
				break;
			case 665:
				throw new GeneralErrorException(E_UNSUPPORTED_FETCH, S_S_ERROR, tk, tk.getWord(), error);
			default:
				if(tk.getWord().equalsIgnoreCase("PRIOR")) {
					fetchType = SQL_FETCH_PRIOR;
					break;
				}
				if(tk.getWord().equalsIgnoreCase("ABSOLUTE")) {
					throw new GeneralErrorException(E_UNSUPPORTED_FETCH, S_S_ERROR, tk, tk.getWord(), error);
				}
				// With no orientation word the token is returned, so it is read again as the
				// cursor reference.
				ungetSqlToken();
				break;
		}
		tk = getSqlToken();
		// Token 491 is skipped when present before the cursor reference.
		if(tk.getToknum() == 491) tk = getSqlToken();
		if(tk.getToknum() == 58) {
			cursHndl = getHostVariable();
			// In VCobol mode the handle variable must be numeric; otherwise it must be declared as
			// a handle type.
			if(pc.options.isVCobol()) {
				if(!cursHndl.getVarDecl().isNumeric()) {
					throw new GeneralErrorException(E_SYNTAX_ERROR, 
							S_S_ERROR, 
							cursHndl.getNameToken(), 
							cursHndl.getName(), 
							error);
				}		
			} else {
				if(!cursHndl.getVarDecl().isHandle()) {
					throw new GeneralErrorException(E_SYNTAX_ERROR, 
							S_S_ERROR, 
							cursHndl.getNameToken(), 
							cursHndl.getName(), 
							error);
				}
			}
		} else {
			curName = tk.getWord();
			SqlDeclareCursor c = pc.getCursor(curName);
			if(c == null) {
				throw new GeneralErrorException(E_UNDECLARED_CURSOR, 
						S_S_ERROR, 
						tk, 
						curName, 
						error);
			}
			// A named cursor contributes the handle it was declared with; an unknown name is an
			// error.
			cursHndl = c.cursHndl;
		}
		tk = getSqlToken();
		if(tk.getToknum() == 534) {
			bindVars = new Vector();
			bindInds = new Vector();
			into(bindVars,bindInds);
			// The token after the target list is read and then pushed back together with the
			// non-matching case below.
			tk = getSqlToken();
		}
		ungetSqlToken();
	}
	public void check() throws GeneralErrorException {
		if(bindVars != null) {
			for(int i=0;i<bindVars.size();i++) {
				((VariableName)bindVars.elementAt(i)).check(pc);
			}
		}
		if(bindInds != null) {
			for(int i=0;i<bindInds.size();i++) {
				VariableName vn = (VariableName)bindInds.elementAt(i);
				if(vn != null) vn.check();
			}
		}
	}	
	@Override
	public String getCode() {
		StringBuffer Return = new StringBuffer();
		Return.append(parent.getIndent());
		getCodeDebug(Return);
		Return.append(parent.getIndent());
		if(bindVars != null) {
			// Target columns are bound before the fetch call, so FETCH_INTO fills them.
			bindCols(pc,Return,bindVars,bindInds);
			Return.append(getReturnCode());
			Return.append(".set(Esql.FETCH_INTO(");
		} else {			
			Return.append(getReturnCode());
			Return.append(".set(Esql.FETCH(");
		}
		Return.append("new Object[] {SQLCA, ");
		Return.append(cursHndl.getCode());
		Return.append(",Factory.getNumLiteral(");
		// For FETCH LAST this writes Factory.getNumLiteral(3, 4, 0, false).
		Return.append(fetchType);
		Return.append(", 4, 0, false)}));");
		Return.append(eol);
		addWhenever(Return);
		getCodeDebugEnd(Return);
		return Return.toString();
	}
	public Vector getBindVars() {
		return bindVars;
	}
	public Vector getBindInds() {
		return bindInds;
	}
	public int getFetchType() {
		return fetchType;
	}
	/**
	 * Looks the cursor up by curName on every call rather than caching it.
	 */
	public SqlDeclareCursor getCursor() { return pc.getCursor(curName); }
}
