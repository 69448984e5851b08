package com.veltera.compiler;

/**
 * This class extends the GeneralErrorException so that the class error has a
 * standard format.
 */
public class MissingClassException extends GeneralErrorException implements ErrorsNumbers {
    public final String rcsid = "$Id: MissingClassException.java,v 1.1 2007/04/24 09:44:53 devuser Exp $";

    public MissingClassException(String clName, Token tk, Errors err) {
	super(E_CLASS_NOT_FOUND, S_S_ERROR, tk, clName, err);
    }
}
