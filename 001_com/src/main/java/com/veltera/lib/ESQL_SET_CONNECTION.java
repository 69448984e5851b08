/*
 * Passes a COBOL request to switch the ESQL connection on to the runtime. argv[0] becomes the
 * SQLCA and argv[1] the connection id, and the call returns literal zero.
 */
package com.veltera.lib;

import com.veltera.rts.EsqlRuntime;
import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;

/**	<p>Cobol library call <b>ESQL_SET_CONNECTION</b>.</p> */
public class ESQL_SET_CONNECTION implements VelteraCall
{
	public final String rcsid = "$Id: ESQL_SET_CONNECTION.java,v 1.1 2007/03/19 13:43:39 jdoe Exp $";

	public Object call( Object [] argv ) {
		com.veltera.types.CobolVar SQLCA = null;
		com.veltera.types.CobolVar CID = null;
		if (argv != null)
		  switch (argv.length - 1) {
			  case -1: break;
			  default: CID = (com.veltera.types.CobolVar)argv[1];
			  case 0 : SQLCA = (com.veltera.types.CobolVar)argv[0];
		  }
		else
		  return Factory.getNumLiteral(0L, 1, 0, false); // shouldn't happen.
		// trim strips the padding of the fixed-length COBOL field, so "DB1   " reaches the runtime
		// as "DB1".
		EsqlRuntime.get().setConnection( SQLCA,CID.toString().trim() );
		return Factory.getNumLiteral( 0L, 1, 0, false );
	}
	public void perform(int begin, int end) {
	}
	public void finalize() {
	}
}
