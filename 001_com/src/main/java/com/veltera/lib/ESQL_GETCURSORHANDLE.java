/*
 * Looks up a cursor by name, and by owner when given, through EsqlRuntime.getCursorHandle, and
 * stores the result in the NumericVar at position 2. The value comes back through that argument,
 * and the returned literal is always zero.
 */
package com.veltera.lib;

import com.veltera.rts.EsqlRuntime;
import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;
import com.veltera.rts.VelteraClass;
import com.veltera.types.NumericVar;

public class ESQL_GETCURSORHANDLE implements VelteraCall {
    public final String rcsid =
    "$Id: ESQL_GETCURSORHANDLE.java,v 1.2 2006/12/19 13:35:31 devuser2 Exp $";

    /*
      <FUNC NAME=ESQL_GETCURSORHANDLE>
          <PARM NAME=name/>
          <PARM NAME=cid/>
          <RETPARM NAME=HNDL/>
          <PARM NAME=OWNER/>
      </FUNC>
     */
    public Object call(Object[] argv) {

        NumericVar HNDL = null;
        Object NAME = null;
        VelteraClass OWNER = null;

        if(argv != null) {
            // Position 0 is the name, position 1 is never read, position 2 receives the handle and
            // position 3 is the owner.
            switch(argv.length-1) {
            default:
                OWNER =  (VelteraClass) argv[3];
            case 2:
                HNDL = ((NumericVar) argv[2]);
            case 0:
            case 1:
                NAME = argv[0];
            case -1:
            }
            // At least three arguments are needed, because both NAME and HNDL are dereferenced
            // here.
            HNDL.set(EsqlRuntime.get().getCursorHandle(NAME.toString().trim(), OWNER));
        }
        return Factory.getNumLiteral(0, 1, 0, false);
    }
    
    public void finalize() {
    }
    
    public void perform(int begin, int end) {}
}
