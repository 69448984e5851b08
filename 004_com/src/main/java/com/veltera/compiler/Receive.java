/*
 * Parses a RECEIVE statement and emits a Factory.receive or Factory.receiveAll call wrapped in a
 * try that catches ThreadException. The constructor reads the message target first, then the
 * mandatory token 491 with its thread source. Optional clauses follow in any order, then ON or NOT
 * ON EXCEPTION blocks. check rejects receiving from any thread unless the timeout is a literal
 * zero. getCode passes null for every clause that was not given.
 */
package com.veltera.compiler;

import com.veltera.rts.ThreadException;

/**
 * Class handling Receive statement.
 *
 */
public class Receive extends Verb implements CobolToken, ErrorsNumbers {
	public final String rcsid = "$Id: Receive.java,v 1.7 2008/03/13 14:54:21 dev2 Exp $";
	
	/**
	 * Exactly one of threadHandle, last and any is set by the clause after token 491.
	 */
	private VariableName threadHandle;
	private VariableName msgVar;
	private Token msgToken;
	private boolean last;
	private Token any;
	private VariableName timeoutVar;
	private Token timeoutToken;
	private VariableName inThread;
	private VariableName size;
	private VariableName status;
	private BlockException onException;
	private Block notOnException;

	public Receive ( Token kw, Block par, Pcc p, TokenManager t, Errors err ) throws GeneralErrorException, EndOfProgramException{

		super (kw, par, p, t, err);
		
		Token tk;
		tk = tm.getToken();

		if ( tk.getToknum() == Token.VARIABLE ) {
			tm.ungetToken ();
			msgVar = VariableName.get (tm, error, pc);
		} else if ( tk.getToknum() == Token.NONNUMERIC || tk.getToknum() == Token.INTEGER || tk.getToknum() == Token.DECIMAL) { 
			msgToken = tk;
			// Hyphens in a literal message become underscores, so "A-B" is stored as "A_B".
			msgToken.setWord (tk.getWord().replace ('-', '_'));
		} else {
			throw new UnexpectedTokenException (tk, error);
		}
		
		tk = tm.getToken();
		if ( tk.getToknum() == 491 ) {
			tk = tm.getToken();
			// After 545, token 778 (reported as THREAD) must follow; 275 records any and accepts
			// 778 or 779. Otherwise an optional 778 comes before a variable that must be declared
			// as a valid thread handle.
			if (tk.getToknum() == 545) {
				last = true;
				tk = tm.getToken();
				if (tk.getToknum() != 778) {
					throw new ExpectedFoundException (tk, error, "'THREAD'");
				}
			} else if ( tk.getToknum() == 275) {
				any = tk;
				tk = tm.getToken();
				if ( tk.getToknum() != 778 && tk.getToknum() != 779)
					throw new UnexpectedTokenException (tk, error);
			} else {
				if (tk.getToknum() == 778) {
					tk = tm.getToken();
				}
				if ( tk.getToknum() != Token.VARIABLE ) {
					throw new GeneralErrorException(E_DATA_NAME_EXPECTED, S_S_ERROR, tk, tk.getWord(), error);
				} else {
					tm.ungetToken();
					threadHandle = VariableName.get (tm, error, pc);
					if (!threadHandle.getVarDecl().isValidThreadHandle()) {
						throw new ClauseClashException(tk, error, threadHandle.getName());
					}
				}						
			}
			
			// Each pass reads one token, and the first unrecognised token is pushed back, which
			// ends the loop. A second timeout clause, 298 or NO WAIT, is a clash. A repeated size,
			// status or thread clause simply overwrites the earlier one.
			boolean goOn = true;
			while (goOn) {
				tk = tm.getToken();
				switch (tk.getToknum()) {
				case 298:
					// An optional 782 may come next. A non-numeric value is parsed as a variable;
					// a numeric literal is kept as timeoutToken.
					if ((tk = tm.getToken()).getToknum() == 782) {
						tk = tm.getToken();
					}
					if (timeoutToken != null || timeoutVar != null) {
						throw new ClauseClashException (tk, error, "BEFORE TIME");
					}
					if (tk.getToknum() != Token.INTEGER && tk.getToknum() != Token.DECIMAL) {
						tm.ungetToken();
						timeoutVar = VariableName.get (tm, error, pc);
						if (timeoutVar != null) {
							break;
						} else {
							throw new UnexpectedTokenException (tk, error);
						}
					}
					timeoutToken = tk;
					break;
				case 716:
					if ((tk = tm.getToken()).getToknum() == 518) {
						tk = tm.getToken();
					}
					tm.ungetToken();
					size = VariableName.get (tm, error, pc);
					if (size == null) {
						throw new UnexpectedTokenException (tk, error);
					}
					break;					
				case 730:
					if ((tk = tm.getToken()).getToknum() == 518) {
						tk = tm.getToken();
					}
					tm.ungetToken();
					status = VariableName.get (tm, error, pc);
					if (status == null) {
						throw new UnexpectedTokenException (tk, error);
					}
					break;
				case Token.WITH:
					tk = tm.getToken();
					if (tk.getToknum() != 585) {
						throw new ExpectedFoundException (tk, error, "'NO'");
					}
					// fall through: NO WAIT follows
				case 585:
					tk = tm.getToken();
					if (tk.getToknum() != 822) {
						throw new ExpectedFoundException (tk, error, "'WAIT'");
					}
					if (timeoutToken != null || timeoutVar != null) {
						throw new ClauseClashException (tk, error, "NO WAIT");
					}
					timeoutToken = tk;
					timeoutToken.setToknum(Token.INTEGER);
					timeoutToken.setWord("0");
					break;
				case 778:
					if ((tk = tm.getToken()).getToknum() == 518) {
						tk = tm.getToken();
					}
					tm.ungetToken();
					inThread = VariableName.get (tm, error, pc);
					if (inThread == null) {
						throw new UnexpectedTokenException (tk = tm.getToken(), error);
					}
					if (!inThread.getVarDecl().isValidThreadHandle()) {
						throw new ClauseClashException(tk, error, inThread.getName());
					}
					break;
				default:
					tm.ungetToken();
					goOn = false;
				}
			}
			
			// NOT, ON and 466 are accepted in that order. If 466 does not follow, one unget per
			// token taken here returns them all to the stream.
			boolean not = false;
			tk = tm.getToken();
			if ( tk.getToknum() == Token.NOT || tk.getToknum() == Token.ON || tk.getToknum() == 466 ) {
				boolean on = false;
				if (tk.getToknum() == Token.NOT) {
					not = true;
					tk = tm.getToken ();
				}
				if (tk.getToknum() == Token.ON) {
					on = true;
					tk = tm.getToken ();
				}
				if (tk.getToknum() == 466) {
					if (not) {
						notOnException = new Block (parent, parent.parent, this, pc, tm, error, parent.nesting + 1 );
					} else {
						onException = new BlockException (parent, parent.parent, this, pc, tm, error, parent.nesting + 1, new MyClass(ThreadException.class));
					}
					tk = tm.getToken();
					// An ON EXCEPTION block may be followed by NOT, then an optional ON, then a
					// mandatory 466 and its block.
					if (!not && tk.getToknum() == Token.NOT) {
						tk = tm.getToken ();
						if (tk.getToknum() == Token.ON) {
							tk = tm.getToken ();
						}
						if ( tk.getToknum() != 466 ) {
							throw new ExpectedFoundException (tk, error, "'EXCEPTION'");
						}					
						notOnException = new Block (parent, parent.parent, this, pc, tm, error, parent.nesting + 1 );						
					} else {
						tm.ungetToken();
					}
				} else {
					tm.ungetToken();
					if (not) {
						tm.ungetToken();
					}
					if (on) {
						tm.ungetToken();
					}
				}
			} else {
				tm.ungetToken();
			}
			// An optional 437 token is consumed; any other token is left in place.
			tk = tm.getToken();
			if ( tk.getToknum() != 437)
				tm.ungetToken ();
		} else {
			throw new ExpectedFoundException (tk, error, "'FROM'");
		}
	}

	public void check() throws GeneralErrorException {
		// receiving from any thread is allowed only without waiting
		if (any != null && (timeoutToken == null || !"0".equals(timeoutToken.getWord()))) {
			throw new ClauseClashException(any,error,any.getWord());
		}
	}

	/**
	 * Example: handle H, message M, no LAST, timeout 5, nothing else gives Factory.receive (H, M,
	 * false, <literal 5>, null, null, null); inside the try. The NOT ON EXCEPTION block follows
	 * the call inside the try, and the ON EXCEPTION block forms the catch body, which is { } when
	 * absent.
	 */
	public String getCode() {
		String myIndent = parent.getIndent();
		StringBuffer Return = new StringBuffer ();
		Return.append(myIndent);
		getCodeDebug(Return);
		Return.append("try {");
		Return.append(eol);
		myIndent+="   ";
		
		Return.append(myIndent);
		// receiveAll gets no last flag and no timeout; only the message, the thread, the size and
		// the status are passed.
		if (any != null) {
			Return.append("Factory.receiveAll (");
			if (msgVar != null) {
				Return.append(msgVar.getCode());
			} else {
				Return.append(getCodeLiteral(msgToken));
			}
			Return.append(", ");
			if (inThread == null) {
				Return.append("null");
			} else {
				Return.append(inThread.getCode());
			}
		} else {
			Return.append("Factory.receive (");
			if (threadHandle == null) {
				Return.append("null");
			} else {
				Return.append(threadHandle.getCode());
			}
			Return.append(", ");
			if (msgVar != null) {
				Return.append(msgVar.getCode());
			} else {
				Return.append(getCodeLiteral(msgToken));
			}
			Return.append(", ");
			Return.append(last);
			Return.append(", ");
			if (timeoutVar != null) {
				Return.append(timeoutVar.getCode());
			} else if (timeoutToken != null) {
				Return.append(getCodeLiteral(timeoutToken));
			} else {
				Return.append("null");
			}
			Return.append(", ");
			if (inThread == null) {
				Return.append("null");
			} else {
				Return.append(inThread.getCode());
			}
		}
		Return.append(", ");
		if (size == null) {
			Return.append("null");
		} else {
			Return.append(size.getCode());
		}
		Return.append(", ");
		if (status == null) {
			Return.append("null");
		} else {
			Return.append(status.getCode());
		}
		Return.append(");");
		Return.append(eol);

		if (notOnException != null) {
			Return.append(notOnException.getCode ());
		}
		Return.append(parent.getIndent ());
		Return.append("} catch (ThreadException ");
		Return.append(parent.getExceptName());
		Return.append(")");
		if (onException != null) {
			Return.append(onException.getCode ());
		} else {
			Return.append("{ }");			
		}
		Return.append(eol);
		
		getCodeDebugEnd (Return);
		return Return.toString();
	}
}
