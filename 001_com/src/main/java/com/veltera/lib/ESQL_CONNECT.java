/*
 * Opens a database connection through EsqlRuntime.connect from data source, user name and password
 * arguments, with an optional connection id. The result is always a zero literal.
 */
package com.veltera.lib;

import com.veltera.rts.EsqlRuntime;
import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;
import com.veltera.types.CobolVar;

public class ESQL_CONNECT implements VelteraCall {
    public final String rcsid =
    "$Id: ESQL_CONNECT.java,v 1.3 2007/03/19 13:43:39 devuser2 Exp $";

    /*
      <FUNC NAME=ESQL_CONNECT>
          <PARM NAME=SQLCA/>
          <PARM NAME=DATASOURCE/>
          <PARM NAME=USERNAME/>
          <PARM NAME=PASSWORD/>
          <PARM NAME=cid/>
      </FUNC>
     */
    public Object call(Object[] argv) {
        
        CobolVar SQLCA = null;
        CobolVar DSN = null;
        CobolVar USR = null;
        CobolVar PWD = null;
        CobolVar CID = null;

        if(argv != null) {
            // Only positions 0, 1, 3, 5 and 7 are read; positions 2, 4 and 6 are skipped. For
            // example, six arguments give length-1 = 5, so PWD, USR, DSN and SQLCA are set and CID
            // stays null.
            switch(argv.length-1) {
            default:
                CID = ((CobolVar) argv[7]);
            case 5:
            case 6:
                PWD = ((CobolVar) argv[5]);
            case 3:
            case 4:
                USR = ((CobolVar) argv[3]);
            case 1:
            case 2:
                DSN = ((CobolVar) argv[1]);
            case 0:
                SQLCA = ((CobolVar) argv[0]);
            case -1:
            }
            // Fewer than six arguments leave PWD null and toString throws. All strings are
            // trimmed, and a missing CID is passed as an empty string.
            EsqlRuntime.get().connect(SQLCA, DSN.toString().trim(),
                                      USR.toString().trim(), PWD.toString().trim(),
                                      (CID == null) ? "" : CID.toString().trim());
        }
        return Factory.getNumLiteral(0, 1, 0, false);
    }
    
    public void finalize() {
    }

    public void perform(int begin, int end) {}
}
