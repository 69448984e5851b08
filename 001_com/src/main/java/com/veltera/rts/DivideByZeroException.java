/*
 * Runtime exception passing 28 and an empty message to its superclass.
 */
package com.veltera.rts;

public class DivideByZeroException extends VelteraRuntimeException {
    public DivideByZeroException() {
	super(28, "");  
    }
}
