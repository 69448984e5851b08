package com.veltera.lib_n;

import java.util.Hashtable;

/**
 * Tells whether a program is currently loaded in memory
 * <p>
 */
public class C$PROGINMEM implements com.veltera.rts.VelteraCall {
    public final String rcsid = "$Id: C$PROGINMEM.java,v 1.2 2009/03/20 08:06:06 dev1 Exp $";

    public void finalize()
    {

    }
    public Object call(Object[] argv) {
	// Exactly one argument is required; any other count returns -1. The result is 1 if the program
	// is loaded and 0 if not.
	if (argv!=null && argv.length==1) {
            // A null table means no program is loaded, and 0 is returned.
            Hashtable calls = com.veltera.rts_n.Factory.getCalls();
	    // The name is normalized the same way the loader keys its table, so a match does not
	    // depend on how the caller spelled it.
	    if (calls != null && 
                calls.get(com.veltera.rts_n.Factory.prepareCallName(argv[0].toString())) != null)
                return
                    com.veltera.rts_n.Factory.
                    getNumLiteral(1L, 1,
                                  0, false);
            return
                com.veltera.rts_n.Factory.
                getNumLiteral(0L, 1,
                              0, false);
	}
	// A null argument array or any count other than one gives -1.
	return
	    com.veltera.rts_n.Factory.getNumLiteral(-1L, 1, 0, 
						  false);
    }

    public void perform(int b, int e) {
    }

}
