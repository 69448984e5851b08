/*
 * Inverts a caller's buffer byte by byte in place. The byte count comes from a second, by-value
 * parameter. Any other parameter count or a by-reference length gives RET_ERROR, and the Chunk
 * form always gives RET_ERROR.
 */
package com.cymevel.vcobol.library;

import com.cymevel.vcobol.ByValueCallParameter;
import com.cymevel.vcobol.CallParameter;
import com.cymevel.vcobol.StorageHolder;
import com.cymevel.vcobol.VCobolCallable;
import com.cymevel.vcobol.VCobolProgram;
import com.cymevel.vcobol.memory.Chunk;

import java.util.Collections;
import java.util.List;

/**
 * Performs a bitwise logical NOT. 
 */
public class CBL_NOT implements VCobolProgram {
	@Override
	public final String getName() {
		return "CBL_NOT";
	}

	@Override
	public final void cancel() {
	}

	@Override
	public final boolean isRecursive() {
		return false;
	}

	@Override
	public List<StorageHolder> getStorage() {
		return Collections.emptyList();
	}

	@Override
	public final VCobolCallable getRootCallable() {
		return this;
	}

	@Override
	public final VCobolCallable[] getEntryPoints() {
		VCobolCallable[] ret = new VCobolCallable[1];
		ret[0] = this;
		return ret;
	}

	private static final long RET_SUCCESS = 0;
	private static final long RET_ERROR = 1;

	private long doWork(Chunk chunk, ByValueCallParameter size) {
		int numberOfBytes = size.getValue();
		// A zero or negative count skips the loop and still returns RET_SUCCESS.
		for (int i = 0; i < numberOfBytes; i++) {
			int value = chunk.getByte(i) & 0xff;
			// Masking keeps only the low eight bits of the int complement: 0x0F gives ~0x0F =
			// 0xFFFFFFF0, masked to 0xF0.
			int inverted = (~value) & 0xff;
			chunk.putByte(i, (byte) inverted);
		}

		return RET_SUCCESS;
	}

	@Override
	public final long call(CallParameter[] parameters) {
		if (parameters.length != 2) {
			return RET_ERROR;
		} else {
			if (!(parameters[1] instanceof ByValueCallParameter)) {
				return RET_ERROR;
			} else {

				return doWork(parameters[0].getChunk(), (ByValueCallParameter) parameters[1]);
			}
		}
	}

	@Override
	public final long call(Chunk[] parameters) {
		return RET_ERROR;
	}
}
