package com.veltera.compiler;

import java.util.Vector;

/**
 * EXEC SQL OPEN cursor [USING :host-var...] END-EXEC
 */
public class SqlOpen extends SqlStatement {
	private String name;
	private Vector parmVars;
	private Vector parmInds;

	public SqlOpen(ExecSql esql, Token first, Block bk, Pcc pcc, TokenManager tokenManager, Errors error)
			throws GeneralErrorException, EndOfProgramException {
		super(esql, first, bk, pcc, tokenManager, error);
		Token t = getSqlToken();
		// A leading ':' gives a host variable holding the cursor handle. A name must already be
		// declared as a cursor.
		if (t.getToknum() == ':') {
			cursHndl = getHostVariable();
		} else {
			name = t.getWord();
			if (!pc.checkCursor(name)) {
				throw new GeneralErrorException(E_UNDECLARED_CURSOR, S_S_ERROR, t, name, error);
			}
		}
		t = getSqlToken();
		if (t.getToknum() == 815) { // USING
			parmVars = new Vector();
			parmInds = new Vector();
			// Each USING host variable gets a null indicator, so parmInds stays as long as
			// parmVars.
			while ((t = getSqlToken()).getToknum() == ':') {
				parmVars.add(getHostVariable());
				parmInds.add(null);
				if ((t = getSqlToken()).getToknum() != ',') {
					// A token after a host variable that is not a comma is pushed back, and the
					// loop test then stops on it unless it is ':'.
					ungetSqlToken();
				}
			}
		}
		// Pushes back the token that ended the statement for the caller to read.
		ungetSqlToken();
	}

	public void check() throws GeneralErrorException {
	}

	public String getCode() {
		StringBuffer Return = new StringBuffer();
		Return.append(parent.getIndent());
		getCodeDebug(Return);
		// For a named cursor the field takes the declared cursor's handle. With no handle, "null"
		// is generated.
		VariableName h = cursHndl = getCursorHandle();
		if (getCursor() != null) {
			// the method that declares the cursor, made once, is called before each OPEN (in a
			// block of its own, as one paragraph may open the cursor more than once)
			Return.append("{");
			Return.append(getCursor().getCode(pc, parent));
			Return.append(parent.getIndent());
			Return.append("}");
			Return.append(eol);
			Return.append(parent.getIndent());
		}
		if (parmVars != null) {
			setParams(pc, Return, parmVars, parmInds);
		}
		Return.append(getReturnCode());
		Return.append(".set(Esql.OPEN(new Object[] {SQLCA, ");
		Return.append(h != null ? h.getCode() : "null");
		Return.append("}));");
		Return.append(eol);
		addWhenever(Return);
		getCodeDebugEnd(Return);
		return Return.toString();
	}

	public SqlDeclareCursor getCursor() {
		return name != null ? pc.getCursor(name) : null;
	}

	public VariableName getCursorHandle() {
		if (cursHndl == null && name != null && pc.getCursor(name) != null) {
			return pc.getCursor(name).getCursorHandle();
		}
		return cursHndl;
	}

	public Vector getParmVars() { return parmVars; }
	public Vector getParmInds() { return parmInds; }
}
