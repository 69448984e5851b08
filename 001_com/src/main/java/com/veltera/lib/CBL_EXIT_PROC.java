/*
 * Registers an exit procedure through Factory.setExitProc, always with a third value of 64. It
 * returns zero on success, and one for a bad action code or when the argument count is not two,
 * three or four.
 */
package com.veltera.lib;

import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;

public class CBL_EXIT_PROC implements VelteraCall {

    public Object call(Object[] arg) {
        CobolVar[] vars = new CobolVar[arg.length];
        for (int i=0; i<arg.length; i++) vars[i]=(CobolVar)arg[i];
        return call(vars);
    }
    
    private CobolVar call(CobolVar[] arg) {
        if (arg != null && (arg.length == 3 || arg.length == 4)) {
            int action = arg[0].toint();
            // Only actions 0 and 1 are accepted in the three- or four-argument form, and a fourth
            // argument is never read; the two-argument form passes its action on unchecked.
            if (action != 0 && action != 1) {
                return NumericVar.literal(1.0, false);
            }
            int len = arg[1].toint();
            Factory.setExitProc(action, 
					arg[2].toString().substring(0,len),
					64);
            return NumericVar.ZERO;
        } else if (arg != null && arg.length == 2) {
            Factory.setExitProc(arg[0].toint(), arg[1].toString(), 
					64);
            return NumericVar.ZERO;
        } else return NumericVar.literal(1.0, false);
    }
    
    public void finalize() {
    }
    
    public void perform(int index, int depth) {
    }
}
