package com.veltera.lib_n;

import com.veltera.rts.VelteraCall;
import com.veltera.rts_n.EsqlRuntime;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;
import com.veltera.types_n.ObjectVar;

/**
 * COBOL override for ESQL function FETCH.
 */
public class ESQL_FETCH 
	implements VelteraCall {
	public final String rcsid = "$Id: ESQL_FETCH.java,v 1.3 2007/03/14 15:27:29 dev_b Exp $";

	/**
	 * Constructor.
	 */
	public ESQL_FETCH() {
	}

	/**
	 * Execute the function.
	 * @param argv list of all parameters
	 * @return return value
	 */
	public Object call(Object[] argv) {
		CobolVar SQLCA = null;
		ObjectVar HNDL = null;
		NumericVar TYPE = null;

		if (argv != null) {
		    // The layout is SQLCA 0, HNDL 1, TYPE 2; the fall-through fills the lower indexes.
		    switch (argv.length - 1) {
		    case -1 :
		    	break;
		    default :
		    	TYPE = (NumericVar)argv[2];
		    case 1 :
		    	HNDL = (ObjectVar)argv[1];
		    case 0 :
		    	SQLCA = (CobolVar)argv[0];
		    }

		    // TYPE is dereferenced here, so at least three arguments are required.
		    EsqlRuntime.get().fetch(SQLCA, HNDL, TYPE.integer());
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
