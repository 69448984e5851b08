/*
 * Unchecked exception carrying a call object and its argument array, both exposed as public final
 * fields to the catcher.
 */
package com.veltera.rts;

public class NewRunUnitException extends RuntimeException {

	public final String rcsid = "$Id: NewRunUnitException.java,v 1.1 2008/01/15 16:23:42 mroe Exp $";

	public final VelteraCall call;
	public final Object[] argv;

	public NewRunUnitException(VelteraCall call, Object[] argv) {
		super("");
		this.call = call;
		this.argv = argv;
	}
}
