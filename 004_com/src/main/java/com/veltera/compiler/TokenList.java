package com.veltera.compiler;

/**
 * List of Token.
 */
public class TokenList extends PList
		implements CobolToken 
{

	/**
	 * Separator tokens have type 10016. The methods without WithSep skip them, and the WithSep
	 * methods return them.
	 */
	public final String rcsid = "$Id: TokenList.java,v 1.2 2006/07/31 09:54:42 rroe Exp $";
	/**
	 * Add a new token to the current token list.
	 */
	public void addItem(Token t) {
		addItemObject(t);
	}

	/**
	 * Return the first token (Pos 0) of the list including separators
	 */
	public Token getFirstWithSep() {
		return (Token) getFirstObject();
	}
	/**
	 * Return the first token (Pos 0) of the list excluding separators
	 */
	public Token getFirst() 
	{
		Token result;
		if (
			(result = getFirstWithSep())
				!= null
				&& result.getToknum() == 10016)
			result = getNext();
		return result;
	}
	/**
	 * Return the current position of the token list
	 */
	public int getCurrentIndex() {
		return super.getCurrentIndex();
	}
	/**
	 * Return the last token (Pos size-1) of the list including separators
	 */
	public Token getLastWithSep() {
		return (Token) getLastObject();
	}

	/**
	 * Return the last token (Pos size-1) of the list excluding separators
	 */
	public Token getLast() {
		Token result;
		if (
			(result = getLastWithSep())
				!= null
				&& result.getToknum() == 10016)
			result = getPrevious();
		return result;
	}

	/**
	 * Return the next token, if exists, from current position. Includes separators
	 * @return	Next token or null
	 */ 
	public Token getNextWithSep() {
		return(Token) getNextObject();
	}

	/**
	 * Return the next token, if exists, from current position. Exclude separators
	 * @return	Next token or null
	 */ 
	public Token getNext() {
		Token result = getNextWithSep();
		int sep = 0;
		// sep keeps the type of the last token read, so after running off the end it shows whether
		// the loop passed over any separators.
		while (result != null && (sep = result.getToknum()) == 10016)
			result = getNextWithSep();
		// Running off the end after separators steps the position back once, not to where the call
		// started.
		if (result == null && sep == 10016)
			getPrevious();
		return result;
	}
	
	public Token getNext(boolean separator) {
		if(separator) {
			return getNextWithSep();
		} else {
			return getNext();
		}
	}

	/**
	 * Return the previour token, if exists, from current position. Includes separators
	 * @return	Previous token or null
	 */ 
	public Token getPreviousWithSep() {
		return(Token) getPreviousObject();
	}
	/**
	 * Return the previous token, if exists, from current position. Exclude separators
	 * @return	Previous token or null
	 */ 
	public Token getPrevious() {
		Token result;
		while ((result = getPreviousWithSep()) != null && result.getToknum() == 10016);
		return result;
	}
	
	public Token getPrevious(boolean separator) {
		if(separator) {
			return getPreviousWithSep();
		} else {
			return getPrevious();
		}
	}

	/**
	 * Return the current token, if exists, at the current position. 
	 * Doesn't move the current position
	 * @return	Current token or null
	 */ 
	public Token getCurrent() {
		return(Token) getCurrentObject();
	}

	/**
	 * Return the token, if exists, at the specified position. 
	 * Doesn't move the current position
	 * @return	Token or null
	 */ 
	public Token getAt(int at) {
		return(Token) getAtObject(at);
	}

	/**
	 * Delete the token, if exists, at the current position. 
	 * @return	Deleted token or null
	 */
	public Token deleteCurrentWithSep() {
		return(Token) deleteCurrentObject();
	}
	/**
	 * Delete tokens at the current position while they are separators,
	 * then the first non-separator token.
	 * @return	Deleted token or null
	 */
	public Token deleteCurrent() {
		Token result;
		while ((result = deleteCurrentWithSep()) != null && result.getToknum() == 10016);
		return result;
	}
}
