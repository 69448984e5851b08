/*
 * Removes a directory with File.delete, which fails unless the directory is empty; a failed delete
 * or a path that is not a directory gives RET_NOPERM, and a missing one RET_NOTFOUND.
 */
package com.veltera.lib_n;

import com.veltera.types_n.CobolVar;

import java.io.File;

public class CBL_DELETE_DIR extends CBLFileBase {

    final long doWork(CobolVar dirName, CobolVar param) {
	return doWork(dirName);
    }

    final long doWork(CobolVar dirName) {

	File theFile = com.veltera.rts.File.get(dirName.toString().trim());

	long result;

	if (theFile.exists()) {
	    if (theFile.isDirectory()) {
		if (theFile.delete()) {
		    result = RET_SUCCESS;
		} else {
		    result = RET_NOPERM;
		}
	    } else {
		result = RET_NOPERM;
	    }
	} else {
	    result = RET_NOTFOUND;
	}

	return result;
    }
}
