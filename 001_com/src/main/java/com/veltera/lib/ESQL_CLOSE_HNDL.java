/*
 * Closes a cursor by its handle rather than by name, using the closeCursor overload that takes an
 * ObjectVar. The return value is always the same zero literal.
 */
package com.veltera.lib;

import com.veltera.rts.EsqlRuntime;
import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;
import com.veltera.types.CobolVar;
import com.veltera.types.ObjectVar;

public class ESQL_CLOSE_HNDL implements VelteraCall {
    public final String rcsid =
    "$Id: ESQL_CLOSE_HNDL.java,v 1.1 2007/03/14 15:27:29 devuser2 Exp $";

    /*
      <FUNC NAME=ESQL_CLOSE_HNDL>
          <PARM NAME=SQLCA/>
          <PARM NAME=HNDL/>
      </FUNC>
     */
    public Object call(Object[] argv) {

        CobolVar SQLCA = null;
        ObjectVar HNDL = null;

        if(argv != null) {
            // A single argument leaves HNDL null and an empty array leaves both null, yet
            // closeCursor is still called.
            switch(argv.length-1) {
            default:
                HNDL = ((ObjectVar) argv[1]);
            case 0:
                SQLCA = ((CobolVar) argv[0]);
            case -1:
            }
            EsqlRuntime.get().closeCursor(SQLCA, HNDL);
        }
        return Factory.getNumLiteral(0, 1, 0, false);
    }
    
    public void finalize() {
    }
    
    public void perform(int begin, int end) {}
}
