/*
 * Reports an ambiguous data-item reference as an E_AMBIGUOUS error at the given token.
 */
package com.veltera.compiler;

public class AmbiguousException extends GeneralErrorException implements ErrorsNumbers
{
  public final String rcsid = "$Id: AmbiguousException.java,v 1.1 2007/04/24 09:44:53 marco Exp $";

  public AmbiguousException(Token tk, Errors err, String dataItem)
  {
    super(E_AMBIGUOUS, S_S_ERROR, tk, dataItem, err);
  }
}
