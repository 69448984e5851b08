package com.veltera.lib_n;

import com.veltera.rts.VelteraCall;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;

/**
 * Error handling routine setting procedure.
 * <p>
 * <dl>
 * <dt>
 * Syntax
 * <dd>
 * <pre>
 * CALL "CBL_ERROR_PROC" USING <i>Handler-Type Handler-Name</i>.
 * CALL "CBL_ERROR_PROC" USING <i>Handler-Type Length-of-Name Handler-Name</i>.
 * </pre>
 * </dl>
 * veltera return codes:
 * <pre>
 *      0 : Success.
 *      1 : Wrong number of parameters.
 * </pre>
 *
 * <b>Note:</b>
 * <ul>
 *   <li>
 *   This procedure sets the handler procedure for a certain type from
 *   the given name of a procedure.
 *   </li>
 *   <li>
 *   When <code>Length-of-Name</code> is passed, only the first
 *   <code>Length-of-Name</code> characters of <code>Handler-Name</code> are used.
 *   </li>
 * </ul>
 */
public class CBL_ERROR_PROC implements VelteraCall {

    /**
     * Casts every argument to CobolVar; a non-CobolVar argument throws ClassCastException and a
     * null argv throws NullPointerException here.
     */
    public Object call(Object[] argv) {

        CobolVar args[] = new CobolVar[argv.length];
        for (int i = 0; i < argv.length; i++) {
            args[i] = (CobolVar) argv[i];
        }
        return call(args);
    }

    private CobolVar call(CobolVar[] argv) {

        if (argv != null && argv.length == 3) {
            // Uses only the first Length-of-Name characters; a length above the name's length or
            // below zero makes substring throw rather than return 1.
            Factory.setErrorProc(argv[0].toint(), argv[2].toString()
                    .substring(0, argv[1].toint()));
            return com.veltera.types_n.NumericVar.ZERO;
        } else if (argv != null && argv.length == 2) {
            // With two arguments the whole Handler-Name text is passed, trailing spaces included.
            Factory.setErrorProc(argv[0].toint(), argv[1].toString());
            return com.veltera.types_n.NumericVar.ZERO;
        } else
            return com.veltera.types_n.NumericVar.literal(1.0, false);
    }

    public void finalize() {
    }

    public void perform(int begin, int end) {
    }

}
