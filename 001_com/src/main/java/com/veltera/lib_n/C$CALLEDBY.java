package com.veltera.lib_n;

import com.veltera.types_n.CobolVar;

/**
 * This class is an implementation of the C$CALLEDBY routine: it stores the
 * class name of the program that called the current program.
 * <p>
 */
public class C$CALLEDBY implements com.veltera.rts.VelteraCall {
    public final String rcsid = "$Id: C$CALLEDBY.java,v 1.2 2007/07/30 14:13:16 dev1 Exp $";

    public void finalize() {

    }

    /**
     * Returns -1 when the first argument is missing or is not a CobolVar, and leaves every
     * argument untouched.
     */
    public Object call(Object[] argv) {
        // The argument check comes before any caller lookup, so a bad call neither walks the
        // caller chain nor writes anything.
        if (argv == null || argv.length < 1 || !(argv[0] instanceof CobolVar))
            return com.veltera.rts_n.Factory.getNumLiteral(-1L, 2,
                                                         0, false);

        // When this routine has no known caller either, the else branch below applies, so the
        // target is blanked and 0 returned.
        Object c = com.veltera.rts_n.Factory.findCaller(this);
        // Two hops are taken: the first caller is the program that invoked this routine, and that
        // program's own caller is the one reported.
        if (c != null && (c = com.veltera.rts_n.Factory.findCaller(c)) != null)
            ((CobolVar)argv[0]).set(c.getClass().getName());
        else {
            ((CobolVar)argv[0]).setSpace();
            // With no second-level caller, the target is filled with spaces and 0 is returned; 1
            // means a class name was stored.
            return com.veltera.rts_n.Factory.getNumLiteral(0L, 2,
                                                         0, false);
        }
        // Reached only after the fully qualified Java class name of the second-level caller was
        // stored in the first argument.
        return com.veltera.rts_n.Factory.getNumLiteral(1L, 2, 0, 
                                                     false);
    }

    public void perform(int b, int e) {
    }

}
