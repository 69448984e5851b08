/*
 * Parses a statement that changes a window or GUI control at run time, and generates the Java call
 * chain that applies the change through the screen runtime. The constructor reads an optional
 * leading token (825 or 369) and the target variable, then classifies the target with
 * typeItemName. Window forms are parsed by modifyWindow into the clause fields; control forms hand
 * the remaining tokens to a GUIControl. A variable right after the clauses starts another Modify,
 * stored in child. check resolves the event procedure numbers that getCode later prints, and
 * getCode emits modify* calls ending in endModify(), optionally inside try/catch, followed by the
 * code of each child.
 */
package com.veltera.compiler;

import com.veltera.rts.ModifyException;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

/**
 * Statement node for the generator. All parsing happens in the constructor, so an instance already
 * holds every clause it read by the time check or getCode runs.
 */
public class Modify extends Verb implements CobolToken, ErrorsNumbers {
	public final String rcsid = "$Id: Modify.java,v 1.21 2008/07/17 12:57:51 devuser Exp $";

	/**
	 * Handle kinds produced by typeItemName. That method returns -1, the same value as
	 * HND_NO_HANDLE, when the declaration matches none of the kinds, and the constructor then
	 * rejects the target token.
	 */
	public static final int	HND_NO_HANDLE							= -1;
	public static final int	HND_GENERIC								= 1;
	public static final int	HND_WINDOW								= 2;
	public static final int	HND_CONTROL								= 3;

	/**
	 * Holds at most one further Modify, parsed when a variable follows this statement's clauses.
	 * Three targets in a row give first.child = [second] and second.child = [third], so the
	 * statements form a chain rather than a flat list.
	 */
	LinkedList				child										= new LinkedList();

	Vector					args										= new Vector();
	/**
	 * Holds either the leading token number (825 or 369) or a handle kind (1 to 3). The two ranges
	 * don't overlap, which lets getCode test both in one condition such as modifyType == 825 ||
	 * modifyType == HND_WINDOW.
	 */
	int						modifyType									= -1;

	VariableName			name;
	Token					nameToken;

	/**
	 * Created only for the control, generic-handle and 369 forms. Whether it carries screen
	 * attributes decides which validation path check takes.
	 */
	GUIControl				guictl										= null;

	/* SCREEN CLAUSE */
	ScreenAttribute			sa;

	/* screen object */
	Expression				screenLineExpr;
	Expression				screenColumnExpr;
	/**
	 * Filled when token 693 is followed by 555 (line) or a column token. getCode merges the two
	 * into a single modifyScreenLineColumn call when both are set.
	 */
	Expression				screenAbsLineExpr;
	Expression				screenAbsColumnExpr;

	/* AT clause */
	VariableName			atVar;
	/**
	 * Set when the token after 283 is a bare integer; atVar covers a bare variable. Both feed one
	 * modifyAt call.
	 */
	Token					atToken;
	Expression				atLineExpr;
	Expression				atColumnExpr;

	/* SIZE clause */
	Expression				sizeExpr;
	Expression				linesExpr;

	/* COLOR clause */
	private Expression		foregroundColorExpr;
	private boolean			foreRGB;

	/* TITLE clause */
	VariableName			titleVar;
	Token					titleToken;

	/* VISIBLE clause */
	boolean					attrVISIBLE									= true;
	/**
	 * Separates an explicit true from the default true, so getCode emits modifyVisible(true) only
	 * when a clause actually asked for it.
	 */
	boolean					thereisTokenVisible							= false;
	boolean					thereisTokenmoveable;
	boolean					moveable;
	/**
	 * Set by NOT when MOVEABLE follows. Nothing in this class clears it, so it stays set for the
	 * rest of the statement.
	 */
	boolean					not;
	VariableName			visibleVar;
	Token					visibleToken;

	/* ENABLE clause */
	boolean					attrENABLED									= true;
	/**
	 * Same role as thereisTokenVisible, for the enabled state.
	 */
	boolean					thereisTokenEnabled							= false;
	VariableName			enabledVar;
	Token					enabledToken;

	// MENU clause
	VariableName			popupMenuVar;
	Token					popupMenuToken;

	// ACTION IS clause
	Token					actionTok;
	VariableName			actionVar;

	// EVENT PROCEDURE
	boolean					eventProcedureNull							= false;
	/**
	 * First (and optional second) procedure-name tokens of the event clause. Their numeric forms
	 * go into attrEVENT_p1Num and attrEVENT_p2Num, which stay -1 until check resolves them.
	 */
	Token					attrEVENT_p1;
	Token					attrEVENT_p2;
	int						attrEVENT_p1Num								= -1;
	int						attrEVENT_p2Num								= -1;

	/**
	 * Exception handlers for the call. When either is present, getCode wraps the call in try/catch
	 * ModifyException.
	 */
	BlockException			onException;
	Block					notOnException;

	// size control attributes
	Expression				minSizeExpr;
	Expression				maxSizeExpr;
	Expression				minLinesExpr;
	Expression				maxLinesExpr;

	Token					hintToken;
	VariableName			hintVar;
	boolean					isGraphical									= false;

	/**
	 * Parses the whole statement from tm. The flags and expressions left in the fields are what
	 * check and getCode work from.
	 */
	public Modify(Token kw, Block par, Pcc p, TokenManager t, Errors err)
			throws GeneralErrorException, EndOfProgramException {
		super(kw, par, p, t, err);
		// the generated program needs screen support
		pc.useScreen = true;
		Token tk;
		// An optional leading 825 or 369 is remembered as modifyType, and the next token becomes
		// the target candidate.
		if ((tk = tm.getToken()).getToknum() == 825
				|| tk.getToknum() == 369) {
			modifyType = tk.getToknum();
			tk = tm.getToken();
		}
		if (tk.getToknum() == Token.VARIABLE) {
			nameToken = tk;
			// The variable token has already been consumed; this pushes it back and re-reads it as
			// a full reference, with the name check turned off.
			name = localVariableNameGet(false);
			// With no leading token, the declaration alone decides the form.
			if (modifyType == -1) {
				modifyType = typeItemName(name);
			} else {
				// After 825, only window or generic handles are accepted; control handles and
				// plain items are rejected here.
				if (modifyType == 825) {
					int typetmp = typeItemName(name);
					if (typetmp != HND_WINDOW && typetmp != HND_GENERIC) {
						throw new UnexpectedTokenException(tk, error);
					}
				}
			}
			// Window targets must supply the subscripts their declaration requires; if
			// checkDimension is false, E_SUBSCRIPT_REQUIRED is raised.
			if (modifyType == HND_WINDOW || modifyType == 825) {
				if (name.getVarDecl().checkDimension(name.getDimension()) == false) {
					throw new GeneralErrorException(E_SUBSCRIPT_REQUIRED,
							S_S_ERROR, name.getNameToken(), name
									.getNameToken().getWord(), error);
				}
				modifyWindow();
			} else if (modifyType == HND_CONTROL || modifyType == HND_GENERIC) {
				// The GUIControl reads the control attributes from the same token stream, so it
				// consumes the rest of the clause list for this form.
				guictl = new GUIControl(pc, tm, error, nameToken, keyWord,
						(short) 4);
				guictl.setGraphicControlType(getGraphicControlType(name));
				guictl.tokenIsTitleVar(tm);
				guictl.loadGUIControl(tm);
			} else {
				throw new UnexpectedTokenException(tk, error);
			}
		} else if (modifyType == 369) {
			tm.ungetToken();
			guictl = new GUIControl(pc, tm, error, nameToken, keyWord,
					(short) 4);
			guictl.loadGUIControl(tm);
		} else if (modifyType == 825) {
			tm.ungetToken();
			modifyWindow();
		} else {
			throw new UnexpectedTokenException(tk, error);
		}
		// Peeks one token. A variable starts a chained statement built with the same arguments;
		// either way the token is pushed back so the next reader sees it.
		if ((tk = tm.getToken()).getToknum() == Token.VARIABLE) {
			tm.ungetToken();
			child.add(new Modify(kw, par, p, t, err));
		} else {
			tm.ungetToken();
		}
	}

	/**
	 * Variant with the name check turned on, used for every clause value read by modifyWindow.
	 */
	private VariableName localVariableNameGet() throws GeneralErrorException,
			EndOfProgramException {
		return localVariableNameGet(true);
	}

	private VariableName localVariableNameGet(boolean checkname)
			throws GeneralErrorException, EndOfProgramException {
		// Every caller has just read the variable token, so it must be pushed back before
		// VariableName.get parses it.
		tm.ungetToken();
		VariableName result = VariableName.get(tm, error, null, pc, false,
				true, checkname);
		return result;
	}

	/*
	 * returns the graphic control type (textfield, button etc ...) or the
	 * control handle type, -1 otherwise
	 */
	protected int getGraphicControlType(VariableName t)
			throws GeneralErrorException {
		// Prefers the graphic control type from a screen declaration. If that yields nothing, the
		// declaration's control-handle value is used instead.
		VariableDeclaration vds = null;
		int result = -1;
		vds = t.getVarDecl();
		if (vds != null && vds instanceof VariableDeclarationScreen) {
			if (((VariableDeclarationScreen) vds).guictl
					.isGraphicControlType()) {
				result = ((VariableDeclarationScreen) vds).guictl
						.getGraphicControlType();
			}
		}
		if (result == -1 && vds.isControlHandle()) {
			result = vds.getControlHandle();
		}
		return result;
	}

	/**
	 * Checks in a fixed order: a screen item with a graphic control is HND_CONTROL; any other
	 * declaration is tested for control, generic and window handle in that order, so the first
	 * flag that matches wins. An unknown name gives -1.
	 */
	protected int typeItemName(VariableName t) throws GeneralErrorException {
		VariableDeclaration vds = null;
		int result = -1;
		vds = pc.getVar(t, false);
		if (vds != null) {
			if (vds instanceof VariableDeclarationScreen) {
				if (((VariableDeclarationScreen) vds).guictl
						.isGraphicControlType()) {
					result = HND_CONTROL;
				}
			} else if (vds instanceof VariableDeclaration) {
				if (vds.isControlHandle()) {
					result = HND_CONTROL;
				} else if (vds.isGenericHandle()) {
					result = HND_GENERIC;
				} else if (vds.isWindowHandle()) {
					result = HND_WINDOW;
				}
			}
		}
		return result;
	}

	/**
	 * Passes the grandparent node as the Paragraph used to resolve procedure names.
	 */
	public void check() throws GeneralErrorException {
		check(parent.parent);
	}

	/**
	 * Reads clause after clause until a token that starts no clause, or until getToken returns
	 * null. A repeated clause overwrites the earlier value, so the last one wins.
	 */
	private void modifyWindow() throws GeneralErrorException,
			EndOfProgramException {
		boolean go = true;
		Token tk;
		while (go && (tk = tm.getToken()) != null) {
			int[] openPar;
			switch (tk.getToknum()) {
			// Token 283 takes a bare integer or variable, or else a 555 or column-token form that
			// fills atLineExpr or atColumnExpr.
			case 283:
				if ((tk = tm.getToken()).getToknum() == Token.INTEGER) {
					atToken = tk;
				} else if (tk.getToknum() == Token.VARIABLE) {
					atVar = localVariableNameGet();
				} else {
					// The token consumed just before selects the LINE or COLUMN form.
					if (tk.getToknum() == 555) {
						if ((tk = tm.getToken()).getToknum() == 591) {
							tk = tm.getToken();
						}
						// The expression's first token is pushed back and also passed in as tk, so
						// Expression starts from it. openPar counts unclosed parentheses and must
						// end at 0, and an empty expression is a syntax error. The same pattern
						// repeats for every expression clause below.
						openPar = new int[] { 0 };
						tm.ungetToken();
						atLineExpr = new Expression(openPar, tk, parent, pc,
								tm, error);
						if (openPar[0] != 0) {
							throw new GeneralErrorException(E_UNBALANCED_PARENTHESIS,
									S_S_ERROR, keyWord, keyWord.getWord(),
									error);
						}
						if (atLineExpr.isVoid()) {
							throw new GeneralErrorException(
									E_SYNTAX_ERROR, S_S_ERROR,
									keyWord, keyWord.getWord(), error);
						}
					} else if (tk.getToknum() == 337
							|| tk.getToknum() == 333 || tk.getToknum() == 630
							|| tk.getToknum() == 629) {
						if ((tk = tm.getToken()).getToknum() == 591) {
							tk = tm.getToken();
						}
						openPar = new int[] { 0 };
						tm.ungetToken();
						atColumnExpr = new Expression(openPar, tk, parent, pc,
								tm, error);
						if (openPar[0] != 0) {
							throw new GeneralErrorException(E_UNBALANCED_PARENTHESIS,
									S_S_ERROR, keyWord, keyWord.getWord(),
									error);
						}
						if (atColumnExpr.isVoid()) {
							throw new GeneralErrorException(
									E_SYNTAX_ERROR, S_S_ERROR,
									keyWord, keyWord.getWord(), error);
						}
					} else {
						throw new UnexpectedTokenException(tk, error);
					}
				}
				break;
			// A bare column token fills screenColumnExpr, while the same tokens after 283 fill
			// atColumnExpr. getCode emits both as modifyAtColumn.
			case 333:
			case 337:
			case 629:
			case 630:
				if ((tk = tm.getToken()).getToknum() == 591) {
					tk = tm.getToken();
				}
				openPar = new int[] { 0 };
				tm.ungetToken();
				screenColumnExpr = new Expression(openPar, tk, parent, pc, tm,
						error);
				if (openPar[0] != 0) {
					throw new GeneralErrorException(E_UNBALANCED_PARENTHESIS, S_S_ERROR,
							keyWord, keyWord.getWord(), error);
				}
				if (screenColumnExpr.isVoid()) {
					throw new GeneralErrorException(E_SYNTAX_ERROR,
							S_S_ERROR, keyWord, keyWord.getWord(), error);
				}
				break;
			// An optional 537 or 61 is skipped first. Then 793 or integer 1 gives an explicit
			// true, and 473 or integer 0 gives false. Any other integer, for example 2, leaves
			// attrENABLED true and the flag false, so no modifyEnabled call is emitted.
			case 416:
				if ((tk = tm.getToken()).getToknum() == 537
						|| tk.getToknum() == 61) {
					tk = tm.getToken();
				}
				if (tk.getToknum() == 793) {
					attrENABLED = true;
					thereisTokenEnabled = true;
				} else if (tk.getToknum() == 473) {
					attrENABLED = false;
				} else if (tk.getToknum() == Token.VARIABLE) {
					enabledVar = localVariableNameGet();
				} else if (tk.getToknum() == Token.NONNUMERIC) {
					enabledToken = tk;
				} else if (tk.getToknum() == Token.INTEGER) {
					int valtemp = Integer.parseInt(tk.getWord());
					if (valtemp == 0) {
						attrENABLED = false;
					} else if (valtemp == 1) {
						attrENABLED = true;
						thereisTokenEnabled = true;
					}
				} else {
					throw new UnexpectedTokenException(tk, error);
				}
				break;
			// Accepted and consumed with no effect on the generated code.
			case 431:
				break;
			// Optional 640 and 537 are skipped. Then 589 or a zero token clears the event
			// procedure; otherwise a procedure name is required, optionally followed by 781 or 780
			// and a second name.
			case 462:
				if ((tk = tm.getToken()).getToknum() == 640) {
					tk = tm.getToken();
				}
				if (tk.getToknum() == 537) {
					tk = tm.getToken();
				}
				if (tk.getToknum() == 589 || tk.isZero()) {
					eventProcedureNull = true;
				} else {
					if (tk.getToknum() == Token.VARIABLE) {
						attrEVENT_p1 = tk;
						if ((tk = tm.getToken()).getToknum() == 781
								|| tk.getToknum() == 780) {
							if ((tk = tm.getToken()).getToknum() == Token.VARIABLE) {
								attrEVENT_p2 = tk;
							} else {
								throw new GeneralErrorException(
										E_UNEXPECTED_TOKEN,
										S_S_ERROR, tk, tk.getWord(), error);
							}
						} else {
							// No range token follows, so the token is pushed back and the loop
							// reads it as the next clause.
							tm.ungetToken();
						}
					} else {
						throw new GeneralErrorException(
								E_UNEXPECTED_TOKEN,
								S_S_ERROR, tk, tk.getWord(), error);
					}
				}
				break;
			// Parses the handler statements one nesting level deeper, passing the ModifyException
			// class.
			case 466:
				onException = new BlockException(parent, parent.parent,
						this, pc, tm, error, parent.nesting + 1,
						new MyClass(ModifyException.class));
				break;
			// Optional 591 before the line expression.
			case 555:
				tk = tm.getToken();
				if (tk.getToknum() == 591) {
					tk = tm.getToken();
				}
				openPar = new int[] { 0 };
				tm.ungetToken();
				screenLineExpr = new Expression(openPar, tk, parent, pc, tm,
						error);
				if (openPar[0] != 0) {
					throw new GeneralErrorException(E_UNBALANCED_PARENTHESIS, S_S_ERROR,
							keyWord, keyWord.getWord(), error);
				}
				if (screenLineExpr.isVoid()) {
					throw new GeneralErrorException(E_SYNTAX_ERROR,
							S_S_ERROR, keyWord, keyWord.getWord(), error);
				}
				break;
			// Optional 537 or 61 before the lines expression.
			case 556:
				tk = tm.getToken();
				if (tk.getToknum() == 537 || tk.getToknum() == 61) {
					tk = tm.getToken();
				}
				openPar = new int[] { 0 };
				tm.ungetToken();
				linesExpr = new Expression(openPar, tk, parent, pc, tm, error);
				if (openPar[0] != 0) {
					throw new GeneralErrorException(E_UNBALANCED_PARENTHESIS, S_S_ERROR,
							keyWord, keyWord.getWord(), error);
				}
				if (linesExpr.isVoid()) {
					throw new GeneralErrorException(E_SYNTAX_ERROR,
							S_S_ERROR, keyWord, keyWord.getWord(), error);
				}
				break;
			// NOT followed by MOVEABLE only sets the flag and pushes MOVEABLE back for the default
			// branch to handle next. Otherwise an optional ON and then 466 must follow to start
			// the NOT ON EXCEPTION block.
			case Token.NOT:
				tk = tm.getToken();
				if (tk.getWord().equalsIgnoreCase("MOVEABLE")) {
					not = true;
					tm.ungetToken();
				} else {
					if (tk.getToknum() == Token.ON) {
						tk = tm.getToken();
					}
					if (tk.getToknum() == 466) {
						notOnException = new Block(parent, parent.parent,
								this, pc, tm, error, parent.nesting + 1);
					} else {
						throw new GeneralErrorException(E_UNEXPECTED_TOKEN,
								S_S_ERROR, tk, tk.getWord(), error);
					}
				}
				break;
			// ON is accepted only as the start of the exception handler.
			case Token.ON:
				if ((tk = tm.getToken()).getToknum() == 466) {
					onException = new BlockException(parent, parent.parent,
							this, pc, tm, error, parent.nesting + 1,
							new MyClass(ModifyException.class));
				} else {
					throw new GeneralErrorException(E_UNEXPECTED_TOKEN,
							S_S_ERROR, tk, tk.getWord(), error);
				}
				break;
			// 628 must be followed by 569, then 589 or a zero token (kept as a token) or a
			// variable.
			case 628:
				if ((tk = tm.getToken()).getToknum() == 569) {
					if ((tk = tm.getToken()).getToknum() == 537
							|| tk.getToknum() == 61) {
						tk = tm.getToken();
					}
					if (tk.getToknum() == 589 || tk.isZero()) {
						popupMenuToken = tk;
					} else if (tk.getToknum() == Token.VARIABLE) {
						popupMenuVar = localVariableNameGet();
					} else {
						throw new UnexpectedTokenException(tk, error);
					}
				} else {
					throw new UnexpectedTokenException(tk, error);
				}
				break;
			// 693 must be followed by 555 or a column token; an optional 591 comes before the
			// expression.
			case 693:
				if ((tk = tm.getToken()).getToknum() == 555) {
					if ((tk = tm.getToken()).getToknum() == 591) {
						tk = tm.getToken();
					}
					openPar = new int[] { 0 };
					tm.ungetToken();
					screenAbsLineExpr = new Expression(openPar, tk, parent,
							pc, tm, error);
					if (openPar[0] != 0) {
						throw new GeneralErrorException(E_UNBALANCED_PARENTHESIS,
								S_S_ERROR, keyWord, keyWord.getWord(),
								error);
					}
					if (screenAbsLineExpr.isVoid()) {
						throw new GeneralErrorException(E_SYNTAX_ERROR,
								S_S_ERROR, keyWord, keyWord.getWord(),
								error);
					}
				} else if (tk.getToknum() == 337 || tk.getToknum() == 333
						|| tk.getToknum() == 630 || tk.getToknum() == 629) {
					if ((tk = tm.getToken()).getToknum() == 591) {
						tk = tm.getToken();
					}
					openPar = new int[] { 0 };
					tm.ungetToken();
					screenAbsColumnExpr = new Expression(openPar, tk, parent,
							pc, tm, error);
					if (openPar[0] != 0) {
						throw new GeneralErrorException(E_UNBALANCED_PARENTHESIS,
								S_S_ERROR, keyWord, keyWord.getWord(),
								error);
					}
					if (screenAbsColumnExpr.isVoid()) {
						throw new GeneralErrorException(E_SYNTAX_ERROR,
								S_S_ERROR, keyWord, keyWord.getWord(),
								error);
					}
				} else {
					throw new UnexpectedTokenException(tk, error);
				}
				break;
			// Optional 537 or 61 before the size expression.
			case 716:
				tk = tm.getToken();
				if (tk.getToknum() == 537 || tk.getToknum() == 61) {
					tk = tm.getToken();
				}
				openPar = new int[] { 0 };
				tm.ungetToken();
				sizeExpr = new Expression(openPar, tk, parent, pc, tm, error);
				if (openPar[0] != 0) {
					throw new GeneralErrorException(E_UNBALANCED_PARENTHESIS, S_S_ERROR,
							keyWord, keyWord.getWord(), error);
				}
				if (sizeExpr.isVoid()) {
					throw new GeneralErrorException(E_SYNTAX_ERROR,
							S_S_ERROR, keyWord, keyWord.getWord(), error);
				}
				break;
			// The title value must be a variable or a nonnumeric literal.
			case 784:
				tk = tm.getToken();
				if (tk.getToknum() == 537 || tk.getToknum() == 61) {
					tk = tm.getToken();
				}
				if (tk.getToknum() == Token.VARIABLE) {
					titleVar = localVariableNameGet();
				} else if (tk.getToknum() == Token.NONNUMERIC) {
					titleToken = tk;
				} else {
					throw new ExpectedFoundException(tk, error, "literal");
				}
				break;
			// Follows the same rules as the enabled clause, for visibility.
			case 821:
				if ((tk = tm.getToken()).getToknum() == 537
						|| tk.getToknum() == 61) {
					tk = tm.getToken();
				}
				if (tk.getToknum() == 793) {
					attrVISIBLE = true;
					thereisTokenVisible = true;
				} else if (tk.getToknum() == 473) {
					attrVISIBLE = false;
				} else if (tk.getToknum() == Token.VARIABLE) {
					visibleVar = localVariableNameGet();
				} else if (tk.getToknum() == Token.NONNUMERIC) {
					visibleToken = tk;
				} else if (tk.getToknum() == Token.INTEGER) {
					int valtemp = Integer.parseInt(tk.getWord());
					if (valtemp == 0) {
						attrVISIBLE = false;
					} else if (valtemp == 1) {
						attrVISIBLE = true;
						thereisTokenVisible = true;
					}
				} else {
					throw new UnexpectedTokenException(tk, error);
				}
				break;
			// The remaining clauses are matched on their word text, ignoring case, rather than on
			// token numbers.
			default:
				if (tk.getWord().equalsIgnoreCase("ACTION")) {
					if ((tk = tm.getToken()).getToknum() == 537
							|| tk.getToknum() == 61) {
						tk = tm.getToken();
					}
					if (tk.getToknum() == Token.VARIABLE) {
						actionVar = localVariableNameGet();
					} else if (tk.getToknum() == Token.INTEGER
							|| tk.getToknum() == Token.DECIMAL) {
						// Value 20 only triggers a warning when the flag is on; the token is
						// stored anyway.
						if (tk.getWord().equalsIgnoreCase("20")
								&& Pcc.GUI_WD2_UNSUPPORTED_LOG) {
							error.print(E_UNSUPPORTED_FROM_WD2, S_WARNING, tk,
									tk.getWord().toUpperCase()
											+ " in MODIFY command");
						}
						actionTok = tk;
					} else {
						throw new UnexpectedTokenException(tk, error);
					}
				} else if (tk.getWord().equalsIgnoreCase("MIN-LINES")) {
					if ((tk = tm.getToken()).getToknum() == 537
							|| tk.getToknum() == 61) {
						tk = tm.getToken();
					}
					openPar = new int[] { 0 };
					tm.ungetToken();
					minLinesExpr = new Expression(openPar, tk, parent, pc, tm,
							error);
					if (openPar[0] != 0) {
						throw new GeneralErrorException(E_UNBALANCED_PARENTHESIS,
								S_S_ERROR, keyWord, keyWord.getWord(),
								error);
					}
					if (minLinesExpr.isVoid()) {
						throw new GeneralErrorException(E_SYNTAX_ERROR,
								S_S_ERROR, keyWord, keyWord.getWord(),
								error);
					}
				} else if (tk.getWord().equalsIgnoreCase("MAX-LINES")) {
					if ((tk = tm.getToken()).getToknum() == 537
							|| tk.getToknum() == 61) {
						tk = tm.getToken();
					}
					openPar = new int[] { 0 };
					tm.ungetToken();
					maxLinesExpr = new Expression(openPar, tk, parent, pc, tm,
							error);
					if (openPar[0] != 0) {
						throw new GeneralErrorException(E_UNBALANCED_PARENTHESIS,
								S_S_ERROR, keyWord, keyWord.getWord(),
								error);
					}
					if (maxLinesExpr.isVoid()) {
						throw new GeneralErrorException(E_SYNTAX_ERROR,
								S_S_ERROR, keyWord, keyWord.getWord(),
								error);
					}
				} else if (tk.getWord().equalsIgnoreCase("MIN-SIZE")) {
					if ((tk = tm.getToken()).getToknum() == 537
							|| tk.getToknum() == 61) {
						tk = tm.getToken();
					}
					openPar = new int[] { 0 };
					tm.ungetToken();
					minSizeExpr = new Expression(openPar, tk, parent, pc, tm,
							error);
					if (openPar[0] != 0) {
						throw new GeneralErrorException(E_UNBALANCED_PARENTHESIS,
								S_S_ERROR, keyWord, keyWord.getWord(),
								error);
					}
					if (minSizeExpr.isVoid()) {
						throw new GeneralErrorException(E_SYNTAX_ERROR,
								S_S_ERROR, keyWord, keyWord.getWord(),
								error);
					}
				} else if (tk.getWord().equalsIgnoreCase("MAX-SIZE")) {
					if ((tk = tm.getToken()).getToknum() == 537
							|| tk.getToknum() == 61) {
						tk = tm.getToken();
					}
					openPar = new int[] { 0 };
					tm.ungetToken();
					maxSizeExpr = new Expression(openPar, tk, parent, pc, tm,
							error);
					if (openPar[0] != 0) {
						throw new GeneralErrorException(E_UNBALANCED_PARENTHESIS,
								S_S_ERROR, keyWord, keyWord.getWord(),
								error);
					}
					if (maxSizeExpr.isVoid()) {
						throw new GeneralErrorException(E_SYNTAX_ERROR,
								S_S_ERROR, keyWord, keyWord.getWord(),
								error);
					}
				} else if (tk.getWord().equalsIgnoreCase("HINT")) {
					if ((tk = tm.getToken()).getToknum() == 537
							|| tk.getToknum() == 61) {
						tk = tm.getToken();
					}
					if (tk.getToknum() == Token.VARIABLE) {
						hintVar = localVariableNameGet();
					} else if (tk.getToknum() == Token.NONNUMERIC) {
						hintToken = tk;
					} else {
						throw new ExpectedFoundException(tk, error, "literal");
					}
				} else if (tk.getWord().equalsIgnoreCase("MOVEABLE")) {
					thereisTokenmoveable = true;
					moveable = (not) ? false : true;
				} else {
					// Any other token ends the clause list and goes back to the stream for the
					// constructor's follow-up check.
					go = false;
					tm.ungetToken();
				}
			}
		}
	}

	/**
	 * Returns an empty string for null, so getCode can append a variable and its paired token in
	 * sequence and whichever is null adds nothing.
	 */
	private String printVariableName(VariableName obj) {
		String result = "";
		if (obj != null) {
			result = obj.getCode();
		}
		return result;
	}

	/**
	 * Numeric tokens are formatted according to the decimal-comma setting; any other token is
	 * written with its word unchanged.
	 */
	private String printToken(Token obj) {
		String result = "";
		if (obj != null) {
			if (obj.getToknum() == Token.INTEGER || obj.getToknum() == Token.DECIMAL) {
				// number
				result = obj.getCodeFltLiteral(tm.getDecimalPointIsComma());
			} else {
				// literal
				result = obj.getWord();
			}
		}
		return result;
	}

	/**
	 * Builds the statement as one fluent call chain. The start comes from modifyType and name, the
	 * middle from each clause field that is set, and the chain ends with endModify().
	 */
	public String getCode() {
		StringBuffer result = new StringBuffer();
		String myIndent = parent.getIndent();
		result.append(parent.getIndent());
		getCodeDebug(result);
		// The whole chain is wrapped in try/catch when either exception form was parsed.
		boolean onExc = onException != null || notOnException != null;
		if (onExc) {
			result.append(parent.getIndent());
			result.append("try {");
			result.append(eol);
			myIndent += "   ";
		}
		// The 369 form gets no prefix here; its guarded call is built below.
		if (modifyType == HND_CONTROL || modifyType == HND_GENERIC) {
			result.append("ScrFactory.getGUIEnviroment().modifyControl");
		} else if (modifyType == 825 || modifyType == HND_WINDOW) {
			result.append("ScrFactory.getGUIEnviroment().modifyWindow");
		}
		if (name != null) {
			result.append("(" + name.getCode());
			if (onExc) {
				// The extra true argument is passed only when an exception handler exists.
				result.append(", true"); // append - 'recoverable error' flag
			}
			result.append(")");
		} else if (modifyType == 825) {
			// UNTYPED HANDLE
			result.append("()");
		}

		// For 369, the control is looked up through its screen line position, and the modify chain
		// is emitted only if that lookup returns non-null. If guictl or its screen attributes are
		// missing, no call is written at all.
		if (modifyType == 369) {
			if (guictl != null && guictl.sa != null) {
				result.append("if (ScrFactory.getGUIEnviroment().getControl(");
				result.append(guictl.sa.getScreenAttributeLINEPOSITION());
				result.append(") != null)" + eol);

				result.append(parent.getIndent());
				result
						.append("   ScrFactory.getGUIEnviroment().modifyControl(ScrFactory.getGUIEnviroment().getControl(");
				result.append(guictl.sa.getScreenAttributeLINEPOSITION());
				result.append("))");

				// Appends the control-specific modify calls produced by GUIControl.
				result.append(guictl
						.getControlStyleScreenCodeTail(".modify"));
				result.append(guictl.getGraphicalScreenCodeTail(keyWord,
						".modify", false));
			}
		} else {
			if (guictl != null) {
				result.append(guictl
						.getControlStyleScreenCodeTail(".modify"));
				result.append(guictl.getGraphicalScreenCodeTail(keyWord,
						".modify"));
			}

		}

		// For the 369 form, the relative line and column calls are left out.
		if (modifyType != 369) {
			/* screen object line/column */
			if (screenLineExpr != null) {
				result.append(".modifyAtLine(");
				result.append(screenLineExpr.getCode() + ".floatValue()");
				result.append(")");
			}
			if (screenColumnExpr != null) {
				result.append(".modifyAtColumn(");
				result.append(screenColumnExpr.getCode() + ".floatValue()");
				result.append(")");
			}
		}

		/* screen coords */
		if (screenAbsLineExpr != null && screenAbsColumnExpr != null) {
			// Both absolute coordinates together give one combined call; either one alone gives
			// its own call.
			result.append(".modifyScreenLineColumn(");
			result.append(screenAbsLineExpr.getCode() + ".floatValue()");
			result.append(", ");
			result.append(screenAbsColumnExpr.getCode() + ".floatValue()");
			result.append(")");
		} else {
			/* screen object line/column */
			if (screenAbsLineExpr != null) {
				result.append(".modifyScreenLine(");
				result.append(screenAbsLineExpr.getCode() + ".floatValue()");
				result.append(")");
			}
			if (screenAbsColumnExpr != null) {
				result.append(".modifyScreenColumn(");
				result.append(screenAbsColumnExpr.getCode() + ".floatValue()");
				result.append(")");
			}
		}

		/* AT clause */
		if (atVar != null || atToken != null) {
			result.append(".modifyAt(");
			result.append(printVariableName(atVar));
			result.append(printToken(atToken));
			result.append(")");
		}
		/* LINENO of AT clause */
		if (atLineExpr != null) {
			result.append(".modifyAtLine(");
			result.append(atLineExpr.getCode() + ".floatValue()");
			result.append(")");
		}

		/* COLUMN of AT clause */
		if (atColumnExpr != null) {
			result.append(".modifyAtColumn(");
			result.append(atColumnExpr.getCode() + ".floatValue()");
			result.append(")");
		}

		if (sizeExpr != null && linesExpr != null) {
			result.append(".modifySize(");
			result.append(linesExpr.getCode() + ".floatValue()");
			result.append(",");
			result.append(sizeExpr.getCode() + ".floatValue()");
			result.append(")");
		} else {
			/* SIZE | LINES clause */
			if (sizeExpr != null) {
				result.append(".modifySizes(");
				result.append(sizeExpr.getCode() + ".floatValue()");
				result.append(")");
			}
			if (linesExpr != null) {
				result.append(".modifyLines(");
				result.append(linesExpr.getCode() + ".floatValue()");
				result.append(")");
			}
		}

		// min/max clauses
		if (minSizeExpr != null) {
			result.append(".modifyMinSize(");
			result.append(minSizeExpr.getCode() + ".floatValue()");
			result.append(")");
		}
		if (maxSizeExpr != null) {
			result.append(".modifyMaxSize(");
			result.append(maxSizeExpr.getCode() + ".floatValue()");
			result.append(")");
		}

		if (minLinesExpr != null) {
			result.append(".modifyMinLines(");
			result.append(minLinesExpr.getCode() + ".floatValue()");
			result.append(")");
		}
		if (maxLinesExpr != null) {
			result.append(".modifyMaxLines(");
			result.append(maxLinesExpr.getCode() + ".floatValue()");
			result.append(")");
		}

		// Emitted only when MOVEABLE appeared; NOT MOVEABLE unsets the style.
		if (thereisTokenmoveable) {
			if (moveable) {
				result.append(".setStyle(\"MOVEABLE\")");
			} else {
				result.append(".unsetStyle(\"MOVEABLE\")");
			}
		}

		/* TITLE clause */
		if (titleVar != null || titleToken != null) {
			result.append(".modifyTitle(");
			if (titleVar != null) {
				result.append(printVariableName(titleVar));
			} else {
				// A literal title is converted through the token manager's literal code.
				result.append(tm.getCodeLiteral(titleToken));
			}
			result.append(")");
		}

		/* VISIBLE clause */
		if (attrVISIBLE == false) {
			// False from any source is emitted, but true only when it was explicit. VISIBLE with a
			// variable leaves attrVISIBLE true and the flag false, so only the
			// modifyVisible(variable) call below appears.
			result.append(".modifyVisible(false)");
		} else if (attrVISIBLE == true && thereisTokenVisible) {
			result.append(".modifyVisible(true)");
		}
		if (visibleVar != null || visibleToken != null) {
			result.append(".modifyVisible(");
			result.append(printVariableName(visibleVar));
			result.append(printToken(visibleToken));
			result.append(")");
		}

		/* ENABLED clause */
		if (attrENABLED == false) {
			// Follows the same rules as the VISIBLE clause.
			result.append(".modifyEnabled(false)");
		} else if (attrENABLED == true && thereisTokenEnabled) {
			result.append(".modifyEnabled(true)");
		}
		if (enabledVar != null || enabledToken != null) {
			result.append(".modifyEnabled(");
			result.append(printVariableName(enabledVar));
			result.append(printToken(enabledToken));
			result.append(")");
		}

		//MENU clause
		if (popupMenuVar != null || popupMenuToken != null) {
			result.append(".modifyMenu(");
			result.append(printVariableName(popupMenuVar));
			result.append(printToken(popupMenuToken));
			result.append(")");
		}

		//TOOLTIP clause
		if (hintVar != null || hintToken != null) {
			result.append(".modifyToolTipText(");
			if (hintVar != null) {
				result.append(hintVar.getCode());
			} else {
				// The literal hint goes through getCodeLiteral of this class's hierarchy, unlike
				// the title, which uses tm.
				result.append(getCodeLiteral(hintToken));
			}
			result.append(")");
		}
		// ACTION IS clause
		if (actionVar != null || actionTok != null) {
			result.append(".modifyAction(");
			if (actionVar != null) {
				result.append(printVariableName(actionVar));
			} else {
				result.append(printToken(actionTok));
			}
			result.append(")");
		}

		// EVENT PROCEDURE
		if (eventProcedureNull) {
			// Produced when the event clause named 589 or a zero token.
			result.append(".modifyEventProc(null, -1, -1)");
		}
		if (attrEVENT_p1 != null) {
			result.append(".modifyEventProc(");
			// Inside a CobolMethod the enclosing instance is class$ plus its unique id; otherwise
			// it is the program class. The two numbers are whatever check stored, or -1 if check
			// has not run.
			if (pc instanceof CobolMethod) {
				result.append("class$");
				result.append(((CobolMethod) pc).getUniqueId());
				result.append(".this, ");
			} else {
				result.append(pc.getClassName());
				result.append(".this, ");
			}
			result.append(attrEVENT_p1Num + ", ");
			result.append(attrEVENT_p2Num + ", ");
			result.append(pc.getCodeScreenEventStatusSpecialNames());
			result.append(")");
		}

		// Ends the chain and the Java statement.
		result.append(".endModify();" + eol);

		// Placed inside the try after the call, so the NOT ON EXCEPTION code runs only when the
		// call did not throw.
		if (notOnException != null) {
			result.append(notOnException.getCode());
		}
		if (onExc) {
			result.append(eol);
			result.append(parent.getIndent());
			// The catch variable is named by the parent; with only NOT ON EXCEPTION, the catch
			// body is empty.
			result.append("} catch (ModifyException ");
			result.append(parent.getExceptName());
			result.append(")");
			if (onException != null) {
				result.append(onException.getCode());
			} else {
				result.append("{ }");
			}
		}

		// nested modify statements
		if (child.size() > 0) {
			// Each chained statement generates its own call, its own try/catch and its own
			// endModify after this one.
			ListIterator ctlLI = child.listIterator(0);
			while (ctlLI.hasNext()) {
				Modify ctl = (Modify) ctlLI.next();
				result.append(ctl.getCode());
			}
		}

		getCodeDebugEnd(result);
		return result.toString();
	}

	/**
	 * Checks each expression that was parsed. Event procedure names are resolved to numbers only
	 * when there is no GUIControl with screen attributes; otherwise the GUIControl checks its own
	 * attributes.
	 */
	public void check(Paragraph par) throws GeneralErrorException {
		if (screenLineExpr != null) {
			screenLineExpr.check();
		}
		if (screenColumnExpr != null) {
			screenColumnExpr.check();
		}
		if (screenAbsLineExpr != null) {
			screenAbsLineExpr.check();
		}
		if (screenAbsColumnExpr != null) {
			screenAbsColumnExpr.check();
		}
		if (atLineExpr != null) {
			atLineExpr.check();
		}
		if (atColumnExpr != null) {
			atColumnExpr.check();
		}
		if (sizeExpr != null) {
			sizeExpr.check();
		}
		if (linesExpr != null) {
			linesExpr.check();
		}
		if (foregroundColorExpr != null) {
			foregroundColorExpr.check();
		}
		if (minSizeExpr != null) {
			minSizeExpr.check();
		}
		if (maxSizeExpr != null) {
			maxSizeExpr.check();
		}
		if (minLinesExpr != null) {
			minLinesExpr.check();
		}
		if (maxLinesExpr != null) {
			maxLinesExpr.check();
		}

		// In this branch attrEVENT_p1Num and attrEVENT_p2Num keep their initial -1.
		if (guictl != null && guictl.sa != null) {
			guictl.check(par);
		} else {
			/* numeric start of perform */
			attrEVENT_p1Num = ScreenAttribute.checkPerformNumStart(pc, error,
					attrEVENT_p1, par);
			/* numeric end of perform */
			attrEVENT_p2Num = ScreenAttribute.checkPerformNumEnd(pc, error,
					attrEVENT_p1, attrEVENT_p2, par);
		}
		// Chained statements are checked against the same paragraph.
		ListIterator ctlLI = child.listIterator(0);
		while (ctlLI.hasNext()) {
			((Modify) ctlLI.next()).check(par);
		}
	}
}
