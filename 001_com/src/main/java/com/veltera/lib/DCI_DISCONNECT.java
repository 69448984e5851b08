/*
 * Closes a DCI connection described by the first argument and returns the layer's status as a
 * numeric literal. The object-array entry accepts a null argument list. With no arguments, the
 * call passes a one-byte zero buffer instead of a descriptor.
 */
package com.veltera.lib;

import com.veltera.dci.Dci;
import com.veltera.rts.DciCall;
import com.veltera.rts.Factory;
import com.veltera.types.CobolVar;
import com.veltera.types.PicX;

/**
 * DCI_DISCONNECT
 */
public class DCI_DISCONNECT implements DciCall {
	public final String rcsid = "$Id: DCI_DISCONNECT.java,v 1.3 2007/03/14 14:10:30 userone Exp $";
	
	public Object call(Object[] arg) {
	    CobolVar vars[] = null;
	    if (arg != null) {
	        vars = new CobolVar[arg.length];
	        for (int i=0; i<arg.length; i++) vars[i]=(CobolVar)arg[i];
	    }
	    return call(vars);
	}
	
	/**
     * for DCI__DISCONNECT (connection_descriptor)
     */
    public CobolVar call(CobolVar[] args) {
		PicX cvCdb = new PicX(new byte[8*1024], 0, 8*1024, null, null, "", false, false);
		int Return = -1;
		if (args != null && args.length > 0) {
		    args[0].moveTo(cvCdb);
		    Return = Dci.dci__disconnect(cvCdb.getMemory());
		    // The 8192-byte descriptor buffer is copied back to the caller only when the status is
		    // zero.
		    if (Return == 0) cvCdb.moveTo(args[0]);
		} else {
            Return = Dci.dci__disconnect(new byte[]{0});
        }
		        
        return Factory.getNumLiteral(Return, 1, 0, false); 
    }
        
    public void finalize() {
    }
    
    public void perform(int index, int depth) {
    }
}
