package com.veltera.compiler;

/**
 * EXEC SQL ROLLBACK [WORK] END-EXEC
 */
public class SqlRollback extends SqlStatement {

	public SqlRollback(ExecSql esql, Token first, Block bk, Pcc pcc, TokenManager tokenManager, Errors error)
			throws GeneralErrorException, EndOfProgramException {
		super(esql, first, bk, pcc, tokenManager, error);
		Token t = getSqlToken();
		// An optional WORK is consumed. Any other token is pushed back for the caller.
		if (!"WORK".equals(t.getWord().toUpperCase())) {
			tm.ungetToken();
		}
	}

	public void check() throws GeneralErrorException {
	}

	public String getCode() {
		StringBuffer Return = new StringBuffer();
		Return.append(parent.getIndent());
		getCodeDebug(Return);
		Return.append(getReturnCode());
		Return.append(".set(Esql.ROLLBACK(new CobolVar[] {SQLCA}));");
		Return.append(eol);
		addWhenever(Return);
		getCodeDebugEnd(Return);
		return Return.toString();
	}
}
