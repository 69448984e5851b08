/*
 * Opens a database connection for a COBOL caller by passing the SQLCA, the trimmed data source,
 * user and password, and an optional connection id to EsqlRuntime.connect.
 */
package com.veltera.lib_n;

import com.veltera.rts.VelteraCall;
import com.veltera.rts_n.EsqlRuntime;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;

/**
 * COBOL override for ESQL function CONNECT.
 */
public class ESQL_CONNECT 
	implements VelteraCall {
	public final String rcsid = "$Id: ESQL_CONNECT.java,v 1.3 2007/03/19 13:43:39 dev_b Exp $";

	/**
	 * Constructor.
	 */
	public ESQL_CONNECT() {
	}

	/**
	 * Execute the function.
	 * @param argv list of all parameters
	 * @return return value
	 */
	public Object call(Object[] argv) {
		CobolVar SQLCA = null;
		CobolVar DSN = null;
		CobolVar USR = null;
		CobolVar PWD = null;
		CobolVar CID = null;

		if (argv != null) {
		    // Values sit at indices 0, 1, 3, 5 and 7, so paired cases share a slot. Six or seven
		    // arguments reach case 5 or 6 and set PWD, USR, DSN and SQLCA, leaving CID null, which
		    // is then sent as an empty string.
		    switch (argv.length - 1) {
		    case -1 :
		    	break;
		    default :
		    	CID = (CobolVar)argv[7];
		    case 5 :
		    case 6 :
		    	PWD = (CobolVar)argv[5];
		    case 3 :
		    case 4 :
		    	USR = (CobolVar)argv[3];
		    case 1 :
		    case 2 :
		    	DSN = (CobolVar)argv[1];
		    case 0 :
		    	SQLCA = (CobolVar)argv[0];
		    }

	    	EsqlRuntime.get().connect(
	    			SQLCA,
	    			DSN.toString().trim(),
	    			USR.toString().trim(),
	    			PWD.toString().trim(),
	    			(CID == null) ? "" : CID.toString().trim());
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
