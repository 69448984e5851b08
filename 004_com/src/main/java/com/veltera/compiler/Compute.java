/*
 * Parses a COMPUTE-style statement and generates Java code for it. The constructor reads one or
 * more numeric receiving data names, each optionally flagged rounded. It then requires an
 * assignment token, parses a numeric expression at the precision the receivers need, and attaches
 * an OnSizeError handler. check delegates to the expression. getCode emits one set call per
 * receiver, and it reuses the giving field as its loop cursor.
 */
package com.veltera.compiler;

public class Compute extends Verb implements CobolToken, ErrorsNumbers,
		OnSizeErrorProvider {
	public final String rcsid = "$Id: Compute.java,v 1.5 2008/04/10 13:54:40 marco Exp $";

	VariableNameList varGiving = new VariableNameList();

	Expression expr;

	VariableName giving;

	boolean rounded;

	OnSizeError ose;

	public Compute(Token kw, Block par, Pcc p, TokenManager t, Errors err)
			throws GeneralErrorException, EndOfProgramException {
		super(kw, par, p, t, err);
		// Highest decimal count among the receivers, with one extra digit for each rounded
		// receiver; for example, receivers with 2 plain and 3 rounded decimals give 4.
		int reqDecimals = 0;
		Token tk;

		// the receiving items must start with a data name
		if ((tk = tm.getToken()).getToknum() != Token.VARIABLE) {
			throw new GeneralErrorException(E_IDENTIFIER_EXPECTED, S_S_ERROR, tk, tk
					.getWord(), error);
		}
		while (tk.getToknum() == Token.VARIABLE) {
			// VariableName.get reads the name from its first token, so the token just consumed is
			// pushed back before calling it.
			tm.ungetToken(); // put back the first token in the token manager
			varGiving.addItem(giving = VariableName.get(tm, error, pc));
			tk = tm.getToken();
			VariableDeclaration vd = giving.getVarDecl();
			if (!vd.isNumeric()) {
				throw new GeneralErrorException(E_NUM_VALUE_EXPECTED, S_S_ERROR, tk, tk
						.getWord(), error);
			}
			// Token 690 after a receiver marks it rounded, and that receiver then needs one more
			// decimal than it declares.
			if (tk.getToknum() == 690) {
				giving.rounded = true;
				tk = tm.getToken();
				if (vd.getDecimals() + 1 > reqDecimals) {
					reqDecimals = vd.getDecimals() + 1;
				}
			} else {
				if (vd.getDecimals() > reqDecimals) {
					reqDecimals = vd.getDecimals();
				}
			}
		}
		// Any token other than 61 or 456 here is reported as a missing '='.
		if ((tk.getToknum() != 61) && (tk.getToknum() != 456)) {
			throw new ExpectedFoundException(tk, error, "'='");
		}
		int[] openPar = { 0 };
		expr = new Expression(openPar, kw, par, p, t, err, reqDecimals);
		if (!expr.isNumeric()) {
			throw new GeneralErrorException(
					E_NUM_EXPR_EXPECTED, S_S_ERROR, kw, kw.getWord(), error);
		}
		// Expression must leave the shared counter at zero; any remaining count means unbalanced
		// parentheses.
		if (openPar[0] != 0) {
			throw new GeneralErrorException(E_UNBALANCED_PARENTHESIS, S_S_ERROR, kw, kw
					.getWord(), error);
		}
		ose = new OnSizeError(kw, par, p, t, err);
		// True only when the ON SIZE ERROR handler has no size-error block.
		expr.checkdiv = ose.sizeErrorBlock == null;

		// An optional trailing token 423 is consumed; anything else is returned to the token
		// stream.
		if ((tk = tm.getToken()).getToknum() != 423) {
			tm.ungetToken();
		}
	}

	public void check() throws GeneralErrorException {
		expr.check();
	}

	public String getCode() {
		StringBuffer Return = new StringBuffer();

		// Each receiver gets its own statement, so the expression's code is generated once per
		// receiver, followed by its rounded flag and whether size-error blocks exist.
		giving = varGiving.getFirst();
		while (giving != null) {
			Return.append(parent.getIndent());
			getCodeDebug(Return);
			Return.append(ose.getCodeBefore());
			Return.append(giving.getCode());
			Return.append(".set(");
			Return.append(expr.getCode());
			Return.append(",");
			Return.append(giving.rounded);
			Return.append(",");
			Return.append(ose.hasBlocks());
			Return.append(")");
			Return.append(ose.getCode());
			Return.append(eol);
			getCodeDebugEnd(Return);
			giving = varGiving.getNext();
		}
		return Return.toString();
	}

	public OnSizeError getOnSizeError() {
		return ose;
	}

	public Expression getExpression() {
		return expr;
	}

	public VariableNameList getVarGiving() {
		return varGiving;
	}
}
