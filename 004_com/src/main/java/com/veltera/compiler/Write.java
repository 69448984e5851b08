/*
 * Parses one statement that writes a record to a file and generates the Java call that performs it
 * at run time. The constructor reads the target record or file and an optional FROM source, then
 * branches on the file's organization. Organization 705 goes to seqWithNo or sequential for
 * printer and end-of-page clauses; any other organization goes to random for LOCK and invalid-key
 * handling. All parse results are kept in fields. getCode reads them to emit an optional move into
 * the record, the write or writeAdvancing call on the file's selector, the record length,
 * end-of-page or invalid-key branches, file status and declarative handling.
 */
package com.veltera.compiler;

public class Write extends Verb implements CobolToken,ErrorsNumbers {

	public final String rcsid = "$Id: Write.java,v 1.24 2008/09/24 15:40:54 devuser Exp $";

	private VariableDeclaration record;
	private FileDescriptor fd;
	private VariableName fromVar;
	private Token fromToken;
	private VariableName sizeVar;
	private Token sizeToken;
	/**
	 * The BEFORE/AFTER token (298 or 261); sequential may synthesize it under -cv, and getCode
	 * clears it for files not marked as printers.
	 */
	private Token advancing;
	/**
	 * True when the write advances to a new page instead of by a line count.
	 */
	private boolean page;
	private Token nLinesToken;
	private VariableName nLinesVar;
	private VariableName positioningVar;
	private Block eopBlock;
	private Block notEopBlock;
	private InvalidKey invKey;
	private boolean lock;
	/**
	 * Together with noCr, encoded into the numeric option argument by putOpts.
	 */
	private boolean noStrip;
	private boolean noCr;

	public Write(Token kw,Block par,Pcc p,TokenManager t,Errors err)
	throws GeneralErrorException,EndOfProgramException {
		super(kw,par,p,t,err);
		Token tk;
		// A record name finds its file through Pcc; the 475 form names the file instead and takes
		// its first record description.
		if ((tk=tm.getToken()).getToknum()==Token.VARIABLE) {
			tm.ungetToken();
			record = VariableName.get(tm,error,pc).getVarDecl();
			fd = pc.getFdByRecord(record);
		} else if (tk.getToknum()==475) {
			if ((tk=tm.getToken()).getToknum()!=Token.VARIABLE)
				throw new GeneralErrorException(E_DATA_NAME_EXPECTED,
					S_S_ERROR,keyWord,tk.getWord(),error);
			if ((fd = pc.data.fileSec.getFD(tk.getWord()))!=null) {
				record = fd.recordDesc.getFirst();
			}
		} else throw new GeneralErrorException(E_DATA_NAME_EXPECTED,
			S_S_ERROR,keyWord,tk.getWord(),error);
		// fd is null here when the record belongs to no file or the named file is unknown to the
		// file section.
		if (fd==null) throw new GeneralErrorException(E_MISSING_FD,
			S_S_ERROR,keyWord,tk.getWord(),error);
		if (fd.isSort()) {
			throw new GeneralErrorException(E_INVALID_OP_SORT,
								S_S_ERROR, keyWord, fd.sel.fileName.getWord(),error);
		}
		// Token 491 introduces a source to move into the record before writing, either a variable
		// or a nonnumeric, integer or decimal literal.
		if ((tk=tm.getToken()).getToknum()==491) {
			if ((tk=tm.getToken()).getToknum()==Token.VARIABLE) {
				tm.ungetToken();
				fromVar = VariableName.get(tm,error,pc);
			} else if (tk.getToknum()==Token.NONNUMERIC ||
				tk.getToknum()==Token.INTEGER ||
				tk.getToknum()==Token.DECIMAL) {
					fromToken = tk;
			}
			else throw new GeneralErrorException(E_DATA_NAME_EXPECTED,
				S_S_ERROR,keyWord,tk.getWord(),error);
		} else {
			tm.ungetToken();
		}
		if (fd.sel.organization==705) {
			if ((tk=tm.getToken()).getToknum()==Token.WITH
			|| tk.getToknum()==585) {
				seqWithNo(tk);
			} else {
				sequential(tk);
			}
		} else {
			random();
		}
		// A trailing 448 token is optional and is consumed when present.
		if ((tk=tm.getToken()).getToknum()!=448) tm.ungetToken();
	}

	/**
	 * Handles an optional WITH, then a required 585, then 369 (sets noCr) or 372 (sets noCr and
	 * noStrip). Either form marks the file as a printer, and a 716 size clause taking a variable
	 * or numeric literal may follow.
	 */
	private void seqWithNo(Token tk)
	throws GeneralErrorException,EndOfProgramException {
		if (tk.getToknum()==Token.WITH)
			tk = tm.getToken();
		if (tk.getToknum()!=585) {
			throw new ExpectedFoundException(tk,error,"NO");
		}
		if ((tk=tm.getToken()).getToknum()==369) {
			noCr = true;
		} else if (tk.getToknum()==372) {
			noCr = true;
			noStrip = true;
		} else {
			throw new ExpectedFoundException(tk,error,"CONVERSION|CONTROL");
		}
		fd.sel.isPrinter = true;
		if ((tk=tm.getToken()).getToknum()==716) {
			if ((tk=tm.getToken()).getToknum()==Token.VARIABLE) {
				tm.ungetToken();
				sizeVar = VariableName.get(tm,error,pc);
			} else if (tk.getToknum()!=Token.INTEGER &&
				tk.getToknum()!=Token.DECIMAL)
				throw new GeneralErrorException(E_DATA_NAME_EXPECTED,
					S_S_ERROR,keyWord,tk.getWord(),error);
			else {
				sizeToken = tk;
			}
		} else tm.ungetToken();
	}

	/**
	 * tk is the token after the FROM clause and has already been consumed, so each branch either
	 * consumes it or leaves it in tk for the later 716, NOT and end-of-page tests.
	 */
	private void sequential(Token tk)
	throws GeneralErrorException,EndOfProgramException {
		boolean not = false;

		// -cv enables POSITIONING, the CSP and C01 special names, an implicit BEFORE 1 and
		// invalid-key parsing here.
		boolean cvFlag = pc.getOption("-cv")!=null;
		if (tk.getToknum()==298 || tk.getToknum()==261) {
			fd.sel.isPrinter = true;
			advancing = tk;
			tk = tm.getToken();
			if (cvFlag
			&& "POSITIONING".equals(tk.getWord())) {
				if ((tk=tm.getToken()).getToknum()==Token.INTEGER) {
					// POSITIONING 0 means page, 1 to 3 are kept as the line count, and any other
					// integer is rewritten to 1, e.g. POSITIONING 5 advances one line.
					switch(Integer.parseInt(tk.getWord())) {
					case 0:
						page = true;
						break;
					case 1:
					case 2:
					case 3:
						nLinesToken = tk;
						break;
					default:
						tk.setWord("1");
						nLinesToken = tk;
						break;
					}
				} else if (tk.getToknum()==Token.VARIABLE) {
					tm.ungetToken();
					positioningVar = VariableName.get(tm,error,pc);
				} else throw new UnexpectedTokenException(tk, error);
				// An optional 555 or 556 after the positioning value is skipped.
				if ((tk=tm.getToken()).getToknum()==555
				|| tk.getToknum()==556)
					tk = tm.getToken();
			} else {
				if (tk.getToknum()==260)
					tk = tm.getToken();
				if (tk.getToknum()==618) {
					page = true;
					tk = tm.getToken();
				} else if (tk.getToknum()==Token.INTEGER ||
					tk.getToknum()==Token.VARIABLE) {
						if (tk.getToknum()==Token.INTEGER) {
							nLinesToken = tk;
						} else {
							// For a special-names function, under -cv CSP becomes a literal count
							// of 0 and C01 becomes a page advance; any other variable becomes a
							// variable line count.
							String c = pc.getSNFunc(tk.getWord());
							if (c!=null
							&& cvFlag
							&& ("CSP".equals(c)
							||"C01".equals(c))) {
								if ("CSP".equals(c)) {
									tk.setToknum(Token.INTEGER);
									tk.setWord("0");
									nLinesToken = tk;
								} else {
									page = true;
								}
							} else {
								tm.ungetToken();
								nLinesVar = VariableName.get(tm,error,pc);
							}
						}
						if ((tk=tm.getToken()).getToknum()==555
						|| tk.getToknum()==556)
							tk = tm.getToken();
				} else throw new UnexpectedTokenException(tk, error);
			}
		} else if (cvFlag) {
			// no advancing clause: defaults to BEFORE 1 line
			advancing = new Token(tk);
			advancing.setToknum(298);
			advancing.setWord("BEFORE");
			nLinesToken = new Token(tk);
			nLinesToken.setToknum(Token.INTEGER);
			nLinesToken.setWord("1");
		}
		if (tk.getToknum()==716) {
			if ((tk=tm.getToken()).getToknum()==Token.VARIABLE) {
				tm.ungetToken();
				sizeVar = VariableName.get(tm,error,pc);
			} else if (tk.getToknum()!=Token.INTEGER &&
				tk.getToknum()!=Token.DECIMAL)
				throw new GeneralErrorException(E_DATA_NAME_EXPECTED,
					S_S_ERROR,keyWord,tk.getWord(),error);
			else {
				sizeToken = tk;
			}
			tk = tm.getToken();
		}
		// NOT must be followed by 283, 454 or 434; a 283 must in turn be followed by 454 or 434.
		if (tk.getToknum()==Token.NOT)
		{
			not = true;
			tk = tm.getToken();
			if (tk.getToknum()!=283
			&& tk.getToknum()!=454
			&& tk.getToknum()!=434)
				throw new ExpectedFoundException(tk,error,"END-OF-PAGE");
		}
		if (tk.getToknum()==283) {
			tk = tm.getToken();
			if (tk.getToknum()!=454
			&& tk.getToknum()!=434)
				throw new ExpectedFoundException(tk,error,"END-OF-PAGE");
		}

		// Without 454 or 434 the token goes back to the stream, and under -cv an invalid-key
		// clause is parsed from it.
		if (tk.getToknum()!=454 
		&& tk.getToknum()!=434) {
			if (cvFlag) {
				tm.ungetToken();
				invKey = new InvalidKey(keyWord,fd.sel,parent,pc,tm,error);
			} else {
				tm.ungetToken();
			}
		} else {
			if (not) {
				notEopBlock = new Block(parent, parent.parent,
					this, pc, tm, error,parent.nesting+1);
			} else {
				eopBlock = new Block(parent, parent.parent,
					this, pc, tm, error,parent.nesting+1);
			}
			// After a positive end-of-page block, a NOT form may follow to supply the negative
			// block; otherwise the token is pushed back.
			tk = tm.getToken();
			if (!not && tk.getToknum()==Token.NOT)
			{
				tk = tm.getToken();
				if (tk.getToknum()==283)
					tk = tm.getToken();
				if (tk.getToknum()!=454
				&& tk.getToknum()!=434)
					throw new ExpectedFoundException(tk,error,"END-OF-PAGE");
				notEopBlock = new Block(parent, parent.parent,
					this, pc, tm, error,parent.nesting+1);
			} else {
				tm.ungetToken();
			}
		}
	}

	/**
	 * Consumes an optional WITH 559 lock clause and then always builds an InvalidKey, so getCode
	 * can use invKey for these files without a null check.
	 */
	private void random()
	throws GeneralErrorException,EndOfProgramException {
		boolean not = false;
		Token tk;
		if ((tk=tm.getToken()).getToknum()==Token.WITH
		|| tk.getToknum()==559) {
			if (tk.getToknum()==Token.WITH) tk = tm.getToken();
			if (tk.getToknum()!=559)
				throw new ExpectedFoundException(tk,error,"LOCK");
			lock = true;
		} else {
			tm.ungetToken();
		}
		invKey = new InvalidKey(keyWord,fd.sel,parent,pc,tm,error);
	}

	public void check() throws GeneralErrorException {
	}

	/**
	 * Emits a one-line advance with the option code, or nothing when noCr is set.
	 */
	private void putDefaultAdvancing(StringBuffer buff) {
		if (!noCr) {
			buff.append(fd.sel.getName());
			buff.append(".advance(1,");
			buff.append(putOpts());
			buff.append(")");
		}
	}

	/**
	 * Builds a standalone advance or page call on the file selector; a POSITIONING variable goes
	 * through Factory.vsPositioning instead.
	 */
	private void putAdvancing(StringBuffer buff) {
		if (positioningVar!=null) {
			buff.append("Factory.vsPositioning (");
			buff.append(fd.sel.getName());
			buff.append(",");
			buff.append(positioningVar.getCode());
			buff.append(",");
			buff.append(putOpts());
			buff.append(")");
		} else {
			buff.append(fd.sel.getName());
			if (page)
			{
				buff.append(".page(");
				buff.append(putOpts());
				buff.append(")");
			}
			else
			{
				buff.append(".advance(");
				if (nLinesToken!=null) {
					// strip leading zeroes of literal
					String tmp = nLinesToken.getCode();
					int i = 0;
					// At least one character is kept, so 007 becomes 7 and 000 becomes 0.
					while (i < tmp.length() -1
					&& tmp.charAt(i) == '0')
						i++;
					buff.append(tmp.substring(i));
				// but cannot strip leading zeroes of VelteRa variable
				} else {
					buff.append(nLinesVar.getCode()+".integer()");
				}
				buff.append(",");
				buff.append(putOpts());
				buff.append(")");
			}
		}
	}

	/**
	 * Appends the line-count argument for writeAdvancing: 0 for page, a literal without leading
	 * zeros, or the variable's integer value.
	 */
	private void putAdvancingLines(StringBuffer buff) {
		if (page) {
			buff.append("0");
		} else if (nLinesToken != null) {
			// strip leading zeroes of literal
			String tmp = nLinesToken.getCode();
			int i = 0;
			while (i < tmp.length() -1
			&& tmp.charAt(i) == '0')
				i++;
			buff.append(tmp.substring(i));
		} else {
			// but cannot strip leading zeroes of VelteRa variable
			buff.append(nLinesVar.getCode()+".integer()");
		}
	}

	/**
	 * Works like a bit set: noCr adds 1 and noStrip adds 2, giving 0 to 3.
	 */
	private String putOpts()
	{
	   if (noCr)
	   {
		  if (noStrip)
			return "3";
		  return "1";
	   }
	   else
	   {
		  if (noStrip)
			return "2";
		  return "0";
	   }
	}

	public String getCode() {
		StringBuffer Return = new StringBuffer();
		// Checks both the file-specific declarative and the global input, output, I-O and extend
		// ones.
		boolean hasDeclaratives =
			pc.getDeclarative(fd.sel)!=null
			|| pc.declInput!=null
			|| pc.declOutput!=null
			|| pc.declIO!=null
			|| pc.declExtend!=null;
		Return.append(parent.getIndent());
		getCodeDebug(Return);
		boolean hasEopBlocks = eopBlock!=null || notEopBlock!=null;
		// The FROM source is moved into the record first; records that depend on a group item use
		// the moveToDepOnGroupItem variant.
		if (fromVar!=null || fromToken!=null) {
			Return.append(parent.getIndent());
			if (fromVar!=null) Return.append(fromVar.getCode());
			else Return.append(getCodeLiteral(fromToken));
			Return.append(".moveTo");
			if (Move.isDepOnGroupItem(record)) {
				Return.append("DepOnGroupItem");
			}
			Return.append("(");
			Return.append(record.getUnivoqueName());
			Return.append(");");
			Return.append(eol);
		}
		Return.append(parent.getIndent());
		Return.append("try {");
		Return.append(eol);
		Return.append(parent.getIndent());
		// For organization 705 with end-of-page blocks, the write call becomes the if condition.
		// The EOP block runs on a true result and the NOT block in the else branch; with only a
		// NOT block the condition is negated.
		if (fd.sel.organization==705) {
			if (! fd.sel.isPrinter) {
				// advancing non ammesso per i line seq non printer
				advancing = null;
			}
			if (hasEopBlocks) {
				if (eopBlock!=null) {
					Return.append("if (");
				} else {
					Return.append("if (!");
				}
			}
		} else {
			Return.append(invKey.getCodeBefore());
		}
		Return.append(fd.sel.getName());
		// Printer files call writeAdvancing with a mode and line count ahead of the common
		// arguments; without any advancing clause the default is AFTER 1, or AFTER 0 under noCr.
		if (fd.sel.isPrinter)
		{
			Return.append(".writeAdvancing (");
			if (positioningVar!=null) {
				Return.append("Factory.vsPositioningType (");
				Return.append(positioningVar.getCode());
				Return.append("),");
				Return.append("Factory.vsPositioningLines (");
				Return.append(positioningVar.getCode());
				Return.append("),");
			} else if (advancing!=null) {
				if (advancing.getToknum()==261) {
					if (page) {
						Return.append("IOConstants.ADVANCING_AFTER_PAGE,");
					} else {
						Return.append("IOConstants.ADVANCING_AFTER,");
					}
				} else {
					if (page) {
						Return.append("IOConstants.ADVANCING_BEFORE_PAGE,");
					} else {
						Return.append("IOConstants.ADVANCING_BEFORE,");
					}
				}
				putAdvancingLines(Return);
				Return.append(",");
			} else if (noCr) {
				Return.append("IOConstants.ADVANCING_AFTER, 0,");
			} else {
				Return.append("IOConstants.ADVANCING_AFTER, 1,");
			}
		}
		else
		{
			Return.append(".write(");
		}
		Return.append(lock);
		Return.append(",");
		// Except for organization 665, an explicit size wins, then the FD's depending variable.
		// Otherwise the larger of the FD minimum and the record length is used, e.g. recordMin 80
		// and a record length of 60 give 80.
		if (fd.sel.organization!=665)
		{
			if (sizeVar!=null) {
				Return.append(sizeVar.getCode());
				Return.append(".toint()");
			} else if (sizeToken!=null) {
				Return.append(getCodeLiteral(sizeToken));
				Return.append(".toint()");
			} else if (fd.getDepending()!=null) {
				Return.append(fd.getDepending().getCode());
				Return.append(".toint()");
			} else {
				Return.append(fd.recordMin>record.globalLen()?
					fd.recordMin:record.globalLen());
			}
		}
		else
		{
			Return.append(fd.recordMin>record.globalLen()?
				fd.recordMin:record.globalLen());
		}
		if (fd.sel.isPrinter) {
			Return.append(",");
			Return.append(putOpts());
		}
		Return.append(")");
		if (fd.sel.organization==705) {
			if (hasEopBlocks) {
				Return.append(")");
				if (eopBlock!=null) {
					Return.append(eopBlock.getCode());
					if (notEopBlock!=null) {
						Return.append(" else ");
						Return.append(notEopBlock.getCode());
					}
				} else if (notEopBlock!=null) {
					Return.append(notEopBlock.getCode());
				}
			} else {
				Return.append(";");
			}
			Use.putFileStatus(Return,fd.sel,parent.getIndent());
		} else {
			// Other organizations emit the invalid-key code after the file status handling.
			Return.append(";");
			Use.putFileStatus(Return,fd.sel,parent.getIndent());
			Return.append(invKey.getCode());
		}
		Use.putDeclaratives(Return,pc,fd.sel,parent.getIndent(),hasDeclaratives);
		Return.append(eol);
		getCodeDebugEnd(Return);
		return Return.toString();
	}

	public FileDescriptor getFD() {
		return fd;
	}

	public Block getEopBlock() {
		return eopBlock;
	}

	public Block getNotEopBlock() {
		return notEopBlock;
	}

	public InvalidKey getInvKey() {
		return invKey;
	}

	public Token getSizeToken() {
		return sizeToken;
	}

	public VariableName getSizeVar() {
		return sizeVar;
	}

	public VariableDeclaration getRecord() {
		return record;
	}

	public VariableName getPositioningVar() {
		return positioningVar;
	}

	public boolean isLock() {
		return lock;
	}

	public boolean isPage() {
		return page;
	}

	public Token getAdvancing() {
		return advancing;
	}

	public boolean isNoCr() {
		return noCr;
	}

	public boolean isNoStrip() {
		return noStrip;
	}

	public VariableName getNLinesVar() {
		return nLinesVar;
	}

	public Token getNLinesToken() {
		return nLinesToken;
	}

	public VariableName getFromVar() {
		return fromVar;
	}

	public Token getFromToken() {
		return fromToken;
	}

	/**
	 * Same test as hasDeclaratives in getCode, without the file-specific declarative.
	 */
	public boolean hasGlobalDecl() {
		return pc.declInput!=null
		|| pc.declOutput!=null
		|| pc.declIO!=null
		|| pc.declExtend!=null;
	}

}
