package com.veltera.lib_n;

import com.veltera.rts.VelteraCall;
import com.veltera.rts_n.EsqlRuntime;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;

/**
 * COBOL override for ESQL function PREPARE.
 */
public class ESQL_PREPARE 
	implements VelteraCall {
	public final String rcsid = "$Id: ESQL_PREPARE.java,v 1.3 2007/03/14 15:27:30 dev_b Exp $";

	/**
	 * Contructor.
	 */
	public ESQL_PREPARE() {
	}

	/**
	 * Execute the function.
	 * @param argv list of all parameters
	 * @return return value
	 */
	public Object call(Object[] argv) {
		CobolVar SQLCA = null;
		// These start as empty strings, so a missing STAT still trims to an empty statement
		// instead of throwing.
		Object NAME = "";
		Object STAT = "";

		if (argv != null) {
		    switch (argv.length - 1) {
		    case -1 :
		    	break;
		    default :
		    	// STAT is read at index 3, so any count of three or more reaches it; with exactly
		    	// three, argv[3] is out of range.
		    	STAT = argv[3];
		    case 1 :
		    case 2 :
		    	NAME = argv[1];
		    case 0 :
		    	SQLCA = (CobolVar)argv[0];
		    }

	    	EsqlRuntime.get().prepare(SQLCA, NAME, STAT.toString().trim());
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
