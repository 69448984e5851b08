/*
 * Parses an EXAMINE statement into a source field, a mode (tallying, replacing, or both), a match
 * type, a target literal and an optional replacement literal, then emits one Java call on the
 * source field. The constructor reads tokens in a fixed order and throws on any deviation. check
 * adds nothing, and getCode relies on every field the constructor set.
 */
package com.veltera.compiler;

public class Examine 
extends Verb
implements CobolToken, ErrorsNumbers {
	public final String rcsid = "$Id: Examine.java,v 1.2 2007/11/13 16:49:19 jdoe Exp $";

	/**
	 * The examined field; the constructor throws unless its declaration has display usage.
	 */
	private VariableName source;

	private boolean tallying;
	private boolean replacing;
	static final int E_ALL = 1;
	static final int E_LEADING = 2;
	static final int E_FIRST = 3;
	static final int E_UNTIL_FIRST = 4;
	/**
	 * One of E_ALL to E_UNTIL_FIRST, written into the generated call as its integer, e.g. 3 for
	 * E_FIRST.
	 */
	private	int type;
	private	Token target;
	private	Token replace;

	private	VariableName tally;

	public Examine(Token kw, Block par, Pcc p, TokenManager t, Errors err)
	throws GeneralErrorException, EndOfProgramException {
		super(kw, par, p, t, err);
		pc.notSupportedInVCobol();
		Token tk;
		tk = tm.getToken();
		if ( tk.getToknum() != Token.VARIABLE &&
		    tk.getToknum() != Token.VARIABLE ) {
			throw new GeneralErrorException(E_IDENTIFIER_EXPECTED, S_S_ERROR, tk, tk.getWord(), error);
		}
		// The token is pushed back so VariableName.get parses the reference starting from that
		// token.
		tm.ungetToken();
		source = VariableName.get(tm, error, pc);
		if ( source.getVarDecl().isUsageDisplay() == false ) {
			throw new GeneralErrorException(E_USAGE_DISPLAY_EXPECTED, S_S_ERROR, tk, tk.getWord(), error);
		}
		tk = tm.getToken();
		switch ( tk.getToknum() ) {
		case 772:
			tallying = true;
			break;
		case 671:
			replacing = true;
			break;
		default:
			throw new UnexpectedTokenException(tk, error);
		}
		tk = tm.getToken();
		switch ( tk.getToknum() ) {
		case Token.INTEGER:
			// A figurative ZERO becomes the literal '0' and falls through to the literal case.
			if (tk.isFigurativeZero()) {
				tk.setToknum(Token.NONNUMERIC);
				tk.setWord("'0'");
			}
		case Token.NONNUMERIC:
			// A literal here is accepted only with ALL: the flag is cleared and the token pushed
			// back, so it is read again below as the target. A literal without ALL falls into
			// default and throws.
			if (tk.isAll()) {
				type = E_ALL;
				tk.setAll(false);
				tm.ungetToken();
				break;
			}//else next
		default:
			throw new UnexpectedTokenException(tk, error);
		case 547:
			type = E_LEADING;
			break;
		case 482:
			// In tallying mode the keyword that selects E_FIRST is rejected.
			if ( tallying )
				throw new UnexpectedTokenException(tk, error);
			type = E_FIRST;
			break;
		case 804:
			// This keyword must be followed by the one that selects E_FIRST, giving E_UNTIL_FIRST.
			tk = tm.getToken();
			if ( tk.getToknum() == 482 )
				type = E_UNTIL_FIRST;
			else
				throw new ExpectedFoundException(tk, error, "FIRST");
			break;
		}
		target = tm.getToken();
		if ( target.getToknum() != Token.INTEGER &&
		    target.getToknum() != Token.NONNUMERIC ) {
			throw new GeneralErrorException(E_STRING_LITERAL_EXPECTED, S_S_ERROR, target, target.getWord(), error);
		}
		if ( tallying ) { // Examine TALLYING
			tk = tm.getToken();
			// Tallying may carry a replacement: the token the error calls BY must follow, then a
			// literal, and replacing is turned on so getCode passes both.
			if ( tk.getToknum() == 671 ) {
				tk = tm.getToken();
				if ( tk.getToknum() != 310 )
					throw new ExpectedFoundException(tk, error, "BY");
				replacing = true;
				replace = tm.getToken();
				if ( replace.getToknum() != Token.INTEGER &&
				    replace.getToknum() != Token.NONNUMERIC ) {
					throw new GeneralErrorException(E_STRING_LITERAL_EXPECTED, S_S_ERROR, replace, replace.getWord(), error);
				}
			}
			else {
				// No replacement clause, so the token is returned to the stream for the next
				// statement.
				tm.ungetToken();
			}
		}
		else {  // Examine REPLACING
			tk = tm.getToken();
			// In plain replacing mode the same BY token is optional before the literal.
			if ( tk.getToknum() == 310 ) {
				tk = tm.getToken();
			}
			if ( tk.getToknum() != Token.INTEGER &&
			    tk.getToknum() != Token.NONNUMERIC ) {
				throw new GeneralErrorException(E_STRING_LITERAL_EXPECTED, S_S_ERROR, tk, tk.getWord(), error);
			}
			replace = tk;
		}
	}

	public void check() throws GeneralErrorException {
	}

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

		// Tallying wraps the call in TALLY.set(...). For example, tallying plus replacing with
		// E_ALL yields TALLY.set(src.examine(t , r , 1 , true)); where src, t and r stand for the
		// generated source and literals.
		if ( tallying ) {
			result.append("TALLY.set(");
		}
		result.append(source.getCode()).append(".examine");
		// With the -b option the examineByte variant is called instead.
		if ( pc.getOption("-b") != null ) {
			result.append("Byte");
		}
		result.append("(");
		result.append(getCodeLiteral(target)).append(" , ");
		if ( replacing ) {
			result.append(getCodeLiteral(replace))
			.append(" , ").append(type)
			.append(" , ").append(tallying);
		}
		else {
			// Without a replacement only the target and the type are passed.
			result.append(type);
		}
		result.append(")");
		if ( tallying )
			result.append(")");
		result.append(";").append(eol);

		getCodeDebugEnd(result);

		return result.toString();
	}

}
