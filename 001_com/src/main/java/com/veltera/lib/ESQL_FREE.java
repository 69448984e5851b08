/*
 * Releases a handle through EsqlRuntime.free and returns a zero literal.
 */
package com.veltera.lib;

import com.veltera.rts.EsqlRuntime;
import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;
import com.veltera.types.ObjectVar;

public class ESQL_FREE implements VelteraCall {
    public final String rcsid =
    "$Id: ESQL_FREE.java,v 1.1 2007/03/14 15:27:29 devuser2 Exp $";

    /*
      <FUNC NAME=ESQL_FREE>
          <PARM NAME=HNDL/>
      </FUNC>
     */
    public Object call(Object[] argv) {
        
        ObjectVar HNDL = null;

        if(argv != null) {
            // Any non-empty array supplies argv[0] as the handle. An empty array frees null, and a
            // null argv skips the call.
            switch(argv.length-1) {
            default:
                HNDL = ((ObjectVar) argv[0]);
            case -1:
            }
            EsqlRuntime.get().free(HNDL);
        }
        return Factory.getNumLiteral(0, 1, 0, false);
    }

    public void finalize() {
    }
    
    public void perform(int begin, int end) {}
}
