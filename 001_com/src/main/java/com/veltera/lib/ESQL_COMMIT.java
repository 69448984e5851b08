/*
 * Commits through EsqlRuntime using the first argument as the SQLCA, and returns a zero literal.
 */
package com.veltera.lib;

import com.veltera.rts.EsqlRuntime;
import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;
import com.veltera.types.CobolVar;

public class ESQL_COMMIT implements VelteraCall {
    public final String rcsid =
    "$Id: ESQL_COMMIT.java,v 1.2 2006/12/19 13:35:31 devuser2 Exp $";

    /*
      <FUNC NAME=ESQL_COMMIT>
          <PARM NAME=SQLCA/>
      </FUNC>
     */
    public Object call(Object[] argv) {

        CobolVar SQLCA = null;

        if(argv != null) {
            // Any non-empty array supplies argv[0] and extra arguments are ignored; an empty array
            // commits with a null SQLCA.
            switch(argv.length-1) {
            default:
                SQLCA = ((CobolVar) argv[0]);
            case -1:
            }
            EsqlRuntime.get().commit(SQLCA);
        }
        return Factory.getNumLiteral(0, 1, 0, false);
    }
    
    public void finalize() {
    }

    public void perform(int begin, int end) {}
}
