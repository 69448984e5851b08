/*
 * Stores Auth.encode of the second parameter's bytes into the first parameter and returns 0. With
 * fewer than two parameters nothing is written and -1 is returned.
 */
package com.veltera.lib_n;

import com.veltera.rts.Auth;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;

public class A$ENCODE implements VelteraCall, RuntimeErrorsNumbers {
	public final String rcsid = "$Id: A$ENCODE.java,v 1.1 2007/03/02 14:36:17 devuser Exp $";

	public Object call(Object[] args) {
		CobolVar[] args_ = new CobolVar[args.length];
		for (int i = 0; i < args.length; i++)
			args_[i] = (CobolVar) args[i];
		return call(args_);
	}

	public Object call(CobolVar[] args) {
		int Return;

		// The null test only matters for direct calls to this overload, because the Object[] entry
		// reads args.length before it gets here.
		if (args == null || args.length <= 1) {
			Return = -1;
		} else {
			args[0].set(Auth.encode(args[1].getBytes()));
			Return = 0;
		}

		return NumericVar.literal(Return, false);
	}

	public void perform(int start, int son_start) {

	}

	public void finalize() {

	}
}
