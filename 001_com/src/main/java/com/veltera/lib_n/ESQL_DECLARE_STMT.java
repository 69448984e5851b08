/*
 * Declares a cursor over literal query text for a COBOL caller. The SQLCA, trimmed name, trimmed
 * query, hold flag and owner go to EsqlRuntime.declareStmt, and its id comes back as a numeric
 * literal.
 */
package com.veltera.lib_n;

import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraClass;
import com.veltera.rts_n.EsqlRuntime;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;

/**
 * COBOL override for ESQL function DECLARE_STMT.
 */
public class ESQL_DECLARE_STMT 
	implements VelteraCall {
	public final String rcsid = "$Id: ESQL_DECLARE_STMT.java,v 1.3 2007/03/14 15:27:29 dev_b Exp $";

	/**
	 * Constructor.
	 */
	public ESQL_DECLARE_STMT() {
	}

	/**
	 * Execute the function.
	 * @param argv list of all parameters
	 * @return return value
	 */
	public Object call(Object[] argv) {
		long objId = 0;
		CobolVar SQLCA = null;
		Object NAME = null;
		Object QUERY = null;
		Object HOLD = null;
		VelteraClass OWNER = null;

		if (argv != null) {
		    // The slot layout matches the other declare call, with QUERY at argv[3]. Four or five
		    // arguments set QUERY, NAME and SQLCA, six add HOLD from argv[5], and seven or more
		    // add OWNER from argv[6].
		    switch (argv.length - 1) {
		    case -1 :
		    	break;
		    default :
		    	OWNER = (VelteraClass)argv[6];
		    case 5 :
		    	HOLD = argv[5];
		    case 3 :
		    case 4 :
		    	QUERY = argv[3];
		    case 1 :
		    case 2 :
		    	NAME = argv[1];
		    case 0 :
		    	SQLCA = (CobolVar)argv[0];
		    }

		    objId = EsqlRuntime.get().declareStmt(
		    		SQLCA, 
		    		(NAME==null) ? null : NAME.toString().trim(), 
		    		QUERY.toString().trim(), 
		    		HOLD, 
		    		OWNER);
		}

		return Factory.getNumLiteral(objId, 18, 0, false);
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
