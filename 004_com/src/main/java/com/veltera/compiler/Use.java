/*
 * Parses a COBOL USE statement inside a declarative section and records in the shared Pcc which
 * section handles errors for each open mode, each file, transactions or a report group. The
 * constructor reads the statement and stores the enclosing paragraph's name in Pcc fields or
 * per-select entries. Report USE goes through rwUse instead, which links this verb to a
 * ReportGroup. The static helpers run later during code generation. They read the same Pcc state
 * and emit catch blocks that route I/O or transaction exceptions to a declaratives (start,end)
 * call over the handling section's paragraph id range.
 */
package com.veltera.compiler;

public class Use extends Verb implements CobolToken, ErrorsNumbers {
	public final String rcsid = "$Id: Use.java,v 1.12 2008/11/13 11:45:46 devuser Exp $";
	/**
	 * Set only when the optional token 495 directly follows the keyword.
	 */
	boolean global;
	/**
	 * Open-mode tokens and file names accepted by this USE; their combined count must be nonzero
	 * once parsing ends.
	 */
	TokenList typeTok=new TokenList();
	StringList typeVar=new StringList();
	/**
	 * A field initializer runs after super(...) returns, so this reads the inherited parent's own
	 * parent, the paragraph whose name is registered as the handler.
	 */
	Paragraph parag=parent.parent;
	
	public Use(Token keyWord,Block parent,Pcc pc,
			TokenManager tm,Errors error)
	throws GeneralErrorException,EndOfProgramException {
		super(keyWord,parent,pc,tm,error);
		Token tk=tm.getToken();
		// Each optional token is consumed only if present; otherwise the current token is checked
		// by the next test.
		if (tk.getToknum()==495) {
			global = true;
			tk=tm.getToken();
		}
		// Report USE takes a separate path and returns before the section-placement check at the
		// end of the constructor.
		if (tk.getToknum() == 298) {
			rwUse();
			return;
		}
		if (tk.getToknum()==261) tk=tm.getToken();
		if (tk.getToknum()==727) tk=tm.getToken();
		// One of the two tokens 466 or 459 is required, and the error message names
		// ERROR/EXCEPTION.
		if (tk.getToknum()!=466 && tk.getToknum()!=459)
			throw new ExpectedFoundException(tk,error,"ERROR/EXCEPTION");
		tk=tm.getToken();
		if (tk.getToknum()==640) tk=tm.getToken();
		if (tk.getToknum()==Token.ON)tk=tm.getToken();
		boolean goOn=true;
		// Each loop pass consumes one target; the first token that is no target ends the loop.
		while (goOn) {
			Select sel;
			switch (tk.getToknum()) {
			case 790 :
				// Only one USE per program may register for this kind; a second one fails with
				// E_DUPLICATE_USE instead of overwriting the name.
				if (pc.declTransaction!=null)
					throw new GeneralErrorException(E_DUPLICATE_USE,S_S_ERROR,keyWord,"TRANSACTION",error);
				pc.declTransaction=parag.getName();
				typeTok.addItem(tk);
				tk=tm.getToken();
				break;
			case 470:
				if (pc.declExtend!=null)
					throw new GeneralErrorException(E_DUPLICATE_USE,S_S_ERROR,keyWord,"EXTEND",error);
				pc.declExtend=parag.getName();
				typeTok.addItem(tk);
				tk=tm.getToken();
				break;
			case 526:
				if (pc.declInput!=null)
					throw new GeneralErrorException(E_DUPLICATE_USE,S_S_ERROR,keyWord,"INPUT",error);
				pc.declInput=parag.getName();
				typeTok.addItem(tk);
				tk=tm.getToken();
				break;
			case 612:
				if (pc.declOutput!=null)
					throw new GeneralErrorException(E_DUPLICATE_USE,S_S_ERROR,keyWord,"OUTPUT",error);
				pc.declOutput=parag.getName();
				typeTok.addItem(tk);
				tk=tm.getToken();
				break;
			case 510:
				if (pc.declIO!=null)
					throw new GeneralErrorException(E_DUPLICATE_USE,S_S_ERROR,keyWord,"I-O",error);
				pc.declIO=parag.getName();
				typeTok.addItem(tk);
				tk=tm.getToken();
				break;
			case Token.VARIABLE:
				// A plain name must match a SELECT, and each select accepts only one declarative;
				// the duplicate error reports the section already registered.
				sel=pc.getSelect(tk.getWord());
				if (sel!=null) {
					if (pc.getDeclarative(sel)!=null)
						throw new GeneralErrorException(E_DUPLICATE_USE,S_S_ERROR,keyWord,
								pc.getDeclarative(sel),error);
					pc.putDeclarative(sel,parag.getName());
					typeVar.addItem(tk.getWord());
					tk=tm.getToken();
					// Only under the -cv option, a following token 498 must be a data name, kept
					// in sel.useGiving so putDeclaratives can store the error code there.
					if (pc.getOption("-cv")!=null)
						if (tk.getToknum()==498) {
							sel.useGiving=VariableName.get(tm,error,pc);
							if (sel.useGiving==null){
								// The next token is read only so the error can show what was found
								// in place of the data name.
								tk=tm.getToken();
								throw new GeneralErrorException(E_DATA_NAME_EXPECTED,S_S_ERROR,keyWord,
								tk.getWord(),error);
							}
							tk=tm.getToken();
						}
				} else throw new GeneralErrorException(E_MISSING_SELECT,S_S_ERROR,keyWord,
						tk.getWord(),error);
				break;
			default:
				// The token is pushed back so the statement parser after this verb still sees it.
				tm.ungetToken();
			goOn=false;
			}			
		}
		// For example, a statement with ERROR but no mode or file name reaches here with both
		// counts at 0 and fails.
		if (typeVar.getItemNum()+typeTok.getItemNum() == 0)
			throw new UnexpectedTokenException(tk,error);
		// USE is accepted only in a section paragraph whose block has no verbs recorded yet.
		if (parag.isSection && parent.verbs.getItemNum()<=0) {
			return;
		} else {
			throw new GeneralErrorException(E_INVALID_USE,S_S_ERROR,keyWord,"",error);
		}
	}

	/**
	 * Reads REPORTING and a group name, optionally qualified by token 598 or 518 plus a report
	 * name, and resolves the name to a ReportGroup.
	 */
	private void rwUse() throws GeneralErrorException, EndOfProgramException {
		ReportGroup rg = null;
		Token tk = tm.getToken();
		// The check compares the word text, not a token number.
		if (!tk.getWord().equals("REPORTING"))
			throw new ExpectedFoundException(tk, error, "REPORTING");
		tk = tm.getToken();
		if (tk.getToknum() != Token.VARIABLE) {
			throw new GeneralErrorException(E_IDENTIFIER_EXPECTED, S_S_ERROR, tk, tk.getWord(),
					error);
		}
		Token name = tk;
		tk = tm.getToken();
		if (tk.getToknum() == 598 || tk.getToknum() == 518) {
			tk = tm.getToken();
			if (tk.getToknum() != Token.VARIABLE) {
				throw new GeneralErrorException(E_IDENTIFIER_EXPECTED, S_S_ERROR, tk, tk.getWord(),
						error);
			}
			ReportDescriptor rd = pc.getReport(tk);
			if (rd == null) {
				throw new GeneralErrorException(E_NOT_DECLARED, S_S_ERROR, tk, tk.getWord(), 
						error);
			}
			rg = rd.getReportGroup(name);
			if (rg == null) {
				throw new GeneralErrorException(E_NOT_DECLARED, S_S_ERROR, name, name.getWord(), 
						error);
			}
		} else {
			// No qualifier was found, so the token goes back. The name is looked up first as a
			// report, then as a group in any report.
			tm.ungetToken();
			ReportDescriptor rd = pc.getReport(name);
			if (rd == null) {
				rg = pc.getReportGroup(name);
				if (rg == null) {
					throw new GeneralErrorException(E_NOT_DECLARED, S_S_ERROR, name, 
							name.getWord(), error);
				}
				rd = rg.rd;
			}
		}
		// When the name resolves to a whole report, rg stays null and nothing is linked; each
		// group accepts only one USE.
		if (rg != null) {
			if (rg.use != null) {
				throw new GeneralErrorException(E_DUPLICATE_USE, S_S_ERROR, keyWord, "REPORTING", 
						error);
			}
			rg.use = this;
		}
		
	}
	/*			
	 * This method is called after the parsing of the sentence,
	 * it is the chance for checking any check 
	 */
	public void check() throws GeneralErrorException {
		// Runs after the sentence is parsed, so the paragraph holding this USE is never merged
		// into the one before it.
		getParent().getParent().setMergeableWithPreviousParagraph(false);
	}
		
	/* Builds the Java code for this verb */
	public String getCode() {		
		String and="";
		// Emits only a marker comment naming the class; the handler code comes from the static
		// helpers.
		StringBuffer Return=new StringBuffer();
		Return.append("/* class = ["+this.getClass().getName()+"] */"+eol);
		return Return.toString();
	}

	static void putDeclaratives(StringBuffer buf,Pcc pc, Select sel, String indent,
			boolean hasDecl) {
		// For a select named FOO, the open-mode expression becomes "FOO.getOpenMode()".
		putDeclaratives(buf, pc, sel, indent,
				sel.getName()+".getOpenMode()", hasDecl);
	}

	/*
	 * Writes the assignment of the file status, if the select has one
	 */
	static void putFileStatus(StringBuffer buf,Select sel, String indent) {
		// For a status item whose code is S, this appends "S.set (FOO.getFileStatus());".
		if (sel.getFileStatus()!=null) {
			buf.append(eol);buf.append(indent);
			buf.append(sel.getFileStatus().getCode());
			buf.append(".set (");
			buf.append(sel.getName());
			buf.append(".getFileStatus());");
		}
	}

	static void putDeclaratives(StringBuffer buf,Pcc pc, Select sel, String indent,
		String openMode,boolean hasDecl) {
		// The caller must already have opened a try block. The method closes it with a catch for
		// CobolIOException and emits a closing brace. A file-specific declarative takes precedence
		// over the per-mode switch; without hasDecl, only the conditional rethrow is emitted.
		boolean hasFileStatus=sel.getFileStatus()!=null;
		buf.append(eol);buf.append(indent);buf.append("} catch (CobolIOException dex$) {");
		putFileStatus(buf,sel,indent);
		buf.append(eol);buf.append(indent);
		if (hasDecl) { /* The declaratives are here */
			if (pc.getDeclarative(sel) != null) {
				if (sel.useGiving != null) {
					buf.append(sel.useGiving.getCode());
					buf.append(".set (Functions.vsUseGiving(dex$.getErrNum()));");
					buf.append(eol);buf.append(indent);	
				}
				// The call spans the section from its first paragraph to its last, for example ids
				// 12 and 15 giving "declaratives (12,15);".
				Paragraph p=pc.getDeclParagraph(pc.getDeclarative(sel),null);
				int startNum=p.getIdNumber();
				p=p.getLastParagraphInSameSection();
				int endNum=p.getIdNumber();
				buf.append("declaratives (");		
				buf.append(startNum);buf.append(",");buf.append(endNum);
				buf.append(");");
			} else {
			// Cases are emitted only for modes that have a registered section; any other mode
			// falls to default.
			buf.append("switch (");
			buf.append(openMode);
			buf.append(") {");
			if (pc.declInput != null) {
				 Paragraph p=pc.getDeclParagraph(pc.declInput,null);
				 int startNum=p.getIdNumber();
				p=p.getLastParagraphInSameSection();
				int endNum=p.getIdNumber();
				buf.append(eol);buf.append(indent);
				buf.append("case CobolFile.OPEN_INPUT: declaratives (");
				buf.append(startNum);buf.append(",");
				buf.append(endNum);
				buf.append("); break;");
			}
			if (pc.declOutput != null) {
				 Paragraph p=pc.getDeclParagraph(pc.declOutput,null);
				 int startNum=p.getIdNumber();
				p=p.getLastParagraphInSameSection();
				int endNum=p.getIdNumber();
				buf.append(eol);buf.append(indent);
				buf.append("case CobolFile.OPEN_OUTPUT: declaratives (");
				buf.append(startNum);buf.append(",");
				buf.append(endNum);
				buf.append("); break;");
			}
			if (pc.declIO != null) {
				 Paragraph p=pc.getDeclParagraph(pc.declIO,null);
				 int startNum=p.getIdNumber();
				p=p.getLastParagraphInSameSection();
				int endNum=p.getIdNumber();
				buf.append(eol);buf.append(indent);
				buf.append("case CobolFile.OPEN_IO: declaratives (");
				buf.append(startNum);buf.append(",");
				buf.append(endNum);
				buf.append("); break;");
			}
			if (pc.declExtend != null) {
				 Paragraph p=pc.getDeclParagraph(pc.declExtend,null);
				 int startNum=p.getIdNumber();
				p=p.getLastParagraphInSameSection();
				int endNum=p.getIdNumber();
				buf.append(eol);buf.append(indent);
				buf.append("case CobolFile.OPEN_EXTEND: declaratives (");
				buf.append(startNum);buf.append(",");
				buf.append(endNum);
				buf.append("); break;");
				buf.append(eol);buf.append(indent);
			}
			// Unhandled modes rethrow only when isErrorsOk rejects the error, and the flag passed
			// says whether a file status exists.
			buf.append(eol);buf.append(indent);buf.append("default: if (!CobolIOException.isErrorsOk(");
			buf.append(hasFileStatus);buf.append(")) throw new CobolIOException(dex$);");
			buf.append(eol);buf.append(indent);buf.append("}");			
			}
		} else {
			buf.append(eol);buf.append(indent);
			buf.append("if (!CobolIOException.isErrorsOk(");
			buf.append(hasFileStatus);buf.append(")) throw new CobolIOException(dex$);");
		}
			buf.append(eol);buf.append(indent);buf.append("}");
			buf.append(eol);
	}

	static void putDeclTransaction(StringBuffer buf,Pcc pc,String indent) {
		// Emits the status reset as the last statement of the try body, then a
		// TransactionException catch that copies the exception's status before dispatching.
		// Without a transaction declarative, the catch rethrows only if isErrorsOk(true) fails.
		buf.append(indent);buf.append("TRANSACTION_STATUS.set (\"00\");");
		buf.append(eol);buf.append(indent);buf.append("} catch (TransactionException dex$) {");
		buf.append(eol);buf.append(indent);
		buf.append("TRANSACTION_STATUS.set (dex$.getTransactionStatus());");
		buf.append(eol);
		buf.append(indent);
		if (pc.declTransaction != null) {
			 Paragraph p=pc.getDeclParagraph(pc.declTransaction,null);
			 int startNum=p.getIdNumber();
			p=p.getLastParagraphInSameSection();
			int endNum=p.getIdNumber();
			buf.append(eol);buf.append(indent);
			buf.append("declaratives (");
			buf.append(startNum);buf.append(",");
			buf.append(endNum);
			buf.append(");");
			buf.append(eol);buf.append(indent);
		} else {
			buf.append(eol);buf.append(indent);
			buf.append("if (!CobolIOException.isErrorsOk(true)) throw new CobolIOException(dex$);");
		}
		buf.append(eol);buf.append(indent);buf.append("}");
		buf.append(eol);
	}
	
	/**
	 * Returns the paragraph captured at construction, the one whose name was registered as the
	 * handler.
	 */
	public Paragraph getParagraph() {
		return parag;
	}
}
