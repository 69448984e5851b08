package com.veltera.compiler;

public class Add extends Verb implements CobolToken, ErrorsNumbers, OnSizeErrorProvider
{
  public final String rcsid = "$Id: Add.java,v 1.8 2007/04/24 09:44:53 marco Exp $";

  /* A dedicated list stores the literals
   * in order to simplify the optimization logic.
   */
  TokenList numList = new TokenList();

  VariableNameList varList = new VariableNameList();
  VariableNameList varToList = new VariableNameList();
  VariableNameList varGiving = new VariableNameList();

  boolean corresponding;
  boolean corrRounded;

  OnSizeError ose;

  public Add(Token keyWord, Block parent, Pcc pc, TokenManager tm, Errors e) throws GeneralErrorException, EndOfProgramException
  {
    super(keyWord, parent, pc, tm, e);
    Token tk;

    tk = tm.getToken();
    // Either of the two CORRESPONDING keyword forms selects addCorr.
    if (tk.getToknum()==Token.CORRESPONDING||tk.getToknum()==Token.CORR)
      addCorr(tk,keyWord,parent,pc,tm,e);
    else
      addTo(tk,keyWord,parent,pc,tm,e);
  }

  private void addTo(Token tk, Token keyWord, Block parent, Pcc pc, TokenManager tm, Errors error)
    throws GeneralErrorException, EndOfProgramException
  {
    VariableName vn = null;

    Token tokenTo = null;

    // prima parte di numeri da sommare
    VERB:
      while (true)
      {
        switch (tk.getToknum())
        {
          case Token.INTEGER:
          case Token.DECIMAL:
            // 10 o 10,3
            numList.addItem(tk);
            vn = null;
            break;
          case Token.VARIABLE:
            tm.ungetToken();
            vn = VariableName.get(tm, error, pc);
            if (vn==null || !vn.isNumeric() || vn.isEdited())
              throw new GeneralErrorException(E_NUM_VAR_REQUIRED, S_S_ERROR, tk, tk.getWord(), error);
            varList.addItem(vn);
            break;
          // ROUNDED after a source operand ends the source list and is recorded on the last
          // variable; right after a literal it is an error.
          case 690:
            if (vn!=null)
            {
              vn.rounded=true;
              tk = tm.getToken();
              break VERB;
            }
            throw new UnexpectedTokenException(tk, error);
          default:
            break VERB;
        }
        tk = tm.getToken();
      }

    // Literals after TO are stored in numList with the sources, while variables after TO go to
    // varToList as destinations.
    if (tk.getToknum()==Token.TO)
    {
      // seconda parte numeri da sommare
      while (true)
      {
        tk = tm.getToken();
        switch (tk.getToknum())
        {
          case Token.INTEGER:
          case Token.DECIMAL:
            // 10 o 10,3
            if (tokenTo!=null)
              throw new UnexpectedTokenException(tk, error);

            tokenTo = tk;
            numList.addItem(tk);
            vn = null;
            continue;
          case Token.VARIABLE:
            tm.ungetToken();
            vn = VariableName.get(tm, error, pc);
            if (vn==null || !vn.isNumeric() || vn.isEdited())
              throw new GeneralErrorException(E_NUM_VAR_REQUIRED, S_S_ERROR, tk, tk.getWord(), error);
            varToList.addItem(vn);
            continue;
          case 690:
            if (vn!=null)
            {
              vn.rounded=true;
              continue;
            }
            throw new UnexpectedTokenException(tk, error);
          default:
            break;
        }
        break;
      }
    }

    if (tk.getToknum()==498)
    {
      // giving
      tk = tm.getToken();
      if (tk.getToknum()!=Token.VARIABLE)
        throw new GeneralErrorException(E_IDENTIFIER_EXPECTED, S_S_ERROR, tk, tk.getWord(), error);

      VariableNameList vng = varGiving;

      while (tk.getToknum()==Token.VARIABLE)
      {
        tm.ungetToken();
        vn = VariableName.get(tm, error, pc);
        if (vn==null || !vn.isNumeric())
          throw new GeneralErrorException(E_NUM_VAR_REQUIRED, S_S_ERROR, tk, tk.getWord(), error);
        vng.addItem(vn);

        tk = tm.getToken();

        if (tk.getToknum()==690)
        {
          vn.rounded=true;
          tk = tm.getToken();
        }
      }

      // With GIVING, a single TO operand becomes one more addend, as in ADD a TO b GIVING c, which
      // computes c = a + b; two or more TO operands are rejected.
      if (varToList.getItemNum()==1)
      {
        varList.addItem(varToList.getFirst());
        varToList.deleteCurrent();
      }
      else
        if(varToList.getItemNum()!=0)
          throw new GeneralErrorException(E_SYNTAX_ERROR, S_S_ERROR, keyWord, keyWord.getWord(), error);
    }
    else
      if (tokenTo!=null)
        throw new GeneralErrorException(E_IDENTIFIER_EXPECTED, S_S_ERROR, tokenTo, tokenTo.getWord(), error);

    // Without TO or GIVING, the last operand becomes the destination, so ADD a b c is handled as
    // ADD a b TO c.
    if (varToList.getItemNum()==0 && varGiving.getItemNum()==0)
    {
      varToList.addItem(varList.getLast());
      varList.deleteCurrent();
    }

    // A destination is required, and there must be at least one operand to add.
    if ((varGiving.getItemNum()==0 && vn==null)||varList.getItemNum()+numList.getItemNum()<1)
      throw new GeneralErrorException(E_SYNTAX_ERROR, S_S_ERROR, keyWord, keyWord.getWord(), error);

    // The token that ended the operand list is pushed back so that OnSizeError can read it.
    tm.ungetToken();
    ose = new OnSizeError(keyWord, parent, pc, tm, error);

    tk = tm.getToken();
    // An optional END-ADD is consumed; any other token is left for the enclosing parser.
    if (tk.getToknum()!=420)
      tm.ungetToken();
  }

  /**
   * Parses ADD CORR a TO b [ROUNDED]; exactly one source and one destination group are allowed.
   */
  private void addCorr(Token tk, Token keyWord, Block parent, Pcc pc, TokenManager tm, Errors error)
    throws GeneralErrorException, EndOfProgramException
  {
    corresponding = true;
    tk = tm.getToken();
    VariableName var;

    switch(tk.getToknum())
    {
      case Token.VARIABLE:
        tm.ungetToken();
        var = VariableName.get(tm, error, pc);

        if(var != null)
        {
          varList.addItem(var);
          var.getVarDecl().setUsedAll();

          tk = tm.getToken();
          if(tk.getToknum() != Token.TO) // TO
            throw new GeneralErrorException(E_SYNTAX_ERROR, S_S_ERROR, tk, tk.getWord(), error);

          tk = tm.getToken();
          switch(tk.getToknum())
          {
            case Token.VARIABLE:
              tm.ungetToken();
              var = VariableName.get(tm, error, pc);
              if(var != null)
              {
                varToList.addItem(var);
                var.getVarDecl().setUsedAll();

                tk = tm.getToken();
                switch(tk.getToknum())
                {
                  case 690:
                    var.rounded = true;
                    // ROUNDED applies to every corresponding pair, so it is kept as one flag for
                    // the whole statement.
                    corrRounded = true;
                    break;

                  default:
                    tm.ungetToken();
                    break;
                }
              }
              else throw new GeneralErrorException(E_SYNTAX_ERROR, S_S_ERROR, tk, tk.getWord(), error);
              break;

            default:
              throw new GeneralErrorException(E_SYNTAX_ERROR, S_S_ERROR, tk, tk.getWord(), error);
          }
        }
        else throw new GeneralErrorException(E_SYNTAX_ERROR, S_S_ERROR, tk, tk.getWord(), error);

        ose = new OnSizeError(keyWord, parent, pc, tm, error);

        tk = tm.getToken();
        if(tk.getToknum() != 420)
          tm.ungetToken();
        break;

      default:
        throw new GeneralErrorException(E_SYNTAX_ERROR, S_S_ERROR, tk, tk.getWord(), error);
    }
  }

  public void check() throws GeneralErrorException
  {
  }

  /**
   * Builds an expression that sums all variable sources and then all literals; with no variable
   * source the first literal starts the chain, so ADD 1 2 TO x gives lit1.num().add(lit2.num()).
   * The noClone flag has no effect here.
   */
  private String getInitialEvaluation(boolean noClone)
  {
    StringBuffer Return = new StringBuffer();

    if (varList.getItemNum()>0)
    {
      Return.append(varList.getFirst().getCode());
      Return.append(".num()");
      for (VariableName vn=varList.getNext(); vn!=null; vn=varList.getNext())
      {
        Return.append(".add(");
        Return.append(vn.getCode());
        Return.append(".num())");
      }

      for (Token tk=numList.getFirst(); tk!=null; tk=numList.getNext())
      {
        Return.append(".add(");
        Return.append(getCodeLiteral(tk));
        Return.append(".num())");
      }
    }
    else
    {
      Return.append(getCodeLiteral(numList.getFirst()));
      Return.append(".num()");
      for (Token tk=numList.getNext(); tk!=null; tk=numList.getNext())
      {
        Return.append(".add(");
        Return.append(getCodeLiteral(tk));
        Return.append(".num())");
      }
    }

    return Return.toString();
  }

  /**
   * Find out if an Add can be optimized as follows :
   * - no ON SIZE ERROR nor GIVING
   * - one simple <u>integer/int64</u> operator at right side
   * - one or more simple integer/int64 at left side
   * @return true if is optimizable
   */
  boolean isOptimizable()
  {
    Token tk;
    /*
     * Require no blocks for ON SIZE error and no GIVING.
     */
    if (ose.hasBlocks()||varGiving.getItemNum()>0)
      return false;
    /*
     * Source operand can be either a single numeric literal
     * or a single integer item of not more than 18 digits.
     */
    if ((varList.getItemNum()==0&&numList.getItemNum()==1&&((tk=numList.getFirst()).getToknum() == Token.INTEGER))||
        (varList.getItemNum()==1&&numList.getItemNum()==0&&varList.getFirst().getVarDecl().isInteger()&&varList.getFirst().getVarDecl().getLogicLen()<=18))
    {
      /*
       * All dest operands must be integer items
       * <u>of not more than 18 digits</u>.
       */
      VariableName vn = varToList.getFirst();
      VariableDeclaration var;
      // A source item that is also one of several destinations is read once, before the stores,
      // on the general path.
      VariableDeclaration src = (varList.getItemNum()==1&&varToList.getItemNum()>1)?varList.getFirst().getVarDecl():null;

      while (vn!=null)
      {
        if ((var = vn.getVarDecl()).isInteger()&&var.getLogicLen()<=18&&var!=src)
        {
          //OK condition satisfied, go check the next one
          vn = varToList.getNext();
        }
        else
          /*
           * At least one doesn't satisfy the condition,
           * we can exit the loop and exit the function returning false.
           */
          return false;
      }
      //Reached at the end of the list, all dest items were optimizable.
      return true;
    }
    //The first condition on source items was not satisfied.
    return false;
  }

  /**
   * Appends one set() call for a corresponding pair; with ON SIZE ERROR the call ends in '|' so
   * that pairs can be joined, and getCode strips the final one.
   */
  void getCodeCorrEach(StringBuffer Return, String fromVar, String toVar)
  {
    Return.append(toVar);
    Return.append(".set(");
    Return.append(fromVar);
    Return.append(".num().add(");
    Return.append(toVar);
    Return.append(".num()),");
    Return.append(corrRounded);
    if (ose.hasBlocks())
    {
      Return.append(",true)|");
    } else
    {
      Return.append(",false);");
    }
  }

  /**
   * Returns false when a source item with a dimension appears twice in varList, so that its
   * references are cloned.
   */
  private boolean canUseNoClone()
  {
    // Check for duplicate references e.g.: ADD ITEM ITEM TO ITEM
    // Use no clone on reference if it is referenced only once.  
    final int n = varList.getItemNum();
    for (int i = 0; i < n; i++) 
    {
      VariableDeclaration declaration = varList.getAt(i).getVarDecl();
      // Only items with a dimension are checked for duplicates
      if (declaration.getDimension() != 0)
      {
        for (int j = i + 1; j < n; j++) 
        {
          VariableDeclaration otherDeclaration = varList.getAt(j).getVarDecl();
          if (declaration == otherDeclaration) 
          {
            return false;
          }
        }
      }
    }
    return true;
  }
  
  public String getCode()
  {
    // Is it a ADD CORRESPONDING?
    if (corresponding)
    {
      StringBuffer Return = new StringBuffer();
      getCodeDebug(Return);
      Return.append(ose.getCodeBefore());
      getCodeCorresponding(Return, varList.getFirst(), varToList.getFirst(), true);
      if (ose.hasBlocks())
      {
        //Eliminate the last '|'.
        Return.setLength(Return.length()-1);
      }
      else Return.append(eol);
      Return.append(ose.getCode());

      Return.append(eol);
      getCodeDebugEnd(Return);
      return Return.toString();
    }

    if (false == isOptimizable())
    {
      //Code like ADD a TO b c d ...
      StringBuffer Return = new StringBuffer();
      VariableNameList vlDest;
      
      boolean noClone = canUseNoClone(); 

      if (varGiving.getItemNum()>0)
        //there is a GIVING format a la "ADD x TO y GIVING z1 [z2 [z3 ...]]"
        vlDest = varGiving;
      else
      {
        //there is no GIVING format a la "ADD x TO y1 y2 y3"
        vlDest = varToList;
      }

      String initEval;
      if (vlDest.getItemNum()>1)
      {
        initEval = "add$" + getUniqueId();
        Return.append(parent.getIndent());
        Return.append("CobolNum ");
        Return.append(initEval);
        Return.append("=");
        // is list of x y z; a single item is copied, since num() returns the item's own value,
        // which the store into that item would change
        if (varList.getItemNum()==1&&numList.getItemNum()==0)
          Return.append("new CobolNum(" + getInitialEvaluation(noClone) + ")");
        else
          Return.append(getInitialEvaluation(noClone));
        Return.append(";");
        Return.append(eol);
      }
      else
        // is list of x y
        initEval = getInitialEvaluation(noClone);

      Return.append(parent.getIndent());
      getCodeDebug(Return);
      Return.append(ose.getCodeBefore());

      //Put the value of the first source (or the variable initEval, to result's varList/varGiving
      VariableName vn = vlDest.getFirst();
      // The destination list is never empty here, because the parser always leaves at least one TO
      // or GIVING item.
      do
      {
        Return.append(vn.getCode(noClone));
        Return.append(".set(");
        Return.append(initEval);
        // For TO, each destination adds its own current value; GIVING overwrites the destination
        // with the sum alone.
        if (varToList.getItemNum()>0)
        {
          Return.append(".add(");
          Return.append(vn.getCode(noClone));
          Return.append(".num())");
        }
        Return.append(",");
        Return.append(vn.rounded);
        Return.append(",");
        Return.append(ose.hasBlocks());
        Return.append(")");

        // With ON SIZE ERROR blocks the set calls are joined with a non-short-circuit OR, so every
        // destination is still assigned and any overflow is reported; otherwise they are separate
        // statements.
        if ((vn = vlDest.getNext())!=null)
          Return.append((ose.hasBlocks())?"|":";");
      } while (vn!=null);

      //get the final code of this ADD verb
      Return.append(ose.getCode());

      Return.append(eol);
      getCodeDebugEnd(Return);
      return Return.toString();
    }

    VariableName vf = varList.getFirst();
    Token tk = numList.getFirst();

    StringBuffer Return = new StringBuffer();
    getCodeDebug(Return);

    VariableName vn;
    vn = varToList.getFirst();
    while (vn!=null)
    {
      Return.append(parent.getIndent());
      Return.append(vn.getCode(true));
      Return.append(".addToMe(");
      if (tk!=null)
        Return.append(tk.getAsLong());
      else
      {
        // A clone is requested only when the source and the destination are different
        // declarations.
        Return.append(vf.getCode(vn.getVarDecl() != vf.getVarDecl()));
        Return.append(".tolong()");
      }
      Return.append(");");
      Return.append(eol);
      vn=varToList.getNext();
    }

    Return.append(eol);
    getCodeDebugEnd(Return);

    return Return.toString();
  }

  public TokenList getNumList()
  {
    return numList;
  }

  public VariableNameList getVarList()
  {
    return varList;
  }

  public VariableNameList getVarToList()
  {
    return varToList;
  }

  public VariableNameList getVarGiving()
  {
    return varGiving;
  }

  public boolean isCorresponding()
  {
    return corresponding;
  }

  public OnSizeError getOnSizeError()
  {
    return ose;
  }
}
