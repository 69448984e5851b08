package com.veltera.compiler;

/**
 * The <code>ExpectedFoundException</code> class is thrown when the compiler
 * expected certain words, but found something else.
 */
public class ExpectedFoundException extends GeneralErrorException 
    implements ErrorsNumbers {
	public final String rcsid = "$Id: ExpectedFoundException.java,v 1.1 2007/04/24 09:44:53 jdoe Exp $";

	/**
	* Constructor.
	*/
	public ExpectedFoundException(Token tk, Errors err, String expected) {
		// The message argument joins both words, e.g. expected "TO", found "FROM" gives "TO/FROM".
		super(E_EXPECTED_FOUND_MISMATCH,S_S_ERROR,
			  tk,expected+"/"+tk.getWord(),err);
	}

}
