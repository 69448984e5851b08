/*
 * Manages named exit procedures in the runtime: it installs one with a default or explicit
 * priority, uninstalls one, or queries its priority. Both call forms read a one-byte flag, a
 * two-byte name length and the name bytes. A fourth chunk, when present, holds the priority byte.
 * doWork switches on the flag and turns the runtime's not-installed and already-installed
 * exceptions into RET_ERROR.
 */
package com.cymevel.vcobol.library;

import com.cymevel.vcobol.CallParameter;
import com.cymevel.vcobol.ExitProcedureAlreadyInstalledException;
import com.cymevel.vcobol.ExitProcedureNotInstalledException;
import com.cymevel.vcobol.StorageHolder;
import com.cymevel.vcobol.VCobolCallable;
import com.cymevel.vcobol.VCobolProgram;
import com.cymevel.vcobol.VCobolRuntime;
import com.cymevel.vcobol.memory.Chunk;

import java.util.Collections;
import java.util.List;

public class VCOBOL_EXIT_PROC implements VCobolProgram {
	private static final long RET_SUCCESS = 0;
	private static final long RET_ERROR = 1;

	/**
	 * These flag values are compared with the first byte of the first parameter.
	 */
	private static final int FLAG_INSTALL_DEFAULT_PRIORITY = 0;
	private static final int FLAG_UNINSTALL = 1;
	private static final int FLAG_QUERY = 2;
	private static final int FLAG_INSTALL = 3;

	private String chunkToString(Chunk chunk, int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append((char) chunk.getByte(i));
		}
		return sb.toString();
	}

	private long doWork(byte installFlag, Chunk installPriorityChunk, String programName) {
		try {
			switch (installFlag) {
			case FLAG_INSTALL_DEFAULT_PRIORITY:
				// Flag 0 uses a fixed priority of 0x40, which is 64.
				VCobolRuntime.installExitProcedure(programName, 0x40);
				return RET_SUCCESS;
			case FLAG_INSTALL: {
				// Masking reads the byte as unsigned, so 0xC8 gives 200 rather than -56.
				int installPriority = installPriorityChunk.getByte(0) & 0xff;
				VCobolRuntime.installExitProcedure(programName, installPriority);
				return RET_SUCCESS;
			}
			case FLAG_UNINSTALL:
				VCobolRuntime.uninstallExitProcedure(programName);
				return RET_SUCCESS;
			case FLAG_QUERY: {
				int priority = VCobolRuntime.getExitProcedurePriority(programName);
				// Only the low eight bits of the priority are stored, in the first byte of the
				// priority chunk.
				installPriorityChunk.putByte(0, (byte) (priority));
				return RET_SUCCESS;
			}
			// Unknown flag values return RET_ERROR without calling the runtime.
			default:
				return RET_ERROR;
			}
		} catch (ExitProcedureNotInstalledException e) {
			return RET_ERROR;
		} catch (ExitProcedureAlreadyInstalledException e) {
			return RET_ERROR;
		}
	}

	@Override
	public final long call(CallParameter[] parameters) {
		if (parameters.length == 3) {
			int chunkLength;
			String programName;

			chunkLength = parameters[1].getChunk().get_C4U_Int(0, 2);
			programName = chunkToString(parameters[2].getChunk(), chunkLength);
			// The three-parameter form passes null as the priority chunk. Flags 2 and 3 read or
			// write that chunk, so they need the four-parameter form.
			return doWork(parameters[0].getChunk().getByte(0), null, programName);
		} else if (parameters.length == 4) {
			int chunkLength;
			String programName;

			chunkLength = parameters[1].getChunk().get_C4U_Int(0, 2);
			programName = chunkToString(parameters[2].getChunk(), chunkLength);
			// The fourth parameter is the priority chunk, which is read for flag 3 and written for
			// flag 2.
			return doWork(parameters[0].getChunk().getByte(0), parameters[3].getChunk(), programName);
		} else {
			return RET_ERROR;
		}
	}

	@Override
	public final long call(Chunk[] parameters) {
		// Uses the same parsing as the CallParameter form, applied directly to raw chunks.
		if (parameters.length == 3) {
			int chunkLength;
			String programName;

			chunkLength = parameters[1].get_C4U_Int(0, 2);
			programName = chunkToString(parameters[2], chunkLength);
			return doWork(parameters[0].getByte(0), null, programName);
		} else if (parameters.length == 4) {
			int chunkLength;
			String programName;

			chunkLength = parameters[1].get_C4U_Int(0, 2);
			programName = chunkToString(parameters[2], chunkLength);
			return doWork(parameters[0].getByte(0), parameters[3], programName);
		} else {
			return RET_ERROR;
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
		return "VCOBOL_EXIT_PROC";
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
