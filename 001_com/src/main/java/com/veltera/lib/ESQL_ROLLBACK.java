/*
 * Bridges the COBOL rollback call to the ESQL runtime. It takes the optional SQLCA argument, asks
 * the runtime to roll back, and returns literal zero, which is also what a null argv gets.
 */
package com.veltera.lib;

import com.veltera.rts.EsqlRuntime;
import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;

/**	<p>Cobol library call <b>ESQL_ROLLBACK</b>.</p> */
public class ESQL_ROLLBACK implements VelteraCall
{
	public final String rcsid = "$Id: ESQL_ROLLBACK.java,v 1.2 2006/12/19 13:35:31 jdoe Exp $";

	public Object call( Object [] argv ) {
		com.veltera.types.CobolVar SQLCA = null;
		if (argv != null)
		  switch (argv.length - 1) {
			  case -1: break;
			  default: SQLCA = (com.veltera.types.CobolVar)argv[0];
		  }
		else
		  return Factory.getNumLiteral(0L, 1, 0, false); // shouldn't happen.
		// SQLCA is passed unchanged, even when it is null, to the runtime instance obtained from
		// EsqlRuntime.get().
		EsqlRuntime.get().rollback( SQLCA );
		return Factory.getNumLiteral( 0L, 1, 0, false );
	}
	public void perform(int begin, int end) {
	}
	public void finalize() {
	}
}
