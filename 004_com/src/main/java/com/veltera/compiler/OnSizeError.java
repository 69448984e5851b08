/*
 * Parses an optional ON SIZE ERROR clause and an optional NOT clause after it, each into a Block
 * nested one level deeper than the parent. getCodeBefore opens an if condition and getCode closes
 * it and appends the blocks. Text emitted between the two calls therefore becomes the condition.
 */
package com.veltera.compiler;

public class OnSizeError extends Verb implements CobolToken, ErrorsNumbers {
    public final String rcsid = "$Id: OnSizeError.java,v 1.4 2007/04/24 09:44:53 marco Exp $";

    Block sizeErrorBlock;            //ON SIZE ERROR
    Block notSizeErrorBlock;     //NOT ON SIZE ERROR

    public OnSizeError(Token kw, Block par, Pcc p, TokenManager t, Errors err)
             throws GeneralErrorException, EndOfProgramException {

        super(kw,par,p,t,err);

        boolean not = false;
        // The marker lets the parser undo a partial match, leaving input that is not this phrase
        // for the next parsing step.
        TokenManager.Marker mk = tm.getMarker();
        tm.setMarker(mk);
        Token tk;
        tk = tm.getToken();
        if (tk.getToknum() == Token.NOT) { // NOT
            not = true;
            tk = tm.getToken();
            if(tk.getToknum()!=Token.ON && tk.getToknum() != 716) { // ON, SIZE
                tm.rewindToMarker(mk);
                return;
            }
        }
        if(tk.getToknum() == Token.ON) { // ON
            tk = tm.getToken();
            if(tk.getToknum()!=716) { // SIZE
                tm.rewindToMarker(mk);
                return;
            }
        }
        // ok here we have a ON SIZE !!!
        if(tk.getToknum() == 716) {
            tk = tm.getToken();
            if(tk.getToknum()!=459) // ERROR
                throw new ExpectedFoundException(tk,error,"'ERROR'");
            if(not) {
                notSizeErrorBlock = new Block(parent,parent.parent,
                                  this,pc,tm,error,parent.nesting+1);
            }
            else {
                sizeErrorBlock = new Block(parent,parent.parent,
                                  this,pc,tm,error,parent.nesting+1);
            }

            TokenManager.Marker mkNot = tm.getMarker();
            tm.setMarker(mkNot);
            tk = tm.getToken();
            // Only a positive clause followed by a NOT clause is handled. After a NOT clause, the
            // next token is simply put back.
            if ( !not && tk.getToknum() == Token.NOT) { // ON SIZE ERROR followed by NOT ON SIZE ERROR
                tk = tm.getToken();
                if(tk.getToknum()==Token.ON) {
                    tk = tm.getToken();
                }
                if(tk.getToknum()==716) {
                    tk = tm.getToken();
                    if(tk.getToknum()!=459)
                        throw new ExpectedFoundException(tk,error,"'ERROR'");
                    notSizeErrorBlock = new Block(parent,parent.parent,
                                      this,pc,tm,error,parent.nesting+1);
                }
                else {
                    // A lone NOT not followed by SIZE is given back with every token read after it.
                    tm.rewindToMarker(mkNot);
                }
            }
            else {
                tm.ungetToken();
            }

        } else {
            // This is reached only when the first token was none of NOT, ON or 716, so one unget
            // restores the input.
            tm.ungetToken();
        }
    }


   public void check() throws GeneralErrorException {

   }

    public boolean hasBlocks() {
        return sizeErrorBlock != null || notSizeErrorBlock != null;
    }


    /**
     * Index 0 holds the size-error block and index 1 the NOT block, and either may be null.
     */
    public Block[] getBlocks() {

        Block[] ret;

        if(hasBlocks()) {
            ret = new Block[2];
            ret[0]=sizeErrorBlock;
            ret[1]=notSizeErrorBlock;
        } else {
            ret = null;
        }

        return ret;
    }

    public String getCodeBefore() {
        StringBuffer Return = new StringBuffer();

        if(sizeErrorBlock != null) {
            Return.append("if (");
        } else if(notSizeErrorBlock != null) {
            Return.append("if (!(");
        }
        return Return.toString();
    }

    public String getCode() {
        StringBuffer Return = new StringBuffer();
        if(sizeErrorBlock==null && notSizeErrorBlock==null) {
            Return.append(";");
        } else {
            Return.append(")");
            if(sizeErrorBlock != null) {
                Return.append(sizeErrorBlock.getCode());
                if(notSizeErrorBlock != null) {
                    Return.append(" else ");
                    Return.append(notSizeErrorBlock.getCode());
                }
            } else if (notSizeErrorBlock != null) {
                // With only a NOT clause, this closes the negation opened as if (!(.
                Return.append(")");
                Return.append(notSizeErrorBlock.getCode());
            }
        }
        return Return.toString();
    }

}
