/*
 * Parses the identification division as soon as it is constructed. The constructor pulls tokens
 * from the TokenManager in a loop and dispatches on each token number. It can read a program name
 * and optional type, read a class header through classId(), or skip a paragraph's content.
 * classId() records the class name, its Java name, the inherited class and the implemented names,
 * and loads a declaration for the class into the Pcc. doCheck() later resolves those names and
 * rejects any whose declaration is not a factory, and the getters expose the parsed and resolved
 * names.
 */
package com.veltera.compiler;

/**
 * Identification Division
 *
 */
public class IdentificationDivision 
	implements CobolToken, ErrorsNumbers
{
	public final String rcsid = "$Id: IdentificationDivision.java,v 1.8 2009/03/02 13:37:44 devuser Exp $";

	/**
	 * Receives the class declaration in classId() and is passed to checkObject in doCheck().
	 */
	private Pcc pc;
	private TokenManager tm;
	private Errors error;
	/**
	 * pgmType stays null unless one of the two type tokens follows the program name, which makes
	 * getProgramType return 0.
	 */
	private Token programId, classId, pgmType;
	private String as;
	private Token inheritsTk;
	private VariableName inheritsVn;
	private TokenList implTkList;
	private VariableNameList implVnList;
	/**
	 * Reassigned from the "DOC" extra info each time a program or class header is read, so the
	 * last header wins.
	 */
	private String doc;
	private int programIdFileNumber;
	
	public IdentificationDivision(Pcc pc,
							TokenManager tm,
							Errors e) 
		throws GeneralErrorException, EndOfProgramException
	{
		this.pc 	= pc;
		error	= e;
		this.tm	= tm;
		
		boolean goOn = true;
		Token tk;
		// Any format other than 1 or 2 gives 0, so skipped paragraphs then end at the next dot
		// instead of by column.
		int areaB = tm.getFormat();
		// fixed source formats (1 and 2) start area B at offset 4
		areaB = areaB == 1 ? 4 : 
				areaB == 2 ? 4 : 0;
		// get PROGRAM-ID, AUTHOR, etc... information
		while( goOn && ((tk = tm.getToken())).getToknum() != 514 &&
					   tk.getToknum() != 452 &&
					   tk.getToknum() != 384 &&
					   tk.getToknum() != 640) 
		{
			// The loop ends on one of the four tokens in the while condition or through default.
			// Either way, the last token read is pushed back after the loop.
			switch(tk.getToknum()) {
			case 327 :
				doc = DocGen.getCode(tm.delExtraInfo("DOC"));
				tk = tm.getToken();
				if (tk.getToknum() != 10006) {
					error.print(E_MISSING_DOT, S_WARNING, tk.getFLN(), tk.getOffset(), null, null, tm.getFileName());
					// When the header has no following 10006, the class header is skipped and
					// classId stays null.
					tm.skipToDot();
					break;
				}
				classId();
				tk = tm.getToken();
				if (tk.getToknum() != 10006) {
					error.print(E_EXPECTED_FOUND_MISMATCH, S_S_ERROR, tk.getFLN(), tk.getOffset(), "./"+tk.getWord(), null, tm.getFileName());
					tm.skipToDot();
				}
				break;
			case 493 :
			case 643 :
				doc = DocGen.getCode(tm.delExtraInfo("DOC"));
				tk = tm.getToken();
				if (tk.getToknum() != 10006) {
					error.print(E_MISSING_DOT, S_WARNING, tk.getFLN(), tk.getOffset(), null, null, tm.getFileName());
					break;
				}
				// The next token is taken as the program name without checking its kind.
				programId = tm.getToken();
				programIdFileNumber = programId.getFileIndex();
				// pgm-id : uppercase, "-" -> "_"
				programId.setWord(programId.getWord().toUpperCase().replace('-', '_'));
				tk = tm.getToken();
				// Token 537 is optional and is skipped before the program type.
				if (tk.getToknum() == 537) {
					tk = tm.getToken();
				}
				if (tk.getToknum() == 523) {
					pgmType = tk;
					tk = tm.getToken();
					if (tk.getToknum() == 642) tk = tm.getToken();
				} else if (tk.getToknum() == 678) {
					pgmType = tk;
					tk = tm.getToken();
					if (tk.getToknum() == 642) tk = tm.getToken();
				} // else pgmType = default
				if (tk.getToknum() != 10006) {
					error.print(E_UNEXPECTED_TOKEN, S_WARNING, tk.getFLN(), tk.getOffset(), tk.getWord(), null, tm.getFileName());
					tm.skipToDot();
				}
				break;
			// paragraphs whose content is skipped
			case 284 :
			case 386 :
			case 387 :
			case 530 :
			case 668 :
			case 699 :
				// With areaB 4, every token at offset 4 or more is consumed. The first token at
				// offset 0 to 3 is pushed back so the loop reads it as the next header.
				if (areaB > 0) {
					// area B : code is allowed
					while (((tk = tm.getToken()).getOffset() >= areaB)) ; // skip until the end
					tm.ungetToken();
				} else {
					tk = tm.getToken();
					if (tk.getToknum() != 10006) {
						error.print(E_MISSING_DOT, S_WARNING, tk.getFLN(), tk.getOffset(), null, null, tm.getFileName());
					}
					tm.skipToDot();
				}
				break;
			default : // exit the while loop
				goOn = false;
				break;
			}
		}
		// Returns the token that ended the loop to the TokenManager for whichever parser runs
		// next.
		tm.ungetToken();	
	} // constructor
	
	/**
	 * Expects the class header and its 10006 to be consumed already, and throws on the first token
	 * out of place.
	 */
	private void classId() throws GeneralErrorException, EndOfProgramException {
		Token tk;
		
		if ((tk = tm.getToken()).getToknum() != Token.VARIABLE) {
			throw new SyntaxErrorException(tk, tk.getWord(), error);
		}
		classId = tk;
		// The Java name comes from the literal after 280 or from the class word, with '-' replaced
		// by '_' but case kept, so "my-class" becomes "my_class".
		if ((tk = tm.getToken()).getToknum() == 280) {
			if ((tk = tm.getToken()).getToknum() != Token.NONNUMERIC) {
				throw new SyntaxErrorException(tk, tk.getWord(), error);
			}
			as = tk.getCode().replace('-', '_');
		} else {
			tm.ungetToken();
			as = classId.getWord().replace('-', '_');
		}
		if ((tk = tm.getToken()).getToknum() == 522) {
			if ((tk = tm.getToken()).getToknum() == 491) tk = tm.getToken();
			if (tk.getToknum() != Token.VARIABLE) {
				throw new GeneralErrorException(E_DATA_NAME_EXPECTED, S_S_ERROR, tk, tk.getWord(), error);
			}
			inheritsTk = tk;
			// The name is pushed back so VariableName.getObject reparses it; inheritsTk keeps it
			// for the error in doCheck().
			tm.ungetToken();
			inheritsVn = VariableName.getObject(tm, error, null, null);
		} else {
			tm.ungetToken();
		}
		if ((tk = tm.getToken()).getToknum() == 517) {
			implTkList = new TokenList();
			implVnList = new VariableNameList();
			// Each variable is pushed back for getObject, so implTkList and implVnList grow in the
			// same order. The first non-variable is pushed back after the loop.
			while ((tk = tm.getToken()).getToknum() == Token.VARIABLE) {
				implTkList.addItem(tk);
				tm.ungetToken();
				implVnList.addItem(VariableName.getObject(tm, error, null, null));
			}
			if (implTkList.getItemNum() == 0) {
				throw new GeneralErrorException(E_DATA_NAME_EXPECTED, S_S_ERROR, tk, tk.getWord(), error);
			}
			tm.ungetToken();
		} else {
			tm.ungetToken();
		}
		// Validated only after the inherits and implements parts are read, so a bad name is
		// reported at the classId token.
		if (Pcc.isValidClassName(as) == null) {
			throw new GeneralErrorException(E_INVALID_CLASS_NAME, S_S_ERROR, classId, as, error);
		}
		pc.loadVariable(VariableDeclaration.getObject(pc, classId, tm, as, true));
	}
	
	public String getCode() 
	{
		// Emits only a comment line naming this class.
		StringBuffer Return = new StringBuffer();
		
		Return.append("/* class = [" + this.getClass().getName()+ "] */"+eol);
		
		return Return.toString();
	}
	

	/**
	 * @return Returns the programId.
	 */
	public Token getProgramId() {
		return programId;
	}
	
	/**
	 * @return Returns the classId.
	 */
	public Token getClassId() {
		return classId;
	}
	
	/**
	 * Program type given in the PROGRAM-ID paragraph.
	 * 
	 * @return the token number of the program type, 0 if none was given
	 */
	public int getProgramType() {
		if (pgmType != null) return pgmType.getToknum();
		return 0;
	}

	public void doCheck() throws GeneralErrorException 
	{
		if (inheritsVn != null) {
			inheritsVn.checkObject(pc); // check if object exists
			if (!inheritsVn.getVarDecl().isFactory) {
				throw new MissingClassException(inheritsTk.getWord(), inheritsTk, error);
			}
		}
		if (implVnList != null) {
			// Walks both lists in step, so tk is always the token of the name vn being checked.
			VariableName vn = implVnList.getFirst();
			Token tk = implTkList.getFirst();
			while (vn != null) {
				vn.checkObject(pc); // check if object exists
				if (!vn.getVarDecl().isFactory) {
					throw new MissingClassException(tk.getWord(), tk, error);
				}
				vn = implVnList.getNext();
				tk = implTkList.getNext();
			}
		}
	}

	public String getInheritsClass() {
		// Returns null when there is no inherits part or its declaration did not resolve.
		if (inheritsVn != null && inheritsVn.getVarDecl() != null) {
			return inheritsVn.getVarDecl().getTypeName();
		}
		return null;
	}

	public String[] getImplementsClass() {
		String[] Return = null;
		if (implVnList != null) {
			// One slot per implemented name; an unresolved name yields "java.lang.Object".
			Return = new String[implVnList.getItemNum()];
			int i = 0;
			for (VariableName vn = implVnList.getFirst(); vn != null; vn = implVnList.getNext()) {
				if (vn.getVarDecl() != null) {
					Return[i] = vn.getVarDecl().getTypeName();				
				} else {
					Return[i] = "java.lang.Object";
				}
				i++;
			}
		}
		return Return;
	}

	/**
	 * Get list of implementing class name.
	 * @return the comma separated class names, null if there are none
	 */
	public String getImplements() {
		String Return = null;
		// Joins the type names with ", ", so two names A and B give "A, B".
		if (implVnList != null && implVnList.getItemNum() > 0) {
			Return = "";
			VariableName vn = implVnList.getFirst();
			while (true) {
				Return += vn.getVarDecl().getTypeName();
				vn = implVnList.getNext();
				if (vn == null) break;
				Return += ", ";
			}			
		} 
		return Return;
	}

	public String getClassName() {
		return as;
	}

	public String getDoc() {
		return doc;
	}

	/**
	 * @return the programIdFileNumber
	 */
	public int getProgramIdFileNumber() {
		return programIdFileNumber;
	}
}
