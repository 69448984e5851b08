/*
 * Merges one buffer into another with bitwise OR, storing the result over the second buffer while
 * only reading the first. The byte count comes from the third, by-value parameter. A wrong
 * parameter count or a by-reference length returns RET_ERROR, as does every Chunk-form call.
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
 * Performs a bitwise logical OR. 
 */
public class CBL_OR implements VCobolProgram {
	@Override
	public final String getName() {
		return "CBL_OR";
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

	/**
	 * Byte i of the target becomes from[i] | to[i] for each i below the count, so bytes past the
	 * count in either chunk are never touched; a count of zero or less changes nothing and still
	 * succeeds.
	 */
	private long doWork(Chunk from, Chunk to, ByValueCallParameter size) {
		int numberOfBytes = size.getValue();
		for (int i = 0; i < numberOfBytes; i++) {
			int fromByte = from.getByte(i) & 0xff;
			int toByte = to.getByte(i) & 0xff;
			// For example 0x0C | 0x0A = 0x0E, since bits set in either operand survive.
			int result = fromByte | toByte;
			to.putByte(i, (byte) result);
		}

		return RET_SUCCESS;
	}

	@Override
	public final long call(CallParameter[] parameters) {
		if (parameters.length != 3) {
			return RET_ERROR;
		} else {
			if (!(parameters[2] instanceof ByValueCallParameter)) {
				return RET_ERROR;
			} else {
				return doWork(parameters[0].getChunk(), parameters[1].getChunk(),
						(ByValueCallParameter) parameters[2]);
			}
		}
	}

	@Override
	public final long call(Chunk[] parameters) {
		return RET_ERROR;
	}
}
