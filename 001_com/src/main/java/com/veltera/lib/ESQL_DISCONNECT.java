/*
 * Closes database connections through one of three EsqlRuntime.disconnect overloads, chosen from
 * the optional ALL flag and connection id, and returns a zero literal.
 */
package com.veltera.lib;

import com.veltera.rts.EsqlRuntime;
import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;

public class ESQL_DISCONNECT implements VelteraCall {
    public final String rcsid =
    "$Id: ESQL_DISCONNECT.java,v 1.3 2007/03/19 13:43:39 devuser2 Exp $";

    /*
      <FUNC NAME=ESQL_DISCONNECT>
          <PARM NAME=SQLCA/>
          <PARM NAME=ALL/>
          <PARM NAME=cid/>
      </FUNC>
     */
    public Object call(Object[] argv) {

        CobolVar SQLCA = null;
        CobolVar CID = null;
        NumericVar ALL = null;
        
        if(argv != null) {
            switch(argv.length-1) {
            default:
                CID = ((CobolVar) argv[2]);
            case 1:
                ALL = ((NumericVar) argv[1]);
            case 0:
                SQLCA = ((CobolVar) argv[0]);
            case -1:
            }
            String connId;
            // A non-blank connection id takes priority over ALL. A CID of only spaces trims to
            // empty and falls to the ALL checks. There a missing ALL calls the SQLCA-only form,
            // and a present ALL passes true for any non-zero value, so ALL = 1 gives true and 0
            // gives false.
            if (CID != null && (connId = CID.toString().trim()).length() != 0) {
                EsqlRuntime.get().disconnect(SQLCA, connId);
            } else if (ALL == null) {
                EsqlRuntime.get().disconnect(SQLCA);
            } else {
                EsqlRuntime.get().disconnect(SQLCA, ALL.toint() != 0);
            }
        }
        return Factory.getNumLiteral(0, 1, 0, false);
    }
    
    public void finalize() {
    }

    public void perform(int begin, int end) {}
}
