/*
 * Serves as the base for the file routines: call picks the one- or two-argument doWork by argument
 * count, stores the long it returns in RETURN_CODE and hands that field back as the result;
 * RETURN_CODE is a binary RETURN-CODE field that each instance reuses.
 */
package com.veltera.lib_n;

import com.veltera.rts.VelteraCall;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;

abstract public class CBLFileBase implements VelteraCall {

    final static long RET_SUCCESS = 0;
    final static long RET_NOTFOUND = 14605L;
    final static long RET_DIR = 14613L;
    final static long RET_EXISTS = 14628L;
    final static long RET_NOPERM = 14629L;

    abstract long doWork(CobolVar fileName);

    abstract long doWork(CobolVar fileName, CobolVar param);

    final NumericVar RETURN_CODE = Factory.getVarBinary(
    		Factory.getMem(8), 0, 8,
		false, null, null, null, "RETURN-CODE", false, 18, 0,
		true, false, false);

    public Object call(Object[] argv) {
	// With a null array or no arguments no doWork runs and RETURN_CODE gets RET_NOTFOUND.
	if (argv != null && argv.length > 1) {
	    RETURN_CODE.set(doWork((CobolVar)argv[0], (CobolVar)argv[1]));
	} else if (argv != null && argv.length > 0) {
	    RETURN_CODE.set(doWork((CobolVar)argv[0]));
	} else {
	    RETURN_CODE.set(RET_NOTFOUND);
	}
	return RETURN_CODE;
    }

	public void perform(int start, int offset) {
	}

	public void finalize() {}
}
