/*
 * Implements esql$set_param: it unpacks up to seven positional arguments (statement handle, value,
 * type, order, decimals, length, indicator) and forwards them to the shared EsqlRuntime's
 * setParam. It returns the literal built from 0, and a null argument array skips the runtime call.
 */
package com.veltera.lib_n;

import com.veltera.rts.VelteraCall;
import com.veltera.rts_n.EsqlRuntime;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;
import com.veltera.types_n.ObjectVar;

/**
 * CALL "esql$set_param". Sets SQL parameter
 * 
 */

public class ESQL_SET_PARAM implements VelteraCall {
    public final String rcsid = "$Id: ESQL_SET_PARAM.java,v 1.4 2009/01/15 16:26:58 asmith Exp $";   

    public Object call(Object[] argv) {
        ObjectVar HNDL = null;
        CobolVar VALUE = null;
        NumericVar TYPE = null;
        NumericVar ORDER = null;
        NumericVar LEN = null;
        NumericVar DEC = null; // unused on java
        NumericVar IND = null;
        
        // argv can be null
        if (argv != null) {
        	// The highest case present is chosen and falls through down to argv[0]. For example,
        	// five arguments give length-1 = 4, which sets LEN, ORDER, TYPE, VALUE and HNDL and
        	// leaves DEC and IND null. Seven or more arguments take the default path, and anything
        	// past argv[6] is ignored.
        	switch(argv.length-1) {
        	default:
        		IND = (NumericVar)argv[6];
        	case 5:
        		DEC = (NumericVar)argv[5];
        	case 4:
        		LEN = (NumericVar)argv[4];
        	case 3:
        		ORDER = (NumericVar)argv[3];
        	case 2:
        		TYPE = (NumericVar)argv[2];
        	case 1:
        		VALUE = (CobolVar)argv[1];
        	case 0:
        		HNDL = (ObjectVar)argv[0];
        		break;
        	case -1:
        		break;
        	}

        	// TYPE and ORDER are reduced to ints, whereas IND and LEN pass through as variables
        	// and DEC is not forwarded at all.
        	EsqlRuntime.get().setParam(HNDL, VALUE, TYPE.integer(), ORDER.integer(), IND, LEN);
        }
        return Factory.getNumLiteral(0, 1, 0, false);
    }

    public void finalize() {}

    public void perform(int begin, int end) {}
}
