/*
 * Handles arguments the same way as ESQL_FETCH, but passes the cursor handle and the numeric third
 * argument to EsqlRuntime.fetchInto; the result is a zero literal.
 */
package com.veltera.lib;

import com.veltera.rts.EsqlRuntime;
import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.ObjectVar;

public class ESQL_FETCH_INTO implements VelteraCall {
    public final String rcsid =
    "$Id: ESQL_FETCH_INTO.java,v 1.3 2007/03/14 15:27:29 devuser2 Exp $";

    /*
      <FUNC NAME=ESQL_FETCH_INTO>
          <PARM NAME=SQLCA/>
          <PARM NAME=HNDL/>
          <PARM NAME=N/>
      </FUNC>
     */
    public Object call(Object[] argv) {

        CobolVar SQLCA = null;
        ObjectVar HNDL = null;
        NumericVar TYPE = null;
        
        if(argv != null) {
            // Fall-through fills TYPE, HNDL and SQLCA from positions 2, 1 and 0, and extra
            // arguments are ignored.
            switch(argv.length-1) {
            default:
                TYPE = ((NumericVar) argv[2]);
            case 1:
                HNDL = ((ObjectVar) argv[1]);
            case 0:
                SQLCA = ((CobolVar) argv[0]);
            case -1:
            }
            // TYPE must be present, since integer() is called on it, so at least three arguments
            // are required.
            EsqlRuntime.get().fetchInto(SQLCA, HNDL, TYPE.integer());
        }
        return Factory.getNumLiteral(0, 1, 0, false);
    }
    
    public void finalize() {
    }

    public void perform(int begin, int end) {}
}
