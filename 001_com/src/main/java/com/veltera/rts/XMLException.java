/*
 * Wraps an exception in a VelteraRuntimeException subtype that marks XML failures.
 */
package com.veltera.rts;

public class XMLException extends VelteraRuntimeException {
	public final String rcsid = "$Id$";

	public XMLException(Exception e) {
		super(e);
	}
}
