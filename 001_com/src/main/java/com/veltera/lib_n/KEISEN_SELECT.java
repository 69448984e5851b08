/*
 * Sets the environment value keisen.method to the first argument's integer when it is 1 or 2, and
 * returns 0. Any other value, or an argument that fails to read, returns -1 without changing the
 * setting.
 */
package com.veltera.lib_n;

import com.veltera.rts.ICobolVar;
import com.veltera.rts.VelteraCall;
import com.veltera.rts_n.Factory;

/***
 * Selection of KEISEN1/KEISEN2 
 * 
 */
public class KEISEN_SELECT implements VelteraCall {

	public void finalize() {
    }

	public Object call(Object[] argv) {
	    try {
	        int meth = ((ICobolVar)argv[0]).toint();
	        if (meth == 1 || meth == 2) {
	            Factory.setEnv("keisen.method", ""+meth);
	            return Factory.getNumLiteral(0L, 1, 0, false);
	        }
	    } catch (Exception e) {}	    
	    return Factory.getNumLiteral(-1L, 1, 0, false);
	}

	public void perform(int initRetVal, int rtnParm) {
	}
}
