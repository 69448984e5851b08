/*
 * Parses a READ statement in its constructor and then emits the Java call that performs it. The
 * constructor works through the clauses in a fixed order, always reading one token ahead: file,
 * direction, RECORD, INTO, lock mode, KEY, size, then AT END or INVALID KEY. It records the file's
 * Select, the direction in type, the lock mode, the target record, the key columns, the size
 * variable and any handler. getCode turns that state into a readKey, readPrev or readNext call on
 * the file object. The getters expose the same state without changing it.
 */
package com.veltera.compiler;

/**
 * This class manages the READ verb
 *
 */
public class Read extends Verb implements CobolToken, ErrorsNumbers 
{
	public final String rcsid  = "$Id: Read.java,v 1.18 2008/05/28 14:38:23 dev1 Exp $";

	/**
	 * Lock modes kept in lock; getLock turns each into the name of a runtime constant and throws
	 * for any other value.
	 */
	private static final int L_NO_LOCK	= 0;
	private static final int L_IGNORE_LOCK= 1;
	private static final int L_LOCK		= 2;
	private static final int L_KEPT_LOCK	= 3;
	/**
	 * Never null once the constructor returns, because a missing Select or a sort file throws.
	 */
	private Select			sel;
	private InvalidKey		invKey;
	private AtEnd			atEnd;
	private VariableName		keyName;
	/**
	 * Key columns found by name, or else by the variable's offset; getCode falls back to the
	 * primary key when this stays null.
	 */
	private VariableDeclaration[] key;
	private VariableName		into;
	private VariableName		size;
	/**
	 * Stays 0 until a clause or the access mode sets it; getCode emits readKey for 542, readPrev
	 * for 632 and readNext for any other value.
	 */
	private int				type = 0;
	private int				lock = L_NO_LOCK;

	/**
	 * A clause that does not match leaves tk unconsumed for the next check, so the order of the
	 * blocks below is the order in which clauses are accepted.
	 */
	public Read ( Token kw, Block par, Pcc p, TokenManager t, Errors err ) throws GeneralErrorException, EndOfProgramException {

		super (kw, par, p, t, err);

		// filename
		Token tk = tm.getToken ();
		if (tk.getToknum() != Token.VARIABLE) {
			throw new GeneralErrorException (E_DATA_NAME_EXPECTED, S_S_ERROR, keyWord, tk.getWord(), error);
		} else {
			sel = pc.getSelect (tk.getWord());
			if (sel==null) {
				throw new GeneralErrorException (E_MISSING_SELECT, S_S_ERROR, keyWord, tk.getWord(), error);		
			} else if (sel.isSort()) {
				throw new GeneralErrorException (E_INVALID_OP_SORT, S_S_ERROR, keyWord, tk.getWord(), error);		
			} else {
				tk = tm.getToken();
			}
		}
		
		// Next / Previous
		if (tk.getToknum()==632 || tk.getToknum()==296) {
			type = 632;
			tk = tm.getToken();
		} else if (tk.getToknum()==584) {
			type = 584;
			tk = tm.getToken();
		} else if (sel.accessMode == 705) {
				type = 584; 
		}

		/*  RECORD */
		if ( tk.getToknum() == 659 || tk.getToknum() == 661 ) {
			tk = tm.getToken ();
		}

		// INTO record-name
		if ( tk.getToknum() == 534 ) {
			tk = tm.getToken();
			if (tk.getToknum() != Token.VARIABLE) {
				throw new GeneralErrorException(E_DATA_NAME_EXPECTED, S_S_ERROR, keyWord, tk.getWord(), error);
			} else {
				// The token is pushed back so that VariableName.get parses the name starting from
				// it.
				tm.ungetToken();
				into = VariableName.get (tm, error, pc);
			}
			tk = tm.getToken();
		}		

		// lock & ignore mode
		if ( tk.getToknum() == Token.WITH || tk.getToknum() == 559 || tk.getToknum() == 585
			|| tk.getWord().equals ("IGNORE") || tk.getToknum()==541) {
		
			if (tk.getToknum() == Token.WITH) {
				tk = tm.getToken ();
			}

			if (tk.getToknum() == 541) {
				lock = L_KEPT_LOCK;
				tk = tm.getToken();
			} else if (tk.getToknum() == 585) {
				lock = L_NO_LOCK;
				tk = tm.getToken();
			} else if (tk.getWord().equals("IGNORE")) {
				lock = L_IGNORE_LOCK;
				tk = tm.getToken();
			} else {
				lock = L_LOCK;
			}
			if (tk.getToknum() != 559) {
				throw new ExpectedFoundException (tk, error, "LOCK");
			} else {
				tk = tm.getToken();
			}			
		} else if (tk.getToknum() == 264) {
			tk = tm.getToken();
			if (tk.getToknum() != 807) {
				throw new ExpectedFoundException (tk, error, "UPDATERS");
			}
			tk = tm.getToken();
			lock = L_NO_LOCK;
		} else if (sel.getLockMode() == 289) {
			lock = L_LOCK;
		}
		
		// INTO record-name
		if ( tk.getToknum() == 534 ) {
			if (into != null) {
				throw new GeneralErrorException (E_DUPLICATE_STATEMENT, S_S_ERROR, tk, "INTO", error);
			}
			tk = tm.getToken();
			if (tk.getToknum() != Token.VARIABLE) {
				throw new GeneralErrorException(E_DATA_NAME_EXPECTED, S_S_ERROR, keyWord, tk.getWord(), error);
			} else {
				tm.ungetToken();
				into = VariableName.get (tm, error, pc);
			}
			tk = tm.getToken();
		}
		
		// KEY
		if ( tk.getToknum() == 542 ) {
			// KEY clashes with a direction that has already been chosen. It is allowed only when
			// the file organization is 521.
			if (type == 584 || type == 632) {
				throw new ClauseClashException (tk, error, tk.getWord());
			} else if (sel.organization != 521) {
				throw new ClauseClashException (tk, error, tk.getWord());
			} else {
				type = 542;
				tk = tm.getToken ();
				if ( tk.getToknum() == 537 ) 
					tk = tm.getToken ();
				if (tk.getToknum() != Token.VARIABLE) {
					throw new GeneralErrorException(E_DATA_NAME_EXPECTED, S_S_ERROR, keyWord, tk.getWord(), error);
				} else {
					tm.ungetToken();
					keyName = VariableName.get(tm, error);
					key = sel.getKeyByName( keyName.getName());
					// When no key matches the name, the name is resolved. If its grandparent
					// record belongs to a file descriptor, the key is looked up by the variable's
					// offset instead; a key that is still null raises E_INVALID_KEY.
					if (key == null) {
						// we may have an redefines stored so it could be the case we find the right variable using getKeyByOffset
						// function. 
						keyName.check(pc);
						keyName.getVarDecl().getGrandPa();
						FileDescriptor fd = pc.getFdByRecord(keyName.getVarDecl().getGrandPa());
						if (fd != null) {
							key = sel.getKeyByOffset(keyName.getVarDecl().getOffset());
						}
					}
					if (key == null) {
						throw new GeneralErrorException(E_INVALID_KEY, S_S_ERROR, keyWord, tk.getWord(), error);		
					} else {
						tk = tm.getToken();
					}
				}
			}
		}

		// INTO record-name
		if ( tk.getToknum() == 534 ) {
			if (into != null) {
				throw new GeneralErrorException (E_DUPLICATE_STATEMENT, S_S_ERROR, tk, "INTO", error);
			}
			tk = tm.getToken();
			if (tk.getToknum() != Token.VARIABLE) {
				throw new GeneralErrorException(E_DATA_NAME_EXPECTED, S_S_ERROR, keyWord, tk.getWord(), error);
			} else {
				tm.ungetToken();
				into = VariableName.get (tm, error, pc);
			}
			tk = tm.getToken();
		}
		/* VERY TRICKY : I can't get the token if it's a VariableName
		 * that's why the following block has to be before the AtEnd ans InvalidKey one
		 */
		// FOR SEQUENTIAL ONLY
		if (tk.getToknum() == 716) {
			if (sel.organization != 705) {
				throw new ClauseClashException (keyWord, error, tk.getWord());
			} else {
				tk = tm.getToken();
				if (tk.getToknum() != Token.VARIABLE) {
					throw new GeneralErrorException (E_DATA_NAME_EXPECTED, S_S_ERROR, keyWord, tk.getWord(), error);
				} else {
					tm.ungetToken();
					size = VariableName.get(tm, error, pc);
					tk = tm.getToken();
				}
			}
		} else try {
			size = sel.getFD().getDepending();
		} catch (NullPointerException npe) {
			size = null;
		}

		// exception:
		if ( tk.getToknum() == Token.NOT ) {

			tk = tm.getToken ();
			if ( tk.getToknum() == 283 || tk.getToknum() == 418 ) {
				if (type == 542) {
					throw new ClauseClashException (tk, error, tk.getWord());
				} else {
					if (type != 632 ) {
						type = 584;
					}
					tm.ungetToken ();
					tm.ungetToken ();
					atEnd = new AtEnd (keyWord, sel, parent, pc, tm, error);
				}
			} else if ( tk.getToknum() == 535 ) {
				if (type == 632 || type == 584) {
					throw new ClauseClashException (tk, error, tk.getWord());
				} else {
					type = 542;
					tm.ungetToken ();
					tm.ungetToken ();
					invKey = new InvalidKey (keyWord, sel, parent, pc, tm, error);
				}
			} else {			
				throw new UnexpectedTokenException (tk, error);
			} 
		} else if ( tk.getToknum() == 283 || tk.getToknum() == 418) {
			tm.ungetToken();
			if (type == 542) {
				throw new ClauseClashException (tk, error, tk.getWord());
			} else {
				if (type != 632 ) {
					type = 584;
				}
				atEnd = new AtEnd (keyWord, sel, parent, pc, tm, error);
			}
		} else if ( tk.getToknum() == 535 ) {
			if (type == 632 || type == 584) {
				throw new ClauseClashException (tk, error, tk.getWord());
			} else {
				type = 542;
				tm.ungetToken ();
				invKey = new InvalidKey (keyWord, sel, parent, pc, tm, error);
			}
		} else {			
			tm.ungetToken();
		} 
		
		// Final check: a keyed read under access mode 705 is rejected, and so is a directional
		// read under 653.
		if (type == 542 && sel.accessMode == 705 ||
			(type == 584 || type == 632) && sel.accessMode == 653) {
			throw new ClauseClashException (keyWord, error, tk.getWord());
		}

		// An optional 436 token is consumed; any other token is left for the enclosing block.
		tk = tm.getToken();
		if ( tk.getToknum() != 436) {
			tm.ungetToken ();
		}
		
		// No clause fixed the direction. Mode 705 gives 584, and modes 653 or 410 give a keyed
		// read. Any other mode leaves 0, which getCode treats as readNext.
		if (type==0) {
			if (sel.accessMode == 705) {
				type = 584;
			} else if (sel.accessMode == 653 ||
				sel.accessMode == 410) {
				type = 542;
			}
		}
		
	}

	public void check() throws GeneralErrorException {
		return;
	}

	public String getLock () {
		switch (lock) {
			case L_NO_LOCK:		return "CobolFile.READ_NO_LOCK";
			case L_IGNORE_LOCK:	return "CobolFile.READ_IGNORE";
			case L_LOCK:			return "CobolFile.READ_LOCK";
			case L_KEPT_LOCK:		return "CobolFile.READ_KEPT";
			default:				throw new InternalErrorException ("Unknown lock mode:"+lock);
		}
	}
	
	/**
	 * Example: file F1, type 542, key columns K1 and K2, L_LOCK, no INTO, size S. This yields
	 * S.set(F1.readKey(new CobolVar[] {K1,K2},CobolFile.READ_LOCK,null)); using each name's
	 * generated code. File status, handler code and declarative code are then appended after it.
	 */
	public String getCode() {
		StringBuffer Return = new StringBuffer ();

		// True when the file or any of the four global declarative slots has a handler; the value
		// is passed to putDeclaratives.
		boolean hasDeclaratives = pc.getDeclarative (sel)!=null || pc.declInput != null
		|| pc.declOutput != null || pc.declIO != null || pc.declExtend != null;

		Return.append(parent.getIndent());
		getCodeDebug(Return);
		Return.append("try {");
		Return.append(eol);
		Return.append(parent.getIndent());
		if (invKey != null) {
			Return.append(invKey.getCodeBefore());
		} else if (atEnd != null) {
			Return.append(atEnd.getCodeBefore());
		}
		if (size != null) {
			Return.append(size.getCode());
			Return.append(".set(");
		}
		Return.append(sel.getName());
		if (type == 542) {
			Return.append(".readKey(");
			// This assigns the field itself, so later calls also see the primary key.
			if (key == null && sel.organization == 521) {
				key = sel.getPrimaryKey ();
			}
			if (key != null) {
				Return.append("new CobolVar[] {");
				// Writes key[0] before checking the length, so the loop expects at least one
				// column; the entries are joined with commas.
				for (int i=0; ;) {
					Return.append(key[i].getUnivoqueName());
					if (++i>=key.length) {
						break;
					} else {
						Return.append(",");
					}
				}
				Return.append("},");
			} else {
				Return.append("null,");
			}
		} else if (type == 632) {
			Return.append(".readPrev(");
		} else {
			Return.append(".readNext(");
		}
		Return.append(getLock());
		Return.append(",");
		if (into != null) {
			Return.append(into.getCode());
		} else {
			Return.append("null");
		}
		Return.append(")");
		if (size != null) {
			Return.append(")");
		}
		Return.append(";");

		Use.putFileStatus (Return, sel, parent.getIndent ());

		if (invKey != null) {
			Return.append(invKey.getCode());
		} else if (atEnd != null) {
			Return.append(atEnd.getCode());
		}
		
		Use.putDeclaratives (Return, pc, sel, parent.getIndent (), hasDeclaratives);
		Return.append(eol);
		getCodeDebugEnd(Return);
		return Return.toString();
	}

	/**
	 * Looks only at the four program-wide handlers, not at the per-file declarative that getCode
	 * also considers.
	 */
	public boolean hasGlobalDecl () {
		return pc.declInput != null ||
			pc.declOutput != null ||
			pc.declIO != null ||
			pc.declExtend != null;
	}

	public Select getSelect () {
		return sel;
	}
	
	public InvalidKey getInvKey () {
		return invKey;
	}

	public AtEnd getAtEnd () {
		return atEnd;
	}

	public VariableName getSize () {
		return size;
	}
	
	public int getType () {
		return type;
	}

	public VariableDeclaration[] getKey () {
		return key;
	}

	public int getLockRaw () {
		return lock;
	}

	public VariableName getInto() {
		return into;
	}
	
}
