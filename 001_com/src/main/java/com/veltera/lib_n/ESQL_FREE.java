package com.veltera.lib_n;

import com.veltera.rts.VelteraCall;
import com.veltera.rts_n.EsqlRuntime;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.ObjectVar;

/**
 * COBOL override for ESQL function FREE.
 */
public class ESQL_FREE 
	implements VelteraCall {
	public final String rcsid = "$Id: ESQL_FREE.java,v 1.1 2007/03/14 15:27:29 dev_b Exp $";

	/**
	 * Constructor.
	 */
	public ESQL_FREE() {
	}

	/**
	 * Execute the function.
	 * @param argv list of all parameters
	 * @return return value
	 */
	public Object call(Object[] argv) {
		ObjectVar HNDL = null;
	
		if (argv != null) {
		    // Any non-empty argv supplies HNDL as argv[0]; the rest are ignored.
		    switch (argv.length - 1) {
		    case -1 :
		    	break;
		    default :
		    	HNDL = (ObjectVar)argv[0];
		    }
	
		    // With an empty argv, free is still called, with a null handle.
		    EsqlRuntime.get().free(HNDL);
		}
	
		return Factory.getNumLiteral(0L, 1, 0, false);
	}
	/**
	 * Not implemented method.
	 */
	public void perform(int begin, int end) {
		;
	}
	/**
	 * Not implemented method.
	 */
	public void finalize() {
		;
	}
}
