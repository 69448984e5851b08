/*
 * Checked exception that carries only a message string.
 */
package com.veltera.compiler.remote;

public class XmlParseException extends Exception {
	private static final long serialVersionUID = 1L;

	public XmlParseException(String msg) {
		super(msg);
	}
}
