/*
 * Calls Dci.dci__free_xfd and returns its status through Factory.getNumLiteral, ignoring any
 * arguments, so any argument count is accepted.
 */
package com.veltera.lib;

import com.veltera.dci.Dci;
import com.veltera.rts.DciCall;
import com.veltera.rts.Factory;

/**
 * DCI_FREE_XFD
 */
public class DCI_FREE_XFD implements DciCall {
	public final String rcsid =  "$Id: DCI_FREE_XFD.java,v 1.1 2006/01/11 10:32:55 vendorteam Exp $";
	
	public Object call(Object[] arg) {
        return Factory.getNumLiteral(Dci.dci__free_xfd(), 1, 0, false); 		
    }
    public void finalize() {
    }
    public void perform(int index, int depth) {
    }
}
