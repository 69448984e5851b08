package com.veltera.lib_n;

import com.veltera.rts.VelteraCall;
import com.veltera.rts_n.EsqlRuntime;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;

/**
 * COBOL override for ESQL function COMMIT.
 */
public class ESQL_COMMIT 
	implements VelteraCall {
	public final String rcsid = "$Id: ESQL_COMMIT.java,v 1.2 2006/12/19 13:35:31 dev_b Exp $";

	/**
	 * Constructor.
	 */
	public ESQL_COMMIT() {
	}

	/**
	 * Execute the function.
	 * @param argv list of all parameters
	 * @return return value
	 */
	public Object call(Object[] argv) {
		CobolVar SQLCA = null;

		if (argv != null) {
		    // Any non-empty argv supplies SQLCA as argv[0]; extra arguments are ignored.
		    switch (argv.length - 1) {
		    case -1 :
		    	break;
		    default :
		    	SQLCA = (CobolVar)argv[0];
		    }

		    // With an empty array, commit is still called, with a null SQLCA.
		    EsqlRuntime.get().commit(SQLCA);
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
