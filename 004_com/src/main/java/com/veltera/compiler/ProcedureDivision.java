/*
 * Parses the PROCEDURE DIVISION of a COBOL program from a token stream and generates the Java
 * source that runs it. The constructor first reads the header clauses (USING or CHAINING, then
 * RETURNING, then RAISING for methods) up to the period. It then reads paragraphs into a main
 * list, or into a declaratives list while the parent's inDeclaratives flag is set, groups them
 * into sections and numbers each list from 1. getCode later writes into a StringBuffer the
 * paragraph bodies, the call and entry-point methods, the perform dispatcher and the optional
 * declaratives and exit-point helpers. The paragraph numbers set during parsing become the case
 * labels of the generated switches, so parsing must finish before any code is generated.
 */
package com.veltera.compiler;

import java.io.File;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;

/**
 * The two interfaces are implemented so their constants, the error codes, the severities and the
 * eol used throughout the generated code, can be used without qualification.
 */
public class ProcedureDivision implements CobolToken, ErrorsNumbers {
	public final String rcsid = "$Id: ProcedureDivision.java,v 1.40 2009/03/10 15:00:30 devuser Exp $";
	TokenManager tm;
	Errors error;
	/**
	 * The owning program. Parsing reads and changes its inDeclaratives flag, and code generation
	 * reads its entry points, options, split flag and finalize code, and drains its SQL cursor
	 * method list.
	 */
	Pcc parent;
	// ***********************************************************************
	// *
	// * using and chaining
	// *
	// ***********************************************************************
	private HashSet byValueVars = new HashSet();
	/**
	 * USING items in source order. The position of an item in this list is its argv index in the
	 * generated call method. The names marked BY VALUE are also kept in byValueVars.
	 */
	VariableNameList using = new VariableNameList();
	/**
	 * CHAINING items in source order. The constructor fills either this list or using, never both.
	 */
	VariableNameList chaining = new VariableNameList();

	/**
	 * Main paragraphs in source order. After the constructor, the paragraph at position k has id
	 * number k+1, and that number is its case label in the generated perform switch.
	 */
	ParagraphList pList = new ParagraphList();
	/**
	 * Declarative paragraphs. They are numbered from 1 on their own, so their ids overlap those of
	 * pList.
	 */
	ParagraphList dList = new ParagraphList();
	SectionList sList = new SectionList();
	SectionList dsList = new SectionList();
	/**
	 * Left null without RETURNING. The generated call methods then return Verb.getReturnCode()
	 * instead of this item.
	 */
	VariableName returning;
	/**
	 * Created only for a MethodProcedure that has a RAISING clause. Otherwise it stays null.
	 */
	VariableNameList raising;

	/**
	 * The token handed in by the caller. It is stored before the tk parameter is reused for
	 * reading.
	 */
	private Token firstToken;

	/**
	 * Names of the exception field and the array field that getCode generates when the -pt0 or
	 * -pt2 option is set.
	 */
	public final static String EXT_PNT_AR = "$exitPoint$", EXT_PNT_EX = "$epe$";
	
	private int fileNumber;

	/**
	 * Convenience form with no first token. getFirstToken then returns null.
	 */
	public ProcedureDivision(Pcc pc, TokenManager t, Errors err)
			throws GeneralErrorException, EndOfProgramException {
		this(pc, t, err, null);
	}// ProcedureDivision

	/**
	 * Precondition: the token manager is positioned right after PROCEDURE, so the next token must
	 * be DIVISION. The constructor consumes the whole division and stops at END (other than END
	 * DECLARATIVES) or at the end of the program.
	 */
	public ProcedureDivision(Pcc pc, TokenManager t, Errors err, Token tk)
			throws GeneralErrorException, EndOfProgramException {
		firstToken = tk;
		parent = pc;
		error = err;
		tm = t;
		tk = tm.getToken();

		// Records which source file the division starts in, taken from the DIVISION token.
		fileNumber = tk.getFileIndex();

		if (tk.getToknum() != 406/* DIVISION */) {
			throw new ExpectedFoundException(tk, error, "DIVISION");
		}
		tk = tm.getToken();
		// A name directly after DIVISION is treated as if USING had been written. A warning is
		// printed and the name is pushed back so the loop reads it as the first parameter.
		if (tk.getToknum() == 815/* USING */
				|| tk.getToknum() == Token.VARIABLE/* VAR */) {
			if (tk.getToknum() == Token.VARIABLE/* VAR */) {
				error.print(E_EXPECTED_FOUND_MISMATCH, S_WARNING, tk, "expected . found " + tk.getWord());
				tm.ungetToken();
			}

			// The passing mode persists across items until it is changed. For example, in USING BY
			// VALUE A B BY REFERENCE C, A and B go into byValueVars and C does not.
			boolean byValue = false;
			// Each pass reads one optional BY/VALUE/REFERENCE prefix and one name. The first other
			// token ends the list and stays in tk for the RETURNING and period checks below.
			while (true) {
				tk = tm.getToken();
				if (tk.getToknum() == Token.VARIABLE || tk.getToknum() == 310/* BY */
						|| tk.getToknum() == 816/* VALUE */
						|| tk.getToknum() == 664/* REFERENCE */) {
					if (tk.getToknum() == 310) {
						// Hook that lets subclasses reject passing modes. The base implementation
						// accepts them.
						isByValueAllowed(tk);
						tk = tm.getToken();
						if (tk.getToknum() == 816) {
							byValue = true;
						} else if (tk.getToknum() == 664) {
							byValue = false;
						} else {
							throw new ExpectedFoundException(tk, error,
									"VALUE|REFERENCE");
						}
					} else if (tk.getToknum() == 816) {
						isByValueAllowed(tk);
						byValue = true;
					} else if (tk.getToknum() == 664) {
						isByValueAllowed(tk);
						byValue = false;
					} else {
						// A plain name is pushed back so VariableName.getAny can read it.
						tm.ungetToken();
					}

					VariableName vn = VariableName.getAny(tm, error, pc);
					// A USING item must be declared in the linkage section and written without
					// subscripts.
					if (!isInLinkage(vn.getVarDecl())) {
						throw new GeneralErrorException(E_SYMBOL_NOT_IN_LINKAGE, S_S_ERROR, vn
								.getNameToken(), vn.getName(), error);
					}
					if (vn.getDimension() > 0) {
						throw new GeneralErrorException(E_SUBSCRIPT_NOT_ALLOWED, S_S_ERROR, vn
								.getNameToken(), vn.getName(), error);
					}
					// Method parameters may not be items that redefine other storage.
					if (this instanceof MethodProcedure) {
						if (vn.getVarDecl().getRedefines() != null) {
							throw new GeneralErrorException(E_UNSUPPORTED_FEATURE, S_S_ERROR, vn
									.getNameToken(), "REDEFINES "
									+ vn.getName(), error);
						}
					}
					using.addItem(vn);
					if (byValue) {
						byValueVars.add(vn);
					}
					// Only items with no enclosing group item are accepted as parameters.
					if (vn.getVarDecl().parent != null) {
						throw new GeneralErrorException(E_INVALID_LEVEL, S_S_ERROR, tk, tk
								.getWord(), error);
					}
				} else {
					break;
				}
			}
		} else if (tk.getToknum() == 322/* CHAINING */) {
			// Reads names until the first token that is not a variable. That token is left in tk,
			// exactly as the USING loop does.
			while (true) {
				tk = tm.getToken();
				if (tk.getToknum() == Token.VARIABLE/* VAR */) {
					tm.ungetToken();
					VariableName vn = VariableName.getAny(tm, error, pc);
					chaining.addItem(vn);
					if (vn.getVarDecl().parent != null) {
						throw new GeneralErrorException(E_INVALID_LEVEL, S_S_ERROR, tk, tk
								.getWord(), error);
					}
					continue;
				}
				break;
			}
		}
		// RETURNING may follow USING, CHAINING or DIVISION directly. Afterwards tk holds the token
		// after the returned item.
		if (tk.getToknum() == 682/* RETURNING */) {
			tk = tm.getToken();
			if (tk.getToknum() == Token.VARIABLE/* VAR */) {
				tm.ungetToken();
				returning = VariableName.getAny(tm, error, pc);
			} else {

				throw new GeneralErrorException(E_IDENTIFIER_EXPECTED, S_S_ERROR, tk, tk.getWord(), error);
			}
			tk = tm.getToken();
		}
		// RAISING applies only to methods. Each item must resolve to an object whose type is
		// assignable to Throwable and whose declaration is marked factory, and an empty list is an
		// error.
		if (this instanceof MethodProcedure) {
			if (tk.getToknum() == 652/* RAISING */) {
				raising = new VariableNameList();

				while (true) {
					tk = tm.getToken();
					if (tk.getToknum() == Token.VARIABLE/* VAR */) {
						tm.ungetToken();
						VariableName vn = VariableName.getObject(tm,
								error, null, pc);
						if (vn == null) {

							throw new GeneralErrorException(E_IDENTIFIER_EXPECTED, S_S_ERROR, tk, tk
									.getWord(), error);
						}
						if (!vn.getType().isAssignableTo(Throwable.class)
								|| !vn.getVarDecl().isFactory) {
							throw new GeneralErrorException(E_TYPE_CLASH, S_S_ERROR, tk, vn
									.getType().getName(), error);
						}
						raising.addItem(vn);
						continue;
					}
					break;
				}
				if (raising.getItemNum() == 0) {
					throw new GeneralErrorException(E_IDENTIFIER_EXPECTED, S_S_ERROR, tk, tk
							.getWord(), error);
				}
			}
		}
		// Whatever clauses were present, the header must end with a period.
		if (tk.getToknum() != 10006/* '.' */) {
			throw new ExpectedFoundException(tk, error, "'.'");
		}
		tk = tm.getToken();
		// DECLARATIVES right after the header puts the parent into declaratives mode. Any other
		// token is pushed back so the body loop reads it first.
		if (tk.getToknum() == 391/* DECLARATIVES */) {
			// **********************************************************************
			// *
			// * This program use a Declarative section.
			// *
			// **********************************************************************
			pc.inDeclaratives = true;
			tk = tm.getToken();
			if (tk.getToknum() != 10006)

				throw new ExpectedFoundException(tk, error, ".");

		} else {
			tm.ungetToken();
		}

		Paragraph p;
		boolean goOn = true;
		// Running out of tokens ends the body normally. An END that is not END DECLARATIVES also
		// stops the loop.
		while (goOn) {
			try {
				tk = tm.getToken();
			} catch (EndOfProgramException e) {
				break;
			}
			switch (tk.getToknum()) {
			// A bare DECLARATIVES token clears declaratives mode. A period must follow it.
			case 391:
				// *****************************************************************
				// *
				// * End of the Declaratives Section (only for the program that
				// * have declaratives).
				// *
				// *****************************************************************
				pc.inDeclaratives = false;
				tk = tm.getToken();
				if (tk.getToknum() != 10006)

					throw new ExpectedFoundException(tk, error, ".");

				continue;

			// Only END DECLARATIVES inside declaratives is consumed. For any other END, both
			// tokens are pushed back so the caller sees END first.
			case 418/* END */:
				tk = tm.getToken();
				if (tk.getToknum() == 391
						&& pc.inDeclaratives) {

					pc.inDeclaratives = false;
					tk = tm.getToken();
					if (tk.getToknum() != 10006)

						throw new ExpectedFoundException(tk, error, ".");

					continue;

				} else {
					tm.ungetToken();
					tm.ungetToken();
					goOn = false;
					continue;
				}

			// A name or integer at this point starts a paragraph or section header. The Paragraph
			// constructor reads the rest of it.
			case Token.INTEGER:// LIT
			case Token.VARIABLE:// VARName
				if (pc.inDeclaratives) {
					// *********************************************************
					// *
					// * The building of the name for section and paragraphs of
					// * the declarative section.
					// *
					// *********************************************************
					Paragraph p1 = getParagraph(tk.getWord(), true);
					// In declaratives a repeated name marks the earlier paragraph as duplicate,
					// and the new one is added with its duplicate flag set. An error is printed
					// only when either of them is a section. The break only leaves the switch.
					if (p1 != null) {
						p1.setIsDup();
						Paragraph p2 = new Paragraph(pc, tk, tm, error,
								true, this);
						dList.addItem(p2);
						if (p1.isSection || p2.isSection) {
							error.print(E_DUPLICATE_PROCEDURE, S_S_ERROR, tk, tk.getWord());
						} else {
							break;
						}
					} else {
						dList.addItem(new Paragraph(pc, tk, tm, error,
								false, this));
					}
				} else {
					// In the main list a repeated paragraph name is allowed but marked.
					// getParagraph then returns a DuplicateParagraph for it unless a same-section
					// lookup resolves it.
					p = getParagraph(tk.getWord(), false);
					if (p != null) {
						p.setIsDup();
						pList.addItem(new Paragraph(pc, tk, tm,
								error, true, this));
					} else
						pList.addItem(new Paragraph(pc, tk, tm, error,
								false, this));
				}
				break;

			// Statements with no paragraph header get an implicit paragraph named PROCEDURE. The
			// token is pushed back so that paragraph reads it.
			default:
				tm.ungetToken();
				pList.addItem(new Paragraph(pc, "PROCEDURE", tm,
						error, this));
				break;
			}
		}

		Section sect = null;

		// Numbers the paragraphs and attaches each one to the most recent section header. For
		// example, paragraphs P1, S (a section) and P2 get ids 1, 2 and 3: P1 belongs to no
		// section, while S's section holds S and P2. Each section is checked when the next one
		// starts.
		int i = 1;
		for (p = pList.getFirst(); p != null; p = pList
				.getNext()) {
			p.setIdNumber(i);
			if (p.isSection) {
				if (sect != null) {
					sect.check();
				}
				sList.addItem(sect = new Section(p.getName()));
			}
			if (sect != null) {
				sect.addParagraph(p);
				p.setSection(sect);
			}
			i++;
		}
		// The last section has no following header to trigger its check, so it is checked here.
		if (sect != null) {
			sect.check();
			sect = null;
		}
		// Declaratives restart at 1 and fill dsList the same way. That is why getParagraphById
		// needs a flag to choose the list.
		i = 1;
		for (p = dList.getFirst(); p != null; p = dList
				.getNext()) {
			p.setIdNumber(i);
			if (p.isSection) {
				if (sect != null) {
					sect.check();
				}
				dsList.addItem(sect = new Section(p.getName()));
			}
			if (sect != null) {
				sect.addParagraph(p);
				p.setSection(sect);
			}
			i++;
		}
		if (sect != null) {
			sect.check();
		}
		// Reaching the end while still inside declaratives means END DECLARATIVES was never read.
		if (pc.inDeclaratives) {
			throw new GeneralErrorException(E_UNEXPECTED_END, S_S_ERROR, tk,
					"in DECLARATIVE", error);
		}

	}// ProcedureDivision

	// ***********************************************************************
	// *
	// * This method allows subclasses to override the require to have the
	// * BY VALUE allowed.
	// *
	// ***********************************************************************
	protected void isByValueAllowed(Token tk) throws GeneralErrorException {
	}

	/**
	 * Returns false when the program has no data division, no linkage section or no variable list.
	 */
	private boolean isInLinkage(VariableDeclaration vd) {
		return parent.data != null && parent.data.linkSec != null
			&& parent.data.linkSec.vars != null 
			&& parent.data.linkSec.vars.exists(vd);

	}

	/**
	 * Counts main paragraphs only. This count is the upper end of every full-program perform range
	 * in the generated code.
	 */
	public int getParCount() {
		return pList.getItemNum();
	}// getParCount

	/**
	 * Checks only main paragraphs, in source order. Declarative paragraphs are not checked here.
	 */
	public void check() throws GeneralErrorException {
		for (Paragraph p = pList.getFirst(); p != null; p = pList
				.getNext()) {
			p.check();
		}
	}// check

	/**
	 * Emits nothing when the program has no ENTRY points. Otherwise it writes an $entryPoints name
	 * array and a call(int ep, Object[] argv) method, where ep selects the case at the same
	 * position in the parent's entry-point collection.
	 */
	private void entryPointCode(StringBuffer Return) {
		if (parent.entryPoints.size() == 0)
			return;
		Return.append("   ");
		// In split mode the field stays non-private and this is qualified with the class name, the
		// same as in callCode.
		if (!parent.getSplitFlag()) Return.append("private ");
		Return.append("String $entryPoints[] = {");
		// The loop assumes at least one element, which the early return guarantees. The separator
		// is written only between names.
		for (Iterator el = parent.entryPoints.iterator();;) {
			Return.append(((Entry) el.next()).getName());
			if (el.hasNext()) {
				Return.append("," + eol);
			} else
				break;
		}
		Return.append(eol);
		Return.append("   };" + eol);
		Return
				.append("   public String[] getEntryPoints () {"
						+ eol);
		Return.append("      return $entryPoints;" + eol);
		Return.append("   }" + eol);
		Return
				.append("   public Object call (int ep, Object[] argv){"
						+ eol);
		Return.append("      " + getSwitchesCode());
		Return.append(eol);
		Return.append("      int go;" + eol);
		Return
				.append("      com.veltera.rts.Version.checkVersion (");
		if (parent.getSplitFlag()) Return.append(parent.getClassName() + ".");
		Return.append("this);" + eol);
		Return
				.append("      final int argl=(argv==null)?0:argv.length;");
		Return.append(eol);
		Return.append("      switch(ep) {" + eol);
		int parCount = getParCount();
		Object[] epa = parent.entryPoints.toArray();
		for (int i = 0; i < parent.entryPoints.size(); i++) {
			Entry en = (Entry) epa[i];
			Return.append("      case " + i + ":" + eol);
			// Entry parameters are linked with a null by-value set, so every entry argument is
			// linked by reference.
			if (en.using.getItemNum() > 0) {
				usingCode(en.using, null, Return);
			}
			prePutPerform(Return);
			// The id of the paragraph holding the entry decides where execution continues. For
			// example, with 10 paragraphs and the entry in paragraph 4, the case emits
			// perform(go,10) when the entry method returns a positive target and perform(5,10)
			// otherwise. In paragraph 10 there is no else branch.
			Paragraph par = en.getParent().parent;
			if (tm.getOptionList().getOption("-d") != null) {
				par.getDebugEnterCode(Return, true);
				Return.append(eol);
			}
			Return.append("      if ((go=");
			Return.append(en.getMethodName());
			Return.append(") > 0) perform (go," + parCount + ");");
			int parNum = par.getIdNumber() + 1;
			if (parNum <= parCount) {
				Return.append(eol);
				Return.append("      else perform (" + parNum
						+ "," + parCount + ");");
			}
			Return.append(eol);
			// Closes the try opened by prePutPerform, so a GO TO that escapes the entry method
			// resumes at its target paragraph. postPutPerform then appends the GOBACK catch and
			// the finally block.
			Return.append("      } catch (GotoException ex$) { ");
			Return.append(eol);
			Return.append("        perform (ex$.parNum," + parCount
					+ ");");
			Return.append(eol);
			postPutPerform(Return);

			Return.append("         break;" + eol);
		}
		Return.append("      }" + eol);
		Return.append("      return ");
		// The method returns the RETURNING item if one was given, or the common return code
		// otherwise.
		if (returning != null) Return.append(returning.getCode());
		else Return.append(Verb.getReturnCode());
		Return.append(";" + eol);
		Return.append("   }" + eol);

	}// entryPointCode

	/**
	 * Generates a switch on argl whose cases fall through from the highest parameter count down to
	 * 1, so only the parameters actually passed get linked. For example, with three parameters and
	 * argl 2, case 2 links argv[1] and falls into case 1, which links argv[0]. The default case
	 * covers extra arguments and links all of them.
	 */
	private void usingCode(VariableNameList usng, HashSet bValVar,
			StringBuffer Return) {
		// The -xms option adds a second switch that detaches the parameters that were not passed.
		boolean dashCP = tm.getOptionList().getOption("-xms") != null;
		Return.append(eol);
		Return.append("      switch (argl) {");
		Return.append(eol);
		Return.append("      default:" + eol);
		for (int i = usng.getItemNum(); i > 0; i--) {
			Return.append("      case ");
			Return.append(i);
			Return.append(": ");
			VariableName vn = usng.getAt(i - 1);
			// bValVar is null for entry points, so there nothing is treated as by value.
			boolean isByValue = bValVar != null
				&& bValVar.contains(vn);
			VariableDeclaration vd = vn.getVarDecl();
			VariableDeclaration vdr;
			// *****************************************************************
			// *
			// * Searches the ultimate redefined variable.
			// *
			// *****************************************************************
			while ((vdr = vd.getRedefinesVar()) != null) {
				vd = vdr;
			}
			Return.append(vd.getUnivoqueName());
			// Object references get a cast assignment, because they have no storage to link.
			if (vd.isObjectReference()) {
				Return.append("=(");
				Return.append(vd.getTypeName());
				Return.append(")argv[");
				Return.append(i - 1);
				Return.append("];");
			} else if (isByValue) {
				// A BY VALUE item is linked to a copy, so its changes never reach the caller.
				Return.append(".link(argv[");
				Return.append(i - 1);
				Return.append("] == null ? null : ((CobolVar)argv[");
				Return.append(i - 1);
				Return.append("]).intCopy());");
			} else {
				Return.append(".link((CobolVar)argv[");
				Return.append(i - 1);
				Return.append("]);");
			}
			Return.append(eol);
		}
		Return.append("      case 0: break;" + eol);
		Return.append("      }" + eol);
		// This switch has no breaks and counts upward. With three parameters and argl 1, case 1
		// detaches the second parameter and falls into case 2, which detaches the third. An argl
		// of 3 or more matches no case.
		if (dashCP) {
			Return.append("      switch (argl) {");
			Return.append(eol);
			for (int i = 0; i < usng.getItemNum(); i++) {
				Return.append("      case ");
				Return.append(i);
				Return.append(": ");
				VariableDeclaration vd = usng.getAt(i)
						.getVarDecl();
				VariableDeclaration vdr;
				// *****************************************************************
				// *
				// * Searches the ultimate redefined variable.
				// *
				// *****************************************************************
				while ((vdr = vd.getRedefinesVar()) != null) {
					vd = vdr;
				}
				Return.append(vd.getUnivoqueName());
				if (vd.isObjectReference()) {
					Return.append("=null;");
				} else {
					Return.append(".link(");
					Return
							.append(LinkageSection.lnkNull
									.getCode());
					Return.append(");");
				}
				Return.append(eol);
			}
			Return.append("      }" + eol);
		}
	}

	/**
	 * Opens a try block that the caller must close, either with its own catch or through
	 * postPutPerform. When the program uses a screen section, it also registers the program name
	 * with the screen environment.
	 */
	private void prePutPerform(StringBuffer Return) {
		// Because && binds tighter than ||, this is true when a screen section exists or when
		// useScreen is set.
		if (parent.data != null && parent.data.screenSec != null
				|| parent.useScreen) {
			Return.append("   ScrFactory.getGUIEnviroment()");
			Return.append(".setProgName(\"" + parent.getClassName()
					+ "\");" + eol);
		}
		Return.append("      try {" + eol);
		boolean debug = tm.getOptionList().getOption("-d") != null;
		if (debug) {
			getDebugEnterCode(Return);
			Return.append(eol);
		}
	}

	/**
	 * Wraps a single perform(start,end) in the standard try, GOBACK and finally framing.
	 */
	private void putPerform(StringBuffer Return, int start, int end) {
		prePutPerform(Return);
		Return.append("         perform (" + start + "," + end
				+ ");" + eol);
		postPutPerform(Return);
	}

	/**
	 * A GOBACK that carries a value returns it from the generated method. Otherwise control falls
	 * through to the method's own return. The finally block runs the debugger exit and, with -coe,
	 * finalize().
	 */
	private void postPutPerform(StringBuffer Return) {
		boolean debug = tm.getOptionList().getOption("-d") != null;
		Return.append("      } catch (GobackException ex$) { " + eol);
		Return.append("         if(ex$.getReturnValue()!=null) " + eol);
		Return.append("            return ex$.getReturnValue();" + eol);
		Return.append("      } finally { " + eol);
		if (debug) {
			Return.append("      ");
			getDebugExitCode(Return);
			Return.append(eol);
		}
		if (tm.getOptionList().getOption("-coe") != null)
			Return.append("         finalize();" + eol);
		Return.append("      }" + eol);
		if (parent.data != null && parent.data.screenSec != null
				|| parent.useScreen) {
			Return.append(eol);
		}
	}

	/**
	 * Returns an empty string when the program has no environment division, configuration section
	 * or special names.
	 */
	private String getSwitchesCode() {
		EnvironmentDivision e = parent.getEnvironmentDivision();
		if (e != null) {
			ConfigurationSection c = e.getConfigurationSection();
			if (c != null) {
				SpecialNames sn = c.getSpecialNames();
				if (sn != null) {
					return sn.getSwitchesCode(new StringBuffer());
				} else
					return "";
			} else
				return "";
		} else
			return "";
	}// getSwitchesCode

	/**
	 * Writes call(Object[] argv) in one of three modes. With USING it links the parameters by
	 * argument count. With CHAINING it sets the values. Otherwise it stores the arguments' string
	 * forms in gArgs, but only while gArgs is still null. It then performs every main paragraph.
	 */
	private void callCode(StringBuffer Return) {
		Return.append("   public Object call(Object argv[]) {" + eol);
		Return.append("      com.veltera.rts.Version.checkVersion (");
		if (parent.getSplitFlag()) Return.append(parent.getClassName() + ".");
		Return.append("this);" + eol);
		Return.append("      " + getSwitchesCode());
		if (using.getItemNum() > 0) {
			// argl is declared only on the USING path, which is the only path where usingCode's
			// generated switch reads it.
			Return.append("final int argl=(argv==null)?0:argv.length;");
			Return.append(eol);
			usingCode(using, byValueVars, Return);
		} else if (chaining.getItemNum() > 0) {
			Return.append("      if (argv != null) {" + eol);
			Return.append("         switch (argv.length - 1) {" + eol);
			Return.append("         default:" + eol);
			VariableName vn = chaining.getLast();
			// Walks the list backward with getLast and getPrevious while i counts down, so the
			// cases fall through from the last item to the first. For example, with two items and
			// argv of length 1, only case 0 runs and sets the first item. case -1 covers an empty
			// array.
			for (int i = chaining.getItemNum() - 1; vn != null; i--) {
				Return.append("         case ");
				Return.append(i);
				Return.append(": if (argv[");
				Return.append(i);
				// CobolVar arguments are set through a cast. Any other object goes to the set
				// overload that takes the raw value.
				Return.append("] instanceof CobolVar)");
				Return.append(eol);
				Return.append("               ");
				Return.append(vn.getCode());
				Return.append(".set((CobolVar)argv[");
				Return.append(i);
				Return.append("]);");
				Return.append(eol);
				Return.append("            else");
				Return.append(eol);
				Return.append("               ");
				Return.append(vn.getCode());
				Return.append(".set(argv[");
				Return.append(i);
				Return.append("]);" + eol);
				vn = chaining.getPrevious();
			}
			Return.append("         case -1:" + eol);
			Return.append("         }" + eol);
			Return.append("      }" + eol);
		} else {
			Return.append("if (gArgs == null && argv != null) {"
					+ eol);
			Return.append("         gArgs = new String[argv.length];"
					+ eol);
			Return
					.append("         for (int i = 0; i < argv.length; i++)"
							+ eol);
			Return
					.append("            if (argv[i] != null)"
							+ eol);
			Return
					.append("               gArgs[i] = argv[i].toString();"
							+ eol);
			Return.append("         Factory.get().gArgs = gArgs;"
					+ eol);
			Return.append("      }" + eol);
		}
		// With no paragraphs this writes perform(1,0), whose generated body is empty.
		putPerform(Return, 1, getParCount());
		Return.append("      return ");
		if (returning != null) Return.append(returning.getCode());
		else Return.append(Verb.getReturnCode());
		Return.append(";" + eol);
		Return.append("   }" + eol);
	}// callCode

	// ************************************************************************
	// *
	// * Generates one perform method for up to 1500 paragraphs; the
	// * following blocks are chained through perform$<index>.
	// *
	// ************************************************************************
	private void performCode(StringBuffer Return, final int begin, final int end) {
		// Generated dispatch is split into blocks of at most 1500 paragraphs. The block starting
		// at 1 becomes the public perform with the retry loop and exception handling. Later blocks
		// become perform$index, where index is begin/1500+1: 1501 gives 2 and 3001 gives 3. A
		// later block returns the next paragraph number to run, or 0 when it is done.
		final boolean isFirst = begin == 1;
		final boolean isLast = end == pList.getItemNum();
		final int index = begin / 1500 + 1;
		if (isFirst) {
			Return
					.append("   public void perform (int begin, int end) {"
							+ eol);
		} else {
			Return
					.append("   private int perform$"+index
							+" (int begin, int end) throws GotoException, ExitSectionException {"
							+ eol);
		}
		// end is 0 only when there are no paragraphs. The method body is then left empty.
		if (end > 0) {
			if (isFirst) {
				Return.append("      boolean goOn = true;" + eol);
				Return.append("      while (goOn) {" + eol);
				Return.append("         try {" + eol);
			}
			Return.append("            switch (begin) {" + eol);
			for (int i = begin; i <= end; i++) {
				Paragraph p = pList
						.getAt(i - 1);
				Return.append("            case " + i + ":" + eol);
				// A paragraph containing GO TO returns its target number. A positive value
				// restarts dispatch: the first block breaks back into its while loop, while a
				// later block returns the value to its caller.
				if (p.hasGoto()) {
					Return.append("               if ((begin = ");
					Return.append(p.getJavaName());
					if (isFirst) {
						Return.append("()) > 0) break;");
					} else {
						Return.append("()) > 0) return begin;");
					}
				} else {
					Return.append("               begin = ");
					Return.append(p.getJavaName());
					Return.append("();");
				}
				Return.append(eol);
				// end here is the runtime argument of the generated method. The range stops after
				// the paragraph whose number equals it. Otherwise the case falls through to the
				// next paragraph.
				Return.append("               if (end == " + i + ") {"
						+ eol);
				if (isFirst) {
					Return.append("                  goOn = false;" + eol);
				}
				Return.append("                  break;" + eol);
				Return.append("               }" + eol);
				// The last case of a block that is not final sets begin to the first paragraph of
				// the next block before falling into default, which calls that block.
				if (!isLast && i == end) {
					Return.append("               begin = "+(end+1)+";"+eol);
				}
			}
			Return.append("            default:" + eol);
			if (!isLast) {
				Return.append("               if ((begin = perform$"+(index+1));
				if(isFirst){
					Return.append("(begin, end)) > 0) break;");
				} else {
					Return.append("(begin, end)) > 0) return begin;");
				}
				Return.append(eol);
			}
			if (isFirst) {
				Return.append("               goOn = false;" + eol);
			}
			Return.append("               break;" + eol);
			Return.append("            }" + eol);
			if (isFirst) {
				// A GotoException thrown anywhere in the chain sets the new start and loops again.
				// An ExitSectionException ends the whole perform.
				Return.append("         } catch (GotoException e) {" + eol);
				Return.append("            begin = e.parNum;" + eol);
				Return.append("         } catch (ExitSectionException e) {"
						+ eol);
				Return.append("            goOn = false;" + eol);
				Return.append("         }" + eol);
				Return.append("      }" + eol);
			} else {
				Return.append("         return 0;" + eol);
			}
		}
		Return.append("   }" + eol);
	}// performCode

	/**
	 * Returns the updated inner class count. When the count is positive, the paragraph methods are
	 * written into a chain of classes inner_N extending inner_N-1, with a new class started every
	 * Pcc.MAX_PARAGRAPHS methods. The counter i runs across declaratives, main paragraphs and SQL
	 * cursor methods combined. The dispatchers written afterwards go into the last class, which is
	 * closed at the end.
	 */
	public int getCode(final StringBuffer Return, int innerClassCount) {
		int i = 0;
		Return.append("/* class = [" + getClass().getName() + "] */"
				+ eol);
		if (innerClassCount > 0) {
			Return
					.append(eol + "      public class " + "inner_"
							+ innerClassCount + " extends " + "inner_"
							+ (innerClassCount - 1));
			Return.append(" {" + eol);
			Return.append("   public inner_" + innerClassCount
					+ "() {}" + eol);
			innerClassCount++;
			for (Paragraph p = dList
					.getFirst(); p != null; p = dList
					.getNext(), i++) {
				if (i > 0 && i % Pcc.MAX_PARAGRAPHS == 0) {
					Return.append("      }");
					Return.append(eol
							+ "      public class " + "inner_"
							+ innerClassCount + " extends " + "inner_"
							+ (innerClassCount - 1));
					Return.append(" {" + eol);
					Return.append("   public inner_" + innerClassCount
							+ "() {}" + eol);
					innerClassCount++;
				}
				Return.append(p.getCode());
			}
			for (Paragraph p = pList
					.getFirst(); p != null; p = pList
					.getNext(), i++) {
				if (i > 0 && i % Pcc.MAX_PARAGRAPHS == 0) {
					Return.append("      }");
					Return.append(eol
							+ "      public class " + "inner_"
							+ innerClassCount + " extends " + "inner_"
							+ (innerClassCount - 1));
					Return.append(" {" + eol);
					Return.append("   public inner_" + innerClassCount
							+ "() {}" + eol);
					innerClassCount++;
				}
				Return.append(p.getCode());
			}
			for (int idx = 0; idx < parent.sqlCursorMethodsCode.size(); idx++, i++) {
				if (i > 0 && i % Pcc.MAX_PARAGRAPHS == 0) {
					Return.append("      }");
					Return.append(eol
							+ "      public class " + "inner_"
							+ innerClassCount + " extends " + "inner_"
							+ (innerClassCount - 1));
					Return.append(" {" + eol);
					Return.append("   public inner_" + innerClassCount
							+ "() {}" + eol);
					innerClassCount++;
				}
				Return.append(parent.sqlCursorMethodsCode.get(idx));
			}
			// The cursor methods are cleared once written, so they are not emitted again by a
			// later call.
			parent.sqlCursorMethodsCode.clear();
			Return.append("      }");
			Return.append(eol
					+ "      public class " + "inner_" + innerClassCount
					+ " extends " + "inner_" + (innerClassCount - 1));
			Return.append(" {" + eol);
			Return.append("   public inner_" + innerClassCount
					+ "() {}" + eol);
			innerClassCount++;
			// The final inner class holds finalize with the parent's finalize code. It stays open
			// for the call and perform methods that follow.
			Return.append("      public void finalize() {" + eol);
			Return.append(parent.finalizeCode + eol);
			Return.append("      }");
		}
		callCode(Return);
		entryPointCode(Return);
		int n = pList.getItemNum();
		if (n > 0) {
			// Splits the main paragraphs into blocks of 1500. For example, 3200 paragraphs give
			// blocks 1-1500, 1501-3000 and 3001-3200, and only the last one is flagged as final.
			for (i = 1; i <= n; i += 1500) {
				performCode(Return, i, Math.min(n, i + 1500
						- 1));
			}
		} else {
			performCode(Return, 1, 0);
		}
		// Declarative paragraphs get their own dispatcher numbered from their dList ids. Running
		// past the last declarative paragraph reaches the default case, which emits STOP RUN code.
		if (dList.getItemNum() > 0) {
			Return
					.append("   public void declaratives (int begin, int end)");
			Return.append(" throws GotoException {" + eol);
			Return.append("      boolean goOn = true;" + eol);
			Return.append("      while (goOn) {" + eol);
			Return.append("         try {" + eol);
			Return.append("            switch (begin) {" + eol);
			i = 1;
			for (Paragraph p = dList
					.getFirst(); p != null; p = dList
					.getNext(), i++) {
				Return.append("            case " + i + ":" + eol);
				if (p.hasGoto()) {
					Return.append("               if ((begin = ");
					Return.append(p.getJavaName());
					Return.append("()) > 0) break;");
				} else {
					Return.append("               begin = ");
					Return.append(p.getJavaName());
					Return.append("();");
				}
				Return.append(eol);
				Return.append("               if (end == " + i + ") {"
						+ eol);
				Return.append("                  goOn = false;" + eol);
				Return.append("                  break;" + eol);
				Return.append("               }" + eol);
			}
			Return.append("            default:" + eol);
			Return.append("               ");
			Stop.getStopRunCode(Return, parent.options, null, null);
			Return.append("               break;" + eol);
			Return.append("            }" + eol);
			Return.append("         } catch (ExitSectionException e) {" + eol);
			Return.append("            goOn = false;" + eol);
			Return.append("         }" + eol);
			Return.append("      }" + eol);
			Return.append("   }" + eol);
		}
		// With -pt0 or -pt2, writes a shared exception instance, an array indexed by end paragraph
		// number (hence the count plus one), and the perform(begin,end,id) and exit(id) helpers.
		// For example, under -pt0 perform(3,5,7) sets slot 5 to 7. exit(5) then copies 7 into the
		// exception, zeroes the slot and throws, and the perform whose id is 7 catches it and
		// returns.
		final boolean pt2 = parent.getOption("-pt2") != null;
		if (parent.getOption("-pt0") != null || pt2) {
			Return.append("   ");
			final boolean split = parent.getSplitFlag();
			if (!split) Return.append("private ");
			Return.append("final ExitPointException ");
			Return.append(EXT_PNT_EX);
			Return.append(" = new ExitPointException();");
			Return.append(eol);
			Return.append("   ");
			if (!split)	Return.append("private ");
			Return.append("final int ");
			Return.append(EXT_PNT_AR);
			Return.append("[");
			Return.append("] = new int[");
			Return.append(getParCount() + 1);
			Return.append("];");
			Return.append(eol);
			Return
					.append("   private void perform (int begin,int end,int id) {");
			Return.append(eol);
			Return.append("      ");
			Return.append(EXT_PNT_AR);
			// -pt2 counts nested performs per end paragraph instead of storing an id. exit then
			// passes its own number, and the matching perform is recognized by comparing end.
			if (pt2) {
				Return.append("[");
				Return.append("end]++;");
			} else {
				Return.append("[");
				Return.append("end] = id;");
			}
			Return.append(eol);
			Return.append("      try {");
			Return.append(eol);
			// The generated perform runs from begin with end 0. It matches no paragraph number, so
			// the range is left only by an exception.
			Return.append("         perform (begin, 0);");
			Return.append(eol);
			Return
					.append("      } catch (ExitPointException _ex) {");
			Return.append(eol);
			Return.append("         ");
			Return.append(EXT_PNT_AR);
			if (pt2) {
				Return.append("[");
				Return.append("end]--;");
			} else {
				Return.append("[");
				Return.append("end] = 0;");
			}
			Return.append(eol);
			// A perform that does not match the exit number rethrows, after its debugger exit
			// under -d, so the exit keeps unwinding to the right caller.
			if (pt2)
				Return.append("         if (end != _ex.num) {");
			else
				Return.append("         if (id != _ex.num) {");
			Return.append(eol);
			if (parent.getOption("-d") != null) {
				Return.append("            Debugger.exitPar();");
				Return.append(eol);
			}
			Return.append("            throw _ex;");
			Return.append(eol);
			Return.append("         }");
			Return.append(eol);
			Return.append("      }");
			Return.append(eol);
			Return.append("   }");
			Return.append(eol);
			Return.append("   private void exit (int id) {");
			Return.append(eol);
			Return.append("      ");
			Return.append(EXT_PNT_EX);
			Return.append(".num = ");
			if (pt2) {
				Return.append("id;");
			} else {
				Return.append(EXT_PNT_AR);
				Return.append("[");
				Return.append("id];");
			}
			Return.append(eol);
			if (!pt2) {
				Return.append("      ");
				Return.append(EXT_PNT_AR);
				Return.append("[");
				Return.append("id] = 0;");
				Return.append(eol);
			}			
			Return.append("      throw ");
			Return.append(EXT_PNT_EX);
			Return.append(";");
			Return.append(eol);
			Return.append("   }");
			Return.append(eol);
		}
		// Without inner classes, the paragraph and cursor methods are written directly after the
		// dispatchers, with declaratives first.
		if (innerClassCount > 0) {
			Return.append("      }");
		} else {
			for (Paragraph p = dList
					.getFirst(); p != null; p = dList
					.getNext()) {
				Return.append(p.getCode());
			}
			for (Paragraph p = pList
					.getFirst(); p != null; p = pList
					.getNext()) {
				Return.append(p.getCode());
			}
			for (int idx = 0; idx < parent.sqlCursorMethodsCode.size(); idx++) {
				Return.append(parent.sqlCursorMethodsCode.get(idx));
			}
			parent.sqlCursorMethodsCode.clear();
		}

		return innerClassCount;
	}// getCode

	/**
	 * Declaratives come first. Main paragraph k (0-based) is therefore at index dList count + k.
	 */
	public Paragraph[] getParagraphs() {
		Paragraph[] Return = new Paragraph[pList.getItemNum()
				+ dList.getItemNum()];
		Paragraph[] p = new Paragraph[dList.getItemNum()];
		dList.toArray(p);
		System.arraycopy(p, 0, Return, 0, p.length);
		p = new Paragraph[pList.getItemNum()];
		pList.toArray(p);
		System.arraycopy(p, 0, Return, dList.getItemNum(), p.length);
		return Return;
	}// getParagraphs

	/**
	 * Same layout as getParagraphs: declarative sections first, then main sections.
	 */
	public Section[] getSections() {
		Section[] Return = new Section[sList.getItemNum()
				+ dsList.getItemNum()];
		Section[] s = new Section[dsList.getItemNum()];
		dsList.toArray(s);
		System.arraycopy(s, 0, Return, 0, s.length);
		s = new Section[sList.getItemNum()];
		sList.toArray(s);
		System.arraycopy(s, 0, Return, dsList.getItemNum(), s.length);
		return Return;
	}// getSections

	/**
	 * ids are 1-based, as assigned by the constructor. The flag picks the list, because the two
	 * numberings overlap.
	 */
	public Paragraph getParagraphById(int id, boolean declarat) {
		if (declarat)
			return dList.elementAt(id - 1);
		return pList.elementAt(id - 1);
	}// getParagraphById

	/**
	 * Looks in every section with the given name. Returns null when no such section has the
	 * paragraph, and a new DuplicateParagraph when two sections with that name both have it.
	 */
	public Paragraph getParagraph(String name, String section,
			boolean declarat) {
		Paragraph Return = null;
		Enumeration e;
		if (declarat)
			e = dsList.elements();
		else
			e = sList.elements();
		while (e.hasMoreElements()) {
			Section sect = (Section) e.nextElement();
			if (sect.getName().equals(section)) {
				Paragraph p = sect.getParagraph(name);
				if (p == null)
					continue;
				if (Return == null)
					Return = p;
				else
					return new DuplicateParagraph();
			}
		}
		return Return;
	}// getParagraph

	/**
	 * Lookup with no current paragraph, so there is no same-section preference.
	 */
	public Paragraph getParagraph(String name, boolean declarat) {
		return getParagraph(name, (Paragraph) null, declarat);
	}// getParagraph

	/**
	 * The paragraph's own section is searched first. For example, with X defined in sections A and
	 * B, a lookup from a paragraph in A returns A's X. A lookup from elsewhere finds X marked
	 * duplicate and returns a DuplicateParagraph.
	 */
	public Paragraph getParagraph(String name, Paragraph p,
			boolean declarat) {
		Paragraph Return;
		if (p != null)
			Return = p.getParagraphInSameSection(name);
		else
			Return = null;
		if (Return == null) {
			if (declarat)
				Return = dList.getByName(name);
			else
				Return = pList.getByName(name);
			if (Return != null && Return.isDuplicate())
				return new DuplicateParagraph();
		}
		return Return;
	}// getParagraph

	// ************************************************************************
	// *
	// * Debug code enter program.
	// *
	// ************************************************************************
	public void getDebugEnterCode(StringBuffer buff) {
		// Generated code that reports the source file to the debugger on program entry.
		buff.append("         Debugger.enterProgram (\"");
		String fn = tm.getFileName();
		// Separators become forward slashes so the generated string is the same on every platform.
		// The name is escaped because it is placed inside a Java string literal.
		if (File.separatorChar != '/') {
			fn = fn.replace(File.separatorChar, '/');
		}
		buff.append(Pcc.escapeString(fn));
		buff.append("\", ");
		if (parent.getSplitFlag()) buff.append(parent.getClassName() + ".");
		buff.append("this );");
	}

	// ************************************************************************
	// *
	// * Debug code exit program.
	// *
	// ************************************************************************
	public static void getDebugExitCode(StringBuffer buff) {
		// Static because it needs no state. postPutPerform places it in the generated finally
		// block.
		buff.append("   Debugger.exitProgram ();");
	}
	/**
	 * Hook that appends nothing in this class.
	 */
	void getThrows(StringBuffer s){}
	public Token getFirstToken() { return firstToken; }
	public VariableNameList getUsing(){ return using; }
	/**
	 * Covers only this division's USING items, not the parameters of ENTRY points.
	 */
	public boolean isByValue(VariableName vn){ return byValueVars.contains(vn); }
	public int getFileNumber() {
		return fileNumber;
	}
	public Pcc getPcc() {
		return parent;
	}
}// ProcedureDivision
