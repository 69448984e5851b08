/*
 * Installs or removes a named error procedure in the runtime, using three parameters: a one-byte
 * flag, a name length and the name bytes. The name is rebuilt from the first length bytes of the
 * third chunk. The flag selects VCobolRuntime.installErrorProcedure or uninstallErrorProcedure.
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

public class VCOBOL_ERROR_PROC implements VCobolProgram {
	private static final long RET_SUCCESS = 0;
	private static final long RET_ERROR = 1;

	private static final byte FLAG_INSTALL = 0;
	private static final byte FLAG_DEINSTALL = 1;
	
	/**
	 * Maps each byte to one char directly, with no charset decoding. The length must not exceed
	 * the chunk.
	 */
	private String chunkToString(Chunk chunk, int length) {
		StringBuilder sb = new StringBuilder(chunk.getLength());
		for (int i = 0; i < length; i++) {
			sb.append((char) chunk.getByte(i));
		}
		return sb.toString();
	}

	private long doWork(Chunk installFlagChunk, Chunk progamNameLengthChunk, Chunk progamToInstallChunk) {
		byte installFlag = installFlagChunk.getByte(0);
		// The length is a two-byte integer read at offset 0 of the second parameter, for example 8
		// for an eight-character name.
		int programNameLength = progamNameLengthChunk.get_C4U_Int(0, 2);
		String programName = chunkToString(progamToInstallChunk, programNameLength);

		switch (installFlag) {
		case FLAG_INSTALL:
			VCobolRuntime.installErrorProcedure(programName);
			return RET_SUCCESS;
		case FLAG_DEINSTALL:
			VCobolRuntime.uninstallErrorProcedure(programName);
			return RET_SUCCESS;
		// Any flag other than 0 or 1 returns RET_ERROR and calls nothing, although the name has
		// already been read.
		default:
			return RET_ERROR;
		}
	}

	@Override
	public final long call(CallParameter[] parameters) {
		// Any parameter count other than three returns RET_ERROR before any chunk is read.
		if (parameters.length != 3) {
			return RET_ERROR;
		} else {
			return doWork(parameters[0].getChunk(), parameters[1].getChunk(), parameters[2].getChunk());
		}
	}

	@Override
	public final long call(Chunk[] parameters) {
		if (parameters.length != 3) {
			return RET_ERROR;
		} else {
			return doWork(parameters[0], parameters[1], parameters[2]);
		}
	}

	@Override
	public final VCobolCallable[] getEntryPoints() {
		final VCobolCallable[] ret = new VCobolCallable[1];
		ret[0] = this;
		return ret;
	}

	@Override
	public final String getName() {
		return "VCOBOL_ERROR_PROC";
	}

	@Override
	public final VCobolCallable getRootCallable() {
		return this;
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
	public final void cancel() {
	}
}
