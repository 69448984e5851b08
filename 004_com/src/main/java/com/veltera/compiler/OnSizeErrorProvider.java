package com.veltera.compiler;

/**
 * A verb that carries an ON SIZE ERROR / NOT ON SIZE ERROR phrase.
 */
public interface OnSizeErrorProvider {

	/**
	 * Returns the size error phrase of the verb, or null if it has none.
	 */
	public OnSizeError getOnSizeError();
}
