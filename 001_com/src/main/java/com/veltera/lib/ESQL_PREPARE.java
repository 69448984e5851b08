/*
 * Prepares a statement text under a name through EsqlRuntime.prepare and returns a zero literal.
 */
package com.veltera.lib;

import com.veltera.rts.EsqlRuntime;
import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;
import com.veltera.types.CobolVar;

public class ESQL_PREPARE implements VelteraCall {
    public final String rcsid =
    "$Id: ESQL_PREPARE.java,v 1.3 2007/03/14 15:27:30 devuser2 Exp $";

    /*
      <FUNC NAME=ESQL_PREPARE>
          <PARM NAME=SQLCA/>
          <PARM NAME=name/>
          <PARM NAME=stat/>
      </FUNC>
     */
    public Object call(Object[] argv) {

        CobolVar SQLCA = null;
        // Both start as empty strings, so missing arguments reach prepare as "" rather than null.
        Object NAME = "";
        Object STAT = "";

        if(argv != null) {
            // Four or more arguments read STAT from position 3. Two or three arguments read only
            // NAME, and position 2 is skipped.
            switch(argv.length-1) {
            default:
                STAT = argv[3];
            case 1:
            case 2:
                NAME = argv[1];
            case 0:
                SQLCA = ((CobolVar) argv[0]);
            case -1:
            }
            // NAME is passed as given; only the statement text is trimmed.
            EsqlRuntime.get().prepare(SQLCA, NAME, STAT.toString().trim());
        }
        return Factory.getNumLiteral(0, 1, 0, false);
    }

    public void finalize() {
    }

    public void perform(int begin, int end) {}
}
