/*
 * Runs a command and, unless bit 0 of the optional second argument is set, waits for it and
 * returns its exit code. When SystemFromClient reports terminal mode, the command is handed to it.
 * Otherwise a local process is started and its output and error streams are passed to
 * SYSTEM.drain.
 */
package com.veltera.lib;

import com.veltera.types.CobolVar;

/**
 * This class is an implementation of the CBL_SYSTEM system routine
 * <p>
 */
public class C$SYSTEM implements com.veltera.rts.VelteraCall {
    public final String rcsid = "$Id: C$SYSTEM.java,v 1.1 2005/09/26 11:52:51 dev2 Exp $";

    public void finalize() {

    }
    public Object call(Object[] argv) {
	int Return = -1;
 	if (argv!=null && argv.length>=1) {
	    int flag = 0;
	    if (argv.length>=2 && argv[1] instanceof CobolVar)
		flag = ((CobolVar)argv[1]).toint();
	    if (SystemFromClient.isASTerminalMode())
		Return = SystemFromClient.system(argv[0].toString(), 
						 ((flag & 1) == 0));
	    else {
		try {
		    Process p = Runtime.getRuntime().exec(argv[0].toString().trim());
		    p.getOutputStream().close();
		    SYSTEM.drain(p.getInputStream());
		    SYSTEM.drain(p.getErrorStream());
		    if ((flag & 1) == 0) {
			// 130 stays as the result if waitFor is interrupted, because the catch below swallows
			// the exception.
			Return = 130;
			p.waitFor();
			Return = p.exitValue();
		    }
		    else
			Return = 0;
		}
		catch (Exception e) {
		}
	    }
	}
 	return com.veltera.rts.Factory.getNumLiteral(Return, 1,
						     0, false);
    }

    public void perform(int b, int e) {
    }

}
