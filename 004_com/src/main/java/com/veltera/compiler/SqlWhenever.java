package com.veltera.compiler;

/**
 * EXEC SQL WHENEVER SQLERROR|SQLWARNING|NOT FOUND CONTINUE|GOTO label|GO TO label|PERFORM label|STOP
 * END-EXEC. It writes no code itself: the statements that follow it append getCode() after their
 * own code.
 */
public class SqlWhenever extends SqlStatement {
	/**
	 * warning and notFound never both hold; with both false the condition is SQLERROR.
	 */
	private boolean warning;
	private boolean notFound;
	private Verb imperative;
	private boolean stop;
	public VariableName sqlwarn0;

	public SqlWhenever(ExecSql es, Token kw, Block par, Pcc p, TokenManager t, Errors err)
			throws GeneralErrorException, EndOfProgramException {
		super(es, kw, par, p, t, err);
		Token tk = tm.getToken();
		String w = tk.getWord().toUpperCase();
		if (w.equals("SQLWARNING")) {
			warning = true;
			// SQLWARN0 is resolved against the program's data when the statement is read.
			sqlwarn0 = new VariableName(new Token(Token.VARIABLE, "SQLWARN0", kw.getFLN(), kw.getOffset(), kw.getFileName()));
			sqlwarn0.check(pc);
		} else if (tk.getToknum() == Token.NOT) { // NOT
			tk = tm.getToken();
			if (!tk.getWord().equalsIgnoreCase("FOUND")) {
				throw new ExpectedFoundException(tk, error, "FOUND");
			}
			notFound = true;
		} else if (!w.equals("SQLERROR")) {
			throw new UnexpectedTokenException(tk, error);
		}
		tk = tm.getToken();
		switch (tk.getToknum()) {
		case 368: // CONTINUE
			break;
		case 496: // GO
			// TO after GO is optional, so any other token goes back.
			if (tm.getToken().getToknum() != Token.TO) {
				tm.ungetToken();
			}
			// Goto and Perform are built on the same token stream, after the action word.
			imperative = new Goto(tk, par, p, t, err);
			break;
		case 621: // PERFORM
			imperative = new Perform(tk, par, p, t, err);
			break;
		case 731: // STOP
			stop = true;
			break;
		default:
			if (tk.getWord().equalsIgnoreCase("GOTO")) {
				imperative = new Goto(tk, par, p, t, err);
			} else {
				throw new UnexpectedTokenException(tk, error);
			}
		}
	}

	public void check() throws GeneralErrorException {
		if (imperative != null) {
			imperative.check();
		}
	}

	/**
	 * The test written after each statement: the condition on SQLCODE (or SQLWARN0), then the
	 * action.
	 */
	public String getCode() {
		// CONTINUE writes nothing, so the statements after it get no test.
		if (imperative == null && !stop) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		sb.append(parent.getIndent());
		if (warning) {
			// The warning branch runs only when SQLWARN0 holds "W".
			sb.append("if (").append(sqlwarn0.getCode()).append(".toString().equals(\"W\")) {");
		} else if (notFound) {
			sb.append("if (").append(sqlcode.getCode()).append(".toint() == 100) {");
		} else {
			// any SQLCODE but 0 and 100 (errors are positive unless .esql.error.negative is set)
			sb.append("if (").append(sqlcode.getCode()).append(".toint() != 0 && ").append(sqlcode.getCode())
					.append(".toint() != 100) {");
		}
		sb.append(eol);
		// No value is passed, so STOP ends the run with RETURN-CODE.
		if (stop) {
			sb.append(parent.getIndent());
			Stop.getStopRunCode(sb, pc.options, null, null);
		} else {
			sb.append(imperative.getCode());
		}
		sb.append(parent.getIndent()).append("}").append(eol);
		return sb.toString();
	}

	public boolean isWarning() { return warning; }
	public boolean isNotFound() { return notFound; }
	public Verb getImperative() { return imperative; }
}
