package com.veltera.compiler;

import java.util.Vector;

/**
 * EXEC SQL UPDATE table SET col = value, ... [WHERE ... | WHERE CURRENT OF cursor] END-EXEC
 */
public class SqlUpdate extends SqlStatement {
	Vector valCols = new Vector();
	Vector valInds = new Vector();
	private Vector nameCols = new Vector();
	private Vector varNull = new Vector();
	private Vector parmVars = new Vector();
	private Vector parmInds = new Vector();
	private Token cursorOf;

	public SqlUpdate(ExecSql es, Token kw, Block par, Pcc p, TokenManager t, Errors err)
			throws GeneralErrorException, EndOfProgramException {
		super(es, kw, par, p, t, err);
		Token tk;
		while ((tk = getSqlToken()).getToknum() != 428) {
			if (tk.getToknum() == ':') {
				VariableName vn = getHostVariable(), ind = null;
				if (getSqlToken().getToknum() == ':') {
					ind = getHostVariable();
				} else {
					ungetSqlToken();
				}
				parmVars.add(vn);
				parmInds.add(ind);
				valCols.add(vn);
				valInds.add(ind);
				addToken(new Token(63, " ?", 0, 0, null));
				continue;
			}
			if ("CURRENT".equalsIgnoreCase(tk.getWord())) {
				Token of = getSqlToken();
				if (of.getToknum() == 598) {
					cursorOf = getSqlToken();
					curName = cursorOf.getWord();
					addToQuery(" CURRENT OF " + cursorOf.getWord());
					continue;
				}
				ungetSqlToken();
			}
			if (tk.getToknum() == 10009) {
				nameCols.add(tk);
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
		getCodeGeneric(pc, Return, null, null, null, true, null, null,
				parmVars.size() > 0 ? parmVars : null, parmVars.size() > 0 ? parmInds : null);
		getCodeDebugEnd(Return);
		return Return.toString();
	}

	public Token getCursorOf() { return cursorOf; }
	public Vector getNameCols() { return nameCols; }
	public Vector getValCols() { return valCols; }
	public Vector getValInds() { return valInds; }
	public Vector getVarNull() { return varNull; }
	public Vector getParmVars() { return parmVars; }
	public Vector getParmInds() { return parmInds; }
}
