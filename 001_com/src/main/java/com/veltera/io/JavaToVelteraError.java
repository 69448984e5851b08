package com.veltera.io;

import com.veltera.rts.RuntimeErrorsNumbers;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.StreamCorruptedException;

public class JavaToVelteraError implements RuntimeErrorsNumbers {

	/**
	 * Checks run in order and the first matching type wins; any exception not listed maps to 133.
	 */
	public static int map(Exception ex) {
		if (ex instanceof EOFException)
			return 110;
		if (ex instanceof FileNotFoundException)
			return 130;
		if (ex instanceof StreamCorruptedException)
			return 105;
		if (ex instanceof SecurityException)
			return 131;
		if (ex instanceof FileNotOpenException)
			return 101;
		return 133;
	}


}
