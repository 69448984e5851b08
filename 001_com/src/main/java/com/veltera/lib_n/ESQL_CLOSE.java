package com.veltera.lib_n;

import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraClass;
import com.veltera.rts_n.EsqlRuntime;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;

/**
 * COBOL override for ESQL function CLOSE.
 */
public class ESQL_CLOSE 
	implements VelteraCall {
	public final String rcsid = "$Id: ESQL_CLOSE.java,v 1.2 2006/12/19 13:35:31 dev_b Exp $";

	/**
	 * Constructor.
	 */
	public ESQL_CLOSE() {
	}

	/**
	 * Execute the function.
	 * @param argv list of all parameters
	 * @return return value
	 */
	public Object call(Object[] argv) {
		CobolVar SQLCA = null;
		Object NAME = null;
		VelteraClass OWNER = null;

		if (argv != null) {
		    // Counts 1 and 2 both take NAME from argv[1]; four or more also take OWNER from
		    // argv[3].
		    switch (argv.length - 1) {
		    case -1 :
		    	break;
		    default :
		    	OWNER = (VelteraClass)argv[3];
		    case 1 :
		    case 2 :
		    	NAME = argv[1];
		    case 0 :
		    	SQLCA = (CobolVar)argv[0];
		    }

	    	// NAME is dereferenced, so at least two arguments are required; OWNER may be null.
	    	EsqlRuntime.get().closeCursor(SQLCA, NAME.toString().trim(), OWNER);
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
