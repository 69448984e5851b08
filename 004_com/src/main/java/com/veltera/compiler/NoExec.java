/*
 * Consumes an EXEC statement without translating it. The constructor stores the keyword, the type
 * token and each following token up to and including the one numbered 428. getCode emits only a
 * comment naming the type.
 */
package com.veltera.compiler;

public class NoExec extends Verb implements CobolToken, ErrorsNumbers {
	private TokenList execTokens = new TokenList();

	private Token type;

	public NoExec(Token kw, Token type, Block par, Pcc p,
			TokenManager t, Errors err) throws GeneralErrorException,
			EndOfProgramException {
		super(kw, par, p, t, err);

		this.type = type;

		execTokens.addItem(kw);
		execTokens.addItem(type);
		Token tk = tm.getAllToken();
		// collect tokens up to and including token 428
		while (true) {
			// The token is stored before its number is tested, so the closing token is consumed
			// and kept in the list.
			execTokens.addItem(tk);
			if (tk.getToknum() == 428)
				break;
			tk = tm.getAllToken();
		}
	}

	public Token getType() {
		return type;
	}

	public void check() throws GeneralErrorException {
	}

	public TokenList getTokenList() {
		return execTokens;
	}

	public String getCode() {
		StringBuffer Return = new StringBuffer();
		Return.append(parent.getIndent());
		getCodeDebug(Return);
		Return.append("/* EXEC ").append(type.getWord()).append(" */")
				.append(eol);
		getCodeDebugEnd(Return);
		return Return.toString();
	}
}
