/*
 * Parses a TRANSFORM statement at construction time: a display-usage source identifier, an
 * optional token 324, FROM, a first pattern, TO, then a second pattern. Each pattern is kept
 * either as a literal Token or as a VariableName, and a figurative zero becomes the quoted literal
 * '0'. getCode then emits a single Java call of the form source.transform(first , second) on the
 * source variable.
 */
package com.veltera.compiler;

/**
 * TRANSFORM statement: converts the characters of a display variable
 * from a first pattern to a second one.
 */

public class Transform
		extends Verb
		implements CobolToken, ErrorsNumbers 
{

	public final String rcsid = "$Id: Transform.java,v 1.2 2007/11/13 16:49:19 rroe Exp $";
	private VariableName source;
	private VariableName pattern1Vn;
	private Token pattern1Tk;
	private VariableName pattern2Vn;
	private Token pattern2Tk;
	
	/**
	 * Any deviation from the expected order throws, so a constructed instance always has a source
	 * and exactly one of the token or variable form for each pattern.
	 */
	public Transform(Token kw, Block par, Pcc p, TokenManager t, Errors err)
		throws GeneralErrorException, EndOfProgramException {
		super(kw, par, p, t, err);
		Token tk = tm.getToken();
		if (tk.getToknum() != Token.VARIABLE && tk.getToknum() != Token.VARIABLE)
			throw new GeneralErrorException(E_IDENTIFIER_EXPECTED, S_S_ERROR, tk, tk.getWord(), error);		
		// Pushes the identifier back so that VariableName.get can parse the whole reference
		// itself.
		tm.ungetToken();
		source = VariableName.get(tm, error, pc);
		if (!source.getVarDecl().isUsageDisplay())
			throw new GeneralErrorException(E_USAGE_DISPLAY_EXPECTED, S_S_ERROR, tk, tk.getWord(), error);
		tk = tm.getToken();
		// An optional token 324 may come before FROM and is skipped.
		if (tk.getToknum() == 324)
			tk = tm.getToken();
		if (tk.getToknum() != 491)
			throw new ExpectedFoundException(tk, error, "FROM");
		tk = tm.getToken();
		switch (tk.getToknum()) {
			case Token.NONNUMERIC:
				pattern1Tk = tk;
				break;
			case Token.INTEGER:
				// A figurative zero is replaced by a copy holding the quoted literal '0', so
				// getCode can emit it like any other literal; every other number is rejected.
				if (tk.isFigurativeZero()) {
					pattern1Tk = cloneToken(tk, Token.NONNUMERIC, "'0'");
					break;
				}
				throw new UnexpectedTokenException(tk, error);
			case Token.VARIABLE:
				tm.ungetToken();
				pattern1Vn = VariableName.get(tm, error, pc);
				break;
			default:
				throw new UnexpectedTokenException(tk, error);
		}
		tk = tm.getToken();
		if (tk.getToknum() != Token.TO)
			throw new ExpectedFoundException(tk, error, "TO");
		tk = tm.getToken();
		switch (tk.getToknum()) {
			case Token.NONNUMERIC:
				pattern2Tk = tk;
				break;
			case Token.INTEGER:
				if (tk.isFigurativeZero()) {
					pattern2Tk = cloneToken(tk, Token.NONNUMERIC, "'0'");
					break;
				}
				throw new UnexpectedTokenException(tk, error);
			case Token.VARIABLE:
				tm.ungetToken();
				pattern2Vn = VariableName.get(tm, error, pc);
				break;
			default:
				throw new UnexpectedTokenException(tk, error);
		}		

	}
	
	public void check() throws GeneralErrorException {
	}
	
	/**
	 * The copy keeps tk's position. setAll is applied again because the Token copy constructor
	 * does not copy that flag.
	 */
	static Token cloneToken(Token tk, int toknum, String word) {
		Token result = new Token(tk);
		result.setToknum(toknum);
		result.setWord(word);
		result.setAll(tk.isAll());
		return result;
	}
	
	public String getCode() {
		StringBuffer result = new StringBuffer();
		result.append(parent.getIndent());
		getCodeDebug(result);
		result.append(source.getCode());
		result.append(".transform");
		// When option -b is set, transformByte is called instead of transform.
		if(pc.getOption("-b") != null) {
			result.append("Byte");
		}
		result.append("(");
		if (pattern1Tk != null)
			result.append(getCodeLiteral(pattern1Tk));
		else
			result.append(pattern1Vn.getCode());		
		result.append(" , ");
		if (pattern2Tk != null)
			result.append(getCodeLiteral(pattern2Tk));
		else
			result.append(pattern2Vn.getCode());		
		result.append(");");
		result.append(eol);
		getCodeDebugEnd(result);
		return result.toString();
	}
	
	public VariableName getSource() {
		return source;
	}

	public VariableName getPattern1Vn() {
		return pattern1Vn;
	}

	public Token getPattern1Tk() {
		return pattern1Tk;
	}
	
	public VariableName getPattern2Vn() {
		return pattern2Vn;
	}

	public Token getPattern2Tk() {
		return pattern2Tk;
	}
	
}
