/*
 * Releases a block obtained through the runtime allocator, taking its address as a by-value native
 * parameter. It acts as its own root and sole entry point and keeps no storage, so cancel has
 * nothing to reset.
 */
package com.cymevel.vcobol.library;

import com.cymevel.vcobol.CallParameter;
import com.cymevel.vcobol.StorageHolder;
import com.cymevel.vcobol.VCobolCallable;
import com.cymevel.vcobol.VCobolProgram;
import com.cymevel.vcobol.VCobolRuntime;
import com.cymevel.vcobol.memory.Chunk;

import java.util.Collections;
import java.util.List;

/**
 * Frees the memory allocated by
 * {@link com.cymevel.vcobol.library.CBL_ALLOC_MEM CBL_ALLOC_MEM}.
 */
public class CBL_FREE_MEM implements VCobolProgram {
	@Override
	public final String getName() {
		return "CBL_FREE_MEM";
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
	 * The result is RET_SUCCESS whenever VCobolRuntime.freeMemory returns normally.
	 */
	private long doWork(long pointer) {
		VCobolRuntime.freeMemory(pointer);
		return RET_SUCCESS;
	}

	@Override
	public final long call(CallParameter[] parameters) {
		if (parameters.length != 1) {
			return RET_ERROR;
		} else {
			return doWork(parameters[0].getNativeParameter());
		}
	}

	@Override
	public final long call(Chunk[] parameters) {
		// Only the CallParameter form is handled; this form always answers RET_ERROR.
		return RET_ERROR;
	}
}
