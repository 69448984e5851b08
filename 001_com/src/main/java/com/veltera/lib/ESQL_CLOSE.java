/*
 * Closes a cursor identified by name, and by owner when one is given, through
 * EsqlRuntime.closeCursor, and returns a zero literal.
 */
package com.veltera.lib;

import com.veltera.rts.EsqlRuntime;
import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraClass;
import com.veltera.types.CobolVar;

public class ESQL_CLOSE implements VelteraCall {
    public final String rcsid =
    "$Id: ESQL_CLOSE.java,v 1.2 2006/12/19 13:35:31 devuser2 Exp $";

    /*
      <FUNC NAME=ESQL_CLOSE>
          <PARM NAME=SQLCA/>
          <PARM NAME=name/>
          <PARM NAME=cid/>
          <PARM NAME=OWNER/>
      </FUNC>
     */
    public Object call(Object[] argv) {

        CobolVar SQLCA = null;
        Object NAME = null;
        VelteraClass OWNER = null;

        if(argv != null) {
            // Four or more arguments also set OWNER from position 3. With two or three arguments,
            // position 1 gives NAME and position 2 is never read.
            switch(argv.length-1) {
            default:
                OWNER = (VelteraClass) argv[3];
            case 1:
            case 2:
                NAME = argv[1];
            case 0:
                SQLCA = ((CobolVar) argv[0]);
            case -1:
            }
            // NAME is required: with a single argument it stays null and toString throws.
            EsqlRuntime.get().closeCursor(SQLCA, NAME.toString().trim(), OWNER);
        }
        return Factory.getNumLiteral(0, 1, 0, false);
    }
    
    public void finalize() {
    }
    
    public void perform(int begin, int end) {}
}
