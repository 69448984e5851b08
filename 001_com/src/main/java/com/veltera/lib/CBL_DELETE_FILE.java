/*
 * Deletes a plain file by name, answering RET_DIR for a directory, RET_NOTFOUND for a missing path
 * and RET_NOPERM when the delete itself fails.
 */
package com.veltera.lib;

import com.veltera.types.CobolVar;

import java.io.File;

public class CBL_DELETE_FILE extends CBLFileBase {

	/**
	 * The second argument is ignored, so both call forms behave the same.
	 */
	final long doWork(CobolVar fileName, CobolVar arg2) {
		return doWork(fileName);
	}

	final long doWork(CobolVar fileName) {
        final File theFile = com.veltera.rts.File.get(fileName.toString().trim());
        long Return = 0;
        if(theFile.exists()) {
            if(theFile.isDirectory()) {
                Return = RET_DIR;
            } else {
                if(theFile.delete()) {
                    Return = RET_SUCCESS;
                } else {
                    Return = RET_NOPERM;
                }
            }
        } else {
            Return = RET_NOTFOUND; 
        }
        return Return;
	}
}
