package com.veltera.compiler;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Holds every token at construction; curToken only advances, so a second pass needs a new
 * tokenizer.
 */
public class MyStringTokenizer implements Enumeration {
	private Vector tokens = new java.util.Vector();
    private int curToken;
    private int tokenCount;

	/**
	 * Splits the string on blanks, keeping quoted text together.
	 * @param str java.lang.String
	 */
	public MyStringTokenizer(String str) {
		// char at a time scanning
		char[] cstr = str.toCharArray();
        boolean inQuote = false; // within "...." ?
        StringBuffer sb = new StringBuffer(); // accummulate token here.
        // Example: a "b c"" d splits into a, b c" and d, since quotes are dropped and a doubled
        // quote keeps one.
        for (int i = 0; i < cstr.length; ++i)
            switch (cstr[i]) {
                case ' ':
                case '\t':
                case '\n':
                case '\r':
				case '\f':
                    // Whitespace inside quotes belongs to the token; outside it ends a non-empty
                    // token, so runs of blanks give no empty tokens.
                    if (inQuote)
                        sb.append(cstr[i]);
                    else
                        if (sb.length() > 0) { // token is complete
                            tokens.addElement(sb.toString());
                            // Reusing the buffer means the token must be copied with toString
                            // before clearing.
                            sb.delete(0,sb.length() );
                        }
                    break;
                // An unclosed quote just runs to the end of the string; no error is raised.
                case '"':
					// a doubled quote is kept as one quote character
					if (i+1 < cstr.length && cstr[i+1] == '"')
						sb.append(cstr[i++]);
					else
                    	inQuote = !inQuote; // toggle
                    break;
                default: // accummulate
                    sb.append(cstr[i]);
            } // switch
        // addLast last token possibly unfinished
        if (sb.length() > 0 ) // rule out "" (empty string token)
            tokens.addElement(sb.toString());
        // Counted once here, since tokens never changes after construction.
        tokenCount = tokens.size(); // after fixups
	}
	/**
	 * Tests if there are more tokens available from this tokenizer's string.
	 *
	 * @return  <code>true</code> if there are more tokens available from this
	 *          tokenizer's string;
	 *          <code>false</code> otherwise.
	 */
	public boolean hasMoreTokens() {
		return hasMoreElements();
	}
	/**
	 * Tests if there are more tokens available from this tokenizer's string.
	 * This method is identical to <code>hasMoreTokens</code> and is
	 * implemented to satisfy the <code>Enumeration</code> interface.
	 *
	 * @return  <code>true</code> if there are more tokens available from this
	 *          tokenizer's string;
	 *          <code>false</code> otherwise.
	 */
	public boolean hasMoreElements() {
	    return (tokenCount > curToken); // more when more
	}
	/**
	 * Returns the next token from this tokenizer's string.
	 *
	 * @return     the next token from this tokenizer's string.
	 */
	public Object nextElement() {
	    // Calling past the last token throws ArrayIndexOutOfBoundsException from Vector; check
	    // hasMoreElements first.
	    return tokens.elementAt( curToken++ ); // no range check
	}
	/**
	 * Returns the next token from this string tokenizer.
	 *
	 * @return     the next token from this string tokenizer.
	 */
	public String nextToken() {
	    return (String) nextElement();
	}
	/**
	 * Returns the total number of tokens found in the string.
	 *
	 * @return  the number of tokens.
	 */
	public int countTokens() {
	    return tokenCount;
	}
}
