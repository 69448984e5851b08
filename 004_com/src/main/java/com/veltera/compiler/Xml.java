package com.veltera.compiler;

/**
 * Xml controls elements in an xml document
 */
public class Xml extends Verb {
	public final String rcsid = "$Id$";

	private static Pcc lastPcc;

	private VariableName destination;

	private VariableName from; // source variable of generate

	private VariableName count; // count variable of generate

	private LabelName startLabel; // used in on processing

	private LabelName endLabel; // used in on processing

	// contiene il risultato di Perform.check
	private int[] parNum;

	private String perfName;

	private BlockException onException;

	private Block notOnException;

	// -------------------------------------------------------------------------
	// C O N S T R U C T O R Name
	// -------------------------------------------------------------------------

	/**
	 * Create and check the Xml passed.
	 * 
	 * @param kw
	 *            The Xml as Cobol code
	 * @param blk
	 *            Innermost nesting block enclosing the element (e.g., if within
	 *            an IF ... END-IF statement, this would be the Block object
	 *            representing the IF Block. The outermost block is the object
	 *            obj_mod object.
	 * @param p
	 *            Cobol module containing the element (if it is being parsed
	 *            from a Cobol module)
	 * @param t
	 *            This is what the get<token> methods use to fetch their tokens
	 *            and throw back particular tokens.
	 * @param err
	 *            The mechanism for displaying/reporting any errors that we see
	 *            fit to complain about.
	 */
	public Xml(Token kw, Block blk, Pcc p, TokenManager t, Errors err)
			throws GeneralErrorException, EndOfProgramException {
		super(kw, blk, p, t, err);

		// declare XML-TEXT, XML-CODE, XML-EVENT, XML-NTEXT, XML-ERRMSG

		if (lastPcc != pc) // load the implicitly defined variables
		{
			// Remembering the Pcc makes the implicit XML-* variables get declared once per
			// program, not once per XML statement; a second statement in the same Pcc skips this
			// block.
			lastPcc = pc;

			// Inside a method the variables belong to the method itself; otherwise they are
			// declared against the parent Pcc.
			Pcc par = (pc instanceof CobolMethod) ? pc : pc.parent;

			Token tk;
			VariableDeclaration vd;

			// Each implicit variable is added to fixedVars, loaded into the Pcc and marked used,
			// so it is always emitted even if the program never references it.
			tk = new Token(Token.VARIABLE, "XML-TEXT", 0, 0, tm.getFileName());
			vd = VariableDeclaration.getPicAnyLength(par, tm, tk, null, false);
			pc.fixedVars.addItem(vd);
			pc.loadVariable(vd);
			vd.setUsed();

			tk = new Token(Token.VARIABLE, "XML-CODE", 0, 0, tm.getFileName());
			vd = VariableDeclaration.getPicDefaultNum(par, tm, tk, true);
			pc.fixedVars.addItem(vd);
			pc.loadVariable(vd);
			vd.setUsed();

			tk = new Token(Token.VARIABLE, "XML-EVENT", 0, 0, tm.getFileName());
			vd = VariableDeclaration.getPicX(par, tm, tk, 30, null);
			pc.fixedVars.addItem(vd);
			pc.loadVariable(vd);
			vd.setUsed();
			
			tk = new Token(Token.VARIABLE, "XML-NTEXT", 0, 0, tm.getFileName());
			// XML-NTEXT and XML-ERRMSG are built with the last flag true, where XML-TEXT uses
			// false; getCode picks XML_NTEXT over XML_TEXT when the destination is national.
			vd = VariableDeclaration.getPicAnyLength(par, tm, tk, null, true);
			pc.fixedVars.addItem(vd);
			pc.loadVariable(vd);
			vd.setUsed();

			tk = new Token(Token.VARIABLE, "XML-ERRMSG", 0, 0, tm.getFileName());
			vd = VariableDeclaration.getPicAnyLength(par, tm, tk, null, true);
			pc.fixedVars.addItem(vd);
			pc.loadVariable(vd);
			vd.setUsed();

			// -------------------------------------------------------------
			pc.addImport("import com.veltera.rts.XMLParseGenerate;" );
			pc.addImport("import com.veltera.rts.XMLException;");
		}

		{
			// The token after XML selects the form; anything other than PARSE or GENERATE is
			// reported as an expected-found error.
			Token tk = tm.getToken();
			if (tk.getToknum() == 620) { // PARSE
				parse();
			} else if (tk.getToknum() == 494) { // GENERATE
				generate();
			} else
				throw new ExpectedFoundException(tk, error, "PARSE|GENERATE");
		}
		// l'oggetto Xml e' stato creato con successo
	}

	// -------------------------------------------------------------------------
	// P A R S E
	// -------------------------------------------------------------------------

	private void parse() throws GeneralErrorException, EndOfProgramException {
		Token tk = tm.getToken();

		// The token is read only to keep it for the error message, then pushed back so
		// VariableName.get sees it.
		tm.ungetToken();

		// Get the designation field
		destination = VariableName.get(tm, error, pc);
		if (destination == null) {
			throw new GeneralErrorException(
					E_IDENTIFIER_EXPECTED, S_S_ERROR, tk, tk.getWord(),
					error);
		}

		// "PROCESSING" "PROCEDURE" label [ "THROUGH" | "THRU" label ]
		// [ON EXCEPTION block]
		// [NOT ON EXCEPTION block ]

		// PROCESSING
		tk = tm.getToken();
		// PROCESSING is matched by its word, not by a token number.
		if (!"PROCESSING".equals(tk.getWord())) {
			throw new ExpectedFoundException(tk, error, "PROCESSING");
		}
		// PROCEDURE
		tk = tm.getToken();
		if (tk.getToknum() != 640) {
			throw new ExpectedFoundException(tk, error, "PROCEDURE");
		}
		// optional word after PROCEDURE
		tk = tm.getToken();
		// The optional word after PROCEDURE is consumed only if present; otherwise it is pushed
		// back so the label parse sees it.
		if (tk.getToknum() != 537) {
			tm.ungetToken();
		}
		startLabel = LabelName.get(this.parent, tm, error, pc);
		if (startLabel == null) {
			throw new GeneralErrorException(
					E_PROCEDURE_REQUIRED, S_S_ERROR, keyWord, null, error);
		}
		tk = tm.getToken();
		// A THROUGH/THRU token (either number) introduces the end label; any other token is pushed
		// back and endLabel stays null.
		if (tk.getToknum() != 781
				&& tk.getToknum() != 780) {
			tm.ungetToken();
		} else {
			endLabel = LabelName.get(this.parent, tm, error, pc);
			if (endLabel == null) {
				throw new GeneralErrorException(
						E_PROCEDURE_REQUIRED, S_S_ERROR, keyWord, null,
						error);
			}
		}
		onExcptn();
	}

	private void onExcptn() throws GeneralErrorException,
			EndOfProgramException {
		// Accepts ON EXCEPTION, EXCEPTION alone, NOT ON EXCEPTION and NOT EXCEPTION, each
		// optionally followed by the opposite NOT clause.
		Token tk = tm.getToken();
		if ((tk.getToknum() == Token.ON) || (tk.getToknum() == Token.NOT)
				|| (tk.getToknum() == 466)) {
			// [ON EXCEPTION block]
			// [NOT ON EXCEPTION block ]
			boolean on = false; // On blocca
			boolean not = false; // Not On blocca
			if (tk.getToknum() == Token.NOT) { // Not On
				not = true;
				tk = tm.getToken();
			}
			if (tk.getToknum() == Token.ON) { // On
				on = true;
				tk = tm.getToken();
			}
			if (tk.getToknum() == 466) { // EXCEPTION
				if( not ) {
					notOnException = new Block(parent,parent.parent,this,pc,tm,error, parent.nesting + 1);			
				}
				else {
					// The ON block catches com.veltera.rts.XMLException; the Class object is
					// cached in xmlExceptionClass after the first load.
					onException = new BlockException(parent,parent.parent,this,pc,tm,error, parent.nesting + 1, new MyClass(xmlExceptionClass==null?(xmlExceptionClass=loadClassLiteral("com.veltera.rts.XMLException")):xmlExceptionClass));
				}
				// Se c'e' On ed e' Not allora analisi immediata del Not.
				TokenManager.Marker mk = tm.getMarker();
				// The marker lets a NOT that is not followed by EXCEPTION be undone in full, since
				// it may start the next statement.
				tm.setMarker(mk);
				tk = tm.getToken();
				// A NOT clause is looked for only after an ON clause; after a leading NOT only one
				// block is parsed.
				if (!not && (tk.getToknum() == Token.NOT)) { // Not
					tk = tm.getToken();
					if (tk.getToknum() == Token.ON) { // On
						tk = tm.getToken();
					}
					if (tk.getToknum() == 466) { // EXCEPTION
						// ok e' un NOT ON EXCEPTION
						notOnException = new Block(parent, parent.parent, this,
								pc, tm, error, parent.nesting + 1);
					} else {
						tm.rewindToMarker(mk);
					}
				} else { 
					tm.ungetToken(); // non ho trovato un NOT
				}
			} else { // Non c'e' EXCEPTION riporto indietro i Token.
				// Without EXCEPTION the tokens are pushed back in reverse order of reading, so the
				// stream is left as it was before onExcptn.
				tm.ungetToken();
				if (not) { // riporto indietro il not
					tm.ungetToken();
				}
				if (on) { // riporto indietro il on
					tm.ungetToken();
				}
			}
		} else {
			tm.ungetToken(); // Non ho trovato ne On ne Not riporto indietro
		}
		
		// optional terminator
		tk = tm.getToken();
		// The closing token is optional and consumed only when present.
		if( tk.getToknum() != 449 ) { 
			tm.ungetToken();
		}
	}
	// -------------------------------------------------------------------------
	// G E N E R A T E
	// -------------------------------------------------------------------------

	private void generate() throws GeneralErrorException, EndOfProgramException {
		// GENERATE destination FROM source [COUNT [IN] count] [
		// ON EXCEPTION block ]
		// [ NOT ON EXCEPTION block ]
		Token tk = tm.getToken();

		tm.ungetToken();

		// Get the designation field
		destination = VariableName.get(tm, error, pc);
		if (destination == null) {
			throw new GeneralErrorException(
					E_IDENTIFIER_EXPECTED, S_S_ERROR, tk, tk.getWord(),
					error);
		}

		tk = tm.getToken(); // vedere se c'e' il FROM
		if (tk.getToknum() != 491) {
			throw new ExpectedFoundException(tk, error, "FROM");
		}

		/* get the source variable */
		tk = tm.getToken();
		tm.ungetToken();
		from = VariableName.get(tm, error, pc);
		if (from == null) {
			throw new GeneralErrorException(
					E_IDENTIFIER_EXPECTED, S_S_ERROR, tk, tk.getWord(),
					error);
		}

		// The GENERATE source is marked as fully used, since the runtime walks the whole structure
		// rather than single fields.
		from.getVarDecl().setAutoIdentifiedBy();
		from.getVarDecl().setUsedAll();

		// parola COUNT
		
		tk = tm.getToken();
		if (tk.getToknum() == 378) { // se trovo il COUNT
			tk = tm.getToken(); // IN
			// non obbligatorio; rimetto indietro il token
			if (tk.getToknum() != 518) {
				tm.ungetToken();
			}
			
			tk = tm.getToken();
			tm.ungetToken();
			count = VariableName.get(tm, error, pc);
			if (count == null) {
				throw new GeneralErrorException(
						E_IDENTIFIER_EXPECTED, S_S_ERROR, tk, tk.getWord(),
						error);
			}
		} else {
			// non ho incontrato il COUNT, rimetto indietro il token;
			tm.ungetToken();
		}

		// ora mi aspetto l'eventuale on exception o
		onExcptn(); // Gestisco On Exception Not On Exception.
	}

	/**
	 * Syntax check of the Xml
	 * 
	 * @throws GeneralErrorException
	 *             In case of error to generate the correct error code.
	 */
	public void check() throws GeneralErrorException {
		// The GENERATE source is checked like other operands, which binds the DEPENDING ON items
		// of its tables.
		if (from != null) {
			from.check();
		}
		// The rest only applies to PARSE; GENERATE has no start label and parNum stays null.
		if (startLabel != null) {
			parNum = new int[2];
			perfName = Perform.check(startLabel, endLabel, parNum,
					pc.inDeclaratives, pc);
		}
		if (startLabel != null) {
			// The performed range must stay a separate unit, so its first paragraph is kept apart
			// from the one before and its last from the one after. For a section the boundary is
			// the section's last paragraph.
			startLabel.getParagraph().setMergeableWithPreviousParagraph(false);
			// now, if there is no EndLabel, means that there is only
			// a paragraph to execute
			if (endLabel == null) {
				// if the paragraph called is a section, then
				// call all the paragraphs of the section
				if (startLabel.getParagraph().isSection) {
					startLabel.getParagraph()
							.getLastParagraphInSameSection()
							.setMergeableWithNextParagraph(false);
				} else { // if not a section, this is a one paragraph
						 // call
					startLabel.getParagraph().setMergeableWithNextParagraph(
							false);
				}
			} else {
				if (endLabel.getParagraph().isSection) {
					endLabel.getParagraph().getLastParagraphInSameSection()
							.setMergeableWithNextParagraph(false);
				} else {
					endLabel.getParagraph().setMergeableWithNextParagraph(
							false);
				}
			}
		}
	}

	/**
	 * Code generation of the Xml.
	 * 
	 * @return The code production for the Xml.
	 */
	public String getCode() {
		String myIndent = parent.getIndent();
		StringBuffer Return = new StringBuffer();
		getCodeDebug(Return); // se esiste inserisce l'informazione x il debug
		Return.append(myIndent);
		Return.append("try {");
		Return.append(eol);
		
		myIndent += "   ";
		// startLabel is set only by PARSE, so it tells the two forms apart here.
		if (startLabel != null) {
			// Without the -big option the perform code is produced in its optimized form.
			boolean pOpt = (pc.getOption("-big") == null);
			
			Return.append(myIndent);
			Return.append("(new XMLParseGenerate (");
			Return.append(destination.getCode());
			if (destination.getVarDecl().isNational()) {
				// A national destination gets XML_NTEXT where others get XML_TEXT, in the same
				// argument position.
				Return.append(",XML_CODE,XML_EVENT,XML_NTEXT,XML_ERRMSG) {");
			} else {
				Return.append(",XML_CODE,XML_EVENT,XML_TEXT,XML_ERRMSG) {");
			}
			Return.append(eol);
			Return.append(myIndent);
			Return.append("   public void processing() {");
			Return.append(eol);
			StringBuffer performCode = new StringBuffer();
			String startIndent = myIndent + "         ";
			boolean optimized = Perform.getPerformCode(pc, parNum[0],
					parNum[1], startIndent, performCode, perfName, startLabel,
					pOpt);
			// Optimized perform code can throw GotoException; wrapping it ends the processing
			// procedure quietly instead of leaving the callback.
			if (optimized) {
				Return.append(myIndent);
				Return.append("      try {");
				Return.append(eol);
			}
			Return.append(performCode);
			Return.append(eol);
			if (optimized) {
				Return.append(myIndent);
				Return.append("      } catch (GotoException $g) { }");
			}
			Return.append(eol);
			Return.append(myIndent);
			Return.append("   }");
			Return.append(eol);
			Return.append(myIndent);
			Return.append("}).parse();");
			Return.append(eol);
			Return.append(myIndent);
		} else { // (generate)
			Return.append(myIndent);
			Return.append("XMLParseGenerate.generate (");
			Return.append(destination.getCode());
			Return.append(",");
			Return.append(from.getCode());
			// A subscripted source passes its indexes as an int array, e.g. FROM T(2, I) gives new
			// int[] {2, I}; unsubscripted sources pass null.
			SubscriptList idxs = from.getIndexes();
			if (idxs != null) {
				Return.append(",new int[] {");
				Subscript s = idxs.getFirst();
				for (;;) {
					Return.append(s.getCode());
					s = idxs.getNext();
					if (s == null) {
						break;
					}
					Return.append(",");
				}
				Return.append("}");
			} else {
				Return.append(",null");
			}
			Return.append(",");
			if (count != null) {
				Return.append(count.getCode());
			} else {
				Return.append("null");
			}
			Return.append(",XML_CODE);");
			Return.append(eol);
		}
		// The NOT ON EXCEPTION code runs inside the try, after the call, so it is skipped when
		// XMLException is thrown.
		if (notOnException != null) {
			Return.append(notOnException.getCode());
		}
		Return.append(eol);

		Return.append(parent.getIndent());
		Return.append("} catch (XMLException " + parent.getExceptName() + ")");
		if (onException != null) {
			Return.append(onException.getCode());
		} else {
			// Without ON EXCEPTION the XMLException is still caught and ignored.
			Return.append("{ }");
		}
		Return.append(eol);

		// se esiste inserisce l'informazione x il debug
		getCodeDebugEnd(Return);

		return Return.toString();
	}

	public LabelName getStartLabel() {
		return startLabel;
	}

	public LabelName getEndLabel() {
		return endLabel;
	}

	/**
	 * @return Returns the destination.
	 */
	public VariableName getDestination() {
		return destination;
	}

	public VariableName getFrom() {
		return from;
	}
	
	public VariableName getCount() {
		return count;
	}

	/**
	 * @return Returns the onException.
	 */
	
	public BlockException getOnException() {
		return onException;
	}

	/**
	 * @return Returns the notOnException.
	 */
	
	public Block getNotOnException() {
		return notOnException;
	}

	public String getPerformMethodName() {
		return perfName;
	}

	public LabelName getStartName() {
		return startLabel;
	}

	public LabelName getEndName() {
		return endLabel;
	}

	static Class xmlExceptionClass;

	/*
	 * Load a class
	 */
	static Class loadClassLiteral(String className) {
		try {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError().initCause(e);
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
