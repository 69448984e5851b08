/*
 * Passes a call object and its argument array straight to the com.veltera.rts exception it
 * extends, making it available in this package.
 */
package com.veltera.rts_n;

import com.veltera.rts.VelteraCall;

public class NewRunUnitException extends com.veltera.rts.NewRunUnitException {
	public final String rcsid = "$Id: NewRunUnitException.java,v 1.1 2008/04/09 15:15:52 devel Exp $";
	public NewRunUnitException(VelteraCall call, Object[] argv) {
		super(call, argv);
	}
}
