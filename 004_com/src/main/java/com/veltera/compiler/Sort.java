/*
 * Parses one SORT statement from the token stream, checks it, and emits Java source that drives a
 * runtime sort over either a sort file or a one-dimensional table. The constructor consumes every
 * clause in order: the target, the key clauses, duplicates, the collating sequence, and, for a
 * file, exactly two input/output clauses parsed by inputOutput and usingGiving. check() turns the
 * input and output procedure labels into paragraph numbers and a perform method name, and getCode
 * later passes those values to Perform.getPerformCode. getCode sends a table sort to getTableCode
 * and a file sort to getCodeNew unless the -xosrt option is given. With -xosrt it writes the
 * read/release and return/write loops inline.
 */
package com.veltera.compiler;

public class Sort extends Verb implements CobolToken, ErrorsNumbers {
    public final String rcsid = "$Id: Sort.java,v 1.19 2008/10/08 15:22:30 builder Exp $";

    private Token fileName = null;
    private Select sel = null;

    /**
     * Set only when the name after SORT has no select entry and parses as a variable; sel and
     * table are never both set.
     */
    private VariableName table = null;
    /**
     * Set by a WITH DUPLICATES clause and read back only through isDuplicatesInOrder.
     */
    private boolean duplicates = false;
    private boolean isInDeclaratives = false;
    /**
     * Filled by check(); each call there overwrites it, so it holds the output side's name
     * whenever both sides are procedures.
     */
    private String performMethodName = null;

    /**
     * Set only by the KEY AREA form; getCode falls back to it when keys is empty.
     */
    private VariableName keyTable;
    /**
     * Each entry's rounded field holds its descending flag, true for DESCENDING.
     */
    private VariableNameList keys = new VariableNameList();
    private LabelName startNameInp = null, endNameInp = null;
    private LabelName startNameOut = null, endNameOut = null;
    /**
     * Zero until check() writes the paragraph numbers resolved by Perform.check.
     */
    private int startNumInp = 0, endNumInp = 0;
    private int startNumOut = 0, endNumOut = 0;
    /**
     * selUsing may hold several files; selGiving holds at most one. A side is driven by a
     * procedure exactly when its file field stays null.
     */
    private SelectList selUsing = null;
    private Select selGiving = null;
    private Alphabet collSeq = null;
    /**
     * True when the -big option is absent; forwarded unchanged to Perform.getPerformCode.
     */
    final boolean pOpt;

    public Sort( Token token, Block parent, Pcc p, TokenManager tm, Errors err ) 
           throws GeneralErrorException, EndOfProgramException {

        super( token, parent, p, tm, err );

        Token tokenResp;
	pOpt = tm.getOptionList().getOption("-big") == null;

        // Captured now because check() runs later, when pc may no longer be inside declaratives.
        isInDeclaratives = pc.inDeclaratives;
        fileName = token = tm.getToken();

        // A bare name is first tried as a select; if none exists the token is pushed back so
        // VariableName.get can read the full reference as a table.
        if (token.getToknum() == SNAME) {
	  sel = pc.getSelect(fileName.getWord());
	  if (sel == null) {
	    /* not a sort file: try a table */
	    tm.ungetToken();
	    table = VariableName.get(tm, error, pc, false);
	    if (table == null) {
	      throw new SyntaxErrorException(token, token.getWord(), error);
	    }
	    VariableDeclaration vd = table.getVarDecl();
	    // Table sorts accept only tables that checkDimension(1) approves; any other table is
	    // rejected here.
	    if (!vd.checkDimension(1))
	      throw new GeneralErrorException(E_TABLE_ONLY_1_DIM, S_S_ERROR, table.name, table.name.getWord(), error);
	  } else if(! sel.isSort()) 
	    throw new GeneralErrorException (E_NOT_SORT_FILE, S_S_ERROR, token, fileName.getWord(), error);
        }
        else {
           throw new GeneralErrorException (E_DATA_NAME_EXPECTED, S_S_ERROR, token, token.getWord(), error);
        }

        token = tm.getToken();
        // KEY right after the target means the KEY AREA form; any other token starts the
        // ASCENDING/DESCENDING key groups.
        if( token.getToknum() != SKEY ) {
	  // Each pass reads one group: optional ON, a direction, optional KEY and one or more names.
	  // For "ON ASCENDING KEY A B DESCENDING C" this gives A and B ascending and C descending. The
	  // loop breaks on the first token that is not a direction, and that token stays in token for
	  // the clauses below.
	  while (true) {
	    boolean descending = false;
            /* Get next token */
            if( token.getToknum() == SON )
                token = tm.getToken();

            if( token.getToknum() == SDESCENDING ) {
                descending = true;
            }
            else if( token.getToknum() != SASCENDING ) {
		// A file sort needs at least one key group, while a table sort may have none; in both
		// cases the token is left for the next clause.
		if (keys.getItemNum() == 0 && table == null)
		  throw new ExpectedFoundException( token, error, "ASCENDING|DESCENDING" );
		break;
            }

	    /* Get next token */
	    token = tm.getToken();
	    // KEY is optional, so a non-KEY token (the first name) is pushed back for
	    // VariableName.get.
	    if( token.getToknum() != SKEY )
		tm.ungetToken();

            tokenResp = token;
	    VariableName vn;
	    if (table != null) {
	      if ((vn = VariableName.get(tm, error, pc, false)) != null) {
		VariableDeclaration vdp = table.getVarDecl();
		VariableDeclaration vds = vn.getVarDecl();
		// Dimensions are counted as static plus dynamic. A key must lie inside the table and have
		// the same total count, and its reference must give one subscript fewer than that count.
		// For example, a table with total 1 and an unsubscripted key field with total 1 gives 1 -
		// 0 = 1, which passes.
		int vdpDim = vdp.getDimension() + vdp.getDyDimension();
		int vdsDim = vds.getDimension() + vds.getDyDimension();
		if (!vds.isIn(vdp) || 
		    vdpDim - vn.getDimension() != 1 ||
		    vdpDim != vdsDim)
		  throw new GeneralErrorException(E_INVALID_KEY, S_S_ERROR, vn.name, vn.name.getWord(), error);
	      }	
	    } else
	      vn = VariableName.get(tm, error, pc);
            if( vn == null)
		throw new GeneralErrorException(E_DATA_NAME_EXPECTED, S_S_ERROR, tokenResp, tokenResp.getWord(), error);
            vn.rounded = descending;
	    keys.addItem(vn);

            // Reads further names of the same group; the loop stops on the first non-name, which
            // the outer loop then tests for ON or a direction.
            for (token = tm.getToken(); token.getToknum() == SNAME; token=tm.getToken()) {
		// Pushes the name back because VariableName.get reads the reference from its first token.
		tm.ungetToken();
		if (table != null) {
		  if ((vn = VariableName.get(tm, error, pc, false)) != null) {
		    VariableDeclaration vdp = table.getVarDecl();
		    VariableDeclaration vds = vn.getVarDecl();
		    // Like the first key of a group, the following keys are compared on total
		    // dimensions, static plus dynamic.
		    if (!vds.isIn(vdp) || 
			vdp.getDimension() + vdp.getDyDimension() - vn.getDimension() != 1 ||
			vdp.getDimension() + vdp.getDyDimension() != vds.getDimension() + vds.getDyDimension())
		      throw new GeneralErrorException(E_INVALID_KEY, S_S_ERROR, vn.name, vn.name.getWord(), error);
		  }
		} else
		  vn = VariableName.get(tm, error, pc);
		if(vn == null)
		  throw new GeneralErrorException(E_DATA_NAME_EXPECTED, S_S_ERROR, token, token.getWord(), error);
		vn.rounded = descending;
		keys.addItem(vn);
            }
	  }
        } else {
	    /* Get next token */
	    token = tm.getToken();
	    if( token.getToknum() != SAREA ) {
		throw new ExpectedFoundException( token, error, "AREA" );
	    }

	    /* Get next token */
	    token = tm.getToken();
	    if( token.getToknum() == SIS )
		/* Get next token */
		token = tm.getToken();
	    // Both paths end on the name. If IS was read, the name itself is pushed back; otherwise
	    // the token after AREA, which is the name, is pushed back.
	    tm.ungetToken();

	    keyTable = VariableName.get( tm, error, pc );
	    if( keyTable == null)
		throw new GeneralErrorException(E_DATA_NAME_EXPECTED, S_S_ERROR, token, token.getWord(), error);

	    /* Get next token */
	    token = tm.getToken();
        }

        /* Duplicates */
        if( token.getToknum() == SWITH || token.getToknum() == SDUPLICATES ) {
            if( token.getToknum()==SWITH ) {
                /* Get next token */
                token = tm.getToken();
            }

            if( token.getToknum() != SDUPLICATES )
               throw new ExpectedFoundException( token, error, "DUPLICATES" );

            duplicates = true;
            /* Get next token */
            token = tm.getToken();

            if(token.getToknum()==SIN) {
                /* Get next token */
                token = tm.getToken();
            }

            if( token.getToknum() == SORDER )
                /* Get next token */
                token = tm.getToken();
        }

        /* Collating sequence */
        if( token.getToknum() == 334 || token.getToknum() == SSEQUENCE ) {
            if( token.getToknum() == 334 ) {
                /* Get next token */
                token = tm.getToken();
            }

            if( token.getToknum() != SSEQUENCE )
                throw new ExpectedFoundException( token, error, "SEQUENCE" );

            /* Get next token */
            token = tm.getToken();

            if( token.getToknum() == SIS )
               /* Get next token */
               token = tm.getToken();

            if( token.getToknum() != SNAME )
                throw new GeneralErrorException(E_IDENTIFIER_EXPECTED, S_S_ERROR, token, token.getWord(), error);

            // The name must be an alphabet the program declares; otherwise the error reports a
            // missing ALPHABET clause for that name.
            collSeq = pc.getAlphabet( token );
            if( collSeq == null)
                throw new GeneralErrorException(E_MISSING_CLAUSE, S_S_ERROR, token, "ALPHABET "+token.getWord(), error);

            /* Get next token */
            token = tm.getToken();
        }

        // A table sort has no input or output clauses, so the token read ahead is returned for the
        // next statement.
        if (sel == null)
          tm.ungetToken();
        else {
	  /* exactly two clauses: one for input side, one for output side */
	  int count = 0;
	  // Stops right after the second clause without reading ahead. For INPUT PROCEDURE P1 GIVING
	  // F2, count is 1 after P1 and 2 after F2. Two clauses for the same side are rejected inside
	  // inputOutput or usingGiving.
	  while (true) {
            if( token.getToknum() == SINPUT )
                inputOutput( token );

            else if( token.getToknum() == SOUTPUT )
                inputOutput( token );

            else if( token.getToknum() == SUSING || token.getToknum()==SGIVING )
                usingGiving( token );

            else
                throw new UnexpectedTokenException( token, error );

            if (++count == 2)
                break;
            token = tm.getToken();
	  }
        }
    }

    /**
     * Parses PROCEDURE [IS] start [THRU|THROUGH end] and records the labels on the input or output
     * side named by op; endName stays null without THRU.
     */
    void inputOutput( Token op ) throws GeneralErrorException, EndOfProgramException {

        Token token;
        LabelName startName, endName = null;

        /* Get next token */
        /* Procedure */
        if ((token = tm.getToken()).getToknum()!=SPROCEDURE) {
            throw new ExpectedFoundException( token, error, "PROCEDURE" );
        } else {
	    /* Get next token */
            /* Is */
            if( (token = tm.getToken()).getToknum() == SIS )
                /* Get next token */
                token = tm.getToken();

	    if( token.getToknum() != SNAME && token.getToknum() != SWORD )
	      throw new GeneralErrorException(E_IDENTIFIER_EXPECTED, S_S_ERROR, token, token.getWord(), error);
            
	    // The label token is pushed back because LabelName.get reads the name itself.
	    tm.ungetToken();
	    startName = LabelName.get( parent, tm, error, pc );

	    /* Get next token */
            if( (token = tm.getToken()).getToknum() == STHROUGH
		|| token.getToknum() == STHRU ) {
                /* Get next token */
                if( (token = tm.getToken()).getToknum() != SNAME && token.getToknum() != SWORD ) {
		  throw new GeneralErrorException(E_IDENTIFIER_EXPECTED, S_S_ERROR, token, token.getWord(), error);
		}
		tm.ungetToken();
                endName = LabelName.get( parent, tm, error, pc );
            }
            else tm.ungetToken();
	    
	    if (op.getToknum() == SINPUT) {
	      // A side may be set only once, either by a procedure or by a file; a second INPUT
	      // PROCEDURE or one after USING fails here.
	      if (startNameInp != null || selUsing != null)
		throw new GeneralErrorException (E_DUPLICATE_STATEMENT, S_S_ERROR,
                                                 token, "INPUT PROCEDURE", error);
	      startNameInp = startName;
	      endNameInp = endName;
	    } else {
	      if (startNameOut != null || selGiving != null)
		throw new GeneralErrorException (E_DUPLICATE_STATEMENT, S_S_ERROR,
                                                 token, "OUTPUT PROCEDURE", error);
	      startNameOut = startName;
	      endNameOut = endName;
	    }

	}
    }

    /**
     * Reads the file name after USING or GIVING. The name must have a select that is not itself a
     * sort file; USING takes a list, while GIVING takes exactly one file.
     */
    void usingGiving( Token op ) throws GeneralErrorException, EndOfProgramException {
       Token token;
       Select sel;

       if ((token = tm.getToken()).getToknum() == SNAME) {
	  sel = pc.getSelect(token.getWord());
	  if (sel == null)
	    throw new GeneralErrorException (E_MISSING_SELECT, S_S_ERROR, token, token.getWord(), error);
	  if (sel.isSort())
	    throw new GeneralErrorException (E_INVALID_OP_SORT, S_S_ERROR, token, token.getWord(), error);
	  if (op.getToknum() == SUSING ) {
	    if (startNameInp != null || selUsing != null)
	      throw new GeneralErrorException (E_DUPLICATE_STATEMENT, S_S_ERROR,
						token, "USING", error);
	    selUsing = new SelectList();
	    selUsing.addItem(sel);
	    // Collects further USING names until a non-name, which is pushed back for the
	    // constructor's clause loop.
	    while ((token = tm.getToken()).getToknum() == SNAME) {
	      sel = pc.getSelect(token.getWord());
	      if (sel == null)
		throw new GeneralErrorException (E_MISSING_SELECT, S_S_ERROR, token, token.getWord(), error);
	      if (sel.isSort())
		throw new GeneralErrorException (E_INVALID_OP_SORT, S_S_ERROR, token, token.getWord(), error);
	      selUsing.addItem(sel);
	    }
	    tm.ungetToken();
	  } else {
	    if (startNameOut != null || selGiving != null)
	      throw new GeneralErrorException (E_DUPLICATE_STATEMENT, S_S_ERROR,
						token, "GIVING", error);
	    selGiving = sel;
	  }
       }

    }

    /**
     * Runs only for file sorts and handles each side that has no file, so it has a procedure.
     * Perform.check resolves the labels and returns the paragraph numbers through the two-element
     * array. The paragraphs at the range ends are then marked not mergeable, so the first stays
     * apart from its predecessor and the last from its successor.
     */
    public void check() throws GeneralErrorException {
        if (sel != null) {
	  if (selUsing == null) {
	    int[] parNum = { startNumInp, endNumInp };
	    performMethodName = Perform.check( startNameInp, endNameInp, parNum, isInDeclaratives, pc );
	    startNumInp = parNum[0];
	    endNumInp = parNum[1];
	    startNameInp.getParagraph().setMergeableWithPreviousParagraph (false);
	    if (endNameInp == null) {
	      // When the range ends on a section, its closing paragraph is the last paragraph in that
	      // section rather than the section header.
	      if (startNameInp.getParagraph().isSection)
		startNameInp.getParagraph().getLastParagraphInSameSection().setMergeableWithNextParagraph(false);
	      else
		startNameInp.getParagraph().setMergeableWithNextParagraph(false);
	    } else {
	      if (endNameInp.getParagraph().isSection)
		endNameInp.getParagraph().getLastParagraphInSameSection().setMergeableWithNextParagraph(false);
	      else
		endNameInp.getParagraph().setMergeableWithNextParagraph(false);
	    }
	  }
	  if (selGiving == null) {
	    int[] parNum = { startNumOut, endNumOut };
	    performMethodName = Perform.check( startNameOut, endNameOut, parNum, isInDeclaratives, pc );
	    startNumOut = parNum[0];
	    endNumOut = parNum[1];
	    startNameOut.getParagraph().setMergeableWithPreviousParagraph (false);
	    if (endNameOut == null) {
	      if (startNameOut.getParagraph().isSection)
		startNameOut.getParagraph().getLastParagraphInSameSection().setMergeableWithNextParagraph(false);
	      else
		startNameOut.getParagraph().setMergeableWithNextParagraph(false);
	    } else {
	      if (endNameOut.getParagraph().isSection)
		endNameOut.getParagraph().getLastParagraphInSameSection().setMergeableWithNextParagraph(false);
	      else
		endNameOut.getParagraph().setMergeableWithNextParagraph(false);
	    }
	  }
	}
    }

    /**
     * Builds a single chained statement. For table T with keys A ascending and B descending the
     * output is roughly new CobolSort (T).keyAdd (A, false).keyAdd (B, true).tableSort (); where
     * each name is the string returned by getCode.
     */
    public String getTableCode() {

        String myIndent = parent.getIndent();
        StringBuffer Return = new StringBuffer();
        Return.append( myIndent );
        getCodeDebug(Return);

        Return.append("new CobolSort (");
        Return.append(table.getCode());
        Return.append(")");
        
	if (keys.getItemNum() > 0) {
	  for (VariableName vn = keys.getFirst(); vn != null; vn = keys.getNext()) {
	    Return.append (".keyAdd ("); 
	    Return.append (vn.getCode());
	    Return.append (", ");
	    Return.append (vn.rounded);
	    Return.append (")");
	  }
	}
        Return.append(".tableSort ();");
	Return.append(eol);
        getCodeDebugEnd(Return);
        return Return.toString();

    }

    public String getCode() {

        if (sel == null)
	  return getTableCode();

        String myIndent = parent.getIndent();
        StringBuffer Return = new StringBuffer();
        // Global declaratives for any open mode, or a declarative tied to this file, make
        // putDeclaratives emit handling code.
        boolean hasGlobalDecl = pc.declInput != null || pc.declOutput != null || pc.declIO != null || pc.declExtend != null;
        boolean hasDeclaratives = pc.getDeclarative(sel) != null || hasGlobalDecl;

        Return.append( myIndent );
        getCodeDebug(Return);

        Return.append( "try {" );
        Return.append ( eol );
                                               
        Return.append( myIndent ).append( sel.getName() );
        // Emits one statement that registers every key with its descending flag, or names the key
        // table when there are no keys.
        if (keys.getItemNum() > 0) {
	  for (VariableName vn = keys.getFirst(); vn != null; vn = keys.getNext()) {
	    Return.append (".keyAdd ("); 
	    Return.append (vn.getCode());
	    Return.append (", ");
	    Return.append (vn.rounded);
	    Return.append (")");
	  }
          Return.append (";");
	} else {
	  Return.append (".keyTable (");
	  Return.append (keyTable.getCode());
          Return.append (");");
        }
        Return.append ( eol );

	// Without -xosrt the runtime-driven form in getCodeNew is used; the inline loops below are
	// generated only when the option is given.
	if (tm.getOptionList().getOption("-xosrt") == null) {
	  return getCodeNew(Return, hasDeclaratives, myIndent, eol);
	}

        if ( selUsing == null ) {

            Perform.getPerformCode( pc, startNumInp, endNumInp, myIndent, Return, performMethodName, startNameInp, pOpt );
            Return.append( eol );
            
        } else {
	  // For each USING file, generates a loop that opens it for input and reads every record
	  // straight into the sort file's first record. Each record is then passed to releaseSort, and
	  // the loop ends when AtEndException is thrown, after which the file is closed.
	  for (Select selU = selUsing.getFirst(); selU != null; selU = selUsing.getNext()) {
	    Return.append( myIndent ).append ( "try {" ).append (eol);
	    Return.append( myIndent ).append ( selU.getName() );
	    Return.append( ".open(" ).append ( selU.getPathCode() );
	    Return.append( ", CobolFile.OPEN_INPUT, CobolFile.LOCK_NONE);" ).append (eol);
	    Return.append( myIndent ).append ( "for ( ; ; ) {" ).append (eol);
	    Return.append( myIndent ).append ( selU.getName() );
	    Return.append( ".readNext(false, ").append ( sel.getFirstRecord().getUnivoqueName() );
	    Return.append( ");" ).append (eol);
	    Return.append( myIndent ).append ( sel.getName() );
	    Return.append( ".releaseSort();" ).append (eol);
	    Return.append( myIndent ).append ( "}" ).append (eol);
	    Return.append( myIndent ).append ( "} catch (AtEndException " );
	    Return.append( parent.getExceptName() ).append (") {}").append (eol);
	    Return.append( myIndent ).append ( selU.getName() );
	    Return.append( ".close();" ).append (eol);
          }
        }

        Return.append( myIndent ).append (sel.getName());
	Return.append( ".sort(");
	// The statement's own collating sequence wins, then the program's; with neither, sort() is
	// emitted with no argument.
	if (collSeq != null)
	  Return.append(collSeq.getDeclUnivoqueNameBytes());
	else {
	  Alphabet cs;
	  if ((cs = pc.getProgramCollatingSeq()) != null)
	    Return.append(cs.getDeclUnivoqueNameBytes());
	}
	Return.append( ");" );
	Return.append ( eol );

	if (selGiving == null) {
            Perform.getPerformCode( pc, startNumOut, endNumOut, myIndent, Return, performMethodName, startNameOut, pOpt );
            Return.append( eol );
        }
        else {
            Return.append( myIndent );
            Return.append ( "try {" ).append (eol);
            Return.append( myIndent ).append ( selGiving.getName() );
            Return.append( ".open(" ).append ( selGiving.getPathCode() );
            Return.append( ", CobolFile.OPEN_OUTPUT, CobolFile.LOCK_NONE);" ).append ( eol );
            Return.append( myIndent ).append ( "for ( ; ; ) {" ).append (eol);
            Return.append( myIndent ).append ( sel.getName() );
            // Each returned record fills the GIVING file's first record and is written with that
            // record's globalLen, until AtEndException ends the loop.
            Return.append( ".returnSort(").append ( selGiving.getFirstRecord().getUnivoqueName() ).append (");" ).append (eol);
            Return.append( myIndent ).append ( selGiving.getName() );
            Return.append( ".write(false,").append ( selGiving.getFirstRecord().globalLen() );
            Return.append( ");" ).append (eol);
            Return.append( myIndent ).append ( "}" ).append (eol);
            Return.append( myIndent ).append ( "} catch (AtEndException " );
            Return.append( parent.getExceptName() ).append (") {}").append (eol);
            Return.append( myIndent ).append ( selGiving.getName() );
            Return.append( ".close();" ).append (eol);
        }
        // finalize is emitted after both sides, before file status and declarative handling.
        Return.append( myIndent ).append ( sel.getName() );
	Return.append( ".finalize ();" );
	Return.append ( eol );
	Use.putFileStatus(Return, sel, parent.getIndent());
	Use.putDeclaratives (Return, pc, sel, parent.getIndent(), "CobolFile.OPEN_IO", hasDeclaratives);
        Return.append ( eol );
        getCodeDebugEnd(Return);

        return Return.toString();

   }

   /**
    * Emits the runtime-driven form: setUsing, setGiving, initSort, then the procedure performs for
    * the sides without files, each followed by endInput or endOutput.
    */
   private String getCodeNew(StringBuffer Return, boolean hasDeclaratives, String myIndent, String eol) {
	Return.append( myIndent ).append (sel.getName());
	Return.append( ".setUsing(");
	if (selUsing != null) {
	  // Writes two parallel arrays, file objects and their path values, in the same USING order;
	  // commas go only between items. A procedure input side gets null, null instead.
	  Return.append ( "new CobolFile[] {" );
	  Select selU = selUsing.getFirst();
	  while (true) {
	    Return.append ( selU.getName() );
	    if ((selU = selUsing.getNext()) == null)
	      break;
	    Return.append ( "," );
	  }
	  Return.append ( "}, new ICobolVar[] {" );
	  selU = selUsing.getFirst();
	  while (true) {
	    Return.append ( selU.getPathCode() );
	    if ((selU = selUsing.getNext()) == null)
	      break;
	    Return.append ( "," );
	  }
	  Return.append ( "}" );
        } else
	  Return.append ( "null, null" );

	Return.append( ");" ).append ( eol );

	Return.append( myIndent ).append (sel.getName());
	Return.append( ".setGiving(");
	// GIVING is always a one-element pair of arrays, since only one file is kept.
	if (selGiving != null)
	  Return.append ( "new CobolFile[] {" ).append ( selGiving.getName() )
	    .append ( "}, new ICobolVar[] {" ).append ( selGiving.getPathCode() )
	    .append ( "}" );
        else
	  Return.append ( "null, null" );

	Return.append( ");" ).append ( eol );

	Return.append( myIndent ).append (sel.getName());
	Return.append( ".initSort(");
	// Unlike the inline form, an explicit null is passed when neither the statement nor the
	// program has a collating sequence.
	if (collSeq != null)
	  Return.append(collSeq.getDeclUnivoqueNameBytes());
	else {
	  Alphabet cs;
	  if ((cs = pc.getProgramCollatingSeq()) != null)
	    Return.append(cs.getDeclUnivoqueNameBytes());
	  else
	    Return.append( "null");
	}
	Return.append( ");" );
	Return.append ( eol );

	if (selUsing == null) {
            Perform.getPerformCode( pc, startNumInp, endNumInp, myIndent, Return, performMethodName, startNameInp, pOpt );
            Return.append( eol );
	    Return.append( myIndent ).append (sel.getName());
	    Return.append( ".endInput();" ).append ( eol );
	}
	if (selGiving == null) {
            Perform.getPerformCode( pc, startNumOut, endNumOut, myIndent, Return, performMethodName, startNameOut, pOpt );
            Return.append( eol );
	    Return.append( myIndent ).append (sel.getName());
	    Return.append( ".endOutput();" ).append ( eol );
	}
	Return.append( myIndent );
	Use.putFileStatus(Return, sel, parent.getIndent());
	// With -cv a catch for SortAbort is inserted after the sort code, ahead of the declarative
	// handling.
	if (tm.getOptionList().getOption("-cv") != null) {
	  Return.append("} catch (SortAbort _sa) {");
	  Return.append(eol).append(myIndent);
        }
	Use.putDeclaratives (Return, pc, sel, parent.getIndent(), "CobolFile.OPEN_IO", hasDeclaratives);
        getCodeDebugEnd(Return);
        return Return.toString();

   }

    public Select getSelect() {
        return sel;
    }

    /**
     * Repeats the test getCode uses for global declaratives of any open mode.
     */
    public boolean hasGlobalDecl() {
        return pc.declInput != null || pc.declOutput != null || pc.declIO != null || pc.declExtend != null;
    }

    public VariableNameList getKeys() {
	return keys;
    }

    public VariableName getKeyTable() {
	return keyTable;
    }

    public Alphabet getCollatingSequence() {
	return collSeq;
    }

    public SelectList getSelUsing() {
	return selUsing;
    }

    public Select getSelGiving() {
	return selGiving;
    }

    public String getPerformMethodName() {
	return performMethodName;
    }

    public LabelName getStartNameInp() {
        return startNameInp;
    }

    public LabelName getEndNameInp() {
        return endNameInp;
    }

    public LabelName getStartNameOut() {
        return startNameOut;
    }

    public LabelName getEndNameOut() {
        return endNameOut;
    }

    /**
     * The paragraph-number getters return 0 until check() has run.
     */
    public int getStartNumInp() {
	return startNumInp;
    }

    public int getEndNumInp() {
	return endNumInp;
    }

    public int getStartNumOut() {
	return startNumOut;
    }

    public int getEndNumOut() {
	return endNumOut;
    }

    public VariableName getTable() {
	return table;
    }

    /**
     * Reports whether a DUPLICATES clause was parsed.
     */
    public boolean isDuplicatesInOrder() {

        return duplicates;

    }

}
