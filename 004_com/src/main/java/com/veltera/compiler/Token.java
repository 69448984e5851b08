/*
 * Holds one lexical token: its text, a numeric type code, its source position and the flags that
 * describe a literal. The shared static reservedWords table maps reserved-word text to type codes.
 * putKeyword classifies a word against that table through findResKey, which also sets upperCase so
 * that getWord then returns the normalized form. getCode, getPlain, getLitArg, getLiteralFactory
 * and getLiteralDeclaration turn literal text into Java source fragments. changeKeyword and
 * replaceMeaning edit the static table, so they change how every later token is classified.
 */
package com.veltera.compiler;

import java.math.BigDecimal;
import java.util.Hashtable;

/*
 * The Token class encapsulate a cobol "token". A token can be a word or any
 * other terminal symbol
 */
public class Token
        implements CobolToken 
{
    public static String version() {
        return "$Id: Token.java,v 1.31 2009/04/22 09:41:07 jdoe Exp $";
    }
    public final String rcsid = "$Id: Token.java,v 1.31 2009/04/22 09:41:07 jdoe Exp $";

    // Reserved words.
    // This hashtable will contain the reserved words and the associated
    // token types.
    static Hashtable reservedWords = new Hashtable();

    static {
        // Pairs each tokDesc entry with the tokNum entry at the same index. Lookups use upper case
        // with '-' in place of '_', so only entries stored in that form can ever match.
        for (int i = 0; i < tokDesc.length; i++) 
            reservedWords.put(tokDesc[i], new Integer(tokNum[i]));	
    }
	
    // Private fields
    private String _word;
    /**
     * When true, getWord returns the text upper-cased with '_' turned into '-'. findResKey sets it
     * and setWord clears it.
     */
    private boolean upperCase;
    /**
     * Type code; tokens built from a single char store the char value itself here.
     */
    private int token;
    private int fileLineNumber;
    private int offset;
    private String fileName;
    private int fileIndex;
    private boolean isAll;
    private boolean national;
    private boolean resource;
    private boolean figurative;
    private boolean hexdecimal;
    private boolean isDouble;
    /**
     * When positive, getLiteralFactory emits a getNativeInt call with this size instead of a plain
     * numeric literal.
     */
    private int nativeSize;
    /**
     * Non-null marks this token as a named constant whose value was taken over by makeConst.
     */
    private String constName;
    private int decimals;
    String doc;

    /**
     * Copies only the text, case flag, type, position and file name. The literal flags, fileIndex,
     * nativeSize, constName and decimals of this token keep their previous values, so a token
     * built by the copy constructor starts with them at their defaults.
     */
    public Token assign(Token t) {
        _word = t._word;
        upperCase = t.upperCase;
        token = t.token;
        fileLineNumber = t.fileLineNumber;
        offset = t.offset;
        fileName = t.fileName;
        return this;
    }

    // Build the token passing the char array to be converted to string
    public Token(int tok, char[] s, int start, int len, int fln, int offs, String fn) {
        // Stops at the end of the array, so a len that runs past it yields a shorter word rather
        // than an exception.
        StringBuffer t = new StringBuffer(len);
        for (int i = start, end = start + len; i < end && i < s.length; i++) 
            t.append(s[i]);
	
        token = tok;
        _word = t.toString();		
        fileLineNumber = fln;
        offset = offs;	
        fileName = fn;
    		
    }

    // Build the token passing the char token
    public Token(char c, int fln, int offs, String fn) {
        // The char code doubles as the type, which is why isSeparator can compare getToknum
        // directly with ',' and ';'.
        token = c;
        _word = "" + c;	
        fileLineNumber = fln;
        offset = offs;	
        fileName = fn;
    }

    // Build the token passing a String and a token type
    public Token(int tok, String s, int fln, int offs, String fn) {
        token = tok;
        _word = s;	
        fileLineNumber = fln;
        offset = offs;	
        fileName = fn;
    }

    public Token(Token t) {
        assign(t);
    }

    /**
     * Folds two numeric literal tokens with + - * or /, and either operand may use a comma as its
     * decimal point: "1,5" '*' "2" gives "3.0". A word that is not a number throws
     * NumberFormatException, and any other operator throws IllegalArgumentException.
     */
    public Token combine(char _op, Token other) {
        int i = 0;
        String str = "";
        String _word = getWord();
        String _oword = other.getWord();
        BigDecimal o1;
        // The test is > 0, so a comma at position 0 is left in place and BigDecimal rejects the
        // text.
        if ((i = _word.indexOf(',')) > 0)
            o1 = new BigDecimal(_word.substring(0, i) + "." + _word.substring(i + 1));
        else
            o1 = new BigDecimal(_word);
        i = 0;
        BigDecimal o2;
        if ((i = _oword.indexOf(',')) > 0)
            o2 = new BigDecimal(_oword.substring(0, i) + "." + _oword.substring(i + 1));
        else
            o2 = new BigDecimal(_oword);
        switch (_op) {
        case '+':
            o1 = o1.add(o2);
            break;
        case '-':
            o1 = o1.subtract(o2);
            break;
        case '*':
            o1 = o1.multiply(o2);
            break;
        case '/':
            // Keeps the scale of o1 and rounds half up, so "7" / "2" gives "4", not "3.5". A zero
            // divisor throws ArithmeticException.
            o1 = o1.divide(o2, BigDecimal.ROUND_HALF_UP);
            break;
        default:
            throw new IllegalArgumentException("OP=" + _op);
        }
        // The result keeps this token's type and position, and setWord clears upperCase, so its
        // word is the BigDecimal text exactly.
        Token result = new Token(this);
        result.setWord(o1.toString());
        return result;
    }

    // Returns the token type
    public int getToknum() {
        return token;
    }

    public int getOffset() {
        return offset;
    }

    int getLength() {
        return _word.length();
    }

    public int getFLN() {
        return fileLineNumber;
    }

    private final String getUpperCaseWord() {
        return _word.replace('_','-').toUpperCase();
    }
    public final String getOriginalWord() {
        return _word;
    }
    public final String getWord() {
        // After findResKey has set upperCase, "first_name" reads as "FIRST-NAME". Words classified
        // as 10002 keep their text as typed.
        return upperCase ? _word.replace('_','-').toUpperCase() : _word;
    }
    public String getFileName()
    {
        return fileName;
    }

    /**
     * Clearing upperCase makes the new text come back verbatim from getWord.
     */
    public void setWord(String s) {
        upperCase = false;
        _word = s;
    }

    void setToknum(int t) {
        token = t;
    }

    void setOffset(int t) {
        offset = t;
    }

    public int getFileIndex() {
        return fileIndex;
    }
    public void setFileIndex(int i) {
        this.fileIndex = i;
    }
    public void setAll(boolean a) {
        isAll = a;
    }

    void setNational(boolean n) {
        national = n;
    }

    void setResource(boolean n) {
        resource = n;
    }

    public boolean isAll() {
        return isAll;
    }

    boolean isNational() {
        return national;
    }

    boolean isResource() {
        return resource;
    }

    void setFigurative(boolean f) {
        figurative = f;
    }

    public boolean isFigurative() {
        return figurative;
    }

    void setHexdecimal(boolean f) {
        hexdecimal = f;
    }

    boolean isHexdecimal() {
        return hexdecimal;
    }

    boolean isFigurativeZero() {
        return getFigurativeChar() == '0';
    }

    boolean isFigurativeSpace() {
        return getFigurativeChar() == ' ';
    }

    boolean isFigurativeHighValue() {
        return getFigurativeChar() == 255;
    }

    void setDouble(boolean t) {
        isDouble = t;
    }

    boolean isDouble() {
        return isDouble;
    }

    void setNativeSize(int s) {
        nativeSize = s;
    }

    int getNativeSize() {
        return nativeSize;
    }	

    /**
     * For a figurative token returns its first character, skipping the opening quote when the type
     * is NONNUMERIC. Otherwise it returns -1, which matches none of the isFigurative tests;
     * isFigurativeHighValue looks for 255.
     */
    int getFigurativeChar() {
        if (figurative) {
            String _word = getWord();
            if (token == NONNUMERIC) 
                return (int)_word.charAt(1);
            else 
                return (int)_word.charAt(0);
        }
        return -1;
    }				

    /**
     * The caller's nrw table is checked before the shared table, so any word it contains gets
     * 10009 even if it is also a reserved word.
     */
    public void putKeyword(Hashtable nrw) {
        token = findResKey(nrw);	
    }


    // Finds the token type of a reserved word
    private int findResKey(Hashtable nrw) {
        // Lookup order: caller table, then reserved words, then the numeric test, then the default
        // code.
        String _word = getUpperCaseWord();
        if (nrw != null && nrw.get(_word) != null) {
            upperCase = true;
            return 10009;
        } 
        // First check if it's a no user defined word -------
        Integer tknum;
        if ((tknum = (Integer)reservedWords.get(_word)) != null) {
            upperCase = true;
            return tknum.intValue();
        }	
        int len = _word.length();
        char[] w = new char[len];
        int i = 0;
        _word.getChars(0, len, w, 0);

        // Check for numeric literals
        char c;
        // Numeric means a leading digit or sign followed only by digits: "-12" and "7" return
        // 10002, while "1A" stops with i at 1 and falls through.
        if ((c = w[0]) >= '0' && c <= '9' || c == '-' || c == '+') 
            for (i = 1; i < len; i++) 
                if ((c = w[i]) < '0' || c > '9') 
                    break;	
	
        if (i == len) 
            return 10002;

        // The program didn't found the word into the reserved word table.
        // So it's a PROGRAM_NAME, a FILE_NAME, a CLASS_NAME (A user defined word)
        // Returns the token for all these entities.
        upperCase = true;
        // Every remaining word keeps upper-case normalization and gets the same code as a word
        // found in nrw.
        return 10009;
    }/* findResKey */

    /**
     * Renames a reserved word and keeps its type code. It fails if the old word is absent or the
     * new name is already reserved. Both names are normalized the way lookups are, so "my_word"
     * and "MY-WORD" are the same key.
     */
    public static boolean changeKeyword(String oldKWord, String newKWord) {
        oldKWord = oldKWord.toUpperCase().replace('_','-');
        newKWord = newKWord.toUpperCase().replace('_','-');
        Integer tknum;
        if ((tknum = (Integer)reservedWords.get(oldKWord)) != null) 
            if (reservedWords.get(newKWord) == null) {		
                reservedWords.remove(oldKWord);		
                reservedWords.put(newKWord, tknum);		
                return true;	
            } 
        return false;
    }

    /**
     * Gives KWord2Chng the type code of kWord2Keep, so both words then classify alike. Both must
     * already be reserved, or nothing changes and false is returned.
     */
    public static boolean replaceMeaning(String kWord2Keep, String KWord2Chng) {
        kWord2Keep = kWord2Keep.toUpperCase().replace('_','-');
        KWord2Chng = KWord2Chng.toUpperCase().replace('_','-');
        Integer tknum1, tknum2;
        if ((tknum1 = (Integer)reservedWords.get(kWord2Keep)) != null) 
            if ( (tknum2 = (Integer)reservedWords.get(KWord2Chng)) != null) {
                reservedWords.put(KWord2Chng,tknum1);
                return true;	
            } 
        return false;
    }

    /**
     * True only for an INTEGER whose text is non-empty and made entirely of '0', such as "000".
     * "-0" and every other type return false.
     */
    public boolean isZero() {
        String _word = getWord();
        if (token == INTEGER) {
            int size = _word.length();
            if (size > 0) {
                for (--size; size >= 0; size--)
                    if (_word.charAt(size) != '0')
                        return false;
                return true;
            }
            return false;

        } else {
            return false;
        }
    }

    public String toString() {
        String w = getWord();
        return "[" + w + "]";
    }

    /**
     * For a quoted literal, counts the characters between the quotes, and a doubled quote of the
     * opening kind counts once: 'IT''S' gives 4. That collapsing is not done for hexadecimal
     * literals. Every other token returns its text length.
     */
    public int getRealLength() {
        int result = 0;		
        String _word = getWord();
        if (token == NONNUMERIC) {
            char[] ca = _word.toCharArray();
            char c;
            char quote = ca[0];
            for (int i = 1, end = ca.length - 1; i < end; i++) {
                switch(c = ca[i]) {
                case '"' :
                case '\'' :
                    // There is no break here: after skipping the second quote, control falls
                    // through so the quote that is kept still gets counted.
                    if (quote == c && !hexdecimal)
                        i++;
                default :
                    result++;
                }
            }
        } else result = _word.length();
        return result;
    }

    /**
     * Strips the outer quotes, collapses doubled quotes of the opening kind and escapes newline,
     * carriage return, double quote and backslash, so "A""B" becomes A\"B. Variable names get '-'
     * turned into '_', plus a leading '_' when they start with a digit: 1-ITEM becomes _1_ITEM.
     */
    public String getCode() {
        String result;
        String _word = getWord();
        if (token == NONNUMERIC) {
            char[] ca = _word.toCharArray();
            StringBuffer newString = new StringBuffer();
            char c;
            char quote = ca[0];
            for (int i = 1, end = ca.length - 1; i < end; i++) {
                switch(c = ca[i]) {
                case '\n' :
                    newString.append("\\n");
                    break;
                case '\r' :
                    newString.append("\\r");
                    break;				
                case '"' :
                    newString.append("\\\"");				
                    if (quote == c) i++;					
                    break;
                case '\'':
                    newString.append("'");
                    if (quote == c) i++;
                    break;					
                case '\\':
                    newString.append("\\\\");
                    break;
                default :
                    newString.append(c);
                }
            }
            result = newString.toString();
        } else
            if (token == VARIABLE) {
                result = _word.replace('-', '_');
                if (Character.isDigit(result.charAt(0))) 
                    result = '_' + result;
            } else
                result = _word;		
        return result;
    }

    /**
     * Unquotes like getCode but adds no escapes, giving the literal's real characters: 'IT''S'
     * becomes IT'S.
     */
    public String getPlain() {
        String result;
        String _word = getWord();
        if (token == NONNUMERIC) {
            char[] ca = _word.toCharArray();
            StringBuffer newString = new StringBuffer();
            char c;
            char quote = ca[0];
            for (int i = 1, end = ca.length - 1; i < end; i++) {
                switch(c = ca[i]) {
                case '"' :
                    newString.append("\"");				
                    if (quote == c) i++;					
                    break;
                case '\'':
                    newString.append("'");
                    if (quote == c) i++;
                    break;
                default :
                    newString.append(c);
                }
            }
            result = newString.toString();
        } else
            result = _word;
        return result;
    }

    /**
     * Builds the argument text that getLiteralFactory places inside its factory calls. Empty words
     * give an empty string.
     */
    public String getLitArg() {
        String quote = "\"";
        String result;
        String _word = getWord();
        
        if (_word.length() == 0) {
            result = "";
        } else if (token == NONNUMERIC) {
            // it is a LiteralX
            if (hexdecimal) {
                // Each character between the quotes becomes a signed byte value, so a char of 200
                // is written -56. National literals emit two bytes per char, high byte first. A
                // national literal whose figurative char is 255 is written as -1,-1 instead.
                char[] c = _word.substring(1, _word.length() - 1).toCharArray();
                result = "new byte[] {";
                if (!national || !isFigurativeHighValue()) {	
                    for (int i = 0;;) {
                        if (national) {			
                            result += (byte)(c[i] >>> 8);
                            result += ',';
                            result += (byte)(c[i]&0xff);
                        } else {
			    if (c[i] > 127)
                                result += "-" + (256 - c[i]);
			    else
                                result += (int)c[i];
                        }
			if (++i >= c.length)
                            break;
                        result += ',';
		    }
                } else {
                    result += "-1,-1";
                }
                result += "}";
	    } else {
                // Non-hexadecimal quoted literals become a Java string literal through getCode.
                result = quote + getCode()+ quote;
	    }
	} else {
            if (isDouble) {				
                result = _word;
            } else {
                // It is a number
                int start;
                char sign = _word.charAt(0);
                if (sign == '-' || sign == '+')
                    start = 1;
                else
                    start = 0;
                // More than 18 digits is passed as a quoted string; up to 18 digits always fit in
                // a long.
                if (countDigit(_word) > 18) {
                    result = "\"" + _word + "\"";
                } else {
                    int comma;
                    // Produces digits "L," integer-digit count "," decimal count, with either '.'
                    // or ',' accepted as the point: "-12,50" gives "-1250L,2,2" and "42" gives
                    // "42L,2,0".
                    if ((comma = _word.indexOf('.')) < 0 &&(comma = _word.indexOf(',')) < 0)
                        result = _word + "L," + (_word.length() - start) + ","+0;
                    else {
                        result = _word.substring(0, comma) + _word.substring(comma+1) + "L,";
                        result += (comma - start) + "," +(_word.length() - comma - 1);
                    }
                    int len = result.length();
                    // Drops leading zeros after the sign but keeps one zero before 'L'. "007"
                    // gives "7L,3,0", "000" gives "0L,3,0", and "-007" gives "-7L,3,0" once the
                    // sign is put back.
                    for (comma = start; comma < len; comma++)
			if (result.charAt(comma) != '0')
                            break;
                    if (comma > start) {
                        if (result.charAt(comma) == 'L')
                            result = result.substring(comma - 1, result.length());
			else
                            result = result.substring(comma, result.length());
                        if (start > 0)
                            result = sign + result;
                    }
                }
            }
        }
        return result;
    }

    /**
     * For INTEGER tokens keeps the getLitArg text before the first comma, for example "42L". Any
     * other type returns null.
     */
    public String getAsLong() {
        String result;
        int comma;
        switch (getToknum()) {
        case INTEGER :
            result = getLitArg();
            if ((comma = result.indexOf(',')) >= 0) 
                result =  result.substring(0, comma);
            break;
        default :
            result = null;
        }
        return result;
    }

    /**
     * Also cuts from the 'L', so "42L" becomes "42".
     */
    public String getAsInt() {
        String result;
        int el;
        switch (getToknum()) {
        case INTEGER :
            result = getAsLong();
            if ((el = result.indexOf('L')) >= 0) 
                result = result.substring(0, el) ;
            break;
        default :
            result = null;
        }
        return result;
    }

    /**
     * Parses getAsInt as an int. Non-INTEGER tokens, quoted long numbers and values outside the
     * int range all end in a caught exception and return 0.
     */
    public int longValue() {
        try {
            return Integer.parseInt(getAsInt());
        } catch (NumberFormatException e) {
            return 0;
        } catch (NullPointerException e) {
            return 0;
        }
    }			

    /**
     * For quoted literals the resource flag wins first, then national, then isAll. For numbers
     * isAll wins over a positive nativeSize, and pComma is copied into the call as given. Types
     * 589 and 601 and empty numbers give "null", and any other type gives a marker string instead
     * of an exception.
     */
    String getLiteralFactory(String pComma) {
        String _word = getWord();
        switch (getToknum()) {
        case 589 :
        case 601 :
            return "null";
        case NONNUMERIC :
            if (resource) {
                return "Factory.getResource("+getLitArg()+")";
            } else
                if (national) {
                    if (isAll)
                        return "Factory.getAllLiteralN("+getLitArg()+")";
                    else
                        return "Factory.getStrLiteralN("+getLitArg()+")";
                } else 
                    if (isAll) 
                        return "Factory.getAllLiteral("+getLitArg()+")";
                    else
                        return "Factory.getStrLiteral("+getLitArg()+")";
        case INTEGER :
        case DECIMAL :
            if (_word.length() == 0) 
                return "null";
            else 
                if (isAll) 
                    return "Factory.getAllNumLiteral("+getLitArg()+","+pComma+")";
                else
                    if (nativeSize > 0)
                        return "Factory.getNativeInt("+getLitArg()+","+nativeSize+","+pComma+")";
                    else 
                        return "Factory.getNumLiteral("+getLitArg()+","+pComma+")";
        default :
            return "??getLiteralFactory??";
        }
    }

    /**
     * Declares a field whose Java type follows the same national and isAll choice as the factory
     * call. For example, a plain quoted literal named L1 yields "   PicX
     * L1=Factory.getStrLiteral(...);".
     */
    String getLiteralDeclaration(String name, String pComma, boolean debug) {
        switch (getToknum()) {
        case NONNUMERIC :
            if (national)
                if (isAll) 
                    return "   LiteralAllN " + name+"="+getLiteralFactory(pComma)+";";
                else
                    return "   PicN " + name+"="+getLiteralFactory(pComma)+";";
            else 
                if (isAll)
                    return "   LiteralAll " + name+"="+getLiteralFactory(pComma)+";";
                else
                    return "   PicX " + name+"="+getLiteralFactory(pComma)+";";

        case DECIMAL :
        case INTEGER :
            if (isAll)
                return "   NumericLiteralAll "+name+"="+getLiteralFactory(pComma)+";";
            else
                return "   NumericVar "+ name+"="+getLiteralFactory(pComma)+";";			
        default :
            return "??getLiteralDeclaration??";
        }
    }

    /**
     * Writes a number as a Java float literal with either ',' or '.' taken as the point: "3,5"
     * gives "3.5F" and "3" gives "3.0F". isDouble tokens come back as written, and other types
     * give "????".
     */
    String getCodeFltLiteral(String pComma) {
        String _word = getWord();
        switch (getToknum()) {
        case DECIMAL :
        case INTEGER :
            if (isDouble)
                return _word;
            int comma;
            if ((comma = _word.indexOf('.')) < 0 &&(comma = _word.indexOf(',')) < 0)
                return ""+getWord()+".0F";
            else
                return _word.substring(0, comma) + "." + _word.substring(comma+1)+"F";
        }	
        return "????";
    }
	
    /**
     * VARIABLE and the codes 256 to 9999 count as words. Char-valued codes below 256 and codes
     * from 10000 up do not.
     */
    boolean isWord() {
        return (token == VARIABLE || token > 255 && token < 10000);
    }
    
    boolean isSeparator() {
        return token == ',' || token == ';';
    }
    /**
     * Counts digits anywhere in the text, ignoring sign and decimal point.
     */
    private static int countDigit(String s) {
        int result = 0;
        for (int i = s.length() - 1; i >= 0; i--)
            if (Character.isDigit(s.charAt(i)))
                result ++;
        return result;
    }

    /**
     * Quoted literals count the characters between the quotes, halved for national hexadecimal
     * ones, and, unlike getRealLength, doubled quotes are not collapsed. Numbers skip leading
     * zeros but keep the last character: "0042" gives 2 and "000" gives 1.
     */
    int length() {
        if (token == NONNUMERIC)
            if (hexdecimal && national)
                return (_word.length() - 2) / 2;
            else
                return _word.length() - 2;
        else {
            int i = 0;
            if (token == INTEGER || token == DECIMAL) {
                for (; i < _word.length()-1; i++)
                    if (_word.charAt(i) != '0')
                        break;
            }
            return _word.length() - i;
        }
    }

    /**
     * Saves the current word as constName, so isConst becomes true. It then takes its type and
     * text from con and sets isAll if either token has it. National, hexadecimal and the other
     * literal flags are not taken from con.
     */
    void makeConst(Token con) {
        String name = getWord();
        constName = name;
        setToknum(con.getToknum());
        setWord(con.getWord());
        setAll(isAll() || con.isAll());
    }

    boolean isConst() {
        return constName != null;
    }
	
    String getConstName() {
        return constName;
    }

    void setDecimals(int d) {
        decimals = d;
    }

    int getDecimals() {
        return decimals;
    }

}
