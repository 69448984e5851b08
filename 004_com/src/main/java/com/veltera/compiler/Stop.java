package com.veltera.compiler;

/**
 * STOP RUN [RETURNING|GIVING value], STOP THREAD [handle], STOP literal.
 */
public class Stop extends Verb implements CobolToken, ErrorsNumbers {

	private boolean stopRun;
	private boolean stopThread;
	private Token rCode;
	private VariableName retCode;
	private Token label;
	private VariableName thread;

	public Stop(Token kw, Block par, Pcc p, TokenManager t, Errors err)
			throws GeneralErrorException, EndOfProgramException {
		super(kw, par, p, t, err);
		Token tk = tm.getToken();
		if (tk.getToknum() == 691) { // RUN
			stopRun = true;
			tk = tm.getToken();
			// RETURNING and GIVING read the same way: a numeric literal or a data item.
			if (tk.getToknum() == 682 || tk.getToknum() == 498) { // RETURNING, GIVING
				tk = tm.getToken();
				if (tk.getToknum() == Token.INTEGER || tk.getToknum() == Token.DECIMAL) {
					rCode = tk;
				} else if (tk.getToknum() == Token.VARIABLE) {
					// The name goes back so VariableName.get reads it from its first token.
					tm.ungetToken();
					retCode = VariableName.get(tm, error, pc);
				} else {
					throw new GeneralErrorException(E_NUM_VALUE_EXPECTED, S_S_ERROR, tk, tk.getWord(), error);
				}
			} else {
				tm.ungetToken();
			}
		} else if (tk.getToknum() == 778) { // THREAD
			stopThread = true;
			// The handle is optional; without one the call passes a null CobolVar.
			if ((tk = tm.getToken()).getToknum() == Token.VARIABLE) {
				tm.ungetToken();
				thread = VariableName.get(tm, error, pc);
			} else {
				tm.ungetToken();
			}
		} else if (tk.getToknum() == Token.NONNUMERIC || tk.getToknum() == Token.INTEGER) {
			label = tk;
		} else {
			throw new UnexpectedTokenException(tk, error);
		}
	}

	public void check() throws GeneralErrorException {
	}

	/**
	 * Appends the statement that ends the run unit with the RETURN-CODE, or with the given value;
	 * the statements after it stay reachable for the Java compiler.
	 */
	public static void getStopRunCode(StringBuffer sb, OptionList ol, Token rCode, String retCodeExpr) {
		// 'if (true)' keeps the statements after the throw reachable, since javac rejects
		// unreachable code.
		sb.append("if (true) throw new StopRunException(");
		if (rCode != null) {
			// The literal is parsed as BigDecimal and truncated, so RETURNING 3.7 gives 3.
			sb.append(new java.math.BigDecimal(rCode.getWord()).intValue());
		} else if (retCodeExpr != null) {
			sb.append(retCodeExpr).append(".toint()");
		} else {
			sb.append(getReturnCode()).append(".toint()");
		}
		sb.append(");").append(eol);
	}

	public String getCode() {
		StringBuffer sb = new StringBuffer();
		getCodeDebug(sb);
		sb.append(parent.getIndent());
		if (stopRun) {
			// Only a CobolProgram writes finalize() before the throw.
			if (pc instanceof CobolProgram) {
				// the program closes its files before the run unit ends
				sb.append("finalize();").append(eol).append(parent.getIndent());
			}
			getStopRunCode(sb, pc.options, rCode, retCode != null ? retCode.getCode() : null);
		} else if (stopThread) {
			sb.append("Factory.stopThread(").append(thread != null ? thread.getCode() : "(CobolVar) null").append(");").append(eol);
		} else {
			// STOP literal only prints the literal; the run goes on.
			sb.append("System.out.println(").append(getCodeLiteral(label)).append(");").append(eol);
		}
		getCodeDebugEnd(sb);
		return sb.toString();
	}

	public Token getLabel() {
		return label;
	}

	public VariableName getRetCode() {
		return retCode;
	}

	public Token getRCode() {
		return rCode;
	}

	public boolean isStopRun() {
		return stopRun;
	}

	public boolean isStopThread() {
		return stopThread;
	}
}
