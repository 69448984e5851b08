/*
 * Allocates an object through the shared EsqlRuntime and returns its id as a numeric literal.
 * Arguments are read by position as handle, owner and type, and when no type is passed the type is
 * taken from configuration instead.
 */
package com.veltera.lib;

import com.veltera.rts.Config;
import com.veltera.rts.EsqlRuntime;
import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraClass;
import com.veltera.types.CobolVar;
import com.veltera.types.ObjectVar;

public class ESQL_ALLOCATE implements VelteraCall {
    public final String rcsid =
    "$Id: ESQL_ALLOCATE.java,v 1.2 2008/06/24 15:16:07 devuser1 Exp $";

    /*
      <FUNC NAME=ESQL_ALLOCATE>
          <PARM NAME=HNDL/>
          <PARM NAME=OWNER/>
          <PARM NAME=TYPE/>
      </FUNC>
     */
    public Object call(Object[] argv) {
        long objId = 0;
        
        ObjectVar HNDL = null;
        CobolVar TYPE = null;
        VelteraClass OWNER = null;

        if(argv != null) {
            // The switch falls through from the highest position present down to zero. Three or
            // more arguments fill all three variables, two fill OWNER and HNDL, and an empty array
            // fills none.
            switch(argv.length-1) {
            default:
                TYPE = ((CobolVar) argv[2]);
            case 1:
                OWNER = (VelteraClass) argv[1];
            case 0:
                HNDL = ((ObjectVar) argv[0]);
            case -1:
            }
            // A missing TYPE is looked up under two property names, with -10 as the fallback; when
            // argv is null this call is skipped and the id stays 0.
            objId = EsqlRuntime.get().allocate(HNDL, OWNER, 
                     (TYPE==null) ? 
                    Config.getProperty("veltera.jdbc.allocate_type", "veltera.jdbc.allocate.type", -10) : TYPE.toint() );
        }
        return Factory.getNumLiteral(objId, 18, 0, false);
    }

    public void finalize() {
    }
    
    public void perform(int begin, int end) {}
    
}
