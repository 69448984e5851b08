package com.veltera.compiler;

import java.util.Vector;

/**
 * EXEC SQL UPDATE table SET col = value, ... [WHERE ... | WHERE CURRENT OF cursor] END-EXEC
 */
public class SqlUpdate extends SqlStatement {
	/**
	 * Each host variable goes in with its indicator, or null, at the same index of valInds;
	 * value() adds SET values here too.
	 */
	Vector valCols = new Vector();
	Vector valInds = new Vector();
	private Vector nameCols = new Vector();
	private Vector varNull = new Vector();
	private Vector parmVars = new Vector();
	private Vector parmInds = new Vector();
	/**
	 * Non-null only after WHERE CURRENT OF; it sends getCode to the cursor branch.
	 */
	private SqlDeclareCursor cursorOf;

	public SqlUpdate(ExecSql es, Token kw, Block par, Pcc p, TokenManager t, Errors err)
			throws GeneralErrorException, EndOfProgramException {
		super(es, kw, par, p, t, err);
		Token tk;
		boolean inSet = false;
		// Tokens are read up to token 428, which is pushed back after the loop so the caller sees
		// it.
		while ((tk = getSqlToken()).getToknum() != 428) {
			if (tk.getToknum() == ':') {
				// A host variable may be followed by ':indicator'; any other token after it is
				// pushed back.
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
				// Each host variable becomes a ? placeholder, so parmVars holds them in
				// placeholder order.
				addToken(new Token(63, " ?", 0, 0, null));
				continue;
			}
			if ("CURRENT".equalsIgnoreCase(tk.getWord())) {
				Token of = getSqlToken();
				if (of.getToknum() == 598) {
					tk = getSqlToken();
					curName = tk.getWord();
					cursorOf = pc.getCursor(curName);
					if (cursorOf == null) {
						throw new GeneralErrorException(E_UNDECLARED_CURSOR, S_S_ERROR, tk, curName, error);
					}
					// As in SqlDelete: the cursor is declared updatable and getCode works on its
					// handle instead of running the query.
					cursorOf.setCurrentOf();
					cursHndl = cursorOf.cursHndl;
					addToQuery(" CURRENT OF " + curName);
					continue;
				}
				// CURRENT not followed by token 598 is handled as an ordinary word.
				ungetSqlToken();
			}
			// SET turns column parsing on and WHERE turns it off, so host variables after WHERE
			// are only parameters.
			if (tk.getWord().equalsIgnoreCase("SET") || tk.getWord().equalsIgnoreCase("WHERE")) {
				inSet = tk.getWord().equalsIgnoreCase("SET");
			} else if (inSet && tk.isWord()) {
				// col = value: the column goes to varNull for NULL, else to nameCols, and value()
				// puts the value in valCols/valInds at the same index.
				addToken(tk);
				Token eq = getSqlToken();
				if (eq.getToknum() == 61) {
					addToken(eq);
					Token val = getSqlToken();
					(val.getWord().equalsIgnoreCase("NULL") ? varNull : nameCols).add(tk);
					value(val, parmVars, parmInds);
				} else {
					// A word not followed by '=' stays in the query alone, and the lookahead goes
					// back.
					ungetSqlToken();
				}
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
		// With no cursor the collected query runs with the host variables as parameters; otherwise
		// the columns of the row under the cursor are set (or set to NULL) and the row is updated.
		if (cursorOf == null) {
			// The parameter lists go as null when the statement has no host variables.
			getCodeGeneric(pc, Return, null, null, null, true, null, null,
					parmVars.size() > 0 ? parmVars : null, parmVars.size() > 0 ? parmInds : null);
		} else {
			createVars(pc);
			for (int i = 0; i < valCols.size(); i++) {
				Object val = valCols.elementAt(i);
				Return.append(getReturnCode());
				Return.append(".set(Esql.RS_UPDATE_COL(new Object[] {SQLCA,");
				Return.append(cursHndl.getCode());
				Return.append(",\"" + ((Token) nameCols.elementAt(i)).getWord() + "\",");
				Return.append(val instanceof Token ? getCodeLiteral((Token) val) : ((VariableName) val).getCode());
				// i + 1 gives the 1-based position of the SET column, so the third column passes
				// 3.
				Return.append("," + bindType.getCode() + ",Factory.getNumLiteral(" + (i + 1) + ", 4, 0, false),null,null,");
				Return.append(valInds.elementAt(i) == null ? "null" : ((VariableName) valInds.elementAt(i)).getCode());
				Return.append("})); ");
			}
			// NULL columns are set after the valued ones, and the row update always comes last.
			for (int i = 0; i < varNull.size(); i++) {
				Return.append(getReturnCode());
				Return.append(".set(Esql.RS_UPDATE_NULL(new Object[] {SQLCA,");
				Return.append(cursHndl.getCode());
				Return.append(",\"" + ((Token) varNull.elementAt(i)).getWord() + "\"})); ");
			}
			Return.append(getReturnCode());
			Return.append(".set(Esql.RS_UPDATE_ROW(new Object[] {SQLCA,");
			Return.append(cursHndl.getCode());
			Return.append("})); ");
			// The WHENEVER tests follow the row update.
			addWhenever(Return);
		}
		getCodeDebugEnd(Return);
		return Return.toString();
	}

	public SqlDeclareCursor getCursorOf() { return cursorOf; }
	public Vector getNameCols() { return nameCols; }
	public Vector getValCols() { return valCols; }
	public Vector getValInds() { return valInds; }
	public Vector getVarNull() { return varNull; }
	public Vector getParmVars() { return parmVars; }
	public Vector getParmInds() { return parmInds; }
}
