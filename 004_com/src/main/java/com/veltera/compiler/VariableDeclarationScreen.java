/*
 * Parses one screen-section entry and the entries nested under it into a tree of
 * VariableDeclarationScreen nodes, then generates Java declarations and setup statements for that
 * tree. A constructor reads the level number, level01_49Header reads the name and attaches a
 * GUIControl that may recognize a graphical control type, and level01_49 consumes clauses and then
 * builds children recursively. getCode walks the tree: it returns field declarations and appends
 * construction statements to the dynPart buffer. Occurs indices live in counters shared through
 * pc.data.screenSec, so getCode relies on its depth-first order and on clearing the index it set
 * before it returns.
 */
package com.veltera.compiler;

import java.util.Hashtable;

public class VariableDeclarationScreen extends VariableDeclaration
		implements CobolToken, ErrorsNumbers, ControlsType {
	public final String rcsid = "$Id: VariableDeclarationScreen.java,v 1.29 2009/03/05 17:05:40 devuser Exp $";
	/**
	 * Set only when loadGraphicalControl returns a non-negative control type for this entry.
	 */
	boolean hasGraphicalControl = false;
	/**
	 * Set by token 323 during clause parsing; a parent never adds a child that has this flag to
	 * its children list.
	 */
	boolean hasCharacterAttribute = false;
	/**
	 * Index among siblings, assigned by the parent through setPosition; level01_49 declares a
	 * local of the same name that hides it.
	 */
	int position = 0;
	/**
	 * Created by level01_49Header on both of its name paths, so it is non-null once the header has
	 * parsed without an exception.
	 */
	GUIControl guictl = null;
	/**
	 * -1 means a character-mode entry; any other value is a T_ control type returned by
	 * loadGraphicalControl and selects the graphical code path in getCode.
	 */
	int graphicControlType = -1;
	VariableDeclarationScreen previousVDS = null;
	/**
	 * Inherited from the parent or from the preceding sibling; it is passed to the GUI control's
	 * code generators and, when non-null, makes level01_49 push back the token 10006 that ended
	 * its clause loop.
	 */
	Token keyWord;

	/**
	 * Occurs flags inherited from the parent and raised as token 597 is met; a third occurs level
	 * is rejected, and either flag adds "_$0" to the object-form generated name.
	 */
	boolean occurslevel1;
	boolean occurslevel2;
	boolean isdisplaygroupheader;

	/**
	 * Top-level entry: the level is fixed at 1 without reading a level token, the header is parsed
	 * with kind 3, and the header's leftover token is not checked.
	 */
	public VariableDeclarationScreen(
		Pcc p,
		TokenManager t,
		Errors err,
		Token kw)
		throws GeneralErrorException, EndOfProgramException {
		super(t);
		keyWord = kw;
		pc = p;
		error = err;
		tm = t;
		parent = null;
		level = 1;
		level01_49Header((short) 3);
	}

	/**
	 * Used for a subordinate entry that follows a sibling: all parsing runs in the delegated
	 * constructor, so previousVDS is still null while parsing, and the sibling's keyWord then
	 * replaces the one taken from the parent.
	 */
	public VariableDeclarationScreen(
		Pcc p,
		TokenManager t,
		Errors err,
		VariableDeclarationScreen pr,
		VariableDeclarationScreen precVar,
		boolean occl1,
		boolean occl2)
		throws GeneralErrorException, EndOfProgramException {
		this(p, t, err, pr, occl1, occl2);
		previousVDS = precVar;
		if (precVar != null) {
			keyWord = precVar.keyWord;
		}
	}

	public VariableDeclarationScreen(
		Pcc p,
		TokenManager t,
		Errors err,
		VariableDeclarationScreen pr)
		throws GeneralErrorException, EndOfProgramException {
		this(p, t, err, pr, false, false);
	}

	/**
	 * Main parsing constructor: a subordinate entry must begin with an integer level from 1 to 49,
	 * and level 1 is accepted only when there is no parent.
	 */
	public VariableDeclarationScreen(
		Pcc p,
		TokenManager t,
		Errors err,
		VariableDeclarationScreen pr,
		boolean occl1,
		boolean occl2)
		throws GeneralErrorException, EndOfProgramException {
		super(t);
		pc = p;
		error = err;
		tm = t;
		parent = pr;

		occurslevel1 = occl1;
		occurslevel2 = occl2;
		if (pr != null) {
			keyWord = pr.keyWord;
		}
		Token tk = tm.getToken();
		Token ret;
		if (tk.getToknum() != Token.INTEGER) {
			throw new GeneralErrorException(
				E_INVALID_LEVEL,
				S_S_ERROR,
				tk,
				tk.getWord(),
				error);
		}
		// For example, the token "05" gives level 5.
		level = Integer.parseInt(tk.getWord());
		if (!(level >= 1 && level <= 49)) {
			throw new GeneralErrorException(
				E_INVALID_LEVEL,
				S_S_ERROR,
				tk,
				tk.getWord(),
				error);
		}
		if (parent == null && level != 1) {
			throw new GeneralErrorException(
				E_INVALID_LEVEL,
				S_S_ERROR,
				tk,
				tk.getWord(),
				error);
		}
		// The push-back and re-read make tk the token on which parsing stopped, so it can be
		// checked against token 10006 after any leftover token from the header has been reported.
		ret = level01_49Header((short) 1);
		tm.ungetToken();
		tk = tm.getToken();
		if (ret != null) {
			throw new UnexpectedTokenException(ret, error);
		}
		if (tk.getToknum() != 10006) {
			throw new UnexpectedTokenException(tk, error);
		}
		// An entry that ends up with no physical length gets the display-usage defaults.
		if (phisicLen == 0) {
			usageDisplay();
		}
		// Counts this entry and each ancestor whose occursMin is positive; an entry with its own
		// occurs inside one occurs group gets dimension 2.
		dimension = 0;
		for (VariableDeclaration v = this;
			v != null;
			v = v.parent) {
			if (v.occursMin > 0) {
				++dimension;
			}
		}
	}

	public void setPosition(int pos) {
		position = pos;
	}

	/**
	 * Drops tk from the token stream and returns the token that follows it.
	 */
	private Token remgetToken(Token tk)
		throws GeneralErrorException, EndOfProgramException {
		tm.removeToken(tk);
		tk = tm.getToken();
		return tk;
	}

	/**
	 * Decides whether an entry may own children: yes when it has no GUI control, no when it is a
	 * graphical control, and for a character entry yes only when it has no screen attributes or
	 * their header type for its picture is 0.
	 */
	boolean isGroupVar() {
		if (guictl != null) {
			if (guictl.getGraphicControlType() < 0) {
				if (guictl.sa == null) {
					return true;
				}
				int headerType = guictl.sa.getHeaderType(picture, 1);
				if (headerType == 0) {
					return true;
				}
			}
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The first token after the level number; level01_49 uses it as the position and text of its
	 * warnings.
	 */
	Token tksave = null;

	/**
	 * Returns null when clause parsing finished normally, or the token that neither the name check
	 * nor the clause parser could consume.
	 */
	private Token level01_49Header(short kind)
		throws GeneralErrorException, EndOfProgramException {
		Token tk = tm.getToken();
		Token attrTITLEloc = null;
		tksave = tk;
		Token result = null;
		name = tk;
		// A child placed under an entry that cannot be a group is reported as an invalid level at
		// its name token.
		if (parent != null) {
			if (!((VariableDeclarationScreen) parent).isGroupVar()) {
				throw new GeneralErrorException(
					E_INVALID_LEVEL,
					S_S_ERROR,
					tk,
					tk.getWord(),
					error);
			}
		}
		// A literal in the name position becomes the control's title and a word in any other
		// unaccepted position starts the clauses; in both cases the entry is named with a
		// placeholder token at the same location.
		if (!(tk.getToknum() == Token.VARIABLE
			|| tk.getToknum() == 544
			|| tk.getToknum() == 770
			|| tk.getToknum() == 501
			|| tk.getToknum() == 479)) {
			if (tk.getToknum() == Token.NONNUMERIC) {
				attrTITLEloc = tk;
				name = new Token(Token.VARIABLE, "foo", tk.getFLN(), tk.getOffset(), tk.getFileName());
				tk = tm.getToken();
			} else {
				name = new Token(Token.VARIABLE, "foo", tk.getFLN(), tk.getOffset(), tk.getFileName());
			}
		} else {
			name = tk;
			if (tk.getToknum() == 479) {
				isFiller = true;
			}
			guictl =
				new GUIControl(
					pc,
					tm,
					error,
					name,
					(Token) null,
					occurslevel1,
					occurslevel2,
					kind);
			// Copies the parent's screen attributes so that the child inherits them, then stamps
			// the child's own occurs flags on the copy.
			if (parent != null
				&& ((VariableDeclarationScreen) parent).guictl.sa != null) {
				guictl.sa =
					((VariableDeclarationScreen) parent).guictl.sa.getClone(
						pc,
						tm,
						error);
				guictl.sa.occurslevel1 = occurslevel1;
				guictl.sa.occurslevel2 = occurslevel2;
			}
			// When the name is not a control type, the following word is tried as one; if it is
			// not one either, it becomes the result, which later skips clause parsing and makes
			// the constructor report an unexpected token.
			graphicControlType = guictl.loadGraphicalControl(tk, parent, tm);
			if (graphicControlType == -1) {
				tk = tm.getToken();
				if (tk.getToknum() == Token.VARIABLE
					|| tk.getToknum() == 544
					|| tk.getToknum() == 770
					|| tk.getToknum() == 501) {
					graphicControlType =
						guictl.loadGraphicalControl(tk, parent, tm);
					if (graphicControlType >= 0) {
						tm.ungetToken();
					} else {
						result = tk;
					}
					tk = this.remgetToken(tk);
				} else {
					tm.ungetToken();
				}
			} else {
				tm.ungetToken();
			}
			if (graphicControlType >= 0) {
				hasGraphicalControl = true;
			}
			// tk now holds the first token of the clause list.
			tk = tm.getToken();
		}
		// Reached only on the placeholder-name path, which never creates a control above.
		if (guictl == null) {
			guictl =
				new GUIControl(
					pc,
					tm,
					error,
					name,
					(Token) null,
					occurslevel1,
					occurslevel2,
					kind);
			if (parent != null
				&& ((VariableDeclarationScreen) parent).guictl.sa != null) {
				guictl.sa =
					((VariableDeclarationScreen) parent).guictl.sa.getClone(
						pc,
						tm,
						error);
				guictl.sa.occurslevel1 = occurslevel1;
				guictl.sa.occurslevel2 = occurslevel2;
			}
		}
		if (attrTITLEloc != null) {
			guictl.setTitle(attrTITLEloc);
		}
		if (result != null) {
			return result;
		}
		return this.level01_49(tk);
	}

	/**
	 * Loops over clause tokens until token 10006 or an unhandled token, then parses the
	 * subordinate entries; returns the unhandled token (pushed back) or null.
	 */
	private Token level01_49(Token tk) throws GeneralErrorException {
		int position = 0;
		boolean loop = true;
		Token result = null;
		try {
			while (tk.getToknum() != 10006 && loop) {
				// The first occurs clause sets level 1, the second sets level 2, and any further
				// one is an error.
				if (tk != null && tk.getToknum() == 597 && !occurslevel1) {
					occurslevel1 = true;
				} else if (
					tk != null && tk.getToknum() == 597 && !occurslevel2) {
					occurslevel2 = true;
				} else if (
					tk != null && tk.getToknum() == 597 && occurslevel2) {
					throw new GeneralErrorException(
						E_TOO_MANY_OCCURS_IN_SCREEN_SECTION,
						S_S_ERROR,
						tk,
						tk.getWord() + " in SCREEN-SECTION ",
						error);
				}

				if (tk != null
					&& tk.getToknum() == 597
					&& occurslevel1) {
					if (guictl != null) {
						if (guictl.sa != null) {
							guictl.sa.occurslevel1 = occurslevel1;
							guictl.sa.occurslevel2 = occurslevel2;
						}
					}
				}
				// Attributes that the GUI control recognizes are consumed by it; the push-back
				// lets the read at the loop's end fetch the next clause.
				if (guictl != null && guictl.tokenIsAttrScreen(tk, tm)) {
					tm.ungetToken();
				} else {
					tm.ungetToken();
					tk = tm.getToken();
					switch (tk.getToknum()) {
						case 499 :
							break;
						case 597 :
							occurs(tk);
							break;
						case 622 :
						case 623 :
							// A picture clause is refused outright for the listed control types,
							// rejected as unexpected when a picture is already set, and may be
							// followed by an optional token 537 before the picture itself.
							switch (graphicControlType) {
								case T_CHECK_BOX :
								case T_RADIO_BUTTON :
								case T_FRAME :
								case T_TAB :
								case T_BAR :
								case T_GRID :
								case T_BITMAP :
								case T_TREE_VIEW :
								case T_SLIDER :
								case T_JAVA_BEAN :
								case T_DATE_ENTRY :
									throw new UnsupportedFeatureException(
										tk,
										error);
								default :
									if (this.picture != null) {
										throw new UnexpectedTokenException(
											tk,
											error);
									}
									if (
										(tk = tm.getToken()).getToknum() != 537) {
										tm.ungetToken();
									}
									picture(tk);
									break;
							}
							break;
						// A usage clause allows an optional token 537 and then needs a token 404
						// that usage() accepts; otherwise it is an invalid USAGE clause.
						case 810 :
							if ((tk = tm.getToken()).getToknum() != 537) {
								tm.ungetToken();
							} // optional
							if ((tk = tm.getToken()).getToknum() == 404) {
								if (!(usage(tk))) {
									throw new GeneralErrorException(
										E_INVALID_CLAUSE,
										S_S_ERROR,
										tk,
										"USAGE",
										error);
								}
							} else {
								throw new GeneralErrorException(
									E_INVALID_CLAUSE,
									S_S_ERROR,
									tk,
									"USAGE",
									error);
							}
							break;
						// These clauses go to afterPictureOptions; if it declines one, that token
						// becomes the result and the loop ends.
						case 547 :
						case 712 :
						case 789 :
							if (!afterPictureOptions(tk)) {
								result = tk;
								tm.ungetToken();
								loop = false;
							}
							break;
						case 323 :
							hasCharacterAttribute = true;
							break;
						// Looks ahead past an optional token 823 to the value; ungetnum counts the
						// tokens read, 3 for "302 823 value" and 2 without 823, so that all of
						// them can be pushed back before a zero value is handed to
						// afterPictureOptions.
						case 302 :
							Token tksave = tk;
							int ungetnum = 1;
							if (
								(tk = tm.getToken()).getToknum() == 823 // single
								// value
								) {
								tk = tm.getToken();
								ungetnum++;
							}
							ungetnum++;
							if (tk.isFigurativeZero()) {
								for (int i = 0; i < ungetnum; i++) {
									tm.ungetToken();
								}
								if (!(afterPictureOptions(tk = tm.getToken()))) {
									result = tk;
									tm.ungetToken();
									loop = false;
								}
								break;
							}
							for (int i = 0; i < ungetnum; i++) {
								tm.ungetToken();
							}
							break;
						default :
							result = tk;
							tm.ungetToken();
							loop = false;
							break;
					}
				}
				if (loop) {
					tk = tm.getToken();
				}
			}
			// Children are parsed after the clauses; once a child is parsed, the ending token is
			// no longer pushed back.
			boolean isDot = false;
			if (tk.getToknum() == 10006) {
				isDot = true;
			}
			// An entry with a picture takes only following level 66 or 88 entries as children.
			if (picture != null) {
				int childLevel;
				while (((tk = tm.getToken()).getToknum() == Token.INTEGER)
					&& ((childLevel = Integer.parseInt(tk.getWord())) == 66
						|| childLevel == 88)) {
					isDot = false;
					tm.ungetToken();
					VariableDeclarationScreen v = null;
					v =
						new VariableDeclarationScreen(
							pc,
							tm,
							error,
							this,
							occurslevel1,
							occurslevel2);
					if (!v.getHasCharacterAttribute()) {
						children.addItem(v);
					}
				}
				tm.ungetToken();
			} else {
				// A group takes every following entry with a higher level number as a child; each
				// child records its preceding sibling and position, and its length is added to the
				// group's, multiplied by its occurs count.
				VariableDeclarationScreen vPrec = null;
				phisicLen = 0;
				position = 0;
				int childLevel;
				while (((tk = tm.getToken()).getToknum() == Token.INTEGER)
					&& ((childLevel = Integer.parseInt(tk.getWord()))
						> level)) {
					isDot = false;
					tm.ungetToken();
					VariableDeclarationScreen v = null;
					v =
						new VariableDeclarationScreen(
							pc,
							tm,
							error,
							this,
							vPrec,
							occurslevel1,
							occurslevel2);
					if (!v.getHasCharacterAttribute()) {
						children.addItem(v);
						vPrec = v;
						v.setPosition(position++);
						if (v.occursMin != 0) {
							// For example, a child 4 long with occursMin 3 and occursMax 0 adds
							// 12.
							phisicLen +=
								v.phisicLen
									* (v.occursMax > 0
										? v.occursMax
										: v.occursMin);
						} else {
							phisicLen += v.phisicLen;
						}
					}
				}
				// Pushes back the first token that did not start a child so that the caller sees
				// it.
				tm.ungetToken();
			}
			if (isDot) {
				if (keyWord != null) {
					tm.ungetToken();
				}
			}
		} catch (EndOfProgramException eope) {
			try {
				tm.ungetToken();
				tm.ungetToken();
			} catch (EndOfProgramException eope2) {
			}
		}
		// When GUI_WD2_UNSUPPORTED_LOG is set, character-mode entries whose screen code type is
		// GUITERMINALDISPLAY or GUITERMINALACCEPT get a warning.
		if (guictl != null
			&& guictl.graphicControlType == -1
			&& ((getScreenCodeType().equalsIgnoreCase("GUITERMINALDISPLAY")
				|| getScreenCodeType()
					.equalsIgnoreCase("GUITERMINALACCEPT")))
			&& Pcc.GUI_WD2_UNSUPPORTED_LOG) {
			String msg = " in SCREEN SECTION";
			if (getScreenCodeType()
				.equalsIgnoreCase("GUITERMINALDISPLAY")) {
				msg += " (only for eval JavaScript code)";
			}
			error.print(
				E_UNSUPPORTED_FROM_WD2,
				S_WARNING,
				tksave,
				"character user interface: "
					+ tksave.getWord().toUpperCase()
					+ msg);
		}
		// Graphical controls that have screen attributes but no SIZE attribute also get a warning.
		if (guictl != null
			&& guictl.sa != null
			&& guictl.graphicControlType >= 0
			&& !guictl.sa.haveSizeAttribute()
			&& Pcc.GUI_WD2_UNSUPPORTED_LOG) {
			error.print(
				E_UNSUPPORTED_FROM_WD2,
				S_WARNING,
				tksave,
				tksave.getWord().toUpperCase()
					+ " without SIZE attribute.");
		}
		return result;
	} // end level01_49(Token tk)

	/**
	 * Registers this entry and then its descendants depth-first; a name that is already present
	 * keeps its first entry.
	 */
	public void loadVars(Hashtable ht) {
		VariableDeclarationScreen vds = null;
		if (name != null && getName() != null && (ht.get(getName())) == null) {
			ht.put(getName(), this);
		}
		for (vds =
			(VariableDeclarationScreen) children.getFirst();
			vds != null;
			vds = (VariableDeclarationScreen) children.getNext()) {
			vds.loadVars(ht);
		}
	}

	/**
	 * Checks each GUI control in the tree against the paragraph, parent before children.
	 */
	void check(Paragraph par) throws GeneralErrorException {
		if (guictl != null) {
			guictl.check(par);
		}
		for (VariableDeclarationScreen vds =
			(VariableDeclarationScreen) children.getFirst();
			vds != null;
			vds = (VariableDeclarationScreen) children.getNext()) {
			vds.check(par);
		}
	}

	/**
	 * True when this entry or any descendant declares an event, after, before or exception
	 * procedure; the loop stops at the first match.
	 */
	boolean checkProcedure() {
		boolean found = false;
		if (guictl != null
			&& (guictl.hasProcedureEvent()
				|| guictl.hasProcedureAfter()
				|| guictl.hasProcedureBefore()
				|| guictl.hasProcedureException())) {
			found = true;
		}
		for (VariableDeclarationScreen vds =
			(VariableDeclarationScreen) children.getFirst();
			vds != null && !found;
			vds = (VariableDeclarationScreen) children.getNext()) {
			found = vds.checkProcedure();
		}
		return found;
	}

	/**
	 * Returns true when the token was taken as a screen attribute, otherwise the superclass
	 * decides.
	 */
	boolean afterPictureOptions(Token tk)
		throws GeneralErrorException, EndOfProgramException {
		// screen attributes of the control are handled by the GUI control
		if (guictl != null && guictl.tokenIsAttrScreen(tk, tm)) {
			tm.ungetToken();
			return true;
		}
		return super.afterPictureOptions(tk);
	}

	/**
	 * The linkage flag has no effect here.
	 */
	public String getCode(boolean linkage, StringBuffer dynPart) {
		return getCode(dynPart);
	}

	public String getCode(StringBuffer dynPart) {
		return getCode(null, dynPart);
	}

	/**
	 * Tracks whether the current statement in myDynPart has already been closed with ";" and eol.
	 */
	boolean haveeol = false;

	/**
	 * When an occurs index is active, emits "NAME.add(I, [J, ]element);": the array name is built
	 * with progScreen set to 0 for the moment, so it carries no per-element suffix, while the
	 * element keeps its full name.
	 */
	public void getCodeArray(StringBuffer myDynPart) {
		if (this.getProgScreenI() > 0) { // x array
			int saveprogscreen = super.progScreen;
			super.progScreen = 0;
			myDynPart.append(
				"   "
					+ getDeclUnivoqueName(false)
					+ ".add("
					+ getProgScreenI()
					+ ", ");
			super.progScreen = saveprogscreen;
			if (getProgScreenJ() > 0) { // y array
				myDynPart.append(getProgScreenJ() + ", ");
			}
			myDynPart.append(getDeclUnivoqueName() + ");" + eol);
		}
	}

	public void checkPost(Pcc pc) throws GeneralErrorException {
	}

	/**
	 * For example, occursMax 0 and occursMin 5 give five passes, each producing one element.
	 */
	public String getCode(String memBuf, StringBuffer dynPart) {
		// Screens never used get no code unless the -dx option is set.
		if ((!getFirstParent().isUsed())
			&& (pc.getOption("-dx") == null)) {
			return "";
		}
		StringBuffer result = new StringBuffer();
		StringBuffer myDynPart = new StringBuffer();
		int occurs = occursMax > 0 ? occursMax : occursMin;
		boolean indici = false;
		boolean addI = true;
		String strtmp = "";
		haveeol = false;
		if (occurs == 0) {
			occurs = 1;
		} else {
			indici = true;
		}

		if (progScreen > 0) {
			progScreen++;
		}

		// The outermost occurs drives index I; when an enclosing occurs has already set I, this
		// one drives index J.
		if (indici) {
			if (getProgScreenI() > 0) { // already defined
				addI = false;
			} else {
				setProgScreenI(1);
			}
		}
		for (int i = 0; i < occurs; ++i) {
			if (indici) {
				if (addI) {
					setProgScreenI(i + 1);
				} else {
					setProgScreenJ(i + 1);
				}
			}
			// Only the first pass of the first element declares the BaseGUIControlArray; its
			// dimensions come from up to two enclosing occurs groups, so an enclosing occursMin of
			// 3 with 4 occurrences here gives "new BaseGUIControlArray(3,4);".
			if (i == 0
				&& getProgScreenI() == 1
				&& (getProgScreenJ() == 0 || getProgScreenJ() == 1)) {
				VariableDeclarationScreen parentOcc2 = null;
				VariableDeclarationScreen parentOcc1 = null;
				int occ2 = 0;
				int occ1 = 0;
				parentOcc2 = this.getisInOccurs();
				if (parentOcc2 != null) {
					occ2 = parentOcc2.occursMin;
					parentOcc1 = parentOcc2.getisInOccurs();
					if (parentOcc1 != null) {
						occ1 = parentOcc1.occursMin;
					}
				}
				putModifier(result);
				result.append(
					"BaseGUIControlArray "
						+ getDeclUnivoqueName(false)
						+ ";" + eol);
				myDynPart.append(
					"   "
						+ getDeclUnivoqueName(false)
						+ " = new BaseGUIControlArray(");
				if (occ1 > 0 && occ2 > 0) {
					myDynPart.append(occ1 + "," + occ2 + ");" + eol);
				} else if (occ2 > 0 && occurs > 1) {
					myDynPart.append(occ2 + "," + occurs + ");" + eol);
				} else if (occ2 > 0) {
					myDynPart.append(occ2 + ");" + eol);
				} else {
					myDynPart.append(occurs + ");" + eol);
				}
			}
			// Graphical entry: declares the control, closes the statement if needed, registers it
			// in the array, and then generates children, which inherit progScreen when theirs is
			// 0.
			if (graphicControlType != -1) {
				result.append(getGraphicalScreenCode(myDynPart));
				strtmp = setEndDeclaration(myDynPart);
				if (strtmp.length() > 0) {
					haveeol = true;
				}
				myDynPart.append(strtmp);
				getCodeArray(myDynPart);

				VariableDeclaration d = null;
				for (d = children.getFirst();
					d != null;
					d = children.getNext()) {
					if (d.progScreen == 0) {
						d.progScreen = progScreen;
					}
					result.append(d.getCode(myDynPart));
				}
				if (!haveeol) {
					myDynPart.append(";" + eol);
				}
			} else {
				VariableDeclaration vd = null;
				// A blank entry with no picture but with a FROM or USING variable takes that
				// variable's numeric flag and length, and its picture if edited; otherwise it
				// builds one, so a numeric variable 5 long gives "9(5)".
				if ((picture == null)
					&& (isBlank())
					&& (guictl != null && guictl.sa != null)
					&& (((guictl.sa.vFrom != null
						&& ((vd = guictl.sa.vFrom.getVarDecl()) != null))
						|| (guictl.sa.vUsing != null
							&& ((vd = guictl.sa.vUsing.getVarDecl()) != null))))) {
					// in questo modo la variabile di screen una PIC ed un
					// lunghezza delle stesse del campo
					// da cui riceve/passa i dati
					this.setNumeric(vd.isNumeric());
					this.setPhisicLen(vd.getPhisicLen());
					StringBuffer tmppic = new StringBuffer();
					if (vd.isEdited()) {
						picture = vd.picture;
					} else {
						if (this.isNumeric()) {
							tmppic.append("9(");
						} else {
							tmppic.append("X(");
						}
						tmppic.append(vd.getPhisicLen() + ")");
						picture = tmppic.toString().toCharArray();
					}
				}
				result.append(super.getCode(myDynPart));
				getCodeArray(myDynPart);

				for (vd = children.getFirst();
					vd != null;
					vd = children.getNext()) {
					if (vd.progScreen == 0) {
						vd.progScreen = progScreen;
					}
					result.append(vd.getCode(myDynPart));
				}
			}
			// Advancing progScreen gives each occurrence a distinct name suffix; the decrement
			// after the loop undoes the last step.
			progScreen++;
		}
		progScreen--;
		// Clears the index this call drove, J before I, so that following siblings start without
		// it.
		if (indici) {
			if (getProgScreenJ() > 0) {
				setProgScreenJ(0);
			} else if (getProgScreenI() > 0) {
				setProgScreenI(0);
			}
		}
		dynPart.append(myDynPart);
		// When the screen attributes name an object reference, that variable is assigned the
		// generated control.
		if (graphicControlType != -1) {
			if (guictl != null
				&& guictl.sa != null
				&& guictl.sa.getObjectRef() != null) {
				dynPart.append(
					guictl.sa.getObjectRef().getVarDecl().getDeclUnivoqueName()
						+ " = "
						+ getDeclUnivoqueName()
						+ ";" + eol);
			}
		}
		return result.toString();
	}

	protected String getDeclUnivoqueName() {
		return getDeclUnivoqueName(true);
	}

	/**
	 * Builds the Java name: a leading digit gets "_", hyphens become "_", then "$prog" and
	 * "_$progScreen" are added when those values are non-zero, and the oo form adds "_$0" inside
	 * occurs; for example CUST-NAME with prog 2, progScreen 3 and an occurs gives
	 * "CUST_NAME_$0$2_$3".
	 */
	protected String getDeclUnivoqueName(boolean oo) {
		String n = name.getWord();
		String ret = null;
		if (java.lang.Character.isDigit(n.charAt(0))) {
			n = "_" + n;
		}
		if (progScreen == 0) {
			if (super.getProg() == 0) {
				if (oo) {
					if (occurslevel1 || occurslevel2) {
						ret = n.replace('-', '_') + "_$0";
					} else {
						ret = n.replace('-', '_');
					}
				} else {
					ret = n.replace('-', '_');
				}
				return ret;
			} else {
				if (oo) {
					if (occurslevel1 || occurslevel2) {
						ret =
							n.replace('-', '_')
								+ "_$0$"
								+ super.getProg();
					} else {
						ret = n.replace('-', '_') + "$" + super.getProg();
					}
				} else {
					ret = n.replace('-', '_') + "$" + super.getProg();
				}
				return ret;
			}
		} else if (super.getProg() == 0) {
			if (oo) {
				if (occurslevel1 || occurslevel2) {
					ret = n.replace('-', '_') + "_$0_$" + progScreen;
				} else {
					ret = n.replace('-', '_') + "_$" + progScreen;
				}
			} else {
				ret = n.replace('-', '_') + "_$" + progScreen;
			}
			return ret;
		} else {
			if (oo) {
				if (occurslevel1 || occurslevel2) {
					ret =
						n.replace('-', '_')
							+ "_$0$"
							+ super.getProg()
							+ "_$"
							+ progScreen;
				} else {
					ret =
						n.replace('-', '_')
							+ "$"
							+ super.getProg()
							+ "_$"
							+ progScreen;

				}
			} else {
				ret =
					n.replace('-', '_')
						+ "$"
						+ super.getProg()
						+ "_$"
						+ progScreen;

			}
			return ret;
		}
	}

	/**
	 * Declares a field of CobolGUIJavaBean or BaseGUIControl for an entry without a picture, opens
	 * its assignment in dynPart, and gives the control the current occurs indices before the tail
	 * is built.
	 */
	public String getGraphicalScreenCode(StringBuffer dynPart) {
		StringBuffer result = new StringBuffer();
		if ((name != null) && (guictl != null) && (picture == null)) {
			putModifier(result);
			if (graphicControlType == T_JAVA_BEAN) {
				result.append("CobolGUIJavaBean ");
			} else {
				result.append("BaseGUIControl ");
			}
			result.append(getDeclUnivoqueName() + ";" + eol);
			dynPart.append(getDeclUnivoqueName() + " = ");
		}
		if (guictl != null) {
			if (this.getProgScreenI() > 0) {
				guictl.setIndexXY(this.getProgScreenI(), this.getProgScreenJ());
			}
		}
		result.append(this.getGraphicalScreenCodeTail(dynPart));
		return result.toString();
	}

	/**
	 * Completes the assignment with the control's construction header and its ".set" calls; an
	 * entry with a picture instead gets the superclass code.
	 */
	public StringBuffer getGraphicalScreenCodeTail(StringBuffer dynPart) {
		StringBuffer result = new StringBuffer();
		if (guictl != null && picture == null) {
			if (graphicControlType == T_JAVA_BEAN) {
				dynPart.append("(CobolGUIJavaBean)");
			}
			dynPart.append(guictl.getGraphicalScreenCodeHeader(
					(VariableDeclarationScreen) parent, this
							.getDeclUnivoqueName()));
			dynPart.append(guictl.getControlStyleScreenCodeTail(".set"));
			dynPart.append(guictl.getGraphicalScreenCodeTail(keyWord, ".set"));
		}
		if (picture != null) {
			result.append(super.getCode(dynPart));
		}
		return result;
	}

	/**
	 * Empty when there is no GUI control; otherwise the control's type name, which selects the
	 * ScrFactory method in putTypeFactory.
	 */
	String getScreenCodeType() {
		StringBuffer result = new StringBuffer();
		if (guictl != null) {
			result.append(
				guictl
					.getScreenCodeType(
						this.keyWord,
						picture,
						this.getChildren().getItemNum(),
						this.isdisplaygroupheader)
					.toString());
		}
		return result.toString();
	}

	public GUIControl getGuiControl() {
		return guictl;
	}

	public void putOffset(StringBuffer buf) {
		buf.append(",0");
	}

	public void putType(StringBuffer buf) {
		buf.append("BaseGUIControl ");
	}

	/**
	 * Opens "ScrFactory.get<type>(\"name\", parentName, " and leaves the call for putScreenCode to
	 * close.
	 */
	public void putTypeFactory(StringBuffer buf) {
		buf.append("ScrFactory.get" + getScreenCodeType() + "(");
		buf.append("\"" + this.getDeclUnivoqueName() + "\"");
		if (parent != null) {
			buf.append(", " + parent.getDeclUnivoqueName());
		} else {
			buf.append(", null");
		}
		buf.append(", ");
	}

	/**
	 * Character-mode controls are styled TEMPORARY; CONTROL-type elements after the first in an
	 * array get the tail generated with the extra false argument.
	 */
	public void putScreenCode(StringBuffer buf) {
		buf.append(")");
		if (guictl.graphicControlType == -1) {
			buf.append(".setStyle(\"TEMPORARY\")");
		}
		buf.append(guictl.getControlStyleScreenCodeTail(".set"));

		if (guictl != null) {
			if (this.getProgScreenI() > 0) {
				guictl.setIndexXY(this.getProgScreenI(), this.getProgScreenJ());
			}
		}

		if ((((this.getProgScreenI() > 1 && this.getProgScreenJ() == 0)
				|| (this.getProgScreenJ() > 1))
				&& guictl.graphicControlType == -1)
				&& getScreenCodeType().equalsIgnoreCase("CONTROL")) {
			buf.append(guictl.getGraphicalScreenCodeTail(keyWord, ".set", false));
		} else {
			buf.append(guictl.getGraphicalScreenCodeTail(keyWord, ".set"));
		}

	}

	public boolean getHasCharacterAttribute() {
		return hasCharacterAttribute;
	}

	/**
	 * Zeroes progScreen throughout the subtree so that a later getCode starts naming from scratch.
	 */
	public void resetProgScreen() {
		progScreen = 0;
		VariableDeclaration child = null;
		for (child = children.getFirst(); child != null; child = children
				.getNext()) {
			child.resetProgScreen();
		}
	}

	/**
	 * Returns ".endDeclaration();" plus eol only when mdp does not already end with eol, and
	 * records that the statement is closed.
	 */
	public String setEndDeclaration(StringBuffer mdp) {
		StringBuffer result = new StringBuffer();
		int lenreturn = mdp.length();
		if (mdp
			.toString()
			.indexOf(eol, lenreturn - eol.length()) == -1) {
			result.append(".endDeclaration()");
			result.append(";" + eol);
			haveeol = true;
		}
		return result.toString();
	}

	/**
	 * Nearest ancestor with a positive occursMin, or null; its occursMin supplies the array
	 * dimensions in getCode.
	 */
	private VariableDeclarationScreen getisInOccurs() {
		if (parent == null)
			return null;
		if (parent.occursMin > 0) {
			return (VariableDeclarationScreen) parent;
		} else {
			return ((VariableDeclarationScreen) parent).getisInOccurs();
		}
	}

	private int getProgScreenI() {
		return pc.data.screenSec.getProgScreenI();
	}

	private int getProgScreenJ() {
		return pc.data.screenSec.getProgScreenJ();
	}

	private void setProgScreenI(int i) {
		pc.data.screenSec.setProgScreenI(i);
	}

	private void setProgScreenJ(int j) {
		pc.data.screenSec.setProgScreenJ(j);
	}

	/**
	 * Raises E_SCREEN_NAME_CONTEXT at tk when the resolved declaration is a screen entry; a null
	 * declaration or token passes.
	 */
	static void checkScreenName(VariableDeclaration vd, Token tk, Errors error)
		throws GeneralErrorException {

		if (vd != null && tk != null && vd instanceof VariableDeclarationScreen) {
			throw new GeneralErrorException(
				E_SCREEN_NAME_CONTEXT,
				S_S_ERROR,
				tk,
				tk.getWord(),
				error);
		}
	}
}
