package com.veltera.compiler;

/**
 * IF verb
 *
 */
public class If extends Verb 
	implements CobolToken, ErrorsNumbers
{
	public final String rcsid = "$Id: If.java,v 1.13 2008/10/16 12:35:48 devuser Exp $";

	Condition cond;
	boolean hasElse;
	Block ifBlock, elseBlock;
	NextSentence ns;
	
	public If(Token kw, Block parentBlock, Pcc pc, TokenManager tm, Errors e) 
		throws GeneralErrorException, EndOfProgramException
	{
		super(kw, parentBlock, pc, tm, e);
		Token tk, nextSentence = null;
		
		// Read the condition
		cond = new Condition(keyWord, parent, this.pc, this.tm, error);
		if (!cond.isFullCondition()) throw new IllegalConditionException(keyWord, error);

		// THEN?
		if ((tk = this.tm.getToken()).getToknum() == 777) {
			tk = this.tm.getToken();
		}
		// A NEXT SENTENCE branch leaves ifBlock null. Only a period, END-IF or the two ELSE tokens
		// may follow it, and that token is pushed back.
		if (tk.getToknum() == 584) {
			nextSentence = tk;
			// NEXT SENTENCE
			if ((tk = this.tm.getToken()).getToknum() != 702) {
				throw new ExpectedFoundException(tk, error, "SENTENCE");
			}
			if (	(tk = this.tm.getToken()).getToknum() != 10006 && 
					tk.getToknum() != 413 && 
					tk.getToknum() != 611 && 
					tk.getToknum() != 429) {
				throw new ExpectedFoundException(tk, error, "ELSE|.");
			}
			this.tm.ungetToken();
		} else {
			this.tm.ungetToken();
			ifBlock = new Block(parent,
					   			  parent.parent,
					   			  this,
					   			  this.pc,
					   			  this.tm,
					   			  error,
					   			  parent.nesting+1);
		}
		if ((tk = this.tm.getToken()).getToknum() == 413 || 
				tk.getToknum() == 611) {
			hasElse = true;
			// ELSE
			tk = this.tm.getToken();
			if (tk.getToknum() == 584) {
				nextSentence = tk;
				// NEXT SENTENCE
				if ((tk = this.tm.getToken()).getToknum() != 702) {
					throw new ExpectedFoundException(tk, error, "SENTENCE");
				}
				// The terminator read here is not pushed back. It falls through to the END-IF
				// check below, as the token after elseBlock does.
				if (	(tk = this.tm.getToken()).getToknum() != 10006 && 
						tk.getToknum() != 413 && 
						tk.getToknum() != 611 && 
						tk.getToknum() != 429) {
					throw new ExpectedFoundException(tk, error, "ELSE|.");
				}
			} else {
				this.tm.ungetToken();
				elseBlock = new Block(parent,
								   			  parent.parent,
								   			  this,
								   			  this.pc,
								   			  this.tm,
								   			  error,
								   			  parent.nesting+1);
				tk = this.tm.getToken();
			}
		}
		// Without END-IF, a period or ELSE is pushed back quietly and any other token gets a
		// warning. NextSentence is built only when END-IF closes a NEXT SENTENCE branch, because
		// otherwise the period ends the sentence anyway.
		if (tk.getToknum() != 429) {
			if (tk.getToknum() != 10006 &&
					tk.getToknum() != 413) {
				error.print(W_MISSING_END, S_R_ERROR, tk, "END-IF");
			}
			this.tm.ungetToken();
		} else if (nextSentence != null) {
			ns = new NextSentence(nextSentence, parentBlock, this.pc, this.tm, error); 
		}
	}

	public void check() throws GeneralErrorException {
		cond.check();		
	}
	
	public String getCode() {
		StringBuffer Return;
		
		Return = new StringBuffer();			
		Return.append(parent.getIndent());
		getCodeDebug(Return);
			
		Return.append("if (");
		Return.append(cond.getCode());
		Return.append(")");
		if (ifBlock != null) {
			Return.append(ifBlock.getCode());
		} else if (ns != null) {
			Return.append("{");
			Return.append(ns.getCode());
			Return.append("}");
		} else {
			// A NEXT SENTENCE branch without END-IF becomes an empty block.
			Return.append("{ // NEXT SENTENCE"+eol+parent.getIndent()+"}");
		}
		if (hasElse) {
			if (elseBlock != null) {
				Return.append(" else ");
				Return.append(elseBlock.getCode());
			} else if (ns != null) {
				Return.append(" else {"+ns.getCode());
				Return.append("}");
			} else {
				Return.append(" else { // NEXT SENTENCE"+eol+parent.getIndent()+"}");
			}
		}
		Return.append(eol);
		
		getCodeDebugEnd(Return);
		
		return Return.toString();
	}

	/**
	 * Get the If block.<br>
	 * If the IF branch is NEXT SENTENCE, returns 'null'.
	 * @return the If block, null if the IF branch is NEXT SENTENCE.
	 */
	public Block getIfBlock() {
		return ifBlock;
	}

	/**
	 * Get the Else block.<br>
	 * If the ELSE branch is NEXT SENTENCE, returns 'null'.
	 * @return the Else block, null if the ELSE branch is NEXT SENTENCE or if no ELSE is found.
	 */
	public Block getElseBlock() {
		return elseBlock;
	}

	/**
	 * Get the object containing the IF condition.
	 * @return the condition
	 */
	public Condition getCondition() {
		return cond;
	}

	/**
	 * Get the Next Sentence definition.<br>
	 * It exists only when a NEXT SENTENCE branch is closed by END-IF.
	 * @return Next Sentence object definition, null otherwise.
	 */
	public NextSentence getNextSentence() {
		return ns;
	}
	
	/**
	 * If object has an ELSE.
	 * @return has else
	 */
	public boolean hasElse() {
		return hasElse;
	}
}
