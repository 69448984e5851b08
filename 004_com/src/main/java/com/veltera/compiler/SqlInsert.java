/*
 * Parses an embedded SQL INSERT into a parameterised query. Host variables before the VALUES token
 * become " ?" markers, recorded with null indicators. A parenthesised VALUES list is passed item
 * by item to value(), with commas and parentheses added explicitly. getCode() runs the query
 * through the generic execution with the collected vectors.
 */
package com.veltera.compiler;

import java.util.Vector;

/*
 * parse the INSERT statement <p>
 * sql code := INSERT ... VALUES ...<p>
 * host variables are replaced by parameter markers
 * 
 */
public class SqlInsert extends SqlStatement {
	public final String rcsid = "$Id: SqlInsert.java,v 1.6 2007/04/24 09:44:54 jdoe Exp $";
	private Vector parmVars;
	private Vector parmInds;
	
	public SqlInsert(ExecSql es,Token kw,Block par,Pcc p,TokenManager t, Errors err) throws GeneralErrorException, EndOfProgramException {
		super(es,kw,par,p,t,err);
		Token tk;
		// Scans until token 428 or the VALUES token 817, whichever comes first.
		while((tk=getSqlToken()).getToknum() != 428 && tk.getToknum() != 817) {
			if(tk.getToknum() == 58) {
				VariableName vn = getHostVariable();
				if(parmVars == null) {
					parmVars = new Vector();
					parmInds = new Vector();
				}
				parmVars.add(vn);
				// A null indicator keeps parmInds index-aligned with parmVars for markers taken
				// from this part.
				parmInds.add(null);
				addToken(new Token(63,
						" ?",0,0,null));
				continue;
			}
			addToken(tk);
		}
		if(tk.getToknum() == 817) {
			addToQuery(" VALUES ");
			if(parmVars == null) {
				parmVars = new Vector();
				parmInds = new Vector();
			}
			tk = getSqlToken();
			// Token 40 must follow VALUES, as the error text "'('" states.
			if(tk.getToknum() != 40) throw new ExpectedFoundException(tk, error, "'('");
			addToQuery("(");
			// An empty list "()" ends the loop at once with token 41.
			while((tk=getSqlToken()).getToknum() != 41 && 
					tk.getToknum() != 428) {
				value(tk,parmVars,parmInds);
				// Token 44 continues the list; any other token ends it and must be the closing
				// token 41.
				if((tk = getSqlToken()).getToknum() == 44) {
					addToQuery(",");
					continue;
				}
				break;
			}	
			if(tk.getToknum() != 41) {
				throw new GeneralErrorException(E_UNBALANCED_PARENTHESIS, 
						S_S_ERROR, 
						tk, 
						tk.getWord(), 
						error);
			}
			addToQuery(")");
			// Returns without pushing back, so the closing token 41 stays consumed.
			return;
		}
		ungetSqlToken();
	}	
	public void check() throws GeneralErrorException {
		Object obj;
		if(parmVars != null) {
			for(int i=0;i<parmVars.size();i++) {
				obj = parmVars.elementAt(i);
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
	public Vector getParmVars() { return parmVars; }
	public Vector getParmInds() { return parmInds; }
	@Override
	public String getCode() {
		StringBuffer Return = new StringBuffer();
		Return.append(parent.getIndent());
		getCodeDebug(Return);
		getCodeGeneric(pc,Return,null,null,null,true,null,null,parmVars,parmInds);
		getCodeDebugEnd(Return);
		return Return.toString();
	}
}
