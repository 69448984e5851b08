package com.veltera.compiler;

/**
 * Holds the data of an error not yet thrown: a GeneralErrorException can be built from it.
 */
public class GeneralErrorInfo {
	public int type;
	public int severity;
	public Token tk;
	public String other;
	public Errors err;

	/**
	 * Stores the arguments as given, without checks, so any of them may be null.
	 */
	public GeneralErrorInfo(int type, int severity, Token tk, String other, Errors err) {
		this.type = type;
		this.severity = severity;
		this.tk = tk;
		this.other = other;
		this.err = err;
	}
}
