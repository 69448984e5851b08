/*
 * Starts a directory scan by reading a length-prefixed pattern and building an Entries object from
 * it with the search attribute and flags. It then writes a handle that CBL_DIR_SCAN_READ later
 * resolves. Both forms need four parameters; the Chunk form reads attribute and flags as 4-byte
 * unsigned values.
 */
package com.cymevel.vcobol.library;

import com.cymevel.vcobol.CallParameter;
import com.cymevel.vcobol.memory.Chunk;

/**
 * Lists all the entries (files and subdirectories) contained in a specified
 * directory and allows you to select which items to return.
 */
public class CBL_DIR_SCAN_START extends CBLScanDir {
	@Override
	public final String getName() {
		return "CBL_DIR_SCAN_START";
	}

	private long doWork(Chunk handleChunk, Chunk patternChunk, long searchAttribute, long flags) {
		// The first two bytes give the pattern length, and the pattern text starts at offset 2.
		int patternLen = patternChunk.get_C5U_Int(0, 2);
		String pattern = getString(patternLen, 2, patternChunk);

		Entries entry = new Entries(pattern, (int) searchAttribute, (int) flags);
		handleChunk.put_Int_C5S(0, 4, getHandle(entry));
		return RET_SUCCESS;
	}

	@Override
	public final long call(CallParameter[] parameters) {
		if (parameters.length == 4) {
			return doWork(parameters[0].getChunk(), parameters[1].getChunk(),
					parameters[2].getNativeParameter(), parameters[3].getNativeParameter());
		} else {
			return RET_OTHER_ERROR;
		}
	}

	@Override
	public final long call(Chunk[] parameters) {
		if (parameters.length == 4) {
			return doWork(parameters[0], parameters[1],
					parameters[2].get_C5U_Long(0, 4), parameters[3].get_C5U_Long(0, 4));
		} else {
			return RET_OTHER_ERROR;
		}
	}
}
