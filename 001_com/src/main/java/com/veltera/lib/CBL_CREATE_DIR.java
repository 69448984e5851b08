/*
 * Creates one directory, returning RET_EXISTS when anything already has that name and RET_NOPERM
 * when mkdir fails, which includes a missing parent since only the last path component is created.
 */
package com.veltera.lib;

import com.veltera.types.CobolVar;

import java.io.File;

public class CBL_CREATE_DIR extends CBLFileBase {

	/**
	 * The second argument is ignored.
	 */
	final long doWork(CobolVar dirName, CobolVar arg2) {
		return doWork(dirName);
	}

	final long doWork(CobolVar dirName) {
        final File theFile = com.veltera.rts.File.get(dirName.toString().trim());
        long Return = 0;
        if(theFile.exists()) {
            Return = RET_EXISTS;
        } else if(theFile.mkdir()) {
            Return = RET_SUCCESS;
        } else {
            Return = RET_NOPERM;
        }
        return Return;
	}

}
