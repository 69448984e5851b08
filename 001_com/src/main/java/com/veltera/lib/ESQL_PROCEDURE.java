/*
 * Invokes EsqlRuntime.procedure with the caller's SQLCA, a query string and any trailing
 * arguments, and returns a zero literal.
 */
package com.veltera.lib;

import com.veltera.rts.EsqlRuntime;
import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;
import com.veltera.types.CobolVar;

public class ESQL_PROCEDURE implements VelteraCall {
    public final String rcsid =
    "$Id: ESQL_PROCEDURE.java,v 1.1 2007/03/14 15:27:30 devuser2 Exp $";

    public Object call(Object[] argv) {
        CobolVar SQLCA = null;
        Object QUERY = null;
        CobolVar[] args = null;
        if(argv != null) {
            // Two or more arguments set QUERY from position 1; position 2 is never read.
            switch(argv.length-1) {
            default:
                QUERY = argv[1];
            case 0:
                SQLCA = ((CobolVar) argv[0]);
            case -1:
            }
            // arguments from index 3 on are passed to the procedure
            if (argv.length > 3) {
                // For example, five arguments give a two-element array holding argv[3] and
                // argv[4]. With three or fewer arguments, args stays null.
                args = new CobolVar[argv.length - 3];
                for (int i = 3; i < argv.length; ++i) {
                    args[i - 3] = (CobolVar) argv[i];
                }
            }
            // QUERY is required: a single argument leaves it null and toString throws.
            EsqlRuntime.get().procedure(SQLCA, QUERY.toString().trim(), args);
        }
        return Factory.getNumLiteral(0, 1, 0, false);
    }

    public void finalize() {
    }

    public void perform(int begin, int end) {}
}
