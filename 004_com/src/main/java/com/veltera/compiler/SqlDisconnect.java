/*
 * Parses an embedded SQL DISCONNECT and emits a single Esql.DISCONNECT call. The constructor reads
 * one token and records three things: whether all connections are meant, a connection name given
 * as a literal or host variable, and that name's length. getCode() passes SQLCA and the all flag,
 * then the name and length by value when a name was given.
 */
package com.veltera.compiler;

/*
 * parse the DISCONNECT statement <p>
 * 
 */
public class SqlDisconnect extends SqlStatement {
	public final String rcsid = "$Id: SqlDisconnect.java,v 1.7 2008/06/19 09:20:32 jdoe Exp $";

	/**
	 * Integer literal "1" when every connection is targeted and "0" otherwise; getAll() reads it
	 * back.
	 */
	final Token all;
	private boolean current;
	Token asTok;
	VariableName asVar;
	Token asLen;

	public SqlDisconnect(ExecSql es, Token kw, Block par, Pcc p, TokenManager t,
			Errors err) throws GeneralErrorException, EndOfProgramException {
		super(es, kw, par, p, t, err);
		Token tk = getSqlToken();
		switch (tk.getToknum()) {
		case 58 :
			asVar = getHostVariable();
			// The name length comes from the host variable's declared logical length.
			asLen = new Token(Token.INTEGER,
					""+asVar.getVarDecl().getLogicLen(), 0,0,"");
			all = new Token(Token.INTEGER,"0", 0,0,"");
			break;
		case 262 :
			all = new Token(Token.INTEGER,"1", 0,0,"");
			break;	
		case Token.NONNUMERIC :
			asTok = tk;
			// The literal still includes its quote characters, so two are subtracted; for 'DB1'
			// the word has 5 characters and asLen is 3.
			asLen = new Token(Token.INTEGER,""+(tk.getWord().length()-2), 0,0,"");
			all = new Token(Token.INTEGER,"0", 0,0,"");
			break;
		default:
			if(tk.isWord() && tk.getToknum() != 428) {
				// a plain connection name is turned into a string literal
				if(!"CURRENT".equals(tk.getWord())) {
					tk.setToknum(Token.NONNUMERIC);
					asTok = tk;
					// The length is taken before the quotes are added, so DB1 gives asLen 3 and
					// asTok becomes 'DB1'.
					asLen = new Token(Token.INTEGER,""+(tk.getWord().length()), 0,0,"");
					asTok.setWord("'"+tk.getWord()+"'");
				}
			} else {
				// A non-word token, or token 428, is returned to the stream for the caller.
				tm.ungetToken();
			}
			all = new Token(Token.INTEGER,"0", 0,0,"");
			break;
		}
	}
	public void check() throws GeneralErrorException {
	}
	@Override
	public String getCode() {
		StringBuffer Return = new StringBuffer();
		Return.append(parent.getIndent());
		getCodeDebug(Return);
		Return.append(getReturnCode());
		Return.append(".set(Esql.DISCONNECT(new CobolVar[] {SQLCA,");
		Return.append(getCodeLiteral(all));
		// A literal name takes precedence; the host-variable branch runs only when no literal was
		// recorded.
		if(asTok != null) {
			Return.append(",");
			Return.append(getCodeLiteral(asTok));
			Return.append(".byVal(),");
			Return.append(getCodeLiteral(asLen));
			Return.append(".byVal()");
		} else if (asVar != null) {
			Return.append(",");
			Return.append(asVar.getCode());
			Return.append(".byVal(),");
			Return.append(getCodeLiteral(asLen));
			Return.append(".byVal()");
		}		
		Return.append("}));");
		Return.append(eol);
		addWhenever(Return);
		getCodeDebugEnd(Return);
		return Return.toString();
	}
	
	public VariableName getAsVar() {
		return asVar;
	}
	public Token getAsTok() {
		return asTok;
	}
	public boolean getAll() {
		if(all != null && !"0".equals(all.getWord())) {
			return true;
		}
		return false;
	}
}
