/*
 * Wraps an IOException as a runtime exception, passing 20 and the exception to the superclass.
 */
package com.veltera.rts;

import java.io.IOException;

public class CommunicationException extends VelteraRuntimeException {
    public final String rcsid="$Id: CommunicationException.java,v 1.1 2007/01/19 10:08:27 devuser Exp $"; 

    public CommunicationException(IOException ex) {
	super(20, ex);
    }
}
