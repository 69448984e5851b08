package com.veltera.compiler;

/**
 * AFTER phrase of a PERFORM VARYING. <br>
 * identifier FROM value BY value UNTIL condition
 *
 */
public class VaryingAfter 
extends Verb
implements CobolToken, ErrorsNumbers
{
    public final String rcsid = "$Id: VaryingAfter.java,v 1.7 2007/06/07 08:27:50 marco Exp $";

    /**
     * The condition in the UNTIL clause.
     */
    Condition until;
    /**
     * The variable in the VARYING
     */
    VariableName varying; 
    /**
     * The variable name if the value of FROM is define in a variable.
     */
    VariableName fromVar;
    /**
     * The token if the value of FROM is a token.
     */
    Token fromToken;
    /**
     * The variable name if the value of BY is define in a variable.
     */
    VariableName byVar; 
    /**
     * The token if the value of BY is a token.
     */
    Token byToken;
    /**
     * Indicate if this is a test after for perform varying.
     */
    boolean testAfter;
    /**
     * Contructor
     * @param kw
     * @param par
     * @param p
     * @param t
     * @param err
     * @param ta
     * @throws GeneralErrorException
     * @throws EndOfProgramException
     */

    public VaryingAfter(Token kw, Block par, Pcc p, TokenManager t, Errors err, boolean ta) 
    throws GeneralErrorException,
    EndOfProgramException
    {
        super(kw, par, p, t, err);
        testAfter=ta;
        Token tk;
        // The VARYING target must start with an identifier token; it is pushed back so
        // VariableName.get can parse the whole reference, including qualifiers and subscripts.
        if ((tk=tm.getToken()).getToknum()!=Token.VARIABLE)
            throw new GeneralErrorException(E_IDENTIFIER_EXPECTED,S_S_ERROR,tk,tk.getWord(),error);
        tm.ungetToken();
        varying=VariableName.get(tm, error, pc);
        // The loop counter must be a plain numeric item, because the generated increment calls
        // num() and addToMe on it, which edited items are rejected for here.
        if (!varying.getVarDecl().isNumeric()||varying.getVarDecl().isEdited())
            throw new GeneralErrorException(E_NUM_VALUE_EXPECTED,S_S_ERROR,tk, tk.getWord(), error);
        if (varying.isPrimitive())
            throw new GeneralErrorException(E_UNSUPPORTED_FEATURE,S_S_ERROR,tk, "primitive type "+tk.getWord(),error);
        // FROM
        if ((tk=tm.getToken()).getToknum()!=491)
            throw new ExpectedFoundException(tk,error,"'FROM'");
        // FROM accepts either an identifier, re-read through VariableName.get, or a literal token
        // of kind 10002 or 10017; anything else is rejected.
        if ((tk=tm.getToken()).getToknum()==Token.VARIABLE)
        {
            tm.ungetToken();
            fromVar=VariableName.get(tm,error,pc);
            if (!fromVar.getVarDecl().isNumeric()||fromVar.getVarDecl().isEdited())
                throw new GeneralErrorException(E_NUM_VALUE_EXPECTED,S_S_ERROR,tk, tk.getWord(), error);
        }
        else if (tk.getToknum()==Token.INTEGER||tk.getToknum()==Token.DECIMAL)
            fromToken=tk;
        else
            throw new UnexpectedTokenException(tk,error);
        //BY
        if ((tk=tm.getToken()).getToknum()!=310)
            throw new ExpectedFoundException(tk,error,"'BY'");
        // BY follows the same rule as FROM: a numeric non-edited identifier or a literal token.
        if ((tk=tm.getToken()).getToknum()==Token.VARIABLE)
        {
            tm.ungetToken();
            byVar=VariableName.get(tm,error,pc);
            if (!byVar.getVarDecl().isNumeric()||byVar.getVarDecl().isEdited())
                throw new GeneralErrorException(E_NUM_VALUE_EXPECTED,S_S_ERROR,tk, tk.getWord(), error);
        }
        else if (tk.getToknum()==Token.INTEGER||tk.getToknum()==Token.DECIMAL)
            byToken=tk;
        else
            throw new UnexpectedTokenException(tk,error);
        //UNTIL
        if ((tk=tm.getToken()).getToknum()!=804)
            throw new ExpectedFoundException(tk,error,"'UNTIL'");
        // The UNTIL condition is parsed with this verb's keyword and parent; a partial condition
        // is refused because it becomes a bare Java boolean test.
        until=new Condition(keyWord, parent, pc,tm,error);
        if (!until.isFullCondition())
            throw new IllegalConditionException(keyWord,error);
    }
    /* (non-Javadoc)
	 * @see com.veltera.compiler.Verb#check()
	 */
    public void check() throws GeneralErrorException
    {
    }
    /**
     * Appends the increment expression used as the third part of the generated for statement.
     */
    private void getCodeIncr(StringBuffer Return)
    {
        Return.append(varying.getCode());
        // Integer counters get the cheaper addToMe form when the step fits in a long; otherwise
        // the general num().add path with set is used.
        if (varying.getVarDecl().isInteger())
        {
            if (byToken!=null&&byToken.getToknum()==Token.INTEGER)
            {
                Return.append(".addToMe(");
                Return.append(byToken.getAsLong());
                Return.append(")");
                return;
            }
            // Only integer BY variables of at most 18 digits are passed through tolong(), since
            // larger values may not fit in a Java long.
            if (byVar!=null&&byVar.getVarDecl().isInteger()&&byVar.getVarDecl().getLogicLen()<=18)
            {
                Return.append(".addToMe(");
                Return.append(byVar.getCode());
                Return.append(".tolong())");
                return;
            }
        }
        Return.append(".set(");
        // Exactly one of byToken and byVar is set by the constructor, so byVar is never null when
        // byToken is null.
        Return.append(byToken!=null?getCodeLiteral(byToken):byVar.getCode());
        Return.append(".num().add(");
        Return.append(varying.getCode());
        Return.append(".num())");
        Return.append(",");
        Return.append(false);
        Return.append(",");
        Return.append(false);
        Return.append(")");
    }
    /**
     * Opens the Java for loop: the FROM value is moved into the counter as initialisation, the
     * condition slot is empty, and the increment comes from getCodeIncr.
     */
    public String getCodeBefore()
    {
        StringBuffer Return=new StringBuffer();
        Return.append (parent.getIndent()) ;
        Return.append("for (") ;
        if (fromToken!=null)
            Return.append(getCodeLiteral(fromToken));
        else if (fromVar!=null)
            Return.append(fromVar.getCode());
        Return.append (".moveTo(");
        Return.append (varying.getCode());
        // The empty condition slot is intentional; the exit test is emitted as an explicit break
        // so it can sit either at the top or at the bottom of the body.
        Return.append ("); ;") ;
        getCodeIncr(Return);
        Return.append(") {");
        Return.append(eol);
        // With test-before semantics the UNTIL check runs before the body on every pass, including
        // the first.
        if (!testAfter)
        {
            Return.append (parent.getIndent()) ;
            Return.append("if (");
            Return.append(until.getCode());
            Return.append(") break;") ;
            Return.append (eol) ;
        }
        return Return.toString();
    }
    /**
     * Closes the loop opened by getCodeBefore, so the two must always be emitted as a pair around
     * the body.
     */
    public String getCode()
    {
        StringBuffer Return=new StringBuffer();
        // With test-after semantics the body runs at least once and the UNTIL check comes just
        // before the increment.
        if (testAfter)
        {
            Return.append (parent.getIndent()) ;
            Return.append("if (");
            Return.append(until.getCode());
            Return.append(") break;") ;
            Return.append (eol) ;
        }
        Return.append(parent.getIndent());
        Return.append("}");
        Return.append(eol);
        return Return.toString();
    }

    /**
     * Returns the byToken.
     * @return Token
     */
    public Token getByToken() {
        return byToken;
    }

    /**
     * Returns the byVar.
     * @return VariableName
     */
    public VariableName getByVar() {
        return byVar;
    }

    /**
     * Returns the fromToken.
     * @return Token
     */
    public Token getFromToken() {
        return fromToken;
    }

    /**
     * Returns the fromVar.
     * @return VariableName
     */
    public VariableName getFromVar() {
        return fromVar;
    }

    /**
     * Returns the until.
     * @return Condition
     */
    public Condition getUntil() {
        return until;
    }

    /**
     * Returns the varying.
     * @return VariableName
     */
    public VariableName getVarying() {
        return varying;
    }

	/**
	 * @return the testAfter
	 */
	public boolean isTestAfter() {
		return testAfter;
	}

}
