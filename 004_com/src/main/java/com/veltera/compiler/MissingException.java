package com.veltera.compiler;

/**
 * This class extends the GeneralErrorException so that the class error has a
 * standard format.
 */
public class MissingException extends GeneralErrorException implements ErrorsNumbers {
    public final String rcsid = "$Id: MissingException.java,v 1.1 2007/04/24 09:44:53 devuser Exp $";

    public MissingException(Token tk, Errors err, String expected) {
	super(E_MISSING, S_S_ERROR, tk, expected, err);
    }
}
