/*
 * Checked exception with a message, raised when compiler settings cannot be read or applied.
 */
package com.cymevel.vcobol.compiler;

public class CompilerSettingsException extends Exception {
	public CompilerSettingsException(String msg) {
		super(msg);
	}
}
