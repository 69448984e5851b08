/*
 * Turns one list of directive tokens into field attributes. The constructor does all the parsing:
 * it reads keywords from the shared TokenList cursor and sets a storage type code, a default
 * value, a trigger, a file, a name, flags, a WHEN condition and hints, which the getters then
 * expose. A keyword that takes a value expects a token of kind 61 and then a value token, whose
 * code is stored. An unknown keyword or a malformed value reports E_X_INFO_WRONG_FORMAT as an
 * error against the first token and ends parsing, keeping whatever was set before it, while a
 * conflicting type keyword only warns.
 */
package com.veltera.compiler;

import java.util.Vector;

public class EfdParser implements ErrorsNumbers {
    public final String rcsid = "$Id: EfdParser.java,v 1.7 2008/01/30 10:32:03 devuser Exp $";

	/**
	 * Storage type codes; dbType starts at ASIS because an int field defaults to 0.
	 */
	private static final int ASIS = 0;
	private static final int ALPHA = 1;
	private static final int BINARY = 2;
    private static final int DATE = 3;
    private static final int NUMERIC = 4;
    private static final int SERIAL = 5;
    private static final int LONGCHAR = 6;
    private static final int LONGBINARY = 7;
	
	private Token first;
	private Errors error;
	private TokenList tl;
	
	private String cobTrigger;
	private boolean foundHint;
	private String comment;
	private String file;
	private String name;
	private boolean split;
    private boolean hidden;
    private boolean readOnly;
    private boolean useGroup;
	private boolean convertError;
	private EfdWhen when;
	private EfdHint hint;
	private String always = null;
	private int alwaysNum = 0;
	/**
	 * Every HINT is appended here in order, while hint keeps only the most recent one.
	 */
	private Vector hintList = new Vector();

	private int dbType;
    private String format;
    private String defValue;
	private boolean foundBindefault;

	/**
	 * efc enables the ALWAYS TABLENAME keyword, and first is the token every diagnostic is
	 * reported against.
	 */
	public EfdParser(TokenList t, boolean efc, Errors err) {
		error = err;
		tl = t;
		defValue = "";
		foundBindefault = false;
		foundHint = false;
		convertError = true;
		first = tl.getFirst();
		
		for (Token tk = tl.getNext(); tk != null; tk = tl.getNext()) {
			// these token kinds carry no directive and are skipped
			if (tk.getToknum() == 44 || tk.getToknum() == 92) {
				continue;
			}
			try {
				// ALPHA is ignored once the type is LONGCHAR, so VAR-LENGTH ALPHA stays LONGCHAR;
				// against any other type that is already set, it warns and keeps the old type.
				if ("ALPHA".equals(tk.getWord())) {
					if (dbType == LONGCHAR) {
						continue;
					}
					if (dbType != ASIS) {
						error.print(E_X_INFO_WRONG_FORMAT, S_WARNING, first, first.getWord());
						continue;
					}
					dbType = ALPHA;
					continue;
				}
				
				if ("BINDEFAULT".equals(tk.getWord())) {
                    // BINDEFAULT and CBDEFAULT share one default slot, and defValue starts as "",
                    // so a second default of either kind is an error.
                    if (tl.getNext().getToknum() == 61) {
                        if (defValue.equals("")) {
                            defValue = tl.getNext().getCode();
                            foundBindefault = true;
                        } else {
                            error.print(E_X_INFO_WRONG_FORMAT, S_S_ERROR, first, first.getWord());
                            return;
                        }
                    } else {
                        error.print(E_X_INFO_WRONG_FORMAT, S_S_ERROR, first, first.getWord());
                        return;
                    }
					continue;
				}

				// Fills the same slot as BINDEFAULT, but leaves hasBindefault false.
				if ("CBDEFAULT".equals(tk.getWord())) {
                    if (tl.getNext().getToknum() == 61) {
                        if (defValue.equals("")) {
                            defValue = tl.getNext().getCode();
                            foundBindefault = false;
                        } else {
                            error.print(E_X_INFO_WRONG_FORMAT, S_S_ERROR, first, first.getWord());
                            return;
                        }
                    } else {
                        error.print(E_X_INFO_WRONG_FORMAT, S_S_ERROR, first, first.getWord());
                        return;
                    }
					continue;
				}

				// BINARY after LONGCHAR becomes LONGBINARY, so both BINARY VAR-LENGTH and
				// VAR-LENGTH BINARY end as LONGBINARY.
				if ("BINARY".equals(tk.getWord())) {
					if (dbType == LONGCHAR) {
						dbType = LONGBINARY;
						continue;
					}
					if (dbType != ASIS) {
						error.print(E_X_INFO_WRONG_FORMAT, S_WARNING, first, first.getWord());
						continue;
					}
					dbType = BINARY;
					continue;
				}

				if ("COBTRIGGER".equals(tk.getWord())) {
					if (tl.getNext().getToknum() == 61) {
						cobTrigger = tl.getNext().getCode();
						continue;
					}
					error.print(E_X_INFO_WRONG_FORMAT, S_S_ERROR, first, first.getWord());
					return;
				}

				// COMMENT takes every remaining token as comment text, each word followed by one
				// space.
				if ("COMMENT".equals(tk.getWord())) {
					comment = "";
					while ((tk = tl.getNext()) != null) {
						comment += tk.getWord() + " ";
					}
					continue;
				}

				// Unlike ALPHA and BINARY, DATE overrides an earlier type after warning; the
				// optional "= format" is checked and uppercased by checkDateFormat.
				if ("DATE".equals(tk.getWord())) {
					if (dbType != ASIS) {
						error.print(E_X_INFO_WRONG_FORMAT, S_WARNING, first, first.getWord());
					}
					dbType = DATE;
					tk = tl.getNext();
					if (tk != null) {
						if (tk.getToknum() == 61) {
							format = tl.getNext().getCode();
							if (!checkDateFormat()) {
                                error.print(E_X_INFO_WRONG_FORMAT, S_S_ERROR, first, first.getWord());
								return;
							}
						}
						else {
							// Steps the cursor back so the token just read is handled as the next
							// keyword.
							tl.getPrevious();
						}
					}
					continue;
				}

				// SERIAL also overrides an earlier type; its optional value must parse as an int
				// and is stored in canonical form, so "007" is kept as "7".
				if ("SERIAL".equals(tk.getWord())) {
					if (dbType != ASIS) {
						error.print(E_X_INFO_WRONG_FORMAT, S_WARNING, first, first.getWord());
					}
					dbType = SERIAL;
					tk = tl.getNext();
					if (tk != null) {
						if (tk.getToknum() == 61) {
							try {
								int i = Integer.parseInt(tl.getNext().getCode());
								format = "" + i;
							}
							catch (NumberFormatException e) {
                                error.print(E_X_INFO_WRONG_FORMAT, S_S_ERROR, first, first.getWord());
								return;
							}
						}
						else {
							tl.getPrevious();
						}
					}
					continue;
				}

				// Before DATE, NUMERIC or SERIAL, VAR-LENGTH is only a warning; otherwise BINARY
				// becomes LONGBINARY, and ALPHA or no type yet becomes LONGCHAR.
				if ("VAR-LENGTH".equals(tk.getWord())) {
				    if (dbType == BINARY) {
				        dbType = LONGBINARY;
				    } else if (dbType == ALPHA || dbType == ASIS) { 
    				    dbType = LONGCHAR;
				    } else {
    				    error.print(E_X_INFO_WRONG_FORMAT, S_WARNING, first, first.getWord());
    					continue;
				    }
					continue;
				}

				if ("FILE".equals(tk.getWord())) {
					if (tl.getNext().getToknum() == 61) {
						file = tl.getNext().getCode();
						continue;
					}
                    error.print(E_X_INFO_WRONG_FORMAT, S_S_ERROR, first, first.getWord());
					return;
				}

				if ("NAME".equals(tk.getWord())) {
					if (tl.getNext().getToknum() == 61) {
						name = tl.getNext().getCode();
						continue;
					}
                    error.print(E_X_INFO_WRONG_FORMAT, S_S_ERROR, first, first.getWord());
					return;
				}

				if ("NUMERIC".equals(tk.getWord())) {
					if (dbType != ASIS) {
						error.print(E_X_INFO_WRONG_FORMAT, S_WARNING, first, first.getWord());
					}
					dbType = NUMERIC;
					continue;
				}

				if ("SPLIT".equals(tk.getWord())) {
					split = true;
					continue;
				}
				
				if ("HIDDEN".equals(tk.getWord())) {
				    hidden = true;
				    continue;
				}
				
				if ("READ-ONLY".equals(tk.getWord())) {
				    readOnly = true;
				    continue;
				}
				
                // USE is accepted only when GROUP follows it directly.
                if ("USE".equals(tk.getWord())) {
                    if ("GROUP".equals(tl.getNext().getWord())) {
                        useGroup = true;
                        continue;
                    }
                    error.print(E_X_INFO_WRONG_FORMAT, S_S_ERROR, first, first.getWord());
                    return;
                }
                
				// EfdWhen receives the shared cursor, and a later WHEN replaces an earlier one.
				if ("WHEN".equals(tk.getWord())) {
					when = new EfdWhen(tl);
					continue;
				}

				// Without efc, ALWAYS falls through to the unknown-keyword error; with efc but
				// without TABLENAME, the cursor steps back and ALWAYS alone is accepted.
				if (efc && "ALWAYS".equals(tk.getWord())) {
					tk = tl.getNext();
					if (tk != null) {
						if ("TABLENAME".equals(tk.getWord())) {
							if (tl.getNext().getToknum() == 61) {
								always = tl.getNext().getCode();
								continue;
							}
							// reported as a syntax error by the handler below
							throw new NullPointerException();
						}
						else {
							tl.getPrevious();
						}
					}
					continue;
				}
				
				if ("HINT".equals(tk.getWord())) {
					hint = new EfdHint(tl);
					hintList.addElement(hint);
					foundHint = true;
					continue;
				}

				if ("NOCONVERTERROR".equals(tk.getWord())) {
					convertError = false;
					continue;
				}
				
                // Any word not matched above ends parsing with an error.
                error.print(E_X_INFO_WRONG_FORMAT, S_S_ERROR, first, first.getWord());
				return;
			}
			catch (NullPointerException e) {
                error.print(E_X_INFO_WRONG_FORMAT, S_S_ERROR, first, first.getWord());
				return;
			}
		}
	}

	public boolean isAlpha() {
		return dbType == ALPHA;
	}

	public boolean isBinary() {
		return dbType == BINARY;
	}

	public boolean isLongChar() {
		return dbType == LONGCHAR;
	}

	public boolean isLongBinary() {
		return dbType == LONGBINARY;
	}

	public String getCobtrigger() {
		return cobTrigger;
	}

	public String getComment() {
		return comment;
	}

	/**
	 * String concatenation turns a null comment into the text "null" inside the markers.
	 */
	public String getXmlComment() {
		return "<!--" + comment + "-->";
	}

	/**
	 * Returns null when the type is not DATE, "" for DATE without a format, and otherwise the
	 * uppercased format.
	 */
	public String getDate() {
		if (dbType == DATE) {
			if (format != null) {
				return format;
			}
			return "";
		}
		return null;
	}

	public String getFile() {
		return file;
	}

	public String getName() {
		return name;
	}

	/**
	 * DATE counts as numeric too, so date fields answer true here.
	 */
	public boolean isNumeric() {
		return dbType == NUMERIC || dbType == DATE;
	}

	public boolean isSplit() {
		return split;
	}

	public boolean isHidden() {
	    return hidden;
	}
	
	public boolean isReadOnly() {
	    return readOnly;
	}
	
    public boolean isUseGroup() {
        return useGroup;
    }
    
	public boolean isConvertError() {
		return convertError;
	}

	public EfdWhen getWhen() {
		return when;
	}

	public void setWhen(EfdWhen w) {
		when = w;
	}

	public String getAlways() {
		return always;
	}

	public void setAlwaysNumber(int num) {
		alwaysNum = num;
	}

	public int getAlwaysNumber() {
		return alwaysNum;
	}

	/**
	 * Same three-way result as getDate: null when the type is not SERIAL, "" when no length was
	 * given, and otherwise the digits.
	 */
	public String getSerial() {
		if (dbType == SERIAL) {
			if (format != null) {
				return format;
			}
			return "";
		}
		return null;
	}

	/**
	 * Uppercases the known lowercase letters in place, then falls through to the uppercase cases'
	 * break; any other character rejects the format and leaves it unchanged. For example,
	 * "yyyymmdd" becomes "YYYYMMDD", "yy-mm" fails, and an empty format passes.
	 */
	private boolean checkDateFormat() {
		char f[] = format.toCharArray();
		for (int i = 0; i < f.length; i++) {
            switch (f[i]) {
            case 'y' : case 't' : case 'n' : case 'm' : 
            case 's' : case 'h' : case 'e' : case 'd' :
            case 'j' : 
                f[i] = Character.toUpperCase(f[i]);
            case 'Y' : case 'T' : case 'N' : case 'M' : 
            case 'S' : case 'H' : case 'E' : case 'D' :
            case 'J' : 
                break;
            default:
            	return false;
		    }
		}
		format = new String(f);
		return true;
	}

	/**
	 * Shorter lengths keep the rightmost len characters, so 6 gives "YYMMDD", 4 gives "MMDD" and 0
	 * gives "".
	 */
	public static String getDefaultDateFormat(int len) {
	    String dateFormat = "YYYYMMDD"; 
	    if (len < 8) {
	        return dateFormat.substring(8 - len, 8);
	    }
	    return dateFormat;
	}
	
    public String getDefValue() {
        return defValue;
    }

    public boolean hasBindefault() {
        return foundBindefault;
    }

    /**
     * Returns the last HINT parsed; getHints returns all of them in source order.
     */
    public EfdHint getHint() {
        return hint;
    }
    public Vector getHints() {
        return hintList;
    }

    public boolean hasHint() {
        return foundHint;
    }
}
