package com.veltera.lib_n;

import com.veltera.rts.Memory;
import com.veltera.rts_n.Factory;
import com.veltera.types_n.CobolVar;
import com.veltera.types_n.NumericVar;
import com.veltera.types_n.PicX;

/**
 * This class is an implementation of the UNIX C RERRNAME function
 * <p>
 */
public class C$RERRNAME implements com.veltera.rts.VelteraCall {
    public final String rcsid = "$Id: C$RERRNAME.java,v 1.3 2006/03/16 16:32:28 dev1 Exp $";

    public void finalize() {

    }
    /**
     * The result is created once per instance and reset to 0 on every call; the return value is
     * always 0.
     */
    Memory resultBuf = Factory.getMem(4);
    NumericVar RESULT = Factory.getVarBinary(resultBuf,0,
                                         4,false,
                                         null,
                                         null,
                                         null, "RESULT", false, 
                                         9, 0, 
                                         true,
                                         false, false);

    /**
     * Every argument must be a CobolVar, or the cast throws ClassCastException.
     */
    public Object call(Object[] argv) {
        CobolVar[] argv2 = new CobolVar[argv.length];
        for (int i=0; i<argv.length; i++)
            argv2[i] = (CobolVar)argv[i];
        return call(argv2);
    }
    private CobolVar call(CobolVar[] argv)
    {
	// The reset is needed because RESULT is shared by all calls on this instance. A caller still
	// holding an earlier result sees it set to 0 again.
	RESULT.set(new com.veltera.types.CobolNum(0L,0),false,false);
	// The target must be alphanumeric. It receives the OS path followed by the logical name in
	// parentheses, for example "data.dat (CUSTOMERS)".
	if (argv!=null && argv.length>0 && argv[0] instanceof PicX) {
	    com.veltera.io.BaseFile lastFile = 
                com.veltera.io.BaseFile.getLastUsedFile();
	    // With no last-used file, the argument is left as it was.
	    if (lastFile != null) {
                // Only the first argument is written. Any further arguments are ignored.
                argv[0].set(lastFile.getOsPath()+" ("+lastFile.getLogicName()+")");
	    }
	}
	return RESULT;
    }

    public void perform(int b, int e) {
    }

}
