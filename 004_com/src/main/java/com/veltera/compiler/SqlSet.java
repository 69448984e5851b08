package com.veltera.compiler;

import java.util.Vector;

/**
 * Selects the connection a statement runs on (AT db, or the DEFAULT one), or
 * EXEC SQL SET CONNECTION name | SET :host-var = expression END-EXEC.
 */
public class SqlSet extends SqlStatement {
	private VariableName asVar;
	private Token asTok;
	private boolean setConnection;
	private Vector bindVars;
	private Vector bindInds;

	/**
	 * The connection choice before a statement: atVar holds the name at run time, otherwise kw
	 * is the literal name.
	 */
	public SqlSet(ExecSql es, Token kw, VariableName atVar, Block par, Pcc p, TokenManager t, Errors err)
			throws GeneralErrorException, EndOfProgramException {
		super(es, kw, par, p, t, err);
		setConnection = true;
		asVar = atVar;
		// getCode prefers asVar, so asTok is kept only when there is no run-time name.
		asTok = atVar == null ? kw : null;
	}

	public SqlSet(ExecSql es, Token kw, Block par, Pcc p, TokenManager t, Errors err)
			throws GeneralErrorException, EndOfProgramException {
		super(es, kw, par, p, t, err);
		Token tk = getSqlToken();
		if ("CONNECTION".equalsIgnoreCase(tk.getWord())) {
			setConnection = true;
			tk = getSqlToken();
			if (tk.getToknum() == ':') {
				asVar = getHostVariable();
			} else {
				// The name is copied as a string literal with hyphens turned to underscores, e.g.
				// MY-DB becomes 'MY_DB'.
				asTok = new Token(tk);
				asTok.setToknum(Token.NONNUMERIC);
				asTok.setWord("'" + tk.getWord().replace('-', '_') + "'");
			}
			// SET CONNECTION takes a single name. No further tokens are read here.
			return;
		}
		if (tk.getToknum() == ':') {
			bindVars = new Vector();
			bindInds = new Vector();
			bindVars.add(getHostVariable());
			bindInds.add(null);
			tk = getSqlToken();
			if (tk.getToknum() != '=') {
				throw new ExpectedFoundException(tk, error, "=");
			}
			// SET :v = expr runs as "SELECT expr" with the one result column bound to :v.
			resetQuery();
			addToQuery("SELECT ");
			// Every token up to 428 belongs to the expression, and 428 is pushed back for the
			// caller.
			while ((tk = getSqlToken()).getToknum() != 428) {
				addToken(tk);
			}
			ungetSqlToken();
			return;
		}
		// Only CONNECTION or a host variable may follow SET.
		throw new UnexpectedTokenException(tk, error);
	}

	public void check() throws GeneralErrorException {
	}

	public String getCode() {
		StringBuffer Return = new StringBuffer();
		Return.append(parent.getIndent());
		getCodeDebug(Return);
		if (setConnection) {
			Return.append(getReturnCode());
			Return.append(".set(Esql.SET_CONNECTION(new Object[] {SQLCA, ");
			Return.append(asVar != null ? asVar.getCode() : getCodeLiteral(asTok));
			Return.append("}));");
			Return.append(eol);
			addWhenever(Return);
		} else {
			// Runs the query at once, with no parameters, binding into the single host variable.
			getCodeGeneric(pc, Return, null, null, null, true, bindVars, bindInds, null, null);
		}
		getCodeDebugEnd(Return);
		return Return.toString();
	}

	public VariableName getAsVar() { return asVar; }
	public Token getAsTok() { return asTok; }
	public boolean isSetConnection() { return setConnection; }
	public Vector getBindVars() { return bindVars; }
	public Vector getBindInds() { return bindInds; }
}
