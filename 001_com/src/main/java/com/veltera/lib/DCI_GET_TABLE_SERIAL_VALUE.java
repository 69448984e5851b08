/*
 * Exchanges a serial value with Dci.dci__get_table_serial_value through a one-element int array
 * and returns the call's status, or -1 when no argument is given.
 */
package com.veltera.lib;

import com.veltera.dci.Dci;
import com.veltera.rts.DciCall;
import com.veltera.rts.Factory;
import com.veltera.types.CobolVar;

/**
 * DCI_GET_TABLE_SERIAL_VALUE
 *
 */
public class DCI_GET_TABLE_SERIAL_VALUE implements DciCall{
	public final String rcsid = "$Id: DCI_GET_TABLE_SERIAL_VALUE.java,v 1.1 2006/01/11 10:32:55 vendorteam Exp $";
	
	public Object call(Object[] arg) {
	    CobolVar[] vars = new CobolVar[arg.length];
	    for (int i=0; i<arg.length; i++) vars[i]=(CobolVar)arg[i];
	    return call(vars);
	}
	
	/**
     * for DCI__GET_TABLE_SERIAL_VALUE (value)
     */
    public CobolVar call(CobolVar[] args) {
		int Return = -1;
		if (args != null && args.length > 0) {
		    int[] val = new int[1];
		    // The field's current value is read as a short and widened to int before the call.
		    val[0] = args[0].toshort();
		    Return = Dci.dci__get_table_serial_value(val);
		    if (Return == 0) {
		        // The int result is stored back only on status zero.
		        args[0].set(val[0]);
		    }
		}
		        
        return Factory.getNumLiteral(Return, 1, 0, false);    
    }
        
    public void finalize() {
    }
    
    public void perform(int index, int depth) {
    }
}
