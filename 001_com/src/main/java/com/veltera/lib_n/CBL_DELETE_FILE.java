/*
 * Deletes a named non-directory entry, returning RET_DIR for a directory, RET_NOTFOUND when absent
 * and RET_NOPERM when File.delete fails; a second argument is accepted and ignored.
 */
package com.veltera.lib_n;

import com.veltera.types_n.CobolVar;

import java.io.File;

public class CBL_DELETE_FILE extends CBLFileBase {

    final long doWork(CobolVar fileName, CobolVar param) {
	return doWork(fileName);
    }

    final long doWork(CobolVar fileName) {

	File theFile = com.veltera.rts.File.get(fileName.toString().trim());

	long result;
	if (theFile.exists()) {
	    if (theFile.isDirectory()) {
		result = RET_DIR;
	    } else {
		if (theFile.delete()) {
		    result = RET_SUCCESS;
		} else {
		    result = RET_NOPERM;
		}
	    }
	} else {
	    result = RET_NOTFOUND;
	}

	return result;
    }
}
