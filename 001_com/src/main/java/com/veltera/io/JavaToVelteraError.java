/*
 * Translates Java I/O exceptions into runtime error numbers by checking the exception type;
 * anything unrecognised, including null, becomes RTE_SYSTEM_ERROR.
 */
package com.veltera.io;

import com.veltera.rts.RuntimeErrorsNumbers;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.StreamCorruptedException;

public class JavaToVelteraError implements RuntimeErrorsNumbers {

	/**
	 * Checks run in order and the first matching type wins; a FileNotFoundException gives
	 * RTE_MISSING_FILE.
	 */
	public static int map(Exception ex) {
		if (ex instanceof EOFException)
			return RTE_END_OF_FILE;
		if (ex instanceof FileNotFoundException)
			return RTE_MISSING_FILE;
		if (ex instanceof StreamCorruptedException)
			return RTE_BAD_FILE_FORMAT;
		if (ex instanceof SecurityException)
			return RTE_INVALID_PERMISSION;
		if (ex instanceof FileNotOpenException)
			return RTE_FILE_NOT_OPEN;
		return RTE_SYSTEM_ERROR;
	}


}
