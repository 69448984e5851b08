/*
 * Ends a directory scan by releasing the handle given as the first argument; an unknown handle
 * gives RET_INVALID_HANDLE, and a call with no arguments gives RET_OTHER_ERROR.
 */
package com.veltera.lib_n;

import com.veltera.types_n.CobolVar;

public class CBL_DIR_SCAN_END extends CBLScanDir {

    public final String getName() {
        return "CBL_DIR_SCAN_END";
    }

    private long doWork(CobolVar handleVar) {

        int handle = handleVar.toint();
        Entries entry = delObject(handle);

        if (entry == null) {
            return RET_INVALID_HANDLE;
        } else {
            return RET_SUCCESS;
        }
    }

    public Object call(Object[] argv) {
	if (argv != null && argv.length > 0) {
	    RETURN_CODE.set(doWork((CobolVar)argv[0]));
	} else {
	    RETURN_CODE.set(RET_OTHER_ERROR);
	}
	return RETURN_CODE;
    }
}
