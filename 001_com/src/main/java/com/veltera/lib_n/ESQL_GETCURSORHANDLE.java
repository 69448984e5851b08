package com.veltera.lib_n;

import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraClass;
import com.veltera.rts_n.EsqlRuntime;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.NumericVar;

/**
 * COBOL override for ESQL function GETCURSORHANDLE.
 */
public class ESQL_GETCURSORHANDLE 
	implements VelteraCall {
	public final String rcsid = "$Id: ESQL_GETCURSORHANDLE.java,v 1.2 2006/12/19 13:35:31 dev_b Exp $";
	
	/**
	 * Constructor.
	 */
	public ESQL_GETCURSORHANDLE() {
	}

	/**
	 * Execute the function.
	 * @param argv list of all parameters
	 * @return return value
	 */
	public Object call(Object[] argv) {
		NumericVar HNDL = null;
		Object NAME = null;
		VelteraClass OWNER = null;

		if (argv != null) {
		    // NAME is at index 0, the handle target at 2 and OWNER at 3; argv[1] is never read.
		    switch (argv.length - 1) {
		    case -1 :
		    	break;
		    default :
		    	OWNER = (VelteraClass)argv[3];
		    case 2 :
		    	HNDL = (NumericVar)argv[2];
		    case 1 :
		    case 0 :
		    	NAME = argv[0];
		    }

		    // The result is written into HNDL, so at least three arguments are needed; the
		    // returned literal is always 0.
		    HNDL.set(EsqlRuntime.get().getCursorHandle(NAME.toString().trim(), OWNER));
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
