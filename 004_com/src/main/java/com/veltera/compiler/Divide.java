/*
 * Parses a DIVIDE statement in its INTO, BY and GIVING/REMAINDER forms and generates Java
 * arithmetic on CobolNum values. The constructor collects the first operand, a second group of
 * literal or variables, optional GIVING targets and REMAINDER, then assigns dividend and divisor
 * roles and lets OnSizeError read any size-error clauses. getCode either emits a direct long
 * division per target, when isOptimizable allows it, or builds a chain of `set` calls whose
 * boolean results drive the size-error blocks.
 */
package com.veltera.compiler;

public class Divide extends Verb
implements CobolToken,ErrorsNumbers,OnSizeErrorProvider {
	public final String rcsid ="$Id: Divide.java,v 1.5 2009/03/31 11:39:10 devadmin Exp $";
	
	/**
	 * First operand: exactly one of num (literal) and var (numeric, non-edited variable) is set.
	 */
	Token num = null;
	VariableName var = null;
	Token numDivisor = null;
	VariableNameList varDivisorList;
	Token numDividend = null;
	VariableNameList varDividendList;
	/**
	 * Empty unless GIVING appears; getCode writes to this list in preference to the operand lists.
	 */
	VariableNameList givingList = new VariableNameList();
	VariableName remainder = null;
	OnSizeError ose;
	boolean giving = false;
	boolean into = false;
	boolean by = false;
    
        public Divide(Token kw,Block par,Pcc p,TokenManager t,Errors err)
	throws GeneralErrorException,EndOfProgramException
	{
		super(kw,par,p,t,err);

		boolean not=false;
		Token tk=tm.getToken();

		// Get the first operand
		switch(tk.getToknum()) {
		// No unget for a literal, so the next getToken reads the token after it.
		case Token.INTEGER:
		case Token.DECIMAL:
			num=tk;
			break;
		case Token.VARIABLE:
			tm.ungetToken();
			var=VariableName.get(tm,error,pc);
			if(var==null
			   || !var.isNumeric()
			   || var.isEdited())
			{
				throw new GeneralErrorException(E_NUM_VAR_REQUIRED, S_S_ERROR, var.getNameToken(), var.getName(), error);
			}
			break;
		default:
			throw new UnexpectedTokenException(tk,error);
		}

		// get the divisor or dividend
		boolean foundBy = false;
		tk=tm.getToken();
		switch(tk.getToknum()) {
		case 534:
			tk=tm.getToken();
			into=true;
			break;
		// After consuming the 306 token the case falls through so the following operand is read as
		// a divisor with by set; an operand right after the first one sets by too, but leaves
		// foundBy false.
		case 310:
			foundBy = true;
			tk=tm.getToken();
		case Token.INTEGER:
		case Token.DECIMAL:
		case Token.VARIABLE:
			by = true;
			break;
		default:
			throw new ExpectedFoundException(tk,error,"'INTO | BY'");
		}

		VariableName varTmp = null;
		Token numTmp = null;
		VariableNameList varListTmp = new VariableNameList();
		// Collects at most one literal and any number of variables until a token matches no case;
		// that token decides whether the statement is complete.
		loop: while(true) {
			switch(tk.getToknum()) {
			case Token.INTEGER:
			case Token.DECIMAL:
				// A second literal in the same group is rejected.
				if(numTmp!=null) {
					throw new UnexpectedTokenException(tk,error);
				}
				numTmp=tk;
				break;
			case Token.VARIABLE:
				tm.ungetToken();
				varTmp=VariableName.get(tm, error, pc);
				if (varTmp == null || !varTmp.isNumeric()
				    || varTmp.isEdited()) {
					throw new GeneralErrorException(E_NUM_VAR_REQUIRED, S_S_ERROR, varTmp.getNameToken(), varTmp.getName(), error);
				} else {
					varListTmp.addItem(varTmp);
				}
				break;
			// The 690 token marks only the most recently read variable as rounded; with no
			// variable before it, it is an error.
			case 690:
				if (varTmp != null) {
					varTmp.rounded=true;
				} else {
					throw new UnexpectedTokenException(tk,error);
				}
				break;
			default:
				// The 498 token starts the GIVING list; each target must be a numeric variable and
				// may carry its own 690 marker.
				if(tk.getToknum()==498) {
					giving=true;
					tk=tm.getToken();
					if (tk.getToknum() != Token.VARIABLE) {
						throw new GeneralErrorException(E_IDENTIFIER_EXPECTED, S_S_ERROR, tk, tk
										.getWord(), error);
					}
					while (tk.getToknum() == Token.VARIABLE) {
						// get variable name
						tm.ungetToken();
						varTmp = VariableName.get(tm, error, pc);
						if (varTmp == null || !varTmp.isNumeric()) {
							throw new GeneralErrorException(E_NUM_VAR_REQUIRED, S_S_ERROR, varTmp.getNameToken(), varTmp.getName(), error);
						}
						givingList.addItem(varTmp);
						tk = tm.getToken();
						if (tk.getToknum() == 690) {
							varTmp.rounded = true;
							tk = tm.getToken();
						}
					}
					// With GIVING, the second group may hold only one operand, e.g. DIVIDE A INTO
					// B C GIVING D fails here.
					if (varListTmp.getItemNum() > 1) {
						throw new GeneralErrorException(E_SYNTAX_ERROR, S_S_ERROR, keyWord, keyWord.getWord(), error);
					}
					// REMAINDER needs exactly one GIVING target, because the remainder is computed
					// with that target's scale.
					if (tk.getToknum() == 667) {
						if (givingList.getItemNum() > 1) {
							throw new GeneralErrorException(E_SYNTAX_ERROR, S_S_ERROR, keyWord, keyWord.getWord(), error);
						}
						tk = tm.getToken();
						if (tk.getToknum() != Token.VARIABLE) {
							throw new GeneralErrorException(E_IDENTIFIER_EXPECTED, S_S_ERROR, tk, tk.getWord(), error);
						}
						tm.ungetToken();
						remainder = VariableName.get(tm, error, pc);
						if (remainder == null
						    || !remainder.isNumeric()) {
							throw new GeneralErrorException(
											E_NUM_VAR_REQUIRED,S_S_ERROR,remainder.getNameToken(),
											remainder.getName(),error);
						}
						tk = tm.getToken();
					} else if (!foundBy && by){
						throw new GeneralErrorException(E_SYNTAX_ERROR, S_S_ERROR, keyWord, keyWord.getWord(), error);
					}
				} else {
					// Without GIVING a literal cannot receive a result, and the BY form always
					// needs GIVING.
					if (numTmp != null) {
						throw new GeneralErrorException(E_IDENTIFIER_EXPECTED, S_S_ERROR, numTmp, numTmp.getWord(), error);
					} else if (by) {
						throw new GeneralErrorException(E_SYNTAX_ERROR, S_S_ERROR, keyWord,keyWord.getWord(), error);
					}
				}
				// The loop ends only when a GIVING list or at least one variable was read and the
				// second group is not empty.
				if (giving || varTmp != null) {
					if (varListTmp.getItemNum() > 0  || numTmp != null) {
						break loop;
					}
				}
				throw new GeneralErrorException(E_SYNTAX_ERROR, S_S_ERROR, keyWord, keyWord.getWord(), error);
				} // end switch (tk.getToknum()) {
			tk = tm.getToken();
		} // end   while(true) {
		// BY makes the first operand the dividend; INTO makes it the divisor and the collected
		// operands the dividends.
		if (by) { // DIVIDE A BY B GIVING C
			numDivisor = numTmp;
			varDivisorList = varListTmp;
			numDividend = num;
			varDividendList = new VariableNameList(); 
			varDividendList.addItem(var);
		} else { // DIVIDE A INTO B,C,D ...
			numDividend = numTmp;
			varDividendList = varListTmp;
			numDivisor = num;
			varDivisorList = new VariableNameList(); 
			varDivisorList.addItem(var);
		}
		// Pushes back the token that ended the loop so OnSizeError reads it.
		tm.ungetToken();

		ose = new OnSizeError(kw,par,p,t,err);
		tk = tm.getToken();
		// A trailing 426 token is consumed; anything else is left for the next statement.
		if (tk.getToknum() != 426) {
			tm.ungetToken();
		}
	}

        public void check() throws GeneralErrorException
	{
	}

        /**
         * With GIVING this is the full quotient expression; otherwise only the first operand's
         * value, which getCode then divides or divides into each target.
         */
        String getDivideEvaluation() {
		StringBuffer Return = new StringBuffer();
		if(giving) {
			if(numDividend != null) {
				Return.append(getCodeLiteral(numDividend));
			} else {
				Return.append(varDividendList.getFirst().getCode());
			}
			// The boolean argument is true when there is no ON SIZE ERROR block.
			Return.append(".num().divide(").append(ose.sizeErrorBlock==null).append(",");
			if (numDivisor != null) {
				Return.append(getCodeLiteral(numDivisor));
			} else {
				Return.append(varDivisorList.getFirst().getCode());
			}
			Return.append(".num())");
		} else { // direct
			if(num != null) {
				Return.append(getCodeLiteral(num));
			} else {
				Return.append(var.getCode());
			}
			Return.append(".num()");
		}
		return Return.toString();
	}

        /**
         * Computes dividend remainder divisor at the scale of dest, so the stored remainder
         * matches that target's decimal places.
         */
        String getRemainderEvaluation(final VariableName dest) {
		StringBuffer Return = new StringBuffer();
		if(numDividend != null) {
			Return.append(getCodeLiteral(numDividend));
		} else {
			Return.append(varDividendList.getFirst().getCode());
		}
		Return.append(".num().remainder(")
			.append(ose.sizeErrorBlock==null)
			.append(",");
		if (numDivisor != null) {
			Return.append(getCodeLiteral(numDivisor));
		} else {
			Return.append(varDivisorList.getFirst().getCode());
		}
		Return.append(".num()")
			.append(",")
			.append(dest.getCode())
			.append(".scale())");
		return Return.toString();
	}

        /**
         * Allows the fast path only for INTO without GIVING, REMAINDER or size-error blocks, where
         * the divisor and every non-rounded target are integers of at most 18 digits, which fit a
         * Java long.
         */
        boolean isOptimizable() {
		if (into && !ose.hasBlocks() && givingList.getItemNum() == 0
		    && remainder == null
		    && ((num != null && num.getToknum() == Token.INTEGER)
			|| (var != null
			    && var.getVarDecl().isInteger()
			    && var.getVarDecl().getLogicLen() <= 18))) {
			VariableDeclaration vd;
			VariableName vn;
			for(vn = varDividendList.getFirst();
			    vn != null;
			    vn = varDividendList.getNext()) {
				if (vn.rounded
				    || !(vd = vn.getVarDecl()).isInteger()
				    || vd.getLogicLen() > 18) {
					return false;
				}
			}
			return true;
		}
		return false;
	}
	public String getCode() {
		StringBuffer Return = new StringBuffer();
		// Each target divides itself in place by a long; e.g. DIVIDE 3 INTO B C emits
		// B.divideIntoMe(true,3); and C.divideIntoMe(true,3);.
		if (isOptimizable()) { // DIVIDE A INTO B,C,D ... with B, C, D integers of at most 18 digits
			VariableName vf = var;
			getCodeDebug(Return);
			for(VariableName vn = varDividendList.getFirst();
			    vn != null;
			    vn = varDividendList.getNext()) {
				Return.append(parent.getIndent());
				Return.append(vn.getCode());
				Return.append(".divideIntoMe(").append(ose.sizeErrorBlock==null).append(",");
				if (num != null) {
					Return.append(num.getAsLong());
				} else {
					Return.append(var.getCode()).append(".tolong()");
				}
				Return.append(");");
				Return.append(eol);
			}
			getCodeDebugEnd(Return);
			return Return.toString();
		} else {
			// Receivers: GIVING targets, else the INTO dividends, else the divisor list.
			VariableNameList vlDest;
			if (giving) {
				vlDest=givingList;
			} else if (into) {
				vlDest=varDividendList;
			} else {
				vlDest=varDivisorList;
			}
		
			Return.append(parent.getIndent());
			getCodeDebug(Return);
			String initEval = "";
			// A temporary div$<id> holds the shared value when several targets need it or when a
			// remainder is stored, so it is evaluated once; with REMAINDER it holds the remainder,
			// not the quotient.
			if (vlDest.getItemNum() > 1 || remainder != null) {
				initEval = "div$" + getUniqueId();
				Return.append("CobolNum ").append(initEval).append("=");
				if (remainder != null) {
					Return.append(getRemainderEvaluation(vlDest.getFirst()));
				} else {
					Return.append(getDivideEvaluation());
				}
				Return.append(";").append(eol);
			} else {
				initEval = getDivideEvaluation();
			}
			Return.append(parent.getIndent());
			
			// With only NOT ON SIZE ERROR the test is negated so that block runs when no set
			// reports an overflow.
			if (ose.sizeErrorBlock != null) {
				Return.append("if((");
			} else if (ose.notSizeErrorBlock != null) {
				Return.append("if(!(");
			}
			// E.g. DIVIDE A INTO B C without blocks emits
			// B.set(B.num().divide(true,div$N),false,false);C.set(...) then a closing semicolon.
			for(VariableName vn=vlDest.getFirst();;) {
				Return.append(vn.getCode()).append(".set(");
				if(giving) {
					if (remainder != null) {
						// With REMAINDER the temporary holds the remainder, so the quotient is
						// evaluated again inline.
						Return.append(getDivideEvaluation());
					} else {
						Return.append(initEval);
					}
				} else { // direct
					if (by) { // DIVIDE A BY B
						Return.append(initEval)
							.append(".divide(")
							.append(ose.sizeErrorBlock==null)
							.append(",")
							.append(vn.getCode())
							.append(".num())");
					} else { // DIVIDE A INTO B,C,D ... - numDivisor has been set to A
						Return.append(vn.getCode()).append(".num().divide(").append(ose.sizeErrorBlock==null).append(",").append(initEval).append(")");
					}
				}
				Return.append(",").append(vn.rounded);
				Return.append(",").append(ose.hasBlocks()).append(")");
				vn=vlDest.getNext();
				if(vn != null) {
					// The non-short-circuit | makes sure every target is assigned even after one
					// reports a size error.
					if (ose.hasBlocks()) {
						Return.append("|");
					} else {
						Return.append(";");
					}
				} else {
					break;
				}
			}
			// The remainder is stored unrounded from the temporary after the quotient targets.
			if (remainder != null) {
				if (ose.hasBlocks()) {
					Return.append(" || ");
				} else {
					Return.append(";").append(eol).append(parent.getIndent());
				}
				Return.append(remainder.getCode())
					.append(".set(")
					.append(initEval)
					.append(",false,")
					.append(ose.hasBlocks())
					.append(")");
				// Ends the remainder statement here so the general semicolon below is not added a
				// second time.
				if (ose.sizeErrorBlock == null && ose.notSizeErrorBlock == null) {
					Return.append(";");
				}
			} 

			// Closes the if condition and appends the size-error block, the not-size-error block,
			// or both joined by else.
			if (ose.hasBlocks()) {
				Return.append("))");
				if (ose.sizeErrorBlock != null) {
					Return.append(ose.sizeErrorBlock.getCode());
					if (ose.notSizeErrorBlock != null) {
						Return.append(" else ");
						Return.append(ose.notSizeErrorBlock.getCode());
					}
				} else if (ose.notSizeErrorBlock != null) {
					Return.append(ose.notSizeErrorBlock.getCode());
				}
			} else if (remainder == null) {
				Return.append(";");
			}
		}
		Return.append(eol);
		getCodeDebugEnd(Return);
		return Return.toString();
	}

        public OnSizeError getOnSizeError() {
		return ose;
	}
	
        public VariableNameList getVarDivisorList() {
		return varDivisorList;
	}

        public VariableNameList getVarDividendList() {
		return varDividendList;
	}

        public VariableNameList getVarGivingList() {
		return givingList;
	}

        public VariableName getRemainder() {
		return remainder;
	}

        public Token getNumDivisor() {
		return numDivisor;
	}

        public Token getNumDividend() {
		return numDividend;
	}
}
// endclass : Divide
