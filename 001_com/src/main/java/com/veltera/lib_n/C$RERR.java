package com.veltera.lib_n;

import com.veltera.types_n.CobolVar;
import com.veltera.types_n.PicX;

/**
 * This class is an implementation of the RERR() C function
 * <p>
 */
public class C$RERR implements com.veltera.rts.VelteraCall {
    public final String rcsid = "$Id: C$RERR.java,v 1.4 2006/08/31 10:21:28 dev1 Exp $";

    public void finalize() {

    }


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
	// The return value is always 0. Results are delivered only through the arguments.
	int Return = 0;
	// The first argument must be alphanumeric. It receives the file status followed by the
	// extended status.
	if (argv!=null && argv.length>0 && argv[0] instanceof PicX) {
	    com.veltera.io.BaseFile lastFile = com.veltera.io.BaseFile.getLastUsedFile();
	    // With no file used yet, the arguments are left unchanged and 0 is still returned.
	    if (lastFile != null) {
		// The two status values are joined with no separator between them.
		argv[0].set(new StringBuffer().append(lastFile.getFileStatus())
			    .append(lastFile.getExtendedStatus()).toString());
		if (argv.length>1) {
		    // The optional second argument receives the status message text.
		    argv[1].set(lastFile.getStatusMessage());
		}
	    }
	}
	return
	    com.veltera.rts_n.Factory.getNumLiteral(Return,1,
						  0,false);
    }

    public void perform(int b, int e) {
    }

}
