/*
 * Implements the esql$rollback call: it asks the shared EsqlRuntime to roll back, passing the
 * first argument as the SQLCA area, and always returns the numeric literal Factory builds from 0.
 * A null argument array skips the rollback entirely.
 */
package com.veltera.lib_n;

import com.veltera.rts.VelteraCall;
import com.veltera.rts_n.EsqlRuntime;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;

/**
 * CALL "esql$rollback". Performs a rollback of SQL transactions
 * 
 */

public class ESQL_ROLLBACK implements VelteraCall {
    public final String rcsid = "$Id: ESQL_ROLLBACK.java,v 1.2 2006/12/19 13:35:31 jdoe Exp $";

    public Object call(Object[] argv) {

        CobolVar SQLCA = null;

        //argv can be null
        if (argv != null) {
            // An empty array gives -1 and leaves SQLCA null, yet rollback is still called, with
            // null. Any extra arguments past the first are ignored.
            switch (argv.length - 1) {
            case -1:
                break;
            default:
                SQLCA = (CobolVar) argv[0];
            }
            EsqlRuntime.get().rollback(SQLCA);
        }
        return Factory.getNumLiteral(0, 1, 0, false);
    }

    public void finalize() {
    }

    public void perform(int begin, int end) {
    }
}
