/*
 * Passes any other SQL statement through unchanged. Every token up to token 428 goes into the
 * query text. The generic execution call is emitted with no host variables or indicators.
 */
package com.veltera.compiler;

import java.util.Vector;

/*
 * parse the generic ANSI standard SQL statements <p>
 * the tokens are copied as they are into the query
 * 
 */
public class SqlGeneric extends SqlStatement {

	public final String rcsid = "$Id: SqlGeneric.java,v 1.4 2007/04/24 09:44:54 jdoe Exp $";
	
	public SqlGeneric(ExecSql es,Token kw,Block par,Pcc p,TokenManager t, Errors err) throws GeneralErrorException, EndOfProgramException {
		super(es,kw,par,p,t,err);
		
		Token tk;
		while((tk = getSqlToken()).getToknum() != 428) {
			addToken(tk);
		}
		ungetSqlToken();
	}
	public void check() throws GeneralErrorException {
	}
	@Override
	public String getCode() {
		StringBuffer Return = new StringBuffer();
		Return.append(parent.getIndent());
		getCodeDebug(Return);
		getCodeGeneric(pc,Return,null,null,null,true,null,null,null,null);
		getCodeDebugEnd(Return);
		return Return.toString();
	}
	/**
	 * Always null, since this statement collects no parameters.
	 */
	public Vector getParmVars() { return null; }
	public Vector getParmInds() { return null; }
}
