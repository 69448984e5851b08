/*
 * Parses an embedded SQL EXECUTE in three forms and emits the matching runtime calls. A block
 * beginning with DECLARE or BEGIN is collected whole as a procedure text with its host variables.
 * EXECUTE IMMEDIATE takes the statement from a literal or a host variable. The remaining form runs
 * a prepared statement named directly or held in a handle variable. Optional clauses fill two
 * pairs of variable and indicator vectors. check() validates these vectors. getCode() emits either
 * a PROCEDURE call, or a PREPARE (for immediate text) followed by the generic execution.
 */
package com.veltera.compiler;

import java.util.Vector;

/*
 * parse the EXECUTE statement <p>
 * handles EXECUTE IMMEDIATE, the execution of a prepared
 * statement and PL/SQL blocks (DECLARE ... / BEGIN ...)
 * 
 */
public class SqlExecute extends SqlStatement {
	public final String rcsid = "$Id: SqlExecute.java,v 1.10 2008/06/19 09:20:32 jdoe Exp $";

	/**
	 * Name of the prepared statement; "***" stands in as the name for EXECUTE IMMEDIATE.
	 */
	private String prepStat;
	private Vector parmVars;
	private Vector parmInds;
	private Vector bindVars;
	private Vector bindInds;
	private boolean immediate;
	/**
	 * Host variable holding the statement text of EXECUTE IMMEDIATE; mutually exclusive with
	 * selToken.
	 */
	private VariableName selVar;
	private Token selToken;
	private boolean plsql;
	/**
	 * Handle variable of a prepared statement, used instead of prepStat when the name follows
	 * token 58.
	 */
	private VariableName prepHndl;
	
	public SqlExecute(ExecSql es,Token kw,Block par,Pcc p,TokenManager t, Errors err) throws GeneralErrorException, EndOfProgramException {
		super(es,kw,par,p,t,err);
		
		Token tk = getSqlToken();
		// Compared case-sensitively; a block opener routes all remaining parsing to plsql().
		if((tk.getWord().equals("DECLARE") || tk.getWord().equals("BEGIN"))) {
			plsql = true;
			plsql(tk);
			return;
		}
		if(tk.getWord().equals("IMMEDIATE")) {
			immediate = true;
			tk = getSqlToken();
			if(tk.getToknum() == Token.NONNUMERIC) {
				selToken = tk;
			} else if (tk.getToknum() == 58) {
				selVar = getHostVariable();
			} else if(tk.getToknum() == Token.VARIABLE) {
				throw new GeneralErrorException(E_STRING_LITERAL_EXPECTED, S_S_ERROR, tk, tk.getWord(), error);
			}
			prepStat = "***";
		} else {
			if(tk.getToknum() == 58) {
				prepHndl = getHostVariable();
				// A statement held in a variable must be declared as a handle type.
				if (!prepHndl.getVarDecl().isHandle()) {
					throw new GeneralErrorException(E_SYNTAX_ERROR, 
							S_S_ERROR, 
							prepHndl.getNameToken(), 
							prepHndl.getName(), 
							error);
				}				
			} else {
				prepStat = tk.getWord();
				// The name must already be known to pc.checkPrepStat; otherwise an
				// undeclared-prepare error is raised.
				if(!pc.checkPrepStat(prepStat)) {
					throw new GeneralErrorException(E_UNDECLARED_PREPARE, S_S_ERROR, tk, prepStat,error);
				}
			}
		}
		tk = getSqlToken();
		// An optional clause introduced by token 815 fills parmVars/parmInds through into().
		if(tk.getToknum() == 815) {
			parmVars = new Vector();
			parmInds = new Vector();
			into(parmVars,parmInds);
		} else {
			ungetSqlToken();
		}
		tk = getSqlToken();
		if(tk.getToknum() == 534) {
			// The clause introduced by token 534 is reported to pc as not supported in VCobol and
			// is still parsed into bindVars/bindInds.
			pc.notSupportedInVCobol("SQL EXECUTE ... ");
			bindVars = new Vector();
			bindInds = new Vector();
			into(bindVars,bindInds);
		} else {
			ungetSqlToken();
		}
	}
	/**
	 * Collects a procedural block into a fresh query, starting with the DECLARE/BEGIN token, up to
	 * token 428, which is pushed back at the end.
	 */
	void plsql(Token tk) throws GeneralErrorException, EndOfProgramException {
		resetQuery();
		Token tk1;
		addToken(tk);
		parmVars = new Vector();
		parmInds = new Vector();
		while((tk = getSqlToken()).getToknum() != 428) {
			if(tk.getToknum() == 58) {
				// Looks one token ahead: a word after token 58 is a host variable handed to
				// value(); otherwise both tokens are copied verbatim.
				if((tk1 = getSqlToken()).isWord()) {
					tm.ungetToken();
					value(tk,parmVars,parmInds);
					continue;
				}
				addToken(tk);
				addToken(tk1);
				continue;
			}
			addToken(tk);
		}
		tm.ungetToken();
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
		if(bindVars != null) {
			for(int i=0;i<bindVars.size();i++) {
				obj = bindVars.elementAt(i);
				if(obj instanceof VariableName) ((VariableName)obj).check(pc);
			}
		}
		if(bindInds != null) {
			for(int i=0;i<bindInds.size();i++) {
				VariableName vn = (VariableName)bindInds.elementAt(i);
				if(vn != null) vn.check();
			}
		}
	}	
	public Vector getParmVars() { return parmVars; }
	public Vector getParmInds() { return parmInds; }
	public Vector getBindVars() { return bindVars; }
	public Vector getBindInds() { return bindInds; }
	@Override
	public String getCode() {
		StringBuffer Return = new StringBuffer();
		Return.append(parent.getIndent());
		getCodeDebug(Return);		
		if(plsql) {
			Return.append(getPlsqlCode());
		} else {
			// Immediate text is first registered under the "***" name, so that the following
			// generic call executes it by that name. If neither text source was set, no PREPARE is
			// emitted.
			if(immediate && (selVar != null || selToken != null)) {
				Return.append(getReturnCode());	
				Return.append(".set(Esql.PREPARE(new Object[] {SQLCA,\"");
				Return.append(prepStat);
				Return.append("\",null,");
				if(selVar != null) {
					Return.append(selVar.getVarDecl().getUnivoqueName());
				} else {
					Return.append(getCodeLiteral(selToken));
				}
				Return.append(", null}));");
				Return.append(eol);
			}
			getCodeGeneric(pc,Return,null,prepStat,prepHndl,true,
				bindVars,bindInds,parmVars,parmInds);			
		}
		getCodeDebugEnd(Return);
		return Return.toString();
	}
	/**
	 * Builds the PROCEDURE call. After SQLCA, the query and null, it appends one
	 * variable/indicator pair per host variable. With host variables A (indicator AI) and B (no
	 * indicator), the tail reads ",A,AI,B,<bindInd>", using each variable's getUnivoqueName().
	 */
	String getPlsqlCode() {
		StringBuffer Return = new StringBuffer();
		createVars(pc);
		Return.append(getReturnCode());	
		Return.append(".set(Esql.PROCEDURE(new Object[] {SQLCA, \"");
		Return.append(getQuery());
		Return.append("\", null");
		// Each parmVars entry is cast to VariableName, and parmInds must have the same size.
		for(int i=0;i<parmVars.size();i++) {
			Return.append(",");
			Object obj = parmVars.elementAt(i);
			Return.append(((VariableName)obj).getVarDecl().getUnivoqueName());	
			Return.append(",");
			if(parmInds.elementAt(i) == null) {
				Return.append(getBindIndCode());
			} else {
				Return.append(((VariableName)parmInds.elementAt(i))
					.getVarDecl().getUnivoqueName());
			}
		}
		Return.append("}));");
		Return.append(eol);
		addWhenever(Return);
		return Return.toString();
	}
	public boolean isImmediate() {
		return immediate;
	}
	public boolean isPlsql() {
		return plsql;
	}
	public String getPrepStat() {
		return prepStat;
	}
	public VariableName getPrepHndl() {
		return prepHndl;
	}
	public VariableName getSelVar() {
		return selVar;
	}
	public Token getSelToken() {
		return selToken;
	}
}
