package com.veltera.lib_n;

import com.veltera.types_n.NumericVar;

/**
 * This class is an implementation of the C$NARG routine: it returns the
 * number of parameters passed to the calling program
 * <p>
 */
public class C$NARG implements com.veltera.rts.VelteraCall {
    public final String rcsid = "$Id: C$NARG.java,v 1.2 2007/07/30 14:13:16 dev1 Exp $";

    public void finalize() {

    }
    public Object call(Object[] argv) {
	// Depth 2 selects the parameters of the program that called this routine, not those of this
	// call.
	Object[] pArgv = com.veltera.rts_n.Factory.peekCallParams(2);
	// Without a numeric first argument nothing is stored, yet 0 is still returned.
	if (argv!=null && argv.length>= 1 && argv[0] instanceof NumericVar) {
	    // With no caller parameters recorded, the count stored is 0.
	    if (pArgv != null)
		((NumericVar)argv[0]).set(pArgv.length);
	    else 
		((NumericVar)argv[0]).set(0);
	}
 	// The return code is always 0. The count is delivered only through the first argument.
 	return com.veltera.rts_n.Factory.getNumLiteral(0L, 1, 
						     0, false);
    }

    public void perform(int b, int e) {
    }

}
