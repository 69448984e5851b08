/*
 * Parses a COBOL MULTIPLY statement from the token stream and generates Java source for it. The
 * constructor reads the first operand, then the BY operands with their ROUNDED flags, then an
 * optional GIVING list. It then hands the next token to OnSizeError and consumes an optional
 * END-MULTIPLY, throwing on any malformed form. getCode reads the parsed fields afterwards. With
 * no size-error blocks, no GIVING and only integer operands of at most 18 digits, it emits
 * long-based multiplyByMe calls; otherwise it emits CobolNum set calls built from
 * getInitialEvaluation, wrapped in the OnSizeError code.
 */
package com.veltera.compiler;

/**
 * MULTIPLY statement.
 */

public class Multiply extends Verb
    implements CobolToken, ErrorsNumbers, OnSizeErrorProvider
{
    public final String rcsid =
    "$Id: Multiply.java,v 1.4 2007/04/24 09:44:53 jdoe Exp $";

    /**
     * First operand when written as an integer or decimal literal; after construction exactly one
     * of num and var is set.
     */
    Token num = null;
    /**
     * Literal operand after BY. At most one is accepted, and only together with GIVING, because
     * the default branch of the BY loop rejects it otherwise.
     */
    Token tokenBy = null;
    VariableName var = null;
    /**
     * Identifiers after BY, in source order. Without GIVING each is a destination that gets
     * multiplied in place; with GIVING at most one may appear.
     */
    VariableNameList varByList = new VariableNameList();
    VariableNameList varGiving = new VariableNameList();
    /**
     * Set when GIVING is seen; it chooses both the destination list and the shape of the generated
     * expression.
     */
    boolean giving = false;

    Block sizeErrorBlock;
    Block notSizeErrorBlock;
    /**
     * Parses and renders the ON SIZE ERROR clauses; always assigned when the constructor succeeds,
     * and getCode and isOptimizable depend on that.
     */
    OnSizeError ose;

    /**
     * <BR> MULTIPLY {identifier-1 | literal-1} BY {identifier-2 | literal-2}
     *   GIVING identifier-3 [ROUNDED] ...
     *   [ON SIZE ERROR imperative-statement]
     *   [NOT ON SIZE ERROR imperative-statement]
     *   [END-MULTIPLY]

     * <BR> MULTIPLY {identifier-1 | literal-1} BY
     * identifier-2 [ROUNDED] ...
     *   [ON SIZE ERROR imperative-statement]
     *   [NOT ON SIZE ERROR imperative-statement]
     *   [END-MULTIPLY]
     */
    public Multiply(Token k, Block bk, Pcc p, TokenManager tm, Errors err) throws
        GeneralErrorException,
        EndOfProgramException
    {
        super(k, bk, p, tm, err);
        boolean stop=false;
        Token t=null;
        VariableName vn=null;
        t = tm.getToken();
        switch (t.getToknum())
        {
            case Token.VARIABLE: //var
            {
                // VariableName.get reads the identifier from the stream itself, so the token just
                // taken is pushed back first.
                tm.ungetToken();
                var = VariableName.get(tm, error, pc);
                // Only a numeric, non-edited item can be the first operand.
                if (var==null || (!var.isNumeric()) || var.isEdited())
                {
                    throw new GeneralErrorException(E_NUM_VAR_REQUIRED,
                        S_S_ERROR,
                        t, t.getWord(), error);

                }
                break;
            }
            case Token.INTEGER: // numeric literals
            case Token.DECIMAL:
                num = t;
                break;
            default:
                throw new UnexpectedTokenException(t, error);
        }

        t=tm.getToken();
        if (t.getToknum()==310) // BY
        {
            stop = false;
            vn=null;
            // Each pass consumes one token. vn holds the last identifier so a following ROUNDED
            // marks it, and it is cleared after a literal so a ROUNDED there is rejected.
            while (!stop)
            {
                t = tm.getToken();
                switch (t.getToknum())
                {
                    case Token.VARIABLE: // var
                        tm.ungetToken();
                        vn = VariableName.get(tm, error, pc);
                        if (vn!=null)
                        {
                            if (vn.isNumeric() && (!vn.isEdited()))
                            {
                                varByList.addItem(vn);
                            }
                            else
                            {
                                throw new GeneralErrorException(E_NUM_VAR_REQUIRED,
                                    S_S_ERROR,
                                    t, t.getWord(), error);
                            }
                        }
                        else
                        {
                            throw new GeneralErrorException(E_NUM_VAR_REQUIRED,
                                S_S_ERROR,
                                t, t.getWord(), error);

                        }
                        break;
                    case Token.INTEGER: // numeric literals
                    case Token.DECIMAL:
                        // A second literal after BY is a syntax error.
                        if (tokenBy != null)
                        {
                            throw new UnexpectedTokenException(t, error);
                        }
                        tokenBy = t;
                        vn=null;
                        break;
                    case 690: // ROUNDED
                    {
                        if (vn != null)
                        {
                            vn.rounded = true;
                        }
                        else
                        {
                            throw new UnexpectedTokenException(t, error);
                        }

                        break;
                    }
                    case 498: // giving
                    {
                        // GIVING needs at least one identifier, each optionally followed by
                        // ROUNDED. The inner loop ends on the first non-variable token, which is
                        // left in t. Unlike BY operands, only isNumeric is tested here, so edited
                        // items are accepted.
                        giving = true;
                        t = tm.getToken();
                        if (t.getToknum() == Token.VARIABLE)
                        {
                            while (t.getToknum() == Token.VARIABLE)
                            {
                                tm.ungetToken();
                                vn = VariableName.get(tm, error, pc);
                                if (vn != null && vn.isNumeric())
                                {
                                    varGiving.addItem(vn);
                                }
                                else
                                {
                                    throw new GeneralErrorException(E_NUM_VAR_REQUIRED,
                                        S_S_ERROR,
                                        t, t.getWord(), error);
                                }
                                t = tm.getToken();
                                if (t.getToknum() == 690)
                                {
                                    vn.rounded = true;
                                    t = tm.getToken();
                                }
                            }
                        }
                        else
                        {
                            throw new GeneralErrorException(E_IDENTIFIER_EXPECTED,
                                S_S_ERROR,
                                t, t.getWord(), error);
                        }
                        // With GIVING only one BY identifier is allowed; for example, MULTIPLY A
                        // BY B C GIVING D is rejected here.
                        if (varByList.getItemNum() > 1)
                        {
                            throw new GeneralErrorException(E_SYNTAX_ERROR,
                                S_S_ERROR, keyWord, keyWord.getWord(), error);
                        }
                        // the token following the GIVING list is given back below
                        stop=true;
                        break;
                    }
                    default:
                        // Any other token ends the BY list; a literal BY operand without GIVING is
                        // reported at this point.
                        if (tokenBy != null)
                        {
                            throw new GeneralErrorException(
                                E_IDENTIFIER_EXPECTED,
                                S_S_ERROR, tokenBy, tokenBy.getWord(), error);
                        }
                        stop=true;
                        break;
                }
            }
        }
        else
        {
            throw new ExpectedFoundException(t, error, "BY");
        }
        // vn is non-null only if the loop stopped right after an identifier. A form such as
        // MULTIPLY A BY followed directly by a period therefore fails with a syntax error.
        if ((giving) || (vn!=null))
        {
            if ((varByList.getItemNum() >0) || (tokenBy != null))
            {
                // The token that ended the loop is pushed back so OnSizeError can parse the
                // size-error clauses starting from it.
                tm.ungetToken();
                ose = new OnSizeError(k, bk, p, tm, err);
            }
            else
            {
                throw new GeneralErrorException(E_SYNTAX_ERROR,
                    S_S_ERROR, keyWord, keyWord.getWord(), error);
            }
        }
        else
        {
            throw new GeneralErrorException(E_SYNTAX_ERROR,
                S_S_ERROR, keyWord, keyWord.getWord(), error);
        }
        t = tm.getToken();
        // An END-MULTIPLY is consumed; any other token is left for the enclosing parser.
        if (t.getToknum() != 433) tm.ungetToken(); // END-MULTIPLY
    }

    public void check() throws GeneralErrorException
    {
    }

    /**
     * Builds the Java expression for the multiplier value. Without GIVING it is just the first
     * operand, e.g. A.num(). With GIVING it is the whole product, e.g. A.num().multiply(B.num()),
     * using the BY literal if present, else the single BY identifier.
     */
    String getInitialEvaluation()
    {
        StringBuffer Return = new StringBuffer();
        if (var != null)
        {
            Return.append(var.getCode());
        }
        else
        {
            Return.append(getCodeLiteral(num));
        }
        Return.append(".num()");

        if (giving)
        {
            Return.append(".multiply(");
            if (tokenBy != null)
            {
                Return.append(getCodeLiteral(tokenBy));
            }
            else
            {
                Return.append(varByList.getFirst().getCode());
            }
            Return.append(".num())");
        }

        return Return.toString();
    }

    /**
     * Decides whether the long-based fast path may be used. An integer of at most 18 digits fits
     * in a Java long, whose limit is about 9.2e18, so every operand must meet that limit.
     */
    boolean isOptimizable()
    {
        if (ose.hasBlocks() || varGiving.getItemNum() != 0)
            return false;
        if (!(num != null && num.getToknum() == Token.INTEGER ||
              var != null &&
              ((var.getVarDecl().isInteger() && var.getVarDecl().getLogicLen() <= 18))))
            return false;

        // Each BY destination must also be an integer of at most 18 digits; one wider or
        // non-integer item disables the fast path.
        VariableName vn = varByList.getFirst();
        for (; vn != null; vn = varByList.getNext())
            if ((!vn.getVarDecl().isInteger()) || (vn.getVarDecl().getLogicLen() > 18))
                return false;
        return true;
    }

   public String getCode()
   {
       StringBuffer Return = new StringBuffer();
       if (isOptimizable())
       {
           // Fast path: each BY destination is multiplied in place through multiplyByMe.
           VariableName vf = var;
           getCodeDebug(Return);
           String mulVal = null;
           // A variable first operand is converted once into a long local named mul$ plus
           // getUniqueId(), so later destinations reuse the value read before any store.
           if (num == null)
           {
               mulVal = "mul$" + getUniqueId();
               Return.append(parent.getIndent());
               Return.append("long " + mulVal + "=" + var.getCode() + ".tolong();");
               Return.append(eol);
           }
           VariableName vn = varByList.getFirst();
           for (; vn != null; vn = varByList.getNext())
           {
               Return.append(parent.getIndent());

                Return.append(vn.getCode());
                // A literal multiplier is inlined as a long constant. An identifier multiplier is
                // converted with tolong() once, before the first target.
                Return.append(".multiplyByMe(");
                if (num != null)
                    Return.append(num.getAsLong());
                else {
                    Return.append(mulVal);
                }
                Return.append(");");
                Return.append(eol);
            }
            getCodeDebugEnd(Return);
            return Return.toString();
        }

        VariableNameList vlDest;

        // GIVING results go to the GIVING list; otherwise each BY identifier is its own
        // destination.
        if(giving == true) {
            vlDest = varGiving;
        } else {
            vlDest = varByList;
        }

        String initEval = "";

        // With several destinations, the product is evaluated once into a uniquely named CobolNum
        // local. This keeps identifier operands from being re-read after an earlier destination
        // has been stored; without GIVING it is a copy, since num() returns the item's own value.
        if (vlDest.getItemNum() > 1)
        {
            initEval = "mul$" + getUniqueId();
            Return.append(parent.getIndent());
            Return.append("CobolNum ");
            Return.append(initEval);
            Return.append("=");
            Return.append(giving ? getInitialEvaluation() : "new CobolNum(" + getInitialEvaluation() + ")");
            Return.append(";");
            Return.append(eol);
        }
        else
        {
            initEval = getInitialEvaluation();
        }

        Return.append(parent.getIndent());

        getCodeDebug(Return);
        // The set calls are placed between the OnSizeError before and after code.
        Return.append(ose.getCodeBefore());

        VariableName vn = vlDest.getFirst();
        // The destination list is never empty here, because the constructor requires a GIVING
        // identifier or a trailing BY identifier. For example, MULTIPLY A BY B GIVING C ROUNDED
        // emits C.set(A.num().multiply(B.num()),true,false).
        for (;;)
        {
            Return.append(vn.getCode());
            Return.append(".set(");
            // Without GIVING each destination is multiplied by itself, e.g. MULTIPLY A BY B gives
            // B.set(B.num().multiply(A.num()),false,false).
            if(!giving) {
                Return.append(vn.getCode());
                Return.append(".num()");
                Return.append(".multiply(");
            }
            Return.append(initEval);
            if(!giving) {
                Return.append(")");
            }
            Return.append(",");
            // The second and third arguments pass the destination's ROUNDED flag and whether any
            // size-error block exists.
            Return.append(vn.rounded);
            Return.append(",");
            Return.append(ose.hasBlocks());
            Return.append(")");
            vn = vlDest.getNext();
            if(vn == null) {
                break;
            } else {
                // With size-error blocks the set calls are joined by the non-short-circuit |
                // operator, so every destination is still stored after one reports an error;
                // otherwise they become separate statements.
                Return.append(ose.hasBlocks()?"|":";");
            }
        }
        // OnSizeError supplies the code that closes the chain, including any ON SIZE ERROR and NOT
        // ON SIZE ERROR blocks.
        Return.append(ose.getCode());
        Return.append(eol);
        getCodeDebugEnd(Return);
        return Return.toString();
    }

    public OnSizeError getOnSizeError()
    {
        return ose;
    }

    public VariableNameList getVarByList()
    {
        return varByList;
    }

    public VariableNameList getVarGiving()
    {
      return varGiving;
    }

    /**
     * Null when the first operand is an identifier; see getVar.
     */
    public Token getNum()
    {
        return num;
    }

    /**
     * Null unless a literal followed BY, which the constructor accepts only with GIVING.
     */
    public Token getTokenBy()
    {
        return tokenBy;
    }

    public VariableName getVar()
    {
        return var;
    }
}
