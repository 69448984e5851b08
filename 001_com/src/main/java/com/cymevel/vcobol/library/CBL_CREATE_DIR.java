/*
 * Creates a single directory from a name read up to the first space or control byte; an existing
 * path gives RET_EXISTS.
 */
package com.cymevel.vcobol.library;

import com.cymevel.vcobol.memory.Chunk;

import java.io.File;

/**
 * @see CBLFileBase 
 */
public class CBL_CREATE_DIR extends CBLFileBase {

	@Override
	final long doWork(Chunk dirName, Chunk second) {
		return doWork(dirName);
	}
	
	@Override
	final long doWork(Chunk dirName) {
		long Return;
		File theFile = com.veltera.rts.File.get(getString(dirName));
		if( theFile.exists() ) {
			Return = RET_EXISTS;
		} else if( theFile.mkdir() ) {
			Return = RET_SUCCESS;
		} else {
			// mkdir creates only the last path element, so a missing parent also lands here.
			Return = RET_NOPERM;
		}
		return Return;
	}
	
	//
	// RootCallable
	//
	@Override
	public final String getName() {
		return "CBL_CREATE_DIR";
	}
}
