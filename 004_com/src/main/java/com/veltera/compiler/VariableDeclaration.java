package com.veltera.compiler;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One data description entry: level, name, PICTURE, USAGE, OCCURS, REDEFINES, VALUE, in a tree
 * (group items hold their subordinate items). It knows its layout (offset and length in the
 * memory of its record) and writes its Java declaration.
 */
public class VariableDeclaration implements CobolToken, ErrorsNumbers {

	// usages
	static final int U_DISPLAY = 0;
	static final int U_BINARY = 1;
	static final int U_PACKED = 2;
	static final int U_NATIVE = 3;
	static final int U_COMPX = 4;
	static final int U_COMPN = 5;
	static final int U_INDEX = 6;
	static final int U_FLOAT = 7;
	static final int U_DOUBLE = 8;
	static final int U_POINTER = 9;
	static final int U_HANDLE = 10;
	static final int U_OBJECT = 11;
	static final int U_COMP6 = 12;

	/**
	 * Indexed by the U_ constants: entry n names usage n, so a new usage needs its name at the
	 * same place.
	 */
	private static final String[] USAGE_KINDS = { "Display", "Binary", "Packed", "NativeBinary", "CompX",
			"CompN", "Index", "Float", "Double", "Pointer", "Handle", "Object", "PackedUnsigned" };

	/**
	 * For FILLER, a token named FILLER at the position of the next token.
	 */
	public Token name;
	public Token value;
	/**
	 * The WHEN SET TO FALSE value of a level 88, or null.
	 */
	public Token false_val;
	public int level;
	public int dimension;
	public int occursMin;
	public int occursMax;
	/**
	 * Bytes of one occurrence; globalLen multiplies by occursMax.
	 */
	public int phisicLen;
	public int progScreen;
	public VariableDeclaration parent;
	public VariableDeclarationList children = new VariableDeclarationList();
	public Pcc pc;
	public TokenManager tm;
	public Errors error;
	public boolean occursClause;
	public boolean hasRedefines;
	public boolean isEdited;
	public boolean isNational;
	public boolean isFactory;
	public boolean isFiller;
	public boolean isUsageNumeric;
	public VariableName redefines;
	public VariableName rename1;
	public VariableName rename2;
	public VariableNameList ascOccursKey;
	public VariableNameList descOccursKey;
	/**
	 * The PICTURE with repeat counts expanded, e.g. X(3)9 becomes XXX9; null with no PICTURE.
	 */
	public char[] picture;

	/**
	 * Taken from the parent entry when a subordinate is parsed.
	 */
	private int usage = U_DISPLAY;
	private boolean usageGiven;
	private int logicLen;
	private int decimals;
	private int pNumber;
	private boolean pOnRight;
	private int offset;
	private boolean signed;
	private boolean signLeading;
	private boolean signSeparate;
	private boolean justified;
	private boolean blank;
	private boolean external;
	private boolean global;
	private boolean sync;
	private boolean used;
	private boolean numeric;
	private boolean alphabetic;
	private boolean constant;
	private boolean anyLength;
	private boolean dynamic;
	private boolean inLinkage;
	private boolean initializedWithFiller;
	private boolean autoIdentifiedBy;
	/**
	 * Field modifier code: 4 writes protected, any other value public.
	 */
	private int modifier = 2;
	/**
	 * Occurrence of the name in the program tree: 0 not numbered yet, 1 the first, n the n-th;
	 * negative gives no Java name.
	 */
	private int prog;
	private int handleType;
	private int controlType;
	private String className;
	private String expandedPicture;
	private String writtenPicture;
	private String usageWord;
	private VariableName depending;
	private VariableNameList indexes;
	/**
	 * lowValues and highValues are parallel: entry i is the i-th value of a level 88, with a null
	 * high for a single value.
	 */
	private Vector lowValues = new Vector();
	private Vector highValues = new Vector();
	private VariableDeclaration redefVar;
	private VariableDeclaration renameVar;
	private Object metaData;
	private EfdParser efdExtraInfo;
	private EfdWhen efdWhen;
	private String dataInfo;

	// ------------------------------------------------------------------
	// constructors
	// ------------------------------------------------------------------

	public VariableDeclaration(TokenManager t) {
		tm = t;
	}

	public VariableDeclaration(Pcc p, Token n, TokenManager t) {
		pc = p;
		name = n;
		tm = t;
		level = 1;
		error = p != null ? p.error : null;
	}

	/**
	 * Parses one entry and its subordinate entries.
	 */
	public VariableDeclaration(Pcc p, TokenManager t, Errors err, VariableDeclaration par)
			throws GeneralErrorException, EndOfProgramException {
		pc = p;
		tm = t;
		error = err;
		parent = par;
		// Subordinates inherit usage, linkage, EXTERNAL and modifier before parse(), so their own
		// clauses override them.
		if (par != null) {
			inLinkage = par.inLinkage;
			modifier = par.modifier;
			external = par.external;
			usage = par.usage;
			isUsageNumeric = par.isUsageNumeric;
		}
		parse();
	}

	public VariableDeclaration(WorkingStorageSection ws, int mod)
			throws GeneralErrorException, EndOfProgramException {
		pc = ws.pc;
		tm = ws.tm;
		error = ws.error;
		modifier = mod;
		parse();
	}

	public VariableDeclaration(LinkageSection ls) throws GeneralErrorException, EndOfProgramException {
		pc = ls.pc;
		tm = ls.tm;
		error = ls.error;
		inLinkage = true;
		parse();
	}

	// ------------------------------------------------------------------
	// parsing
	// ------------------------------------------------------------------

	private void parse() throws GeneralErrorException, EndOfProgramException {
		Token tk = tm.getToken();
		if (tk.getToknum() != Token.INTEGER) {
			throw new GeneralErrorException(E_INVALID_LEVEL, S_S_ERROR, tk, tk.getWord(), error);
		}
		// Levels 1 to 49, 66, 77, 78 and 88 pass; any other number is an error.
		level = tk.longValue();
		if (level < 1 || (level > 49 && level != 66 && level != 77 && level != 78 && level != 88)) {
			throw new GeneralErrorException(E_INVALID_LEVEL, S_S_ERROR, tk, tk.getWord(), error);
		}
		// With no name the entry is FILLER, and the token already read is its first clause.
		tk = tm.getToken();
		if (tk.getToknum() == 479) {
			isFiller = true;
			name = new Token(Token.VARIABLE, "FILLER", tk.getFLN(), tk.getOffset(), tk.getFileName());
			tk = tm.getToken();
		} else if (tk.getToknum() == Token.VARIABLE) {
			name = tk;
			tk = tm.getToken();
		} else {
			isFiller = true;
			name = new Token(Token.VARIABLE, "FILLER", tk.getFLN(), tk.getOffset(), tk.getFileName());
		}
		// Levels 88, 66 and 78 have their own syntax, and no subordinates or layout.
		if (level == 88) {
			parseCondition(tk);
			return;
		}
		if (level == 66) {
			parseRenames(tk);
			return;
		}
		if (level == 78) {
			parseConstant(tk);
			return;
		}
		// Clauses run up to the ending period (10006); each clause reads its own operands.
		while (tk.getToknum() != 10006) {
			if (!clause(tk)) {
				if (!afterPictureOptions(tk)) {
					throw new UnexpectedTokenException(tk, error);
				}
			}
			tk = tm.getToken();
		}
		if (picture == null && usage == U_DISPLAY && !usageGiven) {
			// a group item, unless no subordinate entry follows
		}
		// Subordinates are read before the PICTURE check, so an entry with no PICTURE passes as a
		// group when any follows.
		parseChildren();
		if (picture == null && children.getItemNum() == 0 && !usageGiven && className == null
				&& level != 66) {
			throw new GeneralErrorException(E_MISSING_PICTURE, S_S_ERROR, name, name.getWord(), error);
		}
		// Lengths from PICTURE and USAGE only; a group gets its length later, in calcOffset.
		layout();
	}

	/**
	 * Peeks at the next level without consuming it: a child is an 88, a 66 under a level 01, or a
	 * higher level up to 49; anything else ends the group and is left for the caller.
	 */
	private void parseChildren() throws GeneralErrorException, EndOfProgramException {
		for (;;) {
			Token tk = tm.getToken();
			tm.ungetToken();
			if (tk.getToknum() != Token.INTEGER) {
				return;
			}
			int l = tk.longValue();
			if (l == 88 || l == 66 && level == 1 || (l > level && l <= 49)) {
				VariableDeclaration child = new VariableDeclaration(pc, tm, error, this);
				children.addItem(child);
			} else {
				return;
			}
		}
	}

	/**
	 * Parses one clause of the entry; false if tk starts none.
	 */
	private boolean clause(Token tk) throws GeneralErrorException, EndOfProgramException {
		switch (tk.getToknum()) {
		case 662: // REDEFINES
			// The target is looked up now so it can be flagged as redefined.
			redefines = VariableName.get(tm, error, null);
			if (getRedefinesVar() != null) {
				redefVar.hasRedefines = true;
			}
			return true;
		case 622: // PIC
		case 623: // PICTURE
			// IS after PIC is optional; picture() reads the string either way.
			if ((tk = tm.getToken()).getToknum() != 537) {
				tm.ungetToken();
			}
			picture(tk);
			return true;
		case 810: // USAGE
			tk = tm.getToken();
			if (tk.getToknum() == 537) {
				tk = tm.getToken();
			}
			if (!usage(tk)) {
				throw new UnexpectedTokenException(tk, error);
			}
			return true;
		case 597: // OCCURS
			occurs(tk);
			return true;
		case 816: // VALUE
		case 817: // VALUES
			tk = tm.getToken();
			// IS or token 277 may come before the value; only the first literal is kept.
			if (tk.getToknum() == 537 || tk.getToknum() == 277) {
				tk = tm.getToken();
			}
			value = tk;
			return true;
		case 712: // SIGN
			tk = tm.getToken();
			if (tk.getToknum() == 537) {
				tk = tm.getToken();
			}
			return sign(tk);
		case 547: // LEADING
		case 789: // TRAILING
			return sign(tk);
		case 538: // JUST
		case 539: // JUSTIFIED
			justified = true;
			if (tm.getToken().getToknum() != 688) {
				tm.ungetToken();
			}
			return true;
		case 302: // BLANK
			if ((tk = tm.getToken()).getToknum() != 823) {
				tm.ungetToken();
			}
			tk = tm.getToken();
			blank = true;
			return true;
		case 471: // EXTERNAL
			external = true;
			return true;
		case 495: // GLOBAL
			global = true;
			return true;
		case 766: // SYNC
		case 767: // SYNCHRONIZED
			sync = true;
			tk = tm.getToken();
			if (tk.getToknum() != 548 && tk.getToknum() != 688) {
				tm.ungetToken();
			}
			return true;
		// A lone IS between clauses is accepted.
		case 537: // IS
			return true;
		default:
			// Any other token may be a usage word written without USAGE.
			return usage(tk);
		}
	}

	/**
	 * LEADING sets signLeading and TRAILING leaves it false; token 703 after it sets signSeparate.
	 */
	private boolean sign(Token tk) throws GeneralErrorException, EndOfProgramException {
		if (tk.getToknum() == 547) {
			signLeading = true;
		} else if (tk.getToknum() != 789) {
			throw new UnexpectedTokenException(tk, error);
		}
		tk = tm.getToken();
		if (tk.getToknum() == 703) {
			signSeparate = true;
			if (tm.getToken().getToknum() != 323) {
				tm.ungetToken();
			}
		} else {
			tm.ungetToken();
		}
		return true;
	}

	private void parseCondition(Token tk) throws GeneralErrorException, EndOfProgramException {
		// Only VALUE or VALUES may start a level 88 entry.
		if (tk.getToknum() != 816 && tk.getToknum() != 817) {
			throw new ExpectedFoundException(tk, error, "VALUE");
		}
		tk = tm.getToken();
		if (tk.getToknum() == 537 || tk.getToknum() == 277) {
			tk = tm.getToken();
		}
		// Reads literals and ranges up to the period; commas and token 338 only separate them.
		for (;;) {
			if (tk.getToknum() == 10006) {
				break;
			}
			if (tk.getToknum() == 823 || tk.getToknum() == 473) {
				// WHEN SET TO FALSE IS value
				while (tk.getToknum() != 473) {
					tk = tm.getToken();
				}
				tk = tm.getToken();
				if (tk.getToknum() == 537) {
					tk = tm.getToken();
				}
				false_val = tk;
				tk = tm.getToken();
				continue;
			}
			if (tk.getToknum() == 338 || tk.getToknum() == ',') {
				tk = tm.getToken();
				continue;
			}
			if (tk.getToknum() != Token.NONNUMERIC && tk.getToknum() != Token.INTEGER && tk.getToknum() != Token.DECIMAL) {
				throw new GeneralErrorException(E_INVALID_VALUE, S_S_ERROR, tk, tk.getWord(), error);
			}
			Token low = tk;
			Token high = null;
			tk = tm.getToken();
			// A range keeps both ends, while a single value stores null as its high end so both
			// vectors keep the same length.
			if (tk.getToknum() == 780 || tk.getToknum() == 781) {
				high = tm.getToken();
				tk = tm.getToken();
			}
			lowValues.addElement(low);
			highValues.addElement(high);
		}
	}

	private void parseRenames(Token tk) throws GeneralErrorException, EndOfProgramException {
		// The names are bound later, when calcOffset of the record calls renames().
		if (tk.getToknum() != 669) {
			throw new ExpectedFoundException(tk, error, "RENAMES");
		}
		rename1 = VariableName.get(tm, error, null);
		tk = tm.getToken();
		if (tk.getToknum() == 780 || tk.getToknum() == 781) {
			rename2 = VariableName.get(tm, error, null);
			tk = tm.getToken();
		}
		if (tk.getToknum() != 10006) {
			throw new ExpectedFoundException(tk, error, ".");
		}
	}

	private void parseConstant(Token tk) throws GeneralErrorException, EndOfProgramException {
		// The value is registered with the token manager at once; any tokens after it up to the
		// period are skipped.
		constant = true;
		if (tk.getToknum() == 816) {
			tk = tm.getToken();
			if (tk.getToknum() == 537) {
				tk = tm.getToken();
			}
		}
		value = tk;
		numeric = tk.getToknum() == Token.INTEGER || tk.getToknum() == Token.DECIMAL;
		tm.addConstant(this);
		while (tm.getToken().getToknum() != 10006) {
			;
		}
	}

	/**
	 * Clauses that follow PICTURE in the screen section and elsewhere; false if tk is none.
	 */
	boolean afterPictureOptions(Token tk) throws EndOfProgramException, GeneralErrorException {
		return false;
	}

	/**
	 * OCCURS n [TO m] [TIMES] [DEPENDING ON x] [ASCENDING|DESCENDING KEY IS k...] [INDEXED BY i...]
	 */
	public void occurs(Token tk) throws GeneralErrorException, EndOfProgramException {
		// OCCURS n TO m gives occursMin n and occursMax m; a plain OCCURS n sets both to n.
		occursClause = true;
		tk = tm.getToken();
		if (tk.getToknum() != Token.INTEGER) {
			throw new GeneralErrorException(E_INT_VALUE_EXPECTED, S_S_ERROR, tk, tk.getWord(), error);
		}
		occursMin = occursMax = tk.longValue();
		tk = tm.getToken();
		if (tk.getToknum() == Token.TO) {
			tk = tm.getToken();
			occursMax = tk.longValue();
			tk = tm.getToken();
		}
		if (tk.getToknum() == 783) {
			tk = tm.getToken();
		}
		// The phrases may come in any order; the first token that starts none of them goes back
		// and ends the clause.
		for (;;) {
			if (tk.getToknum() == 396) {
				if ((tk = tm.getToken()).getToknum() != Token.ON) {
					tm.ungetToken();
				}
				depending = VariableName.get(tm, error, null);
			} else if (tk.getToknum() == 281 || tk.getToknum() == 397) {
				boolean asc = tk.getToknum() == 281;
				if ((tk = tm.getToken()).getToknum() != 542) {
					tm.ungetToken();
				}
				if ((tk = tm.getToken()).getToknum() != 537) {
					tm.ungetToken();
				}
				VariableNameList l = new VariableNameList();
				while ((tk = tm.getToken()).getToknum() == Token.VARIABLE) {
					tm.ungetToken();
					l.addItem(VariableName.get(tm, error, null));
				}
				tm.ungetToken();
				if (asc) {
					ascOccursKey = l;
				} else {
					descOccursKey = l;
				}
			} else if (tk.getToknum() == 521) {
				if ((tk = tm.getToken()).getToknum() != 310) {
					tm.ungetToken();
				}
				indexes = new VariableNameList();
				while ((tk = tm.getToken()).getToknum() == Token.VARIABLE) {
					// Each INDEXED BY name becomes its own level 77 INDEX item of 9 digits in 4
					// bytes among the program's fixed variables.
					VariableDeclaration idx = getPicDefaultNum(pc, tm, tk, false);
					idx.usage = U_INDEX;
					idx.numeric = true;
					idx.isUsageNumeric = true;
					idx.logicLen = 9;
					idx.phisicLen = 4;
					idx.level = 77;
					pc.fixedVars.addItem(idx);
					pc.loadVariable(idx);
					indexes.addItem(new VariableName(idx));
				}
				tm.ungetToken();
			} else {
				tm.ungetToken();
				return;
			}
			tk = tm.getToken();
		}
	}

	/**
	 * Reads and analyses the PICTURE string that follows tk (PICTURE or IS).
	 */
	public void picture(Token tk) throws GeneralErrorException, EndOfProgramException {
		tk = tm.getToken();
		writtenPicture = tk.getWord();
		String pic = tk.getWord().toUpperCase();
		StringBuffer exp = new StringBuffer();
		// A count repeats the character before it, e.g. 9(3)V99 becomes 999V99, so a count with
		// nothing before it is refused.
		for (int i = 0; i < pic.length(); i++) {
			char c = pic.charAt(i);
			if (c == '(') {
				int j = pic.indexOf(')', i);
				if (j < 0 || exp.length() == 0) {
					throw new GeneralErrorException(E_ILLEGAL_PICTURE, S_S_ERROR, tk, pic, error);
				}
				int n;
				try {
					n = Integer.parseInt(pic.substring(i + 1, j).trim());
				} catch (NumberFormatException e) {
					throw new GeneralErrorException(E_ILLEGAL_PICTURE, S_S_ERROR, tk, pic, error);
				}
				char r = exp.charAt(exp.length() - 1);
				// A count of 0 or 1 adds nothing, and the character stays once.
				for (int k = 1; k < n; k++) {
					exp.append(r);
				}
				i = j;
			} else {
				exp.append(c);
			}
		}
		expandedPicture = exp.toString();
		picture = expandedPicture.toCharArray();
		boolean hasX = false, hasA = false, has9 = false, edit = false, hasN = false;
		int digits = 0, dec = 0;
		boolean afterV = false;
		// The decimal-point character acts as V in an edited PICTURE.
		char dp = tm.getDecimalPoint();
		for (int i = 0; i < picture.length; i++) {
			char c = picture[i];
			switch (c) {
			case 'X': hasX = true; break;
			case 'A': hasA = true; break;
			case 'N': hasN = true; break;
			case '9':
				has9 = true;
				digits++;
				if (afterV) dec++;
				break;
			case 'S': signed = true; break;
			case 'V': afterV = true; break;
			// pOnRight ends true only if a 9 came before the last P.
			case 'P':
				pNumber++;
				pOnRight = has9;
				break;
			case 'Z': case '*':
				edit = true;
				digits++;
				if (afterV) dec++;
				break;
			case '+': case '-':
				edit = true;
				signed = true;
				break;
			case 'C': case 'D': case 'R': case 'B':
				if (c == 'B') {
					edit = true;
				} else {
					edit = true;
					signed = true;
				}
				break;
			case '0': case '/':
				edit = true;
				break;
			default:
				if (c == dp) {
					edit = true;
					afterV = true;
				} else if (c == ',' || c == '.') {
					edit = true;
				} else if (c == currencySign()) {
					edit = true;
				}
				break;
			}
		}
		if (hasN) {
			isNational = true;
		}
		// With X, A or N the item is numeric only if USAGE already made it so; X mixed with 9
		// counts as edited.
		if (hasX || hasA || hasN) {
			numeric = isUsageNumeric;
			alphabetic = hasA && !hasX && !has9;
			isEdited = edit || (hasX && has9);
		} else {
			// Only digits and symbols: numeric, and edited if any editing symbol came.
			numeric = true;
			isEdited = edit;
			isUsageNumeric = !edit;
		}
		// Numeric items count digit positions, others all characters, e.g. S9(5)V99 gives 7 digits
		// with 2 decimals.
		logicLen = numeric ? digits : picture.length;
		decimals = dec;
		// layout() sets phisicLen.
		phisicLen = 0;
	}

	/**
	 * Analyses a USAGE word; false if tk is not one.
	 */
	public boolean usage(Token tk) throws GeneralErrorException, EndOfProgramException {
		String word = tk.getWord();
		switch (tk.getToknum()) {
		case 404: usage = U_DISPLAY; break;
		case 300: case 342: case 346: case 352: case 356: usage = U_BINARY; break;
		case 345: case 355: case 616: usage = U_PACKED; break;
		case 348: case 358: usage = U_COMP6; break;
		case 347: case 357: usage = U_NATIVE; break;
		case 350: case 360: usage = U_COMPX; break;
		case 349: case 359: usage = U_COMPN; break;
		case 343: case 353: usage = U_FLOAT; break;
		case 344: case 354: usage = U_DOUBLE; break;
		case 520: usage = U_INDEX; break;
		case 627: usage = U_POINTER; break;
		case 502:
			usage = U_HANDLE;
			if ((tk = tm.getToken()).getToknum() == 598) {
				// HANDLE OF kind: 1 window, 2 subwindow, 3 control (its ControlsType type kept), 4 font,
				// 5 menu, 6 thread; any other kind stays generic (0)
				String of = tm.getToken().getWord().toUpperCase();
				// indexOf gives -1 for a word that names no control, so controlType is then 0.
				controlType = GUIControl.nameControlWords.indexOf(of) + 1;
				// WINDOW sits at index 1 and FONT at 4, matching the kinds; an unknown word gives
				// -1, raised to 0.
				handleType = controlType > 0 ? 3 : Math.max(0, java.util.Arrays.asList("", "WINDOW",
						"SUBWINDOW", "", "FONT", "MENU", "THREAD").indexOf(of));
			} else {
				tm.ungetToken();
			}
			break;
		case 595:
			usage = U_OBJECT;
			if ((tk = tm.getToken()).getToknum() == 664) {
				tk = tm.getToken();
				if (tk.getToknum() == Token.VARIABLE || tk.getToknum() == Token.NONNUMERIC) {
					// A quoted class name takes the code of the literal, an unquoted one the word
					// as written.
					className = tk.getToknum() == Token.NONNUMERIC ? tk.getCode() : tk.getWord();
				} else {
					tm.ungetToken();
				}
			} else {
				tm.ungetToken();
			}
			// USAGE OBJECT without a class name means java.lang.Object.
			if (className == null) {
				className = "java.lang.Object";
			}
			break;
		default:
			return false;
		}
		usageGiven = true;
		usageWord = word;
		// Binary, packed and floating usages make the item numeric even before PICTURE, and
		// picture() keeps an X picture numeric through isUsageNumeric.
		if (usage != U_DISPLAY && usage != U_OBJECT && usage != U_HANDLE && usage != U_POINTER) {
			numeric = true;
			isUsageNumeric = true;
		}
		return true;
	}

	public void usageDisplay() {
		// Setting usageGiven keeps a later PICTURE check from asking for one.
		usage = U_DISPLAY;
		usageGiven = true;
		layout();
	}

	/**
	 * Works out lengths once the entry and its subordinates are known.
	 */
	private void layout() {
		// Without PICTURE the usage alone fixes the size, e.g. DOUBLE takes 8 bytes, 18 digits, 9
		// decimals; a group waits for calcOffset.
		if (picture == null) {
			switch (usage) {
			case U_INDEX: numeric = true; logicLen = 9; phisicLen = 4; break;
			case U_POINTER: phisicLen = 4; break;
			case U_HANDLE: numeric = true; logicLen = 9; phisicLen = 4; break;
			case U_FLOAT: numeric = true; signed = true; logicLen = 18; decimals = 9; phisicLen = 4; break;
			case U_DOUBLE: numeric = true; signed = true; logicLen = 18; decimals = 9; phisicLen = 8; break;
			case U_OBJECT: phisicLen = 0; break;
			default:
				if (children.getItemNum() > 0) {
					numeric = false;
				}
				break;
			}
			return;
		}
		// Alphanumeric and edited items take one byte per PICTURE character, two for national.
		if (!numeric || isEdited) {
			if (isNational) {
				phisicLen = picture.length * 2;
			} else {
				phisicLen = picture.length;
				for (int i = 0; i + 1 < picture.length; i++) {
					// CR and DB count as two characters
				}
			}
			if (numeric) {
				logicLen = countDigits();
			}
			return;
		}
		// d is the digit count, e.g. 9 for S9(7)V99.
		int d = logicLen;
		switch (usage) {
		case U_BINARY:
		case U_NATIVE:
		case U_COMPX:
		case U_COMPN:
			// The fewest bytes that hold d digits, e.g. 5 digits take 3 bytes.
			phisicLen = d <= 2 ? 1 : d <= 4 ? 2 : d <= 6 ? 3 : d <= 9 ? 4 : d <= 11 ? 5 : d <= 14 ? 6 : d <= 16 ? 7 : 8;
			if (usage == U_BINARY) {
				// BINARY rounds up to 2, 4 or 8 bytes, so 5 digits take 4.
				phisicLen = d <= 4 ? 2 : d <= 9 ? 4 : 8;
			} else if (expandedPicture.indexOf('X') >= 0) {
				// PIC X(n): n bytes, with as many digits as n bytes hold
				phisicLen = picture.length;
				// E.g. PIC X(2) takes 2 bytes, and 2^16 = 65536 has 5 digits, so logicLen is 5.
				logicLen = java.math.BigInteger.ONE.shiftLeft(8 * phisicLen).toString().length();
			}
			break;
		case U_PACKED:
			// Two digits a byte plus the sign half-byte: 6 or 7 digits both take 4 bytes.
			phisicLen = d / 2 + 1;
			break;
		case U_COMP6:
			// No sign half-byte: 7 digits take 4 bytes, 6 take 3.
			phisicLen = (d + 1) / 2;
			break;
		case U_FLOAT:
			phisicLen = 4;
			break;
		case U_DOUBLE:
			phisicLen = 8;
			break;
		default:
			// One byte a digit, plus one for a separate sign.
			phisicLen = d + (signSeparate ? 1 : 0);
			break;
		}
	}

	private int countDigits() {
		int n = 0;
		for (int i = 0; i < picture.length; i++) {
			char c = picture[i];
			if (c == '9' || c == 'Z' || c == '*') {
				n++;
			}
		}
		return n;
	}

	private boolean hasSubordinates() {
		// Level 88 children are conditions, not storage, so they don't make a group.
		for (int i = 0; i < children.getItemNum(); i++) {
			if (children.getAt(i).level != 88) {
				return true;
			}
		}
		return false;
	}

	// ------------------------------------------------------------------
	// static factories
	// ------------------------------------------------------------------

	public static VariableDeclaration getPicX(Pcc p, TokenManager t, Token n, int len, VariableDeclaration par) {
		VariableDeclaration vd = new VariableDeclaration(p, n, t);
		vd.parent = par;
		// One level below the parent, or 01 with no parent.
		vd.level = par == null ? 1 : par.level + 1;
		vd.picture = new char[len];
		java.util.Arrays.fill(vd.picture, 'X');
		vd.expandedPicture = new String(vd.picture);
		vd.logicLen = vd.phisicLen = len;
		return vd;
	}

	/**
	 * A numeric item of 18 digits, binary, as RETURN-CODE.
	 */
	public static VariableDeclaration getPicDefaultNum(Pcc p, TokenManager t, Token n, boolean sgn) {
		VariableDeclaration vd = new VariableDeclaration(p, n, t);
		vd.level = 77;
		vd.numeric = true;
		vd.isUsageNumeric = true;
		vd.signed = sgn;
		vd.usage = U_BINARY;
		vd.logicLen = 18;
		vd.phisicLen = 8;
		vd.picture = (sgn ? "S999999999999999999" : "999999999999999999").toCharArray();
		vd.expandedPicture = new String(vd.picture);
		// VALUE 0 makes the generated item start at zero.
		vd.value = new Token(Token.INTEGER, "0", 0, 0, t.getFileName());
		return vd;
	}

	public static VariableDeclaration getObject(Pcc p, Token n, TokenManager t, String cls, boolean isFact) {
		VariableDeclaration vd = new VariableDeclaration(p, n, t);
		vd.level = 77;
		vd.usage = U_OBJECT;
		vd.className = cls;
		vd.isFactory = isFact;
		return vd;
	}

	public static VariableDeclaration getHandle(Pcc p, TokenManager t, Token n) {
		VariableDeclaration vd = new VariableDeclaration(p, n, t);
		vd.level = 77;
		vd.usage = U_HANDLE;
		vd.numeric = true;
		vd.logicLen = 9;
		vd.phisicLen = 4;
		return vd;
	}

	public static VariableDeclaration getGroup01(Pcc p, TokenManager t, Token n) {
		VariableDeclaration vd = new VariableDeclaration(p, n, t);
		vd.level = 1;
		return vd;
	}

	/**
	 * TALLY: a binary numeric item of 9 digits.
	 */
	public static VariableDeclaration getTallyRegistryDecl(Pcc p, TokenManager t) {
		VariableDeclaration vd = getPicDefaultNum(p, t, new Token(Token.VARIABLE, "TALLY", 0, 0, t.getFileName()), false);
		// Same as the default numeric, cut to 9 digits in 4 bytes.
		vd.logicLen = 9;
		vd.phisicLen = 4;
		vd.picture = "999999999".toCharArray();
		vd.expandedPicture = new String(vd.picture);
		return vd;
	}

	public static VariableDeclaration getPicAnyLength(Pcc p, TokenManager t, Token n, VariableDeclaration par,
			boolean nat) {
		VariableDeclaration vd = getPicX(p, t, n, 1, par);
		// anyLength picks the AnyLength factories in putVarFactory.
		vd.anyLength = true;
		vd.isNational = nat;
		return vd;
	}

	/**
	 * A level 78 constant named name with the literal value val.
	 */
	public static VariableDeclaration getConstant(Pcc p, TokenManager t, String n, String val) {
		Token nt = new Token(Token.VARIABLE, n, 0, 0, t.getFileName());
		VariableDeclaration vd = new VariableDeclaration(p, nt, t);
		vd.level = 78;
		vd.constant = true;
		Token vt = new Token(0, val, 0, 0, t.getFileName());
		vt.putKeyword(null);
		// A value whose token is not an integer is quoted, so the constant is numeric only for
		// integers.
		if (vt.getToknum() != Token.INTEGER) {
			vt = new Token(Token.NONNUMERIC, "\"" + val + "\"", 0, 0, t.getFileName());
		}
		vd.value = vt;
		vd.numeric = vt.getToknum() == Token.INTEGER;
		return vd;
	}

	public static VariableDeclaration getConstant(Token n, Token val, OptionList ol) {
		// Built without Pcc or token manager: it holds only name and value.
		VariableDeclaration vd = new VariableDeclaration((TokenManager) null);
		vd.name = n;
		vd.level = 78;
		vd.constant = true;
		vd.value = val;
		vd.numeric = val.getToknum() == Token.INTEGER || val.getToknum() == Token.DECIMAL;
		return vd;
	}

	/**
	 * A condition name (level 88) ON/OFF of a SPECIAL-NAMES switch: its value is the status of the
	 * switch.
	 */
	public static VariableDeclaration getSwitchVar(Pcc p, String n, String sw, String val, boolean on,
			TokenManager t, Errors err) {
		VariableDeclaration vd = new VariableDeclaration(p, new Token(Token.VARIABLE, n, 0, 0, t.getFileName()), t);
		vd.level = 88;
		vd.error = err;
		// The parent is a one-byte PIC X named after the switch; the condition holds "1" for ON
		// and "0" for OFF.
		VariableDeclaration par = getPicX(p, t, new Token(Token.VARIABLE, sw, 0, 0, t.getFileName()), 1, null);
		vd.parent = par;
		vd.value = new Token(Token.NONNUMERIC, "\"" + (on ? "1" : "0") + "\"", 0, 0, t.getFileName());
		vd.lowValues.addElement(vd.value);
		vd.highValues.addElement(null);
		return vd;
	}

	public static VariableDeclaration getIndicator(Pcc p, VariableName vn, TokenManager t, Errors err) {
		// Named after the host variable plus -IND: signed, 4 digits in 2 bytes.
		VariableDeclaration vd = getPicDefaultNum(p, t, new Token(Token.VARIABLE, vn.getName() + "-IND", 0, 0, t.getFileName()),
				true);
		vd.error = err;
		vd.logicLen = 4;
		vd.phisicLen = 2;
		return vd;
	}

	/**
	 * The byte that fills working storage: space, unless -dv=n asks otherwise.
	 */
	public static byte getDefaultByte(TokenManager t) {
		OptionList ol = t.getOptionList();
		if (ol != null) {
			String v = ol.getOption("-dv=");
			if (v != null) {
				try {
					// A value that is not a decimal integer falls back to space; the cast keeps
					// the low 8 bits, so 255 gives -1.
					return (byte) Integer.parseInt(v);
				} catch (NumberFormatException e) {
				}
			}
		}
		return (byte) ' ';
	}

	// ------------------------------------------------------------------
	// queries
	// ------------------------------------------------------------------

	public boolean isNumeric() { return numeric && usage != U_OBJECT && level != 88; }
	public boolean isInteger() { return isNumeric() && decimals == 0 && usage != U_FLOAT && usage != U_DOUBLE; }
	public boolean isEdited() { return isEdited; }
	public boolean isObjectReference() { return usage == U_OBJECT; }
	public boolean isUsageDisplay() { return usage == U_DISPLAY; }
	public boolean is9Display() { return numeric && !isEdited && usage == U_DISPLAY && picture != null; }
	public boolean isSigned() { return signed; }
	public boolean isSignLeading() { return signLeading; }
	public boolean isSignSeparate() { return signSeparate; }
	public boolean isJustified() { return justified; }
	public boolean isAlphabetic() { return alphabetic; }
	public boolean isNational() { return isNational; }
	public boolean isFloatingPoint() { return usage == U_FLOAT || usage == U_DOUBLE; }
	public boolean isAnyLength() { return anyLength; }
	public boolean isConstant() { return constant; }
	public boolean isPrimitive() { return false; }
	public boolean isField() { return false; }
	public boolean isFiller() { return isFiller; }
	public boolean isVarChar() { return false; }
	public boolean isVarying() { return false; }
	public boolean isNumericVar() { return isNumeric() && !isEdited; }
	public boolean isDynamic() { return dynamic; }
	public boolean isSync() { return sync; }
	public boolean requiresSynchronization() { return sync && usage != U_DISPLAY; }
	public boolean isPOnRight() { return pOnRight; }
	public int getPNumber() { return pNumber; }

	public boolean isInDynamic() {
		// True if the item or any group above it is dynamic.
		for (VariableDeclaration v = this; v != null; v = v.parent) {
			if (v.dynamic) {
				return true;
			}
		}
		return false;
	}

	public boolean isInLinkage() {
		// Linkage and EXTERNAL belong to the level 01 record, so they are read from the root.
		return getFirstParent().inLinkage;
	}

	public boolean isExternal() { return getFirstParent().external; }
	public boolean isRedefines() { return redefines != null; }
	public boolean hasRedefines() { return hasRedefines; }
	public boolean isDepending() { return depending != null; }
	/**
	 * The DEPENDING ON item of the item or of a table it holds, or null.
	 */
	public VariableName hasADepending() {
		// The item's own DEPENDING wins, then the first found among the subordinates, depth first.
		if (depending != null) {
			return depending;
		}
		for (int i = 0; i < children.getItemNum(); i++) {
			VariableName d = children.getAt(i).hasADepending();
			if (d != null) {
				return d;
			}
		}
		return null;
	}

	/**
	 * The currency sign of SPECIAL-NAMES, '$' by default.
	 */
	private char currencySign() {
		EnvironmentDivision env = pc != null ? pc.getEnvironmentDivision() : null;
		ConfigurationSection cs = env != null ? env.getConfigurationSection() : null;
		SpecialNames sn = cs != null ? cs.getSpecialNames() : null;
		return sn != null ? sn.getCurrency() : SpecialNames.DEFAULT_CURRENCY;
	}
	public boolean hasVariableOffset() { return false; }
	public boolean haveOccursClause() { return occursClause; }
	public boolean containsRenames() {
		for (VariableDeclaration c = children.getFirst(); c != null; c = children.getNext()) {
			if (c.level == 66) {
				return true;
			}
		}
		return false;
	}
	boolean notElementary() { return hasSubordinates() && level != 88; }
	public boolean isHandle() { return usage == U_HANDLE; }
	public boolean isGenericHandle() { return usage == U_HANDLE && handleType == 0; }
	public boolean isWindowHandle() { return usage == U_HANDLE && handleType == 1; }
	public boolean isSubWindowHandle() { return usage == U_HANDLE && handleType == 2; }
	public boolean isControlHandle() { return usage == U_HANDLE && handleType == 3; }
	public boolean isFontHandle() { return usage == U_HANDLE && handleType == 4; }
	public boolean isMenuHandle() { return usage == U_HANDLE && handleType == 5; }
	public boolean isValidThreadHandle() { return usage == U_HANDLE && handleType == 6; }
	public boolean isUsed() { return used; }
	public boolean isBlank() { return blank; }
	public boolean velteRaVar() { return usage != U_OBJECT; }
	/**
	 * Only items made by INDEXED BY, since a written USAGE INDEX sets usageGiven.
	 */
	public boolean isIndex() { return usage == U_INDEX && !usageGiven; }

	public boolean isIn(VariableDeclaration vd) {
		for (VariableDeclaration v = this; v != null; v = v.parent) {
			if (v == vd) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True if vn names this item: same name, and each qualifier (OF/IN) names an ancestor, in
	 * order.
	 */
	public boolean isVar(VariableName vn) {
		if (name == null || !name.getWord().equalsIgnoreCase(vn.getName())) {
			return false;
		}
		// Qualifiers may skip levels: each matches the nearest ancestor of that name above the
		// last match, so A OF C matches A in B in C.
		VariableDeclaration anc = parent;
		for (VariableName q = vn.getOf(); q != null; q = q.getOf()) {
			while (anc != null && (anc.name == null || !anc.name.getWord().equalsIgnoreCase(q.getName()))) {
				anc = anc.parent;
			}
			if (anc == null) {
				return false;
			}
			anc = anc.parent;
		}
		return true;
	}

	public boolean sameNumericTypeOf(VariableDeclaration vd) {
		return vd != null && vd.usage == usage && vd.logicLen == logicLen && vd.decimals == decimals
				&& vd.signed == signed && vd.isEdited == isEdited && vd.numeric == numeric
				&& vd.signSeparate == signSeparate && vd.signLeading == signLeading;
	}

	/**
	 * True if the item has at least n dimensions.
	 */
	public boolean checkDimension(int n) {
		return getDimension() >= n;
	}

	// ------------------------------------------------------------------
	// layout
	// ------------------------------------------------------------------

	/**
	 * Sets the offset of the item at off and of its subordinates after it.
	 */
	public void calcOffset(Pcc p, int off) {
		// Subordinates follow one another from off; 66 entries are bound by renames, while 88 and
		// 78 take the group's offset and no space.
		offset = off;
		int cur = off;
		int max = 0;
		for (int i = 0; i < children.getItemNum(); i++) {
			VariableDeclaration c = children.getAt(i);
			if (c.level == 66) {
				c.renames(this);
				continue;
			}
			if (c.level == 88 || c.level == 78) {
				c.offset = off;
				continue;
			}
			// A REDEFINES child starts at its target and leaves cur alone; it can only widen the
			// group.
			if (c.redefines != null) {
				VariableDeclaration r = c.getRedefinesVar();
				// An unresolved target places the child at the current position.
				int ro = r != null ? r.offset : cur;
				c.calcOffset(p, ro);
				max = Math.max(max, ro + c.globalLen() - off);
				continue;
			}
			c.calcOffset(p, cur);
			cur += c.globalLen();
			max = Math.max(max, cur - off);
		}
		// Only a group without PICTURE takes its length from its subordinates; globalLen then
		// applies its OCCURS.
		if (hasSubordinates() && picture == null && usage != U_OBJECT) {
			phisicLen = max;
			logicLen = max;
		}
	}

	/**
	 * Level 66: the item covers rename1 (through rename2) of the record rec, as alphanumeric.
	 */
	private void renames(VariableDeclaration rec) {
		// Names are searched anywhere in the record, depth first; a missing first name leaves the
		// entry unbound, and getCode writes nothing for it.
		VariableDeclaration r1 = rename1 != null ? searchChild(rename1.getName(), rec) : null;
		if (r1 == null) {
			return;
		}
		VariableDeclaration r2 = rename2 != null ? searchChild(rename2.getName(), rec) : r1;
		if (r2 == null) {
			r2 = r1;
		}
		renameVar = r1;
		rename1.setVarDecl(r1);
		if (rename2 != null) {
			rename2.setVarDecl(r2);
		}
		offset = r1.offset;
		// From the start of rename1 to the end of rename2, e.g. offsets 4 and 10 with a 3-byte
		// rename2 give 9 bytes.
		phisicLen = logicLen = r2.offset + r2.globalLen() - r1.offset;
		if (rename2 == null && r1.numeric && !r1.hasSubordinates()) {
			// RENAMES of one elementary item takes its description
			picture = r1.picture;
			expandedPicture = r1.expandedPicture;
			numeric = r1.numeric;
			isEdited = r1.isEdited;
			usage = r1.usage;
			logicLen = r1.logicLen;
			decimals = r1.decimals;
			signed = r1.signed;
			signLeading = r1.signLeading;
			signSeparate = r1.signSeparate;
		}
	}

	public int getOffset() { return offset; }
	public void setOffset(int o) { offset = o; }
	public int getPhisicLen() { return phisicLen; }
	public void setPhisicLen(int l) { phisicLen = l; }
	public int getLogicLen() { return logicLen; }
	public int getDecimals() { return decimals; }
	public int getLevel() { return level; }
	/** 0 for an item that is no handle, else 1 + the handle kind (so 1 for a generic handle). */
	public int getHandleType() { return usage == U_HANDLE ? handleType + 1 : 0; }
	public int getControlHandle() { return controlType; }
	public int getValuesCount() { return lowValues.size(); }
	/** 0 for the first item of its name, n for the n-th one after it. */
	public int getProg() { number(); return Math.max(0, prog - 1); }
	public int getOccurs() { return occursMax; }
	public int getOccursMin() { return occursMin; }
	public int getOccursMax() { return occursMax; }

	/**
	 * The length of the item with all its occurrences.
	 */
	public int globalLen() {
		// E.g. 5 bytes OCCURS 10 gives 50; OCCURS n TO m uses m.
		return occursClause ? phisicLen * occursMax : phisicLen;
	}

	public int globalLen(int off) {
		return globalLen();
	}

	/**
	 * The number of OCCURS levels of the item and its groups.
	 */
	public int getDimension() {
		int n = 0;
		for (VariableDeclaration v = this; v != null; v = v.parent) {
			if (v.occursClause) {
				n++;
			}
		}
		return n;
	}

	public int getDyDimension() {
		return 0;
	}

	/**
	 * The DEPENDING ON item, resolved among this item's siblings when the parser left it unbound.
	 */
	public VariableName getDepending() {
		if (depending != null && depending.getVarDecl() == null && parent != null) {
			VariableDeclarationList l = parent.getChildren();
			// Every sibling of that name is tried; the last one found is kept.
			for (VariableDeclaration v = l.getFirst(); v != null; v = l.getNext()) {
				if (v.getName().equalsIgnoreCase(depending.getName())) {
					depending = new VariableName(v);
				}
			}
		}
		return depending;
	}
	public VariableName getRedefines() { return redefines; }

	/**
	 * The index names of the OCCURS of the item, or null.
	 */
	public VariableNameList getIndexes() { return indexes; }

	// ------------------------------------------------------------------
	// tree
	// ------------------------------------------------------------------

	public VariableDeclaration getParent() { return parent; }

	public VariableDeclaration getFirstParent() {
		VariableDeclaration v = this;
		while (v.parent != null) {
			v = v.parent;
		}
		return v;
	}

	public VariableDeclaration getGrandPa() {
		return parent != null ? parent.parent : null;
	}

	/**
	 * The item redefined by this one, looked up among the siblings (or the level 01 items).
	 */
	public VariableDeclaration getRedefinesVar() {
		if (redefines == null) {
			return null;
		}
		// Cached after the first lookup; only siblings before this item are searched, as REDEFINES
		// names an earlier entry.
		if (redefVar == null) {
			if (parent != null) {
				for (VariableDeclaration c = parent.children.getFirst(); c != null; c = parent.children.getNext()) {
					if (c != this && c.name != null && c.name.getWord().equalsIgnoreCase(redefines.getName())) {
						redefVar = c;
					}
					if (c == this) {
						break;
					}
				}
			} else if (pc != null) {
				try {
					// A lookup error leaves redefVar null, which check() reports as undefined.
					redefVar = pc.getAny(redefines, false, false);
				} catch (GeneralErrorException e) {
				}
			}
		}
		return redefVar;
	}

	public VariableDeclaration getRename() { return rename2 == null ? renameVar : null; }
	public VariableName getRename1() { return rename1; }
	public VariableName getRename2() { return rename2; }

	public VariableDeclaration searchChild(String n, VariableDeclaration from) {
		// Depth first; the first match wins.
		for (VariableDeclaration c = from.children.getFirst(); c != null; c = from.children.getNext()) {
			if (c.name != null && c.name.getWord().equalsIgnoreCase(n)) {
				return c;
			}
			VariableDeclaration r = searchChild(n, c);
			if (r != null) {
				return r;
			}
		}
		return null;
	}

	public VariableDeclarationList getChildren() { return children; }

	public void addChild(VariableDeclaration vd) {
		vd.parent = this;
		children.addItem(vd);
	}

	// ------------------------------------------------------------------
	// names
	// ------------------------------------------------------------------

	public String getName() {
		return name != null ? name.getWord() : null;
	}

	public Token getNameToken() { return name; }

	/**
	 * The Java name of the item: the COBOL name with '-' turned to '_', plus "$n" for the second
	 * and later items of the same name.
	 */
	public String getUnivoqueName() {
		return getDeclUnivoqueName();
	}

	protected String getDeclUnivoqueName() {
		if (prog < 0) {
			return null;
		}
		number();
		String n = javaName(name.getWord());
		// E.g. the second item named A-B in the program is A_B$1.
		return prog > 1 ? n + "$" + (prog - 1) : n;
	}

	private void number() {
		// Numbered once, on first request, per root program, so whichever item asks first gets the
		// plain name.
		if (prog == 0 && name != null) {
			Pcc root = pc != null ? pc.getRoot() : null;
			Hashtable h = root != null ? namesOf(root) : new Hashtable();
			String base = javaName(name.getWord());
			Integer cnt = (Integer) h.get(base);
			int c = cnt == null ? 0 : cnt.intValue();
			h.put(base, new Integer(c + 1));
			prog = c + 1;
		}
	}

	/**
	 * Static, so it is shared by every compilation in the JVM, keyed by the root Pcc.
	 */
	private static final Hashtable allNames = new Hashtable();

	private static Hashtable namesOf(Pcc root) {
		Hashtable h = (Hashtable) allNames.get(root);
		if (h == null) {
			allNames.put(root, h = new Hashtable());
		}
		return h;
	}

	private static String javaName(String n) {
		n = n.replace('-', '_');
		// Java names can't start with a digit, so 1ST-ITEM becomes _1ST_ITEM.
		if (Character.isDigit(n.charAt(0))) {
			n = "_" + n;
		}
		return n;
	}

	public String getTypeName() {
		if (usage == U_OBJECT) {
			return className;
		}
		if (numeric && !isEdited) {
			return "NumericVar";
		}
		if (numeric) {
			return "PicNumEdit";
		}
		return "PicX";
	}

	public MyClass getType() throws ClassNotFoundException {
		if (usage == U_OBJECT) {
			return new MyClass(className);
		}
		return new MyClass(Pcc.TYPES_PACKAGE + "." + (numeric && !isEdited ? "NumericVar" : numeric ? "PicNumEdit" : "PicX"));
	}

	public void setClassName(String s) {
		className = s;
		usage = U_OBJECT;
	}

	/** The PICTURE as written, or the expanded one of an item that has none written. */
	public String getPicture() { return writtenPicture != null ? writtenPicture : expandedPicture; }
	/** The USAGE word as written, or null. */
	public String getUsage() { return usageWord; }
	/** The usage as the vCOBOL code generators name it. */
	public String getUsageString() { return USAGE_KINDS[usage]; }
	public Token getValueToken() { return value; }
	public Token getLowValue(int i) { return (Token) lowValues.elementAt(i); }
	public Token getHighValue(int i) { return (Token) highValues.elementAt(i); }
	/**
	 * The storage kind the vCOBOL code generators switch on: 0 unsigned display, 1/2/3 signed display
	 * trailing/leading/separate, 5/6 binary signed/unsigned, 7/8 packed unsigned/signed, 9 COMP-6,
	 * 10/11 COMP-X/COMP-N signed/unsigned, 12/13 COMP-5 (native byte order) signed/unsigned, 14
	 * floating point.
	 */
	public int getEfdType() {
		switch (usage) {
		case U_DISPLAY: return !signed ? 0 : isSignSeparate() ? 3 : isSignLeading() ? 2 : 1;
		case U_BINARY: return signed ? 5 : 6;
		case U_NATIVE: return signed ? 12 : 13;
		case U_COMPX: case U_COMPN: return signed ? 10 : 11;
		case U_PACKED: return signed ? 8 : 7;
		case U_COMP6: return 9;
		case U_FLOAT: case U_DOUBLE: return 14;
		default: return numeric ? 5 : 0;
		}
	}
	public Object getMetaData() { return metaData; }
	public void setMetaData(Object o) { metaData = o; }

	// ------------------------------------------------------------------
	// mutators
	// ------------------------------------------------------------------

	public void setUsed() {
		// Marks the item, every group above it and the item it redefines.
		for (VariableDeclaration v = this; v != null; v = v.parent) {
			v.used = true;
		}
		if (redefVar != null) {
			redefVar.setUsed();
		}
	}

	public void setUsedAll() {
		setUsed();
		for (VariableDeclaration c = children.getFirst(); c != null; c = children.getNext()) {
			c.setUsedAll();
		}
	}

	public void setNumeric(boolean b) {
		numeric = b;
		isUsageNumeric = b;
		// An item made numeric with no digits gets 18.
		if (b && logicLen == 0) {
			logicLen = 18;
		}
	}

	public void setRedefines(VariableDeclaration vd) {
		redefVar = vd;
		redefines = new VariableName(vd);
		vd.hasRedefines = true;
	}

	public void setExternal(boolean b) { external = b; }
	public void setInitializedWithFiller() { initializedWithFiller = true; }
	public void setAutoIdentifiedBy() { autoIdentifiedBy = true; }

	public void resetProgScreen() {
		progScreen = 0;
	}

	/**
	 * Appends the Java modifier of the field of the item.
	 */
	public void putModifier(StringBuffer sb) {
		// Only 4 gives protected; factory data of a class is also static.
		switch (modifier) {
		case 1: sb.append("   public "); break;
		case 4: sb.append("   protected "); break;
		default: sb.append("   public "); break;
		}
		if (pc instanceof CobolClass && pc.isFactory()) {
			sb.append("static ");
		}
	}

	/**
	 * Checks the entry against its uses: the REDEFINES target exists and is not longer.
	 */
	public void check() throws GeneralErrorException {
		if (redefines != null && getRedefinesVar() == null) {
			throw new GeneralErrorException(E_UNDEFINED, S_S_ERROR, redefines.getNameToken(), redefines.getName(), error);
		}
		// DEPENDING ON is bound here, then the subordinates are checked in order.
		if (depending != null) {
			depending.associateToVarDeclVar(pc);
		}
		for (VariableDeclaration c = children.getFirst(); c != null; c = children.getNext()) {
			c.check();
		}
	}

	// ------------------------------------------------------------------
	// code
	// ------------------------------------------------------------------

	/**
	 * The code of this item. A SCREEN SECTION item (whose getCode(String, StringBuffer) calls
	 * this one for each item) declares its control and builds it in dynPart.
	 */
	public String getCode(StringBuffer dynPart) {
		if (!(this instanceof VariableDeclarationScreen)) {
			return getCode((String) null, dynPart);
		}
		StringBuffer sb = new StringBuffer();
		String n = getDeclUnivoqueName();
		putModifier(sb);
		putType(sb);
		sb.append(n).append(";").append(eol);
		dynPart.append("   ").append(n).append(" = ");
		putTypeFactory(dynPart);
		if (picture == null) {
			dynPart.append("null");
		} else {
			putVarFactory(dynPart);
			// At least 1 is passed even for an item of 0 bytes.
			dynPart.append("Factory.getMem(").append(Math.max(1, phisicLen)).append(")");
			putOffset(dynPart);
			dynPart.append(", ").append(Math.max(1, phisicLen)).append(", false, ").append(getValueCode());
			dynPart.append(", null, null, \"").append(name.getWord()).append("\", ");
			dynPart.append(tm != null ? tm.getDecimalPointIsComma() : "false");
			putTail(dynPart);
			dynPart.append(")");
		}
		putScreenCode(dynPart);
		dynPart.append(".endDeclaration();").append(eol);
		return sb.toString();
	}

	public String getCode(boolean linkage, StringBuffer dynPart) {
		return getCode((String) null, dynPart);
	}

	/**
	 * Writes the Java fields of the item and of its subordinates: a memory buffer for a record
	 * (memBuf names the buffer when one is given), then one variable per item, built on the
	 * record's memory at its offset; a REDEFINES item is built on the item it redefines and
	 * moved to that item's redefinitions.
	 */
	public String getCode(String memBuf, StringBuffer dynPart) {
		StringBuffer sb = new StringBuffer();
		// Conditions, constants and unbound RENAMES get no field.
		if (level == 88 || level == 78 || constant || level == 66 && renameVar == null) {
			return "";
		}
		String n = getDeclUnivoqueName();
		if (usage == U_OBJECT) {
			putModifier(sb);
			sb.append(className).append(" ").append(n).append(";").append(eol);
			return sb.toString();
		}
		// With -xms the record buffer is a Memory object instead of a byte array.
		boolean xms = pc != null && pc.getOption("-xms") != null;
		String mem;
		VariableDeclaration redefined = getRedefinesVar();
		if (parent == null) {
			mem = memBuf;
			if (mem == null) {
				mem = n + "$MEM";
				if (redefined != null) {
					// built on the redefined item, so both share its storage
					mem = redefined.getDeclUnivoqueName();
				} else {
					putModifier(sb);
					sb.append(xms ? "Memory " : "byte[] ").append(mem).append(" = Factory.getMem(")
							.append(Math.max(1, globalLen()));
					byte db = tm != null ? getDefaultByte(tm) : (byte) ' ';
					// The -dv fill byte applies only to non-numeric records; with space the
					// default fill stays.
					if (db != (byte) ' ' && !numeric) {
						sb.append(", (byte)").append(db);
					}
					sb.append(");").append(eol);
				}
			}
		} else {
			// A subordinate shares its parent's storage, or its redefined item's, at its own
			// offset.
			mem = (redefined != null ? redefined : parent).getDeclUnivoqueName();
		}
		putModifier(sb);
		putType(sb);
		sb.append(n).append(" = ");
		putTypeFactory(sb);
		sb.append(mem);
		putOffset(sb);
		// Numeric unedited items with a PICTURE pass their real length, even 0; others pass at
		// least 1.
		sb.append(", ").append(numeric && !isEdited && picture != null ? phisicLen : Math.max(1, phisicLen));
		// Only a level 01 record can be external.
		sb.append(", ").append(parent == null && isExternal());
		sb.append(", ").append(getValueCode());
		putDims(sb);
		sb.append(", \"").append(name.getWord()).append("\"");
		sb.append(", ").append(tm != null ? tm.getDecimalPointIsComma() : "false");
		putTail(sb);
		sb.append(");").append(eol);
		if (redefined != null) {
			// The initializer comes after the field, and Java runs initializers in textual order,
			// so the field exists when setAsRedefines runs.
			sb.append(pc instanceof CobolClass && pc.isFactory() ? "   static {" : "   {").append(eol);
			sb.append("      ").append(n).append(".setAsRedefines();").append(eol).append("   }").append(eol);
		}
		if (depending != null) {
			// the table is laid out at its maximum; the runtime counts the occurrences in use
			if (getDepending().getVarDecl() == null) {
				try {
					depending.associateToVarDeclVar(pc);
				} catch (GeneralErrorException e) {
					return sb.toString();
				}
			}
			// The DEPENDING link goes into dynPart, not among the field declarations.
			dynPart.append("      ").append(n).append(".intSetDepending(").append(depending.getCode()).append(");")
					.append(eol);
		}
		for (VariableDeclaration c = children.getFirst(); c != null; c = children.getNext()) {
			sb.append(c.getCode(null, dynPart));
		}
		return sb.toString();
	}

	public void putType(StringBuffer sb) {
		sb.append(getTypeName()).append(" ");
	}

	public void putOffset(StringBuffer sb) {
		// A record always starts at 0 of its own buffer.
		sb.append(", ").append(parent == null ? 0 : offset);
	}

	/**
	 * Appends the call of the Factory method that builds the variable, up to its first argument.
	 */
	public void putTypeFactory(StringBuffer sb) {
		putVarFactory(sb);
	}

	private void putVarFactory(StringBuffer sb) {
		sb.append("Factory.");
		// A group with no PICTURE is alphanumeric whatever its usage, so this test comes first.
		if (hasSubordinates() && picture == null) {
			sb.append("getVarAlphanum(");
			return;
		}
		if (anyLength) {
			sb.append(isNational ? "getVarNAnyLength(" : "getVarXAnyLength(");
			return;
		}
		if (!numeric) {
			sb.append(isEdited ? "getVarAlphaEdit(" : isNational ? "getVarNational(" : "getVarAlphanum(");
			return;
		}
		if (isEdited) {
			sb.append("getVarNumEdit(");
			return;
		}
		switch (usage) {
		case U_BINARY: sb.append("getVarBinary("); break;
		case U_NATIVE: sb.append("getVarNativeBinary("); break;
		case U_PACKED: sb.append("getVarPackedAcu("); break;
		case U_COMP6: sb.append("getVarPackedUnsignedAcu("); break;
		case U_COMPX: sb.append("getVarCompX("); break;
		case U_COMPN: sb.append("getVarCompN("); break;
		case U_INDEX: sb.append("getVarIndex("); break;
		case U_FLOAT: sb.append("getVarFloat("); break;
		case U_DOUBLE: sb.append("getVarDouble("); break;
		case U_HANDLE: sb.append("getVarObject("); break;
		default: sb.append("getVarDisplayAcu("); break;
		}
	}

	public void putScreenCode(StringBuffer sb) {
	}

	private void putTail(StringBuffer sb) {
		// Alphanumeric items end with the edit picture or JUSTIFIED; numeric edited ones with
		// picture, BLANK and currency; other numerics with digits, decimals and sign flags.
		if (hasSubordinates() && picture == null || !numeric) {
			if (isEdited && !numeric) {
				sb.append(", \"").append(Pcc.escapeString(expandedPicture)).append("\"");
			} else {
				sb.append(", ").append(justified);
			}
			return;
		}
		if (isEdited) {
			sb.append(", \"").append(Pcc.escapeString(expandedPicture)).append("\", ").append(blank)
					.append(", '").append(currencySign() == '\'' ? "\\'" : "" + currencySign()).append("'");
			return;
		}
		sb.append(", ").append(logicLen).append(", ").append(decimals).append(", ").append(signed)
				.append(", ").append(signSeparate).append(", ").append(signLeading);
	}

	private void putDims(StringBuffer sb) {
		Vector sz = new Vector();
		Vector nd = new Vector();
		// Walks up and inserts at 0, so the outer OCCURS comes first, e.g. a 5-byte item OCCURS 3
		// in a 15-byte group OCCURS 10 gives {15, 5} and {10, 3}.
		for (VariableDeclaration v = this; v != null; v = v.parent) {
			if (v.occursClause) {
				sz.insertElementAt(new Integer(v.phisicLen), 0);
				nd.insertElementAt(new Integer(v.occursMax), 0);
			}
		}
		if (sz.size() == 0) {
			sb.append(", null, null");
			return;
		}
		sb.append(", new int[] {");
		for (int i = 0; i < sz.size(); i++) {
			sb.append(i > 0 ? ", " : "").append(sz.elementAt(i));
		}
		sb.append("}, new int[] {");
		for (int i = 0; i < nd.size(); i++) {
			sb.append(i > 0 ? ", " : "").append(nd.elementAt(i));
		}
		sb.append("}");
	}

	/**
	 * The constant with the initial VALUE of the item, or null.
	 */
	private String getValueCode() {
		// Level 88 values are conditions, not initial contents.
		if (value == null || level == 88) {
			return "null";
		}
		Token v = value;
		String lit = tm.getCodeLiteral(v);
		// A numeric unedited item gets no VALUE from a nonnumeric literal.
		if (numeric && !isEdited && v.getToknum() == Token.NONNUMERIC) {
			return "null";
		}
		if (numeric && !isEdited) {
			return "(NumericVar)" + lit;
		}
		return lit;
	}

	public String getLineDatamap(String a, String b, String c) {
		StringBuffer sb = new StringBuffer();
		sb.append(a).append(getName()).append(b).append(offset).append(c).append(phisicLen);
		return sb.toString();
	}

	/**
	 * Appends the arguments of a method call: the variables of the subordinate items.
	 */
	public void fillArguments(StringBuffer sb, boolean first) {
		for (VariableDeclaration c = children.getFirst(); c != null; c = children.getNext()) {
			// With first true no comma goes before the first argument.
			if (!first) {
				sb.append(", ");
			}
			sb.append(c.getUnivoqueName());
			first = false;
		}
	}

	/**
	 * Appends to dynPart the Factory call that builds the item on the memory, offset and length
	 * given in sb, with its VALUE.
	 */
	public void getFactoryInvoke(StringBuffer sb, StringBuffer dynPart) {
		putVarFactory(dynPart);
		dynPart.append(sb).append(", false, ").append(getValueCode()).append(", null, null, \"")
				.append(name.getWord()).append("\", ").append(tm.getDecimalPointIsComma());
		putTail(dynPart);
		dynPart.append(")");
	}

	// ------------------------------------------------------------------
	// EFD/EFC (file dictionaries)
	// ------------------------------------------------------------------

	public void checkEfd(FileDescriptor fd, FileDescriptor fd2, VariableDeclaration vd, Object o) {
	}

	public EfdWhen getEfdWhen() { return efdWhen; }

	public EfdParser getEfdExtraInfo() { return efdExtraInfo; }

	public void getEfdFieldCode(VariableDeclaration[] vds, StringBuffer sb, String indent, String eol) {
		sb.append(indent).append("\"").append(getName()).append("\", ").append(offset).append(", ").append(phisicLen)
				.append(eol);
	}

	public void getEfcFieldCode(String fileName, VariableDeclaration[] vds, StringBuffer sb, String indent, String eol,
			String prefix, Integer cnt, int n) {
		sb.append(indent).append(prefix).append("\"").append(getName()).append("\", ").append(offset).append(", ")
				.append(phisicLen).append(eol);
	}

	public void getEfcFieldFilter(StringBuffer sb, String indent, String eol) {
	}

	public void fillVectorEfcFilters(Vector v) {
	}

	public boolean getEfdKeyCode(StringBuffer sb, String indent) {
		sb.append(indent).append(offset).append(", ").append(phisicLen);
		return true;
	}

	public boolean getEfcKeyCode(StringBuffer sb, String indent, boolean first) {
		sb.append(indent).append(offset).append(", ").append(phisicLen);
		return true;
	}
}
