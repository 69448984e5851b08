/*
 * Sends a key and a value to Dci.dci__setenv through 30-byte and 8192-byte buffers and returns the
 * call's status as a numeric literal, or -1 when fewer than two arguments are given.
 */
package com.veltera.lib;

import com.veltera.dci.Dci;
import com.veltera.rts.DciCall;
import com.veltera.rts.Factory;
import com.veltera.types.CobolVar;
import com.veltera.types.PicX;

/**
 * DCI_SETENV
 */
public class DCI_SETENV implements DciCall{
	public final String rcsid = "$Id: DCI_SETENV.java,v 1.1 2006/01/11 10:32:55 vendorteam Exp $";
	
	public Object call(Object[] arg) {
	    CobolVar[] vars = new CobolVar[arg.length];
	    for (int i=0; i<arg.length; i++) vars[i]=(CobolVar)arg[i];
	    return call(vars);
	}
	
	/**
     * for DCI__SETENV (cvKey, cvValue) 
     */
    public CobolVar call(CobolVar[] args) {
		PicX cvKey = new PicX(new byte[30], 0, 30, null, null, "", false, false);
		PicX cvVal = new PicX(new byte[8*1024], 0, 8*1024, null, null, "", false, false);
		int Return = -1;
		if (args != null && args.length > 1) {
		    args[0].moveTo(cvKey);
		    args[1].moveTo(cvVal);
		    Return = Dci.dci__setenv(cvKey.getMemory(), cvVal.getMemory());
		    // Both buffers are written back to the caller's fields only on status zero; a failing
		    // call leaves the fields untouched.
		    if (Return == 0) {
		        cvKey.moveTo(args[0]);
		        cvVal.moveTo(args[1]);
		    }
		}
		        
        return Factory.getNumLiteral(Return, 1, 0, false);    
    }
        
    public void finalize() {
    }
    
    public void perform(int index, int depth) {
    }
}
