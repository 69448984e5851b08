/*
 * Hands the whole parameter array to Auth.getDigest and returns 0, or -1 when fewer than two
 * parameters are given.
 */
package com.veltera.lib_n;

import com.veltera.rts.Auth;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;

public class A$GET_DIGEST implements VelteraCall, RuntimeErrorsNumbers {
	public final String rcsid = "$Id: A$GET_DIGEST.java,v 1.1 2006/11/07 11:25:10 devuser Exp $";

	public Object call(Object[] args) {
		CobolVar[] args_ = new CobolVar[args.length];
		for (int i = 0; i < args.length; i++)
			args_[i] = (CobolVar) args[i];
		return call(args_);
	}

	public Object call(CobolVar[] args) {
		int Return;

		if (args == null || args.length <= 1) {
			Return = -1;
		} else {
			// The array is passed as is, so a layout with three or more parameters is interpreted
			// inside Auth.getDigest.
			Auth.getDigest (args);
			Return = 0;
		}

		return NumericVar.literal(Return, false);
	}

	public void perform(int start, int son_start) {

	}

	public void finalize() {

	}
}
