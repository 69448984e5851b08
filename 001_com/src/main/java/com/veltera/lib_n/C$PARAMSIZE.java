package com.veltera.lib_n;

import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;

/**
 * This class is an implementation of the C$PARAMSIZE routine: it returns the
 * size of a parameter passed to the calling program
 * <p>
 */
public class C$PARAMSIZE implements com.veltera.rts.VelteraCall {
    public final String rcsid = "$Id: C$PARAMSIZE.java,v 1.2 2007/07/30 14:13:16 dev1 Exp $";

    public void finalize() {

    }
    public Object call(Object[] argv) {
	// Stays null unless every check below passes.
	NumericVar Return = null;
	// Depth 2 reads the parameters of the program that called this routine, not those of this
	// call.
	Object[] pArgv = com.veltera.rts_n.Factory.peekCallParams(2);
	if (argv!=null && argv.length>= 1 && argv[0] instanceof NumericVar) {
            // When there are no caller parameters, nParam is forced to 0, so the range check below
            // never reads pArgv while it is null.
            int nParam = (pArgv == null)?0:((NumericVar)argv[0]).integer();
            // The parameter number is 1-based. A value out of range, or a parameter that is not a
            // CobolVar, gives 0.
            if (nParam>0 && nParam <= pArgv.length &&
                pArgv[nParam-1] instanceof CobolVar)
                Return = com.veltera.rts_n.Factory.
                    getNumLiteral(((CobolVar)pArgv[nParam-1]).getLength(), 
                                  9,
                                  0, false);
	}
        // Any failed check leaves Return null, so 0 is returned.
        if (Return == null)
            Return = 
                com.veltera.rts_n.Factory.
                getNumLiteral(0L, 1,
                              0, false);
        return Return;
    }

    public void perform(int b, int e) {
    }

}
