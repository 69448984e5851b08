/*
 * Reports a clause-clash compile error at the given token with S_S_ERROR severity, using the
 * token's word as its argument.
 */
package com.veltera.compiler;

public
class    ClauseClashException  
    extends	GeneralErrorException
    implements	ErrorsNumbers
{
    public final String rcsid = "$Id: ClauseClashException.java,v 1.1 2007/04/24 09:44:53 devuser Exp $";

    public ClauseClashException (Token tk,Errors err, String pgm) {
	super(E_CLAUSE_CLASH,
	      S_S_ERROR,
	      tk,
	      tk.getWord(),
	      err);
    }
}
