/*
 * Forwards three numeric arguments to Dci.dci__set_table_cache and returns its status, or -1 when
 * fewer than three are given.
 */
package com.veltera.lib;

import com.veltera.dci.Dci;
import com.veltera.rts.DciCall;
import com.veltera.rts.Factory;
import com.veltera.types.CobolVar;

/**
 * DCI_SET_TABLE_CACHE
 */
public class DCI_SET_TABLE_CACHE implements DciCall{
	public final String rcsid = "$Id: DCI_SET_TABLE_CACHE.java,v 1.1 2006/01/11 10:32:55 vendorteam Exp $";
	
	public Object call(Object[] arg) {
	    CobolVar[] vars = new CobolVar[arg.length];
	    for (int i=0; i<arg.length; i++) vars[i]=(CobolVar)arg[i];
	    return call(vars);
	}
	
	/**
     * for DCI__SET_TABLE_CACHE with three numeric arguments, each passed as text
     */
    public CobolVar call(CobolVar[] args) {
		int Return = -1;
		if (args != null && args.length > 2) {
		     // Each argument is turned into an int and then into its decimal text bytes, so 100
		     // becomes the three bytes of "100"; the caller's fields are never written.
		     Return = Dci.dci__set_table_cache
		        ((""+args[0].toint()).getBytes(),
		         (""+args[1].toint()).getBytes(),
		         (""+args[2].toint()).getBytes());
		}
		        
        return Factory.getNumLiteral(Return, 1, 0, false);    
    }
        
    public void finalize() {
    }
    
    public void perform(int index, int depth) {
    }
}
