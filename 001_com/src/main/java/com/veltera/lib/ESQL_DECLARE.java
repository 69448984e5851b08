/*
 * Declares a cursor through EsqlRuntime.declare and returns the new cursor's id as a numeric
 * literal. The arguments carry the SQLCA, cursor name, prepared statement, hold flag and owner at
 * fixed positions.
 */
package com.veltera.lib;

import com.veltera.rts.EsqlRuntime;
import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraClass;
import com.veltera.types.CobolVar;

public class ESQL_DECLARE implements VelteraCall {
    public final String rcsid =
    "$Id: ESQL_DECLARE.java,v 1.3 2007/03/14 15:27:29 devuser2 Exp $";

    /*
      <FUNC NAME=ESQL_DECLARE>
          <PARM NAME=SQLCA/>
          <PARM NAME=name/>
          <PARM NAME=prep/>
          <PARM NAME=hold/>
          <PARM NAME=OWNER/>
          <RETPARM NAME=HNDL/>
      </FUNC>
     */
    public Object call(Object[] argv) {

        long objId = 0;
        CobolVar SQLCA = null;
        Object NAME = null;
        Object PREP = null;
        Object HOLD = null;
        VelteraClass OWNER = null;
        
        if(argv != null) {
            // Positions 0, 1, 3, 5 and 6 are read, and positions 2 and 4 are skipped. Five
            // arguments (length-1 = 4) set PREP, NAME and SQLCA, while HOLD and OWNER stay null.
            switch(argv.length-1) {
            default:
                OWNER = (VelteraClass) argv[6];
            case 5:
                HOLD = argv[5];
            case 3:
            case 4:
                PREP = argv[3];
            case 1:
            case 2:
                NAME = argv[1];
            case 0:
                SQLCA = ((CobolVar) argv[0]);
            case -1:
            }
            // Only NAME is converted and trimmed, and a null NAME stays null; PREP and HOLD are
            // passed as the raw argument objects.
            objId = EsqlRuntime.get().declare(SQLCA,
                                              NAME == null ? null : NAME.toString().trim(),
                                              PREP, HOLD, OWNER);
        }
        // The id stays 0 when argv is null.
        return Factory.getNumLiteral(objId, 18, 0, false);
    }
    
    public void finalize() {
    }
    
    public void perform(int begin, int end) {}
}
