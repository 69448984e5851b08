/*
 * Stores a drawing method of 1 or 2 in the runtime environment under keisen.method and returns 0.
 * Any other value, or a missing argument or one of the wrong type, returns -1 and leaves the
 * setting unchanged.
 */
package com.veltera.lib;

import com.veltera.rts.Factory;
import com.veltera.rts.ICobolVar;
import com.veltera.rts.VelteraCall;

public class KEISEN_SELECT implements VelteraCall {
    public void finalize() {
    }

    public Object call(Object[] argv) {
        try {
            int meth = ((ICobolVar) argv[0]).toint();
            if (meth != 1 && meth != 2)
                throw new Exception();
            Factory.setEnv("keisen.method", "" + meth);
            return Factory.getNumLiteral(0L, 1, 0, false);
        } catch (Exception e) {
            return Factory.getNumLiteral(-1L, 1, 0, false);
        }
    }

    public void perform(int evnt, int ret) {
    }
}
