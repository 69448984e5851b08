/*
 * Holds the integer codes the preprocessor reports. PreCompOptionList stores E_UNSUPPORTED_OPTION
 * in its errorNum when addOptions meets an unknown argument that starts with '-' and is not "-D".
 */
package com.cymevel.precomp;

public interface PreCompErrorsNumbers {
	public final String rcsid ="$Id: PreCompErrorsNumbers.java,v 1.5 2009/03/31 13:10:25 devuser Exp $";

	/* no errors */
	public final int E_NO_ERRORS = 0;

	public final int E_INVALID_STRING = 1;
	public final int E_UNKNOWN_TOKEN = 2;
	public final int E_MISSING_FILE = 3;
	public final int E_UNEXP_DIRECT = 4;
	public final int E_UNSUPP_DIRECT = 5;
	public final int E_WRONG_RPL = 6;
	public final int E_FILE_NOT_FOUND = 7;
	public final int E_SYNTAX_ERROR = 8;
	public final int E_UNEXPECTED_END = 9;
	public final int E_UNEXPECTED_TOKEN = 10;
	public final int E_MISSING_KEYWORD = 11;
	public final int E_UNSUPPORTED_FEATURE = 12;
	public final int E_UNBALANCED_PARENTHESIS = 13;
	public final int E_UNMATCHED = 14;
	public final int E_INTEGER_VAR_EXPECTED = 15;
	public final int W_DIRECTIVE_IGNORED = 16;
	public final int E_CANNOT_OPEN = 17;
	
	/* severe error */
	public final int S_S_ERROR = 18;
	/* warning */
	public final int S_WARNING = 19;
	
	/**
	 * This code comes after the two severity codes 18 and 19, so every constant here has its own
	 * value from 0 to 20.
	 */
	public final int E_UNSUPPORTED_OPTION = 20;

}
