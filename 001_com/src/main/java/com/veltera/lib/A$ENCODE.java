package com.veltera.lib;

import com.veltera.rts.Auth;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;

/**
 * Encodes the second parameter data into the first parameter <br>
 * Usage: <pre>
 *   call "A$ENCODE" using encoded-text text returning result.
 *    returns value:
 *	0	Successful completion
 *	-1	VelteraCall failed
 * </pre>
 */
public class A$ENCODE implements VelteraCall, RuntimeErrorsNumbers {
	public final String rcsid= "$Id: A$ENCODE.java,v 1.1 2007/03/02 14:36:17 devel Exp $";

    public Object call(Object[] argv) {
    	CobolVar[] argv2 = new CobolVar[argv.length];
    	for (int i = 0; i<argv.length;i++)
    		argv2[i] = (CobolVar) argv[i];
        return call(argv2);
    }

	public Object call(CobolVar[] argv) {
		int result;
        // At least two arguments are needed. Only the bytes of the second are encoded, and the
        // result overwrites the first.
        if (argv != null && argv.length > 1)
        {
    		argv[0].set(Auth.encode(argv[1].getBytes()));
    		result = 0;
        }
		else
			result=-1;
		return NumericVar.literal(result, false);
	}

	  public void perform(int frmParIdx, int toParIdx) {
	    }

	    public void finalize() {
	    }
}
