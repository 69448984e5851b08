/*
 * Closes database connections for a COBOL caller, choosing one of three EsqlRuntime.disconnect
 * forms depending on which optional arguments are present.
 */
package com.veltera.lib_n;

import com.veltera.rts.VelteraCall;
import com.veltera.rts_n.EsqlRuntime;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;

/**
 * COBOL override for ESQL function DISCONNECT.
 */
public class ESQL_DISCONNECT 
	implements VelteraCall {
	public final String rcsid = "$Id: ESQL_DISCONNECT.java,v 1.3 2007/03/19 13:43:39 dev_b Exp $";

	/**
	 * Constructor.
	 */
	public ESQL_DISCONNECT() {
	}

	/**
	 * Execute the function.
	 * @param argv list of all parameters
	 * @return return value
	 */
	public Object call(Object[] argv) {
		CobolVar SQLCA = null;
		CobolVar CID = null;
		NumericVar ALL = null;

		if (argv != null) {
		    // Two arguments reach case 1 and set ALL and SQLCA; three or more also set CID.
		    switch (argv.length - 1) {
		    case -1 :
		    	break;
		    default :
		    	CID = (CobolVar)argv[2];
		    case 1 :
		    	ALL = (NumericVar)argv[1];
		    case 0 :
		    	SQLCA = (CobolVar)argv[0];
		    }
	    	String connId;
	
	    	// A non-blank connection id takes priority, so a CID of "  " trims to empty and falls
	    	// through. After that, a missing ALL argument gives the plain form, and otherwise any
	    	// non-zero ALL is passed as true.
	    	if(CID != null
	    	   && (connId = CID.toString().trim()).length() != 0) {
	    		EsqlRuntime.get().disconnect(SQLCA, connId);
	    	} else if (ALL == null) {
	    		EsqlRuntime.get().disconnect(SQLCA);
	    	} else {
		    	EsqlRuntime.get().disconnect(SQLCA, ALL.toint()!=0);
	    	}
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
