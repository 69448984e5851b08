/*
 * Ends a directory scan by freeing its handle slot in the shared table kept by CBLScanDir, so
 * later scans can reuse the number.
 */
package com.cymevel.vcobol.library;

import com.cymevel.vcobol.CallParameter;
import com.cymevel.vcobol.memory.Chunk;

/**
 * 
 * @see CBLScanDir
 */
public class CBL_DIR_SCAN_END extends CBLScanDir {

	//
	// Implementation
	//

	private long doWork(Chunk chunk) {
		long Return;
		// The handle is read from the first four bytes of the single parameter.
		int handle = chunk.get_C5S_Int(0, 4);
		Entries entry = delObject(handle);
		if (entry != null) {
			Return = RET_SUCCESS;
		} else {
			// An out-of-range handle, or one already ended, finds no entry.
			Return = RET_INVALID_HANDLE;
		}
		return Return;
	}

	//
	// VCobolCallable
	//

	@Override
	public final long call(CallParameter[] parameters) {
		long Return;
		if (parameters.length == 1) {
			Return = doWork(parameters[0].getChunk());
		} else {
			Return = RET_OTHER_ERROR;
		}
		return Return;
	}

	@Override
	public final long call(Chunk[] parameters) {
		long Return;
		if (parameters.length == 1) {
			Return = doWork(parameters[0]);
		} else {
			Return = RET_OTHER_ERROR;
		}
		return Return;
	}

	//
	// RootCallable
	//

	@Override
	public final String getName() {
		return "CBL_DIR_SCAN_END";
	}

}
