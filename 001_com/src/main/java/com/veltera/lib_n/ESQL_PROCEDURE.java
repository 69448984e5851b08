package com.veltera.lib_n;

import com.veltera.rts.VelteraCall;
import com.veltera.rts_n.EsqlRuntime;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;

/**
 * COBOL override for ESQL function PROCEDURE. 
 */
public class ESQL_PROCEDURE 
	implements VelteraCall {
	public final String rcsid = "$Id: ESQL_PROCEDURE.java,v 1.1 2007/03/14 15:27:30 dev_b Exp $";

	/**
	 * Constructor.
	 */
	public ESQL_PROCEDURE() {
	}

	/**
	 * Execute the function.
	 * @param argv list of all parameters
	 * @return return value
	 */
	public Object call(Object[] argv) {
		CobolVar SQLCA = null;
		Object QUERY = null;
		CobolVar[] args = null;

		if (argv != null) {
		    switch (argv.length - 1) {
		    case -1 :
		    	break;
		    default :
		    	// QUERY is at index 1, argv[2] is never read, and the procedure arguments start at
		    	// index 3.
		    	QUERY = argv[1];
		    case 0 :
		    	SQLCA = (CobolVar)argv[0];
		    }
		    
		    // args stays null when there are three or fewer arguments. For example, six arguments
		    // give args of length 3, taken from argv[3..5].
		    if (argv.length > 3) {
		    	args = new CobolVar[argv.length - 3];
		    	for (int i = 3; i < argv.length; i++) {
		    		args[i - 3] = (CobolVar)argv[i];
		    	}
		    }

	    	// QUERY is dereferenced, so at least two arguments are required.
	    	EsqlRuntime.get().procedure(SQLCA, QUERY.toString().trim(), args);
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
