/*
 * Turns the preprocessor's token stream into the tokens the parser reads, and pools literals for
 * the generated code. Raw tokens are pulled line by line from the PreProcessor into tokenBuff, and
 * tokenBuffIdx points at the token last returned. getAllToken reads ahead to fold multi-token
 * forms into one token: ALL prefixes, decimal numbers, concatenated and continued strings, and
 * figuratives. Tokens it consumes are removed from the buffer, and lookahead it doesn't need is
 * given back by moving the index back. Markers record buffer positions so the parser can rewind or
 * delete a span, and flushToken invalidates every registered marker. Literals passed through
 * loadLiteral and getCodeLiteral are later written out as declarations by declareLiterals and
 * declareResources.
 */
package com.veltera.compiler;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class TokenManager implements CobolToken,ErrorsNumbers {
  public final String rcsid = "$Id: TokenManager.java,v 1.42 2009/04/22 09:41:08 devel Exp $";
  public static final String EXTRAINFO_DELIMITERS = " \t\n\r\f=,;()";
  PreProcessor pp;
  /**
   * Holds raw tokens read from the preprocessor, including separators; entries are read through
   * tokenBuffIdx and removed when joined into another token.
   */
  private Vector tokenBuff = new Vector();
  /**
   * Index of the token last handed out, so -1 means nothing has been read yet; the next read first
   * advances it.
   */
  private int tokenBuffIdx = -1;
  private OptionList optList;
  /**
   * Maps the key built by buildName to a pair of generated field name and token; the names are
   * numbered by insertion order.
   */
  Hashtable allLiterals = new Hashtable();
  /**
   * Subset of allLiterals that getCodeLiteral was asked for; only these are emitted by
   * declareLiterals.
   */
  Hashtable allUsedLiterals = new Hashtable();
  Vector allMarkers = new Vector();
  /**
   * Set once the synthetic end-of-input "." has been produced, so the next read past the end
   * throws EndOfProgramException.
   */
  private boolean lastVirtualDot;
  private Errors error;
  /**
   * Keyed by the upper-cased first word of each directive handled by addExtraInfo.
   */
  private Hashtable extraInfo = new Hashtable();
  boolean inExecSql;
  private int lowValue = 0;
  private int highValue = 0xFF;
  final boolean debug;
  final boolean debugExt;
  private Vector workingStorageCopies = new Vector();
  /**
   * Key of the open DOC list while inside a DOC ... END_DOC span, otherwise null; tokens numbered
   * 10005 are collected under it.
   */
  private String inDoc;
  private boolean optionApost;
  private boolean optionCm;

  /**
   * Saved buffer position; -1 means unset or invalidated by flushToken, and every operation that
   * needs the position throws InternalErrorException in that case.
   */
  public class Marker {
    public final String rcsid = "$Id: TokenManager.java,v 1.42 2009/04/22 09:41:08 devel Exp $";

    private int marker = -1;

    public Marker() {
    }

    /**
     * Deletes every buffered token from the current one down to the marked one inclusive. The
     * index ends just before the marker, so the next read returns the token that followed the
     * deleted span.
     */
    public void removeUntilHere() throws InternalErrorException {
      int tbi = tokenBuffIdx;
      if (marker == -1) {
        throw new InternalErrorException("marker not set");
      }
      for(int idx = tbi; idx >= marker; idx--)
	removeToken((Token)tokenBuff.elementAt(idx));
      // removeToken decrements the index on each call, so the index is assigned directly here
      // instead of relying on those decrements.
      tokenBuffIdx = marker - 1;
    }
  }

  public TokenManager(PreProcessor preproc, OptionList ol, Errors err) {
    pp = preproc;
    optList = ol;
    error = err;
    // -dx implies -d, so debugExt true always makes debug true.
    debugExt = optList.getOption("-dx") != null;
    debug = debugExt || (optList.getOption("-d") != null);
    optionApost = optList.getOption("-apost") != null;
    optionCm = optList.getOption("-cm") != null;
  }

  public boolean isAcuCompFlag() {
    return optList.getOption("-ca") != null;
  }

  public boolean isMainframeCompFlag() {
    return optList.getOption("-cv") != null;
  }

  public Marker getMarker() {
    return new Marker();
  }

  /**
   * Reads up to a token numbered 10006 and then steps back, so that token is the next one read;
   * skipToDot below consumes it instead.
   */
  public void skipTillDot()
  	throws 	EndOfProgramException,
		GeneralErrorException {
    while(getToken().getToknum() != 10006);
    ungetToken();
  }

  public void skipToDot()
  	throws 	EndOfProgramException,
		GeneralErrorException {
    while(getToken().getToknum() != 10006);
  }

  /**
   * Has no exit other than a match or the EndOfProgramException raised after the end of input; the
   * matching token is pushed back.
   */
  public void skipTill(int [] tokens)
  	throws 	EndOfProgramException,
		GeneralErrorException {
    while(true) {
      int tkn = getToken().getToknum();
      for(int i = 0; i < tokens.length; i++)
        if(tkn == tokens[i]) {
          ungetToken();
    	  return;
        }
    }
  }

  protected void setLowHighValues(int lw, int hw) {
    lowValue = lw;
    highValue = hw;
  }

  int getLowValue() {
    return lowValue;
  }

  int getHighValue() {
    return highValue;
  }

  public Token getToken()
  	throws	EndOfProgramException,
		GeneralErrorException {
    return getToken(true);
  }

  /**
   * Separators are dropped here, and a VARIABLE naming a constant registered with the preprocessor
   * is turned into that constant through makeConst.
   */
  public Token getToken(boolean joinALL)
  	throws	EndOfProgramException,
		GeneralErrorException {
    Token Return;
    do {
      Return = getAllToken(joinALL);
    } while(Return.isSeparator());
    Token con;
    if (Return.getToknum() == Token.VARIABLE 
    	&& (con = getConstVar(Return.getWord())) != null) {
	Return.makeConst(con);
    }
    return Return;
  }

  /**
   * Rewrites an X-prefixed literal in place: the prefix is dropped and each group of hex digits
   * becomes one char between the original delimiters. A group is 2 digits, or 4 when national. For
   * X"41" the two digits give 4*16+1 = 65, so the word becomes a quote, char 65, quote. A group
   * cut short by the closing delimiter uses only the digits read, so X"4" yields char 4. An empty
   * literal becomes the INTEGER "0", and any non-hex digit returns false with the word left
   * unchanged.
   */
  private static boolean hexToString(Token tk, Errors err, boolean national) {
    char[] line = tk.getWord().toCharArray();
    char q = line[1];
    StringBuffer ret = new StringBuffer().append(q);
    int clen = national ? 4 : 2;
    int c;
    int idx = 2;
    while(idx < line.length && line[idx] != q) {
      int i = 0;
      c = 0;
      for(; i < clen && line[idx] != q; i++, idx++) {
	c <<= 4;
	switch(line[idx]) {
	case '0' :
	case '1' :
	case '2' :
	case '3' :
	case '4' :
	case '5' :
	case '6' :
	case '7' :
	case '8' :
	case '9' :
	  c += (char)(line[idx] - '0');
	  break;
	case 'A' :
	case 'B' :
	case 'C' :
	case 'D' :
	case 'E' :
	case 'F' :
	  c += (char)(line[idx] - 'A' + 10);
	  break;
	case 'a' :
	case 'b' :
	case 'c' :
	case 'd' :
	case 'e' :
	case 'f' :
	  c += (char)(line[idx] - 'a' + 10);
	  break;
	default :
	  return false;
        }
      }
      ret.append((char)c);
    }
    ret.append(q);
    if(ret.length() == 2) {
      tk.setToknum(Token.INTEGER);
      tk.setWord("0");
      return false;
    }
    tk.setWord(ret.toString());
    tk.setHexdecimal(true);
    return true;
  }

  /**
   * Counts decimal digits anywhere in the word, including fraction and exponent; for "1.5E10" the
   * count is 4. Any count above 31 raises E_NUM_LITERAL_BIG.
   */
  private void checkNumLiteral(Token tk)
	throws GeneralErrorException {
    char[] a = tk.getWord().toCharArray();
    int cnt = 0;
    for (int i = 0; i < a.length; i++) {
      if (a[i] >= '0' && a[i] <= '9') {
	cnt++;
      }
    }
    if (cnt > 31) {
      throw new GeneralErrorException(E_NUM_LITERAL_BIG,S_S_ERROR,tk,tk.getWord(),
				      error);
    }
  }

  /**
   * Handles X, H, N/NX and R prefixes by the first character. H with -cm becomes an INTEGER
   * holding the parsed number, and otherwise is decoded like X. N strips its prefix and marks the
   * token national, and NX is decoded in 4-digit groups. R marks the token national and resource.
   */
  private void handleStringLiteral(Token tk) {
    char fc;
    if ((fc = tk.getWord().charAt(0)) == 'X') {
      if(!hexToString(tk,error,false));
    } else if (fc == 'H') {
      if (optionCm) {
        String wrd = tk.getWord();
	long num = PreProcessor.hexToNum(wrd.toCharArray(),new int[] { 2 },
					 wrd.length() - 1);
	tk.setToknum(Token.INTEGER);
	tk.setWord(new StringBuffer().append("").append(num).toString());
      } else {
        if(!hexToString(tk,error,false));
      }
    } else if ((fc = tk.getWord().charAt(0)) == 'N' || fc == 'n') {
      tk.setNational(true);
      if((fc = tk.getWord().charAt(1)) == 'X' || fc == 'x'){
	tk.setWord(tk.getWord().substring(1));
        if(!hexToString(tk,error,true));
      } else {
	tk.setWord(tk.getWord().substring(1));
      }
    } else if ((fc = tk.getWord().charAt(0)) == 'R' || fc == 'r') {
      tk.setNational(true);
      tk.setResource(true);
      tk.setWord(tk.getWord().substring(1));
    }
  }

  public Token getAllToken()
  	throws	EndOfProgramException,
		GeneralErrorException {
    return getAllToken(true);
  }

  public Token getAllToken(boolean joinALL)
  	throws	EndOfProgramException,
		GeneralErrorException {
    Token Return = myGetToken();
    Token all = null;
    // Token 262 followed by anything is joined: the next token is returned with its ALL flag set.
    // The default case below undoes this when that token can't take ALL.
    if(joinALL && Return.getToknum() == 262) {
      all = Return;
      Return = myGetToken();
      Return.setAll(true);
    }
    Token tk;
    switch (Return.getToknum()) {
    case 724:
    case 725:
      Return.setToknum(Token.NONNUMERIC);
      Return.setWord("' '");
      Return.setFigurative(true);
      break;
    // 259 immediately followed by 598 collapses into one VARIABLE "ADDRESS OF"; otherwise the
    // lookahead is given back.
    case 259:
      if((tk = myGetToken()).getToknum() != 598) {
	tokenBuffIdx--;
	break;
      }
      Return.setToknum(Token.VARIABLE);
      Return.setWord("ADDRESS OF");
      tokenBuff.removeElementAt(tokenBuffIdx--);
      break;
    case 549:
      if((tk = myGetToken()).getToknum() != 598) {
	tokenBuffIdx--;
	break;
      }
      Return.setToknum(Token.VARIABLE);
      Return.setWord("LENGTH OF");
      tokenBuff.removeElementAt(tokenBuffIdx--);
      break;
    case 649:
    case 650:
      Return.setToknum(Token.NONNUMERIC);
      Return.setWord(optionApost?"'''":"'\"'");
      if(!optList.isVCobol())
        Return.setAll(true);
      Return.setFigurative(true);
      break;
    case 589:
      // Breaks, leaving the token as is, unless -ca is set or both -cv and a VCobol option list
      // are in force, and never inside EXEC SQL. Otherwise it falls through to the zero figurative
      // below.
      if((!isAcuCompFlag() && (!isMainframeCompFlag() || !optList.isVCobol()) || inExecSql))
        break;
    case 590:
    case 835:
    case 837:
    case 838:
      Return.setToknum(Token.INTEGER);
      Return.setWord("0");
      if(!optList.isVCobol())
        Return.setAll(true);
      Return.setFigurative(true);
      break;
    case 565:
    case 566:
      Return.setToknum(Token.NONNUMERIC);
      // Builds a one-char literal from the configurable lowValue; by default 0, changed by
      // setLowHighValues.
      Return.setWord("'" + (char)lowValue + "'");
      if(!optList.isVCobol())
        Return.setAll(true);
      Return.setFigurative(true);
      Return.setHexdecimal(true);
      break;
    case 508:
    case 509:
      Return.setToknum(Token.NONNUMERIC);
      Return.setWord("'" + (char)highValue + "'");
      if(!optList.isVCobol())
        Return.setAll(true);
      Return.setFigurative(true);
      Return.setHexdecimal(true);
      break;
    case 370:
    case Token.VARIABLE:
    case Token.DECIMAL:
      break;
    case Token.INTEGER:
      {
	// join integer part, decimal point and fraction (with optional exponent)
	int idx = tokenBuffIdx;
	try {
	  Token tkDp;
	  // Joins only when a one-character token matching the current decimal point sits between two
	  // INTEGERs: 44 when the point is a comma, 10006 when it is a period. For 12 . 5 the word
	  // becomes "12.5" with 1 decimal.
	  if(((tkDp = myGetToken()).getWord().length() == 1) &&
	     (tk = myGetToken()).getToknum() == Token.INTEGER &&
	     ((pp.getDecimalPoint() == ',' && tkDp.getToknum() == 44) ||
	      (pp.getDecimalPoint() == '.' && tkDp.getToknum() == 10006))) {
	    Token tke = myGetToken();
	    // Token 10022 after the fraction makes it a double: "12.5" then 10022 then 3 gives
	    // "12.5E3". A missing integer exponent gives "E00", and the non-integer token is pushed
	    // back.
	    if(tke.getToknum() == 10022) {
	      Token tkExp = myGetToken();
	      Return.setDouble(true);
	      if(tkExp.getToknum() == Token.INTEGER) {
	        Return.setWord(Return.getWord()+"."+tk.getWord()+"E"+
		  tkExp.getWord());
	      } else {
	        tokenBuffIdx--;
	        Return.setWord(Return.getWord()+"."+tk.getWord()+"E"+
			       "00");
	      }
	    } else {
	      tokenBuffIdx--;
	      Return.setWord(Return.getWord()+tkDp.getWord()+tk.getWord());
	      Return.setDecimals(tk.getWord().length());
	    }
	    Return.setToknum(Token.DECIMAL);
	    if(pp.getDecimalPoint() == ',') {
	      // With a comma decimal point, an empty INTEGER followed by a comma that touches the
	      // fraction's last digit triggers the separator-confusion warning. On that path the index
	      // is not moved back, so both tokens are dropped by the removal loop below; otherwise the
	      // lookahead is given back.
	      if((tke = myGetToken()).getWord().length() == 0 &&
		 tke.getToknum() == Token.INTEGER) {
	        if((tkDp = myGetToken()).getToknum() == 44 &&
	        (tk.getOffset() + tk.getWord().length()) == tkDp.getOffset())
                  error.print(W_COMMA_SEPARATOR_CONFUSION,S_WARNING,tkDp.getFLN(),
                              tkDp.getOffset(),
                              tk.getWord() + ",",null,tkDp.getFileName());
	        else
		  tokenBuffIdx -= 2;
	      } else {
		tokenBuffIdx--;
	      }
	    }
	    while(tokenBuffIdx > idx)
	      tokenBuff.removeElementAt(tokenBuffIdx--);
	  } else {
	    tokenBuffIdx = idx;
	  }
	} catch(EndOfProgramException e) {
	  tokenBuffIdx = idx;
	}
	checkNumLiteral(Return);
      }
      break;
    case Token.NONNUMERIC:
      handleStringLiteral(Return);
      if(Return.getToknum() == Token.INTEGER)
        break;
      Token ampersand;
      // Each token 38 followed by a NONNUMERIC appends that literal's text inside the first
      // literal's delimiter, so 'AB' then "CD" gives 'ABCD'. The 38 token and the second literal
      // are deleted from the buffer. A mix of national or resource flags is reported but still
      // joined.
      while((ampersand = myGetToken()).getToknum() == 38) {
	if((tk = myGetToken()).getToknum() != Token.NONNUMERIC){
          error.print(E_INVALID_CONCAT,S_S_ERROR,Return," & " + tk.getWord());
	  break;
	}
	handleStringLiteral(tk);
	if (Return.isNational() != tk.isNational() ||
	    Return.isResource() != tk.isResource()) {
          error.print(E_INVALID_CONCAT,S_R_ERROR,Return,
                      Return.getWord() + " & " + tk.getWord());
	}
        String word1 = Return.getWord();
	char del = word1.charAt(0);
	word1 = word1.substring(1,word1.length() - 1);
        String word2 = tk.getWord();
	word2 = word2.substring(1,word2.length() - 1);
	Return.setWord(del + word1 + word2 + del);
	tokenBuff.removeElementAt(tokenBuffIdx--);
	tokenBuff.removeElementAt(tokenBuffIdx--);
      }
      // Gives back the token that ended the concatenation loop.
      ungetToken();
      break;
    // Joins the pieces of a continued literal into one word. The first piece loses its opening
    // delimiter, or its prefix and delimiter, plus its last two characters. Middle pieces lose
    // their first character and last two. The final NONNUMERIC loses its first and last
    // characters. Tokens numbered 10021 between pieces are skipped.
    case 10014:
      {
        // join the pieces of a continued literal
        String word = "";
	int idx = tokenBuffIdx;
	char del = Return.getWord().charAt(0);
	char fc;
	if ((fc = (tk = Return).getWord().charAt(0)) == 'X'
	    || fc == 'H') {
	  del = Return.getWord().charAt(1);
	  word += (tk = Return).getWord().substring(2,
	  					    (tk = Return).
	  					      getWord().length() -2);
	} else
	  word += (tk = Return).getWord().substring(1,
	  					    (tk = Return).
	  					      getWord().length() -2);
	if((tk = myGetToken()).getToknum() != 10021)
	  ungetToken();
        while ( (tk = myGetToken()).getToknum() == 10014) {
	  word += tk.getWord().substring(1,
	  				 tk.getWord().length() -2);
	  if((tk = myGetToken()).getToknum() != 10021)
	    ungetToken();
	}
	if (tk.getToknum() != Token.NONNUMERIC)
	  throw new GeneralErrorException(E_INVALID_STRING,S_S_ERROR,tk,tk.getWord(),
					  error);
	Return.setWord(del + word + tk.getWord().substring(1,
							   tk.getWord().length()-1)
		       + del );
	// For an X or H prefixed piece, the prefix is put back and the whole literal decoded once,
	// after all pieces are joined.
	if (fc != del) {
	  Return.setWord(fc + Return.getWord());
	  handleStringLiteral(Return);
	}
	if (Return.getToknum() == 10014)
	  Return.setToknum(Token.NONNUMERIC);
	while(tokenBuffIdx > idx)
	  tokenBuff.removeElementAt(tokenBuffIdx--);
      }
      break;
    default:
      // The token after ALL matched no case: its ALL flag is cleared, it is pushed back, and the
      // ALL token itself is returned.
      if (all != null) {
	Return.setAll(false);
	Return = all;
	ungetToken();
      }
      break;
    }
    // Only literals reached without an ALL prefix are pooled here.
    if (all == null) {
      switch(Return.getToknum()) {
      case Token.INTEGER:
      case Token.DECIMAL:
      case Token.NONNUMERIC:
	loadLiteral(Return);
      }
    }
    return Return;
  }

  public void addWorkingStorageCopy(String cp) {
    workingStorageCopies.addElement(cp);
  }

  /**
   * Reads each registered copy book through the preprocessor, from the last registered to the
   * first. It reports an error if unread tokens remain after the current one. A non-zero readCopy
   * result is printed as the error number.
   */
  void startWorkingStorage(Token tk) {
    ReplaceList rl = new ReplaceList();
    int i = workingStorageCopies.size() - 1;
    if (i >= 0) {
      if(tokenBuffIdx < tokenBuff.size() - 1) {
	error.print(E_WORKING_ALONE,S_S_ERROR,tk, " (-exec=)");
      }
      for (; i >= 0; i--) {
        String copyName = (workingStorageCopies.elementAt(i)).toString();
        int err;
        if((err = pp.readCopy(copyName,false,rl)) != 0) {
	  error.print(err,S_S_ERROR,tk,copyName);
        }
      }
    }
  }

  /**
   * Retries because _myGetToken returns null after swallowing a directive or doc token.
   */
  private Token myGetToken()
  	throws EndOfProgramException {
    Token Return;
    while((Return = _myGetToken()) == null);
    return Return;
  }

  /**
   * Advances the index and refills the buffer one preprocessor line at a time until the index is
   * in range or no line is left. When the token is the last buffered one and not 10006, one more
   * line is read so the lookahead below has a neighbour.
   */
  private Token _myGetToken()
  	throws EndOfProgramException {
    Token Return = null;
    tokenBuffIdx++;
    int cnt;
    while(tokenBuffIdx >= tokenBuff.size()) {
      if((cnt = pp.getLine(tokenBuff,this)) <= 0)
        break;
    }
    if(tokenBuffIdx < tokenBuff.size()) {
      Return = (Token)tokenBuff.elementAt(tokenBuffIdx);
      if((tokenBuffIdx + 1 == tokenBuff.size()) &&
         Return.getToknum() != 10006)
	pp.getLine(tokenBuff,this);
      if(tokenBuffIdx + 1 < tokenBuff.size()){
	Token lc = (Token)tokenBuff.elementAt(tokenBuffIdx + 1);
	// A following token numbered 1 is dropped. When both sides of it are tokens numbered above
	// 0x7F, the next token is merged into this one and the keyword is looked up again. For 10006
	// and 44 the word is reset to "." and ",".
	if(lc.getToknum() == 1) {
	  tokenBuff.removeElementAt(tokenBuffIdx + 1);
	  if(tokenBuffIdx + 1 < tokenBuff.size()) {
	    lc = (Token)tokenBuff.elementAt(tokenBuffIdx + 1);
	    if (Return.getToknum() == 10006)
	      Return.setWord(".");
	    else if (Return.getToknum() == 44)
	      Return.setWord(",");
	    else if (Return.getToknum() > 0x7F && lc.getToknum() > 0x7F
		     && lc.getToknum() != 10006) {
	      Return.setWord(Return.getWord() + lc.getWord());
	      Return.putKeyword(pp.getNotReservedWords());
	      tokenBuff.removeElementAt(tokenBuffIdx + 1);
	    }
	  }
	}
      }
    }
    // Past the end, a synthetic "." token is appended the first time. The second time, an unclosed
    // conditional directive is warned about and EndOfProgramException is thrown.
    if(Return == null) {
      if(lastVirtualDot) {
	if((Return = pp.lastCondToken()) != null)
	  error.print(W_DIRECTIVE_NOT_CLOSED,S_WARNING,Return,">>" +
	    	      Return.getWord());
	throw new EndOfProgramException();
      }
      lastVirtualDot = true;
      Return = new Token(10006,".",0,0,"");
      tokenBuff.addElement(Return);
    } else if(Return.getToknum() == 10020) {
      addExtraInfo(Return);
      tokenBuff.remove(tokenBuffIdx--);
      Return = null;
    } else if (Return.getToknum() == 10005) {
      if (inDoc != null) {
        addExtraDoc(inDoc, Return);
      }
      tokenBuff.remove(tokenBuffIdx--);
      Return = null;
    }
    return Return;
  }

  /**
   * Steps back past separators so getToken reads the same token again; stops at index 0.
   */
  public void ungetToken()
  	throws EndOfProgramException {
    do {
      ungetAllToken();
    } while (tokenBuffIdx > 0 &&
             ((Token)tokenBuff.elementAt(tokenBuffIdx)).isSeparator());
  }

  public void ungetAllToken()
  	throws EndOfProgramException {
    if(tokenBuffIdx >= 0)
      tokenBuffIdx--;
  }

  /**
   * Invalidates every registered marker, since their positions point into the discarded buffer.
   */
  public void flushToken() {
    tokenBuffIdx = -1;
    tokenBuff = new Vector();
    for(int i = allMarkers.size() - 1; i >= 0; i--) {
      Marker mk = (Marker)allMarkers.remove(i);
      mk.marker = -1;
    }
  }

  /**
   * Records the index of the token last read; rewindToMarker makes the next read return the token
   * after it.
   */
  public void setMarker(Marker mk) {
    mk.marker = tokenBuffIdx;
    allMarkers.add(mk);
  }

  int indexOf(Token tk) {
    int n = tokenBuff.size();
    for(int i = 0; i < n; i++) {
      if(tokenBuff.elementAt(i) == tk)
        return i;
    }
    return -1;
  }

  void setTokenBuffIdx(int idx) {
    tokenBuffIdx = idx;
  }

  int getTokenBuffIdx() {
    return tokenBuffIdx;
  }

  public void rewindToMarker(Marker mk)
	throws InternalErrorException {
    if(mk.marker == -1)
      throw new InternalErrorException("marker not set");
    tokenBuffIdx = mk.marker;
  }

  public void removeMarker(Marker mk) {
   allMarkers.remove(mk);
  }

  public int getLineNumber() {
    return pp.getLineNumber();
  }

  public String getFileName() {
    return pp.getFileName();
  }

  public boolean isNotReservedWord(String word) {
    Hashtable nrw = pp.getNotReservedWords();
    if (nrw == null) return false;
    return nrw.get(word) != null;
  }

  public Vector getCopyFileNames() {
    Vector tmp = getCopyFiles();
    Vector Return = new Vector();
    for (int i = 0; i < tmp.size(); i++) {
      CopyBookDesc desc = (CopyBookDesc)tmp.elementAt(i);
      Return.addElement(new String[] {
	desc.getParentName(),
	Integer.toString(desc.getParentLineNumber()),
	desc.getName() });
    }
    return Return;
  }


  public Vector getCopyFiles() {
    Vector Return = new Vector();
    Enumeration en = pp.getChildren().elements();
    while(en.hasMoreElements()) {
      getCopyFilesRecur( (PreProcessor)en.nextElement(), Return, false);
    }
    return Return;
  }

  private void getCopyFilesRecur(PreProcessor child, Vector Return,
				 boolean orig) {
    CopyBookDesc elem = new CopyBookDesc(child.getFileName(),
      	     child.getParent().getFileName(),
	     child.lineBeforeCopy, child.index());
    Return.addElement(elem);
    Enumeration en = child.getChildren().elements();
    while(en.hasMoreElements()) {
      getCopyFilesRecur( (PreProcessor)en.nextElement(), Return, orig);
    }
  }

  public void setDecimalPointIsComma() {
    pp.setDecimalPointIsComma(true);
  }

  public String getDecimalPointIsComma() {
    return pp.decimalPointIsComma();
  }

  public char getDecimalPoint() {
    return pp.getDecimalPoint();
  }

  public void setEnvValue(String val) {
    pp.setEnvValue(val);
  }

  public String getEnvValue() {
    return pp.getEnvValue();
  }

  public void setEnvName(String val) {
    pp.setEnvName(val);
  }

  public String getEnvName() {
    return pp.getEnvName();
  }

  public boolean getExecSql() {
    return pp.getExecSql();
  }

  public OptionList getOptionList() {
    return optList;
  }

  void addConstant(VariableDeclaration v) {
    pp.addConstant(v);
  }

  Token getConstant(String name) {
    return pp.getConstant(name);
  }

  void addConstVar(VariableDeclaration v) {
    pp.addConstVar(v);
  }

  Token getConstVar(String name) {
    return pp.getConstVar(name);
  }

  /**
   * Removes the last occurrence of the token. The index is decremented even when the token isn't
   * buffered.
   */
  public void removeToken(Token tk) {
    int i = tokenBuff.lastIndexOf(tk);
    if(i >= 0) {
      tokenBuff.remove(i);
    }
    tokenBuffIdx--;
  }

  public void removeLastToken() {
    tokenBuff.remove(tokenBuffIdx--);
  }

  /**
   * Unlike removeUntilHere, keeps the current token: deletes from the one before it down to the
   * marked token, and leaves the index on the marker.
   */
  public void removeToMarker(Marker mk)
	throws InternalErrorException {
    int tbi = tokenBuffIdx - 1;
    if(mk.marker == -1)
      throw new InternalErrorException("marker not set");
    for(int idx = tbi; idx >= mk.marker; idx--)
      removeToken((Token)tokenBuff.elementAt(idx));
    tokenBuffIdx = mk.marker;
  }

  /**
   * Builds the pool key: the word, prefixed by "N" when national, then "all " when ALL, else "nat
   * " when a native size is set. A national ALL 'x' gives "all N'x'".
   */
  private static String buildName(Token tk) {
    StringBuffer Return = new StringBuffer(tk.getWord());
    if (tk.isNational()) {
      Return.insert(0,"N");
    }
    if (tk.isAll()) {
      Return.insert(0,"all ");
    } else if (tk.getNativeSize() > 0) {
      Return.insert(0,"nat ");
    }
    return Return.toString();
  }

  /**
   * First sight of a key assigns the name "$n$", n being the pool size; the third distinct literal
   * gets "$2$". Pooling is off under -dx.
   */
  public void loadLiteral(Token tk) {
    if (!debugExt) {
      String s = buildName(tk);
      if (allLiterals.get(s) == null) {
	String name = "$" + allLiterals.size() + "$";
	allLiterals.put(s,new Object[] { name, tk });
      }
    }
  }

  /**
   * Under -dx the token's literal expression is returned inline. Otherwise the pooled name is
   * returned, and the literal is marked as used so declareLiterals emits it.
   */
  public String getCodeLiteral(Token tk) {
    if (debugExt) {
      return tk.getLiteralFactory(pp.decimalPointIsComma());
    }
    String s = buildName(tk);
    Object o;
    if ((o = allLiterals.get(s)) == null) {
      loadLiteral(tk);
      o = allLiterals.get(s);
    }
    allUsedLiterals.put(s,o);
    return (String)((Object[])o)[0];
  }

  /**
   * Emits every pooled resource literal as a final field, whether or not it was used. Order
   * follows Hashtable enumeration.
   */
  public String declareResources() {
    StringBuffer Return = new StringBuffer();
    if (!debugExt) {
      for (Enumeration en = allLiterals.keys(); en.hasMoreElements();) {
	Object o = en.nextElement();
	Object[] array = ((Object[])allLiterals.get(o));
	String name = (String)array[0];
	Token tk = (Token)array[1];
	if (tk.isResource()) {
	  Return.append("   final");
	  Return.append(tk.getLiteralDeclaration(name,pp.decimalPointIsComma(), debug));
	  Return.append(eol);
	}
      }
    }
    return Return.toString();
  }

  /**
   * Emits used non-resource literals as static final fields. With split, before every
   * MAX_CONSTANTS-th entry the current class body is closed and a new class opened that extends
   * the next one in the chain. The counter i also counts resource entries, so the cut points
   * include them. The number of classes opened is returned in constInnerClassCount[0].
   */
  public String declareLiterals(String className, boolean split,
				int[] constInnerClassCount) {
    StringBuffer Return = new StringBuffer();
    int prog = 0;
    if (!debugExt) {
      int i = 0;
      for (Enumeration en = allUsedLiterals.keys(); en.hasMoreElements();) {
	Object o = en.nextElement();
	Object[] array = ((Object[])allUsedLiterals.get(o));
	String name = (String)array[0];
	Token tk = (Token)array[1];
        if (!tk.isResource()) {
	  if (split && i > 0 && (i % Pcc.MAX_CONSTANTS == 0)) {
	    Return.append("}" + eol);
	    Return.append("class " + className +
	      		  "_CONST" + "_" + prog + " extends " +
	      		  className + "_CONST" + "_" + (prog + 1));
	    prog++;
	    if (debug) {
	      Return.append(" implements VelteraDebugger");
	    }
	    if (debugExt) {
	      Return.append(", VelteraDebuggerExtension");
	    }
	    Return.append(" {" + eol);
	  }
	  Return.append("   static final");
	  Return.append(tk.getLiteralDeclaration(name,pp.decimalPointIsComma(), debug));
	  Return.append(eol);
	}
	i++;
      }
    }
    if (constInnerClassCount != null &&
	(constInnerClassCount.length > 0)) {
      constInnerClassCount[0] = prog;
    }
    return Return.toString();
  }

  boolean isPropagate() {
    return pp.isPropagate();
  }

  public Vector getAllPreProcessors() {
    return pp.getAllPreProcessors();
  }

  /**
   * Adds a doc token to the list opened by a DOC directive; nothing happens if that list was
   * removed.
   */
  private void addExtraDoc(String key, Token info) {
    TokenList tl = (TokenList)extraInfo.get(key);
    if (tl != null)
      tl.addItem(info);
  }

  /**
   * Drops the first four and last two characters of the directive and tokenizes the rest. With two
   * or more tokens, the remaining words are stored under the upper-cased first word, upper-cased
   * unless they are string literals. A repeated key appends the new directive text to the list's
   * first token and adds the words. A lone DOC opens a fresh doc list, and a lone END_DOC closes
   * it.
   */
  private void addExtraInfo(Token info) {
    String xInfo = info.getWord();
    xInfo = xInfo.substring(4,xInfo.length()-2).trim();
    TokenList tl = new TokenList();
    StringBuffer sb = new StringBuffer(xInfo);
    PreProcessor.tokenizer(tl,sb,0,"",false,pp.getDecimalPoint(),new Errors(true),false);
    if (tl.getItemNum() > 1) {
      Token tk = tl.getFirst();
      String key = tl.getFirst().getCode().toUpperCase();
      TokenList ftl = (TokenList)extraInfo.get(key);
      if (ftl == null) {
	ftl = new TokenList();
	ftl.addItem(info);
      } else {
        Token t = ftl.getFirst();
	t.setWord(t.getWord() + " " + info.getWord());
      }
      for (tk = tl.getNext(); tk != null;
  	   tk = tl.getNext()) {
	if (tk.getToknum() != Token.NONNUMERIC)
	  tk.setWord(tk.getWord().toUpperCase());
        ftl.addItem(tk);
      }
      extraInfo.put(key,ftl);
    } else {
      Token tk = tl.getFirst();
      if (tk != null) {
	String key = tk.getCode().toUpperCase();
	if ("DOC".equals(key)) {
	  inDoc = key;
	  extraInfo.put(key,tl);
	} else if ("END_DOC".equals(key)) {
	  inDoc = null;
	}
      }
    }
  }

  /**
   * Keys are case-insensitive because they are stored upper-cased.
   */
  public TokenList getExtraInfo(String key) {
    return (TokenList)extraInfo.get(key.toUpperCase());
  }

  public TokenList delExtraInfo(String key) {
    return (TokenList)extraInfo.remove(key.toUpperCase());
  }

  public int getFormat() {
    return pp.getFormat();
  }

  public Hashtable getAllLiterals() {
    return allLiterals;
  }
}
