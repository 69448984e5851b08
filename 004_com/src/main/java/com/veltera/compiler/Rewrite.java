/*
 * Parses a COBOL REWRITE statement from the tokens after the verb and emits Java source that
 * performs it. The constructor finds the target file either from a record name or from a file-name
 * form. It rejects sort files and files whose select entry does not allow I-O opening. It then
 * reads an optional FROM operand, an optional lock phrase, the invalid-key clauses and an optional
 * closing token. getCode later uses these fields to fill the record, call rewrite on the select
 * object, and add file-status, invalid-key and declarative handling.
 */
package com.veltera.compiler;

public class Rewrite 
extends Verb 
implements CobolToken, ErrorsNumbers {
	public final String rcsid = "$Id: Rewrite.java,v 1.10 2008/09/24 15:40:54 marco Exp $";
	VariableDeclaration record;
	FileDescriptor fd;
	VariableName fromVar;
	Token fromToken;
	InvalidKey invKey;
	boolean lock;

	public Rewrite(
		Token kw,
		Block par,
		Pcc p,
		TokenManager t,
		Errors err)
		throws GeneralErrorException, EndOfProgramException {
		super(kw, par, p, t, err);

		// The first token decides how the file is named. A variable is pushed back and parsed as a
		// record name, and that record's file descriptor is looked up. Token 475 must be followed
		// by a name that is looked up among the file section's descriptors, and that descriptor's
		// first record becomes the target.
		Token tk = tm.getToken();

		switch (tk.getToknum()) {
			case Token.VARIABLE:
				tm.ungetToken();
				record = VariableName.get(tm, error, pc).getVarDecl();
				fd = pc.getFdByRecord(record);
				break;
			case 475:
				if ((tk = tm.getToken()).getToknum() != Token.VARIABLE) {
					throw new GeneralErrorException(E_DATA_NAME_EXPECTED, S_S_ERROR, keyWord,
							tk.getWord(), error);
				}
				// If no descriptor matches, fd stays null and the check below reports the missing
				// file.
				if ((fd = pc.data.fileSec.getFD(tk.getWord())) != null) {
					record = fd.recordDesc.getFirst();
				}
				break;
			default:
				throw new GeneralErrorException(E_DATA_NAME_EXPECTED, S_S_ERROR, keyWord,
						tk.getWord(), error);
		}

		if (fd == null) {
			throw new GeneralErrorException(E_MISSING_FD, S_S_ERROR, keyWord, tk.getWord(),
					error);
		}
		if (fd.isSort()) {
			throw new GeneralErrorException(E_INVALID_OP_SORT, S_S_ERROR, keyWord,
					fd.sel.fileName.getWord(),error);
		}
		if (!fd.sel.allowsOpenIO()) {
			throw new GeneralErrorException(E_OP_NOTPERMITTED, S_S_ERROR, keyWord,
					fd.fileName.getWord(),error);
		}
		// Token 659 is an optional word that is skipped before FROM.
		tk = tm.getToken();

		if (tk.getToknum() == 659) {
			tk = tm.getToken();
		}
		// The FROM source may be a data name, which is pushed back and reparsed, or a nonnumeric
		// literal; anything else is an error. Without FROM, the token is pushed back so the lock
		// phrase can read it.
		if (tk.getToknum() == 491) { // FROM
			tk = tm.getToken();
			if (tk.getToknum() == Token.VARIABLE) {
				tm.ungetToken();
				fromVar = VariableName.get(tm, error, pc);
			} else if (tk.getToknum() == Token.NONNUMERIC) {
				fromToken = tk;
			} else {
				throw new GeneralErrorException(E_DATA_NAME_EXPECTED, S_S_ERROR, keyWord,
						tk.getWord(), error);
			}
		} else {
			tm.ungetToken();
		}
		// WITH is optional. If token 585 follows, lock stays false and the next token must be 559;
		// otherwise lock is set and the current token must be 559. So "WITH 559" sets lock and
		// "WITH 585 559" does not.
		tk = tm.getToken();
		if (tk.getToknum() == Token.WITH || tk.getToknum() == 559
				|| tk.getToknum() == 585) { // WITH LOCK
			if (tk.getToknum() == Token.WITH) {
				tk = tm.getToken();
			}
			if (tk.getToknum() == 585) {
				tk = tm.getToken();
			} else {
				lock = true;
			}
			if (tk.getToknum() != 559) {
				throw new ExpectedFoundException(tk, error, "LOCK");
			}
		} else {
			tm.ungetToken();
		}

		// InvalidKey reads its own clauses from the token stream against the file's select entry,
		// so it must run after the lock phrase has been consumed.
		invKey = new InvalidKey(keyWord, fd.sel, parent, pc, tm, error);
		// The closing token is consumed if present; any other token is returned for the next
		// statement.
		tk = tm.getToken();
		if (tk.getToknum() != 439) { // END REWRITE
			tm.ungetToken();
		}
	}

	public void check() throws GeneralErrorException {
	}

	public String getCode() {
		StringBuffer Return = new StringBuffer();
		// This is true when there is a declarative for this file or any global input, output, I-O
		// or extend declarative. It decides what putDeclaratives emits.
		boolean hasDeclaratives = pc.getDeclarative(fd.sel) 
						!= null
						|| pc.declInput != null 
						|| pc.declOutput != null
						|| pc.declIO != null 
						|| pc.declExtend != null;

		Return.append(parent.getIndent());
		getCodeDebug(Return);

		// The FROM source is moved into the record before the rewrite call, so the record area
		// holds the data that gets written.
		if (fromVar != null || fromToken != null) {
			Return.append(parent.getIndent());
			if (fromVar != null) {
				Return.append(fromVar.getCode());
			} else {
				Return.append(getCodeLiteral(fromToken));
			}
			Return.append(".moveTo(");
			Return.append(record.getUnivoqueName());
			Return.append(");");
			Return.append(eol);
		}

		Return.append(parent.getIndent());
		Return.append("try {");
		Return.append(eol);

		Return.append(parent.getIndent());
		Return.append(invKey.getCodeBefore());
		Return.append(fd.sel.getName());
		Return.append(".rewrite(");
		Return.append(lock);
		Return.append(",");
		// For the length argument, a depending-on item with an organization other than 665
		// supplies the length at run time. Otherwise the larger of recordMin and the record length
		// is used; for example, recordMin 80 and a 60-byte record give 80.
		if (fd.getDepending() != null && fd.sel.organization != 665) {
			Return.append(fd.getDepending().getCode());
			Return.append(".toint()");
		} else {
			Return.append(fd.recordMin > record.globalLen() ? fd.recordMin
					: record.globalLen());
		}
		Return.append(");");
		Use.putFileStatus(Return, fd.sel,parent.getIndent());
		Return.append(invKey.getCode());
		Use.putDeclaratives(Return, pc, fd.sel, parent.getIndent(),
				hasDeclaratives);
		Return.append(eol);
		getCodeDebugEnd(Return);

		return Return.toString();
	}

	/**
	 * Applies the same global-declarative test as getCode, without the file-specific lookup.
	 */
	public boolean hasGlobalDecl() {
		return pc.declInput != null || pc.declOutput != null
				|| pc.declIO != null || pc.declExtend != null;
	}

	public FileDescriptor getFD() {
		return fd;
	}

	public VariableName getFromVar() {
		return fromVar;
	}

	public Token getFromToken() {
		return fromToken;
	}

	public VariableDeclaration getRecord() {
		return record;
	}

	public boolean isLock() {
		return lock;
	}

	public InvalidKey getInvKey() {
		return invKey;
	}

}
