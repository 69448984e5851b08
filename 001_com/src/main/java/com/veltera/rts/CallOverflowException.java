/*
 * Runtime exception that passes 2 and a message of the form "name (exception)" to its superclass.
 */
package com.veltera.rts;

public class CallOverflowException extends VelteraRuntimeException {
    public final String rcsid="$Id: CallOverflowException.java,v 1.1 2005/09/26 12:04:00 vendorco Exp $"; 
    public CallOverflowException(String name, Exception ex) {
	super(2, name+" ("+ex+")");
    }
}
