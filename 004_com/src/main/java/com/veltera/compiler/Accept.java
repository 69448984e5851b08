/*
 * Parses one ACCEPT statement in the constructor and turns it into Java source in getCode. The
 * constructor reads tokens from the TokenManager and sorts the statement into one of the TYPE_
 * constants, or the raw token number 778. It also records the target variable, screen attributes,
 * timeout, mouse flags, key destination, UNTIL condition and exception blocks in fields. check and
 * getCode later read those fields. getCode emits either a single Factory or ScrFactory call, or
 * hands over to getScreenCode, which builds a manageAccept loop. The static countAccept gives each
 * instance its own suffix for the generated __cra_ local, and resetCounters restarts that
 * numbering.
 */
package com.veltera.compiler;


public class Accept extends Verb implements CobolToken, ErrorsNumbers {

	public final String rcsid = "$Id: Accept.java,v 1.57 2009/03/31 11:39:10 devuser Exp $";

	public static final int TYPE_OMITTED = 0;
	public static final int TYPE_FROMTIME = 1;
	public static final int TYPE_FROMDATE = 2;
	public static final int TYPE_FROMDAY = 3;
	public static final int TYPE_FROMDAYOFWEEK = 4;
	public static final int TYPE_FROM_CONSOLE = 5;
	public static final int TYPE_FROM_SYSTEMINFO = 6;

	public static final int TYPE_FROM_TERMINALINFO = 7;

	public static final int TYPE_FROM_ENVIRONM = 8;

	public static final int TYPE_FROM_COMMAND_LINE = 9;
	public static final int TYPE_STANDARD_OBJECT = 10;
	public static final int TYPE_FROM_SCREEN = 11;
	public static final int TYPE_FROM_ESCAPE = 12;
	public static final int TYPE_FROM_WINDOW_HDL = 13;
    public static final int TYPE_FROM_CENTURYDATE = 14;
    public static final int TYPE_FROM_CENTURYDAY = 15;
    public static final int TYPE_FROM_CONTROL_HDL = 16;
    public static final int TYPE_FROM_INPUT_STATUS = 17;
    public static final int TYPE_GUI_OR_CONSOLE = 18;
    public static final int TYPE_FROM_LINE_NUMBER = 19;
    public static final int TYPE_FROM_ENVIRONMENT_VALUE = 20;
    public static final int TYPE_FROM_ENVIRONMENT_NAME = 21;

	

	/**
	 * Holds a TYPE_ constant, or 778 for the thread-id form. It starts at 0, equal to
	 * TYPE_OMITTED, until a branch of the constructor sets it.
	 */
	int type;
	VariableName var;
	/**
	 * Set when the statement begins with token 369 instead of a variable. No var is parsed then,
	 * and getScreenCode targets the control found at the screen attribute's line/position.
	 */
	private boolean control=false;

	/**
	 * Numeric, non-edited variable given after token 542. A variable after the exception keyword
	 * also reaches this field, but without that numeric check. When non-null it forces the
	 * accept-manager path in getScreenCode.
	 */
	VariableName keyDest;
	
	/**
	 * Filled by loadAcceptToken. If either block is present, getCode and getScreenCode wrap the
	 * accept in try/catch AcceptException and pass true for the exception flags.
	 */
	BlockException onException;
	Block notOnException;
	/**
	 * For TYPE_FROM_ENVIRONM exactly one of these is set: a literal name, or a variable that must
	 * not be numeric.
	 */
	Token envToken;
	VariableName envVar;
	/**
	 * Same pairing for TYPE_STANDARD_OBJECT: a literal or a non-numeric variable naming the
	 * object, filled by acceptFromStandardObject.
	 */
	Token standardObjectToken;
	VariableName standardObjectVar;
	
	private boolean not;
	private boolean isscreenname;
	/**
	 * Incremented once per construction and cleared only by resetCounters. currcountAccept keeps
	 * this instance's value so that several ACCEPTs in one generated method declare distinct
	 * __cra_N locals. For example, the third Accept built after a reset gets 2 and emits __cra_2.
	 */
	private static int countAccept = 0;
	int currcountAccept = 0;

	/**
	 * Built only for the GUI/console, omitted and control forms. It stays null for every FROM
	 * form, which makes loadAcceptToken skip the screen-attribute test.
	 */
	ScreenAttribute sa;

	/**
	 * Set only for TYPE_FROM_SCREEN. Its getCode supplies the opening of the acceptFromScreen
	 * call.
	 */
	AcceptFromScreen afs;

	/**
	 * Timeout given as an integer/decimal literal or as a variable. When beforeTime is set, one of
	 * the two becomes the startTimer argument.
	 */
	Token tk_timeout;
	VariableName vn_timeout;

	Token tk_mouseFlags;
	VariableName vn_mouseFlags;

	/**
	 * True when the target is declared as a control or generic handle. It is cleared again for
	 * every FROM source, so only the GUI/console form keeps it, and there it selects the
	 * BaseGUIControl cast in getScreenCode.
	 */
	private boolean ishandle;
	
	private boolean beforeTime;
	
	/**
	 * Must be a full condition. getCode wraps the whole generated accept in do { ... }
	 * while(!(cond)) so it repeats until the condition holds.
	 */
	private Condition untilCond;

	/**
	 * Three starting forms are accepted: a variable (optionally followed by token 491 and a
	 * source), token 601 or 462 (omitted target), and token 369 (control). Any other first token
	 * raises E_UNSUPPORTED_FEATURE.
	 */
	public Accept(Token kw, Block par, Pcc p, TokenManager t,
			Errors err) throws GeneralErrorException,
			EndOfProgramException {
		super(kw, par, p, t, err);
		
		// Post-increment: the instance takes the old value, so the first Accept after a reset is
		// numbered 0.
		currcountAccept = countAccept++;
		
		onexceptionexit = t.getOptionList().getOption("-vx");

		Token tk;
		if ((tk = tm.getToken()).getToknum() == Token.VARIABLE) {
			Token tksave = tk;
			// The variable's first token is pushed back so VariableName.get can parse the whole
			// reference from its start.
			tm.ungetToken();
			var = VariableName.get(tm, error, null, pc, true, true, false);
			
			if (var.getVarDecl().isControlHandle() || var.getVarDecl().isGenericHandle()) {
				ishandle = true;
			}

			// A screen-section name sends getCode straight to getScreenCode(var), whatever the
			// type.
			isscreenname = isScreenName (var);
			
			if ((tk = tm.getToken()).getToknum() == 491) {
				tk = tm.getToken();
				
				// The word is translated through the program's mnemonic names before comparing, so
				// a variable-token word is accepted as console input when it maps to SYSIN.
				String word = pc.getMnemonicSystem(tk.getWord());
				if ((tk.getToknum() == Token.VARIABLE && word.equalsIgnoreCase("SYSIN")) 
						|| tk.getToknum() == 364) {
					type = TYPE_FROM_CONSOLE;
				} else if (tk.getToknum() == 385) {
					// If the token after 385 is not 834, it is pushed back, and the plain date
					// form is used unless option -zy forces the century form. A following 834 is
					// consumed and always selects the century form.
					if ((tk=tm.getToken()).getToknum()
							!=834) {
						if (t.getOptionList().
									getOption("-zy") != null ) {
								 type = TYPE_FROM_CENTURYDATE;
						} else {
							type = TYPE_FROMDATE;
						}
						tm.ungetToken();
					} else {
						 type = TYPE_FROM_CENTURYDATE;	
					}
				} else if (tk.getToknum() == 319) {	
				    type = TYPE_FROM_CENTURYDATE;
				} else if (tk.getToknum() == 388) {
					// Same lookahead for the day form: 833 is consumed and selects the century
					// day; anything else is pushed back, and -zy decides.
					if ((tk=tm.getToken()).getToknum()
							!=833) {
						if (t.getOptionList().
								getOption("-zy") != null ) {
						 	type = TYPE_FROM_CENTURYDAY;
						} else {
							type = TYPE_FROMDAY;
						}
						tm.ungetToken();
					} else {
						 type = TYPE_FROM_CENTURYDAY;	
					}
				} else if (tk.getToknum() == 320) {
				    type = TYPE_FROM_CENTURYDAY;
				} else if (tk.getToknum() == 389) {
					type = TYPE_FROMDAYOFWEEK;
				} else if (tk.getToknum() == 782) {
					type = TYPE_FROMTIME;
				} else if (tk.getToknum() == 555) {
					// An optional 591 after 555 is consumed; any other token is pushed back.
					if ((tk=tm.getToken()).getToknum()
							!=591) {
						tm.ungetToken();
					}
					type = TYPE_FROM_LINE_NUMBER;
				} else if (tk.getToknum() == 773) {
					pc.notSupportedInVCobol("ACCEPT FROM ");
					type = TYPE_FROM_TERMINALINFO;
					pc.useScreen=true;
				} else if (tk.getToknum() == 460) {
					pc.notSupportedInVCobol("ACCEPT FROM ");
					type = TYPE_FROM_ESCAPE;
					pc.useScreen=true;
					if ((tk=tm.getToken()).getToknum()
							!=542) {
						tm.ungetToken();
					}
				} else if (tk.getToknum() == 693) {
					pc.notSupportedInVCobol("ACCEPT FROM ");
					type = TYPE_FROM_SCREEN;

					// AcceptFromScreen parses the position and length phrases. The early return
					// skips the trailing loadAcceptToken and the check for token 419.
					afs = new AcceptFromScreen(keyWord, parent, pc, tm, error, tk);
					
					return;
				} else if (tk.getToknum() == 778) {
					
					pc.notSupportedInVCobol("ACCEPT FROM ");
					// the token number itself is used as type: the current thread id is accepted
					type = 778;
					if ((tk=tm.getToken()).getToknum()
							!=502) {
						tm.ungetToken();
					}    
					ishandle = false;
				} else if (tk.getToknum()  == 769) {
                    type = TYPE_FROM_SYSTEMINFO;
				} else if (tk.getToknum()  == 339) {
                    type = TYPE_FROM_COMMAND_LINE;
				} else if (tk.getWord().equalsIgnoreCase("ENVIRONMENT-VALUE")
						|| tk.getWord().equalsIgnoreCase(tm.getEnvValue())) {
					type = TYPE_FROM_ENVIRONMENT_VALUE;
				} else if (tk.getWord().equalsIgnoreCase("ENVIRONMENT-NAME")
						|| tk.getWord().equalsIgnoreCase(tm.getEnvName())) {
					type = TYPE_FROM_ENVIRONMENT_NAME;
				} else if (tk.getToknum() == 452
						|| tk.getToknum() == 363) {
						type = TYPE_FROM_ENVIRONM;
					tk = tm.getToken();	
					if (tk.getToknum() == Token.NONNUMERIC) { 
						envToken = tk;
					} else if (tk.getToknum()  == Token.VARIABLE) {	
						envVar = localVariableNameGet ();
						if (envVar.getVarDecl().isNumeric()) {
							throw new GeneralErrorException(E_STRING_VAR_EXPECTED, S_S_ERROR, tk, tk.getWord(), error);
						}
					} else {
						throw new GeneralErrorException(E_STRING_VAR_EXPECTED, S_S_ERROR, tk, tk.getWord(), error);
					}
					

				} else if (tk.getWord().toUpperCase()
						.equalsIgnoreCase("STANDARD")) {
					tk = tm.getToken();
					// STANDARD must be followed by token 595, then shares the OBJECT path.
					// acceptFromStandardObject reads the name from the next token.
					if (tk.getToknum() != 595) {
						throw new GeneralErrorException(E_UNSUPPORTED_FEATURE, S_S_ERROR, tk, 
								tk.getWord(), error);
					}
					 pc.notSupportedInVCobol("ACCEPT FROM STANDARD ");
					 acceptFromStandardObject (tk);
				     
				} else if (tk.getWord().toUpperCase()
						    .equalsIgnoreCase("OBJECT")) {
					acceptFromStandardObject (tk);
				} else if (tk.getToknum() == 825) {
					pc.notSupportedInVCobol("ACCEPT FROM ");
					type = TYPE_FROM_WINDOW_HDL;
					pc.useScreen=true;
					if (tm.getToken().getToknum()!=502) 
						tm.ungetToken();
				} else if (tk.getToknum() == 369) {
 					pc.notSupportedInVCobol("ACCEPT FROM ");
					type = TYPE_FROM_CONTROL_HDL;
					pc.useScreen=true;
					if (tm.getToken().getToknum()!=502) 
						tm.ungetToken();
				} else if (tk.getToknum() == 526) {
					pc.notSupportedInVCobol("ACCEPT FROM ");
					tk = tm.getToken();
					// Token 526 must be followed by 730, reported as 'STATUS' when missing.
					if (tk.getToknum()!=730)
						throw new ExpectedFoundException(tk, 
								error,"'STATUS'");
					type = TYPE_FROM_INPUT_STATUS;	
				} else {
					throw new GeneralErrorException(E_UNSUPPORTED_FEATURE, S_S_ERROR, tk, 
							tk.getWord(), error);
				}
				// Every source branch that reaches here has set type to at least 1, so a handle
				// target is treated as plain data for these forms.
				if (type>0) {
					ishandle = false;
				}
			} else {
				// With no source phrase, a warning is printed unless the target is a screen name
				// or the logging flag is off. The lookahead token is then pushed back and parsed
				// as screen attributes.
				if (!isscreenname && Pcc.GUI_WD2_UNSUPPORTED_LOG) {
					error.print(E_UNSUPPORTED_FROM_WD2, S_WARNING, tksave,
							"character user interface: "
							+ tksave.getWord().toUpperCase() + 
							" in ACCEPT command");
					}
				tm.ungetToken();
				sa = new ScreenAttribute(kw, par, pc, tm, err,
									(short)2);
				loadAcceptToken (sa);
				type = TYPE_GUI_OR_CONSOLE;
				
			}
		} else if (tk.getToknum() == 601 || 
				    tk.getToknum() == 462) {
			// Token 462 only triggers the notSupportedInVCobol notice; token 601 triggers the
			// warning when logging is enabled. Both forms leave var null.
			if ( tk.getToknum() == 462 )
			    pc.notSupportedInVCobol("ACCEPT ");	
			if (tk.getToknum() == 601 && 
					Pcc.GUI_WD2_UNSUPPORTED_LOG) {
				error.print(E_UNSUPPORTED_FROM_WD2, S_WARNING, tk,
						tk.getWord().toUpperCase() + " in ACCEPT command");
			}	
			type = TYPE_OMITTED;
			sa = new ScreenAttribute(kw, par, pc, tm, err,
								(short)2);
			loadAcceptToken (sa);
		} else if (tk.getToknum() == 369) { 
		    pc.notSupportedInVCobol("ACCEPT ");	
			// The control form parses no target variable. getScreenCode locates the control
			// through sa's line/position instead.
			control = true;
			sa = new ScreenAttribute(kw, par, pc, tm, err,
					(short) 2);
			loadAcceptToken(sa);
		} else {
			throw new GeneralErrorException(E_UNSUPPORTED_FEATURE, S_S_ERROR, kw, kw
					.getWord(), error);
		}
		// For FROM forms sa is null here, so this call reads only timeout, mouse flags, KEY,
		// UNTIL, exception and 585 phrases.
		loadAcceptToken (sa);
		// An optional trailing 419 token is consumed; any other token is returned to the stream.
		if ((tk = tm.getToken()).getToknum() != 419) {
			tm.ungetToken();
		}
	}

	/**
	 * The incoming token is replaced by the next one. The object name must be a literal or a
	 * non-numeric variable; a numeric variable reports at its own name token.
	 */
	private void acceptFromStandardObject (Token tk) 
		                   throws GeneralErrorException,
		                          EndOfProgramException {
		ishandle = false;
		type = TYPE_STANDARD_OBJECT;
		pc.useScreen=true;
		tk = tm.getToken();
		if (tk.getToknum() == Token.NONNUMERIC) { 
			standardObjectToken = tk;
		} else if (tk.getToknum()  == Token.VARIABLE) {	
			standardObjectVar = localVariableNameGet();
			if (standardObjectVar.getVarDecl().isNumeric())
				throw new GeneralErrorException(E_STRING_VAR_EXPECTED, S_S_ERROR, 
						standardObjectVar.getNameToken(), 
						standardObjectVar.getName(), error);
		} else {
			throw new GeneralErrorException(E_STRING_VAR_EXPECTED, S_S_ERROR, tk, tk.getWord(), 
					error);
		}
	}
	
	/**
	 * Loops while go is true. Each pass reads an optional timeout (298 then 782, or 782 alone), an
	 * optional MOUSE FLAGS phrase, screen attributes through sa, then KEY, UNTIL, exception or 585
	 * phrases. go is set true again whenever a phrase is consumed, so these phrases can appear in
	 * any order over several passes. The loop ends on a null token or a pass that matches nothing.
	 */
	private void loadAcceptToken(ScreenAttribute sa)
			throws GeneralErrorException, EndOfProgramException {
		boolean go = true;
		Token tk = null;
		while (go && (tk = tm.getToken()) != null) {
			if (tk.getToknum() == 298) {
				tk = tm.getToken();
				// Token 298 is accepted only before 782, which is reported as 'TIME' when missing.
				if (tk.getToknum() != 782) {
					throw new ExpectedFoundException(tk, error,"'TIME'");	
				}
			}
			if (tk.getToknum() == 782) {
				beforeTime = true;
				tk = tm.getToken();
				if (tk.getToknum() == Token.INTEGER ||
					tk.getToknum() == Token.DECIMAL) {
					tk_timeout = tk;
				} else if (tk.getToknum() == Token.VARIABLE) {
					vn_timeout = localVariableNameGet();
				} else
					throw new GeneralErrorException(E_INT_VALUE_EXPECTED, S_S_ERROR, tk, tk.getWord(),
							error);
				tk = tm.getToken();
			}
			// MOUSE and FLAGS arrive as variable tokens and are matched by word. The value may be
			// a literal, or a variable that is re-read after pushing back its first token.
			if (tk.getToknum() == Token.VARIABLE
					&& tk.getWord().equalsIgnoreCase("MOUSE")) {
				tk = tm.getToken();
				if (tk.getToknum() == Token.VARIABLE
						&& tk.getWord().equalsIgnoreCase("FLAGS")) {
					tk = tm.getToken();
					switch (tk.getToknum()) {
					case Token.INTEGER:
					case Token.DECIMAL:
						tk_mouseFlags = tk;
						break;
					case Token.VARIABLE:
						tm.ungetToken();
						vn_mouseFlags = VariableName.get(tm, error, pc);
						break;
					default:
						throw new GeneralErrorException(E_INT_VALUE_EXPECTED, S_S_ERROR, tk, tk.getWord(),
								error);
					}
				} else
					throw new ExpectedFoundException(tk, error, "'FLAGS'");
				tk = tm.getToken(); 
			}
			
			if (sa != null) {
				// WITH, 373 and 372 tokens are skipped as filler before asking sa whether the
				// token is a screen attribute. go takes that answer, and the token is then pushed
				// back.
				for (;tk.getToknum() == Token.WITH
				|| tk.getToknum() == 373
				|| tk.getToknum() == 372; tk  = tm.getToken()) {
				}
				go = sa.tokenIsAttrScreen (tk,tm,keyWord,-1);
				tm.ungetToken();
			} else {
				go = false;
				tm.ungetToken();
			}

			// Reached when sa is null or recognized no attribute. The next token is read to test
			// the remaining phrases.
			if (!go && (tk = tm.getToken()) != null) {
				// Token 369 must be followed by 542, reported as 'KEY'.
				if (tk.getToknum() == 369) { 
					tk = tm.getToken();
					if (tk.getToknum() != 542)
						throw new ExpectedFoundException(tk, error,
							"'KEY'");
				}

				// An optional 518 may follow 542. The key variable must be numeric and not edited,
				// otherwise E_NUM_VALUE_EXPECTED. go is set so the loop keeps reading phrases.
				if (tk.getToknum() == 542) { 
					tk = tm.getToken();
					if (tk.getToknum() == 518)
						tk = tm.getToken();
					keyDest = localVariableNameGet();
					if (keyDest == null || !keyDest.getVarDecl().isNumeric()
						            ||  keyDest.getVarDecl().isEdited()) {
						throw new GeneralErrorException(E_NUM_VALUE_EXPECTED, S_S_ERROR, tk, tk.getWord(),
								error);
					}
					tk = tm.getToken(); 
					go = true;
				}

				if (tk.getToknum() == 804) { 
					// A partial condition after 804 raises IllegalConditionException.
					untilCond = new Condition(keyWord, parent, pc, tm, error);
					if (!untilCond.isFullCondition()) 
							throw new IllegalConditionException(
									keyWord,error);
					tk = tm.getToken();
				}				
				
				// Exception phrases are parsed only for sources outside this list. For listed
				// sources, a NOT/ON/466/460 token falls to the 585 test and is otherwise pushed
				// back, ending the statement. TYPE_FROM_ENVIRONM is not listed, which matches
				// getCode passing the exception flag to acceptFromEnv.
				if (type!=TYPE_FROM_CENTURYDATE
					&&type!=TYPE_FROMDATE &&
					type!=TYPE_FROM_CENTURYDAY &&
					type!=TYPE_FROMDAY &&
					type!=TYPE_FROMTIME &&
					type!=TYPE_FROM_TERMINALINFO &&
					type!=TYPE_FROM_SYSTEMINFO &&
					type!=TYPE_FROM_INPUT_STATUS &&
					type!=TYPE_FROM_ESCAPE &&
					type!=TYPE_FROM_LINE_NUMBER &&
					type!=TYPE_FROM_COMMAND_LINE &&
					type!=TYPE_STANDARD_OBJECT &&
					type!=778 &&
					type!=TYPE_FROM_WINDOW_HDL 
					&& (tk.getToknum() == Token.NOT || tk
							.getToknum() == Token.ON
							|| tk.getToknum() == 466 || tk
							.getToknum() == 460)) {
					pc.useScreen = true;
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
					if (tk.getToknum() == 466 || overExcp.getToknum() == 460) {
						// A variable right after the exception keyword is taken as the key
						// destination; any other token is returned.
						if ((tk = tm.getToken()).getToknum()  == Token.VARIABLE) {
							
							keyDest = localVariableNameGet();
							
						} else {
							tm.ungetToken();
						}
						go = true;
						// NOT builds a plain Block. The ON form builds a BlockException typed with
						// AcceptException, whose Class is loaded on first use and cached in the
						// static field.
						if (not) {
							notOnException = new Block(parent, parent.parent, this,
							pc, tm, error, parent.nesting + 1);
						} else {
							onException = new BlockException(parent, parent.parent,
									this, pc, tm, error, parent.nesting + 1,
									new MyClass(acceptExceptionClass == null ? 
										(acceptExceptionClass = 
											loadClass("com.veltera.rts.AcceptException")) : 
										  acceptExceptionClass));
						}
						tk = tm.getToken();
						// After an ON block, a NOT [ON] phrase must repeat the same keyword as the
						// ON phrase, 466 or 460. The error message quotes that word, and continue
						// restarts the loop with go still true.
						if ((!not && tk.getToknum() == Token.NOT)) {
							tk = tm.getToken();
							if (tk.getToknum() == Token.ON)
								tk = tm.getToken();
							if (tk.getToknum() != overExcp.getToknum())
								throw new ExpectedFoundException(tk, error,
										"'" + overExcp.getWord() + "'");
							notOnException = new Block(parent, parent.parent,
									this, pc, tm, error, parent.nesting + 1);
							continue;
						}
						tm.ungetToken();
						
					} else {
						tm.ungetToken();
						if (not)
							tm.ungetToken();
						if (on)
							tm.ungetToken();
					}       
				} else if (tk.getToknum() == 585) {
					sa.setAttrNOADVANCING(true);
					go = true;
				} else {
					tm.ungetToken();
				}
			}
		}
	}

	/**
	 * Only the screen attributes are validated, against the grandparent block.
	 */
	public void check() throws GeneralErrorException {
		if (sa != null)
			sa.check(parent.parent);
	}

	/**
	 * Returns true only when pc resolves the name to a VariableDeclarationScreen. A null name or
	 * an unresolved one gives false.
	 */
	boolean isScreenName (VariableName t) throws GeneralErrorException {
		VariableDeclaration vds = null;
		if (t == null)
			return false;
		vds = pc.getVar(t);
		if (vds != null && vds instanceof VariableDeclarationScreen)
			return true;
		else
			return false;
	}
	
	/**
	 * True for a declaration that is a font or generic handle. A null name or an unresolved one
	 * gives false.
	 */
	boolean isFontHandle (VariableName t) throws GeneralErrorException {
		VariableDeclaration vds = null;
		if (t == null)
			return false;
		vds = pc.getVar(t);
		if (vds != null && vds instanceof VariableDeclaration) 
			return (vds.isFontHandle() || vds.isGenericHandle());
        else
			return false;
	}
	
	/**
	 * Screen names, and handles not of the window/control-handle types, go through
	 * getScreenCode(var). Otherwise each type gets its own runtime call. For example, ACCEPT X
	 * FROM DATE with no exception block emits the indent, then "Factory.acceptFromDate().moveTo("
	 * plus X's code, ");" and eol.
	 */
	public String getCode() {
		StringBuffer Return = new StringBuffer();

		getCodeDebug(Return);
		if (untilCond != null)
			Return.append(parent.getIndent() + "do {" + eol);
		
    	boolean debug = (pc.getOption ("-d") != null); 
	    
		if (!isscreenname && (!ishandle ||  type == TYPE_FROM_WINDOW_HDL
			||  type == TYPE_FROM_CONTROL_HDL)) {
			// The omitted form uses the screen manager when the program has a screen section, sa
			// reports getOne, the program uses the screen, or a key destination exists. Otherwise
			// it falls to Factory.acceptOmitted().
			if (type == TYPE_OMITTED
					&& ((pc.data != null && pc.data.screenSec != null)
							|| (sa != null && sa.getOne()) 
							|| pc.useScreen || keyDest != null)) {
				Return.append(getScreenCode((VariableName) null));
			} else 
				if (control && pc.data != null) {
					Return.append(getScreenCode((VariableName) null));
				} else if (type == TYPE_GUI_OR_CONSOLE) {
				// The GUI/console form needs the full manageAccept loop when attributes, a key or
				// exception blocks are present. Otherwise one accept call is emitted, preceded by
				// startTimer when a timeout was given.
				if (sa != null && (sa.getOne() || keyDest != null
						|| onException != null || notOnException != null)) {
					Return.append(getScreenCode(var));
				} else {
					Return.append(parent.getIndent());
					if (beforeTime) {
						Return.append(parent.getIndent());
						Return.append("ScrFactory.getGUIEnviroment()");
						Return.append(".startTimer(");
						if (tk_timeout != null)
							Return.append(getCodeLiteral(tk_timeout));
						else
							Return.append(vn_timeout.getCode());
						Return.append(");" + eol);
					}
					Return.append("ScrFactory.getGUIEnviroment().accept (");
					Return.append(pc.getCodeScreenSpecialNames());
					Return.append(getCodeCursor());
					Return.append(var.getCode());
					Return.append(");");
					Return.append(eol);
				}
			} else { 
				String myIndent = parent.getIndent();
				// try/catch is added only when an exception block exists, and the body is indented
				// three more spaces.
				if (onException != null || notOnException != null) {
					Return.append(parent.getIndent());
					Return.append("try {");
					Return.append(eol);
					myIndent += "   ";
				}
				Return.append(myIndent);
				if (type == TYPE_FROM_ESCAPE) {
					Return.append("ScrFactory.getGUIEnviroment()");
					Return.append (".getEscapeKey(");
					Return.append (var.getCode());				
	                Return.append(");");
				} else if (type == TYPE_FROM_SCREEN) {
					 Return.append(afs.getCode());
					 Return.append(var.getCode());
					 Return.append(");");
				} else if (type == TYPE_OMITTED)
					Return.append("Factory.acceptOmitted();");
				else if (type == TYPE_FROMTIME)
					Return.append("Factory.acceptFromTime().moveTo("
							+ var.getCode() + ");");
				else if (type == TYPE_FROM_LINE_NUMBER)
					Return.append("Factory.acceptFromLineNumber("
							+ tm.getDecimalPointIsComma() 
							+ ").moveTo("
							+ var.getCode() + ");");
				else if (type == TYPE_FROMDATE)
					Return.append("Factory.acceptFromDate().moveTo("
							+var.getCode()+");");
				else if (type == TYPE_FROM_CENTURYDATE)
					Return.append("Factory.acceptFromCenturyDate().moveTo("
							+var.getCode()+");");
				else if (type == TYPE_FROMDAY)
					Return.append("Factory.acceptFromDay().moveTo("
							+var.getCode()+");");
				else if (type == TYPE_FROM_CENTURYDAY)
					Return.append("Factory.acceptFromCenturyDay().moveTo("
							+var.getCode()+");");
				else if (type == TYPE_FROMDAYOFWEEK)
					Return.append("Factory.acceptFromDayOfWeek().moveTo("
							+var.getCode()+");");
				else if (type == 778)
					Return.append(var.getCode()+".set (Factory.getCurrentThreadId());");
				else if (type == TYPE_FROM_CONSOLE)
					Return.append("Factory.acceptFromConsole().moveTo("
						+ var.getCode() + ");");
				else if (type == TYPE_FROM_COMMAND_LINE) {
					// With option -d, the program arguments are passed through
					// Debugger.getCommandLineArgs first.
					if (debug) {
						Return.append("Factory.acceptFromCommandLine(Debugger.getCommandLineArgs(Factory.get().gArgs))");
					} else {
					Return.append("Factory.acceptFromCommandLine(Factory.get().gArgs)");
					}
					Return.append(".moveTo(");
					Return.append(var.getCode());
					Return.append(");");
				} else if (type == TYPE_FROM_ENVIRONM) {
					// The environment name is emitted as a literal or a variable converted with
					// toString(). The trailing boolean is true only when an ON or NOT exception
					// block exists.
					Return.append (var.getCode()+".set(");
					
					
					Return.append ("Factory.acceptFromEnv(");
					if (envToken!=null) 
						Return.append (getCodeLiteral (envToken));
					else
						Return.append (envVar.getCode());
					Return.append (".toString()");
					
					if (onException==null && notOnException==null)
						Return.append (", false")	;
					else
						Return.append (", true")	;
					Return.append ("));");
				} else if (type == TYPE_FROM_ENVIRONMENT_VALUE) {
					Return.append (var.getCode()+".set(");
					Return.append ("Factory.acceptFromEnvValue(");
					if (onException==null && notOnException==null)
						Return.append ("false));");
					else
						Return.append ("true));"); 
				} else if (type == TYPE_FROM_ENVIRONMENT_NAME) {
					Return.append (var.getCode()+".set(");
					Return.append ("Factory.acceptFromEnvName(");
					if (onException==null && notOnException==null)
						Return.append ("false));");
					else
						Return.append ("true));"); 
				} else if (type == TYPE_STANDARD_OBJECT) {
					Return.append (var.getCode()+".setId("+
								"ScrFactory.acceptFromStandardObject(");
					if (standardObjectToken!=null) 
						Return.append (getCodeLiteral (standardObjectToken));
					else
						Return.append (standardObjectVar.getCode());
					Return.append ("));");
				} else if (type == TYPE_FROM_TERMINALINFO)
					Return.append(
							"ScrFactory.getGUIEnviroment().acceptFromTerminalInfo("
							+ var.getCode() + ");");
				else if (type == TYPE_FROM_SYSTEMINFO)
					Return.append("Factory.acceptFromSystemInfo()"
							+".moveTo(" +var.getCode() + ");");
				else if (type == TYPE_FROM_WINDOW_HDL)
					Return.append(
							"ScrFactory.getGUIEnviroment().acceptFromWindowHandle("
							+ var.getCode() + ");");
				else if (type == TYPE_FROM_CONTROL_HDL)
					Return.append(
							"ScrFactory.getGUIEnviroment().acceptFromControlHandle("
							+ var.getCode() + ");");
				else if (type == TYPE_FROM_INPUT_STATUS)
					Return.append(
							"ScrFactory.getGUIEnviroment().acceptFromInputStatus("
							+ var.getCode() + ");");				
				// The NOT block is placed inside the try after the accept call, so it runs only
				// when that call returns normally.
				if (notOnException != null)
					Return.append(notOnException.getCode());
				if (onException != null || notOnException != null) {
					Return.append(parent.getIndent());
					// The catch variable takes the parent's exception name. With only a NOT block,
					// the handler body is empty.
					Return.append("} catch (AcceptException ");
					Return.append(parent.getExceptName());
					Return.append(")");
					if (onException != null) {
						Return.append(onException.getCode());
					} else {
						Return.append("{ }");
					}
				}
				Return.append(eol);
			}
		} else {
			Return.append (getScreenCode (var));
		}
		if (untilCond != null) {
			Return.append(eol + parent.getIndent() + "} while(!(");
			Return.append (untilCond.getCode() + "));" + eol);			
		}
		getCodeDebugEnd(Return);
		
		return Return.toString();
	}

	private String onexceptionexit = null;

	/**
	 * Emits the __cra_N declaration, an optional startTimer and setMouseFlags, then a do/while
	 * loop. The loop calls CobolGUIEnvironment.manageAccept and repeats until isAcceptTerminated.
	 * Inside it, an event action other than 2 triggers responseAccept and manageAcceptException.
	 * The accMgr flag is passed as a literal boolean to each of these calls.
	 */
	public StringBuffer getScreenCode (VariableName varName) {
		boolean accMgr;
		StringBuffer Return = new StringBuffer();
		String myIndent = parent.getIndent();
		

		if ((varName == null || ishandle) && control && sa!=null) {
			Return.append (parent.getIndent());
			Return.append("if (ScrFactory.getGUIEnviroment().getControl(");
			Return.append (sa.getScreenAttributeLINEPOSITION());
			Return.append (") != null) {" + eol);
		}
		
		// The accept manager is used when any exception block, the -vx option or a key destination
		// is present.
		accMgr =(onException != null || notOnException != null || 
				onexceptionexit != null || keyDest != null);
		
		if (accMgr) {
			Return.append(parent.getIndent());
			Return.append("try {");
			Return.append(eol);
			myIndent += "   ";
		}
		Return.append(myIndent);
		Return.append("CobolRecordAccept __cra_"+currcountAccept+" = null;"+eol);
		if (beforeTime) {
			Return.append(myIndent);
			Return.append("ScrFactory.getGUIEnviroment()");
			Return.append(".startTimer(");
			if (tk_timeout != null)
				Return.append(getCodeLiteral(tk_timeout));
			else
				Return.append(vn_timeout.getCode());
			Return.append(");" + eol);
		}
		if (tk_mouseFlags != null || vn_mouseFlags != null) {
			Return.append(myIndent);
			Return.append("ScrFactory.getGUIEnviroment()");
			Return.append(".setMouseFlags(");
			if (tk_mouseFlags != null)
				Return.append(getCodeLiteral(tk_mouseFlags));
			else
				Return.append(vn_mouseFlags.getCode());
			Return.append(");" + eol);
		}
		Return.append(myIndent + "do {" + eol);
		myIndent += "   ";
		Return.append(myIndent + "__cra_" + currcountAccept + " = " +
			"CobolGUIEnvironment.manageAccept(" + 
			pc.getCodeScreenSpecialNames() +
			"ScrFactory.getGUIEnviroment()" + ", " + 
			"ScrFactory.getGUIEnviroment()");
		// The thread is chosen on the environment: sa's thread variable, or null with true for
		// attrLAST, or null with false for attrANY. Otherwise setThread is not called.
		if (sa!=null) {
			if (sa.vThread!=null) {
				Return.append (".setThread (");
				Return.append (sa.vThread.getCode());
				Return.append (", false)");
			} else {
				if (sa.attrLAST) {
					Return.append (".setThread (null, true)");
				} else if (sa.attrANY) {
					Return.append (".setThread (null, false)");
				}
			}
		}
		// Five target forms. A plain variable is wrapped by getGUITerminalAccept with attribute
		// setters. A screen name with getOne becomes the control looked up by name. Otherwise the
		// screen name is used directly. Control, handle, attribute-only and bare null-control
		// targets follow in the else branches.
		if (varName != null && !ishandle) {
			Return.append (".accept("+ pc.getCodeScreenSpecialNames());
			Return.append (getCodeCursor());
			if (sa != null) {
				if (!isscreenname) {
					varName.getCode ();
					Return.append ("ScrFactory.getGUITerminalAccept(" +
							varName.getCode () + ")");
					Return.append (sa.getGraphicalScreenAttributeCode(keyWord, 
							".set"));
				} else if (sa!= null && sa.getOne()) {
					Return.append("ScrFactory.getGUIEnviroment().getControl(");
					Return.append (varName.getCode());
					Return.append (")");
					Return.append (sa.getGraphicalScreenAttributeCode(
								keyWord, ".set"));
				} else {
					Return.append (varName.getCode());
				}
			} else {
				Return.append (varName.getCode());
			}
			Return.append(",");
		} else if (control && sa!=null){
			Return.append (".accept("+ pc.getCodeScreenSpecialNames() +
					"ScrFactory.getGUIEnviroment()" +
					".getControl(");
			Return.append (sa.getScreenAttributeLINEPOSITION());
			Return.append (")");
			Return.append (sa.getGraphicalScreenAttributeCode(
					keyWord,".set"));
			Return.append(",");
		} else if (ishandle && sa != null) {
			Return.append (".accept("+ pc.getCodeScreenSpecialNames() +
					"((BaseGUIControl)(((ObjectVar)"+
					varName.getCode()+").getId()))");
			Return.append(sa.getGraphicalScreenAttributeCode(
					keyWord,".set"));
			Return.append(",");
		} else if (sa != null && sa.getOne()) {
			Return.append (".accept("+ pc.getCodeScreenSpecialNames());
			Return.append (getCodeCursor());
			Return.append ("NullControl.getInstance()");
			Return.append (sa.getGraphicalScreenAttributeCode (
					keyWord, ".set"));
			Return.append(",");
		} else {
			Return.append (".accept("+ pc.getCodeScreenSpecialNames()
					+ "(BaseGUIControl)null,");
		}
		// Remaining accept arguments are accMgr, keyDest or null, __cra_N and the handle flag;
		// manageAccept then gets accMgr and the handle flag. For instance 0 with keyDest K and no
		// handle: ", true, <K>, __cra_0, false), true, false);".
		if (accMgr)
			Return.append ("true");
		else
			Return.append ("false");
		Return.append (",");
		if (keyDest!=null)
			Return.append (keyDest.getCode());
		else 
			Return.append ("null");
		Return.append (",__cra_" + currcountAccept);
		Return.append (","+(ishandle && sa != null));
		Return.append ("),");
		if (accMgr)
			Return.append ("true");
		else
			Return.append ("false");
		Return.append (","+(ishandle && sa != null));
		Return.append (");"+eol);
		
		Return.append(myIndent + "if(ScrFactory.getGUIEnviroment()." +
			"getEventActionOfEventStatus(");
		// The event-status special name is passed when declared; otherwise a typed null is passed
		// so the call still compiles.
		if (pc.getSNEventStatus()!= null)
			Return.append (pc.getSNEventStatus().getUnivoqueName());
		else 
			Return.append ("(CobolVar)null");
		Return.append(",__cra_" + currcountAccept);
		Return.append(") != 2) {"+eol);
		Return.append (myIndent + "   ");
		
		Return.append("ScrFactory.getGUIEnviroment()"+
					".responseAccept(" + 
					pc.getCodeScreenSpecialNames()+ 
					"__cra_" + currcountAccept + ");" + eol);
		Return.append(myIndent + "   " + 
					"ScrFactory.getGUIEnviroment()"+
					".manageAcceptException(" + 
					pc.getCodeScreenSpecialNames()+ 
					"__cra_" + currcountAccept + ", ");
		if (accMgr)
			Return.append ("true");
		else
			Return.append ("false");
		Return.append(");"+eol);
		
		Return.append (myIndent+"}" + eol);
		myIndent =parent.getIndent() + "   ";
		Return.append (myIndent+"} while ( ! " + 
			"ScrFactory.getGUIEnviroment()"+
			".isAcceptTerminated(" +  
			pc.getCodeScreenSpecialNames());
		Return.append ("__cra_"+currcountAccept + ", ");
		if (accMgr)
			Return.append ("true");
		else
			Return.append ("false");
		Return.append ("));"+eol);
		// The NOT block follows the loop inside the try, so an AcceptException skips it.
		if (notOnException != null)
			Return.append(notOnException.getCode());
		if (accMgr) {
			Return.append (parent.getIndent());
			Return.append ("} catch (AcceptException ");
			Return.append (parent.getExceptName() + ")");
			if (onException != null)
				Return.append(onException.getCode());
			else
				Return.append("{ }");
		}
		
		if ((varName == null || ishandle) && control && sa!=null) {
			Return.append (eol+parent.getIndent());
			Return.append ("}"+eol);
		}
		
		return Return;
	}
	
	/**
	 * Callers must have just read the variable's first token. It is pushed back so the full
	 * reference is parsed from its start.
	 */
	private VariableName localVariableNameGet() 
			throws GeneralErrorException, EndOfProgramException {
		tm.ungetToken();
		VariableName Return = VariableName.get(tm, error, 
		null,pc,true,true,true);
		return Return;
	}

	/**
	 * The cursor comes from sa when set, else from the program's special names, else the literal
	 * "null". ", " is always appended so the next argument can follow directly; for example, no
	 * cursor gives "null, ".
	 */
	private String getCodeCursor() {
		String Return = null;
		if(sa!=null && sa.getSNCursor() != null) {
			Return = sa.getSNCursor();
		} else {
			Return = pc.getCodeCursorSpecialNames();
		}
		if (Return == null)
			Return = "null";
		Return = Return + ", ";
		return Return;
	}

	public VariableName getVariableName() {
		return var;
	}
	
	/**
	 * __cra_ names are distinct only among instances created since the last reset.
	 */
	public static void resetCounters(){
		countAccept = 0;
	}

	public int getType() {
		return type;
	}

	public VariableName getEnvironmentVariableName() {
		return envVar;
	}

	public Token getEnvironmentVariableToken() {
		return envToken;
	}

	public BlockException getOnException() {
		return onException;
	}

	public Block getNotOnException() {
		return notOnException;
	}
	

	/**
	 * Parses the position phrases after the screen source. An opening 283 phrase may give a
	 * column, a line, or an absolute location (literal or variable), and further line, column and
	 * 716 length phrases may follow. getCode emits only the start of the acceptFromScreen call;
	 * the outer getCode appends the target and ");".
	 */
	private class AcceptFromScreen extends Verb implements CobolToken,
			ErrorsNumbers {

		VariableName vn_screen_loc;
		Token tk_screen_loc;

		boolean hasAtPhrase;
		boolean hasLinePhrase;
		boolean hasColumnPhrase;
		Expression line;
		Expression column;
		Expression length;

		public AcceptFromScreen(Token kw, Block par, Pcc p, TokenManager t,
				Errors err, Token tmpTk) throws GeneralErrorException,
				EndOfProgramException {

			super(kw, par, p, t, err);
			Token tk = null;

			tk = tm.getToken();
			if (tk.getToknum() == 283) {
				tk = tm.getToken();
				switch (tk.getToknum()) {
				case 333:
				case 337:
				case 629:
				case 630:
					hasColumnPhrase = true;
					column = lineColumnPhrase(tk);
					break;
				case 555:
					hasLinePhrase = true;
					line = lineColumnPhrase(tk);
					break;
				case Token.NONNUMERIC:
				case Token.INTEGER:
				case Token.DECIMAL:
					tk_screen_loc = tk;
					hasAtPhrase = true;
					break;
				case Token.VARIABLE:
					vn_screen_loc = Accept.this.localVariableNameGet ();
					hasAtPhrase = true;
					break;
				default:
					throw new UnexpectedTokenException(tk, error);
				}
				tk = tm.getToken();
			}

			// An earlier absolute location only triggers an E_REPEATED_OPTION warning for each
			// later phrase. A second line or column phrase raises UnexpectedTokenException.
			for (; tk.getToknum() == 491
					|| tk.getToknum() == 283
					|| tk.getToknum() == 555
					|| tk.getToknum() == 333
					|| tk.getToknum() == 337
					|| tk.getToknum() == 630
					|| tk.getToknum() == 629
					|| tk.getToknum() == 716; tk = tm.getToken()) {
				if (hasAtPhrase) {
					error.print(E_REPEATED_OPTION, S_WARNING, tk, "");
				}
				if (tk.getToknum() == 283 || tk.getToknum() == 491) {
					tk = tm.getToken();
				}
				switch (tk.getToknum()) {
				case 333:
				case 337:
				case 629:
				case 630:
					if (hasColumnPhrase) {
						throw new UnexpectedTokenException(tk, error);
					}
					hasColumnPhrase = true;
					column = lineColumnPhrase(tk);
					break;
				case 555:
					if (hasLinePhrase) {
						throw new UnexpectedTokenException(tk, error);
					}
					hasLinePhrase = true;
					line = lineColumnPhrase(tk);
					break;
				case 716:
					// The token is peeked and pushed back so an error points at the start of the
					// length expression.
					tk = tm.getToken();
					tm.ungetToken();
					length = new Expression(new int[] {0}, keyWord, parent,
							pc, tm, error);
					// The length must be an expression of type 3, the same check lineColumnPhrase
					// applies.
					if (length.getType() != 3){
						throw new GeneralErrorException(E_NUM_VALUE_EXPECTED, S_S_ERROR, tk, 
								tk.getWord(), error);
					}
					break;
				default:
					throw new UnexpectedTokenException(tk, error);
				}
			}
			// The loop stops on the first token that starts no phrase, and that token is returned
			// to the stream.
			tm.ungetToken();
		}

		/**
		 * An optional 591 after the keyword is skipped. A parsed expression whose type is not 3
		 * raises E_NUM_VALUE_EXPECTED.
		 */
		Expression lineColumnPhrase(Token tk) 
				throws GeneralErrorException, EndOfProgramException  {
			tk = tm.getToken();
			if (tk.getToknum()!=591)
				tm.ungetToken();
			Expression Return = new Expression(new int[] {0}, keyWord,
					parent, pc, tm, error);
			if (Return.getType() != 3) {
				throw new GeneralErrorException(E_NUM_VALUE_EXPECTED, S_S_ERROR, tk, 
						tk.getWord(), error);
			}
			return Return;
		}

		public String getCode() {
			StringBuffer Return = new StringBuffer();
			Return.append("ScrFactory.acceptFromScreen" + "(" + 
					"ScrFactory.getGUIEnviroment()" +",");

			if (hasAtPhrase) {
				if (tk_screen_loc != null) {
					Return.append(getCodeLiteral(tk_screen_loc));
				} else {
					Return.append(vn_screen_loc.getCode());		
				}
			} else {
				// A missing line or column is emitted as 0.
				if (hasLinePhrase) {
					Return.append(line.getCode() + ".intValue()");	
				} else {
					Return.append("0");	
				}
				Return.append (" , ");
				if (hasColumnPhrase) {
					Return.append(column.getCode() + ".intValue()");
				} else {
					Return.append("0");
				}
			}
			Return.append(" , ");
			if (length!=null)
				Return.append (length.getCode() + ".intValue()");
			else
				Return.append (Accept.this.var.getCode() + ".getLength()");
			Return.append(",");
			return Return.toString();
		}

		public void check() throws GeneralErrorException {
			if (line != null) {
				line.check();
			}
			if (column != null) {
				column.check();
			}
			if (length != null) {
				length.check();
			}
		}
	}
       
    /**
     * Cached on first use when an ON exception block is built, so the lookup runs once per class
     * load.
     */
    static Class acceptExceptionClass;
    
    /**
     * A ClassNotFoundException becomes an unchecked NoClassDefFoundError carrying the original as
     * its cause, so callers need no throws clause.
     */
    static Class loadClass(String className) {
    	try {
    		return Class.forName(className);
    	} catch(ClassNotFoundException e){
    		throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    	}
    }

}
