package com.veltera.lib_n;

import com.veltera.rts.VelteraCall;
import com.veltera.rts_n.EsqlRuntime;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.ObjectVar;

/**
 * COBOL override for ESQL function OPEN. 
 */
public class ESQL_OPEN 
	implements VelteraCall {
	public final String rcsid = "$Id: ESQL_OPEN.java,v 1.3 2007/03/14 15:27:30 dev_b Exp $";

	/**
	 * Constructor.
	 */
	public ESQL_OPEN() {
	}

	/**
	 * Execute the function.
	 * @param argv list of all parameters
	 * @return return value
	 */
	public Object call(Object[] argv) {
		CobolVar SQLCA = null;
		ObjectVar HNDL = null;

		if (argv != null) {
		    // Two or more arguments supply HNDL from argv[1].
		    switch (argv.length - 1) {
		    case -1 :
		    	break;
		    default :
		    	HNDL = (ObjectVar)argv[1];
		    case 0 :
		    	SQLCA = (CobolVar)argv[0];
		    }

	    	// With an empty argv, open is still called, with a null SQLCA and HNDL.
	    	EsqlRuntime.get().open(SQLCA, HNDL);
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
