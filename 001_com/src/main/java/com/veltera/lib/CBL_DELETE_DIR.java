/*
 * Deletes a directory by name; a missing path gives RET_NOTFOUND, while a plain file or a failed
 * delete gives RET_NOPERM.
 */
package com.veltera.lib;

import com.veltera.types.CobolVar;

import java.io.File;

public class CBL_DELETE_DIR extends CBLFileBase {

	final long doWork(CobolVar dirName, CobolVar arg2) {
		return doWork(dirName);
	}

	final long doWork(CobolVar dirName) {
        final File theFile = com.veltera.rts.File.get(dirName.toString().trim());
        long Return = 0;
        if(theFile.exists()) {
            if(theFile.isDirectory()) {
                // File.delete refuses a directory that still has entries, so only an empty
                // directory is removed.
                if(theFile.delete()) {
                    Return = RET_SUCCESS;
                } else {
                    Return = RET_NOPERM;
                }
            } else {
                Return = RET_NOPERM;
            }
        } else {
            Return = RET_NOTFOUND;
        }
        return Return;
	}

}
