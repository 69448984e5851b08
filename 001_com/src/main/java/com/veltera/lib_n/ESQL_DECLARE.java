/*
 * Declares a cursor for a COBOL caller by handing the SQLCA, trimmed cursor name, prepared
 * statement, hold flag and owner to EsqlRuntime.declare, and returns the id it yields as a numeric
 * literal.
 */
package com.veltera.lib_n;

import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraClass;
import com.veltera.rts_n.EsqlRuntime;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;

/**
 * COBOL override for ESQL function DECLARE.
 */
public class ESQL_DECLARE 
	implements VelteraCall {
	public final String rcsid = "$Id: ESQL_DECLARE.java,v 1.3 2007/03/14 15:27:29 dev_b Exp $";

	/**
	 * Constructor.
	 */
	public ESQL_DECLARE() {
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
		Object PREP = null;
		Object HOLD = null;
		VelteraClass OWNER = null;

		if (argv != null) {
		    // Only indices 0, 1, 3, 5 and 6 are read. For example, five arguments reach case 4 and
		    // set PREP, NAME and SQLCA, while seven or more also set HOLD and OWNER.
		    switch (argv.length - 1) {
		    case -1 :
		    	break;
		    default :
		    	OWNER = (VelteraClass)argv[6];
		    case 5 :
		    	HOLD = argv[5];
		    case 3 :
		    case 4 :
		    	PREP = argv[3];
		    case 1 :
		    case 2 :
		    	NAME = argv[1];
		    case 0 :
		    	SQLCA = (CobolVar)argv[0];
		    }

		    objId = EsqlRuntime.get().declare(
		    		SQLCA,
		    		(NAME==null) ? null : NAME.toString().trim(),
		    		PREP,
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
