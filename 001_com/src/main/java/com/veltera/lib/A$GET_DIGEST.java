package com.veltera.lib;

import com.veltera.rts.Auth;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;

/**
 * Computes a digest of the given data into the first argument.
 * Usage: <pre>
 *   call "A$GET_DIGEST" using digest data.
 *    returns value:
 *	0	Successful completion
 *	-1	VelteraCall failed
 * </pre>
 */
public class A$GET_DIGEST implements VelteraCall, RuntimeErrorsNumbers {
	public final String rcsid= "$Id: A$GET_DIGEST.java,v 1.1 2006/11/07 11:25:10 devel Exp $";

    public Object call(Object[] argv) {
    	CobolVar[] argv2 = new CobolVar[argv.length];
    	for (int i = 0; i<argv.length;i++)
    		argv2[i] = (CobolVar) argv[i];
        return call(argv2);
    }

	public Object call(CobolVar[] argv) {
		int result;
        // The whole argument array goes to Auth.getDigest, so any argument past the second reaches
        // it as well. One argument or none returns -1.
        if (argv != null && argv.length > 1)
        {
        	Auth.getDigest(argv);
    		result = 0;
        }else
        	result = -1;
		return NumericVar.literal(result, false);
	}

    public void perform(int frmParIdx, int toParIdx) {
    }

    public void finalize() {
    }
}
