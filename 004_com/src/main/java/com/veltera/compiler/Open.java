/*
 * Parses one OPEN statement, checks its lock clauses, and generates the Java code that opens each
 * named file. The constructor reads an optional leading sharing token, then calls parse once for
 * each open-mode group. parse records every file's Select in sels, in order, and fills Hashtables
 * keyed by that Select with its mode, sharing token and optional clause tokens. check and getCode
 * later walk sels and read those tables. The sharing field is working state that parse, check and
 * getCode each overwrite.
 */
package com.veltera.compiler;

import java.util.Hashtable;

/*
 * OPEN 
 */
public class Open extends	Verb
					implements 	CobolToken, 
								ErrorsNumbers 
{
	public final String rcsid = "$Id: Open.java,v 1.19 2008/09/24 15:40:54 devuser Exp $";

	// token number given to the word BULK-ADDITION
	private static int BULK_ADDITION = -1;

	/**
	 * Current sharing token. parse defaults it to a dummy ALL token and resets it after each file
	 * unless its code is 467. check and getCode reuse it as a scratch variable.
	 */
	private Token sharing;
	private Token fileName;

	/**
	 * Files in the order they were named; check and getCode iterate over this list.
	 */
	private SelectList sels = new SelectList();

	/**
	 * Select to mode token. A later put for the same Select replaces the earlier value.
	 */
	private Hashtable openModes = new Hashtable();
	/**
	 * Every parsed file gets a sharing entry here. The three tables below get an entry only when
	 * their clause appears.
	 */
	private Hashtable openLocks = new Hashtable();
	private Hashtable openMass = new Hashtable();
	private Hashtable openBulk = new Hashtable();
	private Hashtable openRewi = new Hashtable();

	// set when the -ca option is given: a sharing clause may follow each file name
	private boolean acOpt;

	public Open(Token kw,
				Block par,
				Pcc p,
				TokenManager t,
				Errors err) throws	GeneralErrorException,
									EndOfProgramException {
		super(kw, par, p, t, err);

		acOpt = t.getOptionList().getOption("-ca") != null;
		
		Token mode;
			
		// A 467 token before the first mode is kept as sharing. Because parse only replaces a null
		// sharing and keeps 467 after each file, it applies to every group unless a later clause
		// overrides it.
		if (	(mode = tm.getToken()).getToknum() == 467) {
			sharing = mode;
			mode = tm.getToken();
		}
			
		// one group per open mode (input, output, i-o, extend)
		while (	(mode.getToknum() == 526) ||	
				(mode.getToknum() == 612) ||			
				(mode.getToknum() == 510) || 
				(mode.getToknum() == 470)) {
					
			parse(mode);
			mode = tm.getToken();
		}
		// Pushes back the token that ended the mode loop so the next statement starts on it.
		tm.ungetToken();

		// No mode group was parsed, so the error reports the word found in place of a mode.
		if (openModes.size() == 0) {
			throw new GeneralErrorException(
				E_INVALID_OPEN_MODE,
				S_S_ERROR,
				keyWord,
				mode.getWord(),
				error);
		}
	}

	private void parse(Token oMode) throws	GeneralErrorException,
											EndOfProgramException {

		// Placeholder default sharing token with code 262, which getCode turns into LOCK_NONE.
		Token all = new Token(262, "ALL", 0, 0, "dummy");

		if (sharing == null) {
			sharing = all;
		}
			
		Token tk;
			
		// Token 710 starts a group-level sharing clause with an optional WITH. After 262 or 585 an
		// optional 609 is skipped. After 655 a missing 603 only prints an error, and the
		// unexpected token then becomes the first candidate file name.
		if ((tk = tm.getToken()).getToknum() == 710) {
			if ((tk = tm.getToken()).getToknum() == Token.WITH) {
				// salto il token opzionale
				tk = tm.getToken();
			}
			sharing = tk;

			if (	(sharing.getToknum() == 262) ||
				(sharing.getToknum() == 585)) { 
				if ((tk = tm.getToken()).getToknum() == 609) {
					tk = tm.getToken();
				}
			} else if (sharing.getToknum() == 655) {
				if ((tk = tm.getToken()).getToknum() == 603) {
					tk = tm.getToken();
				} else {
					// solo un warning per una parola inattesa dopo ONLY
					error.print(
						E_EXPECTED_FOUND_MISMATCH,
						S_R_ERROR,
						tk,
						"ONLY/" + tk.getWord());
				}
			} else {
				throw new GeneralErrorException(
					E_INVALID_CLAUSE,
					S_S_ERROR,
					keyWord,
					sharing.getWord(),
					error);
			}
		}

		// gestione dei file
		while (tk.getToknum() == Token.VARIABLE) {
			// Per-file clause tokens start empty for each file name.
			Token massUpdate = null, bulkAddition = null, noRewind =  null;
			
			fileName = tk;

			Select sel = pc.getSelect(fileName.getWord());

			if (sel == null) {
				throw new GeneralErrorException(
					E_MISSING_SELECT,
					S_S_ERROR,
					fileName,
					fileName.getWord(),
					error);
			}

			if( sel.isSort() ) {
				throw new GeneralErrorException(
					E_INVALID_OP_SORT,
					S_S_ERROR,
					fileName,
					fileName.getWord(),
					error);				
			}
			// Mode 510 (emitted as OPEN_IO) is refused for selects that don't allow it.
			if( !sel.allowsOpenIO() && oMode.getToknum() == 510 ) {
				throw new GeneralErrorException(
					E_INVALID_OPEN_MODE,
					S_S_ERROR,
					fileName,
					fileName.getWord(),
					error);
			}

			sels.addItem(sel);
					
			// scrive in openModes la mode delle open che hanno per argomento il
			// file in esame
				
			openModes.put(sel, oMode);
				
			tk = tm.getToken();
			// With -ca, token 264 after a file name introduces a per-file sharing word. 657 is
			// renamed to 655, and 830 and 807 are renamed to 262, so getCode only meets codes it
			// maps. A 262 or 585 may be followed by a 610, which is consumed.
			if (acOpt && tk.getToknum() == 264) {
				sharing = tm.getToken();

				if (sharing.getToknum() == 262 ||
					(sharing.getToknum() == 585)) { 
					if ((tk = tm.getToken()).getToknum() != 610) {
						tm.ungetToken();
					}
				} else if (sharing.getToknum() == 657) {
					sharing.setToknum(655);
				} else if (sharing.getToknum() == 830) {
					sharing.setToknum(262);
				} else if (sharing.getToknum() == 807) {
					sharing.setToknum(262);
				} else {
			  		throw new GeneralErrorException(
			  			E_UNEXPECTED_TOKEN,
			  			S_S_ERROR,
			  			sharing,
			  			sharing.getWord(),
						error);
				}
				tk = tm.getToken();
			}
			
			// The look-ahead token is pushed back and read again through myGetToken so the word
			// BULK-ADDITION gets its own token number.
			tm.ungetToken(); // torno indietro di un token

			tk = myGetToken(tm);
			// At most one clause is parsed per file, optionally after WITH. 585 needs 686
			// (no-rewind), otherwise an error is printed and the token is pushed back. 559
			// replaces sharing, 568 marks mass update, and BULK_ADDITION marks bulk addition.
			if (	tk.getToknum() == Token.WITH ||
				tk.getToknum() == 585 ||
				tk.getToknum() == 559 ||
				tk.getToknum() == 568||
				tk.getToknum() == BULK_ADDITION) {
				if (tk.getToknum() == Token.WITH) {
					tk = myGetToken(tm);
				}
				
				if (tk.getToknum() == 585) {
					if ((tk = myGetToken(tm)).getToknum() == 686) {
						noRewind = tk;
					} else {
						error.print(
							E_EXPECTED_FOUND_MISMATCH,
							S_R_ERROR,
							tk,
							"REWIND/" + tk.getWord());
						tm.ungetToken();
					}
				} else if (tk.getToknum() == 559) {
					sharing = tk;
				} else if (tk.getToknum() == 568){
					massUpdate = tk;
				} else if (tk.getToknum() == BULK_ADDITION){
					bulkAddition = tk;
				} else {
					throw new UnexpectedTokenException(tk, error);
				}
				tk = myGetToken(tm);
			} else if (tk.getToknum() == 487) {
				tk = myGetToken(tm);
				if (tk.getToknum() == 559) {
					sharing = tk;
				} else if (tk.getToknum() == 568){
					massUpdate = tk;
				} else if (tk.getToknum() == BULK_ADDITION){
					bulkAddition = tk;
				} else {
					throw new UnexpectedTokenException(tk, error);
				}
				tk = myGetToken(tm);
			}	
			
			openLocks.put(sel, sharing);
			if (noRewind != null) {
				openRewi.put(sel, noRewind);
			}
			
			if (massUpdate != null) {
				openMass.put(sel, massUpdate);
			}			
			if (bulkAddition != null) {
				openBulk.put(sel, bulkAddition);
			}
				
			// riporto sharing a ALL
			if (sharing.getToknum() != 467) {
				sharing = all;
				}
			
		} // while di raccolta dei nomi dei file

		// A group must name at least one file.
		if (sels.getItemNum() == 0) {
			throw new GeneralErrorException(
				E_DATA_NAME_EXPECTED,
				S_S_ERROR,
				keyWord,
				tk.getWord(),
				error);
		}
			
		// Returns the non-name token that ended the file loop so the constructor can test it as
		// the next mode.
		tm.ungetToken(); // torno indietro di un token

	}

	// reads a token and gives the word BULK-ADDITION the BULK_ADDITION token number
	private static Token myGetToken(TokenManager t) throws EndOfProgramException, GeneralErrorException {
		// Only plain variable tokens spelled exactly BULK-ADDITION are renumbered. All other
		// tokens pass through unchanged.
		Token Return = t.getToken();
		
		if(Return.getToknum() == Token.VARIABLE) {
			String word = Return.getWord();
		
			if("BULK-ADDITION".equals(word)) {
				Return.setToknum(BULK_ADDITION);
			}
		}
		
		return Return;
	}


	/**
	 * Warns only for input mode (526) or selects without lock support. One warning is printed if
	 * the recorded sharing is 585, 559, 467 or 655, and another if the select's own lock mode is
	 * 467, so one file can get two warnings. The message depends on lock support.
	 */
	public void check() throws GeneralErrorException {
		for (Select sel = sels.getFirst(); sel != null; sel = sels.getNext()) {
			Token mode = (Token) openModes.get(sel);
			if (mode.getToknum() == 526 || !sel.hasLockSupport()) {
				sharing = (Token) openLocks.get(sel);
				if (sharing != null && (sharing.getToknum() == 585 ||
										sharing.getToknum() == 559 ||
										sharing.getToknum() == 467 ||
										sharing.getToknum() == 655
										)) {
					if (sel.hasLockSupport()) {
						error.print(W_OPEN_INPUT_LOCK, S_WARNING, keyWord, "");
					} else {
						error.print(W_LOCK_NOT_SUPPORTED, S_WARNING, keyWord, sel.fileName.getWord());
					}
				}
				if (sel.getLockMode() == 467) {
					if (sel.hasLockSupport()) {
						error.print(W_OPEN_INPUT_LOCK, S_WARNING, keyWord, "");
					} else {
						error.print(W_LOCK_NOT_SUPPORTED, S_WARNING, keyWord, sel.fileName.getWord());
					}
				}
			}
		}
	}

	public String getCode() {
		StringBuffer Return = new StringBuffer();
		String openMode = null;
		// Any program-wide declarative makes every file's open treated as having declaratives.
		boolean hasGlobalDecl = pc.declInput != null ||
								pc.declOutput != null ||
								pc.declIO != null ||
								pc.declExtend != null;

		getCodeDebug(Return);

		for (Select sel = sels.getFirst(); sel != null; sel = sels.getNext()) {
			
			Token mode = (Token) openModes.get(sel);
			sharing = (Token) openLocks.get(sel);
			Token massUpdate = (Token) openMass.get(sel);
			Token bulkAddition = (Token) openBulk.get(sel);
			Token noRewind = (Token) openRewi.get(sel);
			boolean hasDeclaratives = pc.getDeclarative(sel) != null ||
										hasGlobalDecl;			

			// Each file gets its own try block, closed by the Use helpers below.
			Return.append(parent.getIndent());
			Return.append("try {");
			Return.append(eol);
			Return.append(parent.getIndent());
			Return.append(sel.getName());
			Return.append(".open(");
			Return.append(sel.getPathCode());
			Return.append(",");
			if (mode.getToknum() == 526) {
				openMode = "CobolFile.OPEN_INPUT";
				Return.append("CobolFile.OPEN_INPUT");
			} else if (mode.getToknum() == 612) {
				openMode = "CobolFile.OPEN_OUTPUT";
				Return.append("CobolFile.OPEN_OUTPUT");
			} else if (mode.getToknum() == 510) {
				openMode = "CobolFile.OPEN_IO";
				Return.append("CobolFile.OPEN_IO");
			} else if (mode.getToknum() == 470) {
				openMode = "CobolFile.OPEN_EXTEND";
				Return.append("CobolFile.OPEN_EXTEND");
			}
			Return.append(",");

			// A select whose lock mode is 467 always opens exclusive, whatever the statement says.
			// Otherwise 585, 559 and 467 give LOCK_EXCLUSIVE, 655 gives LOCK_READERS, and ALL
			// (262) or anything else gives LOCK_NONE.
			if (sel.getLockMode() == 467) {
				Return.append("CobolFile.LOCK_EXCLUSIVE");
			} else {
				if (sharing == null) {
					Return.append("CobolFile.LOCK_NONE");
				} else {
					if (	sharing.getToknum() == 585 ||
						sharing.getToknum() == 559 ||
						sharing.getToknum() == 467) {
						Return.append("CobolFile.LOCK_EXCLUSIVE");
					} else if (sharing.getToknum() == 655) {
						Return.append("CobolFile.LOCK_READERS");
					} else {
						Return.append("CobolFile.LOCK_NONE");
					}
				}
			}

			// Extra lock flags are appended as a sum, for example LOCK_NONE +
			// CobolFile.LOCK_MULTI.
			if (sel.getLockMode() == 289) {
				Return.append(" + CobolFile.LOCK_AUTOMATIC");
			}
			if (sel.getMultipleRecords()) {
				Return.append(" + CobolFile.LOCK_MULTI");
			}
			// Bulk addition adds both the bulk and mass-update flags, so the separate mass-update
			// flag is added only without it.
			if(bulkAddition != null) {
			    Return.append(" + CobolFile.LOCK_BULK+CobolFile.LOCK_MASS_UPDATE");
			} else if (sel.getMassUpdate() || massUpdate != null) {
				Return.append(" + CobolFile.LOCK_MASS_UPDATE");
			}

			if(sel.isWithRollback()){
				Return.append(" + CobolFile.LOCK_TRANSACTION");
			}

			Return.append(");");
			
			// Appends the file-status handling, then the declarative dispatch for this open mode.
			Use.putFileStatus(Return, sel, parent.getIndent());
			Use.putDeclaratives(Return, pc, sel, parent.getIndent(), openMode, hasDeclaratives);
				
			Return.append(eol);
		}

		getCodeDebugEnd(Return);

		return Return.toString();
	}

	public SelectList getSels() {
		return sels;
	}

	public boolean hasGlobalDecl() { 
		return pc.declInput != null ||
				pc.declOutput != null ||
				pc.declIO != null ||
				pc.declExtend != null;
	}	

	/**
	 * These getters return the live tables, not copies.
	 */
	public Hashtable getOpenModes() {
		return openModes;
	}

	public Hashtable getOpenLocks() {
		return openLocks;
	}
	
	public Hashtable getOpenMass() {
		return openMass;
	}

	public Hashtable getOpenBulk() {
		return openBulk;
	}

	public Hashtable getOpenRewi() { 
		return openRewi;
	}	
}
