/*
 * Forwards a COBOL request to bind one statement parameter. Up to seven arguments are cast to the
 * runtime's variable types and handed to EsqlRuntime.setParam as handle, value, type, order,
 * indicator and length, and then literal zero is returned.
 */
package com.veltera.lib;

import com.veltera.rts.EsqlRuntime;
import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;

/**	<p>Cobol library call <b>ESQL_SET_PARAM</b>.</p> */
public class ESQL_SET_PARAM implements VelteraCall
{
	public final String rcsid = "$Id: ESQL_SET_PARAM.java,v 1.4 2009/01/15 16:26:58 asmith Exp $";

	public Object call( Object [] argv ) {
		com.veltera.types.ObjectVar HNDL = null;
		com.veltera.types.CobolVar VALUE = null;
		com.veltera.types.NumericVar TYPE = null;
		com.veltera.types.NumericVar ORDER = null;
		com.veltera.types.NumericVar LEN = null;
		com.veltera.types.NumericVar DEC = null;
		com.veltera.types.NumericVar IND = null;
		if (argv != null)
		  switch (argv.length - 1) {
			  case -1: break;
			  default: IND = (com.veltera.types.NumericVar)argv[6];
			  case 5 : DEC = (com.veltera.types.NumericVar)argv[5];
			  case 4 : LEN = (com.veltera.types.NumericVar)argv[4];
			  case 3 : ORDER = (com.veltera.types.NumericVar)argv[3];
			  case 2 : TYPE = (com.veltera.types.NumericVar)argv[2];
			  case 1 : VALUE = (com.veltera.types.CobolVar)argv[1];
			  case 0 : HNDL = (com.veltera.types.ObjectVar)argv[0];
		  }
		else
		  return Factory.getNumLiteral(0L, 1, 0, false); // shouldn't happen.
		// TYPE and ORDER are converted to Java ints with integer(), while IND and LEN are passed
		// as variables without conversion.
		EsqlRuntime.get().setParam( HNDL,
				       VALUE,
				       TYPE.integer(),
				       ORDER.integer(),
				       IND,
				       LEN );
		return Factory.getNumLiteral( 0L, 1, 0, false );
	}
	public void perform(int begin, int end) {
	}
	public void finalize() {
	}
}
