/*
 * Parses one statement from the token stream into groups of source items, each paired with a
 * Delim, then a destination variable, an optional integer pointer and optional blocks for a
 * condition and its negation, and emits one Java call on the destination. The constructor fills
 * itemList, src, delimiters, destination, pointer and the two blocks. getCode reads them through
 * getSourceCode, which walks src and delimiters in step, so both vectors must keep the same length
 * and order. Literal tokens stored here may be changed in place during code generation when the
 * destination is national.
 */
package com.veltera.compiler;

import java.util.Enumeration;
import java.util.Vector;

/** 
 * This class implements the STRING statement.
 */

public class Strings 
	extends Verb 
	implements CobolToken,ErrorsNumbers
{
	public final String rcsid = "$Id: Strings.java,v 1.10 2007/11/13 16:49:19 gianni Exp $";
	
	/**
	 * Describes how one source group ends: delimSize means no delimiter value and is emitted as
	 * null; otherwise the constructor sets exactly one of delimTk or delimVn, and isTrailing
	 * limits that delimiter to size 1.
	 */
	public static class Delim 
	{
		public Token		delimTk;
		public VariableName	delimVn;
		public boolean		isTrailing;
		public boolean		delimSize;
	}
	
	/**
	 * Replaced by a fresh vector after each group is added to src, so every src element is its own
	 * vector.
	 */
	Vector itemList = new Vector(); // it can hold tokens (literals) and
									// variable names
	VariableName destination = null;
	VariableName pointer = null;
	Vector src = new Vector();
	Vector delimiters = new Vector();
	Block overflowBlock;
	Block notOverflowBlock;
	/**
	 * When set, getSourceCode turns figurative high-value literals into national tokens without
	 * ALL.
	 */
	boolean destNational;
	
	/**
	 * Parses the statement; every group of sources is followed by its
	 * delimiter, the destination and the optional clauses end the parsing.
	 */

	public Strings(
		Token kw,
		Block par,
		Pcc p,
		TokenManager t,
		Errors err)
		throws GeneralErrorException, EndOfProgramException
	{
		super(kw, par, p, t, err);
		Token tk = tm.getToken();
		int i, j;
// Each pass reads one source group and its delimiter; the pass that meets token number 534 parses
// the rest of the statement and returns, so the loop ends only by return or exception.
loop:
		for (i = 0;; i++) {
inner:
			for (j = 0;; j++) {
				// Items are read until a token that is not a literal, variable or figurative zero;
				// such a token is an error only as the first item, so every group holds at least
				// one item.
				if(tk.getToknum() == Token.NONNUMERIC) {
					itemList.addElement(tk);
				} else
				if(tk.getToknum() == Token.VARIABLE) {
					// The variable token is pushed back so VariableName.get can parse the
					// reference starting from it.
					tm.ungetToken();
					VariableName vn = VariableName.get(tm,error,pc);
					if(vn.getVarDecl().isUsageDisplay() == false) {
						throw new GeneralErrorException(
							E_USAGE_DISPLAY_EXPECTED,S_S_ERROR,tk,tk.getWord(),error);
					}
					itemList.addElement(vn);
				} else 
				if(tk.isFigurativeZero()) {
					// A figurative zero becomes the nonnumeric literal '0' and keeps its ALL flag
					// through cloneToken.
					tk = cloneToken(tk,Token.NONNUMERIC,"'0'");
					itemList.addElement(tk);
				} else
				if(j == 0) {
					throw new UnexpectedTokenException(tk,error);
				} else
					break inner;
				tk = tm.getToken();
			}	
			Delim dl = new Delim();
			// Without token number 394 the group gets a size delimiter and tk is left unread for
			// the test below; with it, the delimiter clause is parsed and tk moves past it.
			if(tk.getToknum() != 394) {
				src.addElement(itemList);
				dl.delimSize = true;
				delimiters.addElement(dl);
			} else {
				tk = tm.getToken();
				// Token number 310 is optional and skipped; token number 789 then sets isTrailing.
				if(tk.getToknum() == 310) {
					tk = tm.getToken();
				}
				if(tk.getToknum()==789) {
					dl.isTrailing = true;
					tk = tm.getToken();
				}
				switch(tk.getToknum()) {
				case 716 :
					if(dl.isTrailing)
						throw new UnexpectedTokenException(tk,error);
					src.addElement(itemList);
					dl.delimSize = true;
					delimiters.addElement(dl);
					break;
				// A figurative zero integer becomes '0'; every integer then falls through to the
				// NONNUMERIC case.
				case Token.INTEGER :
					if(tk.isFigurativeZero()) {
						tk = cloneToken(tk,Token.NONNUMERIC,"'0'");
					}
				case Token.NONNUMERIC :
					src.addElement(itemList);
					if(dl.isTrailing) {
						// The word includes its quotes, so a one-character literal such as 'x' has
						// length 3 and is the longest allowed.
						if(tk.getWord().length()>3)
							throw new GeneralErrorException(
							E_MUST_BE_SIZE_1,S_S_ERROR,tk,tk.getWord(),error);
					}
					dl.delimTk = tk;
					delimiters.addElement(dl);
					break;
				case Token.VARIABLE :
					tm.ungetToken();
					VariableName vn = VariableName.get(tm,error,pc);
					if(vn.getVarDecl().isUsageDisplay() == false) {
						throw new GeneralErrorException(
							E_USAGE_DISPLAY_EXPECTED,S_S_ERROR,tk,tk.getWord(),error);
					}
					if(dl.isTrailing && vn.getVariableLength() > 1)
						throw new GeneralErrorException(
							E_MUST_BE_SIZE_1,S_S_ERROR,vn.getNameToken(),vn.getName(),error);
					src.addElement(itemList);
					dl.delimVn = vn;
					delimiters.addElement(dl);
					break;
				default:
					throw new UnexpectedTokenException(tk,error);
				}
				tk = tm.getToken();
			}	
			// A new vector is needed because the previous one is now held by src.
			itemList = new Vector();
			// Any token other than 534 starts another group, with tk already read as its first
			// item.
			if(tk.getToknum() != 534) {
				// another group of sources follows
				continue loop;
			}
			tk = tm.getToken();
			if(tk.getToknum() != Token.VARIABLE)
				throw new GeneralErrorException(E_IDENTIFIER_EXPECTED,S_S_ERROR,tk,tk.getWord(),error);
			tm.ungetToken();
			destination = VariableName.get(tm,error,pc);
			// The destination must be display usage, not edited and not justified; all three
			// failures report the usage-display error.
			if(destination.getVarDecl().isUsageDisplay() == false ||
				destination.getVarDecl().isEdited() == true ||
				destination.getVarDecl().isJustified() == true) {
				throw new GeneralErrorException(
					E_USAGE_DISPLAY_EXPECTED,S_S_ERROR,tk,tk.getWord(),error);
			}
			destNational = destination.getVarDecl().isNational;
			tk = tm.getToken();
			// WITH must be followed by token number 627, which may also appear without WITH.
			if(tk.getToknum() == Token.WITH) {
				tk = tm.getToken();
				if(tk.getToknum() != 627) {
					throw new ExpectedFoundException(
							tk,error,"'POINTER'");
				} 
			}
			if(tk.getToknum() == 627) {
				tk = tm.getToken();
				if(tk.getToknum() != Token.VARIABLE) {
					throw new GeneralErrorException(
						E_IDENTIFIER_EXPECTED,S_S_ERROR,tk,tk.getWord(),error);
				}
				tm.ungetToken();
				pointer = VariableName.get(tm,error,pc);
				if(pointer.getVarDecl().isInteger() == false) {
					throw new GeneralErrorException(
						E_INTEGER_VAR_EXPECTED,S_S_ERROR,tk,tk.getWord(),error);
				}
				tk = tm.getToken();
			}
			// If none of NOT, ON or token number 613 follows, the token is pushed back and no
			// blocks are built.
			if(tk.getToknum() != Token.ON && tk.getToknum() != Token.NOT &&
				tk.getToknum() != 613)
			{
				tm.ungetToken();	
			} else {
				boolean not = false,on = false;
				if(tk.getToknum() == Token.NOT) {
					not = true;
					tk = tm.getToken();
				}
				if(tk.getToknum() == Token.ON) {
					on = true;
					tk = tm.getToken();
				}
				// A block is built for the negated or plain condition; after a plain one, a
				// following NOT, optional ON and 613 builds the negated block too.
				if(tk.getToknum() == 613) {
					if(not) {
						notOverflowBlock = new Block(parent,parent.parent,this,pc,tm,error,parent.nesting+1);
					} else {
						overflowBlock = new Block(parent,parent.parent,this,pc,tm,error,parent.nesting+1);
					}
 					tk = tm.getToken();
					if(!not && tk.getToknum() == Token.NOT) {
						tk = tm.getToken();
						if(tk.getToknum() == Token.ON) {
							tk = tm.getToken();
						}
						if(tk.getToknum() == 613) {
							notOverflowBlock = new Block(parent,parent.parent,this,pc,tm,error,parent.nesting+1);
						}
					} else {
						tm.ungetToken();
					}
				} else {
					// Without 613, tk and any NOT and ON read before it are pushed back, so
					// following code reads them again.
					tm.ungetToken();	
					if(not)
						tm.ungetToken();	
					if(on)
						tm.ungetToken();	
				}
			}
			// An optional closing token number 442 is consumed; any other token is pushed back.
			tk = tm.getToken();
			if(tk.getToknum() != 442) {
				tm.ungetToken();
			}
			return;
		} // end of loop
	}

    public void check() throws GeneralErrorException {
	}

	/**
	 * Copies tk with the Token copy constructor, then overrides its number and word while keeping
	 * the original ALL flag.
	 */
	static Token cloneToken(Token tk, int toknum, String word) {
		Token Return = new Token(tk);
		Return.setToknum(toknum);
		Return.setWord(word);
		Return.setAll(tk.isAll());
		return Return; 
	}

	/**
	 * Emits destination.string(sources, delims, trailing, pointer or null), with Byte added to the
	 * name under option -b. With blocks the call becomes an if test on its boolean result:
	 * overflowBlock runs on true with notOverflowBlock as the else; with only notOverflowBlock,
	 * the negation makes it run on false.
	 */
	public String getCode() {
		StringBuffer Return = new StringBuffer();
		Return.append(parent.getIndent());
		getCodeDebug(Return);
		if(overflowBlock != null) {
			Return.append("if(");
		} else
		if(notOverflowBlock != null) {
			Return.append("if(!");
		}
		Return.append(destination.getCode());
		Return.append(".string");
		if(pc.getOption("-b") != null) {
			Return.append("Byte");
		}
		Return.append("(");
		Return.append(getSourceCode());
		if(pointer != null) {
			Return.append(","+pointer.getCode());
		} else {
			Return.append(",null");
		}
		Return.append(")");
		// Only the plain call ends with a semicolon; in the if form the block code follows the
		// closing parenthesis.
		if(overflowBlock == null && notOverflowBlock == null) {
			Return.append(";");
		} else {
			Return.append(")");
			if(overflowBlock != null) {
				Return.append(overflowBlock.getCode());
				if(notOverflowBlock != null) {
					Return.append(" else ");
					Return.append(notOverflowBlock.getCode());
				}
			} else
			if(notOverflowBlock != null) {
				Return.append(notOverflowBlock.getCode());
			}
		}
		Return.append(eol);
		getCodeDebugEnd(Return);
		return Return.toString();
	}
	
	/**
	 * Builds three parallel Java array literals with one entry per source item, not per group, so
	 * each item repeats its group's delimiter and trailing flag. For groups (A, B by size) and (C,
	 * delimiter D) the arrays hold A,B,C then null,null,D then false,false,false.
	 */
	private String getSourceCode() {
		StringBuffer source = new StringBuffer();
		StringBuffer delims = new StringBuffer();
		StringBuffer trailing = new StringBuffer();
		source.append("new CobolVar[] {");
		delims.append("new CobolVar[] {");
		trailing.append("new boolean[] {");
		// Only src is tested, so delimiters must have at least as many elements.
		for(Enumeration srcElements = src.elements(),delimElements = delimiters.elements();
			srcElements.hasMoreElements();) 
		{
		    Enumeration eItemList = ((Vector)srcElements.nextElement()).elements();
		    Delim delim = (Delim)delimElements.nextElement();
		    while(eItemList.hasMoreElements()) 
		    {
		        Object item = eItemList.nextElement();
		        if(item instanceof Token) {
		        	// The stored token itself is changed, so the change remains after this call.
		        	if(destNational && 
		        		((Token)item).isFigurativeHighValue()) 
		        	{
		        		((Token)item).setAll(false);
		        		((Token)item).setNational(true);
		        	}
		        	source.append(getCodeLiteral((Token)item));	
		        } else {
		            source.append(((VariableName)item).getCode());
		        }
		        if(delim.delimSize) {
			        delims.append("null");	
		        } else 
		        if(delim.delimTk != null) {
			        if(destNational && 
			        	delim.delimTk.isFigurativeHighValue()) 
			        {
			        	delim.delimTk.setAll(false);
			        	delim.delimTk.setNational(true);
			        }
			        delims.append(getCodeLiteral(delim.delimTk));	
		        } else {
			        delims.append(delim.delimVn.getCode());	
		        }
		        trailing.append(delim.isTrailing);
		        // A comma follows every item except the last item of the last group.
		        if (eItemList.hasMoreElements() || srcElements.hasMoreElements()){
		            source.append(",");
			        delims.append(",");
			        trailing.append(",");
		        }
		    }
		}
		source.append(" }");
		delims.append(" }");
		trailing.append(" }");
		return source.append(",").append(delims).append(",").append(trailing).toString();
	}
	 
    /**
     * Returns the internal vector itself; each element is a Vector of Token and VariableName
     * items.
     */
    public Vector getSources() {
        return src;
    }

    public Vector getDelimiters() { 
        return delimiters;
    }
    
	/**
	 * @return the overflowBlock
	 */
	public Block getOverflowBlock() {
		return overflowBlock;
	}

	/**
	 * @return the notOverflowBlock
	 */
	public Block getNotOverflowBlock() {
		return notOverflowBlock;
	}

	/**
	 * @return the destination
	 */
	public VariableName getDestination() {
		return destination;
	}

	public VariableName getPointer() {
		return pointer;
	}
}
