/*
 * Sends the first argument through a 30-byte buffer to Dci.dci__get_table_name and returns the
 * call's status, or -1 when no argument is given.
 */
package com.veltera.lib;

import com.veltera.dci.Dci;
import com.veltera.rts.DciCall;
import com.veltera.rts.Factory;
import com.veltera.types.CobolVar;
import com.veltera.types.PicX;

/**
 * DCI_GET_TABLE_NAME
 */
public class DCI_GET_TABLE_NAME implements DciCall{
	public final String rcsid = "$Id: DCI_GET_TABLE_NAME.java,v 1.1 2006/01/11 10:32:55 vendorteam Exp $";
	
	public Object call(Object[] arg) {
	    CobolVar[] vars = new CobolVar[arg.length];
	    for (int i=0; i<arg.length; i++) vars[i]=(CobolVar)arg[i];
	    return call(vars);
	}
	
	/**
     * for DCI__GET_TABLE_NAME (cvKey)
     */
    public CobolVar call(CobolVar[] args) {
		PicX cvKey = new PicX(new byte[30], 0, 30, null, null, "", false, false);
		int Return = -1;
		if (args != null && args.length > 0) {
		    args[0].moveTo(cvKey);
		    Return = Dci.dci__get_table_name(cvKey.getMemory());
		    // The buffer is copied back into the caller's field only on status zero, so a failed
		    // call leaves that field unchanged.
		    if (Return == 0) {
		        cvKey.moveTo(args[0]);
		    }
		}
		        
        return Factory.getNumLiteral(Return, 1, 0, false);    
    }
        
    public void finalize() {
    }
    
    public void perform(int index, int depth) {
    }
}
