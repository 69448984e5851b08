package com.veltera.lib;

import com.veltera.types.CobolVar;

/**
 * Closes a scan started by CBL_DIR_SCAN_START.
 * <p>
 * 
 * <pre>
 *      CALL &quot;CBL_DIR_SCAN_END&quot; USING HANDLE,
 *                                RETURN-CODE.
 * HANDLE identifies the scan.
 * RETURN-CODE binary; 8 bytes. Set to one of three return codes:
 * 0 -- Success
 * 2 -- The handle did not point to a directory scan object.
 * 127 -- Missing arguments.
 * The directory scan object is deleted.
 * </pre>
 */
public class CBL_DIR_SCAN_END extends CBLScanDir {

    /**
     * Removes the scan from the handle table, so later reads with this handle return
     * RET_INVALID_HANDLE.
     */
    private long doWork(CobolVar handleVar) {
        final int handle = handleVar.toint();
        Entries entry = delObject(handle);
        if(entry == null) {
            return RET_INVALID_HANDLE;
        }
        return RET_SUCCESS;
	}

    /**
     * Without a handle argument, the call returns 127.
     */
    public Object call(Object[] argv) {
        if (argv != null && argv.length > 0) {
            RETURN_CODE.set(doWork((CobolVar) argv[0]));
        } else {
            RETURN_CODE.set(RET_OTHER_ERROR);
        }

        return RETURN_CODE;
    }

    public final String getName() {
        return "CBL_DIR_SCAN_END";
    }
}
