package com.veltera.compiler;

import java.util.Vector;

/**
 * EXEC SQL SELECT ... [INTO :host-var...] FROM ... [WHERE ...] END-EXEC; also the SELECT of a
 * DECLARE CURSOR.
 */
public class SqlSelect extends SqlStatement {
	private Vector bindVars;
	private Vector bindInds;
	/**
	 * Always created, but passed on as null when the query has no host variables.
	 */
	private Vector parmVars = new Vector();
	private Vector parmInds = new Vector();
	private final boolean exec;

	public SqlSelect(ExecSql esql, Token first, Block bk, Pcc pcc, TokenManager tokenManager, Errors error,
			boolean exec) throws GeneralErrorException, EndOfProgramException {
		super(esql, first, bk, pcc, tokenManager, error);
		this.exec = exec;
		Token tk;
		for (;;) {
			tk = getSqlToken();
			// Token 428 ends the scan. It is pushed back afterwards for the caller.
			if (tk.getToknum() == 428) {
				break;
			}
			// A second INTO would replace the lists of the first.
			if (tk.getToknum() == 534) { // INTO
				bindVars = new Vector();
				bindInds = new Vector();
				into(bindVars, bindInds);
				continue;
			}
			if (tk.getToknum() == ':') {
				parmVars.add(getHostVariable());
				parmInds.add(null);
				// Each host variable in the text becomes a '?', and parmVars keeps them in text
				// order, so entry n matches the nth '?'.
				addToken(new Token(63, " ?", 0, 0, null));
				continue;
			}
			addToken(tk);
		}
		ungetSqlToken();
	}

	public void check() throws GeneralErrorException {
	}

	public String getCode() {
		StringBuffer Return = new StringBuffer();
		Return.append(parent.getIndent());
		getCodeDebug(Return);
		// exec comes from the constructor. When it is false, the query is only declared.
		getCode(Return, null, exec, 0, false);
		getCodeDebugEnd(Return);
		return Return.toString();
	}

	/**
	 * Appends the code that declares (and with exec runs) the query, named name when it is a
	 * cursor.
	 */
	public void getCode(StringBuffer out, String name, boolean exec, int holdOption, boolean currentOf) {
		// EXECUTE of a query fetches its one row into the bound columns itself.
		getCodeGeneric(pc, out, name, null, null, exec, bindVars, bindInds,
				parmVars.size() > 0 ? parmVars : null, parmVars.size() > 0 ? parmInds : null, holdOption, currentOf);
	}

	public Vector getBindVars() { return bindVars; }
	public Vector getBindInds() { return bindInds; }
	public Vector getParmVars() { return parmVars; }
	public Vector getParmInds() { return parmInds; }
}
