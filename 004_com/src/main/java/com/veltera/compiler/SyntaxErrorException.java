package com.veltera.compiler;

/**
 * This class is used in when a syntax errors occur parsing the code
 */
public class SyntaxErrorException extends GeneralErrorException implements
    ErrorsNumbers {
  // rcs
  public final String rcsid = "$Id: SyntaxErrorException.java,v 1.1 2007/04/24 09:44:54 marco Exp $";

  /**
   * Constructor.
   * 
   * @param tk
   *          Token reference
   * @param other
   *          string describing the error
   * @param error
   *          Errors object used in error handling
   */
  public SyntaxErrorException(Token tk, String other, Errors error) {
    // Every syntax error uses error number 11 with severity 4, taking the caller's text as detail.
    super(E_SYNTAX_ERROR, S_S_ERROR, tk, other, error);
  }
}
