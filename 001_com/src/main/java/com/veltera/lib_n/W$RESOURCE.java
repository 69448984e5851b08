/*
 * Finds a resource named by the first argument relative to the class of the calling program, taken
 * from Factory.peekCall(2). When the resource is found, its URL text is written into the second
 * argument and 1 is returned; when it is missing, or fewer than two arguments are given, 0 is
 * returned. Class.getResource resolves names without a leading slash against that class's package.
 */
package com.veltera.lib_n;

import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraRuntimeException;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;

import java.net.URL;

public class W$RESOURCE implements VelteraCall, RuntimeErrorsNumbers {

	/**
	 * Every argument must be a CobolVar, or the cast fails before the lookup.
	 */
	public Object call(Object[] argv) {
		CobolVar[] argv2 = new CobolVar[argv.length];
		for (int i=0; i<argv.length; i++)
			argv2[i] = (CobolVar)argv[i];
		return call(argv2);
	}
	
	private CobolVar call(CobolVar[] argv) {
		CobolVar Return;
		if (argv != null &&
		    argv.length > 1)	{
			/*
			 * Take caller object reference
			 */
			Object call = Factory.peekCall(2);
			// With no caller object on the call stack, a runtime error is raised instead of
			// returning 0.
			if (call == null)
				throw new VelteraRuntimeException(RTE_INTERNAL_ERROR, "Invalid call stack (build < 297?)");
			URL url = call.getClass().getResource(argv[0].toString());
			if (url == null)
				Return = NumericVar.literal(0.0, false);
			else {
				argv[1].set(url.toString());
				Return = NumericVar.literal(1.0, false);
			}
		} else {
			Return = NumericVar.literal(0.0, false);
		}
		return Return;
	}

	/**
	 * @see java.lang.Object#finalize()
	 */
	public void finalize() {
		//		DO NOTHING
	}

	public void perform(int begin, int end){
	}		    
}
