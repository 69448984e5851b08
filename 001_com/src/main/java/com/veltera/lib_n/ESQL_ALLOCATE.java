/*
 * Allocates a runtime handle for a COBOL caller. call unpacks up to three positional arguments
 * (handle, owner, type) and passes them to the shared EsqlRuntime instance's allocate, then
 * returns the resulting id as a numeric literal.
 */
package com.veltera.lib_n;

import com.veltera.rts.Config;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraClass;
import com.veltera.rts_n.EsqlRuntime;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.ObjectVar;

/**
 * COBOL override for ESQL function ALLOCATE.
 */
public class ESQL_ALLOCATE 
	implements VelteraCall {
	public final String rcsid = "$Id: ESQL_ALLOCATE.java,v 1.2 2008/06/24 15:16:07 dev_a Exp $";

	/**
	 * Constructor.
	 */
	public ESQL_ALLOCATE() {
	}

	/**
	 * Execute the function.
	 * @param argv list of all parameters
	 * @return return value
	 */
	public Object call(Object[] argv) {
		long objId = 0;
		ObjectVar HNDL = null;
		CobolVar TYPE = null;
		VelteraClass OWNER = null;

		if (argv != null) {
		    // Switching on the last index lets each case fall through to the lower ones. Two
		    // arguments reach case 1 and set OWNER and HNDL; three or more hit default and also
		    // set TYPE.
		    switch (argv.length - 1) {
		    case -1 :
		    	break;
		    default :
		    	TYPE = (CobolVar)argv[2];
		    case 1 :
		    	OWNER = (VelteraClass)argv[1];
		    case 0 :
		    	HNDL = (ObjectVar)argv[0];
		    }

		    // Without a TYPE argument the type comes from configuration, with -10 as the fallback.
		    objId = EsqlRuntime.get().allocate(
		    		HNDL,
		    		OWNER,
		    		(TYPE==null) ? 
		    				Config.getProperty("veltera.jdbc.allocate_type", "veltera.jdbc.allocate.type", -10) :
		    				TYPE.toint());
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
