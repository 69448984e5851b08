/*
 * Deletes a directory named up to the first space or control byte, returning RET_NOTFOUND when
 * absent.
 */
package com.cymevel.vcobol.library;

import com.cymevel.vcobol.memory.Chunk;

import java.io.File;

/**
 * @see CBLFileBase 
 */
public class CBL_DELETE_DIR extends CBLFileBase {

	@Override
	final long doWork(Chunk dirName, Chunk second) {
		return doWork(dirName);
	}
	
	@Override
	final long doWork(Chunk dirName) {
		long Return;
		File theFile = com.veltera.rts.File.get(getString(dirName));
		if( theFile.exists() ) {
			if( theFile.isDirectory() ) {
				// File.delete removes only an empty directory; a non-empty one fails and reports
				// RET_NOPERM.
				if( theFile.delete() ) {
					Return = RET_SUCCESS;
				} else {
					Return = RET_NOPERM;
				}
			} else {
				// A plain file gets RET_NOPERM, not RET_NOTFOUND.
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
		return "CBL_DELETE_DIR";
	}

}
