/*
 * Parses a CALL statement from the token stream into flags, a program name, USING arguments, a
 * RETURNING target and optional exception blocks, then generates the Java call to the Factory or
 * Debugger runtime methods. The constructor consumes every token of the statement, and getCode
 * reads only the fields it filled. When an exception block exists or propagation is off, getCode
 * wraps the call in a try with a CallOverflowException catch. check rejects the one clause
 * combination the parser accepts but generation cannot use.
 */
package com.veltera.compiler;

/**
 * This CALL element.
 */
public class Call extends Verb
	implements CobolToken, ErrorsNumbers {
    public final String rcsid = "$Id: Call.java,v 1.19 2008/08/27 14:14:19 devuser Exp $";
    
    private static final String prefix = "call$";

    private Token nameToken;
    private VariableName nameVar;
    private VerbList usings;
    private VariableName returning;
    private BlockException onException;
    private Block notOnException;
    private boolean thread;
    private boolean run;
    private VariableName threadHandle;
    private boolean client;
    private boolean program;
    private boolean not;
    private boolean forceDynamic;
    private boolean debug;

	/**
	 * This CALL constructor.
	 * The Token, used to parse the "CALL" element
	 * has already been taken (is keyWord).
	 */
	public Call (Token kw, Block par, Pcc p, TokenManager t, Errors err) 
		throws GeneralErrorException, EndOfProgramException {

		super (kw, par, p, t, err);

		usings = new VerbList ();
		// Calls are dynamic unless the -sc option is given; -d switches the generated calls to the
		// Debugger variants.
		forceDynamic = t.getOptionList().getOption ("-sc") == null;
		debug = t.getOptionList().getOption("-d") != null;

		Token tk = tm.getToken();
		// Token 328 sets client and token 642 sets program; each is reported through
		// notSupportedInVCobol before the next token is read.
		if (tk.getToknum() == 328) {
			pc.notSupportedInVCobol ("CALL ");
			client = true;
			tk = tm.getToken();
		} else if (tk.getToknum() == 642) {
			pc.notSupportedInVCobol ("CALL ");
			program = true;
			tk = tm.getToken();
		}
		// The thread and run forms are recognised only when program is not set; 518 must be
		// followed by 778, and either form sets thread, while 691 sets run.
		if (!program) {
			if (tk.getToknum() == 518 || tk.getToknum() == 778) {
				if (tk.getToknum() == 518) {
					tk = tm.getToken();
					if (tk.getToknum() != 778) {
						throw new ExpectedFoundException (tk, error,"'THREAD'");
					}
				}
				pc.notSupportedInVCobol ("CALL IN ");
				thread = true;
				tk = tm.getToken();
			} else if (tk.getToknum() == 691) {
				pc.notSupportedInVCobol ("CALL ");
				run = true;
				tk = tm.getToken();
			}
		}
		// The called name is either a variable, read at run time, or a nonnumeric literal; a
		// literal is registered with pc.setCall only for static, non-client calls.
		if (tk.getToknum() == Token.VARIABLE) {
			tm.ungetToken ();
			nameVar = VariableName.get (tm, error, pc);
		} else if (tk.getToknum() == Token.NONNUMERIC) {
			nameToken = tk;
			if (!forceDynamic && !client) {
				pc.setCall (nameToken);
			}
		} else {
			throw new UnexpectedTokenException (tk, error);
		}
		// After a thread call, 502 may introduce a handle, with an optional 518 that is skipped;
		// the handle variable must be declared as a valid thread handle, otherwise
		// ClauseClashException.
		if (thread) {
			if ((tk = tm.getToken()).getToknum() == 502) {
				if ((tk = tm.getToken()).getToknum() != 518) {
					tm.ungetToken();
				}
				threadHandle = VariableName.get (tm, error, pc);
				if (threadHandle == null) {
					tk = tm.getToken();
					throw new UnexpectedTokenException (tk, error);
				}
				if (!threadHandle.getVarDecl().isValidThreadHandle()) {
					throw new ClauseClashException (tk, error, threadHandle.getName());
				}
			} else {
				tm.ungetToken();
			}
		}
		// getUsing returns the first token that is not an argument, already consumed, so parsing
		// continues from tk.
		if ((tk = tm.getToken()).getToknum() == 815) {
			tk = getUsing (kw, par, p, t, err, usings);
		}
		// 682 or 498 introduce the RETURNING target, with an optional 534; the next token must be
		// a variable, and it is put back so getAny parses it whole.
		if (tk.getToknum() == 682 || tk.getToknum() == 498) {
			if ((tk = tm.getToken()).getToknum() == 534) {
				tk = tm.getToken();
			}
			if (tk.getToknum() != Token.VARIABLE) {
				throw new GeneralErrorException (E_DATA_NAME_EXPECTED, S_S_ERROR, keyWord, tk.getWord (), error);
			}
			tm.ungetToken();
			returning = VariableName.getAny (tm, error, parent, pc);
			tk = tm.getToken();
		}
		// Optional NOT and ON, then 466 or 613, open an exception block; if neither exception
		// token follows, every token read here is put back, one unget each for the current token,
		// NOT and ON, leaving them for the enclosing parser.
		if (tk.getToknum() == Token.NOT || tk.getToknum() == Token.ON || tk.getToknum() == 466 || tk.getToknum() == 613) {

			boolean on = false;
			if (tk.getToknum() == Token.NOT) {
				not = true;
				tk = tm.getToken();
			}
			if (tk.getToknum() == Token.ON) {
				on = true;
				tk = tm.getToken();
			}

			Token overExcp = tk;
			if(overExcp.getToknum() != 466 && overExcp.getToknum() != 613) {
				tm.ungetToken();
				if (not) {
					tm.ungetToken();
				}
				if (on) {
					tm.ungetToken();
				}
			} else {
				if (not) {
					notOnException = new Block (parent, parent.parent, this,
						pc, tm, error, parent.nesting + 1);
				} else {
					onException = new BlockException (parent, parent.parent, this,
						pc, tm, error, parent.nesting + 1, new MyClass(callOverflowExceptionClass != null ? callOverflowExceptionClass
								: (callOverflowExceptionClass = classForName("com.veltera.rts.CallOverflowException"))));
				}

				// The marker allows a trailing NOT clause to be rewound if it turns out not to
				// belong to this CALL.
				TokenManager.Marker mk = tm.getMarker ();
				tm.setMarker (mk);

				tk = tm.getToken();
				if (!not && tk.getToknum() == Token.NOT) {
					tk = tm.getToken();
					if (tk.getToknum() == Token.ON) {
						tk = tm.getToken();
					}
					// The second clause must use the same exception token as the first, e.g. ON
					// 466 ... NOT ON 466 builds both blocks; otherwise the stream is rewound to
					// the marker, leaving NOT unread.
					if (tk.getToknum() != overExcp.getToknum ()) {
						tm.rewindToMarker (mk);
					} else {
						notOnException = new Block (parent, parent.parent, this,
							pc, tm, error, parent.nesting + 1);
					}
				} else {
					tm.ungetToken();
				}
			}
		} else {
			tm.ungetToken();
		}
		// An optional 421 token ends the statement; any other token is returned to the stream.
		tk = tm.getToken();
		if (tk.getToknum() != 421) {
			tm.ungetToken();
		}
	}
	
	/**
	 * Parses USING arguments while the next token fits the accepted set, putting each back so the
	 * Using constructor reads it whole.
	 */
	static Token getUsing (Token kw, Block par, Pcc p, TokenManager t,
		Errors err, VerbList us) 
		throws GeneralErrorException, EndOfProgramException {

		Token tk;
		
		// One-element arrays, so the same two holders reach every Using built in the loop and a
		// value one stores is visible to the next.
		boolean [] byCntnt = { false }, byValue = { false };
		
		while ((tk = t.getToken()).getToknum() == 310 ||
			tk.getToknum() == 367 ||
			tk.getToknum() == 816 ||
			tk.getToknum() == 664 ||
			tk.getToknum() == Token.VARIABLE ||
			tk.getToknum() == Token.NONNUMERIC ||
			tk.getToknum() == Token.INTEGER ||
			tk.getToknum() == Token.DECIMAL ||
			tk.getToknum() == 589 ||
		    tk.getToknum() == 601) {

			t.ungetToken();
			us.addItem (new Using (kw, par, p, t, err, byCntnt, byValue));
		}
		return tk;
	}

    /**
     * A program call cannot take a NOT ON EXCEPTION block.
     */
    public void check () throws GeneralErrorException {
	if (program && notOnException != null) {
	    throw new ClauseClashException (keyWord, error, "NOT ON EXCEPTION");
	}
    }

	/**
	 * Ottiene il nome dell'oggetto dinamico rappresentante la chiamata
	 */
	public static String getObjName(Token t) {
		// Example: a token whose code is sub1 gives call$SUB1; a null token gives the literal text
		// null.
		if (t != null) {
			return new StringBuffer().append(prefix).append(t.getCode().toUpperCase()).toString();
		}
		return "null";
	}

	/**
	 * Ottiene il nome della classe dell'oggetto che rappresenta la chiamata
	 */
	public static String getClassName(Token t) {
		// Example: sub1 gives SUB1; a null token gives Object.
		if (t != null) {
			return t.getCode().toUpperCase();
		}
		return "Object";
	}

	protected void getCodeDebug(StringBuffer buff) {
		super.getCodeDebug(buff);
		// In debug mode, emits an isVelteraDebugger check on the upper-cased quoted literal, or on
		// the trimmed string value of the name variable.
		if (debug) {
			buff.append("Debugger.isVelteraDebugger(");
			if (nameToken != null) {
				buff.append(new StringBuffer().append("\"").append(
						nameToken.getCode().toUpperCase()).append("\"")
						.toString());
			} else {
				buff.append(new StringBuffer().append(nameVar.getCode()).append(
						".toString().trim()").toString());
			}
			buff.append(new StringBuffer().append(");").append(eol).append(
					parent.getIndent()).toString());
		}
	}
    /**
     * Generate the code used for the CALL. This code uses the run-time support.
     */    
	public String getCode () {
		String myIndent = parent.getIndent();
		StringBuffer Return = new StringBuffer ();

		Return.append(parent.getIndent());
		getCodeDebug(Return);
		// The try is opened under the same condition that emits the catch below; the two tests
		// must stay identical or the generated braces will not balance.
		if (onException != null || notOnException != null || !tm.isPropagate()) {
			Return.append ("try {"); Return.append (eol);
			myIndent += "   ";
		}
		if (program) {
			Return.append (myIndent);
			Return.append ("finalize();");
			Return.append (eol);
		}

		// Without RETURNING, the call result goes into the return code's set(...), closed by the
		// ); emitted at the end.
		if (returning == null) {
		    Return.append (getReturnCode());
		    Return.append (".set(");
		}
		
		// An object-reference target is assigned with a cast to its declared type; any other
		// target wraps the call in ((CobolVar) ...).moveTo(target).
		if (returning != null) {
			if(returning.getVarDecl().isObjectReference()) {
				Return.append(returning.getCode());
				Return.append("=(");
				Return.append(returning.getVarDecl().getTypeName());
				Return.append(")");
			} else {
				Return.append ("((CobolVar)");
			}
		}
		
		if (program) {
			Return.append ("Factory.callProgram (");
		} else if (thread) {
			if (client) {
				if (debug) {
					Return.append("Debugger.clientCallThread (");
				} else {
					Return.append("Factory.clientCallThread (");
				}
			} else {
				if (debug) {
					Return.append("Debugger.callThread (");
				} else {
					Return.append("Factory.callThread (");
				}
			}
			if (threadHandle == null) {
				Return.append ("null");
			} else {
				Return.append (threadHandle.getCode());
			}
			Return.append (", ");
		} else if (run) {
			if (client) {
				if (debug) {
					Return.append("Debugger.clientCallRun (");
				} else {
					Return.append("Factory.clientCallRun (");
				}
			} else {
				if (debug) {
					Return.append("Debugger.callRun (");
				} else {
					Return.append("Factory.callRun (");
				}
			}
		} else if (client) {
			Return.append ("Factory.clientCall (");
		} else {
			Return.append ("Factory.call (");
		}
		// A literal name is quoted; a non-client call then adds null for a dynamic call or the
		// static object name from getObjName. Client calls get no second argument. Example without
		// USING or RETURNING, dynamic: set(Factory.call ("SUB", null,null));
		if (nameToken != null) {
			Return.append ("\""); Return.append (nameToken.getCode()); Return.append ("\", ");
			if (!client) {
				if (forceDynamic) {
					Return.append ("null,");
				} else {
					Return.append (getObjName(nameToken));
					Return.append (",");
				}
			}
		} else {
			Return.append (nameVar.getCode()); Return.append (".toString().trim(), ");
			if (!client) {
				Return.append ("null, ");
			}
		}
		if (usings.getItemNum() > 0) {
			boolean hasObjects = false;
			Using u;
			// The empty loop stops at the first Using whose velteRaVar() is false, setting
			// hasObjects; the arguments then go into an Object[] instead of a CobolVar[].
			for (u = (Using) usings.getFirst(); u != null && !(hasObjects = !u.velteRaVar()); u = (Using) usings.getNext()) {
				; // nothing
			}
			if(hasObjects) {
				Return.append ("new Object[] {");	
			} else {
				Return.append ("new CobolVar[] {");
			}
			u = (Using) usings.getFirst();
			// The list is known to be non-empty here, so the first item is appended before the
			// loop checks for more.
			for (;;) {
				Return.append(u.getCode());
				if ((u = (Using) usings.getNext()) == null) {
					break;
				}
				Return.append (",");
			}
			Return.append ("}");
		} else {
			Return.append ("null");
		}
		// Thread and run calls in debug mode take one more argument, the debugger$helper.
		if(debug && (thread || run)) {
			Return.append(", debugger$helper");
		}
		Return.append (")");
		if(returning != null && !returning.getVarDecl().isObjectReference()) {
			Return.append (").moveTo(");
			Return.append(returning.getCode());
			Return.append(")");
		} 
		if(returning == null) {
			Return.append (");");	
		} else {
			Return.append (";");
		}

		Return.append (eol);
		if (notOnException != null) {
			Return.append (notOnException.getCode());
		}
		if (onException != null || notOnException != null || !tm.isPropagate()) {
			Return.append (parent.getIndent());
			Return.append ("} catch (CallOverflowException ");
			Return.append (parent.getExceptName ());
			Return.append (")");
			// The catch body is the ON EXCEPTION block if any; it is empty when only NOT ON
			// EXCEPTION exists, and with no blocks and propagation off the exception is rethrown
			// wrapped in WrapperException.
			if (onException != null) {
				Return.append (onException.getCode());
			} else if (notOnException != null || tm.isPropagate()) {
				Return.append ("{ }");
			} else {
				Return.append ("{ throw new WrapperException (");
				Return.append (parent.getExceptName ());
				Return.append ("); }");
			}
			Return.append (eol);
		}
		getCodeDebugEnd(Return);
		return Return.toString();
    }
    
    public Token getNameToken () {
	return nameToken;
    }
    
    public VariableName getNameVar () {
	return nameVar;
    }
    
    public VerbList getUsings () {
	return usings;
    }
    
    public VariableName getReturning () {
	return returning;
    }
    
    public BlockException getOnException () {
	return onException;
    }
    
    public Block getNotOnException () {
	return notOnException;
    }
    
    public boolean isPropagate () {
	return tm.isPropagate();
    }
    
    static Class callOverflowExceptionClass;

	/**
	 * Wraps ClassNotFoundException in a NoClassDefFoundError carrying it as cause, so the lazy
	 * lookup of callOverflowExceptionClass needs no try block.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}
