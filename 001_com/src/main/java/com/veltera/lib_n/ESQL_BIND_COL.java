/*
 * Binds a COBOL variable as a column of a runtime handle. call collects up to seven positional
 * arguments and forwards the handle, value, type, order, indicator and length to
 * EsqlRuntime.bindCol, then returns a zero literal.
 */
package com.veltera.lib_n;

import com.veltera.rts.VelteraCall;
import com.veltera.rts_n.EsqlRuntime;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;
import com.veltera.types_n.ObjectVar;

/**
 * COBOL override for ESQL function BIND_COL.
 */
public class ESQL_BIND_COL
	implements VelteraCall {
	public final String rcsid = "$Id: ESQL_BIND_COL.java,v 1.4 2009/01/15 16:26:22 dev_a Exp $";

	/**
	 * Constructor.
	 */
	public ESQL_BIND_COL() {
	}

	/**
	 * Execute the function.
	 * @param argv list of all parameters
	 * @return return value
	 */
	public Object call(Object[] argv) {
		ObjectVar HNDL = null;
		CobolVar VALUE = null;
		NumericVar TYPE = null;
		NumericVar ORDER = null;
		NumericVar LEN = null;
		NumericVar DEC = null;
		NumericVar IND = null;

		if (argv != null) {
		    // Arguments fill from the last index down by fall-through. Seven or more land in
		    // default, so IND is argv[6] and every lower slot follows; five arguments reach case 4
		    // and leave DEC and IND null.
		    switch (argv.length - 1) {
		    case -1 :
		    	break;
		    default :
		    	IND = (NumericVar)argv[6];
		    case 5 :
		    	DEC = (NumericVar)argv[5];
		    case 4 :
		    	LEN = (NumericVar)argv[4];
		    case 3 :
		    	ORDER = (NumericVar)argv[3];
		    case 2 :
		    	TYPE = (NumericVar)argv[2];
		    case 1 :
		    	VALUE = (CobolVar)argv[1];
		    case 0 :
		    	HNDL = (ObjectVar)argv[0];
		    }

		    EsqlRuntime.get().bindCol(HNDL, VALUE, TYPE.integer(), ORDER.integer(), IND, LEN);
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
