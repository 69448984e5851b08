package com.veltera.lib;

import com.veltera.rts.Factory;
import com.veltera.rts.VelteraCall;
import com.veltera.types.CobolVar;
import com.veltera.types.NumericVar;

/**
 * The base class of the file and directory calls.
 * 
 */
public abstract class CBLFileBase implements VelteraCall {

    /** The file or directory was not found. */
    static final long RET_NOTFOUND = 14605;
    /** Call succeeded.*/
    static final long RET_SUCCESS = 0;
    /** The call expects a file not a directory.*/
    static final long RET_DIR = 14613;
    /** The file or directory already exists.*/
    static final long RET_EXISTS = 14628;
    /** No permission.*/
    static final long RET_NOPERM = 14629;

    /**
     * Each instance has its own 8-byte binary return area. Every call overwrites it, and that same
     * object is returned.
     */
    final NumericVar RETURN_CODE = Factory
            .getVarBinary(Factory.getMem(8), 0,8,
                    false,null,null,null, "RETURN-CODE", false, 18, 0, true, false, false);

    abstract long doWork(CobolVar arg1);

    abstract long doWork(CobolVar arg1,CobolVar arg2);

    public void perform(int a, int b) {
    }

    public void finalize() {
    }

    /**
     * Two or more arguments go to the two-argument doWork, and any extra arguments are ignored. A
     * single argument goes to the one-argument form. With no arguments, the call reports
     * RET_NOTFOUND.
     */
    public Object call(Object[] argv) {
        if (argv != null && argv.length > 1) {
            RETURN_CODE.set(doWork((CobolVar) argv[0], (CobolVar) argv[1]));
        } else if (argv != null && argv.length > 0) {
            RETURN_CODE.set(doWork((CobolVar) argv[0]));
        } else { //NOT FOUND
            RETURN_CODE.set(RET_NOTFOUND);
        }

        return RETURN_CODE;
    }

}
