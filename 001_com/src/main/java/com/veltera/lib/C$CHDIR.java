/*
 * Changes the runtime's working directory to the name in the first argument, or writes the current
 * directory back into that argument when it is blank. The Object overload casts every argument to
 * CobolVar and hands off to the typed overload. An optional second argument receives 0 on success
 * or -1 on failure, while the returned literal is 0 on every path.
 */
package com.veltera.lib;

import com.veltera.types.CobolVar;

/**
 * This class is an implementation of the CBL_CHANGE_DIR system routine
 * <p>
 */
public class C$CHDIR implements com.veltera.rts.VelteraCall {
    public final String rcsid = "$Id: C$CHDIR.java,v 1.1 2005/09/26 11:52:51 dev2 Exp $";

    public void finalize() {

    }

    public CobolVar call(CobolVar[] argv) {
        if (argv == null || argv.length < 1)
            return 
                com.veltera.rts.Factory.getNumLiteral(0L, 1, 
                                                      0, false);
        // A blank name is a query: the directory is read rather than changed, and the status is
        // reported as 0.
        if (argv[0].toString().trim().length()==0) {
            argv[0].set(com.veltera.rts.File.getcwd());
            if (argv.length>1) argv[1].set(0);
            return com.veltera.rts.Factory.getNumLiteral(0L, 1, 
                                                         0, false);
        }
        boolean rc = com.veltera.rts.File.chdir(argv[0].toString().trim());
        if (argv.length>=2 && argv[1] instanceof CobolVar) {
            if (rc)
                argv[1].set(0);
            else
                argv[1].set(-1);
        }
        return com.veltera.rts.Factory.getNumLiteral(0L, 1, 
                                                     0, false);
    }

    public Object call(Object[] argv) {
        CobolVar[] argv2 = new CobolVar[argv.length];
        for (int i=0; i<argv.length; i++)
            argv2[i] = (CobolVar)argv[i];
        return call(argv2);
    }

    public void perform(int b, int e) {
    }

}
