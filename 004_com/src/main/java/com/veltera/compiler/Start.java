package com.veltera.compiler;

/**
 * START file [FIRST|LAST|KEY IS relation key-name [WITH LENGTH n]] [INVALID KEY ...] [END-START]
 */
public class Start extends Verb implements CobolToken, ErrorsNumbers {

	/**
	 * Values of op, written as they are into the generated start() call.
	 */
	static final int START_FIRST = 0;
	static final int START_LAST = 1;
	static final int START_EQUAL = 5;
	static final int START_GREAT = 6;
	static final int START_GTEQ = 7;
	static final int START_LESS = 8;
	static final int START_LTEQ = 9;

	private Select sel;
	/**
	 * The token number of FIRST, LAST or KEY; 0 when no phrase was written.
	 */
	private int type;
	/**
	 * EQUAL unless FIRST, LAST or a KEY relation sets another, so a START with no phrase is EQUAL
	 * on the prime key.
	 */
	private int op = START_EQUAL;
	private VariableDeclaration[] key;
	private VariableName keyName;
	private VariableName withLength;
	private InvalidKey invKey;

	public Start(Token kw, Block par, Pcc p, TokenManager t, Errors err)
			throws GeneralErrorException, EndOfProgramException {
		super(kw, par, p, t, err);
		Token tk = tm.getToken();
		if (tk.getToknum() != Token.VARIABLE) {
			throw new GeneralErrorException(E_DATA_NAME_EXPECTED, S_S_ERROR, keyWord, tk.getWord(), error);
		}
		sel = pc.getSelect(tk.getWord());
		if (sel == null) {
			throw new GeneralErrorException(E_MISSING_SELECT, S_S_ERROR, keyWord, tk.getWord(), error);
		}
		tk = tm.getToken();
		if (tk.getToknum() == 482) { // FIRST
			op = START_FIRST;
			type = 482;
		} else if (tk.getToknum() == 545) { // LAST
			op = START_LAST;
			type = 545;
		} else if (tk.getToknum() == 542) { // KEY
			type = 542;
			// IS after KEY is optional.
			if ((tk = tm.getToken()).getToknum() != 537) {
				tm.ungetToken();
			}
			op = relation();
			keyName = VariableName.get(tm, error, pc);
			key = new VariableDeclaration[] { keyName.getVarDecl() };
			// WITH is optional before LENGTH; a token other than LENGTH goes back.
			if ((tk = tm.getToken()).getToknum() == Token.WITH) { // WITH
				tk = tm.getToken();
			}
			if (tk.getToknum() == 549) { // LENGTH
				withLength = VariableName.get(tm, error, pc);
			} else {
				tm.ungetToken();
			}
		} else {
			tm.ungetToken();
		}
		invKey = new InvalidKey(keyWord, sel, parent, pc, tm, error);
		// END-START is optional.
		if ((tk = tm.getToken()).getToknum() != 441) { // END-START
			tm.ungetToken();
		}
	}

	/**
	 * Reads a relation: = EQUAL, > GREATER, >= GREATER OR EQUAL, < LESS, <= LESS OR EQUAL, NOT <
	 * (as >=), NOT > (as <=).
	 */
	private int relation() throws GeneralErrorException, EndOfProgramException {
		Token tk = tm.getToken();
		boolean not = false;
		if (tk.getToknum() == Token.NOT) {
			not = true;
			tk = tm.getToken();
		}
		int r;
		switch (tk.getToknum()) {
		case '=':
		case 456:
			r = START_EQUAL;
			break;
		case '>':
		case 500:
			r = START_GREAT;
			break;
		case '<':
		case 551:
			r = START_LESS;
			break;
		default:
			throw new UnexpectedTokenException(tk, error);
		}
		// THAN is optional; tk then holds the token after the relation word.
		if ((tk = tm.getToken()).getToknum() == 776) { // THAN
			tk = tm.getToken();
		}
		// OR must be followed by the EQUAL word or '=', then an optional TO.
		if (tk.getToknum() == 606) { // OR
			tk = tm.getToken();
			if (tk.getToknum() == 456 || tk.getToknum() == '=') {
				r = r == START_GREAT ? START_GTEQ : START_LTEQ;
				if ((tk = tm.getToken()).getToknum() != Token.TO) {
					tm.ungetToken();
				}
			} else {
				throw new UnexpectedTokenException(tk, error);
			}
		} else if (tk.getToknum() == '=') {
			// '>' or '<' followed by a separate '=' token reads as >= or <=.
			r = r == START_GREAT ? START_GTEQ : START_LTEQ;
		} else if (tk.getToknum() == Token.TO) { // TO
		} else {
			tm.ungetToken();
		}
		// NOT > becomes <= and NOT < becomes >=; NOT = stays EQUAL.
		if (not) {
			r = r == START_GREAT ? START_LTEQ : r == START_LESS ? START_GTEQ : r;
		}
		return r;
	}

	public void check() throws GeneralErrorException {
	}

	public String getCode() {
		StringBuffer sb = new StringBuffer();
		getCodeDebug(sb);
		sb.append(parent.getIndent()).append("try {").append(eol);
		sb.append(parent.getIndent()).append(invKey.getCodeBefore());
		sb.append(sel.getName()).append(".start(");
		if (keyName != null) {
			sb.append("new ICobolVar[] {").append(keyName.getCode()).append("}");
		} else if (sel.getPrimaryKey() != null) {
			// FIRST, LAST or no KEY phrase: the prime record key, as the runtime finds keys by fields
			sb.append("new ICobolVar[] {");
			VariableDeclaration[] pk = sel.getPrimaryKey();
			for (int i = 0; i < pk.length; i++) {
				sb.append(i > 0 ? ", " : "").append(new VariableName(pk[i]).getCode());
			}
			sb.append("}");
		} else {
			sb.append("(ICobolVar[]) null");
		}
		// The relation goes as its number, e.g. 7 for >=; the length is 0 without WITH LENGTH.
		sb.append(", ").append(op).append(", ");
		sb.append(withLength != null ? withLength.getCode() + ".toint()" : "0");
		sb.append(");");
		// The file status is stored before the INVALID KEY code.
		Use.putFileStatus(sb, sel, parent.getIndent());
		sb.append(invKey.getCode()).append(eol);
		// Declaratives are written when a global USE exists or one names this file.
		Use.putDeclaratives(sb, pc, sel, parent.getIndent(), hasGlobalDecl() || pc.getDeclarative(sel) != null);
		sb.append(eol);
		getCodeDebugEnd(sb);
		return sb.toString();
	}

	public Select getSelect() {
		return sel;
	}

	public boolean hasGlobalDecl() {
		return pc.declInput != null || pc.declOutput != null || pc.declIO != null || pc.declExtend != null;
	}

	public int getType() {
		return type;
	}

	public int getOp() {
		return op;
	}

	public VariableDeclaration[] getKey() {
		return key;
	}

	public VariableName getWithLength() {
		return withLength;
	}

	/**
	 * Bytes of the KEY item; 0 for FIRST, LAST or no KEY phrase.
	 */
	public int getVarKeySize() {
		return key != null && key[0] != null ? key[0].getPhisicLen() : 0;
	}

	public InvalidKey getInvalidKey() {
		return invKey;
	}
}
