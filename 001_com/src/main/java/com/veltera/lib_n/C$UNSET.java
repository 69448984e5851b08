package com.veltera.lib_n;

import com.veltera.rts.Memory;
import com.veltera.rts.Config;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.ObjectVar;

/**
 * This class is an implementation of the UNSET routine
 * <p>
 */
public class C$UNSET implements com.veltera.rts.VelteraCall {
    public final String rcsid = "$Id: C$UNSET.java,v 1.2 2005/11/24 11:40:21 dev2 Exp $";

    public void finalize() {

    }

    private java.util.Properties props;
    /**
     * The argument array must not be null. Only the first argument is used.
     */
    public Object call(Object[] argv) {
	// A fresh 4-byte result is built on each call, so earlier results are not changed.
	Memory resultBuf = Factory.getMem(4);
	ObjectVar RESULT = Factory.getVarObject(resultBuf,0,
                                                4,false,
                                                null,
                                                null,
                                                null, "RESULT", false, 
                                                0, 0, false, false, false);
        // The result is 1 if a property was removed and 0 otherwise, including when no arguments
        // are passed.
        if (argv.length > 0) {

	    // The name is mapped to a property key by lower-casing it, replacing '-' with '_' and
	    // adding the prefix; for example, "MY-VAR" becomes prefix + "my_var".
	    if(Config.unsetProperty(Config.getPrefix() + argv[0].toString().trim().toLowerCase().replace('-', '_')))
		RESULT.set(1);
	    else
		RESULT.set(0);
        }
	else
	    RESULT.set(0);
	return RESULT;
    }

    public void perform(int b, int e) {
    }

}
