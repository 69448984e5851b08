/*
 * Parses an INQUIRE-style statement in the constructor and turns it into a chain of Java getter
 * calls in getCode. An optional leading token 825 or 369 and the declared kind of the item name
 * decide the parse. Window clauses go through inquireWindow, and control clauses go through
 * loadInquireControl with a GUIControl. Each clause stores its target variable in a field, and
 * getCode appends one getter per non-null field, ending with endInquire. A further item name after
 * the clauses is parsed as a child Inquire, whose code follows this one.
 */
package com.veltera.compiler;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

public class Inquire extends Verb implements CobolToken, ErrorsNumbers {
	public final String rcsid = "$Id: Inquire.java,v 1.11 2008/07/17 12:57:51 claudio Exp $";

	public static final int HND_NO_HANDLE = -1;
	public static final int HND_GENERIC = 1;
	public static final int HND_WINDOW = 2;
	public static final int HND_CONTROL = 3;

	LinkedList child = new LinkedList();
	Vector args = new Vector();
	int inquireType = HND_NO_HANDLE;
	VariableName name;
	Token nameToken;
	GUIControl guictl = null;
	ScreenAttribute sa;
	boolean isGraphical = false;
	VariableName linesVar;
	VariableName screenLineVar;		    // line number (variable)
	Token screenLineToken;		        // line number (value)
	VariableName screenColumnVar;		// column number (variable)
	Token screenColumnToken;		    // column number (value)
	VariableName screenAbsLineVar;		// absolute line number (variable)
	VariableName screenAbsColumnVar;	// absolute column number (variable)
	VariableName sizeVar;
	VariableName colorVar;
	VariableName colorBackVar;		    // back-color
	VariableName colorForeVar;		    // fore-color
	VariableName titleVar;

	public Inquire(Token kw, Block par, Pcc p, TokenManager t, Errors err)	throws GeneralErrorException,
			EndOfProgramException {
		super(kw, par, p, t, err);

		// Set before any token is read, so the flag stays on even when parsing later throws.
		pc.useScreen = true;

		Token tk;
		// The optional leading token 825 or 369 is stored as its raw token number in inquireType.
		// From here on the field holds either an HND_* constant (-1 to 3) or one of these two
		// numbers, and the ranges never overlap.
		if (((tk = tm.getToken()).getToknum() == 825 || tk.getToknum() == 369)) {
			inquireType = tk.getToknum();
			tk = tm.getToken();
		}
		if (tk.getToknum() == Token.VARIABLE) {
			nameToken = tk;
			// The name's first token has already been consumed. localVariableNameGet pushes it
			// back and reparses the full, possibly subscripted, name without name checking.
			name = localVariableNameGet(false);
			// With no leading keyword, the item's declaration picks the parse. An unrecognised
			// item gives -1, which matches no branch below and ends in UnexpectedTokenException.
			if (inquireType == HND_NO_HANDLE)
				inquireType = typeItemName(name);
			else if (inquireType == 825) {
				// After token 825 the item must be a window or generic handle; a control handle or
				// an unknown item is rejected.
				int typetmp = typeItemName(name);
				if (typetmp != HND_WINDOW && typetmp != HND_GENERIC)
					throw new UnexpectedTokenException(tk, error);
			}

			if (inquireType == HND_WINDOW || inquireType == 825) {
				// Check if name is declared as occurs
				if (!name.getVarDecl().checkDimension(name.getDimension()))
					throw new GeneralErrorException(E_SUBSCRIPT_REQUIRED, S_S_ERROR, name.getNameToken(), name
							.getNameToken().getWord(), error);
				// The dimension check must pass first, so a window item declared with OCCURS
				// cannot be inquired without its subscripts.
				inquireWindow();
			} else if (inquireType == HND_CONTROL || inquireType == HND_GENERIC) {
				guictl = new GUIControl(pc, tm, error, nameToken, keyWord,
						(short) 5);
				// The control type comes from the declaration: the screen item's own GUI type or
				// the handle's control type, as resolved by getGraphicControlType.
				guictl.setGraphicControlType(getGraphicControlType(name));
				loadInquireControl(guictl);
			} else
				throw new UnexpectedTokenException(tk, error);
		} else if (inquireType == 369) {
			// With token 369 and no item name, nameToken stays null and the pushed-back token is
			// read as the first control clause.
			tm.ungetToken();
			guictl = new GUIControl(pc, tm, error, nameToken, keyWord,
					(short) 5);
			loadInquireControl(guictl);
		} else if (inquireType == 825) {
			// Token 825 without an item leaves name null, and getCode then emits inquireWindow()
			// with no argument.
			tm.ungetToken();
			inquireWindow();
		} else
			throw new UnexpectedTokenException(tk, error);

		// A following item name starts another inquire
		if ((tk = tm.getToken()).getToknum() == Token.VARIABLE) {
			tm.ungetToken();
			// The child is built with the same arguments, so it parses from the pushed-back name.
			// It may itself collect a child, forming a chain that getCode emits in order.
			child.add(new Inquire(kw, par, p, t, err));
		} else
			tm.ungetToken();
	}

	private VariableName localVariableNameGet() throws GeneralErrorException,
			EndOfProgramException {
		// Same as the overload below, but with name checking switched on; every clause target uses
		// this form.
		return localVariableNameGet(true);
	}

	private VariableName localVariableNameGet(boolean checkname)
    throws GeneralErrorException, EndOfProgramException {
		// Precondition: the caller has just read the first token of the name. Without that read,
		// ungetToken would rewind to an earlier, unrelated token.
		tm.ungetToken();
		return VariableName.get(tm, error, null, pc, false, true, checkname);
	}

	/**
	 * A screen item with a graphic control type wins. Otherwise a control-handle declaration
	 * supplies its handle type, and an undeclared or other item yields -1.
	 */
	protected int getGraphicControlType(VariableName t) throws GeneralErrorException {
		VariableDeclaration vds = null;
		int Return = -1;
		vds = pc.getVar(t, false);

		if (vds != null && vds instanceof VariableDeclarationScreen) {
			if (((VariableDeclarationScreen) vds).guictl.isGraphicControlType())
				Return = ((VariableDeclarationScreen) vds).guictl.getGraphicControlType();
		}
		if (Return == -1 && vds != null && vds.isControlHandle())
			Return = vds.getControlHandle();
		return Return;
	}

	/**
	 * Maps a declaration to an HND_* kind. A screen item counts only when it has a graphic control
	 * type. Handle flags are tested in the order control, generic, window, and the first match
	 * wins.
	 */
	protected int typeItemName(VariableName t) throws GeneralErrorException {
		VariableDeclaration vds = null;
		int Return = -1;
		vds = pc.getVar(t, false);
		if (vds != null) {
			if (vds instanceof VariableDeclarationScreen) {
				if (((VariableDeclarationScreen) vds).guictl.isGraphicControlType())
					Return = HND_CONTROL;
			} else if (vds instanceof VariableDeclaration) {
				if (vds.isControlHandle())
					Return = HND_CONTROL;
				else if (vds.isGenericHandle())
					Return = HND_GENERIC;
				else if (vds.isWindowHandle())
					Return = HND_WINDOW;
			}
		}
		return Return;
	}

	public void check() throws GeneralErrorException {
        // checkPerform has an empty body, so no semantic check is added for this statement.
        checkPerform();
    }

	boolean visible = false;
	VariableName visibleVar;
	VariableName popupMenuVar;
	/**
	 * Filled by clause token 325 in loadInquireControl; getCode emits it as getClassType.
	 */
	VariableName classVar;
	/**
	 * Set only by loadJavaBeanRef. When non-null, getCode emits just the bean reference assignment
	 * and none of the getter chain.
	 */
	VariableName objVar;
	VariableName systemHandleVar;
	VariableName layoutManagerVar;
	VariableName hintVar;
	VariableName layoutVar;

	/**
	 * Reads window clauses until a token matches none of them. That token is pushed back for the
	 * caller, and the loop also stops on a null token. Each clause is a keyword, an optional 591
	 * for position clauses, an optional 518 or 61, then a target. A repeated clause overwrites the
	 * earlier target.
	 */
	private void inquireWindow() throws GeneralErrorException, EndOfProgramException {
		boolean go = true;
		Token tk;
		while (go && (tk = tm.getToken()) != null) {
			switch (tk.getToknum()) {
			case 291:
				tk = tm.getToken();
				if (tk.getToknum() == 518 || tk.getToknum() == 61) {
					tk = tm.getToken();
				}
				if (tk.getToknum() == Token.VARIABLE) {
					colorBackVar = localVariableNameGet();
				} else
					throw new UnexpectedTokenException(tk, error);
				break;
			case 333:
			// All four tokens set the column target. Unlike most clauses, a numeric literal is
			// accepted here as well as a variable.
			case 337:
			case 629:
			case 630:
				tk = tm.getToken();
				if (tk.getToknum() == 591) {
					tk = tm.getToken();
				}
				if (tk.getToknum() == 518 || tk.getToknum() == 61) {
					tk = tm.getToken();
				}
				if (tk.getToknum() == Token.VARIABLE) {
					screenColumnVar = localVariableNameGet();
				} else if ((tk.getToknum() == Token.INTEGER || tk.getToknum() == Token.DECIMAL)) {
					screenColumnToken = tk;
				} else
					throw new UnexpectedTokenException(tk, error);
				break;
			case 335:
				tk = tm.getToken();
				if (tk.getToknum() == 518 || tk.getToknum() == 61) {
					tk = tm.getToken();
				}
				if (tk.getToknum() == Token.VARIABLE) {
					colorVar = localVariableNameGet();
				} else
					throw new UnexpectedTokenException(tk, error);
				break;
			// Of the clauses in this loop, only this one and the line clause accept a numeric
			// literal; this one takes only a variable.
			case 488:
				tk = tm.getToken();
				if (tk.getToknum() == 518 || tk.getToknum() == 61) {
					tk = tm.getToken();
				}
				if (tk.getToknum() == Token.VARIABLE) {
					colorForeVar = localVariableNameGet();
				} else
					throw new UnexpectedTokenException(tk, error);
				break;
			case 555:
				tk = tm.getToken();
				if (tk.getToknum() == 591) {
					tk = tm.getToken();
				}
				if (tk.getToknum() == 518 || tk.getToknum() == 61) {
					tk = tm.getToken();
				}
				if (tk.getToknum() == Token.VARIABLE) {
					screenLineVar = localVariableNameGet();
				} else if ((tk.getToknum() == Token.DECIMAL || tk.getToknum() == Token.INTEGER)) {
					screenLineToken = tk;
				} else
					throw new ExpectedFoundException(tk, error, "literal");
				break;
			case 556:
				tk = tm.getToken();
				if (tk.getToknum() == 518 || tk.getToknum() == 61) {
					tk = tm.getToken();
				}
				if (tk.getToknum() == Token.VARIABLE) {
					linesVar = localVariableNameGet();
				} else
					throw new ExpectedFoundException(tk, error, "literal");
				break;
			// Token 628 is valid only when followed by 569; anything else is an error rather than
			// the end of the clause list.
			case 628:
				tk = tm.getToken();
				if (tk.getToknum() == 569) {
					tk = tm.getToken();
					if (tk.getToknum() == 518 || tk.getToknum() == 61) {
						tk = tm.getToken();
					}
					if (tk.getToknum() == Token.VARIABLE) {
						popupMenuVar = localVariableNameGet();
					} else
						throw new UnexpectedTokenException(tk, error);
				} else
					throw new UnexpectedTokenException(tk, error);
				break;
			case 821:
				tk = tm.getToken();
				if (tk.getToknum() == 518 || tk.getToknum() == 61) {
					tk = tm.getToken();
				}
				if (tk.getToknum() == Token.VARIABLE) {
					visibleVar = localVariableNameGet();
				} else
					throw new UnexpectedTokenException(tk, error);
				break;
			case 716:
				tk = tm.getToken();
				if (tk.getToknum() == 518 || tk.getToknum() == 61) {
					tk = tm.getToken();
				}
				if (tk.getToknum() == Token.VARIABLE) {
					sizeVar = localVariableNameGet();
				} else
					throw new UnexpectedTokenException(tk, error);
				break;
			// Token 693 prefixes either the line token 555 or one of the four column tokens, and
			// the choice fills the absolute line or absolute column target.
			case 693:
				tk = tm.getToken();
				if (tk.getToknum() == 555) {
					tk = tm.getToken();

					if (tk.getToknum() == 591) {
						tk = tm.getToken();
					}
					if (tk.getToknum() == 518 || tk.getToknum() == 61) {
						tk = tm.getToken();
					}
					if (tk.getToknum() == Token.VARIABLE) {
						screenAbsLineVar = localVariableNameGet();
					} else
						throw new UnexpectedTokenException(tk, error);
				} else if ((tk.getToknum() == 337 || tk.getToknum() == 333
						|| tk.getToknum() == 630 || tk.getToknum() == 629)) {
					tk = tm.getToken();
					if (tk.getToknum() == 591) {
						tk = tm.getToken();
					}
					if (tk.getToknum() == 518 || tk.getToknum() == 61) {
						tk = tm.getToken();
					}
					if (tk.getToknum() == Token.VARIABLE) {
						screenAbsColumnVar = localVariableNameGet();
					} else
						throw new UnexpectedTokenException(tk, error);
				} else
					throw new UnexpectedTokenException(tk, error);
				break;
				case 768:
					// Token 768 is always rejected here with a syntax error.
					throw new GeneralErrorException(E_SYNTAX_ERROR,S_S_ERROR, tk, tk.getWord(), error);
					// Title
			case 784:
				tk = tm.getToken();
				if (tk.getToknum() == 518 || tk.getToknum() == 61) {
					tk = tm.getToken();
				}
				if (tk.getToknum() == Token.VARIABLE) {
					titleVar = localVariableNameGet();
				} else
					throw new ExpectedFoundException(tk, error, "literal");
				break;
			default:
				// HINT and LAYOUT have no token case and are matched by their text, ignoring case.
				// Any other word ends the clause list.
				if (tk.getWord().equalsIgnoreCase("HINT")) {
					tk = tm.getToken();
					if (tk.getToknum() == 518 || tk.getToknum() == 61) {
						tk = tm.getToken();
					}
					if (tk.getToknum() == Token.VARIABLE) {
						hintVar = localVariableNameGet();
					} else
						throw new UnexpectedTokenException(tk, error);
				} else if (tk.getWord().equalsIgnoreCase("LAYOUT")) {
					tk = tm.getToken();
					if (tk.getToknum() == 518 || tk.getToknum() == 61) {
						tk = tm.getToken();
					}
					if (tk.getToknum() == Token.VARIABLE) {
						layoutVar = localVariableNameGet();
					} else
						throw new UnexpectedTokenException(tk, error);
				} else {
					go = false;
					tm.ungetToken();
				}
				break;
			}
		}
	}

	/**
	 * Returns "" for null, so getCode can print the variable and literal forms side by side and
	 * only the one that is set shows up.
	 */
	private String printVariableName(VariableName obj) {
		String Return = "";
		if (obj != null) {
			Return = obj.getCode();
		}
		return Return;
	}

	private void loadJavaBeanRef() throws GeneralErrorException, EndOfProgramException {
		// Check type of name
		VariableDeclaration vd = name.getVarDecl();
		// The item must be a handle, or a screen item whose graphic control type is T_JAVA_BEAN.
		if (!vd.isHandle() && 
			!(vd instanceof VariableDeclarationScreen && ((VariableDeclarationScreen) vd).graphicControlType == ControlsType.T_JAVA_BEAN)) {
			throw new GeneralErrorException(E_TYPE_CLASH, S_S_ERROR, name.getNameToken(), name.getName(), error);
		}
		Token tk = tm.getToken();
		if (tk.getToknum() == 518 || tk.getToknum() == 61) {
			tk = tm.getToken();
		}
		if (tk.getToknum() == Token.VARIABLE) {
			tm.ungetToken();
			// The target must resolve as an object (null raises E_OBJECT_EXPECTED), and its type
			// name must match exactly the fully qualified CobolGUIJavaBean class name.
			objVar = VariableName.getObject(tm, error, parent, pc);
			if (objVar == null)
				throw new GeneralErrorException(E_OBJECT_EXPECTED, S_S_ERROR, tk, tk.getWord(), error);
			else if (!objVar.getType().getName().equals("com.veltera.gui.server.CobolGUIJavaBean"))
				throw new GeneralErrorException(E_TYPE_CLASH, S_S_ERROR, objVar.getNameToken(), objVar.getName(),error);
		} else
			throw new ExpectedFoundException(tk, error, "literal");

	}

	private String printToken(Token obj) {
		String Return = "";
		if (obj != null) {
			if (obj.getToknum() == Token.DECIMAL || obj.getToknum() == Token.INTEGER) {
				// Numeric literals are rendered as floating-point literal code, honouring the
				// decimal-point-is-comma setting. Any other token is printed as its word.
				Return = obj.getCodeFltLiteral(tm.getDecimalPointIsComma());
			} else
				Return = obj.getWord();
		}
		return Return;
	}

	/**
	 * Emits one statement of the form obj=CobolGUIJavaBean.getObjectRef(item); followed by a line
	 * end, using the generated code of both variables.
	 */
	private void getInquireObjCode(StringBuffer Return) {
		Return.append(objVar.getCode());
		Return.append("=CobolGUIJavaBean.getObjectRef(");
		Return.append(name.getCode());
		Return.append(");");
		Return.append(eol);
	}

	public String getCode() {
		StringBuffer Return = new StringBuffer();
		Return.append(parent.getIndent());
		getCodeDebug(Return);

		// The bean branch returns early, so child inquiries and getCodeDebugEnd are not emitted
		// for it.
		if (objVar != null) {
			getInquireObjCode(Return);
			return Return.toString();
		}

		// Example: a window item w with only sizeVar s set gives
		// "ScrFactory.getGUIEnviroment().inquireWindow(w).getColumns(s).endInquire();", where w
		// and s stand for the variables' generated code.
		if (inquireType == HND_CONTROL || inquireType == HND_GENERIC)
			Return.append("ScrFactory.getGUIEnviroment().inquireControl");
		else if (inquireType == 825 || inquireType == HND_WINDOW)
			Return.append("ScrFactory.getGUIEnviroment().inquireWindow");
		if (name != null)
			Return.append("(" + name.getCode() + ")");
		else if (inquireType == 825)
			Return.append("()");
		
		// For token 369 the control is looked up by its LINE POSITION attribute and inquired only
		// when found. The getters appended below become part of that guarded statement.
		if (inquireType == 369) {
			if (guictl != null && guictl.sa != null) {
				Return.append("if (ScrFactory.getGUIEnviroment().getControl(");
				Return.append(guictl.sa.getScreenAttributeLINEPOSITION());
				Return.append(") != null)" + eol);
				Return.append(parent.getIndent());
				Return.append("   ScrFactory.getGUIEnviroment().inquireControl(ScrFactory.getGUIEnviroment().getControl(");
				Return.append(guictl.sa.getScreenAttributeLINEPOSITION());
				Return.append("))");
				Return.append(guictl.getGraphicalScreenCodeTail(keyWord, ".get", false));
			}
		} else if (guictl != null)
			Return.append(guictl.getGraphicalScreenCodeTail(keyWord, ".get"));

		// The line and column getters are left out for the 369 form.
		if (inquireType != 369) {
			if (screenLineVar != null || screenLineToken != null) {
				Return.append(".getAtLine(");
				Return.append(printVariableName(screenLineVar));
				Return.append(printToken(screenLineToken));
				Return.append(")");
			}
			if (screenColumnVar != null || screenColumnToken != null) {
				Return.append(".getAtColumn(");
				Return.append(printVariableName(screenColumnVar));
				Return.append(printToken(screenColumnToken));
				Return.append(")");
			}
		}
		if (screenAbsLineVar != null) {
			Return.append(".getScreenLine(");
			Return.append(printVariableName(screenAbsLineVar));
			Return.append(")");
		}
		if (screenAbsColumnVar != null) {
			Return.append(".getScreenColumn(");
			Return.append(printVariableName(screenAbsColumnVar));
			Return.append(")");
		}
		if (sizeVar != null) {
			Return.append(".getColumns(");
			Return.append(printVariableName(sizeVar));
			Return.append(")");
		}
		if (linesVar != null) {
			Return.append(".getLines(");
			Return.append(printVariableName(linesVar));
			Return.append(")");
		}
		if (colorVar != null) {
			Return.append(".getColor(");
			Return.append(printVariableName(colorVar));
			Return.append(")");
		}
		if (colorBackVar != null) {
			Return.append(".getColorBackground(");
			Return.append(printVariableName(colorBackVar));
			Return.append(")");
		}
		if (colorForeVar != null) {
			Return.append(".getColorForeground(");
			Return.append(printVariableName(colorForeVar));
			Return.append(")");
		}
		if (classVar != null) {
			Return.append(".getClassType(");
			Return.append(printVariableName(classVar));
			Return.append(")");
		}
		if (titleVar != null) {
			Return.append(".getTitle(");
			Return.append(printVariableName(titleVar));
			Return.append(")");
		}
		if (hintVar != null) {
			Return.append(".getToolTipText(");
			Return.append(hintVar.getCode());
			Return.append(")");
		}
		if (layoutVar != null) {
			Return.append(".getDockInfo(");
			Return.append(layoutVar.getCode());
			Return.append(")");
		}
		if (visibleVar != null) {
			Return.append(".getVisible(");
			Return.append(printVariableName(visibleVar));
			Return.append(")");
		}
		if (popupMenuVar != null) {
			Return.append(".getPopupMenu(");
			Return.append(printVariableName(popupMenuVar));
			Return.append(")");
		}
		if (layoutManagerVar != null) {
			Return.append(".getLayoutManager(");
			Return.append(printVariableName(layoutManagerVar));
			Return.append(")");
		}

		// endInquire closes the chain. Each child then emits its own complete statement,
		// recursively in parse order.
		Return.append(".endInquire();" + eol);
		if (child.size() > 0) {
			ListIterator ctlLI = child.listIterator(0);
			while (ctlLI.hasNext()) {
				Inquire ctl = (Inquire) ctlLI.next();
				Return.append(ctl.getCode());
			}
		}
		getCodeDebugEnd(Return);

		return Return.toString();
	}

	public void checkPerform() throws GeneralErrorException {
	}

	/**
	 * Token 325 sets classVar. Token 595 reads a Java bean reference and needs an item name, so
	 * the nameless 369 form rejects it. Any other token goes to guictl.tokenIsAttrScreen, whose
	 * result decides whether the loop goes on, and ungetToken follows that call either way.
	 */
	public void loadInquireControl(GUIControl guictl) throws GeneralErrorException, EndOfProgramException {
		boolean go = true;
		Token tk;
		while (go && (tk = tm.getToken()) != null) {
			switch (tk.getToknum()) {
			case 325:
				tk = tm.getToken();
				if (tk.getToknum() == 518 || tk.getToknum() == 61) {
					tk = tm.getToken();
				}
				if (tk.getToknum() == Token.VARIABLE) {
					classVar = localVariableNameGet();
				} else
					throw new ExpectedFoundException(tk, error, "literal");
				break;
			case 595:
				if (name == null)
					throw new UnexpectedTokenException(tk, error);
				loadJavaBeanRef();
				break;
			default:
				go = guictl.tokenIsAttrScreen(tk, tm);
				tm.ungetToken();
				break;
			}
		}
	}
}
