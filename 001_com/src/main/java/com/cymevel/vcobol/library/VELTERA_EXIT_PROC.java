/*
 * Installs or uninstalls a named exit procedure from a by-value flag and a space-padded name.
 * Installation always uses priority 0x40. The runtime's already-installed and not-installed
 * exceptions are absorbed, so both call methods return RET_SUCCESS on every path shown.
 */
package com.cymevel.vcobol.library;

import com.cymevel.vcobol.ByValueCallParameter;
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

public class VELTERA_EXIT_PROC implements VCobolProgram {
	private static final long RET_SUCCESS = 0;

	/**
	 * Leading spaces are skipped, and the name ends at the next space or at the end of the chunk.
	 */
	private String chunkToProgramName(Chunk chunk) {
		int length = chunk.getLength();

		StringBuilder sb = new StringBuilder(length);
		boolean emit = false;

		for (int i = 0; i < length; i++) {
			char c = (char) chunk.getByte(i);
			if (emit) {
				if (c == ' ') {
					break;
				}
				sb.append(c);
			} else if (c != ' ') {
				emit = true;
				sb.append(c);
			}
		}

		return sb.toString();
	}

	@Override
	public final long call(CallParameter[] parameters) {
		// Other parameter counts, or a flag that is not passed by value, fall through to
		// RET_SUCCESS with no runtime call.
		if ((parameters.length == 2) && (parameters[0] instanceof ByValueCallParameter)) {
			ByValueCallParameter installFlag = (ByValueCallParameter) parameters[0];
			String programName = chunkToProgramName(parameters[1].getChunk());
			if (0 == installFlag.getValue()) {
				try {
					VCobolRuntime.installExitProcedure(programName, 0x40);
				} catch (ExitProcedureAlreadyInstalledException e) { //NOSONAR
					return RET_SUCCESS;
				}								
			} else {
				try {
					VCobolRuntime.uninstallExitProcedure(programName);
				} catch (ExitProcedureNotInstalledException e) { //NOSONAR
					return RET_SUCCESS;
				}				
			}
		}

		return RET_SUCCESS;
	}

	/**
	 * The chunk-array form takes no action.
	 */
	@Override
	public final long call(Chunk[] parameters) {
		return RET_SUCCESS;
	}

	@Override
	public final VCobolCallable[] getEntryPoints() {
		final VCobolCallable[] ret = new VCobolCallable[1];
		ret[0] = this;
		return ret;
	}

	@Override
	public final String getName() {
		return "VELTERA_EXIT_PROC";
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
