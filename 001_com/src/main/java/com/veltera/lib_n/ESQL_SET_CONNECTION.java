/*
 * Implements esql$set_connection: it reads the SQLCA area and a connection identifier from the
 * arguments and hands the trimmed identifier text to the shared EsqlRuntime to select the
 * connection. It returns the literal built from 0 whatever happens, and a null argument array
 * skips the runtime call.
 */
package com.veltera.lib_n;

import com.veltera.rts.VelteraCall;
import com.veltera.rts_n.EsqlRuntime;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;

/**
 * CALL "esql$set_connection". Selects SQL connection
 * 
 */

public class ESQL_SET_CONNECTION implements VelteraCall {
    public final String rcsid = "$Id: ESQL_SET_CONNECTION.java,v 1.1 2007/03/19 13:43:39 jdoe Exp $";

    public Object call(Object[] argv) {

        CobolVar SQLCA = null;
        CobolVar CID = null;

        //argv can be null
        if (argv != null) {
        // The cases fall through: two or more arguments set CID from argv[1] and then SQLCA from
        // argv[0], while exactly one argument sets only SQLCA.
        switch (argv.length - 1) {
        case -1:
            break;
        default:
            CID = (CobolVar) argv[1];
        case 0:
            SQLCA = (CobolVar) argv[0];
        }
            EsqlRuntime.get().setConnection(SQLCA, CID.toString().trim());
        }
        return Factory.getNumLiteral(0, 1, 0, false);
    }

    public void finalize() {
    }

    public void perform(int begin, int end) {
    }
}
