/*
 * Passes a column name, a file name and an operation number to the DCI blob-get call and returns
 * its status, or -1 when fewer than three arguments are given. The two names are copied into
 * buffers of 30 and 8192 bytes, and those buffers are copied back to the caller only on status
 * zero.
 */
package com.veltera.lib;

import com.veltera.dci.Dci;
import com.veltera.rts.DciCall;
import com.veltera.rts.Factory;
import com.veltera.types.CobolVar;
import com.veltera.types.PicX;

/**
 * DCI_BLOB_GET
 */
public class DCI_BLOB_GET implements DciCall{
	public final String rcsid = "$Id: DCI_BLOB_GET.java,v 1.1 2006/01/11 10:32:55 vendorteam Exp $";
	
	public Object call(Object[] arg) {
	    CobolVar[] vars = new CobolVar[arg.length];
	    for (int i=0; i<arg.length; i++) vars[i]=(CobolVar)arg[i];
	    return call(vars);
	}
	
	/**
     * for DCI__BLOB_GET ('column name',
     *                    'file name'
     *                    operation)
     */
    public CobolVar call(CobolVar[] args) {
		PicX col = new PicX(new byte[30], 0, 30, null, null, "", false, false);
		PicX file = new PicX(new byte[8*1024], 0, 8*1024, null, null, "", false, false);
		int Return = -1;
		if (args != null && args.length > 2) {
		    args[0].moveTo(col);
		    args[1].moveTo(file);
		    Return = Dci.dci__blob_get(col.getMemory(), file.getMemory(),
		                               (""+args[2].toint()).getBytes());
		    if (Return == 0) {
		        col.moveTo(args[0]);
		        file.moveTo(args[1]);
		    }
		}
		        
        return Factory.getNumLiteral(Return, 1, 0, false);
    }
        
    public void finalize() {
    }
    
    public void perform(int index, int depth) {
    }
}
