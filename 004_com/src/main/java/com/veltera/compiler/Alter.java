/*
 * Parses an ALTER statement into pairs, each of a paragraph to alter and its new target, then in
 * check() validates each pair and turns the altered paragraph's Goto into one with a variable
 * target. The constructor rejects the statement unless the -aa option is set, and otherwise emits
 * a warning every time. check() calls check on both labels before it reads their paragraphs, so it
 * can only run once labels can be resolved.
 */
package com.veltera.compiler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Alter extends Verb implements CobolToken, ErrorsNumbers
{
  public static final String rcsid = "$Id: Alter.java,v 1.0 2007/08/08 15:18:53 steve Exp $";

  /**
   * Holds AlterElement pairs in source order and is filled only by the constructor.
   */
  private final List alterElements;

  public Alter(Token keyWord, Block parent, Pcc pc, TokenManager tm, Errors error)
    throws GeneralErrorException, EndOfProgramException
  {
    super(keyWord, parent, pc, tm, error);
    pc.notSupportedInVelteRa();
    if(pc.getOptions().getOption("-aa") == null)throw new GeneralErrorException(E_ALTER_DISALLOWED, S_S_ERROR, keyWord, null, error);
    error.print(W_ALTER_BAD_PRACTICE,S_WARNING,keyWord,null);
    
    LabelName thingToAlter;
    
    alterElements = new ArrayList();
    
    // Each pass reads one pair; the loop ends when no further label can be read.
    while((thingToAlter = LabelName.get(parent, tm, error,pc))!=null){

      //skip an optional TO (786); otherwise, unget.
      if (tm.getToken().getToknum()!=Token.TO) tm.ungetToken();

      //check for the (ignored) word PROCEED. If PROCEED then tm gets PROCEED.
      //otherwise, ungets.
      if (tm.getToken().getToknum()==639)
      {
        // After PROCEED, absorb an optional TO.
        if (tm.getToken().getToknum()!=Token.TO)
          tm.ungetToken();
      }
      else
      {
        tm.ungetToken();
      }

      // Unlike the first label, a missing target is an error, reported at the statement keyword
      // with the altered label's text.
      LabelName newTarget = LabelName.get(parent, tm, error, pc);
      if(newTarget == null)
        throw new GeneralErrorException(E_INVALID_NAME, S_S_ERROR, keyWord, thingToAlter.toString(), error);

      alterElements.add(new AlterElement(thingToAlter,newTarget));
    }
  }

  public void check() throws GeneralErrorException
  {
    Iterator it = alterElements.iterator();
    while(it.hasNext()){
      AlterElement ae = (AlterElement)it.next();
      LabelName thingToAlter = ae.getThingToAlter();
      LabelName newTarget = ae.getNewTarget();
      thingToAlter.check();
      newTarget.check();

      thingToAlter.getParagraph().setMergeableWithPreviousParagraph(false);
      newTarget.getParagraph().setMergeableWithPreviousParagraph(false);

      // The thingToAlter must only have a single GO TO statement in it.
      VerbList verbs = (thingToAlter.getParagraph().getBlock()).getVerbs();
      // The altered paragraph is validated only after both of its paragraphs were marked, so the
      // marking stays in place even when one of these checks throws.
      if(verbs.getItemNum()!=1)
        throw new GeneralErrorException(E_INVALID_NAME, S_S_ERROR, keyWord, thingToAlter.getParagraph().getName(), error);
      
      Verb v = verbs.getFirst();
      
      if(!(v instanceof Goto))
        throw new GeneralErrorException(E_INVALID_NAME, S_S_ERROR, keyWord, thingToAlter.getParagraph().getName(), error);
      
      // should not have a depending clause
      Goto theGoto = (Goto)v;
      if(theGoto.getDepending()!=null)
        throw new GeneralErrorException(E_INVALID_NAME, S_S_ERROR, keyWord, thingToAlter.getParagraph().getName(), error);

      // change the goto to a variable one.
      theGoto.setVariableTarget();
    }
  }

  public String getCode()
  {
    throw new Error("Not Implemented");
  }

  public List getAlterElements()
  {
    return alterElements;
  }

  /**
   *  Just a little helper class
   */
  public static class AlterElement
  {
    private final LabelName thingToAlter;
    private final LabelName newTarget;

    public AlterElement (LabelName thingToAlter, LabelName newTarget)
    {
      this.thingToAlter = thingToAlter;
      this.newTarget = newTarget;
    }

    public LabelName getThingToAlter()
    {
      return thingToAlter;
    }

    public LabelName getNewTarget()
    {
      return newTarget;
    }

  }
}
