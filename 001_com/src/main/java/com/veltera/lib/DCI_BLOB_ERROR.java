/*
 * Fetches blob error codes from the DCI layer into the two caller fields and returns the layer's
 * status as a numeric literal, or -1 when fewer than two arguments are given. The caller's fields
 * are rewritten only when the status is zero.
 */
package com.veltera.lib;

import com.veltera.dci.Dci;
import com.veltera.rts.DciCall;
import com.veltera.rts.Factory;
import com.veltera.types.CobolVar;

/**
 * DCI_BLOB_ERROR
 */
public class DCI_BLOB_ERROR implements DciCall{
	public final String rcsid = "$Id: DCI_BLOB_ERROR.java,v 1.1 2006/01/11 10:32:55 vendorteam Exp $";
	
	public Object call(Object[] arg) {
	    CobolVar[] vars = new CobolVar[arg.length];
	    for (int i=0; i<arg.length; i++) vars[i]=(CobolVar)arg[i];
	    return call(vars);
	}
	
    public CobolVar call(CobolVar[] args) {
		
        int Return = -1;
		if (args != null && args.length > 1) {
		    // One-element arrays act as in-out parameters for the two short codes.
		    short[] errno = new short[1];
		    short[] int_errno = new short[1];
		    errno[0] = args[0].toshort();
		    int_errno[0] = args[1].toshort();
		    Return = Dci.dci__blob_error(errno, int_errno);
		    if (Return == 0) {
		        args[0].set(errno[0]);
		        args[1].set(int_errno[0]);
		    }
		}
		        
        return Factory.getNumLiteral(Return, 1, 0, false);
    }
        
    public void finalize() {
    }
    
    public void perform(int index, int depth) {
    }
}
