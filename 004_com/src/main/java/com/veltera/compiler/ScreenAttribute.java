/*
 * Parses screen attribute clauses from the token stream into flags, literal tokens, variables and
 * expressions, and later turns those fields into chains of Java method calls for the generated
 * program. Parsing is driven by loadScreenAttribute, which calls tokenIsAttrScreen once per
 * clause. allTokenIsAttrScreen switches on the token number, consumes the clause's tokens with
 * remgetToken, and returns false at the first token that is not an attribute, so the caller can
 * resume there. check and checkPerform must run after parsing and before generation: they validate
 * expressions and resolve procedure names to paragraph numbers, which otherwise stay -1.
 * getGraphicalScreenAttributeCode, getLINEPOSAttributeCode, getLINESSIZEAttributeCode and
 * getScreenAttributeLINEPOSITION then read the same fields; GroupAttributes holds each line or
 * column entry and TitleAttribute holds up to two titles.
 */
package com.veltera.compiler;

import java.util.Vector;

/**
 * This class handles a set of screen attributes.
 *
 */
public class ScreenAttribute implements CobolToken, ErrorsNumbers, ControlsType,
		Cloneable {

	public final String rcsid = "$Id: ScreenAttribute.java,v 1.111 2009/04/08 09:12:45 jdoe Exp $";

	private Token kw; // statement cobol keyword

	Block par;

	private TokenManager tm;

	private Errors error;

	private Pcc pc;

	/**
	 * Holds at most two titles, each with its own position tokens, and writes them out as
	 * Title(...) and TitlePosition(...) calls. Both position slots start as the tokens built here,
	 * so an untouched title prints with the default position code traced in intprintTitlePosition.
	 */
	private class TitleAttribute {
		int titlenumber = 0;

		Object[] arrayTitle = new Object[2];

		Token[] titlePositionTB = new Token[2];

		Token[] titlePosition = new Token[2];

		public TitleAttribute() {
			arrayTitle[0] = null;
			arrayTitle[1] = null;
			titlePositionTB[0] = new Token(788, "TOP", 0, 0, "");
			titlePositionTB[1] = new Token(788, "TOP", 0, 0, "");
			titlePosition[0] = new Token(318, "CENTERED", 0, 0, "");
			titlePosition[1] = new Token(318, "CENTERED", 0, 0, "");
		}

		/**
		 * Temporarily replaces the outer indexX/indexY, so that printVariableName subscripts a
		 * title variable with the given indexes, and restores them afterwards. Slot 0 is printed
		 * before slot 1.
		 */
		public void printTitle(String pfx, StringBuffer result, int idxX,
				int idxY) {
			int saveX = getIndexX();
			int saveY = getIndexY();
			setIndexXY(idxX, idxY);
			// Each slot prints nothing when its title is null, so with a single title only one
			// Title call is produced.
			intprintTitle(pfx, result, 0);
			intprintTitle(pfx, result, 1);
			setIndexXY(saveX, saveY);
		}

		/**
		 * A title is either a literal Token, written through the token manager, or a VariableName,
		 * written through printVariableName; any other object type yields an empty Title() call.
		 */
		private void intprintTitle(String pfx, StringBuffer result, int idx) {
			if (arrayTitle[idx] != null) {
				result.append(new StringBuffer().append(pfx).append("Title(")
						.toString());
				if (arrayTitle[idx] instanceof Token)
					result.append(tm.getCodeLiteral((Token) arrayTitle[idx]));
				else if (arrayTitle[idx] instanceof VariableName)
					result
							.append(printVariableName((VariableName) arrayTitle[idx]));
				result.append(")");
				// The position call is left out for GUI controls and for objects built with kind
				// K_INQUIRE or K_MODIFY.
				if (!isguicontrol && kind != K_INQUIRE && kind != K_MODIFY)
					intprintTitlePosition(pfx, result, idx);
			}
		}

		/**
		 * Turns the two position tokens into one number. pos starts at 0 and becomes 3 only when
		 * the TB token is 307 (the default token 788 adds nothing). Then 548 adds 1, 318 adds 2,
		 * 688 adds 3, and a null position adds 2. With the defaults (788 and 318) the result is
		 * TitlePosition(2); with 307 and 688 it is TitlePosition(6).
		 */
		private void intprintTitlePosition(String pfx, StringBuffer result,
				int idx) {
			int pos = 0;
			result.append(new StringBuffer().append(pfx)
					.append("TitlePosition(").toString());
			if (titlePositionTB[idx] != null
					&& titlePositionTB[idx].getToknum() != 788) {
				if (titlePositionTB[idx].getToknum() == 307)
					pos = 3;
			}
			if (titlePosition[idx] != null) {
				if (titlePosition[idx].getToknum() == 548)
					pos++;
				else if (titlePosition[idx].getToknum() == 318)
					pos += 2;
				else if (titlePosition[idx].getToknum() == 688)
					pos += 3;
			} else
				pos += 2;
			result.append(new StringBuffer().append(pos).append(")").toString());
		}

		/**
		 * Writes into the slot numbered by the titles stored so far. A position set before any
		 * title goes to slot 0, but one set after the first title goes to slot 1. Once two titles
		 * are stored, titlenumber is 2 and the position is dropped.
		 */
		public void setTitlePosition(Token t) {
			if (titlenumber <= 1) {
				titlePosition[titlenumber] = t;
			}
		}

		public void setTitlePositionTB(Token t) {
			if (titlenumber <= 1) {
				titlePositionTB[titlenumber] = t;
			}
		}

		/**
		 * Fills the first empty slot. A third title is not stored, yet titlenumber still grows, so
		 * any later position calls are ignored.
		 */
		public void setTitle(Object o) {
			if (arrayTitle[0] == null)
				arrayTitle[0] = o;
			else if (arrayTitle[1] == null)
				arrayTitle[1] = o;
			titlenumber++;
		}

		public boolean haveTitle() {
			return arrayTitle[0] != null;
		}

		/**
		 * The instanceof test is false for null, so the explicit null check does not change the
		 * result. getHeaderType uses this to treat a literal first title as a label.
		 */
		public boolean isTokenTitle(int idx) {
			boolean result = arrayTitle[idx] != null
					&& arrayTitle[idx] instanceof Token;
			return result;
		}
	}

	/**
	 * One LINE or COLUMN entry. name is the suffix of the generated call ("Line", "CLine",
	 * "Column", "CColumn"). signAttr marks a relative move. The value is held in exactly one of
	 * attr (literal), vAttr (variable) or exprAttr (expression); the parser fills only one of
	 * them.
	 */
	public class GroupAttributes {
		String name;

		Token signAttr; // PLUS, MINUS

		Token attr;

		VariableName vAttr;

		Expression exprAttr;

		public GroupAttributes(String n, Token s, Token a, VariableName v,
				Expression e) {
			name = n;
			signAttr = s;
			attr = a;
			vAttr = v;
			exprAttr = e;
		}

		public GroupAttributes(String n) {
			name = n;
			signAttr = (Token) null;
			attr = (Token) null;
			vAttr = (VariableName) null;
			exprAttr = (Expression) null;
		}

		public Token getSignAttr() {
			return signAttr;
		}

		public void setSignAttr(Token s) {
			signAttr = s;
		}

		public Token getAttr() {
			return attr;
		}

		public void setAttr(Token s) {
			attr = s;
		}

		public VariableName getVAttr() {
			return vAttr;
		}

		public void setVAttr(VariableName v) {
			vAttr = v;
		}

		public Expression getExprAttr() {
			return exprAttr;
		}

		public void setExprAttr(Expression v) {
			exprAttr = v;
		}

		/**
		 * Builds a single call from the sign and the value. A sign of 43 or 626 gives
		 * ".add<name>(", any other sign ".sub<name>(", and no sign gives prefix+"At"+name+"(". For
		 * example, prefix ".set", name "Line" and a literal give ".setAtLine(<literal>)". When all
		 * three value fields are null the result is empty.
		 */
		public String getCode(String prefix) {
			StringBuffer result = new StringBuffer();
			String funcname = "";

			if (signAttr != null) {
				if (signAttr.getToknum() == 43
						|| signAttr.getToknum() == 626)
					funcname = new StringBuffer().append(".add").append(name)
							.append("(").toString();
				else
					funcname = new StringBuffer().append(".sub").append(name)
							.append("(").toString();
			} else
				funcname = new StringBuffer().append(prefix).append("At")
						.append(name).append("(").toString();

			// The literal is written as a float literal that respects the program's
			// decimal-point-is-comma setting. The variable goes through printVariableName, so it
			// picks up any index subscripts. The expression is converted with .floatValue().
			if (attr != null) {
				result.append(new StringBuffer().append(funcname).append(
						attr.getCodeFltLiteral(tm.getDecimalPointIsComma()))
						.append(")").toString());
			} else if (vAttr != null) {
				result.append(new StringBuffer().append(funcname).append(
						printVariableName(vAttr)).append(")").toString());
			} else if (exprAttr != null) {
				result.append(new StringBuffer().append(funcname).append(
						exprAttr.getCode()).append(".floatValue())")
						.toString());
			}

			return result.toString();
		}
	}

	/**
	 * Token number accepted as an optional connector before many clause values. Its default is
	 * 537; the 7-argument constructor can change it, and getClone resets it to 537.
	 */
	private int toknumValueIS_IN = 537;

	VariableName uponVar;

	private Token attrAT;

	private boolean atInCell;

	private boolean atInPixel;

	private Vector vectLINE; // Vector of GroupAttributes

	private Vector vectCLINE; // Vector of GroupAttributes

	private Vector vectCOLUMN; // Vector of GroupAttributes

	private Vector vectCCOLUMN; // Vector of GroupAttributes

	private GroupAttributes saveLINE;

	private GroupAttributes saveCOLUMN;

	private Token attrID;

	private Token attrHELPID;

	private boolean attrFORE_RGB;

	private boolean attrBACK_RGB;

	private Token attrKEY;

	private boolean attrNOECHO;

	private boolean attrAUTO;

	private boolean attrBEEP;

	private boolean attrBELL;

	private boolean attrREVERSE;

	private boolean attrPROMPT;

	private Token attrPROMPT_CH;

	private Token attrDEFAULT;

	/**
	 * True by default. Enabled(true) is emitted only when thereisTokenEnabled records an explicit
	 * true value; a false value emits Enabled(false).
	 */
	private boolean attrENABLED = true;

	private boolean thereisTokenEnabled;

	private boolean attrVISIBLE = true;

	private boolean thereisTokenVisible;

	private boolean attrERASE_SCREEN;

	private boolean attrERASE_EOL;

	private boolean attrERASE_EOS;

	private boolean attrCONVERT;

	private boolean attrUPDATE;

	private boolean attrNOADVANCING;

	private boolean attrUNDERLINE;

	private boolean attrBLINK;

	private boolean attrSAME;

	private boolean attrHIGHLIGHT;

	private boolean attrLOWLIGHT;

	private boolean attrSTANDARD;

	private boolean attrBACKHIGHT;

	private boolean attrBACKLOW;

	private boolean attrBACKSTD;

	private boolean attrSCROLLUP;

	private boolean attrSCROLLDOWN;

	private boolean withNoScroll; // WITH-NO-SCROLL clause
	
	private boolean attrJUSTLEFT;

	private boolean attrJUSTRIGHT;

	private boolean attrJUSTCENTERED;

	private boolean attrUPPER;

	private boolean attrLOWER;

	private boolean attrREQUIRED;

	private boolean attrFULL;

	private boolean attrZEROFILL;

	boolean attrLAST;

	boolean attrANY;

	boolean attrALL;

	private Token attrBEFORE = null;

	private Token attrCONTROL = null; // literal

	private Token attrCURSOR = null; // literal

	private Token attrSCROLL = null; // literal

	private Token attrPROTECTED_SIZE = null;

	private Token attrUSING_MULTIPLE = null;

	private Token attrFROM_MULTIPLE = null;

	private Token attrTO_MULTIPLE = null;

	/**
	 * Name tokens of the first and optional second (range-end) procedure for each procedure
	 * clause. checkPerform resolves them to paragraph numbers.
	 */
	Token attrAFTER_p1;

	Token attrBEFORE_p1;

	Token attrEVENT_p1;

	Token attrEXCEPTION_p1;

	private Token attrAFTER_p2;

	private Token attrBEFORE_p2;

	private Token attrEVENT_p2;

	private Token attrEXCEPTION_p2;

	/**
	 * Resolved paragraph numbers. They stay -1 until checkPerform runs and also when no procedure
	 * was given; they are written straight into the AfterProc/BeforeProc/EventProc/ExceptionProc
	 * calls.
	 */
	private int attrAFTER_p1Num = -1;

	private int attrBEFORE_p1Num = -1;

	private int attrEVENT_p1Num = -1;

	private int attrEXCEPTION_p1Num = -1;

	private int attrAFTER_p2Num = -1;

	private int attrBEFORE_p2Num = -1;

	private int attrEVENT_p2Num = -1;

	private int attrEXCEPTION_p2Num = -1;

	/**
	 * Set when a procedure clause names 589 or a zero literal instead of a procedure; this
	 * produces a "...Proc(null, -1, -1)" call.
	 */
	private boolean eventProcedureNull = false;

	private boolean exceptionProcedureNull = false;

	private boolean afterProcedureNull = false;

	private boolean beforeProcedureNull = false;

	/**
	 * Unit flags for positions and sizes. They are set by the 624/625 (pixel) and 316/317 (cell)
	 * tokens after a value. When both are set, the pixel choice wins wherever the generators test
	 * them in if/else order.
	 */
	private boolean lineInPixel = false;

	private boolean clineInPixel = false;

	private boolean columnInPixel = false;

	private boolean ccolumnInPixel = false;

	private boolean lineInCell = false;

	private boolean clineInCell = false;

	private boolean columnInCell = false;

	private boolean ccolumnInCell = false;

	private boolean linesInPixel = false;

	private boolean clinesInPixel = false;

	private boolean sizeInPixel = false;

	private boolean csizeInPixel = false;

	private boolean linesInCell = false;

	private boolean clinesInCell = false;

	private boolean sizeInCell = false;

	private boolean csizeInCell = false;

	private VariableName vAt; // Variable name for AT clause

	VariableName vUsing;

	private Token using;

	VariableName vFrom;

	private Token from;

	private VariableName vTo;

	VariableName vHandle;

	private VariableName vObject; // Variable name for OBJECT clause

	private Expression exprColor;

	private Expression exprBackgroundColor;

	private Expression exprForegroundColor;

	private Expression exprStyle;

	Expression exprLines;

	private Expression exprClines;

	Expression exprSize;

	private Expression exprCsize;

	private VariableName vId;

	private VariableName vHelpId;

	VariableName vSize;

	private VariableName vCsize;

	private VariableName vStyle;

	VariableName vLines;

	private VariableName vClines;

	private VariableName vKey;

	private VariableName vMenu;

	private VariableName vFont;

	private VariableName vColor;

	private VariableName vEnabled;

	private VariableName vVisible;

	private VariableName vProtectedSize;

	private VariableName vForeground;

	private VariableName vBackground;

	private VariableName vScroll;

	private VariableName vDefault;

	private VariableName vCursor;

	private VariableName vControl;

	private VariableName vControlKey;

	private VariableName vBefore;

	VariableName vThread;

	private boolean popupMenuNull;

	/**
	 * Set when an attribute clause was accepted, or when the accept-default options preset one of
	 * UPDATE, AUTO or HIGHLIGHT; it is read through getOne.
	 */
	private boolean one;

	private VariableName lengthPropVar;

	private Token lengthPropToken;

	private Token hintToken;

	private VariableName hintVar;

	/**
	 * Table subscripts applied to variables by printVariableName. Only values above 0 are used, so
	 * the default -1 means no subscript.
	 */
	private int indexX = -1;

	private int indexY = -1;

	/**
	 * Count of OCCURS levels the object sits under; checkDimension uses them to decide how many
	 * subscripts a referenced variable may omit.
	 */
	boolean occurslevel1;

	boolean occurslevel2;

	public static final short K_SCREEN = 1;

	public static final short K_ACCEPT = 2;

	public static final short K_DISPLAY = 3;

	public static final short K_MODIFY = 4;

	public static final short K_INQUIRE = 5;

	public static final short K_DESTROY = 6;

	/**
	 * One of the K_ constants. It decides UPDATE handling, K_SCREEN value wrapping in
	 * printVariableName, and which clauses are allowed for K_MODIFY and K_INQUIRE.
	 */
	private int kind;

	private TitleAttribute title;

	/**
	 * When true, TitleAttribute leaves out the TitlePosition call.
	 */
	private boolean isguicontrol;

	/**
	 * Object.clone is a shallow copy, so the position vectors would otherwise be shared with the
	 * source. They are replaced with empty ones, together with the context objects, the erase
	 * flags and the title. All other attribute fields (colors, sizes, flags, variables) are
	 * carried over from the source.
	 */
	public ScreenAttribute getClone(Pcc p, TokenManager t, Errors err) {
		ScreenAttribute result = null;
		try {
			result = (ScreenAttribute) this.clone();
		} catch (CloneNotSupportedException e) {
		}
		result.pc = p;
		result.kw = (Token) null;
		result.error = err;
		// Resets the connector to the default, whatever value the source object had.
		result.toknumValueIS_IN = 537;
		result.vectLINE = new Vector();
		result.vectCLINE = new Vector();
		result.vectCOLUMN = new Vector();
		result.vectCCOLUMN = new Vector();
		result.tm = t;
		result.attrERASE_SCREEN = false;
		result.attrERASE_EOL = false;
		result.attrERASE_EOS = false;
		result.title = new TitleAttribute();
		return result;
	}

	/**
	 * Constructor
	 */
	public ScreenAttribute(Token k, Block pa, Pcc p, TokenManager t,
			Errors err, int tv, short knd) throws GeneralErrorException,
			EndOfProgramException {
		kw = k;
		par = pa;
		pc = p;
		error = err;
		toknumValueIS_IN = tv;
		vectLINE = new Vector();
		vectCLINE = new Vector();
		vectCOLUMN = new Vector();
		vectCCOLUMN = new Vector();
		tm = t;
		kind = knd;
		// For ACCEPT the command-line options -vu, -va and -vh preset UPDATE, AUTO and HIGHLIGHT.
		// An option counts as present when getOption returns non-null. one records whether any of
		// them was set.
		if (knd == K_ACCEPT) {
			attrUPDATE = t.getOptionList().getOption("-vu") != null;
			attrAUTO = t.getOptionList().getOption("-va") != null;
			attrHIGHLIGHT = t.getOptionList().getOption("-vh") != null;
			one = attrUPDATE || attrAUTO || attrHIGHLIGHT;
		}
		title = new TitleAttribute();
	}

	/**
	 * Constructor
	 */
	public ScreenAttribute(Token k, Block pa, Pcc p, TokenManager t,
			Errors err, short knd) throws GeneralErrorException,
			EndOfProgramException {
		this(k, pa, p, t, err, 537, knd);
	}

	/**
	 * Constructor
	 */
	public ScreenAttribute(Pcc p, TokenManager t, Errors err, short knd)
			throws GeneralErrorException, EndOfProgramException {
		this((Token) null, // Token k
				(Block) null, // Block pa
				p, t, err, knd);
	}

	/**
	 * Constructor
	 */
	public ScreenAttribute(Pcc p, TokenManager t, Errors err, int tv,
			boolean occl1, boolean occl2, short knd)
			throws GeneralErrorException, EndOfProgramException {
		// The delegated constructor already sets the connector to 537 and creates a title; both
		// are overwritten here, so tv wins.
		this(p, t, err, knd);
		toknumValueIS_IN = tv;
		occurslevel1 = occl1;
		occurslevel2 = occl2;
		title = new TitleAttribute();
	}

	public VariableName getObjectRef() {
		return vObject;
	}

	public int getIndexX() {
		return indexX;
	}

	public int getIndexY() {
		return indexY;
	}

	public void setIndexXY(int x, int y) {
		indexX = x;
		indexY = y;
	}

	/**
	 * Repeats tokenIsAttrScreen until it returns false or the stream runs out. Each successful
	 * clause leaves tk on the next unconsumed token, and the ungetToken pushes it back so the next
	 * getToken reads it again. After the stopping call it is also pushed back, so the caller sees
	 * the first token that is not an attribute.
	 */
	public void loadScreenAttribute(TokenManager t, Token kw, int gct)
			throws GeneralErrorException, EndOfProgramException {
		boolean go = true;
		Token tk;

		tm = t;
		while (go && (tk = tm.getToken()) != null) {
			// the last token read may not belong to
			// the object being built...
			go = tokenIsAttrScreen(tk, tm, kw, gct);
			tm.ungetToken();
		}
	}

	public boolean getOne() {
		return one;
	}

	/**
	 * Returns the variable's generated code, adding subscripts for indexX/indexY. For kind
	 * K_SCREEN the code is then wrapped either in a lazily evaluated ECV or in a plain (CobValue)
	 * cast. A null argument gives an empty string.
	 */
	public String printVariableName(VariableName obj) {
		StringBuffer result = new StringBuffer();
		if (obj != null) {
			// An inline invoke is embedded inside an expression here, so its end-of-line printing
			// is switched off before its code is taken.
			if (obj.getVarDecl() instanceof InlineInvoke)
				((InlineInvoke) obj.getVarDecl()).getInvoke().setPrintEOL(
						false);
			result.append(obj.getCode());
			// Subscripts are added only when the declaration has dimensions. Example: indexX 3,
			// indexY 2 and a 2-dimensional declaration give ".at (new int[] {3, 2})"; with a
			// 1-dimensional declaration the Y index is left out and the result is ".at (new int[]
			// {3})".
			if (indexX > 0) {
				VariableDeclaration vd = obj.getVarDecl();
				int dimvd = vd.getDimension();
				if (dimvd > 0) {
					result.append(new StringBuffer().append(".at (new int[] {")
							.append(indexX).toString());
					if (indexY > 0 && dimvd >= 2)
						result
								.append(new StringBuffer().append(", ").append(
										indexY).toString());
					result.append("})");
				}
			}
			// The anonymous ECV re-evaluates the reference each time it is used. It is chosen for
			// indexed, dimensioned or sub-valued linkage items, and for variable indexes,
			// functions and methods. Every other variable is cast directly.
			if (kind == K_SCREEN) {
				if (((indexX > 0 || obj.getDimension() > 0 || obj
						.hasSubValue()) && obj.isDeclaredInLinkage())
						|| obj.hasVariableIndex()
						|| obj.isFunction() || obj.isMethod()) {
					result.insert(0,
							"new ECV() { public ICobolVar ieval() { return ");
					result.append("; } }");
				} else {
					result.insert(0, "(CobValue)");
				}
			}

		}
		return result.toString();
	}

	/**
	 * Checks that a referenced variable carries the subscripts it needs. Screen-section
	 * declarations and the RECORD-POSITION name are skipped.
	 */
	public void checkDimension(VariableName vn)
			throws GeneralErrorException, EndOfProgramException {
		VariableDeclaration vd = vn.getVarDecl();

		if (vd instanceof VariableDeclarationScreen)
			return;

		if (vd.getName().equals("RECORD-POSITION"))
			return;

		int dim = 0;
		try {
			if (occurslevel1)
				dim++;
			if (occurslevel2)
				dim++;
			// Outside any OCCURS level, the reference's own subscript count is checked. Under
			// OCCURS, the enclosing levels count as subscripts. Example: only occurslevel1 set
			// gives dim 1, and a 2-dimensional declaration is then checked with 1. A declaration
			// with fewer dimensions than dim is not checked at all.
			if (dim == 0) {
				if (!vd.checkDimension(vn.getDimension())) {
					throw new GeneralErrorException(
							E_SUBSCRIPT_REQUIRED, S_S_ERROR, vn.getNameToken(),
							vn.getNameToken().getWord(), error);
				}
			} else {
				if (vd.getDimension() >= dim) {
					if (!vd
							.checkDimension(dim)) {
						throw new GeneralErrorException(
								E_SUBSCRIPT_REQUIRED, S_S_ERROR, vn
										.getNameToken(), vn.getNameToken()
										.getWord(), error);
					}
				}
			}
		} catch (GeneralErrorException gee) {
		}
	}

	private VariableName localVariableNameGet() throws GeneralErrorException,
			EndOfProgramException {
		return localVariableNameGet(false, true);
	}

	/**
	 * The caller has already read the variable token, so it is pushed back first and
	 * VariableName.get starts at the name. istable skips the dimension check, which lets a whole
	 * table be named for the multiple forms of FROM, TO and USING. checkname is passed through;
	 * the 808 clause turns it off.
	 */
	private VariableName localVariableNameGet(boolean istable, boolean checkname)
			throws GeneralErrorException, EndOfProgramException {
		tm.ungetToken();

		VariableName result = VariableName.get(tm, error,
				null, // Block b
				pc, false, true, checkname);

		if (result != null && !istable)
			checkDimension(result);

		return result;
	}

	/**
	 * Consumed tokens are deleted from the token manager rather than skipped over, and the next
	 * token is returned in their place.
	 */
	private Token remgetToken(Token tk) throws GeneralErrorException,
			EndOfProgramException {
		tm.removeToken(tk);
		tk = tm.getToken();
		return tk;
	}

	/**
	 * This method load a list of non-mandatory clause attributes and checks for
	 * errors.
	 */
	public boolean tokenIsAttrScreen(Token tk, TokenManager t, Token keyw,
			int gct) throws GeneralErrorException, EndOfProgramException {
		return allTokenIsAttrScreen(tk, t, keyw, gct, true);
	}

	/**
	 * Parses the screen attribute clause starting at tk; returns false when
	 * tk does not start a screen attribute.
	 */
	public boolean allTokenIsAttrScreen(Token tk, TokenManager t, Token keyw,
			int gct, boolean alltoken) throws GeneralErrorException,
			EndOfProgramException {
		// result becomes false when parsing stops at a token outside this grammar.
		// tokenisscreenattr becomes false for connector-like clauses (260, the 572 form of 264,
		// 538/539, 585, WITH), and it then stays false for the rest of the call. isdefault marks a
		// stop that must skip the final MODIFY/INQUIRE whitelist check. gct 100 marks a window,
		// where many clauses are rejected.
		boolean result = true;
		boolean seqtoken = false;
		boolean lastTokenIsNO = false;
		boolean loop = true;
		boolean tokenisscreenattr = true;
		boolean isdefault = false;
		boolean isWindow = gct == 100;
		Token switchtoken = null;

		tm = t;
		// loop is cleared on every pass. Only the 585 prefix and the 612/WITH connectors set it
		// again, so one call handles one clause plus any leading connectors.
		while (loop) {
			if (loop)
				loop = false; // for exit from the loop

			// Remembers the token that selected the clause; the MODIFY/INQUIRE whitelist check at
			// the end is made against it.
			switchtoken = tk;
			// set by the AFTER/BEFORE/EVENT/EXCEPTION procedure clauses
			boolean procedureClause = false;
			Object varOrExpr;
			switch (tk.getToknum()) {
			// Consumed without a value. It sets noadvancing only when it follows the 585 prefix.
			case 260: {
				if (lastTokenIsNO)
					attrNOADVANCING = true;
				tk = remgetToken(tk);
				tokenisscreenattr = false;
				break;
			}

			case 261:
			case 298:
			case 466: {
				// Procedure clauses are rejected in windows and when the statement keyword is 578.
				// Otherwise the shared procedureClause block after the switch parses the procedure
				// names.
				if (isWindow
						|| (keyw != null && keyw.getToknum() == 578))
					throw new GeneralErrorException(E_UNEXPECTED_TOKEN, S_S_ERROR, tk, tk.getWord(),
							error);
				procedureClause = true;
				break;
			}

			// Accepts 264 572, optionally followed by 491 and then either 545 (attrLAST), 275
			// (attrANY), or an optional 778 and a thread variable. After 545 or 275 a 778 token is
			// required, otherwise UnexpectedTokenException is thrown.
			case 264: {
				tk = remgetToken(tk);
				if (tk.getToknum() == 572) {
					tokenisscreenattr = false;
					tk = remgetToken(tk);
					if (tk.getToknum() == 491) {
						tk = remgetToken(tk);
						if (tk.getToknum() == 545) {
							tk = remgetToken(tk);
							attrLAST = true;
						} else if (tk.getToknum() == 275) {
							tk = remgetToken(tk);
							attrANY = true;
						}
						if (!attrLAST && !attrANY) {
							if (tk.getToknum() == 778)
								tk = remgetToken(tk);
							if (tk.getToknum() != Token.VARIABLE)
								throw new UnexpectedTokenException(tk, error);
							vThread = localVariableNameGet();
							tk = remgetToken(tk);
							break;
						}
						if (tk.getToknum() != 778)
							throw new UnexpectedTokenException(tk, error);
						tk = remgetToken(tk);
					}
				}
				break;
			}

			// Either a variable or an integer literal gives the position. Without either, only the
			// optional unit tokens are taken, and both remain null.
			case 283: {
				tk = remgetToken(tk);
				if (tk.getToknum() == Token.VARIABLE) {
					vAt = localVariableNameGet();
					tk = remgetToken(tk);
				} else if (tk.getToknum() == Token.INTEGER) {
					attrAT = tk;
					tk = remgetToken(tk);
				}
				if (tk.getToknum() == 624 || tk.getToknum() == 625) {
					tk = remgetToken(tk);
					atInPixel = true;
				}
				// Pixel and cell units are tested one after the other, so both flags can be set by
				// one clause.
				if (tk.getToknum() == 316 || tk.getToknum() == 317) {
					tk = remgetToken(tk);
					atInCell = true;
				}
				break;
			}

			case 285:
			case 288:
			case 290: {
				if (isWindow)
					throw new GeneralErrorException(E_UNEXPECTED_TOKEN, S_S_ERROR, tk, tk.getWord(),
							error);
				attrAUTO = true;
				tk = remgetToken(tk);
				break;
			}

			case 291:
			case 292: {
				exprBackgroundColor = null;
				vBackground = null;
				tk = remgetToken(tk);
				// The word is compared, case-insensitively, with "RGB". The token after it is
				// peeked and rejected when it is a variable, because an RGB value must be numeric.
				// It is then pushed back, and the flag switches the generated call to
				// ColorBackRGB.
				if (tk.getWord().equalsIgnoreCase("RGB")) {
					Token tmp;
					if ((tmp = tm.getToken()).getToknum() == Token.VARIABLE)
						throw new GeneralErrorException(E_NUM_VALUE_EXPECTED, S_S_ERROR, tmp,
								tmp.getWord(), error);
					tm.ungetToken();
					attrBACK_RGB = true;
					tk = remgetToken(tk);
				}
				if (tk.getToknum() == toknumValueIS_IN
						|| tk.getToknum() == 61)
					tk = remgetToken(tk);
				// getVarOrExpr throws when no value follows. It leaves the stream just before the
				// next token, so that token has to be read with getToken.
				varOrExpr = getVarOrExpr(tk);
				if (varOrExpr instanceof Expression)
					exprBackgroundColor = (Expression) varOrExpr;
				else
					vBackground = (VariableName) varOrExpr;
				tk = tm.getToken();
				break;
			}

			case 293: {
				attrBACKLOW = true;
				tk = remgetToken(tk);
				break;
			}

			case 294: {
				attrBACKHIGHT = true;
				tk = remgetToken(tk);
				break;
			}

			case 295: {
				attrBACKSTD = true;
				tk = remgetToken(tk);
				break;
			}

			case 297: {
				if (!lastTokenIsNO)
					attrBEEP = true;
				tk = remgetToken(tk);
				break;
			}

			case 299: {
				if (!lastTokenIsNO)
					attrBELL = true;
				tk = remgetToken(tk);
				break;
			}

			case 302:
			case 458: {
				Token tksave = tk;
				// Two peeks decide whether this token starts the attribute at all. If 823 follows
				// and there is no statement keyword, or a figurative zero follows, the token is
				// left in place and false is returned, so the caller handles it as the blank
				// screen clause.
				if ((tk = tm.getToken()).getToknum() == 823
						&& keyw == null) {
					tm.ungetToken();
					// Blank Screen clause
					loop = false;
					result = false;
					break;
				}

				tm.ungetToken();
				if ((tk = tm.getToken()).isFigurativeZero()) {
					tm.ungetToken();
					// Blank Screen clause
					loop = false;
					result = false;
					break;
				}

				tm.ungetToken();
				tk = tksave;
				tk = remgetToken(tk);
				// The 418 form needs 418 (optionally preceded by TO), an optional 598, and then
				// 555 for end-of-line or 693 for end-of-screen; any other token is an error.
				if (tk.getToknum() == Token.TO
						|| tk.getToknum() == 418) {
					if (tk.getToknum() == Token.TO)
						tk = remgetToken(tk);
					if (tk.getToknum() != 418)
						throw new GeneralErrorException(E_UNEXPECTED_TOKEN, S_S_ERROR, tk,
								tk.getWord(), error);
					tk = remgetToken(tk);
					if (tk.getToknum() == 598)
						tk = remgetToken(tk);
					if (tk.getToknum() == 555) {
						tk = remgetToken(tk);
						attrERASE_EOL = true;
					} else if (tk.getToknum() == 693) {
						tk = remgetToken(tk);
						attrERASE_EOS = true;
					} else {
						throw new GeneralErrorException(E_UNEXPECTED_TOKEN, S_S_ERROR, tk,
								tk.getWord(), error);
					}
				} else if (tk.getToknum() == 453) {
					attrERASE_EOL = true;
					tk = remgetToken(tk);
				} else if (tk.getToknum() == 555) {
					if ((tk = tm.getToken()).getToknum() != Token.INTEGER
							&& tk.getToknum() != Token.DECIMAL
							&& tk.getToknum() != Token.VARIABLE) {
						tm.ungetToken();
						tm.ungetToken();
						tk = tm.getToken();
						attrERASE_EOL = true;
						tk = remgetToken(tk);
					} else {
						// the line token starts a position clause
						tm.ungetToken();
						tm.ungetToken();
						tk = tm.getToken();
						attrERASE_SCREEN = true;
					}
				} else if (tk.getToknum() == 455) {
					attrERASE_EOS = true;
					tk = remgetToken(tk);
				} else if (tk.getToknum() == 693) {
					attrERASE_SCREEN = true;
					tk = remgetToken(tk);
				} else {
					// Any other token is left for the next call and the default full erase is
					// recorded.
					attrERASE_SCREEN = true;
				}
				break;
			}

			case 303:
			case 304: {
				attrBLINK = true;
				tk = remgetToken(tk);
				break;
			}

			case 306:
			case 506:
			case 507: {
				attrHIGHLIGHT = true;
				tk = remgetToken(tk);
				break;
			}

			case 315:
			case 333:
			case 337:
			case 629:
			case 630: {
				Token tkcase = tk;
				GroupAttributes ga;
				// 315 builds "CColumn" entries; 333, 337, 629 and 630 all build "Column" entries.
				if (tkcase.getToknum() == 315)
					ga = new GroupAttributes("CColumn");
				else
					ga = new GroupAttributes("Column");
				tk = remgetToken(tk);
				if (tk.getToknum() == 591) {
					tk = remgetToken(tk);
				}

				if (tk.getToknum() == toknumValueIS_IN) {
					tk = remgetToken(tk);
				}

				// Tokens 43, 45 and 626 make the entry relative. 45 later generates a .sub call
				// and the other two an .add call. When GUI_WD2_UNSUPPORTED_LOG is on, a warning is
				// logged.
				if (tk.getToknum() == 626
						|| tk.getToknum() == 43
						|| tk.getToknum() == 45) {
					ga.setSignAttr(tk);
					if (Pcc.GUI_WD2_UNSUPPORTED_LOG) {
						error.print(E_UNSUPPORTED_FROM_WD2, S_WARNING, tkcase, tk.getWord()
								+ tkcase.getWord().toUpperCase()
								+ " attribute");
					}
					tk = remgetToken(tk);
				}
				// With throwExc false, a missing value (or a control style or property name when
				// gct names a control) returns null instead of throwing.
				varOrExpr = getVarOrExpr(tk, gct, false);
				if (varOrExpr != null) {
					if (varOrExpr instanceof Expression)
						ga.setExprAttr((Expression) varOrExpr);
					else
						ga.setVAttr((VariableName) varOrExpr);
				} else {
					// no value: move one column forward
					ga.setAttr(new Token(Token.INTEGER, "1", 0, 0, ""));
					ga.setSignAttr(new Token(626, "PLUS", 0, 0, ""));
					// getVarOrExpr did not consume the current token on this path. Pushing it back
					// lets the getToken below read it again as the next clause.
					tm.ungetToken();
				}
				tk = tm.getToken();
				// Unit tokens are not taken after the value when the statement keyword is 404.
				if (keyw == null || keyw.getToknum() != 404) {
					if (tk.getToknum() == 624 || tk.getToknum() == 625) {
						tk = remgetToken(tk);
						if (tkcase.getToknum() == 315) {
							ccolumnInPixel = true;
						} else {
							columnInPixel = true;
						}
					}
					if (tk.getToknum() == 316 || tk.getToknum() == 317) {
						tk = remgetToken(tk);
						if (tkcase.getToknum() == 315) {
							ccolumnInCell = true;
						} else {
							columnInCell = true;
						}
					}
				}

				// A signed entry, including the default +1, is appended to the existing entries;
				// an absolute one replaces them.
				if (ga.getSignAttr() == null) {
					if (tkcase.getToknum() == 315)
						vectCCOLUMN.removeAllElements();
					else
						vectCOLUMN.removeAllElements();
				}

				if (tkcase.getToknum() == 315)
					vectCCOLUMN.add(ga);
				else
					vectCOLUMN.add(ga);
				break;
			}

			case 318:
			case 548:
			case 688: {
				if (isWindow)
					throw new GeneralErrorException(E_UNEXPECTED_TOKEN, S_S_ERROR, tk, tk.getWord(),
							error);
				// The final else is reached by none of the three case labels, so each of them sets
				// one justify flag.
				if (tk.getToknum() == 548) {
					attrJUSTLEFT = true;
				} else if (tk.getToknum() == 688) {
					attrJUSTRIGHT = true;
				} else if (tk.getToknum() == 318) {
					attrJUSTCENTERED = true;
				} else {
					throw new UnexpectedTokenException(tk, error);
				}
				tk = remgetToken(tk);
				break;
			}

			case 329:
			case 555: {
				Token tkcase = tk;
				GroupAttributes ga;
				// Only 555 builds "Line" entries; 329 builds "CLine" entries. Sign, default and
				// unit handling match the column clause.
				if (tkcase.getToknum() == 555)
					ga = new GroupAttributes("Line");
				else
					ga = new GroupAttributes("CLine");
				tk = remgetToken(tk);
				if (tk.getToknum() == 591) {
					tk = remgetToken(tk);
				}

				if (tk.getToknum() == toknumValueIS_IN) {
					tk = remgetToken(tk);
				}

				if (tk.getToknum() == 626
						|| tk.getToknum() == 43
						|| tk.getToknum() == 45) {
					ga.setSignAttr(tk);
					if (Pcc.GUI_WD2_UNSUPPORTED_LOG) {
						error.print(E_UNSUPPORTED_FROM_WD2, S_WARNING, tkcase, tk.getWord()
								+ tkcase.getWord().toUpperCase()
								+ " attribute");
					}
					tk = tm.getToken();
				}
				varOrExpr = getVarOrExpr(tk, gct, false);
				if (varOrExpr != null) {
					if (varOrExpr instanceof Expression)
						ga.setExprAttr((Expression) varOrExpr);
					else
						ga.setVAttr((VariableName) varOrExpr);
				} else {
					// no value: move one line forward
					ga.setAttr(new Token(Token.INTEGER, "1", 0, 0, ""));
					ga.setSignAttr(new Token(626, "PLUS", 0, 0, ""));
					tm.ungetToken();
				}
				tk = tm.getToken();
				if (keyw == null || keyw.getToknum() != 404) {
					if (tk.getToknum() == 624 || tk.getToknum() == 625) {
						tk = remgetToken(tk);
						if (tkcase.getToknum() == 555) {
							lineInPixel = true;
						} else {
							clineInPixel = true;
						}
					}
					if (tk.getToknum() == 316 || tk.getToknum() == 317) {
						tk = remgetToken(tk);
						if (tkcase.getToknum() == 555) {
							lineInCell = true;
						} else {
							clineInCell = true;
						}
					}
				}

				if (ga.getSignAttr() == null) {
					if (tkcase.getToknum() == 555)
						vectLINE.removeAllElements();
					else
						vectCLINE.removeAllElements();
				}

				if (tkcase.getToknum() == 555)
					vectLINE.add(ga);
				else
					vectCLINE.add(ga);
				break;
			}

			case 330:
			case 556: {
				Token tkcase = tk;
				tk = remgetToken(tk);
				if (tk.getToknum() == toknumValueIS_IN
						|| tk.getToknum() == 61)
					tk = remgetToken(tk);
				// A pixel unit is accepted here before the value as well as after it, so both
				// forms set the same flag.
				if (tk.getToknum() == 624 || tk.getToknum() == 625) {
					tk = remgetToken(tk);
					if (tkcase.getToknum() == 556) {
						linesInPixel = true;
					} else {
						clinesInPixel = true;
					}
				}
				varOrExpr = getVarOrExpr(tk);
				// Assigning the value clears the other form first, so a later clause replaces an
				// earlier one instead of leaving both a variable and an expression.
				if (tkcase.getToknum() == 556) {
					exprLines = null;
					vLines = null;
					if (varOrExpr instanceof Expression)
						exprLines = (Expression) varOrExpr;
					else
						vLines = (VariableName) varOrExpr;
				} else {
					exprClines = null;
					vClines = null;
					if (varOrExpr instanceof Expression)
						exprClines = (Expression) varOrExpr;
					else
						vClines = (VariableName) varOrExpr;
				}

				tk = tm.getToken();
				if (keyw == null || keyw.getToknum() != 404) {
					if (tk.getToknum() == 624 || tk.getToknum() == 625) {
						tk = remgetToken(tk);
						if (tkcase.getToknum() == 556) {
							linesInPixel = true;
						} else {
							clinesInPixel = true;
						}
					}
					if (tk.getToknum() == 316 || tk.getToknum() == 317) {
						tk = remgetToken(tk);
						if (tkcase.getToknum() == 556) {
							linesInCell = true;
						} else {
							clinesInCell = true;
						}
					}
				}
				break;
			}

			case 335:
			case 336: {
				vColor = null;
				exprColor = null;
				tk = remgetToken(tk);
				if (tk.getToknum() == toknumValueIS_IN
						|| tk.getToknum() == 61)
					tk = remgetToken(tk);
				varOrExpr = getVarOrExpr(tk);
				if (varOrExpr instanceof Expression)
					exprColor = (Expression) varOrExpr;
				else
					vColor = (VariableName) varOrExpr;
				tk = tm.getToken();
				break;
			}

			case 369: {
				// The marker is placed before peeking. A variable or nonnumeric literal consumes
				// everything up to the marker. Any other token is pushed back and false is
				// returned, so the clause token itself stays for the caller.
				TokenManager.Marker mkl = tm.getMarker();
				tm.setMarker(mkl);

				tk = tm.getToken();
				if (tk.getToknum() == Token.VARIABLE) {
					vControl = localVariableNameGet();
					tm.removeToMarker(mkl);
					tk = tm.getToken();
					break;
				} else if (tk.getToknum() == Token.NONNUMERIC) {
					attrCONTROL = tk;
					tm.removeToMarker(mkl);
					tk = tm.getToken();
					break;
				}

				result = false;
				tm.ungetToken();
				break;
			}

			case 380:
			case 716: {
				Token tkcase = tk;
				tk = remgetToken(tk);
				if (tk.getToknum() == toknumValueIS_IN
						|| tk.getToknum() == 61)
					tk = remgetToken(tk);
				if (tk.getToknum() == 624 || tk.getToknum() == 625) {
					tk = remgetToken(tk);
					// 716 fills the size fields and 380 the csize fields, with the same unit
					// handling as the lines clause.
					if (tkcase.getToknum() == 716) {
						sizeInPixel = true;
					} else {
						csizeInPixel = true;
					}
				}
				varOrExpr = getVarOrExpr(tk);
				if (tkcase.getToknum() == 716) {
					exprSize = null;
					vSize = null;
					if (varOrExpr instanceof Expression)
						exprSize = (Expression) varOrExpr;
					else
						vSize = (VariableName) varOrExpr;
				} else {
					exprCsize = null;
					vCsize = null;
					if (varOrExpr instanceof Expression)
						exprCsize = (Expression) varOrExpr;
					else
						vCsize = (VariableName) varOrExpr;
				}

				tk = tm.getToken();
				if (keyw == null || keyw.getToknum() != 404) {
					if (tk.getToknum() == 624 || tk.getToknum() == 625) {
						tk = remgetToken(tk);
						if (tkcase.getToknum() == 716) {
							sizeInPixel = true;
						} else {
							csizeInPixel = true;
						}
					}
					if (tk.getToknum() == 316 || tk.getToknum() == 317) {
						tk = remgetToken(tk);
						if (tkcase.getToknum() == 716) {
							sizeInCell = true;
						} else {
							csizeInCell = true;
						}
					}
				}
				break;
			}

			// The cursor position must be a variable or an integer literal; getSNCursor returns
			// whichever was given.
			case 382: {
				tk = remgetToken(tk);
				if (tk.getToknum() == Token.VARIABLE) {
					vCursor = localVariableNameGet();
					tk = remgetToken(tk);
				} else if (tk.getToknum() == Token.INTEGER) {
					attrCURSOR = tk;
					tk = remgetToken(tk);
				} else {
					throw new ExpectedFoundException(tk, error, "literal");
				}
				break;
			}

			case 392: {
				tk = remgetToken(tk);
				if (tk.getToknum() == toknumValueIS_IN
						|| tk.getToknum() == 61)
					tk = remgetToken(tk);
				if (tk.getToknum() == Token.VARIABLE) {
					vDefault = localVariableNameGet();
					tk = remgetToken(tk);
				} else if (tk.getToknum() == Token.NONNUMERIC
						|| tk.getToknum() == Token.INTEGER
						|| tk.getToknum() == Token.DECIMAL) {
					attrDEFAULT = tk;
					tk = remgetToken(tk);
				} else {
					// With no value, the clause is read as an update request and the next token is
					// left for the next call.
					attrUPDATE = true;
				}
				break;
			}

			// Echo is turned off only under the 585 prefix; 586, 599 and 698 turn it off
			// unconditionally.
			case 411: {
				if (lastTokenIsNO)
					attrNOECHO = true;
				tk = remgetToken(tk);
				break;
			}

			case 415:
			case 675: {
				attrREQUIRED = true;
				tk = remgetToken(tk);
				break;
			}

			case 416: {
				vEnabled = null;
				attrENABLED = true;
				tk = remgetToken(tk);
				if (tk.getToknum() == toknumValueIS_IN
						|| tk.getToknum() == 61)
					tk = remgetToken(tk);
				// Literal forms are refused for keyword 528, where only a variable is accepted.
				// 793 or a positive integer means explicit true; 473 or 0 means false. Example: 0
				// disables, 5 enables explicitly, and a negative integer is an error.
				if (tk.getToknum() == Token.VARIABLE) {
					vEnabled = localVariableNameGet();
				} else if (isNotInquireCmd(keyw)
						&& tk.getToknum() == 793) {
					attrENABLED = true;
					thereisTokenEnabled = true;
				} else if (isNotInquireCmd(keyw)
						&& tk.getToknum() == 473) {
					attrENABLED = false;
				} else if (isNotInquireCmd(keyw)
						&& tk.getToknum() == Token.INTEGER) {
					int valtemp = Integer.parseInt(tk.getWord());
					if (valtemp == 0) {
						attrENABLED = false;
					} else if (valtemp < 1) {
						throw new GeneralErrorException(E_UNEXPECTED_TOKEN, S_S_ERROR, tk,
								tk.getWord(), error);
					} else {
						attrENABLED = true;
						thereisTokenEnabled = true;
					}
				} else {
					throw new GeneralErrorException(E_UNEXPECTED_TOKEN, S_S_ERROR, tk, tk.getWord(),
							error);
				}
				tk = remgetToken(tk);
				break;
			}

			// Event procedures skip the window and 578 checks that guard the other procedure
			// clauses.
			case 462: {
				procedureClause = true;
				break;
			}

			// Font is refused when the statement keyword is 528, and it must name a variable.
			case 485: {
				if (keyw != null && keyw.getToknum() == 528)
					throw new GeneralErrorException(E_UNEXPECTED_TOKEN, S_S_ERROR, tk, tk.getWord(),
							error);
				tk = remgetToken(tk);
				if (tk.getToknum() == toknumValueIS_IN
						|| tk.getToknum() == 61)
					tk = remgetToken(tk);
				if (tk.getToknum() == Token.VARIABLE) {
					vFont = localVariableNameGet();
					tk = remgetToken(tk);
				} else {
					throw new GeneralErrorException(E_IDENTIFIER_EXPECTED, S_S_ERROR, tk, tk.getWord(),
							error);
				}
				break;
			}

			case 488:
			case 489: {
				exprForegroundColor = null;
				vForeground = null;
				tk = remgetToken(tk);
				if (tk.getWord().equalsIgnoreCase("RGB")) {
					Token tmp;
					if ((tmp = tm.getToken()).getToknum() == Token.VARIABLE)
						throw new GeneralErrorException(E_NUM_VALUE_EXPECTED, S_S_ERROR, tmp,
								tmp.getWord(), error);
					tm.ungetToken();
					attrFORE_RGB = true;
					tk = remgetToken(tk);
				}
				if (tk.getToknum() == toknumValueIS_IN
						|| tk.getToknum() == 61)
					tk = remgetToken(tk);
				varOrExpr = getVarOrExpr(tk);
				if (varOrExpr instanceof Expression)
					exprForegroundColor = (Expression) varOrExpr;
				else
					vForeground = (VariableName) varOrExpr;
				tk = tm.getToken();
				break;
			}

			case 491: {
				if (isWindow)
					throw new GeneralErrorException(E_UNEXPECTED_TOKEN, S_S_ERROR, tk, tk.getWord(),
							error);
				tk = remgetToken(tk);
				// 580 asks for the multiple form, which needs a one-dimensional table with an
				// OCCURS clause. Example: a two-level table fails with "Must be one-dimensional
				// table".
				if (tk.getToknum() == 580) {
					attrFROM_MULTIPLE = tk;
					tk = remgetToken(tk);
				}

				if (tk.getToknum() == Token.VARIABLE) {
					vFrom = localVariableNameGet(attrFROM_MULTIPLE != null,
							true);

					if (attrFROM_MULTIPLE != null
							&& (!vFrom.getVarDecl()
									.haveOccursClause() || vFrom
									.getVarDecl().getDimension() > 1)) {
						throw new GeneralErrorException(E_SYNTAX_ERROR, S_S_ERROR, tk,
								"Must be one-dimensional table: "
										+ tk.getWord(), error);
					}
					tk = remgetToken(tk);
				} else if (tk.getToknum() == Token.NONNUMERIC
						|| tk.getToknum() == Token.INTEGER
						|| tk.getToknum() == Token.DECIMAL) {
					// A literal source is kept as a single token in from; USING literals are
					// stored in the same field.
					from = tk; // only one token
					tk = remgetToken(tk);
				} else
					throw new GeneralErrorException(E_UNEXPECTED_TOKEN, S_S_ERROR, tk, tk.getWord(),
							error);
				break;
			}

			case 492:
			case 550: {
				attrFULL = true;
				tk = remgetToken(tk);
				break;
			}

			// Consumed with no effect on any attribute.
			case 499: {
				tk = remgetToken(tk);
				break;
			}

			// The optional connector here may also be 518.
			case 502: {
				tk = remgetToken(tk);
				if (tk.getToknum() == toknumValueIS_IN
						|| tk.getToknum() == 518)
					tk = remgetToken(tk);
				if (tk.getToknum() == Token.VARIABLE) {
					vHandle = localVariableNameGet();
					tk = remgetToken(tk);
				} else {
					throw new GeneralErrorException(E_IDENTIFIER_EXPECTED, S_S_ERROR, tk, tk.getWord(),
							error);
				}
				break;
			}

			case 505: {
				if (isWindow)
					throw new GeneralErrorException(E_UNEXPECTED_TOKEN, S_S_ERROR, tk, tk.getWord(),
							error);
				tk = remgetToken(tk);
				if (tk.getToknum() == toknumValueIS_IN
						|| tk.getToknum() == 61)
					tk = remgetToken(tk);
				if (tk.getToknum() == Token.VARIABLE) {
					vHelpId = localVariableNameGet();
				} else if (isNotInquireCmd(keyw)
						&& tk.getToknum() == Token.INTEGER) {
					attrHELPID = tk;
				} else {
					throw new ExpectedFoundException(tk, error, "literal");
				}
				tk = remgetToken(tk);
				break;
			}

			case 513:
			case 514: {
				if (isWindow)
					throw new GeneralErrorException(E_UNEXPECTED_TOKEN, S_S_ERROR, tk, tk.getWord(),
							error);
				// Id is refused when the statement keyword is 578.
				if (keyw != null && keyw.getToknum() == 578)
					throw new GeneralErrorException(E_UNEXPECTED_TOKEN, S_S_ERROR, tk, tk.getWord(),
							error);
				tk = remgetToken(tk);
				if (tk.getToknum() == toknumValueIS_IN
						|| tk.getToknum() == 61)
					tk = remgetToken(tk);
				if (tk.getToknum() == Token.VARIABLE) {
					vId = localVariableNameGet();
				} else if (tk.getToknum() == Token.INTEGER) {
					attrID = tk;
				} else {
					throw new ExpectedFoundException(tk, error, "literal");
				}
				tk = remgetToken(tk);
				break;
			}

			// Consumed and the clause is still accepted, but it does not mark the object as using
			// screen attributes.
			case 538:
			case 539: {
				tk = remgetToken(tk);
				tokenisscreenattr = false;
				break;
			}

			case 542: {
				// For statement keywords 256, 528 and 578 this token ends the attribute list. A
				// pending 585 prefix is pushed back with it.
				if (keyw != null
						&& (keyw.getToknum() == 256
								|| keyw.getToknum() == 528 || keyw
								.getToknum() == 578)) {
					// not an attribute for these statements: stop parsing
					isdefault = true;
					result = false;
					loop = false;
					if (lastTokenIsNO)
						tm.ungetToken();
					break;
				}
				tk = remgetToken(tk);
				if (tk.getToknum() == toknumValueIS_IN
						|| tk.getToknum() == 61)
					tk = remgetToken(tk);
				if (tk.getToknum() == Token.VARIABLE) {
					vKey = localVariableNameGet();
				} else if (tk.getToknum() == Token.NONNUMERIC) {
					attrKEY = tk;
				} else {
					throw new ExpectedFoundException(tk, error, "literal");
				}
				tk = remgetToken(tk);
				break;
			}

			case 562:
			case 564: {
				attrLOWLIGHT = true;
				tk = remgetToken(tk);
				break;
			}

			case 563: {
				attrLOWER = true;
				tk = remgetToken(tk);
				break;
			}

			case 569:
			case 628: {
				// 628 must be followed by 569. A variable names the menu, while 589 or a zero
				// literal asks for an explicit null menu.
				if (tk.getToknum() == 628) {
					tk = remgetToken(tk);
					if (tk.getToknum() != 569)
						throw new ExpectedFoundException(tk, error, "'MENU'");
				}
				tk = remgetToken(tk);
				if (tk.getToknum() == toknumValueIS_IN
						|| tk.getToknum() == 61)
					tk = remgetToken(tk);
				if (tk.getToknum() == Token.VARIABLE) {
					vMenu = localVariableNameGet();
				} else if (tk.getToknum() == 589 || tk.isZero()) {
					popupMenuNull = true;
				} else {
					throw new GeneralErrorException(E_IDENTIFIER_EXPECTED, S_S_ERROR, tk, tk.getWord(),
							error);
				}
				tk = remgetToken(tk);
				break;
			}

			// The prefix is not consumed here. The step after the switch reads the token after it,
			// and it is pushed back again if parsing then stops.
			case 585: {
				lastTokenIsNO = true;
				loop = true;
				tokenisscreenattr = false;
				break;
			}

			case 586:
			case 599:
			case 698: {
				attrNOECHO = true;
				tk = remgetToken(tk);
				break;
			}

			case 594:
			case 836: {
				attrZEROFILL = true;
				tk = remgetToken(tk);
				break;
			}

			case 595: {
				if (isWindow)
					throw new GeneralErrorException(E_UNEXPECTED_TOKEN, S_S_ERROR, tk, tk.getWord(),
							error);
				tk = remgetToken(tk);
				if (tk.getToknum() == 518) {
					tk = remgetToken(tk);
				}
				if (tk.getToknum() != Token.VARIABLE) {
					throw new GeneralErrorException(E_IDENTIFIER_EXPECTED, S_S_ERROR, tk, tk.getWord(),
							error);
				}
				// The variable is re-read with getAny, and its declared type name must equal a
				// fixed GUI bean class name, otherwise E_TYPE_CLASH is thrown.
				tm.ungetToken();
				vObject = VariableName.getAny(tm, error, pc);
				if (!vObject.getVarDecl().getTypeName().equals(
						"com.veltera.gui.server.CobolGUIJavaBean")) {
					throw new GeneralErrorException(E_TYPE_CLASH, S_S_ERROR, tk, tk.getWord(),
							error);
				}
				tk = remgetToken(tk);
				break;
			}

			// Connector tokens are consumed and the loop continues with the token after them.
			case 612:
			case Token.WITH: {
				tk = remgetToken(tk);
				loop = true;
				tokenisscreenattr = false;
				break;
			}

			case 645: {
				attrPROMPT = true;
				tk = remgetToken(tk);
				// After 323 a nonnumeric literal is required. Without 323 the literal is optional,
				// and a bare clause only sets attrPROMPT.
				if (tk.getToknum() == 323) {
					tk = remgetToken(tk);
					if (tk.getToknum() == toknumValueIS_IN
							|| tk.getToknum() == 61)
						tk = remgetToken(tk);
					if (tk.getToknum() == Token.NONNUMERIC) {
						attrPROMPT_CH = tk;
						tk = remgetToken(tk);
					} else {
						throw new ExpectedFoundException(tk, error, "literal");
					}
				} else {
					if (tk.getToknum() == toknumValueIS_IN
							|| tk.getToknum() == 61)
						tk = remgetToken(tk);
					if (tk.getToknum() == Token.NONNUMERIC) {
						attrPROMPT_CH = tk;
						tk = remgetToken(tk);
					}
				}
				break;
			}

			case 647: {
				if (isWindow)
					throw new GeneralErrorException(E_UNEXPECTED_TOKEN, S_S_ERROR, tk, tk.getWord(),
							error);
				// This clause requires 716 and then a variable or a numeric literal.
				tk = remgetToken(tk);
				if (tk.getToknum() != 716)
					throw new GeneralErrorException(E_UNEXPECTED_TOKEN, S_S_ERROR, tk, tk.getWord(),
							error);
				tk = remgetToken(tk);
				if (tk.getToknum() == Token.VARIABLE) {
					vProtectedSize = localVariableNameGet();
					tk = remgetToken(tk);
				} else if (tk.getToknum() == Token.INTEGER
						|| tk.getToknum() == Token.DECIMAL) {
					attrPROTECTED_SIZE = tk;
					tk = remgetToken(tk);
				} else {
					throw new ExpectedFoundException(tk, error, "literal");
				}
				break;
			}

			case 683:
			case 684:
			case 685: {
				attrREVERSE = true;
				tk = remgetToken(tk);
				break;
			}

			case 692: {
				attrSAME = true;
				tk = remgetToken(tk);
				error.print(E_UNSUPPORTED_FEATURE, S_WARNING, tk, "SAME");
				break;
			}

			case 694: {
				if (lastTokenIsNO) {
					withNoScroll = true;
				}
				tk = remgetToken(tk);
				// 805 and 408 choose the direction. A 310 token demands an amount, while without
				// it the amount may be missing. A trailing 555 or 556 after the amount is consumed
				// and ignored.
				if (tk.getToknum() == 805) {
					attrSCROLLUP = true;
					tk = remgetToken(tk);
				} else if (tk.getToknum() == 408) {
					attrSCROLLDOWN = true;
					tk = remgetToken(tk);
				}
				boolean hasBY = false;
				if (tk.getToknum() == 310) {
					hasBY = true;
					tk = remgetToken(tk);
				}
				if (tk.getToknum() == Token.VARIABLE) {
					vScroll = localVariableNameGet();
					tk = remgetToken(tk);
				} else if (tk.getToknum() == Token.INTEGER) {
					attrSCROLL = tk;
					tk = remgetToken(tk);
				} else if (hasBY) {
					throw new UnexpectedTokenException(tk, error);
				}
				if (tk.getToknum() == 555
						|| tk.getToknum() == 556) {
					tk = remgetToken(tk);
				}
				break;
			}

			case 727: {
				attrSTANDARD = true;
				tk = remgetToken(tk);
				break;
			}

			case 733: {
				if (isWindow)
					throw new GeneralErrorException(E_UNEXPECTED_TOKEN, S_S_ERROR, tk, tk.getWord(),
							error);
				exprStyle = null;
				vStyle = null;

				tk = remgetToken(tk);
				if (tk.getToknum() == toknumValueIS_IN
						|| tk.getToknum() == 61)
					tk = remgetToken(tk);

				varOrExpr = getVarOrExpr(tk);
				if (varOrExpr instanceof Expression)
					exprStyle = (Expression) varOrExpr;
				else
					vStyle = (VariableName) varOrExpr;
				tk = tm.getToken();
				break;
			}

			// Clears AUTO even when it was preset by the -va option or an earlier clause.
			case 770: {
				attrAUTO = false;
				tk = remgetToken(tk);
				break;
			}

			case 784: {
				tk = remgetToken(tk);
				if (tk.getToknum() == toknumValueIS_IN
						|| tk.getToknum() == 61)
					tk = remgetToken(tk);
				if (tk.getToknum() == Token.VARIABLE) {
					// Each title clause fills the next free title slot, so a third one is ignored.
					title.setTitle(localVariableNameGet());
				} else if (isNotInquireCmd(keyw)
						&& tk.getToknum() == Token.NONNUMERIC) {
					title.setTitle(tk);
				} else {
					throw new ExpectedFoundException(tk, error, "literal");
				}
				tk = remgetToken(tk);
				break;
			}

			case Token.TO: {
				if (isWindow)
					throw new GeneralErrorException(E_UNEXPECTED_TOKEN, S_S_ERROR, tk, tk.getWord(),
							error);
				tk = remgetToken(tk);
				if (tk.getToknum() == 580) {
					attrTO_MULTIPLE = tk;
					tk = remgetToken(tk);
				}

				if (tk.getToknum() == Token.VARIABLE) {
					vTo = localVariableNameGet(attrTO_MULTIPLE != null, true);

					if (attrTO_MULTIPLE != null
							&& (!vTo.getVarDecl().haveOccursClause() || vTo
									.getVarDecl().getDimension() > 1)) {
						throw new GeneralErrorException(E_SYNTAX_ERROR, S_S_ERROR, tk,
								"Must be one-dimensional table: "
										+ tk.getWord(), error);
					}
					tk = remgetToken(tk);
				} else {
					throw new GeneralErrorException(E_UNEXPECTED_TOKEN, S_S_ERROR, tk, tk.getWord(),
							error);
				}
				break;
			}

			case 795:
			case 796: {
				attrUNDERLINE = true;
				tk = remgetToken(tk);
				break;
			}

			// Outside ACCEPT this token is not an attribute, and parsing stops as in the default
			// case. Inside ACCEPT it sets update unless it follows the 585 prefix.
			case 806: {
				if (kind == K_ACCEPT) {
					if (!lastTokenIsNO)
						attrUPDATE = true;
					tk = remgetToken(tk);
				} else {
					result = false; // stop parsing...
					loop = false; // don't insert token
					if (lastTokenIsNO)
						tm.ungetToken();
				}
				break;
			}

			case 808: {
				tk = remgetToken(tk);
				if (tk.getToknum() == Token.VARIABLE) {
					// The upon variable is fetched with name checking off and without the
					// dimension check.
					uponVar = localVariableNameGet(false, false);
					tk = remgetToken(tk);
				} else if (tk.getToknum() == 379) {
					tk = remgetToken(tk);
				} else {
					throw new UnexpectedTokenException(tk, error);
				}
				break;
			}

			case 809: {
				attrUPPER = true;
				tk = remgetToken(tk);
				break;
			}

			case 815: {
				if (isWindow)
					throw new GeneralErrorException(E_UNEXPECTED_TOKEN, S_S_ERROR, tk, tk.getWord(),
							error);
				// 815 is refused for statement keyword 528 and then shares the 816 parsing.
				if (keyw != null && keyw.getToknum() == 528)
					throw new GeneralErrorException(E_UNEXPECTED_TOKEN, S_S_ERROR, tk, tk.getWord(),
							error);
			}
				// intentional fall through
			case 816: {
				if (isWindow)
					throw new GeneralErrorException(E_UNEXPECTED_TOKEN, S_S_ERROR, tk, tk.getWord(),
							error);
				tk = remgetToken(tk);
				if (tk.getToknum() == toknumValueIS_IN
						|| tk.getToknum() == 61 || tk.getToknum() == 518) {
					tk = remgetToken(tk);
				}
				// 580 or 771 selects a multiple form. Its uppercased word is written into the
				// Using call, and the variable must be a one-dimensional table.
				if (tk.getToknum() == 580 || tk.getToknum() == 771) {
					attrUSING_MULTIPLE = tk;
					tk = remgetToken(tk);
				}
				if (tk.getToknum() == Token.VARIABLE) {
					vUsing = localVariableNameGet(attrUSING_MULTIPLE != null,
							true);
					if (attrUSING_MULTIPLE != null
							&& (!vUsing.getVarDecl()
									.haveOccursClause() || vUsing
									.getVarDecl().getDimension() > 1)) {
						throw new GeneralErrorException(E_SYNTAX_ERROR, S_S_ERROR, tk,
								"Must be one-dimensional table: "
										+ tk.getWord(), error);
					}
					tk = remgetToken(tk);
				} else if (isNotInquireCmd(keyw)
						&& (tk.getToknum() == Token.NONNUMERIC
								|| tk.getToknum() == Token.INTEGER || tk
								.getToknum() == Token.DECIMAL)) {
					if (keyw != null && keyw.getToknum() == 528)
						throw new GeneralErrorException(E_INVALID_VALUE, S_S_ERROR, tk,
								tk.getWord(), error);
					from = tk;
					tk = remgetToken(tk);
				} else {
					throw new GeneralErrorException(E_UNEXPECTED_TOKEN, S_S_ERROR, tk, tk.getWord(),
							error);
				}
				// An optional 549 clause gives a length value, written as an extra Using argument.
				if (tk.getToknum() == 549) {
					tk = remgetToken(tk);
					if (tk.getToknum() == toknumValueIS_IN
							|| tk.getToknum() == 61)
						tk = remgetToken(tk);
					if (tk.getToknum() == Token.VARIABLE) {
						lengthPropVar = localVariableNameGet();
					} else if (tk.getToknum() == Token.DECIMAL
							|| tk.getToknum() == Token.INTEGER) {
						lengthPropToken = tk;
					} else {
						throw new ExpectedFoundException(tk, error, "literal");
					}
					tk = remgetToken(tk);
				}
				break;
			}

			case 821: {
				vVisible = null;
				attrVISIBLE = true;
				// Unlike enabled, the explicit-true marker is reset at each visible clause, so a
				// later clause with a variable or false value cancels an earlier explicit true.
				thereisTokenVisible = false;
				tk = remgetToken(tk);
				if (tk.getToknum() == toknumValueIS_IN
						|| tk.getToknum() == 61)
					tk = remgetToken(tk);
				if (tk.getToknum() == Token.VARIABLE) {
					vVisible = localVariableNameGet();
				} else if (isNotInquireCmd(keyw)
						&& tk.getToknum() == 793) {
					attrVISIBLE = true;
					thereisTokenVisible = true;
				} else if (isNotInquireCmd(keyw)
						&& tk.getToknum() == 473) {
					attrVISIBLE = false;
				} else if (isNotInquireCmd(keyw)
						&& tk.getToknum() == Token.INTEGER) {
					int valtemp = Integer.parseInt(tk.getWord());
					if (valtemp == 0) {
						attrVISIBLE = false;
					} else if (valtemp < 1) {
						throw new GeneralErrorException(E_UNEXPECTED_TOKEN, S_S_ERROR, tk,
								tk.getWord(), error);
					} else {
						attrVISIBLE = true;
						thereisTokenVisible = true;
					}
				} else {
					throw new GeneralErrorException(E_UNEXPECTED_TOKEN, S_S_ERROR, tk, tk.getWord(),
							error);
				}
				tk = remgetToken(tk);
				break;
			}

			// The token is left for the caller. A pending 585 prefix is pushed back too, so it is
			// read again together with the token.
			default: {
				// not a screen attribute: stop parsing
				isdefault = true;
				result = false;
				loop = false;
				if (lastTokenIsNO)
					tm.ungetToken();
				break;
			}
			} // switch

			if (procedureClause) {
				// Only 462 is accepted when the object has a statement keyword (field kw). The
				// others then stop parsing and leave their token unconsumed.
				if (tk.getToknum() != 462 && kw != null) {
					result = false;
					loop = false;
					if (lastTokenIsNO)
						tm.ungetToken();
				} else {
					Token tktmp = tk;
					tk = remgetToken(tk);
					// Optional 640 and connector tokens come before the procedure name.
					if (tk.getToknum() == 640) {
						tk = remgetToken(tk);
					}
					if (tk.getToknum() == toknumValueIS_IN) {
						tk = remgetToken(tk);
					}
					// 589 or a zero literal records an explicit null procedure for the clause
					// token saved in tktmp.
					if (tk.getToknum() == 589 || tk.isZero()) {
						seqtoken = true;
						tk = remgetToken(tk);
						if (tktmp.getToknum() == 261)
							afterProcedureNull = true;
						else if (tktmp.getToknum() == 298)
							beforeProcedureNull = true;
						else if (tktmp.getToknum() == 462)
							eventProcedureNull = true;
						else if (tktmp.getToknum() == 466)
							exceptionProcedureNull = true;
					} else if (tk.getToknum() == Token.VARIABLE) {
						seqtoken = true;
						// A new first procedure clears any second procedure left from an earlier
						// clause of the same kind.
						if (tktmp.getToknum() == 261) {
							attrAFTER_p1 = tk;
							attrAFTER_p2 = null;
						} else if (tktmp.getToknum() == 298) {
							attrBEFORE_p1 = tk;
							attrBEFORE_p2 = null;
						} else if (tktmp.getToknum() == 462) {
							attrEVENT_p1 = tk;
							attrEVENT_p2 = null;
						} else if (tktmp.getToknum() == 466) {
							attrEXCEPTION_p1 = tk;
							attrEXCEPTION_p2 = null;
						}
						tk = remgetToken(tk);
						// 781 or 780 must be followed by a variable for the range end. seqtoken is
						// cleared first, so a dangling 781 becomes an error below.
						if (tk.getToknum() == 781
								|| tk.getToknum() == 780) {
							seqtoken = false;
							tk = remgetToken(tk);
							if (tk.getToknum() == Token.VARIABLE) {
								seqtoken = true;
								if (tktmp.getToknum() == 261) {
									attrAFTER_p2 = tk;
								} else if (tktmp.getToknum() == 298) {
									attrBEFORE_p2 = tk;
								} else if (tktmp.getToknum() == 462) {
									attrEVENT_p2 = tk;
								} else if (tktmp.getToknum() == 466) {
									attrEXCEPTION_p2 = tk;
								}
								tk = remgetToken(tk);
							}
						}
					}
					if (!seqtoken) {
						throw new GeneralErrorException(E_UNEXPECTED_TOKEN, S_S_ERROR, tk,
								tk.getWord(), error);
					}
				}
			}

			// After the 585 prefix the next token is read here, because that case did not advance
			// tk.
			if (alltoken && lastTokenIsNO && loop)
				tk = tm.getToken();

			if (!alltoken)
				loop = false;
		} // while

		// Example: a HIGHLIGHT clause alone sets useScreen, but a 612/WITH connector before it
		// clears tokenisscreenattr for the whole call, so useScreen is left unchanged.
		if (result && tokenisscreenattr) {
			pc.useScreen = true;
			one = true;
		}

		// For K_MODIFY and K_INQUIRE the clause token must be in the matching whitelist. Stops
		// through the default or 542 path skip this check because the token was not consumed.
		if (!isdefault && !isWindow && switchtoken != null) {
			if (kind == K_MODIFY) {
				if (!isAttributeModifyControl(switchtoken.getToknum())) {
					throw new GeneralErrorException(E_UNEXPECTED_TOKEN, S_S_ERROR, switchtoken,
							switchtoken.getWord(), error);
				}
			} else if (kind == K_INQUIRE) {
				if (!isAttributeInquireControl(switchtoken.getToknum())) {
					throw new GeneralErrorException(E_UNEXPECTED_TOKEN, S_S_ERROR, switchtoken,
							switchtoken.getWord(), error);
				}
			}
		}
		return result;
	}

	/**
	 * Type-checks every expression held by the object, then resolves the procedure names. It must
	 * run before code generation, which reads the resolved numbers.
	 */
	void check(Paragraph par) throws GeneralErrorException {
		GroupAttributes ga = null;
		int i = 0;

		if (exprColor != null)
			exprColor.check();
		if (exprBackgroundColor != null)
			exprBackgroundColor.check();
		if (exprForegroundColor != null)
			exprForegroundColor.check();
		if (exprStyle != null)
			exprStyle.check();
		if (exprLines != null)
			exprLines.check();
		if (exprClines != null)
			exprClines.check();
		if (exprSize != null)
			exprSize.check();
		if (exprCsize != null)
			exprCsize.check();
		for (i = 0; i < vectLINE.size(); i++) {
			ga = (GroupAttributes) vectLINE.elementAt(i);
			if (ga.getExprAttr() != null)
				ga.getExprAttr().check();
		}
		for (i = 0; i < vectCOLUMN.size(); i++) {
			ga = (GroupAttributes) vectCOLUMN.elementAt(i);
			if (ga.getExprAttr() != null)
				ga.getExprAttr().check();
		}
		checkPerform(par);
	}

	void checkPerform(Paragraph par) throws GeneralErrorException {
		// Each pair gives a start number and an end number, both -1 when no procedure was named.
		attrEVENT_p1Num = checkPerformNumStart(pc, error, attrEVENT_p1, par);
		attrEVENT_p2Num = checkPerformNumEnd(pc, error, attrEVENT_p1,
				attrEVENT_p2, par);

		attrEXCEPTION_p1Num = checkPerformNumStart(pc, error,
				attrEXCEPTION_p1, par);
		attrEXCEPTION_p2Num = checkPerformNumEnd(pc, error, attrEXCEPTION_p1,
				attrEXCEPTION_p2, par);

		attrAFTER_p1Num = checkPerformNumStart(pc, error, attrAFTER_p1, par);
		attrAFTER_p2Num = checkPerformNumEnd(pc, error, attrAFTER_p1,
				attrAFTER_p2, par);

		attrBEFORE_p1Num = checkPerformNumStart(pc, error, attrBEFORE_p1, par);
		attrBEFORE_p2Num = checkPerformNumEnd(pc, error, attrBEFORE_p1,
				attrBEFORE_p2, par);
	}

	/**
	 * Looks the name up relative to par. A missing name or one that matches several paragraphs
	 * raises an error; otherwise the paragraph's id number is returned.
	 */
	public static int checkPerformNumStart(Pcc pc, Errors error,
			Token startName, Paragraph par) throws GeneralErrorException {
		int result = -1;
		if (startName != null) {
			Paragraph p = pc.getParagraph(startName.getWord(), par);
			if (p == null) {
				throw new GeneralErrorException(E_PROCEDURE_NOT_FOUND, S_S_ERROR,
						startName, startName.getWord(), error);
			}
			if (p instanceof DuplicateParagraph) {
				throw new GeneralErrorException(E_PROCEDURE_NOT_UNIQUE, S_S_ERROR,
						startName, startName.getWord(), error);
			}
			result = p.getIdNumber();
		}
		return result;
	}

	/**
	 * The end is the end paragraph when one is named. Otherwise it is the start itself for a
	 * paragraph, or the last paragraph of the section for a section. Example: a section whose
	 * paragraphs are numbered 10 to 13, with no end name, gives 13.
	 */
	public static int checkPerformNumEnd(Pcc pc, Errors error,
			Token startName, Token endName, Paragraph par)
			throws GeneralErrorException {
		int result = -1;
		int startNum = -1;

		if (startName != null) {
			Paragraph p = pc.getParagraph(startName.getWord(), par);
			if (p == null) {
				throw new GeneralErrorException(E_PROCEDURE_NOT_FOUND, S_S_ERROR,
						startName, startName.getWord(), error);
			}
			if (p instanceof DuplicateParagraph) {
				throw new GeneralErrorException(E_PROCEDURE_NOT_UNIQUE, S_S_ERROR,
						startName, startName.getWord(), error);
			}
			startNum = p.getIdNumber();

			// A section start with an end name leaves result at -1 here; it is set from the end
			// name below.
			if (p.isSection) {
				if (endName == null) {
					p = p.getLastParagraphInSameSection();
					result = p.getIdNumber();
				}
			} else { // This is a Paragraph
				result = startNum;
			}

			if (endName != null) {
				p = pc.getParagraph(endName.getWord(), par);
				if (p == null) {
					throw new GeneralErrorException(E_PROCEDURE_NOT_FOUND, S_S_ERROR,
							endName, endName.getWord(), error);
				}
				if (p instanceof DuplicateParagraph) {
					throw new GeneralErrorException(E_PROCEDURE_NOT_UNIQUE,
							S_S_ERROR, endName, endName.getWord(), error);
				}
				// A section named as the end covers all of its paragraphs.
				if (p.isSection) {
					p = p.getLastParagraphInSameSection();
				}
				result = p.getIdNumber();
			}
		}
		return result;
	}

	/**
	 * Emits the position calls, stored into kw for later use. A single absolute literal line and
	 * column give one Location(l, c) call. Otherwise an AT literal or AT variable gives
	 * LocationAt. If none of these apply, each line entry and then each column entry is emitted.
	 * Only vectLINE and vectCOLUMN are used here.
	 */
	public StringBuffer getLINEPOSAttributeCode(Token kk, String prefix) {
		StringBuffer result = new StringBuffer();
		kw = kk;

		Token al = null;
		Token ac = null;
		int i = 0;

		if (vectLINE.size() == 1 && vectCOLUMN.size() == 1
				&& ((GroupAttributes) vectLINE.firstElement()).getSignAttr() == null
				&& ((GroupAttributes) vectCOLUMN.firstElement()).getSignAttr() == null
				&& (al = ((GroupAttributes) vectLINE.firstElement()).getAttr()) != null
				&& (ac = ((GroupAttributes) vectCOLUMN.firstElement())
						.getAttr()) != null) {
			result.append(new StringBuffer().append(prefix).append("Location(")
					.append(
							al
									.getCodeFltLiteral(tm
											.getDecimalPointIsComma()))
					.append(", ")
					.append(
							ac
									.getCodeFltLiteral(tm
											.getDecimalPointIsComma()))
					.append(")").toString());
		} else if (attrAT != null) {
			result.append(new StringBuffer().append(prefix).append(
					"LocationAt(\"").toString());
			result.append(attrAT.getCode());
			result.append("\",");
			// The literal AT form always passes a pixel flag and its negation, so without a pixel
			// unit the cell argument is true.
			result.append(atInPixel);
			result.append(",");
			result.append(!atInPixel);
			result.append(")");
		} else if (vAt != null) {
			result.append(new StringBuffer().append(prefix)
					.append("LocationAt(").append(vAt.getCode()).toString());
			// The variable AT form converts the value with toString and adds the unit flags only
			// when a unit was given.
			if (atInPixel || atInCell) {
				result.append(new StringBuffer().append(".toString(), ")
						.append(atInPixel).append(", ").append(atInCell)
						.toString());
			}
			result.append(")");
		} else {
			for (i = 0; i < vectLINE.size(); i++) {
				result.append(((GroupAttributes) vectLINE.elementAt(i))
						.getCode(prefix));
			}
			for (i = 0; i < vectCOLUMN.size(); i++) {
				result.append(((GroupAttributes) vectCOLUMN.elementAt(i))
						.getCode(prefix));
			}
		}
		return result;
	}

	/**
	 * Emits Sizes/Lines calls. For keywords 578 and 528 each value gets unit flags: ", false,
	 * false" by default, ", false, true" for pixels and ", true, false" for cells, with pixels
	 * checked first.
	 */
	public StringBuffer getLINESSIZEAttributeCode(Token kk, String prefix) {
		StringBuffer result = new StringBuffer();
		String parCP_L = "";
		String parCP_S = "";
		kw = kk;

		if (kw != null
				&& (kw.getToknum() == 578 || kw.getToknum() == 528)) {
			if (vLines != null || exprLines != null) {
				parCP_L = ", false, false";
				if (linesInPixel)
					parCP_L = ", false, true";
				else if (linesInCell)
					parCP_L = ", true, false";
			}
			if (vSize != null || exprSize != null) {
				parCP_S = ", false, false";
				if (sizeInPixel)
					parCP_S = ", false, true";
				else if (sizeInCell)
					parCP_S = ", true, false";
			}
		}

		if (vSize != null) {
			result.append(new StringBuffer().append(prefix).append("Sizes(")
					.append(printVariableName(vSize)).append(parCP_S).append(
							")").toString());
		}
		if (vLines != null) {
			result.append(new StringBuffer().append(prefix).append("Lines(")
					.append(printVariableName(vLines)).append(parCP_L)
					.append(")").toString());
		}
		// Two expressions under any other keyword are merged into one Size(lines, size) call, with
		// lines first. In every other case each expression gets its own Sizes or Lines call.
		if ((kw != null
				&& (kw.getToknum() == 578 || kw.getToknum() == 528))
				|| exprSize == null || exprLines == null) {
			if (exprSize != null) {
				result.append(new StringBuffer().append(prefix).append(
						"Sizes(").append(exprSize.getCode()).append(
						".floatValue()").append(parCP_S).append(")")
						.toString());
			}
			if (exprLines != null) {
				result.append(new StringBuffer().append(prefix).append(
						"Lines(").append(exprLines.getCode()).append(
						".floatValue()").append(parCP_L).append(")")
						.toString());
			}
		} else {
			result.append(new StringBuffer().append(prefix).append("Size(")
					.append(exprLines.getCode()).append(".floatValue(), ")
					.append(exprSize.getCode()).append(".floatValue())")
					.toString());
		}
		return result;
	}

	public StringBuffer getGraphicalScreenAttributeCode(Token kk, String prefix) {
		StringBuffer result = new StringBuffer();
		result.append(getGraphicalScreenAttributeCode(kk, prefix, true));
		return result;
	}

	/**
	 * Appends the full chain of attribute calls for this object in a fixed order. Calls built with
	 * pfx switch to ".modify" when the keyword is 578, while calls built with prefix keep the
	 * caller's prefix. LS false leaves out the size and location calls so the caller can emit them
	 * elsewhere.
	 */
	public StringBuffer getGraphicalScreenAttributeCode(Token kk,
			String prefix, boolean LS) {
		StringBuffer result = new StringBuffer();
		kw = kk;
		String pfx = prefix;

		if (kw != null && kw.getToknum() == 578)
			pfx = ".modify";

		if (vStyle != null) {
			result.append(new StringBuffer().append(pfx).append("StyleType(")
					.append(printVariableName(vStyle)).append(")").toString());
		} else if (exprStyle != null) {
			result.append(new StringBuffer().append(pfx).append("StyleType(")
					.append(exprStyle.getCode()).append(".intValue())")
					.toString());
		}

		// The first Scroll argument is true for scrolling down and false for scrolling up. The
		// amount is the variable, the literal or null.
		if (attrSCROLLUP || attrSCROLLDOWN) {
			result.append(new StringBuffer().append(pfx).append("Scroll(")
					.toString());
			result.append(attrSCROLLDOWN);
			result.append(", ");
			if (vScroll != null) {
				result.append(vScroll.getCode());
			} else if (attrSCROLL != null) {
				result.append(tm.getCodeLiteral(attrSCROLL));
			} else {
				result.append("null");
			}
			result.append(")");
		}

		if (attrJUSTLEFT) {
			result.append(new StringBuffer().append(pfx).append(
					"Style(\"LEFT\")").toString());
		}
		if (attrUPPER) {
			result.append(new StringBuffer().append(prefix).append(
					"Style(\"UPPER\")").toString());
		}
		if (attrLOWER) {
			result.append(new StringBuffer().append(prefix).append(
					"Style(\"LOWER\")").toString());
		}
		if (attrJUSTRIGHT) {
			result.append(new StringBuffer().append(pfx).append(
					"Style(\"RIGHT\")").toString());
		}
		if (attrJUSTCENTERED) {
			result.append(new StringBuffer().append(pfx).append(
					"Style(\"CENTERED\")").toString());
		}

		if (vDefault != null) {
			result.append(new StringBuffer().append(prefix).append("Default(")
					.toString());
			result.append(vDefault.getCode());
			result.append(")");
		} else if (attrDEFAULT != null) {
			result.append(new StringBuffer().append(prefix).append("Default(")
					.toString());
			result.append(tm.getCodeLiteral(attrDEFAULT));
			result.append(")");
		}

		if (vMenu != null) {
			// Menu and font handles and generic handles get extra parentheses around their code;
			// other variables are passed directly.
			if (vMenu.getVarDecl().isMenuHandle()
					|| vMenu.getVarDecl().isGenericHandle()) {
				result.append(new StringBuffer().append(pfx).append("Menu(((")
						.append(vMenu.getCode()).append("))").append(")")
						.toString());
			} else {
				result.append(new StringBuffer().append(pfx).append("Menu(")
						.append(vMenu.getCode()).append(")").toString());
			}
		}

		if (popupMenuNull) {
			result.append(new StringBuffer().append(pfx).append(
					"Menu((CobolGUIMenu)null)").toString());
		}

		if (vFont != null) {
			if (vFont.getVarDecl().isFontHandle()
					|| vFont.getVarDecl().isGenericHandle()) {
				result.append(new StringBuffer().append(pfx).append("Font(((")
						.append(printVariableName(vFont)).append(")))")
						.toString());
			} else {
				result.append(new StringBuffer().append(pfx).append("Font(")
						.append(printVariableName(vFont)).append(")")
						.toString());
			}
		}

		// Unit-only calls for lines and size are emitted only for the ".set" or ".modify" prefix,
		// and not under keywords 578 or 528, where getLINESSIZEAttributeCode passes the units as
		// arguments instead.
		if (kw == null
				|| (kw != null && kw.getToknum() != 578 && kw
						.getToknum() != 528)) {
			if ((prefix.equalsIgnoreCase(".set") || pfx
					.equalsIgnoreCase(".modify"))
					&& (vLines != null || exprLines != null)) {
				if (linesInPixel) {
					result.append(new StringBuffer().append(prefix).append(
							"LinesInPixel(true)").toString());
				} else if (linesInCell) {
					result.append(new StringBuffer().append(prefix).append(
							"LinesInCell(true)").toString());
				}
			}
			if ((prefix.equalsIgnoreCase(".set") || pfx
					.equalsIgnoreCase(".modify"))
					&& (vSize != null || exprSize != null)) {
				if (sizeInPixel) {
					result.append(new StringBuffer().append(prefix).append(
							"SizesInPixel(true)").toString());
				} else if (sizeInCell) {
					result.append(new StringBuffer().append(prefix).append(
							"SizesInCell(true)").toString());
				}
			}
		}

		if (LS) {
			result.append(getLINESSIZEAttributeCode(kw, pfx));
		}

		// Position unit calls are left out when the keyword word is ACCEPT, DESTROY, INQUIRE or
		// MODIFY, compared in upper case.
		boolean printpixorcell = true;
		if (kw != null) {
			String codop = kw.getWord().toUpperCase();
			if (codop.equals("ACCEPT") || codop.equals("DESTROY")
					|| codop.equals("INQUIRE") || codop.equals("MODIFY")) {
				printpixorcell = false;
			}
		}

		if (columnInPixel && printpixorcell) {
			result.append(new StringBuffer().append(prefix).append(
					"AtColumnInPixel(true)").toString());
		}
		if (lineInPixel && printpixorcell) {
			result.append(new StringBuffer().append(prefix).append(
					"AtLineInPixel(true)").toString());
		}
		if (columnInCell && printpixorcell) {
			result.append(new StringBuffer().append(prefix).append(
					"AtColumnInCell(true)").toString());
		}
		if (lineInCell && printpixorcell) {
			result.append(new StringBuffer().append(prefix).append(
					"AtLineInCell(true)").toString());
		}
		if (LS) {
			result.append(getLINEPOSAttributeCode(kw, pfx));
		}

		if (attrID != null) {
			result.append(new StringBuffer().append(prefix).append("Id(")
					.append(
							attrID
									.getCodeFltLiteral(tm
											.getDecimalPointIsComma()))
					.append(")").toString());
		} else if (vId != null) {
			result.append(new StringBuffer().append(prefix).append("Id(")
					.append(printVariableName(vId)).append(")").toString());
		}
		if (attrHELPID != null) {
			result.append(new StringBuffer().append(prefix).append("HelpId(")
					.append(
							attrHELPID.getCodeFltLiteral(tm
									.getDecimalPointIsComma())).append(")")
					.toString());
		} else if (vHelpId != null) {
			result.append(new StringBuffer().append(prefix).append("HelpId(")
					.append(printVariableName(vHelpId)).append(")").toString());
		}
		// Titles are emitted with pfx and subscripted with the current indexX/indexY.
		printTitle(pfx, result);

		if (attrKEY != null) {
			result.append(new StringBuffer().append(prefix).append("Key(")
					.append(tm.getCodeLiteral(attrKEY)).append(")").toString());
		} else if (vKey != null) {
			result.append(new StringBuffer().append(prefix).append("Key(")
					.append(printVariableName(vKey)).append(")").toString());
		}
		if (vColor != null) {
			result.append(new StringBuffer().append(pfx).append("Color(")
					.append(printVariableName(vColor)).append(")").toString());
		} else if (exprColor != null) {
			result.append(new StringBuffer().append(pfx).append("Color(")
					.append(exprColor.getCode()).append(".intValue())")
					.toString());
		}
		if (vBackground != null || exprBackgroundColor != null) {
			result.append(pfx);
			if (attrBACK_RGB) {
				result.append("ColorBackRGB (");
			} else {
				result.append("ColorBackground(");
			}
			if (vBackground != null) {
				result.append(printVariableName(vBackground));
			} else if (exprBackgroundColor != null) {
				result.append(new StringBuffer().append(
						exprBackgroundColor.getCode()).append(".intValue()")
						.toString());
			}
			result.append(")");
		}
		if (vForeground != null || exprForegroundColor != null) {
			result.append(pfx);
			if (attrFORE_RGB) {
				result.append("ColorForeRGB (");
			} else {
				result.append("ColorForeground(");
			}
			if (vForeground != null) {
				result.append(printVariableName(vForeground));
			} else if (exprForegroundColor != null) {
				result.append(new StringBuffer().append(
						exprForegroundColor.getCode()).append(".intValue()")
						.toString());
			}
			result.append(")");
		}

		if (attrCONTROL != null) {
			result.append(new StringBuffer().append(prefix).append(
					"ControlString(").append(tm.getCodeLiteral(attrCONTROL))
					.append(")").toString());
		} else if (vControl != null) {
			result
					.append(new StringBuffer().append(prefix).append(
							"ControlString(").append(
							printVariableName(vControl)).append(")")
							.toString());
		}

		if (attrNOADVANCING) {
			result.append(new StringBuffer().append(prefix).append(
					"Noadvancing(true)").toString());
		}
		if (attrNOECHO) {
			result.append(new StringBuffer().append(prefix).append(
					"Noecho(true)").toString());
		}
		if (attrREQUIRED) {
			result.append(new StringBuffer().append(prefix).append(
					"Required(true)").toString());
		}
		if (attrFULL) {
			result.append(new StringBuffer().append(prefix).append("Full(true)")
					.toString());
		}
		if (attrZEROFILL) {
			result.append(new StringBuffer().append(prefix).append(
					"ZeroFill(true)").toString());
		}
		if (attrUPDATE) {
			result.append(new StringBuffer().append(prefix).append(
					"Update(true)").toString());
		}
		if (withNoScroll) {
			result.append(
					new StringBuffer().append(prefix).append(
							"WithNoScroll(true)").toString());
		}
		if (attrREVERSE) {
			result.append(new StringBuffer().append(prefix).append(
					"Reverse(true)").toString());
		}
		if (attrBEEP) {
			result.append(
					new StringBuffer().append(prefix).append("Beep(true)")
							.toString());
		}
		if (attrHIGHLIGHT) {
			result.append(new StringBuffer().append(pfx).append(
					"Highlight(true)").toString());
		}
		if (attrLOWLIGHT) {
			result.append(new StringBuffer().append(pfx).append("Lowlight(true)")
					.toString());
		}
		if (attrUNDERLINE) {
			result.append(new StringBuffer().append(pfx).append(
					"Underline(true)").toString());
		}
		if (attrBLINK) {
			result.append(
					new StringBuffer().append(pfx).append("Blink(true)")
							.toString());
		}
		if (attrSTANDARD) {
			result.append(new StringBuffer().append(pfx).append(
					"Standard(true)").toString());
		}
		if (attrBACKHIGHT) {
			result.append(new StringBuffer().append(pfx).append("BackHigh(true)")
					.toString());
		}
		if (attrBACKLOW) {
			result.append(new StringBuffer().append(pfx).append("BackLow(true)")
					.toString());
		}
		if (attrBACKSTD) {
			result.append(new StringBuffer().append(pfx).append(
					"BackStandard(true)").toString());
		}

		if (attrERASE_EOS) {
			result.append(new StringBuffer().append(prefix).append("EraseEos()")
					.toString());
		}
		if (attrERASE_EOL) {
			result.append(new StringBuffer().append(prefix).append("EraseEol()")
					.toString());
		}
		if (attrERASE_SCREEN) {
			result.append(new StringBuffer().append(prefix).append(
					"EraseScreen()").toString());
		}

		if (attrAUTO) {
			result.append(
					new StringBuffer().append(prefix).append("Auto(true)")
							.toString());
		}
		// Takes the character at index 1 of the literal's word, its second character, as the
		// prompt character. Without a literal, a K_SCREEN object or a bare prompt clause gives
		// Prompt(true).
		if (attrPROMPT_CH != null) {
			result.append(new StringBuffer().append(prefix).append(
					"PromptChar('").append(attrPROMPT_CH.getWord().charAt(1))
					.append("')").toString());
		} else if (kind == K_SCREEN || attrPROMPT) {
			result.append(new StringBuffer().append(prefix).append(
					"Prompt(true)").toString());
		}

		if (attrALL) {
			result.append(new StringBuffer().append(prefix).append("All(true)")
					.toString());
		}
		if (vEnabled != null) {
			result.append(new StringBuffer().append(pfx).append("Enabled(")
					.append(printVariableName(vEnabled)).append(")")
					.toString());
		} else if (!attrENABLED) {
			// With the ".get" prefix no explicit enabled value is emitted; only a variable is
			// passed.
			if (!prefix.equalsIgnoreCase(".get"))
				result.append(new StringBuffer().append(pfx).append(
						"Enabled(false)").toString());
		} else if (attrENABLED && thereisTokenEnabled
				&& !prefix.equalsIgnoreCase(".get"))
			result.append(new StringBuffer().append(pfx).append("Enabled(true)")
					.toString());

		if (vVisible != null) {
			result.append(new StringBuffer().append(pfx).append("Visible(")
					.append(printVariableName(vVisible)).append(")")
					.toString());
		} else if (!attrVISIBLE) {
			if (!prefix.equalsIgnoreCase(".get"))
				result.append(new StringBuffer().append(pfx).append(
						"Visible(false)").toString());
		} else if (attrVISIBLE && thereisTokenVisible
				&& !prefix.equalsIgnoreCase(".get"))
			result.append(new StringBuffer().append(pfx).append("Visible(true)")
					.toString());

		if (afterProcedureNull) {
			result.append(new StringBuffer().append(prefix).append(
					"AfterProc(null, -1, -1)").toString());
		}
		if (attrAFTER_p1 != null) {
			result
					.append(new StringBuffer().append(prefix).append(
							"AfterProc(").toString());
			// The first argument is the enclosing instance. Inside a CobolMethod this is the
			// generated class$<uniqueId> class, otherwise the program class. The resolved start
			// and end paragraph numbers follow.
			if (pc instanceof CobolMethod) {
				result.append("class$");
				result.append(((CobolMethod) pc).getUniqueId());
				result.append(".this, ");
			} else {
				result.append(pc.getClassName());
				result.append(".this, ");
			}
			result.append(new StringBuffer().append(attrAFTER_p1Num).append(
					", ").toString());
			result.append(attrAFTER_p2Num);
			result.append(")");
		}

		// The handle is not set under statement keyword 404, and this call uses no prefix.
		if (vHandle != null
				&& (kw == null || (kw != null && kw.getToknum() != 404))) {
			result.append(".setHandle(");
			result.append(printVariableName(vHandle));
			result.append(")");
		}

		if (vUsing != null) {
			result
					.append(new StringBuffer().append(pfx)
							.append("Using(")
							.toString());
			result.append(printVariableName(vUsing));
			// Using always names its table mode: the uppercased multiple token, or "NO_TABLE" when
			// there is none.
			if (attrUSING_MULTIPLE != null) {
				result.append(new StringBuffer().append(" ,\"").append(
						attrUSING_MULTIPLE.getWord().toUpperCase())
						.append("\"").toString());
			} else {
				result.append(" ,\"NO_TABLE\"");
			}
			if (lengthPropVar != null || lengthPropToken != null) {
				if (lengthPropVar != null)
					result.append(new StringBuffer().append(" ,").append(
							lengthPropVar.getCode()).toString());
				else
					result.append(new StringBuffer().append(" ,").append(
							tm.getCodeLiteral(lengthPropToken)).toString());
			}
			result.append(")");
		}
		if (vFrom != null || from != null) {
			result.append(new StringBuffer().append(prefix).append("From(")
					.toString());
			if (vFrom != null)
				result.append(printVariableName(vFrom));
			else
				result.append(tm.getCodeLiteral(from));
			if (attrFROM_MULTIPLE != null) {
				result.append(new StringBuffer().append(" ,\"").append(
						attrFROM_MULTIPLE.getWord().toUpperCase()).append(
						"\"").toString());
			}
			result.append(")");
		}

		if (vTo != null) {
			result.append(new StringBuffer().append(prefix).append("To(")
					.toString());
			result.append(printVariableName(vTo));
			if (attrTO_MULTIPLE != null) {
				result.append(new StringBuffer().append(" ,\"").append(
						attrTO_MULTIPLE.getWord().toUpperCase()).append("\"")
						.toString());
			}
			result.append(")");
		}

		if (beforeProcedureNull) {
			result.append(new StringBuffer().append(prefix).append(
					"BeforeProc(null, -1, -1)").toString());
		}
		if (attrBEFORE_p1 != null) {
			result
					.append(new StringBuffer().append(prefix).append(
							"BeforeProc(").toString());
			if (pc instanceof CobolMethod) {
				result.append("class$");
				result.append(((CobolMethod) pc).getUniqueId());
				result.append(".this, ");
			} else {
				result.append(pc.getClassName());
				result.append(".this, ");
			}
			result.append(new StringBuffer().append(attrBEFORE_p1Num).append(
					", ").toString());
			result.append(attrBEFORE_p2Num);
			result.append(")");
		}

		if (eventProcedureNull) {
			result.append(new StringBuffer().append(pfx).append(
					"EventProc(null, -1, -1)").toString());
		}
		if (attrEVENT_p1 != null) {
			result
					.append(new StringBuffer().append(pfx).append(
							"EventProc(").toString());
			if (pc instanceof CobolMethod) {
				result.append("class$");
				result.append(((CobolMethod) pc).getUniqueId());
				result.append(".this, ");
			} else {
				result.append(pc.getClassName());
				result.append(".this, ");
			}
			result.append(new StringBuffer().append(attrEVENT_p1Num).append(
					", ").toString());
			result.append(new StringBuffer().append(attrEVENT_p2Num).append(
					", ").toString());
			// Event procedures take one extra argument generated by pc for the screen event status
			// names.
			result.append(pc.getCodeScreenEventStatusSpecialNames());
			result.append(")");
		}

		if (exceptionProcedureNull) {
			result.append(new StringBuffer().append(prefix).append(
					"ExceptionProc(null, -1, -1)").toString());
		}
		if (attrEXCEPTION_p1 != null) {
			result.append(new StringBuffer().append(prefix).append(
					"ExceptionProc(").toString());
			if (pc instanceof CobolMethod) {
				result.append("class$");
				result.append(((CobolMethod) pc).getUniqueId());
				result.append(".this, ");
			} else {
				result.append(pc.getClassName());
				result.append(".this, ");
			}
			result.append(new StringBuffer().append(attrEXCEPTION_p1Num).append(
					", ").toString());
			result.append(attrEXCEPTION_p2Num);
			result.append(")");
		}

		// hintToken and hintVar are assigned nowhere in the shown code, so this ToolTipText call
		// is emitted only if they are set elsewhere.
		if (hintVar != null || hintToken != null) {
			result.append(new StringBuffer().append(pfx).append(
					"ToolTipText(").toString());
			if (hintToken != null)
				result.append(tm.getCodeLiteral(hintToken));
			else
				result.append(hintVar.getCode());
			result.append(")");
		}
		return result;
	}

	static final String[] codeHeaderType = { "Control", // HEADER_TYPE_CONTROL
			"GUITerminalDisplay", // HEADER_TYPE_LABEL
			"GUITerminalAccept" }; // HEADER_TYPE_ENTRY_FIELD

	static final int HEADER_TYPE_CONTROL = 0, HEADER_TYPE_LABEL = 1,
			HEADER_TYPE_ENTRY_FIELD = 2;

	/**
	 * Classifies the item for codeHeaderType. USING or TO gives an entry field. A source value or
	 * a literal first title gives a label. With no picture, a childless item is a label and a
	 * group is a control. Any other pictured item is an entry field.
	 */
	int getHeaderType(char[] picture, int nChilds) {
		if (vUsing != null || vTo != null)
			return HEADER_TYPE_ENTRY_FIELD;
		if (from != null || vFrom != null || using != null
				|| title.isTokenTitle(0))
			return HEADER_TYPE_LABEL;
		if (picture == null)
			return nChilds == 0 ? HEADER_TYPE_LABEL : HEADER_TYPE_CONTROL;
		return HEADER_TYPE_ENTRY_FIELD;
	}

	String getScreenAttributeCodeHeaderType(char[] picture, int nChilds,
			boolean isgrph) {
		// Graphical items are always "Control", whatever their clauses.
		if (isgrph)
			return codeHeaderType[HEADER_TYPE_CONTROL];
		return codeHeaderType[getHeaderType(picture, nChilds)];
	}

	/**
	 * Returns the line and column as float-producing code for a constructor argument list. With no
	 * line entries the AT value is used: a missing AT gives "-1,0F", AT without units gets
	 * .tofloat(), and AT with units gets .toString() plus both unit flags.
	 */
	String getScreenAttributeLINEPOSITION() {
		StringBuffer result = new StringBuffer();
		GroupAttributes ga = null;

		if (vectLINE.size() == 0) {
			if (attrAT != null)
				result.append(tm.getCodeLiteral(attrAT));
			else if (vAt != null)
				result.append(vAt.getCode());
			if (attrAT == null && vAt == null) {
				result.append("-1,0F");
			} else if (!atInPixel && !atInCell) {
				result.append(".tofloat()");
			} else {
				result.append(new StringBuffer().append(".toString(), ")
						.append(atInPixel).append(", ").append(atInCell)
						.toString());
			}
			return result.toString();
		}

		// Only the first line and column entries are used, so relative entries added after them do
		// not affect this result. A missing column gives -1.0F.
		if (vectLINE.size() > 0) {
			ga = (GroupAttributes) vectLINE.firstElement();
			if (ga.getAttr() != null) {
				result.append(ga.getAttr().getCodeFltLiteral(
						tm.getDecimalPointIsComma()));
			} else if (ga.getVAttr() != null) {
				result.append(ga.getVAttr().getCode());
				result.append(".tofloat()");
			} else if (ga.getExprAttr() != null) {
				result.append(ga.getExprAttr().getCode());
				result.append(".floatValue()");
			} else {
				result.append("0.0F");
			}
		} else {
			result.append("-1.0F");
		}

		result.append(", ");
		if (vectCOLUMN.size() > 0) {
			ga = (GroupAttributes) vectCOLUMN.firstElement();
			if (ga.getAttr() != null) {
				result.append(ga.getAttr().getCodeFltLiteral(
						tm.getDecimalPointIsComma()));
			} else if (ga.getVAttr() != null) {
				result.append(ga.getVAttr().getCode());
				result.append(".tofloat()");
			} else if (ga.getExprAttr() != null) {
				result.append(ga.getExprAttr().getCode());
				result.append(".floatValue()");
			} else {
				result.append("0.0F");
			}
		} else {
			result.append("-1.0F");
		}

		// All four unit flags are appended together when any one is set, in the order line pixel,
		// column pixel, line cell, column cell.
		if (lineInPixel || columnInPixel || lineInCell || columnInCell) {
			result.append(new StringBuffer().append(", ")
					.append(lineInPixel).append(", ").append(columnInPixel)
					.append(", ").append(lineInCell).append(", ").append(
							columnInCell).toString());
		}

		return result.toString();
	}

	public boolean hasProcedureAfter() {
		return attrAFTER_p1 != null;
	}

	public boolean hasProcedureBefore() {
		return attrBEFORE_p1 != null;
	}

	public boolean hasProcedureEvent() {
		return attrEVENT_p1 != null;
	}

	public boolean hasProcedureException() {
		return attrEXCEPTION_p1 != null;
	}

	/**
	 * Strict form: a missing value throws E_IDENTIFIER_EXPECTED.
	 */
	private Object getVarOrExpr(Token tk) throws GeneralErrorException,
			EndOfProgramException {
		return getVarOrExpr(tk, -1, true);
	}

	/**
	 * Parses a numeric value starting at tk. A bare variable is returned as a VariableName (after
	 * a dimension check) and anything else as an Expression. The stream is left just before the
	 * following token, which is why callers follow with getToken.
	 */
	private Object getVarOrExpr(Token tk, int gct, boolean throwExc)
			throws GeneralErrorException, EndOfProgramException {
		Expression expr;
		Object result;
		Token et;
		int openParl[] = { 0 };

		// For a GUI control type (gct 0 or more, except window 100), a variable token that is one
		// of the control's style or property names ends the value early. The null result makes
		// line and column clauses fall back to +1.
		if (gct >= 0 && gct != 100) {
			String tag = tk.getWord().toUpperCase();
			if (tk.getToknum() == Token.VARIABLE
					&& (GUIControl.containsStyle(tk, gct, error) || GUIControl
							.containsProperty(tag, gct)))
				return null;
		}

		expr = null;
		result = null;

		// The marker records the position before the value, and tk is pushed back so the
		// Expression parser starts on it.
		TokenManager.Marker mkl = tm.getMarker();
		tm.setMarker(mkl);
		tm.ungetToken();

		expr = new Expression(openParl, tk, par, pc, tm, error, false);
		et = expr.keyWord;
		if (expr.isVoid()) {
			if (throwExc) {
				throw new GeneralErrorException(E_IDENTIFIER_EXPECTED, S_S_ERROR, et, et.getWord(), error);
			}
			tm.rewindToMarker(mkl);
			return null;
		}

		if (!expr.isNumeric())
			throw new GeneralErrorException(E_NUM_EXPR_EXPECTED, S_S_ERROR, et, et.getWord(), error);

		// The counter is shared with the Expression parser; a nonzero count after parsing means
		// unbalanced parentheses.
		if (openParl[0] != 0) // unbalanced parentheses
			throw new GeneralErrorException(E_UNBALANCED_PARENTHESIS, S_S_ERROR, et, et.getWord(), error);

		// Reading one token past the expression and then deleting up to the marker removes the
		// expression's tokens. The final ungetToken pushes back the token that follows.
		tk = tm.getToken();
		tm.removeToMarker(mkl);

		tm.ungetToken();

		if (!expr.hasOperator && expr.firstVar != null) {
			result = expr.firstVar;
		} else
			result = expr;

		if (!(result instanceof Expression))
			checkDimension((VariableName) result);

		return result;
	}

	/**
	 * Keyword 528 is the one statement for which literal values are refused in the enabled,
	 * visible, help-id, title and using clauses.
	 */
	private boolean isNotInquireCmd(Token keyw) {
		return (keyw == null || keyw.getToknum() != 528);
	}

	public boolean getAttrNOADVANCING() {
		return attrNOADVANCING;
	}

	public void setAttrNOADVANCING(boolean b) {
		attrNOADVANCING = b;
	}

	/**
	 * Counts the size and csize forms together, as variables or expressions.
	 */
	public boolean haveSizeAttribute() {
		return exprSize != null || vSize != null || exprCsize != null
				|| vCsize != null;
	}

	public boolean haveLinesAttribute() {
		return exprLines != null || vLines != null || exprClines != null
				|| vClines != null;
	}

	/**
	 * Position clauses, which both the MODIFY and INQUIRE whitelists accept.
	 */
	private boolean isAttributeLocation(int tknum) {
		switch (tknum) {
		case 283:
		case 315:
		case 329:
		case 333:
		case 337:
		case 555:
		case 629:
		case 630:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Clauses allowed for K_MODIFY objects; allTokenIsAttrScreen rejects any other clause token
	 * there.
	 */
	private boolean isAttributeModifyControl(int tknum) {
		switch (tknum) {
		case 291:
		case 292:
		case 293:
		case 294:
		case 295:
		case 306:
		case 330:
		case 335:
		case 336:
		case 380:
		case 416:
		case 462:
		case 485:
		case 488:
		case 489:
		case 505:
		case 506:
		case 507:
		case 556:
		case 562:
		case 564:
		case 569:
		case 628:
		case 716:
		case 727:
		case 733:
		case 784:
		case 816:
		case 821:
			return true;
		default:
			return isAttributeLocation(tknum);
		}
	}

	/**
	 * Clauses allowed for K_INQUIRE objects; some tokens here, such as 325 and 768, have no case
	 * in the parser switch.
	 */
	private boolean isAttributeInquireControl(int tknum) {
		switch (tknum) {
		case 291:
		case 292:
		case 325:
		case 333:
		case 335:
		case 336:
		case 337:
		case 416:
		case 488:
		case 489:
		case 505:
		case 513:
		case 555:
		case 556:
		case 569:
		case 628:
		case 629:
		case 630:
		case 716:
		case 733:
		case 768:
		case 784:
		case 816:
		case 821:
			return true;
		default:
			return isAttributeLocation(tknum);
		}
	}

	public void setTitle(Object o) {
		title.setTitle(o);
	}

	public boolean haveTitle() {
		return title.haveTitle();
	}

	public void setTitlePosition(Token o) {
		title.setTitlePosition(o);
	}

	public void setTitlePositionTB(Token o) {
		title.setTitlePositionTB(o);
	}

	/**
	 * Uses the object's own indexes, so the save and restore inside TitleAttribute leave them
	 * unchanged.
	 */
	public void printTitle(String pfx, StringBuffer result) {
		title.printTitle(pfx, result, indexX, indexY);
	}

	public void setIsguicontrol(boolean b) {
		isguicontrol = b;
	}

	/**
	 * The literal cursor wins over the variable; null means no cursor clause was given.
	 */
	public String getSNCursor() {
		if (attrCURSOR != null) {
			return tm.getCodeLiteral(attrCURSOR);
		} else if (vCursor != null) {
			return vCursor.getCode();
		} else {
			// cursor does not exist. return null
			return null;
		}
	}

	/**
	 * Slot 0 holds the first title set, either a Token or a VariableName.
	 */
	public Object getFirstArrayTitle() {
		return title.arrayTitle[0];
	}

}
