/*
 * Binds a host variable to a column of a statement handle by passing the positional arguments to
 * EsqlRuntime.bindCol. Arguments are read as handle, value, type, order, length, decimals and
 * indicator, and the call always returns the same zero literal.
 */
package com.veltera.lib;

import com.veltera.rts.EsqlRuntime;
import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;
import com.veltera.types.ObjectVar;

public class ESQL_BIND_COL implements VelteraCall {
    public final String rcsid =
    "$Id: ESQL_BIND_COL.java,v 1.4 2009/01/15 16:26:22 devuser1 Exp $";

    /*
      <FUNC NAME=ESQL_BIND_COL>
          <PARM NAME=HNDL/>
          <PARM NAME=VALUE/>
          <PARM NAME=TYPE/>
          <PARM NAME=ORDER/>
          <PARM NAME=LEN/>
          <PARM NAME=DEC/>
          <PARM NAME=IND/>
      </FUNC>
     */
    public Object call(Object[] argv) {
        
        ObjectVar HNDL = null;
        CobolVar VALUE = null;
        NumericVar TYPE = null;
        NumericVar ORDER = null;
        NumericVar LEN = null;
        NumericVar DEC = null;
        NumericVar IND = null;

        if(argv != null) {
            // Fall-through fills every variable whose position exists. For example, five arguments
            // (length-1 = 4) set LEN, ORDER, TYPE, VALUE and HNDL, while DEC and IND stay null.
            switch(argv.length-1) {
            default:
                IND = ((NumericVar) argv[6]);
            case 5:
                DEC = ((NumericVar) argv[5]);
            case 4:
                LEN = ((NumericVar) argv[4]);
            case 3:
                ORDER = ((NumericVar) argv[3]);
            case 2:
                TYPE = ((NumericVar) argv[2]);
            case 1:
                VALUE = ((CobolVar) argv[1]);
            case 0:
                HNDL = ((ObjectVar) argv[0]);
            case -1:
            }
            // TYPE and ORDER are unboxed with integer(), so at least four arguments are needed or
            // this throws NullPointerException. IND is passed ahead of LEN, the reverse of their
            // order in the arguments.
            EsqlRuntime.get().bindCol(HNDL, VALUE, TYPE.integer(),
                                             ORDER.integer(), IND, LEN);
        }
        return Factory.getNumLiteral(0, 1, 0, false);
    }

    public void finalize() {
    }
    
    public void perform(int begin, int end) {}
}
