package com.veltera.lib_n;

import com.veltera.types_n.CobolVar;

/**
 * This class is an implementation of the C$VERSION routine: it returns the
 * runtime version
 * <p>
 */
public class C$VERSION implements com.veltera.rts.VelteraCall {
    public final String rcsid = "$Id: C$VERSION.java,v 1.1 2005/09/26 11:52:51 dev2 Exp $";

    public void finalize() {

    }

    public Object call(Object[] argv) {
 	// The first argument is cast without a check, so a non-CobolVar argument throws. "bo?" is used
 	// when the property is unset.
 	if (argv!=null && argv.length>= 1)
	    ((CobolVar)argv[0]).set(com.veltera.rts.Config.
				    getProperty("veltera.runtime.version",
						"bo?"));
 	// The return code is always 0. The version is delivered only through the argument.
 	return com.veltera.rts_n.Factory.getNumLiteral(0L, 1, 
						     0, false);
    }

    public void perform(int b, int e) {
    }

}
