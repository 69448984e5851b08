/*
 * Checked exception for failures in the compile step, with a message and optional cause.
 */
package com.veltera.compiler.bincode;

public class BinaryCodeGeneratorException extends Exception {

	public BinaryCodeGeneratorException(String message) {
		super(message);
	}

	public BinaryCodeGeneratorException(String message, Throwable cause) {
		super(message, cause);
	}

}
