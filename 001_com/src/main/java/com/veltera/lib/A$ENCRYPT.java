package com.veltera.lib;

import com.veltera.rts.Auth;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.RuntimeErrorsNumbers;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;

/**
 * Generates an encrypted string given a clear text. <br>
 * Usage: <pre>
 *   call "A$ENCRYPT" using clear-text encrypted-text key returning result.
 *    returns value:
 *	0	Successful completion
 *	-1	VelteraCall failed
 * </pre>
 */
public class A$ENCRYPT implements VelteraCall, RuntimeErrorsNumbers {
	public final String rcsid= "$Id: A$ENCRYPT.java,v 1.1 2006/11/07 11:25:10 devel Exp $";

    public Object call(Object[] argv) {
    	CobolVar[] argv2 = new CobolVar[argv.length];
    	for (int i = 0; i<argv.length;i++)
    		argv2[i] = (CobolVar) argv[i];
        return call(argv2);
    }

	public Object call(CobolVar[] argv) {
		long result;
        // Fewer than three arguments returns -1 without touching them. The order clear-text,
        // encrypted-text, key is handed unchanged to Auth.encrypt.
        if (argv.length > 2){
    		Auth.encrypt(argv[0],argv[1],argv[2]);
    		result = 0;
        } else result = -1;
		return NumericVar.literal(result, false);
	}

	  public void perform(int frmParIdx, int toParIdx) {
	    }

	    public void finalize() {
	    }
}
