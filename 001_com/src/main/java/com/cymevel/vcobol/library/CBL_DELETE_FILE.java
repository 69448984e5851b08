/*
 * Deletes a regular file named up to the first space or control byte; a directory gives RET_DIR
 * and a missing path RET_NOTFOUND.
 */
package com.cymevel.vcobol.library;

import com.cymevel.vcobol.memory.Chunk;

import java.io.File;

/**
 * @see CBLFileBase
 */
public class CBL_DELETE_FILE extends CBLFileBase {

	@Override
	final long doWork(Chunk fileName, Chunk second) {
		// The second parameter is ignored, so one- and two-parameter calls behave alike.
		return doWork(fileName);
	}

	@Override
	final long doWork(Chunk fileName) {
		long Return;
		File theFile = com.veltera.rts.File.get(getString(fileName));
		if (theFile.exists()) {
			if (theFile.isDirectory()) {
				Return = RET_DIR;
			} else if (theFile.delete()) {
				Return = RET_SUCCESS;
			} else {
				Return = RET_NOPERM;
			}
		} else {
			Return = RET_NOTFOUND;
		}
		return Return;
	}

	//
	// RootCallable
	//
	@Override
	public final String getName() {
		return "CBL_DELETE_FILE";
	}
}
