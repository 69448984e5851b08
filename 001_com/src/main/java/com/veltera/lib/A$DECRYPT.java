package com.veltera.lib;

import com.veltera.rts.Auth;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;

/**
 * Generates a decrypted string given an encrypted string. <br>
 * Usage: <pre>
 *   call "A$DECRYPT" using clear-text encrypted-text key returning result.
 *    returns value:
 *	0	Successful completion
 *	-1	VelteraCall failed
 * </pre>
 */
public class A$DECRYPT implements VelteraCall, RuntimeErrorsNumbers {
	public final String rcsid= "$Id: A$DECRYPT.java,v 1.1 2006/11/07 11:25:10 devel Exp $";

    public Object call(Object[] argv) {
    	CobolVar[] argv2 = new CobolVar[argv.length];
    	for (int i = 0; i<argv.length;i++)
    		argv2[i] = (CobolVar) argv[i];
        return call(argv2);
    }

	public Object call(CobolVar[] argv) {
		long result;
        // Fewer than three arguments returns -1 and leaves every argument unchanged. Argument
        // order is passed to Auth.decrypt exactly as received.
        if (argv.length > 2){
    		Auth.decrypt(argv[0],argv[1],argv[2]);
    		result = 0;
        } else result = -1;
		return NumericVar.literal(result, false);
	}

	  public void perform(int frmParIdx, int toParIdx) {
	    }

	    public void finalize() {
	    }
}
