package com.cymevel.vcobol.library;

import com.cymevel.vcobol.CallParameter;
import com.cymevel.vcobol.StorageHolder;
import com.cymevel.vcobol.VCobolCallable;
import com.cymevel.vcobol.VCobolProgram;
import com.cymevel.vcobol.memory.Chunk;

import java.util.Collections;
import java.util.List;

/**
 * Base class for re-implementation of file operation CBL routines. EntryPoint
 * classes for specific routines extend this class and implement the two
 * doWork methods, which receive one or two parameters respectively.
 * <p>
 * Result codes are returned using type <code>long</code>.
 * 
 */
public abstract class CBLFileBase implements VCobolProgram {

	/**
	 * Called with one parameter; subclasses decide whether that means no second operand.
	 */
	abstract long doWork(Chunk oldOrCblte);

	abstract long doWork(Chunk oldOrCblte, Chunk newOrNone);

	//
	// PUBLIC constants
	//

	// Returned after successful call
	static final long RET_SUCCESS = 0L;

	// Error is Directory
	static final long RET_DIR = 14613L;

	// File does not exist
	static final long RET_NOTFOUND = 14605L;

	// File exists
	static final long RET_EXISTS = 14628L;

	// Permission denied
	static final long RET_NOPERM = 14629L;

	//
	// Helpers
	//

	// Get the characters from offset 'start' up to (not including) offset 'len' in a Chunk
	final String getString(int len, int start, Chunk chunk) {
		// Reads bytes start up to len-1, so len is an end offset, not a count; each byte maps to
		// the char with the same value 0-255.
		StringBuilder Return = new StringBuilder();
		for (int i = start; i < len; i++) {
			Return.append((char) (chunk.getByte(i) & 0x0ff));
		}
		return Return.toString();
	}

	// Get string from a Chunk, terminated by a space or any control character
	final String getString(Chunk chunk) {
		StringBuilder Return = new StringBuilder();
		int i = 0;
		// No length bound: the name must end in a space, NUL or other byte at or below 0x20 inside
		// the chunk.
		for (;;) {
			char c = (char) (chunk.getByte(i) & 0x0ff);
			if (c <= ' ')
				break;
			Return.append(c);
			i++;
		}
		return Return.toString();
	}

	//
	// VCobolProgram
	//

	@Override
	final public void cancel() {
		// Unused
	}

	/**
	 * Internal implementation of VCobolProgram.call(CallParameter[])
	 * 
	 * @param parameters
	 *            program parameters
	 * @return result code
	 */
	@Override
	public long call(CallParameter[] parameters) {
		// Two parameters take the two-argument form, one the single form; any other count reports
		// not found.
		if (parameters.length == 2) {
			return doWork(parameters[0].getChunk(), parameters[1].getChunk());
		} else if (parameters.length == 1) {
			return doWork(parameters[0].getChunk());
		} else {
			return RET_NOTFOUND;
		}
	}

	/**
	 * Internal implementation of VCobolProgram.call(Chunk[])
	 * 
	 * @param parameters
	 *            program parameters
	 * @return result code
	 */
	@Override
	public long call(Chunk[] parameters) {
		if (parameters.length == 2) {
			return doWork(parameters[0], parameters[1]);
		} else if (parameters.length == 1) {
			// The Chunk form always goes through the two-argument doWork, passing null as the
			// second operand.
			return doWork(parameters[0], null);
		} else {
			return RET_NOTFOUND;
		}
	}

	@Override
	final public VCobolCallable[] getEntryPoints() {
		VCobolCallable[] Return;
		Return = new VCobolCallable[1];
		Return[0] = this;
		return Return;
	}

	@Override
	final public VCobolCallable getRootCallable() {
		return this;
	}

	@Override
	final public boolean isRecursive() {
		return false;
	}

	/**
	 * @return storage held by this program (none)
	 */
	@Override
	public List<StorageHolder> getStorage() {
		return Collections.emptyList();
	}

}
