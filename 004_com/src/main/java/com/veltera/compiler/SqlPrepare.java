package com.veltera.compiler;

/**
 * EXEC SQL PREPARE name|:handle FROM :host-var|'text' END-EXEC
 */
public class SqlPrepare extends SqlStatement {
	private String name;
	private VariableName prepHndl;
	private VariableName selVar;
	private Token selToken;

	public SqlPrepare(ExecSql esql, Token first, Block bk, Pcc pcc, TokenManager tokenManager, Errors error)
			throws GeneralErrorException, EndOfProgramException {
		super(esql, first, bk, pcc, tokenManager, error);
		Token t = getSqlToken();
		// ':' gives a handle variable. Any other token is taken as the statement name.
		if (t.getToknum() == ':') {
			prepHndl = getHostVariable();
		} else {
			name = t.getWord();
		}
		t = getSqlToken();
		if (t.getToknum() != 491) { // FROM
			throw new ExpectedFoundException(t, error, "FROM");
		}
		t = getSqlToken();
		// The statement text is either read from a host variable at run time or given as a literal
		// token.
		if (t.getToknum() == ':') {
			selVar = getHostVariable();
		} else {
			selToken = t;
		}
	}

	public void check() throws GeneralErrorException {
	}

	public String getCode() {
		StringBuffer Return = new StringBuffer();
		Return.append(parent.getIndent());
		getCodeDebug(Return);
		Return.append(getReturnCode());
		Return.append(".set(Esql.PREPARE(new Object[] {SQLCA, ");
		// the name, or the handle that receives the statement, then a free slot
		Return.append(name != null ? "\"" + name + "\"" : prepHndl.getCode()).append(", null, ");
		// The constructor sets exactly one of selVar and selToken.
		Return.append(selVar != null ? selVar.getCode() : getCodeLiteral(selToken));
		Return.append("}));");
		Return.append(eol);
		addWhenever(Return);
		getCodeDebugEnd(Return);
		return Return.toString();
	}

	public String getName() { return name; }
	public VariableName getPrepHndl() { return prepHndl; }
	public VariableName getSelVar() { return selVar; }
	public Token getSelToken() { return selToken; }
}
