/*
 * Parses an embedded SQL DELETE and generates the Java call that runs it. The constructor copies
 * the statement's tokens into the query text. A WHERE clause is either parsed into host-variable
 * and indicator vectors, or, for WHERE CURRENT OF, bound to an already declared cursor. check()
 * validates the collected variables. getCode() then emits either a generic execution with those
 * parameters or a positioned row delete on the cursor handle.
 */
package com.veltera.compiler;

import java.util.Vector;

/*
 * parse the DELETE statement <p>
 * sql code := DELETE ... [WHERE ... | WHERE CURRENT OF <cursor>]
 * 
 */
public class SqlDelete extends SqlStatement {
	
	public final String rcsid = "$Id: SqlDelete.java,v 1.7 2009/01/26 15:03:48 asmith Exp $";
	
	/**
	 * Host variables found in the WHERE condition; stays null when the statement has no WHERE.
	 */
	private Vector parmVars;
	/**
	 * Indicator variables kept index-aligned with parmVars; an entry may be null.
	 */
	private Vector parmInds;
	/**
	 * Cursor named in WHERE CURRENT OF; when non-null, getCode emits a row delete instead of the
	 * generic query.
	 */
	private SqlDeclareCursor cursorOf;

	public SqlDelete(ExecSql es,Token kw,Block par,Pcc p,TokenManager t, Errors err) throws GeneralErrorException, EndOfProgramException {
		super(es,kw,par,p,t,err);
		Token tk;
		// Reads tokens up to token 428, which is pushed back after the loop so the caller still
		// sees it.
		while((tk = getSqlToken()).getToknum() != 428) {
			if(tk.getWord().equalsIgnoreCase("WHERE")) {
				parmVars = new Vector();
				parmInds = new Vector();
				tk = getSqlToken();
				// For a positioned delete nothing is added to the query; only the cursor binding
				// is recorded.
				if(tk.getWord().equalsIgnoreCase("CURRENT")) {
					tk = getSqlToken();
					// Token 598 must follow CURRENT, as the error text says OF.
					if(tk.getToknum() != 598) throw new ExpectedFoundException(tk,error,"OF");
					tk = getSqlToken();
					// Token 58 is rejected here, so the cursor must be given by its declared name.
					if(tk.getToknum() == 58) throw new ExpectedFoundException(tk,error,"CURSOR NAME");
					curName = tk.getWord();
					cursorOf = pc.getCursor(curName);
					if(cursorOf == null) {
						throw new GeneralErrorException(E_UNDECLARED_CURSOR, S_S_ERROR,tk, curName, error);
					}
					// Marks the declared cursor as used for a positioned delete before its handle
					// is copied.
					cursorOf.setCurrentOf();
					cursHndl = cursorOf.cursHndl;
					continue;
				}
				// The token after WHERE is pushed back so that where() sees the condition from its
				// first token.
				tm.ungetToken();
				addToQuery(" WHERE");
				where(parmVars,parmInds);
				continue;
			}
			// Every other token goes into the query text unchanged.
			addToken(tk);
		}
		ungetSqlToken();		
	}
	public void check() throws GeneralErrorException {
		Object obj;
		if(parmVars != null) {
			for(int i=0;i<parmVars.size();i++) {
				obj = parmVars.elementAt(i);
				// Only VariableName entries are checked; other objects in the vector are skipped.
				if(obj instanceof VariableName) ((VariableName)obj).check(pc);
			}
		}
		if(parmInds != null) {
			for(int i=0;i<parmInds.size();i++) {
				VariableName vn = (VariableName)parmInds.elementAt(i);
				if(vn != null) vn.check();
			}
		}
	}	
	public SqlDeclareCursor getCursorOf() { return cursorOf; }
	public Vector getParmVars() { return parmVars; }
	public Vector getParmInds() { return parmInds; }
	@Override
	public String getCode() {
		StringBuffer Return = new StringBuffer();
		Return.append(parent.getIndent());
		getCodeDebug(Return);
		if(cursorOf == null) {
			getCodeGeneric(pc,Return,null,null,null,true,null,null,parmVars,parmInds);
		} else {
			Return.append(getReturnCode());
			// Emits the returned code set from RS_DELETE_ROW with SQLCA and the cursor handle; the
			// query text is not used on this path.
			Return.append(".set(Esql.RS_DELETE_ROW(new Object[] {SQLCA,");
			Return.append(cursHndl.getCode());
			Return.append("})); ");
			addWhenever(Return);
		}
		getCodeDebugEnd(Return);
		return Return.toString();
	}
}
