/*
 * Passes the first three parameters to Auth.decrypt and returns 0. With fewer than three it
 * returns -1 without calling Auth; parameters after the third are ignored.
 */
package com.veltera.lib_n;

import com.veltera.rts.Auth;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;

public class A$DECRYPT implements VelteraCall, RuntimeErrorsNumbers {
	public final String rcsid = "$Id: A$DECRYPT.java,v 1.1 2006/11/07 11:25:10 devuser Exp $";

	public Object call(Object[] args) {
		CobolVar[] args_ = new CobolVar[args.length];
		for (int i = 0; i < args.length; i++)
			args_[i] = (CobolVar) args[i];
		return call(args_);
	}

	public Object call(CobolVar[] args) {
		long Return;

		if (args.length > 2) {
			// What the three parameters mean is left to Auth.decrypt; this class only checks the
			// count.
			Auth.decrypt(args[0], args[1], args[2]);
			Return = 0;
		} else {
			Return = -1;
		}

		return NumericVar.literal(Return, false);
	}

	public void perform(int start, int son_start) {

	}

	public void finalize() {

	}
}
