/*
 * Parses one COBOL FD or SD entry from the token stream and builds a synthetic level-1 group,
 * named after the file, whose children are the record descriptions that follow the entry. The
 * constructor reads clauses until the terminating period, then either parses the records
 * (genericFile) or marks the file as a report file when a REPORT clause was seen. It also updates
 * the Select found for the file name: external flag, printer flag and operating-system name.
 * check() must run after construction, because it resolves the variables that the parser only
 * recorded. The remaining methods turn the stored state into generated Java, linage calls and
 * EFD/EFC text.
 */
package com.veltera.compiler;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class handles a file description.
 *
 */

public class FileDescriptor implements CobolToken,
                                       ErrorsNumbers,
                                       EfdWhenContainer,
                                       EfdHintContainer
{
	public final String rcsid="$Id: FileDescriptor.java,v 1.26 2008/10/07 09:49:50 devuser Exp $";


	/**
	 * True when the entry keyword token passed to the constructor is 695. Queried through
	 * isSort().
	 */
	private boolean isSortDescriptor;
	private TokenManager tm;
	private Errors error;

	Token fileName;
	/**
	 * Package-private so that other compiler classes can read the file's name token directly. Its
	 * word is also the key used by equals().
	 */
	private boolean isExternal;// in the declarative file section set if the
							   // FD has EXTERNAL
	private Token external;
	private boolean isGlobal;
	/**
	 * Set from the BLOCK clause. blockMax stays 0 when no TO part is given, and getCode omits any
	 * value that is 0.
	 */
	private int blockMin;
	private int blockMax;
	/**
	 * Sizes come from the RECORD clause. The -crv and -fsv options in genericFile can also change
	 * them. A value of 0 means the size was not set, which disables the length checks in
	 * genericFile and check().
	 */
	int recordMin;
	private int recordMax;
	/**
	 * The DEPENDING ON variable of RECORD VARYING. check() requires it to resolve to a numeric,
	 * non-edited item.
	 */
	private VariableName depending;
	/**
	 * Set only when token 661 follows the BLOCK sizes.
	 */
	private boolean isBlockRecords;
	private boolean isVarying;
	/** The top variable (GROUP level 1) that mean record. */
	VariableDeclaration virtualParent;
	/** The list of variables that represent the record description. */
	VariableDeclarationList recordDesc = new VariableDeclarationList();
	public String byteDecl;
	/**
	 * The Select whose name matches the file. If no SELECT exists, this is a blank Select, so
	 * later field accesses still have an object.
	 */
	Select sel;

	private Pcc pc;

	/**
	 * Each of the four LINAGE parts is held either as an integer-literal token (tk*) or as a
	 * variable reference (vn*). The parser sets at most one of each pair, and a part that is
	 * absent leaves both null.
	 */
	private Token tkLinage;
	private VariableName vnLinage;
	private Token tkFooting;
	private VariableName vnFooting;
	private Token tkTop;
	private VariableName vnTop;
	private Token tkBottom;
	private VariableName vnBottom;
	/**
	 * Numbers the EfdWhen entries. It is pre-incremented, so the first number handed out is 1.
	 */
	private int efdWhenCounter;
	/**
	 * Created on the first addWhen. While it is null, getEfdCode skips the conditions block and
	 * getEfcCode skips the whole filters block.
	 */
	private Vector efdWhenList;
	/**
	 * Table name given to setAlways. When it is non-null, getEfcCode emits an extra always filter
	 * numbered one past the size of the when list.
	 */
	private String alwaysTab = null;
	private int efdHintCounter;
	private Vector efdHintList;
	/**
	 * Built from an XFD or EFD extra-info token list. It is only looked for when -efd, -efc or
	 * -efo= is present, so without those options getEfdName returns null.
	 */
	private EfdParser efdExtraInfo;

	/**
	 * Non-null only after a REPORT or REPORTS clause. Its presence makes the constructor call
	 * reportFile instead of genericFile.
	 */
	private TokenList reports;

	/**
	 * When the -xms option is present, getCode declares record buffers as Memory instead of
	 * byte[].
	 */
	private boolean optionXMS;

        Token PAGE_COUNTER;
        Token LINE_COUNTER;
        Token PRINT_SWITCH;


	/**
	 * The keyword token (FD or SD) has already been read by the caller and arrives as tk. On
	 * return, the clauses and, for non-report files, all record descriptions have been consumed.
	 * Syntax errors throw. A missing SELECT and an SD whose select has the wrong organization are
	 * only printed, and parsing continues.
	 */
	public FileDescriptor(Token tk,Pcc p,TokenManager t,Errors err)
		throws GeneralErrorException, EndOfProgramException {
		this.pc=p;
		this.error=err;
		this.tm=t;

		optionXMS = t.getOptionList().getOption("-xms") != null;

		if (tm.getOptionList().getOption("-efd") != null ||
			tm.getOptionList().getOption("-efc") != null ||
			tm.getOptionList().getOption("-efo=") != null) {
			boolean efc = false;
			if (tm.getOptionList().getOption("-efc") != null) {
				efc = true;
			}
			TokenList xtl;
			// XFD is tried first. Because || stops at the first non-null result, an EFD list is
			// neither removed nor used when an XFD list exists.
			if ((xtl = tm.delExtraInfo("XFD")) != null ||
				(xtl = tm.delExtraInfo("EFD")) != null ) {
				efdExtraInfo = new EfdParser(xtl, efc, error);
			}
		}

		// SD entry
		if(tk.getToknum()==695){
			// Tells the program that it contains a sort file. It runs before any further token is
			// read, so the flag is set even if the rest of the entry fails to parse.
			this.pc.setHasSort();
			this.isSortDescriptor=true;
		}


		// get the file name
		tk=this.tm.getToken();
		// The file name must be a plain identifier; a literal or keyword here aborts the entry.
		if(tk.getToknum()!=Token.VARIABLE)
			throw new GeneralErrorException(E_IDENTIFIER_EXPECTED,S_S_ERROR,tk,tk.getWord(),error);

		this.fileName=tk;
		this.virtualParent=new VariableDeclaration(this.pc,this.fileName,this.tm);
		this.virtualParent.setUsed();

		// search for the select
		this.sel=this.pc.getSelect(this.fileName.getWord());
		// Reported but not fatal. The blank Select lets the remaining clauses store their data
		// without a null check.
		if(this.sel==null){
			error.print(E_MISSING_SELECT,S_S_ERROR,this.fileName,this.fileName.getWord());
			this.sel=new Select();
		}else{
			// tk is still the file-name token here, so the error points at the name of an SD whose
			// select organization is not 705.
			if(this.isSortDescriptor && this.sel.organization != 705) {
				error.print(E_NOT_SORT_SELECT, S_S_ERROR, tk, tk.getWord());
			}
		}


		// parse the FD clauses up to the terminating period
		while ((tk = this.tm.getToken()).getToknum() != 10006) {
	            switch (tk.getToknum()) {
	            case 305: // BLOCK
	            	tk = tm.getToken();
	            	// Token 366 between BLOCK and the number is optional and skipped.
	            	if (tk.getToknum() == 366) {
	            		tk = tm.getToken();
	            	}
	            	if (tk.getToknum() != Token.INTEGER) {
	            		throw new GeneralErrorException(E_INT_VALUE_EXPECTED, S_S_ERROR, tk,
	            				tk.getWord(), error);
	            	}
	            	// Example: BLOCK 4 gives blockMin 4 and blockMax 0. BLOCK 10 TO 5 throws
	            	// E_INVALID_VALUE, because 5 < 10.
	            	blockMin = Integer.parseInt(tk.getWord());
	            	tk = tm.getToken();
	            	if (tk.getToknum() == Token.TO) {
	            		tk = this.tm.getToken();
	            		if (tk.getToknum() != Token.INTEGER) {
	            			throw new GeneralErrorException(E_INT_VALUE_EXPECTED, S_S_ERROR, tk,
	            					tk.getWord(), error);
	            		}
	            		blockMax = Integer.parseInt(tk.getWord());
	            		if(blockMax < blockMin)
	            			throw new GeneralErrorException(E_INVALID_VALUE,S_S_ERROR,tk,"BLOCK",error);
	            		tk = tm.getToken();
	            	}
	            	// Token 661 sets isBlockRecords and token 324 is swallowed. Any other token
	            	// starts the next clause, so it is pushed back.
	            	if (tk.getToknum() == 661) {
	            		isBlockRecords = true;
	            	} else if (tk.getToknum() != 324) {
	            		tm.ungetToken();
	            	}
	            	break;
	            case 384: // DATA RECORD(S) [IS|ARE] name ...
	            	tk = tm.getToken();
	            	// The record names are validated as identifiers but not stored. The loop stops
	            	// at the first non-identifier, which is pushed back for the clause loop.
	            	if (tk.getToknum() != 659 && tk.getToknum() != 661) {
	            		throw new ExpectedFoundException(tk, error, "RECORD");
	            	}
	            	tk = tm.getToken();
	            	if (tk.getToknum() == 537 || tk.getToknum() == 277) {
	            		tk = tm.getToken();
	            	}
	            	if (tk.getToknum() != Token.VARIABLE) {
	            		throw new ExpectedFoundException(tk, error, "USERNAME");
	            	}
	            	while (tk.getToknum() == Token.VARIABLE) {
	            		tk = tm.getToken();
	            	}
	            	tm.ungetToken();
	            	break;
	            case 471: // EXTERNAL
	            	// Only the flag is set here. It is copied to the Select and to virtualParent
	            	// after all clauses are read.
	            	isExternal = true;
                    // EXTERNAL AS <file_name>
	            	tk = this.tm.getToken();
					if (tk.getToknum() == 280) {
						tk = this.tm.getToken();
						if (tk.getToknum() != Token.VARIABLE) {
							throw new GeneralErrorException(E_IDENTIFIER_EXPECTED, S_S_ERROR, tk,
									tk.getWord(), error);
						}
						external = tk;
					} else {
						tm.ungetToken();
					}
	            	break;
	            case 495: // GLOBAL
	            	isGlobal = true;
	            	break;
	            // A stray IS between clauses is accepted and ignored.
	            case 537: // IS
	            	break;
	            case 544: // LABEL RECORD(S) [IS|ARE] (STANDARD|OMITTED)
					// The whole LABEL RECORDS clause is checked for shape and then discarded;
					// nothing is stored.
					tk = tm.getToken();
					if (tk.getToknum() != 659 && tk.getToknum() != 661) {
						throw new ExpectedFoundException(tk, error, "RECORD");
					}
					tk = tm.getToken();
					if (tk.getToknum() == 537 || tk.getToknum() == 277) {
						tk = tm.getToken();
					}
					if (tk.getToknum() != 601 && tk.getToknum() != 727) {
						throw new ExpectedFoundException(tk, error, "OMITTED,STANDARD");
					}
	            	break;
	           	case 554: // LINAGE
					tk = tm.getToken();
					// (uname_l|cint_l) LINES [ WITH FOOTING AT (uname_f|cint_f) ] [ [ LINES ] AT TOP (uname_t|cint_t) ] [ [ LINES ] AT BOTTOM (uname_b|cint_b) ] .
					if (tk.getToknum() == 537) {
						tk = tm.getToken();
					}
					// An identifier is pushed back so that VariableName.get starts reading at the
					// identifier itself. A null result means no variable reference could be
					// parsed.
					if (tk.getToknum() == Token.VARIABLE) {
						tm.ungetToken();
						vnLinage = VariableName.get(tm, error);
						if (vnLinage == null) {
							throw new GeneralErrorException(E_NUM_VALUE_EXPECTED, S_S_ERROR, tk,
									tk.getWord(), error);
						}
					} else if (tk.getToknum() == Token.INTEGER) {
						tkLinage = tk;
					} else {
						throw new ExpectedFoundException(tk, error, "USERNAME, INT_LITERAL");
					}
					// [LINE [S]]			/* optional */
					tk = this.tm.getToken();
					if (tk.getToknum() != 556) {
						tm.ungetToken();
					}
					// [ WITH FOOTING AT (unam_f|cint_f) ]
					tk = this.tm.getToken();
					// The footing part starts with WITH or directly with token 486. After WITH,
					// token 486 is mandatory; token 283 before the value is optional.
					if (tk.getToknum() != Token.WITH && tk.getToknum() != 486) {
						tm.ungetToken();
					} else {
						if (tk.getToknum() == Token.WITH) {
							tk = tm.getToken();
						}
						if (tk.getToknum() == 486) {
							tk = tm.getToken();
						} else {
							throw new ExpectedFoundException(tk, error, "FOOTING");
						}
						if (tk.getToknum() == 283) {
							tk = tm.getToken();
						}
						if (tk.getToknum() == Token.VARIABLE) {
							tm.ungetToken();
							vnFooting = VariableName.get(tm, error);
							if (vnFooting == null) {
								throw new GeneralErrorException(E_NUM_VALUE_EXPECTED, S_S_ERROR, tk,
										tk.getWord(), error);
							}
						} else if (tk.getToknum() == Token.INTEGER) {
							tkFooting = tk;
						} else {
							throw new ExpectedFoundException(tk, error, "USERNAME, INT_LITERAL");
						}
					}
					// [ [ LINES ] AT TOP (unam_t|cint_t) ]
					tk = this.tm.getToken();
					// The TOP part may be preceded by tokens 556 and 283. Without token 788, only
					// the last token read is pushed back.
					if (tk.getToknum() == 556) {
						tk = tm.getToken();
					}
					if (tk.getToknum() == 283) {
						tk = tm.getToken();
					}
					if (tk.getToknum() == 788) {
						tk = tm.getToken();
						if (tk.getToknum() == Token.VARIABLE) {
							tm.ungetToken();
							vnTop = VariableName.get(tm, error);
							if (vnTop == null) {
								throw new GeneralErrorException(E_NUM_VALUE_EXPECTED, S_S_ERROR, tk,
										tk.getWord(), error);
							}
						} else if (tk.getToknum() == Token.INTEGER) {
							tkTop = tk;
						} else {
							throw new ExpectedFoundException(tk, error, "USERNAME, INT_LITERAL");
						}
					} else {
						tm.ungetToken();
					}
					// [ [ LINES ] AT BOTTOM (uname_b|cint_b) ]
					tk = this.tm.getToken();
					if (tk.getToknum() == 556) {
						tk = tm.getToken();
					}
					if (tk.getToknum() == 283) {
						tk = tm.getToken();
					}
					if (tk.getToknum() == 307) {
						tk = tm.getToken();
						if (tk.getToknum() == Token.VARIABLE) {
							tm.ungetToken();
							vnBottom = VariableName.get(tm, error);
							if (vnBottom == null) {
								throw new GeneralErrorException(E_NUM_VALUE_EXPECTED, S_S_ERROR, tk,
										tk.getWord(), error);
							}
						} else if (tk.getToknum() == Token.INTEGER) {
							tkBottom = tk;
						} else {
							throw new ExpectedFoundException(tk, error, "USERNAME, INT_LITERAL");
						}
					} else {
						tm.ungetToken();
					}
					break;
	            case 659: // RECORD
	            	tk = this.tm.getToken();
					// Token 366 or 537 before the size is optional. The next token then chooses
					// the variable form (820) or the fixed integer form.
					if (tk.getToknum() == 366 || tk.getToknum() == 537) {
						tk = tm.getToken();
					}
					if (tk.getToknum() == 820) {
						// RECORD IS VARYING [IN] [SIZE] [FROM] [n] [TO m] [CHARACTERS] [DEPENDING [ON] name]
						isVarying = true;
						tk = tm.getToken();
					    if (tk.getToknum() == 518) {
					    	tk = tm.getToken();
					    }
					    if (tk.getToknum() == 716) {
					    	tk = tm.getToken();
					    }
					    if (tk.getToknum() == 491) {
					    	tk = tm.getToken();
					    }
						// The FROM value is optional and recordMin defaults to 1. Example: RECORD
						// IS VARYING TO 80 gives recordMin 1 and recordMax 80.
						if (tk.getToknum() == Token.INTEGER) {
							recordMin = Integer.parseInt(tk.getWord());
		            		tk = this.tm.getToken();// will be used later on
						} else {
							recordMin = 1;
						}
						// Example: FROM 100 TO 50 throws E_INVALID_VALUE. Without TO, the
						// look-ahead token is pushed back and read again just below.
						if (tk.getToknum() == Token.TO) {
					            tk = this.tm.getToken();
							if (tk.getToknum() != Token.INTEGER) {
								throw new GeneralErrorException(E_INT_VALUE_EXPECTED, S_S_ERROR, tk,
										tk.getWord(), error);
							}
						    recordMax = Integer.parseInt(tk.getWord());
						    if (recordMax < recordMin) {
							    throw new GeneralErrorException(E_INVALID_VALUE, S_S_ERROR, tk, "", error);
						    }
						} else {
							tm.ungetToken();
						}
						tk = this.tm.getToken();
					   	// An optional token 324 may precede DEPENDING (token 396). After
					   	// DEPENDING, ON is optional; a token that is not ON is pushed back so
					   	// VariableName.get reads it.
					   	if (tk.getToknum() == 324) {
					   		tk = this.tm.getToken();
					   	}
						if (tk.getToknum() == 396) {
					   		tk = this.tm.getToken();
					   		if (tk.getToknum() != Token.ON) {
					   			tm.ungetToken();
					   		}
					   		depending = VariableName.get(tm, error);
					   		if (depending == null) {
					   			throw new GeneralErrorException(E_STR_VALUE_EXPECTED, S_S_ERROR, tk,
					   					tk.getWord(), error);
					   		}
					   	} else {
					   		tm.ungetToken();
					   	}
				} else if (tk.getToknum() == Token.INTEGER) {
					// Example: RECORD 80 gives min = max = 80, and RECORD 20 TO 80 gives 20 and
					// 80. A trailing token 324 is consumed; anything else is pushed back.
					recordMax = recordMin = Integer.parseInt(tk.getWord());
					tk = this.tm.getToken();// will be used later on
					if (tk.getToknum() == Token.TO) {
						tk = this.tm.getToken();
						if (tk.getToknum() != Token.INTEGER) {
							throw new GeneralErrorException(E_INT_VALUE_EXPECTED, S_S_ERROR, tk,
									tk.getWord(), error);
						}
						recordMax = Integer.parseInt(tk.getWord());
						if (recordMax < recordMin) {
							throw new GeneralErrorException(E_INVALID_VALUE, S_S_ERROR, tk, "", error);
						}
						tk = this.tm.getToken();
					}
					if (tk.getToknum() != 324) {
						tm.ungetToken();
					}
				} else {
					throw new UnexpectedTokenException(tk, err);
				}
	            	break;
	            case 660: // RECORDING [MODE] [IS] mode
	            	tk = this.tm.getToken();
		            if (tk.getToknum() == 576) {
						tk = this.tm.getToken();
		            }
		            if (tk.getToknum() == 537) {
						tk = this.tm.getToken();
		            }
					// The recording mode is only checked against the six accepted words and then
					// discarded.
					if (tk.getToknum() != Token.VARIABLE
						|| !("V".equals(tk.getWord()) || "F".equals(tk.getWord())
							|| "U".equals(tk.getWord()) || "S".equals(tk.getWord())
							 || "FIXED".equals(tk.getWord())
							 || "VARIABLE".equals(tk.getWord()) )) {
						throw new UnexpectedTokenException(tk, err);
					}
	            	break;
	            case 672: // REPORT
	            case 673: // REPORTS
	            	tk = this.tm.getToken();
		            if (tk.getToknum() == 537 || tk.getToknum()==277) {
	            		tk = this.tm.getToken();
		            }
		            // reports becomes non-null here even when no name follows. That alone is
		            // enough for the constructor to choose reportFile.
		            reports = new TokenList();
					while (tk.getToknum() == Token.VARIABLE) {
						reports.addItem(tk);
		            	tk = this.tm.getToken();
					}
					tm.ungetToken();
	            	break;
	            case 816: // VALUE OF (LABEL|FILE-ID|ID) [IS] (name|literal)
	            	tk = this.tm.getToken();
	            	if (tk.getToknum() != 598) {
	            		throw new ExpectedFoundException(tk, error, "OF");
	            	}
	            	tk = this.tm.getToken();
	            	// Token 544 (LABEL) is accepted but ignored. Only tokens 513 and 477 update
	            	// the Select's operating-system name.
	            	if (tk.getToknum() != 544 && tk.getToknum() != 513 && tk.getToknum() != 477) {
	            		throw new ExpectedFoundException(tk, error, "LABEL,FILE-ID,ID");
	            	}
	            	Token tkSave = tk;
	            	tk = this.tm.getToken();
	            	if (tk.getToknum() == 537 || tk.getToknum() == 277) {
	            		tk = this.tm.getToken();
	            	}
	            	if (tk.getToknum() != Token.VARIABLE && tk.getToknum() != Token.NONNUMERIC) {
	            		throw new ExpectedFoundException(tk, error, "USERNAME, STR_LITERAL");
	            	}
	            	// only FILE-ID and ID set the external file name
	            	if (tkSave.getToknum() == 513 || tkSave.getToknum() == 477) {
	            		if (tk.getToknum() == Token.NONNUMERIC) {
	            			sel.setOpSysName(tk);
	            		} else if (tk.getToknum() == Token.VARIABLE) {
	            			sel.setOpSysName(tk);
	            			tm.ungetToken();
	            			sel.setOpSysNameVar(VariableName.get(tm, error));
	            		}
	            	}
                	break;

                default:
                	// Any other token inside an FD ends parsing with an exception.
                	throw new UnexpectedTokenException(tk, err);
                }
        }

		// Set the EXTERNAL flag in SELECT
		this.sel.setExternal(this.isExternal);
		this.virtualParent.setExternal(this.isExternal);

		// Report files skip record parsing entirely. Their records come later through
		// defineReportVar.
		if(reports == null)
			genericFile();
		else
			// Report
			reportFile();
	}
	

	/**
	 * Marks the file as a report (printer) file.
	 */
	private void reportFile() throws GeneralErrorException, EndOfProgramException {
		// Only flags the Select as a printer. No record description is read here.
		this.sel.isPrinter = true;
	}

	/**
	 * Parses the record descriptions that follow the FD entry.
	 */
	private void genericFile() throws GeneralErrorException, EndOfProgramException{

		// Repeats the constructor's option test. When it is true, each record is checked for EFD
		// directives as it is parsed.
		boolean eventualEfd = tm.getOptionList().getOption("-efd") != null ||
			tm.getOptionList().getOption("-efc") != null ||
			tm.getOptionList().getOption("-efo=") != null;
		
		Token tk;
		// every record description starts with a level number
		while ((tk = tm.getToken()).getToknum() == Token.INTEGER) {
			tm.ungetToken();
			VariableDeclaration vd = new VariableDeclaration(pc, tm, error, virtualParent);
			if (eventualEfd) {
				vd.checkEfd(this, this, vd, null);
			}
			vd.setUsed();
			recordDesc.addItem(vd);
			virtualParent.addChild(vd);
		}
		tm.ungetToken();
		pc.loadProgVariable(virtualParent);
		// Every record is laid out from offset 0, so all records of the file overlay the same
		// record area.
		for (VariableDeclaration vd = recordDesc.getFirst() ; vd != null ; vd = recordDesc.getNext()) {
			vd.calcOffset(pc, 0);
		}
		// The empty check comes after loadProgVariable, so the empty group has already been
		// registered with the program when this error is thrown.
		if(recordDesc.isEmpty()){
			throw new GeneralErrorException(E_MISSING_RECORD,S_S_ERROR,fileName,fileName.getWord(),error);
		}
		
		// With -crv and no explicit VARYING, the size range is derived from the records. Example:
		// records of 40, 120 and 80 bytes with no RECORD clause give min 40 and max 120. The first
		// record sets both because they are 0, and 120 then raises max.
		if(!isVarying && tm.getOptionList().getOption("-crv") != null){
			isVarying = true;
			for(VariableDeclaration vd = recordDesc.getFirst() ; vd != null ; vd = recordDesc.getNext()){
				if(vd.phisicLen < recordMin || recordMin == 0){
					recordMin = vd.phisicLen;
				}
				if(vd.phisicLen > recordMax || recordMax == 0){
					recordMax = vd.phisicLen;
				}
			}
		} else {
			// The check runs only when both sizes are set. The warning shows the violated bound
			// and the record length. Example: with RECORD 20 TO 80, a 100-byte record gives "name
			// (80/100)" and a 10-byte record gives "name (20/10)".
			if(recordMin != 0 && recordMax != 0)
			for(VariableDeclaration vd = recordDesc.getFirst() ; vd != null ; vd = recordDesc.getNext()){
				if(vd.phisicLen < recordMin || vd.phisicLen > recordMax){
					String msg = vd.name.getWord();
					if(recordMin != recordMax && vd.phisicLen >= recordMin)
						msg += " ("+recordMax+ "/" + vd.phisicLen +")";
					else
						msg += " ("+recordMin+ "/" + vd.phisicLen +")";
					error.print(E_INVALID_RECORD_LEN, S_WARNING, vd.name, msg);
				}
			}
		}

		// Organization 665 with DEPENDING or with unequal sizes is only a warning; parsing goes
		// on.
		if (sel.organization == 665 && (depending != null || recordMax != recordMin)) {
			// VARYING not allowed for RELATIVE FILES
			error.print(W_VARRECLEN_NOT_SUPPORTED, S_WARNING, fileName, fileName.getWord());
		}
		
		// With -fsv, organization 705 files that are neither line files nor sort files become
		// varying with recordMin 1. recordMax is left as already set.
		if (sel.organization == 705 &&
		    tm.getOptionList().getOption("-fsv") != null &&
		    !sel.isLine() && !sel.isSort()) {
			isVarying = true;
			recordMin = 1;
		}
	}
	
	/**
	 * Adds a PIC X record of the given size under the file's group. No offset is calculated here,
	 * unlike the records parsed in genericFile.
	 */
	void defineReportVar(Token name, int size) {
		VariableDeclaration vd = VariableDeclaration.getPicX(pc, tm, name, size, virtualParent);
		vd.setUsed();
		recordDesc.addItem(vd);
		virtualParent.addChild(vd);
	}
	
	/**
	 * Pre-increment, so successive calls return 1, 2, 3 and so on. addWhen uses it to number each
	 * condition.
	 */
	public int getEfdCounter() {
		return ++efdWhenCounter;
	}
	
	public void addWhen(EfdWhen w) {
		w.setNumber(getEfdCounter());
		if (efdWhenList == null) {
			efdWhenList = new Vector();
		}
		efdWhenList.addElement(w);
	}
	
	public void setAlways(String alw) {
		this.alwaysTab = alw;
	}
	
	/**
	 * A separate counter from the when numbering. addHint does not call it itself.
	 */
	public int getHintCounter() {
		return ++efdHintCounter;
	}
	
	public void addHint(EfdHint h) {
		if (efdHintList == null) {
			efdHintList = new Vector();
		}
		efdHintList.addElement(h);
	}
	
	/**
	 * Returns the live vector, or null when no hint has been added.
	 */
	public java.util.Vector getHints() {
		return efdHintList;
	}
	
	/**
	 * Check data in the FileDescriptor.
	 */
	public void check() throws GeneralErrorException {
		if(this.depending!=null){
			this.depending.check(this.pc);
			// IT MUST BE NUMERIC
			VariableDeclaration vd=this.depending.getVarDecl();
			if(!vd.isNumeric() || vd.isEdited())
				throw new GeneralErrorException(E_NUM_VAR_REQUIRED,S_S_ERROR,this.depending.name,this.depending.name.getWord(),this.error);
		}
		
		if (vnLinage != null) {
			vnLinage.check(pc);
			// IT MUST BE NUMERIC
			VariableDeclaration vd = vnLinage.getVarDecl();
			if (!vd.isNumeric() || vd.isEdited()) {
				throw new GeneralErrorException(E_NUM_VAR_REQUIRED, S_S_ERROR,
						vnLinage.name, vnLinage.name.getWord(),
						this.error);
			}
		}

		if (vnFooting != null) {
			vnFooting.check(pc);
			// IT MUST BE NUMERIC
			VariableDeclaration vd = vnFooting.getVarDecl();
			if (!vd.isNumeric() || vd.isEdited()) {
				throw new GeneralErrorException(E_NUM_VAR_REQUIRED, S_S_ERROR,
						vnFooting.name, vnFooting.name.getWord(),
						this.error);
			}
		}

		if (vnTop != null) {
			vnTop.check(pc);
			// IT MUST BE NUMERIC
			VariableDeclaration vd = vnTop.getVarDecl();
			if (!vd.isNumeric() || vd.isEdited()) {
				throw new GeneralErrorException(E_NUM_VAR_REQUIRED, S_S_ERROR,
						vnTop.name, vnTop.name.getWord(), this.error);
			}
		}

		if (vnBottom != null) {
			vnBottom.check(pc);
			// IT MUST BE NUMERIC
			VariableDeclaration vd = vnBottom.getVarDecl();
			if (!vd.isNumeric() || vd.isEdited()) {
				throw new GeneralErrorException(E_NUM_VAR_REQUIRED, S_S_ERROR,
						vnBottom.name, vnBottom.name.getWord(),
						this.error);
			}
		}

		// Only for organization 521 with both sizes set: every key field must end within the
		// shortest record. Example: a key at offset 10 with length 8 ends at 18, so recordMin 15
		// throws E_KEY_OUT_SMALL_REC.
		if (recordMin != 0 && recordMax != 0 && this.sel.organization == 521) {
			VariableDeclaration[] vda = this.sel.getAllKeyFields();
			// il recordMin non puo' essere piu' piccolo di
			// offset length delle chiavi
			for (int i = 0; i < vda.length; i++) {
				if (recordMin < (vda[i].getOffset() + vda[i].getPhisicLen())) {
					throw new GeneralErrorException(E_KEY_OUT_SMALL_REC, S_S_ERROR,
							vda[i].name, vda[i].name.getWord(), error);
				}
			}
		}
		if (reports != null) {
			// Each report name must match the name of some record in recordDesc. The inner loop
			// ends with vd null when there is no match.
			for (Token tk = reports.getFirst();tk != null; tk = reports.getNext()) {
				VariableDeclaration vd;
				for (vd = recordDesc.getFirst(); vd != null; vd = recordDesc.getNext()) {
					if (vd.name.getWord().equals(tk.getWord())) break;
				}
				if (vd == null) {
					throw new GeneralErrorException(E_NOT_DECLARED, S_S_ERROR,
													tk, tk.getWord(), error);
				}
			}
		}
		
		
    }
	
	public boolean hasLinage() {
		return (vnLinage != null || tkLinage != null);
	}
	
	public boolean isSort() {
		return isSortDescriptor;
	}
		
	/**
	 * Two descriptors are equal when their file-name words match exactly (case-sensitive),
	 * whatever their other state.
	 */
	public boolean equals(Object o) {
		if (o instanceof FileDescriptor && ((FileDescriptor)o).fileName.getWord().equals(this.fileName.getWord())) {
			return true;
		}
		return false;
	}
	
	/**
	 * Compares by reference, not by name, so only the very objects stored in recordDesc match.
	 */
	public boolean hasRecord(VariableDeclaration pvd) {
		for (VariableDeclaration vd = recordDesc.getFirst(); vd != null; vd = recordDesc.getNext()) {
			if (pvd == vd) {
				return true;
			}
		}
		return false;
	}
	
	public boolean hasReport(String repo) {
		if (reports != null) {
			for (Token tk = reports.getFirst();tk != null; tk = reports.getNext()) {
				if (repo.equals(tk.getWord())) {
					return true;
				}
			}
		}
		return false;
	}
	
	public VariableDeclaration getFirstRecord() {
		return recordDesc.getFirst();
	}
	
	/**
	 * Returns the first record whose name equals the argument exactly, or null when none does.
	 */
	public VariableDeclaration getRecord(String name) {
		VariableDeclaration result = null;
		for (result = recordDesc.getFirst(); result != null; result = recordDesc.getNext()) {
			if (name.equals(result.name.getWord())) {
				break;
			}
		}
		return result;
	}

	/**
	 * Returns null without LINAGE. With only LINAGE it returns one slot; if any of footing, top or
	 * bottom is present it returns four. Each slot holds a Token or a VariableName, and missing
	 * parts are null. Example: LINAGE 60 TOP 2 gives [60-token, null, 2-token, null].
	 */
	public Object[] getLinageVars() {
		Object[] result;
		if (tkLinage != null || vnLinage != null) {
			if (tkFooting != null || vnFooting != null ||
				tkTop != null || vnTop != null ||
				tkBottom != null || vnBottom != null) {
				result = new Object[4];
			} else {
				result = new Object[1];
			}
			if (tkLinage != null) result[0] = tkLinage;
			else result[0] = vnLinage;
			if (result.length > 1) {
				if (tkFooting != null) result[1] = tkFooting;
				else if (vnFooting != null) result[1] = vnFooting;
			}
			if (result.length > 2) {
				if (tkTop != null) result[2] = tkTop;
				else if (vnTop != null) result[2] = vnTop;
			}
			if (result.length > 3) {
				if (tkBottom != null) result[3] = tkBottom;
				else if (vnBottom != null) result[3] = vnBottom;
			}
		} else {
			result = null;
		}
		return result;
	}
	
	/**
	 * Appends nothing without LINAGE. Otherwise it writes setLinage with the linage value, and if
	 * any other part exists, all three remaining arguments with "null" for the absent ones.
	 * Example: LINAGE 60 FOOTING 55 gives setLinage (<60>,<55>,null,null), where each number is
	 * written via tm.getCodeLiteral.
	 */
	public void getLinageCode(StringBuffer dynPart) {
		if (tkLinage != null || vnLinage != null) {
			dynPart.append("setLinage (");
			if (tkLinage != null) dynPart.append(tm.getCodeLiteral(tkLinage));
			else dynPart.append(vnLinage.getCode());
			if (tkFooting != null || vnFooting != null ||
				tkTop != null || vnTop != null || 
				tkBottom != null || vnBottom != null) {
				dynPart.append(",");
				if (tkFooting != null) dynPart.append(tm.getCodeLiteral(tkFooting));
				else if (vnFooting != null) dynPart.append(vnFooting.getCode());
				else dynPart.append("null");
				dynPart.append(",");
				if (tkTop != null) dynPart.append(tm.getCodeLiteral(tkTop));
				else if (vnTop != null) dynPart.append(vnTop.getCode());
				else dynPart.append("null");
				dynPart.append(",");
				if (tkBottom != null) dynPart.append(tm.getCodeLiteral(tkBottom));
				else if (vnBottom != null) dynPart.append(vnBottom.getCode());
				else dynPart.append("null");
			}
			dynPart.append(")");
		}
	}
	
	/**
	 * Example: an EFD file name CUST-FILE becomes cust_file. Returns null when no EFD info or no
	 * file name was given.
	 */
	public String getEfdName() {
		if (efdExtraInfo == null || efdExtraInfo.getFile() == null) return null;
		return efdExtraInfo.getFile().replace('-', '_').toLowerCase();
	}
	
	/**
	 * Writes the conditions block only when conditions exist, then the Select's trigger if one is
	 * set. After that, each record writes its own field code, receiving all key fields so it can
	 * relate fields to keys.
	 */
	public void getEfdCode(StringBuffer buff, String eol, String indent) {
		if (efdWhenList != null) {
			buff.append(indent);
			buff.append(" <conditions>");
			buff.append(eol);
			for (int i = 0; i < efdWhenList.size(); i++) {
				((EfdWhen)efdWhenList.elementAt(i)).
							getCode(buff, eol, indent+" ");
			}
			buff.append(indent);
			buff.append(" </conditions>");
			buff.append(eol);
		}
		String trig = sel.getEfdCobTrigger();
		if (trig != null) {
			buff.append(indent);
			buff.append(" <trigger value='");
			buff.append(trig);
			buff.append("'/>");
			buff.append(eol);
		}
		VariableDeclaration[] vda = sel.getAllKeyFields();
		for (VariableDeclaration vd = recordDesc.getFirst(); vd != null; vd = recordDesc.getNext()) {
			vd.getEfdFieldCode(vda, buff, eol, indent);
		}
	}
	
	/**
	 * Slot 0 of filters stands for ALL. Filter numbers collected from the records are appended
	 * after it, and slot i is later paired with the when entry at i-1.
	 */
	public void getEfcCode(StringBuffer buff, String eol, String indent) {
		VariableDeclaration vdC = null;
		StringBuffer defCond = new StringBuffer();
		java.util.Vector filters = new java.util.Vector();
		java.util.Vector fieldsWhenList = new java.util.Vector();
		boolean notFound;
		boolean noFilter = false;
		filters.add(new Integer(0));//position 0 is used for ALL.
		if (efdWhenList != null) {
			buff.append(indent);
			buff.append(" <filters>");
			buff.append(eol);
			//Find every field involved in RecordConditions.
			for (int i = 0; i < efdWhenList.size(); i++) {
				StringList fields = ((EfdWhen)efdWhenList.elementAt(i)).getFields();
				for (String field = fields.getFirst(); field != null; field = fields.getNext()) {
					notFound = true;
					for (int j = 0; j < fieldsWhenList.size(); j++) {
						if (((String)fieldsWhenList.elementAt(j)).equalsIgnoreCase(field)) {
							/* already listed */
							notFound = false;
						}
					}
					if (notFound) {
						fieldsWhenList.addElement(field);
					}
				}
			}
			
			EfdWhen ew = (EfdWhen)efdWhenList.elementAt(0);
		      
			// vdC keeps the result of the last field searched. Once a record leaves it non-null,
			// later records skip the search and the filter collection.
			for (VariableDeclaration vd = recordDesc.getFirst(); vd != null; vd = recordDesc.getNext()) {
				if (alwaysTab != null && vd.getEfdExtraInfo() != null &&
				    vd.getEfdExtraInfo().getAlways() != null) {
					// Records carrying an always directive get the number one past the when list,
					// the same number the always filter is written with below.
					vd.getEfdExtraInfo().setAlwaysNumber(efdWhenList.size()+1);
				}
				if (vdC == null && fieldsWhenList != null) {
					for (int i = 0; i < fieldsWhenList.size(); i++) {
						vdC = vd.searchChild((String)fieldsWhenList.elementAt(i), vd);
						vd.fillVectorEfcFilters(filters);
						if (vdC != null) {
							vdC.getEfcFieldFilter(buff, eol, indent + "  ");
						}
					}
				}
				if (vd.getEfdWhen() == null) {
					noFilter = true;
				}
			}
			// Each condition writes its filter code and may build a default condition in defCond.
			// That condition is emitted and closed only if it starts with "<filter".
			for (int i = 0; i < efdWhenList.size(); i++) {
				((EfdWhen)efdWhenList.elementAt(i)).
							getCodeCtree(buff, eol, indent+" ", defCond, vdC, false);
			}
			if (defCond.length() >= 7 &&
				defCond.substring(0, 7).equals("<filter")) {
				buff.append(defCond);
				buff.append("  </filter>");
				buff.append(eol);
			}
			if (alwaysTab != null) {
				buff.append(indent+"  <filter number='"+
						   (efdWhenList.size()+1)+
						   "' table='"+alwaysTab+"'><always/></filter>"+eol);
			}
			buff.append(indent);
			buff.append("  </filters>");
			buff.append(eol);
		}
		String trig = sel.getEfdCobTrigger();
		if (trig != null) {
			buff.append(indent);
			buff.append(" <trigger value='");
			buff.append(trig);
			buff.append("'/>");
			buff.append(eol);
		}
		VariableDeclaration[] vda = sel.getAllKeyFields();
		// Without conditions, every record uses the Select's EFD name with filter 0. With
		// conditions, a record that has no when of its own is written once per collected filter,
		// plus once more to the upper-cased name with "_ALL" and filter 0. Example: the name cust
		// gives CUST_ALL.
		if (efdWhenList == null) {
			for (VariableDeclaration vd = recordDesc.getFirst(); vd != null; vd = recordDesc.getNext()) {
				vd.getEfcFieldCode(sel.getEfdName(), vda, buff, eol, indent, "",
								   new Integer(0), -1);
			}
		} else {
		   for (VariableDeclaration vd = recordDesc.getFirst(); vd != null; vd = recordDesc.getNext()) {
				if (vd.getEfdWhen() == null) {
					for (int i = 1; i < filters.size(); i++) {
						vd.getEfcFieldCode(((EfdWhen)efdWhenList.elementAt(i-1)).getTableName(),
							vda, buff, eol, indent, "", (Integer)filters.elementAt(i), -1);
					}
					vd.getEfcFieldCode(sel.getEfdName().toUpperCase()+"_ALL", vda, buff, eol, indent, "", new Integer(0), -1);
				} else {
					vd.getEfcFieldCode(vd.getEfdWhen().getTableName(),
						vda, buff, eol, indent, "", new Integer(vd.getEfdWhen().getNumber()), -1);
				}
			}
		}
	}
	/**
	 * Finds the largest record, multiplying its length by its occurs count when that exceeds 1.
	 * occursMax is preferred unless it is 0. Example: a 10-byte record with occursMax 5 counts as
	 * 50.
	 */
	int memorySize() {
		int maxLen = 0;
		for (VariableDeclaration vd = recordDesc.getFirst(); vd != null; vd = recordDesc.getNext()) {
			int globLen = vd.phisicLen;
			if (vd.occursMin > 1 || vd.occursMax > 1) {
				globLen *= (vd.occursMax > 0) ? vd.occursMax : vd.occursMin;
			}
			if (globLen > maxLen) maxLen = globLen;
		}
		// files sharing this record area need room for their records too
		Vector mraf = sel.getMasterRecordAreaFor();
		if (mraf != null) {
			Enumeration e = mraf.elements();
			while (e.hasMoreElements()) {
				Select s = (Select)e.nextElement();
				int globLen = s.getFD().memorySize();
				if (globLen > maxLen) maxLen = globLen;
			}
		}
		return maxLen;
	}
	public Token getNameToken() {
		return fileName;
	}
	public VariableDeclarationList getRecordDescription() {
		return recordDesc;
	}
	
	/**
	 * Emits diagnostic comments for the stored clauses, then the record buffer declaration, then
	 * the code of the file's group over that buffer. The buffer is declared only when this file
	 * does not reuse another file's record area.
	 */
	public String getCode(StringBuffer dynPart) {
		byte defaultByte = VariableDeclaration.getDefaultByte(tm);
		StringBuffer result = new StringBuffer();
		result.append("/* class = [" + this.getClass().getName() + "] */" + eol);
		result.append("/* fileName = "+ this.fileName.getWord() + " */"+eol);
		result.append("/* isExternal = "+ this.isExternal + " */"+eol);
		if (this.external != null) {
			result.append("/* external = "+ this.external.getWord() + " */"+eol);
		}
		result.append("/* isGlobal = " + this.isGlobal + " */" + eol);
		if (this.blockMin != 0) {
			result.append("/* blockMin = "+ this.blockMin + " */"+eol);
		}
		if (this.blockMax != 0) {
			result.append("/* blockMax = "+ this.blockMax + " */"+eol);
		}
		result.append("/* isBlockRecords = " + this.isBlockRecords + " */" + eol);
		result.append("/* isVarying = " + this.isVarying + " */" + eol);
		if (this.recordMin != 0) {
			result.append("/* recordMin = "+ this.recordMin + " */"+eol);
		}
		if (this.recordMax != 0) {
			result.append("/* recordMax = "+ this.recordMax + " */"+eol);
		}
		if (depending != null) {
			result.append("/* depending = ");
			result.append(depending.getName());
			result.append(" */"+eol);
		}
		// Create memory buffer.
		int maxLen = memorySize();
		String memBuf = sel.getMemBufName();
		if (sel.getSameRecordArea() == null) {
 			String mem="byte[] ";
 			if (pc.isFactory()) {
				result.append( "   static ");
			} else {
				result.append("   ");
			}
			if (optionXMS) {
				mem = "Memory ";
			}
			result.append(mem);
			result.append(memBuf);
			if (isExternal) {
				result.append("=Factory.getSharedMem(\"");
				result.append(this.fileName.getWord());
				result.append("\",");
			} else {
				result.append("=Factory.getMem(");
			}
			// the buffer is at least recordMax bytes long
			result.append(recordMax > maxLen ? recordMax : maxLen);
			// External buffers are obtained by file name through getSharedMem and never get a fill
			// byte. Other buffers get the default byte only when it is not a space.
			if (!isExternal && defaultByte != ' ') {
				result.append(", (byte)");
				result.append(defaultByte);
			}
			result.append(");");
			result.append(eol);
			// files sharing this record area reuse the same buffer
			if (sel.getMasterRecordAreaFor() != null) {
				Enumeration e = sel.getMasterRecordAreaFor().elements();
				while (e.hasMoreElements()) {
					Select s = (Select)e.nextElement();
					result.append(eol);
			 		if (pc.isFactory()) {
						result.append( "   static ");
					} else {
						result.append( "   ");
					}
					if (optionXMS) {
						mem = "Memory ";
					}
					result.append(mem);
					result.append(s.getMemBufName());
					result.append("=");
					result.append(memBuf);
					result.append(";");
					result.append(eol);
				}
			}
		}
		// The group is placed at offset 0 and sized to the largest record, not to recordMax,
		// before its code is generated against memBuf.
		virtualParent.setOffset(0);
		virtualParent.setPhisicLen(maxLen);
		result.append(virtualParent.getCode(memBuf,dynPart));
		return result.toString();
	}

	public VariableName getDepending() {
		return depending;
	}

	/**
	 * Once getCode has set the group length, the result is the larger of that length and
	 * recordMax. Before then, it is the largest child length, and recordMax is ignored.
	 */
	int getMaxRecLen() {
		int len = 0;
		if (virtualParent.phisicLen != 0) {
			len = (virtualParent.phisicLen > recordMax) ? virtualParent.phisicLen : recordMax;
		} else {
			for (VariableDeclaration vd = virtualParent.children.getFirst(); vd != null; vd = virtualParent.children.getNext()) {
				if (vd.phisicLen > len) len = vd.phisicLen;
			}
		}
		return len;
	}

	public VariableDeclaration getVirtualParent() {
		return virtualParent;
	}
	
	public int getRecordMin() {
		return recordMin;
	}
	
	public int getRecordMax() {
		return recordMax;
	}
	
	public Select getSelect() {
		return sel;
	}

}
