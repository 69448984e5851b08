/*
 * Evaluates a preprocessor condition read from a token list and stores whether it holds. Each
 * CondItem built by the no-argument constructor takes either one connective token or a whole
 * comparison. A comparison is reduced on the spot by the item's own parse to a TRUE or FALSE item,
 * using literals or constants found through the PreProcessor. The outer parse collects these items
 * up to the end of input and reorders them into postfix form with an operator stack and the decTab
 * priority table. It then folds the postfix list on a Boolean stack, and evaluate reports the
 * value stored by a successful parse.
 */
package com.veltera.compiler;

import java.util.EmptyStackException;
import java.util.Iterator;
import java.util.Stack;

public class PreCondition
implements CobolToken , ErrorsNumbers {

public final String rcsid = "$Id: PreCondition.java,v 1.4 2009/03/09 14:07:27 jdoe Exp $";
                            
        // The instruction evaluates True when the test succeed
private static final Boolean TRUE = new Boolean(true);
private static final Boolean FALSE = new Boolean(false);
        // Operators for parsed items
private static final int OP_EQ    	 	     =  1;
private static final int OP_NE   	 	     =  2;
private static final int OP_GE   	 	     =  3;
private static final int OP_LE   	 	     =  4;
private static final int OP_GT   	 	     =  5;
private static final int OP_LT   	 	     =  6;

/**
 * Codes 7 to 14 name one-operand tests; parse records them in op but settles them at once, so only
 * codes 1 to 6 reach the comparison switch.
 */
private static final int OP_C_POSITIVE       =  7;
private static final int OP_C_NEGATIVE       =  8;
private static final int OP_C_ZERO           =  9;
private static final int OP_C_NUMERIC        = 10;
private static final int OP_C_ALPHABETIC     = 11;
private static final int OP_C_ALPHABETIC_UPPER = 12;
private static final int OP_C_ALPHABETIC_LOWER = 13;
private static final int OP_C_DEFINED        = 14;

/**
 * Item types double as row and column indexes into decTab and as indexes into djdescr; 6 and 7 are
 * also what CondItem.parse returns for a decided condition, and a negative type carries an error
 * code.
 */
private static final byte DJ_END  = 0;
private static final byte DJ_OR   = 1;
private static final byte DJ_AND  = 2;
private static final byte DJ_NOT  = 3;
private static final byte DJ_OPEN_PAR = 4;
private static final byte DJ_CLOSE_PAR = 5;
private static final byte DJ_TRUE = 6;
private static final byte DJ_FALSE = 7;
private static final char[] djdescr =
{ '!', '|', '&', '~', '(', ')', 'T', 'F' };
   
/**
 * One element of the condition: a connective, a parenthesis, the end marker, or a comparison
 * already reduced to DJ_TRUE or DJ_FALSE.
 */
class CondItem {
   final int type;
   /**
    * Two-slot arrays indexed by LEFT and RIGHT and created on first use; a null array means no
    * operand of that kind was read, which the one-operand tests rely on.
    */
   Long[]  lngOperand;
   String[]  strOperand;
   private CondItem(int type) {
     this.type = type;
   }
   /**
    * Reads the next token; tokens 40, 41, 274, 606 and NOT become structural items, and any other
    * token starts a comparison.
    */
   private CondItem() {
        Token tk = getNext();
        if (tk == null) {
          // Running out of tokens yields type 0, DJ_END, which stops the reading loop in the outer
          // parse.
          type = 0;
          return;
        }
        switch (tk.getToknum()) {
          case 40:
            type = DJ_OPEN_PAR;
            break;
           case 41:
             type = DJ_CLOSE_PAR;
             break;
           case 274:
             type = DJ_AND;
             break;
           case 606:
             type = DJ_OR;
             break;
           case Token.NOT:
             type = DJ_NOT;
             break;
           default:
             // not a connective: parse a single condition and turn it into TRUE/FALSE
             getPrevious();
             type = parse();
             break;
        }
   }  
    /**
     * Reads the left operand, an optional negation, the operator and, for binary operators, the
     * right operand; returns 6 (DJ_TRUE), 7 (DJ_FALSE) or -43 on a syntax or operand error.
     */
    private int parse() {
        boolean not = false;
        int op;
        int ret;
        if ( (ret = findValue(LEFT)) == 0 ) {
          Token tk = getNext();
          if (tk == null )
            return -43;
          // An optional token 537 between the operand and the operator is skipped.
          if (tk.getToknum() == 537) {
            tk = getNext();
            if (tk == null )
              return -43;
          }
          // A NOT here is remembered and inverts the final result instead of becoming a separate
          // item.
          if (tk.getToknum() == Token.NOT) {
            not = true;
            tk = getNext();
            if (tk == null )
              return -43;
          }
          // The operator branches call getNext without null checks; a missing token surfaces as a
          // NullPointerException and becomes -43 below.
          try {
          switch(tk.getToknum()) {
            case 61:
            case 456:
                op = OP_EQ;
                tk = getNext();
                // A following TO is consumed; any other token is pushed back.
                if (tk.getToknum() != Token.TO) 
                  getPrevious();
                break;
            case 60:
            case 62:
            case 500:
            case 551:
                // Token 60 directly followed by token 62 means not-equal; otherwise the lookahead
                // is pushed back and token 60 falls through as less-than.
                if (tk.getToknum() == 60) {
                  Token tk1 = getNext();
                  if (tk1.getToknum() == 62) {
                    op = OP_NE;
                     break;
                  }
                  else
                    getPrevious();
                }
                if (tk.getToknum() == 500 ||
                    tk.getToknum() == 62)
                  op = OP_GT;
                else
                  op = OP_LT;
                tk = getNext();
                // An optional token 776 after the operator is skipped.
                if (tk.getToknum() == 776)
                    tk = getNext();
                // The inclusive form is recognised from token 606 followed by token 456 or 61, or
                // from token 61 alone, and may be followed by TO.
                if (tk.getToknum() == 606 
                    || tk.getToknum() == 61) {
                  if (tk.getToknum() == 606)
                      tk = getNext();
                  if (tk.getToknum() == 456 
                      || tk.getToknum() == 61) {
                    // "... OR EQUAL": turn strict comparison into the inclusive one
                    switch(op) {
                      case OP_GE:
                        op = OP_GT;
                        break;
                      case OP_LE:
                         op = OP_LT;
                        break;
                      case OP_GT:
                        op = OP_GE;
                        break;
                      case OP_LT:
                        op = OP_LE;
                        break;
                    }
                    tk = getNext();
                    if (tk.getToknum() != Token.TO)
                      getPrevious();
                  }
                }
                else
                  getPrevious();
                break;
            case 592:
                op = OP_C_NUMERIC;
                // True when the left operand was an integer literal or a constant that parsed as a
                // long; otherwise false.
                if (lngOperand == null)
                  ret = TRUE.booleanValue() ? 7 : 6;
                else
                  ret = TRUE.booleanValue() ? 6 : 7;
               break;
            case Token.VARIABLE:
               if ("DEFINED".equals(tk.getWord())) {
                  op = OP_C_DEFINED;
                  // True only when a string form of the left operand exists, that is, a nonnumeric
                  // literal or a known constant; an unknown name leaves it null.
                  if (strOperand == null || strOperand[LEFT] == null)
                    ret = TRUE.booleanValue() ? 7 : 6;
                  else
                    ret = TRUE.booleanValue() ? 6 : 7;
                  break;
               }
               else
                  return -43;
            case 268:
                op = OP_C_ALPHABETIC_UPPER;
                if (strOperand == null)
                  return -43;
                // Starts true, and any character that is not uppercase turns it false, so ABc
                // gives 7 and an empty string gives 6.
                ret = TRUE.booleanValue() ? 6 : 7;
                String tmp = strOperand[LEFT];
                char[] a = tmp.toCharArray();
                for (int i = a.length - 1; i >= 0; i--) {
                  if (!Character.isUpperCase(a[i]))
                    ret = TRUE.booleanValue() ? 7 : 6;
                }
                 break;
             case 267:
                  op = OP_C_ALPHABETIC_LOWER;
                  if (strOperand == null)
                    return -43;
                  ret = TRUE.booleanValue() ? 6 : 7;
                  String tmp1 = strOperand[LEFT];
                  char[] a1 = tmp1.toCharArray();
                  for (int i = a1.length - 1; i >= 0; i--) {
                     if (!Character.isLowerCase(a1[i]))
                       ret = TRUE.booleanValue() ? 7 : 6;
                  }
                  break;
            case 266:
                op = OP_C_ALPHABETIC;
                // The alphabetic test only checks that a string form exists; the characters are
                // not examined.
                if (strOperand == null)
                  ret = TRUE.booleanValue() ? 7 : 6;
                else
                  ret = TRUE.booleanValue() ? 6 : 7;
                break;
            case 583:
                op = OP_C_NEGATIVE;
                if (lngOperand == null)
                  return -43;
                // The sign tests need a numeric left operand; without one they return -43.
                ret = (lngOperand[LEFT].longValue() < 0 ? 
                      TRUE.booleanValue() : FALSE.booleanValue() ) ? 6 : 7;
                break;
            case 631:
                op = OP_C_POSITIVE;
                if (lngOperand == null)
                  return -43;
                ret = (lngOperand[LEFT].longValue() > 0 ? 
                    TRUE.booleanValue() : FALSE.booleanValue() ) ? 6 : 7;
                break;
            case Token.INTEGER:
               // Only the literal 0 is accepted as the zero test; any other integer here is an
               // error.
               if ("0".equals(tk.getWord())) {
                 op = OP_C_ZERO;
                 if (lngOperand == null)
                   return -43;
                 ret = (lngOperand[LEFT].longValue() == 0 ? 
                     TRUE.booleanValue() : FALSE.booleanValue() ) ? 6 : 7;
                 break;
               }
               else
                 return -43;
           case 835:
               op = OP_C_ZERO;
               if (lngOperand == null)
                 return -43;
               ret = (lngOperand[LEFT].longValue() == 0 ? 
                   TRUE.booleanValue() : FALSE.booleanValue() ) ? 6 : 7;
               break;
            default:
                return -43;
          }
          } catch (NullPointerException en) {
            return -43;
          }
          // A value of 6 or 7 means a one-operand test is already decided; only binary operators
          // read a right operand.
          if (ret == 6 || ret == 7 ) 
            ;
          else if ( (ret = findValue(RIGHT)) == 0 ) {
              try {
                // Example: 5 >= 3 gives cmp 2, so OP_GE yields 6; strings use String.compareTo, so
                // A against B gives a negative cmp and OP_LT yields 6.
                long cmp = compare();
                 switch(op) {
                    case OP_EQ:
                        ret = cmp == 0 ? 6 : 7;
                        break;
                   case OP_NE:
                       ret = cmp != 0 ? 6 : 7;
                       break;
                   case OP_GE:
                       ret = cmp >= 0 ? 6 : 7;
                      break;
                   case OP_LE:
                       ret = cmp <= 0 ? 6 : 7;
                       break;
                   case OP_GT:
                       ret = cmp > 0 ? 6 : 7;
                       break;
                   case OP_LT:
                       ret = cmp < 0 ? 6 : 7;
                       break;
                   default:
                       throw new InternalErrorException("op=" + op);
                 }
              } catch (Exception en) {
                return -43;
              }
          }
        }
        // Example: A NOT = 1, with constant A equal to 1, computes 6 for OP_EQ and returns 7.
        if (not)
          ret = ret == 6 ? 7 : 6;
        return ret;
    }
    /**
     * Reads one operand into slot lor; returns 0 on success and -43 when tokens run out or the
     * token is neither a literal nor a name.
     */
    private int findValue(int lor) {
      int ret = 0;
      Token tk = getNext();
      if (tk == null )
        return -43;
    
      switch(tk.getToknum()) {
          case Token.NONNUMERIC:
              if (strOperand == null)
                strOperand = new String[2];
              strOperand[lor] = tk.getWord();
              // Drops the first and last characters, the delimiters, so only the text between them
              // is kept.
              strOperand[lor] = strOperand[lor].substring(1, strOperand[lor].length() - 1 );
              break;
          case Token.INTEGER:
              if (lngOperand == null)
                lngOperand = new Long[2];
              lngOperand[lor] = new Long(tk.getWord());
              break;
          case Token.VARIABLE:
            Token constant;
            // A name resolves only through pp.getConstant; an unknown name stores nothing, yet
            // still returns 0.
            if ( (constant = pp.getConstant(tk.getWord())) != null) {
              String val = constant.getWord();
              if (constant.getToknum() == Token.NONNUMERIC) 
                val = val.substring(1, val.length() - 1 );
              // A constant also gets a numeric slot when its text parses as a long;
              // NumberFormatException is an IllegalArgumentException, so non-numeric text just
              // skips this slot.
              try {
                Long c = new Long(val);
                if (lngOperand == null)
                  lngOperand = new Long[2];
                lngOperand[lor] = c; 
              }
              catch (IllegalArgumentException ie) {}
              if (strOperand == null)
                strOperand = new String[2];
              strOperand[lor] = val;
            }
            break;
          default:
              return -43;
      }
      return ret;
   }
   /**
    * Uses the long pair when both sides have one, and otherwise the string pair; parse tests only
    * the sign of the result. Any other mix throws, which parse turns into -43, for example a
    * nonnumeric literal against an integer.
    */
   private long compare() throws Exception {
     long ret ;
     if (lngOperand != null && lngOperand[LEFT] != null 
         && lngOperand[RIGHT] != null)
       ret = lngOperand[LEFT] - lngOperand[RIGHT];
     else if (strOperand != null && strOperand[LEFT] != null 
             && strOperand[RIGHT] != null)
       ret = strOperand[LEFT].compareTo(strOperand[RIGHT]);
     else
       throw new Exception();
    return ret;
   }
   /**
    * Shows both operands when a full pair of either kind exists, followed by the item's symbol
    * from djdescr.
    */
   public String toString() {
      StringBuffer sb = new StringBuffer();
      sb.append('[');
      if (lngOperand != null && lngOperand[LEFT] != null 
          && lngOperand[RIGHT] != null) {
        sb.append(lngOperand[LEFT]);
        sb.append(',');
        sb.append(lngOperand[RIGHT]);
        sb.append(',');
        sb.append(djdescr[type]);
      }
      else if (strOperand != null && strOperand[LEFT] != null 
          && strOperand[RIGHT] != null) {
        sb.append(strOperand[LEFT]);
        sb.append(',');
        sb.append(strOperand[RIGHT]);
        sb.append(',');
        sb.append(djdescr[type]);
      }
      else
        sb.append(djdescr[type]);
      sb.append(']');
      return sb.toString();
   } 
}
/**
 * These are the actions of decTab, indexed by the type of the stack top (END, OR, AND, NOT, open
 * paren) and by the incoming item (those five plus close paren): push the item, move the top to
 * the postfix list and retry, drop a matching open paren, finish, or fail.
 */
private final int D_2STK = 1;
private final int D_2PFX = 2;
private final int D_POP   = 3;
private final int D_STOP  = 4;
private final int D_ERR  = 5;
// decTab[top][item] = operation
final int[][] decTab =  {     // items    : END | & ! ( )
                           /* top:  \  :           */
                           /* END */ { D_STOP , D_2STK, D_2STK, D_2STK, D_2STK, D_ERR  },
                           /*  |  */ { D_2PFX , D_2PFX, D_2STK, D_2STK, D_2STK, D_2PFX },
                           /*  &  */ { D_2PFX , D_2PFX, D_2PFX, D_2STK, D_2STK, D_2PFX },
                           /*  !  */ { D_2PFX , D_2PFX, D_2PFX, D_2STK, D_2STK, D_2PFX },
                           /*  (  */ { D_ERR  , D_2STK, D_2STK, D_2STK, D_2STK, D_POP  }
} ;

/**
 * Cursor over the tokens; every CondItem reads through getNext and getPrevious, so items must be
 * built in reading order.
 */
private TokenList _tl;
private PreProcessor pp;
/**
 * Value of the condition, meaningful only after parse has returned 0.
 */
private boolean result;
private static final int LEFT = 0;
private static final int RIGHT = 1;

public PreCondition(PreProcessor pp, TokenList tl) {
  this.pp = pp;
  this._tl = tl;
}

/**
 * Returns 0 on success, 43 for an operand or evaluation error, and 44 for a parenthesis that
 * decTab rejects.
 */
public int  parse() {
 Stack conds = new Stack();
 Stack stk = new Stack();
  // the phantom start stack item ( anything really ; this one has min priority)  
  stk.add(new CondItem(DJ_END));
  Stack rpn = new Stack();
  CondItem itm;
  // Reads items until one has type 0 (end) or a negative error type; the end item is kept so that
  // it flushes the operator stack.
  do {
      conds.add(itm = new CondItem());
  } while (itm.type > 0 && itm.type != DJ_END);
  if (itm.type < 0)
    return -itm.type;
   Iterator i = conds.iterator();
   // Example: A = 1 AND B = 2, with A equal to 1 and B equal to 3, reads T, AND, F, END. AND is
   // pushed over the phantom END; the END item then moves AND to the postfix list, and the phantom
   // top gives D_STOP, leaving T F AND.
   while (i.hasNext()) {
      itm = (CondItem)i.next();
      if (itm.type == DJ_TRUE || itm.type == DJ_FALSE)
        rpn.add(itm);
      else {
         boolean goOn = true;
         while (goOn) {
          CondItem wki = (CondItem)stk.peek();
            switch (decTab[wki.type][itm.type]) {
              case D_2STK:
                stk.add(itm);
                goOn = false;
                break;
              case D_2PFX:
                rpn.add(stk.pop());
                break;
             case D_POP:
                stk.pop();
                goOn = false;
                break;
             case D_STOP:
               // D_STOP is reached only for the end item, which is always the last one read.
               if (i.hasNext())
                 throw new InternalErrorException("parse I");
               goOn = false;
               break;
             case D_ERR:
               return 44;
             default:
               throw new InternalErrorException("parse II");
            }
          }
        }
   }
  // Drops the phantom END so that the same stack can hold Boolean values for the postfix
  // evaluation.
  stk.clear();  
 try {
   for(Iterator p = rpn.iterator(); p.hasNext(); ) {
     itm = (CondItem)p.next();
     switch (itm.type) {
       case DJ_OR:
         // OR and AND pop two values and push one; both operations are symmetric, so pop order
         // does not matter. Too few operands raise EmptyStackException, which is returned as 43.
         stk.push(((Boolean)stk.pop()).booleanValue() | ((Boolean)stk.pop()).booleanValue() ? 
             TRUE : FALSE);
         break;
       case DJ_AND:
         stk.push(((Boolean)stk.pop()).booleanValue() & ((Boolean)stk.pop()).booleanValue() ?
             TRUE : FALSE);
         break;
       case DJ_NOT:
         stk.push(((Boolean)stk.pop()).booleanValue() ? FALSE : TRUE);
         break;
       case DJ_TRUE:
          stk.push(TRUE);
         break;
       case DJ_FALSE:
          stk.push(FALSE);
          break;
       default:
          return 43;
     }
   }
  // Exactly one value must remain; for example, T F with no connective leaves two values and
  // returns 43.
  if (stk.size() != 1)
     return 43;
  result = ((Boolean)stk.pop()).booleanValue();
 } catch (EmptyStackException en) {
   return 43;
 }
 return 0;
}

/**
 * Returns the value stored by the last successful parse, or false if there was none.
 */
public boolean evaluate() {
    return result;
}

private Token getPrevious() {
  return _tl.getPrevious();
}
/**
 * Tokens 10005 and 10020 are reported as null, so they end the condition just as the end of the
 * list does.
 */
private Token getNext() {
  Token ret = _tl.getNext();
  if (ret != null && 
      (ret.getToknum() == 10005 || ret.getToknum() == 10020) ) 
    ret = null;
  return ret;
}

}
