/*
 * Parses a section of data declarations from the token stream and builds the list of its variable
 * declarations. The constructor does all the parsing. It checks the section header, then loops
 * over entries: it registers each declaration with Pcc, assigns aligned memory offsets and
 * collects embedded Exec statements. It stops at the first token it does not handle and pushes
 * that token back for the caller. getCode later turns the collected declarations into Java source,
 * plus a single backing memory block when the -m1 option applies.
 */
package com.veltera.compiler;

public class WorkingStorageSection implements CobolToken,ErrorsNumbers {

	public final String rcsid = "$Id: WorkingStorageSection.java,v 1.20 2009/03/26 10:30:21 devuser Exp $";

	TokenManager tm;
	Errors error;
	Pcc pc;
	VariableDeclarationList vars = new VariableDeclarationList();
	/**
	 * Running size of the shared block: each non-external declaration starts at an aligned offset,
	 * and the offset advances by its length only when memIn1block is set.
	 */
	int memoryOffset = 0;
	final boolean memIn1block;
	final boolean optionXMS;
	final boolean optionXMSN;
	final byte defaultByte;
	final int align;
	private VerbList execList = new VerbList();
	private Token firstToken;
	private Token lastToken;
	
	public WorkingStorageSection(Pcc p,TokenManager t,Errors err)
	throws GeneralErrorException,EndOfProgramException {
		this(p,t,err,null);
	}

	public WorkingStorageSection(Pcc p,TokenManager t,Errors err,Token tk)
	throws GeneralErrorException,EndOfProgramException {
		this.firstToken = tk;
		pc = p;
		error = err;
		tm = t;
		memIn1block = (pc.getOption("-m1")!=null) && p.getRoot() instanceof CobolProgram;
		optionXMS = pc.getOption("-xms")!=null;
		optionXMSN = pc.getOption("-xmsn")!=null;
		// An -align= value that is missing or not a number falls back to 1, and anything below 1
		// is raised to 1, so align is at least 1.
		int algn;
		try {
			algn = Integer.parseInt(pc.getOption("-align="));
			if (algn < 1) algn = 1;
		} catch(NumberFormatException e) {
			algn = 1;
		}
		align = algn;
		defaultByte = VariableDeclaration.getDefaultByte(t);
		VariableDeclaration vd;
		// Passed to each VariableDeclaration; starts at 2 and is switched by tokens 638 (2), 647
		// (4) and 648 (1) in the second switch below.
		int modifier = 2;
		int so;
		if ((tk=tm.getToken()).getToknum()!=697)
			throw new UnexpectedTokenException(tk,err);
		// A missing token 10006 after the header is reported as an assumed '.' and the token is
		// pushed back so parsing goes on.
		if (tm.getToken().getToknum()!=10006) {
			error.print(E_PERIOD_ASSUMED,S_R_ERROR,tk,"'.'");
			tm.ungetToken();
		}
		tm.startWorkingStorage(tk);
		for (;;) {
			tk = tm.getToken();
			switch(tk.getToknum()) {
			// An Exec that fails to parse is dropped without ending the section; an optional
			// trailing 10006 is consumed.
			case 468:
				try {
					Exec exec = new Exec(tk, null, pc, tm, error);
					execList.addItem(exec);
				} catch (GeneralErrorException e) {
				}
				tk = tm.getToken();
				if (tk.getToknum() != 10006) {
					tm.ungetToken();
				}
				continue;
			case 638:
				break;
			case 647:
			case 648:
				// Tokens 647 and 648 are accepted only when Pcc is a FindAllMethods, CobolClass or
				// CobolProgram.
				if (!(p instanceof FindAllMethods
				|| p instanceof CobolClass
				|| p instanceof CobolProgram)) {
					throw new GeneralErrorException(E_STATEMENT_NOT_ALLOWED_HERE,S_S_ERROR,
						tk,tk.getWord(),error);
				}
				break;
			case Token.INTEGER:
				tm.ungetToken();
				try {
					vd = new VariableDeclaration(this,modifier);
					vars.addItem(vd);
					pc.loadVariable(vd);
					// calcAlign gives the padding up to the next multiple of align, e.g. offset 5
					// with align 4 gets 3 and the item starts at 8.
					memoryOffset += calcAlign(memoryOffset,align);
					so = memoryOffset;
					// External items get offset 0 and take no space in the block.
					if (vd.isExternal()) {
						vd.calcOffset(pc,0);
						continue;
					}
					vd.calcOffset(pc,memoryOffset);
					if (memIn1block) {
						// An item with a redefined variable overlays existing storage, so
						// memoryOffset only grows if the item's offset plus length runs past the
						// current end.
						if (vd.getRedefinesVar()!=null) {
							so = vd.globalLen(so)+vd.getOffset();
							if (so>memoryOffset) {
								memoryOffset = so;
							}
							continue;
						}
						memoryOffset += vd.globalLen(so);
					}
					continue;
				} catch (GeneralErrorException e) {
					// skip the rest of the faulty declaration
					for (;;) {
						tk = tm.getToken();
						if (tk.getToknum() == 10006
						|| tk.getWord().length() < 1) break;
					}
					continue;
				}
			default:
				lastToken = tk;
				tm.ungetToken();
				return;
			}
			// Only reached for 638, 647 and 648; each sets the modifier for the declarations that
			// follow and must be followed by token 10006.
			switch(tk.getToknum()) {
			case 638:
				modifier = 2;
				break;
			case 647:
				modifier = 4;
				break;
			case 648:
				modifier = 1;
				break;
			default:
				break;
			}
			if ((tk=tm.getToken()).getToknum()!=10006)
				throw new ExpectedFoundException(tk,error,".");
		}
	}

	/**
	 * Example with size 4: pnt 8 gives (4-0)&3 = 0 and pnt 6 gives (4-2)&3 = 2; size 1 gives 0 for
	 * any pnt.
	 */
	static int calcAlign(int pnt, int size) {
		return (((size - (pnt % size))) & (size-1));
	}

	public String getCode(StringBuffer dynPart) {
		StringBuffer Return = new StringBuffer();
		Return.append("/* class = [");
		Return.append(getClass().getName());
		Return.append("] */");
		Return.append(eol);
		// The block is sized to the final memoryOffset and filled with defaultByte, which is
		// passed only when it differs from a space; -xms and -xmsn choose between a Memory object
		// and a plain byte array.
		if (memIn1block) {
			if (optionXMS) {
				if (optionXMSN) {
					Return.append("   public Memory wsMem=Factory.getNotOptmzdMem(");
				} else {
					Return.append("   public Memory wsMem = Factory.getMem (");
				}
			} else {
				Return.append("   public byte wsMem[] = Factory.getMem (");
			}
			Return.append(memoryOffset);
			if (defaultByte != (byte)' ') {
				Return.append(", (byte)");
				Return.append(defaultByte);
			}
			Return.append(");");
			Return.append(eol);
			Return.append(eol);
		}
		for (VariableDeclaration v = vars.getFirst();
				v != null;
				v = vars.getNext()) {
			Return.append(v.getCode(dynPart));
		}
		return Return.toString();
	}

	public VariableDeclarationList getVariableDeclarationList() {
		return vars;
	}

	public Token getFirstToken() {
		return firstToken;
	}

	public Token getLastToken() {
		return lastToken;
	}

	public VerbList getExecList() {
		return execList;
	}

}
