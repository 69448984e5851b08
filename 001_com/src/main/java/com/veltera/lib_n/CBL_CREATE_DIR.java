/*
 * Creates a single directory with File.mkdir; an existing path of any kind gives RET_EXISTS, and a
 * failed mkdir, as with a missing parent, gives RET_NOPERM.
 */
package com.veltera.lib_n;

import com.veltera.types_n.CobolVar;

import java.io.File;

public class CBL_CREATE_DIR extends CBLFileBase {

    final long doWork(CobolVar dirName, CobolVar param) {
	return doWork(dirName);
    }

    final long doWork(CobolVar dirName) {

	File theFile = com.veltera.rts.File.get(dirName.toString().trim());

	long result;

	if (theFile.exists()) {
	    result = RET_EXISTS;
	} else {
	    if (theFile.mkdir()) {
	    	result = RET_SUCCESS;
	    } else {
	    	result = RET_NOPERM;
	    }
	}

	return result;
    }
}
