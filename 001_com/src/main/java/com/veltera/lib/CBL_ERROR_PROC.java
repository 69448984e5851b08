/*
 * Lets a COBOL program register an error procedure through Factory.setErrorProc, returning zero on
 * success or one when the argument count is neither two nor three.
 */
package com.veltera.lib;

import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;

public class CBL_ERROR_PROC implements VelteraCall {

    public Object call(Object[] arg) {
        CobolVar[] vars = new CobolVar[arg.length];
        for (int i=0; i<arg.length; i++) vars[i]=(CobolVar)arg[i];
        return call(vars);
    }
    
    private CobolVar call(CobolVar[] arg) {
        if (arg != null && arg.length == 3) {
            // The second argument cuts the third down to that many leading characters, so a length
            // of 3 over the text ABCDE registers ABC.
            Factory.setErrorProc(arg[0].toint(), arg[2].toString().substring(0,arg[1].toint()));
            return NumericVar.ZERO;
        } else if (arg != null && arg.length == 2) {
            Factory.setErrorProc(arg[0].toint(), arg[1].toString());
            return NumericVar.ZERO;
        } else return NumericVar.literal(1.0, false);
    }
    
    public void finalize() {
    }
    
    public void perform(int index, int depth) {
    }
}
