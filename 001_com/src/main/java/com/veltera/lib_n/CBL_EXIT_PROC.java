package com.veltera.lib_n;

import com.veltera.rts.VelteraCall;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;

/**
 * Exit routine setting procedure.
 * <p>
 * <dl>
 * <dt>
 * Syntax
 * <dd>
 * <pre>
 * CALL "CBL_EXIT_PROC" USING <i>Handler-Type Handler-Name</i>.
 * CALL "CBL_EXIT_PROC" USING <i>Handler-Type Length-of-Name Handler-Name</i> [<i>Extra-Parameter</i>].
 * </pre>
 * </dl>
 * <br/>veltera return codes:
 * <pre>
 *      0 : Success.
 *      1 : Wrong number of parameters or invalid handler type.
 * </pre>
 *
 *<br/><b>Note:</b>
 * <ul>
 *   <li> 
 *   When <code>Length-of-Name</code> is passed, <code>Handler-Type</code> must be
 *   <code>0</code> or <code>1</code> and only the first <code>Length-of-Name</code>
 *   characters of <code>Handler-Name</code> are used.
 *   </li>
 *   <li> 
 *   A fourth parameter is accepted but not used.
 *   </li>
 * </ul>
 */
public class CBL_EXIT_PROC implements VelteraCall {

    public Object call(Object[] argv) {
        CobolVar args[] = new CobolVar[argv.length];
        for (int i = 0; i < argv.length; i++) {
            args[i] = (CobolVar) argv[i];
        }
        return call(args);
    }

    private CobolVar call(CobolVar[] argv) {
        // A fourth argument is accepted but never read.
        if (argv != null && (argv.length == 3 || argv.length == 4)) {
        	int flag = argv[0].toint();
        	// Only handler types 0 and 1 are accepted in the length form; the two-argument form
        	// passes any type through.
        	if (flag != 0 && flag != 1) {
        		//error	
        		return com.veltera.types_n.NumericVar.literal(1.0, false);
        	}
        	int nameLength = argv[1].toint();
            // The name is cut to nameLength characters; a length outside 0 to the name length
            // throws from substring. The third value is always 64.
            Factory.setExitProc(flag, 
            		argv[2].toString().substring(0, nameLength),
            		64); 
            return com.veltera.types_n.NumericVar.ZERO;
        } else if (argv != null && argv.length == 2) {
            Factory.setExitProc(argv[0].toint(), argv[1].toString(),
            		64);
            return com.veltera.types_n.NumericVar.ZERO;
        } else
            return com.veltera.types_n.NumericVar.literal(1.0, false);
    }

    public void finalize() {
    }

    public void perform(int begin, int end) {
    }

}
