package com.veltera.compiler;

/**
 * This class represent the Subtract verb in the parsing tree. It contains all
 * the object references for the verb code generation.
 */
public class Subtract extends Verb implements CobolToken,ErrorsNumbers,OnSizeErrorProvider {
// rcs
  public final String rcsid="$Id: Subtract.java,v 1.7 2007/04/24 09:44:54 marco Exp $";

  /**
   * List of numeric literal.
   */
  TokenList numList = new TokenList();
  /**
   * List of variable to subtract.
   */

  VariableNameList varList = new VariableNameList();
  /**
   * List of destination variable.
   */
  VariableNameList varFromList = new VariableNameList();
  /**
   * List of result destination variable.
   */
  VariableNameList varGiving = new VariableNameList();
  /**
   * Token containing the literal destination (if any).
   */
  Token tokenFrom = null;
  /**
   * Giving flag.
   */
  boolean giving = false;
  /**
   * Corresponding flag, true if the SUBTRACT statement is SUBTRACT
   * CORRESPONDING.
   */
  boolean corresponding;
  /**
   * Rounded flag, true if the SUBTRACT statement is SUBTRACT
   * CORRESPONDING with ROUNDED option.
   */
  boolean corrRounded;
  /**
   * Stores the on size error object reference.
   */
  OnSizeError ose;

  /**
   * Parse the SUBTRACT verb.
   *
   * @param kw
   *          opening keyword with Token type SUBTRACT
   *@param par
   *          parent Block
   *@param p
   *          Pcc
   * @param t
   *          TokenManager used to obtain incoming tokens
   *@param err
   *          Errors object used in error handling
   *@exception GeneralErrorException
   *              exception described in class Errors
   */
  public Subtract( Token kw, Block par, Pcc p, TokenManager t, Errors err )
      throws GeneralErrorException, EndOfProgramException {

    super( kw, par, p, t, err );
    int tk;
    Token tk1;

    // The token after SUBTRACT decides the form: the two CORR spellings go to subCorr, anything
    // else starts the list of terms to subtract.
    if ( ( tk = ( tk1 = tm.getToken() ).getToknum() ) == Token.CORRESPONDING
        || tk == Token.CORR ) { // CORR
      subCorr( tk1, kw, par, p, t, err );
    } else { // number
      subFrom( tk1, kw, par, p, t, err );
    }
  }
  
  /**
   * Parse the remainder of the statement SUBTRACT FROM.
   *
   * @param tk
   *          first token in this context
   *@param kw
   *          opening keyword with Token type SUBTRACT
   *@param par
   *          parent Block
   *@param p
   *          Pcc
   * @param t
   *          TokenManager used to obtain incoming tokens
   *@param err
   *          Errors object used in error handling
   *@exception GeneralErrorException
   *              exception described in class Errors
   */
  private void subFrom( Token tk, Token kw, Block par, Pcc p, TokenManager t, Errors err )
      throws GeneralErrorException, EndOfProgramException {

    boolean not = false;
    VariableName varFrom = null;

    // Each pass consumes one term before FROM; only FROM leaves the loop, any other token is
    // reported as an expected FROM.
    while( true ) {
      switch ( tk.getToknum() ) {
        case Token.INTEGER : // number literal
        case Token.DECIMAL :
          numList.addItem( tk );
          // Clearing varFrom here makes ROUNDED right after FROM rejected when the last term read
          // was a literal.
          varFrom = null;
          break;
        case Token.VARIABLE : // variable
          tm.ungetToken();
          // The token is pushed back first because VariableName.get reads the whole reference,
          // qualifiers included, from the stream.
          varFrom = VariableName.get( tm, error, pc ); // extract the symbol
                                                        // reference and check
                                                        // it
          if ( varFrom == null || !varFrom.isNumeric() || varFrom.isEdited() )
            throw new GeneralErrorException( E_NUM_VAR_REQUIRED,
                S_S_ERROR, varFrom.getNameToken(),
                varFrom.getName(), error );
          varList.addItem( varFrom );
          break;
        case 491 : // FROM
          // Every case but GIVING and default uses continue, so the code after the switch runs
          // once, on the first token that ends the destination list.
          while ( true ) {
            switch ( ( tk = tm.getToken() ).getToknum() ) {
              case 690 : // ROUNDED
                if ( varFrom == null )
                  throw new UnexpectedTokenException( tk, error );
                varFrom.rounded = true;
                continue;
              case Token.INTEGER : // number literal
              case Token.DECIMAL :
                // Only one literal destination is accepted; a second literal is an unexpected
                // token.
                if ( tokenFrom != null )
                  throw new UnexpectedTokenException( tk, error );
                tokenFrom = tk;
                // A literal destination cannot be ROUNDED, so varFrom is reset to make a following
                // ROUNDED fail.
                varFrom = null;
                continue;
              case Token.VARIABLE : // variable
                tm.ungetToken();
                varFrom = VariableName.get( tm, error, pc ); // extract the
                                                              // symbol
                                                              // reference and
                                                              // check it
                if ( varFrom == null || !varFrom.isNumeric() || varFrom.isEdited() )
                  throw new GeneralErrorException( E_NUM_VAR_REQUIRED,
                      S_S_ERROR, varFrom.getNameToken(),
                      varFrom.getName(), error );
                varFromList.addItem( varFrom );
                continue;
              case 498 : // GIVING
                giving = true;
                if ( ( tk = tm.getToken() ).getToknum() != Token.VARIABLE )
                  throw new GeneralErrorException( E_IDENTIFIER_EXPECTED,
                      S_S_ERROR, tk, tk.getWord(),
                      error );
                // Each GIVING target may carry its own ROUNDED; the loop stops at the first token
                // that is not a variable.
                for( ; tk.getToknum() == Token.VARIABLE; tk = tm.getToken() ) {
                  tm.ungetToken();
                  varFrom = VariableName.get( tm, error, pc ); // extract the
                                                                // symbol
                                                                // reference
                                                                // and check it
                  if ( varFrom == null || !varFrom.isNumeric() )
                    throw new GeneralErrorException( E_NUM_VAR_REQUIRED,
                        S_S_ERROR,
                        varFrom.getNameToken(), varFrom.getName(), error );
                  varGiving.addItem( varFrom );
                  if( (tk = tm.getToken()).getToknum() == 690 ){
                    varFrom.rounded = true;
                  } else {
                    tm.ungetToken();
                  }
                }
                // With GIVING only one FROM operand is allowed, since it is the single minuend the
                // sum is subtracted from.
                if ( varFromList.getItemNum() > 1 )
                  throw new GeneralErrorException( E_SYNTAX_ERROR,
                      S_S_ERROR, keyWord,
                      keyWord.getWord(), error );
                break;
              default :
                // Without GIVING a literal FROM operand has no place to store the result, so it is
                // rejected here.
                if ( tokenFrom != null )
                  throw new GeneralErrorException( E_IDENTIFIER_EXPECTED,
                      S_S_ERROR, tokenFrom,
                      tokenFrom.getWord(), error );
            }
            // Without GIVING the last destination read must be a variable, and at least one term
            // to subtract must exist.
            if ( ( !giving && varFrom == null )
                || ( ( varList.getItemNum() + numList.getItemNum() ) < 1 ) )
              throw new GeneralErrorException( E_SYNTAX_ERROR,
                  S_S_ERROR, keyWord, keyWord
                      .getWord(), error );
            // The terminating token is pushed back so OnSizeError can read its own clauses from
            // it.
            tm.ungetToken();
            ose = new OnSizeError( kw, par, p, t, err );
            // END-SUBTRACT is optional; any other token is left for the enclosing block.
            if ( ( tk = tm.getToken() ).getToknum() != 443 ) // END-SUBTRACT
              tm.ungetToken();
            return;
          }
        default :
          throw new ExpectedFoundException( tk, error, "FROM" );
      }
      tk = tm.getToken();
    }
  }
  
  /**
   * Parse the remainder of the statement SUBTRACT CORRESPONDING.
   *
   * @param tk
   *          first token in this context
   *@param kw
   *          opening keyword with Token type SUBTRACT
   *@param par
   *          parent Block
   *@param p
   *          Pcc
   * @param t
   *          TokenManager used to obtain incoming tokens
   *@param err
   *          Errors object used in error handling
   *@exception GeneralErrorException
   *              exception described in class Errors
   */
  private void subCorr( Token tk, Token kw, Block par, Pcc p, TokenManager t, Errors err )
      throws GeneralErrorException, EndOfProgramException {

    corresponding = true;

    switch ( ( tk = tm.getToken() ).getToknum() ) {
      case Token.VARIABLE : // variable
        tm.ungetToken();
        VariableName var = VariableName.get( tm, error, pc );
        if ( var == null )
          throw new GeneralErrorException( E_SYNTAX_ERROR,
              S_S_ERROR, tk, tk.getWord(), error );
        varList.addItem( var );
        // CORRESPONDING works on subordinate items, so the whole group declaration is marked as
        // used.
        var.getVarDecl().setUsedAll();
        if ( ( tk = tm.getToken() ).getToknum() != 491 )
          throw new GeneralErrorException( E_SYNTAX_ERROR,
              S_S_ERROR, tk, tk.getWord(), error );
        tk = tm.getToken();
        switch ( tk.getToknum() ) {
          case Token.VARIABLE : // variable
            tm.ungetToken();
            var = VariableName.get( tm, error, pc );
            if ( var == null )
              throw new GeneralErrorException( E_SYNTAX_ERROR,
                  S_S_ERROR, tk, tk.getWord(), error );
            varFromList.addItem( var );
            var.getVarDecl().setUsedAll();
            switch ( ( tk = tm.getToken() ).getToknum() ) {
              case 690 : // ROUNDED
                var.rounded = true;
                // One ROUNDED flag covers every pair generated for CORRESPONDING.
                corrRounded = true;
                break;
              default :
                tm.ungetToken();
            }
            ose = new OnSizeError( kw, par, p, t, err );
            if ( ( tk = tm.getToken() ).getToknum() != 443 ) // END-SUBTRACT
              tm.ungetToken();
            return;
          default :
            throw new GeneralErrorException( E_SYNTAX_ERROR,
                S_S_ERROR, tk, tk.getWord(), error );
        }
      // The inner switch always returns or throws, so falling into this default cannot happen from
      // case 10009.
      default :
        throw new GeneralErrorException( E_SYNTAX_ERROR,
            S_S_ERROR, tk, tk.getWord(), error );
    }
  }
  
  /**
   * Verity that this verb is legal in this context.
   *
   * @exception GeneralErrorException
   *              exception described in class Errors
   */
  public void check() throws GeneralErrorException {

  }
  
  /**
   * Returns all the code that performs the initial evaluation of terms from
   * which subtract.
   */
  private String getInitialEvaluation() {
	    
	    StringBuffer Return = new StringBuffer();
	    Token     tk;
	    VariableName  vn;
	    
	    /* Move the tokenFrom literal, if any */
	    if ( giving ) {
	      // With GIVING the minuend is the single FROM variable or the literal destination, e.g.
	      // "b.num().subtract(" then the sum then ")".
	      if (varFromList.getItemNum() > 0) {
	        Return.append( varFromList.getFirst().getCode() );
	      } else {
	        Return.append( getCodeLiteral( tokenFrom ) );
	      }
	      Return.append( ".num().subtract(" );
	    }

	    /* Compose "(((i.num()).add(j.num())).add(k.num()))" */
	    if( varList.getItemNum() > 0 ){
	      Return.append( varList.getFirst().getCode() );
	      Return.append( ".num()" );
	      for( vn = varList.getNext(); vn != null; vn = varList.getNext() ) {
	        Return.append( ".add(" );
	        Return.append( vn.getCode() );
	        Return.append( ".num())" );
	      }
	      for( tk = numList.getFirst(); tk != null; tk = numList.getNext() ) {
	        Return.append( ".add(" );
	        Return.append( getCodeLiteral( tk ) );
	        Return.append( ".num())" );
	      }
	    } else {
	      // This branch assumes numList is not empty; the parser rejects a statement with no
	      // terms.
	      Return.append( getCodeLiteral( numList.getFirst() ) );
	      Return.append( ".num()" );
	      for( tk = numList.getNext(); tk != null; tk = numList.getNext() ) {
	        Return.append( ".add(" );
	        Return.append( getCodeLiteral( tk ) );
	        Return.append( ".num())" );
	      }
	    }
	    if ( giving ) {
	      Return.append( ")" );
	    }
	    return Return.toString();
	  }
  
  boolean isOptimizable() {
	    
	    // The fast path needs no ON SIZE ERROR blocks and no GIVING, because subFromMe takes no
	    // rounding or size-error argument.
	    boolean optim = !ose.hasBlocks() && varGiving.getItemNum() == 0;
	    VariableDeclaration vd;
	    Token tk;
	    
	    // Only a single integer literal (not token 10017), or one integer variable of at most 18
	    // digits, qualifies, so the value fits in a long.
	    if (
	      /* check the terms to subtract */
	       (
	        ( varList.getItemNum() == 0 && numList.getItemNum() == 1 &&
	        ( ( tk = numList.getFirst() ).getToknum() == Token.INTEGER ) ) ||
	        ( varList.getItemNum() == 1 && numList.getItemNum() == 0 &&
	        ( vd = varList.getFirst().getVarDecl() ).isInteger() &&
	        vd.getLogicLen() <= 18 )
	       )
	      )
	      for( VariableName vn = varFromList.getFirst(); vn != null;
	           vn = varFromList.getNext() ) {
	        // Every destination must also be an integer of at most 18 digits for the long
	        // subtraction to hold.
	        if (
	          /* not 'integer' binary or too long var(no comp-5) */
	          !( vd = vn.getVarDecl() ).isInteger() || vd.getLogicLen() > 18 ) {
	          optim = false;
	          break;
	        }
	      } else {
	      optim = false;
	    }
	    return optim;
	  }
  
  void getCodeCorrEach(StringBuffer Return, String var, String fromVar) {
	    
	    Return.append( fromVar );
	    Return.append( ".set(" );
	    Return.append( fromVar );
	    Return.append( ".num().subtract(" );
	    Return.append( var );
	    Return.append( ".num())," );
	    Return.append( corrRounded );
	    // With ON SIZE ERROR the calls are joined by '|' so each one runs and the results combine
	    // into one size-error test.
	    if( ose.hasBlocks() ) {
	      Return.append( ",true)|" );
	    } else {
	      Return.append( ",false);" );
	    }
	  }
  
  /**
   * Returns the Java code of the class.
   */
  public String getCode() {

    StringBuffer Return = new StringBuffer();
    VariableName vn, vf;
    Token     tk;
    
    if ( corresponding ) {
      getCodeDebug( Return);
      Return.append( ose.getCodeBefore() );
      getCodeCorresponding( Return, varList.getFirst(), varFromList
          .getFirst(), true );
      if ( ose.hasBlocks() ) {
        // The last pair ends in '|' when blocks exist; it is dropped so ose.getCode can close the
        // expression.
        Return.setLength( Return.length() - 1 ); // do not use eol as in
                                                  // last corr it is ';'
      } else {
        Return.append( eol );
      }
      Return.append( ose.getCode() );
    } else {
      /* Optimization for integers sources and target */
      if ( !isOptimizable() ) {
        VariableNameList vlDest;
        String initEval;
        if ( varGiving.getItemNum() > 0 ) {
          vlDest = varGiving;
        } else {
          vlDest = varFromList;
        }

        /*
         * If I have more than one destination way I calculate the Sum as
         * CobolNum and store it on a temporary var.
         */
        if ( vlDest.getItemNum() > 1 ) {
          // CobolNum sub$id=(((i.num()).add(j.num())).add(k.num()));
          initEval = "sub$" + getUniqueId();
          
          Return.append( parent.getIndent() );
          Return.append( "CobolNum " );
          Return.append( initEval );
          Return.append( "=" );
          Return.append( getInitialEvaluation() );
          Return.append( ";" );
          Return.append( eol );
        } else {
          initEval = getInitialEvaluation();
        }

        /*
         * Compose and Return for each destination:
         * i.set(i.num().subtract(initEval),rounded,onSizeError)
         * or, with GIVING, i.set(initEval,rounded,onSizeError)
         */
        Return.append(parent.getIndent());
        getCodeDebug( Return);
        Return.append( ose.getCodeBefore() );
        for( vn = vlDest.getFirst();; ) {
          Return.append( vn.getCode() );
          Return.append( ".set(" );
          if ( !giving )  {
            Return.append( vn.getCode() );
            Return.append( ".num()" );
            Return.append( ".subtract(" );
          }
          Return.append( initEval );
          if ( !giving ) { 
              Return.append( ")" );
          }
          Return.append( "," );
          Return.append( vn.rounded );
          Return.append( "," );
          Return.append( ose.hasBlocks() );
          Return.append( ")" );
          // Non-short-circuit '|' keeps every set call running while still collecting any size
          // error for the handler.
          if( ( vn = vlDest.getNext() ) != null ) {
        	  Return.append( ose.hasBlocks() ? "|" : ";");
          } else
            break;
        }
        Return.append( ose.getCode() );
      } else {
        /*
         * I can optimize the expression. Compose and
         * Return: var.subFromMe(5);
         */
        vf = varList.getFirst();
        tk = numList.getFirst();
        getCodeDebug( Return );
        for( vn = varFromList.getFirst(); vn != null;
             vn = varFromList.getNext() ) {
          Return.append(parent.getIndent());
          Return.append( vn.getCode() );
          Return.append( ".subFromMe(" );
          if ( tk != null ) {
            // tk is checked first because the fast path has either one literal or one variable,
            // never both.
            Return.append( tk.getAsLong() );
          } else {
            Return.append( vf.getCode() );
            Return.append( ".tolong()" );
          }
          Return.append( ");" );
          Return.append( eol );
        }
      }
    }
    Return.append( eol );
    getCodeDebugEnd( Return );
    return Return.toString();
  }
  
  /* (non-Javadoc)
   * @see com.veltera.compiler.OnSizeErrorProvider#getOnSizeError()
   */
  public OnSizeError getOnSizeError() {
    return ose;
  }
  
  /**
   * Returns the VariableNameList.
   */
  public VariableNameList getVarGiving() {
    return varGiving;
  }

  /**
   * Returns true if the statement is SUBTRACT CORRESPONDING.
   */
  public boolean isCorresponding() {
    return corresponding;
  }

  /**
   * Returns the NumList.
   */
  public TokenList getNumList() {
    return numList;
  }

  /**
   * Returns the VarList.
   */
  public VariableNameList getVarList() {
    return varList;
  }

  /**
   * Returns the VarFromList.
   */
  public VariableNameList getVarFromList() {
    return varFromList;
  }

  /**
   * Returns the TokenFrom.
   */
  public Token getTokenFrom() {
    return tokenFrom;
  }
}
